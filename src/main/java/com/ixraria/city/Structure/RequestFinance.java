/*
 * Holds the figures and labels for one finance request as private fields, reached only through
 * matching getters and setters, with no calculation or validation of its own. Amounts, rates and
 * charges are doubles; noOfDays, upfront and simpleInterest are Strings; and minDisDays is an int.
 * No constructor sets anything, so each double and the int read 0 and each String reads null until
 * its setter runs. Callers fill the fields and read them back in whatever order they choose.
 */
package com.ixraria.city.Structure;

/**
 * Unlike PaymentItem and Tax, this class does not implement Serializable and has no constructor
 * that reads JSON.
 */
public class RequestFinance {
    /**
     * defaultSymbol and symbol are separate values, and setting one never updates the other.
     */
    private String defaultSymbol, symbol;
    /**
     * noOfDays is text, while minDisDays below is an int, so comparing the two requires the caller
     * to parse noOfDays first.
     */
    private String seller_name, buyer_name, pr_type, eligibilty, noOfDays, invoice_currency;
    /**
     * Several amounts are paired with an Exchange counterpart field. Both values are stored
     * exactly as given and neither is derived from the other, so keeping them consistent is left
     * to the caller.
     */
    private double invoice_final_amount, invoiceExchangeamount;
    private double pi_net_amount, piExchangeamount, interestPercentage;
    private double discounted_amount, eligibleExchangeamount, banktotalInterestAmount;
    /**
     * bankChargeSum and bankChargeSumExchange are stored, not computed. For example, setting
     * process to 10 and interest to 5 still leaves the sum at 0 until setBankChargeSum(15) is
     * called.
     */
    private double bankotherCharges, bankotherChargesExchange, bankExchangetotalInterestAmount, bankChargeProcess, bankChargeInterest, bankChargeSumExchange, bankChargeSum;
    /**
     * These are plain doubles with no range check, so any value, including a negative one, is
     * stored as passed.
     */
    private double discountRateSum, bank_base_rate, manualDiscounting;
    private int minDisDays;
    /**
     * upfront and simpleInterest are Strings rather than booleans, so callers compare text and
     * must allow for null before the setters run.
     */
    private String defaultCurrency, cashSlabName, upfront, simpleInterest;

    public double getBankChargeInterest() {
        return bankChargeInterest;
    }

    public double getBankChargeProcess() {
        return bankChargeProcess;
    }

    public double getBankChargeSum() {
        return bankChargeSum;
    }

    public double getBankChargeSumExchange() {
        return bankChargeSumExchange;
    }

    public double getBankExchangetotalInterestAmount() {
        return bankExchangetotalInterestAmount;
    }

    public double getBank_base_rate() {
        return bank_base_rate;
    }

    public double getBankotherCharges() {
        return bankotherCharges;
    }

    public double getBankotherChargesExchange() {
        return bankotherChargesExchange;
    }

    public double getBanktotalInterestAmount() {
        return banktotalInterestAmount;
    }

    public String getBuyer_name() {
        return buyer_name;
    }

    public String getCashSlabName() {
        return cashSlabName;
    }

    public String getDefaultSymbol() {
        return defaultSymbol;
    }

    public double getDiscountRateSum() {
        return discountRateSum;
    }

    public double getDiscounted_amount() {
        return discounted_amount;
    }

    public String getEligibilty() {
        return eligibilty;
    }

    public double getEligibleExchangeamount() {
        return eligibleExchangeamount;
    }

    /**
     * Reads defaultCurrency. Callers must use this name, with its extra Get, because no getter
     * named after the field exists.
     */
    public String getGetDefaultCurrency() {
        return defaultCurrency;
    }

    public double getInterestPercentage() {
        return interestPercentage;
    }

    public double getInvoiceExchangeamount() {
        return invoiceExchangeamount;
    }

    public String getInvoice_currency() {
        return invoice_currency;
    }

    public double getInvoice_final_amount() {
        return invoice_final_amount;
    }

    public double getManualDiscounting() {
        return manualDiscounting;
    }

