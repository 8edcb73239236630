/*
 * Holds one record built from a JSON object, with nearly every value kept as a String that
 * defaults to "", plus getters that prefix amounts with the currency symbol and pass dates through
 * Constants formatters. The JSON constructor copies each known key only when it is present and not
 * the text "null", so absent or null values leave the default in place. Several fields accept more
 * than one key, and because keys are checked in a fixed order the last non-null one wins.
 * getPIActionsFromStatus combines a status string, the stored auth type, permissions and isbkash
 * into a list of single-character action codes.
 */
package com.ixraria.city.updated.data.model;

import android.content.Context;

import com.ixraria.city.R;
import com.ixraria.city.updated.data.Permissions;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.util.Constants;
import com.ixraria.city.updated.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PI {
    /**
     * Defaults are "" except final_exchange_rate and interest_adj_remark, which start as a single
     * space; any field the JSON constructor does not read keeps its default.
     */
    public String  buyer_name = "",pi_net_amount = "",invoice_id = "",invoice_number = "",invoice_final_amount = "",due_date = "",invoice_uuid = "",
            symbol = "",chat_uuid = "",chat_user_id = "",seller_name = "",pi_number = "",status = "",rejectedBy = "",
            reject_remark = "",pi_uuid = "",net_pi_amount="", buyer_id = "", seller_id = "", debit_from = "", invoiceAmt = "", currency = "", invoiceNumber = "",
            credit_to = "", invoice_status = "", uuid = "",discountingId = "", loancloseddate = "", eligiblity = "", loanAmount = "",
            bank_id = "", fi_type = "", level1_approved_by = "", level1_rejected_by = "", level2_approved_by = "", level2_rejected_by = "",
            updated_by = "", maker_approved_by = "", final_exchange_rate=" ",interest_adj_remark=" ",interest_adjustment_cal = "",interest_rate="",
            upfront = "", manualDiscounting = "",buyerUuid = "",AccountNoBuyer = "", AccountNoSeller = "", loan_account_no = "", seller_uuid = "",
            DiffDays = "", PenalDate = "", exchange_rate = "", PiExchangeamount = "", level2_rejected_by_name = "",other_charges="",
            discoutingDays = "", created_by = "", req_id = "",transactionDateTime = "",dealer_code = "",responseMessage ="";
    /**
     * Private, and exposed only in formatted form through getDiscountingDate and getRejectedDate.
     */
    private String loanRejectionDate = "", discountingDate = "";
    /**
     * Stays 0 unless the isbkash key is present; getPIActionsFromStatus offers its extra action
     * only when this equals 1.
     */
    public int isbkash = 0;

    public PI() {

    }

    /**
     * A single JSONException anywhere ends parsing at that key: fields read earlier keep their
     * values and later ones stay at their defaults, since the catch only prints the trace.
     */
    public PI(JSONObject obj) {
        try {


            if(obj.has("pi_id")) {
                String pid = obj.getString("pi_id");
                if (pid != null && !pid.equalsIgnoreCase("null")) {
                    String pi_id = obj.getString("pi_id");
                }
            }
            // On Android's org.json, getString returns the text "null" for a JSON null, so the
            // equalsIgnoreCase check skips it; for {"pi_uuid": null} the field stays "". A real
            // string "NULL" is skipped the same way, and numbers are copied as their text.
            if(obj.has("pi_uuid")) {
                String pi_uuid = obj.getString("pi_uuid");
                if (pi_uuid != null && !pi_uuid.equalsIgnoreCase("null")) {
                    this.pi_uuid = obj.getString("pi_uuid");
                }
            }
            if(obj.has("uuid")) {
                String uuidCheck = obj.getString("uuid");
                if (uuidCheck != null && !uuidCheck.equalsIgnoreCase("null")) {
                    this.uuid = obj.getString("uuid");
                }
            }
            if(obj.has("pi_number")) {
                String pin = obj.getString("pi_number");
                if (pin != null && !pin.equalsIgnoreCase("null")) {
                    this.pi_number = obj.getString("pi_number");
                }
            }
            if(obj.has("buyer_name")) {
                String bName = obj.getString("buyer_name");
                if (bName != null && !bName.equalsIgnoreCase("null")) {
                    this.buyer_name = obj.getString("buyer_name");
                }
            }
            // buyerName is checked after buyer_name, so when both hold non-null values the
            // camelCase one is kept: {"buyer_name":"A","buyerName":"B"} gives "B".
            if(obj.has("buyerName")) {
                String bName = obj.getString("buyerName");
                if (bName != null && !bName.equalsIgnoreCase("null")) {
                    this.buyer_name = obj.getString("buyerName");
                }
            }
            // net_pi_amount, read further down, writes this same field and so overrides
            // pi_net_amount when both are present.
            if(obj.has("pi_net_amount")) {
                String na = obj.getString("pi_net_amount");
                if (na != null && !na.equalsIgnoreCase("null")) {
                    this.pi_net_amount = obj.getString("pi_net_amount");
                }
            }
            if(obj.has("pi_status")) {
                String pr = obj.getString("pi_status");
                if (pr != null && !pr.equalsIgnoreCase("null")) {
                    String pi_status = obj.getString("pi_status");
                }
            }
            // status keeps the raw record status; getPIActionsFromStatus takes its status as an
            // argument rather than reading this field.
            if(obj.has("status")) {
                String p_status = obj.getString("status");
                if (p_status != null && !p_status.equalsIgnoreCase("null")) {
                    this.status = obj.getString("status");
                }
            }
            if(obj.has("invoice_id")) {
                String id = obj.getString("invoice_id");
                if (id != null && !id.equalsIgnoreCase("null")) {
                    this.invoice_id = obj.getString("invoice_id");
                }
            }
            if(obj.has("invoice_number")) {
                String id = obj.getString("invoice_number");
                if (id != null && !id.equalsIgnoreCase("null")) {
                    this.invoice_number = obj.getString("invoice_number");
                }
            }
            // invoiceNumber overrides invoice_number in the same way, and both land in
            // invoice_number.
            if(obj.has("invoiceNumber")) {
                String id = obj.getString("invoiceNumber");
                if (id != null && !id.equalsIgnoreCase("null")) {
                    this.invoice_number = obj.getString("invoiceNumber");
                }
            }
            // invoice_final_amount and invoiceAmt fill separate fields, read by getFinalAmount and
            // getInvoiceAmount respectively.
            if(obj.has("invoice_final_amount")) {
                String ia = obj.getString("invoice_final_amount");
                if (ia != null && !ia.equalsIgnoreCase("null")) {
                    this.invoice_final_amount= obj.getString("invoice_final_amount");
                }
            }
            if(obj.has("invoiceAmt")) {
                String ia = obj.getString("invoiceAmt");
                if (ia != null && !ia.equalsIgnoreCase("null")) {
                    this.invoiceAmt= obj.getString("invoiceAmt");
                }
            }
            if(obj.has("due_date")) {
                String dd = obj.getString("due_date");
                if (dd != null && !dd.equalsIgnoreCase("null")) {
                    this.due_date = obj.getString("due_date");
                }
            }
            // dueDate overrides due_date; the raw text is stored and only formatted when
            // getDue_date is called.
            if(obj.has("dueDate")) {
                String dd = obj.getString("dueDate");
                if (dd != null && !dd.equalsIgnoreCase("null")) {
                    this.due_date = obj.getString("dueDate");
                }
            }
            if(obj.has("invoice_uuid")) {
                String iu = obj.getString("invoice_uuid");
                if (iu != null && !iu.equalsIgnoreCase("null")) {
                    this.invoice_uuid = obj.getString("invoice_uuid");
                }
            }
            // symbol is the prefix that every amount getter puts directly in front of its
            // formatted value.
            if(obj.has("symbol")) {
                String sy = obj.getString("symbol");
                if (sy != null && !sy.equalsIgnoreCase("null")) {
                    this.symbol = obj.getString("symbol");
                }
            }
            if(obj.has("chat_uuid")) {
                String chat = obj.getString("chat_uuid");
                if (chat != null && !chat.equalsIgnoreCase("null")) {
                    this.chat_uuid = obj.getString("chat_uuid");
                }
            }
            if(obj.has("chat_user_id")) {
                String cui = obj.getString("chat_user_id");
                if (cui != null && !cui.equalsIgnoreCase("null")) {
                    this.chat_user_id = obj.getString("chat_user_id");
                }
            }
            if(obj.has("seller_name")) {
                String seller = obj.getString("seller_name");
                if (seller != null && !seller.equalsIgnoreCase("null")) {
                    this.seller_name = obj.getString("seller_name");
                }
            }
            // sellerName overrides seller_name when both are non-null.
            if(obj.has("sellerName")) {
                String seller = obj.getString("sellerName");
                if (seller != null && !seller.equalsIgnoreCase("null")) {
                    this.seller_name = obj.getString("sellerName");
                }
            }
            if(obj.has("chat_uuid")) {
                String cu = obj.getString("chat_uuid");
                if (cu != null && !cu.equalsIgnoreCase("null")) {
                    this.chat_uuid = obj.getString("chat_uuid");
                }
            }

            if(obj.has("reject_remark")) {
                String re = obj.getString("reject_remark");
                if (re != null && !re.equalsIgnoreCase("null")) {
                    this.reject_remark = obj.getString("reject_remark");
                }
            }
            if(obj.has("rejectedBy")) {
                String re = obj.getString("rejectedBy");
                if (re != null && !re.equalsIgnoreCase("null")) {
                    this.rejectedBy = obj.getString("rejectedBy");
                }
            }
            // The raw rejection date is stored privately and formatted by getRejectedDate.
            if(obj.has("loanrejectiondate")) {
                String re = obj.getString("loanrejectiondate");
                if (re != null && !re.equalsIgnoreCase("null")) {
                    this.loanRejectionDate = obj.getString("loanrejectiondate");
                }
            }
            if(obj.has("maker_rejected_by")) {
                String re = obj.getString("maker_rejected_by");
                if (re != null && !re.equalsIgnoreCase("null")) {
                    String maker_rejected_by = obj.getString("maker_rejected_by");
                }
            }
            if(obj.has("checker1_rejected_by")) {
                String re = obj.getString("checker1_rejected_by");
                if (re != null && !re.equalsIgnoreCase("null")) {
                    String checker1_rejected_by = obj.getString("checker1_rejected_by");
                }
            }
            if(obj.has("checker2_rejected_by")) {
                String re = obj.getString("checker2_rejected_by");
                if (re != null && !re.equalsIgnoreCase("null")) {
                    String checker2_rejected_by = obj.getString("checker2_rejected_by");
                }
            }
            if(obj.has("checker1_approved_by")) {
                String re = obj.getString("checker1_approved_by");
                if (re != null && !re.equalsIgnoreCase("null")) {
                    String checker1_approved_by = obj.getString("checker1_approved_by");
                }
            }
            if(obj.has("checker2_approved_by")) {
                String re = obj.getString("checker2_approved_by");
                if (re != null && !re.equalsIgnoreCase("null")) {
                    String checker2_approved_by = obj.getString("checker2_approved_by");
                }
            }
            if(obj.has("loanAmount")) {
                String re = obj.getString("loanAmount");
                if (re != null && !re.equalsIgnoreCase("null")) {
                    this.loanAmount = obj.getString("loanAmount");
                }
            }
            if(obj.has("bank_id")) {
                String re = obj.getString("bank_id");
                if (re != null && !re.equalsIgnoreCase("null")) {
                    this.bank_id = obj.getString("bank_id");
                }
            }
            // bank_id is read again after bankId, so with {"bank_id":"7","bankId":"9"} the field
            // goes 7, then 9, then back to 7; bankId only counts when bank_id is absent or null.
            if(obj.has("bankId")) {
                String re = obj.getString("bankId");
                if (re != null && !re.equalsIgnoreCase("null")) {
                    this.bank_id = obj.getString("bankId");
                }
            }
            if(obj.has("discountingDate")) {
                String re = obj.getString("discountingDate");
                if (re != null && !re.equalsIgnoreCase("null")) {
                    discountingDate = obj.getString("discountingDate");
                }
            }
            if(obj.has("piAmount")) {
                String re = obj.getString("piAmount");
                if (re != null && !re.equalsIgnoreCase("null")) {
                    String pi_amount = obj.getString("piAmount");
                }
            }
            if(obj.has("discountingId")) {
                String re = obj.getString("discountingId");
                if (re != null && !re.equalsIgnoreCase("null")) {
                    discountingId = obj.getString("discountingId");
                }
            }
            if(obj.has("loanrejectiondate")) {
                String re = obj.getString("loanrejectiondate");
                if (re != null && !re.equalsIgnoreCase("null")) {
                    loanRejectionDate = obj.getString("loanrejectiondate");
                }
            }
            if(obj.has("eligibleExchangeamount")) {
                String re = obj.getString("eligibleExchangeamount");
                if (re != null && !re.equalsIgnoreCase("null")) {
                    String eligiblityexc = obj.getString("eligibleExchangeamount");
                }
            }
            if(obj.has("net_pi_amount")) {
                String re = obj.getString("net_pi_amount");
                if (re != null && !re.equalsIgnoreCase("null")) {
                    this.pi_net_amount = obj.getString("net_pi_amount");
                }
            }
            if(obj.has("bank_id")) {
                String re = obj.getString("bank_id");
                if (re != null && !re.equalsIgnoreCase("null")) {
                    this.bank_id = obj.getString("bank_id");
                }
            }
            if(obj.has("discountingDate")) {
                String re = obj.getString("discountingDate");
                if (re != null && !re.equalsIgnoreCase("null")) {
                    discountingDate = obj.getString("discountingDate");
                }
            }
            if(obj.has("piAmount")) {
                String re = obj.getString("piAmount");
                if (re != null && !re.equalsIgnoreCase("null")) {
                    String pi_amount = obj.getString("piAmount");
                }
            }
            if(obj.has("discountingId")) {
                String re = obj.getString("discountingId");
                if (re != null && !re.equalsIgnoreCase("null")) {
                    discountingId = obj.getString("discountingId");
                }
            }
            if(obj.has("loanrejectiondate")) {
                String re = obj.getString("loanrejectiondate");
                if (re != null && !re.equalsIgnoreCase("null")) {
                    loanRejectionDate = obj.getString("loanrejectiondate");
                }
            }
            // getPIActionsFromStatus compares created_by with the current user id to withhold
            // approve and reject from that user.
            if(obj.has("created_by")) {
                if (obj.getString("created_by") != null && !obj.getString("created_by").equalsIgnoreCase("null")) {
                    this.created_by = obj.getString("created_by");
                }
            }
            // There is no "null" check here: getInt coerces numeric text such as "1", but a JSON
            // null or non-numeric text throws, ending parsing so that req_id, dealer_code,
            // transaction_date and cbs_remark_data keep their defaults.
            if (obj.has("isbkash")) {
                this.isbkash = obj.getInt("isbkash");
            }
            if(obj.has("req_id")) {
                String re = obj.getString("req_id");
                if (re != null && !re.equalsIgnoreCase("null")) {
                    this.req_id = obj.getString("req_id");
                }
            }
            if(obj.has("dealer_code")) {
                String re = obj.getString("dealer_code");
                if (re != null && !re.equalsIgnoreCase("null")) {
                    this.dealer_code = obj.getString("dealer_code");
                }
            }
            if(obj.has("transaction_date")) {
                String re = obj.getString("transaction_date");
                if (re != null && !re.equalsIgnoreCase("null")) {
                    this.transactionDateTime = obj.getString("transaction_date");
                }
            }
            // cbs_remark_data is used only when its value is a JSON array; an object, string or
            // null is ignored. Only the first element is consulted, an empty array is skipped, and
            // a first element that is not an object throws into the catch below.
            if(obj.has("cbs_remark_data")) {
                if(obj.get("cbs_remark_data") instanceof JSONArray){
                    JSONArray cbsRemarkDataArray = obj.getJSONArray("cbs_remark_data");
                    if(cbsRemarkDataArray.length() > 0) {
                        JSONObject cbsRemarkDataObj = cbsRemarkDataArray.getJSONObject(0);
                        if(cbsRemarkDataObj.has("responseMessage")) {
                            String re = cbsRemarkDataObj.getString("responseMessage");
                            if (re != null && !re.equalsIgnoreCase("null")) {
                                this.responseMessage = cbsRemarkDataObj.getString("responseMessage");
                            }
                        }
                    }
                }
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public String getCreated_at() {
        return Constants.getStandardFormattedDateNTime("");
    }

    public String getDelivery_date() {
        return Constants.getStandardFormattedDate("");
    }

    /**
     * Returns whatever Constants.getStandardFormattedDate makes of the raw discountingDate, which
     * is "" if the key was missing.
     */
    public String getDiscountingDate() {
        return Constants.getStandardFormattedDate(discountingDate);
    }

    /**
     * Formats due_date, which holds either due_date or dueDate from the JSON.
     */
    public String getDue_date() {
        return Constants.getStandardFormattedDate(due_date);
    }

    /**
     * SELLER and DISTRIBUTOR get buyer_name; BUYER and any other auth type fall through to "".
     */
    public String getFRTitleName() {
        switch (LocalStorage.getAuthType()) {
            case SELLER:
                return buyer_name;
            case DISTRIBUTOR:
                return buyer_name;
        }
        return "";
    }

    /**
     * Concatenates symbol directly before the output of Utils.getFormattedAmount with no
     * separator; if symbol was absent the amount appears bare. getInvoiceAmount, getLoanAmount and
     * getPiAmount follow the same pattern for their fields.
     */
    public String getFinalAmount() {
        return symbol + Utils.getFormattedAmount(invoice_final_amount);
    }

    public String getLoan_date() {
        return "";
    }

    public String getInv_created_at() {
        return Constants.getStandardFormattedDateNTime("");
    }

    public String getInvoiceAmount() {
        return symbol + Utils.getFormattedAmount(invoiceAmt);
    }

    public String getInvoice_date() {
        return Constants.getStandardFormattedDateNTime("");
    }

    public String getInvoice_due_date() {
        return Constants.getStandardFormattedDate("");
    }

    public String getLoanAmount() {
        return symbol + Utils.getFormattedAmount(loanAmount);
    }

    public String getOriginal_due_date() {
        return "";
    }



    public ArrayList<String> getPIActionsFromStatus(String piStatus, Context mContext) {
        ArrayList<String> actions = new ArrayList<>();
        if (piStatus.equalsIgnoreCase(mContext.getString(R.string.label_created))) {
            switch (LocalStorage.getAuthType()) {
                case BUYER:
                    if (LocalStorage.isProcurementView()) {
                        // Approve and reject need both procurement view and the matching
                        // permission, and are withheld when the current user id equals created_by,
                        // ignoring case.
                        if (Permissions.hasPermission("buyer.piListing.approve") && !LocalStorage.getUserId().equalsIgnoreCase(created_by)) {
                            actions.add("\uf164"); // Approve
                        }
                        if (Permissions.hasPermission("buyer.piListing.reject") && !LocalStorage.getUserId().equalsIgnoreCase(created_by)) {
                            actions.add("\uf165"); // Reject
                        }
                        actions.add("\uf0c6");
                    } else {
                        actions.add("\uf0c6");
                    }
                    break;
                // Sellers get no actions for a newly created record, and likewise for rejected
                // ones below.
                case SELLER:
                    break;
                case DISTRIBUTOR:
                    actions.add("\uf0c6");
                    break;
            }
        } else if (piStatus.equalsIgnoreCase(mContext.getString(R.string.label_approved))) {
            switch (LocalStorage.getAuthType()) {
                case BUYER:
                    actions.add("\uf0c6");
                    break;
                case SELLER:
                    actions.add("\uf0c5");
                    actions.add("\uf0c6");
                    break;
                case DISTRIBUTOR:
                    actions.add("\uf0c6");
                    break;
            }
        } else if (piStatus.equalsIgnoreCase(mContext.getString(R.string.label_rejected_1))) {
            switch (LocalStorage.getAuthType()) {
                case BUYER:
                    actions.add("\uf0c6");
                    break;
                case SELLER:
                    break;
                case DISTRIBUTOR:
                    actions.add("\uf0c6");
                    break;
            }
        } else if (piStatus.equalsIgnoreCase(mContext.getString(R.string.label_paid))) {
            switch (LocalStorage.getAuthType()) {
                case BUYER:
                    actions.add("\uf0c6");
                    break;
                case SELLER:
                    actions.add("\uf0c5");
                    actions.add("\uf0c6");
                    break;
                case DISTRIBUTOR:
                    actions.add("\uf0c6");
                    break;
            }
        } else if (piStatus.equalsIgnoreCase(mContext.getString(R.string.label_financed))) {
            switch (LocalStorage.getAuthType()) {
                case SELLER:
                    actions.add("\uf0c5");
                    actions.add("\uf0c6");
                    break;
            }
        } else if (piStatus.equalsIgnoreCase(mContext.getString(R.string.label_disbursed))) {
            switch (LocalStorage.getAuthType()) {
                case DISTRIBUTOR:
                    // For disbursed and closed, only DISTRIBUTOR can get a code, and only when the
                    // JSON carried isbkash equal to 1.
                    if (isbkash == 1) {
                        actions.add("\uf15c");
                    }
                    break;
            }
        } else if (piStatus.equalsIgnoreCase(mContext.getString(R.string.label_closed))) {
            switch (LocalStorage.getAuthType()) {
                case DISTRIBUTOR:
                    if (isbkash == 1) {
                        actions.add("\uf15c");
                    }
                    break;
            }
        }
        return actions;
    }

    /**
     * BUYER gets seller_name, SELLER and DISTRIBUTOR get buyer_name, and any other auth type gets
     * "".
     */
    public String getPITitleName() {
        switch (LocalStorage.getAuthType()) {
            case BUYER:
                return seller_name;
            case SELLER:
                return buyer_name;
            case DISTRIBUTOR:
                return buyer_name;
        }
        return "";
    }

    /**
     * pi_net_amount here may come from the pi_net_amount or the net_pi_amount key, and the latter
     * wins when both are present.
     */
    public String getPiAmount() {
        return symbol + Utils.getFormattedAmount(pi_net_amount);
    }

    public String getPi_approval_date() {
        return Constants.getStandardFormattedDateNTime("");
    }

    /**
     * Formats the private loanRejectionDate, set from the loanrejectiondate key, through
     * Constants.
     */
    public String getRejectedDate() {
        return Constants.getStandardFormattedDateNTime(loanRejectionDate);
    }

    public String getRequest_date() {
        return "";
    }
}
