/*
 * Base row holder for RecyclerViewAdapter; subclasses override setData to fill their views from
 * the bound item, and the default does nothing.
 */
package com.ixraria.city.genericRecyclerview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHolder extends RecyclerView.ViewHolder
{
    protected RecyclerViewHolder(View itemView)
    {
        super(itemView);
    }

    protected RecyclerViewHolder(View itemView, RecyclerViewAdapter adapter)
    {
        super(itemView);
    }


    protected void setData(Context context,Object o)
    {
    }
}
