/*
 * Renders each purchase-order item as a detail row, reusing recycled row views and filling eight
 * text views from the item. getView reads the raw values from the POItem and turns unit, discount
 * and taxes into display strings through three private helpers, each of which fills a string
 * resource template. It formats the unit price and amount through UtilityFunctions before setting
 * all the texts.
 */
package com.ixraria.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixraria.city.R;
import com.ixraria.city.Structure.POItem;
import com.ixraria.city.Structure.Tax;
import com.ixraria.city.utilities.UtilityFunctions;

import java.util.ArrayList;
import java.util.List;

public class PiDetailItemListAdapter extends ArrayAdapter<POItem> {

    private final Context context;
    /**
     * This is the same list handed to the ArrayAdapter, so the positions getView receives index
     * straight into it.
     */
    private final List<POItem> items;

    public PiDetailItemListAdapter(@NonNull Context context, int resource, @NonNull List<POItem> items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
    }

    /**
     * Picks the discount template from the type code. A null type yields an empty string. A value
     * of "0" or the literal text "null" shows the absolute template with "-". Type "0" uses the
     * percentage template, and "1" or any other code uses the absolute one. For example, type "0"
     * with value "5" fills the percentage template with "5".
     */
    private String formatDiscount(String stype, String sodisc) {
        String sdiscry = "";
        if(stype==null) {
            sdiscry="";
        }
        else if (sodisc.equals("0")||sodisc.equals("null")) {
            sdiscry = String.format(context.getResources().getString(R.string.text_discount_absolute),"-");
        } else {
            switch (stype) {
                case "0":
                    sdiscry = String.format(context.getResources().getString(R.string.text_discount_percentage), sodisc);
                    break;
                case "1":
                    sdiscry = String.format(context.getResources().getString(R.string.text_discount_absolute), sodisc);
                    break;
                default:
                    sdiscry = String.format(context.getResources().getString(R.string.text_discount_absolute), sodisc);
                    break;
            }
        }
        return sdiscry;
    }

    /**
     * Joins every tax as "name (percentage%), ", so GST at 18 and CESS at 1 give "GST (18%), CESS
     * (1%), " before it goes into the taxes template. An empty list puts "-" into the template
     * instead, and a null list returns an empty string.
     */
    private String formatTaxes(ArrayList<Tax> list_tax) {
        String staxry="";
        String staxes="";
        if(list_tax!=null)
        {
            for(int i=0;i<list_tax.size();i++)
            {
                String saddelement = list_tax.get(i).name+" ("+list_tax.get(i).percentage +"%), ";
                staxes+=saddelement;
            }
            staxry=String.format(context.getResources().getString(R.string.text_taxes),staxes.equals("")?"-":staxes);
            if(!staxry.equals("-")){
                staxry = UtilityFunctions.replaceLastChar(staxry,',',2);
            }
        }
        return staxry;
    }

    /**
     * A blank unit, a null unit and the literal text "null" all show "-" in the unit template, so
     * the row always gets a unit line.
     */
    private String formatUnit(String s_itemunit) {
        if(s_itemunit!=null)
            return String.format(context.getResources().getString(R.string.text_unit),(s_itemunit.equals("")||s_itemunit.equals("null"))?"-":s_itemunit);
        else return String.format(context.getResources().getString(R.string.text_unit),"-");
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        POItem item = items.get(position);
        View rowView = convertView;

        // Only a null convertView is inflated. A recycled row keeps its layout, and every text
        // view below is overwritten, so no value from an earlier item is left behind.
        if (convertView == null) {
            rowView = LayoutInflater.from(getContext()).inflate(R.layout.row_item_details, parent, false);
        }

        TextView tvItemName = rowView.findViewById(R.id.tv_item_name);
        TextView tvUnit = rowView.findViewById(R.id.tv_unit);
        TextView tvDescription = rowView.findViewById(R.id.tv_description);
        TextView tvDiscount = rowView.findViewById(R.id.tv_discount);
        TextView tvTaxes = rowView.findViewById(R.id.tv_taxes);
        TextView tvQuantity = rowView.findViewById(R.id.tv_quantity);
        TextView tvUnitPrice = rowView.findViewById(R.id.tv_unit_price);
        TextView tvAmount = rowView.findViewById(R.id.tv_amount);

        // Both prices pass through a Double's string form before formatDecimalAmount formats them;
        // for example, 12.5 becomes "12.5".
        String sunitprice =  UtilityFunctions.formatDecimalAmount(Double.valueOf(item.getitemunitprice()).toString());
        String samount =  UtilityFunctions.formatDecimalAmount(Double.valueOf(item.getitemamt()).toString());
        Integer iquantity = item.getitemqty();
        String sunit = formatUnit(item.getItem_unit());
        String sodiscry = item.getDiscount_percentage();
        String stypeofdis = item.getDiscount_type();

        String sdiscry = formatDiscount(stypeofdis,sodiscry);
        String staxry = formatTaxes(item.getList_tax());

        tvItemName.setText(item.getitemname());
        tvUnit.setText(sunit);
        tvDescription.setText(item.getitemdesc());
        tvQuantity.setText(iquantity.toString());
        tvUnitPrice.setText(sunitprice);
        // Only the line amount gets the item's currency symbol in front; the unit price is shown
        // without it.
        tvAmount.setText(item.getSymbol()+samount);
        tvDiscount.setText(sdiscry);
        tvTaxes.setText(staxry);
        return rowView;
    }

}
