/*
 * Lets a list screen report a chosen action string and each holder it displays at a position.
 */
package com.ixraria.city.updated.ui.listscreen.interfaces;

import androidx.annotation.NonNull;

import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolder;

public interface OnActionPerformedCallBack {

    void onActionPerformed(String action);

    void onHolderDisplayed(@NonNull KRecyclerViewHolder holder, int position);
}
