/*
 * Builds a tax name and percentage from one JSON object. A missing or null-text name becomes "". A
 * missing percentage becomes "0.00", while a null-text percentage becomes "". A JSONException is
 * printed and leaves every field not yet reached null.
 */
package com.ixraria.city.Structure;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Tax implements Serializable {
    public String name, percentage;

    public Tax(JSONObject inputObject) {
        try {
            name = inputObject.has("name") ? inputObject.getString("name").equalsIgnoreCase("null") ? "" : inputObject.getString("name") : "";
            percentage = inputObject.has("percentage") ? inputObject.getString("percentage").equalsIgnoreCase("null") ? "" : inputObject.getString("percentage") : "0.00";
            if (inputObject.has("value")) {
                String JsonLoad;
                JsonLoad = inputObject.getString("value");
                if (JsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
