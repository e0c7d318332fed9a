/*
 * Builds a horizontal status row from an inflated layout, holding an icon, a status text, a reload
 * text and a progress bar. Every constructor funnels into init, which reads three booleans from
 * the styled attributes before inflating, because intWidgets applies them as the children's
 * starting visibility. Clicks anywhere on the row reach onClick and are forwarded to the listener
 * passed to setOnClick. After construction, setIconUrl and setShowProgressBar can change the
 * icon's visibility again.
 */
package com.welromex.content.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welromex.nailsandspa.R;

/**
 * Horizontal row holding an icon, status text, reload text and progress bar; each one's starting
 * visibility comes from the XML attributes read when the view is constructed.
 */
public class StatusView extends LinearLayout implements View.OnClickListener {
  /**
   * Kept only so setIconUrl can hand a context to Picasso.
   */
  private Context mContext;


  private ImageView mIconImageView;
  private TextView mStatusTextView;
  private TextView mReloadTextView;
  private ProgressBar mProgressBar;
  private OnClickListener mOnClick;
  /**
   * Read once in init and applied once in intWidgets; later changes go straight to the child views
   * instead.
   */
  private boolean isShowReload;
  private boolean isShowIcon;
  private boolean isShowProgressBar;


  public StatusView(Context context) {
    super(context);
    init(context, null, 0, 0);
  }

  public StatusView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0, 0);
  }

  private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    mContext = context;
    //get attr values (indices within R.styleable.StatusView)
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StatusView, defStyleAttr, defStyleRes);
    // Defaults when the attribute is absent: reload text hidden, icon hidden, progress bar shown.
    // The indices are read in the order 0, 2, 1, so each index pairs with the flag on its own
    // line.
    isShowReload = a.getBoolean(0, false);
    isShowIcon = a.getBoolean(2, false);
    isShowProgressBar = a.getBoolean(1, true);
    // Every value is read before recycle, because the TypedArray must not be used after it is
    // recycled.
    a.recycle();

    setOrientation(LinearLayout.HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    // Attaches the inflated children to this row, which must happen before intWidgets looks them
    // up with findViewById.
    LayoutInflater.from(context).inflate(com.welromex.nailsapp.R.layout.view_status, this);
    intWidgets();
  }

  public StatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs, defStyleAttr, 0);
  }

  @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
  public StatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context, attrs, defStyleAttr, defStyleRes);
  }


  private void intWidgets() {
    mIconImageView = (ImageView) findViewById(com.welromex.nailsapp.R.id.icon_imageView);
    mStatusTextView = (TextView) findViewById(com.welromex.nailsapp.R.id.status_textView);
    mReloadTextView = (TextView) findViewById(com.welromex.nailsapp.R.id.reload_textView);
    mProgressBar = (ProgressBar) findViewById(com.welromex.nailsapp.R.id.progress_bar);


    mReloadTextView.setVisibility(isShowReload ? VISIBLE : GONE);
    mProgressBar.setVisibility(isShowProgressBar ? VISIBLE : GONE);
    mIconImageView.setVisibility(isShowIcon ? VISIBLE : GONE);
    // The row is its own click listener, so clicks go through onClick even before setOnClick is
    // called.
    setOnClickListener(this);
  }


  public void setOnClick(OnClickListener onClick) {
    this.mOnClick = onClick;
  }

  public void setIconDrawable(@DrawableRes int idRes) {
    // Changes only the image; the icon stays hidden if the attribute hid it.
    mIconImageView.setImageResource(idRes);
  }

  public void setIconUrl(String uri) {
    // A null or empty uri leaves the icon untouched; a non-empty one forces it visible even if the
    // attribute hid it.
    if (uri != null && !uri.isEmpty()) {
      mIconImageView.setVisibility(VISIBLE);
      Picasso.with(mContext).load(uri).into(mIconImageView);
    }
  }

  public void setStatusText(String status) {
    mStatusTextView.setText(status);
  }

  public void setReloadText(String status) {
    mReloadTextView.setText(status);
  }

  public void setShowProgressBar(int visibility) {

    // The icon and the progress bar are kept opposite: VISIBLE hides the icon, and any other value
    // shows it. For example, passing GONE hides the bar and reveals the icon.
    if (visibility == View.VISIBLE) {
      mIconImageView.setVisibility(GONE);
    } else {
      mIconImageView.setVisibility(VISIBLE);
    }
    mProgressBar.setVisibility(visibility);
  }

  @Override
  public void onClick(View v) {
    // With no listener set, the click is dropped; v is this row itself.
    if (mOnClick != null) {
      mOnClick.onClick(v);
    }
  }
}
