/*
 * Builds one overdraft account record from a JSON object, copying selected keys into public string
 * fields and using a fallback when a key is missing or its text equals "null" in any letter case.
 * The constructor is the only code that fills fields from JSON. After that, callers read or
 * overwrite the public fields directly. Two static helpers each return a new two-entry list of
 * action strings and share no state with instances. The class is Serializable, and every field it
 * keeps is a String.
 */
package com.ixraria.city.Structure;

import com.ixraria.city.font_awesome.FontAwesome;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field has an initializer, so if parsing stops early the fields not yet reached hold their
 * initial value instead of null.
 */
public class OverdraftDataItem implements Serializable {

    public String id = "";
    public String uuid = "";
    public String account_number = "";
    public String bank_id = "";
    public String od_limit = "";
    public String limit_utilies = "";
    public String pipeline_request = "";
    public String available_limit = "";
    public String bank_name = "";
    public String anc_name = "";
    public String symbol = "";
    public String company_name = "";
    public String dpddays = "";
    /**
     * Starts at "0.00" rather than "". The constructor uses the same fallback, so this field is
     * never empty after construction unless a caller overwrites it.
     */
    public String over_due_amount = "0.00";
    public String status = "";
    public String block_loan = "";

    /**
     * Every key goes through the same test: the key is present and its text is not "null" ignoring
     * case, otherwise the fallback is used. For example, {"id":"7","bank_name":"NULL"} gives id
     * "7" and bank_name "". Keys are read in source order. The first JSONException jumps to the
     * catch, so fields read before the failing key keep their parsed values and later fields keep
     * their initializers.
     */
    public OverdraftDataItem(JSONObject item) {
        try {

            id = item.has("id") && !item.getString("id").equalsIgnoreCase("null") ? item.getString("id"): "";
            // Some keys, such as this one and the date and currency keys, are read into locals the
            // object does not keep. They still pass through getString, so a value that throws here
            // ends parsing just as a kept field would.
            String name = item.has("name") && !item.getString("name").equalsIgnoreCase("null") ? item.getString("name"): "";
            String tax_percentage = item.has("tax_percentage") && !item.getString("tax_percentage").equalsIgnoreCase("null") ? item.getString("tax_percentage"): "";
            String payment_terms = item.has("payment_terms") && !item.getString("payment_terms").equalsIgnoreCase("null") ? item.getString("payment_terms"): "";
            String payment_due_date = item.has("payment_due_date") && !item.getString("payment_due_date").equalsIgnoreCase("null") ? item.getString("payment_due_date"): "";
            uuid = item.has("uuid") && !item.getString("uuid").equalsIgnoreCase("null") ? item.getString("uuid"): "";
            account_number = item.has("account_number") && !item.getString("account_number").equalsIgnoreCase("null") ? item.getString("account_number"): "";
            bank_id = item.has("bank_id") && !item.getString("bank_id").equalsIgnoreCase("null") ? item.getString("bank_id"): "";
            String distributor_id = item.has("distributor_id") && !item.getString("distributor_id").equalsIgnoreCase("null") ? item.getString("distributor_id"): "";
            String anchor_id = item.has("anchor_id") && !item.getString("anchor_id").equalsIgnoreCase("null") ? item.getString("anchor_id"): "";
            String created_at = item.has("created_at") && !item.getString("created_at").equalsIgnoreCase("null") ? item.getString("created_at"): "";
            String updated_at = item.has("updated_at") && !item.getString("updated_at").equalsIgnoreCase("null") ? item.getString("updated_at"): "";
            od_limit = item.has("od_limit") && !item.getString("od_limit").equalsIgnoreCase("null") ? item.getString("od_limit"): "";
            limit_utilies = item.has("limit_utilies") && !item.getString("limit_utilies").equalsIgnoreCase("null") ? item.getString("limit_utilies"): "";
            pipeline_request = item.has("pipeline_request") && !item.getString("pipeline_request").equalsIgnoreCase("null") ? item.getString("pipeline_request"): "";
            available_limit = item.has("available_limit") && !item.getString("available_limit").equalsIgnoreCase("null") ? item.getString("available_limit"): "";
            String currency = item.has("currency") && !item.getString("currency").equalsIgnoreCase("null") ? item.getString("currency"): "";
            String created_by = item.has("created_by") && !item.getString("created_by").equalsIgnoreCase("null") ? item.getString("created_by"): "";
            String updated_by = item.has("updated_by") && !item.getString("updated_by").equalsIgnoreCase("null") ? item.getString("updated_by"): "";
            bank_name = item.has("bank_name") && !item.getString("bank_name").equalsIgnoreCase("null") ? item.getString("bank_name"): "";
            anc_name = item.has("anc_name") && !item.getString("anc_name").equalsIgnoreCase("null") ? item.getString("anc_name"): "";
            symbol = item.has("symbol") && !item.getString("symbol").equalsIgnoreCase("null") ? item.getString("symbol"): "";
            company_name = item.has("company_name") && !item.getString("company_name").equalsIgnoreCase("null") ? item.getString("company_name"): "";
            dpddays = item.has("dpddays") && !item.getString("dpddays").equalsIgnoreCase("null") ? item.getString("dpddays"): "";
            // This is the only key that also treats an empty string as absent.
            // {"over_due_amount":""} and a missing key both give "0.00", while an empty od_limit
            // stays "".
            over_due_amount = item.has("over_due_amount") && !item.getString("over_due_amount").equalsIgnoreCase("null") && !item.getString("over_due_amount").isEmpty() ? item.getString("over_due_amount"): "0.00";
            status = item.has("status") && !item.getString("status").equalsIgnoreCase("null") ? item.getString("status"): "";
            block_loan = item.has("block_loan") && !item.getString("block_loan").equalsIgnoreCase("null") ? item.getString("block_loan"): "";


        } catch (JSONException e) {
            // The exception is printed and not rethrown, so the caller gets a partly filled object
            // with no signal that parsing stopped.
            e.printStackTrace();
        }
    }

    /**
     * Builds a new list on each call, so a caller that adds or removes entries does not affect
     * other callers. The list holds two strings in insertion order.
     */
    public static ArrayList<String> getActions() {
        ArrayList<String> arrayListAction = new ArrayList<>();

        arrayListAction.add("\uf06e");
        arrayListAction.add("\uf067");

        return arrayListAction;
    }

    /**
     * Same pattern as getActions with its own two entries. The second entry is the FA_BAN
     * constant, whose value is set in the imported FontAwesome class.
     */
    public static ArrayList<String> getFundingLimitActions() {
        ArrayList<String> arrayListAction = new ArrayList<>();

        arrayListAction.add("\uf164");
        arrayListAction.add(FontAwesome.FA_BAN);

        return arrayListAction;
    }
}
