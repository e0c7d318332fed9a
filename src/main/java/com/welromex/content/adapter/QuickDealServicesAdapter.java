/*
 * Builds rows for a list of Service items that show today's buy and sell prices and can animate a
 * quick exchange between a gold bag and a money bag. When isShowQuickDeal is set, isAddGold picks
 * the direction. Gaining gold shows +1 gold and a loss of the sell price; the opposite direction
 * shows -1 gold and a gain of the buy price. Both bags then shake. Otherwise all four arrow icons
 * pulse without end. Rows are recycled through a Holder kept as the tag, and each bind starts its
 * animations again.
 */
package com.welromex.content.adapter;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.hujiaweibujidao.wava.Techniques;
import com.github.hujiaweibujidao.wava.YoYo;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.Service;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.List;
import java.util.Locale;

public class QuickDealServicesAdapter extends BaseAdapter {
    /**
     * Caches one row's views: the price text, two fading change labels, four arrow icons and the
     * two bag containers that shake.
     */
    public class Holder {
        // identifiers for our UI elements
        TextView price_textView;
        TextView update_gold_textView;
        TextView update_money_textView;
        ImageView add_bag_gold_imageView;
        ImageView remove_bag_gold_imageView;
        ImageView add_bag_money_imageView;
        ImageView remove_bag_money_imageView;
        View bag_gold_view;
        View bag_money_view;
    }

    /**
     * The caller's list is kept by reference, not copied.
     */
    private List<Service> mServicesList;

    /**
     * Each adapter keeps the inflater of the context it was created with.
     */
    private LayoutInflater inflater = null;

    /**
     * Constructs a new adapter.
     * @param context the current context
     */
    public QuickDealServicesAdapter(Context context, List<Service> ret) {
        mServicesList = ret;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mServicesList.size();
    }

    @Override
    public Service getItem(int position) {
        return mServicesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        View rowView = convertView;
        // With no recycled row, the layout is inflated and every view is looked up once into a new
        // Holder; a recycled row brings its Holder back through the tag.
        if (rowView == null) {
            holder = new Holder();
            rowView = inflater.inflate(R.layout.list_item_quick_deal_service, null);

            holder.price_textView = rowView.findViewById(R.id.price_textView);
            holder.add_bag_money_imageView = rowView.findViewById(R.id.add_bag_money_imageView);
            holder.remove_bag_money_imageView = rowView.findViewById(R.id.remove_bag_money_imageView);
            holder.remove_bag_gold_imageView = rowView.findViewById(R.id.remove_bag_gold_imageView);
            holder.add_bag_gold_imageView = rowView.findViewById(R.id.add_bag_gold_imageView);
            holder.bag_gold_view = rowView.findViewById(R.id.bag_gold_view);
            holder.bag_money_view = rowView.findViewById(R.id.bag_money_view);

            holder.update_gold_textView = rowView.findViewById(R.id.update_gold_textView);
            holder.update_money_textView = rowView.findViewById(R.id.update_money_textView);

            rowView.setTag(holder);
        } else {
            holder = (Holder) rowView.getTag();
        }
        Service service = getItem(position);
        // Translated words are joined into one format pattern with two %s slots, filled with the
        // formatted buy and sell prices. If the translations were "Today", "Buy" and "Sell", the
        // text would read "Today Buy: <buy>  |  Sell: <sell>".
        String price = String.format(Locale.getDefault(), NailSpaApplication.getInstance().getStringTranslated("today_") + " "
                            + NailSpaApplication.getInstance().getStringTranslated("buy") + ": %s"
                            + "  |  " + NailSpaApplication.getInstance().getStringTranslated("sell") + ": %s",
                    Utils.formatNumber(service.getBuy()), Utils.formatNumber(service.getSell()));
        holder.price_textView.setText(price);
        // Only services flagged for a quick deal get the exchange animation; the rest only pulse
        // their arrows.
        if (service.isShowQuickDeal()) {
            if (service.isAddGold()) {
                addGold(holder, service);
            } else {
                addMoney(holder, service);
            }
            // Both bags shake after the labels are set, whichever direction was chosen.
            initFlip(holder.bag_gold_view);
            initFlip(holder.bag_money_view);
        } else {
            initPulse(holder.add_bag_gold_imageView);
            initPulse(holder.remove_bag_money_imageView);
            initPulse(holder.remove_bag_gold_imageView);
            initPulse(holder.add_bag_money_imageView);
        }
        return rowView;
    }

