/*
 * A two-step dialog that looks up salon applications from a phone number or id the user types.
 * Step 1 shows the input; browse sends it, with mApplicationId, to the server. A non-empty result
 * fills the list and switches to step 2, where tapping a row stores that application's id. Start
 * passes the stored id to the host PendingActivity and closes the dialog; an unsuccessful or empty
 * response instead passes null and closes. The host activity must be a PendingActivity, because
 * both outcomes cast getActivity() to it.
 */
package com.welromex.content.ui.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.ApplicationAdapter;
import com.welromex.content.object.ApplicationObj;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.PendingActivity;
import com.welromex.nailsapp.R;

import java.lang.reflect.Field;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Show information Salon based on the application id
 */

public class ChooseApplicationIDFragment extends DialogFragment {
	/**
	 * Passed unchanged as the first argument of getListMobileApplicationMember; nothing in this
	 * class assigns it.
	 */
	public String mApplicationId;

	@BindView(R.id.application_id_step_1_view)
	View mStep1View;
	@BindView(R.id.application_id_step_2_view)
	View mStep2View;
	@BindView(R.id.input_editText)
	EditText mPhoneOrIdEditText;
    @BindView(R.id.application_id_listView)
    ListView mApplicationIdListView;

	//Language
	@BindView(R.id.title_label)
	TextView mTitleLabel;
	@BindView(R.id.title_2_label)
	TextView mTitle2Label;
	@BindView(R.id.description_label)
	TextView mDescriptionLabel;
	@BindView(R.id.description2_label)
	TextView mDescription2Label;
	@BindView(R.id.browse_label)
	TextView mBrowseLabel;
	@BindView(R.id.start_textView)
	TextView mStartLabel;
	@BindView(R.id.back_label)
	TextView mBackLabel;
	@BindView(R.id.cancel_label)
	TextView mCancelLabel;

	//Progress Dialog
	private ACProgressFlower mACProgressFlower = null;
    /**
     * Id tapped in the step-2 list. An empty string means nothing is chosen, and
     * verifyAndStartApplication refuses to go on in that case. Every showUIStep call resets it to
     * empty.
     */
    private String mCurrentApplicationChoose = "";

	public ChooseApplicationIDFragment() {
		//Empty constructor
	}

	public static ChooseApplicationIDFragment newInstance() {
        return new ChooseApplicationIDFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        try{
            // getDialog() or its window can be null, so both are checked before the rounded
            // background is set. Any other exception is only printed, so the view is still
            // returned.
            if (getDialog() != null && getDialog().getWindow() != null) {
                getDialog().getWindow().setBackgroundDrawableResource(R.drawable.corners_bg_dialog);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return v;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // After detaching, the framework Fragment's private mChildFragmentManager field is set
            // to null by reflection. If the field cannot be found or written, the checked
            // exception is rethrown as a RuntimeException.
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
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.fragment_choose_application_id, null);
        // Binding has to happen before showUIStep and setLanguage, because both of them use the
        // bound fields.
        ButterKnife.bind(this, view);
        showUIStep(1);
        setLanguage();
        // On API 21 and above the translated hint goes on the TextInputLayout with id name_label;
        // on older versions it goes straight on the EditText.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            TextInputLayout textInputLayout = (TextInputLayout) view.findViewById(R.id.name_label);
            textInputLayout.setHint(NailSpaApplication.getInstance().getStringTranslated("salon_phone_number"));
        } else {
            mPhoneOrIdEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("salon_phone_number"));
        }

