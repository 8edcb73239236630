/*
 * Shows payment rows (PIDataItem) as foldable cards in a RecyclerView and starts a financing
 * request for one row. Binding fills each card's amounts and names, restores its fold state and
 * wires its click handlers. The discount button copies the tapped row's ids and amounts into
 * shared fields and lists, then openFinancingRequest checks the row on the server. On success it
 * opens a financing fragment with those values. Otherwise showErrorDialog shows the reply, and its
 * confirm button can send a funding-limit or unblock request through prepareFundingRequest and
 * sendFundingRequest, which read the same shared fields.
 */
package com.ixraria.city.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.ixraria.city.R;
import com.ixraria.city.Structure.PIDataItem;
import com.ixraria.city.font_awesome.FontAwesome;
import com.ixraria.city.fragment.CashPlannerRequestFinancingFragment;
import com.ixraria.city.fragment.DistributorCashPlannerRequestFinancingFragment;
import com.ixraria.city.fragment.PiDetailsFragment;
import com.ixraria.city.updated.data.enums.AuthType;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.utilities.GlobalClass;
import com.ixraria.city.utilities.Log;
import com.ixraria.city.utilities.UserFunctions;
import com.ixraria.city.utilities.UtilityFunctions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import worldline.com.foldablelayout.FoldableLayout;

/**
 * One adapter instance holds a single "current selection". Each discount tap overwrites it, and
 * the asynchronous callbacks read it later, so they see whichever row was tapped last.
 */
public class CashPlannerPaymentFolderAdapter extends RecyclerView.Adapter<CashPlannerPaymentFolderAdapter.FolderViewHolder> {

    /**
     * Fold state per adapter position. It is written when a fold or unfold animation ends and read
     * in onBindViewHolder. A position with no entry is shown folded.
     */
    private final Map<Integer, Boolean> foldStates = new HashMap<>();
    private final Context context;
    private final String bankId;
    private final String minDisDays;
    public static final ArrayList<Integer> array_sel_row_approved = new ArrayList<>();
    public static ArrayList<Integer> array_sel_row_paymentexpected = new ArrayList<>();
    /**
     * items is the list on screen. setFilter replaces it with a new list, while allItems keeps the
     * list given to the constructor, so every filter starts again from all rows.
     */
    private ArrayList<PIDataItem> items = new ArrayList<>();
    private final ArrayList<PIDataItem> allItems;
    private String radioFlag;
    String piLabel = "PI";
    DecimalFormat amountFormat = new DecimalFormat("#,###,###.##");
    double totalAmount = 0.00;
    private String token = "";
    /**
     * The discount click fills these selection values, and openFinancingRequest and
     * sendFundingRequest read them. prepareFundingRequest sets reType and apiPath from an error
     * code just before the funding request is sent.
     */
    private String piType = "", selectedPiUuid = "", selectedBuyerId = "", reType = "",
            apiPath = "", selectedSellerId = "";
    /**
     * The discount click clears these lists and puts one entry for the tapped row into each, then
     * they are handed to the financing fragment's arguments. dueDates gets its entry only after
     * the server check succeeds.
     */
    private final ArrayList<String> selectedPiUuids = new ArrayList<>(), dueDates = new ArrayList<>(),
            invoiceUuids = new ArrayList<>(), buyerIds = new ArrayList<>(), sellerIds = new ArrayList<>(),
            eligibleAmounts = new ArrayList<>();
    private String showModalPath = "", tabName = "";
    private String selectedDate;
    private final UserFunctions userFunctions;
    /**
     * selectedDate must not be null, since equalsIgnoreCase is called on it. An empty value leaves
     * the field null. The token is read once here and reused for every request this adapter sends.
     */
    public CashPlannerPaymentFolderAdapter(Context context, ArrayList<PIDataItem> items, String selectedDate, String bankId, String minDisDays, String tabName) {
        this.items = items;
        allItems = items;
        this.context = context;
        this.bankId = bankId;
        this.minDisDays = minDisDays;
        Log.d("radioflag", "" + radioFlag);

        token = LocalStorage.getToken();

        this.tabName = tabName;
        userFunctions = new UserFunctions(context);

        if (!selectedDate.equalsIgnoreCase("")) {
            this.selectedDate = selectedDate;
        }
    }

