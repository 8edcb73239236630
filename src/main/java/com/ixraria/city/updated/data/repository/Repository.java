/*
 * Turns server calls into observable results for the UI layer. Most public methods build an
 * APIRequest, hand it to APIMethods.apiCall or APIManager.request with a callback, and return a
 * MutableLiveData at once; the callback later fills it through postValue with a Resource.success
 * or Resource.error. Login, OTP, profile, permission, config and password calls arrive encrypted
 * and go through CryptLib before JSON parsing, while the order, invoice, list and action calls
 * parse the raw body. Login and OTP verification also persist the session into User and
 * LocalStorage, and getErrorMessage turns failures into the text that error Resources carry.
 */
package com.ixraria.city.updated.data.repository;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.ixraria.city.R;
import com.ixraria.city.Structure.OverdraftDataItem;
import com.ixraria.city.updated.data.API.APIManager;
import com.ixraria.city.updated.data.API.APIMethods;
import com.ixraria.city.updated.data.API.APIRequest;
import com.ixraria.city.updated.data.API.APIResponse;
import com.ixraria.city.updated.data.database.DataBaseHelper;
import com.ixraria.city.updated.data.enums.AuthType;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.data.model.AppConfig;
import com.ixraria.city.updated.data.model.AssociatedBuyerSellerData;
import com.ixraria.city.updated.data.model.CurrencyData;
import com.ixraria.city.updated.data.model.DPD;
import com.ixraria.city.updated.data.model.DashboardData;
import com.ixraria.city.updated.data.model.Invoice;
import com.ixraria.city.updated.data.model.PI;
import com.ixraria.city.updated.data.model.PO;
import com.ixraria.city.updated.data.model.User;
import com.ixraria.city.utilities.AppController;
import com.ixraria.city.utilities.CryptLib;
import com.ixraria.city.utilities.GlobalClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields, so instances hold no state and can be created freely. Every piece of shared
 * state is written outside the class: LocalStorage and User by the login paths, AppConfig by
 * getAppConfig, and the permission table by insertUserPermissions. Callers must observe the
 * returned LiveData, because no method blocks or returns data directly.
 */
public class Repository {

    /**
     * Builds the message shown to the user from a failure. A Volley AuthFailureError becomes a
     * session-expired message and a NoConnectionError a no-internet message. Any other exception
     * passes through its own getMessage, which can itself be null when the exception carries no
     * message. A null argument yields a generic retry message. The generic text is what callers
     * get when they pass the callback's error while the server sent no usable body, and no
     * exception was reported either.
     */
    private String getErrorMessage(Exception error) {
        String errorMessage;
        if (error != null) {
            // AuthFailureError is tested first, so this check decides the text before the generic
            // getMessage branch can be reached for that type.
            if (error instanceof AuthFailureError) {
                errorMessage = "Session expired. Please Login again.";
            } else if (error instanceof NoConnectionError) {
                errorMessage = "No internet connection found.";
            } else {
                errorMessage = error.getMessage();
            }
        } else {
            errorMessage = "Some error occurred. Please try again later.";
        }
        return errorMessage;
    }

    /**
     * Sends the credentials in params under the "login" path with method code 1 and an empty
     * header map. All parsing, validation and persistence happen in handleLoginResponse. The
     * LiveData comes back before the network reply arrives, so observers see nothing until the
     * callback posts. Each callback invocation posts one Resource.
     */
    public MutableLiveData<Resource<User>> login(Context mContext, HashMap<String, String> params) {

        MutableLiveData<Resource<User>> mutableLiveData = new MutableLiveData<>();

        // The lambda only forwards the callback's arguments, together with this call's LiveData
        // and context, so the login and OTP rules can live in a single method.
        APIMethods.apiCall(new APIRequest("login", 1, params, new HashMap<>(), mContext), (response, headers, error) -> {
            handleLoginResponse(mutableLiveData, mContext, response, headers, error);
        });
        return mutableLiveData;
    }

