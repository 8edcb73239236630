/* Stand-in for Firebase's InstanceIdResult: the token of FirebaseInstanceId. */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
