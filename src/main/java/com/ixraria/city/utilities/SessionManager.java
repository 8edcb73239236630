/*
 * Keeps the logged-in user's session and the app's branding settings in one private
 * SharedPreferences file, and reads them back as string maps. Every write goes through the single
 * editor built in the constructor. The two bulk create methods commit synchronously, while
 * setSessionValue applies asynchronously; reads go straight to the preferences object. Logout
 * clears every key in the file, both session and branding, then starts LoginActivity and finishes
 * the caller, so it needs an Activity context.
 */
package com.ixraria.city.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixraria.city.updated.ui.login.LoginActivity;

import java.util.HashMap;

import org.json.JSONObject;

public class SessionManager {
    // Shared Preferences
    private SharedPreferences preferences;
    /**
     * One editor is reused by every write method, so each commit or apply also flushes any values
     * another caller staged on it earlier.
     */
    private SharedPreferences.Editor editor;
    private final Context context;
    public static final String KEY_USER_TDS = "tds";
    /**
     * These constants must match the literal keys used in the put and get calls; KEY_currency and
     * KEY_symbol name values written by createappconfiguration, not by createLoginSession.
     */
    public static final String KEY_currency = "currency";
    public static final String KEY_symbol = "symbol";
    public static final String KEY_AUTH_TOKEN = "authToken";
    public static final String KEY_NAME = "name";
    public static final String KEY_USER_id = "id";
    public static final String KEY_USER_loggedUserId = "loggedUserId";
    public static final String KEY_USER_configurations = "configurations";
    public static final String KEY_USER_typeUser = "typeUser";
    public static final String KEY_COMP_MAKER_APPROVREJECT = "approveRejectButton";
    public static final String KEY_COMP_MAKER = "comp_maker";
    public static final String KEY_FCM_REG_TOKEN = "fcm_reg_token";
    public static final String IS_TOUR_SEEN="Istourseen";

    public SessionManager(Context context) {
        this.context = context;

        // Session data and branding data share the "FourPLPref" file, and MODE_PRIVATE keeps it
        // readable only by this app.
        try{
        // preferences
        preferences = context.getSharedPreferences("FourPLPref", Context.MODE_PRIVATE);
        editor = preferences.edit();}
        catch (NullPointerException e){

        }
    }

    /**
     * Create login session
     * */
    public void createLoginSession(String authToken, String user_name, String salt, String type, String loggedUserId, String loggedUserUuid, String status, String id, String email, String name, String uuid, String user_type, String role_id, String company_id, String comId, JSONObject configurations, String typeUser,String contact,String profile_pic
            ,String payment_terms,String tds){

        // All values are staged on the editor and written together by the single commit below,
        // which blocks until the file is saved.
        editor.putBoolean("IsLoggedIn", true);
        editor.putString("authToken", authToken);
        editor.putString("user_name", user_name);
        editor.putString("salt", salt);
        editor.putString("type", type);
        editor.putString("loggedUserId",loggedUserId);
        editor.putString("loggedUserUuid",loggedUserUuid);
        editor.putString("status",status);
        editor.putString("id",id);
        editor.putString("email",email);
        editor.putString("name",name);
        editor.putString("uuid",uuid);
        editor.putString("user_type",user_type);
        editor.putString("role_id",role_id);
        editor.putString("company_id",company_id);
        editor.putString("comId",comId);
        // String.valueOf stores the JSON text, or the string "null" when configurations is null;
        // getUserDetails returns that text unparsed, so callers must rebuild the JSONObject.
        editor.putString("configurations", String.valueOf(configurations));
        editor.putString("payment_terms",payment_terms);
        editor.putString("tds",tds);
        editor.putString("typeUser",typeUser);
        editor.putString("contact",contact);
        editor.putString("profile_pic",profile_pic);
        // commit changes
        editor.commit();
    }

