package com.ixraria.city.utilities;

import android.content.Context;

import java.io.File;

/**
 * Purpose    : Tells whether the app may be used on this device: 888 when no su binary is found
 *              (the device is not rooted), 999 otherwise.
 */
public class MNGClass {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/xbin/su",
            "/data/local/bin/su", "/su/bin/su"};

    private final Context context;

    public MNGClass(Context context) {
        this.context = context;
    }

    public int showAvail() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return 999;
            }
        }
        return 888;
    }
}
