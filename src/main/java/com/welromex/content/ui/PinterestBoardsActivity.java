/*
 * Fetches the company's Pinterest boards and shows them in a RecyclerView whose adapter shares
 * mPinBoards. The list is replaced only on a successful, non-empty answer. Any other outcome shows
 * a dialog whose button closes the screen. The adapter calls viewBoard with a row position, which
 * opens PinterestActivity with that board's name and id.
 */
package com.welromex.content.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.pinterest.PinBoards;
import com.welromex.content.pinterest.PinBoardsAdapter;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the company's Pinterest boards, each with its latest pins. Tapping a board opens its feed
 * in PinterestActivity.
 */
public class PinterestBoardsActivity extends AppCompatActivity {
    /**
     * Shared with PinBoardsAdapter, so it is only cleared and refilled, never reassigned.
     */
    private final List<PinBoards.PinBoard> mPinBoards = new ArrayList<>();
    private PinBoardsAdapter mPinBoardsAdapter;
    private View mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinterest_boards);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The "title" extra wins when present; otherwise the translated "pinterest" text is
            // used.
            String title = getIntent() != null ? getIntent().getStringExtra("title") : null;
            getSupportActionBar().setTitle(title != null ? title : NailSpaApplication.getInstance().getStringTranslated("pinterest"));
        }

        mLoadingView = findViewById(R.id.loading_view);
        RecyclerView recyclerView = findViewById(R.id.boards_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps this list itself, so it is refilled in place.
        mPinBoardsAdapter = new PinBoardsAdapter(this, mPinBoards);
        recyclerView.setAdapter(mPinBoardsAdapter);

        loadBoards();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadBoards() {
        mLoadingView.setVisibility(View.VISIBLE);
        RetrofitAPI.getInstance(this).getListPinterestBoard(APIs.getApplicationId(this)).enqueue(new Callback<PinBoards>() {
            @Override
            public void onResponse(@NonNull Call<PinBoards> call, @NonNull Response<PinBoards> response) {
                mLoadingView.setVisibility(View.GONE);
                // An empty data list is handled as an error, like a failed request, so the user
                // gets the dialog and the screen closes.
                if (response.isSuccessful() && response.body() != null && response.body().success
                        && response.body().data != null && !response.body().data.isEmpty()) {
                    // The old boards are dropped only once a usable answer has arrived.
                    mPinBoards.clear();
                    mPinBoards.addAll(response.body().data);
                    mPinBoardsAdapter.notifyDataSetChanged();
                } else {
                    loadBoardsError();
                }
            }

            @Override
            public void onFailure(@NonNull Call<PinBoards> call, @NonNull Throwable t) {
                mLoadingView.setVisibility(View.GONE);
                loadBoardsError();
            }
        });
    }

    private void loadBoardsError() {
        // The answer can come after this screen is gone (left, or turned and made anew).
        if (isFinishing() || isDestroyed()) return;
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("data_empty"), (dialog, which) -> finish());
    }

    /**
     * Opens the feed of the board at position; positions outside the list (such as NO_POSITION
     * while the list changes) are ignored.
     */
    public void viewBoard(int position) {
        if (position < 0 || position >= mPinBoards.size()) {
            return;
        }
        PinBoards.PinBoard pinBoard = mPinBoards.get(position);
        Intent intent = new Intent(this, PinterestActivity.class);
        // PinterestActivity receives the board as two extras, "name" and "id", not as one object.
        intent.putExtra("name", pinBoard.name);
        intent.putExtra("id", pinBoard.id);
        startActivity(intent);
    }
}
