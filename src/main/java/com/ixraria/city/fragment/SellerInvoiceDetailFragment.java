/*
 * Loads one invoice from the server by its uuid, shows it, and offers approve, reject, edit,
 * delete, replicate, attachment and chat actions on it. onCreateView binds the views, takes the
 * uuid from the "edit" argument and starts loadInvoiceDetail. That method's success callback turns
 * the JSON reply into an InvoiceItem with POItem, Tax and AttachmentItem children and passes it to
 * bindInvoice. bindInvoice keeps that invoice in a field that the dialogs and click handlers read
 * later, so those actions depend on the load having finished. Approve, reject and delete each call
 * the server and, when the reply says success, clear the back stack and open an invoice list tab.
 */
package com.ixraria.city.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.ixraria.city.R;
import com.ixraria.city.Structure.AttachmentItem;
import com.ixraria.city.Structure.InvoiceItem;
import com.ixraria.city.Structure.POItem;
import com.ixraria.city.Structure.Tax;
import com.ixraria.city.adapter.ItemDetailAdapter;
import com.ixraria.city.updated.data.API.APIConstants;
import com.ixraria.city.updated.data.enums.AuthType;
import com.ixraria.city.updated.data.enums.Type;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.data.repository.UrlRepo;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.updated.ui.listscreen.TabFragmentConfig;
import com.ixraria.city.updated.ui.listscreen.fragment.TabFragment;
import com.ixraria.city.utilities.CheckPermission;
import com.ixraria.city.utilities.GlobalClass;
import com.ixraria.city.utilities.Helper;
import com.ixraria.city.utilities.Log;
import com.ixraria.city.utilities.UserFunctions;
import com.ixraria.city.utilities.UtilityFunctions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick method handles the send-message, approve, delete,
 * edit, replicate and attachments buttons; the reject button gets its own listener in onCreateView
 * instead.
 */
