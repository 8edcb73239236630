/*
 * Mirrors the v, d, w, e and i signatures of android.util.Log, so code importing this class
 * compiles unchanged while every call returns at once.
 */
package com.ixraria.city.utilities;

// Logging is disabled; all methods are no-ops.
public class Log {

    public static void v(String TAG, String message){
    }
    public static void d(String TAG, String message){
    }
    public static void w(String TAG, String message){
    }
    public static void e(String TAG, String message){
    }

    public static void i(String TAG, String message){
    }
}
