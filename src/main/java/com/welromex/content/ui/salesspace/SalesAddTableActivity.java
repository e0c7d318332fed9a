/*
 * Lets the user pick products for a sales table and saves them to the server as one cart. The
 * table comes from the launch intent, and each top-level category with products becomes a tab.
 * Selection counts and chosen options are stored on the shared Service objects held by the
 * application singleton, so the tabs, the rows, the selected-items view and the save step all read
 * the same state. Row taps update a running total through addAmount and minusAmount. On save,
 * every selected product is serialized into a hand-built JSON string and posted as a multipart
 * form. In add-item mode the table's existing cart is loaded first, and its items and cart id are
 * sent along with the new ones.
 */
package com.welromex.content.ui.salesspace;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.content.retrofit.APIUtils;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.content.ui.quickorder.CartDataResponse;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.MultipartBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the category fragment's interaction listener, but its callback does nothing.
 */
public class SalesAddTableActivity extends AppCompatActivity implements SalesSelectProductByCategoryFragment.OnFragmentInteractionListener {

    @BindView(R.id.viewPager)
    ViewPager mViewPager;
    @BindView(R.id.smartTabLayout)
    SmartTabLayout mSmartTabLayout;

    /**
     * Table read from the "table" intent extra; the screen closes right away when it is missing.
     */
    private Table mTable;
    /**
     * Existing cart of the table, set only by a successful getOrderData call in add-item mode; it
     * stays null otherwise.
     */
    public CartData.Cart mCartData;
    @BindView(R.id.name_textView)
    TextView mNameTextView;
    @BindView(R.id.all_item_view)
    LinearLayout mAllItemView;
    @BindView(R.id.all_item_textView)
    TextView mAllItemTextView;
    @BindView(R.id.selected_view)
    LinearLayout mSelectedView;
    @BindView(R.id.selected_textView)
    TextView mSelectedTextView;
    @BindView(R.id.selected_frameLayout)
    View mSelectedFrameLayout;
    /**
     * True while the selected-items overlay is shown; back handling closes the overlay first when
     * it is set.
     */
    public boolean isShowSelected;
    @BindView(R.id.price_label)
    TextView mUnitLabel;
    @BindView(R.id.amount_textView)
    TextView mAmountTextView;
    /**
     * Running total shown at the bottom, changed only through addAmount and minusAmount; the saved
     * amount is recomputed separately in startOpenedTable.
     */
    public float mAmount;

