// Stand-in for Android-Image-Cropper's CropImage (com.theartofdev.edmodo.cropper), which no registry
// serves: builds the request that starts the crop screen (CropImageActivity, in this package) and
// reads the cropped image's Uri back from its result.
// Manifest: <activity android:name="com.theartofdev.edmodo.cropper.CropImageActivity" />
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    static final String EXTRA_SOURCE = "cropper.source";
    static final String EXTRA_OUTPUT = "cropper.output";
    static final String EXTRA_GUIDELINES = "cropper.guidelines";
    static final String EXTRA_ASPECT_X = "cropper.aspect_x";
    static final String EXTRA_ASPECT_Y = "cropper.aspect_y";
    static final String EXTRA_REQUESTED_WIDTH = "cropper.requested_width";
    static final String EXTRA_REQUESTED_HEIGHT = "cropper.requested_height";
    static final String EXTRA_RESULT_URI = "cropper.result_uri";
    static final String EXTRA_RESULT_ERROR = "cropper.result_error";

    private CropImage() {
    }

    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    /** The result of the crop screen, or null when the result carries no data. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR));
    }

    public static final class ActivityBuilder {
        private final Intent mIntent = new Intent();

        private ActivityBuilder(Uri source) {
            mIntent.putExtra(EXTRA_SOURCE, source);
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            mIntent.putExtra(EXTRA_GUIDELINES, guidelines.name());
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            mIntent.putExtra(EXTRA_ASPECT_X, aspectRatioX);
            mIntent.putExtra(EXTRA_ASPECT_Y, aspectRatioY);
            return this;
        }

        /** The cropped image is scaled down to fit inside this size. */
        public ActivityBuilder setRequestedSize(int requestedWidth, int requestedHeight) {
            mIntent.putExtra(EXTRA_REQUESTED_WIDTH, requestedWidth);
            mIntent.putExtra(EXTRA_REQUESTED_HEIGHT, requestedHeight);
            return this;
        }

        /** Where the cropped JPEG is written; without it, a file in the cache folder is used. */
        public ActivityBuilder setOutputUri(Uri outputUri) {
            mIntent.putExtra(EXTRA_OUTPUT, outputUri);
            return this;
        }

        public void start(Activity activity) {
            mIntent.setClass(activity, CropImageActivity.class);
            activity.startActivityForResult(mIntent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri mUri;
        private final Exception mError;

        ActivityResult(Uri uri, Exception error) {
            mUri = uri;
            mError = error;
        }

        public Uri getUri() {
            return mUri;
        }

        public Exception getError() {
            return mError;
        }
    }
}
