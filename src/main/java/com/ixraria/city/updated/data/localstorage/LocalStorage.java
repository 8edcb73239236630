/*
 * Wraps the app's private SharedPreferences file "AppPrefs" with typed getters and setters for
 * session data: auth token, user id, registration id, app configuration and flow flags. putValue
 * is the single write path. It encrypts every String with CryptLib except the one under
 * X-AUTH-TOKEN, stores integers, floats, booleans and longs as they are, and commits
 * synchronously. String readers that expect encrypted text go through getDecryptedValue, while
 * getToken reads the token as plain text through getValue. The current AuthType lives in
 * AppController, not in these preferences.
 */
package com.ixraria.city.updated.data.localstorage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ixraria.city.updated.data.enums.AuthType;
import com.ixraria.city.utilities.Log;
import com.ixraria.city.utilities.AppController;
import com.ixraria.city.utilities.CryptLib;
import com.ixraria.city.utilities.GlobalClass;

import java.security.SecureRandom;
import java.util.HashMap;

public class LocalStorage {

    public static final String USER_JSON = "userJson";
    public static final String REGISTER_TOKEN_HEADER = "register-token";
    /**
     * The only String key that putValue stores unencrypted; the key comparison there ignores case.
     */
    public static final String AUTH_TOKEN_KEY = "X-AUTH-TOKEN";
    public static final String AUTH_TYPE_KEY = "X-AUTH-TYPE";
    /**
     * Written by saveBuyerView and read by isProcurementView.
     */
    public static final String BUYER_TYPE_KEY = "BUYER-TYPE";
    public static final String KEY_REG_ID = "reg_id";
    public static final String KEY_FCM_REG_TOKEN = "fcm_reg_token";
    public static final String DF_FLOW = "DF_FLOW_VISIBLE";
    public static final String IF_FLOW = "IF_FLOW_VISIBLE";


    /**
     * Each call returns a fresh editor, so one putValue call commits only its own change.
     */
    private static Editor getEditor() {
        return getPreferences().edit();
    }

    private static SharedPreferences getPreferences() {
        return AppController.getContext().getApplicationContext().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
    }

    private static void setAuthType(AuthType type) {
        AppController.getInstance().setAuthType(type);
    }

    /**
     * Removes every key in AppPrefs, encrypted or not, and commits synchronously; the AuthType
     * held by AppController is left as it is.
     */
    public static void clearData() {
        Editor editor = getEditor();
        editor.clear();
        editor.commit();
    }

