/*
 * Holds one purchase order read from a JSON object and decides which action codes the signed-in
 * user may see for it. The JSON constructor copies selected keys into fields and builds line items
 * and attachments from nested arrays. It leaves a field's default wherever a key is missing or
 * reads as "null". getActionsFromStatus combines a status label with the role from LocalStorage,
 * the procurement-view flag and Permissions checks, and getTitleName uses the same role state to
 * choose a name. The date and amount getters format the stored raw strings only when read, so the
 * fields keep the server text as received.
 */
package com.ixraria.city.updated.data.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixraria.city.R;
import com.ixraria.city.updated.data.Permissions;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.util.Constants;
import com.ixraria.city.updated.util.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields start as empty strings rather than null, so either constructor yields readable values for
 * any key the JSON lacked.
 */
public class PO {

    public String id = "";
    public String uuid = "";
    public String buyerUuid = "";
    public String sellerUuid = "";
    public String chat_uuid = "";
    public String chat_user_id = "";
    public String purchase_order_number = "";

    /**
     * Kept as the server's text; getFinalAmountWithCurrencySymbol formats it only when read.
     */
    public String final_amount = "";
    /**
     * Filled from the JSON key "sum", not from "inv_amt".
     */
    private String invoiceAmount = "";
    /**
     * Raw status from JSON; getActionsFromStatus compares its own argument, not this field, so
     * callers must pass the value to test.
     */
    public String status = "";


    /**
     * Start and end dates default to "-" rather than empty, and that text reaches the formatter in
     * getStart_date and getEnd_date when the JSON gives no date.
     */
    private String startDate = "-";
    private String endDate = "-";
    private String updatedAt = "";
    private String createdAt = "";
    private String deletedAt = "";
    private String deliveryDate = "";

    public String delivery_address = "";
    public String payment_terms = "";
    public String remarks = "";
    public String currency = "";
    /**
     * Prefixed to both amount strings; it stays empty when the JSON has no symbol.
     */
    public String symbol = "";

    /**
     * Compared case-insensitively with the signed-in user id, so approve and reject codes are
     * withheld from the user who created the order.
     */
    public String created_by = "";
    public String updated_by = "";

    /**
     * getTitleName picks buyerName or sellerName according to the signed-in role.
     */
    public String buyerName = "";
    public String sellerName = "";

    /**
     * Filled only by the JSON constructor, in array order; because the reference is final, callers
     * can add to or clear these lists but cannot replace them.
     */
    public final ArrayList<POProductItemData> poProductItemDataList = new ArrayList<>();
    public final ArrayList<AttachmentData> poAttachmentsList = new ArrayList<>();

    /**
     * Leaves every field at its default and both lists empty.
     */
    public PO() {
    }

