/*
 * Shows a list of overdraft entries framed by a header row and a footer row that totals their
 * outstanding amounts. The adapter reports two rows more than it has items and maps positions to
 * view type 0 for the header, 2 for items and 1 for the footer. onCreateViewHolder inflates one
 * layout per type. Binding an item writes its particulars and amount, while binding the footer
 * re-sums every item and shows the total with the shared symbol field.
 */
package com.ixraria.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixraria.city.R;
import com.ixraria.city.Structure.OverdraftSummeryDataItem;
import com.ixraria.city.utilities.UtilityFunctions;

import java.util.ArrayList;

public class RecyclerHeaderFooterViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<OverdraftSummeryDataItem> items;
    /**
     * totalOutstanding and symbol are shared by all holders: item binds and updateTotals write
     * symbol, and the footer reads both fields.
     */
    private double totalOutstanding=0.0;
    private String symbol;

    public RecyclerHeaderFooterViewAdapter(Context context, ArrayList<OverdraftSummeryDataItem> itemList) {
        items = itemList;
    }

    @Override
    public int getItemCount() {
        // One extra row is for the header and one for the footer, so three items give five rows
        // and an empty list still gives two.
        return items.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == items.size() + 1) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            updateTotals();
            footerViewHolder.totalAmount.setText(symbol+UtilityFunctions.getFormattedAmount(String.valueOf(totalOutstanding)));
        } else if(holder instanceof ItemViewHolder){
            // Positions are offset by one for the header, so position 1 reads items.get(0).
            final OverdraftSummeryDataItem item = items.get(position-1);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            this.symbol = item.symbol;
            String samount = UtilityFunctions.getFormattedAmount(String.valueOf(item.total_outstanding));

            itemViewHolder.particulars.setText(item.particulars);
            itemViewHolder.amount.setText(symbol+samount);
        }
    }

    /**
     * Recomputed from zero on each footer bind, so the total follows the current list. Each
     * total_outstanding string is parsed as a double, and a non-numeric value makes parseDouble
     * throw NumberFormatException. symbol ends up as the last item's symbol and stays unchanged
     * when the list is empty.
     */
    private void updateTotals() {
        totalOutstanding = 0.0;
        for (OverdraftSummeryDataItem it : items) {
            symbol = it.symbol;
            totalOutstanding += Double.parseDouble(it.total_outstanding);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_total_outstanding_item_details, parent, false);
            return new ItemViewHolder(itemView);
        } else if (viewType == 0) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_header_totaloutstanding, parent, false);
            return new HeaderViewHolder(headerView);
        } else if (viewType == 1) {
            View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_footer_totaloutstanding, parent, false);
            return new FooterViewHolder(footerView);
        }
        // getItemViewType yields only 0, 1 or 2, so every position it reports is matched by one of
        // the branches above.
        return null;
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        final TextView totalAmount;

        FooterViewHolder(View itemView) {
            super(itemView);
            totalAmount = itemView.findViewById(R.id.tv_total_amount);
            // Shows whatever the shared fields hold when the holder is created; onBindViewHolder
            // replaces this text after recomputing the total.
            totalAmount.setText(symbol+UtilityFunctions.getFormattedAmount(String.valueOf(totalOutstanding)));
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        final TextView particulars;
        final TextView amount;

        ItemViewHolder(View itemView) {
            super(itemView);
            particulars = itemView.findViewById(R.id.tv_item_name);
            // The amount goes into the view with id tv_quantity in the row layout.
            amount = itemView.findViewById(R.id.tv_quantity);
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        final TextView balance;


        HeaderViewHolder(View itemView) {
            super(itemView);
            balance = itemView.findViewById(R.id.txtbalance);
        }
    }
}
