/*
 * Reads a currency's name and code from a JSONObject, using "" for a missing key or for the text
 * "null" in any case. A JSONException is only printed, leaving later fields null.
 */
package com.ixraria.city.Structure;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrencyDataItem implements Serializable
{
    public String name;
    public String code;

    public CurrencyDataItem(JSONObject jsonObject)
    {
        try {
            name = jsonObject.has("name") ? jsonObject.getString("name").equalsIgnoreCase("null") ? "" : jsonObject.getString("name") : "";
            String symbol = jsonObject.has("symbol") ? jsonObject.getString("symbol").equalsIgnoreCase("null") ? "" : jsonObject.getString("symbol") : "";
            // {"code":"null"} therefore gives code "", the same as a missing key.
            code = jsonObject.has("code") ? jsonObject.getString("code").equalsIgnoreCase("null") ? "" : jsonObject.getString("code") : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
