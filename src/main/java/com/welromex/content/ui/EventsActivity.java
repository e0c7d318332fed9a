/*
 * Lists the signed-in user's events from getEventList. A tap opens PartOfEventListActivity, a long
 * press opens an edit/delete menu, and the create button opens CreateEventActivity. mEvents backs
 * the adapter directly, so every reload or delete changes it in place and then calls
 * notifyDataSetChanged. mManagedEventIds is filled from the same reply, and together with the
 * user's is_admin flag it decides canManage for each event. A RESULT_OK from CreateEventActivity
 * reloads the whole list, while a confirmed delete removes just that one event locally.
 */
package com.welromex.content.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.EventList;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The events of the signed-in user (getEventList). Tapping an event opens its parts. An admin,
 * or a manager of the event, can also edit or delete it with a long press, and an admin creates
 * new events.
 */
public class EventsActivity extends AppCompatActivity {
    private static final int REQUEST_EDIT_EVENT = 1;

    /**
     * Passed to the adapter's constructor, so it must be changed in place and never replaced;
     * positions from the list callbacks index straight into it.
     */
    private final List<EventList.Event> mEvents = new ArrayList<>();
    /**
     * Ids of the events the user manages, taken from the manager entries of the last reply. A user
     * who is not an admin can edit or delete only these.
     */
    private final Set<Integer> mManagedEventIds = new HashSet<>();
    private ArrayAdapter<EventList.Event> mAdapter;
    private View mLoadingView;
    private TextView mEmptyTextView;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        mTitle = getIntent().getStringExtra("title");
        // A missing or empty title extra falls back to the translated "event" label. The same
        // mTitle is later passed on to CreateEventActivity.
        if (mTitle == null || mTitle.isEmpty()) {
            mTitle = NailSpaApplication.getInstance().getStringTranslatedParse("event");
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(mTitle);
        }

