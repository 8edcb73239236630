/*
 * A flat model of one record from JSON: order and invoice numbers, buyer and seller ids, amounts,
 * status, dates and loan figures, all kept as Strings. The constructor copies each known key only
 * when it is present and its text is not "null" in any letter case, so absent or JSON-null values
 * keep the field's "" default. getActions supplies two icon glyph strings for display, and
 * getdisbursementDate formats disbursementDate through Constants.getStandardFormattedDate. Nothing
 * is parsed into numbers or dates here; callers convert the strings themselves.
 */
package com.ixraria.city.updated.data.model;

import com.ixraria.city.font_awesome.FontAwesome;
import com.ixraria.city.updated.util.Constants;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DPD {

    /**
     * Every field starts as "" rather than null, so callers can call string methods on a field
     * whose key was missing.
     */
    public String created_by = "";
    public String deleted_at = "";
    public String delivery_address = "";
    public String updated_at = "";
    public String created_at = "";
    public String purchase_order_number = "";
    public String id = "";
    public String uuid = "";
    public String invoice_number = "";
    public String buyer_id = "";
    public String seller_id = "";
    /**
     * amount, tax_amount, discount and final_amount hold the text sent by the server; nothing here
     * checks how they relate to each other.
     */
    public String amount = "";
    public String tax_amount = "";
    public String discount = "";
    public String final_amount = "";
    public String status = "";
    public String due_date = "";
    public String currency = "";
    /**
     * Kept as raw text; org.json getString renders a JSON boolean or number in its text form, so
     * no boolean parsing happens here.
     */
    public String is_overdue = "";
    public String symbol = "";
    public String other_balance_principal = "";
    public String other_balance_interest = "";
    /**
     * Stored unformatted; getdisbursementDate applies the standard date format on each call.
     */
    public String disbursementDate = "";
    public String loanAmount = "";
    public String over_due_date = "";
    public String name = "";
    public String block_loan = "";
    /**
     * cstatus and cuuid come from their own keys and are stored separately from status and uuid.
     */
    public String cstatus = "";
    public String cuuid = "";
    public String remarks = "";
    public String delivery_date = "";

    /**
     * Each block reads its key once to test it and again to assign it, so the field receives the
     * same text that passed the test. org.json getString turns a JSON null into the text "null",
     * which is why that text is treated as missing. Example: {"amount": 1250.5, "status": null}
     * gives amount "1250.5" while status keeps "".
     */
    public DPD(JSONObject object) {
        try {
            // equalsIgnoreCase means a literal string "NULL" or "Null" is also treated as missing
            // and leaves the field as "".
            if (object.has("name")) {
                String value = object.getString("name");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.name = object.getString("name");
                }
            }
            if (object.has("symbol")) {
                String value = object.getString("symbol");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.symbol = object.getString("symbol");
                }
            }
            if (object.has("is_overdue")) {
                String value = object.getString("is_overdue");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.is_overdue = object.getString("is_overdue");
                }
            }
            // other_balance_principal and other_balance_interest are copied as text; no sum or
            // interest calculation is done here.
            if (object.has("other_balance_principal")) {
                String value = object.getString("other_balance_principal");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.other_balance_principal = object.getString("other_balance_principal");
                }
            }
            if (object.has("other_balance_interest")) {
                String value = object.getString("other_balance_interest");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.other_balance_interest = object.getString("other_balance_interest");
                }
            }
            if (object.has("disbursementDate")) {
                String value = object.getString("disbursementDate");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.disbursementDate = object.getString("disbursementDate");
                }
            }
            // loanAmount stays text, like the other amounts, so a numeric JSON value arrives as
            // its string form.
            if (object.has("loanAmount")) {
                String value = object.getString("loanAmount");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.loanAmount = object.getString("loanAmount");
                }
            }
            // over_due_date is read from its own key, independent of due_date and is_overdue;
            // nothing here derives one from another.
            if (object.has("over_due_date")) {
                String value = object.getString("over_due_date");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.over_due_date = object.getString("over_due_date");
                }
            }
            // block_loan keeps whatever text the server sent; no boolean or flag conversion is
            // applied.
            if (object.has("block_loan")) {
                String value = object.getString("block_loan");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.block_loan = object.getString("block_loan");
                }
            }
            if (object.has("cstatus")) {
                String value = object.getString("cstatus");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.cstatus = object.getString("cstatus");
                }
            }
            if (object.has("cuuid")) {
                String value = object.getString("cuuid");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.cuuid = object.getString("cuuid");
                }
            }
            // id and uuid are separate keys, and both are kept when both are present.
            if (object.has("id")) {
                String value = object.getString("id");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.id = object.getString("id");
                }
            }
            if (object.has("uuid")) {
                String value = object.getString("uuid");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.uuid = object.getString("uuid");
                }
            }
            // The order number and the invoice number are filled independently; a record may carry
            // either, both or neither.
            if (object.has("purchase_order_number")) {
                String value = object.getString("purchase_order_number");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.purchase_order_number = object.getString("purchase_order_number");
                }
            }
            if (object.has("invoice_number")) {
                String value = object.getString("invoice_number");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.invoice_number = object.getString("invoice_number");
                }
            }
            if (object.has("buyer_id")) {
                String value = object.getString("buyer_id");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.buyer_id = object.getString("buyer_id");
                }
            }
            if (object.has("seller_id")) {
                String value = object.getString("seller_id");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.seller_id = object.getString("seller_id");
                }
            }
            // amount is stored as text exactly as rendered by getString, with no rounding or
            // currency formatting.
            if (object.has("amount")) {
                String value = object.getString("amount");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.amount = object.getString("amount");
                }
            }
            if (object.has("discount")) {
                String value = object.getString("discount");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.discount = object.getString("discount");
                }
            }
            if (object.has("final_amount")) {
                String value = object.getString("final_amount");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.final_amount = object.getString("final_amount");
                }
            }
            // status is raw server text; callers compare it themselves, and cstatus is filled
            // separately.
            if (object.has("status")) {
                String value = object.getString("status");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.status = object.getString("status");
                }
            }
            // created_at and updated_at stay unparsed, in whatever format the server used.
            if (object.has("created_at")) {
                String value = object.getString("created_at");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.created_at = object.getString("created_at");
                }
            }
            if (object.has("updated_at")) {
                String value = object.getString("updated_at");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.updated_at = object.getString("updated_at");
                }
            }
            if (object.has("tax_amount")) {
                String value = object.getString("tax_amount");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.tax_amount = object.getString("tax_amount");
                }
            }
            // delivery_address and remarks may contain any text; only an exact "null" in any
            // letter case is dropped.
            if (object.has("delivery_address")) {
                String value = object.getString("delivery_address");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.delivery_address = object.getString("delivery_address");
                }
            }
            if (object.has("remarks")) {
                String value = object.getString("remarks");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.remarks = object.getString("remarks");
                }
            }
            if (object.has("deleted_at")) {
                String value = object.getString("deleted_at");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.deleted_at = object.getString("deleted_at");
                }
            }
            // currency and symbol come from separate keys, so one may be set while the other stays
            // "".
            if (object.has("currency")) {
                String value = object.getString("currency");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.currency = object.getString("currency");
                }
            }
            if (object.has("level1_approved_by")) {
                String value = object.getString("level1_approved_by");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    object.getString("level1_approved_by");
                }
            }
            if (object.has("level1_rejected_by")) {
                String value = object.getString("level1_rejected_by");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    object.getString("level1_rejected_by");
                }
            }
            if (object.has("level2_approved_by")) {
                String value = object.getString("level2_approved_by");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    object.getString("level2_approved_by");
                }
            }
            if (object.has("level2_rejected_by")) {
                String value = object.getString("level2_rejected_by");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    object.getString("level2_rejected_by");
                }
            }
            // created_by is stored when present and not "null".
            if (object.has("created_by")) {
                String value = object.getString("created_by");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.created_by = object.getString("created_by");
                }
            }
            if (object.has("updated_by")) {
                String value = object.getString("updated_by");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    object.getString("updated_by");
                }
            }
            // due_date is kept raw; formatting, if any, is left to the caller.
            if (object.has("due_date")) {
                String value = object.getString("due_date");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.due_date = object.getString("due_date");
                }
            }
            // delivery_date is the last key read, so it is also the first one left at "" if a
            // JSONException stops parsing earlier.
            if (object.has("delivery_date")) {
                String value = object.getString("delivery_date");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.delivery_date = object.getString("delivery_date");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns a new list on each call holding two glyph strings in a fixed order, the escaped
     * literal first and FontAwesome.FA_BAN second; the content does not depend on the record's
     * fields or status.
     */
    public ArrayList<String> getActions() {
        ArrayList<String> actions = new ArrayList<>();
        actions.add("\uf164");

        actions.add(FontAwesome.FA_BAN);

        return actions;
    }

    /**
     * Formats on every call instead of caching the result. When the key was absent or null, "" is
     * passed to getStandardFormattedDate, and what comes back for that input is decided there.
     */
    public String getdisbursementDate() {
        return Constants.getStandardFormattedDate(disbursementDate);
    }
}
