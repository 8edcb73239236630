/*
 * Shows one action as a FontAwesome icon in a row: the bound String and its TextView go to
 * FontAwesome.setIcon.
 */
package com.ixraria.city.updated.ui.dpdinvoicelist;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolder;
import com.ixraria.city.R;
import com.ixraria.city.font_awesome.FontAwesome;

public class DpdActionHolder extends KRecyclerViewHolder {

    private final TextView actionText;

    public DpdActionHolder(@NonNull View itemView) {
        super(itemView);
        actionText = itemView.findViewById(R.id.actionTv);
    }

    @Override
    protected void setData(@NonNull Context context, @NonNull Object data) {
        super.setData(context, data);
        // Non-String data is ignored, leaving the TextView with whatever it last showed.
        if (data instanceof String) {
            String action = (String) data;
            FontAwesome.setIcon(context, action, actionText);
        }
    }
}
