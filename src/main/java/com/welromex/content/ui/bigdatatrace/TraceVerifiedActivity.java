/*
 * onCreate binds the views and reads the scanned address. It shows the amount and like state, then
 * either restores the trace kept in the saved state or fetches it. A good reply or a restore
 * stores the trace in mTraceVerified and only then attaches the two-tab pager, because
 * ProductInfoFragment dereferences that field when it builds its view. A bad reply shows a dialog
 * that closes the screen. The amount, the like flag kept per address in shared preferences, and
 * the share action work without the trace.
 */
package com.welromex.content.ui.bigdatatrace;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.cloudist.acplibrary.ACProgressFlower;

import com.google.gson.Gson;
import com.welromex.content.Utilities.NavigationUtils;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.gallery.ImageModel;
import com.welromex.content.object.TraceVerified;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.observablescrollview.BaseFragment;
import com.welromex.content.shared.observablescrollview.SlidingTabLayout;
import com.welromex.content.ui.gallery.PhotoDetailActivity;
import com.welromex.content.ui.quickorder.CreateQuickOrderActivity;
import com.welromex.content.ui.reservation.MessagePicturesAdapter;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows what the trace server knows of a scanned product: its registration and certificates on
 * the first tab, its farming diary (TraceFarmingDetailFragment) on the second. The "product_code"
 * extra is the scanned trace address, whose last two path segments are the trace code and the
 * verify code. The bar at the bottom counts the amount wanted against the main cart's items and
 * opens the order screen for the main cart.
 */
public class TraceVerifiedActivity extends AppCompatActivity {
    /**
     * The full key is this prefix plus mProductCode, so each scanned address has its own flag; a
     * null address gives the key "trace_liked_null".
     */
    private static final String PREF_LIKED = "trace_liked_";
    /**
     * Bundle key under which the loaded trace is kept as a JSON string.
     */
    private static final String STATE_TRACE = "trace_verified";

    @BindView(R.id.buy_now_button)
    Button mBuyNowButton;
    @BindView(R.id.header)
    View mHeaderView;
    @BindView(R.id.toolbar)
    View mToolbarView;
    @BindView(R.id.trace_pager)
    ViewPager mPager;
    @BindView(R.id.sliding_tabs)
    SlidingTabLayout mSlidingTabLayout;
    @BindView(R.id.remove_button)
    Button mRemoveButton;
    @BindView(R.id.add_button)
    Button mAddButton;
    @BindView(R.id.amount_textView)
    TextView mAmountTextView;
    @BindView(R.id.total_selected_textView)
    TextView mTotalAmountTextView;
    @BindView(R.id.like_imageView)
    ImageView mLikeImageView;
    @BindView(R.id.share_imageView)
    ImageView mShareImageView;
    @BindView(R.id.buy_view)
    View mBuyView;
    @BindView(R.id.cart_view)
    View mCartView;

