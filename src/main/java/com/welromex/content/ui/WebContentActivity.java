/*
 * Displays a single WebContentFragment under the toolbar, configured from intent extras for title,
 * content and an about flag. The title falls back to the company profile name, and the content
 * falls back to an empty string. The up button and the back button both close the activity instead
 * of stepping back through fragments.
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
import com.welromex.content.ui.fragment.menu.WebContentFragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

public class WebContentActivity extends AppCompatActivity implements WebContentFragment.OnFragmentInteractionListener {
    private static final String TAG_WEB_CONTENT = "web_c";
    public static final String EXTRA_TITLE = "title_menu";
    public static final String EXTRA_CONTENT = "content_menu";
    public static final String EXTRA_ABOUT = "title_about";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webcontent);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Null extras are replaced by an empty Bundle so loadBundle always applies its defaults
        // rather than dereferencing null.
        loadBundle(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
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

    private void loadBundle(Bundle bundle) {
        // Missing extras default to the company name as title, empty content, and isAbout false.
        String title = bundle.getString(EXTRA_TITLE, NailSpaApplication.getInstance().getCompanyProfile().getName());
        String content = bundle.getString(EXTRA_CONTENT, "");
        boolean isAbout = bundle.getBoolean(EXTRA_ABOUT, false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
        // When the fragment manager already holds a fragment under this tag, for example after the
        // activity is recreated, that instance is reused instead of creating a second one.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_WEB_CONTENT);
        if (fragment == null) {
            fragment = WebContentFragment.newInstance(title, content, isAbout, false);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.root_view, fragment, TAG_WEB_CONTENT);
        // With this entry on the back stack, the default back handling would pop to an empty
        // root_view; onBackPressed avoids that.
        fragmentTransaction.addToBackStack(TAG_WEB_CONTENT);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Pops every back-stack entry, including the first, and then finishes, so the user never
        // sees the empty container.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        finish();
    }
}
