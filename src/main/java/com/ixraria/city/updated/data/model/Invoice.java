/*
 * Represents one invoice record and derives display text and per-role actions from it. The JSON
 * constructor copies each string field whose key is present and whose value is not the text
 * "null", so missing keys keep the empty or " - " defaults. It also fills the item and attachment
 * lists from nested arrays. Getters build display text: amounts get the currency symbol through
 * Utils, and dates are formatted through Constants. getActionsFromStatus and getTitleName read the
 * logged-in user's role, procurement-view flag, user id and permissions from LocalStorage and
 * Permissions at call time, so the result depends on session state as well as on the invoice.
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

/**
 * Plain mutable holder: most fields are public strings that callers read and assign directly, and
 * every string field starts as a non-null default so display code can concatenate without null
 * checks.
 */
public class Invoice {
    /**
     * Filled from the JSON keys "CBank" and "accNo", separately from bank_name and account_no,
     * which come from their own keys.
     */
    public String CBank = "";
    public String accNo = "";
    public String bank_name = "";
    public String account_no = "";
    public String purchase_order_id = "";
    public String cash_slab_id = "";
    public String invoice_type = "";
    /**
     * Kept as the raw string from the JSON; no parsing of tax details happens in this class.
     */
    public String tax_details = "";

    public String tax_percentage = "";
    public String discount_type = "";
    public String sellerUuid = "";
    public String created_at = "";
    /**
     * Private like deletedAt and deliveryDate, so it is only readable through the formatted
     * getters; getUpdated_at and getRejectedDate both format this same value.
     */
    private String updatedAt = "";
    private String deletedAt = "";
    public String due_date = "";
    public String original_due_date = "";
    private String deliveryDate = "";
    /**
     * Numeric-looking identifiers are still stored as strings, exactly as the JSON provides them.
     */
    public String id = "";
    public String uuid = "";
    public String purchase_order_number = "";
    public String invoice_number = "";
    /**
     * Holds the server status as received; getActionsFromStatus does not read this field but
     * compares its own status argument instead.
     */
    public String status = "";
    public String amount = "";
    public String discount = "";
    public String tax_amount = "";
    public String final_amount = "";
    public String remarks = "";
    public String currency = "";
    public String reject_remark = "";
    /**
     * Compared case-insensitively with the logged-in user id so that the creator of an invoice is
     * not offered approve or reject on a created invoice.
     */
    public String created_by = "";
    /**
     * Filled from "updated_by"; on submitted and pending-approval invoices in procurement view,
     * approve and reject are hidden when this matches the current user.
     */
    public String updatedBy = "";
    public String poUuid = "";
    /**
     * Private and only exposed through getPOAmount, which prefixes the localized label and
     * currency symbol.
     */
    private String poAmount = "";
    public String chat_uuid = "";
    public String chat_user_id = "";
    public String buyerName = "";
    public String buyerUuid = "";
    public String sellerName = "";
    /**
     * Prepended directly to formatted amounts with no space, so the symbol text decides spacing;
     * an empty symbol yields just the number.
     */
    public String symbol = "";
    /**
     * Set only when a non-null bankData object is present: taken from basic_configuration if it
     * has the key, otherwise reset to an empty string.
     */
    public String maxDaysForInvoiceDueDate = "";
    public String bankId = "";
    public String rejectedByName = "";
    public String delivery_address = "";
    /**
     * Final list that the JSON constructor appends one POProductItemData to per element of
     * "invoice_items"; the no-argument constructor leaves it empty.
     */
    public final ArrayList<POProductItemData> list_PoProductItem = new ArrayList<>();
    /**
     * Final list filled from the "invoiceAttachments" array in the JSON constructor, one
     * AttachmentData per element, in array order.
     */
    public final ArrayList<AttachmentData> invoiceAttachmentsList = new ArrayList<>();
    public String credit_to = "";
    public String buyerAddress = "";
    public String sellerAddress = "";
    public String payment_id = "";
    /**
     * Defaults to " - " rather than an empty string, as do online_payment_utr and utr_no, so a
     * missing payment reference still shows a dash.
     */
    public String cheque_no = " - ";
    public String payment_method = "";
    public String payment_date = "";
    public String discounting_status = "";
    public String online_payment_utr = " - ";
    public String utr_no = " - ";

