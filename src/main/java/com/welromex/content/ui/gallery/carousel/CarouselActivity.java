/*
 * Shows the pictures of one gallery as a swipeable carousel. onCreate binds the views and sets up
 * the toolbar, then loadBundle reads the gallery id and name from the intent: a missing id shows
 * an error dialog that closes the screen, otherwise loadCarousel fetches the pictures
 * asynchronously behind a non-cancelable progress dialog. A successful, non-empty response turns
 * each picture into both an ImageModel in mImageModels and an ImagePanel in the carousel, and
 * tapping a panel opens PhotoDetailActivity at that picture's index. The pending request is kept
 * in mGalleryCall so onDestroy can cancel it and dismiss the dialog.
 */
package com.welromex.content.ui.gallery.carousel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.carousel.CarouselView;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.object.Picture;
import com.welromex.content.object.PictureResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.gallery.PhotoDetailActivity;
import com.welromex.content.ui.gallery.carousel.panel.ImagePanel;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CarouselActivity extends AppCompatActivity {
    /**
     * Assigned by ButterKnife.bind in onCreate, so it is null until that call has run.
     */
    @BindView(R.id.carouselView)
    CarouselView mCarouselView;
    /**
     * -1 is the "no gallery" sentinel that loadBundle checks before requesting anything.
     */
    private int mGalleryId = -1;
    private ACProgressFlower mACProgressFlower;
    /**
     * Kept so onDestroy can cancel an in-flight request; the cancellation then arrives in
     * onFailure, which returns early.
     */
    private Call<PictureResponse> mGalleryCall;
    /**
     * Sent whole to the detail screen, so its order must match the panel order built from the same
     * response.
     */
    ArrayList<ImageModel> mImageModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carousel);
        // Must run before anything touches mCarouselView.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Runs after setSupportActionBar because loadBundle sets the action bar title.
        loadBundle();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate simply finishes this screen.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Cancelling first means a late response reaches onFailure as cancelled and shows no
        // dialog on a destroyed activity.
        if (mGalleryCall != null) {
            mGalleryCall.cancel();
        }
        dismissProgressDialog();
        super.onDestroy();
    }

    private void loadBundle() {
        if (getIntent() != null) {
            // A missing extra yields -1, which routes to the error dialog below.
            mGalleryId = getIntent().getIntExtra("gl_id", -1);
            String galleryName = getIntent().getStringExtra("gl_name");
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(galleryName);

        }
        // Also covers a null intent, since mGalleryId then keeps its initial -1.
        if (mGalleryId == -1) {
            Utils.showDialog(this, NailSpaApplication.getInstance().getCompanyProfile().getName(),
                    NailSpaApplication.getInstance().getStringTranslated("error"),
                    (dialog, id) -> finish());
        } else {
            loadCarousel();
        }
    }

    private void loadCarousel() {
        showProgressDialog();
        Call<PictureResponse> getGalleryPictures = RetrofitAPI.getInstance(this).getGalleryPictures(APIs.getApplicationId(this), mGalleryId);
        Callback<PictureResponse> response = new Callback<PictureResponse>() {
            @Override
            public void onResponse(@NonNull Call<PictureResponse> call, @NonNull Response<PictureResponse> response) {
                // Needs an HTTP success, the body's success flag and at least one picture; an
                // empty list goes to the error dialog like any failure.
                if (response.isSuccessful() && response.body().success && !response.body().pictures.isEmpty()) {
                    List<Picture> pictures = response.body().pictures;
                    for (Picture picture : pictures) {
                        ImageModel imageModel = new ImageModel();
                        imageModel.setName(picture.getTitle());
                        imageModel.setUrl(picture.getPictureUrl());
                        imageModel.setCaption(picture.getCaption());
                        mImageModels.add(imageModel);
                    }
                    // Panel i and mImageModels entry i come from the same picture because both
                    // loops walk the same list in order, so finalI is a valid index into the list
                    // sent to the detail screen.
                    for (int i = 0; i < pictures.size(); i++) {
                        ImagePanel imagePanel = new ImagePanel(CarouselActivity.this, pictures.get(i).getCaption());
                        imagePanel.setImageUrl(pictures.get(i).getPictureUrl());
                        // The click lambda needs an effectively final copy of the loop index.
                        int finalI = i;
                        imagePanel.setOnClickListener(v -> {
                            Intent intent = new Intent(CarouselActivity.this, PhotoDetailActivity.class);
                            intent.putParcelableArrayListExtra("data", mImageModels);
                            intent.putExtra("position", finalI);
                            startActivity(intent);
                        });
                        mCarouselView.addView(imagePanel);
                    }
                    // Called once after all panels are added so the carousel picks up its new
                    // children together.
                    mCarouselView.notifyDataSetChanged();
                    // Advance to the next panel (wrapping to the first) shortly after layout
                    new Handler().postDelayed(() -> {
                        // Worked example with 5 panels: selected 4 wraps to 0, selected 2 moves to
                        // 3.
                        mCarouselView.scrollToChild(mCarouselView.getSelectedItemPosition() == mCarouselView.getCount() - 1 ? 0 : mCarouselView.getSelectedItemPosition() + 1);
                        mCarouselView.invalidate();
                    }, 150);
                } else {
                    getGalleryError();
                }
                // Runs on both branches; on error the dialog from getGalleryError is already
                // showing.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<PictureResponse> call, @NonNull Throwable t) {
                // Cancelled calls come from onDestroy, so no error dialog is shown for them.
                if (call.isCanceled()) {
                    return;
                }
                getGalleryError();
                dismissProgressDialog();
            }
        };
        // Stored before enqueue so onDestroy can cancel it even while the request is pending.
        mGalleryCall = getGalleryPictures;
        getGalleryPictures.enqueue(response);
    }

    /**
     * Pressing the dialog button finishes the activity; both the failed and unsuccessful response
     * paths use it.
     */
    final void getGalleryError() {
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("can_not_get_photos"),
                (dialog, id) -> finish());
    }

    private void showProgressDialog() {
        // The dialog is built once and reused; it is non-cancelable so the back key cannot hide it
        // while loading.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }
        mACProgressFlower.show();
    }

    /**
     * The null check matters because onDestroy calls this even when loading never started, for
     * example when gl_id was missing.
     */
    final void dismissProgressDialog() {
        if (mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }
}