    public ArrayList<String> getActionsFromStatus(String status, Context context) {

        ArrayList<String> arrayList_Actions = new ArrayList<>();

        // Labels come from string resources through the passed Context, so the comparison follows
        // the resource text for the current configuration.
        if (status.equalsIgnoreCase(context.getString(R.string.label_created))) {

            // Added before the role switch, so every auth type, including SELLER, which has no
            // case below, gets this code for a created order.
            arrayList_Actions.add("\uf0c5");

            // BUYER and DISTRIBUTOR get identical checks here, each against its own permission
            // prefix; SELLER keeps only the code added above.
            switch (LocalStorage.getAuthType()) {
                case BUYER:
                    // Approve needs both the permission and a signed-in user other than the
                    // creator; edit and delete below check the permission only.
                    if (Permissions.hasPermission("buyer.po.approve") && !LocalStorage.getUserId().equalsIgnoreCase(created_by)) {
                        arrayList_Actions.add("\uf164");
                    }

                    if (Permissions.hasPermission("buyer.po.reject") && !LocalStorage.getUserId().equalsIgnoreCase(created_by)) {
                        arrayList_Actions.add("\uf165");
                    }

                    if (Permissions.hasPermission("buyer.po.edit")) {
                        arrayList_Actions.add("\uf044");
                    }

                    if (Permissions.hasPermission("buyer.po.delete")) {
                        arrayList_Actions.add("\uf014");
                    }

                    // Added last in the role case, so it always follows any permission-gated
                    // codes.
                    arrayList_Actions.add("\uf0c6");
                    break;
                case DISTRIBUTOR:
                    if (Permissions.hasPermission("distributor.po.approve") && !LocalStorage.getUserId().equalsIgnoreCase(created_by)) {
                        arrayList_Actions.add("\uf164");
                    }

                    if (Permissions.hasPermission("distributor.po.reject") && !LocalStorage.getUserId().equalsIgnoreCase(created_by)) {
                        arrayList_Actions.add("\uf165");
                    }

                    if (Permissions.hasPermission("distributor.po.edit")) {
                        arrayList_Actions.add("\uf044");
                    }

                    if (Permissions.hasPermission("distributor.po.delete")) {
                        arrayList_Actions.add("\uf014");
                    }

                    arrayList_Actions.add("\uf0c6");
                    break;
            }

        } else if (status.equalsIgnoreCase(context.getString(R.string.label_new))) {

            switch (LocalStorage.getAuthType()) {
                case BUYER:
                    // With the procurement view on, the buyer gets the same copy, edit-permission
                    // and delete-permission pattern as a distributor; with it off, the buyer gets
                    // fixed codes.
                    if (LocalStorage.isProcurementView()) {

                        arrayList_Actions.add("\uf0c5");

                        if (Permissions.hasPermission("buyer.po.edit")) {
                            arrayList_Actions.add("\uf044");
                        }

                        if (Permissions.hasPermission("buyer.po.delete")) {
                            arrayList_Actions.add("\uf014");
                        }

                        arrayList_Actions.add("\uf0c6");

                    } else {

                        // These two are added without any permission or creator check.
                        arrayList_Actions.add("\uf164");//approve
                        arrayList_Actions.add("\uf00d");//reject
                        arrayList_Actions.add("\uf0c6");
                    }
                    break;
                case SELLER:
                    // SELLER approve and reject follow the same creator rule as under
                    // label_created, using seller.po permissions.
                    if (Permissions.hasPermission("seller.po.approve") && !LocalStorage.getUserId().equalsIgnoreCase(created_by)) {
                        arrayList_Actions.add("\uf164");//approve
                    }

                    if (Permissions.hasPermission("seller.po.reject") && !LocalStorage.getUserId().equalsIgnoreCase(created_by)) {
                        arrayList_Actions.add("\uf00d");//reject
                    }

                    arrayList_Actions.add("\uf0c6");
                    break;
                case DISTRIBUTOR:
                    // Under label_new a distributor gets no approve or reject codes; those appear
                    // here only for SELLER and for a buyer outside the procurement view.
                    arrayList_Actions.add("\uf0c5");

                    if (Permissions.hasPermission("distributor.po.edit")) {
                        arrayList_Actions.add("\uf044");
                    }

                    if (Permissions.hasPermission("distributor.po.delete")) {
                        arrayList_Actions.add("\uf014");
                    }

                    arrayList_Actions.add("\uf0c6");
                    break;
            }

        } else if (status.equalsIgnoreCase(context.getString(R.string.label_internal_reject))) {

            // Internal reject offers delete as the only gated code; SELLER has no case here and
            // gets an empty list.
            switch (LocalStorage.getAuthType()) {
                case BUYER:
                    if (LocalStorage.isProcurementView()) {

                        arrayList_Actions.add("\uf0c5");

                        if (Permissions.hasPermission("buyer.po.delete")) {
                            arrayList_Actions.add("\uf014");
                        }
                        arrayList_Actions.add("\uf0c6");
                    } else {

                        // Outside the procurement view the buyer gets only the closing code.
                        arrayList_Actions.add("\uf0c6");
                    }
                    break;
                case DISTRIBUTOR:
                    arrayList_Actions.add("\uf0c5");

                    if (Permissions.hasPermission("distributor.po.delete")) {
                        arrayList_Actions.add("\uf014");
                    }
                    arrayList_Actions.add("\uf0c6");
                    break;
            }

        } else if (status.equalsIgnoreCase(context.getString(R.string.label_accepted))) {


            switch (LocalStorage.getAuthType()) {
                case BUYER:
                    if (LocalStorage.isProcurementView()) {

                        arrayList_Actions.add("\uf0c5");
                        arrayList_Actions.add("\uf0c6");
                    } else {

                        arrayList_Actions.add("\uf0fe");

                        arrayList_Actions.add("\uf0c6");
                    }

                    break;

                case SELLER:

                    if (Permissions.hasPermission("seller.invoice.flipToInvoice")) {
                        arrayList_Actions.add("\uf0fe");
                    }

                    arrayList_Actions.add("\uf0c6");
                    break;
                case DISTRIBUTOR:

                    arrayList_Actions.add("\uf0c5");

                    arrayList_Actions.add("\uf0c6");
                    break;
            }

        } else if (status.equalsIgnoreCase(context.getString(R.string.label_declined))) {

            // Declined matches internal reject for BUYER and DISTRIBUTOR and adds a SELLER case
            // that gets only the closing code.
            switch (LocalStorage.getAuthType()) {
                case BUYER:
                    if (LocalStorage.isProcurementView()) {

                        arrayList_Actions.add("\uf0c5");
                        if (Permissions.hasPermission("buyer.po.delete")) {
                            arrayList_Actions.add("\uf014");
                        }
                        arrayList_Actions.add("\uf0c6");
                    } else {

                        arrayList_Actions.add("\uf0c6");
                    }
                    break;
                case SELLER:

                    arrayList_Actions.add("\uf0c6");
                    break;
                case DISTRIBUTOR:

                    arrayList_Actions.add("\uf0c5");


                    if (Permissions.hasPermission("distributor.po.delete")) {
                        arrayList_Actions.add("\uf014");
                    }
                    arrayList_Actions.add("\uf0c6");
                    break;
            }


        } else if (status.equalsIgnoreCase(context.getString(R.string.label_invoiced))) {


            // label_invoiced and label_partially_paid build, for each role, the same lists as
            // label_accepted.
            switch (LocalStorage.getAuthType()) {
                case BUYER:
                    if (LocalStorage.isProcurementView()) {

                        arrayList_Actions.add("\uf0c5");

                        arrayList_Actions.add("\uf0c6");
                    } else {

                        arrayList_Actions.add("\uf0fe");
                        arrayList_Actions.add("\uf0c6");
                    }
                    break;
                case SELLER:
                    if (Permissions.hasPermission("seller.invoice.flipToInvoice")) {
                        arrayList_Actions.add("\uf0fe");
                    }
                    arrayList_Actions.add("\uf0c6");
                    break;
                case DISTRIBUTOR:

                    arrayList_Actions.add("\uf0c5");

                    arrayList_Actions.add("\uf0c6");
                    break;
            }


        } else if (status.equalsIgnoreCase(context.getString(R.string.label_partially_paid))) {

            switch (LocalStorage.getAuthType()) {
                case BUYER:
                    if (LocalStorage.isProcurementView()) {

                        arrayList_Actions.add("\uf0c5");

                        arrayList_Actions.add("\uf0c6");
                    } else {

                        arrayList_Actions.add("\uf0fe");
                        arrayList_Actions.add("\uf0c6");
                    }
                    break;
                case SELLER:
                    if (Permissions.hasPermission("seller.invoice.flipToInvoice")) {
                        arrayList_Actions.add("\uf0fe");
                    }
                    arrayList_Actions.add("\uf0c6");
                    break;
                case DISTRIBUTOR:

                    arrayList_Actions.add("\uf0c5");

                    arrayList_Actions.add("\uf0c6");
                    break;
            }


        } else if (status.equalsIgnoreCase(context.getString(R.string.label_paid))) {

            switch (LocalStorage.getAuthType()) {
                case BUYER:
                    if (LocalStorage.isProcurementView()) {

                        arrayList_Actions.add("\uf0c5");

                        arrayList_Actions.add("\uf0c6");
                    } else {
                        arrayList_Actions.add("\uf0c6");
                    }
                    break;
                case SELLER:
                    arrayList_Actions.add("\uf0c6");
                    break;
                case DISTRIBUTOR:

                    arrayList_Actions.add("\uf0c5");

                    arrayList_Actions.add("\uf0c6");
                    break;
            }

        }

        // A new list is built on each call, so a caller may change it without affecting later
        // calls.
        return arrayList_Actions;
    }

