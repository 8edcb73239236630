/*
 * Pushes an ItemModel into whichever generated data-binding object the row was inflated with, and
 * uses the model's type to decide which binding class to cast to.
 */
package com.ixraria.city.updated.ui.podetails;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolder;
import com.ixraria.city.databinding.ListviewFooterPoBinding;
import com.ixraria.city.databinding.ListviewKeyValueBinding;
import com.ixraria.city.databinding.RowItemDetailsBinding;
import com.ixraria.city.databinding.RowTotalInvoiceBinding;

public class ItemViewHolder extends KRecyclerViewHolder {
    /**
     * Supplied by whoever creates the holder; its concrete class must match the type of every
     * model bound to this holder.
     */
    private final ViewDataBinding binding;

    public ItemViewHolder(@NonNull View itemView, ViewDataBinding binding) {
        super(itemView);
        this.binding = binding;
    }

    @Override
    protected void setData(@NonNull Context context, @NonNull Object data) {
        if (data instanceof ItemModel) {
            ItemModel listItem = (ItemModel) data;

            // Types 1 to 4 map to the item-details, key/value, PO-footer and invoice-total
            // bindings. Any other type, or data that is not an ItemModel, leaves the row
            // unchanged, and a binding of the wrong class throws ClassCastException.
            if (listItem.getType() == 1)
                ((RowItemDetailsBinding) binding).setItemModel(listItem);
            if (listItem.getType() == 2)
                ((ListviewKeyValueBinding) binding).setItemModel(listItem);
            if (listItem.getType() == 3)
                ((ListviewFooterPoBinding) binding).setItemModel(listItem);
            if (listItem.getType() == 4)
                ((RowTotalInvoiceBinding) binding).setItemModel(listItem);
        }
    }
}
