/*
 * Binds a list row whose data item is an icon identifier: the constructor finds the row's text
 * view once, and each setData call draws the matching font icon into that view.
 */
package com.ixraria.city.updated.ui.listscreen.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolder;
import com.ixraria.city.R;
import com.ixraria.city.font_awesome.FontAwesome;

class IconViewHolder extends KRecyclerViewHolder {

    private final TextView iconView;

    public IconViewHolder(@NonNull View itemView, String layoutName) {
        super(itemView);
        iconView = itemView.findViewById(R.id.actionTv);
    }

    @Override
    protected void setData(@NonNull Context context, @NonNull Object object) {
        super.setData(context, object);

        // Only String items are drawn; any other object type gets just the base class handling,
        // and the text view is left as it was.
        if (object instanceof String) {
            String iconId = (String) object;
            FontAwesome.setIcon(context, iconId, iconView);
        }
    }
}
