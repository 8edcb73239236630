/*
 * Builds a record from a JSONObject by reading each of nine keys. A present key is read with
 * getString and a missing key becomes "". The fields are public and mutable after construction.
 */
package com.ixraria.city.Structure;

import org.json.JSONException;
import org.json.JSONObject;

public class CashSlab {
    public String id;
    public String uuid;
    public String name;
    public String company_id;
    public String status;
    public String created_at;
    public String updated_at;
    public String created_by;
    public String updated_by;


    /**
     * A null argument throws NullPointerException at the first has call; it is not caught, since
     * only JSONException is handled.
     */
    public CashSlab(JSONObject jsonObject) {
        try {
            // For example, {"name":"A"} gives name "A" while id and every other absent key become
            // "".
            id = jsonObject.has("id") ? jsonObject.getString("id") : "";
            uuid = jsonObject.has("uuid") ? jsonObject.getString("uuid") : "";
            name = jsonObject.has("name") ? jsonObject.getString("name") : "";
            company_id = jsonObject.has("company_id") ? jsonObject.getString("company_id") : "";
            status = jsonObject.has("status") ? jsonObject.getString("status") : "";
            created_at = jsonObject.has("created_at") ? jsonObject.getString("created_at") : "";
            updated_at = jsonObject.has("updated_at") ? jsonObject.getString("updated_at") : "";
            created_by = jsonObject.has("created_by") ? jsonObject.getString("created_by") : "";
            updated_by = jsonObject.has("updated_by") ? jsonObject.getString("updated_by") : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
