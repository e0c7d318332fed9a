/*
 * Dialog in which the current user enters a cooperative code and either joins a matching
 * cooperative or creates a new one from a typed name and address. onCreateDialog inflates the
 * form, wires the autocomplete field and starts an asynchronous fetch of the cooperative list.
 * Once that list arrives it feeds the dropdown, the exact-code check in the text watcher and the
 * same check in updateCoopForFarmer. A matching code locks the name and address fields and
 * switches the button label, while any other code leaves them editable and required. Submitting
 * posts a multipart form with a progress spinner shown until a reply or failure arrives.
 */
package com.welromex.content.ui.bigdatatrace;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.bigdatatrace.object.Cooperative;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogFragment;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The blur behind the dialog comes from the parent class and is tuned by the overrides near the
 * end.
 */
public class UpdateCooperativeFragment extends BlurDialogFragment {
    private AppCompatAutoCompleteTextView mHTXAutoCompleteTextView;
    private EditText nameEditText, addressEditText;
    private Button updateButton;
    /**
     * Stays null until the list request succeeds with a non-empty list; while null, every code is
     * treated as new.
     */
    private List<Cooperative> cooperatives;

    /**
     * Built lazily on the first submit and reused after that.
     */
    private ACProgressFlower mACProgressFlower;