    /**
     * Formats the raw created_at text on each call; the stored value is not changed.
     */
    public String getCreated_at() {
        return Constants.getStandardFormattedDateNTime(createdAt);
    }

    /**
     * Returns createdAt unformatted, unlike getCreated_at.
     */
    public String getDeclinedDate() {
        return createdAt;
    }

    public String getDeleted_at() {
        return Constants.getStandardFormattedDateNTime(deletedAt);
    }

    /**
     * Delivery, start and end dates go through the date-only formatter, while created, updated and
     * deleted use the date-and-time one.
     */
    public String getDelivery_date() {
        return Constants.getStandardFormattedDate(deliveryDate);
    }

    public String getEnd_date() {
        return Constants.getStandardFormattedDate(endDate);
    }

    /**
     * Joins the symbol directly to the formatted amount with no space; for example, symbol "$" and
     * final_amount "1500" give "$" followed by Utils.formatAmount("1500").
     */
    public String getFinalAmountWithCurrencySymbol() {
        return symbol + Utils.formatAmount(final_amount);
    }

    /**
     * Returns the same raw createdAt as getDeclinedDate; no separate JSON key feeds it.
     */
    public String getInternalRejectDate() {
        return createdAt;
    }

    /**
     * Unlike the final amount, puts a space between symbol and amount and formats the "sum" value
     * with Utils.getFormattedAmount.
     */
    public String getInvoiceAmountWithCurrencySymbol() {
        return symbol + " " + Utils.getFormattedAmount(invoiceAmount);
    }