    private ACProgressFlower mACProgressFlower;
    /**
     * From the "is_add_item" extra, default false; it switches the title, the menu label, the
     * initial cart load and the cart_id form part.
     */
    private boolean isAddItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_add_table);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        //Get table
        if (getIntent() != null) {
            mTable = getIntent().getParcelableExtra("table");
            isAddItem = getIntent().getBooleanExtra("is_add_item", false);
        }
        // Without a table nothing else is set up, so none of the views are filled before the
        // activity closes.
        if (mTable == null) {
            finish();
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                if (getSupportActionBar() != null) {
                    if (isAddItem) {
                        getSupportActionBar().setTitle(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated(
                                "add_item_x"), mTable.name));
                    } else {
                        getSupportActionBar().setTitle(String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated(
                                "open_x"), mTable.name));
                    }
                }
            }
            // The cart request runs asynchronously while the product tabs are built at once, so
            // mCartData is filled only when the response arrives.
            if (isAddItem) {
                getOrderData();
            }
            // Building the list resets every product's count and options, so each visit starts
            // with nothing selected.
            showProductsList();
            mUnitLabel.setText(NailSpaApplication.getInstance().mCurrencyUnit);
            mNameTextView.setText(mTable.name);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sales_done, menu);
        // Only the first item of the inflated menu is retitled: "update" in add-item mode, "done"
        // otherwise.
        if (isAddItem) {
            menu.getItem(0).setTitle(NailSpaApplication.getInstance().getStringTranslated("update"));

        } else {
            menu.getItem(0).setTitle(NailSpaApplication.getInstance().getStringTranslated("done"));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                checkBack();
                break;
            case R.id.action_done:
                startOpenedTable();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        checkBack();
    }

    /**
     * Back handling in three steps: it closes the selected-items overlay if it is open, it
     * finishes at once when nothing is selected, and otherwise it asks for confirmation before
     * finishing.
     */
    private void checkBack() {
        if (isShowSelected) {
            showAllProducts();
        } else {
            if (getSelectedServices().isEmpty()) {
                finish();
            } else {
                Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getStringTranslated(""),
                        NailSpaApplication.getInstance().getStringTranslated("order_not_update"),
                        (dialog, which) -> {
                            finish();
                        });
            }
        }
    }

    /**
     * Loads the table's current cart by its order id and shows a blocking progress dialog until
     * the request completes.
     */
    private void getOrderData() {
        showProgressDialog();
        RetrofitAPI.getInstance(this).getCartDataByOrderID(mTable.order_id).enqueue(new Callback<CartData.Cart.Response>() {
            @Override
            public void onResponse(@NonNull Call<CartData.Cart.Response> call, @NonNull Response<CartData.Cart.Response> response) {
                // Both an HTTP success and the body's success flag are required; either failure,
                // or a missing cart, leads to the error dialog that closes the screen.
                if (response.isSuccessful() && response.body().success) {
                    CartData.Cart cart = response.body().data;
                    if (cart != null) {
                        mCartData = cart;
                    } else {
                        getOrderDataError();
                    }
                } else {
                    getOrderDataError();
                }
                // The dialog is dismissed on every response path, after any error dialog has been
                // requested.
                dismissProgressDialog();
            }

            @Override
            public void onFailure(@NonNull Call<CartData.Cart.Response> call, @NonNull Throwable t) {
                getOrderDataError();
                dismissProgressDialog();
            }
        });
    }

    /**
     * Error dialog whose confirm action finishes the activity, because add-item mode cannot
     * continue without the existing cart.
     */
    private void getOrderDataError() {
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("can_not_get_x_from_server"),
                        NailSpaApplication.getInstance().getStringTranslated("order")), (dialog, which) -> {
                    finish();
                });
    }

    /**
     * Walks only one level, the children of each service. A child counts as selected when its
     * count is above zero or when it has at least one chosen option, and such a child may carry
     * both.
     */
    private List<Service> getSelectedServices() {
        List<Service> servicesSelected = new ArrayList<>();
        for (Service service : NailSpaApplication.getInstance().getServices()) {
            if (service.getChilds() != null) {
                for (Service product : service.getChilds()) {
                    if (product.getCountSelected() > 0 || (product.getChildOption() != null && !product.getChildOption().isEmpty())) {
                        servicesSelected.add(product);
                    }
                }
            }
        }
        return servicesSelected;
    }

    /**
     * Builds the item JSON and the order form from the current selection and saves the cart. With
     * nothing selected it only shows a toast.
     */
    private void startOpenedTable() {
        List<Service> servicesSelected = getSelectedServices();
        if (servicesSelected.isEmpty()) {
            Toast.makeText(this, "Please select at least one product", Toast.LENGTH_LONG).show();
        } else {
            showProgressDialog();
            // Running key for the JSON object, starting at 1 and increased once per entry; for
            // example, two options plus one plain count give the keys "1", "2" and "3".
            int id = 1;
            float amount = 0;
            // The JSON is built by string concatenation, and every entry ends with a comma that is
            // trimmed after the loops.
            String jsonItem = "{";
            for (Service product : servicesSelected) {
                // Each chosen option becomes its own entry, with the option's total as the amount
                // and its options text in option_orther.
                if (product.getChildOption() != null) {
                    for (Service.ServiceOption option : product.getChildOption()) {
                        jsonItem += String.format(Locale.US, "\"%d\":{\"item_id\":%d,\"price\":\"%s\"," +
                                        "\"amount\":%d,\"unit\":%d,\"option_orther\":\"%s\"},",
                                id, product.getId(), Utils.formatFloat(product.getValue(true)), option.total, product.getUnitCount(),
                                option.options);
                        // Example: an option whose total is 2, on a product priced 3.5, adds 7.0
                        // to the amount.
                        amount += option.total * product.getValue(true);
                        id++;
                    }
                }
                // Plain taps are sent as a separate entry without option_orther, so one product
                // can produce several entries.
                if (product.getCountSelected() > 0) {
                    jsonItem += String.format(Locale.US, "\"%d\":{\"item_id\":%d,\"price\":\"%s\",\"amount\":%d,\"unit\":%d},",
                            id, product.getId(), Utils.formatFloat(product.getValue(true)), product.getCountSelected(), product.getUnitCount());
                    amount += product.getCountSelected() * product.getValue(true);
                    id++;
                }
            }
            // Existing cart items are sent with their stored price, amount, unit and option text, so
            // the saved cart holds old and new items together.
            if (isAddItem && mCartData != null && mCartData.items != null
                    && mCartData.items.size() > 0) {
                for (CartData.Item item : mCartData.items) {
                    // getItemIdJson's text is inserted verbatim right before the price key.
                    // JSONObject.quote adds the surrounding quotes and escaping, which is why the
                    // format has no quotes around that %s.
                    jsonItem += String.format(Locale.US, "\"%d\":{%s\"price\":\"%s\",\"amount\":%d,\"unit\":%d,\"option_orther\":%s},",
                            id, item.getItemIdJson(), String.valueOf(item.price), item.amount, item.unit, JSONObject.quote(item.option_orther));
                    amount += item.amount * item.price;
                    id++;
                }
            }
            // Drops the trailing comma. If no entry was added, "{" stays as it is and the result
            // is "{}".
            if (jsonItem.length() > 1) {
                jsonItem = jsonItem.substring(0, jsonItem.length() - 1);
            }
            jsonItem += "}";
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            // The same current user id is sent as current_user_id, user_id and issuer.
            builder.addFormDataPart("current_user_id", "" + NailSpaApplication.getInstance().getCurrentUser().getId());
            builder.addFormDataPart("user_id", "" + NailSpaApplication.getInstance().getCurrentUser().getId());
            builder.addFormDataPart("itemJson", jsonItem);
            builder.addFormDataPart("app_id", APIs.getApplicationId(this));
            builder.addFormDataPart("description", "Sales Places -> " + mTable.name + " Date: " + Utils.getDateTimeNowWithFormat());
            // These fixed flags save the cart as a quotation, unpaid and with payment type 0.
            builder.addFormDataPart("quotation_only", "1");
            builder.addFormDataPart("order_paid", "0");
            builder.addFormDataPart("payment_type", "0");
            // The amount sent is the total computed above, including the existing items, not
            // mAmount.
            builder.addFormDataPart("amount", String.valueOf(amount));
            builder.addFormDataPart("sales_places_id", String.valueOf(mTable.id));
            builder.addFormDataPart("status_sales_places", "1");
            builder.addFormDataPart("app_type", "coffee");
            builder.addFormDataPart("issuer", "" + NailSpaApplication.getInstance().getCurrentUser().getId());
            // cart_id is sent only when the existing cart loaded, so the server is given the cart
            // to update.
            if (isAddItem && mCartData != null) {
                builder.addFormDataPart("cart_id", String.valueOf(mCartData.id));
            }
            // A merge cart id is forwarded only when the table carries a non-empty one.
            if (mTable != null && mTable.merge_cart_id != null && !mTable.merge_cart_id.isEmpty()) {
                builder.addFormDataPart("merge_cart_id", mTable.merge_cart_id);
            }
            // The current location is added to the form before it is sent.
            APIUtils.addCurrentLatLngToBuilder(builder, this);
            RetrofitAPI.getInstance(this).saveCartData(builder.build()).enqueue(new Callback<CartDataResponse>() {
                @Override
                public void onResponse(@NonNull Call<CartDataResponse> call, @NonNull Response<CartDataResponse> response) {
                    if (response.isSuccessful()) {
                        // On success the activity closes only when the user confirms the dialog.
                        if (response.body().success) {
                            Utils.showDialog(SalesAddTableActivity.this, NailSpaApplication.getInstance().getStringTranslated("successfully"),
                                    NailSpaApplication.getInstance().getStringTranslated("order_your_saved"),
                                    (dialog, which) -> {
                                        finish();
                                    });
                        } else {
                            // The server's message is shown when it is non-empty; otherwise the
                            // generic "please_try_again" text is used.
                            if (response.body().message != null
                                    && !response.body().message.isEmpty()) {
                                saveCartDataError(response.body().message);
                            } else {
                                saveCartDataError(null);
                            }
                        }
                    } else {
                        saveCartDataError(null);
                    }
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(@NonNull Call<CartDataResponse> call, @NonNull Throwable t) {
                    // The progress dialog is dismissed before the error dialog appears; the
                    // success path instead dismisses it after queuing its dialog.
                    dismissProgressDialog();
                    saveCartDataError(null);
                }
            });
        }
    }

    /**
     * The dialog has no click listener, so the screen stays open and the user can try to save
     * again.
     */
    final void saveCartDataError(String message) {
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                message == null ? NailSpaApplication.getInstance().getStringTranslated("please_try_again") : message, null);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Adapter for product rows. It changes the shared Service objects in place and reports price
     * changes to the hosting activity.
     */
    static class ProductSelectAdapter extends RecyclerView.Adapter<ProductSelectHolder> {
        List<Service> mProducts;
        /**
         * Must be a SalesAddTableActivity, because the click handlers and showAddItemDialog cast
         * it to that type.
         */
        Activity mContext;

        ProductSelectAdapter(Activity context, List<Service> products) {
            this.mProducts = products;
            this.mContext = context;
        }

        @Override
        public ProductSelectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProductSelectHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_product_select, parent, false));
        }

        @Override
        public void onBindViewHolder(ProductSelectHolder holder, int position) {
            // Rows are recycled, so both click listeners are set again on each bind and capture
            // this position's product.
            final Service product = mProducts.get(position);
            // The image is loaded only when a non-empty picture URL is present.
            if (product.getPicture() != null && !product.getPicture().isEmpty()) {
                Picasso.with(mContext).load(product.getPicture()).fit().centerCrop().into(holder.avatar_imageView);
            }
            holder.name_textView.setText(product.getName());
            holder.unit_label.setText(NailSpaApplication.getInstance().mCurrencyUnit);
            holder.price_textView.setText(Utils.formatNumber(product.getValue(true)));
            // The badge is hidden when there is no count and no option. Otherwise it shows the
            // count plus the option totals; for example, a count of 2 and options totalling 3 show
            // "5".
            if (product.getCountSelected() == 0 &&
                    (product.getChildOption() == null || product.getChildOption().isEmpty())) {
                holder.total_selected_view.setVisibility(View.GONE);
            } else {
                holder.total_selected_view.setVisibility(View.VISIBLE);
                holder.total_textView.setText(String.valueOf(product.getCountSelected() + product.getTotalChildOptions()));
            }
            // Products that define options open the options dialog instead of being counted.
            // Others gain one unit, and the badge shows the plain count while the running total
            // grows by one unit price.
            holder.add_view.setOnClickListener(v -> {
                if (product.options != null && !product.options.isEmpty()) {
                    showAddItemDialog(product);
                } else {
                    product.upCountSelected();
                    holder.total_textView.setText(String.valueOf(product.getCountSelected()));
                    ((SalesAddTableActivity) mContext).addAmount(product.getValue(true));
                    holder.total_selected_view.setVisibility(View.VISIBLE);
                }
            });
            // A product with chosen options is edited through the dialog. Otherwise one unit is
            // removed, the badge hides once the count is zero or less, and one unit price is taken
            // off the total.
            holder.minus_view.setOnClickListener(v -> {
                if (product.getChildOption() != null && !product.getChildOption().isEmpty()) {
                    showAddItemDialog(product);
                } else {
                    product.downCountSelected();
                    if (product.getCountSelected() <= 0) {
                        holder.total_selected_view.setVisibility(View.GONE);
                    }
                    holder.total_textView.setText(String.valueOf(product.getCountSelected()));
                    ((SalesAddTableActivity) mContext).minusAmount(product.getValue(true));
                }
            });
        }

        @Override
        public int getItemCount() {
            return mProducts.size();
        }

        /**
         * Records the product in the activity's mCurrentService and replaces any fragment already
         * tagged "dialog" before showing the options dialog. Closing it redraws every row so the
         * new options appear.
         */
        void showAddItemDialog(Service service) {
            ((SalesAddTableActivity) mContext).mCurrentService = service;
            FragmentTransaction ft = mContext.getFragmentManager().beginTransaction();
            Fragment prev = mContext.getFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            // Adding the transaction to the back stack lets back navigation undo it.
            ft.addToBackStack(null);

            // Create and show the dialog.
            SalesAddProductOptionsFragment newFragment = new SalesAddProductOptionsFragment();
            newFragment.setOnDismissListener(dialog -> notifyDataSetChanged());
            newFragment.show(ft, "dialog");
        }
    }

    /**
     * Row holder whose fields are filled by ButterKnife through the matching ViewBinding class.
     */
    public static class ProductSelectHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.avatar_imageView)
        public ImageView avatar_imageView;
        @BindView(R.id.name_textView)
        public TextView name_textView;
        @BindView(R.id.price_textView)
        public TextView price_textView;
        @BindView(R.id.unit_label)
        public TextView unit_label;
        @BindView(R.id.add_view)
        public View add_view;
        @BindView(R.id.minus_view)
        public View minus_view;
        @BindView(R.id.total_selected_view)
        public View total_selected_view;
        @BindView(R.id.total_textView)
        public TextView total_textView;

        public ProductSelectHolder(View itemView) {
            super(itemView);
            try {
                ButterKnife.bind(this, itemView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates one tab per service with parent id 0 and a non-empty child list, passing the
     * children as the "products" argument. It calls getChilds without a null check, so top-level
     * services must return a list.
     */
    private void showProductsList() {
        List<Service> services = NailSpaApplication.getInstance().getServices();
        //Init service
        FragmentPagerItems.Creator creator = new FragmentPagerItems.Creator(this);
        for (Service service : services) {
            if (service.getParentID() == 0
                    && !service.getChilds().isEmpty()) {
                Bundle bundle = new Bundle();
                for (Service product : service.getChilds()) {
                    product.setCountSelected(0);
                    product.restartChildOptions();
                }
                bundle.putParcelableArrayList("products", (ArrayList) service.getChilds());
                creator.add(service.getName(), SalesSelectProductByCategoryFragment.class, bundle);
            }
        }
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getSupportFragmentManager(), creator.create());
        mViewPager.setAdapter(adapter);
        // Keeps two pages on each side of the current tab alive, so nearby tabs are not rebuilt
        // while switching.
        mViewPager.setOffscreenPageLimit(2);
        mSmartTabLayout.setViewPager(mViewPager);
    }

    /**
     * Shows an overlay fragment listing the selected services and marks its toggle as active. It
     * filters the top-level service list itself rather than the children, unlike
     * getSelectedServices.
     */
    @OnClick(R.id.selected_view)
    public void showSelectedItems() {
        mSelectedView.setEnabled(false);
        mAllItemView.setEnabled(true);
        mSelectedView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_orange_rounded_end_only));
        mAllItemView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_gray_rounded_start_only));
        mAllItemTextView.setTextColor(ContextCompat.getColor(this, R.color.textPrimary));
        mSelectedTextView.setTextColor(ContextCompat.getColor(this, R.color.White));
        isShowSelected = true;
        List<Service> servicesSelected = new ArrayList<>();
        for (Service service : NailSpaApplication.getInstance().getServices()) {
            if (service.getCountSelected() > 0 || (service.getChildOption() != null && !service.getChildOption().isEmpty()))
                servicesSelected.add(service);
        }
        mSelectedFrameLayout.setVisibility(View.VISIBLE);
        // The fragment goes on the back stack so that showAllProducts can remove it with a single
        // pop.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.selected_frameLayout, SalesSelectProductByCategoryFragment.newInstance(servicesSelected))
                .addToBackStack("selected_products")
                .commit();
    }

    /**
     * Restores the all-items toggle, hides the overlay and pops the last back stack entry, which
     * is the one added by showSelectedItems.
     */
    @OnClick(R.id.all_item_view)
    public void showAllProducts() {
        mSelectedView.setEnabled(true);
        mAllItemView.setEnabled(false);
        mSelectedView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_gray_rounded_end_only));
        mAllItemView.setBackground(ContextCompat.getDrawable(this, R.drawable.bg_orange_rounded_start_only));
        mAllItemTextView.setTextColor(ContextCompat.getColor(this, R.color.White));
        mSelectedTextView.setTextColor(ContextCompat.getColor(this, R.color.textPrimary));
        isShowSelected = false;
        mSelectedFrameLayout.setVisibility(View.GONE);
        getSupportFragmentManager().popBackStack();
    }

    /**
     * Called by the adapter with one unit price on every plain add tap; the label is refreshed
     * immediately.
     */
    public void addAmount(float price) {
        mAmount += price;
        updateAmountUI();
    }

    /**
     * Mirror of addAmount for minus taps; the total is not clamped, so it can go below zero.
     */
    public void minusAmount(float price) {
        mAmount -= price;
        updateAmountUI();
    }

    private void updateAmountUI() {
        mAmountTextView.setText(Utils.formatNumber(mAmount));
    }

    /**
     * Product most recently passed to showAddItemDialog, set just before the options dialog opens.
     */
    public Service mCurrentService;

    /**
     * Builds the non-cancelable progress dialog once and reuses it, showing it only if it is not
     * already visible. Nothing happens while the activity is finishing.
     */
    public void showProgressDialog() {
        if (!isFinishing()) {
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(this)
                        .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY)
                        .build();
                mACProgressFlower.setCancelable(false);
            }
            if (!mACProgressFlower.isShowing()) {
                mACProgressFlower.show();
            }
        }
    }

    /**
     * Dismisses only when the dialog exists and the activity is not finishing; a call before
     * showProgressDialog does nothing.
     */
    public void dismissProgressDialog() {
        if (!isFinishing() && mACProgressFlower != null) {
            mACProgressFlower.dismiss();
        }
    }
}
