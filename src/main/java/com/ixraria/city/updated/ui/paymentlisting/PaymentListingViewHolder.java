/*
 * Binds one payment record to a list row and turns the invoice and PI number labels into links
 * that open detail screens. setData fills the name, amount, date and underlined number labels,
 * picking the counterparty name from the stored auth type, and stores the identifiers each link
 * needs as view tags. onClick reads those tags back and passes them to openInvoiceDetail or
 * openPiDetail, which replace the content of the frame container and push the change onto the back
 * stack. Both open methods use the context saved by setData, so setData must run before a click is
 * handled. setSelected shows or hides the expandable section.
 */
package com.ixraria.city.updated.ui.paymentlisting;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;

import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolder;
import com.ixraria.city.R;
import com.ixraria.city.Structure.PaymentItem;
import com.ixraria.city.fragment.BuyerDistributorInvoiceDetailFragment;
import com.ixraria.city.fragment.PiDetailsFragment;
import com.ixraria.city.fragment.SellerInvoiceDetailFragment;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.utilities.UtilityFunctions;

class PaymentListingViewHolder
        extends KRecyclerViewHolder
        implements View.OnClickListener {

    /**
     * Replaced on every setData call and later cast to FragmentActivity to reach the fragment
     * manager, so it must be an activity of that type.
     */
    private Context context;
    private TextView buyerSellerDistrNameText;
    private TextView creditedAmountText;
    private TextView invoiceNumberText;
    private TextView paidDateText;
    private TextView piNumberText;
    private ConstraintLayout extendableLayout;

    public PaymentListingViewHolder(@NonNull View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View view) {
        buyerSellerDistrNameText = view.findViewById(R.id.buyerSellerDistrNameTv);
        creditedAmountText = view.findViewById(R.id.creditedAmountTv);
        invoiceNumberText = view.findViewById(R.id.invoiceNumberTv);
        paidDateText = view.findViewById(R.id.paidDateTv);
        piNumberText = view.findViewById(R.id.piNumberTv);
        extendableLayout = view.findViewById(R.id.extendableLayout);

        // Only the two number labels are clickable, and both route to this holder's onClick.
        invoiceNumberText.setOnClickListener(this);
        piNumberText.setOnClickListener(this);
    }

    /**
     * Distributors, and buyers in procurement view, get the buyer/distributor invoice screen,
     * while sellers and other buyers get the seller screen. Any other auth type leaves fragment
     * null, so nothing opens.
     */
    private void openInvoiceDetail(String invoiceUUid) {

        // set fragment based on auth type
        Fragment fragment = null;

        switch (LocalStorage.getAuthType()) {
            case DISTRIBUTOR:
                fragment = new BuyerDistributorInvoiceDetailFragment();
                break;

            case BUYER:
                fragment = LocalStorage.isProcurementView() ?
                        new BuyerDistributorInvoiceDetailFragment() :
                        new SellerInvoiceDetailFragment();
                break;

            case SELLER:
                fragment = new SellerInvoiceDetailFragment();
                break;
        }

        Bundle bundle = new Bundle();
        // The invoice identifier is passed under the key "edit".
        bundle.putString("edit", invoiceUUid);

        if (fragment != null) {
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction =
                    ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.frame, fragment);
            // Pushing onto the back stack lets Back return to the payment list.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    /**
     * Unlike invoices, the PI screen is the same for every auth type and takes both the PI id and
     * the bank id.
     */
    private void openPiDetail(String piUuid, String bankId) {

        Fragment fragment = new PiDetailsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("pi_uuid", piUuid);
        bundle.putString("bank_id", bankId);

        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction =
                ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.piNumberTv:

                // The tag is "piUuid,bankId" as written in setData. The second split uses limit -1
                // so a trailing empty bank id still yields index 1: "abc," gives ["abc", ""] and
                // bank id "", whereas a plain split would give ["abc"] and index 1 would throw.
                String piBankTag = v.getTag().toString();
                String piUuid = piBankTag.split(",")[0];
                String bankId = piBankTag.split(",", -1)[1];

                openPiDetail(piUuid, bankId);
                break;

            case R.id.invoiceNumberTv:
                // The tag holds the invoice_uuid stored in setData.
                openInvoiceDetail(v.getTag().toString());
                break;
        }
    }

    @Override
    protected void setData(@NonNull Context context, @NonNull Object data) {
        super.setData(context, data);
        this.context = context;

        LifecycleOwner lifecycleOwner = (LifecycleOwner) context;

        if (data instanceof PaymentItem) {

            PaymentItem listItem = (PaymentItem) data;

            // fetch values
            String invoiceNumberCaption = context.getString(R.string.label_invoice_no);
            String piNumberCaption = context.getString(R.string.label_pi_no);

            String buyerSellerDistrName = "";
            String creditedAmt;
            String paidDate;
            SpannableString invNumber;
            SpannableString piNumberSpanStr;

            // Distributors see the seller name and sellers see the buyer name, while buyers see
            // either one depending on procurement view. Any other auth type leaves the name empty.
            switch (LocalStorage.getAuthType()) {
                case DISTRIBUTOR:
                    buyerSellerDistrName = listItem.sellerName;
                    break;

                case BUYER:
                    buyerSellerDistrName = LocalStorage.isProcurementView() ?
                            listItem.sellerName :
                            listItem.buyerName;
                    break;

                case SELLER:
                    buyerSellerDistrName = listItem.buyerName;
                    break;
            }

            creditedAmt = UtilityFunctions.formatDecimalAmount(listItem.CreditedAmount);
            // Reformats the raw timestamp from "yyyy-MM-dd HH:mm:ss" into day, short month name
            // and year.
            paidDate = UtilityFunctions.formatDate("yyyy-MM-dd HH:mm:ss", "dd MMM yyyy", listItem.paid_date);

            invNumber = new SpannableString(invoiceNumberCaption + " " + listItem.invoice_number);
            piNumberSpanStr = new SpannableString(piNumberCaption + " " + listItem.pi_number);

            // Underlining starts one character after the caption to skip the joining space, so
            // only the number is marked. For a 10-character caption the span runs from index 11 to
            // the end.
            invNumber.setSpan(new UnderlineSpan(),
                    invoiceNumberCaption.length() + 1, invNumber.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            piNumberSpanStr.setSpan(new UnderlineSpan(),
                    piNumberCaption.length() + 1, piNumberSpanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            buyerSellerDistrNameText.setText(buyerSellerDistrName);
            // The currency symbol is joined directly to the amount with no space.
            creditedAmountText.setText(listItem.symbol + creditedAmt);
            paidDateText.setText(paidDate);
            invoiceNumberText.setText(invNumber);
            piNumberText.setText(piNumberSpanStr);

            invoiceNumberText.setTag(listItem.invoice_uuid);
            // Must keep the "uuid,bankId" format that onClick splits apart.
            piNumberText.setTag(listItem.pi_uuid + "," + listItem.bank_id);
        }
    }

    @Override
    protected void setSelected(@NonNull Context context, boolean isSelected) {
        super.setSelected(context, isSelected);
        // The expandable section is visible only while this row is selected and is removed from
        // layout otherwise.
        extendableLayout.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }
}
