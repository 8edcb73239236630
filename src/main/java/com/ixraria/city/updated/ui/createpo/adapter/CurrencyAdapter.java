/*
 * Spinner adapter for currencies that displays each entry's name field, rather than its toString
 * text, in both the selected view and the dropdown list.
 */
package com.ixraria.city.updated.ui.createpo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixraria.city.updated.data.model.CurrencyData;

import java.util.ArrayList;

public class CurrencyAdapter extends ArrayAdapter<CurrencyData> {
    /**
     * Same list object given to the superclass; the count and names are read from it directly, and
     * the initializer is always replaced by the constructor.
     */
    private ArrayList<CurrencyData> currencies = new ArrayList<>();

    public CurrencyAdapter(Context context, int textViewResourceId,
                                ArrayList<CurrencyData> currencies) {
        super(context, textViewResourceId, currencies);
        this.currencies = currencies;
    }

    @Override
    public int getCount() {
        return currencies.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The superclass view is cast to TextView, so the layout root must be a TextView. Its text
     * becomes the currency name and its view id the row position.
     */
    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        label.setText(currencies.get(position).name);
        label.setId(position);
        return label;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView label = (TextView) super.getView(position, convertView, parent);
        label.setText(currencies.get(position).name);
        label.setId(position);
        return label;
    }
}
