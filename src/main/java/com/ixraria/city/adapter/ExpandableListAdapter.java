/*
 * Feeds a two-level navigation menu to an ExpandableListView. Groups come from a list, and each
 * group's children are found in a map keyed by the group model itself. Group and child rows show
 * the model's menuName and img icon, and their layouts are inflated only when no recycled view is
 * supplied. One header, found by its menu name, is painted grey and made neither clickable nor
 * focusable, while every other header gets a white background.
 */
package com.ixraria.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixraria.city.R;
import com.ixraria.city.Structure.NavMenuModel;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<NavMenuModel> groups;
    /**
     * Keys are NavMenuModel instances, so lookups depend on their equals and hashCode; a group
     * with no entry has no children.
     */
    private HashMap<NavMenuModel, List<NavMenuModel>> children;

    public ExpandableListAdapter(Context context, List<NavMenuModel> groups, HashMap<NavMenuModel, List<NavMenuModel>> items) {
        this.context = context;
        this.groups = groups;
        this.children = items;
    }

    @Override
    public NavMenuModel getChild(int groupPosition, int childPosititon) {
        // Each call looks up the group's list in the map again.
        return this.children.get(this.groups.get(groupPosition)).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // getChild is called twice per row, once for the text and once for the icon.
        String childText = getChild(groupPosition, childPosition).menuName;

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the list does not apply the layout's root layout
            // parameters.
            convertView = infalInflater.inflate(R.layout.list_group_child, null);
        }

        TextView txtListChild = convertView
                .findViewById(R.id.lblListItem);

        ImageView imgListChild = convertView.findViewById(R.id.lblListItemIcon);
        imgListChild.setImageResource(getChild(groupPosition, childPosition).img);

        txtListChild.setText(childText);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A missing map entry counts as zero children, so such a group shows only as a header.
        if (this.children.get(this.groups.get(groupPosition)) == null)
            return 0;
        else
            return this.children.get(this.groups.get(groupPosition)).size();

    }

    @Override
    public NavMenuModel getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        String headerTitle = getGroup(groupPosition).menuName;
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.list_group_header, null);
        }

        TextView lblListHeader = convertView
                .findViewById(R.id.lblListHeader);

        ImageView lblListHeaderImg = convertView.findViewById(R.id.lblListHeaderIcon);

        LinearLayout llParent = convertView.findViewById(R.id.headerllParent);

        lblListHeaderImg.setImageResource(getGroup(groupPosition).img);
        lblListHeader.setText(headerTitle);

        // The whole menu name is compared, ignoring case.
        if(groups.get(groupPosition).menuName.equalsIgnoreCase("Powered By Northwind")){
            llParent.setBackgroundColor(ContextCompat.getColor(this.context, R.color.background_color_light_grey));
            disableFocusAndClick(llParent);
            disableFocusAndClick(lblListHeaderImg);
            disableFocusAndClick(lblListHeader);
        } else {
            llParent.setBackgroundColor(ContextCompat.getColor(this.context, R.color.white));
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not stay stable when the data changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Applied to the header container and both of its child views, so none of them takes focus or
     * clicks.
     */
    private void disableFocusAndClick(View view) {
        view.setClickable(false);
        view.setFocusable(false);
    }
}
