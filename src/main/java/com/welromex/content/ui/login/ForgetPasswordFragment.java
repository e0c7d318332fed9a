/*
 * Runs a two-step password reset inside a blurred dialog. Step one sends the typed email to a
 * forgot-password request. When that succeeds, the dialog switches to step two, where a token and
 * a new password typed twice are checked locally and then sent to a reset request. currentStep is
 * changed only by setUiStep, and it decides what the confirm, cancel and loading-state code act
 * on. setRunConfirmUi locks that step's inputs while a request runs and unlocks them in its
 * callback. After a successful reset, the email is handed to the hosting LogInActivity before the
 * dialog closes.
 */
package com.welromex.content.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgetPasswordFragment extends BlurDialogFragment {
    private AppCompatEditText mTokenEditText;
    private AppCompatEditText mPasswordEditText;
    private AppCompatEditText mRePasswordEditText;
    private View mBackView;
    private Button mBackButton;
    private View mInputPasswordView;
    private AppCompatEditText mEmailEditText;
    private View mEmailView;
    private View mTokenView;
    private TextView mEmailDescriptionTextView;
    /**
     * Before the view is built, setEmail fills this to prefill the email field. After a successful
     * send it holds the address that was sent. It must not be set to null, because onCreateDialog
     * calls isEmpty on it.
     */
    String mEmail = "";
    private Button mConfirmButton;
    //managing progress bar view
    private ProgressBar mConfirmPg;
    private TextView mConfirmTextView;
    private Button mLaterButton;
    private TextView mTitleTextView;
    private TextView mDescription;
    private TextView mBackLabel;
    private TextView mCancelLabel;
    private TextView mEnterNewPasswordLabel;
    private TextInputLayout mYourEmailLabel;
    private TextInputLayout mTokenLabel;
    private TextInputLayout mPasswordLabel;
    private TextInputLayout mPasswordReLabel;
    /**
     * Initializing from a constant declared below is legal because static final constants are set
     * before instance fields, so every new dialog starts at the email step.
     */
    private int currentStep = STEP_INPUT_EMAIL;
    private static final int STEP_INPUT_EMAIL = 0;
    private static final int STEP_INPUT_TOKEN = 1;


    public static ForgetPasswordFragment newInstance() {
        return new ForgetPasswordFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    /**
     * Both values are handed to the BlurDialogFragment base, which uses them when it blurs the
     * screen behind the dialog.
     */
    @Override
    protected float getDownScaleFactor() {
        return 2.0f;
    }

    @Override
    protected int getBlurRadius() {
        return 3;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The root is null because the AlertDialog supplies the parent when setView attaches this
        // layout.
        final View view = inflater.inflate(R.layout.fragment_forget_password, null);
//init view
        mEmailView = view.findViewById(R.id.email_view);
        mTokenView = view.findViewById(R.id.token_view);
        mDescription = view.findViewById(R.id.description_textView);
        mEmailDescriptionTextView = view.findViewById(R.id.email_description_textView);
        mBackView = view.findViewById(R.id.back_view);
        mBackButton = view.findViewById(R.id.back_button);
        // Going back switches the visible views to step one but leaves the token and password
        // fields as they are.
        mBackButton.setOnClickListener(v -> setUiStep(STEP_INPUT_EMAIL));
        mInputPasswordView = view.findViewById(R.id.input_password_view);
        mPasswordEditText = view.findViewById(R.id.password_editText);
        mRePasswordEditText = view.findViewById(R.id.re_password_editText);
        mEmailEditText = view.findViewById(R.id.input_editText);
        mTokenEditText = view.findViewById(R.id.token_editText);
        mConfirmButton = view.findViewById(R.id.apply_button);
        mConfirmButton.setOnClickListener(v -> {
            // Only the email field's text is tested here, and the else binds to this outer test.
            // With a filled email field, step one sends the email and step two runs the full token
            // and password validation.
            if (mEmailEditText.getText().toString().trim().isEmpty())
                if (currentStep == STEP_INPUT_EMAIL) {
                    // The email is passed as typed, without the trim used by the empty check
                    // above.
                    mEmailEditText.setError(NailSpaApplication.getInstance().getStringTranslated("register_email_fill"));
                } else {
                    mTokenEditText.setError(NailSpaApplication.getInstance().getStringTranslated("fill_token"));
                }
            else
                //continue processing
                if (currentStep == STEP_INPUT_EMAIL)
                    sendEmail(mEmailEditText.getText().toString());
                else verifyForgotPassword();
        });
        mLaterButton = view.findViewById(R.id.later_button);
        mLaterButton.setOnClickListener(v -> {
            // In step two, closing needs a yes answer in a confirmation dialog; passing null
            // leaves the no answer with no action. In step one the dialog closes at once.
            if (currentStep == STEP_INPUT_TOKEN) {
                Utils.showDialogYesNo(getActivity(), NailSpaApplication.getInstance().getStringTranslated("cancel_form"), NailSpaApplication.getInstance().getStringTranslated("cancel_form_description"), (dialog, which) -> dismissDialog(), null);
            } else dismissDialog();
        });
        mConfirmPg = view.findViewById(R.id.confirm_progressBar);
        mConfirmTextView = view.findViewById(R.id.confirm_textView);
        /*prefill the email if one was already set*/
        if (!mEmail.isEmpty()) {
            mEmailEditText.setText(mEmail);
        }
        /*init the view*/
        mTitleTextView = view.findViewById(R.id.title_textView);
        mBackLabel = view.findViewById(R.id.back_label);
        mCancelLabel = view.findViewById(R.id.cancel_label);
        mYourEmailLabel = view.findViewById(R.id.your_email_label);
        mTokenLabel = view.findViewById(R.id.token_label);
        mPasswordLabel = view.findViewById(R.id.password_label);
        mPasswordReLabel = view.findViewById(R.id.password_re_label);
        mEnterNewPasswordLabel = view.findViewById(R.id.enter_new_password_label);
        /*set language*/
        setLanguage();

        // currentStep is still the email step here, so this enables the email field and sets the
        // confirm label to the "next" text.
        setRunConfirmUi(false);
        /*set UI at step input email*/
        setUiStep(STEP_INPUT_EMAIL);
        builder.setView(view);
        return builder.create();
    }

    private void setLanguage() {
        mTitleTextView.setText(NailSpaApplication.getInstance().getStringTranslated("forget_password"));
        mEmailDescriptionTextView.setText(NailSpaApplication.getInstance().getStringTranslated("if_not_receive_email"));
        mBackLabel.setText(NailSpaApplication.getInstance().getStringTranslated("back"));
        mCancelLabel.setText(NailSpaApplication.getInstance().getStringTranslated("cancel"));

        // The leading spaces give the label a small indent, as do the four spaces in setUiStep's
        // descriptions.
        mEnterNewPasswordLabel.setText(String.format(Locale.getDefault(), "   %s", NailSpaApplication.getInstance().getStringTranslated("input_new_password")));
        mYourEmailLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("your_email"));
        mTokenLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("token_string"));
        mPasswordLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("new_password"));
        mPasswordReLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("re_new_password"));
    }

    /**
     * toggles whether the given edittext can be focused and clicked
     */
    private void disableEditText(boolean isDisable, AppCompatEditText editText) {
        // All three flags are flipped together, so passing false restores a field fully after a
        // request.
        editText.setFocusable(!isDisable);
        editText.setFocusableInTouchMode(!isDisable);
        editText.setClickable(!isDisable);
    }

    /**
     * set different of UI between 2 step including email and token
     */
    private void setUiStep(int step) {
        // The step is stored first, so later clicks and setRunConfirmUi branch on the new step. A
        // value other than the two constants is stored but changes no view.
        currentStep = step;
        switch (step) {
            case STEP_INPUT_EMAIL:
                mDescription.setText(String.format(Locale.getDefault(), "    %s", NailSpaApplication.getInstance().getStringTranslated("input_email_description")));
                mEmailDescriptionTextView.setVisibility(View.GONE);
                mBackView.setVisibility(View.GONE);
                mInputPasswordView.setVisibility(View.GONE);
                mConfirmButton.setBackgroundResource(R.drawable.ic_next_gray_2);
                mConfirmTextView.setText(NailSpaApplication.getInstance().getStringTranslated("next"));
                mEmailView.setVisibility(View.VISIBLE);
                mTokenView.setVisibility(View.GONE);
                break;
            case STEP_INPUT_TOKEN:
                mDescription.setText(String.format(Locale.getDefault(), "    %s", NailSpaApplication.getInstance().getStringTranslated("confirm_account_description")));
                mEmailDescriptionTextView.setVisibility(View.VISIBLE);
                mBackView.setVisibility(View.VISIBLE);
                mInputPasswordView.setVisibility(View.VISIBLE);
                mConfirmButton.setBackgroundResource(R.drawable.ic_tick_gray_2);
                mConfirmTextView.setText(NailSpaApplication.getInstance().getStringTranslated("done"));
                mEmailView.setVisibility(View.GONE);
                mTokenView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * switches the confirm button between its loading and idle state
     * while loading, the keyboard is hidden, a progress indicator is shown and user input is disabled;
     * otherwise the button and inputs of the current step are enabled again
     */

    final void setRunConfirmUi(boolean isConfirm) {
        //waiting for confirming
        Utils.hideKeyboard(getActivity());
        // The keyboard is hidden whether the state switches to loading or back to idle. While
        // loading, both buttons and only the current step's inputs are disabled.
        if (isConfirm) {
            mConfirmPg.setVisibility(View.VISIBLE);
            mConfirmButton.setVisibility(View.GONE);
            // The label shows the translated confirm text followed by "...", for example
            // "Confirm...".
            mConfirmTextView.setText(String.format(Locale.getDefault(), "%s...", NailSpaApplication.getInstance().getStringTranslated("confirm")));
            mConfirmButton.setEnabled(false);
            mLaterButton.setEnabled(false);
            if (currentStep == STEP_INPUT_TOKEN) {
                mBackButton.setEnabled(false);
                disableEditText(true, mPasswordEditText);
                disableEditText(true, mRePasswordEditText);
                disableEditText(true, mTokenEditText);
            } else disableEditText(true, mEmailEditText);

        } else {
            //done
            mConfirmPg.setVisibility(View.GONE);
            mConfirmButton.setVisibility(View.VISIBLE);
            // When an email send succeeds, this runs before the switch to step two. It briefly
            // restores the step-one label, which setUiStep then replaces with "done".
            if (currentStep == STEP_INPUT_EMAIL) {
                mConfirmTextView.setText(NailSpaApplication.getInstance().getStringTranslated("next"));
                disableEditText(false, mEmailEditText);
            } else {
                mConfirmTextView.setText(NailSpaApplication.getInstance().getStringTranslated("done"));
                disableEditText(false, mPasswordEditText);
                disableEditText(false, mRePasswordEditText);
                disableEditText(false, mTokenEditText);
                mBackButton.setEnabled(true);
            }
            mConfirmButton.setEnabled(true);
            mLaterButton.setEnabled(true);
        }
    }

    private void verifyForgotPassword() {
        // Every check runs with no early return, so all problems show at once. A later setError on
        // the same field replaces an earlier one.
        boolean isGood = true;
        /*token filled yet ???*/
        if (mTokenEditText.getText().toString().trim().isEmpty()) {
            mTokenEditText.setError(NailSpaApplication.getInstance().getStringTranslated("fill_token"));
            isGood = false;
        }
        // Both passwords are trimmed, so spaces at either end are neither counted in the length
        // check nor sent.
        String password = mPasswordEditText.getText().toString().trim();
        String rePassword = mRePasswordEditText.getText().toString().trim();
        /*new password filled yet ???*/
        if (password.isEmpty()) {
            mPasswordEditText.setError(NailSpaApplication.getInstance().getStringTranslated("register_password_fill"));
            isGood = false;
        }
        /*confirm password filled yet ???*/
        if (rePassword.isEmpty()) {
            mRePasswordEditText.setError(NailSpaApplication.getInstance().getStringTranslated("confirm_password_fill"));
            isGood = false;
        }
        /*check the length of password*/
        if (password.length() < 6 || password.length() > 20) {
            mPasswordEditText.setError(NailSpaApplication.getInstance().getStringTranslated("password_length"));
            isGood = false;
        }
        /*check password match ???*/
        if (!password.equals(rePassword)) {
            mRePasswordEditText.setError(NailSpaApplication.getInstance().getStringTranslated("password_not_match"));
            isGood = false;
        }
        if (isGood) {
            setNewPassword(mTokenEditText.getText().toString().trim(), password);
        }
    }

    private void setNewPassword(String token, String password) {
        //show loading
        setRunConfirmUi(true);
        RetrofitAPI.getInstance(getActivity()).resetPassword(password, token).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                setRunConfirmUi(false);
                // Because of the short-circuit, the body is read only for HTTP success codes. A
                // success code whose body has success false is treated as a rejection.
                if (response.isSuccessful() && response.body().success) {
                    Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("success"), NailSpaApplication.getInstance().getStringTranslated("change_password_success"), (dialog, which) -> {
                        ((LogInActivity) getActivity()).setEmail(mEmail);
                        dismissDialog();
                    });
                } else
                    Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("confirm_unsuccess"), NailSpaApplication.getInstance().getStringTranslated("confirm_unsuccess_description"), null);
            }

            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                // A network failure restores the idle state and shows the same message as a
                // rejected reset.
                setRunConfirmUi(false);
                Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("confirm_unsuccess"), NailSpaApplication.getInstance().getStringTranslated("confirm_unsuccess_description"), null);
            }
        });
    }

    private void sendEmail(String email) {
        //show loading
        setRunConfirmUi(true);
        RetrofitAPI.getInstance(getActivity()).forgotPassword(APIs.getApplicationId(getActivity()), email).enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                setRunConfirmUi(false);
                // The UI is unlocked first. setUiStep then switches to step two, and the sent
                // address is kept for the final hand-off to LogInActivity.
                if (response.isSuccessful() && response.body().success) {
                    setUiStep(STEP_INPUT_TOKEN);
                    mEmail = email;
                } else {
                    mEmailEditText.setError(NailSpaApplication.getInstance().getStringTranslated("email_not_exist"));
                }
            }

            // A network failure shows the same "email_not_exist" error as a rejected address.
            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                setRunConfirmUi(false);
                mEmailEditText.setError(NailSpaApplication.getInstance().getStringTranslated("email_not_exist"));
            }
        });
    }

    /**
     * Lets the click lambdas close the dialog through one named method.
     */
    final void dismissDialog() {
        dismiss();
    }

    /**
     * Together with the two overrides below, these flags tell the base class to skip debug output
     * and dimming and to blur the action bar as well.
     */
    @Override
    protected boolean isDebugEnable() {
        return false;
    }

    @Override
    protected boolean isDimmingEnable() {
        return false;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return true;
    }

}
