/*
 * Spinner adapter for taxes that shows each tax's name in both the spinner and its dropdown.
 * Unlike the buyer and currency adapters, it leaves each row view's id unchanged.
 */
package com.ixraria.city.updated.ui.createpo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixraria.city.updated.data.model.Tax;

import java.util.ArrayList;

public class TaxAdapter extends ArrayAdapter<Tax> {
    /**
     * Same list object given to the superclass; the count and the tax names are read from it
     * directly.
     */
    private ArrayList<Tax> taxes = new ArrayList<>();

    public TaxAdapter(Context context, int textViewResourceId,
                           ArrayList<Tax> taxes) {
        super(context, textViewResourceId, taxes);
        this.taxes = taxes;
    }

    @Override
    public int getCount() {
        return taxes.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {

        // The superclass view is cast to TextView, so the layout root must be one; its text is
        // replaced with the tax name.
        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        label.setText(taxes.get(position).name);
        return label;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView label = (TextView) super.getView(position, convertView, parent);
        label.setText(taxes.get(position).name);
        return label;
    }
}
