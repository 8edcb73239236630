/* Stand-in for the krecyclerviewadapter library's holder: a row that the adapter fills and marks. */
package com.kalpesh.krecyclerviewadapter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class KRecyclerViewHolder extends RecyclerView.ViewHolder {

    public KRecyclerViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    protected void setData(@NonNull Context context, @NonNull Object item) {
    }

    protected void setSelected(@NonNull Context context, boolean selected) {
        itemView.setSelected(selected);
    }
}
