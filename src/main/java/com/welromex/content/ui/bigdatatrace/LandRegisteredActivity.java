/*
 * Shows registered lands in a single-column RecyclerView in one of two modes, chosen by the
 * application-wide mCurrentLandRegistered. When that is set, only that land is listed and a
 * VIEW_STEP extra opens the step check at once. A successful return from the step editor reloads
 * the land from the server and stores it back in the shared field. When it is null, the user's
 * land list is fetched, and an empty result shows a dialog that closes the screen. Failures in
 * either mode go to canNotLoadLandRegistered, which offers to retry the matching load or leave.
 */
package com.welromex.content.ui.bigdatatrace;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.bigdatatrace.landregistered.LandRegistered;
import com.welromex.content.ui.bigdatatrace.landregistered.LandRegisteredAdapter;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LandRegisteredActivity extends AppCompatActivity {
	/**
	 * Extra naming a step; it is only acted on when a current land exists.
	 */
	public static final String VIEW_STEP = "view_step";
	LandRegisteredAdapter mLandRegisteredAdapter;
	List<LandRegistered> mLandRegisteredList;
	View mLoadingView;

	private String mNameString;

	/**
	 * Request code shared by both launches of UpdateHistoryFarmingActivity; only RESULT_OK under
	 * it triggers a reload.
	 */
	private static final int REQUEST_CREATE = 123;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_land_registered);

		final Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		Utils.applySkinFromServer(this, toolbar, null); // Apply skin from server


		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			// The title comes from the "title" extra whenever an intent exists, so a missing extra
			// leaves mNameString null, and the same value later fills the retry dialog text.
			if (getIntent() != null){
				mNameString = getIntent().getStringExtra("title");
			} else {
				mNameString = NailSpaApplication.getInstance().getStringTranslated("land_have_registered_plants");
			}
			getSupportActionBar().setTitle(mNameString);
		}

		// Without a current land (opened from the menu) the user's registered lands are listed.
		if (NailSpaApplication.getInstance().mCurrentLandRegistered != null){
			initWidgets();

			if (getIntent() != null && getIntent().getStringExtra(VIEW_STEP) != null){
				// The step list passed is the current land's own step_info.
				showDetailStep(NailSpaApplication.getInstance().mCurrentLandRegistered, NailSpaApplication.getInstance().mCurrentLandRegistered.step_info, getIntent().getStringExtra(VIEW_STEP));
			}
		} else {
			initWidgets();
			// initWidgets has just added the null current land as the only entry, so clearing
			// removes it before the server list arrives.
			mLandRegisteredList.clear();
			loadLandRegisteredList();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				ret = true;
				break;
			default:
				ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode){
			case REQUEST_CREATE:{
				if (resultCode == RESULT_OK){
					// A cancelled or failed edit keeps the land already shown.
					reloadCurrentLand();
				}
				break;
			}
			default:
				break;
		}
	}

	private void initWidgets() {
		RecyclerView mLandRegisteredRecyclerView = findViewById(R.id.land_recyclerView);
		// reuse loading view from turbo collection
		mLoadingView = findViewById(cc.solart.turbo.R.id.loading_view);

		TextView loadingTextView = findViewById(R.id.loading_textView);
		loadingTextView.setText(String.format(Locale.getDefault(), "%s...", NailSpaApplication.getInstance().getStringTranslated("loading")));

		mLandRegisteredRecyclerView.setHasFixedSize(true);
		// A span count of 1 with vertical orientation gives a single column.
		StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
		mLandRegisteredRecyclerView.setLayoutManager(staggeredGridLayoutManager);

		mLandRegisteredList = new ArrayList<>();
		// The list always starts with the current land, which is null in list mode until onCreate
		// clears it.
		mLandRegisteredList.add(NailSpaApplication.getInstance().mCurrentLandRegistered);

		mLandRegisteredAdapter = new LandRegisteredAdapter(this, mLandRegisteredList);
		mLandRegisteredRecyclerView.setAdapter(mLandRegisteredAdapter);
	}

	private void reloadCurrentLand(){
		mLoadingView.setVisibility(View.VISIBLE);
		// The land id is held as a string and parsed here, so a non-numeric id throws
		// NumberFormatException before any request is sent.
		Call<LandRegistered.Response> call = RetrofitAPI.getInstance(this).arableLandByLandId(NailSpaApplication.getInstance().getCurrentUser().getId(), Integer.parseInt(NailSpaApplication.getInstance().mCurrentLandRegistered.id));
		call.enqueue(new Callback<LandRegistered.Response>() {
			@Override
			public void onResponse(@NonNull Call<LandRegistered.Response> call, @NonNull Response<LandRegistered.Response> response) {
				if (response.isSuccessful()){
					// Both a false success flag and a missing land count as failure and go to the
					// retry dialog.
					if (response.body().success && response.body().landRegistered != null) {
						// The shared field is replaced so later step checks see the updated step
						// info.
						NailSpaApplication.getInstance().mCurrentLandRegistered = response.body().landRegistered;
						mLandRegisteredList.clear();
						mLandRegisteredList.add(NailSpaApplication.getInstance().mCurrentLandRegistered);
						mLandRegisteredAdapter.notifyDataSetChanged();

						// The loading view is hidden here only on success; every failure path
						// hides it inside canNotLoadLandRegistered.
						mLoadingView.setVisibility(View.GONE);
					} else {
						canNotLoadLandRegistered();
					}
				} else {
					canNotLoadLandRegistered();
				}
			}

			@Override
			public void onFailure(@NonNull Call<LandRegistered.Response> call, @NonNull Throwable t) {
				canNotLoadLandRegistered();
			}
		});
	}

	private void loadLandRegisteredList() {
		mLoadingView.setVisibility(View.VISIBLE);

		// Multipart form with a single user_id part.
		MultipartBody.Builder builder = new MultipartBody.Builder();
		builder.setType(MultipartBody.FORM);
		builder.addFormDataPart("user_id", String.valueOf(NailSpaApplication.getInstance().getCurrentUser().getId()));

		MultipartBody body = builder.build();

		Call<LandRegistered.ResponseList> call = RetrofitAPI.getInstance(this).regLandList(APIs.getApplicationId(this), body);
		call.enqueue(new Callback<LandRegistered.ResponseList>() {
			@Override
			public void onResponse(@NonNull Call<LandRegistered.ResponseList> call, @NonNull Response<LandRegistered.ResponseList> response) {
				// A non-2xx response or a false success flag both lead to the retry dialog.
				if (response.isSuccessful() && response.body().success) {
					mLandRegisteredList.clear();
					if (response.body().landRegistereds != null && !response.body().landRegistereds.isEmpty()) {
						mLandRegisteredList.addAll(response.body().landRegistereds);
						mLandRegisteredAdapter.notifyDataSetChanged();
					} else {
						// With no lands, the dialog's button closes the screen instead of showing
						// an empty list.
						Utils.showDialog(LandRegisteredActivity.this, "", NailSpaApplication.getInstance().getStringTranslated("you_have_not_land_registered_plants"), (dialog, which) -> LandRegisteredActivity.this.finish());
					}
					mLoadingView.setVisibility(View.GONE);
				} else {
					canNotLoadLandRegistered();
				}
			}

			@Override
			public void onFailure(@NonNull Call<LandRegistered.ResponseList> call, @NonNull Throwable t) {
				canNotLoadLandRegistered();
			}
		});
	}

	/**
	 * Hides the loading view and offers retry or leave. Retry reloads the current land if there is
	 * one, otherwise it reloads the user's land list.
	 */
	final void canNotLoadLandRegistered() {
		// Hides the spinner first so the dialog is not shown over it.
		mLoadingView.setVisibility(View.GONE);

		// The translated text is used as a format string with mNameString as its argument.
		Utils.showDialogYesNo(LandRegisteredActivity.this, NailSpaApplication.getInstance().getStringTranslated("sorry"), String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("can_not_get_x_from_server_try_again"), mNameString), (dialog, which) -> {
			if (NailSpaApplication.getInstance().mCurrentLandRegistered != null) {
				reloadCurrentLand();
			} else {
				loadLandRegisteredList();
			}
		}, (dialog, which) -> LandRegisteredActivity.this.finish());
	}

	public void showDetailStep(LandRegistered landRegistered, ArrayList<LandRegistered.Step> steps, String stepString) {
		// Becomes true at the first step whose name matches ignoring case and whose isLessThanDay
		// returns true; an empty step list leaves it false.
		boolean isGood = false;

		for (LandRegistered.Step step : steps){
			if (step.step.equalsIgnoreCase(stepString) && step.isLessThanDay()){
				isGood = true;
				break;
			}
		}

		if (isGood) {
			// Builds the key "<landId>-<step>", so land 12 and step "sow" give "12-sow". If the
			// key matches mUploadingArableStep, ignoring case, only the "updating" dialog is shown
			// and the editor is not opened.
			if (!String.format(Locale.getDefault(), "%s-%s", landRegistered.id, stepString).equalsIgnoreCase(NailSpaApplication.getInstance().mUploadingArableStep)) {
				Intent intent = new Intent(this, UpdateHistoryFarmingActivity.class);
				intent.putExtra("land", landRegistered);
				intent.putParcelableArrayListExtra("steps", steps);
				intent.putExtra("step", stepString);
				startActivityForResult(intent, REQUEST_CREATE);
			} else {
				Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("this_step_updating"), null);
			}
		} else {
			Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("less_than_day_farming"), null);
		}
	}

	/**
	 * Opens the editor directly, skipping both the isLessThanDay check and the upload check, and
	 * passes the full step list.
	 */
	public void addStep(LandRegistered landRegistered, ArrayList<LandRegistered.Step> allSteps, String stepString) {
		Intent intent = new Intent(this, UpdateHistoryFarmingActivity.class);
		intent.putExtra("land", landRegistered);
		intent.putParcelableArrayListExtra("steps", allSteps);
		intent.putExtra("step", stepString);
		startActivityForResult(intent, REQUEST_CREATE);
	}
}
