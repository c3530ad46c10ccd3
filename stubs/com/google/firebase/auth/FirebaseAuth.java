// Stand-in for FirebaseAuth: a local user signed in by name on the sign-in stand-in screen
// (com.firebase.ui.auth.SignInActivity), kept in the app's preferences. No user until then.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.content.SharedPreferences;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    private SharedPreferences preferences() {
        return ActivityThread.currentApplication().getSharedPreferences("firebase_auth", 0);
    }

    public FirebaseUser getCurrentUser() {
        String name = preferences().getString("displayName", null);
        return name == null ? null : new FirebaseUser(name, preferences().getString("provider", "password"));
    }

    /** Called by the sign-in stand-in screen. */
    public void signIn(String displayName, String providerId) {
        // FirebaseAuth has no such method; it signs users in through credentials checked by its
        // servers. Here the name is only stored.
        preferences().edit().putString("displayName", displayName).putString("provider", providerId).commit();
    }
}
