package com.welromex.content.ui.loyalty;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

/**
 * Popup with a coupon's picture at full width and its name. The caller sets the picture URL and
 * the name on the instance before showing it; both are read each time the dialog is built.
 */
public class PictureCouponFragment extends DialogFragment {

    private String mUrl;
    private String mName;

    public PictureCouponFragment() {
        // Required empty public constructor
    }

    public static PictureCouponFragment newInstance() {
        return new PictureCouponFragment();
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setName(String name) {
        mName = name;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mUrl = savedInstanceState.getString("url");
            mName = savedInstanceState.getString("name");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", mUrl);
        outState.putString("name", mName);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_picture_coupon, null);

        ImageView pictureImageView = (ImageView) view.findViewById(R.id.picture_imageView);
        TextView nameTextView = (TextView) view.findViewById(R.id.name_textView);
        Button closeButton = (Button) view.findViewById(R.id.close_button);

        nameTextView.setText(mName != null ? mName : "");
        nameTextView.setVisibility(mName != null && !mName.isEmpty() ? View.VISIBLE : View.GONE);
        // Without a picture, or when it fails to load, the default coupon image is shown.
        if (mUrl != null && !mUrl.isEmpty()) {
            Picasso.with(getActivity()).load(mUrl).placeholder(R.drawable.ic_coupon_default)
                    .error(R.drawable.ic_coupon_default).into(pictureImageView);
        } else {
            pictureImageView.setImageResource(R.drawable.ic_coupon_default);
        }

        closeButton.setText(NailSpaApplication.getInstance().getStringTranslated("ok"));
        closeButton.setOnClickListener(v -> dismiss());

        builder.setView(view);
        return builder.create();
    }
}
