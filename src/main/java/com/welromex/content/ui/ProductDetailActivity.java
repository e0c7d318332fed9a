/*
 * Shows the application's mCurrentProduct in three tabs: overview, description and reviews. A
 * ViewPager holds one fragment per tab and is linked to a TabLayout, whose tab titles come from
 * translations with local string fallbacks. The fragments can call showPage to switch tabs and
 * writeAReview to open the review form. They share reviews through the public mReviews list. Up
 * and back both finish with the same slide-out animation.
 */
package com.welromex.content.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.products.ProductDetailFragment;
import com.welromex.content.products.ProductList;
import com.welromex.content.products.ProductReviewFragment;
import com.welromex.content.products.ProductSummaryFragment;
import com.welromex.content.products.Review;
import com.welromex.content.products.WriteReviewActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One product (the application's mCurrentProduct) in three tabs: overview, description and
 * reviews.
 */
public class ProductDetailActivity extends AppCompatActivity implements
        ProductSummaryFragment.OnFragmentInteractionListener,
        ProductDetailFragment.OnFragmentInteractionListener,
        ProductReviewFragment.OnFragmentInteractionListener {

    /**
     * These positions are what getItem and getPageTitle switch on; any other position falls
     * through to the overview.
     */
    public static final int PAGE_SUMMARY = 0;
    public static final int PAGE_DETAIL = 1;
    public static final int PAGE_REVIEWS = 2;

    /**
     * Reviews of the product shown, read by the overview and reviews tabs.
     */
    public List<Review> mReviews = new ArrayList<>();

    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        // Read from the application rather than from an intent, so it must be set before this
        // screen starts.
        ProductList.Product product = NailSpaApplication.getInstance().mCurrentProduct;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The title uses the product's vi text and is empty when there is no product or no
            // title.
            getSupportActionBar().setTitle(product != null && product.title != null ? product.title.vi : "");
        }
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // With three pages, a limit of 2 on each side keeps every tab alive, so switching tabs
        // never rebuilds a fragment.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new ProductPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Called right after finish so the closing slide replaces the default transition.
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
    }

    public void showPage(int page) {
        // Animates to the tab; callers pass one of the PAGE_ constants.
        mViewPager.setCurrentItem(page, true);
    }

    public void writeAReview() {
        startActivity(new Intent(this, WriteReviewActivity.class));
        // WriteReviewActivity closes towards the bottom.
        overridePendingTransition(R.anim.enter_from_right, R.anim.none);
    }

    /**
     * Falls back to the local string resource when the translation is empty; for example, if
     * "reviews" is translated as "", R.string.p4_reviews is shown.
     */
    private String translated(String key, int fallback) {
        String text = NailSpaApplication.getInstance().getStringTranslated(key);
        return text.isEmpty() ? getString(fallback) : text;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * A FragmentPagerAdapter keeps its fragments in the manager, which suits a fixed set of three.
     */
    private class ProductPagerAdapter extends FragmentPagerAdapter {
        ProductPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case PAGE_DETAIL:
                    return ProductDetailFragment.newInstance();
                case PAGE_REVIEWS:
                    return ProductReviewFragment.newInstance();
                default:
                    return ProductSummaryFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            // Fixed at three, matching the PAGE_ constants.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case PAGE_DETAIL:
                    return translated("product_description", R.string.p4_description);
                case PAGE_REVIEWS:
                    return translated("reviews", R.string.p4_reviews);
                default:
                    return translated("overview", R.string.p4_overview);
            }
        }
    }
}
