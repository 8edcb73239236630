/*
 * Holds one tax entry as name, percentage and value text, filled either by setters or from a JSON
 * object.
 */
package com.ixraria.city.updated.data.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Tax implements Serializable {

    public String name = "";
    /**
     * Percentage and value stay as text, defaulting to "0.00" when not set.
     */
    public String percentage = "0.00";
    public String value = "0.00";

    public String getName() {
        return name;
    }

    public String getPercentage() {
        return percentage;
    }

    public String getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Tax() {
    }

    /**
     * Each key is copied only when present and its text is not "null" in any letter case, so a
     * JSON null keeps the default. A JSONException stops parsing and is printed, leaving later
     * fields at their defaults.
     */
    public Tax(JSONObject currentObject) {
        try {
            if (currentObject.has("name") && currentObject.getString("name") != null && !currentObject.getString("name").equalsIgnoreCase("null")) {
                this.name = currentObject.getString("name");
            }
            if (currentObject.has("percentage") && currentObject.getString("percentage") != null && !currentObject.getString("percentage").equalsIgnoreCase("null")) {
                this.percentage = currentObject.getString("percentage");
            }
            if (currentObject.has("value") && currentObject.getString("value") != null && !currentObject.getString("value").equalsIgnoreCase("null")) {
                this.value = currentObject.getString("value");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
