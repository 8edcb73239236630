/*
 * Mutable row model for a dashboard menu entry: title, image resource, header and expanded flags.
 */
package com.ixraria.city.updated.ui.dashboard;

public class DashboardMenu {

    public String MenuName;
    public int img;
    public boolean isHeader;
    public boolean isExpanded;

    public DashboardMenu(String MenuName, int img) {
        this.MenuName = MenuName;
        this.img = img;
    }
}
