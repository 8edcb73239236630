/*
 * RecyclerView row holder for a PI record. The list adapter calls setData, which keeps the
 * context, caches the fields the transaction dialog needs, fills the views according to the
 * signed-in auth type, and reloads the row's horizontal action list from the PI's status. Taps on
 * the invoice number or the discounting id open detail fragments in R.id.frame, taps on the info
 * icon open a rejection dialog, and taps on an action go through handleAction. These paths use the
 * context field, so they work only after setData has run at least once. setSelected shows or hides
 * the expandable part of the row.
 */
package com.ixraria.city.updated.ui.listscreen.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kalpesh.krecyclerviewadapter.KRecyclerViewAdapter;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolder;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolderCallBack;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewItemClickListener;
import com.ixraria.city.R;
import com.ixraria.city.font_awesome.FontAwesome;
import com.ixraria.city.fragment.LoanDetailsFragment;
import com.ixraria.city.fragment.PiDetailsFragment;
import com.ixraria.city.updated.data.enums.AuthType;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.data.model.PI;
import com.ixraria.city.updated.ui.common.SpecialTransactionDialog;
import com.ixraria.city.updated.util.Utils;
import com.ixraria.city.utilities.Log;
import com.ixraria.city.utilities.UtilityFunctions;

import java.util.ArrayList;
import java.util.Objects;

public class FRHolder extends KRecyclerViewHolder {

    /**
     * Feeds the action icon list; it is built once in setupActions and refreshed after each
     * setData.
     */
    private KRecyclerViewAdapter adapter;
    private TextView requestDateView, sellerNameView, piAmountView, dueDateView, totalAmountView, poNumberView, invoiceAmountView,
            discountingIdView, rejectedInfoView, rejectedView;
    private RecyclerView recyclerView;
    private ConstraintLayout extendableLayout, rejectedLayout;
    /**
     * Backing list shared with the adapter, so it is changed in place and then reported with
     * notifyDataSetChanged instead of being replaced.
     */
    private final ArrayList<String> actions = new ArrayList<>();
    /**
     * Passed to each action icon holder and to getPIActionsFromStatus, so it affects both how the
     * icons are built and which actions appear.
     */
    private final String viewType;
    /**
     * Null until the first setData; openFragment and both dialogs depend on it.
     */
    private Context context;

    /**
     * Cached from the last bound PI so that the transaction dialog shows this row's own values
     * when an action is tapped later.
     */
    private String transactionId;
    private String transactionDateTime;
    private String dealerCode;
    private String dealerName;
    private String invoiceAmount;
    private String symbol;
    private String responseMessage;

    public FRHolder(@NonNull View itemView, String viewType) {
        super(itemView);
        this.viewType=viewType;
        // Views are looked up once per holder; setData then only updates their content.
        bindViews(itemView);
    }

    private void bindViews(View view) {

        recyclerView = view.findViewById(R.id.recyclerView);
        sellerNameView = view.findViewById(R.id.sellerNameTv);
        totalAmountView = view.findViewById(R.id.totalAmtTv);
        piAmountView = view.findViewById(R.id.piAmountTv);
        dueDateView = view.findViewById(R.id.dueDateTv);
        poNumberView = view.findViewById(R.id.poNumberLbl);
        invoiceAmountView = view.findViewById(R.id.invoiceAmountTv);
        discountingIdView = view.findViewById(R.id.veefinIdTv);
        requestDateView = view.findViewById(R.id.requestDatTv);
        piAmountView = view.findViewById(R.id.piAmountTv);
        extendableLayout = view.findViewById(R.id.extendableLayout);
        rejectedView = view.findViewById(R.id.rejectedTv);
        rejectedLayout = view.findViewById(R.id.rejectedLayout);
        rejectedInfoView = view.findViewById(R.id.rejectedInfoTv);
        TextView rejectedLabel = view.findViewById(R.id.rejectedLbl);
        rejectedView = view.findViewById(R.id.rejectedTv);
        // Puts the icon glyph text into the info view; taps on that view open the rejection
        // dialog.
        FontAwesome.setIcon(view.getContext(), "\uf05a",rejectedInfoView);
        // Looks up actionRv and attaches the action adapter, so the row is ready before any data
        // arrives.
        setupActions();
    }

    private static void dismissDialog(SpecialTransactionDialog dialog, View v) {
        dialog.dismiss();
    }

