// Stand-in for EasyImage's configuration (pl.aprilapps.easyphotopicker), which no registry serves:
// where EasyImage keeps the picture files it hands back, kept in shared preferences so that it
// survives the activity being recreated while the camera or gallery is open.
package pl.aprilapps.easyphotopicker;

import android.content.Context;
import android.content.SharedPreferences;

public class Configuration {

    static final String KEY_FOLDER_NAME = "folder_name";
    static final String KEY_EXTERNAL_FILES_DIR = "external_files_dir";
    static final String KEY_COPY_TO_PUBLIC = "copy_to_public";

    private final SharedPreferences mPreferences;

    Configuration(Context context) {
        mPreferences = EasyImage.preferences(context);
    }

    /** The folder, inside the app's storage, that holds the picture files. */
    public Configuration setImagesFolderName(String folderName) {
        mPreferences.edit().putString(KEY_FOLDER_NAME, folderName).apply();
        return this;
    }

    /** Keeps the files in the app's external Pictures folder instead of its cache. */
    public Configuration saveInAppExternalFilesDir() {
        mPreferences.edit().putBoolean(KEY_EXTERNAL_FILES_DIR, true).apply();
        return this;
    }

    /** Whether photos taken with the camera also stay in the device's public picture collection. */
    public Configuration setCopyExistingPicturesToPublicLocation(boolean copy) {
        mPreferences.edit().putBoolean(KEY_COPY_TO_PUBLIC, copy).apply();
        return this;
    }
}
