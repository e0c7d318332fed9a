/*
 * Signs a user in with email (or phone) and password, with a Facebook profile, or with a scanned
 * QR code that looks up and fills in the email. A successful sign-in follows one chain: save the
 * user's fields to shared preferences, set the user as current on the application, then
 * receiveToken registers the push token, tryToggleNotification optionally enables notifications on
 * the server, and finishLogin either opens the main screen or returns the email as this activity's
 * result. The sign-in progress dialog is shown at the start of each chain and dismissed by every
 * branch that ends it. Two pieces of shared state steer the flow: mPreferences, loaded in
 * onResume, must be set before any reply arrives, and isRequestLogon, read from the intent,
 * decides back-button behaviour and where finishLogin goes. The company profile's registration
 * mode picks the hints, the email format check, the registration screen and which buttons are
 * visible.
 */
package com.welromex.content.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.entities.Profile.Properties;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.utils.Attributes;
import com.sromku.simple.fb.utils.PictureAttributes;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.GPSTracker;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.CompanyProfile;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.loyalty.QRCodeActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

/**
 * Log in screen. Handles Facebook and Firebase log in.
 */
public class LogInActivity extends AppCompatActivity {

    /**
     * Request code for the registration screen. On RESULT_OK, onActivityResult completes the login
     * only when the returned intent carries a non-empty EXTRA_EMAIL.
     */
    public static final int REQUEST_REGISTER = 100;
    /**
     * Intent extra read in onCreate into isRequestLogon. When it is true, this screen acts as the
     * gate into the app: no Up arrow, a double back press exits, and a successful login opens the
     * main activity instead of returning a result.
     */
    public static final String TAG_REQUEST_LOGON = "request_logon";
    /**
     * Key under which the email is read from the registration result and written into the result
     * intent that finishLogin returns.
     */
    public static final String EXTRA_EMAIL = "email";
    private static final String TAG = "LogInActivity";
    /**
     * Fragment tag used to look up an existing forgot-password dialog before a new one is created.
     */
    private static final String TAG_FORGOT_PASSWORD = "forgot_fm";
    /**
     * Codes handed to showError, each choosing which field's message is shown; any other value
     * falls to its default branch, which clears the errors.
     */
    private static final int FILL_EMAIL = 1;
    private static final int FILL_PASSWORD = 2;
    private static final int INVALID_EMAIL = 3;
    /**
     * Request code for QRCodeActivity. Its result carries the scanned value in the "code" extra.
     */
    private static final int REQUEST_SCAN_QR_CODE = 4;
    @BindView(R.id.sign_in_button)
    Button mLoginButton;
    @BindView(R.id.edit_text_email)
    AppCompatEditText mEmailEditText;
    @BindView(R.id.edit_text_password)
    ShowHidePasswordEditText mPasswordEditText;
    @BindView(R.id.login_register_button)
    Button mRegisterButton;
    @BindView(R.id.get_password_button)
    Button mForgetPassButton;
    @BindView(R.id.sign_in_facebook_view)
    View mSignInWithFacebook;
    /**
     * Assigned in onResume by loadPreferences; the login callbacks write to it and receiveToken
     * reads customer_id from it, so onResume must have run first.
     */
    SharedPreferences mPreferences;
    /**
     * Set to true at the start of signIn and cleared by every showError call. The request is sent
     * only if it is still true after all checks.
     */
    private boolean isAllValid = false;
    private boolean isRequestLogon = false;
    /**
     * Set by the first back press in forced-logon mode and reset by a post delayed 2000 ms. A
     * second press inside that window exits the task.
     */
    private boolean mDoubleBackToExitPressedOnce = false;
    /**
     * These four views are looked up only in the standard layout and stay null in the agri layout.
     * That is why showError and clearError test them for null and fall back to the edit text's
     * setError.
     */
    private LinearLayout mEmailInvalidView;
    private LinearLayout mPasswordInvalidView;
    private TextView mEmailInvalidTextView;
    private TextView mPasswordInvalidTextView;
    /**
     * Kept so the "press back again" toast can be cancelled when the app actually exits.
     */
    private Toast mExitToast;
    private Button mScanButton;
    /**
     * Built lazily and reused. This one carries the sign-in label and covers the login chains; the
     * next one carries the "please wait" label and covers only the QR email lookup.
     */
    private ACProgressFlower mACProgressFlower;
    private ACProgressFlower mACProgressFlowerPleaseWait;
    private ForgetPasswordFragment mForgetPasswordFragment = null;
    /**
     * Fetched again in each onResume; onActivityResult forwards every result to it.
     */
    private SimpleFacebook mSimpleFacebook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get Application type to set default layouts

