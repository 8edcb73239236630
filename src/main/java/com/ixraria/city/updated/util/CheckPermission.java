/*
 * Answers permission queries by delegating to the shared DataBaseHelper instance. Construction
 * prepares the database layer once, and hasPermission then asks it for each condition.
 */
package com.ixraria.city.updated.util;

import android.content.Context;

import com.ixraria.city.updated.data.database.DataBaseHelper;
import com.ixraria.city.utilities.AppController;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Purpose    : Used to check user permission for a particular action.
 */

public class CheckPermission {


    private final DataBaseHelper dataBaseHelper;


    public CheckPermission(Context context){
        // When enableSQLCipher is set, the SQLCipher native libraries are loaded before the helper
        // is obtained. Both calls use AppController's context.
        if (DataBaseHelper.enableSQLCipher){
            SQLiteDatabase.loadLibs(AppController.getContext());
        }
        dataBaseHelper = DataBaseHelper.getInstance(AppController.getContext());
    }



    /**
     *
     * @param condition  Permission condition
     * @return status    true = allowed and false = not allowed
     */
    public  boolean hasPermission(String condition) {
       // Any non-zero result from checkData counts as allowed; zero means not allowed.
       return dataBaseHelper.checkData(condition)!=0;
    }
}
