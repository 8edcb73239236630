/*
 * Builds a flat loan record from one JSON object by checking known keys in a single pass and
 * copying 21 of them into public string fields. Each copied field gets the key's text, or an empty
 * string when the key is missing or its text is "null" in any letter case, so readers can test
 * fields for emptiness instead of null. Every read, kept or not, shares one try block. The first
 * JSONException therefore ends parsing and leaves every field assigned after that point null.
 */
package com.ixraria.city.Structure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no getters or setters; its fields are public and written only by the constructor in this
 * class, so other code reads them, and may overwrite them, directly.
 */
public class LoanItem
{
    /**
     * Every field is a raw string from the server; amounts, percentages and dates are not parsed
     * or validated here, so an empty string can mean either an absent key or a literal null.
     */
    public String invoice_due_date;
    public String loan_amount;
    public String pi_uuid;
    public String bank_id;
    public String eligibility_percentage;
    public String other_charges;
    public String interest_percentage;
    public String status;
    public String interest_rate;
    public String maker_approved_by;
    public String loan_date;
    public String upfront;
    public String pi_number;
    public String invoiceNumber;
    public String sellerName;
    public String symbol;
    public String lon_remark;
    public String interest_adj_remark;
    /**
     * Three fields share one declaration, and all three are filled near the end of the
     * constructor, so they are among the first to stay null when an earlier read throws.
     */
    public String interest_adjustment, interest_adjustment_cal, checker2_rejected_by;


