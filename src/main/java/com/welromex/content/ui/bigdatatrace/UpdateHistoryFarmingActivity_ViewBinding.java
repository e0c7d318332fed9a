/*
 * Fills the activity's view fields from a view hierarchy and wires its save button, then undoes
 * both in unbind(). The constructor looks up each required view by id in the source view, checks
 * it against the field's declared type and assigns it to the target activity. It also attaches a
 * debounced click listener that calls target.save(). unbind() clears every field, detaches that
 * listener and drops the target reference, so each binding can be unbound only once.
 */
package com.welromex.content.ui.bigdatatrace;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welromex.content.ui.customview.InstantAutoComplete;
import com.welromex.nailsapp.R;

public class UpdateHistoryFarmingActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it stays set until unbind(), and null afterwards marks the binding
   * as cleared.
   */
  private UpdateHistoryFarmingActivity target;

  /**
   * Kept separately from target.mSaveButton so unbind() can still reach the button to detach its
   * listener after the activity's field has been nulled.
   */
  private View saveButtonView;

  @UiThread
  public UpdateHistoryFarmingActivity_ViewBinding(UpdateHistoryFarmingActivity target) {
    // Uses the window's decor view as the search root, so the lookups cover the whole activity
    // window; the content view must already be set or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpdateHistoryFarmingActivity_ViewBinding(final UpdateHistoryFarmingActivity target,
      View source) {
    // Stored before any lookup so that unbind() has the activity to clear later.
    this.target = target;

    // Each required lookup throws if the id is absent from source or the view is not of the given
    // class, and the quoted description is used in that error; a layout lacking any of these ids
    // therefore fails at bind time rather than leaving a null field.
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_textView, "field 'mNameTextView'", TextView.class);
    target.mStepsSpinner = Utils.findRequiredViewAsType(source, R.id.steps_spinner, "field 'mStepsSpinner'", Spinner.class);
    target.mUnitSpinner = Utils.findRequiredViewAsType(source, R.id.unit_spinner, "field 'mUnitSpinner'", Spinner.class);
    target.mTitleEditText = Utils.findRequiredViewAsType(source, R.id.title_editText, "field 'mTitleEditText'", EditText.class);
    target.mDescriptionEditText = Utils.findRequiredViewAsType(source, R.id.description_editText, "field 'mDescriptionEditText'", EditText.class);
    target.mPeopleEditText = Utils.findRequiredViewAsType(source, R.id.people_ditText, "field 'mPeopleEditText'", EditText.class);
    target.mDateEditText = Utils.findRequiredViewAsType(source, R.id.date_editText, "field 'mDateEditText'", EditText.class);
    target.mPhotosRecyclerView = Utils.findRequiredViewAsType(source, R.id.photos_recyclerView, "field 'mPhotosRecyclerView'", RecyclerView.class);
    target.mVoicesRecyclerView = Utils.findRequiredViewAsType(source, R.id.voices_recyclerView, "field 'mVoicesRecyclerView'", RecyclerView.class);
    target.mVideosRecyclerView = Utils.findRequiredViewAsType(source, R.id.videos_recyclerView, "field 'mVideosRecyclerView'", RecyclerView.class);
    target.mTitleLabel = Utils.findRequiredViewAsType(source, R.id.title_label, "field 'mTitleLabel'", TextInputLayout.class);
    target.mDescriptionLabel = Utils.findRequiredViewAsType(source, R.id.description_label, "field 'mDescriptionLabel'", TextInputLayout.class);
    target.mPeopleLabel = Utils.findRequiredViewAsType(source, R.id.people_label, "field 'mPeopleLabel'", TextInputLayout.class);
    target.mDateLabel = Utils.findRequiredViewAsType(source, R.id.date_label, "field 'mDateLabel'", TextInputLayout.class);
    target.mPhotosLabel = Utils.findRequiredViewAsType(source, R.id.photos_label, "field 'mPhotosLabel'", TextView.class);
    target.mVoicesLabel = Utils.findRequiredViewAsType(source, R.id.voice_label, "field 'mVoicesLabel'", TextView.class);
    target.mVideosLabel = Utils.findRequiredViewAsType(source, R.id.videos_label, "field 'mVideosLabel'", TextView.class);
    target.mFarmingLabel = Utils.findRequiredViewAsType(source, R.id.farming_label, "field 'mFarmingLabel'", TextView.class);
    // Both fertilizer containers are typed as ViewGroup, so any layout class used for
    // fertilizer_view and fertilizer_view2 satisfies the check.
    target.mFerPesView = Utils.findRequiredViewAsType(source, R.id.fertilizer_view, "field 'mFerPesView'", ViewGroup.class);
    target.mFertilizerView = Utils.findRequiredViewAsType(source, R.id.fertilizer_view2, "field 'mFertilizerView'", ViewGroup.class);
    target.mFertilizerNameLabel = Utils.findRequiredViewAsType(source, R.id.fertilizer_name_label, "field 'mFertilizerNameLabel'", TextView.class);
    target.mFertilizerAmoutLabel = Utils.findRequiredViewAsType(source, R.id.fertilizer_amount_label, "field 'mFertilizerAmoutLabel'", TextView.class);
    target.mFertilizerUnitLabel = Utils.findRequiredViewAsType(source, R.id.fertilizer_unit_label, "field 'mFertilizerUnitLabel'", TextView.class);
    target.mFertilizerLabel = Utils.findRequiredViewAsType(source, R.id.fertilizer_label, "field 'mFertilizerLabel'", TextView.class);
    target.mFertilizerListView = Utils.findRequiredViewAsType(source, R.id.fertilizer_list_view, "field 'mFertilizerListView'", LinearLayout.class);
    target.mPesticideView = Utils.findRequiredViewAsType(source, R.id.pesticide_view, "field 'mPesticideView'", ViewGroup.class);
    target.mPesticideNameLabel = Utils.findRequiredViewAsType(source, R.id.pesticide_name_label, "field 'mPesticideNameLabel'", TextView.class);
    target.mPesticideAmoutLabel = Utils.findRequiredViewAsType(source, R.id.pesticide_amount_label, "field 'mPesticideAmoutLabel'", TextView.class);
    target.mPesticideUnitLabel = Utils.findRequiredViewAsType(source, R.id.pesticide_unit_label, "field 'mPesticideUnitLabel'", TextView.class);
    target.mPesticideLabel = Utils.findRequiredViewAsType(source, R.id.pesticide_label, "field 'mPesticideLabel'", TextView.class);
    target.mPesticideListView = Utils.findRequiredViewAsType(source, R.id.pesticide_list_view, "field 'mPesticideListView'", LinearLayout.class);
    target.mQuarantineLabel = Utils.findRequiredViewAsType(source, R.id.quarantine_time_label, "field 'mQuarantineLabel'", TextInputLayout.class);
    target.mQuarantineEditText = Utils.findRequiredViewAsType(source, R.id.quarantine_time_editText, "field 'mQuarantineEditText'", EditText.class);
    target.mHarvestView = Utils.findRequiredViewAsType(source, R.id.harvest_view, "field 'mHarvestView'", ViewGroup.class);
    target.mHarvestTitleLabel = Utils.findRequiredViewAsType(source, R.id.harvest_label, "field 'mHarvestTitleLabel'", TextView.class);
    // The HTX input label and its auto-complete field (bound below as the custom
    // InstantAutoComplete) come from two separate ids.
    target.mHTXLabel = Utils.findRequiredViewAsType(source, R.id.htx_textInput, "field 'mHTXLabel'", TextInputLayout.class);
    target.mQuantityLabel = Utils.findRequiredViewAsType(source, R.id.quantity_label, "field 'mQuantityLabel'", TextInputLayout.class);
    target.mQuantityEditText = Utils.findRequiredViewAsType(source, R.id.quantity_editText, "field 'mQuantityEditText'", EditText.class);
    target.mHTXAutoComplete = Utils.findRequiredViewAsType(source, R.id.htx_editText, "field 'mHTXAutoComplete'", InstantAutoComplete.class);
    target.mForcusEdiText = Utils.findRequiredViewAsType(source, R.id.focus_editText, "field 'mForcusEdiText'", EditText.class);
    // Looked up untyped once because the same view backs both the field and the click handler; the
    // description names both users so a failure points at each.
    View view = Utils.findRequiredView(source, R.id.save_button, "field 'mSaveButton' and method 'save'");
    // The cast step applies the Button type check to the view already found instead of searching
    // again.
    target.mSaveButton = Utils.castView(view, R.id.save_button, "field 'mSaveButton'", Button.class);
    saveButtonView = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // quick double tap calls save() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Uses the final constructor parameter, so the handler reaches the activity even though
        // this.target is nulled in unbind(); the listener itself is removed there too.
        target.save();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateHistoryFarmingActivity target = this.target;
    // A second unbind() call fails here instead of running the clearing steps again on a null
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding holds no reference to the activity once unbinding starts.
    this.target = null;

    // Each field is nulled so the activity no longer references the views after unbinding; code
    // reading these fields afterwards sees null.
    target.mNameTextView = null;
    target.mStepsSpinner = null;
    target.mUnitSpinner = null;
    target.mTitleEditText = null;
    target.mDescriptionEditText = null;
    target.mPeopleEditText = null;
    target.mDateEditText = null;
    target.mPhotosRecyclerView = null;
    target.mVoicesRecyclerView = null;
    target.mVideosRecyclerView = null;
    target.mTitleLabel = null;
    target.mDescriptionLabel = null;
    target.mPeopleLabel = null;
    target.mDateLabel = null;
    target.mPhotosLabel = null;
    target.mVoicesLabel = null;
    target.mVideosLabel = null;
    target.mFarmingLabel = null;
    target.mFerPesView = null;
    target.mFertilizerView = null;
    target.mFertilizerNameLabel = null;
    target.mFertilizerAmoutLabel = null;
    target.mFertilizerUnitLabel = null;
    target.mFertilizerLabel = null;
    target.mFertilizerListView = null;
    target.mPesticideView = null;
    target.mPesticideNameLabel = null;
    target.mPesticideAmoutLabel = null;
    target.mPesticideUnitLabel = null;
    target.mPesticideLabel = null;
    target.mPesticideListView = null;
    target.mQuarantineLabel = null;
    target.mQuarantineEditText = null;
    target.mHarvestView = null;
    target.mHarvestTitleLabel = null;
    target.mHTXLabel = null;
    target.mQuantityLabel = null;
    target.mQuantityEditText = null;
    target.mHTXAutoComplete = null;
    target.mForcusEdiText = null;
    target.mSaveButton = null;

    // Detaching the listener drops the anonymous handler that holds the activity, then the stored
    // button reference is released as well.
    saveButtonView.setOnClickListener(null);
    saveButtonView = null;
  }
}
