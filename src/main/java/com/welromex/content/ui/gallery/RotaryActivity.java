/*
 * Shows the photos of one gallery in a horizontal, zooming carousel. onCreate sets up the toolbar,
 * reads the gallery id and title from the launching Intent, and then requests that gallery's
 * pictures. If no id came in, it shows an error dialog instead of making the request. The
 * asynchronous response turns each Picture into an ImageModel, and only then builds the carousel,
 * its adapter and its listeners. Selecting an item updates the adapter's stored value for it and
 * mCurrentPosition; tapping opens PhotoDetailActivity with the whole list and that stored
 * position. A failed call, an unsuccessful response or an empty result shows a dialog that
 * finishes the activity.
 */
package com.welromex.content.ui.gallery;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.gallery.RotaryAdapter;
import com.welromex.content.object.Picture;
import com.welromex.content.object.PictureResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.RecyclerItemClickListener;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RotaryActivity extends AppCompatActivity
{
    /**
     * Filled once by a successful response, then shared with the adapter and passed in the Intent
     * to the detail screen.
     */
    ArrayList<ImageModel> mImageModels = new ArrayList<>();
    /**
     * -1 means the Intent carried no gallery id, and loadAndShowPhotos checks for it before making
     * any request.
     */
    private int mGalleryId = -1;
    /**
     * Created lazily by showProgressDialog and reused on later calls.
     */
    private ACProgressFlower mACProgressFlower;
    RotaryAdapter RotaryAdapter;
    /**
     * Index of the item last reported by the carousel's selection listener; it stays 0 until a
     * selection fires.
     */
    int mCurrentPosition;
    @BindView(R.id.list_vertical) RecyclerView mCarouselRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotary);
        // Must come after setContentView so the carousel view exists, and before
        // loadAndShowPhotos, whose callback uses that view.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Must run first, because loadAndShowPhotos reads the mGalleryId that this method sets.
        loadBundle();
        loadAndShowPhotos();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow just closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void loadBundle()
    {
        if (getIntent() != null) {
            // A missing extra falls back to -1, which sends loadAndShowPhotos to the error dialog.
            mGalleryId = getIntent().getIntExtra("gl_id", -1);
            String galleryName = getIntent().getStringExtra("gl_name");
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(galleryName);
        }
    }

    private void loadAndShowPhotos()
    {
        // Without a gallery id no request is made, and the dialog's button finishes the activity.
        if (mGalleryId == -1) {
            Utils.showDialog(RotaryActivity.this,
                    NailSpaApplication.getInstance().getCompanyProfile().getName(),
                    NailSpaApplication.getInstance().getStringTranslated("error"),
                    (dialogInterface, i) -> finish());
        } else {
            showProgressDialog();
            // enqueue runs the call asynchronously, and on Android Retrofit delivers the callbacks
            // on the main thread, so they can touch views directly.
            Call<PictureResponse> getGalleryPictures = RetrofitAPI.getInstance(this).getGalleryPictures(APIs.getApplicationId(this), mGalleryId);
            retrofit2.Callback<PictureResponse> response = new retrofit2.Callback<PictureResponse>() {
                @Override
                public void onResponse(@NonNull Call<PictureResponse> call, @NonNull Response<PictureResponse> response) {
                    if (response.isSuccessful()) {
                        // A successful HTTP status is not enough: the body's success flag must be
                        // set and the list must be non-empty, or the same error dialog as a
                        // network failure is shown.
                        if (response.body().success && !response.body().pictures.isEmpty()) {
                            List<Picture> pictures = response.body().pictures;
                            for (Picture picture : pictures) {
                                ImageModel imageModel = new ImageModel();
                                imageModel.setName(picture.getTitle());
                                imageModel.setUrl(picture.getPictureUrl());
                                imageModel.setCaption(picture.getCaption());
                                mImageModels.add(imageModel);
                            }
                            // The carousel is assembled only here, after the data arrives, so
                            // until then the RecyclerView has no layout manager and no adapter.
                            final CarouselLayoutManager layoutManager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, false);
                            RotaryAdapter = new RotaryAdapter(RotaryActivity.this,mImageModels);
                            layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());

                            mCarouselRecyclerView.setLayoutManager(layoutManager);
                            mCarouselRecyclerView.setHasFixedSize(true);
                            mCarouselRecyclerView.setAdapter(RotaryAdapter);
                            // The tapped position is ignored; the detail screen opens at
                            // mCurrentPosition, the item last reported by the selection listener.
                            mCarouselRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(RotaryActivity.this, mCarouselRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    Intent intent=new Intent(RotaryActivity.this,PhotoDetailActivity.class);

                                    intent.putParcelableArrayListExtra("data",mImageModels);
                                    intent.putExtra("position",mCurrentPosition);
                                    startActivity(intent);
                                }

                                @Override
                                public void onLongItemClick(View view, int position) {

                                }
                            }));
                            // Makes scrolling settle with an item at the center of the carousel.
                            mCarouselRecyclerView.addOnScrollListener(new CenterScrollListener());
                            layoutManager.addOnItemSelectionListener(adapterPosition -> {
                                // Bump the tens part of the stored value, keeping the ones digit
                                int oldColor = RotaryAdapter.mPosition[adapterPosition];
                                // Example: a stored 23 becomes 3 + (2 + 1) * 10 = 33, and a stored
                                // 7 becomes 7 + 1 * 10 = 17.
                                RotaryAdapter.mPosition[adapterPosition] = oldColor % 10 + (oldColor / 10 + 1) * 10;
                                // Rebinds only the selected item so that it shows the new value.
                                RotaryAdapter.notifyItemChanged(adapterPosition);

                                // A later tap opens the detail screen at this item.
                                mCurrentPosition = adapterPosition;
                            });
                        } else {
                            getGalleryError();
                        }
                    } else {
                        getGalleryError();
                    }
                    // Runs on every branch, after any error dialog has been shown.
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(@NonNull Call<PictureResponse> call, @NonNull Throwable t) {
                    // A network or parsing failure is handled the same way as an empty gallery.
                    getGalleryError();
                    dismissProgressDialog();
                }
            };
            getGalleryPictures.enqueue(response);
        }
    }

    /**
     * The positive button finishes the activity, so every error path ends by leaving this screen.
     */
    final void getGalleryError()
    {
        Utils.showDialog(this,
                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("can_not_get_photos"),
                (dialogInterface, i) -> finish());
    }

    private void showProgressDialog()
    {
        // Built only once; later calls just show the existing dialog.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            // Not cancelable, so the spinner stays up until a callback calls
            // dismissProgressDialog.
            mACProgressFlower.setCancelable(false);
        }
        mACProgressFlower.show();

    }

    final void dismissProgressDialog()
    {
        // The null check covers a dismiss before any dialog was ever built.
        if (mACProgressFlower != null)
            mACProgressFlower.dismiss();
    }
}
