package com.welromex.content.ui.customview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

/**
 * An auto-complete field that shows its suggestions as soon as it gains focus or is tapped, even
 * when nothing has been typed yet (a plain AutoCompleteTextView waits for the threshold).
 */
public class InstantAutoComplete extends AppCompatAutoCompleteTextView {

    public InstantAutoComplete(Context context) {
        super(context);
    }

    public InstantAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstantAutoComplete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        showSuggestions(focused);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        showSuggestions(hasFocus());
        return handled;
    }

    private void showSuggestions(boolean focused) {
        // Only while attached and with an adapter, since the popup needs a window and data.
        if (focused && getAdapter() != null && getWindowToken() != null) {
            performFiltering(getText(), 0);
            showDropDown();
        }
    }
}