        builder.setView(view);
		return builder.create();
	}

    // Set language
    private void setLanguage(){
        mTitleLabel.setText(NailSpaApplication.getInstance().getStringTranslated("find_my_salon"));
        mTitle2Label.setText(NailSpaApplication.getInstance().getStringTranslated("application_member"));
        mDescriptionLabel.setText(NailSpaApplication.getInstance().getStringTranslated("choose_application_id_step_1_more"));
        mDescription2Label.setText(NailSpaApplication.getInstance().getStringTranslated("choose_application_id_step_2_more"));
        mBrowseLabel.setText(NailSpaApplication.getInstance().getStringTranslated("search"));
        mStartLabel.setText(NailSpaApplication.getInstance().getStringTranslated("start"));
        mBackLabel.setText(NailSpaApplication.getInstance().getStringTranslated("back"));
        mCancelLabel.setText(NailSpaApplication.getInstance().getStringTranslated("cancel"));
    }

	//Show UI follow step = 1, step = 2
	private void showUIStep(int currentStep) {
        mCurrentApplicationChoose = "";
		// Any value other than 1 shows step 2. Because the choice is cleared on every switch,
		// going back to step 1 and browsing again leaves nothing chosen until a new row is tapped.
		if (currentStep == 1) {
			mStep1View.setVisibility(View.VISIBLE);
			mStep2View.setVisibility(View.GONE);
		} else {
			mStep1View.setVisibility(View.GONE);
			mStep2View.setVisibility(View.VISIBLE);
		}
	}

    /**
     * Load Application information
     * @param phoneOrId
     */
    private void loadApplicationFromServer(String phoneOrId){
        showProgressDialog();
        RetrofitAPI.getInstance(getActivity()).getListMobileApplicationMember(mApplicationId, phoneOrId, 0).enqueue(new Callback<ApplicationObj.Response>() {
            @Override
            public void onResponse(@NonNull Call<ApplicationObj.Response> call, @NonNull Response<ApplicationObj.Response> response) {
                // All three must hold: an HTTP success, a true success flag in the body, and a
                // non-empty data list. A successful response with an empty list takes the else
                // branch, closes the dialog and gives the activity a null id.
                if (response.isSuccessful() && response.body().success && !response.body().data.isEmpty()) {
                    // Show Application list:
                    showApplicationList(response.body().data);
                    // showApplicationList runs before showUIStep(2), and showUIStep clears the
                    // choice, so no row counts as chosen until the user taps one.
                    showUIStep(2);
                } else {
                    dismissDialog();
                    ((PendingActivity)getActivity()).setApplicationInfo(null, false);
                }
                // The progress dialog is hidden after either branch, including the one that has
                // already dismissed this dialog.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<ApplicationObj.Response> call, @NonNull Throwable t) {
                //Failure
                dismissProgressDialog();
            }
        });
    }

    // Show application list
    private void showApplicationList(List<ApplicationObj> applicationObjs){
        // If the list field is null, no adapter or listener is set, and the caller still switches
        // to step 2.
        if(mApplicationIdListView != null){
            //Set adapter
            ApplicationAdapter applicationAdapter = new ApplicationAdapter(getActivity(), applicationObjs);
            mApplicationIdListView.setAdapter(applicationAdapter);
            mApplicationIdListView.setOnItemClickListener((parent, view, position, id) -> {
                view.setSelected(true);
                // The bounds check ignores taps on positions past the end of the list; such a tap
                // still marks the row selected but does not change the choice.
                if(position < applicationObjs.size()){
                    mCurrentApplicationChoose = applicationObjs.get(position).getApplicationId();
                }
            });
        }
    }

    // Verify selection and save application id
    private void verifyAndStartApplication(){
        // Pressing start with no row chosen shows a message and keeps the dialog open at step 2.
        if(mCurrentApplicationChoose.isEmpty()){
            Utils.showDialog(getActivity(),
                    com.carousel.R.string.app_name,
                    NailSpaApplication.getInstance().getStringTranslated("please_select_a_shop"),
                    null);
            return;
        }

        //Save application Id
        ((PendingActivity)getActivity()).setApplicationInfo(mCurrentApplicationChoose, false);
        //Dismiss Dialog
        dismissDialog();
    }

	@OnClick({R.id.browse_button, R.id.start_button, R.id.back_button, R.id.cancel_button})
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.browse_button:
			// The input is trimmed but not checked, so an empty field still sends a request.
			loadApplicationFromServer(mPhoneOrIdEditText.getText().toString().trim());
			break;
		case R.id.start_button:
			verifyAndStartApplication();
			break;
		case R.id.back_button:
			showUIStep(1);
			break;
		case R.id.cancel_button:
			// Cancel finishes the whole host activity, not only this dialog.
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	private void dismissDialog() {
		this.dismiss();
	}

    private void showProgressDialog() {
        // The progress dialog is built on first use and then reused. It is not cancelable, so the
        // user cannot dismiss it while a request is running. The isShowing check stops a second
        // browse from showing it twice.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                    .direction(100)
                    .themeColor(-1)
                    .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(-12303292).build();
            mACProgressFlower.setCancelable(false);
        }

        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }

    private void dismissProgressDialog() {
        // The null check covers a dismiss that happens before any request has created the progress
        // dialog.
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }
}
