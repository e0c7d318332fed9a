/*
 * Shows a list of suggested apps in a ListView, taking them from the application-wide cache when
 * it holds any and otherwise fetching them from the server through Retrofit. The startup flag
 * travels in the argument Bundle built by newInstance, is read in onCreate, and decides in
 * initWidgets whether the title is shown. Views are bound in onCreateView, while the list and its
 * adapter are only created in onActivityCreated. There initWidgets must run before
 * loadSuggestedApps, because loading appends to the list the adapter wraps. The host Activity must
 * implement OnFragmentInteractionListener or attaching fails.
 */
package com.welromex.content.ui.fragment.menu;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.adapter.SuggestedAppsAdapter;
import com.welromex.content.object.SuggestedApp;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuggestedFragment extends Fragment {

	/**
	 * Bundle key for the startup flag, written by newInstance and read back in onCreate.
	 */
	private static final String ARG_IS_STARTUP = "startup";

	@BindView(R.id.title_textView)
	TextView mTitleTextView;

	@BindView(R.id.suggested_apps_listView)
	ListView mSuggestedListView;

	/**
	 * Backing list shared with the adapter: loading appends to this same instance in place, and
	 * the adapter only shows the new rows after notifyDataSetChanged.
	 */
	private List<SuggestedApp> mSuggestedApps;
	private SuggestedAppsAdapter mSuggestedAppsAdapter;

	private boolean isStartup = false;

	private OnFragmentInteractionListener mListener;

	/**
	 * The flag goes into the arguments Bundle rather than a field because the framework keeps
	 * arguments when it re-creates the fragment through the empty constructor.
	 */
	public static SuggestedFragment newInstance(boolean isStartup) {
		SuggestedFragment fragment = new SuggestedFragment();
		Bundle args = new Bundle();
		args.putBoolean(ARG_IS_STARTUP, isStartup);
		fragment.setArguments(args);
		return fragment;
	}

	public SuggestedFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// A missing key falls back to false, so the title stays hidden.
			this.isStartup = getArguments().getBoolean(ARG_IS_STARTUP, false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_suggested, container, false);
		ButterKnife.bind(this, view);
		return view;
	}

	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Any host that does not implement the listener makes attaching throw, so a wrong host
		// fails at once rather than on a later button press.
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
		// Cleared so that onButtonPressed becomes a no-op once the fragment no longer belongs to
		// an Activity.
		mListener = null;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Must come first: loadSuggestedApps adds to mSuggestedApps and notifies
		// mSuggestedAppsAdapter, and both are created here.
		initWidgets();
		loadSuggestedApps();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	// WIDGETS
	private void initWidgets() {
		// A fresh empty list is made on each call, so rows never pile up from an earlier load.
		mSuggestedApps = new ArrayList<>();
		mSuggestedAppsAdapter = new SuggestedAppsAdapter(getActivity(), mSuggestedApps);
		mSuggestedListView.setAdapter(mSuggestedAppsAdapter);

		// Outside startup mode the title keeps whatever visibility the layout gives it.
		if (isStartup) {
			mTitleTextView.setVisibility(View.VISIBLE);
			mTitleTextView.setText(NailSpaApplication.getInstance().getStringTranslated("suggested_apps"));
		}
	}

	private void loadSuggestedApps() {
		// A cache that is null or empty both count as no data and lead to a network request.
		// Otherwise every cached app is copied into the adapter's list.
		if (NailSpaApplication.getInstance().getSuggestedApps() != null && !NailSpaApplication.getInstance().getSuggestedApps().isEmpty()) {
			for (SuggestedApp app: NailSpaApplication.getInstance().getSuggestedApps()){
				mSuggestedApps.add(app);
			}
			mSuggestedAppsAdapter.notifyDataSetChanged();
		}else {
			// The request runs asynchronously and Retrofit delivers the callback on the Android
			// main thread, so the adapter can be updated directly inside it.
			RetrofitAPI.getInstance(
					getActivity()).getListSuggestedApps(APIs.getApplicationId(getActivity())).enqueue(new Callback<SuggestedApp.Response>() {
				@Override
				public void onResponse(@NonNull Call<SuggestedApp.Response> call, @NonNull Response<SuggestedApp.Response> response) {

					// Rows are added only when the HTTP call succeeded and the body's own success
					// flag is true as well.
					if (response.isSuccessful() && response.body().success) {
						for (SuggestedApp app : response.body().data) {
							mSuggestedApps.add(app);
						}
						mSuggestedAppsAdapter.notifyDataSetChanged();
					}
				}

				@Override
				public void onFailure(@NonNull Call<SuggestedApp.Response> call, @NonNull Throwable t) {
				}
			});
		}
	}

	public interface OnFragmentInteractionListener {

		void onFragmentInteraction(Uri uri);
	}
}
