/*
 * Mutable bean for a PIDataItem record. It holds private fields for parties, identifiers, amounts,
 * dates, discounting data, tax data, two selection flags, a list of POItem lines and a list of
 * attached objects, all read and written through getter and setter pairs. There is no constructor
 * logic, validation or derived value: every amount and date is an uncalculated String, left null
 * until a caller sets it. Several accessor pairs use names that differ from their fields or from
 * each other only by letter case, so an edit must follow the field each method actually touches.
 */
package com.ixraria.city.Structure;

import java.io.Serializable;
import java.util.ArrayList;

public class PIDataItem implements Serializable {

    /**
     * No field has an initializer, so every String starts null and both booleans start false.
     * Setters store whatever they are given, including null or non-numeric text.
     */
    private String buyer_id;
    private String pi_no;
    private String seller_uuid;
    private String bankid;
    private String buyer_address;
    private String request_date;
    private String po_id;
    private String pi_amt;
    private String symbol;
    private String pi_id;
    private String delivery_address;
    private String pi_net_amount;
    /**
     * The setter stores the caller's list reference and the getter returns that same reference, so
     * changes made through either are seen by both sides.
     */
    private ArrayList<POItem> list_items;
    private String loan_date;
    private String seller_name;
    private String currency;
    private String invoice_amt;
    private String pi_type;
    private String chat_uuid;
    private String rejected_remark;
    private String pi_uuid;
    private String invoice_final_amount;
    /**
     * Declared with Object elements. Java serialization of this object throws
     * NotSerializableException if any element placed here is not Serializable at runtime.
     */
    private ArrayList<Object> files;

    /**
     * Reads Bank_Chg, which is declared after its accessors. Field order in the class body does
     * not affect access.
     */
    public String getBank_Chg() {
        return Bank_Chg;
    }

    public void setBank_Chg(String bank_Chg) {
        Bank_Chg = bank_Chg;
    }

    private String Bank_Chg;

    public String getTax_percentage() {
        return tax_percentage;
    }

    public void setTax_percentage(String tax_percentage) {
        this.tax_percentage = tax_percentage;
    }

    /**
     * Tax values come as separate strings: tax_percentage, tax_amount and tax_details. None is
     * computed from another.
     */
    private String tax_percentage;

    public String getTds_percentage() {
        return tds_percentage;
    }

    public void setTds_percentage(String tds_percentage) {
        this.tds_percentage = tds_percentage;
    }

    public String getTds_amount() {
        return tds_amount;
    }

    public void setTds_amount(String tds_amount) {
        this.tds_amount = tds_amount;
    }

    /**
     * The TDS percentage and amount are stored independently. Setting the percentage does not
     * update the amount.
     */
    private String tds_percentage;
    private String tds_amount;

    /**
     * buyer_uuid is a separate field from buyer_id, and the same holds for seller_uuid and
     * seller_id. Each has its own accessor pair.
     */
    public String getBuyer_uuid() {
        return buyer_uuid;
    }

    public void setBuyer_uuid(String buyer_uuid) {
        this.buyer_uuid = buyer_uuid;
    }

    private String buyer_uuid;

    public String getDiscount_type() {
        return discount_type;
    }

    public void setDiscount_type(String discount_type) {
        this.discount_type = discount_type;
    }

    private String discount_type;

    public String getSeller_uuid() {
        return seller_uuid;
    }

    public void setSeller_uuid(String seller_uuid) {
        this.seller_uuid = seller_uuid;
    }

    /**
     * discount, invoice_discount and discounted_amount are three unrelated fields with their own
     * accessors. Nothing keeps them consistent.
     */
    private String discount;
    private String loanrejectiondate;

    public String getLoanAmount() {
        return loanAmount;
    }

    public void setLoanAmount(String loanAmount) {
        this.loanAmount = loanAmount;
    }

    /**
     * Holds the loan amount as plain text, with no link to pi_amt, invoice_amt or the eligibility
     * amount.
     */
    private String loanAmount;

    public String getDiscountingDate() {
        return discountingDate;
    }

