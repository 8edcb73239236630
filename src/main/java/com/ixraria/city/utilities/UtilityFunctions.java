package com.ixraria.city.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Patterns;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ixraria.city.updated.util.Utils;

import org.json.JSONObject;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Purpose    : Formatting, validation and error helpers used by the screens; the amount helpers
 *              are those of Utils.
 */
public class UtilityFunctions extends Utils {

    public UtilityFunctions() {
    }

    /**
     * Re-formats a date from one pattern to another; a value that does not parse is returned as
     * it is.
     */
    public static String formatDate(String inPattern, String outPattern, String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        try {
            return new SimpleDateFormat(outPattern, Locale.ENGLISH)
                    .format(new SimpleDateFormat(inPattern, Locale.ENGLISH).parse(value));
        } catch (ParseException e) {
            return value;
        }
    }

    public static void showMsgDialog(Context context, int message) {
        GlobalClass.msgDialogBox(context, context.getString(message)).show();
    }

    /**
     * The server's own message when its reply carries one ("msg" or "message"), else a text for
     * the kind of failure.
     */
    public String getErrorMessage(VolleyError error) {
        if (error instanceof AuthFailureError) {
            return "Session expired. Please Login again.";
        } else if (error instanceof NoConnectionError) {
            return "No internet connection found.";
        } else if (error instanceof TimeoutError) {
            return "Server is not responding. Please try again later.";
        }
        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            try {
                JSONObject body = new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8));
                if (body.has("msg")) return body.getString("msg");
                if (body.has("message")) return body.getString("message");
            } catch (Exception ignored) {
            }
        }
        return "Some error occurred. Please try again later.";
    }

    /** Shows the first two and last three digits of a phone number, the rest as "*". */
    public static String getMobileStrikeOutMiddle(String phone) {
        if (phone.length() <= 5) {
            return phone;
        }
        StringBuilder masked = new StringBuilder(phone.substring(0, 2));
        for (int i = 2; i < phone.length() - 3; i++) {
            masked.append('*');
        }
        return masked.append(phone.substring(phone.length() - 3)).toString();
    }

    public boolean isPermissionGranted(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Context context, int requestCode, String[] permissions) {
        ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
    }

    /** The app's own folder for downloaded files. */
    public static File getFileExternalStorageDirectory() {
        Context context = AppController.getContext();
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /** Rounds an amount to two decimals; a value that is not a number is returned as it is. */
    public static String roundOffDecimal(String value) {
        try {
            return new BigDecimal(value.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException | NullPointerException e) {
            return value;
        }
    }

    public static String getFirstLetterCaps(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        return value.substring(0, 1).toUpperCase(Locale.ENGLISH) + value.substring(1).toLowerCase(Locale.ENGLISH);
    }

    public static boolean isValidEmailId(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** A mobile number: digits only, optionally after a "+", 10 to 14 of them. */
    public static boolean isValidMobile(String mobile) {
        return mobile != null && mobile.matches("\\+?[0-9]{10,14}");
    }

    public static String formatVersion(double version) {
        return "v" + version;
    }
}
