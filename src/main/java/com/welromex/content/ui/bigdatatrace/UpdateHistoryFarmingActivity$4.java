/*
 * Reacts to a new choice in the activity's steps spinner. A choice equal to mPriviousStep is
 * ignored; otherwise the chosen Step decides the path. If isLessThanDay is false, a notice appears
 * whose button resets the spinner. If the activity has unsaved edits, a yes/no dialog either loads
 * the new step or resets the spinner, and otherwise loadArableData runs at once. The static
 * methods are the dialog button bodies, reached through small listener classes.
 */
package com.welromex.content.ui.bigdatatrace;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.bigdatatrace.landregistered.LandRegistered;
import com.welromex.nailsandspa.NailSpaApplication;

class UpdateHistoryFarmingActivity$4 implements AdapterView.OnItemSelectedListener {
   final UpdateHistoryFarmingActivity activity;

   UpdateHistoryFarmingActivity$4(UpdateHistoryFarmingActivity activity) {
      this.activity = activity;
   }

   static void _lambda$onItemSelected$0(UpdateHistoryFarmingActivity$4 listener, DialogInterface dialog, int which) {
      listener.activity.mStepsSpinner.setSelection(listener.activity.mPriviousStep);
   }

   /**
    * The index is the spinner position captured when the dialog was built, not the dialog's button
    * id.
    */
   static void _lambda$onItemSelected$1(UpdateHistoryFarmingActivity$4 listener, int index, DialogInterface dialog, int which) {
      listener.activity.loadArableData(index);
   }

   static void _lambda$onItemSelected$2(UpdateHistoryFarmingActivity$4 listener, DialogInterface dialog, int which) {
      listener.activity.mStepsSpinner.setSelection(listener.activity.mPriviousStep);
   }

   public void onItemSelected(AdapterView<?> adapterView, View view, int index, long id) {
      // Resetting via setSelection(mPriviousStep) reports that same position back here, and this
      // check ends that call without another dialog.
      if(this.activity.mPriviousStep != index) {
         // The cast expects the adapter to hold LandRegistered.Step items; any other item type
         // throws a ClassCastException.
         LandRegistered.Step step = (LandRegistered.Step)this.activity.mStepsSpinner.getAdapter().getItem(index);
         if(!step.isLessThanDay()) {
            Utils.showDialog(this.activity, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("less_than_day_farming"), UpdateHistoryFarmingActivity$4$$Lambda$1.lambdaFactory$(this));
         } else if(this.activity.isEdited) {
            Utils.showDialogYesNo(this.activity, NailSpaApplication.getInstance().getStringTranslated("change_discard_confirm"), NailSpaApplication.getInstance().getStringTranslated("change_not_update"), UpdateHistoryFarmingActivity$4$$Lambda$2.lambdaFactory$(this, index), UpdateHistoryFarmingActivity$4$$Lambda$3.lambdaFactory$(this));
         } else {
            this.activity.loadArableData(index);
         }
      }

   }

   public void onNothingSelected(AdapterView<?> adapterView) {
   }
}
