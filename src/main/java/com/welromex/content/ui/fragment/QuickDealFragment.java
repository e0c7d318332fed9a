/*
 * Shows the quick-deal subset of the application's services in a list and turns each row gesture
 * into either a detail screen or a trade. onActivityCreated copies every service flagged as quick
 * deal into mServiceList and binds it to the adapter. It also installs a SwipeDetector as the
 * touch listener, so the click listener can ask whether the preceding touch was a swipe. A swipe
 * runs buyGold or sellGold, which post to the cashier or sell endpoint; on success they write the
 * returned credit, debit and item totals onto the current user and refresh userInfoView. The host
 * must implement OnFragmentInteractionListener, and the views must be bound in onCreateView before
 * onActivityCreated uses them.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.QuickDealServicesAdapter;
import com.welromex.content.object.Service;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.SwipeDetector;
import com.welromex.content.ui.ServiceDetailsActivity;
import com.welromex.content.ui.customview.UserInfoView;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles quick deal logic: swiping an item left sells gold, swiping it the other way buys gold.
 */
public class QuickDealFragment extends Fragment {
  /**
   * Assigned by ButterKnife.bind in onCreateView; both views are looked up by id in the inflated
   * fragment_quick_deal layout.
   */
  @BindView(R.id.service_listView) ListView servicesListView;
  @BindView(R.id.user_info_view) UserInfoView userInfoView;

  /**
   * Holds clones rather than the application's own Service objects, so the flags set on swipe
   * touch only these copies; this list is handed to the adapter and set to null in onDetach.
   */
  private List<Service> mServiceList = new ArrayList<>();
  private QuickDealServicesAdapter servicesAdapter;

  /**
   * Injected through setStartUpFragment and passed to the SwipeDetector in onActivityCreated, so
   * it must be set before that runs to reach the detector.
   */
  private StartUpFragment mStartUpFragment;
  /**
   * Built lazily on the first showProgressDialog call and reused afterwards.
   */
  private ACProgressFlower mACProgressFlower;

  private OnFragmentInteractionListener mListener;

  public QuickDealFragment() {
  }

  public static QuickDealFragment newInstance() {
    return new QuickDealFragment();
  }

  /**
   * Fails fast with a RuntimeException if the host context does not implement
   * OnFragmentInteractionListener, so mListener is non-null from attach until detach.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof OnFragmentInteractionListener) {
      mListener = (OnFragmentInteractionListener) context;
    } else {
      throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    View view = inflater.inflate(R.layout.fragment_quick_deal, container, false);
    // Fills servicesListView and userInfoView, which onActivityCreated and the network callbacks
    // depend on.
    ButterKnife.bind(this, view);
    return view;
  }

  @Override public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // clone quick deal Services from application.services() - using for displaying
    // way: add each service is quick deal to temp list -> cloning data for temp list
    mServiceList = new ArrayList<>();
    // The list is rebuilt from a fresh ArrayList each time, so a repeated onActivityCreated does
    // not add duplicates; services not flagged as quick deal are skipped.
    for (Service item : NailSpaApplication.getInstance().getServices()) {
      if (!item.isQuickDeal()) {
        continue;
      }

      try {
        // A service whose clone fails has its stack trace printed and is left out of the list,
        // while the loop goes on with the next service.
        mServiceList.add((Service) item.clone());
      } catch (CloneNotSupportedException e) {
        e.printStackTrace();
      }
    }

    // With no quick-deal services, neither the adapter nor any listener is installed, so the list
    // stays empty and ignores gestures.
    if (mServiceList == null || mServiceList.isEmpty()) {
      return;
    }

    /**
     * Handle when user click on item in listView(QuickDeal)
     */
    final AdapterView.OnItemClickListener detailListener = new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows whose parent ID is 0 open no detail screen; tapping such a service does nothing.
        if (mServiceList.get(position).getParentID() == 0) {
          return;
        }

