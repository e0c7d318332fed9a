/*
 * Hosts RecommendFarmFragment below a toolbar whose title is taken from the "title" intent extra.
 * onCreate styles the toolbar, enables the Up button and then places the fragment in root_view. Up
 * and Back both finish the activity.
 */
package com.welromex.content.ui.bigdatatrace;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.welromex.content.Utilities.Utils;
import com.welromex.nailsapp.R;

public class FarmRecommendActivity extends AppCompatActivity implements RecommendFarmFragment.OnFragmentInteractionListener {

    private static final String TAG_TRACE_FRAGMENT = "trace";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farm_recommend);
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // getStringExtra returns null when there is no "title" extra, which leaves the toolbar
            // without a title.
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }

        showFarmRecommendFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, so the back-stack entry added for the
        // fragment is never popped and Back closes the whole screen.
        finish();
    }

    private void showFarmRecommendFragment() {
        // Reuses a fragment already registered under the tag, for example one restored after
        // recreation; otherwise it builds a new one with newInstance(true).
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_TRACE_FRAGMENT);
        if (fragment == null) {
            fragment = RecommendFarmFragment.newInstance(true);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment currently sits in root_view and registers this one
        // under the same tag that the lookup above searches for.
        transaction.replace(R.id.root_view, fragment, TAG_TRACE_FRAGMENT);
        transaction.addToBackStack(TAG_TRACE_FRAGMENT);
        transaction.commit();
    }

    /**
     * Interaction callbacks from the fragment are accepted and have no effect here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