    /**
     * Chooses the endpoint and request kind for an error code, then sends the request. Sellers and
     * distributors use the same endpoint name, with a distributor/ prefix for the latter. For
     * other user types apiPath keeps its previous value, and codes not listed leave both apiPath
     * and reType unchanged.
     */
    private void prepareFundingRequest(String errorcode, String errortype, final Dialog dialog) {
        switch (errorcode) {
            case "berror":
                // A blocked account asks for an unblock rather than a limit change.
                if (GlobalClass.LOGGED_IN_USER_TYPE.equalsIgnoreCase(context.getString(R.string.login_user_type_seller)))
                    apiPath = "requestUnblock";
                else if (GlobalClass.LOGGED_IN_USER_TYPE.equalsIgnoreCase(context.getString(R.string.login_user_type_distributor)))
                    apiPath = "distributor/requestUnblock";
                reType = "block";
                break;
            case "diserror":
            case "seterror":
                if (GlobalClass.LOGGED_IN_USER_TYPE.equalsIgnoreCase(context.getString(R.string.login_user_type_seller)))
                    apiPath = "requstFundingLimit";
                else if (GlobalClass.LOGGED_IN_USER_TYPE.equalsIgnoreCase(context.getString(R.string.login_user_type_distributor)))
                    apiPath = "distributor/requstFundingLimit";
                // A digit anywhere in the message, as in "limit 5000 exceeded", gives increase. A
                // message such as "no limit set" has no digit and gives set.
                if (errortype.matches(".*\\d+.*"))
                    reType = "increase";
                else
                    reType = "set";
                break;
            case "lowerror":
                if (GlobalClass.LOGGED_IN_USER_TYPE.equalsIgnoreCase(context.getString(R.string.login_user_type_seller)))
                    apiPath = "requstFundingLimit";
                else if (GlobalClass.LOGGED_IN_USER_TYPE.equalsIgnoreCase(context.getString(R.string.login_user_type_distributor)))
                    apiPath = "distributor/requstFundingLimit";
                // A lowerror code always asks for an increase, whatever the message says.
                reType = "increase";
                break;
            case "serror":
                if (GlobalClass.LOGGED_IN_USER_TYPE.equalsIgnoreCase(context.getString(R.string.login_user_type_seller)))
                    apiPath = "requstFundingLimit";
                else if (GlobalClass.LOGGED_IN_USER_TYPE.equalsIgnoreCase(context.getString(R.string.login_user_type_distributor)))
                    apiPath = "distributor/requstFundingLimit";
                if (errortype.matches(".*\\d+.*"))
                    reType = "increase";
                else
                    reType = "set";
                break;
        }
        sendFundingRequest(dialog);
    }

    /**
     * Maps an error code to the label of the dialog's confirm button. An unknown code gives an
     * empty string, and showErrorDialog then does not show the dialog. Codes mapped to
     * action_err_hide_button hide the button row. So only berror, diserror and seterror, and
     * serror for sellers, keep the button row visible.
     */
    private String getErrorMessage(String errorcode, String errortype) {
        String string = "";
        switch (errorcode) {
            case "dateerror":
                string = context.getResources().getString(R.string.action_err_hide_button);
                break;
            case "buyererror":
                string = context.getResources().getString(R.string.action_err_hide_button);
                break;
            // Both branches give the same label; the digit check changes only the log line.
            case "error":
                if (errortype.matches(".*\\d+.*")) {
                    Log.e("ERROR", "Contains numbers");
                    string = context.getResources().getString(R.string.action_err_hide_button);
                } else {
                    Log.e("ERROR", "Does not contain numbers");
                    string = context.getResources().getString(R.string.action_err_hide_button);
                }
                break;
            case "oderror":
                string = context.getResources().getString(R.string.action_err_hide_button);
                break;
            case "oerror":
                string = context.getResources().getString(R.string.action_err_hide_button);
                break;
            case "berror":
                string = context.getResources().getString(R.string.action_err_idiscount_req_unblock);
                break;
            case "diserror":
                string = context.getResources().getString(R.string.action_err_idiscount_req_increase_limit);
                break;
            case "seterror":
                string = context.getResources().getString(R.string.action_err_idiscount_req_set_limit);
                break;
            case "lowerror":
                string = context.getResources().getString(R.string.action_err_hide_button);
                break;
            case "serror":
                // For sellers serror offers an increase request. For other user types it hides the
                // buttons.
                if (GlobalClass.LOGGED_IN_USER_TYPE.equalsIgnoreCase(context.getString(R.string.login_user_type_seller)))
                    string = context.getResources().getString(R.string.action_err_idiscount_req_increase_limit);
                else
                    string = context.getResources().getString(R.string.action_err_hide_button);
                break;
        }
        return string;
    }

