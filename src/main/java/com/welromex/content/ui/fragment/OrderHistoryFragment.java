/*
 * Shows the signed-in user's orders as a list that can be filtered by status, with expandable
 * rows, and lets the user move an order on to its next status. onViewCreated fills the filter
 * spinner with status labels and prepares the list. Each onResume fetches orders into
 * mAllOrderList, the full set, and mOrderList, the filtered set that OrdersAdapter reads. The same
 * fetch fills mOrderStatus, which maps status numbers to names. Each row nests a
 * StatusOrderAdapter track of five steps; tapping the step after the current one stores the order
 * in mCurrentCart and opens UpdateOrderStatusFragment with this fragment handed to it.
 * updateStatus sends the change for mCurrentCart, so a step must have been tapped before it runs.
 */
package com.welromex.content.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.transition.TransitionManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.TimesSpinnerArrayAdapter;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.CustomLinearLayoutManager;
import com.welromex.content.ui.Main2Activity;
import com.welromex.content.ui.bigdatatrace.HistoryShipperActivity;
import com.welromex.content.ui.bigdatatrace.OrderShipperDetailActivity;
import com.welromex.content.ui.popup.UpdateOrderStatusFragment;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderHistoryFragment extends Fragment {
    /**
     * Tag used to find and show the status-update dialog, so a repeated tap reuses the instance
     * already present instead of creating a second one.
     */
    private static final String TAG_UPDATE = "update";
    
    @BindView(R.id.filter_label)
    TextView mFilterLabel;
    @BindView(R.id.filter_spinner)
    Spinner mFilterSpinner;
    @BindView(R.id.order_recyclerView)
    RecyclerView mOrderRecyclerView;
    @BindView(R.id.status_textView)
    TextView mStatusTextView;
    @BindView(R.id.history_label)
    TextView mHistoryLabel;
    @BindView(R.id.maps_label)
    TextView mMapsLabel;
    
    /**
     * Host activity, set in onAttach and cleared in onDetach; onButtonPressed checks it for null
     * before forwarding.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Labels for the filter spinner. Position 0 is the "all" entry, and position n selects status
     * n - 1 in filterByStatus.
     */
    private List<String> mStatusList;
    /**
     * Rows currently displayed, built from carts in mAllOrderList. OrdersAdapter indexes this list
     * directly, so every change here must be followed by a notify call.
     */
    private List<CartData.Cart> mOrderList = new ArrayList<>();
    /**
     * Every order from the last successful fetch, unfiltered; filtering and the history screen
     * both read from it.
     */
    private List<CartData.Cart> mAllOrderList = new ArrayList<>();
    
    /**
     * Status number to display name, filled by position from the response's order_status array, so
     * the third entry becomes key 2. Each fetch overwrites the entries but never clears the map.
     */
    private HashMap<Integer, String> mOrderStatus = new HashMap<>();
    /**
     * Order whose track step was last tapped; updateStatus reads its id and writes its new status
     * back into this object.
     */
    CartData.Cart mCurrentCart;
    /**
     * Set when a row is tapped and reset 500 ms later, so taps during the expand or collapse
     * animation are ignored.
     */
    private boolean isProcressing = false;
    /**
     * Built lazily by showProgressDialog and then reused for later requests.
     */
    private ACProgressFlower mACProgressFlower = null;
    
    public OrderHistoryFragment() {
        // Required empty public constructor
    }
    
    public static OrderHistoryFragment newInstance() {
        OrderHistoryFragment fragment = new OrderHistoryFragment();
        return fragment;
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, otherwise attaching fails at once with a
        // RuntimeException.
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
        View view = inflater.inflate(R.layout.fragment_order_history, container, false);
        // Fills the @BindView fields and wires the @OnClick handlers. They stay null until this
        // runs, so onViewCreated depends on it having run first.
        ButterKnife.bind(this, view);
        
        return view;
    }
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        mFilterLabel.setText(NailSpaApplication.getInstance().getStringTranslated("filter_by"));
        mHistoryLabel.setText(NailSpaApplication.getInstance().getStringTranslated("history"));
        mMapsLabel.setText(NailSpaApplication.getInstance().getStringTranslated("show_maps"));
        
        // When the labels must be fetched, the spinner is filled asynchronously, and the list
        // setup below runs before that completes.
        getStatusOrder();
        initFieldRecyclerView();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        
        // Stores this instance on the host activity for as long as the fragment is started, so the
        // activity can reach it.
        if (getActivity() instanceof Main2Activity) {
            ((Main2Activity) getActivity()).mOrderHistoryFragment = this;
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // Reloads on every resume, so changes made on other screens show up when the user returns.
        getListOrderByUser();
    }
    
    /**
     * Forwards the uri to the host, but only while attached.
     */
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
     * Collects the orders with status 5 from the full list, ignoring the active filter, and passes
     * them to HistoryShipperActivity under "carts". The cast works because carts is created as an
     * ArrayList.
     */
    @OnClick(R.id.history_label)
    public void showHistory() {
        List<CartData.Cart> carts = new ArrayList<>();
        for (CartData.Cart cart : mAllOrderList) {
            if (cart.status == 5)
                carts.add(cart);
        }
        
        Intent i = new Intent(getActivity(), HistoryShipperActivity.class);
        i.putParcelableArrayListExtra("carts", (ArrayList<? extends Parcelable>) carts);
        startActivity(i);
    }
    
    /**
     * Delegates to mOrderShipperFragment on the host, so this needs the host to be a Main2Activity
     * with that field set.
     */
    @OnClick(R.id.maps_label)
    public void showMaps() {
        ((Main2Activity) getActivity()).mOrderShipperFragment.showMaps();
    }
    
    /**
     * Fetches the status labels only while none are held; otherwise it reuses mStatusList with no
     * network call. An unsuccessful response, a false success flag, null data or a failed call all
     * fall back to the built-in labels through initFilterStatus(null).
     */
    private void getStatusOrder() {
        if (mStatusList == null || mStatusList.isEmpty()) {
            Call<RetrofitAPI.ResponseStringList> call = RetrofitAPI.getInstance(getActivity()).getOrderStatus();
            Callback<RetrofitAPI.ResponseStringList> callback = new Callback<RetrofitAPI.ResponseStringList>() {
                @Override
                public void onResponse(Call<RetrofitAPI.ResponseStringList> call, Response<RetrofitAPI.ResponseStringList> response) {
                    if (response.isSuccessful() && response.body().success && response.body().data != null) {
                        initFilterStatus(response.body().data);
                    } else {
                        initFilterStatus(null);
                    }
                }
                
                @Override
                public void onFailure(Call<RetrofitAPI.ResponseStringList> call, Throwable t) {
                    initFilterStatus(null);
                }
            };
            
            call.enqueue(callback);
        } else {
            initFilterStatus(mStatusList);
        }
    }
    
    /**
     * A null argument is replaced by a fixed list of eight labels. The list is stored before the
     * activity check, so a later call with it reuses it even if this callback arrived after the
     * view was gone.
     */
    private void initFilterStatus(List<String> status) {
        mStatusList = status;
        if (mStatusList == null) {
            mStatusList = new ArrayList<>();
            mStatusList.add("T\u1ea5t c\u1ea3");
            mStatusList.add("\u0110ang ch\u1edd");
            mStatusList.add("\u0110ang x\u1eed l\u00fd");
            mStatusList.add("\u0110ang giao");
            mStatusList.add("\u0110\u00e3 giao");
            mStatusList.add("H\u1ee7y \u0111\u01a1n h\u00e0ng");
            mStatusList.add("Ho\u00e0n th\u00e0nh");
            mStatusList.add("Tr\u1ea3 h\u00e0ng");
        }
        
        // The network callback can arrive after the fragment has detached; in that case the
        // spinner is left untouched.
        if (getActivity() == null) return;
        
        final TimesSpinnerArrayAdapter timesSpinnerArrayAdapter = new TimesSpinnerArrayAdapter(
                getActivity(),
                R.layout.list_item_spinner,
                mStatusList.toArray(new CharSequence[mStatusList.size()])
        );
        
        timesSpinnerArrayAdapter.setDropDownViewResource(R.layout.list_item_spinner_dropdown);
        // The adapter keeps its own selection marker, starting at 0 to match the spinner's initial
        // item, so the first onItemSelected at position 0 does not filter.
        timesSpinnerArrayAdapter.setSelection(0);
        mFilterSpinner.setAdapter(timesSpinnerArrayAdapter);
        mFilterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also fires on setup and on setSelection, so filtering runs only when
                // the position differs from the stored one. For example, with 0 stored, picking
                // position 3 calls filterByStatus(3), which shows status 2.
                if (timesSpinnerArrayAdapter.getSelection() != position) {
                    filterByStatus(position);
                }
                timesSpinnerArrayAdapter.setSelection(position);
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    
    private void filterByStatus(int index) {
        // spinner position 0 means "all", the rest map to status (position - 1)
        index -= 1;
        
        // Both lists stay empty until a fetch succeeds, which is also when the adapter is set, so
        // this check keeps getAdapter() from being used before then.
        if (!mOrderList.isEmpty() || !mAllOrderList.isEmpty()) {
            if (index == -1) {
                mOrderList.clear();
                mOrderList.addAll(mAllOrderList);
            } else {
                mOrderList.clear();
                for (CartData.Cart cart : mAllOrderList) {
                    // Example: spinner position 4 gives index 3, so only carts with status 3 are
                    // kept, in their original order.
                    if (cart.status == index)
                        mOrderList.add(cart);
                }
            }
            
            mOrderRecyclerView.getAdapter().notifyDataSetChanged();
        }
    }
    
    /**
     * Resets both lists and sets the layout. The adapter is attached only after the first
     * successful fetch.
     */
    private void initFieldRecyclerView() {
        mOrderList = new ArrayList<>();
        mAllOrderList = new ArrayList<>();
        
        mOrderRecyclerView.setHasFixedSize(true);
        // A staggered grid with one vertical span lays rows out as a plain vertical list.
        mOrderRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
    }
    
    /**
     * Loads the orders of the signed-in user by user id and application id. With no user, it
     * clears both lists and refreshes an existing adapter, and it leaves the empty-status text's
     * visibility as it was.
     */
    public void getListOrderByUser() {
        if (NailSpaApplication.getInstance().getCurrentUser() == null) {
            mOrderList.clear();
            mAllOrderList.clear();
            if (mOrderRecyclerView.getAdapter() != null)
                mOrderRecyclerView.getAdapter().notifyDataSetChanged();
        } else {
            Call<CartData> call = RetrofitAPI.getInstance(getActivity()).getListOrderByUser(
                    NailSpaApplication.getInstance().getCurrentUser().getId(),
                    APIs.getApplicationId(getActivity())
            );
            Callback<CartData> callback = new Callback<CartData>() {
                @Override
                public void onResponse(Call<CartData> call, Response<CartData> response) {
                    // An empty data list counts as having no orders and shows the status text
                    // instead of the list.
                    if (response.isSuccessful() && response.body().success && !response.body().data.isEmpty()) {
                        int index = 0;
                        for (String sta : response.body().order_status) {
                            mOrderStatus.put(index, sta);
                            index += 1;
                        }
                        
                        mOrderList.clear();
                        mAllOrderList.clear();
                        for (CartData.Cart cart : response.body().data) {
                            mOrderList.add(cart);
                            mAllOrderList.add(cart);
                        }
                        
                        // A new adapter is created on each fetch, which also resets the expanded
                        // row to none.
                        mOrderRecyclerView.setAdapter(new OrdersAdapter());
                        // Resets the filter to "all" to match mOrderList holding every order. If
                        // the spinner was elsewhere, onItemSelected runs filterByStatus(0), which
                        // copies the full list again.
                        mFilterSpinner.setSelection(0);
                        
                        mStatusTextView.setVisibility(View.GONE);
                        mOrderRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        emptyOrderList();
                    }
                }
                
                @Override
                public void onFailure(Call<CartData> call, Throwable t) {
                    emptyOrderList();
                }
            };
            
            call.enqueue(callback);
        }
    }
    
    /**
     * Only toggles visibility; both lists keep their earlier contents.
     */
    private void emptyOrderList() {
        mStatusTextView.setVisibility(View.VISIBLE);
        mOrderRecyclerView.setVisibility(View.GONE);
    }
    
    /**
     * Binds mOrderList into rows. At most one row is expanded at a time, and that row is tracked
     * by mExpandedPosition.
     */
    class OrdersAdapter extends RecyclerView.Adapter<OrdersAdapter.OrdersHolders> {
        /**
         * Position of the expanded row, or -1 when no row is expanded.
         */
        int mExpandedPosition = -1;
        
        @Override
        public OrdersHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_order_history, parent, false);
            OrdersHolders mh = new OrdersHolders(layoutView);
            return mh;
        }
        
        @Override
        public void onBindViewHolder(OrdersHolders holder, final int position) {
            final CartData.Cart cart = mOrderList.get(position);
            
            holder.code_textView.setText(String.format(Locale.getDefault(), "#%s", String.valueOf(cart.order_code)));
            holder.name_textView.setText(cart.delivery_time == null ? "" : cart.delivery_time);
            // The label comes from mOrderStatus, so a status missing from the last response shows
            // null text.
            holder.status_textView.setText(mOrderStatus.get(cart.status));
            holder.address_textView.setText(cart.delivery_address);
            holder.phone_textView.setText(cart.delivery_phone);
            
            // Groups statuses into three colours. A status outside 0 to 6 keeps whatever
            // background the recycled view last had.
            switch (cart.status) {
                case 0:
                case 1:
                case 2:
                    holder.status_textView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.status_done));
                    break;
                case 3:
                case 5:
                    holder.status_textView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.status_active));
                    break;
                case 4:
                case 6:
                    holder.status_textView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.status_error));
                    break;
            }
            
            RecyclerView.LayoutManager layoutManager = new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            holder.statusRecyclerView.setLayoutManager(layoutManager);
            holder.statusRecyclerView.setHasFixedSize(true);
            List<String> status = new ArrayList<>();
            // Statuses 4 and 6 use a track of 0, 1, 2, 4, 6, and all others use 0, 1, 2, 3, 5.
            // Track positions therefore differ from status numbers, and StatusOrderAdapter maps
            // between the two.
            if (cart.status != 4 && cart.status != 6) {
                status.add(mOrderStatus.get(0));
                status.add(mOrderStatus.get(1));
                status.add(mOrderStatus.get(2));
                status.add(mOrderStatus.get(3));
                status.add(mOrderStatus.get(5));
            } else {
                status.add(mOrderStatus.get(0));
                status.add(mOrderStatus.get(1));
                status.add(mOrderStatus.get(2));
                status.add(mOrderStatus.get(4));
                status.add(mOrderStatus.get(6));
            }
            
            holder.statusRecyclerView.setAdapter(new StatusOrderAdapter(status, cart));
            
            // For statuses 4, 5 and 6 the current step sits near the end of the track, so after
            // layout (hence post) it scrolls to the last step, position 4.
            if (cart.status > 3)
                holder.statusRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.statusRecyclerView.smoothScrollToPosition(4);
                    }
                });
            
            // Each rebind reads the shared index, so calling notifyItemChanged on a position is
            // enough to redraw it expanded or collapsed.
            final boolean isExpanded = position == mExpandedPosition;
            holder.expand_view.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            holder.itemView.setActivated(isExpanded);
            
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isProcressing) {
                        isProcressing = true;
                        // First redraws the previously expanded row as collapsed. Tapping the
                        // expanded row sets -1; tapping another row selects it. Example: row 2
                        // open, tap row 5 notifies 2, sets 5, notifies 5. Tapping row 5 again
                        // notifies 5 and sets -1.
                        if (mExpandedPosition > -1)
                            notifyItemChanged(mExpandedPosition);
                        
                        mExpandedPosition = isExpanded ? -1:position;
                        // Animates the layout changes caused by the notify calls around it.
                        TransitionManager.beginDelayedTransition(mOrderRecyclerView);
                        if (mExpandedPosition > -1)
                            notifyItemChanged(mExpandedPosition);
                        
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isProcressing = false;
                            }
                        }, 500);
                        
                        // For the last row, waits 350 ms so the expanded content is laid out, then
                        // scrolls so it is visible.
                        if (position == mOrderList.size() - 1)
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mOrderRecyclerView.smoothScrollToPosition(position);
                                }
                            }, 350);
                    }
                }
            };
            
            holder.itemView.setOnClickListener(onClickListener);
            holder.collapseButton.setOnClickListener(onClickListener);
            
            // The arrow icon follows the expanded state.
            int i = isExpanded ? R.drawable.ic_expand_less_black_24dp:R.drawable.ic_expand_more_black_24dp;
            holder.collapseButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), i));
        }
        
        /**
         * Row ids are simply the positions.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public int getItemCount() {
            return mOrderList.size();
        }
        
        /**
         * Caches the row's views once per holder, so binding avoids repeated lookups.
         */
        class OrdersHolders extends RecyclerView.ViewHolder {
            TextView name_textView;
            TextView code_textView;
            TextView address_textView;
            TextView status_textView;
            TextView phone_textView;
            View expand_view;
            ImageButton collapseButton;
            RecyclerView statusRecyclerView;
            
            OrdersHolders(View itemView) {
                super(itemView);
                
                name_textView = itemView.findViewById(R.id.name_textView);
                code_textView = itemView.findViewById(R.id.code_textView);
                address_textView = itemView.findViewById(R.id.address_textView);
                status_textView = itemView.findViewById(R.id.status_textView);
                phone_textView = itemView.findViewById(R.id.phone_textView);
                expand_view = itemView.findViewById(R.id.expand_view);
                collapseButton = itemView.findViewById(R.id.collapseButton);
                statusRecyclerView = itemView.findViewById(R.id.status_recyclerView);
            }
        }
    }
    
    /**
     * Renders the five-step track for one cart: steps up to the current one are checked, the next
     * one is tappable, and later ones are blank.
     */
    class StatusOrderAdapter extends RecyclerView.Adapter<StatusOrderHolders> {
        private List<String> status;
        private CartData.Cart cart;
        
        public StatusOrderAdapter(List<String> status, CartData.Cart cart) {
            this.status = status;
            this.cart = cart;
        }
        
        @Override
        public StatusOrderHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_order_status, null);
            StatusOrderHolders mh = new StatusOrderHolders(layoutView);
            return mh;
        }
        
        @Override
        public void onBindViewHolder(StatusOrderHolders holder, final int position) {
            // The first step hides its leading connector and the last hides its trailing one, so
            // the line runs only between steps.
            if (position == 0)
                holder.start_line_view.setVisibility(View.INVISIBLE);
            else
                holder.start_line_view.setVisibility(View.VISIBLE);
            
            if (position == status.size() - 1)
                holder.end_line_view.setVisibility(View.INVISIBLE);
            else
                holder.end_line_view.setVisibility(View.VISIBLE);
            
            holder.name_textView.setText(status.get(position));
            
            // Reuses the dialog found under TAG_UPDATE or creates one, records the cart in
            // mCurrentCart, and fills in the current and next status names and ids.
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UpdateOrderStatusFragment updateOrderStatusFragment = (UpdateOrderStatusFragment) getActivity()
                            .getFragmentManager().findFragmentByTag(TAG_UPDATE);
                    
                    if (updateOrderStatusFragment == null)
                        updateOrderStatusFragment = UpdateOrderStatusFragment.newInstance();
                    
                    mCurrentCart = cart;
                    
                    updateOrderStatusFragment.mOrderHistoryFragment = OrderHistoryFragment.this;
                    updateOrderStatusFragment.mCurrentStatus = mOrderStatus.get(mCurrentCart.status);
                    
                    // Next status: 0 goes to 1 and 1 goes to 2. Status 2 offers two choices, 3 as
                    // mNextStatus and 4 as mNext2Status. Status 3 goes to 5, status 4 goes to 6,
                    // and 5 and 6 point to themselves.
                    switch (mCurrentCart.status) {
                        case 0:
                        case 1:
                            updateOrderStatusFragment.mNextStatus = mOrderStatus.get(mCurrentCart.status + 1);
                            updateOrderStatusFragment.mNextStatusId = mCurrentCart.status + 1;
                            break;
                        case 2:
                            updateOrderStatusFragment.mNext2Status = mOrderStatus.get(4);
                            updateOrderStatusFragment.mNext2StatusId = 4;
                            updateOrderStatusFragment.mNextStatus = mOrderStatus.get(3);
                            updateOrderStatusFragment.mNextStatusId = 3;
                            break;
                        case 3:
                            updateOrderStatusFragment.mNextStatus = mOrderStatus.get(5);
                            updateOrderStatusFragment.mNextStatusId = 5;
                            break;
                        case 4:
                            updateOrderStatusFragment.mNextStatus = mOrderStatus.get(6);
                            updateOrderStatusFragment.mNextStatusId = 6;
                            break;
                        case 5:
                            updateOrderStatusFragment.mNextStatus = mOrderStatus.get(5);
                            updateOrderStatusFragment.mNextStatusId = 5;
                            break;
                        case 6:
                            updateOrderStatusFragment.mNextStatus = mOrderStatus.get(6);
                            updateOrderStatusFragment.mNextStatusId = 6;
                            break;
                    }
                    
                    // Shows the dialog only if it is not already added, so repeated taps don't add
                    // it twice.
                    if (!updateOrderStatusFragment.isAdded())
                        updateOrderStatusFragment.show(getActivity().getFragmentManager(), TAG_UPDATE);
                }
            };
            
            // Converts the status to its track position. Statuses 0 to 3 keep their number, 4 sits
            // at position 3 of its track, and 5 and 6 sit at position 4. Example: status 2 checks
            // positions 0 to 2, makes position 3 tappable and leaves position 4 blank.
            int currentStatus = cart.status;
            if (currentStatus == 4)
                currentStatus = 3;
            else if (currentStatus == 5 || currentStatus == 6)
                currentStatus = 4;
            
            // Holders are recycled, so any listener from an earlier bind is cleared before the
            // tappable step is chosen again.
            holder.itemView.setOnClickListener(null);
            if (position <= currentStatus) { // current and done status : show checked
                holder.status_imageView.setImageResource(R.drawable.ic_success);
            } else if (position == currentStatus + 1) { // next status : show update
                holder.status_imageView.setImageResource(R.drawable.ic_ship);
                holder.itemView.setOnClickListener(onClickListener);
            } else { // waiting status : remove image
                holder.status_imageView.setImageDrawable(null);
            }
        }
        
        @Override
        public int getItemCount() {
            return status.size();
        }
    }
    
    class StatusOrderHolders extends RecyclerView.ViewHolder {
        TextView name_textView;
        View start_line_view;
        View end_line_view;
        ImageView status_imageView;
        
        StatusOrderHolders(View itemView) {
            super(itemView);
            
            name_textView = itemView.findViewById(R.id.name_textView);
            start_line_view = itemView.findViewById(R.id.start_line_view);
            end_line_view = itemView.findViewById(R.id.end_line_view);
            status_imageView = itemView.findViewById(R.id.status_imageView);
            
            // The tint is set once per holder, when it is created, and applies to every icon later
            // set on it.
            status_imageView.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDarkTwo));
        }
    }
    
    /**
     * Sends the new status for mCurrentCart, using the reason variant when reasonId is non-null.
     * On success it writes the status into that cart and redraws the list, then shows a
     * confirmation; closing it opens the detail screen when the new status is 2. The progress
     * dialog is dismissed after either outcome.
     */
    public void updateStatus(final int status, String reasonId, String reasonString) {
        showProgressDialog();
        
        Call<RetrofitAPI.Response> call;
        if (reasonId == null) {
            call = RetrofitAPI.getInstance(getActivity()).updateStatusOrder(
                    mCurrentCart.id,
                    status
            );
        } else {
            call = RetrofitAPI.getInstance(getActivity()).updateStatusOrderByReason(
                    mCurrentCart.id,
                    status,
                    reasonId,
                    reasonString
            );
        }
        Callback<RetrofitAPI.Response> callback = new Callback<RetrofitAPI.Response>() {
            @Override
            public void onResponse(Call<RetrofitAPI.Response> call, Response<RetrofitAPI.Response> response) {
                if (response.isSuccessful() && response.body().success) {
                    // The cart object is shared by both lists, so one assignment updates both. The
                    // list is not re-filtered, so under a status filter the row stays until the
                    // filter changes.
                    mCurrentCart.status = status;
                    mOrderRecyclerView.getAdapter().notifyDataSetChanged();
                    
                    Utils.showDialog(
                            getActivity(),
                            NailSpaApplication.getInstance().getStringTranslated("congratulations"),
                            "C\u1eadp nh\u1eadt th\u00e0nh c\u00f4ng. C\u1ea3m \u01a1n!",
                            (dialog, which) -> {
                                if (status == 2) {
                                    Intent i = new Intent(getActivity(), OrderShipperDetailActivity.class);
                                    i.putExtra("cart_data", mCurrentCart);
                                    startActivity(i);
                                }
                            }
                    );
                } else {
                    updateOrderStatusError();
                }
                dismissProgressDialog();
            }
            
            @Override
            public void onFailure(Call<RetrofitAPI.Response> call, Throwable t) {
                updateOrderStatusError();
                dismissProgressDialog();
            }
        };
        
        call.enqueue(callback);
    }
    
    /**
     * Shared error dialog with no click action, used for both a failed response and a failed call.
     */
    final void updateOrderStatusError() {
        Utils.showDialog(
                getActivity(),
                NailSpaApplication.getInstance().getStringTranslated("sorry"),
                "Kh\u00f4ng th\u1ec3 c\u1eadp nh\u1eadt tr\u1ea1ng th\u00e1i. Vui l\u00f2ng th\u1eed l\u1ea1i!",
                null);
    }
    
    /*---------------------------------- Dialog -------------------------------------------*/
    private void showProgressDialog() {
        // Built once and made non-cancelable, so the user cannot close it while a request is in
        // flight.
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(getActivity())
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("loading") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY)
                    .build();
            mACProgressFlower.setCancelable(false);
        }
        
        // Prevents showing the dialog twice if it is already visible.
        if (!mACProgressFlower.isShowing()) {
            mACProgressFlower.show();
        }
    }
    
    final void dismissProgressDialog() {
        // Does nothing when the dialog was never built or is already hidden.
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
    }
    
    /*---------------------------------- Interface -------------------------------------------*/
    public interface OnFragmentInteractionListener {
        /**
         * Reached through onButtonPressed while the fragment is attached.
         */
        void onFragmentInteraction(Uri uri);
    }
}