    /**
     * Read by the tab fragments once loaded; null until the trace reply arrives.
     */
    public TraceVerified mTraceVerified;
    private String mProductCode;
    /**
     * Starts at 1 and never drops below 1, because removeOne stops there.
     */
    private int mAmount = 1;
    private ACProgressFlower mACProgressFlower;
    /**
     * Kept so onDestroy can cancel a request still in flight.
     */
    private Call<TraceVerified> mTraceCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trace_verified);
        // Fills the @BindView fields; every use of them below depends on this running first.
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) mToolbarView;
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("trace_origin"));
        }
        mHeaderView.setBackgroundColor(NailSpaApplication.getInstance().getSkin().getPrimaryDarkColor());

        mProductCode = getIntent().getStringExtra("product_code");
        // The buy bar is hidden when the company profile's service_buy_online is 0 and shown for
        // any other value.
        mBuyView.setVisibility(NailSpaApplication.getInstance().getCompanyProfile().service_buy_online == 0 ? View.GONE : View.VISIBLE);
        showAmount();
        showLiked();
        mLikeImageView.setOnClickListener(v -> toggleLiked());
        mShareImageView.setOnClickListener(v -> shareProduct());

        // After a re-creation the tab fragments come back before any reply, so the kept trace is
        // restored for them instead of asking again.
        if (savedInstanceState != null && savedInstanceState.getString(STATE_TRACE) != null) {
            // Restores a trace that onSaveInstanceState stored, which it only does after a
            // successful load, so data is non-null here.
            mTraceVerified = new Gson().fromJson(savedInstanceState.getString(STATE_TRACE), TraceVerified.class);
            showTraceVerified();
        } else {
            getTraceVerified();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTraceVerified != null) {
            // Nothing is saved before the reply, so a re-creation that happens while loading
            // fetches again.
            outState.putString(STATE_TRACE, new Gson().toJson(mTraceVerified));
        }
    }

    @Override
    protected void onDestroy() {
        if (mTraceCall != null) {
            // A cancelled call reaches onFailure, which sees isCanceled and returns without
            // touching the finished screen.
            mTraceCall.cancel();
        }
        // Closes the progress dialog so it does not outlive this activity.
        if (mACProgressFlower != null && mACProgressFlower.isShowing()) {
            mACProgressFlower.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks the server for the trace of the scanned address. An address without the two codes,
     * a failed call or an unsuccessful reply shows a message that closes the screen.
     */
    private void getTraceVerified() {
        List<String> segments = mProductCode == null ? null : Uri.parse(mProductCode).getPathSegments();
        // An address with fewer than two segments never reaches the server.
        if (segments == null || segments.size() < 2) {
            showTraceError(null);
            return;
        }
        showProgressDialog();
        Call<TraceVerified> call = RetrofitAPI.getInstance(this).traceVerified(
                segments.get(segments.size() - 2), segments.get(segments.size() - 1));
        // Stored so onDestroy can cancel it.
        mTraceCall = call;
        call.enqueue(new Callback<TraceVerified>() {
            @Override
            public void onResponse(@NonNull Call<TraceVerified> call, @NonNull Response<TraceVerified> response) {
                dismissProgressDialog();
                // A non-2xx reply has no body, and the server's own success flag and data must
                // both hold as well. Anything else is treated as an error.
                if (response.isSuccessful() && response.body() != null && response.body().success && response.body().data != null) {
                    mTraceVerified = response.body();
                    showTraceVerified();
                } else {
                    // The server's message is passed on when there is a body; otherwise
                    // showTraceError falls back to its default text.
                    showTraceError(response.body() != null ? response.body().message : null);
                }
            }

            @Override
            public void onFailure(@NonNull Call<TraceVerified> call, @NonNull Throwable t) {
                // Only onDestroy cancels, so the screen is going away and nothing more is shown.
                if (call.isCanceled()) {
                    return;
                }
                dismissProgressDialog();
                showTraceError(null);
            }
        });
    }

    private void showTraceError(String message) {
        // A reply arriving after the user left shows no dialog.
        if (isFinishing()) {
            return;
        }
        // A null or empty message uses the translated "unknown_qr_code" text. The dialog's button
        // finishes the activity.
        Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("oops"),
                message != null && !message.isEmpty() ? message : NailSpaApplication.getInstance().getStringTranslated("unknown_qr_code"),
                (DialogInterface dialogInterface, int i) -> finish());
    }

    private void showTraceVerified() {
        // Needs mTraceVerified and its data set; both callers ensure this.
        TraceVerified.BtProductRegistration registration = mTraceVerified.data.productRegistration;
        // The title switches to the product name only when there is one; otherwise the translated
        // "trace_origin" title stays.
        if (registration != null && registration.getName() != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(registration.getName());
        }
        // The adapter is attached only here, once the trace is known, since the tab fragments read
        // it when they build their views.
        mPager.setAdapter(new TracePagerAdapter(getSupportFragmentManager()));
        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setSelectedIndicatorColors(Color.WHITE);
        mSlidingTabLayout.setViewPager(mPager);
    }

    /**
     * Opens the certificate pictures in the photo viewer at the tapped one.
     */
    public void showCertificate(List<String> urls, int position) {
        ArrayList<ImageModel> imageModels = new ArrayList<>();
        for (String url : urls) {
            // Each URL becomes an ImageModel with empty text for its other two fields.
            imageModels.add(new ImageModel("", url, ""));
        }
        Intent intent = new Intent(this, PhotoDetailActivity.class);
        intent.putParcelableArrayListExtra("data", imageModels);
        // A negative position is clamped to 0, the first picture.
        intent.putExtra("position", Math.max(position, 0));
        startActivity(intent);
    }

    private void showAmount() {
        mAmountTextView.setText(String.valueOf(mAmount));
        // Counts as 0 when the main cart list is null.
        int cartItems = 0;
        if (NailSpaApplication.getInstance().mMainCartItems != null) {
            cartItems = NailSpaApplication.getInstance().mMainCartItems.size();
        }
        // For example, an amount of 3 with 5 items in the main cart shows "3 / 5".
        mTotalAmountTextView.setText(String.format(Locale.getDefault(), "%d / %d", mAmount, cartItems));
        // The remove button is disabled at the floor of 1.
        mRemoveButton.setEnabled(mAmount > 1);
    }

    public void removeOne() {
        if (mAmount > 1) {
            mAmount--;
        }
        showAmount();
    }

    public void addOne() {
        // There is no upper bound.
        mAmount++;
        showAmount();
    }

    /**
     * Buying needs a signed-in user, who goes on to order the main cart.
     */
    public void addToMainCart(View view) {
        // Without a signed-in user, a yes/no dialog appears: yes opens the login screen, no does
        // nothing, and no order screen opens either way.
        if (NailSpaApplication.getInstance().getCurrentUser() == null) {
            Utils.showDialogYesNo(this, NailSpaApplication.getInstance().getCompanyProfile().getName(),
                    NailSpaApplication.getInstance().getStringTranslated("request_login"),
                    (dialog, which) -> NavigationUtils.moveToLogin(TraceVerifiedActivity.this), null);
            return;
        }
        Intent intent = new Intent(this, CreateQuickOrderActivity.class);
        // Tells the order screen to work on the main cart.
        intent.putExtra("main_cart", true);
        startActivity(intent);
    }

    public void moveToMainCart() {
        // Opens the same order screen as addToMainCart but skips the sign-in check.
        Intent intent = new Intent(this, CreateQuickOrderActivity.class);
        intent.putExtra("main_cart", true);
        startActivity(intent);
    }

    private SharedPreferences likes() {
        return Utils.getSharedPreferences(this);
    }

    private void showLiked() {
        // An address never liked reads as false.
        boolean liked = likes().getBoolean(PREF_LIKED + mProductCode, false);
        // Full opacity when liked, 0.4 when not.
        mLikeImageView.setAlpha(liked ? 1f : 0.4f);
    }

    private void toggleLiked() {
        boolean liked = likes().getBoolean(PREF_LIKED + mProductCode, false);
        // apply writes to disk in the background, but the in-memory value changes at once, so the
        // showLiked call below already sees the new state.
        likes().edit().putBoolean(PREF_LIKED + mProductCode, !liked).apply();
        showLiked();
    }

    private void shareProduct() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // Shares the scanned address as plain text.
        sendIntent.putExtra(Intent.EXTRA_TEXT, mProductCode);
        startActivity(Intent.createChooser(sendIntent, NailSpaApplication.getInstance().getStringTranslated("share")));
    }

    public void showProgressDialog() {
        if (!isFinishing()) {
            // Built once and reused on later calls.
            if (mACProgressFlower == null) {
                mACProgressFlower = new ACProgressFlower.Builder(this)
                        .direction(100)
                        .themeColor(Color.WHITE)
                        .text(NailSpaApplication.getInstance().getStringTranslated("please_wait") + "...")
                        .textSize((int) getResources().getDimension(R.dimen.progress_dialog_text_size))
                        .fadeColor(Color.DKGRAY).build();
                // Not cancelable, so the user cannot dismiss it while the request is running.
                mACProgressFlower.setCancelable(false);
            }
            if (!mACProgressFlower.isShowing())
                mACProgressFlower.show();
        }
    }

    public void dismissProgressDialog() {
        // Skipped once finishing; onDestroy dismisses the dialog then.
        if (!isFinishing() && mACProgressFlower != null)
            mACProgressFlower.dismiss();
    }

    /**
     * Tab 0: the product's registration and certificates; tab 1: the farming diary.
     */
    private class TracePagerAdapter extends FragmentPagerAdapter {
        TracePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the info tab; any other position gives the diary.
            BaseFragment fragment = position == 0 ? new ProductInfoFragment() : TraceFarmingDetailFragment.newInstance();
            // Both tabs start at scroll 0, and both use the diary fragment's ARG_SCROLL_Y key.
            fragment.setInitialScrollY(TraceFarmingDetailFragment.ARG_SCROLL_Y, 0);
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two, matching the two cases in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return NailSpaApplication.getInstance().getStringTranslated(position == 0 ? "product_info" : "farming_diary");
        }
    }

    /**
     * The product's registration details and its certificate pictures.
     */
    public static class ProductInfoFragment extends BaseFragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_trace_product_info, container, false);
            TraceVerifiedActivity activity = (TraceVerifiedActivity) getActivity();
            // Casts the host to TraceVerifiedActivity and relies on its trace and data being
            // non-null, which holds because the pager is attached only after they are set.
            TraceVerified.Data data = activity.mTraceVerified.data;
            TextView infoTextView = view.findViewById(R.id.info_textView);
            TraceVerified.BtProductRegistration r = data.productRegistration;
            if (r != null) {
                NailSpaApplication app = NailSpaApplication.getInstance();
                // The name comes first, then one "label: value" line each for the verify code,
                // registration date, trace count, planting quantity with its unit (e.g. "500 kg")
                // and contract code.
                infoTextView.setText(String.format(Locale.getDefault(), "%s\n%s: %s\n%s: %s\n%s: %d\n%s: %s %s\n%s: %s",
                        r.getName() == null ? "" : r.getName(),
                        app.getStringTranslated("verify_code"), nullToEmpty(r.code_verify),
                        app.getStringTranslated("registration_date"), nullToEmpty(r.registration_date),
                        app.getStringTranslated("num_trace"), r.num_trace,
                        app.getStringTranslated("planting_quantity"), nullToEmpty(r.planting_quantity), nullToEmpty(r.planting_unit_string),
                        app.getStringTranslated("contract"), nullToEmpty(r.contract_code)));
            }
            RecyclerView certificates = view.findViewById(R.id.certificates_recyclerView);
            // The certificate strip is hidden when the list is null or empty.
            if (data.certificates != null && !data.certificates.isEmpty()) {
                certificates.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                certificates.setAdapter(new MessagePicturesAdapter(activity, data.certificates));
            } else {
                certificates.setVisibility(View.GONE);
            }
            return view;
        }

        private static String nullToEmpty(String s) {
            // Keeps a missing field as "" in the formatted text instead of "null".
            return s == null ? "" : s;
        }
    }
}