    public void setDiscountingDate(String discountingDate) {
        this.discountingDate = discountingDate;
    }

    private String discountingDate;

    public String getDiscounting() {
        return discounting;
    }

    public void setDiscounting(String discounting) {
        this.discounting = discounting;
    }

    private String discounting;

    public String getDiscounting_id() {
        return discounting_id;
    }

    public void setDiscounting_id(String discounting_id) {
        this.discounting_id = discounting_id;
    }

    private String discounting_id;

    public String getDiscounting_uuid() {
        return discounting_uuid;
    }

    public void setDiscounting_uuid(String discounting_uuid) {
        this.discounting_uuid = discounting_uuid;
    }

    private String discounting_uuid;

    public String getDiscounted_amount() {
        return discounted_amount;
    }

    public void setDiscounted_amount(String discounted_amount) {
        this.discounted_amount = discounted_amount;
    }

    /**
     * discountingDays and discountingDayCount are two different fields. Their accessor pairs
     * differ only by the letter case of "Days", so check which field a call site needs.
     */
    private String discounted_amount;
    private String discountingDays;
    private String discountingDayCount;
    private String DueDate;

    /**
     * Returns DueDate. The matching setter, setDue_Date, appears further down.
     */
    public String getDue_Date() {
        return DueDate;
    }
    private String tax_amount;
    private String invoice_date;
    private String invoice_currency;
    private String invoice_due_date;
    private String invoice_discount;
    private String manual_discounting;
    private String invoice_status;
    private String pi_amount;
    private String noofdays;
    private String rejected_by;
    /**
     * DefaultCurrency is separate from currency and invoice_currency, and DefaultSymbol is
     * separate from symbol.
     */
    private String DefaultCurrency;

    public String getInvoice_uuid() {
        return invoice_uuid;
    }

    public void setInvoice_uuid(String invoice_uuid) {
        this.invoice_uuid = invoice_uuid;
    }

    private String invoice_uuid;

    /**
     * This pair is named with an extra "Get" but reads and writes DefaultSymbol.
     */
    public String getGetDefaultSymbol() {
        return DefaultSymbol;
    }

    public void setGetDefaultSymbol(String getDefaultSymbol) {
        DefaultSymbol = getDefaultSymbol;
    }

    private String DefaultSymbol;

    public String getDefaultCurrency() {
        return DefaultCurrency;
    }

    public void setDefaultCurrency(String defaultCurrency) {
        DefaultCurrency = defaultCurrency;
    }

    public String getPi_type() {
        return pi_type;
    }

    public void setPi_type(String pi_type){this.pi_type=pi_type;}

    public String getTax_details() {
        return tax_details;
    }

    public void setTax_details(String tax_details) {
        this.tax_details = tax_details;
    }

    private String tax_details;

    /**
     * Capital-D Discounting_Days reads and writes discountingDayCount. Lower-case
     * getDiscounting_days and setDiscounting_days further down use discountingDays.
     */
    public String getDiscounting_Days() {
        return discountingDayCount;
    }

    public void setDiscounting_Days(String discountingDays) {
        discountingDayCount = discountingDays;
    }

    /**
     * Sets the field returned by getDue_Date.
     */
    public void setDue_Date(String dueDate){
        this.DueDate = dueDate;
    }

    public String getNoofdays() {
        return noofdays;
    }

    public void setNoofdays(String noofdays) {
        this.noofdays = noofdays;
    }

    public String getRequest_date() {
        return request_date;
    }

