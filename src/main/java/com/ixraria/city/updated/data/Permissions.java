package com.ixraria.city.updated.data;

import com.ixraria.city.updated.util.CheckPermission;
import com.ixraria.city.utilities.AppController;

/**
 * Purpose    : Whether the logged-in user holds a permission, from the permissions stored at login
 *              (see CheckPermission).
 */
public class Permissions {

    public static boolean hasPermission(String code) {
        return new CheckPermission(AppController.getContext()).hasPermission(code);
    }
}
