/*
 * Generic adapter that shows any list of objects and binds each row by handing its item to
 * RecyclerViewHolder.setData. With the single callback every row has view type 0. With the
 * view-type callback, types come from recyclerItemViewType and go back to that same callback's
 * onCreateViewHolder. Row clicks go to the shared RecyclerItemClickListener.
 */
package com.ixraria.city.genericRecyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixraria.city.genericRecyclerview.Interface.RecyclerItemClickListener;
import com.ixraria.city.genericRecyclerview.Interface.RecyclerViewHolderCallBack;
import com.ixraria.city.genericRecyclerview.Interface.RecyclerViewHolderViewTypeCallBack;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolder>
{
    private List items = new ArrayList();
    private final RecyclerItemClickListener itemClickListener;
    private List<?> originalItems = new ArrayList();
    private boolean useSingleCallBack = true;
    private RecyclerViewHolderCallBack viewHolderCallBack;
    private RecyclerViewHolderViewTypeCallBack viewTypeCallBack;
    private final Context context;


    public RecyclerViewAdapter(Context context, List<?> items, RecyclerViewHolderCallBack holderCallBack, RecyclerItemClickListener clickListener)
    {
        this.context = context;
        this.items = items;
        this.originalItems = items;
        this.viewHolderCallBack = holderCallBack;
        this.itemClickListener = clickListener;
        this.useSingleCallBack = true;
    }

    /**
     * Java picks this overload whenever the callback's static type is
     * RecyclerViewHolderViewTypeCallBack, because it is the more specific subtype.
     */
    public RecyclerViewAdapter(Context context, List<?> items, RecyclerViewHolderViewTypeCallBack viewTypeCallBack, RecyclerItemClickListener clickListener)
    {
        this.context = context;
        this.items = items;
        this.originalItems = items;
        this.viewTypeCallBack = viewTypeCallBack;
        this.itemClickListener = clickListener;
        this.useSingleCallBack = false;
    }

    /**
     * Replaces the shown list by reference and redraws everything; originalItems is untouched, so
     * flushFilter brings back the constructor's list.
     */
    public void addItem(List<?> newItems)
    {
        this.items = newItems;
        this.notifyDataSetChanged();
    }

    /**
     * Until addItem or flushFilter replaces items, items and originalItems are one list object, so
     * a removal here also shrinks originalItems. A position outside the list makes remove throw
     * IndexOutOfBoundsException.
     */
    public void deleteItem(int position){
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void flushFilter()
    {
        // A fresh ArrayList, so later deleteItem calls change only this copy and not
        // originalItems.
        this.items = new ArrayList();
        this.items.addAll(this.originalItems);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        int count;
        if(this.items.size() > 0)
        {
            count = this.items.size();
        }
        else
        {
            count = 0;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position)
    {
        int viewType;
        if(this.useSingleCallBack)
        {
            viewType = 0;
        }
        else
        {
            viewType = this.viewTypeCallBack.recyclerItemViewType(position, this.items.get(position));
        }

        return viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerViewHolder holder, final int position)
    {
        holder.setData(context,this.items.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at click time, because deleteItem shifts later rows without
                // rebinding them. NO_POSITION means the row is being removed or is not laid out,
                // so the click is dropped.
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) return;
                itemClickListener.onRecyclerItemClicked(holder, items.get(currentPosition), currentPosition);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        RecyclerViewHolder holder;
        if(this.useSingleCallBack)
        {
            holder = this.viewHolderCallBack.onCreateViewHolder(parent, viewType);
        }
        else
        {
            holder = this.viewTypeCallBack.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }


}