    /**
     * Returns 0 until setMinDisDays runs, and that default cannot be told apart from a real zero.
     */
    public int getMinDisDays() {
        return minDisDays;
    }

    public String getNoOfDays() {
        return noOfDays;
    }

    public double getPiExchangeamount() {
        return piExchangeamount;
    }

    public double getPi_net_amount() {
        return pi_net_amount;
    }

    public String getPr_type() {
        return pr_type;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public String getSimpleInterest() {
        return simpleInterest;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getUpfront() {
        return upfront;
    }

    public void setBankChargeInterest(double bankChargeInterest) {
        this.bankChargeInterest = bankChargeInterest;
    }

    public void setBankChargeProcess(double bankChargeProcess) {
        this.bankChargeProcess = bankChargeProcess;
    }

    public void setBankChargeSum(double bankChargeSum) {
        this.bankChargeSum = bankChargeSum;
    }

    public void setBankChargeSumExchange(double bankChargeSumExchange) {
        this.bankChargeSumExchange = bankChargeSumExchange;
    }

    public void setBankExchangetotalInterestAmount(double bankExchangetotalInterestAmount) {
        this.bankExchangetotalInterestAmount = bankExchangetotalInterestAmount;
    }

    public void setBank_base_rate(double bank_base_rate) {
        this.bank_base_rate = bank_base_rate;
    }

    public void setBankotherCharges(double bankotherCharges) {
        this.bankotherCharges = bankotherCharges;
    }

    public void setBankotherChargesExchange(double bankotherChargesExchange) {
        this.bankotherChargesExchange = bankotherChargesExchange;
    }

    public void setBanktotalInterestAmount(double banktotalInterestAmount) {
        this.banktotalInterestAmount = banktotalInterestAmount;
    }

    public void setBuyer_name(String buyer_name) {
        this.buyer_name = buyer_name;
    }

    public void setCashSlabName(String cashSlabName) {
        this.cashSlabName = cashSlabName;
    }

    public void setDefaultSymbol(String defaultSymbol) {
        this.defaultSymbol = defaultSymbol;
    }

    public void setDiscountRateSum(double discountRateSum) {
        this.discountRateSum = discountRateSum;
    }

    public void setDiscounted_amount(double discounted_amount) {
        this.discounted_amount = discounted_amount;
    }

    public void setEligibilty(String eligibilty) {
        this.eligibilty = eligibilty;
    }

    public void setEligibleExchangeamount(double eligibleExchangeamount) {
        this.eligibleExchangeamount = eligibleExchangeamount;
    }

    /**
     * Writes defaultCurrency despite its name, and getGetDefaultCurrency reads back the same
     * field.
     */
    public void setGetDefaultCurrency(String defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
    }

    public void setInterestPercentage(double interestPercentage) {
        this.interestPercentage = interestPercentage;
    }

    public void setInvoiceExchangeamount(double invoiceExchangeamount) {
        this.invoiceExchangeamount = invoiceExchangeamount;
    }

    public void setInvoice_currency(String invoice_currency) {
        this.invoice_currency = invoice_currency;
    }

    public void setInvoice_final_amount(double invoice_final_amount) {
        this.invoice_final_amount = invoice_final_amount;
    }

    public void setManualDiscounting(double manualDiscounting) {
        this.manualDiscounting = manualDiscounting;
    }

    /**
     * Accepts any int, including zero and negative values.
     */
    public void setMinDisDays(int minDisDays) {
        this.minDisDays = minDisDays;
    }

    public void setNoOfDays(String noOfDays) {
        this.noOfDays = noOfDays;
    }

    public void setPiExchangeamount(double piExchangeamount) {
        this.piExchangeamount = piExchangeamount;
    }

    public void setPi_net_amount(double pi_net_amount) {
        this.pi_net_amount = pi_net_amount;
    }

    public void setPr_type(String pr_type) {
        this.pr_type = pr_type;
    }

    public void setSeller_name(String seller_name) {
        this.seller_name = seller_name;
    }

    public void setSimpleInterest(String simpleInterest) {
        this.simpleInterest = simpleInterest;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setUpfront(String upfront) {
        this.upfront = upfront;
    }
}
