/*
 * Renders one label in a row's action list. Labels matching the activate or unblock-debt strings
 * get a green border and green text. Every other label gets back the look the view had when it was
 * inflated.
 */
package com.ixraria.city.updated.ui.fundinglimits;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolder;
import com.ixraria.city.R;

public class FundingLimitActionHolder extends KRecyclerViewHolder {
    private final TextView actionTv;
    private final Drawable defaultBackground;
    private final ColorStateList defaultTextColors;

    public FundingLimitActionHolder(@NonNull View itemView) {
        super(itemView);
        actionTv = itemView.findViewById(R.id.actionTv);
        // Captured once when the holder is built, so a recycled holder can restore the inflated
        // look after showing a green label; without it, a reused view would keep the green style.
        defaultBackground = actionTv.getBackground();
        defaultTextColors = actionTv.getTextColors();
    }

    @Override
    protected void setData(@NonNull Context context, @NonNull Object obj) {
        super.setData(context, obj);
        if (obj instanceof String) {
            String actionItem = (String) obj;

            // The comparison ignores case and uses the current resource strings, so it follows the
            // active locale.
            if (actionItem.equalsIgnoreCase(context.getResources().getString(R.string.action_activate))
                    ||
                    actionItem.equalsIgnoreCase(context.getResources().getString(R.string.action_unblock_debt))) {

                actionTv.setBackground(context.getDrawable(R.drawable.border_background_green_btn));
                actionTv.setTextColor(ContextCompat.getColor(context, R.color.boxGreen));
            } else {
                actionTv.setBackground(defaultBackground);
                actionTv.setTextColor(defaultTextColors);
            }
            actionTv.setText(actionItem);
        }
    }
}
