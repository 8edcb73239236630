/*
 * Holds one navigation menu entry, built only through the four-argument constructor; url and
 * isFooter stay null and false until written directly.
 */
package com.ixraria.city.Structure;

public class NavMenuModel
{
    private NavMenuModel()
    {

    }

    public int img;
    public boolean hasChildren, isGroup;
    public String menuName;
    public String url;
    public boolean isFooter;

    public NavMenuModel(String menuName, int img, boolean isGroup, boolean hasChildren)
    {
        this.menuName    = menuName;
        this.img         = img;
        this.isGroup     = isGroup;
        this.hasChildren = hasChildren;
    }
}
