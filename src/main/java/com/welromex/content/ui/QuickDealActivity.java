/*
 * Hosts a QuickDealFragment in root_layout below a toolbar whose title comes from the intent's
 * "title" extra. It also offers a non-cancelable progress dialog that other code shows and
 * dismisses. onCreate sets up the toolbar and skin and then shows the fragment. Both the up button
 * and the back key finish the activity. The dialog is built on its first show and reused after
 * that.
 */
package com.welromex.content.ui;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.ButterKnife;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.ui.fragment.QuickDealFragment;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

/**
 * 折扣详情
 */

public class QuickDealActivity extends AppCompatActivity implements QuickDealFragment.OnFragmentInteractionListener{
    /**
     * Used both to look up an existing fragment and as the back-stack entry name in
     * showQuickDealFragment.
     */
    private static final String TAG_FRAGMENT_QUICK_DEAL = "quick_deal";

    /**
     * Stays null until the first showProgressDialog call, which is why dismissProgressDialog
     * checks for null.
     */
    private ACProgressFlower mACProgressFlower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_deal);
        ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // If the intent has no "title" extra, getStringExtra returns null and that null is
            // passed as the title.
            if (getIntent() != null)
                getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }

        setLanguage();
        showQuickDealFragment();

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
        // showQuickDealFragment puts its transaction on the back stack, so the default back
        // handling would first pop the fragment and leave an empty screen; clearing the whole
        // stack and finishing closes the screen in one press.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        finish();
    }

    private void setLanguage() {
    }

    /**
     * Reusing a fragment found by tag, such as one restored after the activity is recreated,
     * avoids a second instance; replace keeps exactly one fragment in root_layout.
     */
    private void showQuickDealFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_QUICK_DEAL);
        if (fragment == null)
            fragment = QuickDealFragment.newInstance();

        fragmentTransaction.replace(R.id.root_layout, fragment, TAG_FRAGMENT_QUICK_DEAL);
        fragmentTransaction.addToBackStack(TAG_FRAGMENT_QUICK_DEAL);
        fragmentTransaction.commit();

    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * The first call builds the dialog and shows it; a later call while it is still showing does
     * nothing.
     */
    public void showProgressDialog() {
        if (mACProgressFlower == null) {
            mACProgressFlower = new ACProgressFlower.Builder(this)
                    .direction(100)
                    .themeColor(Color.WHITE)
                    .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                    .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                    .fadeColor(Color.DKGRAY).build();
            // Back presses and outside touches cannot close it, so only dismissProgressDialog
            // hides it.
            mACProgressFlower.setCancelable(false);
        }

        if (!mACProgressFlower.isShowing())
            mACProgressFlower.show();
    }


    public void dismissProgressDialog() {
        // Does nothing if the dialog was never built or is already hidden.
        if (mACProgressFlower != null && mACProgressFlower.isShowing())
            mACProgressFlower.dismiss();
    }
}
