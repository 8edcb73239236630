/*
 * Holder factory that also assigns each item a view type.
 */
package com.ixraria.city.genericRecyclerview.Interface;

public interface RecyclerViewHolderViewTypeCallBack extends RecyclerViewHolderCallBack
{
    int recyclerItemViewType(int position, Object item);
}
