/*
 * Renders the line items of a purchase order or invoice as list rows, each showing name,
 * description, unit, quantity, unit price and total. Discount and tax lines appear only when the
 * page type is "invoice" and the stored user type is SELLER. The tax line is further gated by a
 * tax flag read once at construction. Tapping edit launches AddItemActivity for that row through
 * the callback, which must be a Fragment, with request code 101. Tapping delete hands the row
 * position to the same callback's updateCalculation.
 */
package com.ixraria.city.updated.ui.createpo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ixraria.city.R;
import com.ixraria.city.font_awesome.FontAwesome;
import com.ixraria.city.updated.data.enums.AuthType;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.data.model.POProductItemData;
import com.ixraria.city.updated.data.model.Tax;
import com.ixraria.city.updated.ui.createpo.activity.AddItemActivity;
import com.ixraria.city.updated.ui.createpo.interfaces.CalculationCallback;
import com.ixraria.city.updated.util.Utils;
import com.ixraria.city.utilities.UtilityFunctions;

import java.util.ArrayList;
import java.util.Objects;

public class AddItemAdapter extends ArrayAdapter<POProductItemData> {
    private final Context context;
    /**
     * Read from LocalStorage once in the constructor, so a change of user type later is not seen
     * by rows bound afterwards.
     */
    private final AuthType authType;
    private final CalculationCallback calculationCallback;
    private String pageType = "";
    private String poUuid = "";

    /**
     * Computed once from Utils.hasTaxes and only decides whether the tax line is visible; the tax
     * text is built for sellers on invoices either way.
     */
    private boolean taxEnabled = false;

    public AddItemAdapter(Context context, ArrayList<POProductItemData> values,
                          String pageType, String poUuid, CalculationCallback calculationCallback) {
        super(context, 0, values);
        this.context = context;
        this.authType = LocalStorage.getAuthType();
        this.pageType = pageType;
        this.poUuid = poUuid;
        this.calculationCallback = calculationCallback;
        this.taxEnabled = Utils.hasTaxes(context);
    }

    /**
     * Used by the delete button, so any removal of the item and any recalculation of totals are
     * left entirely to the callback.
     */
    private void requestCalculation(int position) {
        calculationCallback.updateCalculation(position);
    }

    /**
     * A null type yields an empty string. A percentage of "0", "0.00" or "null" shows "-" in the
     * absolute template whatever the type. Otherwise type "0" uses the percentage template, and
     * "1" or any other type uses the absolute one. Example: type "0" with "10" fills the
     * percentage text with "10". The percentage must be non-null whenever the type is, since
     * equals is called on it.
     */
    private String formatDiscount(String discountType, String discountPercentage) {
        String message;
        if (null != discountType) {
            if (discountPercentage.equals("0") || discountPercentage.equals("null")
                    || discountPercentage.equals("0.00")) {
                message = String.format(context.getString(R.string.text_discount_absolute), "-");
            } else {
                switch (discountType) {
                    case "0":
                        message = String.format(context.getString(R.string.text_discount_percentage), discountPercentage);
                        break;
                    case "1":
                        message = String.format(context.getString(R.string.text_discount_absolute), discountPercentage);
                        break;
                    default:
                        message = String.format(context.getString(R.string.text_discount_absolute), discountPercentage);
                        break;
                }
            }
        } else {
            message = "";
        }
        return message;
    }

    /**
     * Every tax is appended as "name (pct%), ", so [VAT 5, GST 12] builds "VAT (5%), GST (12%), "
     * before it is filled into the taxes template. An empty list fills "-" instead, and a null
     * list fills "-" directly. The filled text is then passed to Utils.replaceLastChar with ','
     * and 2.
     */
    private String formatTaxes(ArrayList<Tax> taxes) {
        String message;
        StringBuilder taxesBuilder = new StringBuilder();

        if (null != taxes) {
            for (int i = 0; i < taxes.size(); i++) {
                String text = taxes.get(i).name + " (" + taxes.get(i).percentage + "%)" + ", ";
                taxesBuilder.append(text);
            }
            String formattedTaxes = String.format(context.getString(R.string.text_taxes),
                    (taxesBuilder.toString().equals("") ? "-" : taxesBuilder.toString()));
            if (!formattedTaxes.equals("-")) {
                int position = 2;
                formattedTaxes = Utils.replaceLastChar(formattedTaxes, ',', position);
            }
            message = formattedTaxes;
        } else {
            message = String.format(context.getString(R.string.text_taxes), "-");
        }
        return message;
    }

