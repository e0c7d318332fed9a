/*
 * Shows services through ServicesAdapter and opens the details screen with a shared-element
 * transition when the adapter reports a row click. The list is the one given through
 * setServiceList when it is non-empty, otherwise the application's list read in onViewCreated. The
 * fragment itself is handed to the adapter as the click callback.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.welromex.content.adapter.ServicesAdapter;
import com.welromex.content.object.Service;
import com.welromex.content.ui.ServiceDetailsActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.List;

/**
 * The company's services as a plain list (category titles and their services); a service opens
 * its details.
 */
public class ServicesFragment extends Fragment implements ServiceDetailsActivity.AnimalItemClick {

    private OnFragmentInteractionListener mListener;
    /**
     * A null or empty value counts as none and is replaced in onViewCreated; once replaced, a
     * later view re-creation reuses it unless it was empty.
     */
    private List<Service> mServiceList;

    public ServicesFragment() {
        // Required empty public constructor
    }

    public static ServicesFragment newInstance() {
        return new ServicesFragment();
    }

    /**
     * A list given before the view exists is shown instead of the application's.
     */
    public void setServiceList(List<Service> serviceList) {
        mServiceList = serviceList;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // A host activity that does not implement the listener makes attaching fail at once.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_services, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mServiceList == null || mServiceList.isEmpty()) {
            mServiceList = NailSpaApplication.getInstance().getServices();
        }
        ListView servicesListView = (ListView) view.findViewById(R.id.service_listView);
        // The adapter is built once with the list as it stands; nothing here looks at the
        // application's list again.
        servicesListView.setAdapter(new ServicesAdapter(getActivity(), mServiceList, this));
    }

    @Override
    public void OnAnimalItemClick(int position, Service service, ImageView imageView) {
        Intent intent = new Intent(getActivity(), ServiceDetailsActivity.class);
        // The service travels as Gson JSON under the "service_json" key.
        intent.putExtra("service_json", new Gson().toJson(service));
        // The same transition name goes in the extras and into the scene transition, tying the
        // tapped image to the image on the details screen.
        intent.putExtra("animal_image_transition_name", ViewCompat.getTransitionName(imageView));
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imageView,
                ViewCompat.getTransitionName(imageView));
        startActivity(intent, options.toBundle());
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to an activity it has left.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
