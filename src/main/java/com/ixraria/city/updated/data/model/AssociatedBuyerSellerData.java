/*
 * Holds an id, label and payment terms for a linked buyer or seller, each read from its own JSON
 * key.
 */
package com.ixraria.city.updated.data.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AssociatedBuyerSellerData {
    public String id;
    public String label;
    public String paymentTerms;

    public AssociatedBuyerSellerData() {
        this.label = "";
        this.id = "";
        this.paymentTerms = "";
    }

    /**
     * Every field is set to "" before parsing, so an absent key or a JSONException partway through
     * leaves "" rather than null.
     */
    public AssociatedBuyerSellerData(JSONObject object) {
        this.label = "";
        this.id = "";
        this.paymentTerms = "";

        try {
            if (object.has("label"))
                this.label = object.getString("label");

            if (object.has("id"))
                this.id = object.getString("id");

            if (object.has(""))
                object.getString("buyerid");

            if (object.has("uuid"))
                object.getString("uuid");

            if (object.has("paymentTerms"))
                this.paymentTerms = object.getString("paymentTerms");

        } catch (JSONException ignored) {

        }
    }
}
