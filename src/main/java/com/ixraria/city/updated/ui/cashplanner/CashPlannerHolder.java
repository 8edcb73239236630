/*
 * Shows one PIDataItem as a row in a cash planner list and lets the user act on it, with behaviour
 * split by the stored AuthType (seller or distributor). setData fills the row's text views and
 * keeps the context, a UserFunctions instance and the item that every click handler later uses.
 * Tapping the invoice number opens a details fragment. Tapping the discounting icon posts to a
 * showPiModal endpoint; on success it opens a financing fragment, and otherwise it shows a dialog
 * built from a "code@message" error string. The dialog's confirm button sends a funding-limit or
 * unblock request, using requestUrl and reType set just before in prepareFundingRequest.
 */
package com.ixraria.city.updated.ui.cashplanner;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolder;
import com.ixraria.city.R;
import com.ixraria.city.Structure.PIDataItem;
import com.ixraria.city.fragment.CashPlannerRequestFinancingFragment;
import com.ixraria.city.fragment.DistributorCashPlannerRequestFinancingFragment;
import com.ixraria.city.fragment.PiDetailsFragment;
import com.ixraria.city.updated.data.enums.AuthType;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.utilities.GlobalClass;
import com.ixraria.city.utilities.Log;
import com.ixraria.city.utilities.UserFunctions;
import com.ixraria.city.utilities.UtilityFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class CashPlannerHolder extends KRecyclerViewHolder implements
        View.OnClickListener {

    private TextView nameView, amountView, invoiceNumberView, dueDateView, invoiceAmountView;
    private ConstraintLayout extendableLayout;
    private Context context;
    private UserFunctions userFunctions;
    private PIDataItem piDataItem;
    private final boolean showRequest;
    /**
     * requestUrl and reType are set by prepareFundingRequest and read by submitFundingLimit, which
     * it calls at its end; apiPath is set in openRequestFinancing just before its API call.
     */
    private String requestUrl, reType, apiPath;
    private final String selectDate, bankId, minDisDays;
    private String extraOne, extraTwo, extraThree;

    public CashPlannerHolder(@NonNull View itemView, String selectDate, String bankId, String minDisDays, boolean showRequest, String extraOne, String extraTwo, String extraThree) {
        super(itemView);
        this.selectDate = selectDate;
        this.bankId = bankId;
        this.minDisDays = minDisDays;
        this.showRequest = showRequest;
        this.extraOne = extraOne;
        this.extraTwo = extraTwo;
        this.extraThree = extraThree;
        // bindViews reads showRequest, so that field has to be assigned before this call.
        bindViews(itemView);
    }

    /**
     * Picks the endpoint and re_type from the error code, with a "distributor/" path prefix for
     * distributors, then sends the request. The confirm button that calls this stays visible only
     * for codes that get a button label other than the hide text: "serror" (seller only),
     * "diserror", "seterror" and "berror".
     */
    private void prepareFundingRequest(String errorCode, String errorMsg, Dialog errDialog){

        AuthType userType = LocalStorage.getAuthType();

        if (userType == AuthType.SELLER){

            // For a user type other than SELLER or DISTRIBUTOR, and for codes not listed,
            // requestUrl and reType keep whatever an earlier call on this holder left in them.
            switch (errorCode) {
                case "serror":
                case "diserror":
                case "seterror":
                    requestUrl =  "requstFundingLimit";
                    String pattern = ".*\\d+.*";
                    // A message containing any digit is taken as having a limit already, so the
                    // request asks for an increase. For example, "Limit 5000 reached" gives
                    // "increase", while "No limit configured" gives "set".
                    boolean containsNumbers = errorMsg.matches(pattern);

                    if (containsNumbers) {
                        reType = "increase";
                    } else {
                        reType = "set";
                    }

                    break;

                case "lowerror":
                    requestUrl =  "requstFundingLimit";
                    reType = "increase";
                    break;

                case "berror":
                    requestUrl =  "requestUnblock";
                    reType = "block";
                    break;
            }
        } else if (userType == AuthType.DISTRIBUTOR) {

            switch (errorCode){
                case "serror":
                case "diserror":
                case "seterror":
                    requestUrl =  "distributor/requstFundingLimit";
                    String pattern = ".*\\d+.*";
                    boolean containsNumbers = errorMsg.matches(pattern);

                    if (containsNumbers) {
                        reType = "increase";
                    } else {
                        reType = "set";
                    }

                    break;

                case "lowerror":
                    requestUrl =  "distributor/requstFundingLimit";
                    reType = "increase";
                    break;

                case "berror":
                    requestUrl =  "distributor/requestUnblock";
                    reType = "block";
                    break;
            }
        }
        submitFundingLimit(errDialog);
    }

    /**
     * Asks the server whether this item can be financed. Only if the reply reports success does it
     * open the financing form; any other reply string goes to showErrorDialog.
     */
    private void openRequestFinancing() {

        final  AuthType userType = LocalStorage.getAuthType();

        Map<String, String> params = new HashMap<>();
        params.put("piUuid", piDataItem.getPi_uuid());
        params.put("buyerId", piDataItem.getBuyer_id());
        params.put("bankId", bankId);

        // Sellers also send the chosen cash date and the item's pi type; distributors send the
        // seller id instead. apiPath follows the same split.
        switch (userType){
            case SELLER:
                params.put("cashDate", selectDate);
                params.put("pr_type", piDataItem.getPi_type());
                apiPath = "piListing/showPiModal";
                break;
            case DISTRIBUTOR:
                params.put("sellerId", piDataItem.getSeller_id());
                apiPath = "distributor/showPiModal";
                break;
        }

        userFunctions.apiCall(context, apiPath, true, 1, LocalStorage.getToken(), params, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onSuccess(int statusCode, String result, String token) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String error = jsonObject.getString("error");

                    // The comparison ignores case, so a reply of "Sucess" also passes; any other
                    // value, such as "berror@…", is handled as an error string.
                    if (error.equalsIgnoreCase("sucess")){

                        String strduedate = piDataItem.getDue_Date();
                        // The financing fragments read these values as lists, so this single item
                        // is wrapped in one-element lists under the bundle keys they expect.
                        ArrayList<String> pi_uuid = new ArrayList<>();
                        ArrayList<String> eligible_amount = new ArrayList<>();
                        ArrayList<String> invoice_uuid = new ArrayList<>();
                        ArrayList<String> due_date = new ArrayList<>();
                        ArrayList<String> buyer_id = new ArrayList<>();
                        ArrayList<String> seller_id = new ArrayList<>();

                        pi_uuid.add(piDataItem.getPi_uuid());
                        eligible_amount.add(piDataItem.getDiscounted_amount());
                        invoice_uuid.add(piDataItem.getInvoice_uuid());
                        due_date.add(strduedate);
                        buyer_id.add(piDataItem.getBuyer_id());
                        seller_id.add(piDataItem.getSeller_id());

                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("piuuid", pi_uuid);
                        bundle.putStringArrayList("eligibleamt", eligible_amount);
                        bundle.putStringArrayList("invoiceuuid", invoice_uuid);
                        bundle.putStringArrayList("dues", due_date);
                        bundle.putStringArrayList("buyerid", buyer_id);
                        bundle.putStringArrayList("sellerid", seller_id);
                        bundle.putString("invoiceamt", piDataItem.getInvoice_final_amount());
                        bundle.putString("piamt", piDataItem.getPi_net_amount());
                        bundle.putString("strbuyerid", piDataItem.getBuyer_id());
                        bundle.putString("s_min_dis_days", minDisDays);
                        bundle.putString("bankid", bankId);
                        bundle.putString("duedate", strduedate);
                        Fragment fragment = null;

                        // Only the seller form gets selectdate. If the user type is neither value,
                        // fragment stays null and no transaction is made.
                        switch (userType){
                            case SELLER:
                                bundle.putString("selectdate", selectDate);
                                fragment = new CashPlannerRequestFinancingFragment();
                                break;
                            case DISTRIBUTOR:
                                fragment = new DistributorCashPlannerRequestFinancingFragment();
                                break;
                        }

                        if (fragment != null){
                            fragment.setArguments(bundle);
                            // The cast needs the context from setData to be a FragmentActivity.
                            // The new fragment replaces whatever is in R.id.frame and goes on the
                            // back stack, so Back returns to this list.
                            FragmentTransaction fragmentTransaction = ( (FragmentActivity) context).getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.frame, fragment, "");
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }

                    } else {
                        showErrorDialog(error);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int statusCode, VolleyError result) {

            }
        });

    }
    
    /**
     * Maps an error code to the confirm button label. An empty string means showErrorDialog never
     * shows the dialog. The hide-button text means the dialog shows only the message, with no
     * buttons.
     */
    private String getErrorButtonText(String errorCode, String errorMsg) {

        switch (errorCode){
            case "dateerror":
                return context.getString(R.string.action_err_hide_button);
            case "buyererror":
                return context.getString(R.string.action_err_hide_button);
            case "serror":
                // For "serror" only a logged-in seller, as recorded in GlobalClass, gets the
                // increase-limit action; everyone else gets the hide-button text.
                if (GlobalClass.LOGGED_IN_USER_TYPE.equalsIgnoreCase(context.getString(R.string.login_user_type_seller))) {
                    return context.getString(R.string.action_err_idiscount_req_increase_limit);
                }
                return context.getString(R.string.action_err_hide_button);
            case "error":
                // Both branches return the same hide-button text; the digit check changes only the
                // log line.
                if (errorMsg.matches(".*\\d+.*")) {
                    Log.e("ERROR", "Contains numbers");
                    return context.getString(R.string.action_err_hide_button);
                } else {
                    Log.e("ERROR", "Does not contain numbers");
                    return context.getString(R.string.action_err_hide_button);
                }
            case "berror":
                return context.getString(R.string.action_err_idiscount_req_unblock);
            case "seterror":
                return context.getString(R.string.action_err_idiscount_req_set_limit);
            case "diserror":
                return context.getString(R.string.action_err_idiscount_req_increase_limit);
            case "lowerror":
            case "oerror":
            case "oderror":
                return context.getString(R.string.action_err_hide_button);
            // Unknown codes return "", which keeps the dialog from showing.
            default:
                return "";
        }
    }

    /**
     * Rounds a numeric string to the nearest whole number with Math.round, so "1234.56" gives
     * "1235" and "2.5" gives "3". Input that does not parse returns null instead of a string.
     */
    private String roundAmount(String amount) {
        String roundedAmount = "";
        try {
            roundedAmount = String.valueOf(Math.round(Double.parseDouble(amount)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
        return roundedAmount;
    }

    /**
     * Looks up the row views once per holder and routes both clickable views to this holder's
     * onClick.
     */
    private void bindViews(View itemView){

        nameView = (TextView) itemView.findViewById(R.id.nameTv);
        amountView = (TextView) itemView.findViewById(R.id.amountTv);
        invoiceNumberView = (TextView) itemView.findViewById(R.id.invoiceNumberTv);
        dueDateView = (TextView) itemView.findViewById(R.id.dueDateTv);
        invoiceAmountView = (TextView) itemView.findViewById(R.id.invoiceAmountTv);
        ImageView discountingReqView = (ImageView) itemView.findViewById(R.id.discountingReqIv);
        extendableLayout = (ConstraintLayout) itemView.findViewById(R.id.extendableLayout);

        //bind Listeners
        invoiceNumberView.setOnClickListener(this);
        discountingReqView.setOnClickListener(this);
        
        // Update Visibility of the view
        discountingReqView.setVisibility(showRequest ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends the request chosen by prepareFundingRequest. The dialog closes only on a "success"
     * reply. An "error" reply shows a toast and leaves the dialog open, and any other reply
     * changes nothing.
     */
    private void submitFundingLimit(Dialog errDialog){

        Map<String, String> params = new HashMap<>();
        params.put("bankId", bankId);
        params.put("pr_type", piDataItem.getPi_type());
        params.put("re_type", reType);
        userFunctions.apiCall(context, requestUrl, true, 1, LocalStorage.getToken(), params, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onSuccess(int statusCode, String result, String token) {
                Log.e("requestFundingLimit API", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String error = jsonObject.getString("error");
                    if (error.equals("success")) {
                        errDialog.dismiss();
                        Toast.makeText(context, context.getString(R.string.msg_funding_limit_tobank__success), Toast.LENGTH_LONG).show();
                    } else if (error.equals("error")) {
                        Toast.makeText(context, context.getString(R.string.msg_error), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int statusCode, VolleyError result) {

            }
        });

    }

    /**
     * Expects a string of the form "code@message". The text before the first '@' becomes the code
     * and the text after it becomes the shown message. For example, "berror@Account blocked" gives
     * code "berror" and message "Account blocked", so the button reads the unblock label.
     */
    private void showErrorDialog(String fullErrorMsg){

        final Dialog errDialog = new Dialog(context);
        errDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(errDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        errDialog.setContentView(R.layout.dialog_custom_message);
        // Not cancelable, so back presses and outside taps do not dismiss it; only the close icon,
        // the cancel button or a successful request does.
        errDialog.setCancelable(false);

        //UI elements
        RelativeLayout rl_parent = (RelativeLayout) errDialog.findViewById(R.id.rl_parent);
        LinearLayout ll_btns = (LinearLayout) errDialog.findViewById(R.id.ll_btns);
        TextView tv_title = (TextView) errDialog.findViewById(R.id.tv_title);
        TextView tv_message = (TextView) errDialog.findViewById(R.id.tv_message);

        Button bt_cancel = (Button) errDialog.findViewById(R.id.bt_cancel);
        Button bt_confirm = (Button) errDialog.findViewById(R.id.bt_confirm);
        ImageView ivClose = (ImageView) errDialog.findViewById(R.id.iv_close);

        //assign Data
        rl_parent.setVisibility(View.VISIBLE);
        // The cancel button is hidden from the start, which leaves the close icon and the confirm
        // button as the only controls.
        bt_cancel.setVisibility(View.GONE);

        bt_confirm.setTextSize(12);
        bt_cancel.setTextSize(12);
        bt_confirm.setPadding(10, 10, 10, 10);
        bt_cancel.setPadding(10, 10, 10, 10);
        tv_message.setGravity(Gravity.CENTER_HORIZONTAL);

        int indexOfAt = fullErrorMsg.indexOf('@');
        String errorMsg = fullErrorMsg.substring(indexOfAt + 1);
        tv_message.setText(errorMsg);

        String errorCode = fullErrorMsg.substring(0, indexOfAt);

        String buttonText = getErrorButtonText(errorCode, errorMsg);
        bt_confirm.setText(buttonText);

        //assign Listeners
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errDialog.dismiss();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errDialog.dismiss();
            }
        });

        // When the code maps to "", the dialog is built but never shown.
        if (!buttonText.equals("")){
            errDialog.show();
        }

        // For hide-button codes the whole button row is removed, so the dialog becomes a plain
        // message with the close icon.
        if (buttonText.equals(context.getString(R.string.action_err_hide_button))) {
            ll_btns.setVisibility(View.GONE);
        }

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // errorCode and errorMsg are captured here and the dialog is passed along, so a
                // successful request can dismiss it.
                prepareFundingRequest(errorCode, errorMsg, errDialog);
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Both ids belong to views wired in bindViews. Both branches use piDataItem and context,
        // which are set only in setData.
        int id = v.getId();
        if (id == R.id.discountingReqIv) {
            openRequestFinancing();
        } else if (id == R.id.invoiceNumberTv) {

            Fragment fragment = new PiDetailsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("bank_id", bankId);
            bundle.putString("pi_uuid", piDataItem.getPi_uuid());
            fragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            // Same navigation pattern as the financing form: the details fragment replaces
            // R.id.frame and can be popped with Back.
            fragmentTransaction.replace(R.id.frame, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void setData(@NonNull Context context, @NonNull Object data) {
        super.setData(context, data);
        this.context = context;
        userFunctions = new UserFunctions(context);

        if (data instanceof PIDataItem){
            piDataItem = (PIDataItem) data;

            String nameText = "";
            String invoiceNoToDisplay = context.getString(R.string.label_invoice_no);
            final String currencyType = piDataItem.getGetDefaultSymbol();
            String discountedAmountToDisplay;
            String invoiceAmountToDisplay;

            AuthType userType = LocalStorage.getAuthType();
            // Sellers see the buyer's name and distributors see the seller's name; any other type
            // leaves the name empty.
            switch (userType){
                case SELLER:
                    nameText = piDataItem.getBuyer_name();
                    break;
                case DISTRIBUTOR:
                    nameText = piDataItem.getSeller_name();
                    break;
            }

            // The amount is rounded, formatted and then prefixed with the default currency symbol.
            // If roundAmount cannot parse it, formatAmount receives null.
            discountedAmountToDisplay = currencyType + UtilityFunctions.formatAmount(roundAmount(piDataItem.getDiscounted_amount()));
            invoiceAmountToDisplay = currencyType + UtilityFunctions.formatAmount(roundAmount(piDataItem.getInvoice_final_amount()));

            SpannableString invoiceNumber = new SpannableString(invoiceNoToDisplay + " " +piDataItem.getInvoice_no());
            // The underline starts one character past the label, skipping the joining space, so
            // only the invoice number itself is underlined. With a label of length 10, the span
            // runs from index 11 to the end.
            invoiceNumber.setSpan(new UnderlineSpan(), invoiceNoToDisplay.length()+1, invoiceNumber.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Currencies are compared without regard to case. When they differ, both lines are
            // rebuilt from the multi-currency resource, with the exchange amount as the first
            // argument and the single-currency text as the second.
            if (!piDataItem.getDefaultCurrency().equalsIgnoreCase(piDataItem.getInvoice_currency())){

                String discountAmount = UtilityFunctions.formatAmount(roundAmount(piDataItem.getEligible_exchange_amount()));
                String invoiceAmount = UtilityFunctions.formatAmount(roundAmount(piDataItem.getInvoice_exchange_amount()));

                discountedAmountToDisplay = String.format(context.getResources().getString(R.string.text_cash_planner_multi_currency_red),
                        currencyType + discountAmount, discountedAmountToDisplay);
                invoiceAmountToDisplay = String.format(context.getResources().getString(R.string.text_cash_planner_multi_currency_red),
                        currencyType + invoiceAmount, invoiceAmountToDisplay);
            }

            nameView.setText(nameText);
            dueDateView.setText(piDataItem.getDue_Date());
            // Html.fromHtml is used so that any markup in the multi-currency resource is rendered
            // rather than shown as text.
            amountView.setText(Html.fromHtml(discountedAmountToDisplay));
            invoiceAmountView.setText(Html.fromHtml(context.getString(R.string.label_invoice_amount) + " " + invoiceAmountToDisplay));
            invoiceNumberView.setText(invoiceNumber);
        }
    }

    @Override
    protected void setSelected(@NonNull Context context, boolean selected) {
        super.setSelected(context, selected);
        extendableLayout.setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
