/*
 * Shows the products of one category as tabs, one per sub-category, each a ProductsListFragment.
 * loadCategories reuses the category tree cached in the application, or fetches it and caches a
 * successful answer. showCategories then finds the chosen category anywhere in the tree, builds
 * the tab list, publishes it to the application and installs a new pager adapter.
 * viewDetailProduct takes the product from the fragment now on screen, records it as the current
 * and most recently viewed product in the application, and opens ProductDetailActivity.
 */
package com.welromex.content.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.products.ProductList;
import com.welromex.content.products.ProductsCategories;
import com.welromex.content.products.ProductsListFragment;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Products of a category (extras "category_id" and "title"). The category tree comes from
 * getServicesCategories: each sub-category of the chosen one gets a tab with its products; a
 * category without sub-categories shows its own products.
 */
public class ProductsActivity extends AppCompatActivity implements ProductsListFragment.OnFragmentInteractionListener {
    /**
     * The recently viewed list is trimmed to this many products after each view.
     */
    private static final int MAX_RECENTLY_PRODUCTS = 20;

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private ProgressBar mProgressBar;
    private CategoriesPagerAdapter mPagerAdapter;
    /**
     * 0 when the "category_id" extra is missing.
     */
    private int mCategoryId;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        mCategoryId = getIntent().getIntExtra("category_id", 0);
        mTitle = getIntent().getStringExtra("title");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(mTitle);
        }
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mProgressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
        loadCategories();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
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

    private void loadCategories() {
        // Once the tree has loaded successfully, later screens in the same process reuse it and
        // skip the request.
        if (NailSpaApplication.getInstance().mProductsCategories != null) {
            showCategories(NailSpaApplication.getInstance().mProductsCategories);
            return;
        }
        mProgressBar.setVisibility(View.VISIBLE);
        RetrofitAPI.getInstance(this).getServicesCategories(APIs.getApplicationId(this)).enqueue(new Callback<ProductsCategories>() {
            @Override
            public void onResponse(@NonNull Call<ProductsCategories> call, @NonNull Response<ProductsCategories> response) {
                // An answer that arrives while the screen is closing is ignored, so no views are
                // touched.
                if (isFinishing()) return;
                mProgressBar.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null && response.body().success) {
                    // Only a successful body is cached; failures leave the cache empty so the next
                    // screen asks again.
                    NailSpaApplication.getInstance().mProductsCategories = response.body();
                    showCategories(response.body());
                } else {
                    // With no tree, showCategories falls back to a single tab built from the
                    // extras.
                    showCategories(null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ProductsCategories> call, @NonNull Throwable t) {
                if (isFinishing()) return;
                mProgressBar.setVisibility(View.GONE);
                showCategories(null);
            }
        });
    }

    private void showCategories(ProductsCategories categories) {
        List<ProductsCategories.Childs> tabs = new ArrayList<>();
        // With no tree, or no match for the id, category stays null and the single-tab fallback is
        // used.
        ProductsCategories.Childs category = categories == null ? null : findCategory(categories.data, mCategoryId);
        // A category without sub-categories gets the same single tab as a failed load.
        if (category != null && category.childs != null && !category.childs.isEmpty()) {
            tabs.addAll(category.childs);
        } else {
            ProductsCategories.Childs self = new ProductsCategories.Childs();
            self.id = mCategoryId;
            self.name = mTitle;
            tabs.add(self);
        }
        // Publishes the tab list to the application, replacing any earlier list.
        NailSpaApplication.getInstance().mChildsProductsCategories = tabs;
        mPagerAdapter = new CategoriesPagerAdapter(getSupportFragmentManager(), tabs);
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // The tab strip is hidden when there is only one tab.
        mTabLayout.setVisibility(tabs.size() > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Depth-first search that checks each category before its children and returns the first
     * match. For example, id 7 nested under root 3 is found after checking 3 and then 3's
     * children. A null list returns null.
     */
    private ProductsCategories.Childs findCategory(List<ProductsCategories.Childs> categories, int id) {
        if (categories == null) return null;
        for (ProductsCategories.Childs category : categories) {
            if (category.id == id) return category;
            ProductsCategories.Childs found = findCategory(category.childs, id);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Opens the product at this position of the products tab on screen.
     */
    public void viewDetailProduct(int position) {
        // Before the categories arrive there is no adapter and the tap is ignored.
        if (mPagerAdapter == null) return;
        // The fragment slot is null until the pager has created that page.
        ProductsListFragment fragment = mPagerAdapter.getFragment(mViewPager.getCurrentItem());
        if (fragment == null) return;
        List<ProductList.Product> products = fragment.getProducts();
        // A stale or out-of-range position does nothing.
        if (position < 0 || position >= products.size()) return;
        ProductList.Product product = products.get(position);

        NailSpaApplication application = NailSpaApplication.getInstance();
        application.mCurrentProducts = products;
        application.mCurrentProduct = product;
        // Most recent first, each product once.
        application.mRecentlyProducts.remove(product);
        application.mRecentlyProducts.add(0, product);
        // Drops entries from the end, the oldest, until at most MAX_RECENTLY_PRODUCTS remain.
        while (application.mRecentlyProducts.size() > MAX_RECENTLY_PRODUCTS) {
            application.mRecentlyProducts.remove(application.mRecentlyProducts.size() - 1);
        }
        startActivity(new Intent(this, ProductDetailActivity.class));
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    private static class CategoriesPagerAdapter extends FragmentStatePagerAdapter {
        private final List<ProductsCategories.Childs> mCategories;
        /**
         * Tracks live fragments by position, because FragmentStatePagerAdapter does not expose
         * them. Slots are filled in instantiateItem and cleared in destroyItem, so a slot is null
         * while its page is not created.
         */
        private final ProductsListFragment[] mFragments;

        CategoriesPagerAdapter(FragmentManager fm, List<ProductsCategories.Childs> categories) {
            super(fm);
            mCategories = categories;
            mFragments = new ProductsListFragment[categories.size()];
        }

        @Override
        public Fragment getItem(int position) {
            // Each tab's fragment is created from its category id alone.
            return ProductsListFragment.newInstance(mCategories.get(position).id);
        }

        @Override
        public Object instantiateItem(android.view.ViewGroup container, int position) {
            // This also returns fragments restored by the manager, so the slot is filled even when
            // getItem was not called.
            ProductsListFragment fragment = (ProductsListFragment) super.instantiateItem(container, position);
            mFragments[position] = fragment;
            return fragment;
        }

        @Override
        public void destroyItem(android.view.ViewGroup container, int position, Object object) {
            mFragments[position] = null;
            super.destroyItem(container, position, object);
        }

        ProductsListFragment getFragment(int position) {
            // Positions past the array give null instead of throwing.
            return position < mFragments.length ? mFragments[position] : null;
        }

        @Override
        public int getCount() {
            return mCategories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab titles are the category names, which can be null for the single fallback tab
            // when no "title" extra was given.
            return mCategories.get(position).name;
        }
    }
}
