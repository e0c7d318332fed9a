/*
 * Loads the tenant's client list from the server and shows it as a sectioned list with pinned
 * header rows and a side letter bar for jumping between sections. onViewCreated wires the views,
 * then calls getTenantUserList. On success the Retrofit callback either hands the rows to
 * ProcessTenantListAsyncTask, which builds the section rows off the UI thread and installs a new
 * ContactAdapter, or, when a user id was given, finds that user and opens it. The shown list is
 * the application's mClients object, which is replaced in initContactListView and refilled in
 * onPostExecute; row clicks index into that same list. Importing phone contacts goes through the
 * READ_CONTACTS permission and ImportContactsActivity under request code 111, whose result reloads
 * the list.
 */
package com.welromex.content.ui.mobilepos;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.solart.turbo.BaseTurboAdapter;
import cc.solart.turbo.BaseViewHolder;
import cc.solart.wave.WaveSideBarView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User.Tenant;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.PinnedHeaderDecoration;
import com.welromex.content.ui.customview.StatusView;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClientsFragment extends Fragment {
    private RecyclerView mClientsRecyclerView;
    /**
     * Mixed header rows and client rows shown by the adapter; it is the same object as the
     * application's mClients, so it is cleared and refilled rather than reassigned.
     */
    private List<Tenant> mTenantUsers;
    /**
     * Stays null until the first successful load; the side bar listener checks for this before
     * asking it for positions.
     */
    private ContactAdapter mContactAdapter;

    private WaveSideBarView mSideBarView;
    /**
     * Set from the host context in onAttach and cleared in onDetach, so onButtonPressed does
     * nothing while the fragment is detached.
     */
    private OnFragmentInteractionListener mListener;

    public ClientsFragment() {
        // Required empty public constructor
    }

    public static ClientsFragment newInstance() {
        return new ClientsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_clients, container, false);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails at once with a RuntimeException.
        if(context instanceof OnFragmentInteractionListener) {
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mClientsRecyclerView = view.findViewById(R.id.clients_recyclerView);
        mStatusView = (StatusView) view.findViewById(R.id.status_view);
        mSideBarView = view.findViewById(R.id.side_view);
        // Must run before loading, because onPostExecute clears and refills the list that
        // initContactListView creates, and showLoading needs mStatusView from the line above.
        initContactListView();

        //Init the list
        getTenantUserList();
        // Gives whichever of the two host types is present a reference to this fragment; any other
        // host gets none.
        if (getActivity() instanceof ClientsActivity) {
            ((ClientsActivity) getActivity()).mClientsFragment = ClientsFragment.this;
        } else if (getActivity() instanceof POSActivity) {
            ((POSActivity) getActivity()).mClientsFragment = ClientsFragment.this;
        }
    }

    private void initContactListView() {
        // Replaces the application's client list with a fresh empty one and keeps the same object
        // here, so both names point at one list.
        NailSpaApplication.getInstance().mClients = new ArrayList<>();
        mTenantUsers = NailSpaApplication.getInstance().mClients;
        // use a linear layout manager
        mClientsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        PinnedHeaderDecoration decoration = new PinnedHeaderDecoration();
        // Header rows report view type 1 through getType, and every such row is pinned while its
        // section scrolls.
        decoration.registerTypePinnedHeader(1, (parent, adapterPosition) -> true);
        mClientsRecyclerView.addItemDecoration(decoration);
        // The touched letter is matched against header labels; if the adapter is absent or no
        // header equals the letter, the position is -1 and nothing scrolls.
        mSideBarView.setOnTouchLetterChangeListener(index -> {
            int pos = mContactAdapter == null ? -1 : mContactAdapter.getLetterPosition(index);
            if (pos != -1) {
                mClientsRecyclerView.scrollToPosition(pos);
                LinearLayoutManager mLayoutManager =
                        (LinearLayoutManager) mClientsRecyclerView.getLayoutManager();
                // Offset 0 puts the header row at the very top, whereas scrollToPosition alone
                // only brings it into view somewhere on screen.
                mLayoutManager.scrollToPositionWithOffset(pos, 0);
            }
        });
    }

    /**
     * Opens the import screen directly when READ_CONTACTS is already granted, otherwise asks
     * through Nammu first; a refusal leaves the screen unchanged.
     */
    public void checkAndRequestContactPermission() {
        //Check permission
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            Nammu.askForPermission(getActivity(), Manifest.permission.READ_CONTACTS, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    moveImportContact();
                }

                @Override
                public void permissionRefused() {
                }
            });
        } else {
            moveImportContact();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Result when import contact
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            // In select mode the user chooses between picking the newly imported client and just
            // refreshing. The tenant_id extra defaults to 0 when absent, and 0 means no lookup
            // happens at all.
            if (getActivity() instanceof ClientsActivity && ((ClientsActivity) getActivity()).isSelectType) {
                Utils.showDialogYesNo(getActivity(), NailSpaApplication.getInstance().getStringTranslated("select_new_client"), NailSpaApplication.getInstance().getStringTranslated("select_new_client_description"), (dialog, which) -> {
                    //Yes
                    int userId = data.getIntExtra("tenant_id", 0);
                    if (userId != 0) {
                        // Reloads with a target id, so the callback opens that client instead of
                        // rebuilding the list.
                        getTenantUserList(userId);
                    }
                }, (dialog, which) -> {
                    //No
                    getTenantUserList();
                });
            } else {
                getTenantUserList();
            }
        }
    }

    private void moveImportContact() {
        Intent importContactsIntent = new Intent(getActivity(), ImportContactsActivity.class);
        startActivityForResult(importContactsIntent, 111);
    }

    private StatusView mStatusView;

    /**
     * Full reload; an id of 0 means no particular user should be opened.
     */
    public void getTenantUserList() {
        getTenantUserList(0);
    }

    /**
     * Both modes fetch the whole tenant list for the application id; userId changes only what the
     * success path does with it.
     */
    public void getTenantUserList(int userId) {
        //Show loading view
        showLoading();

        //Do get tenant contact
        Call<Tenant.Response> getTenantUsers = RetrofitAPI.getInstance(getActivity()).getTenantUsers(APIs.getApplicationId(getActivity()));
        Callback<Tenant.Response> response = new Callback<Tenant.Response>() {
            @Override
            public void onResponse(@NonNull Call<Tenant.Response> call, @NonNull Response<Tenant.Response> response) {
                if (response.isSuccessful()) {
                    // A successful body that reports failure or has no rows counts as empty. An
                    // unsuccessful HTTP response or a network failure counts as an error, which
                    // offers a retry.
                    if (response.body().success && !response.body().data.isEmpty()) {
                        if (userId != 0) {
                            // Every tenant whose user_id matches is opened: a ClientsActivity host
                            // views or selects it, and a POSActivity host opens its detail with
                            // code 111.
                            for (Tenant tenant : response.body().data) {
                                if (tenant.user_id == userId) {
                                    if (getActivity() instanceof ClientsActivity) {
                                        ((ClientsActivity) getActivity()).viewOrSelectClient(tenant);
                                    } else {
                                        if (getActivity() instanceof POSActivity) {
                                            tenant.viewDetail(getActivity(), 111);
                                        }
                                    }
                                }
                            }
                        } else {
                            // The response's own list is passed to the task, which removes entries
                            // from it while building sections.
                            new ProcessTenantListAsyncTask(response.body().data).execute();
                        }
                    } else {
                        showEmptyOrErrorTenantUsers(true);
                    }
                } else {
                    showEmptyOrErrorTenantUsers(false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Tenant.Response> call, @NonNull Throwable t) {
                showEmptyOrErrorTenantUsers(false);
            }
        };
        getTenantUsers.enqueue(response);
    }

    /**
     * Shows the status view with no text and no click action; onPostExecute hides it again once
     * rows are in place.
     */
    private void showLoading() {
        mStatusView.setVisibility(View.VISIBLE);
        mStatusView.setStatusText("");
        mStatusView.setOnClick(null);
    }

    /**
     * The empty case shows only a message. The error case also sets a retry icon and a click that
     * reloads the full list.
     */
    private void showEmptyOrErrorTenantUsers(boolean isEmpty) {
        if (isEmpty) {
            mStatusView.setShowProgressBar(View.GONE);
            mStatusView.setStatusText(NailSpaApplication.getInstance().getStringTranslated("tenant_user_empty"));
        } else {
            mStatusView.setShowProgressBar(View.GONE);
            mStatusView.setIconDrawable(R.drawable.ic_retry_gray);
            mStatusView.setOnClick(view -> getTenantUserList());
            mStatusView.setStatusText(NailSpaApplication.getInstance().getStringTranslated("can_not_get_client_list_from_server"));
        }
    }

    /**
     * Type 0 rows are clients. Any other type is a header whose fullname holds the section label.
     */
    private class ContactAdapter extends BaseTurboAdapter<Tenant, BaseViewHolder> {

        ContactAdapter(Context context, List<Tenant> data) {
            super(context, data);
        }


        @Override
        protected int getDefItemViewType(int position) {
            Tenant tenant = getItem(position);
            return tenant.getType();
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            // Any non-zero view type gets the pinned header layout.
            return viewType == 0
                    ? new ContactHolder(inflateItemView(R.layout.list_item_tenant_user, parent))
                    : new ContactPinnedHolder(inflateItemView(R.layout.list_item_tenant_user_pinned_header, parent));
        }

        @Override
        protected void convert(BaseViewHolder holder, Tenant item) {
            if (holder instanceof ContactHolder) {
                ((ContactHolder) holder).contactNameTextView.setText(item.fullname);
                // Picasso loads only when a non-empty URL exists, fitting it inside the view and
                // showing the outline icon if loading fails.
                if (item.avatar != null && !item.avatar.isEmpty()) {
                    Picasso.with(getActivity()).load(item.avatar).fit().centerInside().error(R.drawable.ic_avatar_outline_gray1).into(((ContactHolder) holder).avatar_imageView);
                }


            } else {
                // The header shows the first character of its label, for example "#" or "A"; for
                // the favorites header this is the first character of the localized label.
                String letter = item.fullname.substring(0, 1);
                ((ContactPinnedHolder) holder).contactTipTextView.setText(letter);
            }
        }

        /**
         * Linear scan for the first header whose label equals the letter exactly, case included;
         * returns -1 when there is none.
         */
        int getLetterPosition(String letter) {
            for (int i = 0; i < getData().size(); i++) {
                if (getData().get(i).getType() == 1 && getData().get(i).fullname.equals(letter)) {
                    return i;
                }
            }
            return -1;
        }

        class ContactPinnedHolder extends BaseViewHolder {
            TextView contactTipTextView;

            ContactPinnedHolder(View view) {
                super(view);
                contactTipTextView = (TextView) findViewById(R.id.contact_tip);
            }
        }

        class ContactHolder extends BaseViewHolder implements View.OnClickListener {
            TextView contactNameTextView;
            ImageView avatar_imageView;

            ContactHolder(View view) {
                super(view);
                view.setOnClickListener(this);
                contactNameTextView = (TextView) findViewById(R.id.contact_name_textView);
                avatar_imageView = (ImageView) findViewById(R.id.avatar_imageView);
            }

            @Override
            public void onClick(View view) {
                // The position is NO_POSITION while the adapter is changing, and indexing the list
                // with it would throw.
                if (getAdapterPosition() == RecyclerView.NO_POSITION)
                    return;
                // Indexes mTenantUsers rather than the adapter's data; these are the same list,
                // which onPostExecute hands to the adapter.
                if (getActivity() instanceof ClientsActivity) {
                    ((ClientsActivity) getActivity()).viewOrSelectClient(mTenantUsers.get(getAdapterPosition()));
                } else {
                    if (getActivity() instanceof POSActivity) {
                        mTenantUsers.get(getAdapterPosition()).viewDetail(getActivity(), 111);
                    }
                }
            }
        }
    }

    /**
     * Turns the flat server list into rows. The favorites section comes first, then '#' for names
     * whose first character is not a letter, digit or space, then a new section at each change of
     * first character.
     */
    class ProcessTenantListAsyncTask extends AsyncTask<Void, Void, Void> {

        private List<Tenant> tenants;
        // Built off the UI thread and copied into the fragment's list in onPostExecute.
        private List<Tenant> mTenantUsers = new ArrayList<>();
        /**
         * Read on the UI thread in onPreExecute; it stays empty if the fragment is already
         * detached.
         */
        private String favoritesLabel = "";

        ProcessTenantListAsyncTask(List<Tenant> tenants) {
            this.tenants = tenants;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (getActivity() != null) {
                favoritesLabel = getActivity().getString(R.string.favorites);
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            //Clear old list
            if (mTenantUsers != null) {
                mTenantUsers.clear();
            } else {
                mTenantUsers = new ArrayList<>();
            }
            //Add favorite contact
            for (Tenant tenant : tenants) {
                // The header is added only before the first favorite, so all favorites share one
                // section.
                if (tenant.isFavorite()) {
                    if (mTenantUsers.isEmpty()) {
                        mTenantUsers.add(new Tenant(favoritesLabel));
                    }
                    mTenantUsers.add(tenant);
                }
            }
            //Clear favorite on tenants list
            for (Tenant tenant : mTenantUsers) {
                // List.remove(Object) matches with Tenant.equals, so favorites are taken out of
                // the source and appear only in their own section.
                tenants.remove(tenant);
            }
            //Get all special characters contact
            Pattern p = Pattern.compile("[^a-z0-9 ]", Pattern.CASE_INSENSITIVE);
            ArrayList<Tenant> specialContact = new ArrayList<>();
            for (Tenant tenant : tenants) {
                if (tenant.fullname != null && !tenant.fullname.isEmpty() && p.matcher(tenant.fullname.substring(0,1)).find()) {
                    specialContact.add(tenant);
                }
            }
            //Process special group name '#'
            if (!specialContact.isEmpty()) {
                mTenantUsers.add(new Tenant("#"));
                for (Tenant contact : specialContact) {
                    mTenantUsers.add(contact);
                    tenants.remove(contact); //Remove from original list after add to main list
                }
            }
            //Get group name and init
            String backChar = "";
            // The list is not sorted here, so the server order decides grouping. For example, Ann,
            // Bob, Alice gives the sections A, B, A, and "ann" followed by "Amy" share one section
            // because the comparison ignores case. Tenants with null or empty names are left out
            // of every section.
            for (Tenant tenant : tenants) {
                if (tenant.fullname != null && !tenant.fullname.isEmpty()) {
                    String firstChar = tenant.fullname.substring(0, 1);
                    if (!firstChar.equalsIgnoreCase(backChar)) {
                        Tenant contactName = new Tenant(firstChar);
                        mTenantUsers.add(contactName);
                        backChar = firstChar;
                    }
                    mTenantUsers.add(tenant);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (getActivity() != null) {
                // Runs on the UI thread and is skipped when the fragment is detached. It copies
                // into the fragment's list instead of replacing it, so mClients sees the new rows,
                // and it sets a new adapter on each load.
                ClientsFragment.this.mTenantUsers.clear();
                ClientsFragment.this.mTenantUsers.addAll(mTenantUsers);
                mContactAdapter = new ContactAdapter(getActivity(), ClientsFragment.this.mTenantUsers);
                mClientsRecyclerView.setAdapter(mContactAdapter);
                mStatusView.setVisibility(View.GONE);
            }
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
}
