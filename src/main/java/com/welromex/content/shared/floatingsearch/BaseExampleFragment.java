package com.welromex.content.shared.floatingsearch;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.welromex.nailsapp.R;

/**
 * Base of the fragments that show a FloatingSearchView (id floating_search_view): the host
 * activity is handed the search view once it exists, and asks the fragment first when Back is
 * pressed.
 */
public abstract class BaseExampleFragment extends Fragment {

    public interface BaseExampleFragmentCallbacks {
        void onAttachSearchViewToDrawer(FloatingSearchView searchView);
    }

    private BaseExampleFragmentCallbacks mCallbacks;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseExampleFragmentCallbacks) {
            mCallbacks = (BaseExampleFragmentCallbacks) context;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View searchView = view.findViewById(R.id.floating_search_view);
        if (mCallbacks != null && searchView instanceof FloatingSearchView) {
            mCallbacks.onAttachSearchViewToDrawer((FloatingSearchView) searchView);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    /**
     * @return true when the fragment used the Back press (e.g. to close its search).
     */
    public abstract boolean onActivityBackPress();
}
