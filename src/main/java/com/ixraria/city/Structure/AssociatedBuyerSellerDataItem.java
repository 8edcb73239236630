/*
 * Serializable holder for a label, id, buyer id, uuid and pay term, all kept as strings with plain
 * getters and setters. Nothing is validated or derived, and each field stays null until its setter
 * runs.
 */
package com.ixraria.city.Structure;

import java.io.Serializable;

public class AssociatedBuyerSellerDataItem implements Serializable
{
    private String label;
    private String id;
    private String buyerid;
    private String uuid;

    /**
     * Held as text like the other fields, so any numeric use requires the caller to parse it.
     */
    private String payTerm;

    public String getBuyerid() {
        return buyerid;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getPayTerm() {
        return payTerm;
    }

    public String getUuid() {
        return uuid;
    }

    public void setBuyerid(String buyerid) {
        this.buyerid = buyerid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPayTerm(String payTerm) {
        this.payTerm = payTerm;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
