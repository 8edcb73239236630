/*
 * Reads one VAT entry from a JSON object into five public String fields: name, type, total_per,
 * total_value and tax_details. Each uses the same rule: an absent key or the text null in any
 * letter case gives "", and anything else is kept verbatim. A JSONException is caught with no
 * output at all, so a bad value leaves that field and all later ones null without any trace.
 * Unlike PaymentItem and Tax, this class is not Serializable.
 */
package com.ixraria.city.Structure;

import org.json.JSONException;
import org.json.JSONObject;

public class VatItem {
    public String name, type, total_per, total_value, tax_details;

    /**
     * inputObject must be non-null. A null argument raises NullPointerException, which the
     * JSONException catch does not handle.
     */
    public VatItem(JSONObject inputObject) {
        try {
            if (inputObject.has("id")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("id");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("loan_id")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("loan_id");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            // name is assigned before type, total_per, total_value and tax_details, so a failed
            // read at or before this point leaves all five fields null.
            name = inputObject.has("name") ? inputObject.getString("name").equalsIgnoreCase("null") ? "" : inputObject.getString("name") : "";
            if (inputObject.has("value")) {
                String JsonLoad;
                JsonLoad = inputObject.getString("value");
                if (JsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            type = inputObject.has("type") ? inputObject.getString("type").equalsIgnoreCase("null") ? "" : inputObject.getString("type") : "";
            if (inputObject.has("description")) {
                String JsonLoad;
                JsonLoad = inputObject.getString("description");
                if (JsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("bank_id")) {
                String JsonLoad;
                JsonLoad = inputObject.getString("bank_id");
                if (JsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("loan_amount")) {
                String JsonLoad;
                JsonLoad = inputObject.getString("loan_amount");
                if (JsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            // total_per and total_value are kept as text, for example "15" and "150.00". Nothing
            // checks that the value matches the percentage.
            total_per = inputObject.has("total_per") ? inputObject.getString("total_per").equalsIgnoreCase("null") ? "" : inputObject.getString("total_per") : "";
            total_value = inputObject.has("total_value") ? inputObject.getString("total_value").equalsIgnoreCase("null") ? "" : inputObject.getString("total_value") : "";
            if (inputObject.has("fi_type")) {
                String JsonLoad;
                JsonLoad = inputObject.getString("fi_type");
                if (JsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            // tax_details is stored as one string, as getString returns it. It is not split or
            // parsed here.
            tax_details = inputObject.has("tax_details") ? inputObject.getString("tax_details").equalsIgnoreCase("null") ? "" : inputObject.getString("tax_details") : "";
        } catch (JSONException e) {
        }
    }
}
