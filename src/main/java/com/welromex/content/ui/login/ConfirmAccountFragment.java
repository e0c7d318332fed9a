/*
 * Shows a blurred modal dialog in which the user enters an account-confirmation token, sends it to
 * the server and passes the result to the hosting RegisterActivity. onCreateDialog inflates the
 * layout, fills each label with a translated string and wires the two buttons. The confirm button
 * leads to confirmAccount, which locks the inputs through setRunConfirmUi while the Retrofit call
 * is pending and unlocks them once it answers. The isLater flag, set by the caller, picks which
 * RegisterActivity method completes the flow and whether choosing "later" closes the activity and
 * clears the stored user. The host must be a RegisterActivity, because the later and success paths
 * cast to it.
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
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfirmAccountFragment extends BlurDialogFragment {
    /**
     * Takes no arguments, so isLater stays false until setLater is called, which should happen
     * before the dialog is used.
     */
    public static ConfirmAccountFragment newInstance() {
        return new ConfirmAccountFragment();
    }

    private AppCompatEditText mTokenEditText;
    private Button mConfirmButton;
    private Button mLaterButton;
    private ProgressBar mConfirmPg;
    private TextView mConfirmTextView;
    /**
     * When true, a confirmed token calls finishRegister with the user's email and the dialog stays
     * open, and "later" only dismisses. When false, success calls doneRegisterUser and dismisses,
     * and "later" closes the activity and clears the current user.
     */
    private boolean isLater;


    public ConfirmAccountFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public boolean isLater() {
        return isLater;
    }

    public void setLater(boolean later) {
        isLater = later;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.fragment_confirm_account, null);

        mTokenEditText = (AppCompatEditText) dialogView.findViewById(R.id.token_edit_text);

        mConfirmButton = (Button) dialogView.findViewById(R.id.apply_button);
        mConfirmButton.setOnClickListener(view -> {
            // A blank or whitespace-only token shows an inline error and sends nothing; any other
            // input is sent as typed, without trimming.
            if (mTokenEditText.getText().toString().trim().isEmpty()) {
                mTokenEditText.setError(NailSpaApplication.getInstance().getStringTranslated("fill_token"));
            } else {
                confirmAccount(mTokenEditText.getText().toString());
            }
        });

        mLaterButton = (Button) dialogView.findViewById(R.id.later_button);
        mLaterButton.setOnClickListener(view -> {
            // Asks the user to confirm postponing; the listener ignores which option was chosen
            // and acts the same for each.
            Utils.showDialog(getActivity(),
                    NailSpaApplication.getInstance().getStringTranslated("confirm_later_title"),
                    NailSpaApplication.getInstance().getStringTranslated("confirm_later_description"),
                    (dialogInterface, option) -> {
                        if (!isLater) {
                            ((RegisterActivity) getActivity()).closeMe();
                            NailSpaApplication.getInstance().setUser(null);
                        }
                        dismissDialog();
                    }
            );
        });

        mConfirmPg = (ProgressBar) dialogView.findViewById(R.id.confirm_progressBar);
        mConfirmTextView = (TextView) dialogView.findViewById(R.id.confirm_textView);

        TextView descriptionLabel = (TextView) dialogView.findViewById(R.id.description_label);
        descriptionLabel.setText(
                String.format(Locale.getDefault(), "   %s", NailSpaApplication.getInstance().getStringTranslated("confirm_account_description")));

        TextInputLayout tokenLabel = (TextInputLayout) dialogView.findViewById(R.id.token_label);
        tokenLabel.setHint(NailSpaApplication.getInstance().getStringTranslated("token_string"));

        TextView ifLabel = (TextView) dialogView.findViewById(R.id.if_label);
        ifLabel.setText(NailSpaApplication.getInstance().getStringTranslated("if_not_receive_email"));

        TextView laterlabel = (TextView) dialogView.findViewById(R.id.later_label);
        laterlabel.setText(NailSpaApplication.getInstance().getStringTranslated("confirm_later"));

        TextView titlelabel = (TextView) dialogView.findViewById(R.id.title_label);
        titlelabel.setText(NailSpaApplication.getInstance().getStringTranslated("confirm_account"));

        mConfirmTextView.setText(NailSpaApplication.getInstance().getStringTranslated("confirm"));
        // Starts idle: progress bar hidden, confirm button shown, all inputs enabled.
        setRunConfirmUi(false);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        alertDialogBuilder.setView(dialogView);
        // Create the AlertDialog object and return it
        return alertDialogBuilder.create();
    }

    /**
     * Busy mode replaces the confirm button with the progress bar and disables the later button
     * and token field, so no second request or postponement can start while one is pending; idle
     * mode restores all three.
     */
    private void setRunConfirmUi(boolean enable) {
        if (enable) {
            mConfirmPg.setVisibility(View.VISIBLE);
            mConfirmButton.setVisibility(View.GONE);
            mConfirmButton.setEnabled(false);
            mLaterButton.setEnabled(false);
            mTokenEditText.setEnabled(false);
        } else {
            mConfirmPg.setVisibility(View.GONE);
            mConfirmButton.setVisibility(View.VISIBLE);
            mConfirmButton.setEnabled(true);
            mLaterButton.setEnabled(true);
            mTokenEditText.setEnabled(true);
        }
    }

    private void confirmAccount(String token) {
        setRunConfirmUi(true);
        Call<User.Response> mConfirmCall;
        // Sends the token together with the application id; the call is asynchronous, so the
        // result arrives in one of the callbacks below.
        mConfirmCall = RetrofitAPI.getInstance(getActivity()).confirmAccount(token, APIs.getApplicationId(getActivity()));
        mConfirmCall.enqueue(new Callback<User.Response>() {
            @Override
            public void onResponse(@NonNull Call<User.Response> call, @NonNull Response<User.Response> response) {
                // The fragment can be detached while the request is in flight, leaving
                // getActivity() null; returning here avoids casting a null activity and touching
                // stale views.
                if (getActivity() == null) return;
                // Counts as confirmed only when the HTTP call succeeded, the body's success flag
                // is set and a user object came back; anything else is treated as a rejected
                // token.
                if (response.isSuccessful() && response.body().success && response.body().user != null) {
                    if (ConfirmAccountFragment.this.isLater) {
                        ((RegisterActivity) getActivity()).finishRegister(response.body().user.getEmail());
                    } else {
                        ((RegisterActivity) getActivity()).doneRegisterUser();
                        dismissDialog();
                    }
                    // Stores the returned user as the application's current user after
                    // RegisterActivity has been notified.
                    NailSpaApplication.getInstance().setUser(response.body().user);
                } else {
                    Utils.showDialog(getActivity(),
                            NailSpaApplication.getInstance().getStringTranslated("confirm_unsuccess"),
                            NailSpaApplication.getInstance().getStringTranslated("confirm_unsuccess_description"), null);
                }
                // Runs on every response path of a shown dialog so the inputs become usable again
                // after a rejected token.
                setRunConfirmUi(false);
            }


            @Override
            public void onFailure(@NonNull Call<User.Response> call, @NonNull Throwable t) {
                // Network or response-processing failures show the same message as a rejected
                // token and re-enable the inputs so the user can retry.
                if (getActivity() == null) return;
                Utils.showDialog(getActivity(),
                        NailSpaApplication.getInstance().getStringTranslated("confirm_unsuccess"),
                        NailSpaApplication.getInstance().getStringTranslated("confirm_unsuccess_description"), null);
                setRunConfirmUi(false);
            }
        });
    }

    /**
     * Gives the button lambdas and the network callback one place to close the dialog.
     */
    private void dismissDialog() {
        dismiss();
    }

    /**
     * Settings read by BlurDialogFragment: no debug output and no dimming, only blur.
     */
    @Override
    protected boolean isDebugEnable() {
        return false;
    }

    @Override
    protected boolean isDimmingEnable() {
        return false;
    }

    /**
     * Extends the blur over the action bar as well as the content below the dialog.
     */
    @Override
    protected boolean isActionBarBlurred() {
        return true;
    }

    /**
     * The background is scaled down by 2 before blurring with radius 3, so the blur works on a
     * quarter of the pixels.
     */
    @Override
    protected float getDownScaleFactor() {
        return 2F;
    }

    @Override
    protected int getBlurRadius() {
        return 3;
    }

}