    /**
     * Sends bankId, the selected row's PI type and the request kind to apiPath. Only a "success"
     * reply dismisses the dialog. An "error" reply shows a toast and leaves the dialog open. Any
     * other reply, and any network error, does nothing, and a body that is not JSON is only
     * printed.
     */
    private void sendFundingRequest(Dialog dialog) {
        Map<String, String> params = new HashMap<>();
        params.put("bankId", bankId);
        params.put("pr_type", piType);
        params.put("re_type", reType);
        userFunctions.apiCall(context, apiPath, true, 1, token, params, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onSuccess(int code, String body, String token) {
                Log.e("requestFundingLimit API", body);
                try {
                    JSONObject resObj = new JSONObject(body);
                    String errorcode = resObj.getString("error");
                    if (errorcode.equals("success")) {
                        dialog.dismiss();
                        Toast.makeText(context, context.getResources().getString(R.string.msg_funding_limit_tobank__success), Toast.LENGTH_LONG).show();
                    } else if (errorcode.equals("error")) {
                        Toast.makeText(context, context.getResources().getString(R.string.msg_error), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, VolleyError error) {
            }
        });
    }

    /**
     * Builds a non-cancelable message dialog from a "code@message" string. The text after the
     * first '@' is shown as the message, and the text before it picks the confirm button's label.
     */
    private void showErrorDialog(String error) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window background is made transparent so that only the dialog layout's own
        // background shows.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_custom_message);
        dialog.setCancelable(false);
        RelativeLayout rl_parent = dialog.findViewById(R.id.rl_parent);
        LinearLayout llb_btnsParent = dialog.findViewById(R.id.ll_btns);
        TextView txtHeader = dialog.findViewById(R.id.tv_title);
        TextView txtMessage = dialog.findViewById(R.id.tv_message);
        Button btnNo = dialog.findViewById(R.id.bt_cancel);
        Button btnYes = dialog.findViewById(R.id.bt_confirm);
        ImageView ivClose = dialog.findViewById(R.id.iv_close);
        rl_parent.setVisibility(View.VISIBLE);
        // The cancel button is always hidden, so the dialog can only be closed with the close icon
        // or by a successful funding request.
        btnNo.setVisibility(View.GONE);
        btnYes.setTextSize(12);
        btnNo.setTextSize(12);
        btnYes.setPadding(10, 10, 10, 10);
        btnNo.setPadding(10, 10, 10, 10);
        txtMessage.setGravity(Gravity.CENTER_HORIZONTAL);
        // The error string has the form "<error code>@<message>"
        String s = error;
        // For "berror@Account blocked", s3 is "berror" and s2 is "Account blocked". With no '@',
        // indexOf returns -1 and substring(0, -1) throws.
        int indexOfChar = s.indexOf('@');
        String s2 = s.substring(indexOfChar + 1);
        String s3 = s.substring(0, indexOfChar);
        txtMessage.setText(s2);
        String okbtn = getErrorMessage(s3, s2);
        btnYes.setText(okbtn);
        btnNo.setOnClickListener(v -> {
            dialog.dismiss();
        });
        ivClose.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // An empty label means the code is unknown, and the dialog is never shown.
        if (!okbtn.equals("")) {
            dialog.show();
        }
        // Codes that need no action show only the message and the close icon.
        if (okbtn.equals(context.getResources().getString(R.string.action_err_hide_button)))
            llb_btnsParent.setVisibility(View.GONE);
        // The confirm button sends a request built from this dialog's code and message. The dialog
        // stays open until that reply is success.
        btnYes.setOnClickListener(v -> {
            prepareFundingRequest(s3, s2, dialog);
        });
    }

    /**
     * Asks the server whether the selected PI can be financed, using the selection fields set by
     * the discount click. Sellers also send the cash date and PI type, and distributors send the
     * seller id instead. For other auth types showModalPath keeps its previous value and no
     * parameters are sent.
     */
    private void openFinancingRequest(int position) {
        Map<String, String> params = new HashMap<>();
        if (LocalStorage.getAuthType() == AuthType.SELLER) {
            showModalPath = "piListing/showPiModal";
            params.put("piUuid", selectedPiUuid);
            params.put("bankId", bankId);
            params.put("buyerId", selectedBuyerId);
            params.put("cashDate", selectedDate);
            params.put("pr_type", piType);
        } else if (LocalStorage.getAuthType() == AuthType.DISTRIBUTOR) {
            showModalPath = "distributor/showPiModal";
            params.put("piUuid", selectedPiUuid);
            params.put("bankId", bankId);
            params.put("buyerId", selectedBuyerId);
            params.put("sellerId", selectedSellerId);
        }
        userFunctions.apiCall(context, showModalPath, true, 1, token, params, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onSuccess(int code, String body, String token) {
                try {
                    JSONObject resObj = new JSONObject(body);
                    String errorcode = resObj.getString("error");
                    // The reply value is compared ignoring case. Any other value is passed whole
                    // to showErrorDialog, so it needs an '@' to be split.
                    if (errorcode.equalsIgnoreCase("sucess")) {
                        // position is the row index captured when the card was bound. It is read
                        // against whatever list items holds when the reply arrives.
                        String dueDate = items.get(position).getDue_Date();
                        if (LocalStorage.getAuthType() == AuthType.SELLER) {
                            Fragment fragment = new CashPlannerRequestFinancingFragment();
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("piuuid", selectedPiUuids);
                            bundle.putString("invoiceamt", items.get(position).getInvoice_final_amount());
                            bundle.putString("piamt", items.get(position).getPi_net_amount());
                            bundle.putString("s_min_dis_days", minDisDays);
                            bundle.putStringArrayList("eligibleamt", eligibleAmounts);
                            bundle.putStringArrayList("invoiceuuid", invoiceUuids);
                            bundle.putString("duedate", dueDate);
                            // The click cleared dueDates, so the dues list passed next carries
                            // this row's due date.
                            dueDates.add(dueDate);
                            bundle.putString("selectdate", selectedDate);
                            bundle.putStringArrayList("dues", dueDates);
                            bundle.putStringArrayList("buyerid", buyerIds);
                            bundle.putString("strbuyerid", items.get(position).getBuyer_id());
                            bundle.putStringArrayList("sellerid", sellerIds);
                            bundle.putString("bankid", bankId);
                            fragment.setArguments(bundle);
                            // context must be a FragmentActivity for this cast. The financing
                            // screen replaces the frame container and goes on the back stack, so
                            // Back returns to this list.
                            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.frame, fragment, "");
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        } else if (LocalStorage.getAuthType() == AuthType.DISTRIBUTOR) {
                            // Distributors get the same arguments except selectdate.
                            Fragment fragment = new DistributorCashPlannerRequestFinancingFragment();
                            Bundle bundle = new Bundle();
                            bundle.putStringArrayList("piuuid", selectedPiUuids);
                            bundle.putString("invoiceamt", items.get(position).getInvoice_final_amount());
                            bundle.putString("piamt", items.get(position).getPi_net_amount());
                            bundle.putString("s_min_dis_days", minDisDays);
                            bundle.putStringArrayList("eligibleamt", eligibleAmounts);
                            bundle.putStringArrayList("invoiceuuid", invoiceUuids);
                            bundle.putString("duedate", dueDate);
                            dueDates.add(dueDate);
                            bundle.putStringArrayList("dues", dueDates);
                            bundle.putStringArrayList("buyerid", buyerIds);
                            bundle.putString("strbuyerid", items.get(position).getBuyer_id());
                            bundle.putStringArrayList("sellerid", sellerIds);
                            bundle.putString("bankid", bankId);
                            fragment.setArguments(bundle);
                            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.frame, fragment, "");
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    } else {
                        showErrorDialog(errorcode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int code, VolleyError error) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, not allItems.
        return items.size();
    }

    /**
     * Rebuilds items from allItems, keeping rows whose buyer name contains the query, ignoring
     * case. An empty query keeps every row. Because each call starts from allItems, a shorter
     * query widens the list again.
     */
    public void setFilter(String queryText) {
        Log.d("queryText", ":::" + queryText);
        items = new ArrayList<>();
        Log.d("queryText", ":::" + items.size());
        queryText = queryText.toLowerCase();
        for (final PIDataItem mWp : allItems) {
            if (mWp.getBuyer_name().toLowerCase().contains(queryText)
            ) {
                items.add(mWp);
            }
            Log.d("queryText", ":::" + items.size());
        }
        // The whole list is redrawn because any number of rows may have changed.
        notifyDataSetChanged();
    }

    /**
     * Fills the card for one row and wires its handlers. Holders are reused, so every text,
     * visibility and listener is set again here, and the fold state is restored explicitly.
     */
    @Override
    public void onBindViewHolder(@NonNull final FolderViewHolder holder, int position) {
        final PIDataItem item = items.get(position);
        SpannableString invoiceNoString = new SpannableString(item.getInvoice_no());
        invoiceNoString.setSpan(new UnderlineSpan(), 0, invoiceNoString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        String piFormatAmount;
        String defaultCurrency = item.getDefaultCurrency();
        String invoiceCurrency = item.getInvoice_currency();
        String defaultFormatSymbol = item.getGetDefaultSymbol();
        String invoiceFormatSymbol = item.getSymbol();
        // Each amount is parsed, rounded to whole units and formatted, with the invoice currency
        // symbol put in front. For example, "12345.67" becomes 12346 before formatting. A value
        // that is not a number makes parseDouble throw.
        String formatDiscountedAmount = invoiceFormatSymbol + UtilityFunctions.formatAmount(String.valueOf(Math.round(Double.parseDouble(item.getDiscounted_amount()))));
        String formatInvoiceFinalAmount = invoiceFormatSymbol + UtilityFunctions.formatAmount(String.valueOf(Math.round(Double.parseDouble(item.getInvoice_final_amount()))));
        // When the row's currency differs from the default currency, each amount becomes a
        // resource template. The template gets the default-currency exchange amount first and the
        // invoice-currency amount second. The result is read as HTML below.
        if (!defaultCurrency.equalsIgnoreCase(invoiceCurrency)) {
            piFormatAmount = UtilityFunctions.formatAmount(String.valueOf(Math.round(Double.parseDouble(item.getEligible_exchange_amount()))));
            formatDiscountedAmount = String.format(context.getResources().getString(R.string.text_cash_planner_multi_currency_red), defaultFormatSymbol + piFormatAmount, formatDiscountedAmount);
            piFormatAmount = UtilityFunctions.formatAmount(String.valueOf(Math.round(Double.parseDouble(item.getInvoice_exchange_amount()))));
            formatInvoiceFinalAmount = String.format(context.getResources().getString(R.string.text_cash_planner_multi_currency_default_color), defaultFormatSymbol + piFormatAmount, formatInvoiceFinalAmount);
        }
        // The cover amount and the detail PI amount both show the discounted amount.
        holder.amountText.setText(Html.fromHtml(formatDiscountedAmount));
        holder.piAmountText.setText(Html.fromHtml(formatDiscountedAmount));
        // Sellers see the buyer's name and distributors the seller's. For any other user type
        // these views keep the text from the row the holder showed before.
        if (GlobalClass.LOGGED_IN_USER_TYPE.equalsIgnoreCase(context.getString(R.string.login_user_type_seller))) {
            holder.buyerText.setText(item.getBuyer_name());
            holder.buyerDateText.setText(item.getBuyer_name());
        } else if (GlobalClass.LOGGED_IN_USER_TYPE.equalsIgnoreCase(context.getString(R.string.login_user_type_distributor))) {
            holder.buyerText.setText(item.getSeller_name());
            holder.buyerDateText.setText(item.getSeller_name());
        }
        holder.titleText.setText(item.getInvoice_no());
        holder.dateText.setText(item.getDue_Date());
        holder.invoiceNoText.setText(invoiceNoString);
        holder.invoiceAmountText.setText(Html.fromHtml(formatInvoiceFinalAmount));
        holder.piNoText.setText(item.getPI_no());
        holder.checkBox.setTag(position);
        holder.dueDateText.setText(item.getDue_Date());
        // The discount button appears only on the tab named tab1.
        if (tabName.equalsIgnoreCase("tab1"))
            holder.discountButton.setVisibility(View.VISIBLE);
        else
            holder.discountButton.setVisibility(View.GONE);

        // Tapping the underlined invoice number opens the PI details screen for this row's bank
        // and PI, with Back returning here.
        holder.invoiceNoText.setOnClickListener(v -> {
            Fragment fragment = new PiDetailsFragment();
            Bundle bundle = new Bundle();
            bundle.putString("bank_id", item.getBankid());
            bundle.putString("pi_uuid", item.getPi_uuid());
            fragment.setArguments(bundle);
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        });
        Log.d("radioflag", "" + item.getchecked());
        // A reused holder may still be folded or unfolded from an earlier row. The saved state is
        // therefore applied without animation, and a row that was never toggled starts folded.
        if (foldStates.containsKey(position)) {
            // If the fold state exists, restore it
            if (foldStates.get(position) == Boolean.TRUE) {
                if (!holder.foldableLayout.isFolded()) {
                    holder.foldableLayout.foldWithoutAnimation();
                }
            } else if (foldStates.get(position) == Boolean.FALSE) {
                if (holder.foldableLayout.isFolded()) {
                    holder.foldableLayout.unfoldWithoutAnimation();
                }
            }
        } else {
            // Default to folded state if no saved state exists
            holder.foldableLayout.foldWithoutAnimation();
        }
        // A tap toggles the card with animation. The fold listener records the result when the
        // animation ends.
        holder.foldableLayout.setOnClickListener(v -> {
            if (holder.foldableLayout.isFolded()) {
                holder.foldableLayout.unfoldWithAnimation();
            } else {
                holder.foldableLayout.foldWithAnimation();
            }
        });
        // Resets the shared selection so that it describes only this row, then checks the row on
        // the server. The financing screen opens from that reply.
        holder.discountButton.setOnClickListener(v -> {
            selectedPiUuids.clear();
            eligibleAmounts.clear();
            invoiceUuids.clear();
            dueDates.clear();
            buyerIds.clear();
            sellerIds.clear();
            selectedPiUuids.add(item.getPi_uuid());
            selectedPiUuid = item.getPi_uuid();
            invoiceUuids.add(item.getInvoice_uuid());
            buyerIds.add(item.getBuyer_id());
            selectedBuyerId = item.getBuyer_id();
            selectedSellerId = item.getSeller_id();
            sellerIds.add(item.getSeller_id());

            eligibleAmounts.add(item.getDiscounted_amount());
            piType = item.getPi_type();
            Log.d("queryText", ":::" + piType);
            // The click passes its bind-time position, which openFinancingRequest uses to read
            // amounts and ids from items.
            openFinancingRequest(position);
        });
        holder.sendMessageText.setOnClickListener(v -> {
            UtilityFunctions.showMsgDialog(context, R.string.msg_coming_soon);
        });
        holder.foldableLayout.setFoldListener(new FoldableLayout.FoldListener() {
            @Override
            public void onFoldStart() {
                // Elevation is raised while the card moves and dropped when it stops. This only
                // runs from API 21 on, where setElevation exists.
                if (Build.VERSION.SDK_INT >= 21) {
                    holder.foldableLayout.setElevation(5.0f);
                }
            }

            // The state is stored under getAdapterPosition, read when the animation ends, so it is
            // filed under the row the holder shows at that moment.
            @Override
            public void onFoldEnd() {
                if (Build.VERSION.SDK_INT >= 21) {
                    holder.foldableLayout.setElevation(0.0f);
                }
                // Store the fold state of the current cell
                foldStates.put(holder.getAdapterPosition(), true);
            }

            @Override
            public void onUnFoldStart() {
                if (Build.VERSION.SDK_INT >= 21) {
                    holder.foldableLayout.setElevation(5.0f);
                }
            }

            @Override
            public void onUnFoldEnd() {
                if (Build.VERSION.SDK_INT >= 21) {
                    holder.foldableLayout.setElevation(0.0f);
                }
                // Store the fold state of the current cell
                foldStates.put(holder.getAdapterPosition(), false);
            }
        });
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FolderViewHolder(context,new FoldableLayout(parent.getContext()));
    }

    /**
     * Caches the views of one card so binding does not repeat the lookups. Several fields are
     * looked up but never written by onBindViewHolder.
     */
    protected static class FolderViewHolder extends RecyclerView.ViewHolder {
        protected TextView mtextpending, mTextViewbankChrg;
        protected TextView mTextViewDiscDays, mTextViewElibPerc;
        protected ImageView mImageViewIcon, mImageViewArrow, mButtomImageViewDetail;
        final FoldableLayout foldableLayout;
        final TextView titleText, buyerText, amountText, dateText, dueSetText;
        final TextView sendMessageText, buyerDateText, invoiceNoText;
        final TextView invoiceAmountText, eligibilityAmountText, dueDateText;
        final CheckBox checkBox;
        final ImageView discountButton;
        final TextView piNoText, piAmountText;
        final TextView invoiceNoLabel, invoiceAmountLabel, eligibilityAmountLabel, eligibilityPercLabel, dueDateLabel;
        protected TextView t6, t7, t8;

        FolderViewHolder(Context context, FoldableLayout foldableLayout) {
            super(foldableLayout);

            this.foldableLayout = foldableLayout;
            // setupViews must run before the lookups below, since the views they find live in the
            // cover and detail layouts set up here. The cover height comes from card_cover_height.
            this.foldableLayout.setupViews(R.layout.list_item_cover, R.layout.list_item_detail_seller,
                    R.dimen.card_cover_height, itemView.getContext());
            titleText = foldableLayout.findViewById(R.id.textTitle);
            buyerText = foldableLayout.findViewById(R.id.textBuyer);
            amountText = foldableLayout.findViewById(R.id.textAmount);
            dateText = foldableLayout.findViewById(R.id.textDate);
            dueSetText = foldableLayout.findViewById(R.id.txtduesettxt);
            sendMessageText = foldableLayout.findViewById(R.id.tv_send_msg);
            checkBox = foldableLayout.findViewById(R.id.chkbox);

            buyerDateText = foldableLayout.findViewById(R.id.textBuyerDt);
            invoiceNoText = foldableLayout.findViewById(R.id.textInvoiceNo);
            invoiceAmountText = foldableLayout.findViewById(R.id.textInvoiceAmount);
            eligibilityAmountText = foldableLayout.findViewById(R.id.textEligibilityAmount);
            dueDateText = foldableLayout.findViewById(R.id.textduedate);
            piNoText = foldableLayout.findViewById(R.id.textpino);
            piAmountText = foldableLayout.findViewById(R.id.textpiamt);
            discountButton = foldableLayout.findViewById(R.id.btndiscont);

            invoiceNoLabel = foldableLayout.findViewById(R.id.txtInvoiceNo);
            invoiceAmountLabel = foldableLayout.findViewById(R.id.txtInvoiceAmount);
            eligibilityAmountLabel = foldableLayout.findViewById(R.id.txtEligibilityAmount);
            eligibilityPercLabel = foldableLayout.findViewById(R.id.txtEligibilityPerc);
            dueDateLabel = foldableLayout.findViewById(R.id.txtDueDate);

            // Sets a FontAwesome glyph as the send-message icon; tapping it only shows a
            // coming-soon message.
            FontAwesome.setIcon(context, "\uf0e0", sendMessageText);
        }
    }
}
