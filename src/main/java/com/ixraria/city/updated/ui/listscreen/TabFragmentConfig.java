/*
 * Serializable settings for a tabbed list screen. Both constructors ask the DataRepo singleton,
 * using the given Type, for the sort/filter flag, the tab status titles and whether to show the
 * FAB. The longer constructor also stores a status value and an extra data string.
 */
package com.ixraria.city.updated.ui.listscreen;

import android.content.Context;

import com.ixraria.city.updated.data.enums.SortNFilterFlag;
import com.ixraria.city.updated.data.enums.Type;
import com.ixraria.city.updated.data.repository.DataRepo;

import java.io.Serializable;

public class TabFragmentConfig implements Serializable {

    public String toolbarTitle = "";
    private SortNFilterFlag sortNFilterFlag = SortNFilterFlag.HIDE_BOTH;
    /**
     * Final and set in both constructors from DataRepo.showFabIcon for the given type.
     */
    public final boolean showFab;
    public Type type = Type.UNDEFINED;
    public String[] statusArray = null;
    /**
     * Kept as Object so a caller can pass any status value; InvoiceDetail passes a String. It
     * stays an empty string when the three-argument constructor is used.
     */
    public Object statusType = "";
    public String  data = "";

    public TabFragmentConfig(Context context,String toolbarTitle, Type type) {
        this.toolbarTitle = toolbarTitle;
        this.sortNFilterFlag = DataRepo.getInstance().getSortByNFilterFlag(type);
        this.type = type;
        this.statusArray = DataRepo.getInstance().getTabStatusArray(context,type);
        this.showFab=DataRepo.getInstance().showFabIcon(type);
    }

    public TabFragmentConfig(Context context, String toolbarTitle, Type type, Object statusType, String data) {
        this.toolbarTitle = toolbarTitle;
        this.sortNFilterFlag = DataRepo.getInstance().getSortByNFilterFlag(type);
        this.type = type;
        this.statusArray = DataRepo.getInstance().getTabStatusArray(context,type);
        this.showFab=DataRepo.getInstance().showFabIcon(type);
        this.statusType = statusType;
        this.data = data;
    }
}
