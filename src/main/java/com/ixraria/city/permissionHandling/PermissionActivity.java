/*
 * Activity base that receives permission-request results through PermissionCallbacks, whose
 * granted and denied handlers both do nothing.
 */
package com.ixraria.city.permissionHandling;

import androidx.appcompat.app.AppCompatActivity;

public class PermissionActivity extends AppCompatActivity implements PermissionCallbacks {


    @Override
    public void onRequestPermissionGranted(String[] permission) {

    }

    @Override
    public void onRequestPermissionDenied(String[] permission) {

    }
}
