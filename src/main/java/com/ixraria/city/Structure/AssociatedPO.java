/*
 * Serializable holder for a PO's number, currency, due date and uuid, all stored as unvalidated
 * strings that stay null until set.
 */
package com.ixraria.city.Structure;

import java.io.Serializable;

public class AssociatedPO implements Serializable
{
    private String currency;
    private String po_number;
    private String due_date;
    private String po_uuid;

    public String getPo_number()
    {
        return po_number;
    }

    /**
     * Except for the po_number pair, the accessor names keep the lower-case field spelling after
     * get or set (getcurrency, setdue_date), so callers must use these exact names.
     */
    public String getcurrency()
    {
        return currency;
    }

    public String getdue_date()
    {
        return due_date;
    }

    public String getpo_uuid()
    {
        return po_uuid;
    }

    public void setPo_number(String po_number)
    {
        this.po_number = po_number;
    }

    public void setcurrency(String currency)
    {
        this.currency = currency;
    }

    public void setdue_date(String due_date)
    {
        this.due_date = due_date;
    }

    public void setpo_uuid(String po_uuid) {
        this.po_uuid = po_uuid;
    }

}
