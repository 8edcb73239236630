/* Stand-in for the krecyclerviewadapter library: makes the holder for a row, told when it shows. */
package com.kalpesh.krecyclerviewadapter;

import android.view.ViewGroup;

public interface KRecyclerViewHolderCallBack {
    KRecyclerViewHolder onCreateViewHolder(ViewGroup parent);

    void onHolderDisplayed(KRecyclerViewHolder holder, int position);
}
