/*
 * Row holder for one day of an overdraft summary, showing the date, principal balance, daily
 * interest and cumulative interest.
 */
package com.ixraria.city.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixraria.city.R;
import com.ixraria.city.Structure.OverdraftSummeryDataItem;
import com.ixraria.city.genericRecyclerview.RecyclerViewAdapter;
import com.ixraria.city.genericRecyclerview.RecyclerViewHolder;
import com.ixraria.city.utilities.UtilityFunctions;

public class ODACDailyInterestHolder extends RecyclerViewHolder{


    private TextView dateView;
    private TextView cumulativeView;
    private TextView principalView;
    private TextView interestView;



    public ODACDailyInterestHolder(View itemView, RecyclerViewAdapter adapter) {
        super(itemView, adapter);

        initViews();
    }

    private void initViews(){
        dateView = itemView.findViewById(R.id.tv_date);
        cumulativeView = itemView.findViewById(R.id.tv_cumulative);
        principalView = itemView.findViewById(R.id.tv_principal_bal);
        interestView = itemView.findViewById(R.id.tv_intrest_bal);
    }

    @Override
    protected void setData(Context context, Object o) {
        super.setData(context, o);

        // Other object types leave the views as they were.
        if (o instanceof OverdraftSummeryDataItem){
            OverdraftSummeryDataItem item = (OverdraftSummeryDataItem) o;

            // Reformats the stored timestamp into day, short month name and year, dropping the
            // time.
            String date = UtilityFunctions.formatDate("yyyy-MM-dd HH:mm:ss","dd MMM yyyy",item.created_at);
            // The symbol is prepended directly, with no space before the amount.
            String symbol = item.symbol;
            String principalBal = item.principal_balance;
            String interest = item.daily_interest;
            String cumulativeInt = item.cumulative_interest;

            dateView.setText(date);
            // The literal space-dash-space marks a missing value and is shown as is; any other
            // value gets the currency symbol before the formatted amount, and the two lines below
            // follow the same rule.
            principalView.setText(principalBal.equalsIgnoreCase(" - ") ? principalBal : symbol + UtilityFunctions.getFormattedAmount(principalBal));
            interestView.setText(interest.equalsIgnoreCase(" - ") ? interest : symbol + UtilityFunctions.getFormattedAmount(interest));
            cumulativeView.setText(cumulativeInt.equalsIgnoreCase(" - ") ? cumulativeInt : symbol + UtilityFunctions.getFormattedAmount(cumulativeInt));
        }
    }
}
