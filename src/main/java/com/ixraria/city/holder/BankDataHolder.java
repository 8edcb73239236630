/*
 * Row holder showing a bank's name and its maximum financing text, which the amount LiveData in
 * the activity's DashboardViewModel can later rewrite.
 */
package com.ixraria.city.holder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.ixraria.city.R;
import com.ixraria.city.Structure.BankDataItem;
import com.ixraria.city.genericRecyclerview.RecyclerViewHolder;
import com.ixraria.city.updated.ui.dashboard.DashboardViewModel;
import com.ixraria.city.utilities.UtilityFunctions;

public class BankDataHolder extends RecyclerViewHolder {

    private final LifecycleOwner lifecycleOwner;
    private TextView maxFinancingView;
    private TextView bankNameView;
    private Observer<String> amountObserver;


    public BankDataHolder(Context context, final View itemView, LifecycleOwner lifecycleOwner) {
        super(itemView);
       this.lifecycleOwner = lifecycleOwner;
        initViews();
    }

    private void initViews() {
        bankNameView = itemView.findViewById(R.id.tv_bank_name);
        maxFinancingView = itemView.findViewById(R.id.tv_max_financing);
    }

    @Override
    protected void setData(final Context context, Object o) {
        super.setData(context, o);
        if (o instanceof BankDataItem) {
            final BankDataItem item = (BankDataItem) o;
            String symbol = item.getCurrency_symbol();
            final String interest = item.getDiscount_rate();
            String value = item.getEligibleLoanAmt();
            String bank = item.getBankname();

            String amount = UtilityFunctions.formatAmount(value);
            if(amount.equals("")) amount = "0.00";
            // The format takes symbol plus amount, then the interest rate; an empty formatted
            // amount becomes 0.00. The one-element array lets the observer below replace the text
            // while the variable stays final.
            final String[] max_financing = {String.format(context.getString(R.string.text_cash_planner_max_financing), symbol + amount, interest)};
            bankNameView.setText(bank);
            maxFinancingView.setText(Html.fromHtml(max_financing[0]));

            // The context must be a FragmentActivity; every row then gets the same activity-scoped
            // view model.
            DashboardViewModel viewModel = ViewModelProviders.of((FragmentActivity) context).get(DashboardViewModel.class);
            // A recycled holder drops its previous observer first; otherwise the old one would
            // keep writing the previous bank's interest into this row.
            if (amountObserver != null) {
                viewModel.amount.removeObserver(amountObserver);
            }
            amountObserver = new Observer<String>() {
                @Override
                public void onChanged(@Nullable String s) {
                    // A null or empty amount keeps the current text; a new amount replaces the
                    // symbol-and-amount part as given, with no symbol added.
                    if(s != null && !s.equalsIgnoreCase("")){
                        max_financing[0] = String.format(context.getString(R.string.text_cash_planner_max_financing), s, interest);
                    }
                    maxFinancingView.setText(Html.fromHtml(max_financing[0]));
                }
            };
            // Bound to the lifecycle owner, so updates stop once it is destroyed; if amount
            // already holds a value, it is delivered right away.
            viewModel.amount.observe(lifecycleOwner, amountObserver);



        }
    }
}
