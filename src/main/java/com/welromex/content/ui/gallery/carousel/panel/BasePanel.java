package com.welromex.content.ui.gallery.carousel.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welromex.nailsapp.R;

/**
 * <p>
 * A base panel class that inflates and holds the panel container view.
 * </p>
 */

class BasePanel extends FrameLayout {

    ViewGroup mPanelContainer;


    BasePanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPanelContainer();
    }

    private void initPanelContainer() {
        // With attachToRoot true, inflate returns this panel itself, not the layout's root.
        // mPanelContainer therefore refers to this FrameLayout.
        mPanelContainer = (ViewGroup) LayoutInflater.from(getContext())
                .inflate(R.layout.carousel_base_panel, this, true);
    }
}
