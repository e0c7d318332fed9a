/*
 * Search bar widget showing a hint label plus optional cart and more icons, selected by XML
 * attributes at inflation. Tapping the search area calls the listener set through setOnClick, and
 * when none is set it opens SearchProductsActivity with no transition animation. Cart and more
 * taps are forwarded only if their attribute was true at construction, because their click
 * handlers are attached only then. Calling setCartVisibility or setMoreVisibility later changes
 * icon visibility alone. setCartNumber drives a count badge that hides itself for zero or fewer
 * items.
 */
package com.welromex.content.ui.customview;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welromex.content.ui.martargi.SearchProductsActivity;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

public class SearchBoxView extends LinearLayout {

    private Context mContext;
    private TextView mSearchTextView;

    private ImageView mCartImageView;
    private ImageView mMoreImageView;

    /**
     * The three listeners are read at click time, so they can be set any time after construction.
     * A null mOnClick selects the default search screen.
     */
    private OnClickListener mOnClick;
    private OnClickListener mCartClick;
    private OnClickListener mMoreClick;

    private String mHintSearch;
    private boolean isShowCart;
    private boolean isShowMore;

    private View mCartView;
    private View mItemView;
    private TextView mNoTextView;

    public SearchBoxView(Context context) {
        super(context);
    }

    public SearchBoxView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchBoxView, 0, 0);

        // Null when the hint attribute is absent, which leads to the translated fallback below.
        mHintSearch = a.getString(R.styleable.SearchBoxView_hint);

        isShowCart = a.getBoolean(R.styleable.SearchBoxView_show_cart, false);
        isShowMore = a.getBoolean(R.styleable.SearchBoxView_show_more, false);

        LayoutInflater.from(context).inflate(com.welromex.nailsapp.R.layout.view_search_box, this);

        mSearchTextView = findViewById(com.welromex.nailsapp.R.id.search_label);
        mCartImageView = findViewById(com.welromex.nailsapp.R.id.cart_imageView);
        mMoreImageView = findViewById(com.welromex.nailsapp.R.id.more_imageView);
        mCartView = findViewById(com.welromex.nailsapp.R.id.cart_view);
        mItemView = findViewById(com.welromex.nailsapp.R.id.items_view);
        mNoTextView = findViewById(com.welromex.nailsapp.R.id.total_selected_textView);

        if (isShowCart) {
            mCartImageView.setVisibility(VISIBLE);

            // The handler sits on the surrounding cart view rather than on the icon, and it does
            // nothing until setCartOnClick supplies a listener.
            mCartView.setOnClickListener(v -> {
                if (mCartClick != null) {
                    mCartClick.onClick(v);
                }
            });
        } else {
            mCartImageView.setVisibility(GONE);
        }

        if (isShowMore) {
            mMoreImageView.setVisibility(VISIBLE);

            // Unlike the cart, the handler is attached to the more icon itself.
            mMoreImageView.setOnClickListener(v -> {
                if (mMoreClick != null) {
                    mMoreClick.onClick(v);
                }
            });
        } else {
            mMoreImageView.setVisibility(GONE);
        }

        // A null or empty XML hint falls back to the application's translation for the key
        // "search".
        if (mHintSearch != null && !mHintSearch.isEmpty()) {
            mSearchTextView.setText(mHintSearch);
        } else {
            mSearchTextView.setText(NailSpaApplication.getInstance().getStringTranslated("search"));
        }

        findViewById(com.welromex.nailsapp.R.id.search_view).setOnClickListener(v -> {
            if (mOnClick != null) {
                mOnClick.onClick(v);
            } else {
                // Launched from the context given to the constructor, with
                // FLAG_ACTIVITY_NO_ANIMATION suppressing the transition.
                mContext.startActivity(new Intent(mContext, SearchProductsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
            }
        });

    }

    public void setOnClick(OnClickListener onClick) {
        mOnClick = onClick;
    }

    public void setCartOnClick(OnClickListener onClick) {
        mCartClick = onClick;
    }

    public void setMoreOnClick(OnClickListener onClick) {
        mMoreClick = onClick;
    }

    /**
     * A null hint is ignored. An empty string is shown as is, without the translated fallback the
     * constructor applies.
     */
    public void setHintSearch(String hint) {
        if (hint != null) {
            mHintSearch = hint;
            mSearchTextView.setText(hint);
        }
    }

    /**
     * Only shows or hides the icon. No cart click handler is added if show_cart was false at
     * inflation.
     */
    public void setCartVisibility(int visibility) {
        mCartImageView.setVisibility(visibility);
    }

    public void setMoreVisibility(int visibility) {
        mMoreImageView.setVisibility(visibility);
    }

    /**
     * A number such as 3 shows the badge with "3". A number of 0 or below hides the badge and
     * leaves its old text untouched.
     */
    public void setCartNumber(int number) {

        if (number <= 0) {
            mItemView.setVisibility(GONE);
        } else {
            mItemView.setVisibility(VISIBLE);
            mNoTextView.setText(String.valueOf(number));
        }

    }

}
