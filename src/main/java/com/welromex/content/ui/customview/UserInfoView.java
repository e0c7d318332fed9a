/*
 * Fills a horizontal panel with the current application user's avatar, customer id, QR code,
 * loyalty points and item count. Only the two-argument constructor reads attributes, inflates the
 * layout and wires the widgets; the one-argument constructor stores the context and nothing else.
 * The setup order is: read attributes, inflate, initWidgets (lookups, placeholders, visibility),
 * setLanguage (labels and the choice of item row), then loadUserInfo when a user exists.
 * loadUserInfo starts loadMyPoints and getMyItems, which use values cached on the user or fetch
 * them with Retrofit and write the results back to the user. isFirstPoint chooses which of two
 * item rows every method uses, and clicks on the avatar, points or items are routed through
 * onClick to their listeners.
 */
package com.welromex.content.ui.customview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.hujiaweibujidao.wava.Techniques;
import com.github.hujiaweibujidao.wava.YoYo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.squareup.picasso.Picasso;
import com.welromex.content.Utilities.APIs;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.content.retrofit.RetrofitAPI;
import com.welromex.content.shared.generatecode.QRCodeEncoder;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsandspa.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the avatar, customer id, QR code, points and items of the application's current user
 * (getCurrentUser), with parts toggled by XML attributes.
 */
public class UserInfoView extends LinearLayout implements View.OnClickListener {

  /**
   * Used by getMyItems for the Retrofit instance and application id, and by loadMyPoints for the
   * network check.
   */
  private Context mContext;
  private ImageView mAvatarImageView;
  private TextView mUploadStatusTextView;
  private View mLoyaltyView;
  private TextView mCustomerIdTextView;
  private TextView mMyPointsTextView;
  private ImageView mQrCodeImageView;
  private boolean isShowQRCode;
  /**
   * True selects the first item row (mMyItems*), false the second (mMyItems1*); only the selected
   * row is shown, hidden or filled.
   */
  private boolean isFirstPoint;
  private boolean isEditAvatar;
  /**
   * Colour applied to the root view; defaults to white.
   */
  private int backgroundColor;
  private TextView mPointsLabel;
  private TextView mMyItemsLabel;
  private TextView mMyItemsDotsLabel;
  private TextView mMyItemsTextView;
  private TextView mMyItems1Label;
  private TextView mMyItemsDots1Label;
  private TextView mMyItems1TextView;
  private OnClickListener avatarListener;
  private OnClickListener itemsListener;
  private OnClickListener pointsListener;

  public UserInfoView(Context context) {
    super(context);
    mContext = context;
  }

