/*
 * Stand-in for the krecyclerviewadapter library (not served by any registry), written from the
 * app's calls: binds each item of the caller's list to the holder its callback makes, keeps which
 * rows are selected (a tap toggles a row; one row at a time unless allowsMultipleSelection), and
 * reports taps to the click listener.
 */
package com.kalpesh.krecyclerviewadapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class KRecyclerViewAdapter extends RecyclerView.Adapter<KRecyclerViewHolder> {

    public boolean allowsMultipleSelection = false;

    private final Context context;
    private final List items;
    private final KRecyclerViewHolderCallBack holderCallBack;
    private final KRecyclerViewHolderViewTypeCallBack viewTypeCallBack;
    private final KRecyclerViewItemClickListener clickListener;
    private List<Integer> selectedIndexes = new ArrayList<>();

    public KRecyclerViewAdapter(Context context, List<?> items, KRecyclerViewHolderCallBack holderCallBack,
                                KRecyclerViewItemClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.holderCallBack = holderCallBack;
        this.viewTypeCallBack = null;
        this.clickListener = clickListener;
    }

    public KRecyclerViewAdapter(Context context, List<?> items, KRecyclerViewHolderViewTypeCallBack viewTypeCallBack,
                                KRecyclerViewItemClickListener clickListener) {
        this.context = context;
        this.items = items;
        this.holderCallBack = null;
        this.viewTypeCallBack = viewTypeCallBack;
        this.clickListener = clickListener;
    }

    public void setSelectedIndexes(List<Integer> selectedIndexes) {
        this.selectedIndexes = selectedIndexes;
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        items.remove(position);
        selectedIndexes.remove(Integer.valueOf(position));
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypeCallBack == null ? 0 : viewTypeCallBack.recyclerItemViewType(position, items.get(position));
    }

    @NonNull
    @Override
    public KRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewTypeCallBack == null ? holderCallBack.onCreateViewHolder(parent)
                : viewTypeCallBack.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull KRecyclerViewHolder holder, int position) {
        Object item = items.get(position);
        holder.setData(context, item);
        holder.setSelected(context, selectedIndexes.contains(position));
        holder.itemView.setOnClickListener(v -> {
            int at = holder.getAdapterPosition();
            if (at == RecyclerView.NO_POSITION) return;
            toggleSelection(at);
            if (clickListener != null) clickListener.onRecyclerItemClicked(holder, items.get(at), at);
        });
        if (viewTypeCallBack != null) viewTypeCallBack.onHolderDisplayed(holder, position);
        else holderCallBack.onHolderDisplayed(holder, position);
    }

    private void toggleSelection(int position) {
        if (selectedIndexes.contains(position)) {
            selectedIndexes.remove(Integer.valueOf(position));
        } else {
            if (!allowsMultipleSelection) {
                for (Integer old : new ArrayList<>(selectedIndexes)) {
                    selectedIndexes.remove(old);
                    notifyItemChanged(old);
                }
            }
            selectedIndexes.add(position);
        }
        notifyItemChanged(position);
    }
}
