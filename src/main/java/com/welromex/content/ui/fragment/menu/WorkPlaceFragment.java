/*
 * Shows a grid of menu tiles and opens the matching screen when a tile is tapped; it also shows
 * the current user's avatar and points. onAttach requires the host activity to implement the
 * listener. onActivityCreated then finds the views, loadGraphicalStuff filters the application's
 * entries by code into mGraphicalStuffs, and setupRecyclerView builds the grid and the tap handler
 * from that list. onStart shows the avatar and onResume refreshes the points, and both rely on the
 * views found earlier. The tap handler uses the adapter position as an index into
 * mGraphicalStuffs, so the adapter and the list must keep the same order.
 */
package com.welromex.content.ui.fragment.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welromex.content.adapter.WorkPlaceAdapter;
import com.welromex.content.gallery.RecyclerItemClickListener;
import com.welromex.content.object.GraphicalStuff;
import com.welromex.content.ui.customview.UserInfoView;
import com.welromex.content.ui.loyalty.CashierActivity;
import com.welromex.content.ui.loyalty.ItemsActivity;
import com.welromex.content.ui.loyalty.LoyaltyActivity;
import com.welromex.content.ui.mycart.MyCartActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link WorkPlaceFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link WorkPlaceFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class WorkPlaceFragment extends Fragment {
    /**
     * Set in onAttach and cleared in onDetach; onButtonPressed does nothing while it is null.
     */
    private OnFragmentInteractionListener mListener;

    private RecyclerView mRecyclerView;
    /**
     * Rebuilt each time the activity is created. The adapter and the tap handler share this list,
     * so adapter position i is entry i here.
     */
    private List<GraphicalStuff> mGraphicalStuffs;
    private WorkPlaceAdapter mWorkPlaceAdapter;
    private UserInfoView mUserInfoView;

    public WorkPlaceFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment WorkPlaceFragment.
     */
    public static WorkPlaceFragment newInstance() {
        WorkPlaceFragment fragment = new WorkPlaceFragment();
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
        return inflater.inflate(R.layout.fragment_work_place, container, false);
    }

    /**
     * Forwards to the host only while the fragment is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface makes attach throw, so mListener stays
        // non-null until onDetach.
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
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is non-null here because onCreateView always returns the inflated layout.
        View view = getView();
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mUserInfoView = (UserInfoView) view.findViewById(R.id.user_info_view);

        loadGraphicalStuff();

        setupRecyclerView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no logged-in user the avatar is left unchanged.
        if (NailSpaApplication.getInstance().getCurrentUser() != null)
            mUserInfoView.showAvatarUrl(NailSpaApplication.getInstance().getCurrentUser().getAvatarUrl(), getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Points are pushed again on every resume, so returning from a loyalty or cashier screen
        // shows the current balance.
        if (NailSpaApplication.getInstance().getCurrentUser() != null)
            updateMyPoints(NailSpaApplication.getInstance().getCurrentUser().getBalanceFormated());
    }

    /**
     * Posts to the UI thread so it can be called from a background thread. Nothing happens while
     * the fragment has no activity, and mUserInfoView must already be set by onActivityCreated.
     */
    public void updateMyPoints(final String points) {
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mUserInfoView.setPointsValue(points);
                }
            });
    }

    /**
     * Passes true to the view's loader; it needs onActivityCreated to have run first, or
     * mUserInfoView is null.
     */
    public void reloadMyPoints(Activity context) {
        mUserInfoView.loadMyPoints(context, true);
    }

    // Keeps only the menu entries the current user and company are allowed to see
    private void loadGraphicalStuff() {
        mGraphicalStuffs = new ArrayList<>();
        // Entries keep the application's order, and any code not matched below is dropped by the
        // default branch.
        for (GraphicalStuff graphicalStuff : NailSpaApplication.getInstance().getGraphicalStuffs()) {
            switch (graphicalStuff.getCode()) {
                case "LOYALTY":
                    mGraphicalStuffs.add(graphicalStuff);
                    break;
                case "CASHIER":
                case "CASHIERTREE":
                    // Both cashier codes need all three: loyalty enabled for the company, a
                    // logged-in user, and admin rights. For example, an admin whose company has
                    // loyalty off sees neither entry.
                    if (NailSpaApplication.getInstance().getCompanyProfile().isLoyalty() &&
                            NailSpaApplication.getInstance().getCurrentUser() != null &&
                            NailSpaApplication.getInstance().getCurrentUser().isAdmin())
                        mGraphicalStuffs.add(graphicalStuff);
                    break;
                case "ITEMS":
                    // ITEMS is shown only when the application reports that there are items.
                    if (NailSpaApplication.getInstance().isHasItems())
                        mGraphicalStuffs.add(graphicalStuff);
                    break;
                case "CART":
                    mGraphicalStuffs.add(graphicalStuff);
                    break;
                default:
                    break;
            }
        }
    }

    private void setupRecyclerView() {
        // Zero or one entry gives a single column, and two or more give two. For example, LOYALTY
        // plus CART gives a 2-column grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), mGraphicalStuffs.size() > 1 ? 2 : 1);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The grid's own size does not depend on its contents, which lets the view skip a full
        // relayout when items change.
        mRecyclerView.setHasFixedSize(true);

        mWorkPlaceAdapter = new WorkPlaceAdapter(getActivity(), mGraphicalStuffs);
        mRecyclerView.setAdapter(mWorkPlaceAdapter);

        // Taps are caught by a touch listener on the RecyclerView rather than inside the adapter,
        // and position is the adapter position of the tapped tile.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Each code opens its own activity with the entry's name as the "title" extra;
                // CASHIER and CASHIERTREE both open CashierActivity.
                switch (mGraphicalStuffs.get(position).getCode()) {
                    case "LOYALTY":
                        Intent intent = new Intent(getActivity(), LoyaltyActivity.class);
                        intent.putExtra("title", mGraphicalStuffs.get(position).getName());
                        startActivity(intent);
                        break;
                    case "CASHIER":
                    case "CASHIERTREE":
                        Intent i = new Intent(getActivity(), CashierActivity.class);
                        i.putExtra("title", mGraphicalStuffs.get(position).getName());
                        startActivity(i);
                        break;
                    case "ITEMS":
                        Intent intent2 = new Intent(getActivity(), ItemsActivity.class);
                        intent2.putExtra("title", mGraphicalStuffs.get(position).getName());
                        startActivity(intent2);
                        break;
                    case "CART":
                        Intent intent3 = new Intent(getActivity(), MyCartActivity.class);
                        intent3.putExtra("title", mGraphicalStuffs.get(position).getName());
                        startActivity(intent3);
                        break;
                    default:
                        break;
                }
            }
        }));
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
