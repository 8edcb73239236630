/* Stand-in for the krecyclerviewadapter library: like KRecyclerViewHolderCallBack, per view type. */
package com.kalpesh.krecyclerviewadapter;

import android.view.ViewGroup;

public interface KRecyclerViewHolderViewTypeCallBack {
    int recyclerItemViewType(int position, Object item);

    KRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    void onHolderDisplayed(KRecyclerViewHolder holder, int position);
}
