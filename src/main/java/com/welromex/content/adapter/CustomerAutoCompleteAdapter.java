/*
 * Supplies customer suggestions to an auto-complete text box by running a remote search from its
 * Filter. performFiltering fetches the matches on the filter's worker thread and returns them in
 * FilterResults; publishResults then replaces mData, which getCount and getItem read, and tells
 * observers whether the data changed or became invalid. Each filter run with non-blank text sends
 * one request, and a failed or blank lookup yields an empty list.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.object.CustomerList;
import com.welromex.content.retrofit.RetrofitAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * Suggestions for a customer text box: each typed text is looked up with searchUserByApp, and the
 * matching customers are offered (shown through CustomerList.Data.toString).
 */
public class CustomerAutoCompleteAdapter extends ArrayAdapter<CustomerList.Data> implements Filterable {
    private final Context mContext;
    /**
     * Current suggestions; starts empty and, in this code, is only ever replaced as a whole by
     * publishResults.
     */
    private List<CustomerList.Data> mData = new ArrayList<>();

    public CustomerAutoCompleteAdapter(Context context, int resource) {
        super(context, resource);
        mContext = context;
    }

    /**
     * Counts mData rather than the ArrayAdapter's own items, so what the box offers is whatever
     * the last filter run published.
     */
    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public CustomerList.Data getItem(int position) {
        return mData.get(position);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // A new Filter is created on each call, and every one of them writes the same mData.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                List<CustomerList.Data> found = new ArrayList<>();
                // performFiltering runs on a worker thread, so the request is made synchronously.
                if (constraint != null && constraint.toString().trim().length() > 0) {
                    try {
                        Response<CustomerList> response = RetrofitAPI.getInstance(mContext)
                                .searchUserByApp(APIs.getApplicationId(mContext), constraint.toString().trim()).execute();
                        // An unsuccessful HTTP status, a missing body, a false success flag or
                        // null data leaves the result empty, which clears the suggestions; an
                        // IOException does the same after printing its stack trace.
                        if (response.isSuccessful() && response.body() != null && response.body().success
                                && response.body().data != null) {
                            found = response.body().data;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                filterResults.values = found;
                filterResults.count = found.size();
                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The list is swapped on the UI thread, where the adapter is read.
                mData = results != null && results.values != null
                        ? (List<CustomerList.Data>) results.values : new ArrayList<>();
                // With no matches the data set is invalidated, so observers treat the data as no
                // longer valid rather than merely changed.
                if (!mData.isEmpty()) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Text put into the box when a suggestion is picked: the customer's toString, or
                // empty text for null.
                return resultValue == null ? "" : resultValue.toString();
            }
        };
    }
}
