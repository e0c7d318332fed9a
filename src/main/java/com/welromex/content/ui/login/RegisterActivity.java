/*
 * Runs the sign-up screen. It first picks a user type (normal, shipper or farmer) from the
 * launching intent or the company profile, then inflates one of two layouts. It validates the form
 * and posts it as multipart form data through RetrofitAPI. An active new account finishes at once.
 * An inactive one goes through phone confirmation with Account Kit, or gets an email-confirmation
 * notice. Activation and Facebook sign-up both continue through push-token upload and a
 * notification toggle, then a thank-you dialog returns RESULT_OK with the email or phone. The
 * nested adapter and the static autocomplete method supply Google Places suggestions for the
 * shipper address field.
 */
package com.welromex.content.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.PhoneNumber;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.facebook.accountkit.ui.SkinManager;
import com.facebook.accountkit.ui.UIManager;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;
import com.snappydb.SnappydbException;
import com.sromku.simple.fb.Permission;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Profile;
import com.sromku.simple.fb.listeners.OnLoginListener;
import com.sromku.simple.fb.listeners.OnProfileListener;
import com.sromku.simple.fb.utils.Attributes;
import com.sromku.simple.fb.utils.PictureAttributes;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.CompanyProfile;
import com.welromex.content.object.PredictionPlace;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.bigdatatrace.object.Cooperative;
import com.welromex.content.ui.loyalty.QRCodeActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends AppCompatActivity {
    /**
     * Null in the agri layout. onBackPressed, verifyAndCreateUser and showError use a null
     * first-name field to choose the full-name path instead.
     */
    private EditText mFirstNameEditText;
    private EditText mLastNameEditText;
    private EditText mSponsorEditText;
    private EditText mLandNumberEditText;

    private TextView mNameInvalidTextView;
    private TextView mEmailInvalidTextView;
    private TextView mPasswordInvalidTextView;
    private TextView mPhoneInvalidTextView;
    private TextView mOrLabel;

    private Button mRegisterButton;
    private Button mRegisterFacebookButton;
    /**
     * Error panels that showError makes visible and clearError or the text watchers hide. When
     * they are null (agri layout), showError falls back to setError on the input field itself.
     */
    private LinearLayout mNameInvalidView;
    private LinearLayout mEmailInvalidView;
    private LinearLayout mPasswordInvalidView;
    private LinearLayout mPhoneInvalidView;

    /**
     * Re-obtained in every onResume. onActivityResult forwards every result to it, so it must be
     * set before any activity result arrives.
     */
    private SimpleFacebook mSimpleFacebook;
    private SharedPreferences mPreferences;
    /**
     * Built lazily by the first showProgressDialog and then reused, so the show and dismiss calls
     * spread across chained network callbacks all act on the same dialog.
     */
    private ACProgressFlower mACProgressFlower;

    @BindView(R.id.email_register_editText)
    EditText mEmailEditText;
    @BindView(R.id.password_register_editText)
    ShowHidePasswordEditText mPasswordEditText;
    @BindView(R.id.phone_register_editText)
    EditText mPhoneEditText;

    private TextInputLayout mPasswordLabel;
    private TextInputLayout mEmailLabel;
    private TextInputLayout mPhoneLabel;
    private TextInputLayout mLastNameLabel;
    private TextInputLayout mFirstNameLabel;
    private TextInputLayout mSponsorLabel;
    private TextInputLayout mLandNumberLabel;
    private TextInputLayout mAddressLabel;
    private TextInputLayout mPlateNumberLabel;
    private TextInputLayout mHTXlabel;

    private View mFacebookView;
    private View mSponsorView;
    private View mFarmerView;
    private ViewGroup mShipperView;

    /**
     * SPONSOR_ID is an intent extra that prefills the sponsor field. REGISTER_TYPE is an intent
     * extra holding one of the user type constants below.
     */
    public static final String SPONSOR_ID = "sponsor_id";
    public static final String REGISTER_TYPE = "sign_up_type";

    /**
     * Possible values of mRegisterType, which decides the title, the validation rules and which
     * sign-up request is sent.
     */
    public static final int NORMAL_USER = 0;
    public static final int SHIPPER_USER = 1;
    public static final int FARMER_USER = 2;

    /**
     * Tags for showError that select which field shows the message. Any other value makes
     * showError clear all errors instead.
     */
    public static final int ERROR_NAME = 4;
    public static final int ERROR_EMAIL = 5;
    public static final int ERROR_PASSWORD = 7;
    public static final int ERROR_PHONE = 8;

    /**
     * Reset to true at the start of each verifyAndCreateUser. showError and the direct checks set
     * it to false, and a request is sent only if it is still true after every check.
     */
    private boolean isAllValid = false;
    /**
     * Set by a first back press on a partly filled form. A Handler clears it after 2000 ms, so a
     * second press only exits within that window.
     */
    private boolean isDoubleBackButton = false;
    private static final String TAG = "RegisterActivity";

    /**
     * Request codes that onActivityResult uses to tell the Account Kit result from the QR scan
     * result.
     */
    private static final int APP_REQUEST_CODE = 99;
    /**
     * Id of the user just created, taken from the sign-up response. activeAccount sends it to the
     * server after Account Kit confirms the phone.
     */
    private int mCurrentUserId;
    private ShowHidePasswordEditText mRePasswordEditText;
    private AppCompatEditText mFullNameEditText;
    private Button mSponsorScanButton;
    private AppCompatAutoCompleteTextView mAddressAutoEditText;
    private AppCompatEditText mPlateNumberEditText;
    private AppCompatAutoCompleteTextView mHTXAutoCompleteTextView;

    /**
     * Stays NORMAL_USER unless onCreate finds an intent extra or a matching company registration
     * mode.
     */
    private int mRegisterType = NORMAL_USER;
    private static final int REQUEST_SCAN_QR_CODE = 88;
    private static final String TAG_CONFIRM_ACCOUNT = "fm_confirm";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An explicit REGISTER_TYPE extra wins. The default -1 means the extra is absent, and then
        // the company profile decides.
        if (getIntent() != null && getIntent().getIntExtra(REGISTER_TYPE, -1) != -1) {
            mRegisterType = getIntent().getIntExtra(REGISTER_TYPE, -1);
        } else {
            // Only the farmer and shipper modes change the type. For example, a profile with
            // SIGN_UP_SHIPPER_FARMER and no extra matches neither case and keeps NORMAL_USER,
            // which translateLanguage then treats as a farmer form.
            switch (NailSpaApplication.getInstance().getCompanyProfile().userRegistrationBy) {
                case CompanyProfile.SIGN_UP_FARMER:
                    mRegisterType = FARMER_USER;
                    break;
                case CompanyProfile.SIGN_UP_SHIPPER:
                    mRegisterType = SHIPPER_USER;
                    break;
            }
        }
        // The application type string selects the agri layout. It binds only the ButterKnife
        // fields plus the full-name and re-password fields. initWidgets is skipped, so its
        // listeners, translations and role-specific views are never set up there.
        if (NailSpaApplication.getInstance().getApplicationType().equalsIgnoreCase("Mobile Shop Style Agri")) {
            setContentView(R.layout.activity_register_agri);
            ButterKnife.bind(this);
            // On KitKat and later the window may draw behind the system bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Window w = getWindow();
                w.setFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                        android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            }
            mFullNameEditText = (AppCompatEditText) findViewById(R.id.full_name_editText);
            mRePasswordEditText = (ShowHidePasswordEditText) findViewById(R.id.re_password_register_editText);
            Button loginButton = (Button) findViewById(R.id.login_button);
            // Builds an HTML label from two translated strings, with the second part bold and
            // tinted, and hands it to Utils.fromHtml.
            loginButton.setText(Utils.fromHtml(String.format(Locale.getDefault(), "%s <font color=#84b04b><b>%s</b></font>", NailSpaApplication.getInstance().getStringTranslated("have_account"), NailSpaApplication.getInstance().getStringTranslated("sign_in"))));
        } else {
            setContentView(R.layout.activity_register);
            ButterKnife.bind(this);
            initWidgets();
        }
        // Both layouts provide the toolbar under the same id, so the action bar setup is shared.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The title is the translated "sign_up" text, plus a space and the role word for
            // shippers or farmers. A normal user gets the bare sign-up text.
            String strTitle = NailSpaApplication.getInstance().getStringTranslated("sign_up");
            if (mRegisterType == SHIPPER_USER) {
                strTitle = strTitle + " " + NailSpaApplication.getInstance().getStringTranslated("shipper");
            } else if (mRegisterType == FARMER_USER) {
                strTitle = strTitle + " " + NailSpaApplication.getInstance().getStringTranslated("farmer");
            }
            getSupportActionBar().setTitle(strTitle);
        }
        mPreferences = Utils.getSharedPreferences(this);
        // Prefill happens only when the sponsor field exists, which is the default layout. In the
        // agri layout the extra is ignored.
        if (getIntent() != null && getIntent().getStringExtra(SPONSOR_ID) != null) {
            if (mSponsorEditText != null)
                mSponsorEditText.setText(getIntent().getStringExtra(SPONSOR_ID));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_register, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for the two handled items. Anything else is passed to the superclass, whose
        // answer is returned.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_confirm_account:
                // Opens the confirm-account fragment with its later flag set to true.
                showConfirmAccountDialog(true);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the scan button that scanSponsor disabled before launching the scanner, so
        // the user can scan again after returning.
        mSimpleFacebook = SimpleFacebook.getInstance(this);
        if (mSponsorScanButton != null) {
            mSponsorScanButton.setEnabled(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
        // Forwarded before the request-code checks, so the SimpleFacebook login flow receives its
        // results whatever code they carry.
        mSimpleFacebook.onActivityResult(requestCode, resultCode, i);
        // Handles the Account Kit result. An error or a cancel shows a dialog and then closeMe
        // returns RESULT_CANCELED. On success it only logs the account id, or the first 10
        // characters of the authorization code, and then activates the account on the server.
        if (requestCode == APP_REQUEST_CODE) { // confirm phone with Facebook Account kit
            final AccountKitLoginResult loginResult = i.getParcelableExtra("account_kit_log_in_result");
            if (loginResult.getError() != null) {
                Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"), loginResult.getError().getErrorType().getMessage(), (dialog, which) -> closeMe());
            } else if (loginResult.wasCancelled()) {
                Utils.showDialog(this, NailSpaApplication.getInstance().getCompanyProfile().getName(), NailSpaApplication.getInstance().getStringTranslated("cancel_phone_authentication"), (dialog, which) -> closeMe());
            } else {
                String toastMessage;
                if (loginResult.getAccessToken() != null) {
                    toastMessage = "Success:" + loginResult.getAccessToken().getAccountId();
                } else {
                    toastMessage = String.format("Success:%s...", loginResult.getAuthorizationCode().substring(0, 10));
                }
                Log.d(TAG, toastMessage);
                activeAccount();
            }
        } else if (requestCode == REQUEST_SCAN_QR_CODE) {
            // Handles a QR result. An 8-character code is taken directly as the sponsor id. A URL
            // containing "signUpSponsor" contributes its last "/"-separated part, and only while
            // no user is logged in. Any other non-empty content shows the invalid-code dialog. An
            // empty code or a non-OK result changes nothing.
            if (i != null) {
                String codeContent = i.getExtras().getString("code", "");
                if (resultCode == RESULT_OK && !codeContent.isEmpty()) {
                    if (codeContent.length() == 8) {
                        mSponsorEditText.setText(codeContent);
                    } else if (Patterns.WEB_URL.matcher(codeContent).matches()) {
                        if (codeContent.contains("signUpSponsor")) {
                            if (NailSpaApplication.getInstance().getCurrentUser() == null) {
                                // For example, content whose last "/"-separated piece is
                                // "AB12CD34" puts "AB12CD34" into the sponsor field. The 8-digit
                                // rule is checked later by verifyAndCreateUser.
                                String[] params = codeContent.split("/");
                                if (params.length > 1) {
                                    mSponsorEditText.setText(params[params.length - 1]);

                                } else {
                                    Utils.showDialog(this, "", NailSpaApplication.getInstance().getStringTranslated("invalid_sponsor_qr_code"), null);
                                }
                            } else {
                                Utils.showDialog(this, "", NailSpaApplication.getInstance().getStringTranslated("invalid_sponsor_qr_code"), null);
                            }
                        } else {
                            Utils.showDialog(this, "", NailSpaApplication.getInstance().getStringTranslated("invalid_sponsor_qr_code"), null);
                        }
                    } else {
                        Utils.showDialog(this, "", NailSpaApplication.getInstance().getStringTranslated("invalid_sponsor_qr_code"), null);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves at once when the name, phone, email and password are all empty. The name means
        // both the first and last name in the default layout, or the full name in the agri layout.
        // Otherwise the first press only warns, and a second press must come within 2 seconds.
        if (((mFirstNameEditText != null && mFirstNameEditText.getText().toString().isEmpty()
                && mLastNameEditText != null && mLastNameEditText.getText().toString().isEmpty())
                || (mFullNameEditText != null && mFullNameEditText.getText().toString().isEmpty()))
                && mPhoneEditText.getText().toString().isEmpty()
                && mEmailEditText.getText().toString().isEmpty()
                && mPasswordEditText.getText().toString().isEmpty()) {
            super.onBackPressed();
        } else if (isDoubleBackButton) {
            super.onBackPressed();
        } else {
            isDoubleBackButton = true;
            Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("back_again_to_exit_register"), Toast.LENGTH_SHORT).show();
            // Clears the flag 2000 ms later, so a slow second press counts as a new first press.
            new Handler().postDelayed(() -> isDoubleBackButton = false, 2000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the progress dialog when leaving the screen. Later callbacks still call
        // dismissProgressDialog, which does nothing when the dialog is not showing.
        dismissProgressDialog();
    }

    /**
     * Runs only for the default layout. Every view must be found before translateLanguage and
     * addListenerForWidgets touch them, because both dereference these fields without null checks.
     */
    private void initWidgets() {
        mFirstNameEditText = (EditText) findViewById(R.id.first_name_editText);
        mLastNameEditText = (EditText) findViewById(R.id.last_name_editText);
        mSponsorEditText = (EditText) findViewById(R.id.sponsor_editText);

        mNameInvalidTextView = (TextView) findViewById(R.id.invalid_register_name_textView);
        mEmailInvalidTextView = (TextView) findViewById(R.id.invalid_register_email_textView);
        mPasswordInvalidTextView = (TextView) findViewById(R.id.invalid_register_password_textView);
        mPhoneInvalidTextView = (TextView) findViewById(R.id.invalid_register_phone_textView);
        mRegisterFacebookButton = (Button) findViewById(R.id.register_facebook_btn);
        mRegisterButton = (Button) findViewById(R.id.register_button);

        mFacebookView = findViewById(R.id.register_with_facebook_view);
        mSponsorView = findViewById(R.id.sponsor_view);

        mNameInvalidView = (LinearLayout) findViewById(R.id.invalid_register_name_panel);
        mEmailInvalidView = (LinearLayout) findViewById(R.id.invalid_register_email_panel);
        mPasswordInvalidView = (LinearLayout) findViewById(R.id.invalid_register_password_panel);
        mPhoneInvalidView = (LinearLayout) findViewById(R.id.invalid_register_phone_panel);

        mPasswordLabel = (TextInputLayout) findViewById(R.id.password_name_textInput);
        mEmailLabel = (TextInputLayout) findViewById(R.id.email_name_textInput);
        mPhoneLabel = (TextInputLayout) findViewById(R.id.phone_name_textInput);
        mLastNameLabel = (TextInputLayout) findViewById(R.id.last_name_textInput);
        mFirstNameLabel = (TextInputLayout) findViewById(R.id.first_name_textInput);
        mSponsorLabel = (TextInputLayout) findViewById(R.id.sponsor_textInput);
        mOrLabel = (TextView) findViewById(R.id.or_label);
        mFarmerView = findViewById(R.id.farmer_view);
        mLandNumberLabel = (TextInputLayout) findViewById(R.id.land_number_textInput);
        mLandNumberEditText = (EditText) findViewById(R.id.land_number_editText);
        mHTXlabel = (TextInputLayout) findViewById(R.id.htx_textInput);
        mHTXAutoCompleteTextView = (AppCompatAutoCompleteTextView) findViewById(R.id.htx_editText);
        mShipperView = (ViewGroup) findViewById(R.id.shipper_view);
        mAddressLabel = (TextInputLayout) findViewById(R.id.address_textInput);
        mPlateNumberLabel = (TextInputLayout) findViewById(R.id.plate_number_textInput);
        mAddressAutoEditText = (AppCompatAutoCompleteTextView) findViewById(R.id.address_editText);
        mPlateNumberEditText = (AppCompatEditText) findViewById(R.id.plate_number_editText);
        mSponsorScanButton = (Button) findViewById(R.id.scan_sponsor);
        translateLanguage();
        // Set listener
        addListenerForWidgets();
    }

    /**
     * Sets hints and visibility from the company registration mode. Phone/Facebook and farmer
     * modes use one "email or phone" field and hide the phone field. Shipper mode shows phone,
     * address and plate fields. Mixed shipper-farmer mode follows mRegisterType. Any other mode
     * asks for an email with an optional phone.
     */
    private void translateLanguage() {
        mFirstNameLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("first_name"));
        mLastNameLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("last_name"));
        mPasswordLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("password"));
        mRegisterButton.setText(NailSpaApplication.getInstance().getStringTranslated("create_an_user"));
        mRegisterFacebookButton.setText(NailSpaApplication.getInstance().getStringTranslated("register_with_facebook"));
        mOrLabel.setText(NailSpaApplication.getInstance().getStringTranslated("or"));
        if (NailSpaApplication.getInstance().getCompanyProfile().userRegistrationBy == CompanyProfile.SIGN_UP_PHONE_FACEBOOK
                || NailSpaApplication.getInstance().getCompanyProfile().userRegistrationBy == CompanyProfile.SIGN_UP_FARMER) {
            mEmailLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("email_or_phone_number"));
            mPhoneLabel.setVisibility(View.GONE);
            if (NailSpaApplication.getInstance().getCompanyProfile().userRegistrationBy == CompanyProfile.SIGN_UP_FARMER) {
                mFarmerView.setVisibility(View.VISIBLE);
                // Starts the cooperative list request and wires the HTX field handlers only when
                // the farmer section is shown.
                initFarmerInfo();
            }
        } else if (NailSpaApplication.getInstance().getCompanyProfile().userRegistrationBy == CompanyProfile.SIGN_UP_SHIPPER) {
            mEmailLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("email_optional"));
            mPhoneLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("your_phone"));
            mAddressLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("address"));
            mPlateNumberLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("plate_number"));
            mPhoneLabel.setVisibility(View.VISIBLE);
            mShipperView.setVisibility(View.VISIBLE);
            initShipperInfo();
        } else if (NailSpaApplication.getInstance().getCompanyProfile().userRegistrationBy == CompanyProfile.SIGN_UP_SHIPPER_FARMER) {
            if (mRegisterType == SHIPPER_USER) {
                mEmailLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("email_optional"));
                mPhoneLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("your_phone"));
                mAddressLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("address"));
                mPlateNumberLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("plate_number"));
                mPhoneLabel.setVisibility(View.VISIBLE);
                mShipperView.setVisibility(View.VISIBLE);
                initShipperInfo();
            } else {
                mEmailLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("email_or_phone_number"));
                mPhoneLabel.setVisibility(View.GONE);
                mFarmerView.setVisibility(View.VISIBLE);
                initFarmerInfo();
            }
        } else {
            mEmailLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("email"));
            mPhoneLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("hint_phone_optional"));
        }
        // The sponsor section appears only when registered_with_sponsor equals 1. Otherwise it is
        // hidden, though verifyAndCreateUser still reads its (empty) text.
        if (NailSpaApplication.getInstance().getCompanyProfile().registered_with_sponsor == 1) {
            mSponsorLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("sponsor_id"));
            mSponsorView.setVisibility(View.VISIBLE);
        } else mSponsorView.setVisibility(View.GONE);
    }

    private void initFarmerInfo() {
        // The Done key on the HTX field only hides the keyboard and consumes the action. Other
        // actions return false so default handling runs.
        mHTXAutoCompleteTextView.setOnEditorActionListener((v, actionId, event) -> {
            boolean handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // hide virtual keyboard
                Utils.hideKeyboard(RegisterActivity.this);
                handled = true;
            }
            return handled;
        });
        // Choosing a suggestion replaces the text with the cooperative's name. signUpByFarmer
        // later sends that text as cooperative_code.
        mHTXAutoCompleteTextView.setOnItemClickListener((adapterView, view1, i, l) -> {
            Cooperative cooperative = (Cooperative) adapterView.getItemAtPosition(i);
            mHTXAutoCompleteTextView.setText(cooperative.name);
        });
        // Loads the cooperative list asynchronously. An adapter is attached only for a successful
        // call with the success flag set and non-empty data. On failure the field stays a plain
        // text input.
        Call<Cooperative.Response> call = RetrofitAPI.getInstance(this).getCooperativeList();
        call.enqueue(new Callback<Cooperative.Response>() {
            @Override
            public void onResponse(@NonNull Call<Cooperative.Response> call, @NonNull Response<Cooperative.Response> response) {
                if (response.isSuccessful() && response.body().success && !response.body().data.isEmpty()) {
                    ArrayAdapter<Cooperative> adapter = new ArrayAdapter<>(RegisterActivity.this,
                            android.R.layout.simple_list_item_1, response.body().data);
                    mHTXAutoCompleteTextView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(@NonNull Call<Cooperative.Response> call, @NonNull Throwable t) {

            }
        });
    }

    private void initShipperInfo() {
        // The API key comes from a string resource. The three-argument constructor leaves
        // layoutResourceId at 0, so no history merging or custom rows are used here.
        mAddressAutoEditText.setAdapter(new GooglePlacesAutocompleteAdapter(this, android.R.layout.simple_list_item_1, getResources().getString(R.string.google_api)));
    }

    private void showConfirmAccountDialog(boolean later) {
        // Reuses a fragment already attached under the tag. A newly created one is made
        // non-cancelable before it is shown.
        ConfirmAccountFragment mConfirmAccountFragment = (ConfirmAccountFragment) getFragmentManager().findFragmentByTag(TAG_CONFIRM_ACCOUNT);
        if (mConfirmAccountFragment == null) {
            mConfirmAccountFragment = ConfirmAccountFragment.newInstance();
            mConfirmAccountFragment.setCancelable(false);
        }
        mConfirmAccountFragment.setLater(later);
        mConfirmAccountFragment.show(getFragmentManager(), TAG_CONFIRM_ACCOUNT);
    }

    /**
     * Ends this screen without setting a result.
     */
    public void moveToLogin(View view) {
        finish();
    }

    private void setLoginSuccess() {
        PictureAttributes pictureAttributes = Attributes.createPictureAttributes();
        pictureAttributes.setHeight(500);
        pictureAttributes.setWidth(500);
        pictureAttributes.setType(PictureAttributes.PictureType.SQUARE);
        // The profile request asks only for first name, last name, email and id.
        Profile.Properties properties = new Profile.Properties.Builder()
                .add(Profile.Properties.FIRST_NAME)
                .add(Profile.Properties.LAST_NAME)
                .add(Profile.Properties.EMAIL)
                .add(Profile.Properties.ID)
                .build();
        // Fetches the profile asynchronously. On completion it posts to signUpWithFacebook. On
        // server success it stores login data and continues with receiveToken, whose chain ends in
        // finishRegister.
        SimpleFacebook.getInstance().getProfile(properties, new OnProfileListener() {
            @Override
            public void onThinking() {
                Log.d(TAG, "onThinking");
            }

            @Override
            public void onException(Throwable throwable) {
                Log.d(TAG, String.valueOf(throwable.getMessage()));
                showRegisterFacebookError();
            }

            @Override
            public void onFail(String reason) {
                Log.d(TAG, String.valueOf(reason));
                showRegisterFacebookError();
            }

            @Override
            public void onComplete(Profile response) {
                // The progress dialog stays up on success. Only the error branches below, or the
                // receiveToken chain, dismiss it.
                showProgressDialog();
                // Missing profile values become empty strings, so no form part gets null. The full
                // name is joined with one space; for example, first "Ann" with no last name gives
                // "Ann ".
                String firstName = response.getFirstName() == null ? "" : response.getFirstName();
                String lastName = response.getLastName() == null ? "" : response.getLastName();
                String email = response.getEmail() == null ? "" : response.getEmail();
                String id = response.getId() == null ? "" : response.getId();
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                builder.addFormDataPart("email", email);
                builder.addFormDataPart("id", id);
                builder.addFormDataPart("full_name", firstName + " " + lastName);
                builder.addFormDataPart("app_id", APIs.getApplicationId(RegisterActivity.this));
                // In farmer mode the Facebook sign-up also sends user_type "1", the same marker
                // signUpByFarmer sends.
                if (NailSpaApplication.getInstance().getCompanyProfile().userRegistrationBy == CompanyProfile.SIGN_UP_FARMER) {
                    builder.addFormDataPart("user_type", "1");
                }
                Call<User.Response> call = RetrofitAPI.getInstance(RegisterActivity.this).signUpWithFacebook(builder.build());
                call.enqueue(new Callback<User.Response>() {
                    @Override
                    public void onResponse(@NonNull Call<User.Response> call, @NonNull Response<User.Response> responseCallback) {
                        // Failure messages are tried in order: the server's message, then its
                        // error field, then the generic Facebook failure dialog. A non-2xx
                        // response goes straight to the generic dialog.
                        if (responseCallback.isSuccessful()) {
                            if (responseCallback.body().success) {
                                User user = responseCallback.body().user;
                                // Each value is written with its own apply. fb_user_id comes from
                                // the Facebook profile id, not the server user, and customer_id is
                                // read back later by receiveToken.
                                mPreferences.edit().putString("login_email", user.getEmail()).apply();
                                mPreferences.edit().putString("fb_user_id", response.getId()).apply();
                                mPreferences.edit().putInt("lg_user_id", user.getId()).apply();
                                mPreferences.edit().putString("lg_full_name", user.getFullName()).apply();
                                mPreferences.edit().putString("customer_id", user.getCustomerId()).apply();
                                // Marks the local user as a Facebook account before storing it in
                                // the application as the current user.
                                user.setIsFacebook(1);
                                NailSpaApplication.getInstance().setUser(user);
                                receiveToken(user.getId(), email);
                            } else if (responseCallback.body().message != null && !responseCallback.body().message.isEmpty()) {
                                dismissProgressDialog();
                                Utils.showDialog(RegisterActivity.this, NailSpaApplication.getInstance().getStringTranslated("register_fail"), responseCallback.body().message, null);
                            } else if (responseCallback.body().error != null && !responseCallback.body().error.isEmpty()) {
                                dismissProgressDialog();
                                Utils.showDialog(RegisterActivity.this, NailSpaApplication.getInstance().getStringTranslated("register_fail"), responseCallback.body().error, null);
                            } else {
                                dismissProgressDialog();
                                showRegisterFacebookError();
                            }
                        } else {
                            dismissProgressDialog();
                            showRegisterFacebookError();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<User.Response> call, @NonNull Throwable t) {
                        dismissProgressDialog();
                        showRegisterFacebookError();
                    }
                });
            }
        });
    }

    private void showRegisterFacebookError() {
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("register_fail"), NailSpaApplication.getInstance().getStringTranslated("register_fail_facebook_description"), null);
    }

    private void showRegisterError() {
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("register_fail"), NailSpaApplication.getInstance().getStringTranslated("register_fail_description"), null);
    }

    /**
     * Implement action event for views
     */
    private void addListenerForWidgets() {
        // The Facebook section is shown only if the company profile enables Facebook
        // authentication. If a session is already logged in, the button skips login and fetches
        // the profile directly.
        if (NailSpaApplication.getInstance().getCompanyProfile().isFacebookAuthentication()) {
            mFacebookView.setVisibility(View.VISIBLE);
            OnLoginListener mOnLoginListener = new OnLoginListener() {
                @Override
                public void onLogin(String accessToken, List<Permission> acceptedPermissions, List<Permission> declinedPermissions) {
                    setLoginSuccess();
                }

                @Override
                public void onCancel() {
                    // user canceled the dialog
                }

                @Override
                public void onFail(String reason) {
                    // failed to login
                }

                @Override
                public void onException(Throwable throwable) {
                    showRegisterFacebookError();
                }
            };
            mRegisterFacebookButton.setOnClickListener(v -> {
                if (!mSimpleFacebook.isLogin()) {
                    mSimpleFacebook.login(mOnLoginListener);
                } else {
                    setLoginSuccess();
                }
            });
        } else {
            mFacebookView.setVisibility(View.GONE);
        }
        // Name checking while typing: clearing either name field shows the name error. Typing
        // hides the panel only when the other name field also has text.
        mFirstNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    showError(ERROR_NAME, NailSpaApplication.getInstance().getStringTranslated("register_name_fill"));
                } else if (mLastNameEditText.getText().length() > 0)
                    mNameInvalidView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mLastNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    showError(ERROR_NAME, NailSpaApplication.getInstance().getStringTranslated("register_name_fill"));
                } else if (mFirstNameEditText.getText().length() > 0)
                    mNameInvalidView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEmailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the email error only once the text passes Utils.isValidEmail. The error
                // never reappears here; only submitting shows it again.
                if (mEmailInvalidView.getVisibility() == View.VISIBLE && Utils.isValidEmail(s))
                    mEmailInvalidView.setVisibility(View.INVISIBLE);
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
                // The password and phone panels hide on any edit, without checking the new value
                // again.
                if (mPasswordInvalidView.getVisibility() == View.VISIBLE)
                    mPasswordInvalidView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mPhoneInvalidView.getVisibility() == View.VISIBLE)
                    mPhoneInvalidView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Disables the button until onResume re-enables it, so the scanner cannot be launched twice.
     * QRCodeActivity returns a "code" extra that onActivityResult handles under
     * REQUEST_SCAN_QR_CODE.
     */
    public void scanSponsor(View view) {
        mSponsorScanButton.setEnabled(false);
        Intent intent = new Intent(this, QRCodeActivity.class);
        intent.putExtra("title", NailSpaApplication.getInstance().getStringTranslated("scan_sponsor_id"));
        intent.putExtra("description", NailSpaApplication.getInstance().getStringTranslated("please_fill_sponsor_qr_code"));
        startActivityForResult(intent, REQUEST_SCAN_QR_CODE);
    }

    /**
     * verify all input is validate and create new user if all valid
     */
    @OnClick(R.id.sign_up_button_2)
    public void verifyAndCreateUser(View view) {
        // Every check runs even after an earlier one fails, so all errors appear at once. The
        // email is trimmed but the password and phone are taken as typed.
        String email = mEmailEditText.getText().toString().trim();
        String password = mPasswordEditText.getText().toString();
        String phone = mPhoneEditText.getText().toString();
        isAllValid = true;
        String fullNameString;
        // A non-null first-name field means the default layout: both parts are required and joined
        // with a space. The agri layout uses the full name exactly as typed.
        if (mFirstNameEditText != null) {
            String firstName = mFirstNameEditText.getText().toString().trim();
            String lastName = mLastNameEditText.getText().toString().trim();
            if (firstName.isEmpty() || lastName.isEmpty()) {
                showError(ERROR_NAME, NailSpaApplication.getInstance().getStringTranslated("register_name_fill"));
            }
            fullNameString = firstName + " " + lastName;
        } else {
            fullNameString = mFullNameEditText.getText().toString();
            if (fullNameString.isEmpty()) {
                showError(ERROR_NAME, NailSpaApplication.getInstance().getStringTranslated("register_name_fill"));
            }
        }
        // Email is required for everyone except shippers. Its format is checked only for
        // NORMAL_USER outside phone/Facebook and farmer modes, where the field may hold a phone
        // number. So a farmer who enters a phone number passes as long as the field is not empty.
        if (email.isEmpty() && mRegisterType != SHIPPER_USER) { // check if email empty
            showError(ERROR_EMAIL, NailSpaApplication.getInstance().getStringTranslated("register_email_fill"));
        } else if (!Utils.isValidEmail(email) && NailSpaApplication.getInstance().getCompanyProfile().userRegistrationBy != CompanyProfile.SIGN_UP_PHONE_FACEBOOK
                && NailSpaApplication.getInstance().getCompanyProfile().userRegistrationBy != CompanyProfile.SIGN_UP_FARMER
                && mRegisterType == NORMAL_USER) { // check if email valid and validate email
            showError(ERROR_EMAIL, NailSpaApplication.getInstance().getStringTranslated("register_email_invalid"));
        }
        if (password.isEmpty()) { // check if password have a value
            showError(ERROR_PASSWORD, NailSpaApplication.getInstance().getStringTranslated("register_password_fill"));
        }
        // A shipper needs a phone of 10 or 11 characters (9 or 12 fail), an address and a plate
        // number. Address and plate errors go straight to setError and clear isAllValid by hand.
        if (mRegisterType == SHIPPER_USER) {
            if (phone.isEmpty()) {
                showError(ERROR_PHONE, NailSpaApplication.getInstance().getStringTranslated("register_phone_fill"));
            } else if (phone.length() < 10 || phone.length() > 11) {
                showError(ERROR_PHONE, "Số điện thoại không hợp lệ!");
            }
            if (mAddressAutoEditText.getText().toString().isEmpty()) {
                mAddressAutoEditText.setError(NailSpaApplication.getInstance().getStringTranslated("please_fill_address"));
                isAllValid = false;
            }
            if (mPlateNumberEditText.getText().toString().isEmpty()) {
                mPlateNumberEditText.setError(NailSpaApplication.getInstance().getStringTranslated("register_plate_number_fill"));
                isAllValid = false;
            }
        }
        // The sponsor is optional. When given it must be exactly 8 characters, the same length
        // onActivityResult accepts as a raw QR code.
        String sponsorID = "";
        if (mSponsorEditText != null) {
            sponsorID = mSponsorEditText.getText().toString();
            if (!sponsorID.isEmpty() && sponsorID.length() != 8) {
                Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sponsor_invalid"), NailSpaApplication.getInstance().getStringTranslated("sponsor_must_8_digits"), null);
                isAllValid = false;
            }
        }
        // Only the agri layout has a re-password field. A mismatch blocks submission with an error
        // on that field.
        if (mRePasswordEditText != null && !mRePasswordEditText.getText().toString().equals(mPasswordEditText.getText().toString())) {
            mRePasswordEditText.setError(NailSpaApplication.getInstance().getStringTranslated("re_password_not_match"));
            isAllValid = false;
        }
        if (isAllValid) {
            clearError();
            // Shipper- or farmer-capable company modes send shippers to signUpShipper and everyone
            // else to signUpByFarmer. All other modes use registerUser with the sponsor id read
            // above.
            if (NailSpaApplication.getInstance().getCompanyProfile().userRegistrationBy == CompanyProfile.SIGN_UP_SHIPPER_FARMER
                    || NailSpaApplication.getInstance().getCompanyProfile().userRegistrationBy == CompanyProfile.SIGN_UP_SHIPPER
                    || NailSpaApplication.getInstance().getCompanyProfile().userRegistrationBy == CompanyProfile.SIGN_UP_FARMER) {
                if (mRegisterType == SHIPPER_USER) {
                    signUpShipper(fullNameString, phone, email, password, mAddressAutoEditText.getText().toString(), mPlateNumberEditText.getText().toString());
                } else {
                    // The land number defaults to 0. Non-numeric text such as "abc" is caught and
                    // leaves 0, so no land_number part is sent.
                    int landNumber = 0;
                    if (mLandNumberEditText != null && !mLandNumberEditText.getText().toString().trim().isEmpty()) {
                        try {
                            landNumber = Integer.parseInt(mLandNumberEditText.getText().toString().trim());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // A value above 9 (for example 12) first asks for confirmation, and sign-up
                    // runs only on yes. A value of 9 or less is sent directly. The effectively
                    // final copy exists for the lambda.
                    if (landNumber > 9) {
                        int finalLandNumber = landNumber;
                        Utils.showDialogYesNo(this, "Thông báo", String.format(Locale.getDefault(), "Bạn có chắc chắn muốn tạo %d Ruộng không?", landNumber), (dialog, which) -> signUpByFarmer(fullNameString, email, password, finalLandNumber));
                    } else {
                        signUpByFarmer(fullNameString, email, password, landNumber);
                    }
                }
            } else {
                registerUser(fullNameString, phone, email, password, false, sponsorID);
            }
        }
    }

    /**
     * verifyAndCreateUser passes false for is_facebook, so that part is left out. On success the
     * user is stored as current, its id is kept for activation, and registerSuccess treats the
     * account as active when status equals 1.
     */
    private void registerUser(String fullname, String phone, String email, String password, boolean is_facebook, String sponsorID) {
        showProgressDialog();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("fullname", fullname);
        builder.addFormDataPart("email", email);
        builder.addFormDataPart("password", password);
        builder.addFormDataPart("phone", phone);
        if (is_facebook)
            builder.addFormDataPart("is_facebook", "1"); // 1 loggin from facebook
        if (!sponsorID.isEmpty())
            builder.addFormDataPart("introduction_code", sponsorID);
        Call<User.Response> call = RetrofitAPI.getInstance(this).signUp(builder.build());
        call.enqueue(new Callback<User.Response>() {
            @Override
            public void onResponse(@NonNull Call<User.Response> call, @NonNull Response<User.Response> response) {
                if (response.isSuccessful()) {
                    if (response.body().success && response.body().user != null) {
                        NailSpaApplication.getInstance().setUser(response.body().user);
                        mCurrentUserId = response.body().user.getId();
                        registerSuccess(email, response.body().user.status == 1);
                    } else if (response.body().errors != null) {
                        boolean isEmpty = true;
                        if (response.body().errors.email != null && !response.body().errors.email.isEmpty()) {
                            isEmpty = false;
                            showError(ERROR_EMAIL, response.body().errors.email.get(0));
                        }
                        if (response.body().errors.password != null && !response.body().errors.password.isEmpty()) {
                            isEmpty = false;
                            showError(ERROR_PASSWORD, response.body().errors.password.get(0));
                        }
                        if (isEmpty) {
                            showRegisterError();
                        }
                    } else {
                        showRegisterError();
                    }
                } else
                    showRegisterError();
                // Dismissed after every branch, including success. registerSuccess may already
                // have opened a dialog or launched Account Kit by then.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<User.Response> call, @NonNull Throwable t) {
                showRegisterError();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Sends a farmer sign-up with user_type "1". land_number is sent only when positive.
     * cooperative_code and introduction_code are sent only when non-empty after trimming.
     */
    private void signUpByFarmer(String fullname, String email, String password, int landNumber) {
        showProgressDialog();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("email", email);
        builder.addFormDataPart("fullname", fullname);
        builder.addFormDataPart("password", password);
        builder.addFormDataPart("user_type", "1");
        if (landNumber > 0)
            builder.addFormDataPart("land_number", String.valueOf(landNumber));
        String htxCode = mHTXAutoCompleteTextView != null ? mHTXAutoCompleteTextView.getText().toString().trim() : "";
        if (!htxCode.isEmpty())
            builder.addFormDataPart("cooperative_code", htxCode);
        String sponsorCode = mSponsorEditText != null ? mSponsorEditText.getText().toString().trim() : "";
        if (!sponsorCode.isEmpty())
            builder.addFormDataPart("introduction_code", sponsorCode);
        Call<User.Response> call = RetrofitAPI.getInstance(this).signUpByFarmer(builder.build());
        call.enqueue(new Callback<User.Response>() {
            @Override
            public void onResponse(@NonNull Call<User.Response> call, @NonNull Response<User.Response> responseCallback) {
                // The error path checks the body for null before reading it. It shows the first
                // server email error, else the "mess" text in a dialog, else the generic failure.
                if (responseCallback.isSuccessful() && responseCallback.body().success && responseCallback.body().user != null) {
                    mCurrentUserId = responseCallback.body().user.getId();
                    registerSuccess(email, responseCallback.body().user.status == 1);
                } else if (responseCallback.body() != null) {
                    if (responseCallback.body().errors != null && responseCallback.body().errors.email != null && !responseCallback.body().errors.email.isEmpty()) {
                        showError(ERROR_EMAIL, responseCallback.body().errors.email.get(0));
                    } else if (responseCallback.body().mess != null) {
                        Utils.showDialog(RegisterActivity.this, "", responseCallback.body().mess, null);
                    } else {
                        showRegisterError();
                    }
                } else
                    showRegisterError();
                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<User.Response> call, @NonNull Throwable t) {
                dismissProgressDialog();
                showRegisterError();
            }
        });
    }

    /**
     * The email part is left out when empty, since shippers may skip it. The phone is what
     * registerSuccess and finishRegister pass on as the identifier.
     */
    private void signUpShipper(String fullname, String phone, String email, String password, String address, String plateNumber) {
        showProgressDialog();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        if (!email.isEmpty())
            builder.addFormDataPart("email", email);
        builder.addFormDataPart("phone", phone);
        builder.addFormDataPart("fullname", fullname);
        builder.addFormDataPart("password", password);
        builder.addFormDataPart("address", address);
        builder.addFormDataPart("number_plate", plateNumber);
        String sponsorCode = mSponsorEditText.getText().toString().trim();
        if (!sponsorCode.isEmpty())
            builder.addFormDataPart("introduction_code", sponsorCode);
        Call<User.Response> call = RetrofitAPI.getInstance(this).signUpShipper(builder.build());
        call.enqueue(new Callback<User.Response>() {
            @Override
            public void onResponse(@NonNull Call<User.Response> call, @NonNull Response<User.Response> responseCallback) {
                if (responseCallback.isSuccessful() && responseCallback.body().success && responseCallback.body().user != null) {
                    mCurrentUserId = responseCallback.body().user.getId();
                    registerSuccess(phone, responseCallback.body().user.status == 1);
                } else if (responseCallback.isSuccessful() && responseCallback.body().errors != null && responseCallback.body().errors.email != null && !responseCallback.body().errors.email.isEmpty()) {
                    showError(ERROR_PHONE, responseCallback.body().errors.email.get(0));
                } else if (responseCallback.body() != null && responseCallback.body().message != null) {
                    showError(ERROR_PHONE, responseCallback.body().message);
                } else {
                    showRegisterError();
                }
                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<User.Response> call, @NonNull Throwable t) {
                dismissProgressDialog();
                showRegisterError();
            }
        });
    }

    /**
     * Active accounts finish immediately. Inactive ones go to Account Kit phone confirmation when
     * the company flag is 1. Otherwise they get an email-confirmation notice, after which closeMe
     * returns RESULT_CANCELED.
     */
    private void registerSuccess(String phoneOrEmail, boolean isActive) {
        // send mail | email phone verification
        if (isActive) {
            finishRegister(phoneOrEmail);
        } else {
            if (NailSpaApplication.getInstance().getCompanyProfile().facebook_authentication_account_kit == 1) {
                confirmPhoneWithFacebookAccountKit(phoneOrEmail);
            } else {
                Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("thank_you"), NailSpaApplication.getInstance().getStringTranslated("confirm_account_with_email"), (dialog, which) -> closeMe());
            }
        }
    }

    /**
     * Activates mCurrentUserId on the server. Success stores the returned user and calls
     * doneRegisterUser, leaving the progress dialog up for the rest of that chain. Any failure
     * dismisses it, shows a dialog and closes the screen.
     */
    private void activeAccount() {
        showProgressDialog();
        Call<User.UserActiveResponse> call = RetrofitAPI.getInstance(this).activeUser(mCurrentUserId);
        call.enqueue(new Callback<User.UserActiveResponse>() {
            @Override
            public void onResponse(@NonNull Call<User.UserActiveResponse> call, @NonNull Response<User.UserActiveResponse> response) {
                if (response.isSuccessful() && response.body().success && response.body().user != null) {
                    NailSpaApplication.getInstance().setUser(response.body().user);
                    doneRegisterUser();
                } else {
                    activeAccountFailed();
                }
            }

            @Override
            public void onFailure(@NonNull Call<User.UserActiveResponse> call, @NonNull Throwable t) {
                activeAccountFailed();
            }
        });
    }

    private void activeAccountFailed() {
        dismissProgressDialog();
        Utils.showDialog(RegisterActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("active_account_error"), (dialogInterface, i) -> closeMe());
    }

    /**
     * Confirm user phone by facebook account kit
     *
     * @param phone
     */
    public void confirmPhoneWithFacebookAccountKit(String phone) {
        // Starts Account Kit phone login with a token response. The result comes back in
        // onActivityResult under APP_REQUEST_CODE.
        final Intent intent = new Intent(this, AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder =
                new AccountKitConfiguration.AccountKitConfigurationBuilder(
                        LoginType.PHONE,
                        AccountKitActivity.ResponseType.TOKEN);
        UIManager uiManager = new SkinManager(
                SkinManager.Skin.TRANSLUCENT,
                ContextCompat.getColor(this, R.color.colorPrimary),
                R.drawable.bg_login,
                SkinManager.Tint.WHITE,
                55.0);

        // Prefills the number only if PhoneNumberUtils accepts the text as a global phone number.
        // An email address passed from the farmer path fails this check, so the user types the
        // number.
        if (PhoneNumberUtils.isGlobalPhoneNumber(phone)) {
            configurationBuilder.setInitialPhoneNumber(new PhoneNumber("+84", phone, "VNM"));
        }

        configurationBuilder.setUIManager(uiManager);
        intent.putExtra(
                AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION,
                configurationBuilder.build());
        startActivityForResult(intent, APP_REQUEST_CODE);
    }

    /**
     * Every call clears isAllValid, including calls made for server errors after a request;
     * verifyAndCreateUser resets the flag on the next submit. With panels present it shows the
     * panel and tints the field; without them it uses setError.
     */
    private void showError(int tagWidget, String stringError) {
        isAllValid = false;
        switch (tagWidget) {
            case ERROR_NAME:
                if (mNameInvalidView != null) {
                    mNameInvalidView.setVisibility(View.VISIBLE);
                    mNameInvalidTextView.setText(stringError);
                    // Only one name field is tinted per call: the first name if it is empty,
                    // otherwise the last name.
                    if (mFirstNameEditText.getText().toString().trim().isEmpty()) {
                        mFirstNameEditText.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDarkTwo), PorterDuff.Mode.SRC_ATOP);
                    } else {
                        mLastNameEditText.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDarkTwo), PorterDuff.Mode.SRC_ATOP);
                    }
                } else {
                    mFullNameEditText.setError(stringError);
                }
                break;
            case ERROR_EMAIL:
                if (mEmailInvalidView != null) {
                    mEmailInvalidView.setVisibility(View.VISIBLE);
                    mEmailInvalidTextView.setText(stringError);
                    mEmailEditText.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDarkTwo), PorterDuff.Mode.SRC_ATOP);
                } else {
                    mEmailEditText.setError(stringError);
                }
                break;
            case ERROR_PASSWORD:
                if (mPasswordInvalidView != null) {
                    mPasswordInvalidView.setVisibility(View.VISIBLE);
                    mPasswordInvalidTextView.setText(stringError);
                    mPasswordEditText.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDarkTwo), PorterDuff.Mode.SRC_ATOP);
                } else {
                    mPasswordEditText.setError(stringError);
                }
                break;
            case ERROR_PHONE:
                if (mPhoneInvalidView != null) {
                    mPhoneInvalidView.setVisibility(View.VISIBLE);
                    mPhoneInvalidTextView.setText(stringError);
                    mPhoneEditText.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDarkTwo), PorterDuff.Mode.SRC_ATOP);
                } else {
                    mPhoneEditText.setError(stringError);
                }
                break;
            default:
                clearError();
                break;
        }
    }

    private void clearError() {
        // Only the default layout has panels. In the agri layout nothing is cleared here, since
        // errors there were set with setError.
        if (mNameInvalidView != null) {
            mNameInvalidView.setVisibility(View.INVISIBLE);
            mEmailInvalidView.setVisibility(View.INVISIBLE);
            mPasswordInvalidView.setVisibility(View.INVISIBLE);
            mPhoneInvalidView.setVisibility(View.INVISIBLE);
            mFirstNameEditText.getBackground().clearColorFilter();
            mLastNameEditText.getBackground().clearColorFilter();
            mEmailEditText.getBackground().clearColorFilter();
            mPasswordEditText.getBackground().clearColorFilter();
            mPhoneEditText.getBackground().clearColorFilter();
        }
    }

    /**
     * Runs after activation. It saves the email, password, id, name and customer id to
     * preferences, then sends the push token. customer_id must be written before receiveToken
     * reads it back.
     */
    public void doneRegisterUser() {
        User user = NailSpaApplication.getInstance().getCurrentUser();
        if (user == null) { // user empty
            showRegisterError();
            dismissProgressDialog();
        } else {
            String strEmail = mEmailEditText.getText().toString();
            String strPassword = mPasswordEditText.getText().toString();
            mPreferences.edit().putString("login_email", strEmail).apply();
            mPreferences.edit().putString("login_password", strPassword).apply();
            mPreferences.edit().putInt("lg_user_id", user.getId()).apply();
            mPreferences.edit().putString("lg_full_name", user.getFullName()).apply();
            mPreferences.edit().putString("customer_id", user.getCustomerId()).apply();
            receiveToken(user.getId(), strEmail);
        }
    }

    /**
     * Posts a notification value of "1" for the user. Both success and failure dismiss the dialog
     * and finish registration, so this call never blocks sign-up.
     */
    private void toggleNotification(int userId, String email) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", String.valueOf(userId));
        builder.addFormDataPart("app_id", APIs.getApplicationId(this));
        builder.addFormDataPart("value", "1"); // visible
        Call<RetrofitAPI.Response> call = RetrofitAPI.getInstance(this).toggleNotification(builder.build());
        call.enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                dismissProgressDialog();
                finishRegister(email);
            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                dismissProgressDialog();
                finishRegister(email);
            }
        });
    }

    /**
     * Send receive last token to get push notification
     *
     * @param userId - current user id login
     * @param email  - current email login
     */
    private void receiveToken(int userId, String email) {
        // Subscribes to the "news" topic and posts the current token. Either result continues to
        // tryToggleNotification. A null or empty token skips straight to finishRegister.
        FirebaseMessaging.getInstance().subscribeToTopic("news");
        String token = FirebaseInstanceId.getInstance().getToken();
        if (token != null && !token.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            builder.addFormDataPart("app_id", APIs.getApplicationId(this));
            builder.addFormDataPart("token", token);
            builder.addFormDataPart("customer_id", mPreferences.getString("customer_id", ""));
            builder.addFormDataPart("user_id", String.valueOf(userId));
            builder.addFormDataPart("platform", "Android");
            builder.addFormDataPart("is_login", "1");
            Call<RetrofitAPI.Response> call = RetrofitAPI.getInstance(this).updateAppRegisToken(builder.build());
            call.enqueue(new Callback<RetrofitAPI.Response>() {
                @Override
                public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> responseCallback) {
                    // A failed upload only shows a toast. Registration still continues.
                    if (!responseCallback.isSuccessful() || !responseCallback.body().success) {
                        Toast.makeText(RegisterActivity.this, NailSpaApplication.getInstance().getStringTranslated("error_push_notification"), Toast.LENGTH_SHORT).show();
                    }
                    tryToggleNotification();
                }

                @Override
                public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                    Toast.makeText(RegisterActivity.this, NailSpaApplication.getInstance().getStringTranslated("error_push_notification"), Toast.LENGTH_SHORT).show();
                    tryToggleNotification();
                }
            });
        } else {
            dismissProgressDialog();
            finishRegister(email);
        }
    }

    private void tryToggleNotification() {
        // The push_notification preference defaults to true. True sends the toggle request; false
        // finishes directly. Both branches rely on the current user stored by earlier steps.
        boolean isVisible = Utils.getSharedPreferences(this).getBoolean("push_notification", true);
        if (isVisible) {
            toggleNotification(NailSpaApplication.getInstance().getCurrentUser().getId(),
                    NailSpaApplication.getInstance().getCurrentUser().getEmail());
        } else {
            dismissProgressDialog();
            finishRegister(NailSpaApplication.getInstance().getCurrentUser().getEmail());
        }
    }

    public void closeMe() {
        // Returns the launching intent with RESULT_CANCELED, used when confirmation, activation or
        // Account Kit ends unsuccessfully.
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    public void finishRegister(String emailOrPhone) {
        // The result is set only when the user taps the dialog. The caller receives an "email"
        // extra that holds a phone number after a shipper sign-up.
        Utils.showDialog(RegisterActivity.this, NailSpaApplication.getInstance().getStringTranslated("thank_you"), NailSpaApplication.getInstance().getStringTranslated("your_account_has_been_successfully_created"), (dialog, which) -> {
            getIntent().putExtra("email", emailOrPhone);
            setResult(RESULT_OK, getIntent());
            finish();
        });
    }

    /**
     * Show loading dialog
     */
    private void showProgressDialog() {
        // Builds the dialog once as non-cancelable. The isShowing guard keeps repeated calls from
        // stacking dialogs.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text(NailSpaApplication.getInstance().getStringTranslated("sign_up"))
                .textSize((int)getResources().getDimension(R.dimen.progress_dialog_text_size))
                .fadeColor(Color.DKGRAY).build();
            mACProgressFlower.setCancelable(false);
        }
        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    /**
     * Dismiss loading dialog
     */
    private void dismissProgressDialog() {
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }

    /**
     * Items live in resultList, which only the filter fills. getCount and getItem read that list
     * instead of ArrayAdapter's own storage. totalHistory counts the leading entries that came
     * from stored history; getView uses it to pick an icon.
     */
    public static class GooglePlacesAutocompleteAdapter extends ArrayAdapter implements Filterable {
        private int totalHistory = 0;
        private ArrayList resultList;
        private String keyAPI;
        private Context context;
        private boolean shortAddress = false;
        private int layoutResourceId = 0;
        private LatLng location;

        /**
         * Short form: no location bias, full-length addresses and the default ArrayAdapter row
         * view.
         */
        public GooglePlacesAutocompleteAdapter(Context context, int resourceId, String keyAPI) {
            super(context, resourceId);
            this.keyAPI = keyAPI;
            this.context = context;
        }

        public GooglePlacesAutocompleteAdapter(Context context, int resourceId, String keyAPI, boolean shortAddress, LatLng location, int layoutResourceId) {
            super(context, resourceId);
            this.keyAPI = keyAPI;
            this.location = location;
            this.shortAddress = shortAddress;
            this.context = context;
            this.layoutResourceId = layoutResourceId;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            View row = convertView;
            // With a custom layout, a row is inflated or reused and shows a history icon for the
            // first totalHistory positions. For example, with totalHistory 2, positions 0 and 1
            // get the history icon and later positions get the marker. Exceptions are printed and
            // the row is still returned.
            if (layoutResourceId != 0) {
                try {
                    if (row == null) {
                        LayoutInflater inflater = LayoutInflater.from(context);
                        row = inflater.inflate(layoutResourceId, parent, false);
                    }
                    TextView textView = (TextView) row.findViewById(R.id.textViewItem);
                    ImageView imageView = (ImageView) row.findViewById(R.id.type_imageView);
                    textView.setText(getItem(position));
                    if (position < totalHistory) {
                        imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_history));
                    } else {
                        imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_current_marker));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // Without a custom layout, ArrayAdapter's own row view is used. It reads this
                // adapter's getItem for its text.
                row = super.getView(position, row, parent);
            }
            return row;
        }

        public int getCount() {
            return resultList == null ? 0 : resultList.size();
        }

        public String getItem(int index) {
            return resultList.get(index).toString();
        }

        @NonNull
        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // Filter runs performFiltering on a worker thread, which is where the blocking
                    // autocomplete call happens. With text, API results are fetched. With a custom
                    // layout, stored history entries that start with the text are then moved to
                    // the front.
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null) {
                        totalHistory = 0;
                        ArrayList<String> results = autocomplete(constraint.toString(), keyAPI, shortAddress, location);
                        // autocomplete returns null when the request failed
                        if (results == null) {
                            results = new ArrayList<>();
                        }
                        if (layoutResourceId != 0) {
                            try {
                                ArrayList<String> histories = NailSpaApplication.getInstance().snappydb.getObject("places_history", ArrayList.class);
                                if (!histories.isEmpty()) {
                                    // Walks the history backwards and inserts each match at index
                                    // 0, so matches keep their stored order. For example, matching
                                    // history [A, B] yields [A, B, ...API results]. A match is
                                    // first removed from the API results so it appears only once.
                                    for (int i = histories.size() - 1; i >= 0; i--) {
                                        if (histories.get(i).startsWith(constraint.toString())) {
                                            if (results.contains(histories.get(i))) {
                                                results.remove(histories.get(i));
                                            }
                                            results.add(0, histories.get(i));
                                            totalHistory++;
                                        }
                                    }
                                }
                            } catch (SnappydbException e) {
                                e.printStackTrace();
                            }
                        }
                        filterResults.values = results;
                        filterResults.count = results.size();
                    } else if (layoutResourceId != 0) {
                        ArrayList<String> histories;
                        try {
                            histories = NailSpaApplication.getInstance().snappydb.getObject("places_history", ArrayList.class);
                        } catch (SnappydbException e) {
                            e.printStackTrace();
                            histories = new ArrayList<>();
                        }
                        totalHistory = histories.size();
                        filterResults.values = histories;
                        filterResults.count = histories.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Runs on the UI thread. resultList is replaced, possibly with null, in which
                    // case getCount returns 0. A zero count invalidates the list instead of
                    // refreshing it.
                    if (results != null) {
                        resultList = (ArrayList) results.values;
                        if (results.count > 0) {
                            notifyDataSetChanged();
                        } else {
                            notifyDataSetInvalidated();
                        }
                    }
                }
            };
        }
    }

    /**
     * Blocking HTTP call; the filter runs it off the main thread. The URL uses a configurable
     * base, the key, the country component "vn", the URL-encoded input and an optional 20000 m
     * location bias. Locale.US keeps the decimal point a "." on any device. URL or I/O errors
     * return null.
     */
    public static ArrayList<String> autocomplete(String input, String keyAPI, boolean shortAddress, LatLng latLng) {
        ArrayList<String> resultList = null;
        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            String postfix = "";
            if (latLng != null) {
                postfix = "&location=" + String.format(Locale.US, "%f,%f", latLng.latitude, latLng.longitude) + "&radius=20000";
            }
            String sb = APIs.getServiceUrl(null, "google_maps_url", "https://maps.googleapis.com") + "/maps/api/place/autocomplete/json?key=" + keyAPI +
                    "&components=country:vn&input=" + URLEncoder.encode(input, "utf8") + postfix;
            URL url = new URL(sb);
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());
            // Load the results into a StringBuilder
            int read;
            // Reads the response in 1024-character chunks until the stream reports -1.
            char[] buff = new char[1024];
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, "Error processing Places API URL", e);
            return resultList;
        } catch (IOException e) {
            Log.e(TAG, "Error connecting to Places API", e);
            return resultList;
        } finally {
            // Disconnects on both the success and the error path.
            if (conn != null) {
                conn.disconnect();
            }
        }
        try {
            PredictionPlace resultInfo = new Gson().fromJson(jsonResults.toString(), PredictionPlace.class);
            resultList = new ArrayList<>();
            // Joins each prediction's term values with ", ", skipping a term whose text already
            // appears in the string built so far. shortAddress drops the last term; for example,
            // terms Street, District, City give "Street, District". A parse failure is logged, and
            // whatever list exists at that point is returned.
            for (PredictionPlace.Predictions predictions : resultInfo.predictions) {
                String value = "";
                for (int i = 0; shortAddress ? i < predictions.terms.size() - 1 : i < predictions.terms.size(); i++) {
                    PredictionPlace.Terms terms = predictions.terms.get(i);
                    if (!value.contains(terms.value)) {
                        value += terms.value + ", ";
                    }
                }
                // Strips the trailing ", " only from strings longer than 3 characters. For
                // example, "A, " is exactly 3 characters and keeps its separator.
                if (value.length() > 3) {
                    value = value.substring(0, value.length() - 2);
                }
                resultList.add(value);
            }
        } catch (Exception e) {
            Log.e(TAG, "Cannot process JSON results", e);
        }
        return resultList;
    }
}
