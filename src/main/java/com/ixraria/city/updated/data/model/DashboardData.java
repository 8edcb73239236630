/*
 * Turns a dashboard JSON response into two display strings, an eligible amount and a currency
 * symbol. It chooses which keys to read from the stored auth type and, for buyers, from the
 * procurement-view flag. Both fields start empty, so any missing key leaves "" in place.
 */
package com.ixraria.city.updated.data.model;

import com.ixraria.city.updated.data.enums.AuthType;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.utilities.UtilityFunctions;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardData {
    public String eligibleAmount = "", symbol = "";

    public DashboardData() {
    }

    public DashboardData(JSONObject object) {
        try {
            if (LocalStorage.getAuthType() == AuthType.BUYER) {
                if (LocalStorage.isProcurementView()) {
                    if (object.has("openPO")) {
                        JSONObject poObj = object.getJSONObject("openPO");
                        if (poObj.has("sum")) {
                            eligibleAmount = UtilityFunctions.roundOffDecimal(poObj.getString("sum"));
                        }
                    }
                } else {
                    if (object.has("unpaid_pi_amt")) {
                        eligibleAmount = UtilityFunctions.roundOffDecimal(object.getString("unpaid_pi_amt"));
                    }
                }
                if (object.has("symbol")) {
                    symbol = object.getString("symbol");
                }
            } else {
                if (object.has("msg")) {
                    // Only the first entry of the msg array is read; an empty array or a first
                    // entry that is not an object throws, which the catch below absorbs, leaving
                    // eligibleAmount empty.
                    JSONObject msgObj = object.getJSONArray("msg").getJSONObject(0);
                    if (msgObj.has("EligibleLoanAmt")) {
                        eligibleAmount = UtilityFunctions.roundOffDecimal(msgObj.getString("EligibleLoanAmt"));
                    }
                }
                if (object.has("getDefaultSymbol")) {
                    symbol = object.getString("getDefaultSymbol");
                }
            }
        } catch (JSONException e) {
            // A parse failure is only printed; fields assigned before it keep their values and the
            // rest stay empty.
            e.printStackTrace();
        }
    }
}
