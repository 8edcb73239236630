package com.ixraria.city.updated.data.API;

import java.util.Map;

/**
 * Purpose    : Answer of APIManager.request: the body as sent (plain JSON), the error if any, the
 *              response headers and the HTTP status.
 */
public interface APIResponse {
    void onResponse(String response, Exception error, Map<String, String> headers, int status);
}
