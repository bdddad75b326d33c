// Stand-in for com.google.firebase.messaging.FirebaseMessagingService. Firebase Cloud Messaging
// needs Google Play services, which this app's host (Robolectric) lacks; nothing delivers messages
// here, so a host calls onMessageReceived itself.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
