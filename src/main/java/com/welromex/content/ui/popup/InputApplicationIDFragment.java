/*
 * Shows a dialog that lets the user choose the application ID the hosting PendingActivity should
 * load: typed in, scanned from a QR code, or taken from the bundled demo company. A typed ID goes
 * to checkNewConfig, which builds its own Retrofit client for the host from APIs.getHostName and,
 * on a successful profile reply, passes the ID to PendingActivity.setApplicationInfo and
 * dismisses. A scanned code comes back through onActivityResult, is screened in
 * getAndShowCompanyProfile, and is looked up through the shared RetrofitAPI instance. The result
 * is shown in an app panel, and the start button then commits the stored mCompanyProfile. Find,
 * loading and app panels share one dialog, and the methods switch their visibility to move between
 * them.
 */
package com.welromex.content.ui.popup;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.CompanyProfile;
import com.welromex.content.object.CompanyProfileResponse;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.loyalty.QRCodeActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.PendingActivity;
import com.welromex.nailsapp.R;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class InputApplicationIDFragment extends DialogFragment {
    /**
     * Passed to startActivityForResult for QRCodeActivity and matched again in onActivityResult;
     * only agreement between those two sites matters.
     */
    private static final int  REQUEST_SCAN_QR_CODE = 11;

    /**
     * These fields are filled by InputApplicationIDFragment_ViewBinding when ButterKnife.bind runs
     * in onCreateDialog, so they are null before that call.
     */
    @BindView(R.id.app_id_editText)
    EditText mAppIdEditText;
    @BindView(R.id.app_id_label)
    TextInputLayout mAppIdLabel;
    @BindView(R.id.scan_label)
    TextView mScanLabel;
    @BindView(R.id.cancel_label)
    TextView mCancelLabel;
    @BindView(R.id.connect_button)
    Button mConnectButton;
    @BindView(R.id.demo_button)
    Button mDemoButton;
    @BindView(R.id.find_view)
    View mFindView;
    @BindView(R.id.app_view)
    View mAppView;
    @BindView(R.id.shop_imageView)
    ImageView mShopImageView;
    @BindView(R.id.app_name_textView)
    TextView mAppNameTextView;
    @BindView(R.id.rescan_button)
    Button mRescanButton;
    @BindView(R.id.start_button)
    Button mStartButton;
    /**
     * This id comes from the cc.solart.turbo R class, not the app's own R, so the inflated layout
     * must hold a view with that library id or binding throws.
     */
    @BindView(cc.solart.turbo.R.id.loading_view)
    View mLoadingView;
    @BindView(R.id.wait_label)
    TextView mWaitLabel;

    /**
     * Built lazily by showProgressDialog and reused by later checkNewConfig calls instead of being
     * rebuilt.
     */
    private ACProgressFlower mACProgressFlower = null;
    /**
     * Profile from the last successful QR lookup; startNewCompany commits it and
     * cancelCurrentCompany clears it.
     */
    private CompanyProfile mCompanyProfile;

    public static InputApplicationIDFragment newInstance(){
        InputApplicationIDFragment inputApplicationIDFragment = new InputApplicationIDFragment();
        return inputApplicationIDFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Adds the fragment in its own transaction and catches the IllegalStateException that commit
     * throws once the activity has saved its state; in that case the dialog is not shown and only
     * a debug log records it.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        }catch (IllegalStateException e) {
            Log.d("ABSDIALOGFRAG", "Exception", e);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fragment's default onCreateView returns no view here, because the dialog's content comes
        // from builder.setView in onCreateDialog; this override only swaps the window background
        // for the rounded corner drawable.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        try {
            if (this.getDialog() != null && this.getDialog().getWindow() != null) {
                this.getDialog().getWindow().setBackgroundDrawableResource(
                        R.drawable.corners_bg_dialog);
            }

        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_SCAN_QR_CODE:
                // A lookup starts only for RESULT_OK with a non-empty "code" extra, e.g. "ABC123"
                // leads to getAndShowCompanyProfile("ABC123"); a cancelled scan leaves the panels
                // unchanged.
                if(resultCode == Activity.RESULT_OK && !data.getExtras().getString("code", "").isEmpty()){
                    getAndShowCompanyProfile(data.getExtras().getString("code"));
                }
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears Fragment's private mChildFragmentManager by reflection, so the next
            // getChildFragmentManager call creates a new manager; a missing field or refused
            // access is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Binding has to come before setLanguage and the demo label, since both write to bound
        // views.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.fragment_input_application_id,null);
        ButterKnife.bind(this,view);
        setLanguage();

        // Replaces the "demo" text set by setLanguage with the start_demo_x template, filled with
        // the default company's name; a template "Start %s" and the name "Spa" would give "Start
        // Spa".
        mDemoButton.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("start_demo_x"), NailSpaApplication.getInstance().getCompanyProfile().getCompanyName()));
        builder.setView(view);
        return builder.create();
    }

    /**
     * Labels come from the app's own translation table, looked up by key at runtime; the start
     * button reuses the "connect" key.
     */
    private void setLanguage(){
        /**
         * Set language for application
         */
        mAppIdLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("application_id"));
        mScanLabel.setText(NailSpaApplication.getInstance().getStringTranslated("scan_qr_code"));
        mCancelLabel.setText(NailSpaApplication.getInstance().getStringTranslated("cancel"));
        mConnectButton.setText(NailSpaApplication.getInstance().getStringTranslated("connect"));
        mDemoButton.setText(NailSpaApplication.getInstance().getStringTranslated("demo"));
        mRescanButton.setText(NailSpaApplication.getInstance().getStringTranslated("back"));
        mStartButton.setText(NailSpaApplication.getInstance().getStringTranslated("connect"));
        mWaitLabel.setText(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...");
        /**
         * end set language
         */
    }

    /**
     * Runs from the back button in the app panel and from the retry dialog in startNewCompany,
     * sending the user back to the find panel with no profile held.
     */
    @OnClick(R.id.rescan_button)
    public void cancelCurrentCompany(){
        mCompanyProfile = null;
        mAppView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mFindView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.start_button)
    public void startNewCompany(){
        // Disabled first so repeated taps cannot commit twice; it is enabled again only by a later
        // successful lookup in getAndShowCompanyProfile.
        mStartButton.setEnabled(false);
        if (mCompanyProfile != null) {
            ((PendingActivity) getActivity()).setApplicationInfo(mCompanyProfile.app_id, true);
        } else {
            Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"),
                    NailSpaApplication.getInstance().getStringTranslated("please_try_again"),
                    (dialog, which) -> cancelCurrentCompany() );
        }
    }

    private void getAndShowCompanyProfile(String appId){
        // Codes that look like web addresses, are longer than 20 characters, or contain a slash,
        // backslash, dot or colon are rejected before any request; "ab.cd" fails on the dot, and a
        // 21-character code fails on length.
        if (Utils.isValidWebAddress(appId) || appId.length() > 20 || appId.contains("/") || appId.contains("\\")
                || appId.contains(".") || appId.contains(":") ){
            showAppIdNotFound();
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
            mFindView.setVisibility(View.GONE);
            mAppView.setVisibility(View.GONE);
            mFindView.setVisibility(View.GONE);
            // Retrofit delivers these callbacks on the Android main thread, which is why they
            // change views directly.
            RetrofitAPI.getInstance(getActivity()).getCompanyProfile(appId).enqueue(new Callback<CompanyProfileResponse>() {
                @Override
                public void onResponse(@NonNull Call<CompanyProfileResponse> call, @NonNull Response<CompanyProfileResponse> response) {
                    // Four checks must all pass: an HTTP success, a body, its success flag and a
                    // profile; otherwise the not-found dialog opens, and its button brings back
                    // the find panel.
                    if (response.isSuccessful() && response.body() != null && response.body().success && response.body().profile != null) {
                        mAppView.setVisibility(View.VISIBLE);
                        mCompanyProfile = response.body().profile;
                        mAppNameTextView.setText(mCompanyProfile.getCompanyName());
                        mStartButton.setEnabled(true);
                        // Picasso fetches the logo in the background and fills the image view when
                        // it arrives.
                        Picasso.with(getActivity()).load(mCompanyProfile.logoUrl).into(mShopImageView);
                    } else {
                        showAppIdNotFound();
                    }
                    mLoadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(@NonNull Call<CompanyProfileResponse> call, @NonNull Throwable t) {
                    // Unlike the not-found branch of onResponse, this shows the find panel at once
                    // instead of waiting for the dialog button.
                    showAppIdNotFound();
                    mLoadingView.setVisibility(View.GONE);
                    mFindView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * The find panel comes back only when the dialog's button is pressed.
     */
    private void showAppIdNotFound(){
        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("oops"),
                NailSpaApplication.getInstance().getStringTranslated("scan_successfully_no_provider_found"),
                (dialog, which) -> mFindView.setVisibility(View.VISIBLE)
        );
    }

    private void verifyAndStartApplication(){
        // Trimming means "  ID1 " is sent as "ID1", and input made only of spaces counts as empty.
        String application_id = mAppIdEditText.getText().toString().trim();

        //validate application id
        if(application_id.isEmpty()){
            // Empty input shows an inline error and sends no request.
            mAppIdEditText.setError(NailSpaApplication.getInstance().getStringTranslated("setting_application_id_null"));
        }else {
            checkNewConfig(APIs.getHostName(getActivity()), application_id);
        }
    }

    /**
     * One handler serves four views and picks a branch by view id.
     */
    @OnClick({R.id.scan_button, R.id.connect_button, R.id.demo_button, R.id.cancel_button})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.scan_button:
                Intent intent = new Intent(getActivity(), QRCodeActivity.class);
                intent.putExtra("title", NailSpaApplication.getInstance().getStringTranslated("scan_application_qr_code"));
                intent.putExtra("description", NailSpaApplication.getInstance().getStringTranslated("please_fill_application_qr_code"));
                intent.putExtra("scan_to_close", true);
                startActivityForResult(intent, REQUEST_SCAN_QR_CODE);
                break;
            case R.id.connect_button:
                verifyAndStartApplication();
                break;
            case R.id.demo_button:
                ((PendingActivity)getActivity()).setApplicationInfo(NailSpaApplication.getApplication().getCompanyProfile().app_id, true);
                dismissDialog();
                break;
            case R.id.cancel_button:
                // Cancel finishes the whole host activity, not just this dialog.
                getActivity().finish();
                break;
        }
    }

    private void dismissDialog(){
        dismiss();
    }

    private void showProgressDialog(){
        if(mACProgressFlower == null){
            mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            // Not cancelable, so the user cannot back out while checkNewConfig waits for its
            // reply.
            mACProgressFlower.setCancelable(false);
        }
        // Checked so a second call while the spinner is visible does not call show again.
        if(!mACProgressFlower.isShowing()){
            mACProgressFlower.show();
        }
    }

    private void dismissProgressDialog(){
        // Does nothing if the spinner was never built or is already hidden.
        if(mACProgressFlower!=null && mACProgressFlower.isShowing()){
            mACProgressFlower.dismiss();
        }
    }

    private void checkNewConfig(final String newHostName, final String newApplicationId){
        showProgressDialog();
        // A separate OkHttp and Retrofit stack is built for each check, so the request goes to
        // newHostName with 10-second connect and read timeouts.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();

        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        HttpUrl baseUrl = new HttpUrl.Builder()
                .scheme(APIs.getSchema(true))
                .host(newHostName)
                .build();

        RetrofitAPI.RESTful restful = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build().create(RetrofitAPI.RESTful.class);

        Call<CompanyProfileResponse> getCompanyProfile = restful.getCompanyProfile(newApplicationId);
        Callback<CompanyProfileResponse> response = new Callback<CompanyProfileResponse>() {
            @Override
            public void onResponse(@NonNull Call<CompanyProfileResponse> call, @NonNull Response<CompanyProfileResponse> response) {
                // Only an HTTP success whose body has success set commits the ID; unlike the QR
                // path, the profile itself is not read.
                if (response.isSuccessful()) {
                    if(response.body() != null && response.body().success){

                        ((PendingActivity)getActivity()).setApplicationInfo(newApplicationId, true);
                        dismissDialog();
                    } else {
                        wrongServer();
                    }
                } else {
                    wrongServer();
                }
                // Every outcome, failure included, ends with the spinner dismissed.
                dismissProgressDialog();
            }
            @Override
            public void onFailure(@NonNull Call<CompanyProfileResponse> call, @NonNull Throwable t) {
                wrongServer();
                dismissProgressDialog();
            }
        };
        getCompanyProfile.enqueue(response);
    }

    private void showInputConnectKey(final String connectKey, final String newApplicationId){
        // Asks for a connect key in a MaterialDialog with capitalised text input.
        new MaterialDialog.Builder(getActivity())
                .title(NailSpaApplication.getApplication().getStringTranslated("connect_key"))
                .content(NailSpaApplication.getApplication().getStringTranslated("enter_connect_key_description"))
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS)
                .positiveText(NailSpaApplication.getApplication().getStringTranslated("ok"))
                .negativeText(NailSpaApplication.getApplication().getStringTranslated("cancel"))
                .onNegative((dialog, which) -> {

                })
                .input(null, null, false, (dialog, input) -> {
                    // Compared without case after trimming, so "abc1 " matches "ABC1"; a wrong key
                    // opens the same prompt again until it matches or the user cancels.
                    if (connectKey.equalsIgnoreCase(input.toString().trim())) {
                        ((PendingActivity)getActivity()).setApplicationInfo(newApplicationId, true);
                        dismissDialog();
                    } else {
                        showInputConnectKey(connectKey, newApplicationId);
                    }
                }).show();
    }

    private void wrongServer(){
        // Only marks the ID field with an error; callers take care of dismissing the spinner.
        mAppIdEditText.setError(NailSpaApplication.getInstance().getStringTranslated("wrong_application_id"));
    }


}
