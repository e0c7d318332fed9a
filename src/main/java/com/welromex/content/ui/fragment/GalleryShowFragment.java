/*
 * Hosts one picture gallery inside a child fragment, choosing the child class from a style string
 * such as "Carousel" or "Flip" and handing it a list of ImageModel items. A caller can first call
 * showLoadingProgress. It then calls showPromotions or loadAndShowPhotos, which swap the loading
 * view for the root view and route to showGalleryWithStyle. That method reuses a child found by
 * tag or creates a new one, then replaces whatever sits in the root view container. An optional
 * header set through setHeaderText gives the root view full-screen height and, when tapped, asks
 * the given StartUpFragment to scroll to its bottom.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welromex.content.Utilities.DeviceUtil;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.ui.gallery.CarouselFragment;
import com.welromex.content.ui.gallery.CoverFlowFragment;
import com.welromex.content.ui.gallery.FlipCurlFragment;
import com.welromex.content.ui.gallery.RotaryFragment;
import com.welromex.content.ui.gallery.SliderFragment;
import com.welromex.content.ui.gallery.SwipeStackFragment;
import com.welromex.nailsapp.R;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GalleryShowFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GalleryShowFragment extends android.support.v4.app.Fragment {
    @BindView(R.id.loading_view)
    View mLoadingView;
    @BindView(R.id.root_view)
    View mRootView;
    @BindView(R.id.main_view)
    View mMainView;
    @BindView(R.id.header_textView)
    TextView mHeaderTextView;
    @BindView(R.id.header_view)
    View mHeaderView;

    /**
     * Items of the gallery currently shown. Each successful show call replaces them, and onDetach
     * sets them to null, so the list stays null from detach until the next show call.
     */
    private ArrayList<ImageModel> mImageModels = new ArrayList<>();
    private String mGalleryStyle;
    /**
     * -1 means no gallery: loadAndShowPhotos shows nothing while it holds -1, and showPromotions
     * always passes -1 as the id.
     */
    private int mGalleryId = -1;
    private String mGalleryName;
    /**
     * Set true whenever a header is shown or setFullScreen resizes the root view;
     * onActivityCreated uses it to decide whether to apply full-screen height.
     */
    private boolean isFullScreen = false;
    /**
     * Header text kept so onActivityCreated can restore the header bar when the view is rebuilt;
     * null means no header.
     */
    private String mHeader;
    /**
     * Receives scrollToBottom when the header is tapped; only setHeaderText assigns it.
     */
    private StartUpFragment mStartUpFragment;

    private OnFragmentInteractionListener mListener;
    public OnOpenDetails mOnOpenDetails;

    public GalleryShowFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment GalleryShowFragment.
     */
    public static GalleryShowFragment newInstance() {
        GalleryShowFragment fragment = new GalleryShowFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both callbacks come from the same host. After the instanceof check the context is also
        // cast to OnOpenDetails, so a host that implements only OnFragmentInteractionListener
        // fails here with ClassCastException, and a host that implements neither gets the
        // RuntimeException below.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
            mOnOpenDetails = (OnOpenDetails) context;
        }
        else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gallery_show, container, false);
        // Fills the @BindView fields. Until this runs they are null, which is why the public
        // methods below check them before use.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Re-applies header state once the view exists. A stored header shows the bar and forces
        // the root view to full-screen height; otherwise the bar is removed from layout and the
        // height is left alone.
        if (mHeader != null) {
            mHeaderView.setVisibility(View.VISIBLE);
            mHeaderTextView.setText(mHeader);
            isFullScreen = true;
        }
        else {
            mHeaderView.setVisibility(View.GONE);
            isFullScreen = false;
        }

        if (isFullScreen)
            setFullScreen();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Requests a collection and then drops the list reference, so a later show call must
        // supply a new list.
        System.gc();
        mImageModels = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onButtonPressed(Uri uri) {
        // Does nothing if the fragment was never attached, since only onAttach sets the listener.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public void setHeaderText(String header, StartUpFragment startUpFragment) {
        // The whole call is ignored while the views are unbound, so calling it before onCreateView
        // stores neither the header nor the StartUpFragment. When the views are bound it shows the
        // bar at once and records the text for onActivityCreated. It marks full screen but does
        // not resize the root view; that happens in setFullScreen.
        if (mHeaderView != null && mHeaderTextView != null) {
            mHeader = header;
            mHeaderView.setVisibility(View.VISIBLE);
            mHeaderTextView.setText(header);
            isFullScreen = true;
            this.mStartUpFragment = startUpFragment;
        }
    }

    public void setFullScreen() {
        // Sets the root view's height in place to the value from
        // DeviceUtil.getFullScreenStartupContent. Without a bound root view it does nothing, and
        // the flag is not set either.
        if(mRootView != null) {
            isFullScreen = true;
            mRootView.getLayoutParams().height = DeviceUtil.getFullScreenStartupContent(getActivity(), false);
        }
    }

    @OnClick({R.id.header_view})
    public void scrollToThis() {
        // Called from the header bar's click listener in the binding class; it has no effect until
        // setHeaderText has supplied a StartUpFragment.
        if (this.mStartUpFragment != null) {
            mStartUpFragment.scrollToBottom();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public interface OnOpenDetails {
        void onOpenDetails(ArrayList<ImageModel> imageModels, int position);
    }

    public void showLoadingProgress() {
        // Switches to the loading state; showGalleryFragment does the reverse. Both skip any view
        // that is not bound.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }

        if (mRootView != null) {
            mRootView.setVisibility(View.GONE);
        }
    }

    private void showGalleryFragment() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }

        if (mRootView != null) {
            mRootView.setVisibility(View.VISIBLE);
        }
    }

    public void showPromotions(ArrayList<ImageModel> imageModels, String style) {
        // Shows a gallery without an id. It passes -1 as the id, which also becomes the back-stack
        // name, along with whatever mGalleryName was stored earlier. It does not check the list
        // for null or empty.
        mImageModels = imageModels;
        mGalleryStyle =style;

        showGalleryFragment();

        showGalleryWithStyle(mGalleryStyle,
                -1,
                mGalleryName,
                mImageModels);
    }

    public void loadAndShowPhotos(ArrayList<ImageModel> imageModels, int galleryId, String galleryName, String style) {
        // The loading view is hidden before any checks, so even the early return below leaves the
        // root view visible. The id, name and style are stored the same way whatever the id is.
        showGalleryFragment();
        if (galleryId == -1) {
            mGalleryId = galleryId;
            mGalleryName = galleryName;
            mGalleryStyle = style;
        }
        else {
            mGalleryId = galleryId;
            mGalleryName = galleryName;
            mGalleryStyle = style;
        }

        // Nothing is shown for id -1 or for a null or empty list, and in that case mImageModels
        // keeps its previous value.
        if (mGalleryId == -1 || imageModels == null || imageModels.isEmpty()) {
           return;
        }

        mImageModels = imageModels;

        showGalleryWithStyle(mGalleryStyle,
                mGalleryId,
                mGalleryName,
                mImageModels);
    }

    private void showGalleryWithStyle(String mGalleryStyle, int mGalleryId, String mGalleryName, ArrayList<ImageModel> imageModels) {
        // The parameters shadow the fields of the same names, so inside this method those names
        // refer to the arguments. The method does nothing until the root view is bound.
        if (mRootView != null) {
            Fragment fragment;
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // The lookup tag is the id followed by the style; for example, id 12 with "Slider"
            // gives "12Slider".
            fragment = getChildFragmentManager().findFragmentByTag(mGalleryId + mGalleryStyle);
            if(fragment == null) {
                // Each style maps to one child class. "Slider" and "Tile" both use SliderFragment,
                // with newInstance(false) and newInstance(true) respectively, and "Rotary" and
                // "Cylinder" share RotaryFragment.
                switch (mGalleryStyle) {
                    case "CoverFlow":
                    {
                        // CoverFlow is the only style that resizes the root view to full-screen
                        // height before creating its child.
                        mRootView.getLayoutParams().height = DeviceUtil.getFullScreenStartupContent(getActivity(), false);
                        fragment = CoverFlowFragment.newInstance();
                        ((CoverFlowFragment)fragment).setImageModels(imageModels);
                    }
                    break;

                    case "Carousel":
                    {
                        fragment = CarouselFragment.newInstance();
                        ((CarouselFragment)fragment).setImageModels(imageModels);
                    }
                    break;

                    case "Slider":
                    {
                        fragment = SliderFragment.newInstance(false);
                        ((SliderFragment)fragment).setImageModels(imageModels);
                    }
                    break;

                    case "Tile":
                    {
                        fragment = SliderFragment.newInstance(true);
                        ((SliderFragment)fragment).setImageModels(imageModels);
                    }
                    break;

                    case "Rotary":
                    case "Cylinder":
                    {
                        fragment = RotaryFragment.newInstance();
                        ((RotaryFragment)fragment).setImageModels(imageModels);
                    }
                    break;

                    case "StackView":
                    {
                        fragment = SwipeStackFragment.newInstance();
                        ((SwipeStackFragment)fragment).setImageModels(imageModels);
                    }
                    break;

                    case "Flip":
                    {
                        fragment = FlipCurlFragment.newInstance();
                        ((FlipCurlFragment)fragment).setImageModels(imageModels);
                    }
                    break;
                }
            } else {
                // A child found by tag is reused and only given the new items, so the cast here
                // relies on the child having been created for the same style.
                switch (mGalleryStyle) {
                    case "CoverFlow":
                    {
                        ((CoverFlowFragment)fragment).setImageModels(imageModels);
                    }
                    break;

                    case "Carousel":
                    {
                        ((CarouselFragment)fragment).setImageModels(imageModels);
                    }
                    break;

                    case "Slider":
                    case "Tile":
                    {
                        ((SliderFragment)fragment).setImageModels(imageModels);
                    }
                    break;

                    case "Rotary":
                    case "Cylinder":
                    {
                        ((RotaryFragment)fragment).setImageModels(imageModels);
                    }
                    break;

                    case "StackView":
                    {
                        ((SwipeStackFragment)fragment).setImageModels(imageModels);
                    }
                    break;

                    case "Flip":
                    {
                        ((FlipCurlFragment)fragment).setImageModels(imageModels);
                    }
                    break;
                }
            }

            // The child goes into the root view container tagged with the id alone, for example
            // "12", and the transaction is pushed onto the child back stack under that same name.
            ft.replace(R.id.root_view, fragment, mGalleryId + "");
            ft.addToBackStack(mGalleryId + "");
            // commitAllowingStateLoss lets the commit happen even after the host's state was
            // saved, but the transaction is then not kept in that saved state.
            // executePendingTransactions runs it at once, so the child is attached before this
            // method returns.
            ft.commitAllowingStateLoss();
            getChildFragmentManager().executePendingTransactions();
        }
    }
}
