/*
 * Serializable holder for four invoice money amounts kept as display strings; each getter returns
 * the stored text unchanged, and each setter replaces it without parsing or checks.
 */
package com.ixraria.city.updated.ui.invoicedetail;

import java.io.Serializable;

public class TotalModel implements Serializable {


    /**
     * Every amount starts as "0.00", so a value that is never set still shows as zero rather than
     * null.
     */
    private String discountAmount = "0.00";
    private String taxAmount = "0.00";
    private String total = "0.00";
    private String subTotal = "0.00";

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getSubTotal() {
        return subTotal;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public String getTotal() {
        return total;
    }


    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setSubTotal(String subTotal) {
        this.subTotal = subTotal;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
