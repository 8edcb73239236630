/*
 * Fragment that implements the permission callbacks with empty bodies, so granted or denied
 * results do nothing unless a subclass overrides them.
 */
package com.ixraria.city.permissionHandling;

import androidx.fragment.app.Fragment;

public class PermissionFragment extends Fragment implements PermissionCallbacks {


    @Override
    public void onRequestPermissionGranted(String[] permission) {

    }

    @Override
    public void onRequestPermissionDenied(String[] permission) {

    }
}
