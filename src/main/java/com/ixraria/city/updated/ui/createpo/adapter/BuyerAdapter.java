/*
 * Spinner adapter for buyer/seller association entries that shows each entry's label field instead
 * of its toString text, in both the closed spinner and the dropdown list.
 */
package com.ixraria.city.updated.ui.createpo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixraria.city.updated.data.model.AssociatedBuyerSellerData;

import java.util.ArrayList;

public class BuyerAdapter extends ArrayAdapter<AssociatedBuyerSellerData> {
    /**
     * Same list object given to the superclass; the count and labels are read from it directly,
     * and the initializer is always replaced by the constructor.
     */
    private ArrayList<AssociatedBuyerSellerData> buyers = new ArrayList<>();

    public BuyerAdapter(Context context, int textViewResourceId,
                             ArrayList<AssociatedBuyerSellerData> buyers) {
        super(context, textViewResourceId, buyers);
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

    /**
     * The superclass view is cast to TextView, so the layout must have a TextView as its root. Its
     * text is overwritten with the label and its view id set to the row position.
     */
    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {

        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        label.setText(buyers.get(position).label);
        label.setId(position);
        return label;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView label = (TextView) super.getView(position, convertView, parent);
        label.setText(buyers.get(position).label);
        label.setId(position);
        return label;
    }
}
