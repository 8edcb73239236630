/*
 * The stand-in server's state, in memory: the seed data (seed.json) as named lists of JSON objects,
 * and the live sessions. Handlers change it under its lock (synchronized (store) {...}).
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Store {

    public final JSONObject data;
    /** session token -> user id */
    private final Map<String, String> sessions = new HashMap<>();
    /** contact number -> the OTP last sent to it */
    public final Map<String, String> otps = new HashMap<>();
    /** OTPs from a fixed seed: a run of the host makes the OTPs that the last run printed. */
    private final Random random = new Random(1);
    private int nextId = 1000;

    Store(String seed) throws JSONException {
        data = new JSONObject(seed);
    }

    /** Adds the top-level entries of a seed file beside this class (e.g. "po.json") to the state. */
    public synchronized void load(String resource) throws Exception {
        try (java.io.InputStream in = Store.class.getResourceAsStream(resource)) {
            JSONObject more = new JSONObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
            for (java.util.Iterator<String> keys = more.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, more.get(key));
            }
        }
    }

    /** The rows of a page (counted from 1) of the given size. */
    public static JSONArray page(JSONArray rows, int page, int size) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(rows.length(), page * size); i++) out.put(rows.get(i));
        return out;
    }

    /** The named list of the state, made empty if the seed has none. */
    public synchronized JSONArray list(String name) throws JSONException {
        if (!data.has(name)) data.put(name, new JSONArray());
        return data.getJSONArray(name);
    }

    /** The first object of a list whose field equals the value (as text, ignoring case), or null. */
    public synchronized JSONObject find(String list, String field, String value) throws JSONException {
        JSONArray items = list(list);
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (value != null && value.equalsIgnoreCase(item.optString(field))) return item;
        }
        return null;
    }

    /**
     * The attachments of a PO, invoice or payment instruction, as the app reads them: entries of the
     * list "attachments" whose "type" ("po", "invoice", "pi") and "owner" (its uuid) match.
     */
    public synchronized JSONArray attachmentsOf(String type, String owner) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray items = list("attachments");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (type.equals(item.optString("type")) && owner.equals(item.optString("owner"))) out.put(item);
        }
        return out;
    }

    public synchronized boolean remove(String list, JSONObject item) throws JSONException {
        JSONArray items = list(list);
        for (int i = 0; i < items.length(); i++) {
            if (items.get(i) == item) {
                items.remove(i);
                return true;
            }
        }
        return false;
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public String newUuid() {
        return UUID.randomUUID().toString();
    }

    public synchronized String newOtp(String contact) {
        String otp = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        otps.put(contact, otp);
        System.out.println("OTP for " + contact + ": " + otp);
        return otp;
    }

    public synchronized String startSession(JSONObject user) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.getString("id"));
        return token;
    }

    public synchronized void endSession(String token) {
        sessions.remove(token);
    }

    /** Ends every session of a user (e.g. when the user logs in on another device). */
    public synchronized void endSessionsOf(String userId) {
        sessions.values().removeIf(userId::equals);
    }

    public synchronized boolean hasSession(String userId) {
        return sessions.containsValue(userId);
    }

    public synchronized JSONObject userOfToken(String token) throws JSONException {
        String id = token == null ? null : sessions.get(token);
        return id == null ? null : find("users", "id", id);
    }

    /** A user as the app sees it: the stored record without its secrets. */
    public synchronized JSONObject publicUser(JSONObject user) throws JSONException {
        JSONObject out = new JSONObject(user.toString());
        out.remove("password");
        out.remove("permissions");
        return out;
    }
}