    public String approveUrl = "";
    public String isValidApprove = "";
    /**
     * Only the value "Y" (any case) enables the approve action for buyers in procurement view; any
     * other text, including the empty default, hides it.
     */
    public String showApproveButton = "";

    /**
     * Returns the raw stored number with no formatting.
     */
    public String getPONumber() {
        return purchase_order_number;
    }

    /**
     * Builds the symbol followed by the formatted final amount; for example symbol "$" and
     * final_amount "1200" give "$" plus whatever Utils.getFormattedAmount returns for "1200".
     */
    public String getFinalAmount() {
        return symbol + Utils.getFormattedAmount(final_amount);
    }

    /**
     * Produces "<localized invoice amount label> <symbol><formatted amount>", with exactly one
     * space between label and symbol.
     */
    public String getInvoiceAmount(Context context) {
        return context.getString(R.string.label_invoice_amount) + " " + symbol + Utils.getFormattedAmount(amount);
    }

    public String getPOAmount(Context context) {
        return context.getString(R.string.label_po_amount) + " " + symbol + Utils.getFormattedAmount(poAmount);
    }

    /**
     * Same result as getDue_date; both format due_date as a date only, without the time.
     */
    public String getDueDate() {
        return Constants.getStandardFormattedDate(due_date);
    }

    /**
     * Formats created_at with date and time, unlike the due-date getters, which give the date
     * only.
     */
    public String getInvoiceDate() {
        return Constants.getStandardFormattedDateNTime(created_at);
    }

    public String getDue_date() {
        return Constants.getStandardFormattedDate(due_date);
    }

    public String getOriginal_due_date() {
        return Constants.getStandardFormattedDate(original_due_date);
    }

    public String getPayment_date() {
        return Constants.getStandardFormattedDate(payment_date);
    }

    /**
     * Leaves every field at its default, so the lists are empty and the payment references read "
     * - ".
     */
    public Invoice() {
    }

