/*
 * Parses one row of an overdraft statement from a JSON object into twelve public string fields.
 * Each key is kept only if it is present and its text is not "null" ignoring case. Otherwise most
 * amount fields fall back to " - " and the rest to "". Many more keys are read into locals that
 * the object does not keep. Unlike the account record, the fields have no initializers, so any
 * field the constructor does not reach stays null.
 */
package com.ixraria.city.Structure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Does not implement Serializable, unlike OverdraftDataItem, so instances cannot go through Java
 * serialization as they stand.
 */
public class OverdraftSummeryDataItem {

    /**
     * These fields have no initial values. If a getString call throws, the field being read and
     * every field read after it stay null. For example, a failure on "date" sets
     * principal_balance, daily_interest, cumulative_interest and symbol, but leaves date, the
     * entries, the balances, created_at, particulars and total_outstanding null.
     */
    public String principal_balance;
    public String daily_interest;
    public String cumulative_interest;
    public String symbol;
    public String date;
    public String debit_entry;
    public String credit_entry;
    public String balance;
    public String interest_balance;
    public String total_outstanding;
    public String created_at;
    public String particulars;

    /**
     * Reads keys in the order written. The exception path means a caller must be ready for null
     * fields as well as the "" and " - " fallbacks.
     */
    public OverdraftSummeryDataItem(JSONObject item) {
        try {

            // Identifier, link and settlement keys are read into locals only. A value that makes
            // getString throw still ends parsing at this point.
            String od_transaction_id = item.has("od_transaction_id") && !item.getString("od_transaction_id").equalsIgnoreCase("null") ? item.getString("od_transaction_id") : "";
            // The amount fallback is the three-character string " - " with spaces included. For
            // example, {"principal_balance":"null"} stores " - ", not "".
            principal_balance = item.has("principal_balance") && !item.getString("principal_balance").equalsIgnoreCase("null") ? item.getString("principal_balance") : " - ";
            daily_interest = item.has("daily_interest") && !item.getString("daily_interest").equalsIgnoreCase("null") ? item.getString("daily_interest") : " - ";
            cumulative_interest = item.has("cumulative_interest") && !item.getString("cumulative_interest").equalsIgnoreCase("null") ? item.getString("cumulative_interest") : " - ";
            symbol = item.has("symbol") && !item.getString("symbol").equalsIgnoreCase("null") ? item.getString("symbol") : "";
            String id = item.has("id") && !item.getString("id").equalsIgnoreCase("null") ? item.getString("id") : "";
            String uuid = item.has("uuid") && !item.getString("uuid").equalsIgnoreCase("null") ? item.getString("uuid") : "";
            String od_account_id = item.has("od_account_id") && !item.getString("od_account_id").equalsIgnoreCase("null") ? item.getString("od_account_id") : "";
            String loan_id = item.has("loan_id") && !item.getString("loan_id").equalsIgnoreCase("null") ? item.getString("loan_id") : "";
            String payment_request_id = item.has("payment_request_id") && !item.getString("payment_request_id").equalsIgnoreCase("null") ? item.getString("payment_request_id") : "";
            // Text fields such as date, symbol, created_at and particulars fall back to "" rather
            // than " - ".
            date = item.has("date") && !item.getString("date").equalsIgnoreCase("null") ? item.getString("date") : "";
            debit_entry = item.has("debit_entry") && !item.getString("debit_entry").equalsIgnoreCase("null") ? item.getString("debit_entry") : " - ";
            credit_entry = item.has("credit_entry") && !item.getString("credit_entry").equalsIgnoreCase("null") ? item.getString("credit_entry") : " - ";
            balance = item.has("balance") && !item.getString("balance").equalsIgnoreCase("null") ? item.getString("balance") : " - ";
            interest_balance = item.has("interest_balance") && !item.getString("interest_balance").equalsIgnoreCase("null") ? item.getString("interest_balance") : " - ";
            String priority = item.has("priority") && !item.getString("priority").equalsIgnoreCase("null") ? item.getString("priority") : "";
            String interest_indicator = item.has("interest_indicator") && !item.getString("interest_indicator").equalsIgnoreCase("null") ? item.getString("interest_indicator") : "";
            String is_bank_reco_tran = item.has("is_bank_reco_tran") && !item.getString("is_bank_reco_tran").equalsIgnoreCase("null") ? item.getString("is_bank_reco_tran") : "";
            String settlement_status = item.has("settlement_status") && !item.getString("settlement_status").equalsIgnoreCase("null") ? item.getString("settlement_status") : "";
            String settlement_date_time = item.has("settlement_date_time") && !item.getString("settlement_date_time").equalsIgnoreCase("null") ? item.getString("settlement_date_time") : "";
            String settlement_pr_id = item.has("settlement_pr_id") && !item.getString("settlement_pr_id").equalsIgnoreCase("null") ? item.getString("settlement_pr_id") : "";
            String remark = item.has("remark") && !item.getString("remark").equalsIgnoreCase("null") ? item.getString("remark") : "";
            created_at = item.has("created_at") && !item.getString("created_at").equalsIgnoreCase("null") ? item.getString("created_at") : "";
            String updated_at = item.has("updated_at") && !item.getString("updated_at").equalsIgnoreCase("null") ? item.getString("updated_at") : "";
            particulars = item.has("particulars") && !item.getString("particulars").equalsIgnoreCase("null") ? item.getString("particulars") : "";
            String credit_type_id = item.has("credit_type_id") && !item.getString("credit_type_id").equalsIgnoreCase("null") ? item.getString("credit_type_id") : "";
            String invoice_number = item.has("invoice_number") && !item.getString("invoice_number").equalsIgnoreCase("null") ? item.getString("invoice_number") : "";
            String currency = item.has("currency") && !item.getString("currency").equalsIgnoreCase("null") ? item.getString("currency") : "";
            String exchange_rate = item.has("exchange_rate") && !item.getString("exchange_rate").equalsIgnoreCase("null") ? item.getString("exchange_rate") : "";
            String balanceExchange = item.has("balanceExchange") && !item.getString("balanceExchange").equalsIgnoreCase("null") ? item.getString("balanceExchange") : "";
            String debitEntryExchange = item.has("debitEntryExchange") && !item.getString("debitEntryExchange").equalsIgnoreCase("null") ? item.getString("debitEntryExchange") : "";
            String creditEntryExchange = item.has("creditEntryExchange") && !item.getString("creditEntryExchange").equalsIgnoreCase("null") ? item.getString("creditEntryExchange") : "";
            String interestBalanceExchange = item.has("interestBalanceExchange") && !item.getString("interestBalanceExchange").equalsIgnoreCase("null") ? item.getString("interestBalanceExchange") : "";
            // This is the one amount field that falls back to "" instead of " - ". Because it is
            // read last, any earlier exception leaves it null.
            total_outstanding = item.has("total_outstanding") && !item.getString("total_outstanding").equalsIgnoreCase("null") ? item.getString("total_outstanding") : "";


        } catch (JSONException e) {
            // The exception is only printed. The object is still returned with whatever fields
            // were set before the failure.
            e.printStackTrace();
        }
    }
}
