/*
 * Screen for writing a product review about the product currently held by the application
 * singleton. onCreate inflates the layout, binds the annotated views, sets up a skinned toolbar
 * with an up button and a translated title, hides the rating header, and fills in the name and
 * prices. Leaving by the up button or by back plays the same exit-to-bottom animation.
 */
package com.welromex.content.products;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welromex.content.Utilities.Utils;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.Locale;

public class WriteReviewActivity extends AppCompatActivity {
    /**
     * The fields are package-visible rather than private because the binding assigns them
     * directly.
     */
    @BindView(R.id.name_textView)
    TextView mProductNameTextView;
    @BindView(R.id.price_textView)
    TextView mPriceTextView;
    @BindView(R.id.old_price_textView)
    TextView mOldPriceTextView;
    @BindView(R.id.discount_percent_textView)
    TextView mDiscountPercentTextView;
    @BindView(R.id.rating_header_view)
    View mRatingHeaderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_review);
        // Must come after setContentView, since binding looks the ids up in the inflated layout.
        ButterKnife.bind(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("write_review"));
        }
        // Both calls run after bind because they use the bound fields.
        initWidgets();
        showProductInfo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                // up button in the toolbar clicked; close this screen.
                finish();
                // Called right after finish so this exit animation replaces the default one.
                overridePendingTransition(R.anim.none, R.anim.exit_to_bottom);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;

        }

        return result;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity, so this applies the same exit animation as
        // the up button.
        overridePendingTransition(R.anim.none, R.anim.exit_to_bottom);
    }

    private void initWidgets() {
        mRatingHeaderView.setVisibility(View.GONE);
    }

    private void showProductInfo() {
        // Reads the shared current product; when it is null, the views keep whatever the layout
        // shows.
        ProductList.Product product = NailSpaApplication.getInstance().mCurrentProduct;
        if (product != null) {
            mProductNameTextView.setText(product.title.vi);
            // The price is the formatted number and the currency unit joined by a space, so "150"
            // and "$" give "150 $".
            mPriceTextView.setText(String.format(Locale.getDefault(), "%s %s"
                    , Utils.formatNumber(product.price)
                    , NailSpaApplication.getInstance().mCurrencyUnit));
            mOldPriceTextView.setText(String.format(Locale.getDefault(), "%s %s"
                    , Utils.formatNumber(product.price)
                    , NailSpaApplication.getInstance().mCurrencyUnit));
            // A nonzero is_discount shows the old-price and percent views and replaces the
            // old-price text with the number alone, without the unit; otherwise both views are
            // hidden.
            if (product.is_discount != 0.0f) {
                mOldPriceTextView.setVisibility(View.VISIBLE);
                mDiscountPercentTextView.setVisibility(View.VISIBLE);
                mOldPriceTextView.setText(Utils.formatNumber(product.price));
                mDiscountPercentTextView.setText("-0%");
            } else {
                mOldPriceTextView.setVisibility(View.GONE);
                mDiscountPercentTextView.setVisibility(View.GONE);
            }
        }
    }
}