    /**
     * Each stored key is checked with has first, so && short-circuits and a missing key never
     * reaches getString; a present key is fetched twice, once for the null-text test and once for
     * the value.
     */
    public LoanItem(String sender, JSONObject receivedNotificationJSON)
    {
        try
        {
            // Several keys are read without keeping their values.
            if((receivedNotificationJSON.has("level2_rejected_by")) && !(receivedNotificationJSON.getString("level2_rejected_by").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("level2_rejected_by");
            if((receivedNotificationJSON.has("reject_remark")) && !(receivedNotificationJSON.getString("reject_remark").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("reject_remark");
            if((receivedNotificationJSON.has("level2_approved_by")) && !(receivedNotificationJSON.getString("level2_approved_by").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("level2_approved_by");
            // Example: {"symbol":"NULL"} gives symbol "" because equalsIgnoreCase matches any
            // casing of null, a missing symbol key also gives "", and {"symbol":"$"} gives "$".
            symbol = (receivedNotificationJSON.has("symbol")) && !(receivedNotificationJSON.getString("symbol").equalsIgnoreCase("null") ) ? receivedNotificationJSON.getString("symbol"):"";
            if((receivedNotificationJSON.has("id")) && !(receivedNotificationJSON.getString("id").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("id");
            if((receivedNotificationJSON.has("uuid")) && !(receivedNotificationJSON.getString("uuid").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("uuid");
            // Several other keys are read before this line, and a JSONException from any of them
            // ends parsing here, leaving bank_id and every later field null.
            bank_id     = receivedNotificationJSON.has("bank_id") && !(receivedNotificationJSON.getString("bank_id").equalsIgnoreCase("null") ) ? receivedNotificationJSON.getString("bank_id"):"";
            if((receivedNotificationJSON.has("pi_id")) && !(receivedNotificationJSON.getString("pi_id").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("pi_id");
            // Taken from the snake_case key loan_amount; the camelCase loanAmount key checked
            // further down does not affect this field.
            loan_amount = receivedNotificationJSON.has("loan_amount") && !(receivedNotificationJSON.getString("loan_amount").equalsIgnoreCase("null") ) ? receivedNotificationJSON.getString("loan_amount"):"";
            // Kept apart from interest_rate, which comes from its own key further down; neither
            // value is derived from the other here.
            interest_percentage= receivedNotificationJSON.has("interest_percentage") && !(receivedNotificationJSON.getString("interest_percentage").equalsIgnoreCase("null") ) ? receivedNotificationJSON.getString("interest_percentage"):"";
            if((receivedNotificationJSON.has("expected_interest")) && !(receivedNotificationJSON.getString("expected_interest").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("expected_interest");
            // Copied as text with no arithmetic, so a value such as "12.50" stays exactly that
            // string.
            other_charges = receivedNotificationJSON.has("other_charges") && !(receivedNotificationJSON.getString("other_charges").equalsIgnoreCase("null") ) ? receivedNotificationJSON.getString("other_charges"):"";
            // Unlike the dates in InvoiceItem and Notification, no formatting is applied, so this
            // keeps the server's date text as sent.
            loan_date   = receivedNotificationJSON.has("loan_date") && !(receivedNotificationJSON.getString("loan_date").equalsIgnoreCase("null") ) ? receivedNotificationJSON.getString("loan_date"):"";
            if((receivedNotificationJSON.has("created_at")) && !(receivedNotificationJSON.getString("created_at").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("created_at");
            if((receivedNotificationJSON.has("updated_at")) && !(receivedNotificationJSON.getString("updated_at").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("updated_at");
            // Nothing here normalises case or maps the status to fixed values, so "Approved" and
            // "approved" stay distinct strings.
            status      = receivedNotificationJSON.has("status") && !(receivedNotificationJSON.getString("status").equalsIgnoreCase("null") ) ? receivedNotificationJSON.getString("status"):"";
            if((receivedNotificationJSON.has("loan_reject_date")) && !(receivedNotificationJSON.getString("loan_reject_date").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("loan_reject_date");
            // Read from eligibility_percentage; the differently spelled eligiblity key checked
            // later is dropped and never reaches this field.
            eligibility_percentage= receivedNotificationJSON.has("eligibility_percentage") && !(receivedNotificationJSON.getString("eligibility_percentage").equalsIgnoreCase("null") )? receivedNotificationJSON.getString("eligibility_percentage"):"";
            if((receivedNotificationJSON.has("po_id")) && !(receivedNotificationJSON.getString("po_id").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("po_id");
            if((receivedNotificationJSON.has("fi_type")) && !(receivedNotificationJSON.getString("fi_type").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("fi_type");
            if((receivedNotificationJSON.has("invoice_id")) && !(receivedNotificationJSON.getString("invoice_id").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("invoice_id");
            if((receivedNotificationJSON.has("loan_ac_no")) && !(receivedNotificationJSON.getString("loan_ac_no").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("loan_ac_no");
            if((receivedNotificationJSON.has("loan_id")) && !(receivedNotificationJSON.getString("loan_id").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("loan_id");
            if((receivedNotificationJSON.has("credit_to")) && !(receivedNotificationJSON.getString("credit_to").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("credit_to");
            // Unlike interest_percentage, this reads interest_rate, with the same empty-string
            // fallback for a missing key or null text.
            interest_rate=        receivedNotificationJSON.has("interest_rate") && !(receivedNotificationJSON.getString("interest_rate").equalsIgnoreCase("null")) ? receivedNotificationJSON.getString("interest_rate"):"";
            upfront  =             receivedNotificationJSON.has("upfront") && !(receivedNotificationJSON.getString("upfront").equalsIgnoreCase("null") ) ? receivedNotificationJSON.getString("upfront"):"";
            // Only the maker approval is stored; the level2 approval and rejection keys checked at
            // the start of the constructor are not kept.
            maker_approved_by   =  receivedNotificationJSON.has("maker_approved_by") && !(receivedNotificationJSON.getString("maker_approved_by").equalsIgnoreCase("null") )  ? receivedNotificationJSON.getString("maker_approved_by"):"";
            if((receivedNotificationJSON.has("diff_days")) && !(receivedNotificationJSON.getString("diff_days").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("diff_days");
            // Comes only from invoice_due_date; the due_date, dueDate and original_due_date keys
            // checked further down do not change it.
            invoice_due_date = receivedNotificationJSON.has("invoice_due_date") && !(receivedNotificationJSON.getString("invoice_due_date").equalsIgnoreCase("null") ) ? receivedNotificationJSON.getString("invoice_due_date"):"";
            if((receivedNotificationJSON.has("invoice_uuid")) && !(receivedNotificationJSON.getString("invoice_uuid").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("invoice_uuid");
            pi_uuid             = receivedNotificationJSON.has("pi_uuid") && !(receivedNotificationJSON.getString("pi_uuid").equalsIgnoreCase("null") ) ? receivedNotificationJSON.getString("pi_uuid"):"";
            // pi_uuid and pi_number come from separate keys, so one can be filled while the other
            // is empty.
            pi_number           = receivedNotificationJSON.has("pi_number") && !(receivedNotificationJSON.getString("pi_number").equalsIgnoreCase("null") )  ? receivedNotificationJSON.getString("pi_number"):"";
            if((receivedNotificationJSON.has("net_pi_amount")) && !(receivedNotificationJSON.getString("net_pi_amount").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("net_pi_amount");
            if((receivedNotificationJSON.has("buyer_id")) && !(receivedNotificationJSON.getString("buyer_id").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("buyer_id");
            if((receivedNotificationJSON.has("seller_id")) && !(receivedNotificationJSON.getString("seller_id").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("seller_id");
            if((receivedNotificationJSON.has("dueDate")) && !(receivedNotificationJSON.getString("dueDate").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("dueDate");
            if((receivedNotificationJSON.has("piAmount")) && !(receivedNotificationJSON.getString("piAmount").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("piAmount");
            if((receivedNotificationJSON.has("debit_from")) && !(receivedNotificationJSON.getString("debit_from").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("debit_from");
            if((receivedNotificationJSON.has("invoiceAmt")) && !(receivedNotificationJSON.getString("invoiceAmt").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("invoiceAmt");
            if((receivedNotificationJSON.has("currency")) && !(receivedNotificationJSON.getString("currency").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("currency");
            // Uses the camelCase key invoiceNumber, unlike most keys around it; a payload that
            // sends invoice_number instead leaves this empty.
            invoiceNumber      = receivedNotificationJSON.has("invoiceNumber") && !(receivedNotificationJSON.getString("invoiceNumber").equalsIgnoreCase("null") ) ? receivedNotificationJSON.getString("invoiceNumber"):"";
            if((receivedNotificationJSON.has("invoice_status")) && !(receivedNotificationJSON.getString("invoice_status").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("invoice_status");
            if((receivedNotificationJSON.has("due_date")) && !(receivedNotificationJSON.getString("due_date").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("due_date");
            if((receivedNotificationJSON.has("original_due_date")) && !(receivedNotificationJSON.getString("original_due_date").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("original_due_date");
            if((receivedNotificationJSON.has("discountingId")) && !(receivedNotificationJSON.getString("discountingId").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("discountingId");
            if((receivedNotificationJSON.has("loanrejectiondate")) && !(receivedNotificationJSON.getString("loanrejectiondate").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("loanrejectiondate");
            if((receivedNotificationJSON.has("loancloseddate")) && !(receivedNotificationJSON.getString("loancloseddate").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("loancloseddate");
            if((receivedNotificationJSON.has("eligiblity")) && !(receivedNotificationJSON.getString("eligiblity").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("eligiblity");
            if((receivedNotificationJSON.has("loanAmount")) && !(receivedNotificationJSON.getString("loanAmount").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("loanAmount");
            if((receivedNotificationJSON.has("discountingDate")) && !(receivedNotificationJSON.getString("discountingDate").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("discountingDate");
            if((receivedNotificationJSON.has("request_date")) && !(receivedNotificationJSON.getString("request_date").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("request_date");
            if((receivedNotificationJSON.has("manualDiscounting")) && !(receivedNotificationJSON.getString("manualDiscounting").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("manualDiscounting");
            if((receivedNotificationJSON.has("buyerName")) && !(receivedNotificationJSON.getString("buyerName").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("buyerName");
            if((receivedNotificationJSON.has("buyerAddress")) && !(receivedNotificationJSON.getString("buyerAddress").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("buyerAddress");
            if((receivedNotificationJSON.has("buyerUuid")) && !(receivedNotificationJSON.getString("buyerUuid").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("buyerUuid");
            if((receivedNotificationJSON.has("AccountNoBuyer")) && !(receivedNotificationJSON.getString("AccountNoBuyer").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("AccountNoBuyer");
            if((receivedNotificationJSON.has("AccountNoSeller")) && !(receivedNotificationJSON.getString("AccountNoSeller").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("AccountNoSeller");
            // Read from the camelCase key sellerName; the buyer keys checked nearby are not
            // stored, so this item carries only the seller's name.
            sellerName      = receivedNotificationJSON.has("sellerName") && !(receivedNotificationJSON.getString("sellerName").equalsIgnoreCase("null") ) ? receivedNotificationJSON.getString("sellerName"):"";
            if((receivedNotificationJSON.has("loan_account_no")) && !(receivedNotificationJSON.getString("loan_account_no").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("loan_account_no");
            if((receivedNotificationJSON.has("seller_uuid")) && !(receivedNotificationJSON.getString("seller_uuid").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("seller_uuid");
            if((receivedNotificationJSON.has("purchase_order_number")) && !(receivedNotificationJSON.getString("purchase_order_number").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("purchase_order_number");
            if((receivedNotificationJSON.has("pr_type")) && !(receivedNotificationJSON.getString("pr_type").equalsIgnoreCase("null") ))
                receivedNotificationJSON.getString("pr_type");
            // The interest adjustment fields are read near the end, so an exception from any
            // earlier key, stored or not, leaves them null rather than empty.
            interest_adjustment_cal = receivedNotificationJSON.has("interest_adjustment_cal") && !(receivedNotificationJSON.getString("interest_adjustment_cal").equalsIgnoreCase("null")) ? receivedNotificationJSON.getString("interest_adjustment_cal"):"";
            interest_adj_remark     =  receivedNotificationJSON.has("interest_adj_remark") && !(receivedNotificationJSON.getString("interest_adj_remark").equalsIgnoreCase("null") ) ? receivedNotificationJSON.getString("interest_adj_remark"):"";
            interest_adjustment     =  receivedNotificationJSON.has("interest_adjustment") && !(receivedNotificationJSON.getString("interest_adjustment").equalsIgnoreCase("null") ) ? receivedNotificationJSON.getString("interest_adjustment"):"";
            checker2_rejected_by     =  receivedNotificationJSON.has("checker2_rejected_by") && !(receivedNotificationJSON.getString("checker2_rejected_by").equalsIgnoreCase("null") ) ? receivedNotificationJSON.getString("checker2_rejected_by"):"";
            // The key must be spelled exactly lon_remark for the remark to be stored; it is the
            // last field assigned, so it is null whenever any earlier read throws.
            lon_remark     =  receivedNotificationJSON.has("lon_remark") && !(receivedNotificationJSON.getString("lon_remark").equalsIgnoreCase("null") ) ? receivedNotificationJSON.getString("lon_remark"):"";
        }
        catch (JSONException jsonEx)
        {
            // A parse failure is only printed and the constructor still returns normally, so the
            // only sign of a partial item is a field that is null instead of a string.
            jsonEx.printStackTrace();
        }
    }
}
