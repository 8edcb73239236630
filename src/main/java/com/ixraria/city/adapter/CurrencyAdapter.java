/*
 * Shows currencies by name in a spinner, reusing ArrayAdapter's TextView for both the selected row
 * and the drop-down rows, and sets each view's id to its position.
 */
package com.ixraria.city.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixraria.city.Structure.CurrencyDataItem;

import java.util.ArrayList;

public class CurrencyAdapter extends ArrayAdapter<CurrencyDataItem> {

    /**
     * The empty list set here is replaced in the constructor by the same list the superclass
     * holds, so counts match.
     */
    private ArrayList<CurrencyDataItem> currencies = new ArrayList<>();


    public CurrencyAdapter(Context mContext, int layoutId, ArrayList<CurrencyDataItem> currencies) {
        super(mContext, layoutId, currencies);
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

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // layoutId must inflate to a TextView for this cast to succeed.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        String text = currencies.get(position).name;
        textView.setText(text);
        textView.setId(position);
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        String text = currencies.get(position).name;
        textView.setText(text);
        textView.setId(position);
        return textView;
    }

}
