package com.ixraria.city.updated.data.model;

import com.ixraria.city.Structure.CurrencyDataItem;

import org.json.JSONObject;

/**
 * A currency of the "currency" list; the same as Structure.CurrencyDataItem.
 */
public class CurrencyData extends CurrencyDataItem {

    public CurrencyData(JSONObject object) {
        super(object);
    }
}