    public String getPurchase_order_number() {
        return purchase_order_number;
    }

    public String getStart_date() {
        return Constants.getStandardFormattedDate(startDate);
    }

    /**
     * A BUYER in the procurement view or a DISTRIBUTOR sees sellerName, a SELLER or a BUYER
     * outside that view sees buyerName, and any other auth type gets an empty string.
     */
    public String getTitleName() {
        switch (LocalStorage.getAuthType()) {
            case BUYER:
                if (LocalStorage.isProcurementView()) {
                    return sellerName;
                } else {
                    return buyerName;
                }
            case SELLER:
                return buyerName;
            case DISTRIBUTOR:
                return sellerName;
        }
        return "";
    }

    public String getUpdated_at() {
        return Constants.getStandardFormattedDateNTime(updatedAt);
    }


    /**
     * Copies known keys into fields and leaves the default where a key is missing or its text
     * equals "null" in any letter case. getString returns JSON null and numbers as text, so a JSON
     * null is skipped by that comparison and a numeric id arrives as its digits. A JSONException,
     * for instance from a po_items value that is not an array, ends parsing at that point. Fields
     * set before it stay set, and later ones keep their defaults.
     */
    public PO(@NonNull JSONObject currentObject) {
        try {

            // The has() check runs first, so getString() is never called on an absent key, which
            // would throw.
            if (currentObject.has("id") && currentObject.getString("id") != null && !currentObject.getString("id").equalsIgnoreCase("null")) {
                id = currentObject.getString("id");
            }
            if (currentObject.has("uuid") && currentObject.getString("uuid") != null && !currentObject.getString("uuid").equalsIgnoreCase("null")) {
                uuid = currentObject.getString("uuid");
            }

            if (currentObject.has("purchase_order_number") && currentObject.getString("purchase_order_number") != null && !currentObject.getString("purchase_order_number").equalsIgnoreCase("null")) {
                purchase_order_number = currentObject.getString("purchase_order_number");
            }
            if (currentObject.has("buyer_id") && currentObject.getString("buyer_id") != null && !currentObject.getString("buyer_id").equalsIgnoreCase("null")) {
                String buyer_id = currentObject.getString("buyer_id");
            }
            if (currentObject.has("seller_id") && currentObject.getString("seller_id") != null && !currentObject.getString("seller_id").equalsIgnoreCase("null")) {
                String seller_id = currentObject.getString("seller_id");
            }
            if (currentObject.has("amount") && currentObject.getString("amount") != null && !currentObject.getString("amount").equalsIgnoreCase("null")) {
                String amount = currentObject.getString("amount");
            }
            if (currentObject.has("tax") && currentObject.getString("tax") != null && !currentObject.getString("tax").equalsIgnoreCase("null")) {
                String tax = currentObject.getString("tax");
            }
            if (currentObject.has("discount") && currentObject.getString("discount") != null && !currentObject.getString("discount").equalsIgnoreCase("null")) {
                String discount = currentObject.getString("discount");
            }
            if (currentObject.has("final_amount") && currentObject.getString("final_amount") != null && !currentObject.getString("final_amount").equalsIgnoreCase("null")) {
                final_amount = currentObject.getString("final_amount");
            }
            if (currentObject.has("status") && currentObject.getString("status") != null && !currentObject.getString("status").equalsIgnoreCase("null")) {
                status = currentObject.getString("status");
            }
            if (currentObject.has("created_at") && currentObject.getString("created_at") != null && !currentObject.getString("created_at").equalsIgnoreCase("null")) {
                createdAt = currentObject.getString("created_at");
            }
            if (currentObject.has("updated_at") && currentObject.getString("updated_at") != null && !currentObject.getString("updated_at").equalsIgnoreCase("null")) {
                updatedAt = currentObject.getString("updated_at");
            }
            if (currentObject.has("tax_amount") && currentObject.getString("tax_amount") != null && !currentObject.getString("tax_amount").equalsIgnoreCase("null")) {
                String tax_amount = currentObject.getString("tax_amount");
            }
            if (currentObject.has("payment_terms") && currentObject.getString("payment_terms") != null && !currentObject.getString("payment_terms").equalsIgnoreCase("null")) {
                payment_terms = currentObject.getString("payment_terms");
            }
            if (currentObject.has("type") && currentObject.getString("type") != null && !currentObject.getString("type").equalsIgnoreCase("null")) {
                String type = currentObject.getString("type");
            }
            if (currentObject.has("start_date") && currentObject.getString("start_date") != null && !currentObject.getString("start_date").equalsIgnoreCase("null")) {
                startDate = currentObject.getString("start_date");
            }
            if (currentObject.has("end_date") && currentObject.getString("end_date") != null && !currentObject.getString("end_date").equalsIgnoreCase("null")) {
                endDate = currentObject.getString("end_date");
            }
            if (currentObject.has("delivery_address") && currentObject.getString("delivery_address") != null && !currentObject.getString("delivery_address").equalsIgnoreCase("null")) {
                delivery_address = currentObject.getString("delivery_address");
            }
            if (currentObject.has("remarks") && currentObject.getString("remarks") != null && !currentObject.getString("remarks").equalsIgnoreCase("null")) {
                remarks = currentObject.getString("remarks");
            }
            if (currentObject.has("deleted_at") && currentObject.getString("deleted_at") != null && !currentObject.getString("deleted_at").equalsIgnoreCase("null")) {
                deletedAt = currentObject.getString("deleted_at");
            }
            if (currentObject.has("currency") && currentObject.getString("currency") != null && !currentObject.getString("currency").equalsIgnoreCase("null")) {
                currency = currentObject.getString("currency");
            }
            if (currentObject.has("level1_approved_by") && currentObject.getString("level1_approved_by") != null && !currentObject.getString("level1_approved_by").equalsIgnoreCase("null")) {
                String level1_approved_by = currentObject.getString("level1_approved_by");
            }
            if (currentObject.has("level1_rejected_by") && currentObject.getString("level1_rejected_by") != null && !currentObject.getString("level1_rejected_by").equalsIgnoreCase("null")) {
                String level1_rejected_by = currentObject.getString("level1_rejected_by");
            }
            if (currentObject.has("level2_approved_by") && currentObject.getString("level2_approved_by") != null && !currentObject.getString("level2_approved_by").equalsIgnoreCase("null")) {
                String level2_approved_by = currentObject.getString("level2_approved_by");
            }
            if (currentObject.has("level2_rejected_by") && currentObject.getString("level2_rejected_by") != null && !currentObject.getString("level2_rejected_by").equalsIgnoreCase("null")) {
                String level2_rejected_by = currentObject.getString("level2_rejected_by");
            }
            if (currentObject.has("created_by") && currentObject.getString("created_by") != null && !currentObject.getString("created_by").equalsIgnoreCase("null")) {
                created_by = currentObject.getString("created_by");
            }
            if (currentObject.has("updated_by") && currentObject.getString("updated_by") != null && !currentObject.getString("updated_by").equalsIgnoreCase("null")) {
                updated_by = currentObject.getString("updated_by");
            }
            if (currentObject.has("delivery_date") && currentObject.getString("delivery_date") != null && !currentObject.getString("delivery_date").equalsIgnoreCase("null")) {
                deliveryDate = currentObject.getString("delivery_date");
            }
            if (currentObject.has("po_type") && currentObject.getString("po_type") != null && !currentObject.getString("po_type").equalsIgnoreCase("null")) {
                String po_type = currentObject.getString("po_type");
            }
            if (currentObject.has("invYN") && currentObject.getString("invYN") != null && !currentObject.getString("invYN").equalsIgnoreCase("null")) {
                String invYN = currentObject.getString("invYN");
            }
            if (currentObject.has("inv_amt") && currentObject.getString("inv_amt") != null && !currentObject.getString("inv_amt").equalsIgnoreCase("null")) {
                String inv_amt = currentObject.getString("inv_amt");
            }
            // This is the value getInvoiceAmountWithCurrencySymbol formats.
            if (currentObject.has("sum") && currentObject.getString("sum") != null && !currentObject.getString("sum").equalsIgnoreCase("null")) {
                invoiceAmount = currentObject.getString("sum");
            }
            if (currentObject.has("minus") && currentObject.getString("minus") != null && !currentObject.getString("minus").equalsIgnoreCase("null")) {
                String minus = currentObject.getString("minus");
            }
            if (currentObject.has("compName") && currentObject.getString("compName") != null && !currentObject.getString("compName").equalsIgnoreCase("null")) {
                String compName = currentObject.getString("compName");
            }
            if (currentObject.has("compId") && currentObject.getString("compId") != null && !currentObject.getString("compId").equalsIgnoreCase("null")) {
                String compId = currentObject.getString("compId");
            }
            if (currentObject.has("updated_by_name") && currentObject.getString("updated_by_name") != null && !currentObject.getString("updated_by_name").equalsIgnoreCase("null")) {
                String updated_by_name = currentObject.getString("updated_by_name");
            }

            // buyerName and sellerName feed getTitleName; if neither key is present, the title is
            // empty for every role.
            if (currentObject.has("buyerName") && currentObject.getString("buyerName") != null && !currentObject.getString("buyerName").equalsIgnoreCase("null")) {
                buyerName = currentObject.getString("buyerName");
            }

            if (currentObject.has("buyerUuid") && currentObject.getString("buyerUuid") != null && !currentObject.getString("buyerUuid").equalsIgnoreCase("null")) {
                buyerUuid = currentObject.getString("buyerUuid");
            }
            if (currentObject.has("sellerName") && currentObject.getString("sellerName") != null && !currentObject.getString("sellerName").equalsIgnoreCase("null")) {
                sellerName = currentObject.getString("sellerName");
            }

            if (currentObject.has("sellerUuid") && currentObject.getString("sellerUuid") != null && !currentObject.getString("sellerUuid").equalsIgnoreCase("null")) {
                sellerUuid = currentObject.getString("sellerUuid");
            }
            if (currentObject.has("sellerUuid") && currentObject.getString("sellerUuid") != null && !currentObject.getString("sellerUuid").equalsIgnoreCase("null")) {
                sellerUuid = currentObject.getString("sellerUuid");
            }

            if (currentObject.has("symbol") && currentObject.getString("symbol") != null && !currentObject.getString("symbol").equalsIgnoreCase("null")) {
                symbol = currentObject.getString("symbol");
            }

            if (currentObject.has("chat_uuid") && currentObject.getString("chat_uuid") != null && !currentObject.getString("chat_uuid").equalsIgnoreCase("null")) {
                chat_uuid = currentObject.getString("chat_uuid");
            }

            if (currentObject.has("chat_user_id") && currentObject.getString("chat_user_id") != null && !currentObject.getString("chat_user_id").equalsIgnoreCase("null")) {
                chat_user_id = currentObject.getString("chat_user_id");
            }

            // Items are appended in array order; an element that is not an object throws and stops
            // parsing, and items already added are kept.
            if (currentObject.has("po_items")) {
                JSONArray item_list = currentObject.getJSONArray("po_items");
                // The loop counter named id is a local int and leaves the id field read above
                // untouched.
                for (int id = 0; id < item_list.length(); id++) {
                    poProductItemDataList.add(new POProductItemData(item_list.getJSONObject(id)));
                }
            }

            // Attachments are parsed after items, so a failure inside po_items leaves this list
            // empty.
            if (currentObject.has("poAttachments")) {
                JSONArray item_list = currentObject.getJSONArray("poAttachments");
                for (int id = 0; id < item_list.length(); id++) {
                    poAttachmentsList.add(new AttachmentData(item_list.getJSONObject(id)));
                }
            }


        } catch (JSONException e) {
            // The exception is only printed, so the partly filled object is still constructed and
            // reaches the caller.
            e.printStackTrace();
        }
    }
}
