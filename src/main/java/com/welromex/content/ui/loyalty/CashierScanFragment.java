/*
 * Lets a cashier look up a customer by customer id, full name, phone, or as a walk-in, then hands
 * the entered key to the host CashierActivity to load that customer's bill. Four type buttons set
 * mCurrentType, the input hint and the keyboard type. The chosen index is saved to shared
 * preferences under cashier_by and restored when the view is created. While the cashier types,
 * FindUserAdapter asks the server for matching customers of the current type. Picking a
 * suggestion, pressing the search key and tapping the find button all end in verifyInput, while
 * the QR button hands scanning to the host activity.
 */
package com.welromex.content.ui.loyalty;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link CashierScanFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link CashierScanFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CashierScanFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; attaching to a context that does not implement the
     * interface throws.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * The currently highlighted type button; it stays null until the first selectType call, which
     * is why selectType checks it before restyling.
     */
    private Button mCurrentButton;
    @BindView(R.id.customer_id_ediText)
    AutoCompleteTextView mCustomerEditText;
    @BindView(R.id.customer_id_button)
    Button mCustomerIdButton;
    @BindView(R.id.phone_button)
    Button mPhoneButton;
    @BindView(R.id.name_button)
    Button mNameButton;
    @BindView(R.id.walk_in_button)
    Button mWalkInButton;
    @BindView(R.id.find_customer_button)
    Button mFindButton;
    /**
     * The search type sent with each autocomplete request: customer_id, fullname, phone or
     * walk_in, or null while no type has been selected.
     */
    private String mCurrentType;

    public CashierScanFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment CashierScanFragment.
     */
    public static CashierScanFragment newInstance() {
        return new CashierScanFragment();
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cashier_scan, container, false);
        // Binding has to come before the preference restore below, because selectType touches the
        // bound buttons and edit text.
        ButterKnife.bind(this, view);

        // get current selected view
        int currentScanIndex = Utils.getSharedPreferences(getActivity()).getInt("cashier_by",0);
        // Restores the last chosen type. For example, a stored 2 highlights the phone button and
        // sets mCurrentType to phone. A value outside 0 to 3 matches no case, so no button is
        // highlighted and mCurrentType stays null.
        switch (currentScanIndex) {
            case 0:selectType(mCustomerIdButton,0);break;
            case 1:selectType(mNameButton,1);break;
            case 2:selectType(mPhoneButton,2);break;
            case 3:selectType(mWalkInButton,3);break;
        }

        initWidgets();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Forces the soft keyboard open and focuses the search field each time the screen returns,
        // so the cashier can type straight away.
        InputMethodManager imm = ((InputMethodManager) getActivity().getSystemService
                (Context.INPUT_METHOD_SERVICE));
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        imm.showSoftInput(mCustomerEditText, 0);
        mCustomerEditText.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume: the keyboard that was forced open there is hidden when the fragment
        // leaves the foreground.
        Utils.hideKeyboard(getActivity());
    }

    // when the fragment event clicked
    @OnClick({R.id.scan_qrcode_button, R.id.find_customer_button})
    public void onClick(View view) {
        // Both ids are bound to this method. The QR branch casts the host to CashierActivity and
        // throws if the host is any other activity.
        switch (view.getId()) {
            case R.id.scan_qrcode_button:
                ((CashierActivity) getActivity()).scanQRCode();
                break;

            case R.id.find_customer_button:
                verifyInput();
                break;
        }
    }

    @OnClick({R.id.customer_id_button, R.id.phone_button, R.id.name_button, R.id.walk_in_button})
    public void changeInputClick(View view) {
        // The indexes must match those in onCreateView and selectType: 0 is customer id, 1 is
        // name, 2 is phone and 3 is walk-in, even though the buttons appear here in a different
        // order.
        switch (view.getId()) {
            case R.id.customer_id_button:
                selectType(mCustomerIdButton, 0);
                break;
            case R.id.phone_button:
                selectType(mPhoneButton, 2);
                break;
            case R.id.name_button:
                selectType(mNameButton, 1);
                break;
            case R.id.walk_in_button:
                selectType(mWalkInButton, 3);
                break;
        }
    }

    private void initWidgets() {
        // The keyboard's search action runs the same check as the find button; returning true
        // consumes that action, and any other action is left to default handling.
        mCustomerEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mCustomerEditText.clearFocus();
                    verifyInput();
                    return true;
                }
                return false;
            }
        });

        // The adapter supplies suggestions fetched from the server rather than filtering a local
        // list.
        mCustomerEditText.setAdapter(new FindUserAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line));
        mCustomerEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Puts the chosen customer's id into the field and checks it at once, so picking a
                // suggestion submits without another tap.
                User.UserShort item = (User.UserShort) parent.getItemAtPosition(position);
                mCustomerEditText.setText(item.customer_id);

                verifyInput();
            }
        });
    }

    /**
     * Switches the search type in four steps: restyle the previous and new buttons, clear the
     * text, set mCurrentType, hint and input type for the index, and persist the index for the
     * next onCreateView.
     */
    private void selectType(Button newSelected,int index) {
        if(mCurrentButton != null){
            mCurrentButton.setBackgroundResource(R.drawable.button_border_primary_10dp);
            mCurrentButton.setTextColor(ContextCompat.getColor(getActivity(),R.color.textPrimary));
        }

        // Clearing first drops any text typed under the old type; the walk-in case below refills
        // the field afterwards.
        mCustomerEditText.setText("");
        newSelected.setBackgroundResource(R.drawable.button_primary_10dp);
        newSelected.setTextColor(ContextCompat.getColor(getActivity(),R.color.White));

        // update current button and edittext type
        switch (index) {
            case 0:
                mCurrentType = "customer_id";
                mCustomerEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("customer_id"));
                mCustomerEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                mFindButton.setEnabled(true);
                break;

            case (1):
                mCurrentType = "fullname";
                mCustomerEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("full_name"));
                mCustomerEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                mFindButton.setEnabled(true);
                break;

            case 2:
                mCurrentType = "phone";
                mCustomerEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("phone"));
                mCustomerEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                mFindButton.setEnabled(true);
                break;

            case 3:
                mCurrentType = "walk_in";
                mCustomerEditText.setHint(NailSpaApplication.getInstance().getStringTranslated("walk_in"));
                mCustomerEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                // Walk-in fills the field with the fixed key WALK-IN and disables the find button.
                mCustomerEditText.setText("WALK-IN");
                mFindButton.setEnabled(false);
                break;
        }

        mCurrentButton = newSelected;
        // apply writes in the background; the stored value is read again only in onCreateView.
        Utils.getSharedPreferences(getActivity()).edit().putInt("cashier_by",index).apply();
    }

    /**
     * Accepts the key only when it is exactly 8 or 2 characters long. For example, 12345678
     * passes, while 123 puts an error on the field. An accepted key hides the keyboard and is
     * passed, with an empty second argument, to CashierActivity.getBillOfCustomer.
     */
    private void verifyInput() {
        String key = mCustomerEditText.getText().toString();
        if (key.length() != 8 && key.length() != 2) {
            mCustomerEditText.setError(NailSpaApplication.getInstance().getStringTranslated("customer_is_must_length"));
        } else {
            Utils.hideKeyboard(getActivity());
            ((CashierActivity) getActivity()).getBillOfCustomer(key,"");
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Keeps the latest server results in mData, and getCount and getItem read from that list
     * instead of the base adapter's own storage.
     */
    private class FindUserAdapter extends ArrayAdapter<User.UserShort> implements Filterable {
        private ArrayList<User.UserShort> mData;

        FindUserAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            this.mData = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public User.UserShort getItem(int index) {
            return mData.get(index);
        }

        @NonNull
        @Override
        public Filter getFilter() {
            return new Filter() {
                // Runs on the filter's worker thread, which allows the blocking execute call. A
                // null constraint returns empty results with a count of 0.
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    // The request sends the application id twice, then the current search type and
                    // the typed text.
                    if (constraint != null) {
                        // Retrieve the autocomplete results.

                        Call<User.UserShort.Response> findCustomer = RetrofitAPI.getInstance(getActivity()).findCustomer(
                                APIs.getApplicationId(getActivity()),
                                APIs.getApplicationId(getActivity()),
                                mCurrentType,
                                constraint.toString()
                        );

                        // Starts empty, so an IOException, a null body or null data all end with
                        // zero suggestions rather than an error.
                        ArrayList<User.UserShort> found = new ArrayList<>();
                        try {
                            User.UserShort.Response response = findCustomer.execute().body();
                            if (response != null && response.data != null) {
                                found = response.data;
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Assign the data to the FilterResults
                        filterResults.values = found;
                        filterResults.count = found.size();
                    }
                    return filterResults;
                }

                // Runs on the UI thread with the worker's results. Any non-null values replace
                // mData, even an empty list. A positive count reports a data change, while a count
                // of 0 invalidates the data set.
                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence contraint, FilterResults results) {
                    if (results != null && results.values != null) {
                        mData = (ArrayList<User.UserShort>) results.values;
                    }
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
    }
}
