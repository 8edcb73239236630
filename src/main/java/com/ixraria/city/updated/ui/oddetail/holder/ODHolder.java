/*
 * Binds one OverdraftDataItem to an overdraft row and handles the row's two actions. setData must
 * run before any click, because it stores the context and item that the listeners created in
 * initViews read. handleAction compares the clicked label with string resources and then opens
 * either the account summary screen or the payment dialog through the activity's fragment manager.
 * The adapter's selection state shows or hides the row's extendable section.
 */
package com.ixraria.city.updated.ui.oddetail.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;

import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolder;
import com.ixraria.city.R;
import com.ixraria.city.Structure.OverdraftDataItem;
import com.ixraria.city.fragment.DistributorDialogAddFundingLimit;
import com.ixraria.city.fragment.DistributorODAccountSummeryFragment;
import com.ixraria.city.utilities.UtilityFunctions;

import java.util.ArrayList;

public class ODHolder  extends KRecyclerViewHolder {
    private final ArrayList<String> stringList = new ArrayList<>();
    private Context context;
    private OverdraftDataItem item;

    private ConstraintLayout extendableLayout;
    private TextView sellerNameTv, bankTv, totalAmtTv, availableLimitTv, viewSummaryTv, makePaymentTv, odNumberTv, limitUtiliseTv, pipelineRequestTv;

    public ODHolder(@NonNull View itemView) {
        super(itemView);
        initViews(itemView);
    }

    private void initViews(View itemView) {
        extendableLayout = itemView.findViewById(R.id.extendableLayout);
        sellerNameTv = itemView.findViewById(R.id.sellerNameTv);
        bankTv = itemView.findViewById(R.id.bankTv);
        totalAmtTv = itemView.findViewById(R.id.totalAmtTv);
        odNumberTv = itemView.findViewById(R.id.odNumberTv);
        limitUtiliseTv = itemView.findViewById(R.id.limitUtiliseTv);
        pipelineRequestTv = itemView.findViewById(R.id.pipelineRequestTv);
        availableLimitTv = itemView.findViewById(R.id.availabelLimitTv);
        viewSummaryTv = itemView.findViewById(R.id.tv_view_summary);
        makePaymentTv = itemView.findViewById(R.id.tv_make_payment);

        viewSummaryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each listener passes the label of its action, and handleAction matches that
                // label against the same resources to choose what to open.
                handleAction(context.getResources().getString(R.string.lbl_view_summary));
            }
        });

        makePaymentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAction(context.getResources().getString(R.string.lbl_pay));
            }
        });
    }

    /**
     * The context must be a FragmentActivity, since both branches cast it to reach the fragment
     * manager; a label that matches neither resource does nothing.
     */
    private void handleAction (String action){
        if (action.equalsIgnoreCase(context.getString(R.string.lbl_view_summary))) {
            Fragment fragment = new DistributorODAccountSummeryFragment();
            Bundle args = new Bundle();
            args.putString("uuid", item.uuid);
            fragment.setArguments(args);
            FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            // The summary fragment gets the row's uuid, replaces whatever is in the frame
            // container and goes on the back stack, so Back returns to this list.
            transaction.replace(R.id.frame, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
            ((FragmentActivity) context).setTitle(context.getString(R.string.label_Od_Acccount_Summary));
        } else if (action.equalsIgnoreCase(context.getString(R.string.lbl_pay))) {
            // The payment dialog gets this row's account number, id and bank id and is shown with
            // the custom dialog style; it is made non-cancelable, so Back or an outside tap does
            // not dismiss it.
            DistributorDialogAddFundingLimit newFragment = new DistributorDialogAddFundingLimit();

            Bundle arguments = new Bundle();
            arguments.putString("creditaccno", item.account_number);
            arguments.putString("id", item.id);
            arguments.putString("bank_id", item.bank_id);

            newFragment.setArguments(arguments);
            FragmentManager ft = ((FragmentActivity) context).getSupportFragmentManager();
            newFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
            newFragment.show(ft, "fragment_dialog");
            newFragment.setCancelable(false);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void setData(@NonNull Context context, @NonNull Object data) {
        super.setData(context, data);
        this.context = context;

        LifecycleOwner owner = (LifecycleOwner) context;

        // Data of any other type leaves the views showing whatever they held from their previous
        // binding.
        if (data instanceof OverdraftDataItem) {
            item = (OverdraftDataItem) data;
            sellerNameTv.setText(item.anc_name);
            bankTv.setText(item.bank_name);
            // Each amount is the item's symbol placed directly before the value returned by
            // UtilityFunctions.formatAmount for the raw field, with no space between them.
            totalAmtTv.setText(item.symbol + UtilityFunctions.formatAmount(item.od_limit));
            odNumberTv.setText(item.account_number);
            limitUtiliseTv.setText(item.symbol + UtilityFunctions.formatAmount(item.limit_utilies));
            pipelineRequestTv.setText(item.symbol + UtilityFunctions.formatAmount(item.pipeline_request));
            availableLimitTv.setText(item.symbol + UtilityFunctions.formatAmount(item.available_limit));
        }
    }

    @Override
    protected void setSelected(@NonNull Context context, boolean selected) {
        super.setSelected(context, selected);
        // Selected rows show their extendable section and unselected rows set it to GONE, so a
        // collapsed row reserves no space for it.
        extendableLayout.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