    /**
     * Picks n characters uniformly from the alphabet below using SecureRandom, then saves the
     * result encrypted under reg_id, replacing any earlier id, and returns the plain text. For n =
     * 0, the empty string is stored and returned.
     */
    public static String getAlphaNumericString(int n) {
        String AlphaNumericString = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "0123456789" + "abcdefghijklmnopqrstuvxyz";
        StringBuilder sb = new StringBuilder(n);
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < n; i++) {
            int index = random.nextInt(AlphaNumericString.length());
            sb.append(AlphaNumericString.charAt(index));
        }
        String generatedString = sb.toString().trim();
        putValue(generatedString, KEY_REG_ID);
        return generatedString;
    }

    /**
     * Returns the decrypted JSON text that saveAppConfig stored, or "" when decryption throws.
     */
    public static String getAppConfig() {
        return getDecryptedValue("appConfig", "");
    }

    public static AuthType getAuthType() {
        return AppController.getInstance().getAuthType();
    }

    /** The stored value, decrypted; "" when it cannot be decrypted. */
    private static String getDecryptedValue(String key, Object defValue) {
        String value = "";
        try {
            CryptLib cryptLib = new CryptLib();
            // getValue uses defValue only when it is a String, so a null default becomes "" before
            // decryption.
            value = cryptLib.decryptCipherTextWithRandomIV(getValue(key, defValue, String.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getFirebaseRegToken() {
        return getDecryptedValue(KEY_FCM_REG_TOKEN, null);
    }

    /**
     * Builds a new map on each call: the plain auth token, plus the AppController device id sent
     * as register-token.
     */
    public static HashMap<String, String> getHeaders() {
        HashMap<String, String> headers;
        headers = new HashMap<>();
        headers.put(AUTH_TOKEN_KEY, getToken());
        headers.put(REGISTER_TOKEN_HEADER, AppController.getInstance().getAppDeviceId());
        Log.d("REGISTER_TOKEN_HEADER", AppController.getInstance().getAppDeviceId());
        return headers;
    }

    public static String getRegistrationId() {
        return getDecryptedValue(KEY_REG_ID, "");
    }

    /**
     * Read without decryption because putValue stores this key as plain text; returns "" when no
     * token is saved.
     */
    public static String getToken() {
        return getValue(AUTH_TOKEN_KEY, "", String.class);
    }

    public static String getUserId() {
        return getDecryptedValue("user id", "");
    }

    /**
     * Reads key as the requested type. defValue is used only when its runtime class matches;
     * otherwise the type's zero value ("", 0, 0f, false or 0L) is the default. For example,
     * getValue("tour", "yes", Boolean.class) falls back to false. Any other requested type, or a
     * read that throws because the stored value has another type, gives null.
     */
    public static <T> T getValue(String key, Object defValue, Class<T> requestedType) {
        SharedPreferences pref = getPreferences();
        Object value = null;
        if (requestedType.equals(String.class)) {
            Log.d("LocalStorage", key);
            String defaultValue = "";
            if (defValue instanceof String)
                defaultValue = (String) defValue;
            try {
                value = pref.getString(key, defaultValue);
            } catch (Exception e) {
                Log.e("LocalStorage", "Error getting value for key: " + key + "\nError: " + e.getMessage());
            }
        } else if (requestedType.equals(Integer.class)) {
            int defaultValue = 0;
            if (defValue instanceof Integer)
                defaultValue = (Integer) defValue;
            try {
                value = pref.getInt(key, defaultValue);
            } catch (Exception e) {
                Log.e("LocalStorage", "Error getting value for key: " + key + "\nError: " + e.getMessage());
            }
        } else if (requestedType.equals(Float.class)) {
            float defaultValue = 0f;
            if (defValue instanceof Float)
                defaultValue = (Float) defValue;
            try {
                value = pref.getFloat(key, defaultValue);
            } catch (Exception e) {
                Log.e("LocalStorage", "Error getting value for key: " + key + "\nError: " + e.getMessage());
            }
        } else if (requestedType.equals(Boolean.class)) {
            boolean defaultValue = false;
            if (defValue instanceof Boolean)
                defaultValue = (Boolean) defValue;
            try {
                value = pref.getBoolean(key, defaultValue);
            } catch (Exception e) {
                Log.e("LocalStorage", "Error getting value for key: " + key + "\nError: " + e.getMessage());
            }
        } else if (requestedType.equals(Long.class)) {
            long defaultValue = 0;
            if (defValue instanceof Long)
                defaultValue = (Long) defValue;
            try {
                value = pref.getLong(key, defaultValue);
            } catch (Exception e) {
                Log.e("LocalStorage", "Error getting value for key: " + key + "\nError: " + e.getMessage());
            }
        }
        // Here value is either null or an instance of requestedType, so this cast does not throw.
        return requestedType.cast(value);
    }

    /**
     * Both flow flags count as visible until a value has been saved.
     */
    public static boolean isDFflow() {
        return getValue(DF_FLOW, true, Boolean.class);
    }

    public static boolean isIFflow() {
        return getValue(IF_FLOW, true, Boolean.class);
    }

    /**
     * Defaults to true when saveBuyerView has never run.
     */
    public static boolean isProcurementView() {
        return getValue(BUYER_TYPE_KEY, true, Boolean.class);
    }

    public static boolean isTourSeen() {
        return getValue("tour", false, Boolean.class);
    }

    public static boolean isUSerLoggedIn() {
        return getValue("isUserLoggedIn", false, Boolean.class);
    }

    public static void putFirebaseRegToken(String regToken) {
        putValue(regToken, KEY_FCM_REG_TOKEN);
    }

    /**
     * Only String, Integer, Float, Boolean and Long values are written. A null or any other type
     * writes nothing, though commit still runs. If encryption throws, the error is printed and the
     * key keeps its old value.
     */
    public static void putValue(Object value, String key) {
        Editor editor = getEditor();

        if (value instanceof String) {
            try {
                if (key.equalsIgnoreCase(AUTH_TOKEN_KEY)) {
                    editor.putString(key, (String) value);

                } else {
                    CryptLib cryptLib = new CryptLib();
                    String encrypted_value = cryptLib.encryptPlainTextWithRandomIV((String) value);
                    editor.putString(key, encrypted_value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Float)
            editor.putFloat(key, (Float) value);
        else if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        editor.commit();
    }

    /**
     * Overwrites reg_id with the encrypted form of "" instead of removing the key.
     */
    public static void resetRegId() {
        putValue("", KEY_REG_ID);
    }

    public static void saveAppConfig(String appConfig) {
        putValue(appConfig, "appConfig");
    }

    /**
     * Sets GlobalClass.LOGGED_IN_USER_TYPE to the raw argument first, then matches it ignoring
     * case. For example, "Seller" sets AuthType.SELLER and stores "seller" encrypted under
     * X-AUTH-TYPE. A string that matches none of the four roles changes only the global.
     */
    public static void saveAuthType(String type) {
        GlobalClass.LOGGED_IN_USER_TYPE = type;
        if (type.equalsIgnoreCase("buyer")) {
            setAuthType(AuthType.BUYER);
            putValue("buyer", AUTH_TYPE_KEY);
        } else if (type.equalsIgnoreCase("seller")) {
            setAuthType(AuthType.SELLER);
            putValue("seller", AUTH_TYPE_KEY);
        } else if (type.equalsIgnoreCase("distributor")) {
            setAuthType(AuthType.DISTRIBUTOR);
            putValue("distributor", AUTH_TYPE_KEY);
        } else if (type.equalsIgnoreCase("undefined")) {
            setAuthType(AuthType.UNDEFINED);
            putValue("undefined", AUTH_TYPE_KEY);
        }
    }

    public static void saveBuyerView(boolean isBuyerView) {
        putValue(isBuyerView, BUYER_TYPE_KEY);
    }

    public static void saveDFflow(boolean isDFflow) {
        putValue(isDFflow, DF_FLOW);
    }

    public static void saveIFflow(boolean isIFflow) {
        putValue(isIFflow, IF_FLOW);
    }

    /**
     * Replacing null with "" makes putValue take its String branch; a null would match no branch
     * and leave the old token stored.
     */
    public static void saveToken(String authToken) {
        if (authToken == null) {
            authToken = "";
        }
        putValue(authToken, AUTH_TOKEN_KEY);
    }

    /**
     * Stored encrypted under the key "user id", which getUserId decrypts.
     */
    public static void saveUserId(String mUserId) {
        putValue(mUserId, "user id");
    }

    public static void setLoggedInStatus(boolean b) {
        putValue(b, "isUserLoggedIn");
    }

    public static void setTourStatus(boolean isSeen) {
        putValue(isSeen, "tour");
    }
}
