/* Stand-in for the krecyclerviewadapter library: told of a tap on a row. */
package com.kalpesh.krecyclerviewadapter;

public interface KRecyclerViewItemClickListener {
    void onRecyclerItemClicked(KRecyclerViewHolder holder, Object item, int position);
}
