/*
 * The screen works in three phases. onCreate reads the extras, builds the views, adds the scanner
 * view to content_frame and makes this activity its result handler. onResume and onPause start and
 * stop the camera, and onResume asks for the camera permission when it is missing. handleResult
 * and the OK button both end in returnCode, which sends a code back only when it is non-empty.
 */
package com.welromex.content.ui.loyalty;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.Result;
import com.welromex.content.Utilities.Utils;
import com.welromex.content.shared.barcodescanner.ZXingScannerView;
import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

/**
 * Scans one code with the camera and returns it to the caller as the "code" extra of a RESULT_OK
 * intent. Extras: "title" (toolbar), "description" (the hint shown above the camera) and
 * "scan_to_close" (true: the first scanned code is returned at once; otherwise it is put into the
 * code field, where it can be checked or typed by hand, and OK returns it).
 */
public class QRCodeActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    /**
     * Matched in onRequestPermissionsResult to pick out the answer to this screen's camera
     * request.
     */
    private static final int REQUEST_CAMERA = 31;

    private ZXingScannerView mScannerView;
    private EditText mCodeEditText;
    private boolean mScanToClose;
    /**
     * Held only in the instance and not saved, so a rebuilt activity may ask again.
     */
    private boolean mPermissionAsked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Utils.applySkinFromServer(this, toolbar, null);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }
        // Defaults to false, so without the extra a scan only fills the code field.
        mScanToClose = getIntent().getBooleanExtra("scan_to_close", false);

        TextView descriptionTextView = findViewById(R.id.description_textView);
        String description = getIntent().getStringExtra("description");
        descriptionTextView.setText(description);
        // A missing or empty description hides the view instead of leaving a blank gap.
        descriptionTextView.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);

        mCodeEditText = findViewById(R.id.code_editText);
        mCodeEditText.setHint(R.string.p7_code_hint);
        Button okButton = findViewById(R.id.ok_button);
        // Trimmed, so a field holding only spaces counts as empty in returnCode.
        okButton.setOnClickListener(v -> returnCode(mCodeEditText.getText().toString().trim()));
        Button scanButton = findViewById(R.id.scan_again_button);
        // Passes this activity to resumeCameraPreview again, so the next scan also arrives in
        // handleResult.
        scanButton.setOnClickListener(v -> mScannerView.resumeCameraPreview(this));

        mScannerView = new ZXingScannerView(this);
        ((ViewGroup) findViewById(R.id.content_frame)).addView(mScannerView);
        // Scan results are delivered to handleResult.
        mScannerView.setResultHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            mScannerView.startCamera();
        } else if (!mPermissionAsked) {
            // Asked once per screen: the permission dialog itself pauses and resumes this screen.
            mPermissionAsked = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera whenever the screen leaves the foreground; onResume starts it again
        // if the permission is held.
        mScannerView.stopCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA) {
            // An empty result array, which the platform gives when the request is interrupted, is
            // treated as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mScannerView.startCamera();
            } else {
                // Without the camera the code can still be typed by hand.
                Utils.showDialog(this, NailSpaApplication.getInstance().getStringTranslated("sorry"),
                        getString(R.string.p7_no_camera), null);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen without setting a result, so the caller gets
        // RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void handleResult(Result rawResult) {
        String code = rawResult.getText();
        if (mScanToClose) {
            // In scan-to-close mode the scanned text is returned untrimmed; returnCode still
            // rejects an empty one.
            returnCode(code);
        } else {
            mCodeEditText.setText(code);
            // Puts the cursor after the code, e.g. at index 8 for an 8-character code, so it can
            // be edited from the end.
            mCodeEditText.setSelection(mCodeEditText.length());
        }
    }

    private void returnCode(String code) {
        // An empty code keeps the screen open and focuses the field so the code can be typed.
        if (TextUtils.isEmpty(code)) {
            mCodeEditText.requestFocus();
            return;
        }
        Intent data = new Intent();
        data.putExtra("code", code);
        setResult(RESULT_OK, data);
        finish();
    }
}
