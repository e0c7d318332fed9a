/*
 * Shows a set of images as pages in a page-curl view. The caller passes image models through
 * setImageModels before onActivityCreated, which starts a Picasso load for each URL. Each load
 * that finishes, whether it succeeds or fails, appends its model and bitmap to two parallel lists
 * and installs a fresh PageProvider. So the page count grows with each finished load, and pages
 * appear in the order the loads finish rather than the order of the models. The provider draws
 * each page as the bitmap fitted inside a grey frame with its caption below, on a white
 * background. onPause removes the provider and onResume installs it again.
 */
package com.welromex.content.ui.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.shared.flip.CurlPage;
import com.welromex.content.shared.flip.CurlView;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FlipCurlFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FlipCurlFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FlipCurlFragment extends Fragment {
    private CurlView mFlipCurlView;
    /**
     * Starts empty, so nothing loads unless setImageModels is called first.
     */
    private ArrayList<ImageModel> mImageModels = new ArrayList<>();

    /**
     * mBitmaps and mLoadedModels are parallel: entry i of each belongs to page i, and a failed
     * load adds a null bitmap to keep them aligned.
     */
    private List<Bitmap> mBitmaps;
    private List<Target> mTargets;
    private List<ImageModel> mLoadedModels;

    private OnFragmentInteractionListener mListener;

    public FlipCurlFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment FlipCurlFragment.
     */
    public static FlipCurlFragment newInstance() {
        FlipCurlFragment fragment = new FlipCurlFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_flip_curl, container, false);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The view is looked up in onActivityCreated, so it is null before that and this step is
        // skipped.
        if(mFlipCurlView != null){
            mFlipCurlView.onResume();
            reloadFlipStyle();
        }
    }

    @Override
    public void onPause() {
        if (mFlipCurlView != null) {
            mFlipCurlView.destroyDrawingCache();
            // Clearing the provider detaches the page callbacks while paused. Only a later load
            // callback or onResume installs a new one.
            mFlipCurlView.setPageProvider(null);
        }
        super.onPause();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        mFlipCurlView = (CurlView) view.findViewById(R.id.flip_curlView);
        if (mFlipCurlView != null) {
            // The lists are created once and then cleared, so a recreated view starts from empty
            // lists instead of adding to pages from a previous view.
            if (mBitmaps == null)
                mBitmaps = new ArrayList<>();
            if (mTargets == null)
                mTargets = new ArrayList<>();
            if (mLoadedModels == null)
                mLoadedModels = new ArrayList<>();
            // Asks the runtime to collect garbage before new bitmaps load; the request is only a
            // hint.
            System.gc();
            mBitmaps.clear();
            mTargets.clear();
            mLoadedModels.clear();
            loadImage();
            mFlipCurlView.setSizeChangedObserver(new SizeChangedObserver());
            mFlipCurlView.setCurrentIndex(0);
            mFlipCurlView.setAllowLastPageCurl(false);
        }
    }

    private void reloadFlipStyle() {
        // Each call installs a new provider that reads the shared lists as they stand at that
        // moment.
        mFlipCurlView.setPageProvider(new PageProvider());
    }

    private void loadImage() {
        for (int i = 0; i < mImageModels.size(); i++) {
            final ImageModel model = mImageModels.get(i);
            Target target = new Target() {
                @Override
                synchronized public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    mLoadedModels.add(model);
                    mBitmaps.add(bitmap);
                    reloadFlipStyle();
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    // A failed load still adds a page, with a null bitmap, so both lists stay the
                    // same length.
                    mLoadedModels.add(model);
                    mBitmaps.add(null);
                    reloadFlipStyle();
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // The result arrives later through the target's callbacks, not in this loop.
            Picasso.with(getActivity()).load(mImageModels.get(i).getUrl()).into(target);
            // Picasso holds targets weakly, so keep a strong reference
            mTargets.add(target);
        }
    }

    /**
     * Replaces the list itself. Only models set before onActivityCreated are loaded, because
     * loadImage runs only there.
     */
    public void setImageModels(ArrayList<ImageModel> imageModels) {
        mImageModels = imageModels;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private class PageProvider implements CurlView.PageProvider {

        @Override
        public int getPageCount() {
           // The count is the number of finished loads, not the number of models, so it grows as
           // callbacks arrive.
           return mBitmaps.size();
        }

        private Bitmap loadBitmap(int width, int height, int index) {
            Bitmap b = null;
            // Any index beyond the loaded entries yields a null bitmap.
            if(index < mBitmaps.size() && index < mLoadedModels.size()){
                b = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                b.eraseColor(0xFFFFFFFF);
                Canvas c = new Canvas(b);
                Drawable d = new BitmapDrawable(getResources(), mBitmaps.get(index));

                int margin = 0;
                int border = 1;
                // Fits the image inside a 1 px border, keeping its aspect ratio. For a 400x600
                // page and a 200x100 image, imageWidth is 398 and imageHeight is 398*100/200 =
                // 199, which fits within 598. The frame then runs from left 0 to right 400 and
                // from top 199 to bottom 400. For a 100x400 image, the height is capped at 598 and
                // the width becomes 598*100/400 = 149.
                Rect r = new Rect(margin, margin, width - margin, height - margin);
                int imageWidth = r.width() - (border * 2);
                int imageHeight = imageWidth * d.getIntrinsicHeight() / d.getIntrinsicWidth();
                if (imageHeight > r.height() - (border * 2)) {
                    imageHeight = r.height() - (border * 2);
                    imageWidth = imageHeight * d.getIntrinsicWidth() / d.getIntrinsicHeight();
                }
                r.left += ((r.width() - imageWidth) / 2) - border;
                r.right = r.left + imageWidth + border + border;
                r.top += ((r.height() - imageHeight) / 2) - border;
                r.bottom = r.top + imageHeight + border + border;
                Paint p = new Paint();
                p.setColor(0xFFc0c0c0);
                // The grey frame is drawn first and then inset by the border, so the image drawn
                // later covers all of it except a 1 px edge.
                c.drawRect(r, p);
                r.left += border;
                r.right -= border;
                r.top += border;
                r.bottom -= border;

                Paint paint = new Paint();
                paint.setColor(ContextCompat.getColor(getActivity(), R.color.textPrimary));
                float textSizePx = DeviceUtil.convertDpToPixel(14, getActivity());
                paint.setTextSize(textSizePx);
                paint.setTextAlign(Paint.Align.CENTER);
                // The caption is centred horizontally, with its baseline one text size plus 10 px
                // below the bottom of the frame.
                c.drawText(mLoadedModels.get(index).getCaption(), (width / 2), r.top + imageHeight + border + border + textSizePx + 10, paint);

                // The image is drawn last, into the inset rectangle.
                d.setBounds(r);
                d.draw(c);

            }
            return b;
        }

        @Override
        public void updatePage(CurlPage page, int width, int height, int index) {

            // Both branches render the page through loadBitmap at the view's current width and
            // height.
            switch (index) {
                case 0:
                {
                    Bitmap front = loadBitmap(width, height, index);
                    // same texture on both sides of the page
                    page.setTexture(front, 3);
                    break;
                }
                default:
                {
                    Bitmap front = loadBitmap(width, height, index );
                    page.setTexture(front, 3);
                    break;
                }
            }
        }
    }

    /**
     * Installed in onActivityCreated; every size change the view reports puts it back into view
     * mode 1.
     */
    private class SizeChangedObserver implements CurlView.SizeChangedObserver {
        @Override
        public void onSizeChanged(int w, int h) {
            // single page mode
            mFlipCurlView.setViewMode(1);
        }
    }

}
