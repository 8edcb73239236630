/*
 * Turns an APIRequest into a Volley StringRequest and queues it, returning at once. GET parameters
 * go into the URL, while the anonymous subclass supplies the form fields and headers for other
 * methods. parseNetworkResponse records the status and headers of a successful reply before the
 * success lambda reads them. The error lambda takes both from the error's network response, if
 * there is one. Both paths end in one APIResponse call that shares the same case-insensitive
 * header map.
 */
package com.ixraria.city.updated.data.API;

import android.content.Intent;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.utilities.AppController;

import java.util.Map;
import java.util.TreeMap;

/**
 * Purpose    : Sends an APIRequest through the app's Volley queue with the session headers and
 *              hands the body, error, response headers (names in any case) and status back. A
 *              session that the server ends (401/403) is broadcast as "Token", which the open
 *              screens answer by going back to login.
 */
public class APIManager {

    static {
        // Runs once, when the class is first used, so the native method below is linked before
        // anything can call it.
        System.loadLibrary("native-lib");
    }

    /**
     * Implemented in the native library loaded above.
     */
    public static native String getPublicKeyFromJNI();

    public static void request(APIRequest apiRequest, APIResponse apiResponse) {
        String url = apiRequest.url;
        // Volley writes getParams as a body only for methods that carry one, so GET fields must go
        // into the query string. For example, path "/list" with page=2 becomes "/list?page=2", and
        // appendQueryParameter encodes each value.
        if (apiRequest.method == Request.Method.GET && !apiRequest.params.isEmpty()) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> param : apiRequest.params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
            url = builder.build().toString();
        }
        // Lookups ignore case, so "Content-Type" and "content-type" reach the same entry. With
        // putAll, a later duplicate name overwrites the earlier value.
        final Map<String, String> responseHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        // Uses a one-element array because lambdas and the anonymous class can only capture
        // effectively final locals. The status is written in parseNetworkResponse before the
        // success lambda runs.
        final int[] status = {0};
        StringRequest request = new StringRequest(apiRequest.method, url,
                response -> apiResponse.onResponse(response, null, responseHeaders, status[0]),
                error -> {
                    // Volley raises AuthFailureError for 401 and 403 replies. The broadcast goes
                    // out before the caller's callback.
                    if (error instanceof AuthFailureError) {
                        LocalBroadcastManager.getInstance(AppController.getContext()).sendBroadcast(new Intent("Token"));
                    }
                    // A timeout or a lost connection leaves networkResponse null, so the caller
                    // gets no headers and status 0.
                    if (error.networkResponse != null) {
                        responseHeaders.putAll(error.networkResponse.headers);
                    }
                    apiResponse.onResponse(null, error, responseHeaders,
                            error.networkResponse != null ? error.networkResponse.statusCode : 0);
                }) {
            @Override
            protected Map<String, String> getParams() {
                return apiRequest.params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = LocalStorage.getHeaders();
                // Added after the session headers, so a header of the request replaces a session
                // header with the same name.
                headers.putAll(apiRequest.headers);
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Called on Volley's worker thread for successful replies only, ahead of delivery
                // to the success lambda.
                status[0] = response.statusCode;
                responseHeaders.putAll(response.headers);
                return super.parseNetworkResponse(response);
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }
}