    /**
     * Returns the action icon codes to show for an invoice, in display order, chosen by the status
     * argument, the session's auth type and procurement-view flag, the user's permissions and
     * whether the user created or last updated the invoice. The status is matched
     * case-insensitively against localized label strings, so it must be in the current locale's
     * label text. A status that matches no label, or a role branch with no adds, returns an empty
     * list.
     */
    public ArrayList<String> getActionsFromStatus(String status, Context activity) {
        // A new list on every call; callers may modify it without affecting later calls.
        ArrayList<String> tempList = new ArrayList<>();
        // All labels are resolved from the given Context up front, so matching uses the app's
        // current language resources rather than fixed English text.
        String str_label_created = activity.getString(R.string.label_created);
        String str_label_submitted = activity.getString(R.string.label_submitted);
        String str_label_internal_reject = activity.getString(R.string.label_internal_reject);
        String str_label_rejected = activity.getString(R.string.label_rejected_1);
        String str_label_pending_approval = activity.getString(R.string.label_pending_approval);
        String str_label_approved = activity.getString(R.string.label_approved);
        String str_label_partially_paid = activity.getString(R.string.label_partially_paid);
        String str_label_paid = activity.getString(R.string.label_paid);
        String str_label_financed = activity.getString(R.string.label_financed);

        // The branches are mutually exclusive; the first label that equals the status wins, so two
        // labels with identical text would make the later branch unreachable.
        if (status.equalsIgnoreCase(str_label_created)) {
            // Each branch switches on the auth type stored in LocalStorage; a role without a case,
            // or a case that only breaks, adds nothing.
            switch (LocalStorage.getAuthType()) {
                case BUYER:
                    // For buyers, a created invoice offers actions only outside procurement view;
                    // in procurement view the list stays empty.
                    if (!LocalStorage.isProcurementView()) {
                        // Approve needs both the permission and a user other than the creator; for
                        // example, with "buyer.invoice.approve" granted and created_by equal to
                        // the user id, no thumbs-up is added.
                        if (Permissions.hasPermission("buyer.invoice.approve") && !LocalStorage.getUserId().equalsIgnoreCase(created_by)) {
                            tempList.add("\uf164");// thumbs up icon
                        }
                        // the user who created the invoice cannot reject it
                        if (!LocalStorage.getUserId().equalsIgnoreCase(created_by) && (Permissions.hasPermission("buyer.invoice.reject") || Permissions.hasPermission("vBuyer.invoice.reject"))) {
                            tempList.add("\uf165");// thumbs down icon
                        }
                        // Edit, copy, chat and delete are added for any buyer outside procurement
                        // view, with no permission check, after the optional approve and reject
                        // icons.
                        tempList.add("\uf044");// create icon
                        tempList.add("\uf0c5");// copy icon
                        tempList.add("\uf0c6");// chat icon
                        tempList.add("\uf014");// Delete icon
                    }
                    break;
                // Sellers always get copy first and chat last on a created invoice; approve,
                // reject and edit each need their own permission and a user who is not the
                // creator.
                case SELLER:
                    tempList.add("\uf0c5");// copy icon
                    // The comparison uses created_by, so it only holds if the JSON supplied
                    // "created_by" in the same form LocalStorage.getUserId returns.
                    if (Permissions.hasPermission("seller.invoice.approve") && !LocalStorage.getUserId().equalsIgnoreCase(created_by)) {
                        tempList.add("\uf164");// thumbs up icon
                    }
                    if (Permissions.hasPermission("seller.invoice.reject") && !LocalStorage.getUserId().equalsIgnoreCase(created_by)) {
                        tempList.add("\uf165");// thumbs down icon
                    }
                    if (Permissions.hasPermission("seller.invoice.edit") && !LocalStorage.getUserId().equalsIgnoreCase(created_by)) {
                        tempList.add("\uf044");// create icon
                    }
                    tempList.add("\uf0c6");// chat icon
                    break;
                // Distributors get no actions on a created invoice.
                case DISTRIBUTOR:
                    break;
            }
        } else if (status.equalsIgnoreCase(str_label_submitted)) {
            switch (LocalStorage.getAuthType()) {
                case BUYER:
                    // Outside procurement view a buyer gets nothing for a submitted invoice, not
                    // even chat.
                    if (LocalStorage.isProcurementView()) {
                        // The last updater is kept from approving or rejecting their own change,
                        // but chat is still added below regardless.
                        if (!LocalStorage.getUserId().equalsIgnoreCase(updatedBy)) {
                            // Approval here depends on the server-sent show_approve_button flag,
                            // not on a local permission, while reject uses buyer or vBuyer
                            // permissions.
                            if (showApproveButton.equalsIgnoreCase("Y"))
                                tempList.add("\uf164");// thumbs up icon
                            if (Permissions.hasPermission("buyer.invoice.reject") || Permissions.hasPermission("vBuyer.invoice.reject"))
                                tempList.add("\uf165");// thumbs down icon
                        }
                        tempList.add("\uf0c6");// chat icon
                    }
                    break;
                // A seller with both "seller.invoice.edit" and "seller.invoice.delete" gets copy,
                // edit, delete, chat in that order; with neither, only copy and chat.
                case SELLER:
                    tempList.add("\uf0c5");// copy icon
                    if (Permissions.hasPermission("seller.invoice.edit")) {
                        tempList.add("\uf044");// create icon
                    }
                    if (Permissions.hasPermission("seller.invoice.delete")) {
                        tempList.add("\uf014");// Delete icon
                    }
                    tempList.add("\uf0c6");// chat icon
                    break;
                // Distributor approve and reject are gated only by permissions; there is no
                // creator or updater check in this branch.
                case DISTRIBUTOR:
                    if (Permissions.hasPermission("distributor.invoice.approve")) {
                        tempList.add("\uf164");// thumbs up icon
                    }
                    if (Permissions.hasPermission("distributor.invoice.reject")) {
                        tempList.add("\uf165");// thumbs down icon
                    }
                    tempList.add("\uf0c6");// chat icon
                    break;
            }
        } else if (status.equalsIgnoreCase(str_label_internal_reject)) {
            switch (LocalStorage.getAuthType()) {
                case BUYER:
                    if (!LocalStorage.isProcurementView()) {
                        tempList.add("\uf0c5");// copy icon
                        tempList.add("\uf014");// Delete icon
                        tempList.add("\uf0c6");// chat icon
                    }
                    break;
                case SELLER:
                    tempList.add("\uf0c5");// copy icon
                    if (Permissions.hasPermission("seller.invoice.edit")) {
                        tempList.add("\uf044");// create icon
                    }
                    // Delete is added for sellers without a permission check, unlike the submitted
                    // branch, which requires "seller.invoice.delete".
                    tempList.add("\uf014");// Delete icon
                    tempList.add("\uf0c6");// chat icon
                    break;
                case DISTRIBUTOR:
                    break;
            }
        } else if (status.equalsIgnoreCase(str_label_rejected)) {
            switch (LocalStorage.getAuthType()) {
                case BUYER:
                    if (LocalStorage.isProcurementView()) {
                        tempList.add("\uf0c6");// chat icon
                    } else {
                        tempList.add("\uf044");// create icon
                        tempList.add("\uf0c5");// copy icon
                        tempList.add("\uf0c6");// chat icon
                    }
                    break;
                case SELLER:
                    tempList.add("\uf0c5");// copy icon
                    if (Permissions.hasPermission("seller.invoice.edit")) {
                        tempList.add("\uf044");// create icon
                    }
                    tempList.add("\uf0c6");// chat icon
                    break;
                case DISTRIBUTOR:
                    tempList.add("\uf0c6");// chat icon
                    break;
            }
        } else if (status.equalsIgnoreCase(str_label_pending_approval)) {
            switch (LocalStorage.getAuthType()) {
                case BUYER:
                    if (!LocalStorage.isProcurementView()) {
                        // These checks use the purchase-order permission keys ("buyer.po.edit",
                        // "buyer.po.delete") rather than invoice keys.
                        if (Permissions.hasPermission("buyer.po.edit")) {
                            tempList.add("\uf044");// create icon
                        }
                        if (Permissions.hasPermission("buyer.po.delete")) {
                            tempList.add("\uf014");// Delete icon
                        }
                    } else {
                        // Same updater rule as for submitted invoices: if the current user is
                        // updatedBy, neither approve nor reject appears.
                        if (!LocalStorage.getUserId().equalsIgnoreCase(updatedBy)) {
                            if (showApproveButton.equalsIgnoreCase("Y"))
                                tempList.add("\uf164");// thumbs up icon
                            if (Permissions.hasPermission("buyer.invoice.reject") || Permissions.hasPermission("vBuyer.invoice.reject"))
                                tempList.add("\uf165");// thumbs down icon
                        }
                    }
                    // Chat is added for every buyer on a pending invoice, in either view, after
                    // any other icons.
                    tempList.add("\uf0c6");// chat icon
                    break;
                // Sellers get an empty list for pending-approval invoices.
                case SELLER:
                    break;
                case DISTRIBUTOR:
                    if (Permissions.hasPermission("distributor.po.edit")) {
                        tempList.add("\uf044");// create icon
                    }
                    if (Permissions.hasPermission("distributor.po.delete")) {
                        tempList.add("\uf014");// Delete icon
                    }
                    tempList.add("\uf0c6");// chat icon
                    break;
            }
        } else if (status.equalsIgnoreCase(str_label_approved)) {
            switch (LocalStorage.getAuthType()) {
                case BUYER:
                    if (LocalStorage.isProcurementView()) {
                        tempList.add("\uf073");// view PDF
                        tempList.add("\uf0c6");// chat icon
                    } else {
                        tempList.add("\uf0c5");// copy icon
                        tempList.add("\uf0c6");// chat icon
                    }
                    break;
                case SELLER:
                    tempList.add("\uf0c5");// copy icon
                    tempList.add("\uf0c6");// chat icon
                    break;
                case DISTRIBUTOR:
                    tempList.add("\uf0c6");// chat icon
                    break;
            }
        } else if (status.equalsIgnoreCase(str_label_partially_paid)) {
            switch (LocalStorage.getAuthType()) {
                case BUYER:
                    if (!LocalStorage.isProcurementView()) {
                        tempList.add("\uf0c5");// copy icon
                        tempList.add("\uf0c6");// chat icon
                    }
                    break;
                case SELLER:
                    tempList.add("\uf0c5");// copy icon
                    tempList.add("\uf0c6");// chat icon
                    break;
                case DISTRIBUTOR:
                    break;
            }
        } else if (status.equalsIgnoreCase(str_label_paid)) {
            switch (LocalStorage.getAuthType()) {
                case BUYER:
                    if (LocalStorage.isProcurementView()) {
                        tempList.add("\uf0c6");// chat icon
                    } else {
                        tempList.add("\uf0c5");// copy icon
                        tempList.add("\uf0c6");// chat icon
                    }
                    break;
                case SELLER:
                    tempList.add("\uf0c5");// copy icon
                    tempList.add("\uf0c6");// chat icon
                    break;
                case DISTRIBUTOR:
                    tempList.add("\uf0c6");// chat icon
                    break;
            }
        } else if (status.equalsIgnoreCase(str_label_financed)) {
            switch (LocalStorage.getAuthType()) {
                case BUYER:
                case DISTRIBUTOR:
                    break;
                case SELLER:
                    tempList.add("\uf0c5");// copy icon
                    tempList.add("\uf0c6");// chat icon
                    break;
            }
        }
        // The list holds the icon strings in the order they were added, which is the order callers
        // receive them.
        return tempList;
    }

