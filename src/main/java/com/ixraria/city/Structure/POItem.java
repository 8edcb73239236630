/*
 * Mutable bean for one line item: text fields, an int quantity, two double money values and a list
 * of Tax entries, exposed through getter and setter pairs with no validation. itemamt is stored,
 * not computed, so changing quantity or unit price leaves it as it was.
 */
package com.ixraria.city.Structure;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable. Serializing an item therefore also requires every object held in
 * list_tax to be Serializable at runtime.
 */
public class POItem implements Serializable{
    private String id;
    private String itemname;
    private String itemdesc;

    public String getDiscount_type() {
        return Discount_type;
    }

    public void setDiscount_type(String discountType) {
        Discount_type = discountType;
    }

    private String Discount_type;

    public String getItem_unit() {
        return item_unit;
    }

    public void setItem_unit(String item_unit) {
        this.item_unit = item_unit;
    }

    private String item_unit;

    public String getDiscount_amount() {
        return discount_amount;
    }

    public void setDiscount_amount(String discount_amount) {
        this.discount_amount = discount_amount;
    }

    private String discount_amount;

    public String getDiscount_percentage() {
        return discount_percentage;
    }

    public void setDiscount_percentage(String discount_percentage) {
        this.discount_percentage = discount_percentage;
    }

    private String discount_percentage;
    /**
     * Defaults to 0 until setitemqty is called.
     */
    private int itemqty;

    public String getInvoice_id() {
        return invoice_id;
    }

    public void setInvoice_id(String invoice_id) {
        this.invoice_id = invoice_id;
    }

    private String invoice_id;




    /**
     * Null until setList_tax is called. The setter and getter share the caller's list reference
     * rather than a copy.
     */
    private ArrayList<Tax> list_tax;

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    private String symbol;



    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    private String updated_at;
    private String created_at;
    /**
     * 0.2f is a float literal widened to double, so a new item holds 0.20000000298023224, not
     * exactly 0.2, until setitemamt replaces it.
     */
    private double itemamt = 0.2f;

    /**
     * The getter is named getcode in lower case while the setter is setCode. Both use code.
     */
    public String getcode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private String code;




    /**
     * Same float-to-double start value as itemamt, so an unset unit price reads
     * 0.20000000298023224.
     */
    private double itemunitprice = 0.2f;

    /**
     * Sets nothing, so the String fields and list_tax stay null until their setters are called.
     */
    public POItem(){

    }

    public ArrayList<Tax> getList_tax() {
        return list_tax;
    }

    public void setList_tax(ArrayList<Tax> list_tax) {
        this.list_tax = list_tax;
    }

    public String getid() {
        return id;
    }
    public void setid(String id) {
        this.id = id;
    }
    public String getitemname() {
        return itemname;
    }
    public void setitemname(String itemname) {
        this.itemname = itemname;
    }

    public String getitemdesc() {
        return itemdesc;
    }
    public void setitemdesc(String itemdesc) {
        this.itemdesc = itemdesc;
    }

    public int getitemqty() {
        return itemqty;
    }
    public void setitemqty(int itemqty) {
        this.itemqty = itemqty;
    }

    public double getitemunitprice() {
        return itemunitprice;
    }
    public void setitemunitprice(double itemunitprice) {
        this.itemunitprice = itemunitprice;
    }

    public double getitemamt() {
        return itemamt;
    }
    public void setitemamt(double itemamt) {
        this.itemamt = itemamt;
    }



}
