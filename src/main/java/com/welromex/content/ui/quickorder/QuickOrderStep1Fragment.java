/*
 * Shows the first step of a quick order, where the user picks quantities of child services grouped
 * under parent services and sees a live total. When the activity is ready, it takes the shared
 * order object from the host activity and fills the labels. It then chooses between two lists. In
 * cart and edit modes, a sectioned list with quantity and delete buttons shows the order's own
 * services. Otherwise a grid of top-level services from the application catalogue is shown. Every
 * quantity change goes through updateTotalView, which sets the total, the item count and whether
 * Next is enabled.
 */
package com.welromex.content.ui.quickorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.content.shared.stickyheader.SectioningAdapter;
import com.welromex.content.shared.stickyheader.StickyHeaderLayoutManager;
import com.welromex.content.ui.ServiceDetailsActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QuickOrderStep1Fragment extends Fragment {

    @BindView(R.id.products_recyclerView)
    RecyclerView mProductsRecyclerView;

    @BindView(R.id.total_label)
    TextView mTotalLabel;

    @BindView(R.id.total_textView)
    TextView mTotalTextView;

    @BindView(R.id.next_button)
    Button mNextButton;

    @BindView(R.id.count_items_textView)
    TextView mCountItemTextView;


    //xu ly doi voi item selected
    public int mSelectingServiceId = 0;
    /**
     * Index into mOderServicesChildAdapters of the child adapter that last reported a change, or
     * -1 when there is none; only an index inside the list's bounds is ever refreshed.
     */
    public int mCurrentAdapter = -1;
    /**
     * Child adapters addressed by mCurrentAdapter; within this class the list is only read, and
     * onCreate resets it to an empty list.
     */
    public List<OderServicesChildAdapter> mOderServicesChildAdapters = new ArrayList<>();
    /**
     * The list currently shown, one parent service per entry with its children. Filtering clears
     * and refills this same instance, and nextStep writes it back into the order.
     */
    private List<Service> mServices;
    /**
     * Every top-level catalogue service, used to restore the full list after filtering; it stays
     * null in cart and edit modes, which makes showSelectedItemOnly do nothing.
     */
    private List<Service> mServicesAll;
    /**
     * True while mServices holds only the parents that have at least one selected child.
     */
    public boolean mShowingOnlySelected = false;
    /**
     * Order object shared with the host activity; each step reads and writes it directly.
     */
    private QuickOrder mQuickOrder;

    private OnFragmentInteractionListener mListener;

    public QuickOrderStep1Fragment() {
        // Required empty public constructor
    }

    public static QuickOrderStep1Fragment newInstance() {
        QuickOrderStep1Fragment fragment = new QuickOrderStep1Fragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts each new fragment instance with no child adapters, so mCurrentAdapter can only
        // point at adapters registered after this.
        mOderServicesChildAdapters = new ArrayList<>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_quick_oder_step1, container, false);

        ButterKnife.bind(this, view);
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
        // Attaching to a host that lacks the listener fails at once rather than later on a null
        // listener.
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
        // Assumes the host is a CreateQuickOrderActivity; the order must be read before
        // initWidgets, which branches on its flags.
        mQuickOrder = ((CreateQuickOrderActivity) getActivity()).getQuickOder();

        // With no services on the order, mServices stays null and initWidgets builds it from the
        // catalogue.
        if(mQuickOrder.services != null)
        {
            mServices = mQuickOrder.services;
        }
        translate();
        initWidgets();
    }

    @OnClick(R.id.next_button)
    public void nextStep() {
        // Saves the list as currently shown; a supplier cart goes on to step 2.1, any other order
        // to step 2.
        mQuickOrder.services = mServices;
        if(mQuickOrder.isSupplierCart) {
            ((CreateQuickOrderActivity) getActivity()).showStep21Fragment();
        } else {
            ((CreateQuickOrderActivity) getActivity()).showStep2Fragment();
        }
    }

    @OnClick(R.id.statistic_view)
    public void showSelectedItemOnly() {
        // Ignored when the displayed total equals a formatted zero (nothing of value chosen), in
        // either cart mode, or when there is no full list to restore.
        if (mTotalTextView.getText().toString().equalsIgnoreCase(String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(0f), NailSpaApplication.getInstance().mCurrencyUnit)) || mQuickOrder.isMainCart || mQuickOrder.isSupplierCart || mServicesAll == null) {
            return;
        }
        // Filtering changes what rows exist, so any in-progress selection id is reset.
        mSelectingServiceId = 0;
        if (mShowingOnlySelected) {
            mServices.clear();
            for (Service s : mServicesAll) {
                mServices.add(s);
            }
            mShowingOnlySelected = false;
        } else {
            mServices.clear();
            for (Service s : mServicesAll) {
                // A parent is kept if any child has a count above zero, and the break keeps it
                // from being added more than once. Example: A with counts 0,0 and B with 0,3 gives
                // [B].
                for (Service child : s.getChilds()) {
                    if (child.getCountSelected() > 0) {
                        mServices.add(s);
                        break;
                    }
                }
            }
            mShowingOnlySelected = true;
        }

        // Both the restore and the filter change the whole list, so the full adapter is refreshed.
        mProductsRecyclerView.getAdapter().notifyDataSetChanged();
    }

    private void translate() {
        mTotalLabel.setText(String.format(Locale.getDefault(), "%s:", NailSpaApplication.getInstance().getStringTranslated("total")));
        mNextButton.setText(NailSpaApplication.getInstance().getStringTranslated("next"));
    }

    private void initWidgets() {
        if (mQuickOrder.isMainCart || mQuickOrder.isSupplierCart || mQuickOrder.isEdit) {
            // Cart and edit modes always show the order's own services, replacing anything taken
            // in onActivityCreated.
            mServices = mQuickOrder.services;
            mProductsRecyclerView.setLayoutManager(new StickyHeaderLayoutManager());
            MyOrderAdapter myOrderAdapter = new MyOrderAdapter();
            mProductsRecyclerView.setAdapter(myOrderAdapter);
        } else {
            if (mServices == null) {
                mServices = new ArrayList<>();
                mServicesAll = new ArrayList<>();
                for (Service s : NailSpaApplication.getInstance().getServices()) {
                    // A parent ID of 0 marks a top-level service; its children are reached through
                    // getChilds().
                    if (s.getParentID() == 0) {
                        mServices.add(s);
                        mServicesAll.add(s);
                    }
                }
            } else {
                // The order's existing selection is kept as the shown list, while the full list is
                // rebuilt from the catalogue so the filter toggle can return to it.
                mServicesAll = new ArrayList<>();
                for (Service s : NailSpaApplication.getInstance().getServices()) {
                    if (s.getParentID() == 0)
                        mServicesAll.add(s);
                }
            }
            mProductsRecyclerView.setHasFixedSize(true);
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            mProductsRecyclerView.setLayoutManager(staggeredGridLayoutManager);
            OderServicesAdapter oderServicesAdapter = new OderServicesAdapter(getActivity(), mServices, this);
            mProductsRecyclerView.setAdapter(oderServicesAdapter);
        }
        // When the scroll state changes, the active child adapter is refreshed and the tracked
        // index is released.
        mProductsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                notifyDataSetChanged();
            }
        });

        // Runs after the list is chosen so the total and Next button reflect any quantities
        // already on the order.
        updateTotalView();
    }

    /**
     * Opens the detail screen read-only, passing the service as a JSON string.
     */
    public void viewServiceDetail(Service service) {
        Intent myIntent = new Intent(getActivity(), ServiceDetailsActivity.class);
        myIntent.putExtra("service_json", new Gson().toJson(service));
        myIntent.putExtra("view_only", true);
        startActivity(myIntent);
    }

    public void notifyDataSetChanged(int currentAdapter) {
        // Only switching to a different, valid index refreshes the previous child adapter.
        // Example: current 2, call with 5 refreshes adapter 2 and stores 5; a second call with 5
        // refreshes nothing.
        if (mCurrentAdapter != currentAdapter && mCurrentAdapter != -1 && mCurrentAdapter < mOderServicesChildAdapters.size()) {
            mOderServicesChildAdapters.get(mCurrentAdapter).notifyDataSetChanged();
            mCurrentAdapter = currentAdapter;
        } else {
            mCurrentAdapter = currentAdapter;
        }
        ((CreateQuickOrderActivity) getActivity()).isEdited = true;
        updateTotalView();
    }

    public void notifyDataSetChanged() {
        // Clears the selection id and sets the index to -1, so a second call does nothing until a
        // new change is reported.
        if (mCurrentAdapter != -1 && mCurrentAdapter < mOderServicesChildAdapters.size()) {
            mSelectingServiceId = 0;
            mOderServicesChildAdapters.get(mCurrentAdapter).notifyDataSetChanged();
            mCurrentAdapter = -1;
        }
    }

    private void updateTotalView() {
        // Sums the unit price times the count for the price, and the unit count times the count
        // for the item count, over every child of every shown parent.
        float total = 0;
        int countItems = 0;
        for (Service service : mServices) {
            for (Service child : service.getChilds()) {
                // Example: a child priced 5.0 with unit count 3 and count 2 adds 10.0 to the total
                // and 6 to the items.
                total += child.getValue(true) * child.getCountSelected();
                countItems += child.getUnitCount() * child.getCountSelected();
            }
        }

        // Next is enabled only when at least one unit is selected.
        mNextButton.setEnabled(countItems != 0);

        // Counts below 2, including 0, use the singular "product" text.
        mCountItemTextView.setText(String.format(Locale.getDefault(), "(%d %s)", countItems, countItems < 2 ? NailSpaApplication.getInstance().getStringTranslated("product") : NailSpaApplication.getInstance().getStringTranslated("products")));
        mTotalTextView.setText(String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(total), NailSpaApplication.getInstance().mCurrencyUnit));
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Sectioned list for cart and edit modes: each section is a parent service from mServices and
     * each row one of its children, read live from mServices on every call.
     */
    class MyOrderAdapter extends SectioningAdapter {

        @Override
        public int getNumberOfSections() {
            return mServices.size();
        }

        @Override
        public int getNumberOfItemsInSection(int sectionIndex) {
            return mServices.get(sectionIndex).getChilds().size();
        }

        @Override
        public boolean doesSectionHaveHeader(int sectionIndex) {
            // A header is drawn only for parents with a non-empty name.
            return !TextUtils.isEmpty(mServices.get(sectionIndex).getName());
        }

        @Override
        public boolean doesSectionHaveFooter(int sectionIndex) {
            // Always evaluates to false, so no section gets a footer.
            return !TextUtils.isEmpty("");
        }

        @Override
        public MyOrderAdapter.ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_my_order_item, parent, false);
            return new ItemViewHolder(v);
        }

        @Override
        public MyOrderAdapter.HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_my_order_header, parent, false);
            return new HeaderViewHolder(v);
        }

        @Override
        public MyOrderAdapter.FooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_my_order_footer, parent, false);
            return new FooterViewHolder(v);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onBindItemViewHolder(SectioningAdapter.ItemViewHolder viewHolder, final int sectionIndex, final int itemIndex, int itemType) {
            Service mData = mServices.get(sectionIndex).getChilds().get(itemIndex);
            final ItemViewHolder vh = (ItemViewHolder) viewHolder;
            vh.mNameTextView.setText(mData.getName());
            // Falls back to the company logo when the service has no picture, and to the launcher
            // icon if that load fails.
            if (mData.getPicture() != null && !mData.getPicture().isEmpty()) {
                Picasso.with(getActivity()).load(mData.getPicture()).fit().centerInside().into(vh.mPictureImageView);
            } else {
                Picasso.with(getActivity()).load(NailSpaApplication.getInstance().getCompanyProfile().logoUrl).fit().centerInside().error(R.mipmap.ic_launcher).into(vh.mPictureImageView);
            }
            vh.mPriceTextView.setText(String.format(Locale.getDefault(), "%s %s", Utils.formatNumber(mData.getValue(true)), NailSpaApplication.getInstance().mCurrencyUnit));
            vh.mAmountTextView.setText(String.valueOf(mData.getCountSelected()));
            // The minus button is disabled at a count of 1, so the buttons cannot lower a row
            // below one; removing a row goes through delete.
            if (mData.getCountSelected() == 1) {
                vh.mDownButton.setEnabled(false);
            } else {
                vh.mDownButton.setEnabled(true);
            }
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onBindHeaderViewHolder(SectioningAdapter.HeaderViewHolder viewHolder, int sectionIndex, int headerType) {
            Service item = mServices.get(sectionIndex);
            HeaderViewHolder hvh = (HeaderViewHolder) viewHolder;
            hvh.textView.setText(item.getName());
        }


        @Override
        public void onBindGhostHeaderViewHolder(SectioningAdapter.GhostHeaderViewHolder viewHolder, int sectionIndex) {

        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onBindFooterViewHolder(SectioningAdapter.FooterViewHolder viewHolder, int sectionIndex, int footerType) {

        }

        public class ItemViewHolder extends SectioningAdapter.ItemViewHolder implements View.OnClickListener {
            ImageView mPictureImageView;
            TextView mNameTextView;
            TextView mPriceTextView;
            TextView mAmountTextView;
            Button mDownButton;
            Button mUpButton;
            Button mDeleteButton;

            public ItemViewHolder(View itemView) {
                super(itemView);
                mPictureImageView = (ImageView) itemView.findViewById(R.id.avatar_imageView);

                mNameTextView = (TextView) itemView.findViewById(R.id.name_textView);
                mPriceTextView = (TextView) itemView.findViewById(R.id.price_textView);
                mAmountTextView = (TextView) itemView.findViewById(R.id.amount_textView);
                mDownButton = (Button) itemView.findViewById(R.id.down_button);
                mUpButton = (Button) itemView.findViewById(R.id.up_button);
                mDeleteButton = (Button) itemView.findViewById(R.id.del_button);

                mDownButton.setOnClickListener(this);
                mUpButton.setOnClickListener(this);
                mDeleteButton.setOnClickListener(this);
                mPictureImageView.setOnClickListener(this);

            }

            @Override
            public void onClick(View view) {
                // Section and item indices are derived from the holder's current adapter position
                // when the click happens.
                final int itemAdapterPosition = getAdapterPosition();
                final int sectionIndex = getSectionForAdapterPosition(itemAdapterPosition);
                final int itemIndex = getPositionOfItemInSection(sectionIndex, itemAdapterPosition);
                switch (view.getId()) {

                    case R.id.avatar_imageView:
                        viewServiceDetail(mServices.get(sectionIndex).getChilds().get(itemIndex));
                        break;
                    case R.id.down_button:
                        // After a count change, only that row is rebound and the totals are
                        // recomputed.
                        mServices.get(sectionIndex).getChilds().get(itemIndex).downCountSelected();
                        notifySectionItemChanged(sectionIndex, itemIndex);
                        updateTotalView();
                        break;
                    case R.id.up_button:
                        mServices.get(sectionIndex).getChilds().get(itemIndex).upCountSelected();
                        notifySectionItemChanged(sectionIndex, itemIndex);
                        updateTotalView();
                        break;
                    case R.id.del_button:

                        // The indices captured at click time are used when the user confirms the
                        // delete.
                        Utils.showDialogYesNo(getActivity(), "", String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("confirm_delete_x"), mServices.get(sectionIndex).getChilds().get(itemIndex).getName()), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Removing a section's last child removes the whole section, so no
                                // empty headers remain.
                                mServices.get(sectionIndex).getChilds().remove(itemIndex);

                                // drop the whole section once its last item is gone
                                if (mServices.get(sectionIndex).getChilds().isEmpty()) {
                                    mServices.remove(sectionIndex);
                                    notifySectionRemoved(sectionIndex);
                                } else {
                                    notifySectionItemRemoved(sectionIndex, itemIndex);
                                }
                                updateTotalView();
                            }
                        });

                        break;
                }
            }
        }

        public class FooterViewHolder extends SectioningAdapter.FooterViewHolder {
            TextView textView;

            public FooterViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.textView);
            }
        }

        public class HeaderViewHolder extends SectioningAdapter.HeaderViewHolder {
            TextView textView;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.textView);
            }
        }
    }

}
