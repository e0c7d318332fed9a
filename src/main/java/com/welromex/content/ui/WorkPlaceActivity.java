/*
 * Hosts WorkPlaceFragment under the toolbar, titled from the "title" extra. While resumed it
 * registers itself as the application's current activity, which lets outside code reach it and
 * call reloadMyPoints, and that call is forwarded to the fragment. Up and back both finish the
 * activity.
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
import com.welromex.content.ui.fragment.menu.WorkPlaceFragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

public class WorkPlaceActivity extends AppCompatActivity implements WorkPlaceFragment.OnFragmentInteractionListener {

    private static final String TAG_WORKPLACE = "work_place";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_place);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            if (getIntent() != null) {
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
            }
        }

        showWorkPlaceFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, so the application's reference points at this instance
        // whenever it is in the foreground.
        NailSpaApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Another activity's onResume runs before this onStop, so the instanceof check avoids
        // clearing a reference that the newer activity has already set.
        if (NailSpaApplication.getInstance().getCurrentActivity() instanceof WorkPlaceActivity) {
            NailSpaApplication.getInstance().setCurrentActivity(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onBackPressed() {
        // Clears the whole back stack and then finishes, rather than popping back to an empty
        // root_view.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        finish();
    }

    /**
     * The fragment must already be attached under TAG_WORKPLACE, which holds only after the
     * transaction in showWorkPlaceFragment has executed.
     */
    public void reloadMyPoints() {
        WorkPlaceFragment fragment = (WorkPlaceFragment) getSupportFragmentManager().findFragmentByTag(TAG_WORKPLACE);
        fragment.reloadMyPoints(this);
    }

    private void showWorkPlaceFragment() {
        // Reuses a fragment already restored under the tag instead of adding a duplicate.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_WORKPLACE);
        if (fragment == null) {
            fragment = WorkPlaceFragment.newInstance();
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.root_view, fragment, TAG_WORKPLACE);
        fragmentTransaction.addToBackStack(TAG_WORKPLACE);
        fragmentTransaction.commit();
    }
}
