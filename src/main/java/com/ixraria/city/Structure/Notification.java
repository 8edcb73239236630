/*
 * Turns one notification JSON object into display-ready public fields: a missing key or "null"
 * text becomes an empty string, the creation time is reformatted for display, and object_type
 * picks an icon resource. Every read runs in one try block before the icon choice. A JSONException
 * therefore skips the rest, leaving later fields null and object_type_icon at 0.
 */
package com.ixraria.city.Structure;

import com.ixraria.city.R;
import com.ixraria.city.utilities.UtilityFunctions;

import org.json.JSONException;
import org.json.JSONObject;

public class Notification
{
    public String text;
    /**
     * Holds an R.drawable id chosen from object_type, not a value taken from the JSON.
     */
    public int object_type_icon;
    public String object_uuid;
    public String other_status;
    public String from_id, from_name;
    public String created_at;
    public String object_type;
    public String invoice_number, from_uuid;

    public Notification(JSONObject receivedNotificationJSON)
    {
        try
        {
            // Several keys are read without keeping their values.
            if((receivedNotificationJSON.has("id")) && !(receivedNotificationJSON.getString("id").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("id");
            if((receivedNotificationJSON.has("uuid")) && !(receivedNotificationJSON.getString("uuid").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("uuid");
            text             = receivedNotificationJSON.has("text") && !(receivedNotificationJSON.getString("text").equalsIgnoreCase("null") ) ? receivedNotificationJSON.getString("text") : "";
            object_type      = receivedNotificationJSON.has("object_type") && !(receivedNotificationJSON.getString("object_type").equalsIgnoreCase("null") ) ? receivedNotificationJSON.getString("object_type"): "";
            if((receivedNotificationJSON.has("object_id")) && !(receivedNotificationJSON.getString("object_id").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("object_id");
            other_status     = receivedNotificationJSON.has("other_status") && !(receivedNotificationJSON.getString("other_status").equalsIgnoreCase("null") ) ? receivedNotificationJSON.getString("other_status") : "";
            if((receivedNotificationJSON.has("is_read")) && !(receivedNotificationJSON.getString("is_read").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("is_read");
            from_id          = receivedNotificationJSON.has("from_id") && !(receivedNotificationJSON.getString("from_id").equalsIgnoreCase("null") ) ? receivedNotificationJSON.getString("from_id") : "";
            if((receivedNotificationJSON.has("to_id")) && !(receivedNotificationJSON.getString("to_id").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("to_id");
            object_uuid      = receivedNotificationJSON.has("object_uuid") && !(receivedNotificationJSON.getString("object_uuid").equalsIgnoreCase("null") ) ? receivedNotificationJSON.getString("object_uuid") : "";
            if((receivedNotificationJSON.has("type")) && !(receivedNotificationJSON.getString("type").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("type");
            created_at = (receivedNotificationJSON.has("created_at") && !(receivedNotificationJSON.getString("created_at").equalsIgnoreCase("null")) ) ? receivedNotificationJSON.getString("created_at") : "";
            // The empty check skips formatDate when the timestamp is absent or null; otherwise the
            // yyyy-MM-dd HH:mm:ss text is rewritten with a 12-hour time and an am/pm marker, with
            // two spaces between date and time.
            created_at = created_at.equalsIgnoreCase("") ? "" : UtilityFunctions.formatDate("yyyy-MM-dd HH:mm:ss", "dd MMM yyyy  hh:mm aaa", created_at);
            invoice_number             = receivedNotificationJSON.has("invoice_number") && !(receivedNotificationJSON.getString("invoice_number").equalsIgnoreCase("null") ) ? receivedNotificationJSON.getString("invoice_number") : "";
            from_uuid          = receivedNotificationJSON.has("from_uuid") && !(receivedNotificationJSON.getString("from_uuid").equalsIgnoreCase("null") ) ? receivedNotificationJSON.getString("from_uuid") : "";
            from_name               = receivedNotificationJSON.has("from_name") && !(receivedNotificationJSON.getString("from_name").equalsIgnoreCase("null") ) ? receivedNotificationJSON.getString("from_name") : "";

            // Defaults to the invoice icon, so any object_type not listed below, including an
            // empty one, still gets an icon.
            object_type_icon = R.drawable.ic_invoices;
            // object_type cannot be null here because its read falls back to "", so the String
            // switch does not throw; matching is case-sensitive, so "PO" takes the default invoice
            // icon while "po" gets the purchase order icon.
            switch (object_type)
            {
                case "financing":
                    object_type_icon = R.drawable.ic_discounting_request;
                    break;
                case "chat":
                    object_type_icon = R.drawable.ic_chat;
                    break;
                case "po":
                    object_type_icon = R.drawable.ic_purchase_order;
                    break;
                case "pi":
                    object_type_icon = R.drawable.ic_payment_expected;
                    break;
                default:
                    break;
            }
        }
        catch (JSONException jsonEx)
        {
            jsonEx.printStackTrace();
        }
    }
}