        if (NailSpaApplication.getInstance().getApplicationType().equalsIgnoreCase("Mobile Shop Style Agri")) {
            setContentView(R.layout.activity_log_in_agri);
            ButterKnife.bind(this);

            // On KITKAT and newer, FLAG_LAYOUT_NO_LIMITS lets the agri layout's window extend
            // beyond the screen decor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window w = getWindow();
                w.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
        } else {
            setContentView(R.layout.activity_log_in);
            ButterKnife.bind(this);
            mEmailInvalidView = (LinearLayout) findViewById(R.id.invalid_login_email_panel);
            mPasswordInvalidView = (LinearLayout) findViewById(R.id.invalid_login_pass_panel);
            mEmailInvalidTextView = (TextView) findViewById(R.id.invalid_login_email_textView);
            mPasswordInvalidTextView = (TextView) findViewById(R.id.invalid_login_pass_textView);
            Button mLoginWithFacebookButton = (Button) findViewById(R.id.login_with_facebook_btn);
            TextView mOrLabel = (TextView) findViewById(R.id.or_label);
            TextInputLayout mEmailLabel = (TextInputLayout) findViewById(R.id.email_textInput);
            TextInputLayout mPasswordLabel = (TextInputLayout) findViewById(R.id.password_textInput);
            mScanButton = (Button) findViewById(R.id.scan_button);

            //translate(Common).
            mLoginWithFacebookButton.setText(NailSpaApplication.getInstance().getStringTranslated("sign_in_with_facebook"));
            mOrLabel.setText(NailSpaApplication.getInstance().getStringTranslated("or"));

            // SIGN_UP_FORM profiles get a plain email hint; all others get "email or phone". This
            // matches signIn, which checks the email format only for SIGN_UP_FORM.
            if (NailSpaApplication.getInstance().getCompanyProfile().userRegistrationBy == CompanyProfile.SIGN_UP_FORM || NailSpaApplication.getInstance().getCompanyProfile().userRegistrationBy == CompanyProfile.SIGN_UP_FORM) {
                mEmailLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("email"));
            } else {
                mEmailLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("email_or_phone_number"));
            }

            mPasswordLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("password"));

            mEmailEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The email error hides as soon as the text is a valid email. Invalid text
                    // keeps the panel visible until the next sign-in attempt checks again.
                    if (mEmailInvalidView.getVisibility() == View.VISIBLE && Utils.isValidEmail(s)) {
                        mEmailInvalidView.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            mPasswordEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any edit hides the password error, because the only password check is that
                    // it is non-empty.
                    if (mPasswordInvalidView.getVisibility() == View.VISIBLE) {
                        mPasswordInvalidView.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        // The toolbar is looked up in both layouts and styled from the server skin before the
        // action bar is configured.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(LogInActivity.this, toolbar, null);

        if (null != getIntent()) {
            // The flag defaults to false when the extra is absent, so a normal launch returns a
            // result rather than opening the main screen.
            isRequestLogon = getIntent().getBooleanExtra(TAG_REQUEST_LOGON, false);
        }

        if (null != getSupportActionBar()) {
            // A forced logon hides the Up arrow, so the user cannot leave through the toolbar
            // without signing in.
            if (!isRequestLogon) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowHomeEnabled(false);
            }

            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("sign_in"));
        }

        // The scan button appears only for SIGN_UP_FORM profiles. The agri layout never looks up
        // mScanButton, so the catch keeps the resulting exception from stopping onCreate.
        try {
            if (NailSpaApplication.getInstance().getCompanyProfile().userRegistrationBy == CompanyProfile.SIGN_UP_FORM) {
                mScanButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // These run after both layout branches, so the bound buttons get their translated text and
        // visibility in either layout.
        translateLanguage();
        setListenerForWidgets();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Up closes the screen without setting a result.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Example: the first press sets the flag and shows the toast. A second press within 2000
        // ms pops the whole fragment back stack, cancels the toast and finishes every activity in
        // the task. If 2000 ms pass first, the handler clears the flag and the next press starts
        // over.
        if (isRequestLogon) {
            if (mDoubleBackToExitPressedOnce) {
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                if (null != mExitToast) {
                    mExitToast.cancel();
                }

                finishAffinity();
            } else {
                mDoubleBackToExitPressedOnce = true;
                mExitToast = Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("back_click_again"), Toast.LENGTH_SHORT);
                mExitToast.show();
                new Handler().postDelayed(() -> mDoubleBackToExitPressedOnce = false, 2000);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Facebook helper and preferences are reloaded each time the screen comes back, so
        // both are ready before any click handler or result callback uses them.
        mSimpleFacebook = SimpleFacebook.getInstance(LogInActivity.this);
        loadPreferences();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //Nammu
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook helper first, whatever the request code, so its login
        // flow can finish.
        mSimpleFacebook.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_REGISTER:
                    // Registration ends the login only when it returns a non-empty email.
                    // Otherwise the user stays here and can sign in by hand.
                    if (null != data && !data.getExtras().getString(EXTRA_EMAIL, "").isEmpty()) {
                        finishLogin(data.getExtras().getString(EXTRA_EMAIL, ""));
                    }
                    break;
                case REQUEST_SCAN_QR_CODE:
                    // The scanned code is sent to the server as an id; getEmailWithId fills in the
                    // email that matches it.
                    if (!data.getExtras().getString("code", "").isEmpty()) {
                        String id = data.getExtras().getString("code");
                        getEmailWithId(id);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handler that takes a View. It opens the scanner at once when camera permission is held.
     * Otherwise it asks through Nammu and opens the scanner only if permission is granted; a
     * refusal leaves the screen as it is.
     */
    public void scanQRCode(View view) {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission
                .CAMERA) == PackageManager.PERMISSION_GRANTED) {
            moveToScanQRCode();
        } else {
            Nammu.askForPermission(this, android.Manifest.permission
                    .CAMERA, new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    moveToScanQRCode();
                }

                @Override
                public void permissionRefused() {
                    // nothing to do.
                }
            });
        }
    }

    private void moveToScanQRCode() {
        // The title and description extras give the scanner translated text. The result comes back
        // to onActivityResult under REQUEST_SCAN_QR_CODE.
        Intent intent = new Intent(LogInActivity.this, QRCodeActivity.class);
        intent.putExtra("title", NailSpaApplication.getInstance().getStringTranslated("scan_customer_qr_code"));
        intent.putExtra("description", NailSpaApplication.getInstance().getStringTranslated("please_fill_customer_qr_code"));
        startActivityForResult(intent, REQUEST_SCAN_QR_CODE);
    }

    private void getEmailWithId(String id) {
        // Shows the "please wait" dialog; every reply and failure path below dismisses it.
        showProgressDialogPlsWait();

        retrofit2.Call<User.Response> getEmailWithId = RetrofitAPI.getInstance(LogInActivity.this)
                .getEmailWithId(id);
        retrofit2.Callback<User.Response> response = new retrofit2.Callback<User.Response>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<User.Response> call, @NonNull retrofit2.Response<User.Response> response) {
                if (response.isSuccessful()) {
                    // On success the email is filled in and focus moves to the password field, so
                    // only the password is left to type. An unsuccessful HTTP status, success set
                    // to false and a network failure all show the same scan error.
                    if (response.body().success) {
                        mEmailEditText.setText(response.body().user.getEmail());
                        mPasswordEditText.requestFocus();
                    } else {
                        showScanError();
                    }
                } else {
                    showScanError();
                }
                dismissProgressDialogPlsWait();
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<User.Response> call, @NonNull Throwable t) {
                showScanError();
                dismissProgressDialogPlsWait();
            }
        };
        getEmailWithId.enqueue(response);
    }

    /**
     * The generic message for a QR lookup that produced no email.
     */
    final void showScanError() {
        Utils.showDialog(LogInActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                NailSpaApplication.getInstance().getStringTranslated("unable_get_email_with_qr_code"), null);
    }

    /**
     * ButterKnife sends the three bound buttons here. The sign-in case reads both fields' current
     * text at the moment of the click.
     */
    @OnClick({R.id.sign_in_button, R.id.get_password_button, R.id.login_register_button})
    public void OnClickButton(View view) {
        switch (view.getId()) {
            case R.id.sign_in_button:
                signIn(mEmailEditText.getText().toString(), mPasswordEditText.getText().toString());
                break;
            case R.id.login_register_button:
                moveToRegister();
                break;
            case R.id.get_password_button:
                showForgotPassword();
                break;
        }
    }

    private void translateLanguage() {
        mLoginButton.setText(NailSpaApplication.getInstance().getStringTranslated("sign_in"));
        // Builds HTML that shows the "no account" text followed by the sign-up word in bold,
        // coloured with the skin's primary dark colour. Utils.fromHtml turns it into styled text.
        mRegisterButton.setText(Utils.fromHtml(String.format(Locale.getDefault(), "%s <font color=%s><b>%s</b></font>",
                NailSpaApplication.getInstance().getStringTranslated("not_have_account"),
                NailSpaApplication.getInstance().getSkin().getPrimaryDarkColor(),
                NailSpaApplication.getInstance().getStringTranslated("sign_up"))));
        // The text is wrapped in <u> so the forgot-password button shows underlined.
        mForgetPassButton.setText(Utils.fromHtml(String.format(Locale.getDefault(),
                "<u>%s</u>", NailSpaApplication.getInstance().getStringTranslated("get_password_account"))));
    }

    /**
     * Fills the email field.
     *
     * @param email email to fill in
     */
    public void setEmail(String email) {
        // Lets other code put an email into the field directly.
        mEmailEditText.setText(email);
    }

    // region Facebook functions
    private void setLoginToFacebookSuccess() {
        // The sign-in dialog stays up for the whole Facebook chain. Each failure branch below
        // dismisses it; on success it stays until the receiveToken chain reaches finishLogin.
        showProgressDialog();

        PictureAttributes pictureAttributes = Attributes.createPictureAttributes();
        pictureAttributes.setHeight(500);
        pictureAttributes.setWidth(500);
        pictureAttributes.setType(PictureAttributes.PictureType.SQUARE);
        // Asks Facebook for first name, last name, email and id, which are the fields sent to the
        // server below.
        Profile.Properties properties = new Profile.Properties.Builder()
                .add(Properties.FIRST_NAME)
                .add(Properties.LAST_NAME)
                .add(Properties.EMAIL)
                .add(Properties.ID)
                .build();
        SimpleFacebook.getInstance().getProfile(properties, new OnProfileListener() {
            @Override
            public void onThinking() {
                Log.d(TAG, "onThinking");
            }

            @Override
            public void onException(Throwable throwable) {
                // String.valueOf turns a null message into the text "null", so logging never
                // fails.
                Log.d(TAG, String.valueOf(throwable.getMessage()));
                dismissProgressDialog();
                showLoginFacebookError();
            }

            @Override
            public void onFail(String reason) {
                Log.d(TAG, String.valueOf(reason));
                dismissProgressDialog();
                showLoginFacebookError();
            }

            @Override
            public void onComplete(Profile response) {

                // A profile with no email is sent as an empty string, so the email form part
                // always has a value.
                String email = response.getEmail() == null ? "" : response.getEmail();

                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                builder.addFormDataPart("email", email);
                builder.addFormDataPart("id", response.getId());
                // The full name is the first and last names joined by one space.
                builder.addFormDataPart("full_name", response.getFirstName()
                        + " " + response.getLastName());
                builder.addFormDataPart("app_id", APIs.getApplicationId(LogInActivity.this));

                // Profiles that sign up farmers tag the new account with user_type "1".
                if (NailSpaApplication.getInstance().getCompanyProfile().userRegistrationBy == CompanyProfile.SIGN_UP_FARMER) {
                    builder.addFormDataPart("user_type", "1");
                }

                retrofit2.Call<User.Response> signUpWithFacebook = RetrofitAPI.getInstance(LogInActivity.this)
                        .signUpWithFacebook(builder.build());
                retrofit2.Callback<User.Response> responseCallback = new retrofit2.Callback<User.Response>() {
                    @Override
                    public void onResponse(@NonNull retrofit2.Call<User.Response> call, @NonNull retrofit2.Response<User.Response> responseCallback) {
                        // Success
                        if (responseCallback.isSuccessful()) {
                            // On success the same keys as the password login are saved, plus
                            // fb_user_id from the Facebook profile (the outer response, not the
                            // server reply). The user is marked as a Facebook user and made
                            // current, then receiveToken carries on while the dialog stays up.
                            if (responseCallback.body().success) {
                                User user = responseCallback.body().user;
                                mPreferences.edit().putString("login_email", user.getEmail()).apply();
                                mPreferences.edit().putString("fb_user_id", response.getId()).apply();
                                mPreferences.edit().putInt("lg_user_id", user.getId()).apply();
                                mPreferences.edit().putString("lg_full_name", user.getFullName()).apply();
                                mPreferences.edit().putString("customer_id", user.getCustomerId()).apply();
                                user.setIsFacebook(1);
                                NailSpaApplication.getInstance().setUser(user);
                                receiveToken(user);
                            } else if (null != responseCallback.body().message && !responseCallback.body()
                                    .message.isEmpty()) {
                                dismissProgressDialog();
                                Utils.showDialog(LogInActivity.this, NailSpaApplication.getInstance().getStringTranslated("login_fail"),
                                        responseCallback.body().message, null);
                            } else if (null != responseCallback.body().error && !responseCallback.body()
                                    .error.isEmpty()) {
                                dismissProgressDialog();
                                Utils.showDialog(LogInActivity.this, NailSpaApplication.getInstance().getStringTranslated("login_fail"),
                                        responseCallback.body().error, null);
                            } else {
                                dismissProgressDialog();
                                showLoginFacebookError();
                            }
                        } else {
                            dismissProgressDialog();
                            showLoginFacebookError();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull retrofit2.Call<User.Response> call, @NonNull Throwable t) {
                        dismissProgressDialog();
                        showLoginFacebookError();
                    }
                };
                signUpWithFacebook.enqueue(responseCallback);
            }
        });
    }

    /**
     * Handler that takes a View. With an existing Facebook session it goes straight to fetching
     * the profile; otherwise it starts Facebook login and fetches the profile from onLogin. onFail
     * and onCancel leave the screen unchanged.
     */
    public void signUpFacebook(View view) {
        OnLoginListener onLoginListener = new OnLoginListener() {
            @Override
            public void onFail(String reason) {

            }

            @Override
            public void onException(Throwable throwable) {
                dismissProgressDialog();
                showLoginFacebookError();
            }

            @Override
            public void onLogin(String accessToken, List<Permission> acceptedPermissions,
                                List<Permission> declinedPermissions) {
                setLoginToFacebookSuccess();
            }

            @Override
            public void onCancel() {

            }
        };

        if (mSimpleFacebook.isLogin()) {
            setLoginToFacebookSuccess();
        } else {
            mSimpleFacebook.login(onLoginListener);
        }
    }

    // endregion

    // Get data and pass to server

    /**
     * Log in to system to get data
     *
     * @param email    email or phone number of user, can't be empty
     * @param password password of user
     */
    private void signIn(String email, String password) {
        // Validation assumes success, then clearError removes the visuals from the last attempt.
        // Each failed check below calls showError, which clears the flag.
        isAllValid = true;
        clearError();

        // An empty email only reports "fill". The format is checked only under SIGN_UP_FORM, so
        // other profiles can accept a phone number here: "0123" passes for them but fails as an
        // invalid email under SIGN_UP_FORM.
        if (email.isEmpty()) {
            showError(FILL_EMAIL);
        } else if (!Utils.isValidEmail(email) && NailSpaApplication.getInstance().getCompanyProfile().userRegistrationBy == CompanyProfile.SIGN_UP_FORM) {
            showError(INVALID_EMAIL);
        }

        // The password is checked on its own, so both fields can show errors from one attempt.
        if (password.isEmpty()) {
            showError(FILL_PASSWORD);
        }

        if (isAllValid) {
            // Show progress dialog
            showProgressDialog();

            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("email", email);
            builder.addFormDataPart("password", password);
            builder.addFormDataPart("app_id", APIs.getApplicationId(LogInActivity.this));

            // Location is optional. When GPSTracker has a position it is sent as "lat,lng" with
            // Locale.US so the decimal separator is a dot; for example 10.5 and 106.25 become
            // "10.500000,106.250000".
            GPSTracker gpsTracker = new GPSTracker(LogInActivity.this);
            LatLng latLng = gpsTracker.getPosition();
            if (null != latLng) {
                String strLatLng = String.format(Locale.US, "%f,%f", latLng.latitude, latLng.longitude);
                builder.addFormDataPart("lat_lng", strLatLng);
            }

            MultipartBody body = builder.build();

            retrofit2.Call<User.Response> signIn = RetrofitAPI.getInstance(LogInActivity.this)
                    .signIn(body);

            retrofit2.Callback<User.Response> response = new retrofit2.Callback<User.Response>() {
                @Override
                public void onResponse(@NonNull retrofit2.Call<User.Response> call, @NonNull retrofit2.Response<User.Response> response) {
                    if (response.isSuccessful()) {
                        // Both success and a non-null user are required. A successful reply
                        // without a user falls through to the message, error and generic branches.
                        if (response.body().success && response.body().user != null) {
                            User user = response.body().user;

                            mPreferences.edit().putString("login_email", user.getEmail()).apply();
                            // The saved password is read from the field again when the reply
                            // arrives, not taken from the password argument.
                            mPreferences.edit().putString("login_password", mPasswordEditText
                                    .getText().toString()).apply();
                            mPreferences.edit().putInt("lg_user_id", user.getId()).apply();
                            mPreferences.edit().putString("lg_full_name", user.getFullName()).apply();
                            mPreferences.edit().putString("customer_id", user.getCustomerId()).apply();

                            NailSpaApplication.getInstance().setUser(user);
                            receiveToken(user);
                        } else if (response.body().message != null && !response.body().message.isEmpty()) {
                            // Server text goes through getStringTranslatedParse, and closing the
                            // dialog puts focus back on the email field so the user can correct
                            // it.
                            Utils.showDialog(LogInActivity.this, NailSpaApplication.getInstance().getStringTranslated("login_fail"),
                                    NailSpaApplication.getInstance().getStringTranslatedParse(response.body().message),
                                    (dialog, which) -> mEmailEditText.requestFocus());
                            dismissProgressDialog();
                        } else if (response.body().error != null && !response.body().error.isEmpty()) {
                            dismissProgressDialog();
                            Utils.showDialog(LogInActivity.this, NailSpaApplication.getInstance().getStringTranslated("login_fail"),
                                    NailSpaApplication.getInstance().getStringTranslatedParse(response.body().error),
                                    (dialog, which) -> mEmailEditText.requestFocus());
                        } else {
                            dismissProgressDialog();
                            loginError();
                        }
                    } else {
                        dismissProgressDialog();
                        loginError();
                    }
                }

                @Override
                public void onFailure(@NonNull retrofit2.Call<User.Response> call, @NonNull Throwable t) {
                    dismissProgressDialog();
                    loginError();
                }
            };
            signIn.enqueue(response);
        }
    }

    /**
     * The generic failure for a bad HTTP status, a network failure, or a reply with no message or
     * error.
     */
    final void loginError() {
        Utils.showDialog(LogInActivity.this, NailSpaApplication.getInstance().getStringTranslated("login_fail"),
                NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
    }

    /**
     * With the inline panel (standard layout), the panel is shown, its text set and the field
     * tinted OrangeRed. Without it (agri layout), setError is used on the edit text. isAllValid is
     * cleared afterward for every code, including the default one.
     */
    private void showError(int errorCode) {
        switch (errorCode) {
            case FILL_EMAIL:
                if (mEmailInvalidView != null) {
                    mEmailInvalidView.setVisibility(View.VISIBLE);
                    mEmailInvalidTextView.setText(NailSpaApplication.getInstance().getStringTranslated("register_email_fill"));
                    mEmailEditText.getBackground().setColorFilter(ContextCompat.getColor(this,
                            R.color.OrangeRed),
                            PorterDuff.Mode.SRC_ATOP);
                } else {
                    mEmailEditText.setError(NailSpaApplication.getInstance().getStringTranslated("register_email_fill"));
                }
                break;
            case FILL_PASSWORD:
                if (mPasswordInvalidView != null) {
                    mPasswordInvalidView.setVisibility(View.VISIBLE);
                    mPasswordInvalidTextView.setText(NailSpaApplication.getInstance().getStringTranslated("register_password_fill"));
                    mPasswordEditText.getBackground().setColorFilter(ContextCompat.getColor(this,
                            R.color.OrangeRed),
                            PorterDuff.Mode.SRC_ATOP);
                } else {
                    mPasswordEditText.setError(NailSpaApplication.getInstance().getStringTranslated("register_password_fill"));
                }
                break;
            case INVALID_EMAIL:
                if (mEmailInvalidView != null) {
                    mEmailInvalidView.setVisibility(View.VISIBLE);
                    mEmailInvalidTextView.setText(NailSpaApplication.getInstance().getStringTranslated("register_email_invalid"));
                    mEmailEditText.getBackground().setColorFilter(ContextCompat.getColor(this,
                            R.color.OrangeRed),
                            PorterDuff.Mode.SRC_ATOP);
                } else {
                    mEmailEditText.setError(NailSpaApplication.getInstance().getStringTranslated("register_email_invalid"));
                }
                break;
            default:
                clearError();
                break;
        }

        isAllValid = false;
    }

    /**
     * Hides both panels and restores the colorPrimaryDarkTwo tint. In the agri layout the panels
     * are null and nothing is changed here.
     */
    private void clearError() {
        if (mEmailInvalidView != null) {
            mEmailInvalidView.setVisibility(View.INVISIBLE);
            mEmailEditText.getBackground().setColorFilter(ContextCompat.getColor(this,
                    R.color.colorPrimaryDarkTwo), PorterDuff.Mode.SRC_ATOP);
        }

        if (mPasswordInvalidView != null) {
            mPasswordInvalidView.setVisibility(View.INVISIBLE);
            mPasswordEditText.getBackground().setColorFilter(ContextCompat.getColor(this,
                    R.color.colorPrimaryDarkTwo),
                    PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Gets the Firebase token and registers it with the server to receive notifications.
     *
     * @param user logged in {@link User}
     */
    final void receiveToken(User user) {
        // Every login subscribes to the "news" topic. A null or empty token skips the server call
        // and finishes the login right away, with the dialog dismissed.
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        String token = FirebaseInstanceId.getInstance().getToken();

        if (null != token && !token.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("app_id", APIs.getApplicationId(LogInActivity.this));
            builder.addFormDataPart("token", token);
            // customer_id is read back from preferences, where both login callbacks wrote it just
            // before calling here.
            builder.addFormDataPart("customer_id", mPreferences.getString("customer_id", ""));
            builder.addFormDataPart("user_id", String.valueOf(user.getId()));
            builder.addFormDataPart("platform", "Android");
            builder.addFormDataPart("is_login", "1");

            retrofit2.Call<RetrofitAPI.Response> updateAppRegisToken = RetrofitAPI.getInstance(LogInActivity.this).updateAppRegisToken(builder.build());
            retrofit2.Callback<RetrofitAPI.Response> response = new retrofit2.Callback<RetrofitAPI.Response>() {
                @Override
                public void onResponse(@NonNull retrofit2.Call<RetrofitAPI.Response> call, @NonNull retrofit2.Response<RetrofitAPI
                        .Response> response) {
                    // Registration failures only show a toast. The chain still goes on to
                    // tryToggleNotification, so a push problem never blocks the login.
                    if (!response.isSuccessful() || response.body() == null || !response.body().success) {
                        Toast.makeText(LogInActivity.this, NailSpaApplication.getInstance().getStringTranslated("error_push_notification"),
                                Toast.LENGTH_SHORT).show();
                    }

                    tryToggleNotification();
                }

                @Override
                public void onFailure(@NonNull retrofit2.Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                    Toast.makeText(LogInActivity.this, NailSpaApplication.getInstance().getStringTranslated("error_push_notification"),
                            Toast.LENGTH_SHORT).show();
                    tryToggleNotification();
                }
            };

            updateAppRegisToken.enqueue(response);
        } else {
            dismissProgressDialog();
            finishLogin(user.getEmail());
        }
    }

    private void tryToggleNotification() {
        // "push_notification" defaults to true, so a user who never changed the setting gets
        // notifications turned on server-side. When it is false the login finishes without that
        // call. Both paths read the current user that the login callbacks set before receiveToken.
        if (Utils.getSharedPreferences(LogInActivity.this).getBoolean
                ("push_notification", true)) {
            toggleNotification(NailSpaApplication.getInstance().getCurrentUser().getId(),
                    NailSpaApplication.getInstance().getCurrentUser().getEmail());
        } else {
            dismissProgressDialog();
            finishLogin(NailSpaApplication.getInstance().getCurrentUser().getEmail());
        }
    }

    /**
     * Sends value "1" to switch notifications on. The reply is not checked: success and failure
     * both dismiss the dialog and finish the login with the given email.
     */
    private void toggleNotification(int userId, String email) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        builder.addFormDataPart("user_id", String.valueOf(userId));
        builder.addFormDataPart("app_id", APIs.getApplicationId(LogInActivity.this));
        builder.addFormDataPart("value", "1");

        retrofit2.Call<RetrofitAPI.Response> toggleNotification = RetrofitAPI.getInstance(LogInActivity.this).toggleNotification(builder.build());
        retrofit2.Callback<RetrofitAPI.Response> response = new retrofit2.Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<RetrofitAPI.Response> call,
                                   @NonNull retrofit2.Response<RetrofitAPI.Response> response) {
                dismissProgressDialog();
                finishLogin(email);
            }

            @Override
            public void onFailure(@NonNull retrofit2.Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                dismissProgressDialog();
                finishLogin(email);
            }
        };

        toggleNotification.enqueue(response);
    }

    /**
     * The generic Facebook failure dialog, used when neither Facebook nor the server gives a
     * usable reason.
     */
    private void showLoginFacebookError() {
        Utils.showDialog(LogInActivity.this, NailSpaApplication.getInstance().getStringTranslated("login_fail"),
                NailSpaApplication.getInstance().getStringTranslated("login_fail_facebook_description"), null);
    }

    private void loadPreferences() {
        // Called from onResume, so the field is ready before any login reply writes to it.
        mPreferences = Utils.getSharedPreferences(LogInActivity.this);
    }

    private void showProgressDialog() {
        // Built once and reused. It cannot be cancelled, so the user cannot dismiss it
        // mid-request, and show is skipped when it is already visible, so repeated calls do
        // nothing more.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("sign_in") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }

        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    /**
     * The null check covers a call made before the dialog was ever built.
     */
    final void dismissProgressDialog() {
        if (null != mACProgressFlower && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }

    private void showProgressDialogPlsWait() {
        if (mACProgressFlowerPleaseWait == null) {
            mACProgressFlowerPleaseWait = new ACProgressFlower.Builder(this)
                    .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            mACProgressFlowerPleaseWait.setCancelable(false);
        }

        if (!mACProgressFlowerPleaseWait.isShowing()) {
            mACProgressFlowerPleaseWait.show();
        }
    }

    final void dismissProgressDialogPlsWait() {
        if (null != mACProgressFlowerPleaseWait && mACProgressFlowerPleaseWait.isShowing()) {
            mACProgressFlowerPleaseWait.dismiss();
        }
    }

    private void showForgotPassword() {
        // An existing dialog found by tag is reused; a new one cannot be cancelled. The current
        // email text is passed in so the user need not type it again. This uses the framework
        // fragment manager, not the support one that onBackPressed pops.
        mForgetPasswordFragment = (ForgetPasswordFragment) getFragmentManager()
                .findFragmentByTag(TAG_FORGOT_PASSWORD);
        if (null == mForgetPasswordFragment) {
            mForgetPasswordFragment = ForgetPasswordFragment.newInstance();
            mForgetPasswordFragment.setCancelable(false);
        }

        mForgetPasswordFragment.setEmail(mEmailEditText.getText().toString());
        mForgetPasswordFragment.show(getFragmentManager(), TAG_FORGOT_PASSWORD);
    }

    private void moveToRegister() {
        // The registration result returns under REQUEST_REGISTER, where a returned email completes
        // the login.
        startActivityForResult(getIntentRegister(LogInActivity.this), REQUEST_REGISTER);
    }

    /**
     * Static so other screens can make the same choice: SIGN_UP_FORM opens the form,
     * SIGN_UP_SHIPPER_FARMER opens type selection, and any other value opens RegisterActivity.
     */
    public static Intent getIntentRegister(Activity activity) {
        Intent intent;

        switch (NailSpaApplication.getInstance().getCompanyProfile().userRegistrationBy) {
            case CompanyProfile.SIGN_UP_FORM:
                intent = new Intent(activity, RegisterFormActivity.class);
                break;

            case CompanyProfile.SIGN_UP_SHIPPER_FARMER:
                intent = new Intent(activity, RegisterTypeSelectActivity.class);
                break;
            default:
                intent = new Intent(activity, RegisterActivity.class);
                break;
        }

        return intent;
    }

    // Finish when all jobs are done
    private void finishLogin(String email) {
        // A forced logon opens the main activity. Otherwise, when the current user's startup_menu
        // is "POS" (in any case), a yes/no dialog appears: yes clears last_config, sets
        // is_sync_app and restarts the app; no takes the normal path. The normal path puts the
        // email on this activity's own intent and returns that intent as a RESULT_OK result.
        if (isRequestLogon) {
            Utils.moveToMainActivity(LogInActivity.this);
        } else {
            if (null != NailSpaApplication.getInstance().getCurrentUser().startup_menu && NailSpaApplication.getInstance().getCurrentUser().startup_menu.equalsIgnoreCase("POS")) {
                Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getStringTranslated("POS"), NailSpaApplication.getInstance().getStringTranslated("pos_using_description"),
                        (dialog, which) -> {
                            Utils.getSharedPreferences(LogInActivity.this).edit().putString("last_config", "").putBoolean("is_sync_app", true).apply();
                            Utils.restartApplication(this);
                        }, (dialog, which) -> {
                            getIntent().putExtra(EXTRA_EMAIL, email);
                            setResult(RESULT_OK, getIntent());
                            finish();
                        });
            } else {
                getIntent().putExtra(EXTRA_EMAIL, email);
                setResult(RESULT_OK, getIntent());
                finish();
            }
        }
    }

    // Config for specified application type and company profile's request
    private void setListenerForWidgets() {
        // When isUserRegistration() is false, the Facebook view is hidden if Facebook login is off
        // or the profile uses SIGN_UP_FORM. When it is true, both the Facebook view and the
        // register button are hidden.
        if (!NailSpaApplication.getInstance().getCompanyProfile().isUserRegistration()) {
            if (!NailSpaApplication.getInstance().getCompanyProfile().isFacebookAuthentication() || NailSpaApplication.getInstance().getCompanyProfile().userRegistrationBy == CompanyProfile.SIGN_UP_FORM) {
                mSignInWithFacebook.setVisibility(View.GONE);
            }
        } else {
            mSignInWithFacebook.setVisibility(View.GONE);
            mRegisterButton.setVisibility(View.GONE);
        }
    }
}
