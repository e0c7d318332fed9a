/*
 * Runs a sign-up form: it loads the group choices from the server, checks name, email, phone and
 * group on submit, then posts the form as multipart data and reads the JSON reply. A successful
 * reply starts a chain of calls that must run in order: registerSuccess, receiveToken,
 * tryToggleNotification, toggleNotification where the saved setting allows it, and finishRegister,
 * which closes the screen with the email as its result. The flower progress dialog is shown when
 * the sign-up request starts and is dismissed at every point where the chain ends or fails. Field
 * errors appear in per-field panels through showError, which is driven both by submit checks and
 * by server error keys.
 */
package com.welromex.content.ui.login;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.GroupLeader;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class RegisterFormActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Error codes that showError switches on to pick the field panel; any other value falls to its
     * default branch, which hides every panel.
     */
    public static final int ERROR_NAME = 4;
    public static final int ERROR_EMAIL = 5;
    public static final int ERROR_PHONE = 6;
    public static final int ERROR_GROUP = 7;
    public static final int ERROR_CART_ID = 8;
    /**
     * Each checked field binds a hint layout, the edit text, an error panel and the text view
     * inside that panel, which showError and clearError toggle together.
     */
    @BindView(R.id.full_name_textInput) TextInputLayout mNameLabel;
    @BindView(R.id.full_name_editText) EditText mNameEditText;
    @BindView(R.id.invalid_name_textView) TextView mNameInvalidTextView;
    @BindView(R.id.invalid_name_panel) LinearLayout mNameInvalidView;

    @BindView(R.id.email_textInput) TextInputLayout mEmailLabel;
    @BindView(R.id.email_editText) EditText mEmailEditText;
    @BindView(R.id.invalid_email_textView) TextView mEmailInvalidTextView;
    @BindView(R.id.invalid_email_panel) LinearLayout mEmailInvalidView;

    @BindView(R.id.phone_textInput) TextInputLayout mPhoneLabel;
    @BindView(R.id.phone_editText) EditText mPhoneEditText;
    @BindView(R.id.invalid_phone_textView) TextView mPhoneInvalidTextView;
    @BindView(R.id.invalid_phone_panel) LinearLayout mPhoneInvalidView;

    @BindView(R.id.register_button) Button mRegisterButton;
    @BindView(R.id.group_label) TextView mGroupLabel;
    @BindView(R.id.group_spinner) Spinner mGroupSpinner;
    @BindView(R.id.group_panel) LinearLayout mGroupErrorView;
    @BindView(R.id.error_group_textView) TextView mGroupInvalidTextView;
    @BindView(R.id.country_editText) EditText mCountryEditText;
    @BindView(R.id.country_textInput) TextInputLayout mCountryLabel;
    @BindView(R.id.province_editText) EditText mProvinceEditText;
    @BindView(R.id.province_textInput) TextInputLayout mProvinceLabel;
    @BindView(R.id.passport_editText) EditText mPassportEditText;
    @BindView(R.id.passport_textInput) TextInputLayout mPassportLabel;
    @BindView(R.id.invalid_cart_id_textView) TextView mCartIdInvalidTextView;
    @BindView(R.id.invalid_cart_id_panel) LinearLayout mCartIdInvalidView;

    /**
     * Group leaders shown by the spinner adapter; the list is rebuilt empty on each loadGroupList
     * call and filled from the server reply.
     */
    private List<GroupLeader> mGroupLeaders;
    /**
     * Built lazily on first use and then reused, so showProgressDialog and dismissProgressDialog
     * must check it for null and for whether it is showing.
     */
    private ACProgressFlower mACProgressFlower;
    /**
     * Read later by receiveToken for the stored customer id sent with the push token.
     */
    private SharedPreferences mPreferences;

    /**
     * Arms a two second window in onBackPressed: while it is true, a second back press leaves the
     * form.
     */
    private boolean isDoubleBackButton = false;

    /**
     * Views must be bound by ButterKnife before translateLanguage and addListenerForWidgets touch
     * them; the group request starts last, so the spinner stays empty until its reply arrives.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_form);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Applies the server-provided skin to the toolbar; the null argument is passed as the call
        // requires.
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("sign_up"));
        }
        translateLanguage();

        mPreferences = Utils.getSharedPreferences(this);
        addListenerForWidgets();
        loadGroupList();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Leaves at once when name, phone and email are all empty. Otherwise the first press only
     * shows a toast and arms the flag, and the delayed task clears it after 2000 ms. Example: text
     * typed, back at 0 s shows the toast, back at 1.5 s exits, but a press at 2.5 s shows the
     * toast again.
     */
    @Override public void onBackPressed() {
        if (mNameEditText.getText().toString().isEmpty()
                && mPhoneEditText.getText().toString().isEmpty()
                && mEmailEditText.getText().toString().isEmpty()) {
            super.onBackPressed();
        } else {
            if (isDoubleBackButton) {
                super.onBackPressed();
            } else {
                isDoubleBackButton = true;
                Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("back_again_to_exit_register"), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(() -> isDoubleBackButton = false, 2000);
            }
        }
    }

    /**
     * Dismisses the progress dialog when the screen pauses so it is not left showing over another
     * screen; callbacks that arrive later may still run.
     */
    @Override protected void onPause() {
        super.onPause();
        dismissProgressDialog();
    }

    /**
     * Sets hints and button text from the application's translation lookup by key, so the layout's
     * own strings are replaced at start.
     */
    private void translateLanguage() {
        mNameLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("full_name"));
        mEmailLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("email"));
        mPhoneLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("phone_number"));
        mRegisterButton.setText(NailSpaApplication.getInstance().getStringTranslated("create_an_user"));
        mGroupLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("group"));
        mCountryLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("country_code"));
        mProvinceLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("province"));
    }

    /**
     * Installs live checks on the text fields. Name and phone show their "fill" error as soon as
     * they become empty and hide it once any text returns. Email never raises an error while
     * typing; it only hides an error already shown once the text passes Utils.isValidEmail. Any
     * edit of the passport field hides its server error panel.
     */
    private void addListenerForWidgets() {
        mNameEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    showError(ERROR_NAME, NailSpaApplication.getInstance().getStringTranslated("register_name_fill"));
                } else {
                    mNameInvalidView.setVisibility(View.GONE);
                }
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });
        mPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    showError(ERROR_PHONE, NailSpaApplication.getInstance().getStringTranslated("register_phone_fill"));
                } else {
                    mPhoneInvalidView.setVisibility(View.GONE);
                }
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });
        mEmailEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checking visibility first limits the email check to the case where an error is
                // shown.
                if (mEmailInvalidView.getVisibility() == View.VISIBLE) {
                    if (Utils.isValidEmail(s)) {
                        mEmailInvalidView.setVisibility(View.GONE);
                    }
                }
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });
        mPassportEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mCartIdInvalidView.getVisibility() == View.VISIBLE) {
                    mCartIdInvalidView.setVisibility(View.GONE);
                }
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Requests the group list for this application id and fills the spinner from the reply. If the
     * reply fails, is unsuccessful or has an empty list, no adapter is set, so getSelectedItem
     * stays null and submit reports the group error.
     */
    private void loadGroupList() {
        mGroupLeaders = new ArrayList<>();
        // The listener is registered before any adapter exists; selection is read from the spinner
        // at submit time.
        mGroupSpinner.setOnItemSelectedListener(this);
        @SuppressWarnings("SpellCheckingInspection") Call<GroupLeader.Response> getListGroup = RetrofitAPI.getInstance(this).getListGroup(APIs.getApplicationId(this));
        retrofit2.Callback<GroupLeader.Response> response = new retrofit2.Callback<GroupLeader.Response>() {
            @Override public void onResponse(@NonNull Call<GroupLeader.Response> call, @NonNull Response<GroupLeader.Response> response) {
                if (response.isSuccessful() && response.body().success) {
                    if (!response.body().listGroup.isEmpty()) {
                        // Only the groupLeader of each ListGroup entry is kept; the spinner shows
                        // each GroupLeader through the adapter's default text conversion.
                        for (GroupLeader.ListGroup listGroup : response.body().listGroup) {
                            mGroupLeaders.add(listGroup.groupLeader);
                        }
                        ArrayAdapter<GroupLeader> adapter = new ArrayAdapter<>(RegisterFormActivity.this, android.R.layout.simple_spinner_item, mGroupLeaders);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        mGroupSpinner.setAdapter(adapter);
                    }
                }
            }

            @Override public void onFailure(@NonNull Call<GroupLeader.Response> call, @NonNull Throwable t) {
            }
        };
        getListGroup.enqueue(response);
    }

    /**
     * Runs every check without returning early, so all failing fields show their errors together.
     * Values are trimmed, so a name of only spaces counts as empty. Email gets one of two
     * messages: the "fill" one when empty, the "invalid" one when non-empty but rejected by
     * Utils.isValidEmail. The optional passport, province and country fields are read only after
     * all checks pass.
     */
    @OnClick(R.id.register_button)
    public void verifyAndCreateUser(View view) {
        boolean isGood = true;
        String fullName = mNameEditText.getText().toString().trim();
        String email = mEmailEditText.getText().toString().trim();
        String phone = mPhoneEditText.getText().toString().trim();
        GroupLeader group = (GroupLeader) mGroupSpinner.getSelectedItem();
        if (fullName.isEmpty()) {
            showError(ERROR_NAME, NailSpaApplication.getInstance().getStringTranslated("register_name_fill"));
            isGood = false;
        }
        if (phone.isEmpty()) {
            showError(ERROR_PHONE, NailSpaApplication.getInstance().getStringTranslated("register_phone_fill"));
            isGood = false;
        }
        if (email.isEmpty()) {
            showError(ERROR_EMAIL, NailSpaApplication.getInstance().getStringTranslated("register_email_fill"));
            isGood = false;
        }

        if (!email.isEmpty()) {
            if (!Utils.isValidEmail(email)) {
                showError(ERROR_EMAIL, NailSpaApplication.getInstance().getStringTranslated("register_email_invalid"));
                isGood = false;
            }
        }

        if (group == null) {
            showError(ERROR_GROUP, NailSpaApplication.getInstance().getStringTranslated("please_select_a_group"));
            isGood = false;
        }

        if (isGood) {
            String id_card = mPassportEditText.getText().toString().trim();
            String provinceCode = mProvinceEditText.getText().toString().trim();
            String countryCode = mCountryEditText.getText().toString().trim();
            // group is non-null here because a null selection sets isGood to false above.
            int groupId = group.id;
            registerUser(fullName, phone, email, provinceCode, countryCode, id_card, groupId);
        }
    }

    /**
     * Builds a multipart form and posts it through signUpWithForm. Blank country and province fall
     * back to fixed default values, while a blank id card is left out of the form rather than sent
     * empty. The progress dialog is shown first and stays up until a result path dismisses it.
     */
    private void registerUser(String fullName, String phone, String email, String province, String country, String id_card, int groupId) {
        showProgressDialog();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("fullname", fullName);
        builder.addFormDataPart("email", email);
        builder.addFormDataPart("phone", phone);
        builder.addFormDataPart("group", String.valueOf(groupId));
        builder.addFormDataPart("country", country.isEmpty() ? "VN" : country);
        builder.addFormDataPart("province_code", province.isEmpty() ? "08" : province);
        if (!id_card.isEmpty()) builder.addFormDataPart("id_card", id_card);
        MultipartBody requestBody = builder.build();

        Call<ResponseBody> signUpWithForm = RetrofitAPI.getInstance(this).signUpWithForm(requestBody);
        retrofit2.Callback<ResponseBody> response = new retrofit2.Callback<ResponseBody>() {
            // A successful HTTP status is not enough: the body must be JSON with success true and
            // a profile object, which Gson maps to User. With success false, the error object is
            // checked for email and id_card messages; isNull treats both a missing key and a JSON
            // null as absent.
            @Override public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    JSONObject jsonObject;
                    try {
                        // string() reads the body once and can throw IOException; both that and
                        // any JSONException from a missing key fall to the catch and show the
                        // generic failure dialog.
                        jsonObject = new JSONObject(response.body().string());
                        if (jsonObject.getBoolean("success")) {
                            JSONObject jsonObjectProfile = jsonObject.getJSONObject("profile");
                            User user = new Gson().fromJson(jsonObjectProfile.toString(), User.class);
                            registerSuccess(user);
                        } else {
                            JSONObject jsonObjectError = jsonObject.getJSONObject("error");
                            String emailError = jsonObjectError.isNull("email") ? null : jsonObjectError.getString("email");
                            String cartError = jsonObjectError.isNull("id_card") ? null : jsonObjectError.getString("id_card");
                            // With neither known key present the generic dialog is shown;
                            // otherwise each message is translated and placed under its field, and
                            // only the dialog is closed so the user can correct the form.
                            if (emailError == null && cartError == null) {
                                showRegisterError();
                            } else {
                                if (emailError != null) {
                                    showError(ERROR_EMAIL, NailSpaApplication.getInstance().getStringTranslatedParse(emailError));
                                }
                                if (cartError != null) {
                                    showError(ERROR_CART_ID, NailSpaApplication.getInstance().getStringTranslatedParse(cartError));
                                }
                                dismissProgressDialog();
                            }
                        }
                    } catch (JSONException | IOException e) {
                        e.printStackTrace();
                        showRegisterError();
                    }
                } else {
                    showRegisterError();
                }
            }

            @Override public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                showRegisterError();
            }
        };
        signUpWithForm.enqueue(response);
    }

    /**
     * A null profile is treated as a failed sign-up; otherwise the user id and email continue to
     * push-token registration.
     */
    private void registerSuccess(User user) {
        if (user != null) {
            receiveToken(user.getId(), user.getEmail());
        } else {
            showRegisterError();
        }
    }

    /**
     * Shows the generic failure dialog and closes the progress dialog, ending the chain for any
     * failure path.
     */
    private void showRegisterError() {
        Utils.showDialog(this,
                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("register_fail_description"), null);
        dismissProgressDialog();
    }

    /**
     * Shows the message in the panel for the given code and tints the matching edit text's
     * background with the OrangeRed colour. The group case toggles the text view itself and tints
     * nothing. Any unknown code clears every error instead.
     */
    private void showError(int tagWidget, String errorString) {
        switch (tagWidget) {
            case ERROR_NAME:
                mNameInvalidView.setVisibility(View.VISIBLE);
                mNameInvalidTextView.setText(errorString);
                mNameEditText.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.OrangeRed), PorterDuff.Mode.SRC_ATOP);
                break;
            case ERROR_EMAIL:
                mEmailInvalidView.setVisibility(View.VISIBLE);
                mEmailInvalidTextView.setText(errorString);
                mEmailEditText.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.OrangeRed), PorterDuff.Mode.SRC_ATOP);
                break;
            case ERROR_PHONE:
                mPhoneInvalidView.setVisibility(View.VISIBLE);
                mPhoneInvalidTextView.setText(errorString);
                mPhoneEditText.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.OrangeRed), PorterDuff.Mode.SRC_ATOP);
                break;
            case ERROR_GROUP:
                mGroupInvalidTextView.setVisibility(View.VISIBLE);
                mGroupInvalidTextView.setText(errorString);
                break;
            case ERROR_CART_ID:
                mCartIdInvalidView.setVisibility(View.VISIBLE);
                mCartIdInvalidTextView.setText(errorString);
                mPassportEditText.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.OrangeRed), PorterDuff.Mode.SRC_ATOP);
                break;
            default:
                clearError();
                break;
        }
    }

    /**
     * Hides all error panels and resets the four tinted edit texts to the skin's dim primary dark
     * colour; it mirrors the views showError changes.
     */
    private void clearError() {
        mNameInvalidView.setVisibility(View.GONE);
        mEmailInvalidView.setVisibility(View.GONE);
        mPhoneInvalidView.setVisibility(View.GONE);
        mGroupInvalidTextView.setVisibility(View.GONE);
        mCartIdInvalidView.setVisibility(View.GONE);
        mNameEditText.getBackground().setColorFilter(NailSpaApplication.getInstance().getSkin().getDimPrimaryDarkColor(), PorterDuff.Mode.SRC_ATOP);
        mEmailEditText.getBackground().setColorFilter(NailSpaApplication.getInstance().getSkin().getDimPrimaryDarkColor(), PorterDuff.Mode.SRC_ATOP);
        mPhoneEditText.getBackground().setColorFilter(NailSpaApplication.getInstance().getSkin().getDimPrimaryDarkColor(), PorterDuff.Mode.SRC_ATOP);
        mPassportEditText.getBackground().setColorFilter(NailSpaApplication.getInstance().getSkin().getDimPrimaryDarkColor(), PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Selection changes need no handling because verifyAndCreateUser reads the selected item
     * directly.
     */
    @Override public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
    }

    @Override public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Subscribes to the news topic, then sends the current push token with the app id, stored
     * customer id, new user id, platform and a login flag. When no token is available yet, the
     * server update is skipped and the form closes at once. Both an unsuccessful reply and a
     * failure only show a toast and still continue to tryToggleNotification, so token trouble
     * never blocks finishing the sign-up.
     */
    private void receiveToken(int userId, String email) {
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token == null || token.isEmpty()) {
            dismissProgressDialog();
            finishRegister(email);
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("token", token);
        // Sends an empty customer id when none has been stored.
        builder.addFormDataPart("customer_id", mPreferences.getString("customer_id", ""));
        builder.addFormDataPart("user_id", String.valueOf(userId));
        builder.addFormDataPart("platform", "Android");
        builder.addFormDataPart("is_login", "1");

        Call<RetrofitAPI.Response> updateAppRegisToken = RetrofitAPI.getInstance(this).updateAppRegisToken(builder.build());
        retrofit2.Callback<RetrofitAPI.Response> response = new retrofit2.Callback<RetrofitAPI.Response>() {
            @Override public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                if (!response.isSuccessful() || response.body() == null || !response.body().success) {
                    Toast.makeText(RegisterFormActivity.this,
                            NailSpaApplication.getInstance().getStringTranslated("error_push_notification"),
                            Toast.LENGTH_SHORT).show();
                }
                tryToggleNotification(userId, email);
            }

            @Override public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                Toast.makeText(RegisterFormActivity.this,
                        NailSpaApplication.getInstance().getStringTranslated("error_push_notification"),
                        Toast.LENGTH_SHORT).show();
                tryToggleNotification(userId, email);
            }
        };
        updateAppRegisToken.enqueue(response);
    }

    /**
     * Reads the push_notification preference, which counts as enabled when never saved. Enabled
     * leads to toggleNotification; disabled closes the dialog and finishes straight away.
     */
    private void tryToggleNotification(int userId, String email) {
        boolean isEnableNotification = Utils.getSharedPreferences(this).getBoolean("push_notification", true);
        if (isEnableNotification) {
            toggleNotification(userId, email);
        } else {
            dismissProgressDialog();
            finishRegister(email);
        }
    }

    /**
     * Posts value 1 to turn notifications on for the new user. The reply is not inspected: success
     * and failure both end the chain with finishRegister.
     */
    private void toggleNotification(int userId, String email) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", String.valueOf(userId));
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("value", "1");

        @SuppressWarnings("SpellCheckingInspection") Call<RetrofitAPI.Response> toggleNotification = RetrofitAPI.getInstance(this).toggleNotification(builder.build());
        retrofit2.Callback<RetrofitAPI.Response> response = new retrofit2.Callback<RetrofitAPI.Response>() {
            @Override public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                dismissProgressDialog();
                finishRegister(email);
            }

            @Override public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                dismissProgressDialog();
                finishRegister(email);
            }
        };
        toggleNotification.enqueue(response);
    }

    /**
     * Shows the thank-you dialog with the email placed into the translated template by
     * String.format. Only when its button is pressed is the email added to the launching intent,
     * which is returned with RESULT_OK before the activity finishes.
     */
    public void finishRegister(String email) {
        Utils.showDialog(RegisterFormActivity.this,
                NailSpaApplication.getInstance().getStringTranslated("thank_you"),
                String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("register_form_success_description"), email), (dialog, which) -> {
                    getIntent().putExtra("email", email);
                    setResult(Activity.RESULT_OK, getIntent());
                    finish();
                });
    }

    /**
     * Builds the dialog once with a title from the translated sign_up text and makes it
     * non-cancelable, so it cannot be dismissed by the user while a request runs; later calls only
     * show it again if it is hidden.
     */
    @SuppressWarnings("NullableProblems")
    private void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("sign_up") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }

        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    /**
     * Safe to call on any path, including before the dialog was ever built or after it was already
     * closed.
     */
    private void dismissProgressDialog() {
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }
}