    /**
     * An empty string or the literal text "null" counts as missing and shows "-"; the unit itself
     * must not be null because equals is called on it.
     */
    private String formatUnit(String unit) {
        String str;
        if (unit.equals("") || unit.equals("null")) {
            str = String.format(context.getString(R.string.text_unit), "-");
        } else {
            str = String.format(context.getString(R.string.text_unit), unit);
        }
        return str;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        final POProductItemData data = getItem(position);
        View view;

        // A recycled row keeps the previous item's texts and listeners, so every field and
        // listener below must be set again on each bind.
        view = convertView;
        if (null == view) {
            view = LayoutInflater.from(getContext())
                    .inflate(R.layout.row_item_layout, parent, false);
        }

        TextView name = (TextView) view.findViewById(R.id.tv_item_name);
        TextView description = (TextView) view.findViewById(R.id.tv_description);
        TextView unit = (TextView) view.findViewById(R.id.tv_unit);
        TextView quantity = (TextView) view.findViewById(R.id.tv_item_quantity);
        TextView unitPrice = (TextView) view.findViewById(R.id.tv_unit_price);
        TextView amount = (TextView) view.findViewById(R.id.tv_amount);
        TextView discount = (TextView) view.findViewById(R.id.tv_discount);    // invoice page
        TextView taxes = (TextView) view.findViewById(R.id.tv_taxes);  // invoice page
        TextView edit = (TextView) view.findViewById(R.id.tv_edit);
        TextView delete = (TextView) view.findViewById(R.id.tv_delete);
        RelativeLayout editLayout = (RelativeLayout) view.findViewById(R.id.rl_edit);
        RelativeLayout deleteLayout = (RelativeLayout) view.findViewById(R.id.rl_delete);

        FontAwesome.setIcon(context, "\uf044", edit);
        FontAwesome.setIcon(context, "\uf1f8", delete);

        // Fails fast with NullPointerException if the list holds a null item at this position.
        Objects.requireNonNull(data);

        String productName = data.name;
        String productDescription = data.description;
        String productUnit = formatUnit(data.unit);
        // Both amounts go through Utils.formatDecimal first and
        // UtilityFunctions.getFormattedAmount second before display.
        String productUnitPrice = Utils.formatDecimal(data.unit_price);
        String productAmount = Utils.formatDecimal(data.total);
        String quantityValue = String.valueOf(data.quantity);

        name.setText(productName);
        description.setText(productDescription);
        quantity.setText(quantityValue);
        unitPrice.setText(UtilityFunctions.getFormattedAmount(productUnitPrice));
        amount.setText(UtilityFunctions.getFormattedAmount(productAmount));
        unit.setText(productUnit);

        // Page types other than "po" and "invoice" leave the discount and tax views' visibility
        // and text as the layout or a previously bound row left them.
        switch (pageType) {
            case "po":
                discount.setVisibility(View.GONE);
                taxes.setVisibility(View.GONE);
                break;
            case "invoice":
                switch (authType) {
                    case SELLER: // invoice page to view discount and taxes for this seller user
                        discount.setVisibility(View.VISIBLE);
                        taxes.setVisibility(taxEnabled ? View.VISIBLE : View.GONE);
                        String discountData = formatDiscount(data.discount_type, data.discount_percentage);
                        String taxData = formatTaxes(data.list_tax);
                        discount.setText(discountData);
                        taxes.setText(taxData);
                        break;
                    // Buyers and any other non-seller users see neither line on an invoice.
                    default:
                        discount.setVisibility(View.GONE);
                        taxes.setVisibility(View.GONE);
                        break;
                }
                break;
            default:
                break;
        }

        // Replaced on each bind and captures this call's position and data, so a reused view edits
        // the item it now shows.
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started through the callback cast to Fragment, so the result with code 101
                // returns to that fragment; a callback that is not a Fragment throws
                // ClassCastException here.
                Intent addItem = new Intent(context, AddItemActivity.class);
                Bundle bundle = new Bundle();
                // The item travels in a nested Bundle stored under "item_info", which requires
                // POProductItemData to be Serializable; the activity reads that Bundle from the
                // "bundle_data" extra.
                bundle.putSerializable("item_info", data);

                addItem.putExtra("pouuid", poUuid);
                addItem.putExtra("bundle_data", bundle);
                addItem.putExtra("action", "edit");
                addItem.putExtra("position", position);
                addItem.putExtra("from_page", pageType);
                ((Fragment)calculationCallback).startActivityForResult(addItem, 101);
            }
        });
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCalculation(position);
            }
        });
        return view;
    }
}
