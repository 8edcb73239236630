/*
 * Acts as a plain string ArrayAdapter: both overrides only hand off to the superclass, so every
 * row is the TextView inflated from textViewResourceId, showing its string.
 */
package com.ixraria.city.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

import java.util.List;

public class MySpinnerAdapter extends ArrayAdapter<String> {


    public MySpinnerAdapter(Context context, int textViewResourceId,
                            List<String> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                @NonNull ViewGroup parent) {
        return super.getDropDownView(position, convertView, parent);
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }
}