    private void openFragment(Fragment fragment) {
        // The context must be the hosting FragmentActivity. The new fragment replaces R.id.frame
        // and goes on the back stack, so pressing back returns to this list.
        FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, fragment, "");
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void handleAction(String action) {
        // Only this one action string opens the transaction dialog, matched ignoring case; tapping
        // any other action does nothing.
        if(action.equalsIgnoreCase("\uf15c")){
            showTransactionDialog(context);
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindPi(Context context, int status, @NonNull PI pi, Boolean isSeller) {
        // A seller sees the buyer's name; every other auth type sees the seller's name.
        if (LocalStorage.getAuthType() == AuthType.SELLER) {
            sellerNameView.setText(pi.buyer_name);
        } else {
            sellerNameView.setText(pi.seller_name);
        }
        // The full text is set before makeLinks, which receives the invoice number and its click
        // span for this view.
        poNumberView.setText(itemView.getContext().getString(R.string.label_invoice_no) + " " + pi.invoice_number);

        ClickableSpan invSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Each tap builds a new detail fragment with the bank_id and pi_uuid of the PI
                // captured when the row was bound.
                Fragment piDetailsFragment = new PiDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("bank_id", pi.bank_id);
                bundle.putString("pi_uuid", pi.pi_uuid);
                piDetailsFragment.setArguments(bundle);
                openFragment(piDetailsFragment);
            }
        };
        Utils.makeLinks(poNumberView, new String[]{pi.invoice_number},
                new ClickableSpan[]{invSpan}, poNumberView.getCurrentTextColor());

        // True only for SELLER binds from setData; for distributors the discounting id is hidden.
        if (isSeller) {
            discountingIdView.setVisibility(View.VISIBLE);
            discountingIdView.setText(itemView.getContext().getString(R.string.label_veefin_id) + " " + pi.discountingId);
            ClickableSpan pidSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Fragment loanDetailsFragment = new LoanDetailsFragment();
                    Bundle bundle = new Bundle();
                    // The loan screen gets the PI's uuid, not its pi_uuid.
                    bundle.putString("uuid", pi.uuid);
                    loanDetailsFragment.setArguments(bundle);
                    openFragment(loanDetailsFragment);
                }
            };
            Utils.makeLinks(discountingIdView, new String[]{pi.discountingId},
                    new ClickableSpan[]{pidSpan}, discountingIdView.getCurrentTextColor());
        } else {
            discountingIdView.setVisibility(View.GONE);
        }
        invoiceAmountView.setText(itemView.getContext().getString(R.string.label_invoice_amount) + " " + pi.getInvoiceAmount());
        // Distributors see the same date under a discount-date label; other users see it as a
        // request date.
        if (LocalStorage.getAuthType() == AuthType.DISTRIBUTOR) {
            requestDateView.setText(itemView.getContext().getString(R.string.label_discount_date) + " " + pi.getDiscountingDate());
        } else {
            requestDateView.setText(itemView.getContext().getString(R.string.label_request_date) + " " + pi.getDiscountingDate());
        }
        piAmountView.setText(itemView.getContext().getString(R.string.label_pi_amount) + " " + pi.getPiAmount());
        dueDateView.setText(pi.getDue_date());
        totalAmountView.setText(pi.getLoanAmount());
        Log.e("TEST", "loan amount " + pi.getLoanAmount());

        // Status 6 shows the rejected section with its date. Any other status hides it, which
        // clears what a recycled row may have shown.
        if (status == 6) {
            rejectedLayout.setVisibility(View.VISIBLE);
            rejectedView.setText(pi.getRejectedDate());
        } else {
            rejectedLayout.setVisibility(View.GONE);
        }
    }

    private void setupActions() {
        recyclerView = itemView.findViewById(R.id.actionRv);
        // Horizontal, so the row's actions sit side by side.
        recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new KRecyclerViewAdapter(itemView.getContext(), actions, new KRecyclerViewHolderCallBack() {
            @NonNull
            @Override
            public KRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_actions, parent, false);
                // Every action item uses the row_actions layout and an IconViewHolderAlt that is
                // given this row's viewType.
                return new IconViewHolderAlt(itemView,viewType);
            }

            @Override
            public void onHolderDisplayed(@NonNull KRecyclerViewHolder holder, int position) {

            }
        }, new KRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerItemClicked(@NonNull KRecyclerViewHolder holder, @NonNull Object item, int position) {
                // Only String items are handled; the action list holds the strings that
                // handleAction compares.
                if (item instanceof String) {
                    String value = (String) item;
                    handleAction(value);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void showRejectionDialog(String rejectedBy, String rejectRemark) {
        final LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Fails fast with a NullPointerException if the inflater service is unavailable.
        Objects.requireNonNull(inflater);
        View alertLayout = inflater.inflate(R.layout.dialog_success_popup, null);
        TextView message = alertLayout.findViewById(R.id.textMsg);
        LinearLayout btnOk = alertLayout.findViewById(R.id.linearLayoutOkBtn);
        message.setTextSize(14);
        // The OK button is hidden, so the dialog closes only by being cancelled, which
        // setCancelable(true) allows.
        btnOk.setVisibility(View.GONE);
        rejectedBy = UtilityFunctions.checkNullStringForBlank(rejectedBy);
        rejectRemark = UtilityFunctions.checkNullStringForBlank(rejectRemark);
        // The template takes two values in order, first who rejected and then the remark, after
        // both pass through checkNullStringForBlank.
        message.setText(String.format(this.context.getResources().getString(R.string.text_info_rejected_fin_req), rejectedBy, rejectRemark));
        AlertDialog.Builder alert = new AlertDialog.Builder(this.context);
        alert.setCancelable(true);
        alert.setCustomTitle(alertLayout);
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    private void showTransactionDialog(Context context) {
        final SpecialTransactionDialog transactionDialog = new SpecialTransactionDialog(context);
        transactionDialog.show();

        TextView tv_transactionId = transactionDialog.findViewById(R.id.title_transaction_id);
        TextView tv_transactionDate = transactionDialog.findViewById(R.id.title_transaction_date_time);
        TextView tv_dealerCode = transactionDialog.findViewById(R.id.title_dealer_code);
        TextView tv_dealerName = transactionDialog.findViewById(R.id.title_dealer_name);
        TextView tv_invoiceAmount = transactionDialog.findViewById(R.id.title_transaction_amount);
        TextView tv_responseMessage = transactionDialog.findViewById(R.id.title_transaction_status);
        Button btnHome = transactionDialog.findViewById(R.id.homeBtn);

        transactionDialog.setSpansText(tv_transactionId, context.getResources().getString(R.string.label_transaction_id), transactionId);
        transactionDialog.setSpansText(tv_transactionDate, context.getResources().getString(R.string.label_transation_date_time), transactionDateTime);
        transactionDialog.setSpansText(tv_dealerCode, context.getResources().getString(R.string.label_dealer_code), dealerCode);
        transactionDialog.setSpansText(tv_dealerName, context.getResources().getString(R.string.label_dealer_name), dealerName);
        // Symbol and amount are joined with no space; for example, symbol "$" and amount "1500.00"
        // show as "$1500.00".
        transactionDialog.setSpansText(tv_invoiceAmount, context.getResources().getString(R.string.label_transaction_amount),symbol+invoiceAmount);
        transactionDialog.setSpansText(tv_responseMessage, context.getResources().getString(R.string.label_receipt_status_col), responseMessage);
        transactionDialog.show();

        btnHome.setText("Done");
        // The button is relabelled Done and only dismisses the dialog.
        btnHome.setOnClickListener(v -> dismissDialog(transactionDialog, v));
    }

    @Override
    protected void setData(@NonNull Context context, @NonNull Object data) {
        super.setData(context, data);
        // Stored first because the click handlers and dialogs set up below use this context.
        this.context = context;
        if (data instanceof PI) {
            PI pi = (PI) data;

            transactionId = pi.req_id;
            transactionDateTime = pi.transactionDateTime;
            dealerCode = pi.dealer_code;
            dealerName = pi.buyer_name;
            invoiceAmount = pi.invoiceAmt;
            symbol = pi.symbol;
            // Capitalizes the first letter and lowercases the rest, so "APPROVED" becomes
            // "Approved". An empty message is kept as it is, because substring(0,1) would throw on
            // it.
            if(!pi.responseMessage.isEmpty()){
            responseMessage=pi.responseMessage.substring(0,1).toUpperCase()+pi.responseMessage.substring(1).toLowerCase();
            } else {
            responseMessage=pi.responseMessage;
            }
            // Only SELLER and DISTRIBUTOR fill the views; for any other auth type, a recycled row
            // keeps what it last showed. status must be a numeric string, or parseInt throws
            // NumberFormatException.
            switch (LocalStorage.getAuthType()) {
                case SELLER:
                    bindPi(context, Integer.parseInt(pi.status), pi, true);
                    break;
                case DISTRIBUTOR:
                    bindPi(context, Integer.parseInt(pi.status), pi, false);
                    break;
                default:
                    break;
            }
            // Set on every bind so the listener captures this PI, not one from an earlier binding
            // of the recycled holder.
            rejectedInfoView.setOnClickListener(view -> showRejectionDialog(pi.rejectedBy, pi.reject_remark));
            // The action list is rebuilt on each bind from the PI's status and this row's
            // viewType.
            actions.clear();
            actions.addAll(pi.getPIActionsFromStatus(this.viewType,context));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void setSelected(@NonNull Context context, boolean isSelected) {
        super.setSelected(context, isSelected);
        // Selected rows show the extendable layout; unselected rows hide it entirely with GONE.
        if (isSelected) {
            extendableLayout.setVisibility(View.VISIBLE);
        } else {
            extendableLayout.setVisibility(View.GONE);
        }
    }
}
