/*
 * Shows the registration and harvest details of a land record held on the application instance,
 * and lets the user register a stamp for its harvest. onCreate binds the views, sets up the
 * toolbar, takes the land once and fills the fields through showLandInfo. The save button calls
 * registryStamp, which shows a progress dialog and enqueues a Retrofit request. A successful
 * response shows a congratulations dialog that closes the screen. Any other outcome goes through
 * registryError, which dismisses the progress dialog and shows an apology. The progress dialog is
 * built once and reused.
 */
package com.welromex.content.ui.bigdatatrace;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.bigdatatrace.object.Land;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistryStampActivity extends AppCompatActivity {
    @BindView(R.id.name_textView) TextView mLandNameTextView;
    @BindView(R.id.title_editText) AppCompatEditText mCodeEditText;
    @BindView(R.id.date_editText) AppCompatEditText mDateEditText;
    @BindView(R.id.num_trace_editText) AppCompatEditText mNumTraceEditText;
    @BindView(R.id.quantity_editText) AppCompatEditText mQuantityEditText;
    @BindView(R.id.products_editText) AppCompatEditText mProductEditText;
    @BindView(R.id.contract_editText) AppCompatEditText mContractEditText;
    @BindView(R.id.date_harvest_editText) AppCompatEditText mDateHarvestEditText;
    @BindView(R.id.person_harvest_editText) AppCompatEditText mPersonHarvestEditText;
    @BindView(R.id.quantity_harvest_editText) AppCompatEditText mQuantityHarvestEditText;

    /**
     * Read only in onCreate; when null, no fields are filled and save goes straight to the error
     * dialog.
     */
    private Land mLand;
    /**
     * Built on first use by showProgressDialog and shown again on later requests.
     */
    private ACProgressFlower mACProgressFlower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registry_stamp);
        // Must run before showLandInfo, because the bound view fields stay null until bind assigns
        // them.
        ButterKnife.bind(this);
        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Load
        mLand = NailSpaApplication.getInstance().mLand;
        if (mLand != null) {
            showLandInfo();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle;
        // The up arrow enabled in onCreate finishes this activity rather than navigating to a
        // parent; returning true marks the item as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                handle = true;
                finish();
                break;
            default:
                handle = super.onOptionsItemSelected(item);
                break;
        }
        return handle;
    }

    /**
     * Needs mLand, its data and both btProductRegistration and btProductHarvest to be non-null,
     * since each is dereferenced without checks.
     */
    private void showLandInfo() {
        mLandNameTextView.setText(mLand.name);
        mCodeEditText.setText(mLand.data.btProductRegistration.code_verify);
        mDateEditText.setText(mLand.data.btProductRegistration.registration_date);
        mNumTraceEditText.setText(String.valueOf(mLand.data.btProductRegistration.num_trace));
        // Quantity and unit are joined with one space, e.g. 120 and "kg" give "120 kg"; a null
        // unit appears as the text "null".
        mQuantityEditText.setText(mLand.data.btProductRegistration.planting_quantity + " " + mLand.data.btProductRegistration.planting_unit_string);
        mProductEditText.setText(mLand.data.btProductRegistration.getName());
        mContractEditText.setText(mLand.data.btProductRegistration.contract_code);
        mDateHarvestEditText.setText(mLand.data.btProductHarvest.harvest_date);
        mQuantityHarvestEditText.setText(mLand.data.btProductHarvest.quantity + " " + mLand.data.btProductHarvest.unit_string);

        String harvest_person = mLand.data.btProductHarvest.harvest_person;
        // A null or empty person hides the field with GONE, so it also takes no layout space.
        if (harvest_person != null && !harvest_person.isEmpty()) {
            mPersonHarvestEditText.setText(harvest_person);
            mPersonHarvestEditText.setVisibility(View.VISIBLE);
        } else {
            mPersonHarvestEditText.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.save_button)
    public void registryStamp() {
        // Checked before the progress dialog is shown; registryError's dismiss then does nothing
        // if the dialog was never built.
        if (mLand == null) {
            registryError(null);
            return;
        }
        showProgressDialog();
        // The request carries the current user's id and the harvest record's id, not the
        // registration's.
        Call<RetrofitAPI.Response> call = RetrofitAPI.getInstance(this).regStamp(NailSpaApplication.getInstance().getCurrentUser().getId(), mLand.data.btProductHarvest.id);
        call.enqueue(new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(@NonNull Call<RetrofitAPI.Response> call, @NonNull Response<RetrofitAPI.Response> response) {
                // Success needs both an HTTP 2xx status and the body's own success flag; a 2xx
                // reply with success false takes the error path.
                if (response.isSuccessful() && response.body().success) {
                    dismissProgressDialog();
                    // The activity finishes only when the user confirms the dialog, so the message
                    // is read before the screen closes.
                    Utils.showDialog(RegistryStampActivity.this, NailSpaApplication.getInstance().getStringTranslated("congratulations"), response.body().message,
                            (dialogInterface, i) -> RegistryStampActivity.this.finish());
                } else {
                    // For non-2xx replies Retrofit's body() is null, so these fall back to the
                    // generic "please_try_again" text.
                    if (response.body() != null && response.body().message != null) {
                        registryError(response.body().message);
                    } else {
                        registryError(null);
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<RetrofitAPI.Response> call, @NonNull Throwable t) {
                // Network or conversion failures show the generic message; the throwable itself is
                // not shown.
                registryError(null);
            }
        });
    }

    final void registryError(String message) {
        dismissProgressDialog();
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"), (message != null) ? message : NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
    }

    public void showProgressDialog() {
        // Nothing is shown while the activity is finishing, so no dialog is attached to a closing
        // window.
        if (!isFinishing()) {
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(this)
                        .direction(100)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY).build();
                // Not cancelable, so the user cannot dismiss it while the request is pending.
                mACProgressFlower.setCancelable(false);
            }
            // Repeated calls while it is already visible do not show it a second time.
            if (!mACProgressFlower.isShowing()) {
                mACProgressFlower.show();
            }
        }
    }

    public void dismissProgressDialog() {
        // The null check covers error paths reached before any dialog was built.
        if (!isFinishing() && mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }
}
