/*
 * Shows associated buyer and seller items in a spinner, using each item's label for both the
 * closed view and the drop-down rows, on TextViews that ArrayAdapter inflates from layoutId.
 */
package com.ixraria.city.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixraria.city.Structure.AssociatedBuyerSellerDataItem;

import java.util.ArrayList;

public class BuyerAdapter extends ArrayAdapter<AssociatedBuyerSellerDataItem> {

    /**
     * Same list object the superclass holds, so getCount and get(position) stay in step with it.
     */
    private ArrayList<AssociatedBuyerSellerDataItem> buyers = new ArrayList<>();

    public BuyerAdapter(Context mContext, int layoutId, ArrayList<AssociatedBuyerSellerDataItem> buyers) {
        super(mContext, layoutId, buyers);
        this.buyers = buyers;
    }

    @Override
    public int getCount() {
        return buyers.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        // layoutId's root must be a TextView; the view id is set to the position so the index can
        // be read back from the view.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        String text = buyers.get(position).getLabel();
        textView.setText(text);
        textView.setId(position);
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        String text = buyers.get(position).getLabel();
        textView.setText(text);
        textView.setId(position);
        return textView;
    }

}
