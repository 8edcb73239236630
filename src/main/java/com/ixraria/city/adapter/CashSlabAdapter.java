/*
 * Lists cash slabs by their name field in a spinner, using ArrayAdapter's TextView rows for both
 * the selected item and the drop-down, and sets each view's id to its position.
 */
package com.ixraria.city.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixraria.city.Structure.CashSlab;

import java.util.ArrayList;

public class CashSlabAdapter extends ArrayAdapter<CashSlab> {
    /**
     * Package-private, and the same list the superclass holds, so positions match getItem.
     */
    ArrayList<CashSlab> slabs = new ArrayList<>();

    public CashSlabAdapter(Context mContext, int layoutId, ArrayList<CashSlab> slabs) {
        super(mContext, layoutId, slabs);
        this.slabs = slabs;
    }

    @Override
    public int getCount() {
        return slabs.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The layout from layoutId must be a bare TextView for this cast to succeed.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setText(slabs.get(position).name);
        textView.setId(position);
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        textView.setText(slabs.get(position).name);
        textView.setId(position);
        return textView;
    }
}
