/*
 * Shows one SuggestedFragment under a toolbar titled from the launching intent's title extra.
 * onCreate sets the layout, applies the server skin to the toolbar and turns on the up arrow
 * before placing the fragment. Both up and back finish the activity.
 */
package com.welromex.content.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.fragment.menu.SuggestedFragment;
import com.welromex.nailsapp.R;

public class SuggestedAppsActivity extends AppCompatActivity implements
        SuggestedFragment.OnFragmentInteractionListener {
    private static final String TAG_SUGGESTED = "suggested";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggested_apps);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Utils.applySkinFromServer(this,toolbar,null);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            if (getIntent() != null) {
                String title = getIntent().getStringExtra("title");

                getSupportActionBar().setTitle(title);

            }
        }
        showNewsFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Clears every back stack entry, including the one showNewsFragment adds, and then
        // finishes. The default back handling would instead pop that entry and leave root_view
        // empty.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        finish();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Reuses a fragment already tagged suggested, such as one restored after recreation, or else
     * creates one with false. Either way, it replaces whatever is in root_view and records the
     * change on the back stack.
     */
    private void showNewsFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_SUGGESTED);
        if (fragment == null) {
            fragment = SuggestedFragment.newInstance(false);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.root_view, fragment, TAG_SUGGESTED);
        ft.addToBackStack(TAG_SUGGESTED);

        ft.commit();
    }
}