    /**
     * Branding values live in the same file as the session, so logoutUser erases them as well and
     * they must be stored again after the next login.
     */
    public void createappconfiguration(String primary_color, String secondary_color, String tertiary_color, String currency, String font_color, String btn_border, String app_logo,String symbol,String app_logo_small,String app_logo_url) {

        editor.putString("primary_color", primary_color);
        editor.putString("secondary_color", secondary_color);
        editor.putString("tertiary_color", tertiary_color);
        editor.putString("currency", currency);
        editor.putString("font_color", font_color);
        editor.putString("btn_border", btn_border);
        editor.putString("app_logo", app_logo);
        editor.putString("app_logo_small", app_logo_small);
        editor.putString("app_logo_url", app_logo_url);
        editor.putString("symbol", symbol);
        // commit changes
        editor.commit();
    }

    /**
     * apply updates the in-memory values at once, so a following getSessionValue sees the new
     * value even before the disk write finishes.
     */
    public void setSessionValue(String key, String value){
        editor.putString(key, value);
        editor.apply();
    }
    /**
     * Unlike the map getters, a missing key yields "" rather than null, so an unset key and an
     * empty stored value look the same here.
     */
    public String getSessionValue(String key){
        return preferences.getString(key,"");
    }

    /**
     * Get stored session data
     * */
    public HashMap<String, String> getUserDetails(){

        // Each stored login field gets its own map entry, and a key never written maps to null.
        // payment_terms is written at login but not copied into this map, so it can only be read
        // through getSessionValue.
        HashMap<String,String> user = new HashMap<String, String>();
        user.put(KEY_AUTH_TOKEN,preferences.getString(KEY_AUTH_TOKEN, null));
        user.put("user_name", preferences.getString("user_name", null));
        user.put("salt", preferences.getString("salt", null));
        user.put("type", preferences.getString("type", null));
        user.put(KEY_USER_loggedUserId, preferences.getString(KEY_USER_loggedUserId, null));
        user.put("loggedUserUuid", preferences.getString("loggedUserUuid", null));
        user.put("status", preferences.getString("status", null));
        user.put(KEY_USER_id, preferences.getString(KEY_USER_id, null));
        user.put("email", preferences.getString("email", null));
        user.put(KEY_NAME, preferences.getString(KEY_NAME, null));
        user.put("uuid", preferences.getString("uuid", null));
        user.put("user_type", preferences.getString("user_type", null));
        user.put("role_id", preferences.getString("role_id", null));
        user.put("company_id", preferences.getString("company_id", null));
        user.put("comId", preferences.getString("comId", null));
        user.put(KEY_USER_configurations, preferences.getString(KEY_USER_configurations, null));
        user.put(KEY_USER_typeUser, preferences.getString(KEY_USER_typeUser, null));
        user.put("contact", preferences.getString("contact", null));
        user.put("profile_pic", preferences.getString("profile_pic", null));
        user.put(KEY_USER_TDS, preferences.getString(KEY_USER_TDS, null));
        // return user
        return user;
    }

    public HashMap<String, String> getappconfiguration() {

        // The map holds the ten branding keys written by createappconfiguration, each null until
        // that method has run.
        HashMap<String,String> values = new HashMap<String, String>();

        values.put("primary_color",preferences.getString("primary_color", null));
        values.put("secondary_color", preferences.getString("secondary_color", null));
        values.put("tertiary_color", preferences.getString("tertiary_color", null));
        values.put("currency", preferences.getString("currency", null));
        values.put("font_color", preferences.getString("font_color", null));
        values.put("btn_border", preferences.getString("btn_border", null));
        values.put("app_logo", preferences.getString("app_logo", null));
        values.put("app_logo_small", preferences.getString("app_logo_small", null));
        values.put("app_logo_url", preferences.getString("app_logo_url", null));
        values.put("symbol", preferences.getString("symbol", null));
        // return app configuration
        return values;
    }


    /**
     * Clear session details
     * */
    public void logoutUser(){
        // Clearing all data from Shared Preferences
        editor.clear();
        // commit rather than apply makes sure the data is removed from disk before the login
        // screen is started.
        editor.commit();
        // The shared user type is reset along with the stored data. The Activity cast below throws
        // ClassCastException if this manager was built with a non-Activity context such as the
        // application context.
        GlobalClass.LOGGED_IN_USER_TYPE="";
        // After logout redirect user to Login Activity
        Intent i = new Intent(context, LoginActivity.class);
        i.setAction("");
        // Starting Login Activity
        context.startActivity(i);
        ((Activity)context).finish();
    }
}
