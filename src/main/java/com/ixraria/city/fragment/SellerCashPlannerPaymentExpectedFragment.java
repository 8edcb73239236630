/*
 * Fetches the "payment expected" payment-instruction records for one date and bank from the
 * server, converts each JSON object into a PIDataItem, and lists them with CashPlannerHolder rows,
 * or shows an empty or error state instead. onCreateView inflates the layout and creates the
 * EmptyStateManager, then setupViews reads the arguments and token, prepares the RecyclerView and
 * calls loadData. On success, loadData fills the shared items list, and setUpAdapter then binds a
 * fresh adapter over that list. The Retry action button runs loadData again. The order matters,
 * because loadData's callbacks use rv_list and emptyStateManager, so both must be set before the
 * first request.
 */
package com.ixraria.city.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewAdapter;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolder;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolderCallBack;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewItemClickListener;
import com.ixraria.city.R;
import com.ixraria.city.Structure.PIDataItem;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.ui.cashplanner.CashPlannerHolder;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.utilities.EmptyStateManager;
import com.ixraria.city.utilities.GlobalClass;
import com.ixraria.city.utilities.Log;
import com.ixraria.city.utilities.UserFunctions;
import com.ixraria.city.utilities.UtilityFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellerCashPlannerPaymentExpectedFragment extends BaseFragment {
    private View view;
    /**
     * Shared between loadData, which fills it, and each adapter built in setUpAdapter, which
     * displays it; final so every adapter points at the same list instance.
     */
    private final ArrayList<PIDataItem> items = new ArrayList<>();
    private UtilityFunctions utilityFunctions;
    private UserFunctions userFunctions;
    private String token;
    /**
     * Both come from the fragment arguments "bank_id" and "selected_date"; loadData strips spaces
     * from selectedDate in place, so the holders later receive the stripped value too.
     */
    private String bank_id, selectedDate;
    private RecyclerView rv_list;
    private EmptyStateManager emptyStateManager;
    /**
     * Server dates in this pattern are turned into outputDateFormat; for example, month 03 and day
     * 05 become "05 Mar" followed by the four-digit year.
     */
    private final String inputDateFormat = "yyyy-MM-dd";
    private final String outputDateFormat = "dd MMM yyyy";

    /**
     * A non-null message hides the list and shows the message with a Retry button, while null does
     * the reverse; it returns early when the fragment has no activity, because the network
     * callback can arrive after the fragment is detached.
     */
    private void showError(String message) {
        if (getActivity() == null)
            return;

        if (message != null) {
            rv_list.setVisibility(View.GONE);

            emptyStateManager.setMessage(message);
            // The label must stay "Retry", because both action callbacks compare the clicked
            // button text against this exact word to decide whether to reload.
            emptyStateManager.setActionButton("Retry");
        } else {
            rv_list.setVisibility(View.VISIBLE);

            emptyStateManager.hide();
        }
    }

    /**
     * true swaps the list for the no-data icon and passes null as the action label, so, unlike
     * showError, no Retry label is set; false hides the empty state and shows the list again.
     */
    private void showEmptyState(boolean show) {
        if (getActivity() == null)
            return;

        if (show) {
            rv_list.setVisibility(View.GONE);

            emptyStateManager.setIconRes(R.drawable.no_data_found);
            emptyStateManager.setActionButton(null);
        } else {
            emptyStateManager.hide();

            rv_list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passed to the second EmptyStateManager setup in setupViews; the switch is case-sensitive, so
     * only the exact text "Retry" reloads, and any other button text does nothing.
     */
    private EmptyStateManager.ActionBtnCallBack emptyStateActionBtnCallBack = new EmptyStateManager.ActionBtnCallBack() {
        @Override
        public void onBtnClick(String actionBtnTxt) {
            switch (actionBtnTxt) {
                case "Retry":
                    loadData();
                    break;
            }
        }
    };

    /**
     * Requests this tab's data for selectedDate and bank_id, rebuilds items from the response and
     * then either rebinds the list or shows an empty or error state; also used as the Retry
     * action.
     */
    private void loadData() {
        // Cleared before the request so that a retry replaces the earlier rows instead of
        // appending duplicates to them.
        items.clear();

        // The date is embedded as a URL path segment, so its spaces are removed; because the field
        // itself is overwritten, later calls find no spaces left to strip.
        selectedDate = selectedDate.replace(" ", "");

        HashMap<String, String> params = new HashMap<>();

        // The path has the form iDiscountingNew/<date>/tab2/<bank_id>, authenticated with the
        // token from LocalStorage and sent with the empty params map.
        userFunctions.apiCall(getActivity(), "iDiscountingNew/" + selectedDate + "/tab2/" + bank_id, true, 0, token, params, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onError(int requestCode, VolleyError error) {
                // Transport errors show a dialog and do not call showError, so this path neither
                // hides the list nor sets the Retry button.
                String message = utilityFunctions.getErrorMessage(error);

                GlobalClass.msgDialogBox(getActivity(), message).show();
            }

            @Override
            public void onSuccess(int code, String response, String token) {
                Log.e("CP Payment Expected", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // The "error" key carries the status: only "success", in any letter case, is
                    // treated as a good response. If the key is missing, getString throws a
                    // JSONException, which ends in the generic error below.
                    String error_code = jsonObject.getString("error");

                    if (error_code.equalsIgnoreCase("success")) {
                        JSONArray array = jsonObject.getJSONArray("msg");
                        // Both are top-level keys, read once and copied into every item. Unlike
                        // the per-item fields, they are mandatory, and a missing one aborts the
                        // whole response through the JSONException handler.
                        String defaultCurrency = jsonObject.getString("defaultCurrency");
                        String getDefaultSymbol = jsonObject.getString("getDefaultSymbol");

                        // An empty array shows the no-data state; setUpAdapter still runs below,
                        // binding an adapter over the now-empty list.
                        if (array.length() == 0) {
                            showEmptyState(true);
                            rv_list.setVisibility(View.GONE);
                        } else {
                            showEmptyState(false);
                            rv_list.setVisibility(View.VISIBLE);

                            // Every per-item field is optional: a field is read only when has()
                            // finds the key, otherwise it stays "". Keys are case-sensitive and
                            // must match the server exactly, for example the camel-case bankId and
                            // the lowercase "amount" in the exchange keys.
                            for (int i = 0; i < array.length(); i++) {
                                String pi_id = "";
                                if (array.getJSONObject(i).has("pi_id"))
                                    pi_id = array.getJSONObject(i).getString("pi_id");

                                String pi_uuid = "";
                                if (array.getJSONObject(i).has("pi_uuid"))
                                    pi_uuid = array.getJSONObject(i).getString("pi_uuid");

                                String pi_number = "";
                                if (array.getJSONObject(i).has("pi_number"))
                                    pi_number = array.getJSONObject(i).getString("pi_number");

                                String pi_net_amt = "";
                                if (array.getJSONObject(i).has("pi_net_amount"))
                                    pi_net_amt = array.getJSONObject(i).getString("pi_net_amount");

                                String pi_amount = "";
                                if (array.getJSONObject(i).has("pi_amount"))
                                    pi_amount = array.getJSONObject(i).getString("pi_amount");

                                String tds_percentage = "";
                                if (array.getJSONObject(i).has("tds_percentage"))
                                    tds_percentage = array.getJSONObject(i).getString("tds_percentage");

                                String tds_amount = "";
                                if (array.getJSONObject(i).has("tds_amount"))
                                    tds_amount = array.getJSONObject(i).getString("tds_amount");

                                String due_date = "";
                                if (array.getJSONObject(i).has("due_date"))
                                    due_date = array.getJSONObject(i).getString("due_date");

                                String pi_status = "";
                                if (array.getJSONObject(i).has("pi_status"))
                                    pi_status = array.getJSONObject(i).getString("pi_status");

                                String invoice_id = "";
                                if (array.getJSONObject(i).has("invoice_id"))
                                    invoice_id = array.getJSONObject(i).getString("invoice_id");

                                String invoice_uuid = "";
                                if (array.getJSONObject(i).has("invoice_uuid"))
                                    invoice_uuid = array.getJSONObject(i).getString("invoice_uuid");

                                String po_id = "";
                                if (array.getJSONObject(i).has("po_id"))
                                    po_id = array.getJSONObject(i).getString("po_id");

                                String invoice_number = "";
                                if (array.getJSONObject(i).has("invoice_number"))
                                    invoice_number = array.getJSONObject(i).getString("invoice_number");

                                String invoice_amount = "";
                                // The key invoice_final_amount lands in the local invoice_amount,
                                // which is later stored through setInvoice_final_amount; the JSON
                                // key invoice_amount goes to invoice_net_amount instead.
                                if (array.getJSONObject(i).has("invoice_final_amount"))
                                    invoice_amount = array.getJSONObject(i).getString("invoice_final_amount");

                                String invoice_due_date = "";
                                if (array.getJSONObject(i).has("invoice_due_date"))
                                    invoice_due_date = array.getJSONObject(i).getString("invoice_due_date");

                                String invoice_status = "";
                                if (array.getJSONObject(i).has("invoice_status"))
                                    invoice_status = array.getJSONObject(i).getString("invoice_status");

                                String invoice_currency = "";
                                if (array.getJSONObject(i).has("invoice_currency"))
                                    invoice_currency = array.getJSONObject(i).getString("invoice_currency");

                                String tax_details = "";
                                if (array.getJSONObject(i).has("tax_details"))
                                    tax_details = array.getJSONObject(i).getString("tax_details");

                                String discount_type = "";
                                if (array.getJSONObject(i).has("discount_type"))
                                    discount_type = array.getJSONObject(i).getString("discount_type");

                                String invoice_discount = "";
                                if (array.getJSONObject(i).has("invoice_discount"))
                                    invoice_discount = array.getJSONObject(i).getString("invoice_discount");

                                String invoice_net_amount = "";
                                // JSON "invoice_amount" becomes invoice_net_amount, which is
                                // stored through setInvoice_amt, so these two amount names do not
                                // map one to one.
                                if (array.getJSONObject(i).has("invoice_amount"))
                                    invoice_net_amount = array.getJSONObject(i).getString("invoice_amount");

                                String seller_id = "";
                                if (array.getJSONObject(i).has("seller_id"))
                                    seller_id = array.getJSONObject(i).getString("seller_id");

                                String buyer_id = "";
                                if (array.getJSONObject(i).has("buyer_id"))
                                    buyer_id = array.getJSONObject(i).getString("buyer_id");

                                String buyer_uuid = "";
                                if (array.getJSONObject(i).has("buyer_uuid"))
                                    buyer_uuid = array.getJSONObject(i).getString("buyer_uuid");

                                String buyer_name = "";
                                if (array.getJSONObject(i).has("buyer_name"))
                                    buyer_name = array.getJSONObject(i).getString("buyer_name");

                                String buyer_address = "";
                                if (array.getJSONObject(i).has("buyer_address"))
                                    buyer_address = array.getJSONObject(i).getString("buyer_address");

                                String seller_uuid = "";
                                if (array.getJSONObject(i).has("seller_uuid"))
                                    seller_uuid = array.getJSONObject(i).getString("seller_uuid");

                                String seller_name = "";
                                if (array.getJSONObject(i).has("seller_name"))
                                    seller_name = array.getJSONObject(i).getString("seller_name");

                                String seller_address = "";
                                if (array.getJSONObject(i).has("seller_address"))
                                    seller_address = array.getJSONObject(i).getString("seller_address");

                                String tax_percentage = "";
                                if (array.getJSONObject(i).has("tax_percentage"))
                                    tax_percentage = array.getJSONObject(i).getString("tax_percentage");

                                String band_id = "";
                                if (array.getJSONObject(i).has("band_id"))
                                    band_id = array.getJSONObject(i).getString("band_id");

                                String manualDiscounting = "";
                                if (array.getJSONObject(i).has("manualDiscounting"))
                                    manualDiscounting = array.getJSONObject(i).getString("manualDiscounting");

                                String autoDiscounting = "";
                                if (array.getJSONObject(i).has("autoDiscounting"))
                                    autoDiscounting = array.getJSONObject(i).getString("autoDiscounting");

                                String discounting = "";
                                if (array.getJSONObject(i).has("discounting"))
                                    discounting = array.getJSONObject(i).getString("discounting");

                                String discounting_Days = "";
                                if (array.getJSONObject(i).has("discounting_days"))
                                    discounting_Days = array.getJSONObject(i).getString("discounting_days");

                                String discounted_amount = "";
                                if (array.getJSONObject(i).has("discounted_amount"))
                                    discounted_amount = array.getJSONObject(i).getString("discounted_amount");

                                String bankid = "";
                                if (array.getJSONObject(i).has("bankId"))
                                    bankid = array.getJSONObject(i).getString("bankId");

                                String pi_type = "";
                                if (array.getJSONObject(i).has("pi_type"))
                                    pi_type = array.getJSONObject(i).getString("pi_type");

                                String symbol = "";
                                if (array.getJSONObject(i).has("symbol"))
                                    symbol = array.getJSONObject(i).getString("symbol");

                                String eligibleExchangeAmount = "";
                                // "eligibleExchangeamount" and "invoiceExchangeamount" use a
                                // lowercase "a"; has() would not find them if spelled otherwise,
                                // and the value would silently stay "".
                                if (array.getJSONObject(i).has("eligibleExchangeamount"))
                                    eligibleExchangeAmount = array.getJSONObject(i).getString("eligibleExchangeamount");

                                String invoiceExchangeAmount = "";
                                if (array.getJSONObject(i).has("invoiceExchangeamount"))
                                    invoiceExchangeAmount = array.getJSONObject(i).getString("invoiceExchangeamount");

                                // Both dates go from inputDateFormat to outputDateFormat before
                                // they are stored; when the key was absent, "" is passed to
                                // formatDate.
                                String formattedInvoiceDate = UtilityFunctions.formatDate(inputDateFormat, outputDateFormat, invoice_due_date);
                                String formattedDueDate = UtilityFunctions.formatDate(inputDateFormat, outputDateFormat, due_date);
                                // Copies every parsed field into one item; the stored dates are
                                // the formatted strings, not the raw server values.
                                PIDataItem dataItem = new PIDataItem();
                                dataItem.setPi_id(pi_id);
                                dataItem.setPI_no(pi_number);
                                dataItem.setPI_amt(pi_amount);
                                dataItem.setPi_net_amount(pi_net_amt);
                                dataItem.setInvoice_due_date(formattedInvoiceDate);
                                dataItem.setPi_uuid(pi_uuid);
                                dataItem.setTds_percentage(tds_percentage);
                                dataItem.setTds_amount(tds_amount);
                                dataItem.setstatus(pi_status);
                                dataItem.setpo_id(po_id);

                                dataItem.setInvoice_id(invoice_id);
                                dataItem.setDue_Date(formattedDueDate);
                                dataItem.setInvoice_uuid(invoice_uuid);
                                dataItem.setInvoice_no(invoice_number);
                                // Net amount and final amount are stored crosswise relative to
                                // their JSON key names, as traced above; keep this mapping when
                                // changing either setter.
                                dataItem.setInvoice_amt(invoice_net_amount);
                                dataItem.setInvoice_final_amount(invoice_amount);
                                dataItem.setInvoice_status(invoice_status);
                                dataItem.setSeller_id(seller_id);
                                dataItem.setInvoice_currency(invoice_currency);
                                dataItem.setTax_details(tax_details);
                                dataItem.setDiscount_type(discount_type);
                                dataItem.setInvoice_discount(invoice_discount);
                                dataItem.setBuyer_id(buyer_id);
                                dataItem.setBuyer_uuid(buyer_uuid);
                                dataItem.setBuyer_name(buyer_name);
                                dataItem.setBuyer_address(buyer_address);
                                dataItem.setSeller_uuid(seller_uuid);
                                dataItem.setSeller_name(seller_name);
                                dataItem.setSeller_address(seller_address);
                                dataItem.setTax_percentage(tax_percentage);
                                dataItem.setBand_id(band_id);
                                dataItem.setManualDiscounting(manualDiscounting);
                                dataItem.setAutoDiscounting(autoDiscounting);
                                dataItem.setDiscounting(discounting);
                                dataItem.setDiscounting_Days(discounting_Days);
                                dataItem.setDiscounted_amount(discounted_amount);
                                dataItem.setBankid(bankid);
                                dataItem.setPi_type(pi_type);
                                dataItem.setSymbol(symbol);
                                // Every row receives the same response-level currency and symbol,
                                // next to its own per-item symbol.
                                dataItem.setDefaultCurrency(defaultCurrency);
                                dataItem.setGetDefaultSymbol(getDefaultSymbol);
                                dataItem.setEligible_exchange_amount(eligibleExchangeAmount);
                                dataItem.setInvoice_exchange_amount(invoiceExchangeAmount);
                                items.add(dataItem);
                            }
                        }

                        // Skipped when the fragment is detached, since setUpAdapter calls
                        // requireNonNull(getActivity()), which would throw.
                        if (getActivity() != null)
                            setUpAdapter();
                    } else {
                        // Any status other than "success" leaves the parsed list unbound and shows
                        // the generic message with Retry.
                        showError("Some error occurred. Please try again later.");
                    }
                } catch (JSONException e) {
                    // Reached on malformed JSON or a missing mandatory key, "error", "msg",
                    // "defaultCurrency" or "getDefaultSymbol"; per-item keys are guarded by has()
                    // and cannot trigger it.
                    showError("Some error occurred. Please try again later.");
                }
            }
        });
    }

    /**
     * Must run after view and emptyStateManager are assigned in onCreateView, because it looks up
     * rv_list in view and then starts loadData, whose callbacks use both.
     */
    private void setupViews() {
        // Hide fab
        showFab(false);

        utilityFunctions = new UtilityFunctions();

        userFunctions = new UserFunctions(getActivity());

        token = LocalStorage.getToken();
        // requireNonNull makes the arguments a hard precondition; "selected_date" is read from
        // them, while "bank_id" is read without any check.
        selectedDate = Objects.requireNonNull(getArguments()).getString("selected_date");
        bank_id = getArguments().getString("bank_id");

        // Found before loadData runs, since showError, showEmptyState and setUpAdapter all touch
        // rv_list.
        rv_list = view.findViewById(R.id.rv_list);

        rv_list.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The returned manager is not kept; the emptyStateManager field still holds the instance
        // created in onCreateView.
        EmptyStateManager.setUpInFragment(view, (AppCompatActivity) getActivity(), emptyStateActionBtnCallBack);

        // Called last, once the token, arguments and list view are ready.
        loadData();
    }

    /**
     * Creates a new adapter on each successful load and replaces the previous one on rv_list, so
     * the rows always reflect the current contents of items.
     */
    private void setUpAdapter() {
        KRecyclerViewHolderCallBack holderCallBack = new KRecyclerViewHolderCallBack() {
            @Override
            public KRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cash_planner, parent, false);
                // Every row holder receives the stripped selectedDate and bank_id, along with
                // fixed empty strings and false for its remaining parameters.
                return new CashPlannerHolder(view, selectedDate, bank_id, "", false,
                    "", "", "");
            }

            @Override
            public void onHolderDisplayed(@NonNull KRecyclerViewHolder holder, int position) {
                // Do nothing...
            }
        };
        // Taps on rows are ignored here; anything a row does on interaction happens in
        // CashPlannerHolder.
        KRecyclerViewItemClickListener listener = new KRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerItemClicked(@NonNull KRecyclerViewHolder holder, @NonNull Object data, int position) {
                // Do nothing...
            }
        };
        KRecyclerViewAdapter adapter = new KRecyclerViewAdapter(Objects.requireNonNull(getActivity()), items, holderCallBack, listener);
        // Turns on the adapter's multiple-selection mode for this list.
        adapter.allowsMultipleSelection = true;

        rv_list.setAdapter(adapter);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated first, because both the empty-state setup and setupViews search this view.
        view = inflater.inflate(R.layout.fragment_listing, container, false);

        // This manager is the one kept in the field and used by showError and showEmptyState, so
        // it has to exist before setupViews starts the first request.
        emptyStateManager = EmptyStateManager.setUpInFragment(view, (AppCompatActivity) getActivity(), new EmptyStateManager.ActionBtnCallBack() {
            @Override
            public void onBtnClick(String actionBtnTxt) {
                // Unlike the switch in emptyStateActionBtnCallBack, this check ignores letter
                // case.
                if (actionBtnTxt.equalsIgnoreCase("Retry"))
                    loadData();
            }
        });

        Log.d("tab", "tab2");

        setupViews();

        return view;
    }
}
