/*
 * Holds one row of a purchase order detail list, keeping every amount, quantity and percentage as
 * a display string and every visibility flag as a boxed Boolean. The int type picks which row
 * binding ItemViewHolder uses: 1 for item details, 2 for key/value, 3 for the PO footer and 4 for
 * the invoice total. Because the class is Serializable, instances can be put in a Bundle.
 */
package com.ixraria.city.updated.ui.podetails;

import java.io.Serializable;

public class ItemModel implements Serializable {
    private String amount;
    private String description;
    /**
     * The visibility flags are boxed Booleans. The int constructor sets all of them, but the
     * no-arg constructor leaves them null, so code that unboxes them must allow for null.
     */
    private Boolean descriptionVisible;
    private String discount;
    private String discountAmount;
    private Boolean discountVisible;
    private Boolean itemNameVisible;
    private String itemName;
    private String key;
    private Boolean poVisible;
    private String quantity;
    private String subTotal;
    private String taxAmount;
    private String taxPercentage;
    private String taxes;
    private Boolean taxesVisible;
    private String total;
    /**
     * Must match the binding class of the holder the row is shown in, because ItemViewHolder casts
     * its binding according to this value.
     */
    private int type;
    private String unit;
    private String unitPrice;
    private Boolean unitVisible;
    private String value;

    /**
     * Text fields start empty and the four totals start at "0.00". Every visibility flag starts
     * true except poVisible, so a new row shows all of its fields with zero totals and hides the
     * PO part.
     */
    public ItemModel(int i) {
        this.taxPercentage = "";
        this.value = "";
        this.key = "";
        this.amount = "";
        this.unitPrice = "";
        this.quantity = "";
        this.taxes = "";
        this.discount = "";
        this.description = "";
        this.unit = "";
        this.itemName = "";
        this.taxesVisible = Boolean.valueOf(true);
        this.discountVisible = Boolean.valueOf(true);
        this.descriptionVisible = Boolean.valueOf(true);
        this.unitVisible = Boolean.valueOf(true);
        this.itemNameVisible = Boolean.valueOf(true);
        this.discountAmount = "0.00";
        this.taxAmount = "0.00";
        this.total = "0.00";
        this.subTotal = "0.00";
        this.poVisible = Boolean.valueOf(false);
        this.type = i;
    }

    public String getAmount() {
        return this.amount;
    }

    public String getDescription() {
        return this.description;
    }

    public Boolean getDescriptionVisible() {
        return this.descriptionVisible;
    }

    public String getDiscount() {
        return this.discount;
    }

    public String getDiscountAmount() {
        return this.discountAmount;
    }

    public Boolean getDiscountVisible() {
        return this.discountVisible;
    }

    public Boolean getItemNameVisible() {
        return this.itemNameVisible;
    }

    public String getItemname() {
        return this.itemName;
    }

    public String getKey() {
        return this.key;
    }

    public Boolean getPoVisible() {
        return this.poVisible;
    }

    public String getQuantity() {
        return this.quantity;
    }

    public String getSubTotal() {
        return this.subTotal;
    }

    public String getTaxAmount() {
        return this.taxAmount;
    }

    public String getTax_percentage() {
        return this.taxPercentage;
    }

    public String getTaxes() {
        return this.taxes;
    }

    public Boolean getTaxesVisible() {
        return this.taxesVisible;
    }

    public String getTotal() {
        return this.total;
    }

    public int getType() {
        return this.type;
    }

    public String getUnit() {
        return this.unit;
    }

    public String getUnitPrice() {
        return this.unitPrice;
    }

    public Boolean getUnitVisible() {
        return this.unitVisible;
    }

    public String getValue() {
        return this.value;
    }

    public void setAmount(String str) {
        this.amount = str;
    }

    public void setDescription(String str) {
        this.description = str;
    }

    public void setDescriptionVisible(Boolean bool) {
        this.descriptionVisible = bool;
    }

    public void setDiscount(String str) {
        this.discount = str;
    }

    public void setDiscountAmount(String str) {
        this.discountAmount = str;
    }

    public void setDiscountVisible(Boolean bool) {
        this.discountVisible = bool;
    }

    public void setItemNameVisible(Boolean bool) {
        this.itemNameVisible = bool;
    }

    public void setItemname(String str) {
        this.itemName = str;
    }

    public void setKey(String str) {
        this.key = str;
    }

    public void setPoVisible(Boolean bool) {
        this.poVisible = bool;
    }

    public void setQuantity(String str) {
        this.quantity = str;
    }

    public void setSubTotal(String str) {
        this.subTotal = str;
    }

    public void setTaxAmount(String str) {
        this.taxAmount = str;
    }

    public void setTax_percentage(String str) {
        this.taxPercentage = str;
    }

    public void setTaxes(String str) {
        this.taxes = str;
    }

    public void setTaxesVisible(Boolean bool) {
        this.taxesVisible = bool;
    }

    public void setTotal(String str) {
        this.total = str;
    }

    /**
     * Changing the type of a row already bound to a holder of another kind makes the next
     * ItemViewHolder.setData cast to the wrong binding class.
     */
    public void setType(int i) {
        this.type = i;
    }

    public void setUnit(String str) {
        this.unit = str;
    }

    public void setUnitPrice(String str) {
        this.unitPrice = str;
    }

    public void setUnitVisible(Boolean bool) {
        this.unitVisible = bool;
    }

    public void setValue(String str) {
        this.value = str;
    }

    /**
     * Leaves every String and Boolean field null and the type 0, which matches none of the four
     * row kinds ItemViewHolder handles, so setType must be called before the row is shown.
     */
    public ItemModel() {
    }
}
