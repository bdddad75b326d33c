// Stand-in for com.google.firebase.iid.FirebaseInstanceId. The real one gets its token from
// Firebase through Google Play services, which this app's host (Robolectric) lacks. This one makes
// one random (UUID-based) token per install on first use and keeps it in its own SharedPreferences
// ("firebase_iid_stub"), so it stays the same across starts.
package com.google.firebase.iid;

import android.content.Context;
import android.content.SharedPreferences;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import java.util.UUID;

public final class FirebaseInstanceId {
    public static final String PREFS_NAME = "firebase_iid_stub";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        FirebaseApp.getInstance(); // fails like the real one if Firebase was never initialized
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new Task<InstanceIdResult>(new InstanceIdResult(token()));
    }

    private static synchronized String token() {
        SharedPreferences prefs = FirebaseApp.getInstance().getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
