/*
 * Renders purchase order line items as detail rows showing name, description, quantity, unit
 * price, amount, discount, taxes and unit. getView reads one POItem and builds the discount, tax
 * and unit texts through three helpers that fill string-resource templates. It then hides the
 * discount and tax lines whenever their helper returned an empty string. Prices go through
 * UtilityFunctions for formatting and get the item's currency symbol in front.
 */
package com.ixraria.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixraria.city.R;
import com.ixraria.city.Structure.POItem;
import com.ixraria.city.Structure.Tax;
import com.ixraria.city.utilities.UtilityFunctions;

import java.util.ArrayList;
import java.util.Objects;

public class ItemDetailAdapter extends ArrayAdapter<POItem> {

    private final Context context;

//    Constructor of the ArrayAdapter
    public ItemDetailAdapter(Context context, ArrayList<POItem> items){
        // Resource 0 is passed because getView inflates row_item_details itself and never asks
        // ArrayAdapter for a view.
        super(context, 0, items);
        this.context = context;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
//        inflate a new row only when there is no recycled view to reuse
        POItem item = getItem(position);
        if(convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_item_details, parent, false);
        }

        // A null item fails here with a NullPointerException, before any view is bound.
        Objects.requireNonNull(item);
        POItem item_details = item;
        String symbol = item.getSymbol();
        String unit_price = UtilityFunctions.getFormattedAmount(String.valueOf(item.getitemunitprice()));
        String amount = UtilityFunctions.getFormattedAmount(String.valueOf(item.getitemamt()));
        String discount_percentage = item.getDiscount_percentage();
        String discount = formatDiscount(item.getDiscount_type(), discount_percentage);
        String taxes = formatTaxes(item.getList_tax());
        String unit = formatUnit(item.getItem_unit());

        TextView item_name = convertView.findViewById(R.id.tv_item_name);
        TextView description = convertView.findViewById(R.id.tv_description);
        TextView quantity = convertView.findViewById(R.id.tv_quantity);
        TextView unit_price_ = convertView.findViewById(R.id.tv_unit_price);
        TextView amount_ = convertView.findViewById(R.id.tv_amount);
        TextView discount_ = convertView.findViewById(R.id.tv_discount);
        TextView taxes_ = convertView.findViewById(R.id.tv_taxes);
        TextView unit_ = convertView.findViewById(R.id.tv_unit);

        item_name.setText(item.getitemname());
        description.setText(item.getitemdesc());
        quantity.setText(String.valueOf(item.getitemqty()));
        discount_.setText(discount);
        taxes_.setText(taxes);
        unit_.setText(unit);

        // An empty result means the helper had no data; visibility is set both ways because rows
        // are recycled.
        if(discount.equals(""))
            discount_.setVisibility(View.GONE);
        else
            discount_.setVisibility(View.VISIBLE);

        if(taxes.equals(""))
            taxes_.setVisibility(View.GONE);
        else
            taxes_.setVisibility(View.VISIBLE);

        // The symbol sits directly before the formatted number, with no space.
        unit_price_.setText((symbol)+unit_price);
        amount_.setText((symbol)+amount);

        return convertView;
    }

    /**
     * Returns "" only when discount_type is null, which hides the line. A value of "0" or the
     * literal text null fills the absolute template with "-". Otherwise type "0" uses the
     * percentage template and any other type uses the absolute one, so type "0" with "10" fills
     * the percentage template with 10.
     */
    private String formatDiscount(String discount_type, String discount){
        String formatted_discount = "";
        String unit;
        if(discount_type != null){
            if(discount.equals("0") || discount.equals("null")){
                unit = "-";
                formatted_discount = String.format(context.getResources().getString(R.string.text_discount_absolute), unit);
            }
            else{
                switch (discount_type){
                    case "0":
                        formatted_discount = String.format(context.getResources().getString(R.string.text_discount_percentage), discount);
                        break;
                    case "1":
                    default:
                        formatted_discount = String.format(context.getResources().getString(R.string.text_discount_absolute), discount);
                        break;
                }
            }
        }
        return formatted_discount;
    }

    /**
     * A null list returns "" and hides the line, while an empty list fills the template with "-".
     * Otherwise each tax adds "name (percentage%), ", so taxes A at 5 and B at 12 give "A (5%), B
     * (12%), " before the template is filled and replaceLastChar is applied with ',' and 2.
     */
    private String formatTaxes(ArrayList<Tax> taxes){
        String taxes_temp, taxes_formatted="";
        if(taxes != null){
            taxes_temp = "";
            for(int i = 0; i < taxes.size(); i++){
                taxes_temp += taxes.get(i).name+" ("+taxes.get(i).percentage+"%)"+", ";
            }
            taxes_integrated : {
                if(taxes_temp.equals("")) taxes_temp = "-";

                to_return : {
                    taxes_formatted = String.format(context.getResources().getString(R.string.text_taxes), taxes_temp);
                    // Skips replaceLastChar when the filled template is exactly "-".
                    if(taxes_formatted.equals("-")) break to_return;

                    taxes_formatted = UtilityFunctions.replaceLastChar(taxes_formatted, ',', 2);
                }
            }
        }
        return taxes_formatted;
    }

    /**
     * Null, empty or the literal text null all show "-" in the unit template, so the unit line
     * always appears.
     */
    private String formatUnit(String item_unit) {
        String unit_temp;
        if(item_unit != null) {
         if(item_unit.equals("") || item_unit.equals("null")) unit_temp = "-";
         else unit_temp = item_unit;
        }
        else unit_temp = "-";
        return String.format(context.getResources().getString(R.string.text_unit), unit_temp);
    }
}
