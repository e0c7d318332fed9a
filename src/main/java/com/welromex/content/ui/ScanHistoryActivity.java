/*
 * Loads the current user's scan history from the server into a list and shows either a count or a
 * no-history message. Tapping an entry opens TraceVerifiedActivity with that entry's url as the
 * product code. onCreate sets up the toolbar, initWidgets attaches the adapter to the list, and
 * getScanHistoryList shows a progress dialog and enqueues a Retrofit call. Both callbacks end in
 * showResult, which hides the dialog and writes the summary. The adapter and the callback share
 * the same mScanHistory list, which is filled in place and then announced with
 * notifyDataSetChanged.
 */
package com.welromex.content.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.ScanHistoryAdapter;
import com.welromex.content.object.ScanHistory;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.bigdatatrace.TraceVerifiedActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 扫描历史纪录
 */

public class ScanHistoryActivity extends AppCompatActivity {
    //Widget
    private TextView mScannedTextView;
    /**
     * Shows the entries held in mScanHistory through mScanHistoryAdapter.
     */
    private ListView mHistoryListView;
    /**
     * Built on the first showProgressDialog call and reused after that.
     */
    private ACProgressFlower mACProgressFlower;
    //Other
    private List<ScanHistory> mScanHistory;
    private ScanHistoryAdapter mScanHistoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_history);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("history"));
        }

        initWidgets();

        getScanHistoryList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // The up button returns RESULT_CANCELED together with the starting intent to the
                // caller.
                setResult(RESULT_CANCELED, getIntent());
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initWidgets() {
        mHistoryListView = findViewById(R.id.history_listView);
        mScannedTextView = findViewById(R.id.you_scanned_textView);

        // This list must exist before getScanHistoryList runs, because onResponse appends to it
        // and showResult reads its size.
        mScanHistory = new ArrayList<>();
        mScanHistoryAdapter = new ScanHistoryAdapter(this, mScanHistory);
        mHistoryListView.setAdapter(mScanHistoryAdapter);

        mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index,
                                    long arg3) {
                // Positions at or beyond the number of loaded entries are ignored, so only a real
                // entry opens a detail screen.
                if (index < mScanHistory.size())
                    showDetailFromQrCode(mScanHistory.get(index).url);

            }
        });
    }

    private void getScanHistoryList() {
        showProgressDialog();

        // The request is scoped by the application id and the id of the signed-in user.
        Call<ScanHistory.Response> getListScanHistory = RetrofitAPI.getInstance(this)
                .getListScanHistory(APIs.getApplicationId(this),
                        NailSpaApplication.getInstance().getCurrentUser().getId());

        // On Android, Retrofit delivers these callbacks on the main thread, so they can update
        // views and the adapter directly.
        Callback<ScanHistory.Response> response = new Callback<ScanHistory.Response>() {
            @Override
            public void onResponse(Call<ScanHistory.Response> call, Response<ScanHistory.Response> response) {
                // Entries are appended only for an HTTP success whose body reports success and has
                // a non-empty data list; otherwise the list keeps its current contents.
                if (response.isSuccessful()
                        && response.body().success
                        && !response.body().data.isEmpty()) {
                    for (ScanHistory scanHistory : response.body().data)
                        mScanHistory.add(scanHistory);
                    mScanHistoryAdapter.notifyDataSetChanged();
                }

                // showResult runs after every response and after every failure, so the progress
                // dialog is hidden in all cases.
                showResult();
            }

            @Override
            public void onFailure(Call<ScanHistory.Response> call, Throwable t) {
                showResult();
            }
        };

        getListScanHistory.enqueue(response);
    }

    private void showResult() {
        dismissProgressDialog();

        // For example, with 3 entries the translated template receives "<b>3</b>" as its argument,
        // and Utils.fromHtml renders the count in bold.
        if (mScanHistory.isEmpty()) {
            mScannedTextView.setText(NailSpaApplication.getInstance().getStringTranslated("not_have_scan_history"));
        } else {
            mScannedTextView.setText(Utils.fromHtml(String.format(Locale.getDefault(),
                    NailSpaApplication.getInstance().getStringTranslated("your_scanned_x"),
                    "<b>" + mScanHistory.size() + "</b>")));
        }

    }


    /**
     * The value named host is the tapped entry's url, passed on under the "product_code" extra.
     */
    private void showDetailFromQrCode(String host) {
        Intent intent = new Intent(this, TraceVerifiedActivity.class);
        intent.putExtra("product_code", host);
        startActivity(intent);
    }


    public void showProgressDialog() {
        // A finishing activity is skipped, because showing a dialog on a window that is closing
        // can fail.
        if (!isFinishing()) {
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(this)
                        .direction(100)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY).build();
                mACProgressFlower.setCancelable(false);
            }

            if (!mACProgressFlower.isShowing())
                mACProgressFlower.show();
        }
    }

    public void dismissProgressDialog() {
        // dismiss is called whether or not the dialog is showing; it is skipped only while
        // finishing or before the dialog exists.
        if (!isFinishing() && mACProgressFlower != null)
            mACProgressFlower.dismiss();
    }
}
