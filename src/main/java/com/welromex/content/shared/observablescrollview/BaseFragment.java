package com.welromex.content.shared.observablescrollview;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Base of the tab fragments shown under a collapsing header. The host gives each new tab the
 * scroll position it should open at, so that a tab created while the header is collapsed starts
 * scrolled as far as the header is.
 */
public class BaseFragment extends Fragment {

    /**
     * Stores the scroll position under the given argument key, keeping the other arguments. Must
     * be called before the fragment is added.
     */
    public void setInitialScrollY(String key, int scrollY) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        args.putInt(key, scrollY);
        setArguments(args);
    }
}
