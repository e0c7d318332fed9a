/*
 * Runs the first step of the cart screen: it lists saved carts from the local database and opens
 * DetailBillActivity to pick or edit services. It tracks the current cart in two places, the
 * adapter's highlighted position and MyCartActivity's current cart. Service choices pass through
 * the application's shared service list: selectNewBill and editMyCart set its counts before
 * launching, and selectedSuccess and updateMyCart copy services with a positive count into a cart
 * saved through DBHelper. mMyCarts is the same list the adapter shows, so each change to it is
 * followed by notifyDataSetChanged. The host must be a MyCartActivity implementing
 * OnFragmentInteractionListener, since getActivity() is cast and onAttach checks the interface.
 */
package com.welromex.content.ui.mycart;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.MyCartAdapter;
import com.welromex.content.db.DBHelper;
import com.welromex.content.object.MyCart;
import com.welromex.content.object.Service;
import com.welromex.content.ui.DetailBillActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyCartStep1Fragment extends Fragment {

    /**
     * This request code is passed to the activity's startActivityForResult, so the result arrives
     * at the host activity rather than at this fragment.
     */
    public static final int REQUEST_DETAILS_BILL = 1;
    /**
     * These are boolean extras put on the DetailBillActivity intent. EXTRA_GET_MY_CART_BILL is set
     * on both launches; EXTRA_EDIT_MY_CART_BILL is set only by editMyCart.
     */
    public static final String EXTRA_GET_MY_CART_BILL = "my_cart";
    public static final String EXTRA_EDIT_MY_CART_BILL = "edit";

    @BindView(R.id.bill_listView)
    ListView mListView;
    @BindView(R.id.select_button)
    Button mSelectButton;
    @BindView(R.id.next_button)
    Button mNextButton;
    private OnFragmentInteractionListener mListener;
    private MyCartAdapter mMyCartAdapter;
    private List<MyCart> mMyCarts;

    public MyCartStep1Fragment() {
    }

    public static MyCartStep1Fragment newInstance() {
        return new MyCartStep1Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_cart_step1, container, false);
        // Binding must come before setLanguage and the list setup, because both use fields that
        // ButterKnife fills.
        ButterKnife.bind(this, view);

        setLanguage();

        // Single choice keeps one cart highlighted. A tap moves both the adapter's position and
        // the activity's current cart to the tapped row.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //update adapter
                mMyCartAdapter.setPosition(position);
                //set current my cart
                ((MyCartActivity) getActivity()).setMyCart(mMyCarts.get(position));
                mMyCartAdapter.notifyDataSetChanged();
            }
        });

        // Loaded last because the click handler relies on mMyCarts and mMyCartAdapter, which exist
        // only after this call.
        loadMyCartList();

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
        // A host without the interface makes attachment fail at once with a RuntimeException.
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
        // Clearing the listener keeps the fragment from holding on to a detached host.
        mListener = null;
    }

    private void setLanguage() {

        // The button texts are replaced with the application's translation for each key.
        mSelectButton.setText(NailSpaApplication.getInstance().getStringTranslated("select"));
        mNextButton.setText(NailSpaApplication.getInstance().getStringTranslated("next"));

    }

    @OnClick(R.id.select_button)
    public void selectNewBill() {
        //restart selected services
        NailSpaApplication.getInstance().restartSelectedServices();

        // The counts were reset just above, so the bill screen starts with nothing selected. The
        // request is started on the activity, so the activity receives the result.
        Intent intent = new Intent(getActivity(), DetailBillActivity.class);
        intent.putExtra(EXTRA_GET_MY_CART_BILL, true);
        getActivity().startActivityForResult(intent, REQUEST_DETAILS_BILL);
    }

    public void selectedSuccess() {
        //clone services
        List<Service> services = new ArrayList<>();
        // Only services with a positive selected count are kept, each as a clone, so the cart's
        // entries are separate objects from the shared list that restartSelectedServices later
        // resets. A service whose clone fails is logged and left out of the cart.
        for (Service service : NailSpaApplication.getInstance().getServices()) {
            if (service.getCountSelected() > 0) {
                try {
                    services.add((Service) service.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }

        MyCart myCart = new MyCart();
        myCart.setServices(services);
        // The timestamp pattern is year-month-day with 24-hour time to the second.
        myCart.setDateTime(Utils.formatDateString(new Date(), "yyyy-MM-dd HH:mm:ss"));

        //save my cart
        int cartId = new DBHelper(getActivity()).insertMyCart(myCart);
        // The id returned by the insert is stored on the cart, so updateMyCart and deleteMyCart
        // can address its row later.
        myCart.setId(cartId);

        //update list
        mMyCarts.add(myCart);
        // The new cart is appended, so highlighting the last index selects it; with two carts
        // already saved, it becomes index 2.
        mMyCartAdapter.setPosition(mMyCarts.size() - 1);
        mMyCartAdapter.notifyDataSetChanged();

        ((MyCartActivity) getActivity()).setMyCart(myCart);
    }

    public void updateMyCart() {
        // indexOf finds the activity's current cart by equals, so the highlight follows the edited
        // cart. Because the cart object is changed in place, its list entry shows the new services
        // too.
        int currentCartPos = mMyCarts.indexOf(((MyCartActivity) getActivity()).getMyCart());
        mMyCartAdapter.setPosition(currentCartPos);

        List<Service> services = new ArrayList<>();
        for (Service service : NailSpaApplication.getInstance().getServices()) {
            if (service.getCountSelected() > 0) {
                try {
                    services.add((Service) service.clone());
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }

        // update current my cart
        ((MyCartActivity) getActivity()).getMyCart().setServices(services);
        // Writes the new service list for the same cart id.
        new DBHelper(getActivity()).updateMyCart(((MyCartActivity) getActivity()).getMyCart());

        mMyCartAdapter.notifyDataSetChanged();
    }

    @OnClick(R.id.next_button)
    public void nextStep() {
        // A null current cart means nothing has been chosen or every cart was deleted. The toast
        // fills the translated please_select_x template with the services name.
        if (((MyCartActivity) getActivity()).getMyCart() == null) {
            Toast.makeText(getActivity(), String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("please_select_x"), NailSpaApplication.getInstance().getServicesName()), Toast.LENGTH_SHORT).show();
        } else {
            ((MyCartActivity) getActivity()).showStep2Fragment();
        }
    }

    private void loadMyCartList() {
        // The adapter gets this same list instance, so later adds and removes on mMyCarts appear
        // after notifyDataSetChanged.
        mMyCarts = new DBHelper(getActivity()).getAllMyCarts();
        mMyCartAdapter = new MyCartAdapter(this, mMyCarts);
        mListView.setAdapter(mMyCartAdapter);
    }

    public void deleteMyCart(MyCart myCart) {
        // The cart is removed from the in-memory list by equals first. Its database row is deleted
        // at the end, by the cart's id.
        mMyCarts.remove(myCart);

        // After removal the last remaining cart becomes current; with three carts, deleting one
        // leaves two and selects index 1. With none left the current cart is cleared, which
        // nextStep then rejects.
        if (!mMyCarts.isEmpty()) {
            //update adapter position
            mMyCartAdapter.setPosition(mMyCarts.size() - 1);
            //set current my cart
            ((MyCartActivity) getActivity()).setMyCart(mMyCarts.get(mMyCarts.size() - 1));
        } else {
            ((MyCartActivity) getActivity()).setMyCart(null);
        }

        mMyCartAdapter.notifyDataSetChanged();

        new DBHelper(getActivity()).deleteMyCart(myCart.getId());
    }

    public void editMyCart(int position) {

        //reset all services count selected
        NailSpaApplication.getInstance().restartSelectedServices();

        // position indexes mMyCarts, so it must come from the adapter that shows this list.
        MyCart myCart = mMyCarts.get(position);
        //set my cart for edit
        ((MyCartActivity) getActivity()).setMyCart(myCart);
        // For each service in the cart, the first shared service with the same id takes its count,
        // and the labelled continue ends the inner search. Cart services with no matching id are
        // skipped.
        outerloop:
        for (Service myCartService : myCart.getServices()) {
            for (Service service : NailSpaApplication.getInstance().getServices()) {
                if (service.getId() == myCartService.getId()) {
                    service.setCountSelected(myCartService.getCountSelected());
                    continue outerloop;
                }
            }
        }

        //show detail bills screen
        Intent intent = new Intent(getActivity(), DetailBillActivity.class);
        // Both flags are set here, whereas selectNewBill sets only the first. The cart being
        // edited was made current just above.
        intent.putExtra(EXTRA_GET_MY_CART_BILL, true);
        intent.putExtra(EXTRA_EDIT_MY_CART_BILL, true);
        getActivity().startActivityForResult(intent, REQUEST_DETAILS_BILL);
    }

    /**
     * The host must implement this callback; onButtonPressed forwards a Uri to it only while the
     * fragment is attached.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