    /**
     * Shows the arrows for gold gained and money spent. The gold label reads "+1" and the money
     * label reads "-" followed by the formatted sell price.
     */
    private void addGold(Holder vh, Service service) {
        vh.add_bag_gold_imageView.setVisibility(View.VISIBLE);
        vh.remove_bag_gold_imageView.setVisibility(View.INVISIBLE);
        vh.remove_bag_money_imageView.setVisibility(View.VISIBLE);
        vh.add_bag_money_imageView.setVisibility(View.INVISIBLE);

        vh.update_gold_textView.setText("+1");
        // The fade-in lasts 1000 ms and the fade-out starts 2000 ms after this call, so the label
        // is fully shown for about one second before it leaves.
        YoYo.with(Techniques.FadeInLeft).duration(1000).playOn(vh.update_gold_textView);
        YoYo.with(Techniques.FadeOutRight).duration(1000).delay(2000).playOn(vh.update_gold_textView);

        vh.update_money_textView.setText("-" + Utils.formatNumber(service.getSell()));
        YoYo.with(Techniques.FadeInLeft).duration(1000).playOn(vh.update_money_textView);
        YoYo.with(Techniques.FadeOutRight).duration(1000).delay(2000).playOn(vh.update_money_textView);
    }

    /**
     * Mirrors addGold: gold goes down by one and money goes up by the buy price, with the fades
     * running right-to-left instead of left-to-right.
     */
    private void addMoney(Holder vh, Service service) {
        vh.add_bag_gold_imageView.setVisibility(View.INVISIBLE);
        vh.remove_bag_gold_imageView.setVisibility(View.VISIBLE);
        vh.remove_bag_money_imageView.setVisibility(View.INVISIBLE);
        vh.add_bag_money_imageView.setVisibility(View.VISIBLE);

        vh.update_gold_textView.setText("-1");
        YoYo.with(Techniques.FadeInRight).duration(1000).playOn(vh.update_gold_textView);
        YoYo.with(Techniques.FadeOutLeft).duration(1000).delay(2000).playOn(vh.update_gold_textView);

        vh.update_money_textView.setText("+" + Utils.formatNumber(service.getBuy()));
        YoYo.with(Techniques.FadeInRight).duration(1000).playOn(vh.update_money_textView);
        YoYo.with(Techniques.FadeOutLeft).duration(1000).delay(2000).playOn(vh.update_money_textView);
    }

    private void initFlip(View view) {
        // Moves the view through horizontal offsets 0, 6, -6, 6, -6 and back to 0 in 1000 ms. With
        // repeatCount 2 it plays three times, about 3000 ms in all, and ends at 0, so the bag
        // comes to rest where it started.
        ObjectAnimator scale = ObjectAnimator.ofFloat(view, "translationX", 0, 6,-6f, 6f, -6f, 0);
        scale.setDuration(1000);
        scale.setRepeatMode(ObjectAnimator.RESTART);
        scale.setRepeatCount(2);
        scale.setInterpolator(new LinearInterpolator());
        scale.start();
    }

    private void initPulse(ImageView view) {
        // Animate
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.2f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.2f);
        ObjectAnimator scaleAnimation = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY);

        scaleAnimation.setDuration(500);
        // REVERSE with INFINITE repeats makes the view grow for 500 ms and shrink for 500 ms
        // without end.
        scaleAnimation.setRepeatMode(ObjectAnimator.REVERSE);
        scaleAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        scaleAnimation.start();
    }
}
