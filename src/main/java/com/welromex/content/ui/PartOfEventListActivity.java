/*
 * Loads the parts of one event from the server and lets admins add, edit and delete them. onCreate
 * reads the event extra, fills the labels and description, binds the adapter to mPartOfEvents and
 * calls getPartOfEventList. Every answer from that load ends in showList, which refreshes the
 * adapter and the empty view. Add and edit both go through showPartDialog, which builds a
 * multipart form with newBody and hands it to savePartOfEvent; a successful save reloads the whole
 * list. A successful delete instead removes the row locally. mLoadingView is shown before each
 * request and hidden in each callback.
 */
package com.welromex.content.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.PartOfEventAdapter;
import com.welromex.content.object.EventList;
import com.welromex.content.object.PartOfEvent;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The parts of one event (the "event" extra): its description and the list of parts from
 * getPartOfEventList. Tapping a part opens its members. Admins add parts with the button and
 * edit or delete them from the rows (PartOfEventAdapter calls editPartOfEvent and
 * deletePartOfEvent).
 */
public class PartOfEventListActivity extends AppCompatActivity {
    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null until then.
     */
    @BindView(R.id.members_listView)
    ListView mPartListView;
    @BindView(R.id.no_customer_view)
    View mNoPartView;
    @BindView(R.id.no_customer_label)
    TextView mNoPartLabel;
    @BindView(R.id.description_textView)
    TextView mDescriptionTextView;
    @BindView(R.id.description_label)
    TextView mDescriptionLabel;
    @BindView(R.id.members_label)
    TextView mPartsLabel;
    @BindView(R.id.description_view)
    View mDescriptionView;

