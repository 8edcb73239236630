/*
 * Holds one purchase-order line item read from a JSON object, with getters and setters over public
 * fields. Unit price, quantity and total are numeric with zero defaults, while the discount fields
 * stay as text with "0.00" and "0" defaults. The item and its Tax entries implement Serializable,
 * so Java serialization covers an item together with its taxes.
 */
package com.ixraria.city.updated.data.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class POProductItemData implements Serializable {

    public String name = "";
    public String description = "";
    public double unit_price = 0;
    public int quantity = 0;
    public double total = 0;
    public String discount_percentage = "0.00";
    public String discount_amount = "0.00";
    public String discount_type = "0";
    public String unit = "";
    /**
     * Not read from JSON by this class; it is filled only through the field or setList_tax, and
     * setList_tax stores the reference it is given.
     */
    public ArrayList<Tax> list_tax = new ArrayList<>();

    public String getDescription() {
        return description;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public String getDiscount_percentage() {
        return discount_percentage;
    }

    public String getDiscount_type() {
        return discount_type;
    }

    public ArrayList<Tax> getList_tax() {
        return list_tax;
    }

    public String getName() {
        return name;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getTotal() {
        return total;
    }

    public String getUnit() {
        return unit;
    }

    public double getUnit_price() {
        return unit_price;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    public void setDiscount_percentage(String discount_percentage) {
        this.discount_percentage = discount_percentage;
    }

    public void setDiscount_type(String discount_type) {
        this.discount_type = discount_type;
    }

    public void setList_tax(ArrayList<Tax> list_tax) {
        this.list_tax = list_tax;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUnit_price(double unit_price) {
        this.unit_price = unit_price;
    }

    public POProductItemData() {
    }

    /**
     * Unlike PO and Tax, text fields here take getString's value without a "null" check, so a JSON
     * null becomes the string "null". Numeric fields use optDouble and optInt with the current
     * default as the fallback: "12.5" gives 12.5, and unreadable text such as "abc" leaves 0. A
     * JSONException ends parsing with nothing printed and keeps the fields already set.
     */
    public POProductItemData(JSONObject currentObject) {
        try {
            if (currentObject.has("name")) {
                this.name = currentObject.getString("name");
            }
            if (currentObject.has("description")) {
                this.description = currentObject.getString("description");
            }
            if (currentObject.has("unit")) {
                this.unit = currentObject.getString("unit");
            }
            if (currentObject.has("unit_price")) {
                this.unit_price = currentObject.optDouble("unit_price", this.unit_price);
            }
            if (currentObject.has("quantity")) {
                this.quantity = currentObject.optInt("quantity", this.quantity);
            }
            if (currentObject.has("purchase_order_id")) {
                String purchase_order_id = currentObject.getString("purchase_order_id");
            }
            if (currentObject.has("id")) {
                String id = currentObject.getString("id");
            }
            if (currentObject.has("code")) {
                String code = currentObject.getString("code");
            }
            if (currentObject.has("total")) {
                this.total = currentObject.optDouble("total", this.total);
            }
            if (currentObject.has("created_at")) {
                String created_at = currentObject.getString("created_at");
            }
            if (currentObject.has("updated_at")) {
                String updated_at = currentObject.getString("updated_at");
            }
            if (currentObject.has("invoice_id")) {
                String invoice_id = currentObject.getString("invoice_id");
            }
            // Discount values are kept as the server's text and are not parsed into numbers.
            if (currentObject.has("discount_percentage")) {
                discount_percentage = currentObject.getString("discount_percentage");
            }
            if (currentObject.has("discount_amount")) {
                discount_amount = currentObject.getString("discount_amount");
            }
            if (currentObject.has("discount_type")) {
                discount_type = currentObject.getString("discount_type");
            }
        } catch (JSONException e) {
        }
    }
}
