/*
 * Shows and edits the member list of one event part kept on the server. getMembers fetches the
 * list into mMembers, the same list the adapter draws, and showList refreshes the rows and the
 * empty label after each change. Admins add a member through addMember, from the Add button or
 * from a QR scan result, and a successful add reloads the whole list. The adapter calls
 * deleteMember for a row; after a confirm dialog it posts the delete and, on success, removes that
 * user locally without reloading. newBody builds the form fields that the add and delete requests
 * share.
 */
package com.welromex.content.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.MembersEventAdapter;
import com.welromex.content.object.EventList;
import com.welromex.content.object.MembersEventList;
import com.welromex.content.object.PartOfEvent;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.loyalty.QRCodeActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The members of one part of an event (extras "event" and "part"). Admins add a member by the
 * customer id, typed or scanned from the member's QR code, and remove members from the rows
 * (MembersEventAdapter calls deleteMember).
 */
public class MembersEventActivity extends AppCompatActivity {
    /**
     * Request code for the QR scanner, checked in onActivityResult so only that activity's result
     * triggers an add.
     */
    private static final int REQUEST_SCAN_QR_CODE = 1;

    private EventList.Event mEvent;
    private PartOfEvent mPartOfEvent;
    /**
     * The adapter holds this same instance, so the list is only cleared, filled or shrunk in place
     * and never reassigned; notifyDataSetChanged in showList then shows the change.
     */
    private final List<User> mMembers = new ArrayList<>();
    private MembersEventAdapter mAdapter;
    private View mLoadingView;
    private TextView mEmptyTextView;
    private EditText mCustomerIdEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_event);
        // Either extra may be absent and leave these fields null; getMembers and addMember check
        // for that before using the ids.
        mEvent = getIntent().getParcelableExtra("event");
        mPartOfEvent = getIntent().getParcelableExtra("part");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(mPartOfEvent != null ? mPartOfEvent.name : "");
        }
        NailSpaApplication app = NailSpaApplication.getInstance();
        mLoadingView = findViewById(R.id.loading_view);
        mEmptyTextView = findViewById(R.id.empty_textView);
        mEmptyTextView.setText(app.getStringTranslated("no_data"));
        ListView listView = findViewById(R.id.members_listView);
        mAdapter = new MembersEventAdapter(this, mMembers);
        listView.setAdapter(mAdapter);

        View addView = findViewById(R.id.add_member_view);
        // The add row's visibility is decided once, when the screen is created.
        addView.setVisibility(isAdmin() ? View.VISIBLE : View.GONE);
        mCustomerIdEditText = findViewById(R.id.customer_id_editText);
        mCustomerIdEditText.setHint(app.getStringTranslated("customer_id"));
        Button addButton = findViewById(R.id.add_button);
        addButton.setText(app.getStringTranslated("add"));
        // Trimming turns input made only of spaces into an empty id, which addMember rejects by
        // focusing the field.
        addButton.setOnClickListener(v -> addMember(mCustomerIdEditText.getText().toString().trim()));
        Button scanButton = findViewById(R.id.scan_button);
        scanButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, QRCodeActivity.class);
            intent.putExtra("title", app.getStringTranslated("scan_customer_qr_code"));
            intent.putExtra("scan_to_close", true);
            startActivityForResult(intent, REQUEST_SCAN_QR_CODE);
        });

        getMembers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or a result without data leaves the field and the list untouched.
        if (requestCode == REQUEST_SCAN_QR_CODE && resultCode == RESULT_OK && data != null) {
            String code = data.getStringExtra("code");
            if (code != null && !code.isEmpty()) {
                // The scanned code is put in the field too, so after a failed add it stays there
                // and can be resent with the Add button.
                mCustomerIdEditText.setText(code);
                addMember(code);
            }
        }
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
        // Only an is_admin value of exactly 1 counts; a missing user or any other value hides the
        // add row.
        return NailSpaApplication.getInstance().getCurrentUser() != null && NailSpaApplication.getInstance().getCurrentUser().is_admin == 1;
    }

    private void getMembers() {
        // Without an event and a part there are no ids to query, so the empty label is shown and
        // no request is made.
        if (mEvent == null || mPartOfEvent == null) {
            showList();
            return;
        }
        mLoadingView.setVisibility(View.VISIBLE);
        RetrofitAPI.getInstance(this).getMembersByEventIdPartId(APIs.getApplicationId(this), mEvent.id, mPartOfEvent.id)
                .enqueue(new Callback<MembersEventList>() {
                    @Override
                    public void onResponse(@NonNull Call<MembersEventList> call, @NonNull Response<MembersEventList> response) {
                        mLoadingView.setVisibility(View.GONE);
                        // The list is cleared before the reply is checked, so an unsuccessful
                        // reply or one with no data leaves an empty list rather than the old rows.
                        mMembers.clear();
                        if (response.isSuccessful() && response.body() != null && response.body().success && response.body().data != null) {
                            mMembers.addAll(response.body().data);
                        }
                        showList();
                    }

                    @Override
                    public void onFailure(@NonNull Call<MembersEventList> call, @NonNull Throwable t) {
                        // A transport failure does not clear mMembers, so the rows from the last
                        // load stay on screen.
                        mLoadingView.setVisibility(View.GONE);
                        showList();
                    }
                });
    }

    private void showList() {
        mAdapter.notifyDataSetChanged();
        mEmptyTextView.setVisibility(mMembers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The returned builder still needs the request's own field (customer_id or user_id) before
     * build(). It reads mEvent and mPartOfEvent, so callers must only reach it once both are set.
     */
    private MultipartBody.Builder newBody() {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("current_user_id", String.valueOf(NailSpaApplication.getInstance().getCurrentUser().getId()));
        builder.addFormDataPart("event_id", String.valueOf(mEvent.id));
        builder.addFormDataPart("part_id", String.valueOf(mPartOfEvent.id));
        return builder;
    }

    /**
     * The reply is read by hand: {"success": bool, "message": text}.
     */
    private void addMember(String customerId) {
        // The empty check comes first, so a missing event or part also just focuses the field and
        // sends nothing.
        if (customerId.isEmpty() || mEvent == null || mPartOfEvent == null) {
            mCustomerIdEditText.requestFocus();
            return;
        }
        MultipartBody.Builder builder = newBody();
        builder.addFormDataPart("customer_id", customerId);
        mLoadingView.setVisibility(View.VISIBLE);
        RetrofitAPI.getInstance(this).addMemberToEvent(builder.build()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                mLoadingView.setVisibility(View.GONE);
                String message = null;
                boolean success = false;
                // A body that is not valid JSON throws here, leaves success false and message
                // null, and falls through to the generic error dialog.
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        JSONObject json = new JSONObject(response.body().string());
                        // A reply without a "success" key counts as a failure.
                        success = json.optBoolean("success", false);
                        message = json.optString("message", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On success the field is cleared and the list is reloaded from the server instead
                // of inserting a row locally.
                if (success) {
                    mCustomerIdEditText.setText("");
                    getMembers();
                } else {
                    // The server's own message is shown when it is present and not empty;
                    // otherwise the generic "please try again" text is used.
                    Utils.showDialog(MembersEventActivity.this, NailSpaApplication.getInstance().getStringTranslated("oops"),
                            message != null && !message.isEmpty() ? message : NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                mLoadingView.setVisibility(View.GONE);
                showError();
            }
        });
    }

    /**
     * The adapter passes a row position; a position outside the current list is ignored.
     */
    public void deleteMember(int position) {
        if (position < 0 || position >= mMembers.size()) {
            return;
        }
        // The user is captured before the dialog, and the later removal uses this object, not the
        // position, so it still removes the right row if the list was reloaded in the meantime.
        final User user = mMembers.get(position);
        Utils.showDialogYesNo(this, user.getFullName(), String.format(Locale.getDefault(), "%s?",
                NailSpaApplication.getInstance().getStringTranslated("delete")), (dialog, which) -> {
            MultipartBody.Builder builder = newBody();
            builder.addFormDataPart("user_id", String.valueOf(user.getId()));
            mLoadingView.setVisibility(View.VISIBLE);
            RetrofitAPI.getInstance(this).deleteMemberEvent(builder.build()).enqueue(new Callback<RetrofitAPI.Response>() {
                @Override
                public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                    mLoadingView.setVisibility(View.GONE);
                    if (response.isSuccessful() && response.body() != null && response.body().success) {
                        // Only the local copy is updated; the remaining rows are not fetched
                        // again.
                        mMembers.remove(user);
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

    /**
     * Shared error dialog for failed delete requests and for transport failures of add requests.
     */
    private void showError() {
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("oops"),
                NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
    }
}
