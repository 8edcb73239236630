/*
 * Stand-in for Firebase's FirebaseMessagingService: a service that is handed each push message
 * (Google's push service cannot be had here; a test or the host hands the message in).
 */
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