  public UserInfoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    //get attr values (indices within R.styleable.UserInfoView)
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserInfoView, 0, 0);
    // Defaults when an attribute is absent: QR code shown, first item row used, avatar editable,
    // white background.
    isShowQRCode = typedArray.getBoolean(0, true);
    isFirstPoint = typedArray.getBoolean(2, true);
    isEditAvatar = typedArray.getBoolean(3, true);
    backgroundColor = typedArray.getColor(4, Color.WHITE);
    typedArray.recycle();

    setOrientation(LinearLayout.HORIZONTAL);
    setGravity(Gravity.CENTER_VERTICAL);
    // Inflation must come before initWidgets, which looks up the children, and before setLanguage,
    // which writes to them.
    LayoutInflater.from(context).inflate(com.welromex.nailsapp.R.layout.view_user_info, this);
    initWidgets();
    setLanguage();
    // loadUserInfo dereferences getCurrentUser without null checks, so it only runs when a user is
    // present.
    if (NailSpaApplication.getInstance().getCurrentUser() != null) {
      loadUserInfo(context);
    }
  }

  private void setLanguage() {
    // Fills the translated "my_s" format string with the points string as its one argument; the
    // item label below uses the same format with the items string.
    mPointsLabel.setText(String.format(NailSpaApplication.getInstance().getStringTranslated("my_s"),
        NailSpaApplication.getInstance()
            .getPointsString()));
    // With items enabled, only the row chosen by isFirstPoint is made visible and labelled; the
    // other row keeps whatever visibility the layout gives it.
    if (NailSpaApplication.getInstance().isHasItems()) {
      if (isFirstPoint) {
        mMyItemsLabel.setVisibility(VISIBLE);
        mMyItemsDotsLabel.setVisibility(VISIBLE);
        mMyItemsTextView.setVisibility(VISIBLE);
        mMyItemsLabel.setText(
            String.format(NailSpaApplication.getInstance().getStringTranslated("my_s"),
                NailSpaApplication.getInstance()
                    .getItemsString()));
      } else {
        mMyItems1Label.setVisibility(VISIBLE);
        mMyItemsDots1Label.setVisibility(VISIBLE);
        mMyItems1TextView.setVisibility(VISIBLE);
        mMyItems1Label.setText(
            String.format(NailSpaApplication.getInstance().getStringTranslated("my_s"),
                NailSpaApplication.getInstance()
                    .getItemsString()));
      }
    } else {
      if (isFirstPoint) {
        mMyItemsLabel.setVisibility(GONE);
        mMyItemsDotsLabel.setVisibility(GONE);
        mMyItemsTextView.setVisibility(GONE);
      } else {
        mMyItems1Label.setVisibility(GONE);
        mMyItemsDots1Label.setVisibility(GONE);
        mMyItems1TextView.setVisibility(GONE);
      }
    }
  }

  public void loadUserInfo(Context context) {
    // An empty URL skips Picasso and, when editing is allowed, shows the upload prompt instead of
    // the edit prompt. A failed load falls back to ic_avatar.
    if (!NailSpaApplication.getInstance().getCurrentUser().getAvatarUrl().isEmpty()) {
      Picasso.with(context).load(NailSpaApplication.getInstance().getCurrentUser().getAvatarUrl()).fit()
          .centerInside()
          .error(com.welromex.nailsapp.R.drawable.ic_avatar)
          .into(mAvatarImageView);

      if (isEditAvatar) {
        mUploadStatusTextView.setText(NailSpaApplication.getInstance().getStringTranslated("edit"));
      }
    } else {
      if (isEditAvatar) {
        mUploadStatusTextView.setText(
            NailSpaApplication.getInstance().getStringTranslated("upload_avatar"));
      }
    }
    mLoyaltyView.setVisibility(VISIBLE);
    // An empty customer id falls back to the value saved under "customer_id" in shared
    // preferences, or "00000000" when nothing is saved.
    if (!NailSpaApplication.getInstance().getCurrentUser().getCustomerId().isEmpty()) {
      mCustomerIdTextView.setText(NailSpaApplication.getInstance().getCurrentUser().getCustomerId());
    } else {
      mCustomerIdTextView.setText(Utils.getSharedPreferences(context)
          .getString("customer_id", "00000000"));
    }
    // Passing false reuses the user's cached credit and only fetches when that credit is -1.
    loadMyPoints(false);

    // Encodes the user's own customer id, so it can differ from the fallback value shown in the
    // text above.
    showQRCode(NailSpaApplication.getInstance().getCurrentUser().getCustomerId());
    if (NailSpaApplication.getInstance().isHasItems()) {
      getMyItems();
    }
  }

  public void setStatusAvatarString(String status) {
    mUploadStatusTextView.setText(status);
  }

  public void setItemsValue(String balance) {
    setItemsValue(balance, false);
  }

  public void setItemsValue(String balance, boolean isRunAnimation) {
    // Only the selected item row is updated, and only while it is visible; with items disabled,
    // the call does nothing.
    if ((isFirstPoint ? mMyItemsTextView : mMyItems1TextView).getVisibility() == VISIBLE) {
      if (isFirstPoint) {
        if (isRunAnimation) {
          // A one-second Linear animation starts on the view before its text is replaced.
          YoYo.with(Techniques.Linear)
              .duration(1000)
              .playOn(mMyItemsTextView);
        }
        mMyItemsTextView.setText(balance);
      } else {

        if (isRunAnimation) {
          YoYo.with(Techniques.Linear)
              .duration(1000)
              .playOn(mMyItems1TextView);
        }
        mMyItems1TextView.setText(balance);
      }
    }
  }

  public void setPointsValue(float balance) {
    // The float overloads format the number with Utils.formatNumber and then pass the text on.
    setPointsValue(Utils.formatNumber(balance), false);
  }

  public void setPointsValue(float balance, boolean isRunAnimation) {
    setPointsValue(Utils.formatNumber(balance), isRunAnimation);
  }

  public void setPointsValue(String balance) {
    setPointsValue(balance, false);
  }

  public void setPointsValue(String balance, boolean isRunAnimation) {
    // A null Activity makes the final overload set the text directly on the calling thread.
    setPointsValue(null, balance, isRunAnimation);
  }

  public void setPointsValue(Activity context, final String balance, boolean isRunAnimation) {
    if (isRunAnimation) {
      YoYo.with(Techniques.Linear)
          .duration(1000)
          .playOn(mMyPointsTextView);
    }
    // With an Activity, the text is set through runOnUiThread, which runs at once on the UI thread
    // or is posted otherwise. The animation above always starts on the calling thread.
    if (context != null) {
      context.runOnUiThread(() -> mMyPointsTextView.setText(balance));
    } else {
      mMyPointsTextView.setText(balance);
    }
  }

  public void showQRCode(String qrCode) {
    if (isShowQRCode) {
      // Builds a square QR bitmap whose side comes from the qr_code_size dimension.
      QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(qrCode,
          null,
          "TEXT_TYPE",
          BarcodeFormat.QR_CODE.toString(),
          getResources().getDimensionPixelSize(com.welromex.nailsapp.R.dimen.qr_code_size),
          getResources().getDimensionPixelSize(com.welromex.nailsapp.R.dimen.qr_code_size));
      try {
        Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();

        mQrCodeImageView.setImageBitmap(bitmap);
      } catch (WriterException e) {
        e.printStackTrace();
      }
    }
  }

  public void showAvatarUri(Uri uri) {
    // Shows a local image directly, without going through Picasso.
    mAvatarImageView.setImageURI(uri);
  }

  public void showAvatarUrl(String avatarUrl, Context context) {
    // A null or empty URL leaves the current avatar unchanged.
    if (avatarUrl != null && !avatarUrl.isEmpty()) {
      Picasso.with(context).load(avatarUrl).fit().centerInside()
          .error(com.welromex.nailsapp.R.drawable.ic_avatar)
          .into(mAvatarImageView);
    }
  }

  public void setAvatarClick(OnClickListener listener) {
    this.avatarListener = listener;
  }

  public void setPointsClick(OnClickListener listener) {
    this.pointsListener = listener;
  }

  public void setItemsClick(OnClickListener listener) {
    this.itemsListener = listener;
  }

  public void setBackgroundColor() {
    // Once the view is attached, getRootView is the top of the window's hierarchy, so this colours
    // far more than this panel.
    getRootView().setBackgroundColor(backgroundColor);
  }

  private void initWidgets() {
    mAvatarImageView = (ImageView) findViewById(com.welromex.nailsapp.R.id.avatar_imageView);
    mUploadStatusTextView = (TextView) findViewById(com.welromex.nailsapp.R.id.upload_status_textView);
    mLoyaltyView = findViewById(com.welromex.nailsapp.R.id.loyalty_view);
    mCustomerIdTextView = (TextView) findViewById(com.welromex.nailsapp.R.id.customer_id_textView);
    mMyPointsTextView = (TextView) findViewById(com.welromex.nailsapp.R.id.my_points_textView);
    mQrCodeImageView = (ImageView) findViewById(com.welromex.nailsapp.R.id.qr_coder_imageView);
    mPointsLabel = (TextView) findViewById(com.welromex.nailsapp.R.id.points_label);
    mMyItemsLabel = (TextView) findViewById(com.welromex.nailsapp.R.id.my_items_label);
    mMyItemsDotsLabel = (TextView) findViewById(com.welromex.nailsapp.R.id.my_items_dots_label);
    mMyItemsTextView = (TextView) findViewById(com.welromex.nailsapp.R.id.my_items_textView);
    mMyItems1Label = (TextView) findViewById(com.welromex.nailsapp.R.id.my_items_1_label);
    mMyItemsDots1Label = (TextView) findViewById(com.welromex.nailsapp.R.id.my_items_dots_1_label);
    mMyItems1TextView = (TextView) findViewById(com.welromex.nailsapp.R.id.my_items_1_textView);

    // During construction the view has no parent yet, so getRootView returns this view itself and
    // only the panel is coloured.
    getRootView().setBackgroundColor(backgroundColor);
    // Placeholders stay until loadUserInfo or the network callbacks replace them.
    mMyPointsTextView.setText("...");
    mMyItemsTextView.setText("...");
    mMyItems1TextView.setText("...");
    if (!isShowQRCode) {
      mQrCodeImageView.setVisibility(GONE);
    }
    if (!isEditAvatar) {
      mUploadStatusTextView.setVisibility(GONE);
    }

    mMyItemsTextView.setOnClickListener(this);
    mMyItems1TextView.setOnClickListener(this);
    mMyPointsTextView.setOnClickListener(this);
    mAvatarImageView.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Both item text views lead to itemsListener; a click with no listener set for its view is
    // ignored.
    switch (v.getId()) {
      case com.welromex.nailsapp.R.id.avatar_imageView:
        if (avatarListener != null) {
          avatarListener.onClick(v);
        }
        break;
      case com.welromex.nailsapp.R.id.my_items_textView:
      case com.welromex.nailsapp.R.id.my_items_1_textView:
        if (itemsListener != null) {
          itemsListener.onClick(v);
        }
        break;
      case com.welromex.nailsapp.R.id.my_points_textView:
        if (pointsListener != null) {
          pointsListener.onClick(v);
        }
        break;
    }
  }

  private void getMyItems() {
    if (NailSpaApplication.getInstance().getCurrentUser() != null) {

      // Kept in a final local so the Retrofit callbacks write to the row chosen when the request
      // started.
      final TextView itemsTextView = isFirstPoint ? mMyItemsTextView : mMyItems1TextView;
      // A total of 0 counts as not yet loaded, so a user with zero items causes a request on every
      // call.
      if (NailSpaApplication.getInstance().getCurrentUser().getTotalItems() != 0) {
        itemsTextView.setText(String.valueOf(NailSpaApplication.getInstance().getCurrentUser()
            .getTotalItems()));
      } else {
        itemsTextView.setText("...");
        RetrofitAPI.getInstance(mContext)
            .getNumOfItemsByUser(APIs.getApplicationId(mContext),
                "" + NailSpaApplication.getInstance().getCurrentUser().getId())
            .enqueue(new Callback<RetrofitAPI.ResponseTotal>() {
              @Override
              public void onResponse(@NonNull Call<RetrofitAPI.ResponseTotal> call,
                  @NonNull Response<RetrofitAPI.ResponseTotal> response) {
                // Success needs both an HTTP success and the body's own success flag. The total is
                // cached on the user, so a later call with a non-zero total skips the network.
                if (response.isSuccessful() && response.body().success) {
                  itemsTextView.setText(String.valueOf(response.body().total));
                  NailSpaApplication.getInstance().getCurrentUser().setTotalItems(response.body().total);
                } else {
                  itemsTextView.setText("N/A");
                }
              }

              @Override
              public void onFailure(@NonNull Call<RetrofitAPI.ResponseTotal> call,
                  @NonNull Throwable t) {
                itemsTextView.setText("N/A");
              }
            });
      }
    }
  }

  public void loadMyPoints(boolean isReload) {
    // Passes a null Activity, so the points text is set on the calling thread and the Retrofit
    // instance is built from a null context.
    loadMyPoints(null, isReload);
  }

  public void loadMyPoints(Activity activity, boolean isReload) {
    // A credit of -1 means points have not been loaded yet; isReload forces a fetch even when they
    // have.
    if (NailSpaApplication.getInstance()
        .getCurrentUser()
        .getCredit() == -1 || isReload) {
      // Without a network connection, "N/A" is shown at once and no request is sent.
      if (Utils.isNetworkAvailable(mContext)) {
        setPointsValue(activity, "...", false);
        RetrofitAPI.getInstance(activity)
            .getTotalLoyaltyByUserObject(APIs.getApplicationId(activity),
                "" + NailSpaApplication.getInstance().getCurrentUser().getId())
            .enqueue(new Callback<User.Loyalty.Response>() {
              @Override
              public void onResponse(@NonNull Call<User.Loyalty.Response> call,
                  @NonNull Response<User.Loyalty.Response> response) {
                if (response.isSuccessful() && response.body().success) {
                  // Debit and credit are both stored before getBalanceFormated is read, so the
                  // text shown comes from the updated user.
                  NailSpaApplication.getInstance()
                      .getCurrentUser()
                      .setDebit(response.body().data.debit);
                  NailSpaApplication.getInstance()
                      .getCurrentUser()
                      .setCredit(response.body().data.credit);


                  setPointsValue(activity,
                      NailSpaApplication.getInstance()
                          .getCurrentUser()
                          .getBalanceFormated(), false);
                } else {
                  setPointsValue(activity, "N/A", false);
                }
              }

              @Override
              public void onFailure(@NonNull Call<User.Loyalty.Response> call,
                  @NonNull Throwable t) {
                setPointsValue(activity, "N/A", false);
              }
            });
      } else {
        setPointsValue(activity, "N/A", false);
      }
    } else {
      // The cached balance goes through the String overload, so the Activity is not used and no
      // animation runs.
      setPointsValue(NailSpaApplication.getInstance().getCurrentUser().getBalanceFormated());
    }
  }
}
