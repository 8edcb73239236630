/*
 * Exposes a static enableToLogin that builds an MNGClass for the given context and returns its
 * showAvail result unchanged.
 */
package com.ixraria.city.updated.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixraria.city.utilities.MNGClass;

public class RootChecker {


    public  static int enableToLogin(@NonNull final Context mContext) {
        return new MNGClass(mContext).showAvail();
    }

}
