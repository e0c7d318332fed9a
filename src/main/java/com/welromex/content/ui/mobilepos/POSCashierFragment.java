/*
 * Runs a three-step point-of-sale checkout inside the fragment's own child container, driven by
 * next and back taps on a bottom navigator bar. The order shared with POSActivity is the state
 * each step checks: step 1 needs a positive amount, and step 2 needs a walk-in flag or a chosen
 * customer. From step 3, cashier users submit the bill over the network behind a blocking progress
 * dialog. mCurrentStep records the visible step; it decides what next and back do and which way
 * each step slides in. After a successful bill the order is cleared and the flow starts again at
 * step 1.
 */
package com.welromex.content.ui.mobilepos;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.retrofit.APIUtils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.mobilepos.cashieroder.CashierOrderStep1Fragment;
import com.welromex.content.ui.mobilepos.cashieroder.CashierOrderStep2Fragment;
import com.welromex.content.ui.mobilepos.cashieroder.CashierOrderStep3Fragment;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.content.ui.quickorder.CartDataResponse;
import com.welromex.content.ui.quickorder.QuickOrder;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each step fragment lives in R.id.root_view. The host activity must implement
 * OnFragmentInteractionListener and must also be a POSActivity, because onActivityCreated casts
 * it.
 */
public class POSCashierFragment extends Fragment {

    /**
     * Each tag is used twice: to find an existing step fragment in the child manager so it is
     * reused rather than recreated, and to name that step's back-stack entry.
     */
    private static final String TAG_STEP_1 = "step_1";
    private static final String TAG_STEP_2 = "step_2";
    private static final String TAG_STEP_3 = "step_3";
    /**
     * Built on the first showProgressDialog call and reused by later calls.
     */
    private ACProgressFlower mACProgressFlower;

    private OnFragmentInteractionListener mListener;

    /**
     * Read from the activity in onActivityCreated. A successful bill sets it to null, and nextStep
     * then fetches the activity's order again.
     */
    QuickOrder mQuickOrder;
    @BindView(R.id.back_textView)
    public TextView mBackTextView;
    @BindView(R.id.back_imageView)
    public ImageView mBackImageView;
    @BindView(R.id.next_textView)
    public TextView mNextTextView;
    @BindView(R.id.next_imageView)
    public ImageView mNextImageView;

    @BindView(R.id.bottom_view)
    public View mNavigatorView;

    /**
     * Holds 0 until showStep1 first runs, then 1, 2 or 3. showStep2 and showStep3 read the old
     * value before they overwrite it, to choose the animation direction.
     */
    public int mCurrentStep;

    public POSCashierFragment() {
        // Required empty public constructor
    }

    public static POSCashierFragment newInstance() {
        POSCashierFragment fragment = new POSCashierFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_poscashier, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        savedInstanceState.putBoolean("is_orientation", true);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast on a host without the listener, so mListener is non-null from attach until
        // onDetach clears it.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view binding from onCreateView has already run, so the navigator fields are set.
        // Showing step 1 here means mCurrentStep is 1 before any tap reaches nextStep.
        mQuickOrder = ((POSActivity) getActivity()).getQuickOder();
        showStep1();

        // The bar takes its colour from the application's current skin.
        mNavigatorView.setBackgroundColor(NailSpaApplication.getInstance().getSkin().getDimPrimaryDarkColor());
    }

