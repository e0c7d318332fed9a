package com.welromex.content.ui.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welromex.content.ui.Main2Activity;
import com.welromex.nailsapp.R;

/**
 * The "ORDERS" tab of the shipper's main screen. It holds the map of new orders (OrderMapsFragment)
 * and the shipper's order history (OrderHistoryFragment) and shows one of them; the maps screen
 * switches to the history with showOrderHistory, and the history back with showMaps. It registers
 * itself in Main2Activity so those children can reach it. The maps come first.
 */
public class OrderShipperFragment extends Fragment {

    private static final String TAG_MAPS = "order_maps";
    private static final String TAG_HISTORY = "order_history";

    private OnFragmentInteractionListener mListener;
    private String mCurrentTag = "";

    public OrderShipperFragment() {
        // Required empty public constructor
    }

    public static OrderShipperFragment newInstance() {
        return new OrderShipperFragment();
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
        if (context instanceof Main2Activity) {
            ((Main2Activity) context).mOrderShipperFragment = this;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_shipper, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a re-creation the child manager restores whichever child was showing.
        Fragment shown = getChildFragmentManager().findFragmentById(R.id.order_shipper_container);
        if (shown == null) {
            showMaps();
        } else {
            mCurrentTag = shown.getTag();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        if (getActivity() instanceof Main2Activity && ((Main2Activity) getActivity()).mOrderShipperFragment == this) {
            ((Main2Activity) getActivity()).mOrderShipperFragment = null;
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Shows the map of orders waiting for a shipper.
     */
    public void showMaps() {
        if (TAG_MAPS.equals(mCurrentTag)) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_MAPS);
        if (fragment == null) {
            fragment = OrderMapsFragment.newInstance();
        }
        replace(fragment, TAG_MAPS, R.anim.enter_from_left, R.anim.exit_to_right);
    }

    /**
     * Shows the orders this shipper has taken, with their statuses.
     */
    public void showOrderHistory() {
        if (TAG_HISTORY.equals(mCurrentTag)) {
            return;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(TAG_HISTORY);
        if (fragment == null) {
            fragment = OrderHistoryFragment.newInstance();
        }
        replace(fragment, TAG_HISTORY, R.anim.enter_from_right, R.anim.exit_to_left);
    }

    private void replace(Fragment fragment, String tag, int enter, int exit) {
        // The tab may be switched while the activity is saving its state; the switch is then
        // applied without the state loss check, since nothing here needs restoring exactly.
        if (!isAdded()) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (!mCurrentTag.isEmpty()) {
            transaction.setCustomAnimations(enter, exit);
        }
        transaction.replace(R.id.order_shipper_container, fragment, tag);
        transaction.commitAllowingStateLoss();
        mCurrentTag = tag;
    }

    /**
     * This interface must be implemented by activities that contain this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
