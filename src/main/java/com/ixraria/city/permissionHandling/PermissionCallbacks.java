/*
 * Package-private callbacks that report which requested permissions were granted or denied.
 */
package com.ixraria.city.permissionHandling;

interface PermissionCallbacks {

    void onRequestPermissionGranted(String[] permission);

    void onRequestPermissionDenied(String[] permission);

}
