/*
 * Same shape as the dashboard menu model: title, image resource, header and expanded flags, all
 * public and mutable.
 */
package com.ixraria.city.updated.ui.dashboard;

public class ExtraDashboardMenu {

    public String MenuName;
    public int img;
    public boolean isHeader;
    public boolean isExpanded;

    public ExtraDashboardMenu(String MenuName, int img) {
        this.MenuName = MenuName;
        this.img = img;
    }
}