    public static UpdateCooperativeFragment newInstance() {
        return new UpdateCooperativeFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the AlertDialog supplies the container when setView is
        // called.
        View view = inflater.inflate(R.layout.dialog_update_cooperative, null);

        mHTXAutoCompleteTextView = view.findViewById(R.id.htx_editText);
        nameEditText = view.findViewById(R.id.name_editText);
        addressEditText = view.findViewById(R.id.address_editText);
        updateButton = view.findViewById(R.id.update_button);

        // Choosing a suggestion fills all three fields from that entry and locks name and address;
        // the setText call on the code field also runs the watcher below.
        mHTXAutoCompleteTextView.setOnItemClickListener((adapterView, view1, i, l) -> {
            Cooperative cooperative = (Cooperative) adapterView.getItemAtPosition(i);
            mHTXAutoCompleteTextView.setText(cooperative.code);
            nameEditText.setText(cooperative.name);
            addressEditText.setText(cooperative.address);
            nameEditText.setEnabled(false);
            addressEditText.setEnabled(false);
            updateButton.setText("Tham Gia");
        });

        // On every edit the trimmed code is compared without regard to case against the loaded
        // list; typing abc when an entry has code ABC locks the fields, and deleting one letter
        // unlocks them again.
        mHTXAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The list is not there until the request has succeeded
                if (cooperatives != null) {
                    for (Cooperative cooperative : cooperatives) {
                        // The first entry whose code matches wins, so a later entry with the same
                        // code is never used.
                        if (cooperative.code.equalsIgnoreCase(mHTXAutoCompleteTextView.getText().toString().trim())) {
                            nameEditText.setEnabled(false);
                            addressEditText.setEnabled(false);
                            nameEditText.setText(cooperative.name);
                            addressEditText.setText(cooperative.address);
                            updateButton.setText("Tham Gia");
                            return;
                        }

                    }
                }

                // Reached when the list is absent or nothing matches; name and address text filled
                // by an earlier match is left in place, only re-enabled.
                nameEditText.setEnabled(true);
                addressEditText.setEnabled(true);
                updateButton.setText("Tạo Mới");

            }
        });

        // Fired as soon as the dialog is built; if it fails, nothing is shown and the code field
        // simply has no suggestions.
        Call<Cooperative.Response> call = RetrofitAPI.getInstance(getActivity()).getCooperativeList();
        Callback<Cooperative.Response> callback = new Callback<Cooperative.Response>() {
            @Override
            public void onResponse(@NonNull Call<Cooperative.Response> call, @NonNull Response<Cooperative.Response> response) {
                if (response.isSuccessful()) {
                    if (response.body().success) {
                        // The activity check stops the adapter being built from a null context
                        // when the reply arrives after the fragment has been detached.
                        if (!response.body().data.isEmpty() && getActivity() != null) {
                            cooperatives = response.body().data;
                            ArrayAdapter<Cooperative> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, cooperatives);
                            mHTXAutoCompleteTextView.setAdapter(adapter);
                        }
                    }
                }

            }

            @Override
            public void onFailure(@NonNull Call<Cooperative.Response> call, @NonNull Throwable t) {
            }
        };

        call.enqueue(callback);

        updateButton.setOnClickListener(v -> updateCoopForFarmer());
        view.findViewById(R.id.cancel_button).setOnClickListener(v -> dismissDialog());

        builder.setView(view);
        // Create the AlertDialog instance
        return builder.create();
    }

    /**
     * Validates the form and submits it. An empty code stops with an error on the code field. A
     * code matching a loaded entry skips the name and address checks and sends whatever those
     * fields hold, normally the values copied from that entry. A new code needs both fields, and
     * both errors are shown together before returning.
     */
    private void updateCoopForFarmer() {
        String code = mHTXAutoCompleteTextView.getText().toString().trim();
        if (code.isEmpty()) {
            mHTXAutoCompleteTextView.setError("Vui lòng nhập mã Hợp tác xã");
            return;
        }

        String name = nameEditText.getText().toString().trim(), address = addressEditText.getText().toString().trim();

        boolean isUpdate = false;

        if (cooperatives != null) {
            for (Cooperative cooperative : cooperatives) {
                // Uses the same case-insensitive, trimmed match as the text watcher, so the button
                // label and this decision agree.
                if (cooperative.code.equalsIgnoreCase(mHTXAutoCompleteTextView.getText().toString().trim())) {
                    isUpdate = true;
                    break;
                }
            }
        }

        if (!isUpdate) {
            boolean isGood = true;

            if (name.isEmpty()) {
                isGood = false;
                nameEditText.setError("Vui lòng nhập tên Hợp tác xã");
            }

            if (address.isEmpty()) {
                isGood = false;
                addressEditText.setError("Vui lòng nhập địa chỉ hợp tác xã");
            }

            if (!isGood)
                return;
        }

        // Shown before the request is queued; both callbacks dismiss it, whatever the outcome.
        showProgressDialog();

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // The user id comes from the application's current user; the four parts are sent as form
        // fields, name and address even when joining an existing cooperative.
        builder.addFormDataPart("user_id", String.valueOf(NailSpaApplication.getInstance().getCurrentUser().getId()));
        builder.addFormDataPart("cooperative_code", code);
        builder.addFormDataPart("cooperative_name", name);
        builder.addFormDataPart("cooperative_address", address);

        Call<RetrofitAPI.Response> call = RetrofitAPI.getInstance(getActivity()).updateCoopForFarmer(builder.build());
        Callback<RetrofitAPI.Response> callback = new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {

                if (response.isSuccessful()) {
                    if (response.body().success) {
                        // Only the success dialog's button closes this dialog; a server-side
                        // rejection shows its message and leaves the form open for another try.
                        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("congratulations"), "Bạn đã cập nhật Hợp tác xã thành công!", (dialog, which) -> dismissDialog());
                    } else
                        Utils.showDialog(getActivity(), "error", response.body().message, null);
                } else {
                    // An HTTP error status and a network failure both end in the same generic
                    // retry dialog.
                    errorUpdate();
                }
                // Runs after the result dialog is shown, on every path through this callback.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                errorUpdate();
                dismissProgressDialog();
            }
        };
        call.enqueue(callback);

    }

    final void errorUpdate() {
        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
    }

    final void dismissDialog() {
        dismiss();
    }

    /**
     * These overrides set the blur behind the dialog: no debug logging, no dimming, the action bar
     * blurred too, the backdrop scaled down by a factor of 2 before blurring with radius 3.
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

    @Override
    protected float getDownScaleFactor() {
        return 2;
    }

    @Override
    protected int getBlurRadius() {
        return 3;
    }

    public void showProgressDialog() {
        // A spinner is not shown over an activity that is already closing.
        if (getActivity().isFinishing())
            return;

        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            // Not cancelable, so the user cannot hide it with back while the request is still
            // running.
            mACProgressFlower.setCancelable(false);
        }

        // Repeated submits reuse the one spinner instead of stacking a second copy.
        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    /**
     * Dismiss the progress dialog
     */
    public void dismissProgressDialog() {
        // Returns early once detached or for a finishing activity; that activity's window has
        // taken the spinner down with it.
        if (getActivity() == null || getActivity().isFinishing())
            return;

        // Null when no submit has happened yet, so there is nothing to dismiss.
        if (mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }
}
