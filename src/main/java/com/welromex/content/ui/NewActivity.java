/*
 * Opens a single NewsFragment under the title passed in the "title" extra, which is used for both
 * the toolbar and the fragment.
 */
package com.welromex.content.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.fragment.menu.NewsFragment;
import com.welromex.nailsapp.R;

/**
 * The drawer's "NEWS" screen: hosts one NewsFragment, the company's paged news feed, under the
 * title the menu entry carries in the "title" extra.
 */
public class NewActivity extends AppCompatActivity implements NewsFragment.OnFragmentInteractionListener {
    private static final String TAG_NEWS = "news";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);

        // The title may be null; the same value goes to the toolbar and to
        // NewsFragment.newInstance.
        String title = getIntent() != null ? getIntent().getStringExtra("title") : null;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(title);
        }

        // A fragment the FragmentManager restored after recreation is kept rather than doubled.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_NEWS);
        if (fragment == null) {
            fragment = NewsFragment.newInstance(false, title);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The tag is what findFragmentByTag looks up above, so it must stay the same for the
            // restored fragment to be found.
            ft.replace(R.id.root_view, fragment, TAG_NEWS);
            ft.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow closes this screen instead of moving up a parent hierarchy.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Required by NewsFragment.OnFragmentInteractionListener; this screen takes no action on the
     * fragment's events.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