    /**
     * Formats the same created_at value as getInvoiceDate.
     */
    public String getCreated_at() {
        return Constants.getStandardFormattedDateNTime(created_at);
    }

    public String getUpdated_at() {
        return Constants.getStandardFormattedDateNTime(updatedAt);
    }

    /**
     * The rejection time is taken from updatedAt, so it shows the last update time whatever the
     * update was.
     */
    public String getRejectedDate() {
        return Constants.getStandardFormattedDateNTime(updatedAt);
    }

    /**
     * Formats the private deliveryDate, which is filled from the "delivery_date" key.
     */
    public String getDelivery_date() {
        return Constants.getStandardFormattedDate(deliveryDate);
    }

    public String getDeleted_at() {
        return Constants.getStandardFormattedDateNTime(deletedAt);
    }

    /**
     * Populates the fields from a server JSON object. For each known key, the value is stored only
     * if the key exists and its string form is not "null" in any letter case; otherwise the
     * default stays. Keys are read one after another inside a single try block, so the first
     * JSONException stops all remaining reads: fields read earlier keep their values and later
     * ones keep defaults. The error is only printed, so the caller always receives an object,
     * possibly partly filled.
     */
    public Invoice(JSONObject obj) {
        try {
            // The has-then-check pattern means an explicit JSON null and an absent key are handled
            // the same, and both keep the default.
            if (obj.has("id")) {
                String value = obj.getString("id");
                // A real value of "null" or "NULL" sent as text would also be dropped, since the
                // comparison ignores case.
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.id = obj.getString("id");
                }
            }
            if (obj.has("uuid")) {
                String value = obj.getString("uuid");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.uuid = obj.getString("uuid");
                }
            }
            if (obj.has("purchase_order_number")) {
                String value = obj.getString("purchase_order_number");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.purchase_order_number = obj.getString("purchase_order_number");
                }
            }
            if (obj.has("invoice_number")) {
                String value = obj.getString("invoice_number");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.invoice_number = obj.getString("invoice_number");
                }
            }
            if (obj.has("buyer_id")) {
                String value = obj.getString("buyer_id");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    String buyer_id = obj.getString("buyer_id");
                }
            }
            if (obj.has("seller_id")) {
                String value = obj.getString("seller_id");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    String seller_id = obj.getString("seller_id");
                }
            }
            if (obj.has("amount")) {
                String value = obj.getString("amount");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.amount = obj.getString("amount");
                }
            }
            if (obj.has("discount")) {
                String value = obj.getString("discount");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.discount = obj.getString("discount");
                }
            }
            if (obj.has("final_amount")) {
                String value = obj.getString("final_amount");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.final_amount = obj.getString("final_amount");
                }
            }
            if (obj.has("status")) {
                String value = obj.getString("status");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.status = obj.getString("status");
                }
            }
            if (obj.has("created_at")) {
                String value = obj.getString("created_at");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.created_at = obj.getString("created_at");
                }
            }
            // Stored in the private updatedAt, which getUpdated_at and getRejectedDate both
            // format.
            if (obj.has("updated_at")) {
                String value = obj.getString("updated_at");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.updatedAt = obj.getString("updated_at");
                }
            }
            if (obj.has("tax_amount")) {
                String value = obj.getString("tax_amount");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.tax_amount = obj.getString("tax_amount");
                }
            }
            if (obj.has("delivery_address")) {
                String value = obj.getString("delivery_address");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.delivery_address = obj.getString("delivery_address");
                }
            }
            if (obj.has("remarks")) {
                String value = obj.getString("remarks");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.remarks = obj.getString("remarks");
                }
            }
            if (obj.has("deleted_at")) {
                String value = obj.getString("deleted_at");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.deletedAt = obj.getString("deleted_at");
                }
            }
            if (obj.has("currency")) {
                String value = obj.getString("currency");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.currency = obj.getString("currency");
                }
            }
            if (obj.has("level1_approved_by")) {
                String value = obj.getString("level1_approved_by");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    String level1_approved_by = obj.getString("level1_approved_by");
                }
            }
            if (obj.has("level1_rejected_by")) {
                String value = obj.getString("level1_rejected_by");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    String level1_rejected_by = obj.getString("level1_rejected_by");
                }
            }
            if (obj.has("level2_approved_by")) {
                String value = obj.getString("level2_approved_by");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    String level2_approved_by = obj.getString("level2_approved_by");
                }
            }
            if (obj.has("level2_rejected_by")) {
                String value = obj.getString("level2_rejected_by");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    String level2_rejected_by = obj.getString("level2_rejected_by");
                }
            }
            // created_by must be filled for the creator checks in getActionsFromStatus; if it is
            // missing it stays empty and no user id matches it unless getUserId also returns an
            // empty string.
            if (obj.has("created_by")) {
                String value = obj.getString("created_by");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.created_by = obj.getString("created_by");
                }
            }
            // Filled into updatedBy, which the submitted and pending-approval branches compare
            // with the current user.
            if (obj.has("updated_by")) {
                String value = obj.getString("updated_by");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.updatedBy = obj.getString("updated_by");
                }
            }
            if (obj.has("delivery_date")) {
                String value = obj.getString("delivery_date");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.deliveryDate = obj.getString("delivery_date");
                }
            }
            if (obj.has("buyerName")) {
                String value = obj.getString("buyerName");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.buyerName = obj.getString("buyerName");
                }
            }
            if (obj.has("buyerUuid")) {
                String value = obj.getString("buyerUuid");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.buyerUuid = obj.getString("buyerUuid");
                }
            }
            if (obj.has("sellerName")) {
                String value = obj.getString("sellerName");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.sellerName = obj.getString("sellerName");
                }
            }
            if (obj.has("sellerUuid")) {
                String value = obj.getString("sellerUuid");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.sellerUuid = obj.getString("sellerUuid");
                }
            }
            // Without a symbol, every formatted amount getter prints the number with no currency
            // prefix.
            if (obj.has("symbol")) {
                String value = obj.getString("symbol");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.symbol = obj.getString("symbol");
                }
            }
            if (obj.has("chat_uuid")) {
                String value = obj.getString("chat_uuid");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.chat_uuid = obj.getString("chat_uuid");
                }
            }
            if (obj.has("chat_user_id")) {
                String value = obj.getString("chat_user_id");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.chat_user_id = obj.getString("chat_user_id");
                }
            }
            if (obj.has("due_date")) {
                String value = obj.getString("due_date");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.due_date = obj.getString("due_date");
                }
            }
            if (obj.has("original_due_date")) {
                String value = obj.getString("original_due_date");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.original_due_date = obj.getString("original_due_date");
                }
            }
            if (obj.has("discount_type")) {
                String value = obj.getString("discount_type");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.discount_type = obj.getString("discount_type");
                }
            }
            if (obj.has("tax_details")) {
                String value = obj.getString("tax_details");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.tax_details = obj.getString("tax_details");
                }
            }
            if (obj.has("reject_remark")) {
                String value = obj.getString("reject_remark");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.reject_remark = obj.getString("reject_remark");
                }
            }
            if (obj.has("invoice_type")) {
                String value = obj.getString("invoice_type");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.invoice_type = obj.getString("invoice_type");
                }
            }
            if (obj.has("credit_to")) {
                String value = obj.getString("credit_to");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.credit_to = obj.getString("credit_to");
                }
            }

            if (obj.has("cash_slab_id")) {
                String value = obj.getString("cash_slab_id");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.cash_slab_id = obj.getString("cash_slab_id");
                }
            }
            if (obj.has("purchase_order_id")) {
                String value = obj.getString("purchase_order_id");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.purchase_order_id = obj.getString("purchase_order_id");
                }
            }
            if (obj.has("poUuid")) {
                String value = obj.getString("poUuid");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.poUuid = obj.getString("poUuid");
                }
            }
            // Kept private; it is only shown through getPOAmount.
            if (obj.has("poAmount")) {
                String value = obj.getString("poAmount");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.poAmount = obj.getString("poAmount");
                }
            }
            if (obj.has("account_no")) {
                String value = obj.getString("account_no");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.account_no = obj.getString("account_no");
                }
            }

            if (obj.has("bank_name")) {
                String value = obj.getString("bank_name");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.bank_name = obj.getString("bank_name");
                }
            }
            // The keys "accNo" and "CBank" are read independently of "account_no" and "bank_name",
            // so both pairs can be set from one object.
            if (obj.has("accNo")) {
                String value = obj.getString("accNo");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.accNo = obj.getString("accNo");
                }
            }
            if (obj.has("CBank")) {
                String value = obj.getString("CBank");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.CBank = obj.getString("CBank");
                }
            }
            if (obj.has("buyerAddress")) {
                String value = obj.getString("buyerAddress");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.buyerAddress = obj.getString("buyerAddress");
                }
            }
            if (obj.has("sellerAddress")) {
                String value = obj.getString("sellerAddress");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.sellerAddress = obj.getString("sellerAddress");
                }
            }

            if (obj.has("tax_percentage")) {
                String value = obj.getString("tax_percentage");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.tax_percentage = obj.getString("tax_percentage");
                }
            }

            if (obj.has("rejectedByName")) {
                String value = obj.getString("rejectedByName");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.rejectedByName = obj.getString("rejectedByName");
                }
            }

            if (obj.has("bankId")) {
                String value = obj.getString("bankId");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.bankId = obj.getString("bankId");
                }
            }

            // isNull is true both when the key is missing and when it holds JSON null, so bankData
            // is skipped in either case.
            if (!obj.isNull("bankData")) {
                // getJSONObject throws if bankData is present but not an object, or if
                // basic_configuration is missing, which ends parsing here: items, attachments,
                // payment fields and approve flags would then keep their defaults.
                JSONObject bankData = obj.getJSONObject("bankData");
                JSONObject basic_configuration = bankData.getJSONObject("basic_configuration");

                if (basic_configuration.has("edit_maturity_date")) {
                    String edt_maturity_date = basic_configuration.getString("edit_maturity_date");
                }
                if (basic_configuration.has("no_of_days")) {
                    String no_of_days = basic_configuration.getString("no_of_days");
                }
                // Only maxDaysForInvoiceDueDate is kept from basic_configuration; its value is
                // stored even if it is the text "null", unlike the top-level fields.
                if (basic_configuration.has("maxDaysForInvoiceDueDate")) {
                    String maxDaysForInvoiceDueDate = basic_configuration.getString("maxDaysForInvoiceDueDate");
                    this.maxDaysForInvoiceDueDate = maxDaysForInvoiceDueDate;
                } else {
                    this.maxDaysForInvoiceDueDate = "";
                }
            }

            // getJSONArray throws if invoice_items is present but not an array, stopping the
            // remaining reads; an empty array just leaves the list empty.
            if (obj.has("invoice_items")) {
                JSONArray items = obj.getJSONArray("invoice_items");
                if (items != null && items.length() != 0) {
                    for (int index = 0; index < items.length(); index++) {
                        JSONObject item = items.getJSONObject(index);
                        // Each element is handed to the POProductItemData constructor, which
                        // parses the item's own fields; a non-object element throws and aborts the
                        // loop and all later reads.
                        POProductItemData poProductItemData = new POProductItemData(item);
                        list_PoProductItem.add(poProductItemData);
                    }
                }
            }

            // Unlike invoice_items, there is no length check, but the loop simply runs zero times
            // for an empty array.
            if (obj.has("invoiceAttachments")) {
                JSONArray items = obj.getJSONArray("invoiceAttachments");
                for (int index = 0; index < items.length(); index++) {
                    JSONObject item = items.getJSONObject(index);
                    AttachmentData attachmentData = new AttachmentData(item);
                    invoiceAttachmentsList.add(attachmentData);
                }
            }
            if (obj.has("payment_id")) {
                String value = obj.getString("payment_id");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.payment_id = obj.getString("payment_id");
                }
            }
            if (obj.has("payment_date")) {
                String value = obj.getString("payment_date");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.payment_date = obj.getString("payment_date");
                }
            }
            // When present, the server value replaces the " - " placeholder; when missing or null,
            // the dash stays for display.
            if (obj.has("cheque_no")) {
                String value = obj.getString("cheque_no");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.cheque_no = obj.getString("cheque_no");
                }
            }

            if (obj.has("payment_method")) {
                String value = obj.getString("payment_method");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.payment_method = obj.getString("payment_method");
                }
            }

            if (obj.has("discounting_status")) {
                String value = obj.getString("discounting_status");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.discounting_status = obj.getString("discounting_status");
                }
            }

            if (obj.has("online_payment_utr")) {
                String value = obj.getString("online_payment_utr");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.online_payment_utr = obj.getString("online_payment_utr");
                }
            }
            if (obj.has("utr_no")) {
                String value = obj.getString("utr_no");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.utr_no = obj.getString("utr_no");
                }
            }

            // The snake_case server keys approve_url, is_valid_approve and show_approve_button map
            // to camelCase fields.
            if (obj.has("approve_url")) {
                String value = obj.getString("approve_url");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.approveUrl = obj.getString("approve_url");
                }
            }

            if (obj.has("is_valid_approve")) {
                String value = obj.getString("is_valid_approve");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.isValidApprove = obj.getString("is_valid_approve");
                }
            }

            // Read last, so any exception earlier in the block leaves showApproveButton empty and
            // hides the procurement approve icon.
            if (obj.has("show_approve_button")) {
                String value = obj.getString("show_approve_button");
                if (value != null && !value.equalsIgnoreCase("null")) {
                    this.showApproveButton = obj.getString("show_approve_button");
                }
            }

        } catch (JSONException e) {
            // Parsing errors are only printed; the constructor still completes and returns the
            // partly filled object.
            e.printStackTrace();
        }
    }

    /**
     * Chooses which party name to show as the invoice title according to the current session role.
     */
    public String getTitleName() {
        // The choice is made from LocalStorage on each call, so switching role or view changes the
        // title without rebuilding the invoice.
        switch (LocalStorage.getAuthType()) {
            case BUYER:
                // A buyer in procurement view sees the seller's name; otherwise a buyer sees the
                // buyer name.
                if (LocalStorage.isProcurementView())
                    return sellerName;
                else
                    return buyerName;
            // Sellers see the buyer, and distributors see the seller.
            case SELLER:
                return buyerName;
            case DISTRIBUTOR:
                return sellerName;
            // Any other auth type gets an empty title.
            default:
                return "";
        }
    }
}
