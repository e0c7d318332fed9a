/*
 * Builds list rows for PartOfEvent items and reuses inflated rows through a Holder kept as the
 * row's tag. Each row shows the name and the description, plus a date line that is hidden when the
 * date string is empty. Edit and delete buttons appear only when the current user's is_admin
 * equals 1. Those buttons call back into PartOfEventListActivity, so the context passed in must be
 * that activity.
 */
package com.welromex.content.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.welromex.content.object.PartOfEvent;
import com.welromex.content.ui.PartOfEventListActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.List;

public class PartOfEventAdapter extends BaseAdapter {
    /**
     * Caches the findViewById results for one row, so a recycled row skips the lookups.
     */
    public class Holder {
        // identifiers for our UI elements
        TextView name_textView;
        TextView description_label;
        TextView date_textView;
        Button edit_button;
        Button delete_button;
        View date_view;
    }

    private Context mContext;
    /**
     * The caller's list is kept by reference, so getCount and getItem always read its current
     * contents.
     */
    private List<PartOfEvent> mPartOfEvents;

    /**
     * Each adapter keeps the inflater of the context it was created with.
     */
    private LayoutInflater inflater = null;

    /**
     * Constructs a new adapter.
     * @param context the current context
     */
    public PartOfEventAdapter(Context context, List<PartOfEvent> ret) {
        mContext = context;
        mPartOfEvents = ret;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mPartOfEvents.size();
    }

    @Override
    public PartOfEvent getItem(int position) {
        return mPartOfEvents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        View rowView = convertView;
        // A null convertView means there is no row to recycle, so a new row is inflated and its
        // Holder is built and attached; otherwise the Holder is taken back from the tag.
        if (rowView == null) {
            holder = new Holder();
            rowView = inflater.inflate(R.layout.list_item_part_of_event, null);

            holder.name_textView = rowView.findViewById(R.id.name_textView);
            holder.description_label = rowView.findViewById(R.id.description_label);
            holder.date_textView = rowView.findViewById(R.id.date_textView);
            holder.edit_button =  rowView.findViewById(R.id.edit_button);
            holder.delete_button =  rowView.findViewById(R.id.delete_button);
            holder.date_view = rowView.findViewById(R.id.date_view);

            rowView.setTag(holder);
        } else {
            holder = (Holder) rowView.getTag();
        }
        final PartOfEvent partOfEvent = getItem(position);

        // Visibility is set on every bind because a recycled row may last have shown an item for a
        // user with a different view of the buttons.
        if (NailSpaApplication.getInstance().getCurrentUser().is_admin == 1) {
            holder.edit_button.setVisibility(View.VISIBLE);
            holder.delete_button.setVisibility(View.VISIBLE);

            // The listener captures this bind's item and position and casts mContext, which throws
            // ClassCastException if the adapter was built with any other context.
            holder.edit_button.setOnClickListener(view -> {
                ((PartOfEventListActivity) mContext).editPartOfEvent(partOfEvent);
            });

            holder.delete_button.setOnClickListener(view -> {
                ((PartOfEventListActivity) mContext).deletePartOfEvent(partOfEvent, position);
            });
        } else {
            holder.edit_button.setVisibility(View.GONE);
            holder.delete_button.setVisibility(View.GONE);
        }
        holder.name_textView.setText(partOfEvent.name);
        holder.description_label.setText(partOfEvent.description);

        String str = partOfEvent.getDateString();
        // An empty date string hides the whole date_view rather than showing a blank line;
        // getDateString is expected to return non-null.
        if (! str.isEmpty()) {
            holder.date_view.setVisibility(View.VISIBLE);
            holder.date_textView.setText(str);
        }
        else {
            holder.date_view.setVisibility(View.GONE);
        }

        return rowView;
    }
}
