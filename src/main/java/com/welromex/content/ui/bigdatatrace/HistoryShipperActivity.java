/*
 * Lists shipped carts passed in the launching intent and shows the sum of their shipping fees
 * above the list. onCreate binds views with ButterKnife, sets up the toolbar with a translated
 * title, reads the carts and then either fills the total and the list or finishes when no list was
 * passed. The inner adapter reads the activity's mCarts directly, so it is attached only after
 * that field is known to be non-null. Each row shows the order code, delivery time, address and
 * fee of one cart.
 */
package com.welromex.content.ui.bigdatatrace;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.quickorder.CartData;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.List;
import java.util.Locale;

public class HistoryShipperActivity extends AppCompatActivity {

    /**
     * Intent extra key; callers must put a parcelable ArrayList of CartData.Cart under it.
     */
    public static final String CARTS_LIST = "carts";
    @BindView(R.id.total_label)
    TextView mTotalLabel;
    @BindView(R.id.total_textView)
    TextView mTotalTextView;
    @BindView(R.id.shipping_listView)
    ListView mShippedListView;

    private List<CartData.Cart> mCarts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_shipper);
        // Binding must follow setContentView, because the generated binding looks up the three
        // views in the decor view and throws if one is missing.
        ButterKnife.bind(this);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null); // Apply skin

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("history_shipping"));
        }

        if (getIntent() != null) {
            mCarts = getIntent().getParcelableArrayListExtra(CARTS_LIST);
        }

        // Joins two translated strings with the second lower-cased; translations "Total" and "Fee
        // Ship" would give "Total fee ship".
        mTotalLabel.setText(String.format(Locale.getDefault(), "%s %s", NailSpaApplication.getInstance().getStringTranslated("total"), NailSpaApplication.getInstance().getStringTranslated("fee_ship").toLowerCase()));

        if (mCarts != null) {
            // Float running sum of every cart's fee; fees 15000 and 20000 give 35000, which is
            // formatted by Utils.formatNumber and followed by the currency unit.
            float total = 0;
            for (CartData.Cart cart : mCarts) {
                total = total + cart.fee_ship;
            }
            mTotalTextView.setText(Utils.formatNumber(total) + " " + NailSpaApplication.getInstance().mCurrencyUnit);
            mShippedListView.setAdapter(new HistoryShipperAdapter());
        } else {
            // No cart list means nothing to show, and it also keeps the adapter, which
            // dereferences mCarts, from ever being attached.
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            // The up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Backed by the outer mCarts; item ids are just list positions.
     */
    private class HistoryShipperAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mCarts.size();
        }

        @Override
        public CartData.Cart getItem(int position) {
            return mCarts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Views are looked up only when a new row is inflated; recycled rows take the holder
            // stored in their tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(HistoryShipperActivity.this).inflate(R.layout.list_item_shipper_history, null);
                holder.name_textView = convertView.findViewById(R.id.name_textView);
                holder.address_textView = convertView.findViewById(R.id.address_textView);
                holder.time_textView = convertView.findViewById(R.id.time_textView);
                holder.fee_ship_textView = convertView.findViewById(R.id.fee_ship_textView);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            CartData.Cart cart = getItem(position);
            // Order code shown with a leading "#", so code 123 reads "#123".
            holder.name_textView.setText("#" + cart.order_code);
            // This label is a fixed string rather than a translated one, and a null delivery time
            // leaves the value empty.
            holder.time_textView.setText("Thời gian giao hàng: " + (cart.delivery_time == null ? "" : cart.delivery_time));
            holder.address_textView.setText(NailSpaApplication.getInstance().getStringTranslated("address") + ": " + cart.delivery_address);
            holder.fee_ship_textView.setText(NailSpaApplication.getInstance().getStringTranslated("fee_ship") + ": " + Utils.formatNumber(cart.fee_ship) + " " + NailSpaApplication.getInstance().mCurrencyUnit);

            return convertView;
        }

        /**
         * Caches the four text views of one row so recycling avoids repeated lookups.
         */
        class Holder {
            TextView name_textView;
            TextView address_textView;
            TextView time_textView;
            TextView fee_ship_textView;
        }
    }
}
