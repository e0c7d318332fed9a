// Stand-in for EasyImage (pl.aprilapps.easyphotopicker), which no registry serves: opens the camera,
// the gallery, or a chooser of both through intents, and turns the result into picture files in the
// configured folder, handed to a DefaultCallback. The camera writes into a new entry of the public
// picture collection, which is copied into the file reserved for the photo.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class EasyImage {

    public enum ImageSource {
        GALLERY, CAMERA
    }

    private static final String TAG = "EasyImage";
    private static final String PREFERENCES = "pl.aprilapps.easyphotopicker";
    private static final String KEY_TYPE = "type";
    private static final String KEY_PHOTO_FILE = "photo_file";
    private static final String KEY_PHOTO_URI = "photo_uri";

    private static final int REQ_PICK_PICTURE_FROM_GALLERY = 7458;
    private static final int REQ_TAKE_PICTURE = 7459;
    private static final int REQ_SOURCE_CHOOSER = 7460;

    private EasyImage() {
    }

    static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static Configuration configuration(Context context) {
        return new Configuration(context);
    }

    public static void clearConfiguration(Context context) {
        preferences(context).edit()
                .remove(Configuration.KEY_FOLDER_NAME)
                .remove(Configuration.KEY_EXTERNAL_FILES_DIR)
                .remove(Configuration.KEY_COPY_TO_PUBLIC)
                .apply();
    }

    public static void openCamera(Activity activity, int type) {
        activity.startActivityForResult(cameraIntent(activity, type), REQ_TAKE_PICTURE);
    }

    public static void openGallery(Fragment fragment, int type, boolean allowMultiple) {
        preferences(fragment.getActivity()).edit().putInt(KEY_TYPE, type).apply();
        fragment.startActivityForResult(galleryIntent(allowMultiple), REQ_PICK_PICTURE_FROM_GALLERY);
    }

    public static void openChooserWithGallery(Activity activity, String chooserTitle, int type) {
        Intent chooser = Intent.createChooser(galleryIntent(false), chooserTitle);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{cameraIntent(activity, type)});
        activity.startActivityForResult(chooser, REQ_SOURCE_CHOOSER);
    }

    /** The file reserved for a camera photo whose capture was cancelled, or null. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        String path = preferences(context).getString(KEY_PHOTO_FILE, null);
        File file = path == null ? null : new File(path);
        return file != null && file.exists() ? file : null;
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callback) {
        if (requestCode != REQ_PICK_PICTURE_FROM_GALLERY && requestCode != REQ_TAKE_PICTURE && requestCode != REQ_SOURCE_CHOOSER) {
            return;
        }
        SharedPreferences preferences = preferences(activity);
        int type = preferences.getInt(KEY_TYPE, 0);
        boolean fromGallery = requestCode == REQ_PICK_PICTURE_FROM_GALLERY || (requestCode == REQ_SOURCE_CHOOSER
                && data != null && (data.getData() != null || data.getClipData() != null));
        ImageSource source = fromGallery ? ImageSource.GALLERY : ImageSource.CAMERA;
        String photoUri = preferences.getString(KEY_PHOTO_URI, null);
        Uri mediaUri = photoUri == null ? null : Uri.parse(photoUri);
        boolean keepPublic = preferences.getBoolean(Configuration.KEY_COPY_TO_PUBLIC, false);
        try {
            if (resultCode != Activity.RESULT_OK) {
                if (requestCode != REQ_PICK_PICTURE_FROM_GALLERY) {
                    deleteMedia(activity, mediaUri);
                    preferences.edit().remove(KEY_PHOTO_URI).apply();
                }
                callback.onCanceled(source, type);
            } else if (fromGallery) {
                List<File> files = new ArrayList<>();
                for (Uri uri : pickedUris(data)) {
                    files.add(copyToFile(activity, uri, newFile(activity, "picked", extensionOf(activity, uri))));
                }
                if (requestCode == REQ_SOURCE_CHOOSER) {
                    // The chooser also reserved a camera photo, which the gallery pick leaves unused.
                    deleteMedia(activity, mediaUri);
                    String reserved = preferences.getString(KEY_PHOTO_FILE, null);
                    if (reserved != null && !new File(reserved).delete()) {
                        Log.d(TAG, "unused photo file stays: " + reserved);
                    }
                    preferences.edit().remove(KEY_PHOTO_URI).remove(KEY_PHOTO_FILE).apply();
                }
                callback.onImagesPicked(files, source, type);
            } else {
                File photo = new File(preferences.getString(KEY_PHOTO_FILE, newFile(activity, "photo", "jpg").getPath()));
                if (mediaUri != null) {
                    copyToFile(activity, mediaUri, photo);
                    if (!keepPublic) {
                        deleteMedia(activity, mediaUri);
                    }
                } else if (data != null && data.getParcelableExtra("data") instanceof Bitmap) {
                    // Without an output Uri the camera only returns a thumbnail.
                    try (OutputStream out = new FileOutputStream(photo)) {
                        ((Bitmap) data.getParcelableExtra("data")).compress(Bitmap.CompressFormat.JPEG, 95, out);
                    }
                } else {
                    throw new IOException("The camera returned no picture");
                }
                preferences.edit().remove(KEY_PHOTO_URI).remove(KEY_PHOTO_FILE).apply();
                callback.onImagesPicked(Collections.singletonList(photo), source, type);
            }
        } catch (IOException | RuntimeException e) {
            callback.onImagePickerError(e, source, type);
        }
    }

    private static Intent galleryIntent(boolean allowMultiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        return intent;
    }

    /** Reserves the photo's file and a public picture entry for the camera to write into. */
    private static Intent cameraIntent(Context context, int type) {
        File photo = newFile(context, "photo", "jpg");
        try {
            if (!photo.createNewFile()) {
                Log.d(TAG, "photo file already there: " + photo);
            }
        } catch (IOException e) {
            Log.w(TAG, "cannot reserve " + photo, e);
        }
        Uri mediaUri = null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, photo.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            mediaUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            Log.w(TAG, "no picture entry for the camera; only its thumbnail will come back", e);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (mediaUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mediaUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        preferences(context).edit()
                .putInt(KEY_TYPE, type)
                .putString(KEY_PHOTO_FILE, photo.getPath())
                .putString(KEY_PHOTO_URI, mediaUri == null ? null : mediaUri.toString())
                .apply();
        return intent;
    }

    private static File imagesFolder(Context context) {
        SharedPreferences preferences = preferences(context);
        File base = null;
        if (preferences.getBoolean(Configuration.KEY_EXTERNAL_FILES_DIR, false)) {
            base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        if (base == null) {
            base = context.getCacheDir();
        }
        File folder = new File(base, preferences.getString(Configuration.KEY_FOLDER_NAME, "EasyImage"));
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Log.w(TAG, "cannot create " + folder);
        }
        return folder;
    }

    private static File newFile(Context context, String prefix, String extension) {
        return new File(imagesFolder(context), prefix + "_" + System.nanoTime() + "." + extension);
    }

    private static List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    private static String extensionOf(Context context, Uri uri) {
        String mime = context.getContentResolver().getType(uri);
        String extension = mime == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        return extension == null ? "jpg" : extension;
    }

    private static File copyToFile(Context context, Uri uri, File file) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("Cannot read " + uri);
            }
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    private static void deleteMedia(Context context, Uri mediaUri) {
        if (mediaUri != null) {
            try {
                context.getContentResolver().delete(mediaUri, null, null);
            } catch (RuntimeException e) {
                Log.w(TAG, "cannot delete " + mediaUri, e);
            }
        }
    }
}
