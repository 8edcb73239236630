/*
 * Builds a chat-user entry from a JSONObject for six keys. A key's value is used only when the key
 * is present and its text is not "null" in any letter case; otherwise the field becomes "".
 * designation and profilePic are never assigned here and stay null.
 */
package com.ixraria.city.Structure;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatUserItem implements Serializable {
    public String userId;
    public String userName;
    public String companyName;
    public String userUuid;
    public String designation;
    public String profilePic;
    public String last_interacted;
    public String unreadChat;

    public ChatUserItem(JSONObject object) {
        try {
            // Each key is read with getString twice, once for the "null" test and once for the
            // value; {"userId":"NULL"} gives "", and {"userId":"7"} gives "7".
            userId = object.has("userId") ? object.getString("userId").equalsIgnoreCase("null") ? "" : object.getString("userId") : "";
            userName = object.has("userName") ? object.getString("userName").equalsIgnoreCase("null") ? "" : object.getString("userName") : "";
            companyName = object.has("companyName") ? object.getString("companyName").equalsIgnoreCase("null") ? "" : object.getString("companyName") : "";
            last_interacted = object.has("last_interacted") ? object.getString("last_interacted").equalsIgnoreCase("null") ? "" : object.getString("last_interacted") : "";
            unreadChat = object.has("unreadChat") ? object.getString("unreadChat").equalsIgnoreCase("null") ? "" : object.getString("unreadChat") : "";
            // userUuid is read last, so a JSONException on an earlier key leaves it null.
            userUuid = object.has("userUuid") ? object.getString("userUuid").equalsIgnoreCase("null") ? "" : object.getString("userUuid") : "";
        } catch (JSONException e) {
            // After a JSONException, fields from the failing key onward keep null instead of "".
            e.printStackTrace();
        }

    }
}
