package com.ixraria.city.utilities;

import android.content.Context;

public class CheckPermission {

    private final UserPermissionDbHelper helper;

    public CheckPermission(Context ctx) {
        helper = new UserPermissionDbHelper(ctx);

    }

    public boolean isCheckPermission(String pcode) {
        return helper.checkPermission(pcode) != 0;

    }

}
