/*
 * Shows bank accounts in a spinner, drawing both the closed view and each drop-down row as one
 * line built from the account number, account name and bank name. Both methods take the TextView
 * that ArrayAdapter builds from layoutId, then overwrite its text, size, ellipsis, padding and id.
 */
package com.ixraria.city.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixraria.city.Structure.BankAccounts;

import java.util.ArrayList;

public class BankAccountAdapter extends ArrayAdapter<BankAccounts> {

    /**
     * Refers to the same list handed to the superclass, so counts and positions here match the
     * items ArrayAdapter holds.
     */
    private ArrayList<BankAccounts> accounts = new ArrayList<>();

    public BankAccountAdapter(Context mContext, int layoutId, ArrayList<BankAccounts> accounts) {
        super(mContext, layoutId, accounts);
        this.accounts = accounts;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        // The cast needs layoutId to be a layout whose root is a TextView; ArrayAdapter either
        // reuses convertView or inflates a new one.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        // Number 1234, name Ops and bank Main give "1234 (Ops, Main)"; a label that is too long is
        // cut with an ellipsis at the end.
        String text = accounts.get(position).getAccount_number()+" ("+accounts.get(position).getAccount_name()+", "+accounts.get(position).getBank_name()+")";
        textView.setText(text);
        textView.setTextSize(13);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPadding(25,15,35,15);
        // The view id becomes the row position, so a view can be traced back to its index in
        // accounts.
        textView.setId(position);
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        String text = accounts.get(position).getAccount_number()+" ("+accounts.get(position).getAccount_name()+", "+accounts.get(position).getBank_name()+")";
        textView.setText(text);
        textView.setTextSize(13);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setPadding(25,15,35,15);
        textView.setId(position);
        return textView;
    }

}
