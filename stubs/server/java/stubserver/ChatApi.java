/*
 * Stand-in server: chat between users the server links (the seeded "chatLinks" pairs, and anyone a
 * user has exchanged messages with). Messages are kept per pair of users in the list "chats"; a
 * partner's unread count falls to zero when the user opens the conversation.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class ChatApi {

    static void register(Router router, Store store) throws Exception {
        store.load("chat.json");

        router.get("{typeUser}/chat-user", call -> {
            String me = call.requireUser().getString("id");
            JSONArray data = new JSONArray();
            synchronized (store) {
                for (String id : partners(store, me)) {
                    JSONObject user = store.find("users", "id", id);
                    String last = "";
                    int unread = 0;
                    for (JSONObject chat : between(store, me, id)) {
                        if (chat.getString("created_at").compareTo(last) > 0) last = chat.getString("created_at");
                        if (chat.getString("to_id").equals(me) && !chat.optBoolean("read")) unread++;
                    }
                    data.put(new JSONObject().put("userId", id).put("userName", user.getString("user_name"))
                            .put("companyName", user.getString("companyName")).put("last_interacted", last)
                            .put("unreadChat", String.valueOf(unread)).put("userUuid", user.getString("uuid")));
                }
            }
            call.json(new JSONObject().put("data", data));
        });

        router.get("{typeUser}/chat/{user_uuid}", call -> {
            String me = call.requireUser().getString("id");
            JSONArray reply = new JSONArray();
            synchronized (store) {
                JSONObject other = store.find("users", "uuid", call.vars.get("user_uuid"));
                if (other == null) throw new Call.Status(404, "No such user.");
                List<JSONObject> chats = between(store, me, other.getString("id"));
                Collections.reverse(chats);
                for (JSONObject chat : chats) {
                    if (chat.getString("to_id").equals(me)) chat.put("read", true);
                    reply.put(new JSONObject().put("id", chat.get("id")).put("from_id", chat.get("from_id"))
                            .put("to_id", chat.get("to_id")).put("text", chat.get("text")).put("created_at", chat.get("created_at")));
                }
            }
            call.json(reply); // newest first: the app lists them from the bottom up
        });

        router.post("{typeUser}/chat/save", call -> {
            String me = call.requireUser().getString("id");
            // The app sends the text URL-encoded; it is stored decoded, as the user wrote it.
            String text = URLDecoder.decode(call.param("text").replace("+", "%2B"), StandardCharsets.UTF_8);
            if (text.trim().isEmpty()) throw new Call.Status(422, "The text field is required.");
            synchronized (store) {
                JSONObject other = store.find("users", "uuid", call.param("uuid"));
                if (other == null || other.getString("id").equals(me)) throw new Call.Status(404, "No such user.");
                store.list("chats").put(new JSONObject().put("id", store.newId()).put("from_id", me)
                        .put("to_id", other.getString("id")).put("text", text).put("created_at", AuthApi.now()).put("read", false));
            }
            call.json(new JSONObject().put("error", "success"));
        });
    }

    /** The users linked to the given one: seeded pairs, then anyone with a message to or from them. */
    private static Set<String> partners(Store store, String me) throws Exception {
        Set<String> out = new LinkedHashSet<>();
        JSONArray links = store.list("chatLinks");
        for (int i = 0; i < links.length(); i++) {
            JSONArray pair = links.getJSONArray(i);
            if (pair.getString(0).equals(me)) out.add(pair.getString(1));
            if (pair.getString(1).equals(me)) out.add(pair.getString(0));
        }
        JSONArray chats = store.list("chats");
        for (int i = 0; i < chats.length(); i++) {
            JSONObject chat = chats.getJSONObject(i);
            if (chat.getString("from_id").equals(me)) out.add(chat.getString("to_id"));
            if (chat.getString("to_id").equals(me)) out.add(chat.getString("from_id"));
        }
        return out;
    }

    /** The messages between two users, oldest first. */
    private static List<JSONObject> between(Store store, String a, String b) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray chats = store.list("chats");
        for (int i = 0; i < chats.length(); i++) {
            JSONObject chat = chats.getJSONObject(i);
            String from = chat.getString("from_id"), to = chat.getString("to_id");
            if (from.equals(a) && to.equals(b) || from.equals(b) && to.equals(a)) out.add(chat);
        }
        return out;
    }
}
