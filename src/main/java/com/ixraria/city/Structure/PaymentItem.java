/*
 * Turns one JSON object describing a payment into a flat set of public String fields, all filled
 * in the constructor. Each kept field follows the same rule: a missing key or the text "null" in
 * any letter case becomes an empty string, and anything else is stored as given, with no number or
 * date parsing. All keys are read in a fixed order inside one try block. A JSONException from any
 * read therefore stops the remaining reads and leaves the later fields null, and the exception
 * never reaches the caller. The class is Serializable, and every field it declares is a String.
 */
package com.ixraria.city.Structure;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are public and mutable, so any code holding an instance can overwrite the parsed values
 * after construction.
 */
public class PaymentItem implements Serializable {
    /**
     * Twelve fields. After a run in which no read throws, each is a non-null String, empty when
     * its key was absent or null-valued. A throw partway through leaves the fields not yet reached
     * null, so readers that call methods on them must expect both "" and null.
     */
    public String debit_from, credit_to, paid_date,
            bank_id, CreditedAmount, buyerName, sellerName,
            invoice_number, pi_number, invoice_uuid, pi_uuid, symbol;

    /**
     * inputObject must not be null: the first has call would then throw NullPointerException,
     * which the catch below does not handle. Key lookups are case-sensitive, so "CreditedAmount"
     * and "creditAmount" are separate keys, and only the first fills a field.
     */
    public PaymentItem(JSONObject inputObject) {
        // All reads share this one try, so their order decides which fields survive a failed read:
        // debit_from and credit_to come first, then paid_date and bank_id, then the amount, names,
        // numbers and uuids, and symbol last.
        try {
            if (inputObject.has("id")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("id");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("uuid")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("uuid");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("pi_id")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("pi_id");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("pr_id")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("pr_id");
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
            // Worked cases: no debit_from key gives "", and "NULL" or "null" gives "". "ACC-1" is
            // kept as "ACC-1", and " null" with a leading space is also kept, because only an
            // exact case-insensitive match is blanked. In the kept case the value is fetched a
            // second time from the same key.
            debit_from = inputObject.has("debit_from") ? inputObject.getString("debit_from").equalsIgnoreCase("null") ? "" : inputObject.getString("debit_from") : "";
            credit_to = inputObject.has("credit_to") ? inputObject.getString("credit_to").equalsIgnoreCase("null") ? "" : inputObject.getString("credit_to") : "";
            if (inputObject.has("amount")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("amount");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("currency")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("currency");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("credit_type")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("credit_type");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("pr_type")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("pr_type");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("exchange_rate")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("exchange_rate");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("created_at")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("created_at");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("updated_at")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("updated_at");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            // paid_date is kept as the raw text from the JSON. No date format is checked, so any
            // string passes through unchanged.
            paid_date = inputObject.has("paid_date") ? inputObject.getString("paid_date").equalsIgnoreCase("null") ? "" : inputObject.getString("paid_date") : "";
            bank_id = inputObject.has("bank_id") ? inputObject.getString("bank_id").equalsIgnoreCase("null") ? "" : inputObject.getString("bank_id") : "";
            if (inputObject.has("po_id")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("po_id");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("invoice_id")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("invoice_id");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("loan_no")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("loan_no");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("pay_date")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("pay_date");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("process_date")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("process_date");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("status")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("status");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("discount_id")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("discount_id");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("processed_date")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("processed_date");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            // CreditedAmount stays a string such as "1500.00". Callers that need arithmetic must
            // parse it and also handle "" for a missing or null amount.
            CreditedAmount = inputObject.has("CreditedAmount") ? inputObject.getString("CreditedAmount").equalsIgnoreCase("null") ? "" : inputObject.getString("CreditedAmount") : "";
            // Names are stored verbatim, with no trimming, so surrounding spaces in the JSON
            // survive.
            buyerName = inputObject.has("buyerName") ? inputObject.getString("buyerName").equalsIgnoreCase("null") ? "" : inputObject.getString("buyerName") : "";
            sellerName = inputObject.has("sellerName") ? inputObject.getString("sellerName").equalsIgnoreCase("null") ? "" : inputObject.getString("sellerName") : "";
            // The invoice and pi numbers and their uuids come from four independent keys. One can
            // be filled while its partner is empty, so code that links them should check each
            // field separately.
            invoice_number = inputObject.has("invoice_number") ? inputObject.getString("invoice_number").equalsIgnoreCase("null") ? "" : inputObject.getString("invoice_number") : "";
            pi_number = inputObject.has("pi_number") ? inputObject.getString("pi_number").equalsIgnoreCase("null") ? "" : inputObject.getString("pi_number") : "";
            invoice_uuid = inputObject.has("invoice_uuid") ? inputObject.getString("invoice_uuid").equalsIgnoreCase("null") ? "" : inputObject.getString("invoice_uuid") : "";
            pi_uuid = inputObject.has("pi_uuid") ? inputObject.getString("pi_uuid").equalsIgnoreCase("null") ? "" : inputObject.getString("pi_uuid") : "";

            //extra
            if (inputObject.has("description")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("description");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("bankName")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("bankName");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("AccountNo")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("AccountNo");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("creditAmount")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("creditAmount");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("po_number")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("po_number");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("po_uuid")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("po_uuid");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("buyer_bank")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("buyer_bank");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("seller_id")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("seller_id");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("cbs_transaction_id")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("cbs_transaction_id");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("seller_id")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("seller_id");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("buyer_uuid")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("buyer_uuid");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            if (inputObject.has("seller_uuid")) {
                String jsonLoad;
                jsonLoad = inputObject.getString("seller_uuid");
                if (jsonLoad.equalsIgnoreCase("null")) {

                } else {

                }
            }
            // symbol is the last field assigned. It is null whenever any earlier read threw, and
            // it is "" only when its own key is missing or holds the text null.
            symbol = inputObject.has("symbol") ? inputObject.getString("symbol").equalsIgnoreCase("null") ? "" : inputObject.getString("symbol") : "";
        } catch (JSONException e) {
            // The failure is only printed to standard error. The constructor then returns
            // normally, handing back an object whose fields from the failed read onward are null.
            e.printStackTrace();
        }
    }

}
