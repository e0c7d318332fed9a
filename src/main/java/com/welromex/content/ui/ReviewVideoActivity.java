/*
 * Plays a video whose URI and optional description arrive as intent extras, with on-screen media
 * controls, and closes itself when playback completes. onCreate reads both extras, sets the
 * translated toolbar title, and shows or hides the description. It then passes the parsed URI to
 * reviewVideo, which attaches the controller and starts playback.
 */
package com.welromex.content.ui;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welromex.nailsandspa.NailSpaApplication;
import com.welromex.nailsapp.R;

/**
 * 预览视频
 */

public class ReviewVideoActivity extends AppCompatActivity {
    public static final String TAG_INDEX = "index";
    /**
     * Extra key for the video location as a string; onCreate parses it with Uri.parse.
     */
    public static final String TAG_URI = "uri";
    /**
     * Extra key for the optional caption; when it is absent, onCreate treats it as an empty
     * string.
     */
    public static final String TAG_DESCRIPTION = "description";

    @BindView(R.id.videoView)
    VideoView mVideoView;
    @BindView(R.id.description_textView)
    TextView mDescriptionTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_video);
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        // The "" default makes a missing description take the empty branch below and hides the
        // text view.
        String description = bundle.getString(TAG_DESCRIPTION, "");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(NailSpaApplication.getInstance().getStringTranslated("review_video"));
        }

        // For example, an empty description sets GONE, so the text view takes no layout space; any
        // other text is shown as given.
        if (description.isEmpty())
            mDescriptionTextView.setVisibility(View.GONE);
        else {
            mDescriptionTextView.setVisibility(View.VISIBLE);
            mDescriptionTextView.setText(description);
        }

        Uri uri = Uri.parse(bundle.getString(TAG_URI));
        reviewVideo(uri);

    }

    private void reviewVideo(Uri mFileUri) {
        try {
            // Creating media controller
            MediaController mc = new MediaController(this);
            mVideoView.setMediaController(mc);
            //  set the uri of the video to be played
            mVideoView.setVideoURI(mFileUri);
            // Shows the controls right away, so they do not wait for the first touch.
            mc.show();

            mVideoView.start();

            // When playback ends, the activity finishes and control returns to the screen that
            // started it.
            mVideoView.setOnCompletionListener(mp -> finish());
        } catch (Exception e) {
            // A setup exception is only logged under the activity's class name, and the screen
            // stays open without playback.
            Log.e(getLocalClassName(), e.toString());
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