    /**
     * Accepts a reply only when both the headers map and a non-empty body are present; otherwise
     * the callback's error is mapped. The financing flags are first read from the "financing"
     * header and then overridden by the decrypted body's product_type. The resulting pair of flags
     * decides which X-Auth-Type values are allowed. An allowed user whose status is "1" has the
     * session stored before success is posted. Every other path posts an error whose data is an
     * empty User.
     */
    private void handleLoginResponse(MutableLiveData<Resource<User>> mutableLiveData, Context mContext, String response, Map<String, String> headers, Exception error) {
        if (headers != null && response != null && !response.isEmpty()) {
            try {
                // X-Auth-Token is read here but only stored once the user passes every check
                // below, so a rejected login never replaces the saved token.
                String mAuthType = headers.get("X-Auth-Type");
                String mToken = headers.get("X-Auth-Token");
                String financing = headers.get("financing");

                // Financing flags come from the "financing" header and are overridden by the product type
                boolean Invoice_financing = true;
                boolean Distributor_financing = true;

                // Without the header both flags stay true. A header that is not a JSON object, or
                // whose "if" or "df" value is neither a boolean nor a boolean string, throws
                // JSONException. That lands in the catch below before anything has been saved.
                if(financing!=null){
                    JSONObject finObject = new JSONObject(financing);
                    if(finObject.has("if")){
                        Invoice_financing = finObject.getBoolean("if");
                    }
                    if(finObject.has("df")){
                        Distributor_financing = finObject.getBoolean("df");
                    }
                }

                // The body must decrypt to a JSON object. Any decryption or parsing failure throws
                // into the catch, which reports it through getErrorMessage with the exception's
                // own message.
                JSONObject parseResponse = new JSONObject(new CryptLib().decryptCipherTextWithRandomIV(response));

                // Defaults to the empty string because a string switch on null would throw. An
                // empty or unrecognised value matches no case, so the header flags stand
                // unchanged.
                String product_type = "";
                if(parseResponse.has("product_type")) {
                    product_type = parseResponse.getString("product_type");
                }

                Log.d("PRODUCT TYPE: ##$$%%",product_type);

                // Matching is exact text equality with the JSON array as the server wrote it. For
                // example, a value spelled ["distributor","invoice"], or one containing spaces,
                // matches no case. Worked case: header {"if":false,"df":true} with product_type
                // ["invoice"] ends with invoice true and distributor false, so only buyer or
                // seller logins pass below.
                switch (product_type){
                    case "[\"invoice\",\"distributor\"]":
                        Distributor_financing = true;
                        Invoice_financing = true;
                        // This write happens before the auth type, status or msg are checked. A
                        // login that is later rejected still leaves buyer view cleared in
                        // LocalStorage.
                        LocalStorage.saveBuyerView(false);
                        break;
                    case "[\"invoice\"]":
                        Distributor_financing = false;
                        Invoice_financing = true;
                        break;
                    case "[\"distributor\"]":
                        Distributor_financing = true;
                        Invoice_financing = false;
                        break;
                }

                // A missing or empty X-Auth-Type header rejects the login with the
                // invalid-user-type text before the body's own status or msg is looked at.
                if (mAuthType == null || mAuthType.equalsIgnoreCase("")) {
                    mutableLiveData.postValue(Resource.error(AppController.getContext().getString(R.string.error_invalid_user_type), new User()));
                } else {
                    // A body carrying both "status" and "msg" is posted as an error, and its msg
                    // is shown exactly as sent. The body is not turned into a User in that case.
                    if (parseResponse.has("status") && parseResponse.has("msg")) {
                        mutableLiveData.postValue(Resource.error(parseResponse.getString("msg"), new User()));
                    } else {
                        // Acceptance table, with auth types compared ignoring case. With both
                        // flags, buyer, seller and distributor pass. With invoice only, buyer and
                        // seller pass. With distributor only, buyer and distributor pass. With
                        // neither flag, every login fails with the invalid-user-type text. For
                        // example, "Seller" passes the first two rows and fails the third.
                        if (Invoice_financing && Distributor_financing) {
                            if(mAuthType.equalsIgnoreCase("buyer") || mAuthType.equalsIgnoreCase("seller") || mAuthType.equalsIgnoreCase("distributor")) {
                                User user = new User(parseResponse);
                                // Only status "1" logs the user in. Any other status posts the
                                // account-locked string from the caller's context, and nothing is
                                // written to storage.
                                if (user.status.equals("1")) {
                                    // The profile, id, token, auth type and flow flags are saved
                                    // before success is posted. Observers that react to success by
                                    // reading LocalStorage therefore find the new session already
                                    // in place.
                                    User.saveUser(parseResponse);
                                    LocalStorage.saveUserId(user.loggedUserId);
                                    LocalStorage.saveToken(mToken);
                                    LocalStorage.saveAuthType(mAuthType);
                                    LocalStorage.saveIFflow(true);
                                    // Unlike the single-product branches, this branch leaves buyer
                                    // view untouched. Here it is only changed by the combined
                                    // product_type case above, so a header-driven both-flags login
                                    // keeps whatever buyer view was stored before.
                                    LocalStorage.saveDFflow(true);
                                    mutableLiveData.postValue(Resource.success(user));
                                } else {
                                    mutableLiveData.postValue(Resource.error(mContext.getString(R.string.alert_msg_account_locked), new User()));
                                }
                            }else {
                                mutableLiveData.postValue(Resource.error(AppController.getContext().getString(R.string.error_invalid_user_type), new User()));
                            }
                        } else if (Invoice_financing && !Distributor_financing) {
                            if(mAuthType.equalsIgnoreCase("buyer") || mAuthType.equalsIgnoreCase("seller")) {
                                User user = new User(parseResponse);
                                if (user.status.equals("1")) {
                                    User.saveUser(parseResponse);
                                    LocalStorage.saveUserId(user.loggedUserId);
                                    LocalStorage.saveToken(mToken);
                                    LocalStorage.saveAuthType(mAuthType);
                                    LocalStorage.saveIFflow(true);
                                    LocalStorage.saveDFflow(false);
                                    // An invoice-only login forces buyer view on.
                                    LocalStorage.saveBuyerView(true);
                                    mutableLiveData.postValue(Resource.success(user));
                                } else {
                                    mutableLiveData.postValue(Resource.error(mContext.getString(R.string.alert_msg_account_locked), new User()));
                                }
                            }else {
                                mutableLiveData.postValue(Resource.error(AppController.getContext().getString(R.string.error_invalid_user_type), new User()));
                            }
                        } else if (!Invoice_financing && Distributor_financing) {
                            if(mAuthType.equalsIgnoreCase("buyer") || mAuthType.equalsIgnoreCase("distributor")) {
                                User user = new User(parseResponse);
                                if (user.status.equals("1")) {
                                    User.saveUser(parseResponse);
                                    LocalStorage.saveUserId(user.loggedUserId);
                                    LocalStorage.saveToken(mToken);
                                    LocalStorage.saveAuthType(mAuthType);
                                    LocalStorage.saveIFflow(false);
                                    LocalStorage.saveDFflow(true);
                                    // A distributor-only login forces buyer view off.
                                    LocalStorage.saveBuyerView(false);
                                    mutableLiveData.postValue(Resource.success(user));
                                } else {
                                    mutableLiveData.postValue(Resource.error(mContext.getString(R.string.alert_msg_account_locked), new User()));
                                }
                            }else {
                                mutableLiveData.postValue(Resource.error(AppController.getContext().getString(R.string.error_invalid_user_type), new User()));
                            }
                        } else {
                            // Reached when both flags are false, which can only come from the
                            // header, because every product_type case sets at least one flag true.
                            mutableLiveData.postValue(Resource.error(AppController.getContext().getString(R.string.error_invalid_user_type), new User()));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                mutableLiveData.postValue(Resource.error(getErrorMessage(e), new User()));
            }
        } else {
            // Covers null headers, a null body and an empty body alike. The message comes from the
            // callback's error, or the generic text when that is null.
            mutableLiveData.postValue(Resource.error(getErrorMessage(error), new User()));
        }
    }

    /**
     * Posts the server's decrypted JSON object as it is, sent to the "checkEmail" path with method
     * code 1. Interpreting its fields, such as whether the user exists, is left to the observer.
     * An empty body is treated like a missing one, and failures carry an empty JSONObject rather
     * than null.
     */
    public MutableLiveData<Resource<JSONObject>> checkUserExists(Context mContext, HashMap<String, String> params) {
        MutableLiveData<Resource<JSONObject>> mutableLiveData = new MutableLiveData<>();
        APIMethods.apiCall(new APIRequest("checkEmail", 1, params, new HashMap<>(), mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                if (response != null && !response.isEmpty()) {
                    // Logs the body as received, before decryption.
                    Log.d("TAG", response);
                    try {
                        JSONObject jsonObject = new JSONObject(new CryptLib().decryptCipherTextWithRandomIV(response));
                        mutableLiveData.postValue(Resource.success(jsonObject));
                    } catch (Exception e) {
                        e.printStackTrace();
                        mutableLiveData.postValue(Resource.error(getErrorMessage(e), new JSONObject()));
                    }
                } else {
                    mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Same request and decrypt-then-parse handling as checkUserExists, but the path comes from
     * UrlRepo and the header map is null instead of empty.
     */
    public MutableLiveData<Resource<JSONObject>> EditProfile(Context mContext, HashMap<String, String> params) {
        MutableLiveData<Resource<JSONObject>> mutableLiveData = new MutableLiveData<>();
        APIMethods.apiCall(new APIRequest(UrlRepo.getEditProfileUrl(), 1, params, null, mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                if (response != null && !response.isEmpty()) {
                    Log.d("TAG", response);
                    try {
                        JSONObject jsonObject = new JSONObject(new CryptLib().decryptCipherTextWithRandomIV(response));
                        mutableLiveData.postValue(Resource.success(jsonObject));
                    } catch (Exception e) {
                        e.printStackTrace();
                        mutableLiveData.postValue(Resource.error(getErrorMessage(e), new JSONObject()));
                    }
                } else {
                    mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Sends the OTP parameters to "verifyOtp" with method code 1. The reply goes through the same
     * header, financing, product_type and auth-type rules as handleLoginResponse, written out
     * inline instead of calling it. A change to the login rules has to be made in both places to
     * keep the two entry points consistent.
     */
    public MutableLiveData<Resource<User>> verifyOtp(Context mContext, HashMap<String, String> params) {

        MutableLiveData<Resource<User>> mutableLiveData = new MutableLiveData<>();

        // Logs only the parameter names, or null when params is null; the values are not written
        // to the log.
        Log.e("TEST","params "+(params != null ? params.keySet() : null));

            APIMethods.apiCall(new APIRequest("verifyOtp", 1, params, new HashMap<>(), mContext), new APIMethods.ResponseCalBack() {

                @Override
                public void onResponse(String response, Map<String, String> headers, Exception error) {
                    // Same guard as login: both headers and a non-empty body are needed before
                    // anything is parsed.
                    if (headers != null && response != null && !response.isEmpty()) {
                        try {
                            String mAuthType = headers.get("X-Auth-Type");
                            String mToken = headers.get("X-Auth-Token");
                            String financing = headers.get("financing");

                            // Financing flags come from the "financing" header and are overridden by the product type
                            boolean Invoice_financing = true;
                            boolean Distributor_financing = true;

                            // Header flags start true and follow the "if" and "df" keys exactly as
                            // in the login path. A malformed header throws into the catch.
                            if(financing!=null){
                                JSONObject finObject = new JSONObject(financing);
                                if(finObject.has("if")){
                                    Invoice_financing = finObject.getBoolean("if");
                                }
                                if(finObject.has("df")){
                                    Distributor_financing = finObject.getBoolean("df");
                                }
                            }

                            JSONObject parseResponse = new JSONObject(new CryptLib().decryptCipherTextWithRandomIV(response));
                            Log.e("TEST","jsonObject "+parseResponse.length());

                            String product_type = "";
                            if(parseResponse.has("product_type")) {
                                product_type = parseResponse.getString("product_type");
                            }

                            Log.d("PRODUCT TYPE: ##$$%%",product_type);

                            // Exact string match on product_type, as in login. The combined case
                            // clears buyer view before any check has passed.
                            switch (product_type){
                                case "[\"invoice\",\"distributor\"]":
                                    Distributor_financing = true;
                                    Invoice_financing = true;
                                    LocalStorage.saveBuyerView(false);
                                    break;
                                case "[\"invoice\"]":
                                    Distributor_financing = false;
                                    Invoice_financing = true;
                                    break;
                                case "[\"distributor\"]":
                                    Distributor_financing = true;
                                    Invoice_financing = false;
                                    break;
                            }

                            Log.e("TEST","authType "+mAuthType);

                            if (mAuthType == null || mAuthType.equalsIgnoreCase("")) {
                                mutableLiveData.postValue(Resource.error(AppController.getContext().getString(R.string.error_invalid_user_type), new User()));
                            } else {
                                if (parseResponse.has("status") && parseResponse.has("msg")) {
                                    mutableLiveData.postValue(Resource.error(parseResponse.getString("msg"), new User()));
                                } else {
                                    // Same acceptance table as login: both flags allow buyer,
                                    // seller and distributor; invoice only allows buyer and
                                    // seller; distributor only allows buyer and distributor;
                                    // neither allows no one.
                                    if (Invoice_financing && Distributor_financing) {
                                        if(mAuthType.equalsIgnoreCase("buyer") || mAuthType.equalsIgnoreCase("seller") || mAuthType.equalsIgnoreCase("distributor")) {
                                            User user = new User(parseResponse);
                                            // A verified user with status "1" has the session
                                            // stored before success is posted, so the stored state
                                            // matches what observers expect when they react.
                                            if (user.status.equals("1")) {
                                                User.saveUser(parseResponse);
                                                LocalStorage.saveUserId(user.loggedUserId);
                                                LocalStorage.saveToken(mToken);
                                                LocalStorage.saveAuthType(mAuthType);
                                                LocalStorage.saveIFflow(true);
                                                LocalStorage.saveDFflow(true);
                                                mutableLiveData.postValue(Resource.success(user));
                                            } else {
                                                mutableLiveData.postValue(Resource.error(mContext.getString(R.string.alert_msg_account_locked), new User()));
                                            }
                                        }else {
                                            Log.e("TEST", "ELSE---");
                                            mutableLiveData.postValue(Resource.error(AppController.getContext().getString(R.string.error_invalid_user_type), new User()));
                                        }
                                    } else if (Invoice_financing && !Distributor_financing) {
                                        if(mAuthType.equalsIgnoreCase("buyer") || mAuthType.equalsIgnoreCase("seller")) {
                                            User user = new User(parseResponse);
                                            if (user.status.equals("1")) {
                                                User.saveUser(parseResponse);
                                                LocalStorage.saveUserId(user.loggedUserId);
                                                LocalStorage.saveToken(mToken);
                                                LocalStorage.saveAuthType(mAuthType);
                                                LocalStorage.saveIFflow(true);
                                                LocalStorage.saveDFflow(false);
                                                LocalStorage.saveBuyerView(true);
                                                mutableLiveData.postValue(Resource.success(user));
                                            } else {
                                                mutableLiveData.postValue(Resource.error(mContext.getString(R.string.alert_msg_account_locked), new User()));
                                            }
                                        }else {
                                            mutableLiveData.postValue(Resource.error(AppController.getContext().getString(R.string.error_invalid_user_type), new User()));
                                        }
                                    } else if (!Invoice_financing && Distributor_financing) {
                                        if(mAuthType.equalsIgnoreCase("buyer") || mAuthType.equalsIgnoreCase("distributor")) {
                                            User user = new User(parseResponse);
                                            if (user.status.equals("1")) {
                                                User.saveUser(parseResponse);
                                                LocalStorage.saveUserId(user.loggedUserId);
                                                LocalStorage.saveToken(mToken);
                                                LocalStorage.saveAuthType(mAuthType);
                                                LocalStorage.saveIFflow(false);
                                                LocalStorage.saveDFflow(true);
                                                LocalStorage.saveBuyerView(false);
                                                mutableLiveData.postValue(Resource.success(user));
                                            } else {
                                                mutableLiveData.postValue(Resource.error(mContext.getString(R.string.alert_msg_account_locked), new User()));
                                            }
                                        }else {
                                            mutableLiveData.postValue(Resource.error(AppController.getContext().getString(R.string.error_invalid_user_type), new User()));
                                        }
                                    } else {
                                        mutableLiveData.postValue(Resource.error(AppController.getContext().getString(R.string.error_invalid_user_type), new User()));
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            mutableLiveData.postValue(Resource.error(getErrorMessage(e), new User()));
                        }
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new User()));
                    }
                }
            });
        return mutableLiveData;
    }

    /**
     * Requests a fresh OTP at "resendOTP" with method code 1. The reply is handled like
     * checkUserExists: an empty body is an error, the decrypted object is posted untouched, and
     * failures carry an empty JSONObject.
     */
    public MutableLiveData<Resource<JSONObject>> resendOtp(Context mContext, HashMap<String, String> params) {
        MutableLiveData<Resource<JSONObject>> mutableLiveData = new MutableLiveData<>();
        APIMethods.apiCall(new APIRequest("resendOTP", 1, params, new HashMap<>(), mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                if (response != null && !response.isEmpty()) {
                    Log.d("TAG", response);
                    try {
                        JSONObject jsonObject = new JSONObject(new CryptLib().decryptCipherTextWithRandomIV(response));
                        mutableLiveData.postValue(Resource.success(jsonObject));
                    } catch (Exception e) {
                        e.printStackTrace();
                        mutableLiveData.postValue(Resource.error(getErrorMessage(e), new JSONObject()));
                    }
                } else {
                    mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Requests "userpermission" with method code 0, empty parameters and null headers. The reply
     * is handed to decryptAndPostResponse, which expects a JSON array. The raw Resource type lets
     * the success case carry a JSONArray while other paths carry other types.
     */
    public MutableLiveData<Resource> getUserPermissions(Context mContext) {
        MutableLiveData<Resource> mutableLiveData = new MutableLiveData<>();
        APIMethods.apiCall(new APIRequest("userpermission", 0, new HashMap<>(), null, mContext),
                (response, headers, error) -> decryptAndPostResponse(mutableLiveData, response, headers, error));
        return mutableLiveData;
    }

    /**
     * Fetches "platformconfig" and stores it through AppConfig.saveAppConfig instead of returning
     * it. Success carries the integer 1, so observers must read AppConfig afterwards. Only a null
     * body counts as missing here; an empty body is still decrypted, and if that fails the catch
     * reports it.
     */
    public MutableLiveData<Resource> getAppConfig(Context mContext) {
        MutableLiveData<Resource> mutableLiveData = new MutableLiveData<>();
        APIMethods.apiCall(new APIRequest("platformconfig", 0, new HashMap<>(), new HashMap<>(), mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(new CryptLib().decryptCipherTextWithRandomIV(response));
                        // The config is saved before success is posted, so an observer reacting to
                        // the 1 finds the new values already in AppConfig.
                        AppConfig.saveAppConfig(jsonObject);
                        mutableLiveData.postValue(Resource.success(1));
                    } catch (Exception e) {
                        // A decrypt or parse failure posts an error whose data is null, so
                        // observers must not assume the data is present on error.
                        e.printStackTrace();
                        mutableLiveData.postValue(Resource.error(getErrorMessage(e), null));
                    }
                } else {
                    mutableLiveData.postValue(Resource.error(getErrorMessage(error), new User()));
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Shared by getUserPermissions. It decrypts a non-null body and requires the result to be a
     * JSON array, which it posts as the success data. A parse or decryption failure posts an error
     * with null data. A null body posts the callback's mapped error.
     */
    private void decryptAndPostResponse(MutableLiveData<Resource> data, String response, Map<String, String> headers, Exception error) {
        if (response != null) {
            try {
                JSONArray jsonArray = new JSONArray(new CryptLib().decryptCipherTextWithRandomIV(response));
                data.postValue(Resource.success(jsonArray));
            } catch (Exception e) {
                e.printStackTrace();
                data.postValue(Resource.error(getErrorMessage(e), null));
            }
        } else {
            data.postValue(Resource.error(getErrorMessage(error), new User()));
        }
    }

    /**
     * Replaces the stored permission rows with the given array on an AsyncTask background thread
     * and returns before the write finishes. No completion callback exists, so a read right after
     * this call may still see the old rows. The helper is always fetched with the application
     * context from AppController, not mContext. The lint suppression covers the anonymous
     * AsyncTask holding a reference to this instance.
     */
    @SuppressLint("StaticFieldLeak")
    public void insertUserPermissions(JSONArray userPermissionJsonArray, Context mContext) {
        DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(AppController.getContext());
        AsyncTask<JSONArray, Void, Void> asyncTask = new AsyncTask<JSONArray, Void, Void>() {
            @Override
            protected Void doInBackground(JSONArray... jsonArrays) {
                // With no helper instance the task does nothing and the old rows remain.
                if(dataBaseHelper != null) {
                    // The table is reset only when rows already exist, so a first insert skips the
                    // reset. The reset always finishes before insertUserPermissions runs, which
                    // prevents old and new permission rows from being mixed.
                    if (dataBaseHelper.getUserPermissionCount() != 0) {
                        dataBaseHelper.resetTable();
                    }
                    dataBaseHelper.insertUserPermissions(jsonArrays[0]);
                }
                return null;
            }
        };
        // AsyncTask.execute runs tasks one after another on a single shared background thread, so
        // two successive calls apply in order. The second call's reset follows the first call's
        // insert, and the table ends up holding the second array.
        asyncTask.execute(userPermissionJsonArray);
    }

    /**
     * Posts the raw body as a JSON array, with no decryption, from UrlRepo's PO detail URL using
     * method code 0 and the caller's params. A body that is not an array posts an error with an
     * empty JSONArray.
     */
    public MutableLiveData<Resource<JSONArray>> getPODetailList(Context mContext, HashMap<String, String> params) {
        MutableLiveData<Resource<JSONArray>> mutableLiveData = new MutableLiveData<>();
        APIMethods.apiCall(new APIRequest(UrlRepo.getPODetailUrl(), 0, params, null, mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                if (response != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        mutableLiveData.postValue(Resource.success(jsonArray));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mutableLiveData.postValue(Resource.error(getErrorMessage(e), new JSONArray()));
                    }
                } else {
                    if (error != null) {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONArray()));
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONArray()));
                    }
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Appends POid directly to the PO detail URL with no separator, so that URL must already end
     * where the id belongs. The reply must be a single JSON object, not encrypted.
     */
    public MutableLiveData<Resource<JSONObject>> getSinglePODetail(Context mContext, String POid, HashMap<String, String> params) {
        MutableLiveData<Resource<JSONObject>> mutableLiveData = new MutableLiveData<>();
        APIMethods.apiCall(new APIRequest(UrlRepo.getPODetailUrl()+POid, 0, params, null, mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        mutableLiveData.postValue(Resource.success(jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mutableLiveData.postValue(Resource.error(getErrorMessage(e), new JSONObject()));
                    }
                } else {
                    if (error != null) {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    }
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Goes through APIManager.request, whose callback takes arguments in a different order than
     * APIMethods. The search text is escaped with Uri.encode, so for example "a b" is sent as
     * "?search=a%20b". Each array element becomes a DPD object. An empty array is a success
     * carrying an empty list.
     */
    public MutableLiveData<Resource<ArrayList<DPD>>> getDpdList(Context mContext, String search) {
        MutableLiveData<Resource<ArrayList<DPD>>> mutableLiveData = new MutableLiveData<>();
        APIManager.request(new APIRequest(UrlRepo.getDPDListUrl()+"?search="+Uri.encode(search), 0, new HashMap<>(), null, mContext), new APIResponse() {
            @Override
            public void onResponse(String response, Exception error, Map<String, String> headers, int status) {
                ArrayList<DPD> dpdArrayList = new ArrayList<>();
                try {
                    if (response != null) {
                        JSONArray jsonArray = new JSONArray(response);
                        // Both branches post success; the length test only skips the loop, so []
                        // and a filled array differ just in list size.
                        if (jsonArray.length() != 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                dpdArrayList.add(new DPD(jsonArray.getJSONObject(i)));
                            }
                            mutableLiveData.postValue(Resource.success(dpdArrayList));
                        } else {
                            mutableLiveData.postValue(Resource.success(dpdArrayList));
                        }
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), dpdArrayList));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mutableLiveData.postValue(Resource.error(getErrorMessage(error), dpdArrayList));
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Produces a Pair of the parsed buyer or seller entries and the PO_DURATION string. The list
     * is read from "anchor_list" when present, otherwise from "seller_list". A body with neither
     * key throws JSONException and is reported as an error.
     */
    public MutableLiveData<Resource<Pair<ArrayList<AssociatedBuyerSellerData>,String>>> getAssociatedBuyer(Context mContext, HashMap<String, String> params) {
        MutableLiveData<Resource<Pair<ArrayList<AssociatedBuyerSellerData>,String>>> mutableLiveData = new MutableLiveData<>();
        APIMethods.apiCall(new APIRequest(UrlRepo.getAccociatedBuyerUrl(), 0, params, null, mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                ArrayList<AssociatedBuyerSellerData> associatedBuyerArrayList = new ArrayList<>();
                // The initial Pair shares its list with associatedBuyerArrayList. An error posted
                // after a partial parse therefore carries the entries added so far, paired with an
                // empty duration.
                Pair<ArrayList<AssociatedBuyerSellerData>,String> data = new Pair<>(associatedBuyerArrayList,"");
                try {
                    if(response != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray;
                        if(jsonObject.has("anchor_list")) {
                            jsonArray = jsonObject.getJSONArray("anchor_list");
                        } else {
                            jsonArray = jsonObject.getJSONArray("seller_list");
                        }
                        // PO_DURATION is optional and stays "" when absent, so a success always
                        // has a non-null duration string.
                        String po_Duration = "";

                        if(jsonObject.has("PO_DURATION")){
                            po_Duration = jsonObject.getString("PO_DURATION");
                        }

                        for (int i = 0; i < jsonArray.length(); i++) {
                            associatedBuyerArrayList.add(new AssociatedBuyerSellerData(jsonArray.getJSONObject(i)));
                        }
                        data = new Pair<>(associatedBuyerArrayList,po_Duration);
                        mutableLiveData.postValue(Resource.success(data));
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), data));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mutableLiveData.postValue(Resource.error(getErrorMessage(e), data));
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Posts password-change params with method code 1 and returns the decrypted JSON object. A
     * decryption or parse failure posts null data, and a missing body posts an empty User. The raw
     * Resource type allows these different data types.
     */
    public MutableLiveData<Resource> changePassword(Context mContext, HashMap<String, String> params) {
        MutableLiveData<Resource> mutableLiveData = new MutableLiveData<>();
        APIMethods.apiCall(new APIRequest(UrlRepo.getChangePasswordUrl(), 1, params, null, mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(new CryptLib().decryptCipherTextWithRandomIV(response));
                        mutableLiveData.postValue(Resource.success(jsonObject));
                    } catch (Exception e) {
                        e.printStackTrace();
                        mutableLiveData.postValue(Resource.error(getErrorMessage(e), null));
                    }
                } else {
                    mutableLiveData.postValue(Resource.error(getErrorMessage(error), new User()));
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Builds the path from "invoice/poItem/" plus po_uuid and sends params with method code 0. The
     * body must be a plain JSON array, which is passed through without conversion to model
     * objects.
     */
    public MutableLiveData<Resource<JSONArray>> getPOProductItem(Context mContext, Map<String, String> params, String po_uuid) {
        MutableLiveData<Resource<JSONArray>> mutableLiveData = new MutableLiveData<>();
        APIMethods.apiCall(new APIRequest("invoice/poItem/"+po_uuid, 0, params, null, mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                if (response != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        mutableLiveData.postValue(Resource.success(jsonArray));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mutableLiveData.postValue(Resource.error(getErrorMessage(e), new JSONArray()));
                    }
                } else {
                    if (error != null) {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONArray()));
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONArray()));
                    }
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Loads orders from a caller-built URL through APIManager. The "data" array is optional:
     * without it the result is a successful empty list, unlike getInvoiceListByStatus, which
     * treats a missing "data" as an error. A body that is not a JSON object posts an error
     * carrying whatever was parsed.
     */
    public MutableLiveData<Resource<ArrayList<PO>>> getPOListByStatus(Context mContext, String url) {
        MutableLiveData<Resource<ArrayList<PO>>> mutableLiveData = new MutableLiveData<>();
        APIManager.request(new APIRequest(url, 0, new HashMap<>(), null, mContext), new APIResponse() {
            @Override
            public void onResponse(String response, Exception error, Map<String, String> headers, int status) {
                ArrayList<PO> poArrayList = new ArrayList<>();
                try {
                    if (response != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        Log.e("TAG", "onResponse: "+response );
                        if(jsonObject.has("data")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                poArrayList.add(new PO(jsonArray.getJSONObject(i)));
                            }
                        }
                        mutableLiveData.postValue(Resource.success(poArrayList));
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), poArrayList));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mutableLiveData.postValue(Resource.error(getErrorMessage(e), poArrayList));
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Sends the delete request with params and method code 1, and posts the unencrypted JSON
     * object reply. Whether the deletion took effect must be read from that object by the
     * observer.
     */
    public MutableLiveData<Resource<JSONObject>> deletePO(Context mContext, Map<String, String> params) {
        MutableLiveData<Resource<JSONObject>> mutableLiveData = new MutableLiveData<>();
        APIMethods.apiCall(new APIRequest(UrlRepo.getDeletePOUrl(), 1, params, null, mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        mutableLiveData.postValue(Resource.success(jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mutableLiveData.postValue(Resource.error(getErrorMessage(e), new JSONObject()));
                    }
                } else {
                    if (error != null) {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    }
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Appends invoiceUUID to the invoice detail URL and returns the plain JSON object reply. A
     * body that is not a JSON object posts an error carrying an empty JSONObject.
     */
    public MutableLiveData<Resource<JSONObject>> getSingleInvoiceDetail(Context mContext, String invoiceUUID, HashMap<String, String> params) {
        MutableLiveData<Resource<JSONObject>> mutableLiveData = new MutableLiveData();
        APIMethods.apiCall(new APIRequest(UrlRepo.getInvoiceDetailUrl()+invoiceUUID, 0, params, null, mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        mutableLiveData.postValue(Resource.success(jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mutableLiveData.postValue(Resource.error(getErrorMessage(e), new JSONObject()));
                    }
                } else {
                    if (error != null) {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    }
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Each element of the top-level "data" array becomes an Invoice. A reply without "data" is an
     * error with an empty list. Its message comes from the callback's error argument, and falls
     * back to the generic text when that is null.
     */
    public MutableLiveData<Resource<ArrayList<Invoice>>> getInvoiceListByStatus(Context mContext, String url) {
        MutableLiveData<Resource<ArrayList<Invoice>>> mutableLiveData = new MutableLiveData<>();
        APIManager.request(new APIRequest(url, 0, new HashMap<>(), null, mContext), new APIResponse() {
            @Override
            public void onResponse(String response, Exception error, Map<String, String> headers, int status) {
                ArrayList<Invoice> invoiceArrayList = new ArrayList<>();
                try {
                    if (response != null) {
                        Log.d("Invoice List",response);
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("data")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                invoiceArrayList.add(new Invoice(jsonArray.getJSONObject(i)));
                            }
                            mutableLiveData.postValue(Resource.success(invoiceArrayList));
                        } else {
                            mutableLiveData.postValue(Resource.error(getErrorMessage(error), invoiceArrayList));
                        }
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), invoiceArrayList));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mutableLiveData.postValue(Resource.error(getErrorMessage(error), invoiceArrayList));
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Buyers accept any JSON object as DashboardData. Every other auth type needs an "error" field
     * equal to "success", ignoring case. For example, {"error":"Success"} parses, while
     * {"error":"failed"} or a reply without "error" posts an error with an empty DashboardData.
     * The auth type is read from LocalStorage when the reply arrives, not when the request is
     * made.
     */
    public MutableLiveData<Resource<DashboardData>> getEligibleAmount(Context mContext, String url) {
        MutableLiveData<Resource<DashboardData>> mutableLiveData = new MutableLiveData<>();
        APIMethods.apiCall(new APIRequest(url, 0, new HashMap<>(), null, mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (LocalStorage.getAuthType() == AuthType.BUYER) {
                            DashboardData dashboardData = new DashboardData(jsonObject);
                            mutableLiveData.postValue(Resource.success(dashboardData));
                        } else if (jsonObject.has("error")) {
                            String status = jsonObject.getString("error");
                            if (status.equalsIgnoreCase("success")) {
                                DashboardData dashboardData = new DashboardData(jsonObject);
                                mutableLiveData.postValue(Resource.success(dashboardData));
                            } else {
                                mutableLiveData.postValue(Resource.error(getErrorMessage(error), new DashboardData()));
                            }
                        } else {
                            mutableLiveData.postValue(Resource.error(getErrorMessage(error), new DashboardData()));
                        }
                    } catch (JSONException e) {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(e), new DashboardData()));
                    }
                } else {
                    mutableLiveData.postValue(Resource.error(getErrorMessage(error), new DashboardData()));
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Reads PI entries from the nested path piData.data. If either level is missing, an error is
     * posted with an empty list. If an element fails to parse, the entries converted before it are
     * posted.
     */
    public MutableLiveData<Resource<ArrayList<PI>>> getPIListByStatus(Context mContext, String url) {
        MutableLiveData<Resource<ArrayList<PI>>> mutableLiveData = new MutableLiveData<>();
        APIManager.request(new APIRequest(url, 0, new HashMap<>(), null, mContext), new APIResponse() {
            @Override
            public void onResponse(String response, Exception error, Map<String, String> headers, int status) {
                ArrayList<PI> piArrayList = new ArrayList<>();
                try {
                    if (response != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("piData")) {
                            JSONObject dataObj = jsonObject.getJSONObject("piData");
                            if (dataObj.has("data")) {
                                JSONArray jsonArray = dataObj.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    piArrayList.add(new PI(jsonArray.getJSONObject(i)));
                                }
                                mutableLiveData.postValue(Resource.success(piArrayList));
                            } else {
                                mutableLiveData.postValue(Resource.error(getErrorMessage(error), piArrayList));
                            }
                        } else {
                            mutableLiveData.postValue(Resource.error(getErrorMessage(error), piArrayList));
                        }
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), piArrayList));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mutableLiveData.postValue(Resource.error(getErrorMessage(e), piArrayList));
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Sends the status string as the single parameter "invoiceStatus[]" with method code 1 to the
     * caller's URL. It then reads PI entries from the nested path iReqData.data. For example,
     * status "3" sends invoiceStatus[]=3. Since params is a HashMap, only one status value can be
     * sent per call.
     */
    public MutableLiveData<Resource<ArrayList<PI>>> getFRListByStatus(Context mContext, String url, String status) {
        MutableLiveData<Resource<ArrayList<PI>>> mutableLiveData = new MutableLiveData<>();

        HashMap<String, String> param = new HashMap<>();
        param.put("invoiceStatus[]", status);

        APIManager.request(new APIRequest(url, 1, param, null, mContext), new APIResponse() {
            @Override
            public void onResponse(String response, Exception error, Map<String, String> headers, int status) {
                ArrayList<PI> piArrayList = new ArrayList<>();
                try {
                    if (response != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("iReqData")) {
                            JSONObject dataObj = jsonObject.getJSONObject("iReqData");
                            if (dataObj.has("data")) {
                                JSONArray jsonArray = dataObj.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    piArrayList.add(new PI(jsonArray.getJSONObject(i)));
                                }
                                mutableLiveData.postValue(Resource.success(piArrayList));
                            } else {
                                mutableLiveData.postValue(Resource.error(getErrorMessage(error), piArrayList));
                            }
                        } else {
                            mutableLiveData.postValue(Resource.error(getErrorMessage(error), piArrayList));
                        }
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), piArrayList));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mutableLiveData.postValue(Resource.error(getErrorMessage(e), piArrayList));
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Converts each element of the top-level "data" array into an OverdraftDataItem. An empty
     * array is a success with an empty list. A missing "data" key is an error. A parse failure
     * posts the items converted so far, with the message taken from the callback's error argument.
     */
    public MutableLiveData<Resource<ArrayList<OverdraftDataItem>>> getFundingLimitList(Context mContext, String url) {
        MutableLiveData<Resource<ArrayList<OverdraftDataItem>>> mutableLiveData = new MutableLiveData<>();
        APIManager.request(new APIRequest(url, 0, new HashMap<>(), null, mContext), new APIResponse() {
            @Override
            public void onResponse(String response, Exception error, Map<String, String> headers, int status) {
                ArrayList<OverdraftDataItem> dataItemArrayList = new ArrayList<>();
                try {
                    if (response != null) {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.has("data")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    dataItemArrayList.add(new OverdraftDataItem(jsonArray.getJSONObject(i)));
                                }
                                mutableLiveData.postValue(Resource.success(dataItemArrayList));
                            } else {
                                mutableLiveData.postValue(Resource.success(dataItemArrayList));
                            }
                        } else {
                            mutableLiveData.postValue(Resource.error(getErrorMessage(error), dataItemArrayList));
                        }
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), dataItemArrayList));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mutableLiveData.postValue(Resource.error(getErrorMessage(error), dataItemArrayList));
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Fetches the relationship officer details from UrlRepo's URL with the caller's params and
     * method code 0. The plain JSON object reply is passed through untouched.
     */
    public MutableLiveData<Resource<JSONObject>> relationshipOfficer(Context mContext, Map<String, String> params) {
        MutableLiveData<Resource<JSONObject>> mutableLiveData = new MutableLiveData<>();
        APIMethods.apiCall(new APIRequest(UrlRepo.getRoDetailsDPBUrl(), 0, params, null, mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        mutableLiveData.postValue(Resource.success(jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mutableLiveData.postValue(Resource.error(getErrorMessage(e), new JSONObject()));
                    }
                } else {
                    if (error != null) {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    }
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Requests "holidayApi" with method code 0 and the caller's params. The reply must be a plain
     * JSON object, which observers read directly.
     */
    public MutableLiveData<Resource<JSONObject>> getHolidayList(Context mContext, Map<String, String> params) {
        MutableLiveData<Resource<JSONObject>> mutableLiveData = new MutableLiveData<>();
        APIMethods.apiCall(new APIRequest("holidayApi", 0, params, null, mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        mutableLiveData.postValue(Resource.success(jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mutableLiveData.postValue(Resource.error(getErrorMessage(e), new JSONObject()));
                    }
                } else {
                    if (error != null) {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    }
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Deletes by appending invoice_uuid to the delete URL with method code 0 and no parameters.
     * The Map overload below sends the same base URL with parameters and method code 1. Java picks
     * the overload from the argument's declared type.
     */
    public MutableLiveData<Resource<JSONObject>> deleteInvoice(Context mContext, String invoice_uuid) {
        MutableLiveData<Resource<JSONObject>> mutableLiveData = new MutableLiveData();
        APIMethods.apiCall(new APIRequest(UrlRepo.getDeleteInvoiceUrl() + invoice_uuid, 0, new HashMap<>(), null, mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        mutableLiveData.postValue(Resource.success(jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mutableLiveData.postValue(Resource.error(getErrorMessage(e), new JSONObject()));
                    }
                } else {
                    if (error != null) {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    }
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Parameter-based variant of the invoice delete: the same base URL, method code 1, and the
     * caller's params. The reply is handled identically to the uuid variant.
     */
    public MutableLiveData<Resource<JSONObject>> deleteInvoice(Context mContext, Map<String, String> params) {
        MutableLiveData<Resource<JSONObject>> mutableLiveData = new MutableLiveData();
        APIMethods.apiCall(new APIRequest(UrlRepo.getDeleteInvoiceUrl(), 1, params, null, mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        mutableLiveData.postValue(Resource.success(jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mutableLiveData.postValue(Resource.error(getErrorMessage(e), new JSONObject()));
                    }
                } else {
                    if (error != null) {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    }
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Sends the opposite of the given status: "1" sends 0, and any other value, such as "0" or "",
     * sends 1. The value is joined with "&status=" rather than "?", so getBlockDPDUrl must return
     * a URL that is already inside a query string. Appending dpdUUID there must complete a
     * parameter value, so status arrives as a separate parameter.
     */
    public MutableLiveData<Resource<JSONObject>> blockFurtherFinancing(Context mContext, String dpdUUID, String status) {
        // The "0" initial value is always overwritten by one of the two branches.
        String final_status = "0";
        if (status.equalsIgnoreCase("1")) {
            final_status = "0";
        } else {
            final_status = "1";
        }
        HashMap<String, String> params = new HashMap<>();
        MutableLiveData<Resource<JSONObject>> mutableLiveData = new MutableLiveData<>();
        APIMethods.apiCall(new APIRequest(UrlRepo.getBlockDPDUrl()+ dpdUUID + "&status=" + final_status, 0, params, null, mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        mutableLiveData.postValue(Resource.success(jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mutableLiveData.postValue(Resource.error(getErrorMessage(e), new JSONObject()));
                    }
                } else {
                    if (error != null) {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    }
                }
            }
        });
        return mutableLiveData;
    }


    /**
     * Appends dpdUUID to the change-status URL and sends an empty parameter map with method code
     * 0. The plain JSON object reply is posted untouched.
     */
    public MutableLiveData<Resource<JSONObject>> clickTosupply(Context mContext, String dpdUUID) {
        HashMap<String, String> params = new HashMap<>();
        MutableLiveData<Resource<JSONObject>> mutableLiveData = new MutableLiveData<>();
        APIMethods.apiCall(new APIRequest(UrlRepo.getChangeStatusDPDUrl() + dpdUUID, 0, params, null, mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        mutableLiveData.postValue(Resource.success(jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mutableLiveData.postValue(Resource.error(getErrorMessage(e), new JSONObject()));
                    }
                } else {
                    if (error != null) {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    }
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Sends the rejection params with method code 1 to UrlRepo's reject URL. The outcome must be
     * read from the unencrypted JSON object that is posted.
     */
    public MutableLiveData<Resource<JSONObject>> rejectPO(Context mContext, Map<String, String> params) {
        MutableLiveData<Resource<JSONObject>> mutableLiveData = new MutableLiveData<>();
        APIMethods.apiCall(new APIRequest(UrlRepo.getRejectPOUrl(), 1, params, null, mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        mutableLiveData.postValue(Resource.success(jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mutableLiveData.postValue(Resource.error(getErrorMessage(e), new JSONObject()));
                    }
                } else {
                    if (error != null) {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    }
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Same request shape and reply handling as rejectPO, but aimed at UrlRepo's decline URL.
     */
    public MutableLiveData<Resource<JSONObject>> declinePO(Context mContext, Map<String, String> params) {
        MutableLiveData<Resource<JSONObject>> mutableLiveData = new MutableLiveData<>();
        APIMethods.apiCall(new APIRequest(UrlRepo.getDeclinePOUrl(), 1, params, null, mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        mutableLiveData.postValue(Resource.success(jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mutableLiveData.postValue(Resource.error(getErrorMessage(e), new JSONObject()));
                    }
                } else {
                    if (error != null) {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    }
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * A single call serves both creation and editing through UrlRepo's create/edit URL with method
     * code 1. Which one happens depends on the params the caller supplies.
     */
    public MutableLiveData<Resource<JSONObject>> createEditPO(Context mContext, Map<String, String> params) {
        MutableLiveData<Resource<JSONObject>> mutableLiveData = new MutableLiveData<>();
        APIMethods.apiCall(new APIRequest(UrlRepo.getCreateEditPOUrl(), 1, params, null, mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        mutableLiveData.postValue(Resource.success(jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mutableLiveData.postValue(Resource.error(getErrorMessage(e), new JSONObject()));
                    }
                } else {
                    if (error != null) {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    }
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Posts the params to the fixed path "buyer/invoice/changeDueDate" with method code 1. The
     * plain JSON object reply is returned as is.
     */
    public MutableLiveData<Resource<JSONObject>> changeDueDate(Context mContext, Map<String, String> params) {
        MutableLiveData<Resource<JSONObject>> mutableLiveData = new MutableLiveData<>();
        APIMethods.apiCall(new APIRequest("buyer/invoice/changeDueDate", 1, params, null, mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        mutableLiveData.postValue(Resource.success(jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mutableLiveData.postValue(Resource.error(getErrorMessage(e), new JSONObject()));
                    }
                } else {
                    if (error != null) {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    }
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Appends po_uuid to the accept URL and still sends params with method code 0. A missing or
     * non-object reply posts an error with an empty JSONObject.
     */
    public MutableLiveData<Resource<JSONObject>> acceptPO(Context mContext, String po_uuid, Map<String, String> params) {
        MutableLiveData<Resource<JSONObject>> mutableLiveData = new MutableLiveData<>();
        APIMethods.apiCall(new APIRequest(UrlRepo.getAcceptPOUrl() + po_uuid, 0, params, null, mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        mutableLiveData.postValue(Resource.success(jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mutableLiveData.postValue(Resource.error(getErrorMessage(e), new JSONObject()));
                    }
                } else {
                    if (error != null) {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    }
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Shares getApprovePOUrl with approvePO but appends po_uuid and uses method code 0. approvePO
     * sends the base URL with params and method code 1.
     */
    public MutableLiveData<Resource<JSONObject>> approvePOBuyer(Context mContext, String po_uuid, Map<String, String> params) {
        MutableLiveData<Resource<JSONObject>> mutableLiveData = new MutableLiveData<>();
        APIMethods.apiCall(new APIRequest(UrlRepo.getApprovePOUrl() + po_uuid, 0, params, null, mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        mutableLiveData.postValue(Resource.success(jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mutableLiveData.postValue(Resource.error(getErrorMessage(e), new JSONObject()));
                    }
                } else {
                    if (error != null) {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    }
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Parameter-only variant of the approval, sending params to the bare approve URL with method
     * code 1.
     */
    public MutableLiveData<Resource<JSONObject>> approvePO(Context mContext, Map<String, String> params) {
        MutableLiveData<Resource<JSONObject>> mutableLiveData = new MutableLiveData<>();
        APIMethods.apiCall(new APIRequest(UrlRepo.getApprovePOUrl(), 1, params, null, mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        mutableLiveData.postValue(Resource.success(jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mutableLiveData.postValue(Resource.error(getErrorMessage(e), new JSONObject()));
                    }
                } else {
                    if (error != null) {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    }
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Picks the request shape from the stored auth type at call time. Sellers send the uuid inside
     * the path "seller/invoice/approve/" with method code 0 and no params. Buyers send it as the
     * "invoice_uuid" parameter to "buyer/invoice/approve" with method code 1. Any other auth type
     * leaves the URL empty with method code 0, and the request is still sent.
     */
    public MutableLiveData<Resource<JSONObject>> approveInvoice(Context mContext, String invoice_uuid) {
        HashMap<String, String> params = new HashMap<>();
        MutableLiveData<Resource<JSONObject>> mutableLiveData = new MutableLiveData<>();
        // Sellers approve through a GET path, buyers through a POST with the invoice id as a parameter
        int method = 0;
        String url;
        if (LocalStorage.getAuthType() == AuthType.SELLER) {
            url = "seller/invoice/approve/" + invoice_uuid;
        } else if (LocalStorage.getAuthType() == AuthType.BUYER) {
            params.put("invoice_uuid", invoice_uuid);
            url = "buyer/invoice/approve";
            method = 1;
        } else {
            url = "";
        }
        APIMethods.apiCall(new APIRequest(url, method, params, null, mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        mutableLiveData.postValue(Resource.success(jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mutableLiveData.postValue(Resource.error(getErrorMessage(e), new JSONObject()));
                    }
                } else {
                    if (error != null) {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    }
                }
            }
        });
        return mutableLiveData;
    }


    /**
     * Uses the path held in GlobalClass.Buyer_pi_reject with method code 1. The JSON object reply
     * is returned without decryption.
     */
    public MutableLiveData<Resource<JSONObject>> rejectPI(Context mContext, Map<String, String> params) {
        MutableLiveData<Resource<JSONObject>> mutableLiveData = new MutableLiveData<>();
        APIMethods.apiCall(new APIRequest(GlobalClass.Buyer_pi_reject, 1, params, null, mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        mutableLiveData.postValue(Resource.success(jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mutableLiveData.postValue(Resource.error(getErrorMessage(e), new JSONObject()));
                    }
                } else {
                    if (error != null) {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    }
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Mirrors rejectPI with the GlobalClass.Buyer_pi_approve path, the same method code and the
     * same reply handling.
     */
    public MutableLiveData<Resource<JSONObject>> approvePI(Context mContext, Map<String, String> params) {
        MutableLiveData<Resource<JSONObject>> mutableLiveData = new MutableLiveData<>();
        APIMethods.apiCall(new APIRequest(GlobalClass.Buyer_pi_approve, 1, params, null, mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        mutableLiveData.postValue(Resource.success(jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mutableLiveData.postValue(Resource.error(getErrorMessage(e), new JSONObject()));
                    }
                } else {
                    if (error != null) {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    }
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Sends the rejection params to UrlRepo's invoice reject URL with method code 1. The plain
     * JSON object reply is posted for the observer to interpret.
     */
    public MutableLiveData<Resource<JSONObject>> rejectInvoice(Context mContext, Map<String, String> params) {
        MutableLiveData<Resource<JSONObject>> mutableLiveData = new MutableLiveData<>();
        APIMethods.apiCall(new APIRequest(UrlRepo.getRejectInvoiceUrl(), 1, params, null, mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        mutableLiveData.postValue(Resource.success(jsonObject));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mutableLiveData.postValue(Resource.error(getErrorMessage(e), new JSONObject()));
                    }
                } else {
                    if (error != null) {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), new JSONObject()));
                    }
                }
            }
        });
        return mutableLiveData;
    }

    /**
     * Requests "currency" with method code 0 and converts each element of the plain JSON array
     * into CurrencyData. A parse failure posts the entries converted before it along with the
     * exception's message. A missing body posts an empty list.
     */
    public MutableLiveData<Resource<ArrayList<CurrencyData>>> getCurrencyData(Context mContext, HashMap<String, String> params) {
        MutableLiveData<Resource<ArrayList<CurrencyData>>> mutableLiveData = new MutableLiveData<>();
        APIMethods.apiCall(new APIRequest("currency", 0, params, null, mContext), new APIMethods.ResponseCalBack() {
            @Override
            public void onResponse(String response, Map<String, String> headers, Exception error) {
                ArrayList<CurrencyData> currencyDataArrayList = new ArrayList<>();
                if (response != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            currencyDataArrayList.add(new CurrencyData(jsonArray.getJSONObject(i)));
                        }
                        mutableLiveData.postValue(Resource.success(currencyDataArrayList));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mutableLiveData.postValue(Resource.error(getErrorMessage(e), currencyDataArrayList));
                    }
                } else {
                    if (error != null) {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), currencyDataArrayList));
                    } else {
                        mutableLiveData.postValue(Resource.error(getErrorMessage(error), currencyDataArrayList));
                    }
                }
            }
        });
        return mutableLiveData;
    }
}