        if (mServiceList != null && position < mServiceList.size()) {
          showServiceDetail(mServiceList.get(position));
        }
      }
    };

    servicesAdapter = new QuickDealServicesAdapter(getActivity(), mServiceList);
    servicesListView.setAdapter(servicesAdapter);

    // The detector serves as the list's touch listener and as the source of swipeDetected and
    // getAction for the click listener, so it sees the touch before the click fires.
    final SwipeDetector swipeDetector = new SwipeDetector();
    swipeDetector.setStartUpFragment(mStartUpFragment);

    /**
     * Handle swiping items in list(to left/right)
     * - Swiping to left: sell gold
     * - Swiping to right: buy gold
     */
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // A click that ends a swipe is treated as a trade; any other click falls through to
        // detailListener.
        if (swipeDetector.swipeDetected()) {
          // The row is flagged for quick-deal display even when the item or balance check below
          // then refuses the trade.
          mServiceList.get(position).setShowQuickDeal(true);

          if (swipeDetector.getAction() == SwipeDetector.Action.RL) { // slide to left: sell
            // Selling needs at least one item held; with 0 items a toast naming the items unit is
            // shown and no request is sent.
            if (NailSpaApplication.getInstance().getCurrentUser().getTotalItems() <= 0) {
              Toast.makeText(getActivity(),
                  String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("your_items_is_not_enough_to_sell"),
                      NailSpaApplication.getInstance().getItemsString()), Toast.LENGTH_SHORT).show();
            } else {
              // Marks the row as a sale before the adapter redraws it.
              mServiceList.get(position).setAddGold(false);

              sellGold(mServiceList.get(position));
              // The redraw happens right after the request is queued, not after the server
              // answers.
              servicesAdapter.notifyDataSetChanged();
            }
          } else { // slide to right: buy
            // Buying compares the balance with the service's sell price: a balance of 40 against a
            // price of 50 shows the toast, while a balance of 50 proceeds.
            if (NailSpaApplication.getInstance().getCurrentUser().getBalance() < mServiceList.get(position).getSell()) {
              Toast.makeText(getActivity(), String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("your_points_is_not_enough_to_buy"),
                  NailSpaApplication.getInstance().getPointsString()), Toast.LENGTH_SHORT)
                  .show();
            } else {
              // Marks the row as a purchase before the adapter redraws it.
              mServiceList.get(position).setAddGold(true);

              buyGold(mServiceList.get(position));
              servicesAdapter.notifyDataSetChanged();
            }
          }
        } else {
          detailListener.onItemClick(parent, view, position, id);
        }
      }
    };

    servicesListView.setOnTouchListener(swipeDetector);
    servicesListView.setOnItemClickListener(listener);
  }

  public void setStartUpFragment(StartUpFragment fragment) {
    mStartUpFragment = fragment;
  }

  private void showServiceDetail(Service service) {
    Intent detailActivityIntent = new Intent(getActivity(), ServiceDetailsActivity.class);
    // The service is passed as Gson JSON under the extra key service_json.
    detailActivityIntent.putExtra("service_json", new Gson().toJson(service));
    startActivity(detailActivityIntent);
  }

  /**
   * Forwards to the host only while attached, since mListener is cleared in onDetach.
   */
  public void onButtonPressed(Uri uri) {
    if (mListener != null) {
      mListener.onFragmentInteraction(uri);
    }
  }

  @Override public void onDetach() {
    super.onDetach();
    mListener = null;
    mServiceList = null;
  }

  /**
   * User buys gold with points
   */
  private void buyGold(Service item) {
    // Builds a one-item cart keyed by service id and priced with the sell value; id 7, price 12.5
    // and unit count 3 give {"7":{"price":"12.500000","amount":1,"unit":3}}, and Locale.US keeps
    // the decimal separator a dot on any device locale.
    String itemJson = String.format(Locale.US, "{\"%d\":{\"price\":\"%f\",\"amount\":%d,\"unit\":%d}}", item.getId(), item.getSell(), 1, item.getUnitCount());
    // Shown before enqueueing so it covers the whole request; both callbacks dismiss it.
    showProgressDialog();

    // The sell price fills both amount arguments next to a zero third amount, and the user and
    // customer ids are sent twice, once before and once after the cart JSON.
    RetrofitAPI.getInstance(getActivity()).proceedCashier(
        APIs.getApplicationId(getActivity()),
        NailSpaApplication.getInstance().getCurrentUser().getId(),
        NailSpaApplication.getInstance().getCurrentUser().getCustomerId(),
        "",
        item.getSell(),
        item.getSell(),
        0.0F,
        itemJson, // cart items
        NailSpaApplication.getInstance().getCurrentUser().getId(), // user id
        NailSpaApplication.getInstance().getCurrentUser().getCustomerId() // customer id
    ).enqueue(new Callback<CartData.BillResponse>() {
      @Override public void onResponse(@NonNull Call<CartData.BillResponse> call, @NonNull Response<CartData.BillResponse> response) {
        // State changes only on a successful HTTP status with success true; otherwise the dialog
        // is dismissed and the user's figures stay as they were.
        if (response.isSuccessful() && response.body().success) {
          // update credit and debit if purchase succeed
          NailSpaApplication.getInstance().getCurrentUser().setCredit(response.body().total_credit);
          NailSpaApplication.getInstance().getCurrentUser().setDebit(response.body().total_debit);
          NailSpaApplication.getInstance().getCurrentUser().setTotalItems(response.body().total_items);

          // The points shown come from the response's getBalance, while the user object receives
          // credit and debit separately.
          userInfoView.setPointsValue(Utils.formatNumber(response.body().getBalance()), true);
          userInfoView.setItemsValue(Utils.formatNumber(response.body().total_items), true);
        }

        dismissProgressDialog();
      }

      @Override public void onFailure(@NonNull Call<CartData.BillResponse> call, @NonNull Throwable t) {
        dismissProgressDialog();
      }
    });
  }

  /**
   * User sell gold
   */
  private void sellGold(Service item) {
    // Same cart shape as buyGold, but priced with getBuy instead of getSell.
    String itemJson = String.format(Locale.US, "{\"%d\":{\"price\":\"%f\",\"amount\":%d,\"unit\":%d}}", item.getId(), item.getBuy(), 1, item.getUnitCount());
    // The user id is sent as a string here, and the buy price is the amount.
    RetrofitAPI.getInstance(getActivity()).proceedSellItems(
        APIs.getApplicationId(getActivity()),
        NailSpaApplication.getInstance().getCurrentUser().getId() + "",
        item.getBuy(), // amount
        itemJson).enqueue(new Callback<CartData.BillResponse>() {
      @Override public void onResponse(@NonNull Call<CartData.BillResponse> call, @NonNull Response<CartData.BillResponse> response) {
        if (response.isSuccessful() && response.body().success) {
          // A successful sale also resets the application's selected services before the user's
          // totals are updated.
          NailSpaApplication.getInstance().restartSelectedServices();

          NailSpaApplication.getInstance().getCurrentUser().setCredit(response.body().total_credit);
          NailSpaApplication.getInstance().getCurrentUser().setDebit(response.body().total_debit);

          // As in buyGold, the item total is stored on the user as well as shown.
          NailSpaApplication.getInstance().getCurrentUser().setTotalItems(response.body().total_items);

          userInfoView.setPointsValue(Utils.formatNumber(response.body().getBalance()), true);
          userInfoView.setItemsValue(Utils.formatNumber(response.body().total_items), true);
        }

        dismissProgressDialog();
      }

      @Override public void onFailure(@NonNull Call<CartData.BillResponse> call, @NonNull Throwable t) {
        dismissProgressDialog();
      }
    });
  }

  // ------- ACProgressFlower Utility methods --------//
  public void showProgressDialog() {
    // Building once keeps a single non-cancelable dialog per fragment; later calls only show it
    // again.
    if (mACProgressFlower == null) {
      mACProgressFlower = new ACProgressFlower.Builder(getActivity())
          .direction(100)
          .themeColor(Color.WHITE)
          .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
          .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
          .fadeColor(Color.DKGRAY).build();
      // Without this, back press could hide the dialog while a request is pending; with it, only
      // dismissProgressDialog closes it.
      mACProgressFlower.setCancelable(false);
    }

    // The isShowing check keeps a repeated call from showing the dialog a second time.
    if (!mACProgressFlower.isShowing()) {
      mACProgressFlower.show();
    }
  }

  public void dismissProgressDialog() {
    // Does nothing when the dialog was never built or is already hidden.
    if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
      mACProgressFlower.dismiss();
    }
  }

  /**
   * Implemented by the host activity; onAttach enforces this.
   */
  public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
  }
}
