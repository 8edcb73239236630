/*
 * One request to the stand-in server: its path, query and form fields, headers and the logged-in
 * user, and the ways to answer it (plain JSON, CryptLib-encrypted JSON, a status).
 */
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Call {

    /** Thrown by a handler to answer with an HTTP error status. */
    public static class Status extends RuntimeException {
        final int code;

        public Status(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public final String method;
    /** The path relative to the API domain ("buyer/po/approve"), or "/" + the path for files. */
    public final String path;
    public final Map<String, String> vars = new HashMap<>();
    private final HttpExchange exchange;
    private final StubServer server;
    private final Map<String, List<String>> query;
    private final Map<String, List<String>> form;

    Call(HttpExchange exchange, StubServer server) throws IOException {
        this.exchange = exchange;
        this.server = server;
        method = exchange.getRequestMethod();
        String raw = exchange.getRequestURI().getRawPath();
        String api = server.apiPathOf(raw);
        path = api != null ? decode(api) : decode(raw);
        query = parse(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        form = type != null && type.startsWith("application/x-www-form-urlencoded") ? parse(body) : new HashMap<>();
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static Map<String, List<String>> parse(String raw) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return out;
    }

    /** A form field, else a query field, else "". */
    public String param(String name) {
        List<String> values = form.containsKey(name) ? form.get(name) : query.get(name);
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    /** Every value of a field given several times (e.g. "piStatus[]"), form first. */
    public List<String> params(String name) {
        List<String> values = form.containsKey(name) ? form.get(name) : query.get(name);
        return values == null ? new ArrayList<>() : values;
    }

    public boolean has(String name) {
        return form.containsKey(name) || query.containsKey(name);
    }

    /** A form field the app encrypted with CryptLib, in plain text ("" if absent or not decryptable). */
    public String decrypted(String name) {
        String plain = server.crypt.decrypt(param(name));
        return plain == null ? "" : plain;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The user of the session token, or null. */
    public JSONObject user() throws JSONException {
        return server.store.userOfToken(header("X-AUTH-TOKEN"));
    }

    /** The user of the session token; a call without a live session is answered 401. */
    public JSONObject requireUser() throws JSONException {
        JSONObject user = user();
        if (user == null) throw new Status(401, "Unauthenticated.");
        return user;
    }

    public void setHeader(String name, String value) {
        exchange.getResponseHeaders().set(name, value);
    }

    public void json(Object body) throws IOException {
        send(200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The JSON as CryptLib cipher text, as the app decrypts it. */
    public void encrypted(Object body) throws IOException {
        send(200, "text/plain", server.crypt.encrypt(body.toString()).getBytes(StandardCharsets.UTF_8));
    }

    public void send(int status, String contentType, byte[] body) throws IOException {
        Headers headers = exchange.getResponseHeaders();
        headers.set("Content-Type", contentType + (contentType.startsWith("text") || contentType.endsWith("json") ? "; charset=UTF-8" : ""));
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
