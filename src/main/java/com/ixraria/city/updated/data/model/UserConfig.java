/*
 * Extracts the tax configuration for the user's role from the "configurations" JSON that User
 * passes in.
 */
package com.ixraria.city.updated.data.model;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class UserConfig {
    /**
     * Never null: it starts as an empty JSONObject and is replaced only by a role's
     * tax_configuration object.
     */
    public JSONObject tax_configuration;

    /**
     * Roles are checked in the order buyer, seller, distributor, and only the first one present is
     * used. For {"buyer":{}, "seller":{"tax_configuration":{...}}} the buyer branch wins and
     * tax_configuration stays empty. Any JSONException, such as a role value that is not an
     * object, is caught and leaves tax_configuration at its current value.
     */
    public UserConfig(@NonNull JSONObject userConfig) {
        this.tax_configuration = new JSONObject();
        try {
            if (userConfig.has("buyer")) {
                // A JSONException thrown here, for instance when other_configuration is not an
                // object, skips the tax_configuration lookup below.
                if (userConfig.getJSONObject("buyer").has("other_configuration")) {
                    JSONObject other_configuration = userConfig.getJSONObject("buyer").getJSONObject("other_configuration");
                    if (other_configuration.has("payment_terms")) {
                        String payment_terms = other_configuration.getString("payment_terms");
                    }
                }
                if (userConfig.getJSONObject("buyer").has("tax_configuration"))
                    this.tax_configuration = userConfig.getJSONObject("buyer").getJSONObject("tax_configuration");
            } else if (userConfig.has("seller")) {
                if (userConfig.getJSONObject("seller").has("other_configuration")) {
                    JSONObject other_configuration = userConfig.getJSONObject("seller").getJSONObject("other_configuration");
                    if (other_configuration.has("payment_terms")) {
                        String payment_terms = other_configuration.getString("payment_terms");
                    }
                }
                if (userConfig.getJSONObject("seller").has("tax_configuration"))
                    this.tax_configuration = userConfig.getJSONObject("seller").getJSONObject("tax_configuration");
            } else if (userConfig.has("distributor")) {
                if (userConfig.getJSONObject("distributor").has("other_configuration")) {
                    JSONObject other_configuration = userConfig.getJSONObject("distributor").getJSONObject("other_configuration");
                    if (other_configuration.has("payment_terms")) {
                        String payment_terms = other_configuration.getString("payment_terms");
                    }
                }
                if (userConfig.getJSONObject("distributor").has("tax_configuration"))
                    this.tax_configuration = userConfig.getJSONObject("distributor").getJSONObject("tax_configuration");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
