// Stand-in for Firebase Instance ID (com.google.firebase.iid, the firebase-iid library), whose
// tokens come from Google's messaging registration through Google Play services, which can't be
// had here: the token is a random id made the first time it is asked for and kept in the app's
// own preferences file "firebase_instance_id", so each install keeps one token, which the app
// registers with its own server.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {

    private final SharedPreferences preferences;

    private FirebaseInstanceId(Context context) {
        preferences = context.getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
    }

    /** The instance of the default FirebaseApp, which the app's init provider set up. */
    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance().getApplicationContext());
    }

    /** This install's token. */
    public String getToken() {
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString("token", token).apply();
        }
        return token;
    }
}
