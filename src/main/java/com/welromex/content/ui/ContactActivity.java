/*
 * Runs a contact form that validates the user's input and posts it to the server as a multipart
 * form. onCreate binds the labelled inputs and a progress button whose click starts checkInput.
 * checkInput stops at the first failed check with a toast and focus; otherwise it locks the button
 * and calls submitMessage. The asynchronous callback then shows a dialog. On success, the dialog's
 * button clears the form; on failure, it re-arms the button as a retry after a delay. The button's
 * progress value is the shared state: 1 while sending, 100 on success, -1 on failure and 0 for the
 * idle state.
 */
package com.welromex.content.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dd.processbutton.iml.ActionProcessButton;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactActivity extends AppCompatActivity {
    private AppCompatEditText mNameEditText;
    private AppCompatEditText mEmailEditText;
    private AppCompatEditText mPhoneEditText;
    private EditText mMessageEditText;
    /**
     * These four labels are injected by ButterKnife.bind in onCreate, while the edit texts and
     * button are looked up in initWidgets, so the labels must be bound before initWidgets sets
     * their hints.
     */
    @BindView(R.id.your_message_label) TextInputLayout mMessageLabel;
    @BindView(R.id.your_email_label)TextInputLayout mYourEmailLabel;
    @BindView(R.id.your_name_label)TextInputLayout mYourNameLabel;
    @BindView(R.id.your_phone_label)TextInputLayout mYourPhoneLabel;
    private ActionProcessButton mSubmitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        // Binding must follow setContentView, because the injected views are found in the inflated
        // layout.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // If the starting intent carries no "title" extra, getStringExtra returns null and the
            // bar gets a null title.
            if (getIntent() != null) {
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
            }
        }
        // This runs after binding because it sets hints on the bound labels.
        initWidgets();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The up arrow simply finishes this activity, returning to whatever screen started it.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void initWidgets() {
        mNameEditText = findViewById(R.id.contact_activity_name_textView);
        mEmailEditText = findViewById(R.id.contact_activity_email_textView);
        mPhoneEditText = findViewById(R.id.contact_activity_phone_editText);
        mMessageEditText = findViewById(R.id.contact_activity_message_textView);
        mSubmitButton = findViewById(R.id.contact_activity_send_button);
        mSubmitButton.setMode(ActionProcessButton.Mode.ENDLESS);
        // Every submit attempt goes through validation first, never straight to the network.
        mSubmitButton.setOnClickListener(v -> checkInput());
        mSubmitButton.setText(NailSpaApplication.getInstance().getStringTranslated("submit"));
        mYourNameLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("your_name"));
        mYourEmailLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("your_email"));
        mYourPhoneLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("your_phone"));
        mMessageLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("your_message"));
    }

    /**
     * Builds the listener for the failure dialog's button; after a click it waits 2000 ms, then
     * resets the progress, relabels the button as retry and re-enables it.
     */
    private DialogInterface.OnClickListener unsuccessSubmit() {
        return (dialog, which) -> new Handler().postDelayed(() -> {
            mSubmitButton.setProgress(0);
            mSubmitButton.setText(NailSpaApplication.getInstance().getStringTranslated("retry"));
            mSubmitButton.setEnabled(true);
        }, 2000);
    }

    /**
     * Runs after the success dialog is acknowledged; the fields clear at once, but the button
     * unlocks only after the 2000 ms delay. Its label is left as it was.
     */
    private void restartForm() {
        mNameEditText.requestFocus();
        mNameEditText.setText("");
        mEmailEditText.setText("");
        mPhoneEditText.setText("");
        mMessageEditText.setText("");
        new Handler().postDelayed(() -> {
            mSubmitButton.setProgress(0);
            mSubmitButton.setEnabled(true);
        }, 2000);
    }

    /**
     * Checks run in the order name, email presence, email format, message; phone is never checked.
     * Only exact emptiness fails, so "   " passes. For example, name "Ann" with an empty email
     * shows the email-missing toast, focuses the email field and sends nothing.
     */
    private void checkInput() {
        String fullName = mNameEditText.getText().toString();
        if (fullName.isEmpty()) {
            Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("check_fail_name_null"), Toast.LENGTH_LONG).show();
            mNameEditText.requestFocus();
        } else {
            String email = mEmailEditText.getText().toString();
            if (email.isEmpty()) {
                Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("check_fail_email_null"), Toast.LENGTH_LONG).show();
                mEmailEditText.requestFocus();
            } else {
                if (!Utils.isValidEmail(email)) {
                    Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("check_fail_email_invalid"), Toast.LENGTH_LONG).show();
                    mEmailEditText.requestFocus();
                } else {
                    String description = mMessageEditText.getText().toString();
                    if (description.isEmpty()) {
                        Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("check_fail_description_null"), Toast.LENGTH_LONG).show();
                        mMessageEditText.requestFocus();
                    } else {
                        // Disabling the button here prevents a second request while one is
                        // pending; only restartForm or the failure dialog's delayed reset enables
                        // it again.
                        mSubmitButton.setProgress(1);
                        mSubmitButton.setEnabled(false);
                        String storePhone = mPhoneEditText.getText().toString();
                        // The subject is always sent as an empty string from this screen.
                        submitMessage(fullName, email, "", storePhone, description);
                    }
                }
            }
        }
    }

    private void submitMessage(String fullName, String email, String storeName, String storePhone, String description) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        // The user_id field is added only when a user is signed in; anonymous messages omit it.
        if (NailSpaApplication.getInstance().getCurrentUser() != null)
            builder.addFormDataPart("user_id", String.valueOf(NailSpaApplication.getInstance().getCurrentUser().getId()));
        builder.addFormDataPart("name", fullName);
        builder.addFormDataPart("email", email);
        builder.addFormDataPart("phone", storePhone);
        builder.addFormDataPart("subject", storeName);
        builder.addFormDataPart("message", description);
        // Retrofit on Android delivers these callbacks on the main thread, which the button and
        // dialog updates below rely on.
        RetrofitAPI.getInstance(this).sendMessageToShop(builder.build()).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                // Success needs all three conditions: an HTTP 2xx status, a parsed body and the
                // body's success flag. Anything else is sent down the same path as a network
                // error.
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    mSubmitButton.setProgress(100);
                    Utils.showDialog(ContactActivity.this, NailSpaApplication.getInstance().getStringTranslated("thank_you"),
                            NailSpaApplication.getInstance().getStringTranslated("successfully"), (dialog, which) -> restartForm());
                } else {
                    // For a non-2xx response Retrofit leaves body() null, so the exception text
                    // falls back to the HTTP status message.
                    onFailure(call, new Exception(response.body() != null ? response.body().message : response.message()));
                }
            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                // A progress value of -1 puts the button in its error state until the dialog's
                // listener resets it.
                mSubmitButton.setProgress(-1);
                Utils.showDialog(ContactActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                        NailSpaApplication.getInstance().getStringTranslated("can_not_send_message"), unsuccessSubmit());
            }
        });
    }
}
