/*
 * Models one invoice as plain string fields, filled either one at a time through the setters or in
 * a single pass from a server JSON object by the JSON constructor. That constructor copies each
 * known key into its field and leaves an empty string when the key is absent. It also reformats
 * the due date for display and reads bank configuration from a nested bankData object when one is
 * present. The getter and setter names use snake_case forms that differ from the camelCase fields.
 * The addresses, bank account number, account details, item list, name, creator and updater are
 * set only through setters.
 */
package com.ixraria.city.Structure;

import com.ixraria.city.utilities.UtilityFunctions;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Serializable, and default Java serialization also writes the items list, so
 * serializing an instance succeeds only if the POItem objects it holds are serializable too.
 */
public class InvoiceItem implements Serializable
{
    private String chatUuid;
    private String chatUserId;

    private String id;
    private String uuid;
    private String deliveryAddress;
    private String bankAccountNo;
    private String buyerAddress;
    private String sellerAddress;
    /**
     * Fields without private, such as purchaseOrderId, buyerId and currency, are package-private;
     * they have setters but no getters here, so code outside com.ixraria.city.Structure cannot
     * read them back through this class.
     */
    String purchaseOrderId;

    private String invoiceNumber;
    String buyerId;
    private String sellerId;
    /**
     * Amounts stay as the server's text and nothing here parses or checks them, so after a JSON
     * parse an empty string means the key was absent, not zero.
     */
    private String invoiceAmount;
    private String taxAmount;
    private String discount;
    private String finalAmount;
    private String status;
    /**
     * After the JSON constructor this holds the display form returned by
     * UtilityFunctions.formatDate, while originalDueDate keeps the unformatted text of
     * original_due_date.
     */
    private String dueDate;
    String remarks;
    String deletedAt;
    String discountType;
    private String taxDetails;
    String currency;
    String rejectRemark;
    private String poNumber;
    String poUuid;
    String poAmount;
    String buyerName;
    private String sellerName;
    private String currencySymbol;
    private String invoiceDate;
    String buyerUuid;
    String paymentStatus;

    String rejectedByName;
    private String createdBy;
    private String updatedBy;
    String updatedAt;
    String originalDueDate;
    private String name;
    /**
     * The JSON constructor never fills this, so it stays null unless setItems is called; setItems
     * stores the given list reference itself, and getItems returns that same list.
     */
    private ArrayList<POItem> items;
    private String editMaturityDate;
    private String noOfDays;
    private String maxDaysForInvoiceDueDate;
    private String accountDetails;
    private String bankName;
    private String bankId;
    private String diffDays;
    /**
     * Ends true after the JSON constructor only when bankData is present and not JSON null; the
     * no-argument constructor leaves it false.
     */
    private boolean hasBankData;

    /**
     * Leaves every String field and the item list null and hasBankData false, so callers must fill
     * what they need through the setters.
     */
    public InvoiceItem()
    {

    }

    public String getAcc_details() {
        return accountDetails;
    }

    public String getBank_ac_no() {
        return bankAccountNo;
    }

    public String getBank_id() {
        return bankId;
    }

    /**
     * Filled from the JSON key CBank, not bank_name.
     */
    public String getBank_name() {
        return bankName;
    }

    public String getBuyer_address() {
        return buyerAddress;
    }

    public String getChat_user_id() {
        return chatUserId;
    }

    public String getChat_uuid() {
        return chatUuid;
    }

    public String getCreated_by() {
        return createdBy;
    }

    /**
     * Filled from the JSON key symbol.
     */
    public String getCurrency_symbol() {
        return currencySymbol;
    }

    public String getDelivery_address() {
        return deliveryAddress;
    }

    public String getDiff_days() {
        return diffDays;
    }

    public String getEdit_maturity_date() {
        return editMaturityDate;
    }

    public String getId()
    {
        return id;
    }

    public String getInvoice_no()
    {
        return invoiceNumber;
    }

    public ArrayList<POItem> getItems() {
        return items;
    }
    public String getMax_days_for_invoice_due_date() {
        return maxDaysForInvoiceDueDate;
    }

    public String getNo_of_days() {
        return noOfDays;
    }

