/*
 * Supplies list rows for Review objects, each showing a title, a star rating, a description, and a
 * byline built from a translated template filled with the reviewer's name and time. An optional
 * total passed to the second constructor limits how many reviews are shown, while the default -1
 * shows the whole list. Rows are inflated once and reused through a Holder stored in each row's
 * tag.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welromex.content.products.Review;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import io.techery.properratingbar.ProperRatingBar;

import java.util.List;
import java.util.Locale;

/**
 * Adapter hiển thị danh sách đánh giá
 */

public class ReviewsAdapter extends BaseAdapter {

    /**
     * The caller's list, read directly by getItem and getCount.
     */
    private List<Review> mReviews;

    /**
     * Each adapter keeps the inflater of the context it was created with.
     */
    private LayoutInflater inflater = null;

    /**
     * -1 means no limit. Any other value is read by getCount as the most rows to show.
     */
    private int mTotalShowing = -1;

    public ReviewsAdapter(Context context, List<Review> reviews) {
        this.mReviews = reviews;
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Same as the first constructor but also sets the display limit. For example, a total of 3
     * over 10 reviews gives three rows, and a total of 3 over 2 reviews gives two.
     */
    public ReviewsAdapter(Context context, List<Review> reviews, int total) {
        this.mReviews = reviews;
        this.mTotalShowing = total;
        inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // getItem indexes the list directly, so the total is capped at mReviews.size().
        // A total smaller than the size hides the remaining reviews.
        return mTotalShowing != -1 ? Math.min(mTotalShowing, mReviews.size()) : mReviews.size();
    }

    @Override
    public Review getItem(int position) {
        return mReviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View rowView;
        Holder holder;
        // With no recycled row, the layout is inflated and its four child views are cached in a
        // Holder. Otherwise the row and its Holder are taken from the tag.
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.list_item_reviews, null);
            holder = new Holder();
            holder.title_textView = (TextView) rowView.findViewById(R.id.title_textView);
            holder.rating_view = (ProperRatingBar) rowView.findViewById(R.id.rating_view);
            holder.time_textView = (TextView) rowView.findViewById(R.id.time_textView);
            holder.description_textView = (TextView) rowView.findViewById(R.id.description_textView);

            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (Holder) rowView.getTag();
        }

        Review review = getItem(position);
        holder.title_textView.setText(review.title);
        holder.rating_view.setRating(review.rating);
        holder.description_textView.setText(review.description);
        // The template is looked up by key through the application instance on every bind. Its
        // format arguments are passed as the user name first and the time second.
        String strTemplate = NailSpaApplication.getInstance().getStringTranslated("write_by_x_at_x");
        holder.time_textView.setText(String.format(Locale.getDefault(), strTemplate, review.user_name, review.time));

        return rowView;
    }

    /**
     * Caches a review row's views so rebinding skips the lookups by id.
     */
    public class Holder {
        TextView title_textView;
        ProperRatingBar rating_view;
        TextView time_textView;
        TextView description_textView;
    }

}
