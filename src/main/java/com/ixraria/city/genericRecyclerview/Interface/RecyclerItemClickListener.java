/*
 * Receives a row click with its holder, bound item and adapter position.
 */
package com.ixraria.city.genericRecyclerview.Interface;

import com.ixraria.city.genericRecyclerview.RecyclerViewHolder;

public interface RecyclerItemClickListener
{
    void onRecyclerItemClicked(RecyclerViewHolder holder, Object item,int position);
}
