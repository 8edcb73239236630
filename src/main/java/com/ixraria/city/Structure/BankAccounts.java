/*
 * Holds one bank account's id, company id, account name and number, bank name, IFSC code and
 * branch as plain strings. Unlike most neighbouring holders, it does not implement Serializable,
 * so it cannot be written through Java serialization.
 */
package com.ixraria.city.Structure;

public class BankAccounts {

    /**
     * Several fields are declared per line; each is private and null until its setter runs.
     */
    private String id,company_id,account_name;
    /**
     * Stored as a String, so any leading zeros in the account number are kept as given.
     */
    private String account_number, bank_name;
    /**
     * The IFSC code is held as given, with no format or length check.
     */
    private String ifsc_code,branch;

    public String getAccount_name() {
        return account_name;
    }

    public String getAccount_number() {
        return account_number;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBranch() {
        return branch;
    }

    public String getCompany_id() {
        return company_id;
    }

    public String getId() {
        return id;
    }

    public String getIfsc_code() {
        return ifsc_code;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIfsc_code(String ifsc_code) {
        this.ifsc_code = ifsc_code;
    }
}