    public String getOriginal_due_date() {
        return originalDueDate;
    }

    public String getSeller_address() {
        return sellerAddress;
    }

    public String getSeller_id() {
        return sellerId;
    }

    public String getSeller_name() {
        return sellerName;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public String getUuid()
    {
        return uuid;
    }

    public String getdiscount()
    {
        return discount;
    }

    public String getdue_date()
    {
        return dueDate;
    }

    public String getfinal_amount()
    {
        return finalAmount;
    }

    /**
     * Returns the value read from the JSON key amount, not invoice_amt.
     */
    public String getinvoice_amt()
    {
        return invoiceAmount;
    }

    public String getinvoice_date()
    {
        return invoiceDate;
    }

    public String getname()
    {
        return name;
    }

    /**
     * Filled from purchase_order_number by the JSON constructor.
     */
    public String getpo_no()
    {
        return poNumber;
    }

    public String getstatus()
    {
        return status;
    }

    public String gettax_amount()
    {
        return taxAmount;
    }

    public String gettax_details()
    {
        return taxDetails;
    }

    public boolean isHasBankData() {
        return hasBankData;
    }

    public void setAcc_details(String acc_details) {
        this.accountDetails = acc_details;
    }

    public void setBank_ac_no(String bank_ac_no) {
        this.bankAccountNo = bank_ac_no;
    }

    public void setBank_id(String bank_id) {
        this.bankId = bank_id;
    }

    public void setBank_name(String bank_name) {
        this.bankName = bank_name;
    }

    public void setBuyer_address(String buyer_address) {
        this.buyerAddress = buyer_address;
    }

    /**
     * The JSON constructor has no key for buyerUuid, so this setter is the only way the field gets
     * a value in this class; paymentStatus is in the same position.
     */
    public void setBuyer_uuid(String buyerUuid) {
        this.buyerUuid = buyerUuid;
    }

    public void setChat_user_id(String chatUserId) {
        this.chatUserId = chatUserId;
    }

    public void setChat_uuid(String chatUuid) {
        this.chatUuid = chatUuid;
    }

    public void setCreated_by(String created_by) {
        this.createdBy = created_by;
    }

    public void setCurrency_symbol(String currency_symbol) {
        this.currencySymbol = currency_symbol;
    }

    public void setDelivery_address(String delivery_address) {
        this.deliveryAddress = delivery_address;
    }

    public void setDiff_days(String diff_days) {
        this.diffDays = diff_days;
    }

    public void setEdit_maturity_date(String edit_maturity_date) {
        this.editMaturityDate = edit_maturity_date;
    }

    public void setFiles(ArrayList<AttachmentItem> files){
        // Attachments are not kept on this item.
    }

    public void setHasBankData(boolean hasBankData) {
        this.hasBankData = hasBankData;
    }

    public void setId(String id)
    {
        this.id = id;
    }
    public void setInvoice_no(String invoice_no)
    {
        this.invoiceNumber = invoice_no;
    }

    public void setItems(ArrayList<POItem> items) {
        this.items = items;
    }
    public void setMax_days_for_invoice_due_date(String max_days_for_invoice_due_date) {
        this.maxDaysForInvoiceDueDate = max_days_for_invoice_due_date;
    }

    public void setNo_of_days(String no_of_days) {
        this.noOfDays = no_of_days;
    }

    public void setOriginal_due_date(String original_due_date) {
        this.originalDueDate = original_due_date;
    }

    public void setSeller_address(String seller_address) {
        this.sellerAddress = seller_address;
    }

    public void setSeller_id(String seller_id) {
        this.sellerId = seller_id;
    }

    public void setSeller_name(String seller_name) {
        this.sellerName = seller_name;
    }

    public void setUpdatedBy(String updated_by) {
        this.updatedBy = updated_by;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    public void setbuyer_id(String buyer_id)
    {
        this.buyerId = buyer_id;
    }

    public void setcurrency(String currency)
    {
        this.currency = currency;
    }

    public void setdeleted_at(String deleted_at)
    {
        this.deletedAt = deleted_at;
    }

    public void setdiscount(String discount)
    {
        this.discount = discount;
    }

    public void setdiscount_type(String discount_type)
    {
        this.discountType = discount_type;
    }

    public void setdue_date(String due_date)
    {
        this.dueDate = due_date;
    }

    public void setfinal_amount(String final_amount)
    {
        this.finalAmount = final_amount;
    }

    public void setinvoice_amt(String invoice_amt)
    {
        this.invoiceAmount = invoice_amt;
    }

    public void setinvoice_date(String invoice_date)
    {
        this.invoiceDate = invoice_date;
    }

    public void setname(String name)
    {
        this.name = name;
    }

    public void setpayment_status(String payment_status)
    {
        this.paymentStatus = payment_status;
    }

    public void setpo_no(String po_no)
    {
        this.poNumber = po_no;
    }

    public void setpo_uuid(String po_uuid)
    {
        this.poUuid = po_uuid;
    }

    public void setpurchase_order_id(String purchase_order_id)
    {
        this.purchaseOrderId = purchase_order_id;
    }

    public void setreject_remark(String reject_remark)
    {
        this.rejectRemark = reject_remark;
    }

    public void setremarks(String remarks)
    {
        this.remarks = remarks;
    }
    public void setstatus(String status)
    {
        this.status = status;
    }

    public void settax_amount(String tax_amount)
    {
        this.taxAmount = tax_amount;
    }

    public void settax_details(String tax_details)
    {
        this.taxDetails = tax_details;
    }

    public void setupdated_at(String updated_at)
    {
        this.updatedAt = updated_at;
    }

    /**
     * Fields are assigned in source order inside one try block, so a JSONException from any read
     * stops the rest. Fields assigned before it keep their values, later ones stay null, and the
     * exception is only printed, so the caller still receives a partly filled object.
     */
    public InvoiceItem(JSONObject invoiceJSONObject)
    {
        try
        {
            // Each has check turns a missing key into an empty string instead of an exception; a
            // key that is present goes straight to getString, so its value is taken as text.
            id                  = invoiceJSONObject.has("id") ? invoiceJSONObject.getString("id") : "";
            uuid                = invoiceJSONObject.has("uuid") ? invoiceJSONObject.getString("uuid") : "";
            purchaseOrderId     = invoiceJSONObject.has("purchase_order_id") ? invoiceJSONObject.getString("purchase_order_id") : "";
            invoiceNumber       = invoiceJSONObject.has("invoice_number") ? invoiceJSONObject.getString("invoice_number") : "";
            buyerId             = invoiceJSONObject.has("buyer_id") ? invoiceJSONObject.getString("buyer_id") : "";
            sellerId            = invoiceJSONObject.has("seller_id") ? invoiceJSONObject.getString("seller_id") : "";
            invoiceAmount       = invoiceJSONObject.has("amount") ? invoiceJSONObject.getString("amount") : "";
            taxAmount           = invoiceJSONObject.has("tax_amount") ? invoiceJSONObject.getString("tax_amount") : "";
            discount            = invoiceJSONObject.has("discount") ? invoiceJSONObject.getString("discount") : "";
            finalAmount         = invoiceJSONObject.has("final_amount") ? invoiceJSONObject.getString("final_amount") : "";
            status              = invoiceJSONObject.has("status") ? invoiceJSONObject.getString("status") : "";
            String createdAt    = invoiceJSONObject.has("created_at") ? invoiceJSONObject.getString("created_at") : "";
            updatedAt           = invoiceJSONObject.has("updated_at") ? invoiceJSONObject.getString("updated_at") : "";
            dueDate             = invoiceJSONObject.has("due_date") ? invoiceJSONObject.getString("due_date") : "";
            remarks             = invoiceJSONObject.has("remarks") ? invoiceJSONObject.getString("remarks") : "";
            deletedAt           = invoiceJSONObject.has("deleted_at") ? invoiceJSONObject.getString("deleted_at") : "";
            discountType        = invoiceJSONObject.has("discount_type") ? invoiceJSONObject.getString("discount_type") : "";
            taxDetails          = invoiceJSONObject.has("tax_details") ? invoiceJSONObject.getString("tax_details") : "";
            currency            = invoiceJSONObject.has("currency") ? invoiceJSONObject.getString("currency") : "";
            rejectRemark        = invoiceJSONObject.has("reject_remark") ? invoiceJSONObject.getString("reject_remark") : "";
            poNumber            = invoiceJSONObject.has("purchase_order_number") ? invoiceJSONObject.getString("purchase_order_number") : "";
            buyerName           = invoiceJSONObject.has("buyerName") ? invoiceJSONObject.getString("buyerName") : "";
            poUuid              = invoiceJSONObject.has("poUuid") ? invoiceJSONObject.getString("poUuid") : "";
            poAmount            = invoiceJSONObject.has("poAmount") ? invoiceJSONObject.getString("poAmount") : "";
            sellerName          = invoiceJSONObject.has("sellerName") ? invoiceJSONObject.getString("sellerName") : "";
            currencySymbol      = invoiceJSONObject.has("symbol") ? invoiceJSONObject.getString("symbol") : "";
            // The formatted creation date is not stored.
            UtilityFunctions.formatDate("yyyy-MM-dd HH:mm:ss", "dd MMM yyyy", createdAt);
            // Overwrites the raw due_date with its dd MMM yyyy form, which is why this must follow
            // the raw read; when due_date is absent, the empty string is what gets passed to
            // formatDate.
            dueDate             = UtilityFunctions.formatDate("yyyy-MM-dd", "dd MMM yyyy", dueDate);
            chatUuid            = invoiceJSONObject.has("chat_uuid") ? invoiceJSONObject.getString("chat_uuid") : "";
            chatUserId          = invoiceJSONObject.has("chat_user_id") ? invoiceJSONObject.getString("chat_user_id") : "";
            rejectedByName      = invoiceJSONObject.has("rejectedByName") ? invoiceJSONObject.getString("rejectedByName") : "";
            originalDueDate     = invoiceJSONObject.has("original_due_date") ? (invoiceJSONObject.getString("original_due_date")) : "";
            // Preset to empty so these three stay non-null when bankData is absent or carries no
            // basic_configuration.
            editMaturityDate = "";
            noOfDays = "";
            maxDaysForInvoiceDueDate = "";
            bankName     = invoiceJSONObject.has("CBank") ? invoiceJSONObject.getString("CBank"): "";
            bankId       = invoiceJSONObject.has("bankId") ? invoiceJSONObject.getString("bankId"):"";
            diffDays     = invoiceJSONObject.has("diffDays") ? invoiceJSONObject.getString("diffDays"):"";
            // isNull is true when bankData is missing or JSON null, so for a moment hasBankData
            // holds the opposite of its final meaning; the branch below flips it.
            hasBankData  = invoiceJSONObject.isNull("bankData");

            // Example: bankData {"basic_configuration":{"no_of_days":"30"}} makes isNull false, so
            // this branch sets hasBankData true and noOfDays to "30", while bankData null takes
            // the else path and ends false.
            if(!hasBankData)
            {
                // Set before getJSONObject runs, so if bankData is present but not an object, the
                // exception leaves hasBankData true with the three configuration fields still
                // empty.
                hasBankData = true;
                JSONObject bankInfo = invoiceJSONObject.getJSONObject("bankData");
                // A bankData without basic_configuration falls back to an empty object, so the
                // three reads below yield empty strings instead of throwing.
                JSONObject configJSONObject = bankInfo.has("basic_configuration") ? bankInfo.getJSONObject("basic_configuration"):new JSONObject();
                editMaturityDate = configJSONObject.has("edit_maturity_date") ? configJSONObject.getString("edit_maturity_date"):"";
                noOfDays = configJSONObject.has("no_of_days") ? configJSONObject.getString("no_of_days"):"";
                maxDaysForInvoiceDueDate = configJSONObject.has("maxDaysForInvoiceDueDate") ? configJSONObject.getString("maxDaysForInvoiceDueDate"):"";
            }
            else
            {
                hasBankData = false;
            }
        }
        catch (JSONException jsonEx)
        {
            jsonEx.printStackTrace();
        }
    }
}
