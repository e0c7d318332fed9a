/*
 * Shows the user's loyalty point balance and coupons, and a QR code built from the customer id,
 * the amount the user wants to pay and the ids of chosen coupons. onActivityCreated installs a
 * number watcher and a Done handler on the amount field, then starts two asynchronous requests:
 * loadMyPoints gets the balance, fetching it first when the cached credit is -1, and
 * loadCouponFromServer fills the coupon list. Each time the amount, balance or coupon choice
 * changes, loadCodeString rebuilds the QR string. mTotalPayable is shared state: the cap for the
 * entered amount and the value used when zero is entered. The host activity must implement
 * OnFragmentInteractionListener, or onAttach throws.
 */
package com.welromex.content.ui.fragment.menu;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.CouponAdapter;
import com.welromex.content.object.Coupon;
import com.welromex.content.object.CouponList;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.NumberTextWatcher;
import com.welromex.content.ui.customview.UserInfoView;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoyaltyFragment extends Fragment {
    /**
     * Host activity, set in onAttach and cleared in onDetach, so it is null while the fragment is
     * detached.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Coupons from the last successful response; null until then, and a single default Coupon when
     * the server returns none.
     */
    private List<Coupon> mCouponList;
    private CouponAdapter mCouponAdapter;
    /**
     * Most the user may enter: the user's balance, plus the values of chosen coupons after
     * calculatorWantPay; it stays 0 until a balance is loaded.
     */
    private float mTotalPayable = 0.0f;

    @BindView(R.id.my_coupons_listView)
    ListView mCouponsListView;
    @BindView(R.id.i_want_to_pay_editText)
    EditText mWantToPayEditText;
    @BindView(R.id.total_pay_point_textView)
    TextView mTotalPayTextView;
    @BindView(R.id.total_payable_label)
    TextView mTotalPayLabel;
    @BindView(R.id.user_info_view)
    UserInfoView mUserInfoView;

    public LoyaltyFragment() {
        // Required empty public constructor
    }

    public static LoyaltyFragment newInstance() {
        LoyaltyFragment fragment = new LoyaltyFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loyalty, container, false);
        // Binding must come before setLanguage, which writes to mTotalPayLabel.
        ButterKnife.bind(this, view);
        setLanguage();
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
        mWantToPayEditText.addTextChangedListener(new NumberTextWatcher(mWantToPayEditText, NailSpaApplication.getInstance().getCompanyProfile().getFormatDigitString()));
        mWantToPayEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Done the field is normalised before the code is rebuilt: empty becomes "0",
                // and an amount above mTotalPayable is replaced by the shown total; with 500
                // shown, 800 typed becomes 500 while 300 is kept.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mWantToPayEditText.clearFocus();
                    Utils.hideKeyboard(getActivity());
                    if (mWantToPayEditText.getText().toString().isEmpty()) {
                        mWantToPayEditText.setText("0");
                    } else {
                        float wantP = Utils.parseNumber(mWantToPayEditText.getText().toString());
                        if (wantP > mTotalPayable) {
                            mWantToPayEditText.setText(mTotalPayTextView.getText());
                        }
                    }
                    loadCodeString();

                    return true;
                }
                // Other editor actions are not consumed, so default handling still runs.
                return false;
            }
        });
        // The coupon request is also made here directly, so it runs even when there is no network
        // and loadMyPoints only shows a toast.
        loadMyPoints();
        loadCouponFromServer();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void setLanguage() {
        // The translated template takes the points name as its one format argument.
        mTotalPayLabel.setText(String.format(NailSpaApplication.getInstance().getStringTranslated("total_payable_point"), NailSpaApplication.getInstance().getPointsString()));
    }

    private void loadCodeString() {
        // A zero amount means the full payable total; e.g. customer 42, amount 0, total 120 and
        // chosen coupons 7 and 9 give "42;120.0;7;9;", since the float adds ".0" when joined to
        // the string.
        float wantToPay = Utils.parseNumber(mWantToPayEditText.getText().toString());
        if (wantToPay == 0) wantToPay = mTotalPayable;
        String codeString = NailSpaApplication.getInstance().getCurrentUser().getCustomerId() + ";" + wantToPay + ";";
        // Coupons are added only once loadCouponFromServer has set mCouponList.
        if (mCouponList != null) {
            for (Coupon coupon : mCouponList) {
                if (coupon.isChoosed()) {
                    codeString += coupon.getId() + ";";
                }
            }
        }
        mUserInfoView.showQRCode(codeString);
    }

    /**
     * Get customer info by api
     */
    private void loadMyPoints() {
        if (Utils.isNetworkAvailable(getActivity())) {
            // A credit of -1 triggers a fetch; any other value is taken as loaded, and the cached
            // balance is shown without a request.
            if (NailSpaApplication.getInstance().getCurrentUser().getCredit() == -1) {
                Call<User.Loyalty.Response> responseCall = RetrofitAPI.getInstance(getActivity()).getTotalLoyaltyByUserObject(APIs.getApplicationId(getActivity()), "" + NailSpaApplication.getInstance().getCurrentUser().getId());
                Callback<User.Loyalty.Response> response = new Callback<User.Loyalty.Response>() {
                    @Override
                    public void onResponse(@NonNull Call<User.Loyalty.Response> call, @NonNull Response<User.Loyalty.Response> response) {
                        // On success the user's debit and credit are updated, and the balance from
                        // getBalance becomes the payable total shown in both the total label and
                        // the amount field.
                        if (response.isSuccessful()) {
                            if (response.body().success) {
                                NailSpaApplication.getInstance().getCurrentUser().setDebit(response.body().data.debit);
                                NailSpaApplication.getInstance().getCurrentUser().setCredit(response.body().data.credit);

                                mTotalPayable = NailSpaApplication.getInstance().getCurrentUser().getBalance();
                                String balanceStr = Utils.formatNumber(mTotalPayable);
                                mTotalPayTextView.setText(balanceStr);
                                mWantToPayEditText.setText(Utils.formatFloat(mTotalPayable));
                                loadCouponFromServer();
                            }
                        }
                        // The coupon request is issued after every response here, successful or
                        // not, as it is in onFailure below.
                        loadCouponFromServer();
                    }

                    @Override
                    public void onFailure(@NonNull Call<User.Loyalty.Response> call, @NonNull Throwable t) {
                        loadCouponFromServer();
                    }
                };
                responseCall.enqueue(response);
            } else {
                mTotalPayable = NailSpaApplication.getInstance().getCurrentUser().getBalance();
                String balanceStr = Utils.formatNumber(mTotalPayable);
                mTotalPayTextView.setText(balanceStr);
                mWantToPayEditText.setText(Utils.formatFloat(mTotalPayable));
                loadCouponFromServer();
            }
        } else {
            // Without a network only a toast appears, and mTotalPayable keeps its current value.
            Toast.makeText(getActivity(), NailSpaApplication.getInstance().getStringTranslated("please_connect_internet"), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadCouponFromServer() {
        // Coupons are requested by application id and the user's id sent as a string.
        Call<CouponList> listCall = RetrofitAPI.getInstance(getActivity()).getCouponByCustomer(APIs.getApplicationId(getActivity()), "" + NailSpaApplication.getInstance().getCurrentUser().getId());
        Callback<CouponList> response = new Callback<CouponList>() {
            @Override
            public void onResponse(@NonNull Call<CouponList> call, @NonNull Response<CouponList> response) {
                if (response.isSuccessful()) {
                    if (response.body().success) {
                        List<Coupon> coupons = response.body().coupons;
                        // An absent or empty list becomes one default-constructed Coupon, so the
                        // list view still has a row.
                        if (coupons == null || coupons.isEmpty()) {
                            mCouponList = new ArrayList<>();
                            mCouponList.add(new Coupon());
                        } else {
                            mCouponList = coupons;
                        }
                        // Each successful response builds a new adapter over the new list,
                        // replacing the previous one, and then rebuilds the QR string.
                        mCouponAdapter = new CouponAdapter(getActivity(), mCouponList);
                        mCouponsListView.setAdapter(mCouponAdapter);
                        loadCodeString();
                    }
                }
            }

            // Failures are ignored: the list view and mCouponList keep their previous contents.
            @Override
            public void onFailure(@NonNull Call<CouponList> call, @NonNull Throwable t) {

            }
        };
        listCall.enqueue(response);
    }

    /**
     * Sets the payable total to the balance plus every chosen coupon's value, e.g. balance 100
     * with chosen coupons of 20 and 30 gives 150, shown in label and field, then rebuilds the
     * code; it reads mCouponList without a null check, so coupons must have loaded first.
     */
    public void calculatorWantPay() {
        float chooseValue = 0;
        for (Coupon coupon : mCouponList) {
            if (coupon.isChoosed()) {
                chooseValue += coupon.getValue();
            }
        }
        mTotalPayable = NailSpaApplication.getInstance().getCurrentUser().getBalance() + chooseValue;
        String payValue = Utils.formatNumber(mTotalPayable);
        mTotalPayTextView.setText(payValue);
        mWantToPayEditText.setText(payValue);
        loadCodeString();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