public class SellerInvoiceDetailFragment extends BaseFragment implements View.OnClickListener
{
    static final String[] sampleOptions = new String[]{"one", "two", "three"};
    DecimalFormat decimalFormat = new DecimalFormat("#,###,###.##");
    private final String serverDateTimeFormat = "yyyy-MM-dd HH:mm:ss";
    private final String serverDateFormat = "yyyy-MM-dd";
    private final String displayDateFormat = "dd MMM yyyy";
    double pendingAmount = 0,paidAmount =0,balanceAmount=0;
    /**
     * Created in onCreateView and shared by rejectInvoice and loadInvoiceDetail; approveInvoice
     * and deleteInvoice each build their own UserFunctions instead.
     */
    private UserFunctions userFunctions;
    private OnFragmentInteractionListener fragmentListener;
    /**
     * All assigned in onCreateView and written only by bindInvoice; the total, subtotal, grand
     * total and discount views are looked up after the load request has been started.
     */
    private TextView invoiceNoText, statusText, invoiceDateText, buyerNameText, buyerAddressText, sellerNameText, sellerAddressText,
            amountText, dueDateText, totalAmountText, subtotalText, grandTotalText, discountText, taxAmountText, poNoText,deliveryAddressText,creditToText;
    /**
     * Decides in showPermittedEditAndDelete whether the edit and delete buttons may be shown.
     */
    private CheckPermission permissionChecker;
    /**
     * Their visibility depends on the invoice status and is set in bindInvoice; onCreateView only
     * attaches their click listeners.
     */
    private Button approveButton, rejectButton, editButton, deleteButton;
    private UtilityFunctions utilityFunctions;
    /**
     * invoiceUuid comes from the "edit" argument and is used for loading, rejecting and the
     * attachments screen; invoiceId is known only after bindInvoice; authToken is read once from
     * LocalStorage in onCreateView.
     */
    private String invoiceId, authToken, invoiceUuid;
    /**
     * Null until bindInvoice runs, yet showApproveDialog, showDeleteDialog and the edit, replicate
     * and buyer-approve branches of onClick dereference it, so those actions need a finished load.
     */
    private InvoiceItem invoice;
    /**
     * Inflated and attached to the item list in onCreateView; bindInvoice removes both again when
     * the invoice has no items.
     */
    private ViewGroup listHeaderView, listFooterView;
    /**
     * taxContainer receives one inflated row per invoice tax entry; actionButtonBar gets a weight
     * sum equal to the number of action buttons bindInvoice makes visible.
     */
    private LinearLayout taxContainer, actionButtonBar;
    private ListView itemListView;
    /**
     * Filled from R.array.arr_seller_invoice_tabs and indexed by status in bindInvoice, which
     * reads positions 0 to 6, so the array needs at least seven entries for statuses 7 and 8.
     */
    private String[] statusLabels;
    /**
     * currentUserId starts as "" and is set from LocalStorage in onCreateView, then compared with
     * the invoice creator; the three chat fields are copied from the invoice by bindInvoice and
     * passed on to ChatFragment.
     */
    private String currentUserId = "", chatUserId, chatUuid, chatUsername;
    /**
     * Hidden from onCreateView until a detail reply carries a non-empty "id", so a blank screen
     * means the load failed or returned no invoice.
     */
    private RelativeLayout parentLayout;

    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so the
     * invoice uuid travels in the arguments bundle, never in constructor parameters.
     */
    public SellerInvoiceDetailFragment() {
    }

    
    /**
     * Sends invoice_uuid and the remark to the reject URL. On a success reply it shows the
     * server's "msg" and replaces the screen with the invoice list filtered to "Rejected"; a
     * network error shows a dialog with the message from utilityFunctions. The remark is sent as
     * typed, so an empty string goes through unchanged.
     */
    private void rejectInvoice(String remark) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("invoice_uuid", invoiceUuid);
        params.put("remarks", remark);
        userFunctions.apiCall(getActivity(), UrlRepo.getRejectInvoiceUrl(), true, 1, authToken, params, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onSuccess(int code, String responseString, String token) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // The server reports success by putting "success" in its "error" field,
                    // compared ignoring case; any other value leaves the screen unchanged and
                    // shows nothing.
                    if (jsonObject.getString("error").equalsIgnoreCase("success")) {
                        // The reply can arrive after the fragment has left its activity, in which
                        // case there is nothing to toast or navigate in and the result is dropped.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                            TabFragment TabFragment = com.ixraria.city.updated.ui.listscreen.fragment.TabFragment.newInstance(new TabFragmentConfig(getActivity(), getString(R.string.label_invoices), Type.INVOICE, "Rejected", null), true);
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            // Pops the back stack entry with id 0 and every entry above it, so the
                            // list tab takes the place of the screens that led here instead of
                            // stacking on top of them; the transaction begun above is committed
                            // only after this pop.
                            getActivity().getSupportFragmentManager().popBackStackImmediate(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            ft.replace(R.id.frame, TabFragment);
                            // The new list tab is itself put on the back stack, so Back from it
                            // leaves the list rather than returning to this detail.
                            ft.addToBackStack(null);
                            ft.commit();
                        }
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON or lacks "error" or "msg" is only logged, and
                    // the user sees no feedback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int requestCode, VolleyError volleyError) {
                final String message = utilityFunctions.getErrorMessage(volleyError);
                GlobalClass.msgDialogBox(getActivity(), message).show();
            }
        });
    }

    
    /**
     * Copies a freshly loaded invoice into the views, picks the status label and which action
     * buttons appear, sizes the action bar, and fills the item list and tax rows. For statuses 0,
     * 1 and 2 it can only make edit and delete visible and never hides them, so without permission
     * they keep whatever visibility the layout gave them. Statuses 3 to 10 hide all four action
     * buttons except as noted per branch.
     */
    @SuppressLint("SetTextI18n")
    private void bindInvoice(final InvoiceItem invoice) {
        // Kept so the approve, delete, edit and replicate actions can read the uuid and number of
        // the invoice shown.
        this.invoice = invoice;
        String createdBy = invoice.getCreated_by();
        chatUserId = invoice.getChat_user_id();
        chatUuid = invoice.getChat_uuid();
        // The chat partner's display name is the buyer name returned by getname.
        chatUsername = invoice.getname();
        String currencySymbol = invoice.getCurrency_symbol();
        // Uses formatDecimalAmount for the headline amount, while the totals further down use
        // getFormattedAmount on the same kinds of values.
        String amount = UtilityFunctions.formatDecimalAmount(invoice.getfinal_amount());
        invoiceNoText.setText(invoice.getInvoice_no());
        Log.e("STATUS...!!", invoice.getstatus());
        // Shows "-" when the purchase order number is null or the literal text null, which is what
        // a JSON null becomes when read through org.json getString.
        poNoText.setText(!(invoice.getpo_no() == null) && !invoice.getpo_no().equals("null") ? invoice.getpo_no() : "-");
        invoiceDateText.setText(invoice.getinvoice_date());

        buyerNameText.setText(invoice.getname());
        buyerAddressText.setText(UtilityFunctions.checkNullStringForHyphen(invoice.getBuyer_address()));
        sellerNameText.setText(invoice.getSeller_name());
        sellerAddressText.setText(UtilityFunctions.checkNullStringForHyphen(invoice.getSeller_address()));
        deliveryAddressText.setText(UtilityFunctions.checkNullStringForHyphen(invoice.getDelivery_address()));
        // Formats as account number followed by the bank name in brackets, for example an account
        // "001" at bank "B" shows "001 (B)"; with both missing it shows " ()".
        creditToText.setText(invoice.getBank_ac_no() + " (" + invoice.getBank_name() + ")");
        // The attachments button sends this id, so it is only meaningful after a successful load.
        invoiceId = invoice.getId();

        // Used as the weight sum of the action button bar
        int buttonCount = 0;
        // For status "0" the approve and reject buttons appear only when the current user did not
        // create the invoice. For example, with another user's invoice and both permissions,
        // buttonCount becomes 2 for approve and reject plus 2 for edit and delete, giving a weight
        // sum of 4.
        if (invoice.getstatus().equalsIgnoreCase("0"))
        {
            statusText.setText(statusLabels[0]);
            if (!currentUserId.equals(createdBy)) {
                approveButton.setVisibility(View.VISIBLE);
                rejectButton.setVisibility(View.VISIBLE);
                buttonCount = 2;
            } else {
                approveButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
            }
            // Edit and delete are counted on top of approve and reject.
            buttonCount += showPermittedEditAndDelete();
        }
        else if (invoice.getstatus().equalsIgnoreCase("1"))
        {
            statusText.setText(statusLabels[1]);
            approveButton.setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);
            // Status "1" keeps edit and delete subject to permission, and both count toward the
            // bar's weight.
            buttonCount += showPermittedEditAndDelete();
        }
        else if (invoice.getstatus().equalsIgnoreCase("3"))
        {
            // Status "3" shows the same label as status "1", index 1, but hides every action
            // button, so the weight sum stays 0.
            statusText.setText(statusLabels[1]);
            approveButton.setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
        else if (invoice.getstatus().equalsIgnoreCase("2"))
        {
            statusText.setText(statusLabels[2]);
            approveButton.setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);
            buttonCount += showPermittedEditAndDelete();
        }
        else if (invoice.getstatus().equalsIgnoreCase("4") || invoice.getstatus().equalsIgnoreCase("6"))
        {
            // Statuses "4" and "6" share the label at index 3.
            statusText.setText(statusLabels[3]);
            approveButton.setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
        else if (invoice.getstatus().equalsIgnoreCase("5"))
        {
            // Status "5" uses the label at index 4.
            statusText.setText(statusLabels[4]);
            approveButton.setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
        else if (invoice.getstatus().equalsIgnoreCase("7"))
        {
            // Statuses "7" and "8" both use the label at index 6, the highest index this method
            // reads.
            statusText.setText(statusLabels[6]);
            approveButton.setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
        else if (invoice.getstatus().equalsIgnoreCase("8"))
        {
            statusText.setText(statusLabels[6]);
            approveButton.setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
        else if (invoice.getstatus().equalsIgnoreCase("10") || invoice.getstatus().equalsIgnoreCase("9"))
        {
            // Statuses "9" and "10" use the label at index 5. Any status not matched by these
            // branches, including a missing one read as "", leaves the status text and buttons as
            // laid out and the weight sum at 0.
            statusText.setText(statusLabels[5]);
            approveButton.setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
        // Visible buttons share the bar equally only when their weights add up to this count; with
        // 0 the bar falls back to distributing by child weights alone.
        actionButtonBar.setWeightSum(buttonCount);
        amountText.setText(currencySymbol + amount);
        dueDateText.setText(invoice.getdue_date());
        ArrayList<POItem> items = invoice.getItems();
        ItemDetailAdapter adapter = new ItemDetailAdapter(getContext(), items);
        itemListView.setAdapter(adapter);
        // With no items the header and footer added in onCreateView are taken out so an empty
        // invoice shows no column titles or footer; otherwise Helper.getListViewSize is run on the
        // list.
        if (items.size() == 0) {
            itemListView.removeHeaderView(listHeaderView);
            itemListView.removeFooterView(listFooterView);
        } else {
            Helper.getListViewSize(itemListView);
        }
        // Total and subtotal both show invoice_amt, while the grand total shows final_amount, each
        // prefixed with the currency symbol.
        totalAmountText.setText(currencySymbol + UtilityFunctions.getFormattedAmount(invoice.getinvoice_amt()));
        subtotalText.setText(currencySymbol + UtilityFunctions.getFormattedAmount(invoice.getinvoice_amt()));
        grandTotalText.setText(currencySymbol + UtilityFunctions.getFormattedAmount(invoice.getfinal_amount()));
        discountText.setText(currencySymbol + UtilityFunctions.getFormattedAmount(invoice.getdiscount()));
        taxAmountText.setText(currencySymbol + UtilityFunctions.getFormattedAmount(invoice.gettax_amount()));

        try {
            // tax_details must be the text of a JSON array whose entries have "name", "percentage"
            // and "value"; text that does not parse as an array raises JSONException, which is
            // caught below, and no tax rows are added.
            JSONArray jsonArray = new JSONArray(invoice.gettax_details());
            Log.i("taxob", jsonArray.toString());
            if (jsonArray.length() != 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // The inflater is fetched for every entry; requireNonNull makes a detached
                    // fragment fail fast here rather than inflate without a context.
                    LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    Objects.requireNonNull(inflater);
                    View view = inflater.inflate(R.layout.tax_view, null);
                    TextView txttaxname = (TextView) view.findViewById(R.id.txttaxname);
                    TextView txttxaamt = (TextView) view.findViewById(R.id.txttxaamt);
                    TextView txttaxval = (TextView) view.findViewById(R.id.txttaxval);
                    txttaxname.setText(obj.getString("name"));
                    // The percentage is shown as sent with a percent sign appended, so "18"
                    // appears as "18%".
                    txttxaamt.setText(obj.getString("percentage") + "%");
                    // The value is parsed as a double and reformatted by formatDecimal, so it must
                    // be numeric text.
                    txttaxval.setText(UtilityFunctions.formatDecimal(Double.parseDouble(obj.getString("value"))));
                    // Rows are appended without clearing the container first, so each call to
                    // bindInvoice adds its rows after any already present.
                    taxContainer.addView(view);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Shows the edit and delete buttons that the user's permissions allow; returns how many. */
    private int showPermittedEditAndDelete() {
        int shown = 0;
        // Buttons are only ever made visible here, never hidden, and each one shown adds one to
        // the returned count used for the bar's weight sum.
        if (permissionChecker.isCheckPermission("seller.invoice.edit")) {
            editButton.setVisibility(View.VISIBLE);
            shown++;
        }
        if (permissionChecker.isCheckPermission("seller.invoice.delete")) {
            deleteButton.setVisibility(View.VISIBLE);
            shown++;
        }
        return shown;
    }

    /**
     * Builds a non-cancelable dialog with a message, a remark field and Cancel and Reject buttons.
     * Reject sends whatever remark was typed to rejectInvoice and closes the dialog at once,
     * without waiting for the server's reply. Nothing appears when the fragment is detached or no
     * inflater is available.
     */
    private void showRejectDialog() {
        if (getActivity() != null) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.setCancelable(false);

            LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Returning here leaves the Dialog built but never shown.
            if (li == null) {
                return;
            }
            View view = li.inflate(R.layout.dialog_reject_decline, null);

            TextView tvMessage = view.findViewById(R.id.tv_message);
            final EditText etRemark = view.findViewById(R.id.et_remark);
            Button btCancel = view.findViewById(R.id.bt_cancel);
            Button btReject = view.findViewById(R.id.bt_reject);

            tvMessage.setText(Objects.requireNonNull(getActivity()).getResources().getString(R.string.confirm_reject_invoice));
            // addContentView adds the inflated layout with full width and wrapped height instead
            // of replacing the dialog's content.
            dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.show();

            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String remark = etRemark.getText().toString();
                    // The request is started before the dialog is dismissed; its result is shown
                    // later by rejectInvoice's callbacks.
                    rejectInvoice(remark);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Stores the two values under "param1" and "param2" only; onCreateView takes the invoice uuid
     * from the "edit" argument, which this factory does not set.
     */
    public static SellerInvoiceDetailFragment newInstance(String param1, String param2) {
        SellerInvoiceDetailFragment fragment = new SellerInvoiceDetailFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks the user to confirm approval of the shown invoice, with the invoice number formatted
     * into the message. The uuid is taken from the loaded invoice rather than the fragment
     * argument. Confirm closes the dialog and calls approveInvoice; Cancel only closes it.
     */
    private void showApproveDialog() {
        String invoiceNo = invoice.getInvoice_no();
        final String invoiceUuid = invoice.getUuid();

        if (getActivity() != null) {
            // The dialog cannot be dismissed by Back or an outside tap, so one of the two buttons
            // must close it.
            AlertDialog.Builder alert = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
            alert.setCancelable(false);

            LayoutInflater li = (LayoutInflater) Objects.requireNonNull(getActivity()).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Objects.requireNonNull(li);
            @SuppressLint("InflateParams") View view = li.inflate(R.layout.dialog_custom_message, null);

            TextView tvMessage = view.findViewById(R.id.tv_message);
            Button btCancel = view.findViewById(R.id.bt_cancel);
            final Button btConfirm = view.findViewById(R.id.bt_confirm);

            tvMessage.setText(String.format(Objects.requireNonNull(getActivity()).getResources().getString(R.string.confirm_approve_invoice), invoiceNo));
            btConfirm.setText(getString(R.string.action_approve));
            // The whole custom layout, including its buttons, is placed in the title area, which
            // is why the buttons are wired by hand instead of through the builder's button
            // setters.
            alert.setCustomTitle(view);
            final AlertDialog dialog = alert.create();
            dialog.show();

            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            btConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    approveInvoice(invoiceUuid);
                }
            });
        }
    }

    /**
     * Builds the approve URL as the API domain plus "seller/invoice/approve/" plus the invoice
     * uuid and reads the token fresh from LocalStorage. On a success reply it shows the server's
     * "msg" and replaces the screen with the invoice list filtered to "Approved", using the same
     * back stack handling as rejectInvoice.
     */
    private void approveInvoice(String invoiceUuid) {
        UserFunctions userFunctions = new UserFunctions(getActivity());
        String auth_key = LocalStorage.getToken();
        String apiUrl = APIConstants.getDomain() + "seller/invoice/approve/" + invoiceUuid;

        userFunctions.getUserInfo(getActivity(), apiUrl, auth_key, new UserFunctions.VolleyCallback() {
            @Override
            public void onSuccess(final JSONObject result) {
                try {
                    // Same success rule as the other calls: the "error" field must equal
                    // "success", ignoring case.
                    if (result.getString("error").equalsIgnoreCase("success")) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), result.getString("msg"), Toast.LENGTH_SHORT).show();
                            TabFragment TabFragment = com.ixraria.city.updated.ui.listscreen.fragment.TabFragment.newInstance(new TabFragmentConfig(getActivity(), getString(R.string.label_invoices), Type.INVOICE, "Approved", null), true);
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            getActivity().getSupportFragmentManager().popBackStackImmediate(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            ft.replace(R.id.frame, TabFragment);
                            ft.addToBackStack(null);
                            ft.commit();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks for confirmation before deleting; the message carries the invoice number, and the local
     * deleteButton string shadows the field of the same name within this method.
     */
    private void showDeleteDialog() {
        String dialogMessage;
        String invoiceNo = invoice.getInvoice_no();
        String deleteButton = getResources().getString(R.string.action_delete);
        String cancelButton = getResources().getString(R.string.action_cancel);
        final String invoiceUuid = invoice.getUuid();

        dialogMessage = String.format(Objects.requireNonNull(getActivity()).getResources().getString(R.string.confirm_delete_invoice), invoiceNo);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setCancelable(false);
        builder.setMessage(dialogMessage);

        // The uuid captured when the dialog was built is the one deleted, even if the shown
        // invoice changes before the button is pressed.
        builder.setPositiveButton(deleteButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteInvoice(invoiceUuid);
            }
        });

        builder.setNegativeButton(cancelButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Builds the delete URL as the API domain plus UrlRepo's delete path plus the uuid, with a
     * token read fresh from LocalStorage. On a success reply it toasts the server's message and
     * opens the invoice list with an empty filter, after clearing the back stack as the other
     * actions do.
     */
    private void deleteInvoice(String invoiceUuid) {
        UserFunctions userFunctions = new UserFunctions(getActivity());
        String auth_key = LocalStorage.getToken();
        String apiUrl = APIConstants.getDomain() + UrlRepo.getDeleteInvoiceUrl() + invoiceUuid;

        userFunctions.getUserInfo(getActivity(), apiUrl, auth_key, new UserFunctions.VolleyCallback() {
            @Override
            public void onSuccess(final JSONObject result) {
                try {
                    if (result.getString("error").equalsIgnoreCase("success")) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), result.getString("msg"), Toast.LENGTH_SHORT).show();
                            TabFragment TabFragment = com.ixraria.city.updated.ui.listscreen.fragment.TabFragment.newInstance(new TabFragmentConfig(getActivity(), getString(R.string.label_invoices), Type.INVOICE, "", null), true);
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction ft = fragmentManager.beginTransaction();
                            getActivity().getSupportFragmentManager().popBackStackImmediate(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            ft.replace(R.id.frame, TabFragment);
                            ft.addToBackStack(null);
                            ft.commit();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the invoice detail for the uuid and, when the reply has a non-empty "id", shows the
     * layout and builds an InvoiceItem for bindInvoice; otherwise the layout is hidden. Every
     * scalar key is optional and defaults to "", but "invoiceAttachments" and "invoice_items" must
     * be arrays. Any JSONException is caught after the layout may already have been made visible,
     * leaving it shown but unfilled.
     */
    private void loadInvoiceDetail(String invoiceUuid) {
        Log.e("INVOICE UUID", invoiceUuid);
        Log.e("AUTH TOKEN", authToken);

        Map<String, String> params = new HashMap<>();

        // The token cached in onCreateView is sent, and the uuid is appended directly to the
        // detail URL.
        userFunctions.apiCall(getActivity(), UrlRepo.getInvoiceDetailUrl() + invoiceUuid, true, 0, authToken, params, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onSuccess(int code, String responseString, String token) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);

                    // A missing or empty "id" is the only signal that no invoice was returned.
                    String id = jsonObject.has("id") ? jsonObject.getString("id") : "";
                    if (!id.equals("")) {
                        parentLayout.setVisibility(View.VISIBLE);
                        String uuid = jsonObject.has("uuid") ? jsonObject.getString("uuid") : "";
                        String purchaseOrderId = jsonObject.has("purchase_order_id") ? jsonObject.getString("purchase_order_id") : "";
                        String invoiceNumber = jsonObject.has("invoice_number") ? jsonObject.getString("invoice_number") : "";
                        String buyerId = jsonObject.has("buyer_id") ? jsonObject.getString("buyer_id") : "";
                        String sellerId = jsonObject.has("seller_id") ? jsonObject.getString("seller_id") : "";
                        String amount = jsonObject.has("amount") ? jsonObject.getString("amount") : "";
                        String taxAmount = jsonObject.has("tax_amount") ? jsonObject.getString("tax_amount") : "";
                        String discount = jsonObject.has("discount") ? jsonObject.getString("discount") : "";
                        String finalAmount = jsonObject.has("final_amount") ? jsonObject.getString("final_amount") : "";
                        String status = jsonObject.has("status") ? jsonObject.getString("status") : "";

                        String createdAt = jsonObject.has("created_at") ? jsonObject.getString("created_at") : "";
                        String updatedAt = jsonObject.has("updated_at") ? jsonObject.getString("updated_at") : "";
                        String dueDate = jsonObject.has("due_date") ? jsonObject.getString("due_date") : "";
                        String remarks = jsonObject.has("remarks") ? jsonObject.getString("remarks") : "";
                        String deletedAt = jsonObject.has("deleted_at") ? jsonObject.getString("deleted_at") : "";
                        String discountType = jsonObject.has("discount_type") ? jsonObject.getString("discount_type") : "";
                        String taxDetails = jsonObject.has("tax_details") ? jsonObject.getString("tax_details") : "";
                        Log.i("taxob1", taxDetails);
                        String currency = jsonObject.has("currency") ? jsonObject.getString("currency") : "";
                        String rejectRemark = jsonObject.has("reject_remark") ? jsonObject.getString("reject_remark") : "";
                        String purchaseOrderNumber = jsonObject.has("purchase_order_number") ? jsonObject.getString("purchase_order_number") : "";
                        String buyerName = jsonObject.has("buyerName") ? jsonObject.getString("buyerName") : "";
                        String poUuid = jsonObject.has("poUuid") ? jsonObject.getString("poUuid") : "";
                        String buyerUuid = jsonObject.has("buyerUuid") ? jsonObject.getString("buyerUuid") : "";
                        String deliveryAddress = jsonObject.has("delivery_address") ? jsonObject.getString("delivery_address") : "";
                        String accountNo = jsonObject.has("account_no") ? jsonObject.getString("account_no") : "";
                        String bankName = jsonObject.has("bank_name") ? jsonObject.getString("bank_name") : "";
                        String buyerAddress = jsonObject.has("buyerAddress") ? jsonObject.getString("buyerAddress") : "";
                        String createdBy = jsonObject.has("created_by") ? jsonObject.getString("created_by") : "";
                        String symbol = jsonObject.has("symbol") ? jsonObject.getString("symbol") : "";
                        String sellerName = jsonObject.has("sellerName") ? jsonObject.getString("sellerName") : "";
                        String sellerAddress = jsonObject.has("sellerAddress") ? jsonObject.getString("sellerAddress") : "";
                        // created_at is read as date and time and redisplayed as day, short month
                        // name and year, for instance "dd MMM yyyy"; formatDate receives the raw
                        // text even when it is "".
                        String invoiceDate = UtilityFunctions.formatDate(serverDateTimeFormat, displayDateFormat, createdAt);
                        // The due date arrives without a time part, so it is parsed with the
                        // date-only pattern before being shown in the same display format.
                        String dueDatee = UtilityFunctions.formatDate(serverDateFormat, displayDateFormat, dueDate);
                        // These locals shadow the chat fields; the values reach the fields only
                        // through the InvoiceItem and bindInvoice.
                        String chatUuid = jsonObject.has("chat_uuid") ? jsonObject.getString("chat_uuid") : "";
                        String chatUserId = jsonObject.has("chat_user_id") ? jsonObject.getString("chat_user_id") : "";

                        // getJSONArray throws when the key is missing or not an array, which ends
                        // the whole parse in the catch below.
                        JSONArray attachmentArray = jsonObject.getJSONArray("invoiceAttachments");
                        ArrayList<AttachmentItem> attachmentItems = new ArrayList<>();

                        for (int i = 0; i < attachmentArray.length(); i++) {
                            JSONObject jsonSingleItem = attachmentArray.getJSONObject(i);
                            String id1 = jsonSingleItem.has("id") ? jsonSingleItem.getString("id") : "";
                            String name = jsonSingleItem.has("name") ? jsonSingleItem.getString("name") : "";
                            String path = jsonSingleItem.has("path") ? jsonSingleItem.getString("path") : "";
                            String type = jsonSingleItem.has("type") ? jsonSingleItem.getString("type") : "";
                            String typeId = jsonSingleItem.has("type_id") ? jsonSingleItem.getString("type_id") : "";
                            String status1 = jsonSingleItem.has("status") ? jsonSingleItem.getString("status") : "";
                            String created_at = jsonSingleItem.has("created_at") ? jsonSingleItem.getString("created_at") : "";
                            String updated_at = jsonSingleItem.has("updated_at") ? jsonSingleItem.getString("updated_at") : "";

                            // Only id, name, path, type, type_id and status are kept for each
                            // attachment; the timestamps read above are not stored.
                            AttachmentItem invoiceItem = new AttachmentItem();
                            invoiceItem.setId(id1);
                            invoiceItem.setFile_name(name);
                            invoiceItem.setFile_path(path);
                            invoiceItem.setType(type);
                            invoiceItem.setType_id(typeId);
                            invoiceItem.setStatus(status1);
                            attachmentItems.add(invoiceItem);
                        }

                        // Each entry becomes one POItem row for the list adapter set in
                        // bindInvoice.
                        JSONArray jsonArray = jsonObject.getJSONArray("invoice_items");
                        ArrayList<POItem> purchaseOrderItems = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonSingleItem = jsonArray.getJSONObject(i);
                            Log.i("items",jsonSingleItem.toString());
                            String id1 = jsonSingleItem.has("id") ? jsonSingleItem.getString("id") : "";
                            String invoiceId = jsonSingleItem.has("invoice_id") ? jsonSingleItem.getString("invoice_id") : "";

                            String name = jsonSingleItem.has("name") ? jsonSingleItem.getString("name") : "";
                            String description = jsonSingleItem.has("description") ? jsonSingleItem.getString("description") : "";
                            String itemCode = jsonSingleItem.has("code") ? jsonSingleItem.getString("code") : "";
                            String unitPrice = jsonSingleItem.has("unit_price") ? jsonSingleItem.getString("unit_price") : "";
                            String quantity = jsonSingleItem.has("quantity") ? jsonSingleItem.getString("quantity") : "";
                            String total = jsonSingleItem.has("total") ? jsonSingleItem.getString("total") : "";
                            String created_at = jsonSingleItem.has("created_at") ? jsonSingleItem.getString("created_at") : "";
                            String updated_at = jsonSingleItem.has("updated_at") ? jsonSingleItem.getString("updated_at") : "";
                            String discountPercentage = jsonSingleItem.has("discount") ? jsonSingleItem.getString("discount") : "";
                            String discountAmount = jsonSingleItem.has("discount_amount") ? jsonSingleItem.getString("discount_amount") : "";
                            String discountType1 = jsonSingleItem.has("discount_type") ? jsonSingleItem.getString("discount_type") : "";
                            String itemUnit = jsonSingleItem.has("unit") ? jsonSingleItem.getString("unit") : "";
                            String itemTaxDetails = jsonSingleItem.has("tax_details") ? jsonSingleItem.getString("tax_details") : "";
                            ArrayList<Tax> itemTaxes=new ArrayList<>();
                            // Item taxes are parsed only when the entry carries tax_details; each
                            // array element is turned into a Tax by its JSON constructor.
                            if(!itemTaxDetails.equals("")) {
                                JSONArray itemTaxJSONArray=new JSONArray(itemTaxDetails);
                               for(int k=0;k<itemTaxJSONArray.length();k++){
                                   JSONObject data=itemTaxJSONArray.getJSONObject(k);
                                   Tax itemTax=new Tax(data);
                                   itemTaxes.add(itemTax);
                               }
                            }
                            POItem purchaseOrderItem = new POItem();
                            purchaseOrderItem.setid(id1);
                            purchaseOrderItem.setInvoice_id(invoiceId);

                            purchaseOrderItem.setitemname(name);
                            purchaseOrderItem.setitemdesc(description);
                            purchaseOrderItem.setCode(itemCode);
                            // total, quantity and unit_price must be present and numeric, with
                            // quantity a whole number such as 3, since they go through
                            // Double.parseDouble and Integer.parseInt.
                            purchaseOrderItem.setitemamt(Double.parseDouble(total));
                            purchaseOrderItem.setitemqty(Integer.parseInt(quantity));
                            purchaseOrderItem.setitemunitprice(Double.parseDouble(unitPrice));
                            purchaseOrderItem.setCreated_at(created_at);
                            purchaseOrderItem.setUpdated_at(updated_at);
                            purchaseOrderItem.setDiscount_percentage(discountPercentage);
                            purchaseOrderItem.setDiscount_amount(discountAmount);
                            purchaseOrderItem.setDiscount_type(discountType1);
                            purchaseOrderItem.setList_tax(itemTaxes);
                            purchaseOrderItem.setItem_unit(itemUnit);
                            // Every item gets the invoice-level currency symbol, as items carry
                            // none of their own.
                            purchaseOrderItem.setSymbol(symbol);
                            Log.i("items",purchaseOrderItem.toString());
                            purchaseOrderItems.add(purchaseOrderItem);
                        }

                        InvoiceItem invoiceItem = new InvoiceItem();
                        invoiceItem.setId(id);
                        invoiceItem.setInvoice_no(invoiceNumber);
                        // The same status string is stored both as payment status and as status;
                        // bindInvoice reads the latter to choose labels and buttons.
                        invoiceItem.setpayment_status(status);
                        invoiceItem.setinvoice_date(invoiceDate);
                        invoiceItem.setcurrency(currency);
                        invoiceItem.setUuid(uuid);
                        invoiceItem.setbuyer_id(buyerId);
                        Log.i("taxob2", taxDetails);
                        invoiceItem.settax_details(taxDetails);
                        Log.i("taxob3", invoiceItem.gettax_details());
                        invoiceItem.setupdated_at(updatedAt);
                        invoiceItem.setdue_date(dueDatee);
                        invoiceItem.setremarks(remarks);
                        invoiceItem.setdeleted_at(deletedAt);
                        invoiceItem.setdiscount_type(discountType);
                        invoiceItem.setdiscount(discount);
                        invoiceItem.setSeller_id(sellerId);
                        invoiceItem.setpurchase_order_id(purchaseOrderId);
                        invoiceItem.setfinal_amount(finalAmount);
                        invoiceItem.setreject_remark(rejectRemark);
                        invoiceItem.settax_amount(taxAmount);
                        invoiceItem.setinvoice_amt(amount);
                        invoiceItem.setpo_no(purchaseOrderNumber);
                        invoiceItem.setname(buyerName);
                        invoiceItem.setBuyer_address(buyerAddress);
                        invoiceItem.setstatus(status);
                        invoiceItem.setpo_uuid(poUuid);
                        invoiceItem.setBuyer_uuid(buyerUuid);
                        invoiceItem.setDelivery_address(deliveryAddress);
                        invoiceItem.setBank_ac_no(accountNo);
                        invoiceItem.setBank_name(bankName);
                        invoiceItem.setFiles(attachmentItems);
                        invoiceItem.setItems(purchaseOrderItems);
                        invoiceItem.setCreated_by(createdBy);
                        invoiceItem.setCurrency_symbol(symbol);
                        invoiceItem.setSeller_name(sellerName);
                        invoiceItem.setSeller_address(sellerAddress);
                        invoiceItem.setChat_uuid(chatUuid);
                        invoiceItem.setChat_user_id(chatUserId);
                        // Binding happens inside the network callback, so every view it touches
                        // must already be bound by onCreateView.
                        bindInvoice(invoiceItem);
                    } else {
                        // Hiding the parent layout is the only feedback when the reply carries no
                        // invoice id.
                        parentLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int requestCode, VolleyError volleyError) {
                final String message = utilityFunctions.getErrorMessage(volleyError);
                // Errors show a dialog only while the fragment is still attached to an activity.
                if (getActivity() != null)
                    GlobalClass.msgDialogBox(getActivity(), message).show();
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Forwards the uri to the host listener when one is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (fragmentListener != null) {
            fragmentListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Dispatches on the clicked view's id; every branch except delete and chat reads the loaded
     * invoice or fields filled by bindInvoice.
     */
    @Override
    public void onClick(View v) {
        Fragment fragment = null;
        switch (v.getId()) {
            case R.id.btnsendmsg:
                // Opens the chat screen with the user id, uuid and name copied from the invoice in
                // bindInvoice; before a load they are null.
                fragment = new ChatFragment();

                Bundle bundle1 = new Bundle();
                bundle1.putString("userid", chatUserId);
                bundle1.putString("user_uuid", chatUuid);
                bundle1.putString("username", chatUsername);
                fragment.setArguments(bundle1);

                if (getActivity() != null) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.frame, fragment, "");
                    ft.addToBackStack(null);
                    ft.commit();
                }
                break;
            case R.id.btnapprove:
                // Users who are not buyers confirm in showApproveDialog, which calls the approve
                // API; buyers are sent to BuyerDistributorApproveInvoicePopupFragment with the
                // invoice uuid instead.
                if (LocalStorage.getAuthType() != AuthType.BUYER)
                    showApproveDialog();
                else {
                    if (getActivity() != null) {
                        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                        FragmentTransaction ft = fragmentManager.beginTransaction();

                        fragment = new BuyerDistributorApproveInvoicePopupFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("invoice_uuid", invoice.getUuid());
                        fragment.setArguments(bundle);
                        ft.replace(R.id.frame, fragment);
                        ft.addToBackStack(null);
                        ft.commit();
                    }
                }
                break;
            case R.id.bt_delete:
                showDeleteDialog();
                break;
            case R.id.bt_edit:
                // Opens CreateInvoiceFragment in edit mode, with the uuid passed under both "uuid"
                // and "edit" and page type "invoice".
                fragment = new CreateInvoiceFragment();
                Bundle bundle = new Bundle();
                bundle.putString("page_type", "invoice");
                bundle.putString("uuid", invoice.getUuid());
                bundle.putString("edit", invoice.getUuid());
                bundle.putString("edit1", "");
                bundle.putString("type", "edit");
                fragment.setArguments(bundle);

                if (getActivity() != null) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.frame, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                    // The activity title is changed after the commit is queued, so it applies
                    // while the new fragment is being attached.
                    getActivity().setTitle("Edit Invoice");
                }
                break;
            case R.id.bt_replicate:
                // Same as edit except type "replicate" and an empty page type, so the form starts
                // from this invoice's data for a new one.
                fragment = new CreateInvoiceFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putString("page_type", "");
                bundle2.putString("uuid", invoice.getUuid());
                bundle2.putString("edit", invoice.getUuid());
                bundle2.putString("edit1", "");
                bundle2.putString("type", "replicate");
                fragment.setArguments(bundle2);

                if (getActivity() != null) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.frame, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                    getActivity().setTitle(getString(R.string.label_create_invoice));
                }
                break;
            case R.id.bt_attachments:
                if (getActivity() != null) {
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fragmentManager.beginTransaction();

                    // The attachment screen receives the page type from UrlRepo, the numeric id
                    // from bindInvoice and the uuid from the fragment argument.
                    fragment = new AttachmentFragment();
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("from_page", UrlRepo.getInvoiceAttachmentPageType());
                    bundle3.putString("invoice_id", invoiceId);
                    bundle3.putString("invoice_uuid", invoiceUuid);
                    fragment.setArguments(bundle3);
                    ft.replace(R.id.frame, fragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads param1 and param2 into locals only, then enables the options menu so
     * onCreateOptionsMenu runs for this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_chat).setVisible(false);
    }

    /**
     * Inflates the layout, binds every view, sets role-specific labels, and starts the detail
     * request. The order below matters: the token, user id and helpers are set before
     * loadInvoiceDetail, and the list header and footer are attached afterward.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoicedetail, container, false);
        showFab(false);

        // requireNonNull throws when the fragment was created without arguments; the uuid itself
        // may still be null if "edit" was not supplied.
        invoiceUuid = Objects.requireNonNull(getArguments()).getString("edit");

        permissionChecker = new CheckPermission(getActivity());
        // Status labels come from the seller invoice tab names, indexed by status in bindInvoice.
        statusLabels = getResources().getStringArray(R.array.arr_seller_invoice_tabs);
        itemListView = view.findViewById(R.id.listView);
        Button sendMsgBtn = view.findViewById(R.id.btnsendmsg);
        rejectButton = view.findViewById(R.id.btnreject);
        approveButton = view.findViewById(R.id.btnapprove);
        invoiceNoText = view.findViewById(R.id.txtinvdtlinvnoval);
        TextView labelInvoiceNo = view.findViewById(R.id.txtinvno);
        TextView labelPoNo = view.findViewById(R.id.txtinvdtlpono);
        poNoText = view.findViewById(R.id.txtinvdtlponoval);
        TextView labelInvoiceDate = view.findViewById(R.id.txtinvdtlinvdate);
        invoiceDateText = view.findViewById(R.id.txtinvdtlinvdateval);
        TextView labelStatus = view.findViewById(R.id.txtinvdtlstatus);
        statusText = view.findViewById(R.id.txtinvdtlstatusval);
        TextView labelAmount = view.findViewById(R.id.txtinvdtlamt);
        amountText = view.findViewById(R.id.txtinvdtlamtval);
        TextView labelDueDate = view.findViewById(R.id.txtinvdtlduedate);
        dueDateText = view.findViewById(R.id.txtinvdtlduedtval);
        TextView labelSubtotal = view.findViewById(R.id.txtinvdtlsubtol);
        TextView labelDiscount = view.findViewById(R.id.txtinvdtldisc);
        TextView labelHeaderDiscount = view.findViewById(R.id.txtinvdis);
        TextView labelHeaderTaxes = view.findViewById(R.id.tv_label_taxes);
        taxAmountText = view.findViewById(R.id.tv_tax_amount);
        taxContainer = view.findViewById(R.id.lltaxadd);
        actionButtonBar = view.findViewById(R.id.basell);
        Button attachmentsButton = view.findViewById(R.id.bt_attachments);
        Button replicateButton = view.findViewById(R.id.bt_replicate);
        editButton = view.findViewById(R.id.bt_edit);
        deleteButton = view.findViewById(R.id.bt_delete);
        buyerNameText = view.findViewById(R.id.tv_buyer_name);
        TextView labelBuyerName = view.findViewById(R.id.tv_label_buyer_name);
        TextView labelBuyerAddress = view.findViewById(R.id.tv_label_buyer_address);
        buyerAddressText = view.findViewById(R.id.tv_buyer_address);
        sellerNameText = view.findViewById(R.id.tv_seller_name);
        TextView labelSellerName = view.findViewById(R.id.tv_label_seller_name);
        TextView labelSellerAddress = view.findViewById(R.id.tv_label_seller_address);
        sellerAddressText = view.findViewById(R.id.tv_seller_address);
        TextView labelDeliveryAddress = view.findViewById(R.id.tv_label_delivery_address);
        deliveryAddressText=view.findViewById(R.id.tv_delivery_address);
        TextView labelCreditTo = view.findViewById(R.id.tv_label_credit_to);
        creditToText = view.findViewById(R.id.tv_credit_to);
        parentLayout = view.findViewById(R.id.rl_parent);

        parentLayout.setVisibility(View.GONE);
        // Seller and buyer users see the two party columns labelled from their own side; any other
        // auth type keeps the layout's default labels.
        if (LocalStorage.getAuthType() == AuthType.SELLER) {
            labelBuyerName.setText(getString(R.string.label_anchor_col));
            labelSellerName.setText(getString(R.string.label_seller_col));
            labelBuyerAddress.setText(getString(R.string.label_anchor_address));
            labelSellerAddress.setText(getString(R.string.label_seller_address));
        } else if (LocalStorage.getAuthType() == AuthType.BUYER) {
            labelBuyerName.setText(getString(R.string.label_distributor_col));
            labelSellerName.setText(getString(R.string.label_anchor_col));
            labelBuyerAddress.setText(getString(R.string.label_distributor_address));
            // Buyers see the buyer address with at least two lines.
            buyerAddressText.setMinLines(2);
            labelSellerAddress.setText(getString(R.string.label_anchor_address));
        }

        utilityFunctions = new UtilityFunctions();
        userFunctions = new UserFunctions(getActivity());
        authToken = LocalStorage.getToken();
        currentUserId = LocalStorage.getUserId();
        // The request starts before the header, footer and total views below are set up;
        // bindInvoice relies on the reply arriving after onCreateView has finished.
        loadInvoiceDetail(invoiceUuid);
        LayoutInflater inflater1 = Objects.requireNonNull(getActivity()).getLayoutInflater();
        listHeaderView = (ViewGroup) inflater1.inflate(R.layout.listview_header_po, itemListView, false);
        listFooterView = (ViewGroup) inflater1.inflate(R.layout.listview_footer_po, itemListView, false);
        // Header and footer are added here, before bindInvoice sets the adapter, and passing false
        // makes them unselectable.
        itemListView.addHeaderView(listHeaderView, null, false);
        itemListView.addFooterView(listFooterView, null, false);
        TextView labelFooterSubtotal = view.findViewById(R.id.txtsubtotal);
        labelFooterSubtotal.setText(getString(R.string.label_subtotal));
        totalAmountText = view.findViewById(R.id.tv_total_amount);
        subtotalText = view.findViewById(R.id.txtinvdtlsubtolval);
        grandTotalText = view.findViewById(R.id.txtinvdtltotalval);
        discountText = view.findViewById(R.id.txtinvdtldisval);

        // These six buttons share onClick; reject is wired separately below so that it always
        // opens showRejectDialog.
        attachmentsButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        approveButton.setOnClickListener(this);
        replicateButton.setOnClickListener(this);
        sendMsgBtn.setOnClickListener(this);

        rejectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRejectDialog();
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener on detach means onButtonPressed does nothing once the fragment has
        // left its activity.
        fragmentListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so the title comes back after returning from chat, edit or
        // attachment screens that change it.
        setToolbarTitle(getResources().getString(R.string.label_invoice_details));
    }

    /**
     * Hosts can implement this to receive uri callbacks through onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
