/*
 * Wraps permission lookups: isCheckPermission passes a code to Permissions.hasPermission and
 * returns its answer; the constructor also builds a UserPermissionDbHelper.
 */
package com.ixraria.city.utilities;

import android.content.Context;

import com.ixraria.city.updated.data.Permissions;

public class CheckPermission {

    private final UserPermissionDbHelper helper;

    public CheckPermission(Context ctx) {
        helper = new UserPermissionDbHelper(ctx);

    }

    public boolean isCheckPermission(String pcode) {
        return Permissions.hasPermission(pcode);

    }

}
