/*
 * Shows a YouTube video, chosen by an id extra, inside a YoutubeFragment placed below a toolbar
 * titled from the name extra. When the id extra is missing or empty, no fragment is added. The up
 * button and the back key both finish the activity directly.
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
import com.welromex.content.ui.fragment.YoutubeFragment;
import com.welromex.nailsapp.R;

/**
 * Youtube video 預覽
 */

public class ReviewYoutubeActivity extends AppCompatActivity implements YoutubeFragment.OnFragmentInteractionListener {
    /**
     * Used as the fragment's tag and as its back-stack entry name.
     */
    public static final String TAG_FRAGMENT_YOU = "youtubex";
    public static final String TAG_NAME = "name";
    /**
     * Extra key for the video id that is handed to YoutubeFragment.
     */
    public static final String TAG_YOUTUBE_ID = "id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_youtube);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            getSupportActionBar().setTitle(getIntent().getStringExtra(TAG_NAME));
        }

        String youTubeId = getIntent().getStringExtra(TAG_YOUTUBE_ID);

        // For example, an id of "" or no extra at all skips the whole block, so root_view gets no
        // fragment.
        if (youTubeId != null && !youTubeId.isEmpty()) {
            // A fragment already registered under this tag is reused with its videoId field
            // overwritten, rather than being added a second time.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_YOU);
            if (fragment == null)
                fragment = YoutubeFragment.newInstance(youTubeId);
            else
                ((YoutubeFragment) fragment).videoId = youTubeId;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.root_view, fragment, TAG_FRAGMENT_YOU);
            // Because this entry is on the back stack, onBackPressed finishes directly instead of
            // letting the default handling pop it first.
            transaction.addToBackStack(TAG_FRAGMENT_YOU);
            transaction.commit();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }
}
