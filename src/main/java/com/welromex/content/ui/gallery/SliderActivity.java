/*
 * Shows the photos of one gallery as a two-column grid. onCreate sets up the toolbar and reads the
 * gallery id and title from the launching Intent. It then attaches an adapter over an empty list
 * and requests the pictures. The asynchronous response appends an ImageModel for each Picture to
 * that same list and tells the adapter to refresh. Tapping a cell opens PhotoDetailActivity with
 * the full list and the tapped position. A missing id, a failed call, an unsuccessful status or an
 * empty result shows a dialog that finishes the activity.
 */
package com.welromex.content.ui.gallery;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.gallery.GalleryAdapter;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.gallery.RecyclerItemClickListener;
import com.welromex.content.object.Picture;
import com.welromex.content.object.PictureResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SliderActivity extends AppCompatActivity {
    @BindView(R.id.pictures_listView)
    RecyclerView mRecyclerView;

    /**
     * The adapter holds this same list instance, so appending to it and notifying the adapter is
     * enough to show new items.
     */
    private ArrayList<ImageModel> mImageModels = new ArrayList<>();
    private GalleryAdapter mAdapter;
    private ACProgressFlower mACProgressFlower;
    /**
     * -1 means the Intent carried no gallery id.
     */
    private int mGalleryId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Order matters: the id must be read before loadPictures, and the adapter must exist
        // before the callback calls notifyDataSetChanged on it.
        loadBundle();
        setupRecyclerView();
        loadPictures();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes the screen, then still returns whatever the superclass reports for this
                // item.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadBundle() {
        if (getIntent() != null) {
            mGalleryId = getIntent().getIntExtra("gl_id", -1);
            String galleryName = getIntent().getStringExtra("gl_name");
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(galleryName);
        }
    }

    private void setupRecyclerView() {
        // Lays the cells out two per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new GalleryAdapter(this, mImageModels);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, (view, position) -> {
            Intent intent=new Intent(this,PhotoDetailActivity.class);

            intent.putParcelableArrayListExtra("data",mImageModels);
            // Unlike the carousel screen, this sends the tapped position itself.
            intent.putExtra("position",position);
            startActivity(intent);
        }));
    }

    private void loadPictures() {
        // Without an id no request is made, and the dialog's button finishes the activity.
        if (mGalleryId == -1) {
            Utils.showDialog(SliderActivity.this,
                    NailSpaApplication.getInstance().getCompanyProfile().getName(),
                    NailSpaApplication.getInstance().getStringTranslated("error"),
                    (dialogInterface, i) -> finish());
        } else {
            showProgressDialog();
            Call<PictureResponse> getGalleryPictures = RetrofitAPI.getInstance(this).getGalleryPictures(APIs.getApplicationId(this), mGalleryId);
            retrofit2.Callback<PictureResponse> response = new retrofit2.Callback<PictureResponse>() {
                @Override
                public void onResponse(@NonNull Call<PictureResponse> call, @NonNull Response<PictureResponse> response) {
                    if (response.isSuccessful()) {
                        // Requires both the body's success flag and a non-empty list; otherwise
                        // the error dialog is shown, as for a network failure.
                        if (response.body().success && !response.body().pictures.isEmpty()) {
                            List<Picture> pictures = response.body().pictures;
                            for (Picture picture : pictures) {
                                ImageModel imageModel = new ImageModel();
                                imageModel.setName(picture.getTitle());
                                imageModel.setUrl(picture.getPictureUrl());
                                imageModel.setCaption(picture.getCaption());
                                mImageModels.add(imageModel);
                            }
                            // A full refresh, since the list grew from empty to its whole size in
                            // one step.
                            mAdapter.notifyDataSetChanged();
                        } else {
                            getGalleryError();
                        }
                    } else {
                        getGalleryError();
                    }
                    // Hides the spinner on every branch, after any error dialog has been shown.
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(@NonNull Call<PictureResponse> call, @NonNull Throwable t) {
                    getGalleryError();
                    dismissProgressDialog();
                }
            };
            getGalleryPictures.enqueue(response);
        }
    }

    /**
     * Every error path ends the activity once the dialog button is pressed.
     */
    private void getGalleryError()
    {
        Utils.showDialog(SliderActivity.this,
                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("can_not_get_photos"),
                (dialogInterface, i) -> finish());
    }

    private void showProgressDialog()
    {
        // Created on first use and reused afterwards; it is not cancelable, so it stays up until a
        // callback dismisses it.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }
        mACProgressFlower.show();
    }

    private void dismissProgressDialog()
    {
        // Covers a dismiss before the dialog was ever built.
        if (mACProgressFlower != null)
            mACProgressFlower.dismiss();
    }
}
