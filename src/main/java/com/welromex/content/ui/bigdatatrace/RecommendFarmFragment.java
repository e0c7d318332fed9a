/*
 * Shows the current user's recommended lands as a single-column list fetched from the server.
 * Tapping a row chooses a next screen or dialog by the land's type. onResume builds a fresh list
 * and adapter and calls getLandListRecommend, whose callback fills mLandList; the adapter shares
 * that list by reference. A status view shows the loading, empty and error states, and a reload
 * runs only after items are visible. For type-5 lands, a second request fetches the registered
 * land behind a blocking progress dialog before its screen opens.
 */
package com.welromex.content.ui.bigdatatrace;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.bigdatatrace.landregistered.LandRegistered;
import com.welromex.content.ui.bigdatatrace.object.Land;
import com.welromex.content.ui.customview.StatusView;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecommendFarmFragment extends Fragment {
    /**
     * Fragment-manager tag for the cooperative dialog, so a repeated tap finds and re-shows the
     * existing instance instead of always building a new one.
     */
    private static final String TAG_UPDATE_COOPERATIVE = "set_cooperative";
    public static final String TAG_ONLY_TRACE = "only_trace";

    private OnFragmentInteractionListener mListener;
    @BindView(R.id.farm_recyclerView)
    RecyclerView mLandRecyclerView;
    @BindView(R.id.status_view)
    StatusView mStatusView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Same list object the adapter holds; each initFieldRecyclerView replaces it together with the
     * adapter, so both always point at one list.
     */
    private List<Land> mLandList;
    /**
     * Status labels from the last successful non-empty response, read by position land.type - 1
     * when rows are bound.
     */
    private List<String> mStatusList;
    private ACProgressFlower mACProgressFlower;
    /**
     * When true, the server list is filtered to lands with type greater than 2.
     */
    private boolean mOnlyTrace = false;

    public RecommendFarmFragment() {
    }

    /**
     * The flag goes into the arguments Bundle, so onCreate reads it back even after the fragment
     * is recreated.
     */
    public static RecommendFarmFragment newInstance(boolean isOnlyTrace) {
        RecommendFarmFragment fragment = new RecommendFarmFragment();
        Bundle arg = new Bundle();
        arg.putBoolean(TAG_ONLY_TRACE, isOnlyTrace);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mOnlyTrace = getArguments().getBoolean(TAG_ONLY_TRACE, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recommend_farm, container, false);
        // Fills the @BindView fields; it must run before onActivityCreated touches
        // mSwipeRefreshLayout. The returned unbinder is not kept.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A host that does not implement the listener fails at attach time with a
        // RuntimeException.
        if (activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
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

        // The swipe spinner is hidden at once because the status view shows its own progress. A
        // reload starts only when the status view is GONE, which means the last load showed items.
        // During loading, empty or error states a swipe does nothing.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            mSwipeRefreshLayout.setRefreshing(false);
            if (mStatusView.getVisibility() == View.GONE) {
                getLandListRecommend(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list and adapter are rebuilt and refetched on every resume, so returning from a
        // started screen shows current data. Without a user, the status view shows the empty
        // state, so a swipe does not reload.
        if (NailSpaApplication.getInstance().getCurrentUser() != null) {
            // A user is present, so the list is rebuilt and fetched again on this resume.
            initFieldRecyclerView();
        } else {
            mStatusView.setVisibility(View.VISIBLE);
            mStatusView.setShowProgressBar(View.GONE);
            mStatusView.setIconDrawable(R.drawable.ic_field);
            mStatusView.setStatusText(NailSpaApplication.getInstance().getStringTranslated("you_have_not_any_active_farm"));
        }
    }

    private void initFieldRecyclerView() {
        mLandList = new ArrayList<>();
        // One span in vertical orientation makes this an ordinary single-column list.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mLandRecyclerView.setLayoutManager(gridLayoutManager);
        mLandRecyclerView.setHasFixedSize(true);
        mLandRecyclerView.setAdapter(new RecommendLandsAdapter(mLandList));
        // Not a refresh, because the list was just created empty and there is nothing to clear.
        getLandListRecommend(false);
    }

    private void getLandListRecommend(boolean refresh) {
        if (refresh) {
            // On refresh, old rows are removed and the adapter is told before the request, so
            // stale items disappear while loading.
            mLandList.clear();
            mLandRecyclerView.getAdapter().notifyDataSetChanged();
        }

        // The label list is created once and then emptied on each load; a non-empty success
        // replaces it with the server's list.
        if (mStatusList == null) {
            mStatusList = new ArrayList<>();
        } else {
            mStatusList.clear();
        }

        mStatusView.setVisibility(View.VISIBLE);
        mStatusView.setShowProgressBar(View.VISIBLE);
        mStatusView.setStatusText("");
        // The request is keyed by the current user's id.
        Call<Land.Response> call = RetrofitAPI.getInstance(getActivity()).getLandListRecommend(NailSpaApplication.getInstance().getCurrentUser().getId());
        call.enqueue(new Callback<Land.Response>() {
            @Override
            public void onResponse(@NonNull Call<Land.Response> call, @NonNull Response<Land.Response> response) {
                // Success needs both an HTTP success status and the body's success flag; anything
                // else goes to the error state with a reload action.
                if (response.isSuccessful() && response.body().success) {
                    List<Land> landList = new ArrayList<>();
                    // Example: lands with types 1, 3 and 5 leave only 3 and 5 after filtering.
                    if (mOnlyTrace) {
                        // Only land types above cooperative support tracing
                        for (Land land : response.body().lands) {
                            if (land.type > 2) {
                                landList.add(land);
                            }
                        }
                    } else {
                        // Without filtering, the response's own list is used directly.
                        landList = response.body().lands;
                    }

                    // An empty result keeps the status view visible with a message and no
                    // progress; no reload action is set here.
                    if (landList.isEmpty()) {
                        mStatusView.setStatusText(NailSpaApplication.getInstance().getStringTranslated("recommend_farm_empty"));
                        mStatusView.setShowProgressBar(View.GONE);
                    } else {
                        mStatusView.setVisibility(View.GONE);
                        // Labels are replaced before rows are added, so each bound row can look up
                        // its type label.
                        mStatusList = response.body().list_land_type;
                        for (Land land : landList) {
                            // Each land is appended to the list the adapter holds, followed by a
                            // full data-set notify.
                            mLandList.add(land);
                            mLandRecyclerView.getAdapter().notifyDataSetChanged();
                        }
                    }
                } else {
                    loadLandsError(NailSpaApplication.getInstance().getStringTranslated("can_not_get_data_from_server"));
                }
            }

            @Override
            public void onFailure(@NonNull Call<Land.Response> call, @NonNull Throwable t) {
                loadLandsError(NailSpaApplication.getInstance().getStringTranslated("can_not_get_data_from_server"));
                t.printStackTrace();
            }
        });
    }

    /**
     * Stops progress, shows the message, and makes the status view a reload button that takes the
     * refresh path, so the list is cleared first.
     */
    private void loadLandsError(String error) {
        mStatusView.setShowProgressBar(View.GONE);
        mStatusView.setStatusText(error);
        mStatusView.setReloadText(NailSpaApplication.getInstance().getStringTranslated("reload"));
        mStatusView.setOnClick(v -> getLandListRecommend(true));
    }

    /**
     * Reads the list reference it was given, which is the fragment's mLandList from the same
     * initFieldRecyclerView call.
     */
    private class RecommendLandsAdapter extends RecyclerView.Adapter<RecommendLandHolders> {
        private List<Land> mLandList;

        RecommendLandsAdapter(List<Land> landList) {
            mLandList = landList;
        }

        @Override
        public RecommendLandHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_land_recommend, parent, false);
            RecommendLandHolders rcv = new RecommendLandHolders(layoutView);
            return rcv;
        }

        @Override
        public void onBindViewHolder(@NonNull RecommendLandHolders holder, int position) {
            Land land = mLandList.get(position);
            holder.name_textView.setText(land.name);
            holder.next_step_label.setText(NailSpaApplication.getInstance().getStringTranslated("next_step"));
            // Types count from 1 and the labels from 0, so type 3 shows mStatusList.get(2).
            holder.status_textView.setText(mStatusList.get(land.type - 1));
            holder.address_textView.setText(String.format(Locale.getDefault(), "%s: %s", NailSpaApplication.getInstance().getStringTranslated("address"), land.address));
            // Rendered as HTML so the unit shows as m with a small superscript 2 after the
            // formatted area.
            holder.area_textView.setText(Utils.fromHtml(String.format(Locale.getDefault(), "%s: %s m<sup><small>2</small></sup>", NailSpaApplication.getInstance().getStringTranslated("area"), Utils.formatNumber(land.area))));

            // Visibility is set on both branches, so a recycled row never keeps a description from
            // another land.
            if (land.productProcessArable != null) {
                holder.description_textView.setVisibility(View.VISIBLE);
                holder.description_textView.setText(String.format(Locale.getDefault(), "(%s)", land.productProcessArable.getDescription()));
            } else {
                holder.description_textView.setVisibility(View.GONE);
            }
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions, so they change when items shift.
            return position;
        }

        @Override
        public int getItemCount() {
            return mLandList.size();
        }
    }

    class RecommendLandHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name_textView;
        TextView next_step_label;
        TextView status_textView;
        TextView address_textView;
        TextView area_textView;
        TextView description_textView;

        RecommendLandHolders(View itemView) {
            super(itemView);
            // The whole row is clickable, with the holder itself as the listener.
            itemView.setOnClickListener(this);
            name_textView = itemView.findViewById(R.id.name_textView);
            address_textView = itemView.findViewById(R.id.address_textView);
            area_textView = itemView.findViewById(R.id.area_textView);
            status_textView = itemView.findViewById(R.id.status_textView);
            next_step_label = itemView.findViewById(R.id.next_step_label);
            description_textView = itemView.findViewById(R.id.description_textView);
        }

        @Override
        public void onClick(View v) {
            // The adapter position selects the land from the fragment's mLandList.
            int position = getAdapterPosition(); // gets item position
            executeLandActive(position);
        }
    }

    /**
     * Chooses the next action by land type: 1 opens the field update screen, 2 shows the
     * cooperative dialog, 3 opens access registration, 5 fetches the registered land, and 6 starts
     * stamp registration. Type 4 and any other type do nothing.
     */
    private void executeLandActive(int position) {
        Land land = mLandList.get(position);
        switch (land.type) {
            case 1: {
                Intent intent = new Intent(getActivity(), UpdateFieldActivity.class);
                // The shared edit-field value is cleared before the update screen opens.
                NailSpaApplication.getInstance().mCurrentEditField = null;
                intent.putExtra("title", land.name);
                intent.putExtra("land_id", land.id);
                startActivity(intent);
                break;
            }
            case 2: {
                // Uses the activity's framework fragment manager, not the support one, and creates
                // the dialog only when none exists under the tag.
                UpdateCooperativeFragment setLandFragment = (UpdateCooperativeFragment) getActivity().getFragmentManager().findFragmentByTag(TAG_UPDATE_COOPERATIVE);
                if (setLandFragment == null) {
                    setLandFragment = UpdateCooperativeFragment.newInstance();
                }
                setLandFragment.show(getActivity().getFragmentManager(), TAG_UPDATE_COOPERATIVE);
                break;
            }
            case 3: {
                Intent intent = new Intent(getActivity(), RegisterAccessActivity.class);
                intent.putExtra("land_name", land.name);
                intent.putExtra("land_id", land.id);
                startActivity(intent);
                break;
            }
            case 5: {
                getLandRegisteredById(land);
                break;
            }
            case 6: {
                // Without harvest data, a fixed instruction dialog appears and nothing opens.
                if (land.data == null) {
                    Utils.showDialog(getActivity(), "Đăng kí sinh tem", "Vui lòng vào danh sách ruộng, chọn ruộng và đăng kí sinh tem. \nCảm ơn!", null);
                } else {
                    // Stamp registration opens only for a harvested land whose harvest status is
                    // 0. Otherwise the server's status text is shown, and the land reaches the
                    // next screen through the application's mLand field.
                    if (land.is_harvest && land.data.btProductHarvest.status == 0) {
                        Intent intent = new Intent(getActivity(), RegistryStampActivity.class);
                        NailSpaApplication.getInstance().mLand = mLandList.get(position);
                        startActivity(intent);
                    } else {
                        Utils.showDialog(getActivity(), "", land.data.btProductHarvest.status_code_string, null);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Opens the evidence screen for a land once its registered record has been fetched.
     */
    public void getLandRegisteredById(Land land) {
        // Progress appears before the call and is dismissed on every response and failure path
        // that arrives while the fragment is attached.
        showProgressDialog();
        Call<LandRegistered.Response> call = RetrofitAPI.getInstance(getActivity()).arableLandByLandId(NailSpaApplication.getInstance().getCurrentUser().getId(), land.id);
        call.enqueue(new Callback<LandRegistered.Response>() {
            @Override
            public void onResponse(@NonNull Call<LandRegistered.Response> call, @NonNull Response<LandRegistered.Response> response) {
                // If the fragment is no longer attached, the callback returns without touching the
                // UI, and the dialog is not dismissed from here.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    // Both the success flag and a non-null record are needed. The record is handed
                    // over through the application's mCurrentLandRegistered field, not the intent.
                    if (response.body().success && response.body().landRegistered != null) {
                        NailSpaApplication.getInstance().mCurrentLandRegistered = response.body().landRegistered;
                        Intent intent = new Intent(getActivity(), LandRegisteredActivity.class);
                        intent.putExtra("title", "Cung Cấp Bằng Chứng");
                        // A type-5 land without a next step opens without one.
                        if (land.productProcessArable != null) {
                            intent.putExtra("view_step", land.productProcessArable.step);
                        }
                        startActivity(intent);
                    } else if (response.body().message != null && !response.body().message.isEmpty()) {
                        canNotGetRegisteredLand(response.body().message);
                    }
                } else {
                    canNotGetRegisteredLand(NailSpaApplication.getInstance().getStringTranslated("please_try_again"));
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<LandRegistered.Response> call, @NonNull Throwable t) {
                if (getActivity() == null) return;
                canNotGetRegisteredLand(NailSpaApplication.getInstance().getStringTranslated("please_try_again"));
                dismissProgressDialog();
            }
        });
    }

    /**
     * Shows the given message under the translated "sorry" title.
     */
    public void canNotGetRegisteredLand(String message) {
        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), message, null);
    }

    /**
     * The dialog is built lazily once, cannot be cancelled by the user, and is reused. show is
     * skipped while it is already visible, so overlapping requests share one dialog.
     */
    public void showProgressDialog() {
        if (!getActivity().isFinishing()) {
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                        .direction(100)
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

    public void dismissProgressDialog() {
        // Skipped while the activity is finishing, and a no-op if no dialog was ever built.
        if (!getActivity().isFinishing()) {
            if (mACProgressFlower != null) {
                mACProgressFlower.dismiss();
            }
        }
    }
}