    @OnClick(R.id.next_view)
    public void nextStep(){
        // Re-fetches the order when a successful bill has cleared it.
        if (mQuickOrder == null) {
            mQuickOrder = ((POSActivity) getActivity()).getQuickOder();
        }

        switch (mCurrentStep){
            case 1:
                // An order with amount 0 stays on step 1 and gets the "not_selected_item" dialog.
                if(mQuickOrder.amount > 0){
                    showStep2();
                }else{
                    Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("oops"),
                            NailSpaApplication.getInstance().getStringTranslated("not_selected_item"), null);
                }
                break;
            case 2:
                // Either a walk-in or a looked-up customer is enough to reach step 3.
                if(mQuickOrder.isWalkin || mQuickOrder.customer != null){
                    showStep3();
                }else{
                    Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("oops"),
                            NailSpaApplication.getInstance().getStringTranslated("please_find_customer_or_walkin"), null);
                }
                break;
            case 3:
                // Only cashier users submit. Other users get a printer notice and remain on step
                // 3.
                if (NailSpaApplication.getInstance().getCurrentUser().isCashier()) {
                    processCashier();
                } else {
                    Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("print"),
                            NailSpaApplication.getInstance().getStringTranslated("printer_not_yet_setup"), null);
                }
                break;
        }
    }

    @OnClick(R.id.back_view)
    public void backStep(){
        // Step 1 has no earlier step, so a back tap there does nothing; showStep1 also hides the
        // back arrow and label.
        switch (mCurrentStep){
            case 2:
                showStep1();
                break;
            case 3:
                showStep2();
                break;
        }
    }

    private void processCashier() {

        showProgressDialog();

        String customer_id;
        // Walk-in sales, and sales with no customer set, are billed to the logged-in user's own
        // id.
        if (mQuickOrder.isWalkin || mQuickOrder.customer == null) {
            customer_id = "" + NailSpaApplication.getInstance().getCurrentUser().getId();
        } else {
            customer_id = mQuickOrder.customer.user_id;
        }
        // Net amount after deductions. For example, amount 50, usingPoints 10 and couponsValue 5
        // give 35. With 40 points and a coupon value of 20 the result is -10, which the call below
        // clamps to 0.
        float afterUsingPointsAndCoupons = mQuickOrder.amount - mQuickOrder.usingPoints - mQuickOrder.couponsValue;

        String itemJson = mQuickOrder.getItemsJson();

        // The request runs asynchronously. Both callbacks dismiss the progress dialog when they
        // finish.
        RetrofitAPI.getInstance(getActivity()).proceedCashier(
                APIs.getApplicationId(getActivity()),
                NailSpaApplication.getInstance().getCurrentUser().getId(),
                customer_id,
                mQuickOrder.getCouponIds(),
                mQuickOrder.amount,
                mQuickOrder.usingPoints,
                afterUsingPointsAndCoupons > 0 ? afterUsingPointsAndCoupons : 0,
                itemJson,
                NailSpaApplication.getInstance().getCurrentUser().getId(), // current user id
                customer_id).enqueue(new Callback<CartData.BillResponse>() {
            @Override
            public void onResponse(@NonNull Call<CartData.BillResponse> call, @NonNull Response<CartData.BillResponse> response) {
                // Success needs an HTTP success code, a non-null body and the body's own success
                // flag. Anything else shows the generic retry dialog.
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    // The message combines the points label with the returned balance. If building
                    // it throws, a plain congratulations dialog is shown instead, and it resets
                    // the flow in the same way.
                    try{
                        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("successfully"),
                                String.format(NailSpaApplication.getInstance().getStringTranslated("cashier_successfully"),
                                        NailSpaApplication.getInstance().getPointsString(), Utils.formatNumber(response.body().getBalance())),
                                (dialog, which) -> {
                                    // When the dialog button is pressed: reset the selected
                                    // services, drop the order and return to step 1.
                                    NailSpaApplication.getInstance().restartSelectedServices();
                                    mQuickOrder = null;
                                    showStep1();
                                });
                    }catch(Exception ex){
                        ex.printStackTrace();
                        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("congratulations"),
                                NailSpaApplication.getInstance().getStringTranslated("successfully"),
                                (dialog, which) -> {
                                    NailSpaApplication.getInstance().restartSelectedServices();
                                    mQuickOrder = null;
                                    showStep1();
                                });
                    }

                    // The application-wide POS order is cleared right away, without waiting for
                    // the dialog to be dismissed.
                    NailSpaApplication.getInstance().mPOSQuickOrder = null;
                } else {
                    processError();
                }

                // Runs after both the success branch and the error branch.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<CartData.BillResponse> call, @NonNull Throwable t) {
                // Retrofit calls this for network errors and for failures while building the
                // request or reading the response.
                processError();
                dismissProgressDialog();
            }
        });
    }

    final void processError() {
        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), NailSpaApplication.getInstance().getStringTranslated("please_try_again"), null);
    }

    /**
     * Create order which is not paid
     */
    private void createOrder() {
        showProgressDialog();

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);

        if (!mQuickOrder.isWalkin && mQuickOrder.customer != null) {
            builder.addFormDataPart("current_user_id", mQuickOrder.customer.user_id);
            builder.addFormDataPart("customer", mQuickOrder.customer.user_id);
        }
        String cashierUserId = "" + NailSpaApplication.getInstance().getCurrentUser().getId();
        builder.addFormDataPart("cashier", cashierUserId);
        builder.addFormDataPart("issuer", cashierUserId);
        builder.addFormDataPart("user_id", cashierUserId);
        builder.addFormDataPart("itemJson", mQuickOrder.getItemsJson());
        builder.addFormDataPart("app_id", APIs.getApplicationId(getActivity()));
        builder.addFormDataPart("description", "POS Cashier -> User id: " + NailSpaApplication.getInstance().getCurrentUser().getId() + " | Date: " + Utils.getDateTimeNowWithFormat());
        builder.addFormDataPart("point_used", String.valueOf(mQuickOrder.usingPoints));
        builder.addFormDataPart("quotation_only", "1");
        builder.addFormDataPart("order_paid", "0");
        builder.addFormDataPart("payment_type", "0");
        builder.addFormDataPart("amount", String.valueOf(mQuickOrder.amount));
        APIUtils.addCurrentLatLngToBuilder(builder, getActivity());

        RetrofitAPI.getInstance(getActivity()).saveCartData(builder.build()).enqueue(new Callback<CartDataResponse>() {
            @Override
            public void onResponse(@NonNull Call<CartDataResponse> call, @NonNull Response<CartDataResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().success) {
                        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("successfully"),
                                NailSpaApplication.getInstance().getStringTranslated("order_your_saved"), (dialog, which) -> {
                                    NailSpaApplication.getInstance().restartSelectedServices();
                                    mQuickOrder = null;
                                    showStep1();
                                });
                    } else if (response.body().message != null && !response.body().message.isEmpty()) {
                        saveCartDataError(response.body().message);
                    } else {
                        saveCartDataError(null);
                    }
                } else {
                    saveCartDataError(null);
                }

                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<CartDataResponse> call, @NonNull Throwable t) {
                dismissProgressDialog();
                saveCartDataError(null);
            }
        });
    }

    final void saveCartDataError(String message) {
        Utils.showDialog(getActivity(), NailSpaApplication.getInstance().getStringTranslated("sorry"), message == null ? NailSpaApplication.getInstance().getStringTranslated("please_try_again") : message, null);
    }

    /**
     * Puts the navigator in its first-step state: no back arrow or label, and next shown with its
     * arrow.
     */
    public void showStep1() {

        mNextTextView.setText(NailSpaApplication.getInstance().getStringTranslated("next"));
        mBackImageView.setVisibility(View.GONE);
        mBackTextView.setText("");
        mNextImageView.setVisibility(View.VISIBLE);

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        CashierOrderStep1Fragment cashierOrderStep1Fragment = (CashierOrderStep1Fragment) getChildFragmentManager().findFragmentByTag(TAG_STEP_1);
        // Step 1 is only reached by going back or by restarting, so it always slides in from the
        // left.
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);

        // Create the fragment if the manager doesn't hold it yet
        if (cashierOrderStep1Fragment == null) {
            cashierOrderStep1Fragment = CashierOrderStep1Fragment.newInstance();
        }
        // replace swaps out whichever step currently sits in root_view. Every call pushes a new
        // back-stack entry named by the step's tag.
        fragmentTransaction.replace(R.id.root_view, cashierOrderStep1Fragment, TAG_STEP_1);
        fragmentTransaction.addToBackStack(TAG_STEP_1);
        fragmentTransaction.commit();

        // commit only schedules the transaction, so the step fragment may not be attached yet when
        // the step number changes here.
        mCurrentStep = 1;
    }

    public void showStep2() {

        mBackTextView.setText(NailSpaApplication.getInstance().getStringTranslated("back"));
        mNextTextView.setText(NailSpaApplication.getInstance().getStringTranslated("next"));
        mNextImageView.setVisibility(View.VISIBLE);
        mBackImageView.setVisibility(View.VISIBLE);

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        CashierOrderStep2Fragment cashierOrderStep2Fragment = (CashierOrderStep2Fragment) getChildFragmentManager().findFragmentByTag(TAG_STEP_2);
        // Coming from step 1 means moving forward, so step 2 slides in from the right. Coming back
        // from step 3, it slides in from the left.
        if (mCurrentStep == 1) {
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
        }

        // Create the fragment if the manager doesn't hold it yet
        if (cashierOrderStep2Fragment == null) {
            cashierOrderStep2Fragment = CashierOrderStep2Fragment.newInstance();
        }
        fragmentTransaction.replace(R.id.root_view, cashierOrderStep2Fragment, TAG_STEP_2);
        fragmentTransaction.addToBackStack(TAG_STEP_2);
        fragmentTransaction.commit();

        mCurrentStep = 2;
    }

    public void showStep3() {

        mBackTextView.setText(NailSpaApplication.getInstance().getStringTranslated("back"));
        // The label depends on the same cashier check that nextStep uses at step 3. The next arrow
        // is hidden because this is the last step.
        mNextTextView.setText(NailSpaApplication.getInstance()
                .getStringTranslated(NailSpaApplication.getInstance().getCurrentUser().isCashier() ? "create_order" : "print_bill"));
        mBackImageView.setVisibility(View.VISIBLE);
        mNextImageView.setVisibility(View.GONE);

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        CashierOrderStep3Fragment cashierOrderStep3Fragment = (CashierOrderStep3Fragment) getChildFragmentManager().findFragmentByTag(TAG_STEP_3);
        // Arriving from step 2 is a forward move, so the step slides in from the right.
        if (mCurrentStep == 2) {
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        } else {
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_left);
        }

        // Create the fragment if the manager doesn't hold it yet
        if (cashierOrderStep3Fragment == null) {
            cashierOrderStep3Fragment = CashierOrderStep3Fragment.newInstance();
        }
        fragmentTransaction.replace(R.id.root_view, cashierOrderStep3Fragment, TAG_STEP_3);
        fragmentTransaction.addToBackStack(TAG_STEP_3);
        fragmentTransaction.commit();
        mCurrentStep = 3;
    }

    public void showProgressDialog() {
        // No dialog is shown while the activity is finishing.
        if (!getActivity().isFinishing()) {
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                        .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY).build();
                // Not cancelable, so the user cannot dismiss it while a request is running.
                mACProgressFlower.setCancelable(false);
            }

            // Repeated calls never stack a second dialog.
            if (!mACProgressFlower.isShowing()) {
                mACProgressFlower.show();
            }
        }
    }

    public void dismissProgressDialog() {
        // The network callback can arrive after the fragment has detached or the activity is
        // finishing, so each of those cases is checked before dismissing.
        if (getActivity() != null && !getActivity().isFinishing() && mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }

    /**
     * Must be implemented by the activity that hosts this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
