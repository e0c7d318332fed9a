/*
 * Hosts the sales-space screens: it sets up a toolbar with up navigation and an intent-supplied
 * title, and adds SalesSpacesFragment on first creation. It implements the listener interfaces of
 * three fragments, and SalesCashierFragment's onAttach throws if its host lacks its interface.
 * setTitle lets the hosted screens change the toolbar title.
 */
package com.welromex.content.ui.salesspace;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.ButterKnife;

import com.welromex.content.Utilities.Utils;
import com.welromex.nailsapp.R;

public class SalesPlacesActivity extends AppCompatActivity implements
        SalesSpacesFragment.OnFragmentInteractionListener,
        SalesViewOrderFragment.OnFragmentInteractionListener,
        SalesCashierFragment.OnFragmentInteractionListener {

    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_places);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            if (getIntent() != null) {
                // The title comes from the "title" extra and is kept for setTitle to restore.
                mTitle = getIntent().getStringExtra("title");
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(mTitle);
                }
            }
        }
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_view, SalesSpacesFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {}

    /**
     * A null title restores the title given at launch, which is itself null if no extra was
     * passed.
     */
    public void setTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title == null? mTitle: title);
        }
    }

}
