package com.welromex.content.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Spinner adapter that remembers the position the caller last handled. Callers compare it with the
 * position a selection callback reports, so the spinner's own first callback (and a setSelection
 * made in code) does not trigger a reload. The remembered entry is drawn bold in the drop-down.
 */
public class TimesSpinnerArrayAdapter extends ArrayAdapter<CharSequence> {

    private int mSelection = -1;

    public TimesSpinnerArrayAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull CharSequence[] objects) {
        super(context, resource, objects);
    }

    public void setSelection(int selection) {
        mSelection = selection;
    }

    public int getSelection() {
        return mSelection;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = super.getDropDownView(position, convertView, parent);
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(null, position == mSelection ? Typeface.BOLD : Typeface.NORMAL);
        }
        return view;
    }
}
