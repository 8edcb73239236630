/*
 * Serializable holder for one bank's offer data. It keeps the id, name, discount rate, eligible
 * loan amount, limits, currency symbol and day bounds, all as strings. Numeric-looking values are
 * neither parsed nor checked here, so callers that compute with them must handle null, empty or
 * non-numeric text themselves. Every getter simply returns whatever its setter stored.
 */
package com.ixraria.city.Structure;

import java.io.Serializable;

public class BankDataItem implements Serializable {

    private String bankId;
    private String bankname;
    /**
     * Stored as text; "" or a non-numeric value passes through unchanged.
     */
    private String discount_rate;
    private String eligibleLoanAmt;
    private String bank_min_dis_days;
    /**
     * Held separately from seller_available_limit; the class neither combines nor compares the two
     * limits.
     */
    private String bank_available_limit;
    private String seller_available_limit;
    private String currency_symbol;
    /**
     * min_dis_days and max_dis_days are set independently, and no ordering between them is
     * enforced.
     */
    private String min_dis_days;
    private String max_dis_days;

    /**
     * Unlike the other fields this one has package access, so code in com.ixraria.city.Structure
     * can read or write it without the accessors.
     */
    String banks_clearance_day;
    public String getBank_available_limit() {
        return bank_available_limit;
    }

    /**
     * Distinct from getMin_dis_days; each returns its own field.
     */
    public String getBank_min_dis_days() {
        return bank_min_dis_days;
    }

    public String getBankId() {
        return bankId;
    }

    public String getBankname() {
        return bankname;
    }

    public String getSeller_available_limit() {
        return seller_available_limit;
    }

    public String getBanks_clearance_day() {
        return banks_clearance_day;
    }

    /**
     * Returns the stored symbol as is, including null when it was never set.
     */
    public String getCurrency_symbol() {

        return currency_symbol;
    }

    public String getDiscount_rate() {
        return discount_rate;
    }

    public String getEligibleLoanAmt() {
        return eligibleLoanAmt;
    }

    public String getMin_dis_days() {
        return min_dis_days;
    }

    public String getMax_dis_days() {
        return max_dis_days;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setBank_available_limit(String bank_available_limit) {
        this.bank_available_limit = bank_available_limit;
    }

    public void setBank_min_dis_days(String bank_min_dis_days) {
        this.bank_min_dis_days = bank_min_dis_days;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public void setSeller_available_limit(String seller_available_limit) {
        this.seller_available_limit = seller_available_limit;
    }

    public void setBanks_clearance_day(String banks_clearance_day) {
        this.banks_clearance_day = banks_clearance_day;
    }

    public void setCurrency_symbol(String currency_symbol) {

        this.currency_symbol = currency_symbol;
    }

    public void setDiscount_rate(String discount_rate) {
        this.discount_rate = discount_rate;
    }

    public void setEligibleLoanAmt(String eligibleLoanAmt) {
        this.eligibleLoanAmt = eligibleLoanAmt;
    }

    public void setMin_dis_days(String min_dis_days) {
        this.min_dis_days = min_dis_days;
    }

    public void setMax_dis_days(String max_dis_days) {
        this.max_dis_days = max_dis_days;
    }
}
