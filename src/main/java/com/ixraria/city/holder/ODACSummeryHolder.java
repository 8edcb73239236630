/*
 * Binds one overdraft summary row to a RecyclerView item. The constructor looks up six TextViews
 * once, and setData fills them from an OverdraftSummeryDataItem. The date is reformatted from
 * yyyy-MM-dd to dd MMM yyyy. Each of the four amount fields is shown as is when it equals the " -
 * " placeholder, and otherwise is formatted and prefixed with the item's symbol.
 */
package com.ixraria.city.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixraria.city.R.id;
import com.ixraria.city.Structure.OverdraftSummeryDataItem;
import com.ixraria.city.genericRecyclerview.RecyclerViewAdapter;
import com.ixraria.city.genericRecyclerview.RecyclerViewHolder;
import com.ixraria.city.utilities.UtilityFunctions;

public class ODACSummeryHolder extends RecyclerViewHolder {
    private TextView particularsView, dateView, debitView, creditView, principalBalanceView,interestBalanceView;

    public ODACSummeryHolder(View v, RecyclerViewAdapter adapter) {
        super(v, adapter);
        // Looks the views up once per holder, so each later setData call only sets text.
        initViews();
    }

    private void initViews() {
        particularsView = itemView.findViewById(id.tv_particulars);
        dateView = itemView.findViewById(id.tv_date);
        debitView = itemView.findViewById(id.tv_debit);
        creditView = itemView.findViewById(id.tv_credit);
        principalBalanceView = itemView.findViewById(id.tv_principal_bal);
        interestBalanceView = itemView.findViewById(id.tv_intrest_bal);
    }

    @Override
    protected void setData(Context context, Object data) {
        super.setData(context, data);
        // Data of any other type leaves the six views showing whatever text they held before.
        if (data instanceof OverdraftSummeryDataItem) {
            OverdraftSummeryDataItem dataItem = (OverdraftSummeryDataItem) data;
            particularsView.setText(dataItem.particulars);
            dateView.setText(UtilityFunctions.formatDate("yyyy-MM-dd", "dd MMM yyyy", dataItem.date));
            // Each amount field must be non-null, since equalsIgnoreCase is called on it. A value
            // of " - " is shown unchanged; anything else becomes symbol +
            // formatDecimalAmount(value).
            debitView.setText(dataItem.debit_entry.equalsIgnoreCase(" - ") ? dataItem.debit_entry :
                    dataItem.symbol + UtilityFunctions.formatDecimalAmount(dataItem.debit_entry));
            creditView.setText(dataItem.credit_entry.equalsIgnoreCase(" - ") ? dataItem.credit_entry :
                    dataItem.symbol + UtilityFunctions.formatDecimalAmount(dataItem.credit_entry));
            principalBalanceView.setText(dataItem.balance.equalsIgnoreCase(" - ") ? dataItem.balance :
                    dataItem.symbol + UtilityFunctions.formatDecimalAmount(dataItem.balance));
            interestBalanceView.setText(dataItem.interest_balance.equalsIgnoreCase(" - ") ? dataItem.interest_balance :
                    dataItem.symbol + UtilityFunctions.formatDecimalAmount(dataItem.interest_balance));

        }
    }
}
