/*
 * Handles Firebase instance-ID token refreshes by fetching the current registration token and
 * logging only whether one was returned; the token is not stored or sent anywhere here.
 */
package com.ixraria.city.lib_notification;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.ixraria.city.utilities.Log;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        getApplicationContext();
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // the token itself is not written to logcat
        Log.e("MyFirebaseIIDService", "Refreshed token received: " + (refreshedToken != null));
    }
}
