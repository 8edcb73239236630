package com.ixraria.city.utilities;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ixraria.city.R;

/**
 * Purpose    : State and paths shared by the screens, and the plain message dialog.
 */
public class GlobalClass {

    /** Role of the logged-in user ("buyer", "seller", "distributor"), set when it is stored. */
    public static String LOGGED_IN_USER_TYPE = "";

    /** Action of the push message that opened the main screen. */
    public static String ACTION = null;

    /* Paths of the buyer in seller view ("anchor"), named as their buyer counterparts. */
    public static final String BUYER_SELLER_VIEW_INVOICE_APPROVE_DETAIL = "anchor/invoice/invoiceDetails";
    public static final String BUYER_SELLER_VIEW_INVOICE_APPROVE = "anchor/piListing/store";
    public static final String BUYER_SELLER_VIEW_INVOICE_REJECT = "anchor/invoice/reject";

    public static final String Buyer_pi_approve = "buyer/piListing/approve";
    public static final String Buyer_pi_reject = "buyer/piListing/reject";

    /**
     * A message dialog with an OK button that closes it; the caller shows it.
     */
    public static Dialog msgDialogBox(Context context, String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_success_popup);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        TextView textMsg = dialog.findViewById(R.id.textMsg);
        textMsg.setText(message);
        dialog.findViewById(R.id.btnOk).setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }
}
