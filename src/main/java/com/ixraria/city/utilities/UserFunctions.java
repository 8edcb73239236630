/*
 * Sends the app's HTTP requests through the shared Volley queue from AppController and hands
 * results back through the small callback interfaces declared here. Each request method prefixes
 * relative URLs with the domain from APIConstants, builds a string, JSON object or JSON array
 * request with headers from LocalStorage, sets a retry policy and queues it under a tag. The POST
 * methods and apiCall read the HTTP status, and apiCall also reads a "token" header, in
 * parseNetworkResponse on a network thread; the listener reads these values when the response is
 * delivered. apiCall passes failures to its caller, while the other methods show dialogs built by
 * GlobalClass. An auth failure on any path cancels tagged requests, clears local storage and
 * restarts at LoginActivity. The latest bodies and lists are also kept in static fields that every
 * instance shares.
 */
package com.ixraria.city.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.RequiresApi;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.ixraria.city.GifProgressDialog.MyProgressDialog;
import com.ixraria.city.R;
import com.ixraria.city.updated.data.API.APIConstants;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.ui.login.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserFunctions {
    /**
     * Tag used by apiCall, getUserInfo and the three POST methods when they queue requests;
     * cancelAllRequests cancels by this tag, so getUserpermission's requests, queued as
     * "json_array_req", keep running.
     */
    private final String requestTag = "json_obj_req";
    /**
     * Static, so every instance shares it; each successful response from the discount and payment
     * methods overwrites it just before that body goes to the callback.
     */
    private static String lastResponseBody;
    /**
     * Static copy of the latest getUserInfo response; each success replaces it.
     */
    private static JSONObject lastUserInfo;
    /**
     * Static copy of the latest getUserpermission response; each success replaces it.
     */
    private static JSONArray lastUserPermissions;
    /**
     * Built once in the constructor and reused on every error path, so it is tied to the
     * constructor's Context, not to the Context passed to each request method.
     */
    private final Dialog errorDialog;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Set by apiCall's success listener from the status that parseNetworkResponse captured, then
     * read by handleSuccess and handleError; it stays 0 until an apiCall response arrives.
     */
    private int statusCode = 0;
    /**
     * Holds the last non-null "token" response header seen by apiCall; a response without that
     * header leaves the earlier value, which onSuccess then receives again.
     */
    private String authToken = "";


    /**
     * Used by getUserInfo; it is called only on success, because that method handles errors
     * itself.
     */
    public interface VolleyCallback {
        void onSuccess(JSONObject result);
    }

    /**
     * Used by getUserpermission; it is called only on success, with the parsed array.
     */
    public interface VolleyJSONArrayCallback {
        void onSuccess(JSONArray result);
    }

    /**
     * Used only by apiCall; onError receives every failure except AuthFailureError, which
     * redirects to login and never reaches the callback.
     */
    public interface VolleyJSONCallback {
        void onSuccess(int code, String body, String token);
        void onError(int code, VolleyError error);
    }

    public interface VolleyStringCallback {
        void onSuccess(String result);
    }

    /**
     * Used by the discount and payment methods; they always pass an empty string as the token
     * argument.
     */
    public interface VolleyNetworkCallback {
        void onSuccess(int code, String body, String token);
    }

    /**
     * Needs a Context that can host dialogs, because the shared error dialog is created here.
     */
    public UserFunctions(Context mContext) {
        errorDialog = GlobalClass.msgDialogBox(mContext, "Some error occurred.");
        Window window = errorDialog.getWindow();
        // getWindow can return null for a dialog without a window, so the full-width layout is
        // applied only when one exists.
        if(window != null)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        new ProgressDialog(mContext).setMessage("Loading...");
    }

    /**
     * apiCall's listener updates statusCode and authToken before it calls this, so the callback
     * gets the code and token of this response. The dismiss depends on showMessage to match
     * apiCall, which shows the dialog only in that case.
     */
    private void handleSuccess(boolean showMessage, MyProgressDialog progressDialog, final VolleyJSONCallback callback, String response) {
        if (showMessage) {
            progressDialog.dismiss();
        }
        callback.onSuccess(statusCode, response, authToken);
    }

    /**
     * AuthFailureError is Volley's error type for 401 and 403 responses. For it, this method
     * cancels tagged requests, clears stored data and opens LoginActivity with the token-expire
     * action; mContext must be an Activity here, since it is cast in order to finish it. Any other
     * error goes to callback.onError with the current statusCode.
     */
    private void handleError(boolean showMessage, MyProgressDialog progressDialog, Context mContext, final VolleyJSONCallback callback, VolleyError error) {
        if (showMessage) {
            progressDialog.dismiss();
        }
        if (error instanceof AuthFailureError) {
            cancelAllRequests();
            LocalStorage.clearData();
            Intent intent = new Intent(mContext, LoginActivity.class);
            // The action string lets LoginActivity tell a forced logout from a normal launch.
            intent.setAction(mContext.getResources().getString(R.string.action_token_expire));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(intent);
            ((Activity) mContext).finish();
        } else {
            callback.onError(statusCode, error);
        }
    }

    /**
     * Sends one request with any Volley method and reports the body, the status and the latest
     * token through the callback. If mContext is null it returns at once, and no callback ever
     * runs. token must not be null, because getHeaders calls equals on it.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void apiCall(final Context mContext, String url, final boolean showMessage, int method,
                        final String token, final Map<String, String> param, final VolleyJSONCallback callback) {

        if (mContext == null)
            return;

        // The dialog is always created, but it is shown and dismissed only when showMessage is
        // true.
        final MyProgressDialog progressDialog = new MyProgressDialog(mContext);
        // Anonymous classes can capture only effectively final locals, so these one-element arrays
        // act as mutable holders; parseNetworkResponse fills them on a network thread before the
        // listener reads them.
        final int[] responseCode = new int[1];
        final String[] responseToken = new String[1];

        if (showMessage)
            progressDialog.show();

        Log.d("UserFunction", url);

        String localDomain = APIConstants.getDomain();

        // A relative path gets the domain in front of it; a URL that already starts with the
        // domain is left as is. For example, "user/list" becomes the domain followed by
        // "user/list".
        if (!url.startsWith(localDomain)) {
            url = localDomain + url;
        }

        // Needs its own final copy, because url is reassigned above and the anonymous request
        // class cannot capture it.
        final String finalUrl = url;
        StringRequest jsonObjReq = new StringRequest(method, finalUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Copies the captured values into the instance fields, which handleSuccess
                        // then reads; a null token keeps the earlier authToken.
                        statusCode = responseCode[0];
                        if (responseToken[0] != null)
                            authToken = responseToken[0];
                        handleSuccess(showMessage, progressDialog, callback, response);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                handleError(showMessage, progressDialog, mContext, callback, error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley encodes these as a form body only for methods that carry a body, such as
                // POST and PUT; a GET sends none of them.
                return param;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // An empty token sends no headers at all; any other value sends the headers stored
                // in LocalStorage, not the token argument itself.
                if (!token.equals(""))
                    headers = LocalStorage.getHeaders();
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // This runs before the response is delivered to onResponse, so the status and
                // token are already in place when the listener reads them.
                responseCode[0] = response.statusCode;
                if(response.headers.containsKey("token"))
                    responseToken[0] = response.headers.get("token");
                return super.parseNetworkResponse(response);
            }
        };
        // 180000 ms is three minutes per attempt, and a retry count of 0 means exactly one
        // attempt, so a slow request is never sent a second time.
        int socketTimeout = 180000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(jsonObjReq, requestTag);
    }

    /**
     * Cancels only the requests queued under requestTag; requests under other tags keep running.
     */
    public void cancelAllRequests() {
        AppController.getInstance().cancelPendingRequests(requestTag);
    }

    /**
     * Sends a GET that expects a JSON object, stores the result in lastUserInfo and passes it to
     * the callback. Failures never reach the callback; they end in a dialog or in the login
     * redirect.
     */
    public void getUserInfo(final Context mContext, String url, String tag, final VolleyCallback callback) {

        String localDomain =  APIConstants.getDomain();

        if (!url.startsWith(localDomain)) {
            url = localDomain + url;
        }

        // A null body means the GET sends no JSON payload.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("UserFunction", "Response:getUserInfo: " + response.toString());
                        lastUserInfo = response;
                        callback.onSuccess(lastUserInfo);

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("getUserInfo", "Error: " + error.getMessage());
                Log.e("UserFunction", "Error: " + error.getMessage());

                // networkResponse is null when no HTTP response arrived, for example on a timeout
                // or without a connection, so the status check runs only when the server answered.
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    Log.e("Volley", "Error. HTTP Status Code:" + networkResponse.statusCode);
                    if(networkResponse.statusCode != 200)
                        errorDialog.show();
                }

                // The order matters: NoConnectionError is a subclass of NetworkError, so it must
                // be tested first or the connection message would never appear.
                if (error instanceof TimeoutError) {
                    Log.e("Volley", "TimeoutError");
                    errorDialog.show();
                } else if (error instanceof NoConnectionError) {
                    Log.e("Volley", "NoConnectionError");
                    // A new dialog is built for each connection failure, unlike the shared
                    // errorDialog.
                    Dialog noConnectionDialog = GlobalClass.msgDialogBox(mContext, "Please check your internet connection.");
                    noConnectionDialog.show();
                } else if (error instanceof AuthFailureError) {
                    Log.e("Volley", "AuthFailureError");
                    cancelAllRequests();
                    LocalStorage.clearData();
                    // Same logout path as handleError: clear the queue and storage, then restart
                    // at login and finish the current Activity, which requires mContext to be an
                    // Activity.
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.setAction(mContext.getResources().getString(R.string.action_token_expire));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mContext.startActivity(intent);
                    ((Activity) mContext).finish();
                } else if (error instanceof ServerError) {
                    Log.e("Volley", "ServerError");
                    errorDialog.show();
                } else if (error instanceof NetworkError) {
                    Log.e("Volley", "NetworkError");
                    errorDialog.show();
                } else if (error instanceof ParseError) {
                    Log.e("Volley", "ParseError");
                    errorDialog.show();
                }
            }

        }) {

            /**
             * Passing some request headers
             **/
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Always sends the stored headers, with no token check, unlike apiCall.
                return LocalStorage.getHeaders();
            }
        };

        // Each attempt gets 20 seconds, with Volley's default retry count and backoff, so unlike
        // the POST methods this GET can be sent again.
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(jsonObjReq, requestTag);
    }

    /**
     * Sends a GET that expects a JSON array of permissions, stores it in lastUserPermissions and
     * passes it to the callback. Errors are handled with dialogs, as in getUserInfo.
     */
    public void getUserpermission(final Context mContext, String url, final String token, final VolleyJSONArrayCallback callback) {

        String localDomain = APIConstants.getDomain();

        if (!url.startsWith(localDomain)) {
            url = localDomain + url;
        }
        final String string_req =url;
        // This two-argument JsonArrayRequest constructor always sends a GET.
        JsonArrayRequest jsonObjReq = new JsonArrayRequest(string_req, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("UserFunction", "Response:getModeUnits: " + response.toString());
                        lastUserPermissions = response;
                        callback.onSuccess(lastUserPermissions);

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("getModeUnits", "Error: " + error.getMessage());
                        Log.e("UserFunction", "Error: " + error.getMessage());

                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse != null) {
                            Log.e("Volley", "Error. HTTP Status Code:" + networkResponse.statusCode);
                            if(networkResponse.statusCode != 200)
                                errorDialog.show();
                        }

                        if (error instanceof TimeoutError) {
                            Log.e("Volley", "TimeoutError");
                            errorDialog.show();
                        } else if (error instanceof NoConnectionError) {
                            Log.e("Volley", "NoConnectionError");
                            Dialog noConnectionDialog = GlobalClass.msgDialogBox(mContext, "Please check your internet connection.");
                            noConnectionDialog.show();
                        } else if (error instanceof AuthFailureError) {
                            Log.e("Volley", "AuthFailureError");
                            cancelAllRequests();
                            LocalStorage.clearData();
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            intent.setAction(mContext.getResources().getString(R.string.action_token_expire));
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            mContext.startActivity(intent);
                            ((Activity) mContext).finish();
                        } else if (error instanceof ServerError) {
                            Log.e("Volley", "ServerError");
                            errorDialog.show();
                        } else if (error instanceof NetworkError) {
                            Log.e("Volley", "NetworkError");
                            errorDialog.show();
                        } else if (error instanceof ParseError) {
                            Log.e("Volley", "ParseError");
                            errorDialog.show();
                        }
                    }

                }) {

            /**
             * Passing some request headers
             **/
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Same token rule as apiCall: an empty token sends no headers, any other value
                // sends the stored ones, and null throws.
                if (!token.equals(""))
                    headers = LocalStorage.getHeaders();
                return headers;
            }
        };

        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        // Queued under "json_array_req" instead of requestTag, so cancelAllRequests, including the
        // call on an auth failure, leaves it queued.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json_array_req");
    }

    /**
     * POSTs the selected invoices with payment date, bank and charge fields as form parameters. A
     * progress dialog stays up until the request succeeds or fails. The callback runs only on
     * success, with the captured status and body. mContext must be an Activity, both for the
     * dialog and for the auth-failure redirect.
     */
    public void getdiscountrequest(final Context mContext, String url, final String token, final ArrayList<String> pi_id, final ArrayList<String> invNumber, final String selectedDate, final String bank_id, final String bankOtherCharges, final String bankInterestAmount, final String acceleratedDays, final String buyers_due_date, final String tick_by_org, final VolleyNetworkCallback callback) {
        Log.e("UserFunction", "getdiscountreguest");
        final int[] responseCode = new int[1];
        // Shown unconditionally here, unlike apiCall, which uses a showMessage flag.
        final MyProgressDialog progressDialog_loading = new MyProgressDialog(mContext);
        progressDialog_loading.show();

        Log.e("UserFunction", url);

        String localDomain =  APIConstants.getDomain();

        if (!url.startsWith(localDomain)) {
            url = localDomain + url;
        }

        final String finalUrl = url;
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, finalUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("UserFunction", "Response: " + response);
                        progressDialog_loading.dismiss();
                        lastResponseBody = response;
                        Log.e("status code", "Response " + responseCode[0]);
                        // responseCode[0] holds the status that parseNetworkResponse captured for
                        // this response.
                        callback.onSuccess(responseCode[0], lastResponseBody, "");
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("getUserInfo", "Error: " + error.getMessage());
                Log.e("UserFunction", "Error: " + error.getMessage());

                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    Log.e("Volley", "Error. HTTP Status Code:" + networkResponse.statusCode);
                    if(networkResponse.statusCode != 200)
                        errorDialog.show();
                }

                if (error instanceof TimeoutError) {
                    Log.e("Volley", "TimeoutError");
                    errorDialog.show();
                } else if (error instanceof NoConnectionError) {
                    Log.e("Volley", "NoConnectionError");
                    Dialog noConnectionDialog = GlobalClass.msgDialogBox(mContext, "Please check your internet connection.");
                    noConnectionDialog.show();
                } else if (error instanceof AuthFailureError) {
                    Log.e("Volley", "AuthFailureError");
                    cancelAllRequests();
                    LocalStorage.clearData();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.setAction(mContext.getResources().getString(R.string.action_token_expire));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mContext.startActivity(intent);
                    ((Activity) mContext).finish();
                } else if (error instanceof ServerError) {
                    Log.e("Volley", "ServerError");
                    errorDialog.show();
                } else if (error instanceof NetworkError) {
                    Log.e("Volley", "NetworkError");
                    errorDialog.show();
                } else if (error instanceof ParseError) {
                    Log.e("Volley", "ParseError");
                    errorDialog.show();
                }
                // The dismiss comes after every error branch, so it also runs after the login
                // redirect has finished the Activity.
                progressDialog_loading.dismiss();
            }

        }) {

            /**
             * Passing some request headers
             **/
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return LocalStorage.getHeaders();
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // A raw HashMap, so key order in the encoded body is not fixed.
                Map params = new HashMap();
                // Lists become indexed keys, so the form body carries arrays: invNumber ["A","B"]
                // gives invNumber[0]=A and invNumber[1]=B. An empty list adds no keys.
                if (0 < invNumber.size()) {
                    for (int i = 0; i < invNumber.size(); i++) {
                        params.put("invNumber[" + i + "]", invNumber.get(i));
                    }
                }
                // The date string is sent exactly as the caller passes it; no formatting happens
                // here.
                params.put("payment_date", selectedDate);

                if (0 < pi_id.size()) {
                    for (int i = 0; i < pi_id.size(); i++) {
                        params.put("pi_id[" + i + "]", pi_id.get(i));
                    }
                }
                // The scalar fields are added after the list entries; every key is distinct, so
                // none overwrites another.
                params.put("bank_id", bank_id);
                params.put("bankotherCharges", bankOtherCharges);
                params.put("banktotalInterestAmount", bankInterestAmount);
                params.put("day_accelerated", acceleratedDays);
                params.put("due_date", buyers_due_date);
                params.put("credit_to", tick_by_org);
                Log.e("params", params.toString());
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // The status is stored before the base class decodes the body, so onResponse can
                // report it.
                responseCode[0] = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        // Three minutes for the single attempt; with 0 retries the POST is never sent twice.
        int socketTimeout = 180000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        // The literal matches requestTag, so cancelAllRequests also cancels this request.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
    }

    /**
     * Same flow as getdiscountrequest, but for the distributor endpoint. It uses the keys
     * invoice_id and bankId, and each attempt times out after 30 seconds instead of three minutes.
     */
    public void getdiscountrequest_distributor(final Context mContext, String url, final String token, final ArrayList<String> pi_id, final ArrayList<String> invoice_id, final String selectedDate, final String bank_id, final String bankOtherCharges, final String maxDays, final String sForMaxStringDate, final String buyers_due_date, final String tick_by_org, final VolleyNetworkCallback callback) {
        Log.e("UserFunction", "getdiscountreguest" + url);
        final int[] responseCode = new int[1];
        final MyProgressDialog progressDialog_loading = new MyProgressDialog(mContext);
        progressDialog_loading.show();


        String localDomain =  APIConstants.getDomain();

        if (!url.startsWith(localDomain)) {
            url = localDomain + url;
        }

        final String finalUrl = url;
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, finalUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("UserFunction", "Response: " + response);
                        progressDialog_loading.dismiss();
                        lastResponseBody = response;
                        Log.e("status code", "Response " + responseCode[0]);
                        callback.onSuccess(responseCode[0], lastResponseBody, "");
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("getUserInfo", "Error: " + error.getMessage());
                Log.e("UserFunction", "Error: " + error.getMessage());

                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    Log.e("Volley", "Error. HTTP Status Code:" + networkResponse.statusCode);
                    if(networkResponse.statusCode != 200)
                        errorDialog.show();
                }

                if (error instanceof TimeoutError) {
                    Log.e("Volley", "TimeoutError");
                    errorDialog.show();
                } else if (error instanceof NoConnectionError) {
                    Log.e("Volley", "NoConnectionError");
                    Dialog noConnectionDialog = GlobalClass.msgDialogBox(mContext, "Please check your internet connection.");
                    noConnectionDialog.show();
                } else if (error instanceof AuthFailureError) {
                    Log.e("Volley", "AuthFailureError");
                    cancelAllRequests();
                    LocalStorage.clearData();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.setAction(mContext.getResources().getString(R.string.action_token_expire));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mContext.startActivity(intent);
                    ((Activity) mContext).finish();
                } else if (error instanceof ServerError) {
                    Log.e("Volley", "ServerError");
                    errorDialog.show();
                } else if (error instanceof NetworkError) {
                    Log.e("Volley", "NetworkError");
                    errorDialog.show();
                } else if (error instanceof ParseError) {
                    Log.e("Volley", "ParseError");
                    errorDialog.show();
                }
                progressDialog_loading.dismiss();
            }

        }) {

            /**
             * Passing some request headers
             **/
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return LocalStorage.getHeaders();
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map params = new HashMap();
                if (0 < invoice_id.size()) {
                    for (int i = 0; i < invoice_id.size(); i++) {
                        // Each invoice id becomes invoice_id[i]; for example, two ids give
                        // invoice_id[0] and invoice_id[1].
                        params.put("invoice_id[" + i + "]", invoice_id.get(i));
                    }
                }
                params.put("payment_date", selectedDate);

                if (0 < pi_id.size()) {
                    for (int i = 0; i < pi_id.size(); i++) {
                        params.put("pi_id[" + i + "]", pi_id.get(i));
                    }
                }
                params.put("bankId", bank_id);
                params.put("bankotherCharges", bankOtherCharges);
                params.put("maxDays", "");
                params.put("due_date", buyers_due_date);
                params.put("credit_to", tick_by_org);
                Log.e("params", params.toString());
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Captured for onResponse, as in the other POST methods.
                responseCode[0] = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        int socketTimeout = 30000;// 30 seconds
        // A single attempt: no retries after the 30-second timeout.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
    }

    /**
     * POSTs a payment request built from parallel lists of due dates, ids, invoice numbers and
     * eligible amounts, each sent as indexed keys, plus scalar totals and the bank id. The dialog,
     * callback and error handling match getdiscountrequest.
     */
    public void getrequestpayment(final Context mContext, String url, final String token, final ArrayList<String> pi_id, final ArrayList<String> buyers_due_date, final String selectedDate, final ArrayList<String> Buyer_id, final String bank_id, final ArrayList<String> Seller_id, final ArrayList<String> invNumber, final String invoice_Amt, final String pi_tamt, final ArrayList<String> invoice_Balanceamt, final VolleyNetworkCallback callback) {
        Log.e("UserFunction", "getrequestpayment");
        final int[] responseCode = new int[1];
        final MyProgressDialog progressDialog_loading = new MyProgressDialog(mContext);


        progressDialog_loading.show();
        Log.e("UserFunction", url);

        Log.e("UserFunction", url);

        String localDomain =  APIConstants.getDomain();

        if (!url.startsWith(localDomain)) {
            url = localDomain + url;
        }

        final String finalUrl = url;
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, finalUrl,
                new Response.Listener<String>() {

                    @Override

                    public void onResponse(String response) {
                        Log.e("UserFunction", "Response: " + response);
                        // The dialog is dismissed before the callback, so the callback can open
                        // other UI without the progress dialog on top.
                        progressDialog_loading.dismiss();
                        lastResponseBody = response;
                        Log.e("status code", "Response " + responseCode[0]);
                        callback.onSuccess(responseCode[0], lastResponseBody, "");
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("getUserInfo", "Error: " + error.getMessage());
                Log.e("UserFunction", "Error: " + error.getMessage());

                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    Log.e("Volley", "Error. HTTP Status Code:" + networkResponse.statusCode);
                    if(networkResponse.statusCode != 200)
                        errorDialog.show();
                }

                if (error instanceof TimeoutError) {
                    Log.e("Volley", "TimeoutError");
                    errorDialog.show();
                } else if (error instanceof NoConnectionError) {
                    Log.e("Volley", "NoConnectionError");
                    Dialog noConnectionDialog = GlobalClass.msgDialogBox(mContext, "Please check your internet connection.");
                    noConnectionDialog.show();
                } else if (error instanceof AuthFailureError) {
                    Log.e("Volley", "AuthFailureError");
                    cancelAllRequests();
                    LocalStorage.clearData();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.setAction(mContext.getResources().getString(R.string.action_token_expire));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mContext.startActivity(intent);
                    ((Activity) mContext).finish();
                } else if (error instanceof ServerError) {
                    Log.e("Volley", "ServerError");
                    errorDialog.show();
                } else if (error instanceof NetworkError) {
                    Log.e("Volley", "NetworkError");
                    errorDialog.show();
                } else if (error instanceof ParseError) {
                    Log.e("Volley", "ParseError");
                    errorDialog.show();
                }
                progressDialog_loading.dismiss();
            }

        }) {

            /**
             * Passing some request headers
             **/
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return LocalStorage.getHeaders();
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map params = new HashMap();
                // Each due date becomes dueDate[i]; the dates go out as given, in list order.
                if (0 < buyers_due_date.size()) {
                    for (int i = 0; i < buyers_due_date.size(); i++) {
                        params.put("dueDate[" + i + "]", buyers_due_date.get(i));
                    }
                }

                params.put("selectedDate", selectedDate);
                if (0 < pi_id.size()) {
                    for (int i = 0; i < pi_id.size(); i++) {
                        params.put("piId[" + i + "]", pi_id.get(i));
                    }
                }

                // Buyer ids become buyerId[0], buyerId[1] and so on, in list order.
                if (0 < Buyer_id.size()) {
                    for (int i = 0; i < Buyer_id.size(); i++) {
                        params.put("buyerId[" + i + "]", Buyer_id.get(i));
                    }
                }
                if (0 < Buyer_id.size()) {
                    for (int i = 0; i < Buyer_id.size(); i++) {
                        params.put("sellerId[" + i + "]", Seller_id.get(i));
                    }
                }
                if (0 < invNumber.size()) {
                    for (int i = 0; i < invNumber.size(); i++) {
                        params.put("invNumber[" + i + "]", invNumber.get(i));
                    }
                }
                params.put("piAmt", pi_tamt);
                params.put("invoiceAmt", invoice_Amt);

                // eligibleAmt[i] is read from invoice_Balanceamt using invNumber's indices, so
                // invoice_Balanceamt must have at least as many entries as invNumber or get throws
                // IndexOutOfBoundsException.
                if (0 < invNumber.size()) {
                    for (int i = 0; i < invNumber.size(); i++) {
                        params.put("eligibleAmt[" + i + "]", invoice_Balanceamt.get(i));
                    }
                }


                params.put("bank_id", bank_id);

                Log.e("params", params.toString());
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Stored so that onResponse can pass the status to the callback.
                responseCode[0] = response.statusCode;
                return super.parseNetworkResponse(response);
            }
        };
        // Three minutes for one attempt, with no retries, as in getdiscountrequest.
        int socketTimeout = 180000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json_obj_req");
    }
}