    public void setRequest_date(String request_date) {
        this.request_date = request_date;
    }
    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }


    public String getLoanrejectiondate() {
        return loanrejectiondate;
    }

    public void setLoanrejectiondate(String loanrejectiondate) {
        this.loanrejectiondate = loanrejectiondate;
    }

    public String getInvoice_discount() {
        return invoice_discount;
    }

    public void setInvoice_discount(String invoice_discount) {
        this.invoice_discount = invoice_discount;
    }

    /**
     * Accessor names use camel case while the field is manual_discounting. The same holds for
     * getAutoDiscounting with auto_discounting.
     */
    public String getManualDiscounting() {
        return manual_discounting;
    }

    public void setManualDiscounting(String manual_discounting) {
        this.manual_discounting = manual_discounting;
    }


    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getInvoice_status() {
        return invoice_status;
    }

    public void setInvoice_status(String invoice_status) {
        this.invoice_status = invoice_status;
    }

    /**
     * pi_amount is a separate field from pi_amt, which getPI_amt and setPI_amt use.
     */
    public String getPi_amount() {
        return pi_amount;
    }

    public void setPi_amount(String pi_amount) {
        this.pi_amount = pi_amount;
    }

    public String getInvoice_date() {
        return invoice_date;
    }

    public void setInvoice_date(String invoice_date) {
        this.invoice_date = invoice_date;
    }

    public String getInvoice_currency() {
        return invoice_currency;
    }

    public void setInvoice_currency(String invoice_currency) {
        this.invoice_currency = invoice_currency;
    }

    public String getInvoice_due_date() {
        return invoice_due_date;
    }

    public void setInvoice_due_date(String invoice_due_date) {
        this.invoice_due_date = invoice_due_date;
    }

    public String getTax_amount() {
        return tax_amount;
    }

    public void setTax_amount(String tax_amount) {
        this.tax_amount = tax_amount;
    }


    private String eligi_amount;
    private String eligi_pert;
    /**
     * checked and isSelected are independent flags with separate accessor pairs,
     * getchecked/setchecked and isSelected/setSelected. Setting one leaves the other unchanged,
     * and both start false.
     */
    private boolean checked;

    public String getRejected_by() {
        return rejected_by;
    }

    public void setRejected_by(String rejected_by) {
        this.rejected_by = rejected_by;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Backs isSelected and setSelected. It is not related to checked.
     */
    private boolean isSelected;

    public String getBand_id() {
        return Band_id;
    }

    public void setBand_id(String band_id) {
        Band_id = band_id;
    }

    private String Band_id;


    public boolean getchecked() {
        return checked;
    }

    public void setchecked(boolean checked) {
        this.checked = checked;
    }


    /**
     * Lower-case accessor names read and write eligi_pert. The amount counterpart is getEligi_amt
     * with eligi_amount.
     */
    public String geteligi_pert() {
        return eligi_pert;
    }

    public void seteligi_pert(String eligi_pert) {
        this.eligi_pert = eligi_pert;
    }

    public String getEligi_amt() {
        return eligi_amount;
    }

    public void setEligi_amt(String eligi_amount) {
        this.eligi_amount = eligi_amount;
    }

    public String getInvoice_amt() {
        return invoice_amt;
    }

    public void setInvoice_amt(String invoice_amt) {
        this.invoice_amt = invoice_amt;
    }

    public String getLoan_date() {
        return loan_date;
    }

    public void setLoan_date(String loan_date) {
        this.loan_date = loan_date;
    }

    public String getPI_amt() {
        return pi_amt;
    }

    /**
     * Stores its argument in pi_amt. The parameter name has no effect on which field is set.
     */
    public void setPI_amt(String email) {
        this.pi_amt = email;
    }

    public String getRejected_remark() {
        return rejected_remark;
    }

    public void setRejected_remark(String rejected_remark) {
        this.rejected_remark = rejected_remark;
    }

    public String getstatus() {
        return status;
    }

    public void setstatus(String status) {
        this.status = status;
    }

    /**
     * status is declared after its accessors getstatus and setstatus, which use lower-case naming.
     */
    private String status;

    /**
     * Returns the stored list reference, which is null until setList_items is called.
     */
    public ArrayList<POItem> getList_items() {
        return list_items;
    }

    public String getPi_net_amount() {
        return pi_net_amount;
    }

    public void setPi_net_amount(String pi_net_amount) {
        this.pi_net_amount = pi_net_amount;
    }

    public void setList_items(ArrayList<POItem> list_items) {
        this.list_items = list_items;
    }

    public String getDelivery_address() {
        return delivery_address;
    }

    public void setDelivery_address(String delivery_address) {
        this.delivery_address = delivery_address;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getSeller_address() {
        return seller_address;
    }

    public void setSeller_address(String seller_address) {
        this.seller_address = seller_address;
    }

    private String seller_address;

    public String getPi_uuid() {
        return pi_uuid;
    }

    public void setPi_uuid(String pi_uuid) {
        this.pi_uuid = pi_uuid;
    }

    public String getInvoice_final_amount() {
        return invoice_final_amount;
    }

    public void setInvoice_final_amount(String invoice_final_amount) {
        this.invoice_final_amount = invoice_final_amount;
    }

    public String getPI_no() {
        return pi_no;
    }

    public void setPI_no(String pi_no) {
        this.pi_no = pi_no;
    }

    public String getBankid() {
        return bankid;
    }

    public void setBankid(String bankid) {
        this.bankid = bankid;
    }

    public String getBuyer_id() {
        return buyer_id;
    }

    public void setBuyer_id(String buyer_id) {
        this.buyer_id = buyer_id;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    private String seller_id;
    private String auto_discounting;

    public String getAutoDiscounting() {
        return auto_discounting;
    }

    public void setAutoDiscounting(String auto_discounting) {
        this.auto_discounting = auto_discounting;
    }

    /**
     * The exchange amounts are stored next to invoice_amt and the eligibility amount, not
     * converted from them.
     */
    public String getInvoice_exchange_amount() {
        return invoice_exchange_amount;
    }

    public void setInvoice_exchange_amount(String invoice_exchange_amount) {
        this.invoice_exchange_amount = invoice_exchange_amount;
    }

    private String invoice_exchange_amount;

    public String getEligible_exchange_amount() {
        return eligible_exchange_amount;
    }

    public void setEligible_exchange_amount(String eligible_exchange_amount) {
        this.eligible_exchange_amount = eligible_exchange_amount;
    }

    private String eligible_exchange_amount;

    /**
     * Reads discountingDays, not the discountingDayCount used by getDiscounting_Days.
     */
    public String getDiscounting_days() {
        return discountingDays;
    }

    public void setDiscounting_days(String discounting_days) {
        this.discountingDays = discounting_days;
    }


    public String getChat_user_id() {
        return chat_user_id;
    }

    public void setChat_user_id(String chat_user_id) {
        this.chat_user_id = chat_user_id;
    }

    public String getChat_uuid() {
        return chat_uuid;
    }

    public void setChat_uuid(String chat_uuid) {
        this.chat_uuid = chat_uuid;
    }

    /**
     * chat_user_id and chat_uuid are two separate chat fields, each with its own pair.
     */
    private String chat_user_id;

    public String getSeller_name() {
        return seller_name;
    }

    public void setSeller_name(String seller_name) {
        this.seller_name = seller_name;
    }

    public String getPo_id() {
        return po_id;
    }

    /**
     * The setter is spelled setpo_id, lower-case p, while the getter is getPo_id. Both use po_id.
     */
    public void setpo_id(String po_id) {
        this.po_id = po_id;
    }

    public String getPi_id() {
        return pi_id;
    }

    public void setPi_id(String piId) {
        this.pi_id = piId;
    }

    public String getBuyer_name() {
        return buyer_name;
    }

    public void setBuyer_name(String buyer_name) {
        this.buyer_name = buyer_name;
    }

    public String getBuyer_address() {
        return buyer_address;
    }

    public void setBuyer_address(String buyer_address) {
        this.buyer_address = buyer_address;
    }

    public String getInvoice_id() {
        return invoice_id;
    }

    public void setInvoice_id(String invoiceId) {
        this.invoice_id = invoiceId;
    }

    public String getInvoice_no() {
        return invoice_no;

    }

    public void setInvoice_no(String invoiceNo) {
        this.invoice_no = invoiceNo;
    }

    /**
     * buyer_name, invoice_id and invoice_no are declared after their accessors and start null like
     * every other String.
     */
    private String buyer_name;
    private String invoice_id;
    private String invoice_no;

    /**
     * Returns the stored list reference, which is null until setFiles is called.
     */
    public ArrayList<Object> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<Object> files) {
        this.files = files;
    }


}
