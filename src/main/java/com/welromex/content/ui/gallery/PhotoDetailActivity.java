/*
 * Pages full-screen through a list of pictures passed in the intent, opening at a given position
 * and optionally letting the user delete the one shown. onCreate reads the extras before building
 * the pager, since both the adapter and the first title depend on them. Each page is a
 * PlaceholderFragment that loads its URL with Picasso into a zoomable image and shows its caption,
 * and swiping keeps the activity title on the selected picture's name. When deletion is enabled
 * the save menu item becomes a delete action; confirming it posts the current picture's id as
 * multipart form data, and an HTTP success returns RESULT_OK to the caller and closes the screen.
 */
package com.welromex.content.ui.gallery;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.gallery.DepthPageTransformer;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.ZoomImageView;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.Locale;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhotoDetailActivity extends AppCompatActivity {
    /**
     * Intent extra keys callers must use: EXTRA_DATA carries a parcelable ArrayList of ImageModel,
     * EXTRA_POSITION the starting index (default 0) and EXTRA_REMOVE whether deletion is offered
     * (default false).
     */
    public static final String EXTRA_DATA = "data";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_REMOVE = "remove";
    /**
     * Replaced by the intent's list in loadBundle; the adapter and the page listener both read
     * this same list.
     */
    public ArrayList<ImageModel> mImageModels = new ArrayList<>();
    private ViewPager mViewPager;
    private int mPosition;
    /**
     * Decides both whether the save item is shown as delete and whether selecting it does
     * anything.
     */
    private boolean canRemove;
    private ACProgressFlower mACProgressFlower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);
        Toolbar toolbar = findViewById(R.id.detail_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Must come first: intPhotosSlide uses mImageModels and mPosition that loadBundle sets.
        loadBundle();
        intPhotosSlide();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_photo_detail, menu);
        // The save item is reused as the delete action and relabeled with the translated "delete";
        // without removal rights it is hidden.
        if (canRemove) {
            menu.findItem(R.id.action_save).setTitle(NailSpaApplication.getInstance().getStringTranslated("delete"));
        } else {
            menu.findItem(R.id.action_save).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                // Breaks instead of returning, so after finish is requested the superclass result
                // is returned.
                break;
            case R.id.action_share:
                Toast.makeText(this, "Coming soon", Toast.LENGTH_SHORT).show();

                return true;

            case R.id.action_save:
                // Checked again so the item does nothing when removal was not enabled.
                if (canRemove) {
                    removePicture();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadBundle() {
        if (getIntent() == null) {
            Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("error"), (dialog, which) -> finish());
        } else {
            // The position must be a valid index into this list: with three pictures only 0 to 2
            // work, since get(mPosition) below throws otherwise.
            mImageModels = getIntent().<ImageModel>getParcelableArrayListExtra(EXTRA_DATA);
            mPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);
            canRemove = getIntent().getBooleanExtra(EXTRA_REMOVE, false);
            // Sets only the initial title; onPageSelected keeps it in step afterwards.
            setTitle(mImageModels.get(mPosition).getName());
        }
    }

    private void removePicture() {

        // Only pictures with a nonzero id can be deleted; for id 0 the action does nothing and no
        // dialog appears.
        if (mImageModels.get(mViewPager.getCurrentItem()).id != 0) {
            // The translated "confirm_delete_x" template is filled with "this picture" and the
            // dialog title is empty; the request runs only from the positive button's callback.
            Utils.showDialogYesNo(this, "", String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("confirm_delete_x"), "this picture"), (dialog, which) -> {
                showProgressDialog();
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                // The current item is read after the user confirms, so the id sent is that of the
                // page showing at that moment.
                builder.addFormDataPart("id", String.valueOf(mImageModels.get(mViewPager.getCurrentItem()).id));

                Call<RetrofitAPI.Response> deleteUserPictureLibrary = RetrofitAPI.getInstance(this).deleteUserPictureLibrary(builder.build());
                Callback<RetrofitAPI.Response> response = new Callback<RetrofitAPI.Response>() {
                    @Override
                    public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                        // Dismissed first in both callbacks so the dialog neither covers the error
                        // toast nor outlives the finishing activity.
                        dismissProgressDialog();
                        // Retrofit calls onResponse for any HTTP status, so only a successful
                        // status gives the caller RESULT_OK.
                        if (!response.isSuccessful()) {
                            Toast.makeText(PhotoDetailActivity.this, NailSpaApplication.getInstance().getStringTranslated("error"), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // This is the only place a result is set, so RESULT_OK tells the caller
                        // that the server accepted the deletion.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                        // On failure the activity stays open on the same page, so the user can try
                        // again.
                        dismissProgressDialog();
                        Toast.makeText(PhotoDetailActivity.this, NailSpaApplication.getInstance().getStringTranslated("error"), Toast.LENGTH_SHORT).show();
                    }
                };
                deleteUserPictureLibrary.enqueue(response);
            });
        }
    }

    private void intPhotosSlide() {
        // Create the adapter that will return a fragment for each picture.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), mImageModels);

        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById(R.id.container);
        // DepthPageTransformer animates page changes; true draws pages in reverse order.
        mViewPager.setPageTransformer(true, new DepthPageTransformer());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Must follow setAdapter, because ViewPager ignores setCurrentItem without an adapter; the
        // listener is added afterwards, so this initial jump does not trigger onPageSelected and
        // the title comes from loadBundle.
        mViewPager.setCurrentItem(mPosition);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the toolbar title on the name of the picture now shown.
                setTitle(mImageModels.get(position).getName());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Does nothing once the activity is finishing, so no dialog is shown for a closing screen; the
     * dialog is built once and isShowing prevents a second show.
     */
    public void showProgressDialog() {
        if (!isFinishing()) {
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(this)
                        .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY).build();
                mACProgressFlower.setCancelable(false);
            }
            if (!mACProgressFlower.isShowing()) {
                mACProgressFlower.show();
            }
        }
    }

    /**
     * Skipped when the activity is finishing, and when no dialog has been built yet.
     */
    public void dismissProgressDialog() {
        if (!isFinishing()) {
            if (mACProgressFlower != null) {
                mACProgressFlower.dismiss();
            }
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        private static final String ARG_IMG_TITLE = "image_title";
        private static final String ARG_IMG_URL = "image_url";
        private static final String ARG_CAPTION = "image_caption";
        private String mUrl;
        private String mCaption;

        /**
         * Copies the URL and caption into fields as soon as newInstance attaches the bundle; when
         * the fragment is recreated, Fragment.instantiate also passes the saved arguments through
         * here, so the fields come back.
         */
        @Override
        public void setArguments(Bundle args) {
            super.setArguments(args);
            mUrl = args.getString(ARG_IMG_URL);
            mCaption = args.getString(ARG_CAPTION);
        }

        /**
         * Packs the page index, name, URL and caption into the arguments bundle rather than
         * constructor parameters, so they survive the fragment being recreated.
         */
        public static PlaceholderFragment newInstance(int sectionNumber, String name, String url, String caption) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            args.putString(ARG_IMG_TITLE, name);
            args.putString(ARG_IMG_URL, url);
            args.putString(ARG_CAPTION, caption);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onStart() {
            super.onStart();

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The caption is set at once, while Picasso loads the image from the URL in the
            // background into the ZoomImageView.
            View rootView = inflater.inflate(R.layout.fragment_photo_detail, container, false);
            ZoomImageView imageView = rootView.findViewById(R.id.imageView);
            TextView captionTextView = rootView.findViewById(R.id.caption_textView);
            captionTextView.setText(mCaption);
            Picasso.with(getContext()).load(mUrl).into(imageView);
            return rootView;

        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    private class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * After construction this refers to the list passed in, which is the activity's
         * mImageModels, so page count and content follow that list.
         */
        ArrayList<ImageModel> mImageModel = new ArrayList<>();

        SectionsPagerAdapter(FragmentManager fm, ArrayList<ImageModel> data) {
            super(fm);
            mImageModel = data;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when its fragment manager holds no fragment for
            // the position; each page is built from that position's name, URL and caption.
            return PlaceholderFragment.newInstance(position, mImageModel.get(position).getName(), mImageModel.get(position).getUrl(), mImageModel.get(position).getCaption());
        }

        @Override
        public int getCount() {
            // One page per picture; an empty list gives a pager with no pages.
            return mImageModel.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The page title is the picture's name, the same text onPageSelected puts in the
            // toolbar.
            return mImageModel.get(position).getName();
        }
    }
}
