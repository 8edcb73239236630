package com.ixraria.city.updated.data.API;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Purpose    : One call to the server: path (relative to the domain, or whole), method (0 GET,
 *              1 POST, as Volley's Request.Method), form fields, extra headers and the caller's
 *              context.
 */
public class APIRequest {

    public final String url;
    public final int method;
    public final Map<String, String> params;
    public final Map<String, String> headers;
    public final Context context;

    public APIRequest(String url, int method, Map<String, String> params, Map<String, String> headers, Context context) {
        String domain = APIConstants.getDomain();
        this.url = url.startsWith(domain) ? url : domain + url;
        this.method = method;
        this.params = params != null ? params : new HashMap<>();
        this.headers = headers != null ? headers : new HashMap<>();
        this.context = context;
    }
}
