/*
 * Lets a cashier pick services for an order: a vertical list of top-level categories, each row
 * holding a horizontal list of its child services with per-item counts, and a footer showing item
 * count and total amount. The service list is shared with the activity's QuickOrder, so counts and
 * membership changes land directly in the order, and updateTotalView also writes the computed
 * amount there. Only one child item at a time is in edit mode (mSelectingServiceId), and its row
 * index is kept in mCurrentAdapter. When another row takes over, or the user scrolls or taps
 * elsewhere, that row's adapter is refreshed so the counter collapses back to a badge. initWidgets
 * needs the POSActivity's QuickOrder, so it runs from onActivityCreated after the views are bound.
 */
package com.welromex.content.ui.mobilepos.cashieroder;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.content.shared.CustomLinearLayoutManager;
import com.welromex.content.ui.mobilepos.POSActivity;
import com.welromex.content.ui.quickorder.QuickOrder;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CashierOrderStep1Fragment extends Fragment {
    @BindView(R.id.products_recyclerView)
    RecyclerView mProductsRecyclerView;
    @BindView(R.id.total_selected_textView)
    TextView mTotalTextView;
    @BindView(R.id.amount_textView)
    TextView mAmountTextView;
    @BindView(R.id.currency_label)
    TextView mCurrencyLabel;
    /**
     * Child adapters indexed by category row position, written on every row bind; unbound
     * positions below the highest bound one hold null.
     */
    public List<OrderServicesChildAdapter> mOrderServicesChildAdapters;
    /**
     * Id of the child service whose up/down counter is showing; 0 means none, and every reset path
     * writes 0.
     */
    public int mSelectingServiceId = 0;
    /**
     * Row index of the child adapter that holds the item being edited, or -1 when none; used to
     * refresh that row when the selection moves away.
     */
    public int mCurrentAdapter = -1;
    /**
     * Toggled by showSelectedItemOnly; also read at bind time to decide whether a row shows all
     * children or only selected ones.
     */
    public boolean mShowingOnlySelected = false;
    private OnFragmentInteractionListener mListener;
    /**
     * The list shown by the category adapter; after initWidgets it is the same list object as
     * mQuickOrder.services.
     */
    private List<Service> mServices;
    /**
     * Every top-level service (parentID 0), used to rebuild mServices when toggling the
     * selected-only filter.
     */
    private List<Service> mServicesAll;
    private QuickOrder mQuickOrder;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CashierOrderStep1Fragment() {
    }

    public static CashierOrderStep1Fragment newInstance() {
        CashierOrderStep1Fragment fragment = new CashierOrderStep1Fragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in the view callbacks so the list outlives view recreation.
        mOrderServicesChildAdapters = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cashier_order_step1, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts with zero items and amount; updateTotalView replaces these once the order is
        // loaded.
        mTotalTextView.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("x_item"), 0));
        mCurrencyLabel.setText(NailSpaApplication.getInstance().mCurrencyUnit);
        mAmountTextView.setText("0");
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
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
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires the host to be a POSActivity; the order's existing service list, possibly null,
        // decides how initWidgets builds its lists.
        mQuickOrder = ((POSActivity) getActivity()).getQuickOder();
        mServices = mQuickOrder.services;
        initWidgets();
    }

    @OnClick(R.id.total_selected_textView)
    public void showSelectedItemOnly() {
        // Any open counter is dropped because rows are rebuilt below.
        mSelectingServiceId = 0;
        if (mShowingOnlySelected) {
            // Clearing and refilling in place keeps the same list the adapter and QuickOrder hold,
            // instead of replacing it.
            mServices.clear();
            for (Service service : mServicesAll) {
                mServices.add(service);
            }
            mShowingOnlySelected = false;
        } else {
            // A category stays only if at least one child has a count above zero; the break stops
            // after the first match so a category is added once.
            mServices.clear();
            for (Service service : mServicesAll) {
                for (Service child : service.getChilds()) {
                    if (child.getCountSelected() > 0) {
                        mServices.add(service);
                        break;
                    }
                }
            }
            mShowingOnlySelected = true;
        }
        // Rebinding every row also rebuilds each row's child adapter under the new filter mode.
        mProductsRecyclerView.getAdapter().notifyDataSetChanged();
    }

    private void initWidgets() {
        // With no services on the order yet, both lists are filled with the same top-level Service
        // objects, so counts changed through one are seen through the other.
        if (this.mServices == null) {
            this.mServices = new ArrayList<>();
            this.mServicesAll = new ArrayList<>();
            for (Service service : NailSpaApplication.getInstance().getServices()) {
                if (service.getParentID() == 0) {
                    this.mServices.add(service);
                    this.mServicesAll.add(service);
                }
            }
        } else {
            // The order already has services, so they are kept as shown, and only the full list is
            // rebuilt for the filter toggle.
            this.mServicesAll = new ArrayList<>();
            for (Service service : NailSpaApplication.getInstance().getServices()) {
                if (service.getParentID() == 0) {
                    this.mServicesAll.add(service);
                }
            }
        }
        mProductsRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        mProductsRecyclerView.setLayoutManager(layoutManager);
        RecyclerView.Adapter adapter = new OderServicesAdapter(getActivity(), this.mServices);
        mProductsRecyclerView.setAdapter(adapter);
        // Any scroll state change ends editing, so an open counter does not stay expanded while
        // rows move.
        mProductsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                notifyDataSetChanged();
            }
        });

        updateTotalView();
        // Links the fresh list into the order so later changes are kept there.
        if (mQuickOrder.services == null) {
            mQuickOrder.services = this.mServices;
        }
    }

    /**
     * Called after a count change in row currentAdapter. If a different, valid row was current,
     * that row is refreshed first so its counter collapses; for example with mCurrentAdapter 2 and
     * a tap in row 5, row 2 is rebound and mCurrentAdapter becomes 5. Totals are recomputed in
     * both cases.
     */
    public void notifyDataSetChanged(int currentAdapter) {
        if (mCurrentAdapter != currentAdapter && mCurrentAdapter != -1 && mCurrentAdapter < mOrderServicesChildAdapters.size()) {
            mOrderServicesChildAdapters.get(mCurrentAdapter).notifyDataSetChanged();
            mCurrentAdapter = currentAdapter;
        } else {
            mCurrentAdapter = currentAdapter;
        }
        updateTotalView();
    }

    /**
     * Ends editing: clears the selected id and rebinds the current row so its counter turns back
     * into a badge. Does nothing when no row is current.
     */
    public void notifyDataSetChanged() {
        if (mCurrentAdapter != -1 && mCurrentAdapter < mOrderServicesChildAdapters.size()) {
            mSelectingServiceId = 0;
            mOrderServicesChildAdapters.get(mCurrentAdapter).notifyDataSetChanged();
            mCurrentAdapter = -1;
        }
    }

    /**
     * Sums over mServices, which in selected-only mode holds just the categories with selections,
     * so the totals match either way. A child with value 10, count 2 and unit count 1 adds 20 to
     * the total and 2 items.
     */
    private void updateTotalView() {
        float total = 0;
        int countItems = 0;
        for (Service service : mServices) {
            for (Service subService : service.getChilds()) {
                total += (subService.getValue(true) * subService.getCountSelected());
                countItems += (subService.getUnitCount() * subService.getCountSelected());
            }
        }
        mQuickOrder.amount = total;
        // Zero or one item uses the singular "x_item" string; two or more use "x_items".
        mTotalTextView.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated(countItems < 2 ? "x_item" : "x_items"), countItems));
        mAmountTextView.setText(Utils.formatNumber(total));
    }

    // Adapter
    private class OderServicesAdapter extends RecyclerView.Adapter<OrderServicesHolders> {

        private List<Service> mServices;
        private Context mContext;

        OderServicesAdapter(Context context, List<Service> services) {
            this.mServices = services;
            this.mContext = context;
        }

        @Override
        public OrderServicesHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating against the parent applies the root layout's layout_* attributes.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_oder_services, parent, false);
            return new OrderServicesHolders(view);
        }

        /**
         * Every bind stores a new child adapter in mOrderServicesChildAdapters at the row's
         * position, including rebinds of a recycled row. The index passed in is that position, so
         * looking up mIndex later reaches the row's current adapter.
         */
        @Override
        public void onBindViewHolder(OrderServicesHolders holder, int position) {
            Service service = mServices.get(position);
            holder.category_name_textView.setText(service.getName());
            RecyclerView.LayoutManager layoutManager = new CustomLinearLayoutManager(mContext, StaggeredGridLayoutManager.HORIZONTAL, false);
            holder.child_recyclerView.setLayoutManager(layoutManager);
            OrderServicesChildAdapter orderServicesChildAdapter;
            // In selected-only mode the row gets a new list of just the selected children, but the
            // Service objects are shared, so count changes still reach the order.
            if (mShowingOnlySelected) {
                List<Service> childs = new ArrayList<>();
                for (Service child : service.getChilds()) {
                    if (child.getCountSelected() > 0) childs.add(child);
                }
                orderServicesChildAdapter = new OrderServicesChildAdapter(mContext, childs, position);
            } else {
                orderServicesChildAdapter = new OrderServicesChildAdapter(mContext, service.getChilds(), position);
            }
            holder.child_recyclerView.setAdapter(orderServicesChildAdapter);
            // Pads with null so set() can reach rows bound out of order, such as a row bound
            // before the rows above it.
            while (mOrderServicesChildAdapters.size() <= position) {
                mOrderServicesChildAdapters.add(null);
            }
            mOrderServicesChildAdapters.set(position, orderServicesChildAdapter);
        }

        @Override
        public int getItemCount() {
            return this.mServices.size();
        }
    }

    /**
     * Holds one category row; taps on the category name, or on empty space inside the child list,
     * end editing.
     */
    class OrderServicesHolders extends RecyclerView.ViewHolder implements RecyclerView.OnItemTouchListener, View.OnClickListener {
        TextView category_name_textView;
        RecyclerView child_recyclerView;

        OrderServicesHolders(View itemView) {
            super(itemView);

            category_name_textView = (TextView) itemView.findViewById(R.id.category_name_textView);
            child_recyclerView = (RecyclerView) itemView.findViewById(R.id.child_recyclerView);
            child_recyclerView.addOnItemTouchListener(this);
            category_name_textView.setOnClickListener(this);
        }


        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // Only a down press on empty space inside the child list is handled; touches on an
            // item fall through to the item's own listeners.
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                View view = rv.findChildViewUnder(e.getX(), e.getY());
                if (view == null) {
                    if (mSelectingServiceId != 0) notifyDataSetChanged();
                    // Consumes the gesture so the empty-space tap does not reach the child list,
                    // whether or not a counter was open.
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        /**
         * Tapping the category name ends any open counter.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.category_name_textView:
                    notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Lists one category's children; mIndex is the category row position, passed to each holder so
     * a tap can report which row changed.
     */
    private class OrderServicesChildAdapter extends RecyclerView.Adapter<OrderServicesChildHolders> {
        private List<Service> mServices;
        private Context mContext;
        private int mIndex;

        OrderServicesChildAdapter(Context context, List<Service> services, int index) {
            this.mServices = services;
            this.mContext = context;
            this.mIndex = index;
        }

        @Override
        public OrderServicesChildHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_oder_services_child, null);
            return new OrderServicesChildHolders(view, mServices, this, mIndex);
        }

        @Override
        public void onBindViewHolder(OrderServicesChildHolders holder, int position) {
            Service service = mServices.get(position);
            // Services without a picture show the launcher icon instead.
            if (!service.getPicture().isEmpty()) {
                Picasso.with(mContext).load(service.getPicture()).fit().centerInside().into(holder.mThumbnailImageView);
            } else {
                Picasso.with(mContext).load(R.mipmap.ic_launcher).fit().centerInside().into(holder.mThumbnailImageView);
            }
            holder.mNameTextView.setText(service.getName());
            holder.mPriceTextView.setText(String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(service.getValue(true)), NailSpaApplication.getInstance().mCurrencyUnit));
            // Three display states: no selection hides both views; the item being edited shows the
            // up/down counter; other selected items show a count badge.
            if (service.getCountSelected() > 0) {
                if (service.getId() == mSelectingServiceId) {
                    holder.mItemsView.setVisibility(View.GONE);
                    holder.mSelectedView.setVisibility(View.VISIBLE);
                    holder.mCountSelectedTextView.setText(String.valueOf(service.getCountSelected()));
                } else {
                    holder.mItemsView.setVisibility(View.VISIBLE);
                    holder.mSelectedView.setVisibility(View.GONE);
                    holder.mItemsTextView.setText(String.valueOf(service.getCountSelected()));
                }
            } else {
                holder.mSelectedView.setVisibility(View.GONE);
                holder.mItemsView.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            return this.mServices.size();
        }
    }

    class OrderServicesChildHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView mThumbnailImageView;
        public TextView mNameTextView;
        public TextView mPriceTextView;
        public TextView mItemsTextView;
        View mSelectedView;
        TextView mCountSelectedTextView;
        Button mUpButton;
        Button mDownButton;
        View mItemsView;
        private List<Service> mServices;
        private OrderServicesChildAdapter mOrderServicesChildAdapter;
        private int mIndex;

        OrderServicesChildHolders(View itemView, List<Service> services, OrderServicesChildAdapter orderServicesChildAdapter, int index) {
            super(itemView);
            itemView.setOnClickListener(this);
            mOrderServicesChildAdapter = orderServicesChildAdapter;
            mIndex = index;
            mThumbnailImageView = (ImageView) itemView.findViewById(R.id.thumbnail_imageView);
            mNameTextView = (TextView) itemView.findViewById(R.id.name_textView);
            mPriceTextView = (TextView) itemView.findViewById(R.id.price_textView);
            mSelectedView = itemView.findViewById(R.id.selected_view);
            mCountSelectedTextView = (TextView) itemView.findViewById(R.id.count_textView);
            mUpButton = (Button) itemView.findViewById(R.id.up_button);
            mDownButton = (Button) itemView.findViewById(R.id.down_button);
            mItemsTextView = (TextView) itemView.findViewById(R.id.items_textView);
            mItemsView = itemView.findViewById(R.id.items_view);
            mServices = services;
            mUpButton.setOnClickListener(this);
            mDownButton.setOnClickListener(this);
        }

        /**
         * Every view id falls through to the same branch; the inner switch tells the up and down
         * buttons apart, and a tap on the item body counts as up.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.up_button:
                case R.id.down_button:
                default:
                    // getAdapterPosition is negative when the holder's position is not known, so
                    // the range check skips such taps.
                    int position = getAdapterPosition();
                    if (position >= 0 && position < mServices.size()) {
                        // Counts change only for the item being edited or one with zero count. For
                        // example, tapping item 9 with count 3 while nothing is edited leaves the
                        // count at 3 and just opens its counter; tapping item 7 with count 0 adds
                        // one and opens it.
                        if (mSelectingServiceId == mServices.get(position).getId()
                                || (mServices.get(position).getCountSelected() == 0)
                                ) {
                            switch (view.getId()) {
                                case R.id.up_button:
                                    mServices.get(position).upCountSelected();
                                    break;
                                case R.id.down_button:
                                    mServices.get(position).downCountSelected();
                                    break;
                                default:
                                    mServices.get(position).upCountSelected();
                            }
                        }
                        // The tapped item becomes the edited one even when its count did not
                        // change.
                        mSelectingServiceId = mServices.get(position).getId();
                    }
                    break;
            }
            // Rebinds this row so the tapped item switches between badge and counter.
            mOrderServicesChildAdapter.notifyDataSetChanged();
            // Collapses any counter left open in another row and refreshes the totals.
            notifyDataSetChanged(mIndex);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
