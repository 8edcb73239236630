package com.ixraria.city.updated.data.API;

import java.util.Map;

/**
 * Purpose    : Calls whose callers read the body, the response headers and the error, in that
 *              order (see APIManager for the call itself).
 */
public class APIMethods {

    public interface ResponseCalBack {
        void onResponse(String response, Map<String, String> headers, Exception error);
    }

    public static void apiCall(APIRequest request, ResponseCalBack callBack) {
        APIManager.request(request, (response, error, headers, status) -> callBack.onResponse(response, headers, error));
    }
}
