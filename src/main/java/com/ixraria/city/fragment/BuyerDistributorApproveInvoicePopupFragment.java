/*
 * Shows a popup for approving payment of one invoice, named by the "invoice_uuid" argument. When
 * the view is created, it chooses the details and approve endpoints from the auth type and the
 * procurement-view flag. It then posts the invoice uuid to fetch details, fills the debit-from
 * bank account spinner, and computes the totals shown. On submit, the server's amountExceeded flag
 * decides whether to approve straight away or ask for confirmation first. The approve request
 * sends the displayed totals along with the invoice fields stored by the details callback; on
 * success it switches to the approved invoices list.
 */
package com.ixraria.city.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.ixraria.city.R;
import com.ixraria.city.Structure.BankAccounts;
import com.ixraria.city.adapter.BankAccountAdapter;
import com.ixraria.city.updated.data.enums.AuthType;
import com.ixraria.city.updated.data.enums.Type;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.updated.ui.listscreen.TabFragmentConfig;
import com.ixraria.city.updated.ui.listscreen.fragment.TabFragment;
import com.ixraria.city.utilities.GlobalClass;
import com.ixraria.city.utilities.Log;
import com.ixraria.city.utilities.UserFunctions;
import com.ixraria.city.utilities.UtilityFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the cancel and submit buttons, and as the item-selected
 * listener for the debit-from spinner.
 */
public class BuyerDistributorApproveInvoicePopupFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private UserFunctions userFunctions;
    private String invoiceUuid;
    /**
     * These and the other invoice strings stay null until the details request succeeds;
     * approveInvoice reads them later as request parameters.
     */
    private String creditTo, sellerUuid, buyerUuid, dueDate;
    private String token, currency;
    private String approveUrl;
    /**
     * amountExceeded is expected to be "0" or "1"; it selects the branch in confirmApprove, and
     * message is the text shown in the confirmation dialog when it is "1".
     */
    private String invoiceNumber, amountExceeded, message;
    private TextView tdsView, subtotalLabelView, tdsLabelView, totalLabelView, subtotalView, tdsSubtotalView, totalView;
    private int discountType;
    /**
     * Parsed from the details response; an absent or empty value becomes 0. Only subTotal and
     * taxPercentage feed refreshTotals.
     */
    private Double subTotal = 0.0, taxPercentage = 0.0, discount = 0.0;
    /**
     * Backing list shared with bankAccountAdapter; the details callback appends to it and then
     * notifies the adapter.
     */
    private final ArrayList<BankAccounts> bankAccounts = new ArrayList<>();
    private BankAccountAdapter bankAccountAdapter;
    private View rootView;
    private Spinner debitFromSpinner;
    private UtilityFunctions utilityFunctions;
    /**
     * showTds defaults to "true" so the subtotal and TDS rows stay visible unless the response
     * sends exactly "false".
     */
    private String detailsUrl = "", showTds = "true";
    private String bankName, accountNumber;

    /**
     * Hides the search and chat actions that the host toolbar's menu would otherwise show over
     * this popup.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem menuSearch = menu.findItem(R.id.action_search);
        menuSearch.setVisible(false);
        MenuItem menuChat = menu.findItem(R.id.action_chat);
        menuChat.setVisible(false);
    }


    /**
     * Inflates the layout and wires it up through initView before returning, so rootView must be
     * set before initView runs.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_popup_buyer_distributor_approve_invoice, container, false);
        initView();
        return rootView;
    }

    /**
     * Order matters: resolveEndpoints changes label text, so the views must be bound first.
     * loadInvoiceDetails needs detailsUrl, so it runs last.
     */
    private void initView() {
        setHasOptionsMenu(true);
        userFunctions = new UserFunctions(getActivity());
        utilityFunctions = new UtilityFunctions();
        token = LocalStorage.getToken();
        // Throws if the fragment was created without arguments; the caller must supply a bundle
        // with "invoice_uuid".
        Bundle bundle = Objects.requireNonNull(getArguments());
        invoiceUuid = bundle.getString("invoice_uuid");
        TextView paymentInstructionLabelView = (TextView) rootView.findViewById(R.id.tv_label_payment_instruction);
        subtotalLabelView = (TextView) rootView.findViewById(R.id.tv_label_subtotal);
        subtotalView = (TextView) rootView.findViewById(R.id.tv_subtotal);
        tdsLabelView = (TextView) rootView.findViewById(R.id.tv_label_tds);
        tdsView = (TextView) rootView.findViewById(R.id.tv_tds);
        TextView tdsSubtotalLabelView = (TextView) rootView.findViewById(R.id.tv_label_tds_subtotal);
        tdsSubtotalView = (TextView) rootView.findViewById(R.id.tv_tds_subtotal);
        totalLabelView = (TextView) rootView.findViewById(R.id.tv_label_total);
        totalView = (TextView) rootView.findViewById(R.id.tv_total);
        TextView debitFromLabelView = (TextView) rootView.findViewById(R.id.tv_label_debit_from);
        Button cancelButton = (Button) rootView.findViewById(R.id.bt_cancel);
        Button submitButton = (Button) rootView.findViewById(R.id.bt_submit);
        debitFromSpinner = (Spinner) rootView.findViewById(R.id.sp_debit_from);
        // Starts empty; rows arrive only in the details callback.
        bankAccountAdapter = new BankAccountAdapter(getActivity(), R.layout.spinner_layout, bankAccounts);
        debitFromSpinner.setAdapter(bankAccountAdapter);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        debitFromSpinner.setOnItemSelectedListener(this);
        // If the auth type is neither BUYER nor DISTRIBUTOR, detailsUrl stays "" and approveUrl
        // stays null.
        resolveEndpoints();
        loadInvoiceDetails();
    }

    /**
     * Procurement-view buyers and distributors use parallel invoiceDetails and piListing/store
     * paths. Other buyers use the GlobalClass constants and get relabelled TDS and total rows.
     */
    private void resolveEndpoints() {
        if (LocalStorage.getAuthType() == AuthType.BUYER) {
            if (LocalStorage.isProcurementView()) {
                detailsUrl = "buyer/invoice/invoiceDetails";
                approveUrl = "buyer/piListing/store";
            } else {
                detailsUrl = GlobalClass.BUYER_SELLER_VIEW_INVOICE_APPROVE_DETAIL;
                approveUrl = GlobalClass.BUYER_SELLER_VIEW_INVOICE_APPROVE;
                tdsLabelView.setText(getString(R.string.label_withholding_taxes_col));
                totalLabelView.setText(getString(R.string.label_final_payable_amount_col));
            }
        } else if (LocalStorage.getAuthType() == AuthType.DISTRIBUTOR) {
            detailsUrl = "distributor/invoice/invoiceDetails";
            approveUrl = "distributor/piListing/store";
        }
    }


    /**
     * Runs once per view creation. The callback parses the response, stores the invoice fields
     * used by approveInvoice, and finally refreshes the totals.
     */
    private void loadInvoiceDetails() {
        Map<String, String> postParams = new HashMap<>();
        postParams.put("iUuid", invoiceUuid);
        // The callback's token parameter shadows the field of the same name but is not used here.
        userFunctions.apiCall(getActivity(), detailsUrl, true, 1, token, postParams, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onSuccess(int statusCode, String response, String token) {
                Log.e("Inv approve details API", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // Each key falls back to "" when absent, so a missing field never throws; a
                    // present but non-string value is turned into its string form by getString.
                    amountExceeded = object.has("amountExceeded") ? object.getString("amountExceeded") : "";
                    message = object.has("message") ? object.getString("message") : "";
                    // A missing invData gives an empty object, so every invoice field then takes
                    // its default.
                    JSONObject invObject = object.has("invData") ? object.getJSONObject("invData") : new JSONObject();
                    String finalAmount = invObject.has("final_amount") ? invObject.getString("final_amount") : "";
                    showTds = invObject.has("show_tds") ? invObject.getString("show_tds") : "true";
                    sellerUuid = invObject.has("sellerUuid") ? invObject.getString("sellerUuid") : "";
                    buyerUuid = invObject.has("buyerUuid") ? invObject.getString("buyerUuid") : "";
                    dueDate = invObject.has("original_due_date") ? invObject.getString("original_due_date") : "";
                    currency = invObject.has("currency") ? invObject.getString("currency") : "";
                    creditTo = invObject.has("credit_to") ? invObject.getString("credit_to") : "";
                    invoiceNumber = invObject.has("invoice_number") ? invObject.getString("invoice_number") : "";
                    String discountType = invObject.has("discount_type") ? invObject.getString("discount_type") : "";
                    String taxPercentage = invObject.has("tax_percentage") ? invObject.getString("tax_percentage") : "";
                    String discount = invObject.has("discount") ? invObject.getString("discount") : "";
                    // An absent accounts array leaves the spinner empty.
                    JSONArray accounts = object.has("accounts") ? object.getJSONArray("accounts") : new JSONArray();

                    // bankName and accountNumber are overwritten on each pass, so after the loop
                    // they hold the last account's values.
                    for (int i = 0; i < accounts.length(); i++) {
                        JSONObject actObject = accounts.getJSONObject(i);
                        bankName = actObject.has("bank_name") ? actObject.getString("bank_name") : "";
                        accountNumber = actObject.has("account_no") ? actObject.getString("account_no") : "";
                        BankAccounts ba = new BankAccounts();
                        ba.setBank_name(bankName);
                        ba.setAccount_number(accountNumber);
                        bankAccounts.add(ba);
                    }
                    // Notify before selecting so the spinner knows the new rows; with no accounts,
                    // selecting position 0 has nothing to select.
                    bankAccountAdapter.notifyDataSetChanged();
                    debitFromSpinner.setSelection(0);
                    // The local strings shadow the fields, hence the qualified this. A non-numeric
                    // value throws NumberFormatException, which the JSONException catch does not
                    // handle.
                    BuyerDistributorApproveInvoicePopupFragment.this.discountType = discountType.equals("") ? -1 : Integer.parseInt(discountType);
                    BuyerDistributorApproveInvoicePopupFragment.this.subTotal = finalAmount.equals("") ? 0 : Double.parseDouble(finalAmount);
                    BuyerDistributorApproveInvoicePopupFragment.this.taxPercentage = taxPercentage.equals("") ? 0 : Double.parseDouble(taxPercentage);
                    BuyerDistributorApproveInvoicePopupFragment.this.discount = discount.equals("") ? 0 : Double.parseDouble(discount);

                    // Must run after the numeric fields are assigned, since it reads them
                    // directly.
                    refreshTotals();
                } catch (JSONException jException) {
                    jException.printStackTrace();
                }
            }

            @Override
            public void onError(int status, VolleyError error) {
                // Network or server failures only show a message dialog; nothing is loaded and the
                // fields keep their defaults.
                String errorMessage = utilityFunctions.getErrorMessage(error);
                Dialog messageDialog = GlobalClass.msgDialogBox(getActivity(), errorMessage);
                messageDialog.show();
            }
        });
    }


    /**
     * Computes the withheld amount and the net amount from subTotal and taxPercentage. For
     * example, 1000 at 2% gives 1000 × 0.02 = 20 withheld and 980 net. The net value fills both
     * the TDS subtotal row and the total row.
     */
    private void refreshTotals() {
        Double tds = subTotal * (taxPercentage / 100);
        Double subTotalDis = subTotal - tds;
        String tdsAmount = UtilityFunctions.formatDecimal(taxPercentage);
        String subTotalAmount = UtilityFunctions.formatDecimal(subTotal);
        String subTotalDisAmount = UtilityFunctions.formatDecimal(subTotalDis);

        tdsView.setText(tdsAmount);
        subtotalView.setText(subTotalAmount);
        tdsSubtotalView.setText(subTotalDisAmount);
        // The total row always equals the net amount; approveInvoice later reads these texts back
        // as request values.
        totalView.setText(subTotalDisAmount);

        // Only the non-procurement buyer view can hide the subtotal and TDS rows. Every other case
        // shows them.
        if (LocalStorage.getAuthType() == AuthType.BUYER) {
            if (LocalStorage.isProcurementView()) {
                subtotalLabelView.setVisibility(View.VISIBLE);
                subtotalView.setVisibility(View.VISIBLE);
                tdsLabelView.setVisibility(View.VISIBLE);
                tdsView.setVisibility(View.VISIBLE);
            } else {
                // Hidden only on the exact string "false"; any other value, including "", keeps
                // the rows visible.
                if (showTds.equals("false")) {
                    subtotalLabelView.setVisibility(View.GONE);
                    subtotalView.setVisibility(View.GONE);
                    tdsLabelView.setVisibility(View.GONE);
                    tdsView.setVisibility(View.GONE);
                } else {
                    subtotalLabelView.setVisibility(View.VISIBLE);
                    subtotalView.setVisibility(View.VISIBLE);
                    tdsLabelView.setVisibility(View.VISIBLE);
                    tdsView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            subtotalLabelView.setVisibility(View.VISIBLE);
            subtotalView.setVisibility(View.VISIBLE);
            tdsLabelView.setVisibility(View.VISIBLE);
            tdsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancel pops this popup off the back stack; submit goes through the amountExceeded check.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bt_cancel) {
            // Guards against the fragment being detached when the click arrives.
            if (getActivity() != null)
                getActivity().getSupportFragmentManager().popBackStackImmediate();
        } else if (id == R.id.bt_submit) {
            confirmApprove();
        }
    }

    /**
     * Null is mapped to "" because switching on a null String throws. Any value other than "0" or
     * "1", including "" when the details never loaded, makes submit do nothing.
     */
    private void confirmApprove() {
        switch (amountExceeded == null ? "" : amountExceeded) {
            case "0":
                approveInvoice();
                break;
            case "1":
                // Not cancelable by tapping outside, so the user must press cancel or confirm.
                AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
                builder.setCancelable(false);
                LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                View dialogView = inflater.inflate(R.layout.dialog_custom_message, null);
                TextView tvMessage = dialogView.findViewById(R.id.tv_message);
                Button btCancel = dialogView.findViewById(R.id.bt_cancel);
                Button btConfirm = dialogView.findViewById(R.id.bt_confirm);
                tvMessage.setText(message);
                // The whole custom layout is set as the dialog title, and the buttons are wired
                // after show using the views found in it.
                builder.setCustomTitle(dialogView);
                final AlertDialog dialog = builder.create();
                dialog.show();
                btCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Confirm starts the approve request and closes the dialog; the request outcome is
                // handled in approveInvoice's callback.
                btConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        approveInvoice();
                        dialog.dismiss();
                    }
                });
                break;
            // Unknown flag values fall through here silently.
            default:
                break;
        }
    }

    /**
     * Sends the totals as the formatted strings currently shown, not the raw doubles, so
     * refreshTotals must have run first. Null invoice fields are passed as they are if details
     * never loaded.
     */
    private void approveInvoice() {
        // For the 1000 at 2% example, sub_total, subTotalDis and final_amount come from these
        // views, with the last two both holding the formatted 980.
        String subTotalAmount = subtotalView.getText().toString();
        String tdsAmount = tdsView.getText().toString();
        String subTotalDisAmount = tdsSubtotalView.getText().toString();
        String total = totalView.getText().toString();
        Map<String, String> postParams = new HashMap<>();
        postParams.put("sub_total", subTotalAmount);
        postParams.put("tds", tdsAmount);
        postParams.put("subTotalDis", subTotalDisAmount);
        postParams.put("final_amount", total);
        postParams.put("credit_to", creditTo);
        postParams.put("seller_id", sellerUuid);
        postParams.put("invoice_id", invoiceUuid);
        postParams.put("invoice_currency", currency);
        postParams.put("invoice_no", invoiceNumber);
        // Only non-procurement buyers add buyer_id and invoice_duedate, matching the GlobalClass
        // endpoints picked in resolveEndpoints.
        if (LocalStorage.getAuthType() == AuthType.BUYER) {
            if (!LocalStorage.isProcurementView()) {
                postParams.put("buyer_id", buyerUuid);
                postParams.put("invoice_duedate", dueDate);
            }
        }

        // Uses approveUrl as set by resolveEndpoints.
        userFunctions.apiCall(getActivity(), approveUrl, true, 1, token, postParams, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onError(int status, VolleyError error) {
                String errorMessage = utilityFunctions.getErrorMessage(error);
                Dialog messageDialog = GlobalClass.msgDialogBox(getActivity(), errorMessage);
                messageDialog.show();
            }

            @Override
            public void onSuccess(int status, String response, String token) {
                Log.e("Approve API", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // The server reports the outcome in the "error" key, and the value "success"
                    // means approval went through.
                    String error = object.has("error") ? object.getString("error") : "";
                    String msg = object.has("msg") ? object.getString("msg") : "";
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                    }
                    // msg is shown as a toast whether or not the approval succeeded; navigation
                    // happens only on success.
                    if (error.equals("success")) {
                        if (getActivity() != null) {
                            // Opens the invoice tab list filtered to "Approved" in place of the
                            // current screen.
                            TabFragment tabFragment = TabFragment.newInstance(new TabFragmentConfig(getActivity(), getString(R.string.label_invoices),
                                    Type.INVOICE, "Approved", null),true);
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            // Pops the back stack through the entry with id 0, inclusive, before
                            // committing the transaction that was begun above. The replace then
                            // puts the list into R.id.frame as a new back-stack entry.
                            getActivity().getSupportFragmentManager().popBackStackImmediate(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            transaction.replace(R.id.frame, tabFragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                    }
                } catch (JSONException jException) {
                    jException.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ((Spinner) parent).getId();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Sets the toolbar title every time the fragment resumes, skipped when detached.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            setToolbarTitle(getActivity().getString(R.string.label_payment_instruction));
        }
    }
}
