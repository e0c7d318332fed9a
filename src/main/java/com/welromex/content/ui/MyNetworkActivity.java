/*
 * Shows the signed-in user's sponsor code and sponsor link, with the link as a QR code and a share
 * button. The link is the user's sponsor_url, or the customer id when sponsor_url is null or
 * empty. The QR image and the share button both depend on that link, so with no link the image is
 * hidden and the button is disabled. Without a signed-in user the screen closes at once.
 */
package com.welromex.content.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.object.User;
import com.welromex.content.shared.generatecode.QRCodeEncoder;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

/**
 * The signed-in user's invitation to grow their network: their sponsor code and sponsor link,
 * shown as a QR code that the QR scanner of a new user reads into the sign-up form, and a button
 * to send the link.
 */
public class MyNetworkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_network);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }
        NailSpaApplication app = NailSpaApplication.getInstance();
        User user = app.getCurrentUser();
        // The return keeps the rest of onCreate from reading fields of a null user.
        if (user == null) {
            finish();
            return;
        }
        String sponsorCode = user.getCustomerId();
        // For example, a user with an empty sponsor_url and customer id "A1" gets "A1" both
        // encoded in the QR code and sent by the share button.
        String link = user.sponsor_url != null && !user.sponsor_url.isEmpty() ? user.sponsor_url : sponsorCode;

        ((TextView) findViewById(R.id.name_textView)).setText(user.getFullName());
        ((TextView) findViewById(R.id.sponsor_code_textView)).setText(sponsorCode);
        ((TextView) findViewById(R.id.sponsor_url_textView)).setText(user.sponsor_url);
        ((TextView) findViewById(R.id.description_textView)).setText(app.getStringTranslated("please_enter_sponsor_code_when_register"));

        ImageView qrImageView = findViewById(R.id.qr_imageView);
        if (link == null || link.isEmpty()) {
            qrImageView.setVisibility(View.GONE);
        } else {
            // The same pixel size is used for width and height, so the bitmap is square.
            int size = getResources().getDimensionPixelSize(R.dimen.qr_code_size);
            try {
                Bitmap bitmap = new QRCodeEncoder(link, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), size, size).encodeAsBitmap();
                qrImageView.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
                qrImageView.setVisibility(View.GONE);
            }
        }

        Button shareButton = findViewById(R.id.share_button);
        shareButton.setText(app.getStringTranslated("share"));
        shareButton.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, link);
            startActivity(Intent.createChooser(intent, app.getStringTranslated("share")));
        });
        // The click listener is set in any case, but a disabled button never runs it when there is
        // no link.
        shareButton.setEnabled(link != null && !link.isEmpty());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
