// Stand-in for Crashlytics (com.crashlytics.android), a crash-reporting service that is not rebuilt:
// instead of sending reports, it writes the stack trace of each uncaught exception to a file under
// the app's files folder (crashlytics/), then lets the previous handler end the app as before.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    @Override
    protected void onStart(Context context) {
        final File folder = new File(context.getFilesDir(), "crashlytics");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            if (folder.isDirectory() || folder.mkdirs()) {
                File report = new File(folder, "crash-" + System.currentTimeMillis() + ".txt");
                try (PrintWriter out = new PrintWriter(new FileWriter(report))) {
                    out.println("Thread: " + thread.getName());
                    throwable.printStackTrace(out);
                } catch (IOException e) {
                    Log.e(TAG, "cannot write " + report, e);
                }
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
