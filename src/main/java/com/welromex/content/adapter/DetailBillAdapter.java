/*
 * Shows bill services as rows, each either a package header (parent ID 0) or a selectable item
 * with a count stepper. How prices appear is fixed at construction by whether the company
 * profile's services type equals 2: a buy/sell pair in that case, a single price otherwise. In
 * sell-items mode each item shows its stock, and the count cannot go past getTotalItems. The up
 * button, the down button and a tap on the row all change the Service's selected count, refresh
 * the count text and then call updateUI on the context, which must be a DetailBillActivity. These
 * listeners are attached once per inflated view and read the row's current position from the
 * holder.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.content.ui.DetailBillActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.List;
import java.util.Locale;

/**
 * Detail bill listview adapter
 *
 */
public class DetailBillAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private Context mContext;
    private List<Service> mServices;
    /**
     * Both flags are read only when rows are bound or clicked; isBuySell is computed once, so a
     * later change to the profile does not reach an existing adapter.
     */
    private boolean isBuySell, isSellItems;

    public DetailBillAdapter(Context context, List<Service> services, boolean isSellItems) {
        mContext = context;
        mServices = services;
        this.isSellItems = isSellItems;
        // Services type 2 selects the buy/sell display; any other value shows a single translated
        // price.
        this.isBuySell = (NailSpaApplication.getInstance().getCompanyProfile().getServicesType() == 2);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mServices.size();
    }

    @Override
    public Service getItem(int position) {
        return mServices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Service service = getItem(position);

        final Holder finalHolder;
        View rowView = convertView;
        if (rowView == null) {
            finalHolder = new Holder();
            rowView = inflater.inflate(R.layout.list_item_detail_bill, null);

            finalHolder.name_textView = (TextView) rowView.findViewById(R.id.name_textView);
            finalHolder.icon_imageView = (ImageView) rowView.findViewById(R.id.icon_imageView);
            finalHolder.buy_label = (TextView) rowView.findViewById(R.id.buy_label);
            finalHolder.sell_label = (TextView) rowView.findViewById(R.id.sell_label);
            finalHolder.buy_textView = (TextView) rowView.findViewById(R.id.buy_textView);
            finalHolder.sell_textView = (TextView) rowView.findViewById(R.id.sell_textView);
            finalHolder.total_items_label = (TextView) rowView.findViewById(R.id.total_items_label);
            finalHolder.total_items_textView = (TextView) rowView.findViewById(R.id.total_items_textView);
            finalHolder.total_items_view = rowView.findViewById(R.id.total_items_view);
            finalHolder.package_view = (ViewGroup) rowView.findViewById(R.id.package_view);
            finalHolder.content_view = (ViewGroup) rowView.findViewById(R.id.content_view);
            finalHolder.root_view = (ViewGroup) rowView.findViewById(R.id.root_view);
            finalHolder.name_package_textView = (TextView) rowView.findViewById(R.id.package_name_textView);
            finalHolder.downButton = (Button) rowView.findViewById(R.id.down_button);
            finalHolder.upButton = (Button) rowView.findViewById(R.id.up_button);
            finalHolder.countTextView = (TextView) rowView.findViewById(R.id.count_textView);
            finalHolder.select_label = (TextView) rowView.findViewById(R.id.select_label);
            // These labels do not depend on the row, so they are set once when the view is
            // inflated rather than on every bind.
            finalHolder.select_label.setText(NailSpaApplication.getInstance()
                    .getStringTranslated("selected"));
            finalHolder.sell_label.setText(String.format(Locale.getDefault(), "%s:", NailSpaApplication.getInstance()
                    .getStringTranslated("sell")));

            // The current count comes from parsing the displayed two-digit text (for example "03"
            // gives 3). With isSellItems set and a stock of 5, a displayed "05" blocks any further
            // increase; without isSellItems there is no cap.
            finalHolder.upButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = Integer.parseInt(finalHolder.countTextView.getText().toString());
                    if ((count < mServices.get(finalHolder.position).getTotalItems()) || !isSellItems) {
                        mServices.get(finalHolder.position).upCountSelected();
                        finalHolder.countTextView.setText(String.format(Locale.getDefault(), "%02d", mServices.get(finalHolder.position).getCountSelected()));
                        ((DetailBillActivity) mContext).updateUI();
                    }
                }
            });

            // Decrements only while the count is above zero, so it never goes negative through
            // this button; no sell-items check is needed for going down.
            finalHolder.downButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mServices.get(finalHolder.position).getCountSelected() > 0) {
                        mServices.get(finalHolder.position).downCountSelected();
                        finalHolder.countTextView.setText(String.format(Locale.getDefault(), "%02d", mServices.get(finalHolder.position).getCountSelected()));
                        ((DetailBillActivity) mContext).updateUI();
                    }
                }
            });

            // A tap anywhere on the row behaves exactly like the up button, with the same stock
            // cap.
            finalHolder.root_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = Integer.parseInt(finalHolder.countTextView.getText().toString());
                    if ((count < mServices.get(finalHolder.position).getTotalItems()) || !isSellItems) {
                        mServices.get(finalHolder.position).upCountSelected();
                        finalHolder.countTextView.setText(String.format(Locale.getDefault(), "%02d", mServices.get(finalHolder.position).getCountSelected()));
                        ((DetailBillActivity) mContext).updateUI();
                    }
                }
            });


            rowView.setTag(finalHolder);

        } else {
            finalHolder = (Holder) rowView.getTag();
        }

        // Recycled rows keep their listeners, so they read the current position from the holder
        finalHolder.position = position;

        // Parent ID 0 marks a package header. Only its name is filled in, and the stepper, prices
        // and image stay hidden inside content_view.
        if (service.getParentID() == 0) {
            //Package
            finalHolder.package_view.setVisibility(View.VISIBLE);
            finalHolder.content_view.setVisibility(View.GONE);
            finalHolder.name_package_textView.setText(service.getName());
        } else {
            finalHolder.package_view.setVisibility(View.GONE);
            finalHolder.content_view.setVisibility(View.VISIBLE);

            //set count selected
            finalHolder.countTextView.setText(String.format(Locale.getDefault(), "%02d", service.getCountSelected()));

            finalHolder.name_textView.setText(service.getName());


            if (!isBuySell) {
                String price;
                try {
                    // If the price string is not a number, it is shown as it is: "12.5" goes
                    // through Utils.formatNumber, while "abc" is displayed raw.
                    price = Utils.formatNumber(Float.parseFloat(service.getPrice()));
                } catch (Exception e) {
                    price = service.getPrice();
                }

                finalHolder.buy_label.setText(String.format(Locale.getDefault(), "%s:", NailSpaApplication.getInstance()
                        .getStringTranslated("price")));
                finalHolder.buy_textView.setText(price);
                // INVISIBLE keeps the label's space in the layout. The sell text is cleared so a
                // recycled buy/sell row shows no stale value.
                finalHolder.sell_label.setVisibility(View.INVISIBLE);
                finalHolder.sell_textView.setText("");
            } else {
                finalHolder.buy_label.setText(String.format(Locale.getDefault(), "%s:", NailSpaApplication.getInstance()
                        .getStringTranslated("buy")));
                finalHolder.buy_textView.setText(Utils.formatNumber(service.getBuy()));
                finalHolder.sell_label.setVisibility(View.VISIBLE);
                finalHolder.sell_textView.setText(Utils.formatNumber(service.getSell()));
            }


            if (isSellItems) {
                finalHolder.total_items_view.setVisibility(View.VISIBLE);
                // The translated "your_x" text plus ":" is used as the format pattern, with the
                // items string as its argument; if the translation has no format specifier,
                // String.format ignores the argument.
                finalHolder.total_items_label.setText(String.format(Locale.getDefault(), NailSpaApplication.getInstance()
                        .getStringTranslated("your_x") + ":", NailSpaApplication.getInstance()
                        .getItemsString()));
                finalHolder.total_items_textView.setText(String.format(Locale.getDefault(), "%d", service.getTotalItems()));
            } else {
                finalHolder.total_items_view.setVisibility(View.GONE);
            }


            String urlImage = service.getPicture();

            // A null or empty url falls back to the launcher icon, which is also Picasso's error
            // image for failed loads.
            if (urlImage != null && !urlImage.isEmpty()) {
                Picasso.with(mContext)
                        .load(urlImage).error(R.mipmap.ic_launcher)
                        .fit().centerInside().into(finalHolder.icon_imageView);
            } else {
                // Cancels any pending load for this recycled image view, so a late result for the
                // previous row cannot replace the icon set next.
                Picasso.with(mContext).cancelRequest(finalHolder.icon_imageView);
                finalHolder.icon_imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.ic_launcher));
            }

        }


        return rowView;
    }


    public class Holder {
        TextView name_textView, buy_label, sell_label, buy_textView, sell_textView, total_items_label, total_items_textView, name_package_textView, countTextView, select_label;
        ImageView icon_imageView;
        ViewGroup package_view, content_view, root_view;
        View total_items_view;
        Button downButton, upButton;
        /**
         * Updated on every bind, which keeps the listeners attached at inflation working on the
         * right service after the view is reused.
         */
        int position;
    }
}
