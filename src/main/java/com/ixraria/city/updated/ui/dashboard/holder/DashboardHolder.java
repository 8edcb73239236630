/*
 * Binds a DashboardMenu into one dashboard row, switching between a header look (arrow, no icon,
 * fixed text size) and an item look (icon, layout text size). The layout's text size is read once
 * when views are bound, so a recycled holder that last showed a header can restore the item size.
 */
package com.ixraria.city.updated.ui.dashboard.holder;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolder;
import com.ixraria.city.R;
import com.ixraria.city.updated.ui.dashboard.DashboardMenu;

public class DashboardHolder extends KRecyclerViewHolder {

    private TextView menuTitle;

    private float defaultTitleSize;

    private ImageView menuIcon, arrowIcon;

    public DashboardHolder(@NonNull View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View rootView) {
        menuTitle = rootView.findViewById(R.id.tv_dash_menu_item);
        // Read in pixels before any setTextSize call, so it reflects the layout's own size; the
        // item branch restores it with COMPLEX_UNIT_PX to match these units.
        defaultTitleSize = menuTitle.getTextSize();
        menuIcon = rootView.findViewById(R.id.iv_dash_menu_item);
        arrowIcon = rootView.findViewById(R.id.downArrow);
    }

    @Override
    protected void setData(@NonNull Context context, @NonNull Object data) {
        super.setData(context, data);

        // Data of any other type is ignored, leaving the views as they were last bound.
        if (data instanceof DashboardMenu) {

            DashboardMenu item = (DashboardMenu) data;

            menuTitle.setText(item.MenuName);

            if (item.isHeader) {
                menuIcon.setVisibility(View.GONE);
                menuIcon.setImageDrawable(null);
                // The one-argument setTextSize uses sp units, so headers get 14sp whatever the
                // layout size is.
                menuTitle.setTextSize(14);
                arrowIcon.setVisibility(View.VISIBLE);
                arrowIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_down_arrow));
            } else {
                menuIcon.setVisibility(View.VISIBLE);
                menuIcon.setImageResource(item.img);
                menuTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTitleSize);
                arrowIcon.setVisibility(View.GONE);
            }
        }
    }
}
