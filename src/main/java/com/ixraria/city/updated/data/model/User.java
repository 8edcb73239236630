/*
 * Holds the signed-in user's profile, parsed from a JSON object, and keeps it in LocalStorage
 * under the "userJson" key. The JSON constructor fills each field from its snake_case or camelCase
 * key. getUser rebuilds a User by decrypting that stored value with CryptLib, but only while
 * LocalStorage reports a logged-in session. logout overwrites the stored user with an empty object
 * and clears the session values held in LocalStorage, AppController and GlobalClass.
 */
package com.ixraria.city.updated.data.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.utilities.AppController;
import com.ixraria.city.utilities.CryptLib;
import com.ixraria.city.utilities.GlobalClass;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
    public String id;
    public String name;
    public String userName;
    public String salt;
    public String type;
    public String status;
    public String email;
    public String uuid;
    public String userType;
    public String typeUser;
    public String roleId;
    public String companyId;
    public String comId;
    public String contact;
    public String profilePic;
    public String loggedUserId;
    public String loggedUserUuid;
    public String lastLoggedIn;
    public String tds;
    public final String paymentTerms;
    /**
     * Built from the "configurations" object. It stays null when that key is missing or fails to
     * parse, so callers need a null check.
     */
    public UserConfig userConfig;
    /**
     * The raw "configurations" object that userConfig was built from; it is null under the same
     * conditions.
     */
    public JSONObject userConfigJSON;

    /**
     * Every String field starts empty rather than null, so an unfilled user can be read without
     * null checks. userConfig and userConfigJSON stay null.
     */
    public User() {
        this.id = "";
        this.name = "";
        this.userName = "";
        this.salt = "";
        this.type = "";
        this.status = "";
        this.email = "";
        this.uuid = "";
        this.userType = "";
        this.typeUser = "";
        this.roleId = "";
        this.companyId = "";
        this.comId = "";
        this.contact = "";
        this.profilePic = "";
        this.loggedUserId = "";
        this.loggedUserUuid = "";
        this.lastLoggedIn = "";
        this.tds = "";
        this.paymentTerms = "";
    }

    /**
     * A key absent from data leaves its field empty. One try block wraps all the reads, so the
     * first JSONException stops parsing and every later key keeps its empty default. For example,
     * a failure while reading "status" leaves id, email and name empty even when they are present.
     */
    public User(@NonNull JSONObject data) {
        id = "";
        name = "";
        userName = "";
        salt = "";
        type = "";
        status = "";
        email = "";
        uuid = "";
        userType = "";
        typeUser = "";
        roleId = "";
        companyId = "";
        comId = "";
        contact = "";
        profilePic = "";
        loggedUserId = "";
        loggedUserUuid = "";
        lastLoggedIn = "";
        tds = "";
        paymentTerms = "";

        try {
            if (data.has("user_name")) {
                userName = data.getString("user_name");
            }
            if (data.has("salt")) {
                salt = data.getString("salt");
            }
            if (data.has("type")) {
                type = data.getString("type");
            }
            if (data.has("status")) {
                status = data.getString("status");
            }
            if (data.has("id")) {
                id = data.getString("id");
            }
            if (data.has("email")) {
                email = data.getString("email");
            }
            if (data.has("contact")) {
                contact = data.getString("contact");
            }
            if (data.has("name")) {
                name = data.getString("name");
            }
            if (data.has("uuid")) {
                uuid = data.getString("uuid");
            }
            if (data.has("user_type")) {
                userType = data.getString("user_type");
            }
            if (data.has("role_id")) {
                roleId = data.getString("role_id");
            }
            if (data.has("company_id")) {
                companyId = data.getString("company_id");
            }
            if (data.has("comId")) {
                comId = data.getString("comId");
            }
            // This key is parsed in its own try, so a malformed configurations value only leaves
            // userConfig and userConfigJSON null, and the remaining keys are still read.
            if (data.has("configurations")) {
                try {
                    userConfigJSON = data.getJSONObject("configurations");
                    userConfig = new UserConfig(userConfigJSON);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (data.has("profile_pic")) {
                profilePic = data.getString("profile_pic");
            }
            if (data.has("os_type")) {
                String osType = data.getString("os_type");
            }
            if (data.has("typeUser")) {
                typeUser = data.getString("typeUser");
            }
            if (data.has("tds")) {
                tds = data.getString("tds");
            }
            if (data.has("loggedUserId")) {
                loggedUserId = data.getString("loggedUserId");
            }
            if (data.has("loggedUserUuid")) {
                loggedUserUuid = data.getString("loggedUserUuid");
            }
            if (data.has("last_login")) {
                lastLoggedIn = data.getString("last_login");
            }
            if (data.has("failed_login_attempt")) {
                String failedAttemptLogin = data.getString("failed_login_attempt");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no session is active, when the stored value is empty, or when decryption
     * or JSON parsing throws. Every exception is caught and printed here.
     */
    @Nullable
    public static User getUser() {
        User user = null;
        try {
            String jsonString = null;
            if (LocalStorage.isUSerLoggedIn()) {
                CryptLib cryptLib = new CryptLib();
                jsonString = cryptLib.decryptCipherTextWithRandomIV(LocalStorage.getValue("userJson", null, String.class));
            }
            if (jsonString != null && jsonString.length() > 0) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    user = new User(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * The stored user becomes "{}". Once the logged-in flag is false, getUser returns null without
     * reading that value.
     */
    public static void logout() {
        saveUser(new JSONObject());
        AppController.getInstance().resetDeviceId();
        LocalStorage.setLoggedInStatus(false);
        LocalStorage.saveToken("");
        LocalStorage.saveAuthType("");
        LocalStorage.putFirebaseRegToken("");
        LocalStorage.saveAppConfig("");
        LocalStorage.resetRegId();
        GlobalClass.LOGGED_IN_USER_TYPE = "";
    }

    /**
     * A null object is ignored and the previously stored user is kept. The JSON text goes under
     * the same "userJson" key that getUser reads.
     */
    public static void saveUser(@Nullable JSONObject object) {
        if (object != null)
            LocalStorage.putValue(object.toString(), "userJson");
    }
}