        mLoadingView = findViewById(R.id.loading_view);
        mEmptyTextView = findViewById(R.id.empty_textView);
        mEmptyTextView.setText(NailSpaApplication.getInstance().getStringTranslated("no_data"));
        ListView listView = findViewById(R.id.events_listView);
        // ArrayAdapter first fills name_textView with the item's toString; getView then overwrites
        // it with the name and puts the place and date in date_textView.
        mAdapter = new ArrayAdapter<EventList.Event>(this, R.layout.list_item_event, R.id.name_textView, mEvents) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull android.view.ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                EventList.Event event = getItem(position);
                ((TextView) view.findViewById(R.id.name_textView)).setText(event.name);
                // A null or empty place is left out. Otherwise two spaces separate it from the
                // date, e.g. place "Hall" gives "Hall  " followed by the date string.
                String place = event.place == null || event.place.isEmpty() ? "" : event.place + "  ";
                ((TextView) view.findViewById(R.id.date_textView)).setText(place + event.getDateString());
                return view;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, PartOfEventListActivity.class);
            intent.putExtra("event", mEvents.get(position));
            // can_manage is worked out at tap time from the current admin flag and manager set, so
            // the opened screen gets the rights as they stand now.
            intent.putExtra("can_manage", canManage(mEvents.get(position)));
            startActivity(intent);
        });
        listView.setOnItemLongClickListener((parent, view, position, id) -> {
            if (canManage(mEvents.get(position))) {
                showEventOptions(mEvents.get(position));
            }
            // Returns true even when the user cannot manage the event, so the long press is always
            // consumed.
            return true;
        });

        Button createButton = findViewById(R.id.create_button);
        createButton.setText(NailSpaApplication.getInstance().getStringTranslated("create"));
        // Only admins see the create button; a manager of an event can edit or delete that event
        // but cannot create new ones.
        createButton.setVisibility(isAdmin() ? View.VISIBLE : View.GONE);
        // A null event opens CreateEventActivity for a new event.
        createButton.setOnClickListener(v -> editEvent(null));

        getEventList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_EVENT && resultCode == Activity.RESULT_OK) {
            getEventList();
        }
    }

    private boolean isAdmin() {
        // is_admin must equal 1. Any other value, or no signed-in user, counts as not admin.
        return NailSpaApplication.getInstance().getCurrentUser() != null && NailSpaApplication.getInstance().getCurrentUser().is_admin == 1;
    }

    private boolean canManage(EventList.Event event) {
        return isAdmin() || mManagedEventIds.contains(event.id);
    }

    private void getEventList() {
        // With no signed-in user the screen closes instead of loading. This check also runs on the
        // reload that follows a successful edit.
        if (NailSpaApplication.getInstance().getCurrentUser() == null) {
            finish();
            return;
        }
        mLoadingView.setVisibility(View.VISIBLE);
        RetrofitAPI.getInstance(this).getEventList(APIs.getApplicationId(this), NailSpaApplication.getInstance().getCurrentUser().getId())
                .enqueue(new Callback<EventList>() {
                    @Override
                    public void onResponse(@NonNull Call<EventList> call, @NonNull Response<EventList> response) {
                        mLoadingView.setVisibility(View.GONE);
                        // Both collections are cleared before the reply is checked, so an
                        // unsuccessful reply leaves an empty list with the empty text showing.
                        mEvents.clear();
                        mManagedEventIds.clear();
                        if (response.isSuccessful() && response.body() != null && response.body().success) {
                            if (response.body().data != null) {
                                for (EventList.Data data : response.body().data) {
                                    // Entries without an Event object are skipped, and manager
                                    // entries without EventMembers add no id.
                                    if (data.Event != null) mEvents.add(data.Event);
                                }
                            }
                            if (response.body().manager != null) {
                                for (EventList.Manager manager : response.body().manager) {
                                    if (manager.EventMembers != null) mManagedEventIds.add(manager.EventMembers.event_id);
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        mEmptyTextView.setVisibility(mEvents.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(@NonNull Call<EventList> call, @NonNull Throwable t) {
                        // On a network failure the adapter's list is left as it was; only the
                        // loading view hides and the empty text shows.
                        mLoadingView.setVisibility(View.GONE);
                        mEmptyTextView.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void showEventOptions(EventList.Event event) {
        String[] options = {NailSpaApplication.getInstance().getStringTranslated("edit"),
                NailSpaApplication.getInstance().getStringTranslated("delete")};
        // Index 0 is edit; any other index is delete, which first asks for confirmation.
        new AlertDialog.Builder(this).setTitle(event.name).setItems(options, (dialog, which) -> {
            if (which == 0) {
                editEvent(event);
            } else {
                // Only the yes button of the confirmation runs deleteEvent; the no button gets a
                // null listener.
                Utils.showDialogYesNo(this, event.name, String.format(Locale.getDefault(), "%s?",
                        NailSpaApplication.getInstance().getStringTranslated("delete")), (d, w) -> deleteEvent(event), null);
            }
        }).show();
    }

    /**
     * Opens CreateEventActivity, in edit mode when an event is given.
     */
    private void editEvent(EventList.Event event) {
        Intent intent = new Intent(this, CreateEventActivity.class);
        intent.putExtra("title", mTitle);
        intent.putExtra("event", event);
        startActivityForResult(intent, REQUEST_EDIT_EVENT);
    }

    private void deleteEvent(EventList.Event event) {
        // The delete goes as a multipart form carrying the app id, the acting user's id and the
        // event id.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("current_user_id", String.valueOf(NailSpaApplication.getInstance().getCurrentUser().getId()));
        builder.addFormDataPart("id", String.valueOf(event.id));
        mLoadingView.setVisibility(View.VISIBLE);
        RetrofitAPI.getInstance(this).deleteEvent(builder.build()).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                mLoadingView.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    // Removes the event by equality from the list that backs the adapter, so no
                    // reload is needed after a delete.
                    mEvents.remove(event);
                    mAdapter.notifyDataSetChanged();
                    mEmptyTextView.setVisibility(mEvents.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    // A reply that is not successful, has no body, or has success false shows the
                    // generic try-again dialog.
                    showError();
                }
            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                mLoadingView.setVisibility(View.GONE);
                showError();
            }
        });
    }

    private void showError() {
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("oops"),
                NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
    }
}
