/*
 * Spinner adapter for Tax objects that shows each tax's name in both the selected view and the
 * drop-down rows, reusing the TextView rows that ArrayAdapter inflates from the given resource.
 */
package com.ixraria.city.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixraria.city.Structure.Tax;

import java.util.ArrayList;

public class taxAdapter extends ArrayAdapter<Tax> {
    private ArrayList<Tax> taxes = new ArrayList<Tax>();

    public taxAdapter(Context context, int resource, ArrayList<Tax> objects) {
        super(context, resource, objects);
        // The same list is passed to the superclass, so the count and the names read from taxes
        // match the superclass's data.
        this.taxes = objects;
    }

    @Override
    public int getCount(){
        return taxes.size();
    }


    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent){
        // The cast requires the row resource to be a plain TextView layout.
        TextView tv = (TextView) super.getDropDownView(position, convertView, parent);
        tv.setText(taxes.get(position).name);
        return tv;

    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView tv = (TextView) super.getView(position, convertView, parent);
        tv.setText(taxes.get(position).name);
        return tv;

    }


    @Override
    public long getItemId(int pos){
        return pos;
    }

}