    /**
     * Null when the "event" extra is missing; getPartOfEventList and showPartDialog check for that
     * before using its id.
     */
    private EventList.Event mEvent;
    /**
     * This same list instance is handed to the adapter, so it is cleared and refilled in place and
     * never replaced.
     */
    private final List<PartOfEvent> mPartOfEvents = new ArrayList<>();
    private PartOfEventAdapter mAdapter;
    private View mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_of_event_list);
        // Must run before the label and description calls below, which would otherwise hit null
        // fields.
        ButterKnife.bind(this);

        mEvent = getIntent().getParcelableExtra("event");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // With no event the title is an empty string rather than null.
            getSupportActionBar().setTitle(mEvent != null ? mEvent.name : "");
        }
        mLoadingView = findViewById(R.id.loading_view);

        NailSpaApplication app = NailSpaApplication.getInstance();
        mDescriptionLabel.setText(app.getStringTranslated("description"));
        mPartsLabel.setText(app.getStringTranslated("part_of_event"));
        mNoPartLabel.setText(app.getStringTranslated("no_data"));
        String description = mEvent == null ? null : mEvent.description;
        // Hides the description block when the text is null or empty, so "" gives GONE.
        mDescriptionView.setVisibility(description == null || description.isEmpty() ? View.GONE : View.VISIBLE);
        mDescriptionTextView.setText(description);

        mAdapter = new PartOfEventAdapter(this, mPartOfEvents);
        mPartListView.setAdapter(mAdapter);
        // The click position indexes mPartOfEvents directly, which works because the adapter shows
        // this same list.
        mPartListView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, MembersEventActivity.class);
            intent.putExtra("event", mEvent);
            intent.putExtra("part", mPartOfEvents.get(position));
            startActivity(intent);
        });

        Button addButton = findViewById(R.id.add_button);
        addButton.setText(app.getStringTranslated("add"));
        // The add button is only visible to admins; for everyone else it is GONE and takes no
        // space.
        addButton.setVisibility(isAdmin() ? View.VISIBLE : View.GONE);
        addButton.setOnClickListener(v -> showPartDialog(null));

        getPartOfEventList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private boolean isAdmin() {
        // Counts as admin only when a user is logged in and is_admin is exactly 1; 0, 2 or no user
        // all give false.
        return NailSpaApplication.getInstance().getCurrentUser() != null && NailSpaApplication.getInstance().getCurrentUser().is_admin == 1;
    }

    private void getPartOfEventList() {
        // Without an event there is no id to ask for, so the empty view is shown at once.
        if (mEvent == null) {
            showList();
            return;
        }
        mLoadingView.setVisibility(View.VISIBLE);
        RetrofitAPI.getInstance(this).getPartOfEventList(APIs.getApplicationId(this), mEvent.id)
                .enqueue(new Callback<PartOfEvent.Response>() {
                    @Override
                    public void onResponse(@NonNull Call<PartOfEvent.Response> call, @NonNull Response<PartOfEvent.Response> response) {
                        mLoadingView.setVisibility(View.GONE);
                        // Any delivered answer clears the old rows, even an unsuccessful one,
                        // which then leaves the list empty; onFailure does not clear, so earlier
                        // rows stay on screen.
                        mPartOfEvents.clear();
                        if (response.isSuccessful() && response.body() != null && response.body().success && response.body().data != null) {
                            for (PartOfEvent.Data data : response.body().data) {
                                // Entries whose PartOfEvent is null are skipped, so the list can
                                // be shorter than the data array.
                                if (data.PartOfEvent != null) mPartOfEvents.add(data.PartOfEvent);
                            }
                        }
                        showList();
                    }

                    @Override
                    public void onFailure(@NonNull Call<PartOfEvent.Response> call, @NonNull Throwable t) {
                        mLoadingView.setVisibility(View.GONE);
                        showList();
                    }
                });
    }

    private void showList() {
        // The adapter is told to redraw first; the empty view then shows only when no rows are
        // left.
        mAdapter.notifyDataSetChanged();
        mNoPartView.setVisibility(mPartOfEvents.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Called from PartOfEventAdapter; it reuses the add dialog pre-filled with this part.
     */
    public void editPartOfEvent(PartOfEvent partOfEvent) {
        showPartDialog(partOfEvent);
    }

    /**
     * The position comes from the adapter row and may no longer match the list by the time the
     * server answers.
     */
    public void deletePartOfEvent(PartOfEvent partOfEvent, int position) {
        Utils.showDialogYesNo(this, partOfEvent.name, String.format(Locale.getDefault(), "%s?",
                NailSpaApplication.getInstance().getStringTranslated("delete")), (dialog, which) -> {
            // Runs only after the user confirms the Yes/No dialog; nothing is sent if they
            // decline.
            MultipartBody.Builder builder = newBody();
            builder.addFormDataPart("id", String.valueOf(partOfEvent.id));
            mLoadingView.setVisibility(View.VISIBLE);
            RetrofitAPI.getInstance(this).deletePartOfEvent(builder.build()).enqueue(new Callback<RetrofitAPI.Response>() {
                @Override
                public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                    mLoadingView.setVisibility(View.GONE);
                    if (response.isSuccessful() && response.body() != null && response.body().success) {
                        // The list can be reloaded between the tap and the answer. The identity
                        // check makes sure the row at position is still this object; otherwise the
                        // part is removed by equals, which does nothing if it is gone.
                        if (position >= 0 && position < mPartOfEvents.size() && mPartOfEvents.get(position) == partOfEvent) {
                            mPartOfEvents.remove(position);
                        } else {
                            mPartOfEvents.remove(partOfEvent);
                        }
                        showList();
                    } else {
                        showError();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                    mLoadingView.setVisibility(View.GONE);
                    showError();
                }
            });
        }, null);
    }

    private MultipartBody.Builder newBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        // Reads the current user's id without a null check, so it relies on a user being logged
        // in.
        builder.addFormDataPart("current_user_id", String.valueOf(NailSpaApplication.getInstance().getCurrentUser().getId()));
        // Every form carries the event id, so mEvent must be set before newBody is called.
        builder.addFormDataPart("event_id", String.valueOf(mEvent.id));
        return builder;
    }

    /**
     * Adds a part, or edits the given one: name, description and the dates (yyyy-MM-dd). The
     * list is reloaded after a save.
     */
    private void showPartDialog(PartOfEvent partOfEvent) {
        // Without an event there is nothing to attach a part to, so no dialog opens.
        if (mEvent == null) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_part_of_event, null);
        EditText name = view.findViewById(R.id.name_editText);
        EditText description = view.findViewById(R.id.description_editText);
        EditText fromDate = view.findViewById(R.id.from_date_editText);
        EditText toDate = view.findViewById(R.id.to_date_editText);
        NailSpaApplication app = NailSpaApplication.getInstance();
        name.setHint(app.getStringTranslated("name"));
        description.setHint(app.getStringTranslated("description"));
        fromDate.setHint(app.getStringTranslated("from_date") + " (yyyy-MM-dd)");
        toDate.setHint(app.getStringTranslated("to_date") + " (yyyy-MM-dd)");
        if (partOfEvent != null) {
            name.setText(partOfEvent.name);
            description.setText(partOfEvent.description);
            fromDate.setText(partOfEvent.from_date);
            toDate.setText(partOfEvent.to_date);
        }
        new AlertDialog.Builder(this)
                .setTitle(app.getStringTranslated(partOfEvent == null ? "add" : "edit"))
                .setView(view)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // A blank or spaces-only name sends nothing; the dialog still closes because
                    // the positive button dismisses it.
                    if (name.getText().toString().trim().isEmpty()) {
                        return;
                    }
                    MultipartBody.Builder builder = newBody();
                    if (partOfEvent != null) {
                        // The id part is only added when editing an existing part; a new part's
                        // form has no id.
                        builder.addFormDataPart("id", String.valueOf(partOfEvent.id));
                    }
                    builder.addFormDataPart("name", name.getText().toString().trim());
                    builder.addFormDataPart("description", description.getText().toString().trim());
                    // The dates are sent as typed, only trimmed; the yyyy-MM-dd hint is not
                    // checked here.
                    builder.addFormDataPart("from_date", fromDate.getText().toString().trim());
                    builder.addFormDataPart("to_date", toDate.getText().toString().trim());
                    savePartOfEvent(builder.build());
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void savePartOfEvent(MultipartBody body) {
        mLoadingView.setVisibility(View.VISIBLE);
        RetrofitAPI.getInstance(this).savePartOfEvent(body).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                mLoadingView.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    // After a save the whole list is fetched again rather than patched locally, so
                    // the rows match the server.
                    getPartOfEventList();
                } else {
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
        // One generic retry message is used for both unsuccessful answers and network failures.
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("oops"),
                NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
    }
}
