/*
 * Fetches the company's galleries over Retrofit, with a blocking progress dialog, and shows their
 * covers in a two-column grid. The gallery list and the cover list are filled together, so the
 * grid position that chooseGallery receives indexes both. A failed or empty fetch shows an error
 * dialog that closes the screen.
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

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.gallery.GalleryAdapter;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.gallery.RecyclerItemClickListener;
import com.welromex.content.object.Gallery;
import com.welromex.content.object.GalleryResponse;
import com.welromex.content.object.PromotionResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the company's galleries, each with its cover and name. Choosing one returns RESULT_OK with
 * the extras "gl_id", "gl_name" and "gl_style" to the caller, which shows that gallery.
 */
public class GalleryActivity extends AppCompatActivity {
    /**
     * Used when the company sets no showing style; GalleryMultiStyleActivity falls back to it too.
     */
    private static final String DEFAULT_STYLE = "CoverFlow";

    /**
     * Kept index-aligned with mCovers: entry i here is the gallery whose cover is entry i there.
     */
    private final List<Gallery> mGalleries = new ArrayList<>();
    /**
     * mAdapter holds this same list object, so showGalleries refills it in place rather than
     * replacing it.
     */
    private final ArrayList<ImageModel> mCovers = new ArrayList<>();
    private GalleryAdapter mAdapter;
    private ACProgressFlower mACProgressFlower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // An intent "title" extra overrides the translated default "gallery" title.
            String title = getIntent() != null ? getIntent().getStringExtra("title") : null;
            getSupportActionBar().setTitle(title != null ? title : NailSpaApplication.getInstance().getStringTranslated("gallery"));
        }

        RecyclerView recyclerView = findViewById(R.id.galleries_recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mAdapter = new GalleryAdapter(this, mCovers);
        recyclerView.setAdapter(mAdapter);
        // The grid position of the tapped cover is passed on unchanged as an index into
        // mGalleries.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, (view, position) -> chooseGallery(position)));

        loadGalleries();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadGalleries() {
        showProgressDialog();
        RetrofitAPI.getInstance(this).getGalleries(APIs.getApplicationId(this)).enqueue(new Callback<GalleryResponse>() {
            @Override
            public void onResponse(@NonNull Call<GalleryResponse> call, @NonNull Response<GalleryResponse> response) {
                dismissProgressDialog();
                // A reply that fails, has no body, has success false, or has a null or empty
                // gallery list all take the error path. So the grid is never shown empty.
                if (response.isSuccessful() && response.body() != null && response.body().success
                        && response.body().galleries != null && !response.body().galleries.isEmpty()) {
                    showGalleries(response.body().galleries);
                } else {
                    getGalleriesError();
                }
            }

            @Override
            public void onFailure(@NonNull Call<GalleryResponse> call, @NonNull Throwable t) {
                dismissProgressDialog();
                getGalleriesError();
            }
        });
    }

    private void showGalleries(List<Gallery> galleries) {
        mGalleries.clear();
        mCovers.clear();
        for (Gallery gallery : galleries) {
            mGalleries.add(gallery);
            ImageModel cover = new ImageModel();
            cover.setName(gallery.getName());
            cover.setCaption(gallery.getName());
            // The cover URL comes from the picture object when there is one, otherwise from the
            // plain picture field.
            cover.setUrl(gallery.getPictureObj() != null ? gallery.getPictureObj().getPictureUrl() : gallery.getPicture());
            mCovers.add(cover);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void chooseGallery(int position) {
        // Guards against positions from touches that do not map to a loaded gallery, such as
        // before the fetch returns.
        if (position < 0 || position >= mGalleries.size()) {
            return;
        }
        Gallery gallery = mGalleries.get(position);
        Intent data = new Intent();
        data.putExtra("gl_id", gallery.getId());
        data.putExtra("gl_name", gallery.getName());
        // Every gallery is returned with the same style, the company-wide one, not a style of its
        // own.
        data.putExtra("gl_style", getShowingStyle());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The company's showing style, the one its promotions are shown with.
     */
    private String getShowingStyle() {
        PromotionResponse promotionResponse = NailSpaApplication.getInstance().mPromotionResponse;
        // A null or empty style string both fall back to DEFAULT_STYLE.
        if (promotionResponse != null && promotionResponse.showing_style != null && !promotionResponse.showing_style.isEmpty()) {
            return promotionResponse.showing_style;
        }
        return DEFAULT_STYLE;
    }

    private void getGalleriesError() {
        // The click handler given to the dialog finishes the activity without calling setResult.
        // The caller therefore gets RESULT_CANCELED.
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("can_not_get_photos"),
                (dialog, which) -> finish());
    }

    private void showProgressDialog() {
        // Built once and reused on later calls. It is made non-cancelable so the user cannot
        // dismiss it while the request is running.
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

    private void dismissProgressDialog() {
        // The null check lets this run even if the dialog was never built.
        if (mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }
}
