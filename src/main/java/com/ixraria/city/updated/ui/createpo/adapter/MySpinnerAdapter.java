/*
 * String spinner adapter whose overrides only call the superclass, so it shows each string exactly
 * as a plain ArrayAdapter built from the same layout resource would.
 */
package com.ixraria.city.updated.ui.createpo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import java.util.List;

public class MySpinnerAdapter extends ArrayAdapter<String> {

    /**
     * Unless setDropDownViewResource is called, ArrayAdapter uses this resource for dropdown rows
     * too.
     */
    public MySpinnerAdapter(Context context, int resource, List<String> items) {
        super(context, resource, items);
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        View v = super.getDropDownView(position, convertView, parent);
        return v;
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        return v;
    }
}
