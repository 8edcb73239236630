/*
 * Serializable settings for one list screen: the record type and status tab, plus search text,
 * filter, sort key and a search-callback flag that callers read and write directly.
 */
package com.ixraria.city.updated.ui.listscreen;

import com.ixraria.city.updated.data.enums.Type;

import java.io.Serializable;

public class ListFragmentConfig implements Serializable {

    public Type type;
    public String statusType;

    public String searchQuery = "";
    public String filter = "";
    public String sort = "none";
    public boolean isSerchCallBack=false;

    public ListFragmentConfig(Type type, String statusType) {
        this.type = type;
        this.statusType = statusType;
    }

    public ListFragmentConfig() {

    }
}
