/*
 * Shows one gallery's photos in a display style chosen by the launching intent. onCreate sets up
 * the toolbar with an Up button, then reads the gallery id, title and style from the intent
 * extras. With a valid id it shows a non-cancelable progress dialog and enqueues a Retrofit
 * request for the gallery's pictures. A successful, non-empty response becomes a list of
 * ImageModel objects handed to one of four fragments picked by the style string, which then
 * replaces the contents of root_view; every other outcome shows a dialog that closes the activity.
 */
package com.welromex.content.ui.gallery;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.object.Picture;
import com.welromex.content.object.PictureResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements the interaction listener of each of the four gallery fragments so any of them can be
 * attached; the shared callback does nothing.
 */
public class GalleryMultiStyleActivity extends AppCompatActivity implements SliderFragment.OnFragmentInteractionListener, CoverFlowFragment.OnFragmentInteractionListener, SwipeStackFragment.OnFragmentInteractionListener, FlipCurlFragment.OnFragmentInteractionListener {
    /**
     * Filled in the order the server returns pictures and passed to the selected fragment before
     * the transaction commits.
     */
    private ArrayList<ImageModel> mImageModels = new ArrayList<>();
    /**
     * -1 means no gallery id arrived in the intent; loadAndShowPhotos checks it before making any
     * request.
     */
    private int mGalleryId = -1;
    private ACProgressFlower mACProgressFlower;
    private String mStyle;
    /**
     * Kept so onDestroy can cancel the request still in flight; both callbacks check isCanceled
     * and return early.
     */
    private Call<PictureResponse> mGalleryCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_multi_style);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        loadBundle();
    }

    @Override
    protected void onDestroy() {
        // Canceling here keeps a late response from committing a fragment or showing a dialog on a
        // destroyed activity.
        if (mGalleryCall != null) {
            mGalleryCall.cancel();
        }
        // Dismissing the progress dialog keeps its window from staying attached to the destroyed
        // activity.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of using the default back handling, which would first pop the
        // gallery fragment added to the back stack and leave root_view without it.
        finish();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * If the intent is null nothing is read, mGalleryId stays -1 and the error path below runs; a
     * missing "gl_name" gives a null title.
     */
    private void loadBundle() {
        if (getIntent() != null) {
            mGalleryId = getIntent().getIntExtra("gl_id", -1);
            String galleryName = getIntent().getStringExtra("gl_name");
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(galleryName);
            }
            mStyle = getIntent().getStringExtra("gl_style");
            if (mStyle == null)
                mStyle = "CoverFlow";
        }
        // Runs whether or not the intent was present, so a missing id still reaches the -1 check.
        loadAndShowPhotos();
    }

    private void loadAndShowPhotos() {
        // No request is made without an id; the dialog uses the company name as its title, and its
        // button closes the activity.
        if (mGalleryId == -1) {
            Utils.showDialog(this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("error"), (dialog, which) -> {
                finish();
            });
        } else {
            showProgressDialog();
            Call<PictureResponse> getGalleryPictures = RetrofitAPI.getInstance(this).getGalleryPictures(APIs.getApplicationId(this), mGalleryId);
            retrofit2.Callback<PictureResponse> response = new retrofit2.Callback<PictureResponse>() {
                @Override
                public void onResponse(@NonNull Call<PictureResponse> call, @NonNull Response<PictureResponse> response) {
                    // A canceled call means the activity is being destroyed, so nothing may touch
                    // its UI.
                    if (call.isCanceled()) {
                        return;
                    }
                    // Needs an HTTP 2xx status, a true success flag in the body and at least one
                    // picture; an empty list is handled like a failure and shows the
                    // "can_not_get_photos" dialog.
                    if (response.isSuccessful() && response.body().success && !response.body().pictures.isEmpty()) {
                        List<Picture> pictures = response.body().pictures;
                        // Each Picture's title, URL and caption become an ImageModel's name, url
                        // and caption, keeping the server's order.
                        for (Picture picture : pictures) {
                            ImageModel imageModel = new ImageModel();
                            imageModel.setName(picture.getTitle());
                            imageModel.setUrl(picture.getPictureUrl());
                            imageModel.setCaption(picture.getCaption());
                            mImageModels.add(imageModel);
                        }
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        Fragment fragment;

                        // "CoverFlow" maps to CoverFlowFragment, "Tile" to SliderFragment created
                        // with true, "StackView" to SwipeStackFragment and "Flip" to
                        // FlipCurlFragment; any other string, for example "Grid", falls to the
                        // default and also gets CoverFlow.
                        switch (mStyle) {
                            case "CoverFlow":
                                fragment = CoverFlowFragment.newInstance();
                                ((CoverFlowFragment) fragment).setImageModels(mImageModels);
                                break;
                            case "Tile":
                                fragment = SliderFragment.newInstance(true);
                                ((SliderFragment) fragment).setImageModels(mImageModels);
                                break;
                            case "StackView":
                                fragment = SwipeStackFragment.newInstance();
                                ((SwipeStackFragment) fragment).setImageModels(mImageModels);
                                break;
                            case "Flip":
                                fragment = FlipCurlFragment.newInstance();
                                ((FlipCurlFragment) fragment).setImageModels(mImageModels);
                                break;
                            default:
                                fragment = CoverFlowFragment.newInstance();
                                ((CoverFlowFragment) fragment).setImageModels(mImageModels);
                                break;
                        }
                        // The gallery id as text, e.g. 42 becomes "42", serves as both the
                        // fragment tag and the back-stack entry name.
                        transaction.replace(R.id.root_view, fragment, mGalleryId + "");
                        transaction.addToBackStack(mGalleryId + "");
                        // commitAllowingStateLoss lets the commit go through even when the
                        // response arrives after the activity saved its state, where commit()
                        // would throw IllegalStateException; such a transaction may be lost on
                        // restore.
                        transaction.commitAllowingStateLoss();

                    } else {
                        getGalleryError();
                    }
                    // Dismissed after both branches; in the error branch the error dialog has
                    // already been requested.
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(@NonNull Call<PictureResponse> call, @NonNull Throwable t) {
                    if (call.isCanceled()) {
                        return;
                    }
                    // Network and conversion errors end in the same dialog as an unsuccessful
                    // response.
                    getGalleryError();
                    dismissProgressDialog();

                }
            };
            mGalleryCall = getGalleryPictures;
            getGalleryPictures.enqueue(response);
        }
    }

    /**
     * The dialog's button finishes the activity, so the screen does not stay open without photos.
     */
    private void getGalleryError() {
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("can_not_get_photos"), (dialog, which) -> {
            finish();
        });
    }

    /**
     * Builds the dialog once and reuses it; setCancelable(false) stops the back key from
     * dismissing it while loading.
     */
    private void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY)
                    .build();
            mACProgressFlower.setCancelable(false);
        }
        mACProgressFlower.show();
    }

    /**
     * The dialog is still null when it was never shown, e.g. when the gallery id was -1.
     */
    private void dismissProgressDialog() {
        if (mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }
}
