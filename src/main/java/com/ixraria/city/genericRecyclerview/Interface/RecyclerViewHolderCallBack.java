/*
 * Factory that RecyclerViewAdapter asks for a holder, given the parent and view type.
 */
package com.ixraria.city.genericRecyclerview.Interface;

import android.view.ViewGroup;

import com.ixraria.city.genericRecyclerview.RecyclerViewHolder;

public interface RecyclerViewHolderCallBack
{
    RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType);
}
