/*
 * Shows the text to share and a six-cell grid of share targets; the grid position of a click alone
 * decides what happens. The list built in onCreate, the PACKAGES array and the cases in share all
 * rely on the same order: Facebook, Messenger, SMS, Email, copy, more. getShareText is computed
 * once for the message view and again on every click, so it picks up whoever is signed in at that
 * moment. Any target whose app cannot be found falls back to a generic chooser for plain text.
 */
package com.welromex.content.ui;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.welromex.content.Utilities.Utils;
import com.welromex.content.adapter.ShareAppAdapter;
import com.welromex.content.object.ShareApp;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares the app's store link, with the user's sponsor link when signed in, through Facebook,
 * Messenger, SMS, e-mail, the clipboard or any other app.
 */
public class ShareAppActivity extends AppCompatActivity {
    /**
     * Indexed by grid position: 0 targets the Facebook app and 1 Messenger. The null entries send
     * without a package, and positions 2 to 4 are handled by their own cases before this array is
     * read.
     */
    private static final String[] PACKAGES = {"com.facebook.katana", "com.facebook.orca", null, null, null, null};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_app);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }
        NailSpaApplication app = NailSpaApplication.getInstance();
        TextView messageTextView = findViewById(R.id.message_textView);
        // The message view shows exactly the text that each share target will send.
        messageTextView.setText(getShareText());

        List<ShareApp> shareApps = new ArrayList<>();
        shareApps.add(new ShareApp("Facebook", R.drawable.p7_ic_share_facebook));
        shareApps.add(new ShareApp("Messenger", R.drawable.p7_ic_share_messenger));
        shareApps.add(new ShareApp("SMS", R.drawable.p7_ic_share_sms));
        shareApps.add(new ShareApp("Email", R.drawable.p7_ic_share_email));
        shareApps.add(new ShareApp(app.getStringTranslated("copy"), R.drawable.p7_ic_share_copy));
        shareApps.add(new ShareApp(app.getStringTranslated("more"), R.drawable.p7_ic_share_more));
        GridView gridView = findViewById(R.id.share_gridView);
        gridView.setAdapter(new ShareAppAdapter(this, shareApps));
        // The position passed on is the cell index, which matches the order of the list added
        // above.
        gridView.setOnItemClickListener((parent, view, position, id) -> share(position));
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
     * The store link, and the user's sponsor link on a new line when there is one.
     */
    private String getShareText() {
        // The link configured in the company profile wins. When it is null or empty, a store URL
        // is built from this app's package name, so a package "com.example.app" gives
        // ".../details?id=com.example.app".
        String text = NailSpaApplication.getInstance().getCompanyProfile().getLinkOnGooglePlay();
        if (text == null || text.isEmpty()) {
            text = "https://play.google.com/store/apps/details?id=" + getPackageName();
        }
        // A guest, or a user with no sponsor URL, shares only the store link.
        if (NailSpaApplication.getInstance().getCurrentUser() != null) {
            String sponsor = NailSpaApplication.getInstance().getCurrentUser().sponsor_url;
            if (sponsor != null && !sponsor.isEmpty()) {
                // The result is two lines, the store link, then "\n", then the sponsor URL.
                text += "\n" + sponsor;
            }
        }
        return text;
    }

    private void share(int position) {
        String text = getShareText();
        Intent intent;
        switch (position) {
            case 2:
                // "smsto:" carries no number, so the messaging app asks for the recipient; the
                // text goes in the "sms_body" extra that messaging apps read.
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                intent.putExtra("sms_body", text);
                break;
            case 3:
                // "mailto:" with no address limits the choice to e-mail apps, and the company name
                // becomes the subject.
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_SUBJECT, NailSpaApplication.getInstance().getCompanyProfile().getName());
                intent.putExtra(Intent.EXTRA_TEXT, text);
                break;
            case 4:
                // Copying needs no other app, so the method returns after the toast and never
                // reaches startActivity.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
                Toast.makeText(this, NailSpaApplication.getInstance().getStringTranslated("copied"), Toast.LENGTH_SHORT).show();
                return;
            default:
                // Positions 0, 1 and 5 get here: a plain-text send, restricted to one app when
                // PACKAGES names one.
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                // The length check keeps any position past the array from indexing out of range,
                // and position 5 has a null entry, so it stays open to any app.
                if (position < PACKAGES.length && PACKAGES[position] != null) {
                    intent.setPackage(PACKAGES[position]);
                }
                break;
        }
        try {
            // A send restricted to a package that is not installed throws
            // ActivityNotFoundException instead of opening anything.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The chosen app is not installed: any app that can send text will do.
            Intent chooser = new Intent(Intent.ACTION_SEND);
            // The fallback drops the package restriction and wraps the intent in a chooser titled
            // with the translated "share".
            chooser.setType("text/plain");
            chooser.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(chooser, NailSpaApplication.getInstance().getStringTranslated("share")));
        }
    }
}
