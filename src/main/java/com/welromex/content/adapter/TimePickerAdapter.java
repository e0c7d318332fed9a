package com.welromex.content.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welromex.content.object.TimePicker;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler adapter showing one hour button per time slot.
 */
public class TimePickerAdapter extends RecyclerView.Adapter<TimePickerAdapter.MyItemHolder> {
    /**
     * The empty list is only a default. The constructor always replaces it with the caller's list,
     * held by reference.
     */
    private List<TimePicker> timePickers = new ArrayList<>();

    public TimePickerAdapter(List<TimePicker> data) {
        timePickers = data;
    }

    @Override
    public MyItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated against the parent without being attached, so it keeps the layout
        // params from list_item_time_picker.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_time_picker, parent, false);
        MyItemHolder viewHolder = new MyItemHolder(v);
        return viewHolder;
    }

    /**
     * Set value for the baseView
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(final MyItemHolder holder, final int position) {
        TimePicker timePicker = timePickers.get(position);
        holder.hourButton.setText(timePicker.hour);
        // Both states are reset first, as the holder may be recycled. Selection takes precedence:
        // a selected slot only gets setSelected(true). canSelect decides the enabled state only
        // for slots that are not selected.
        holder.hourButton.setSelected(false);
        holder.hourButton.setEnabled(true);
        if (timePicker.isSelected) {
            holder.hourButton.setSelected(true);
        } else if (timePicker.canSelect) {
            holder.hourButton.setEnabled(true);
        } else {
            holder.hourButton.setEnabled(false);
        }
    }

    /**
     * Get the value for the count
     *
     * @return count
     */
    @Override
    public int getItemCount() {
        return timePickers.size();
    }

    /**
     * The Holder class
     */
    static class MyItemHolder extends RecyclerView.ViewHolder {
        Button hourButton;

        MyItemHolder(View itemView) {
            super(itemView);
            hourButton = (Button) itemView.findViewById(R.id.hour_button);
        }
    }
}
