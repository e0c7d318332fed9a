/*
 * Shows the current user's fields from the server in a list and opens UpdateFieldActivity to edit
 * one. initFieldRecyclerView creates mFieldList and the adapter, then starts the first load.
 * loadFieldList sends a Retrofit call with the application id and user id. Its callback either
 * appends the returned fields or shows a dialog offering retry or close. The reload menu item and
 * a RESULT_OK return from editing both clear the list and load again. Only the latest call is
 * stored, so onDestroy can cancel it.
 */
package com.welromex.content.ui.bigdatatrace;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.bigdatatrace.object.Field;
import com.welromex.content.ui.bigdatatrace.object.FieldResponse;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Callback;
import retrofit2.Response;

public class FieldListActivity extends AppCompatActivity {

    private static final String TAG = "FieldListActivity";

    /**
     * Request code for UpdateFieldActivity, matched in onActivityResult.
     */
    private static final int REQUEST_EDIT = 1;

    @BindView(R.id.fields_recyclerView) RecyclerView mFieldsRecyclerView;

    /**
     * The same list instance is given to the adapter; it is changed in place and followed by
     * notifyDataSetChanged.
     */
    List<Field> mFieldList;
    FieldsAdapter mFieldsAdapter;

    /**
     * Inserted into the load error message; stays null if the support action bar is missing.
     */
    private String mNameString;

    private ACProgressFlower mACProgressFlower;

    /**
     * Latest enqueued list request, cancelled in onDestroy.
     */
    private retrofit2.Call<FieldResponse> mFieldListCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_field_list);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);

        if (getSupportActionBar()!= null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            if (getIntent() != null) {
                mNameString = getIntent().getStringExtra("title");
                getSupportActionBar().setTitle(mNameString);
            }else {
                // When there is no intent, the translated "field" string is used as the name but
                // no title is set.
                mNameString = NailSpaApplication.getInstance().getStringTranslated("field");
            }
        }

        initFieldRecyclerView();
    }

    @Override
    protected void onDestroy() {
        if (mFieldListCall != null) {
            // A cancelled call reaches onFailure with isCanceled true, which returns at once, so
            // no dialog opens for a destroyed activity.
            mFieldListCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_reload, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the edit screen reloads; a cancelled edit leaves the list
        // as it is.
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case REQUEST_EDIT: {
                    loadFieldList(true);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Defaults to true, so home and reload report the item as handled; other items fall
        // through to super.
        boolean result = true;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_reload:
                loadFieldList(true);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    private void initFieldRecyclerView() {
        mFieldList = new ArrayList<>();
        mFieldsRecyclerView.setHasFixedSize(true);

        // A one-column vertical staggered grid shows the fields as a single vertical list.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
        mFieldsRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mFieldsAdapter = new FieldsAdapter(this, mFieldList);
        mFieldsRecyclerView.setAdapter(mFieldsAdapter);

        loadFieldList();
    }

    public void editField(int index) {
        Intent intent = new Intent(this, UpdateFieldActivity.class);
        // The chosen field is handed over through the application's mCurrentEditField, not the
        // intent; index must be a valid position in mFieldList.
        NailSpaApplication.getInstance().mCurrentEditField = mFieldList.get(index);
        intent.putExtra("title", mFieldList.get(index).name);
        startActivityForResult(intent, REQUEST_EDIT);
    }

    private void loadFieldList() {
        loadFieldList(false);
    }

    private void loadFieldList(boolean reload) {
        // Clearing first stops a reload from appending the fresh results after the old rows.
        if (reload) {
            mFieldList.clear();
            mFieldsAdapter.notifyDataSetChanged();
        }
        // The dialog shown here is dismissed in onResponse and onFailure; a cancelled call returns
        // before that dismiss.
        showProgressDialog();
        retrofit2.Call<FieldResponse> call = RetrofitAPI.getInstance(this).
                drawingMapList(APIs.getApplicationId(this), NailSpaApplication.getInstance().getCurrentUser().getId());
        Callback<FieldResponse> callback = new Callback<FieldResponse>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<FieldResponse> call, @NonNull Response<FieldResponse> response) {
                // response.body() is only read once isSuccessful is true, and the server's own
                // success flag must also be set.
                if (response.isSuccessful() && response.body().success){
                    if (response.body().data.isEmpty()){
                        // With no fields, the dialog's button closes the activity instead of
                        // showing an empty list.
                        Utils.showDialog(FieldListActivity.this, "", NailSpaApplication.getInstance().getStringTranslated("data_empty"),
                                (dialogInterface, i) -> finish());
                    }else {
                        // Each field is appended and the adapter refreshed, so three returned
                        // fields cause three appends and three refreshes.
                        for (Field field: response.body().data) {
                            mFieldList.add(field);
                            mFieldsAdapter.notifyDataSetChanged();
                        }
                    }
                }else {
                    Log.d(TAG, "onResponse -> error");
                    loadFieldsError();
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<FieldResponse> call, @NonNull Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                loadFieldsError();
                Log.d(TAG, "onFailure");
                t.printStackTrace();
                dismissProgressDialog();
            }
        };
        mFieldListCall = call;
        call.enqueue(callback);
    }

    /**
     * The first button reloads with a cleared list and a new call, and the second button finishes
     * the activity; mNameString is formatted into the translated message.
     */
    final void loadFieldsError() {
        Utils.showDialogYesNo(FieldListActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("can_not_get_x_from_server_try_again"), mNameString),
                (dialogInterface, i) -> loadFieldList(true),
                (dialogInterface, i) -> finish());
    }


    public void showProgressDialog() {
        // Built once and then reused by later loads; setCancelable(false) keeps Back from
        // dismissing it while a request runs.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }

        // The isShowing check prevents a second show when a reload starts while the dialog is
        // still up.
        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    public void dismissProgressDialog() {
        if (mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }
}
