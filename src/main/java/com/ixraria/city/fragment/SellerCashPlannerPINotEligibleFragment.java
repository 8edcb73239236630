/*
 * Loads a list of PI records for one bank from the server and shows them in a RecyclerView, or in
 * an empty or error state when there is nothing to show. onCreateView inflates the layout and
 * wires the empty-state Retry button back to fetchPIData, then initView reads the token, date and
 * bank id and starts the first fetch. The success callback turns each JSON entry into a
 * PIDataItem, using empty strings for missing keys, then builds a fresh adapter over piItems. The
 * endpoint depends on the stored auth type, and selectedDate and bankId are handed to every row
 * holder.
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
import com.ixraria.city.updated.data.enums.AuthType;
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

public class SellerCashPlannerPINotEligibleFragment extends BaseFragment {

    /**
     * Set in onCreateView before initView runs, because initView and EmptyStateManager look up
     * child views inside it.
     */
    private View rootView;

    private UserFunctions userFunctions;
    /**
     * Read once in initView and reused for every request, including retries from the empty-state
     * button.
     */
    private String token;
    private String bankId;
    private EmptyStateManager emptyStateManager;
    private UtilityFunctions utilityFunctions;
    /**
     * Comes from the "selected_date" argument and must be non-null, because fetchPIData calls
     * replace on it; it also goes into the seller URL and into each CashPlannerHolder.
     */
    private String selectedDate;

    /**
     * One list instance for the fragment's lifetime: cleared at the start of each fetch, filled by
     * the success callback, and passed to each new adapter.
     */
    private final ArrayList<PIDataItem> piItems = new ArrayList<>();
    private RecyclerView recyclerView;
    /**
     * Pattern for the due dates as the server sends them; displayDateFormat is the pattern they
     * are converted to before being stored in each item.
     */
    private final String inputDateFormat = "yyyy-MM-dd";
    private final String displayDateFormat = "dd MMM yyyy";

    /**
     * Set by fetchPIData from the auth type; for any type other than SELLER or DISTRIBUTOR it
     * keeps its earlier value, which is empty on the first call.
     */
    private String apiUrl = "";

    /**
     * A non-null message hides the list and shows the message with a "Retry" button, which
     * onBtnClick maps back to fetchPIData; null brings the list back and hides the empty state.
     * Returns early once the fragment is detached, because the response callback can arrive after
     * that.
     */
    private void showErrorMessage(String message) {
        if (getActivity() == null) {
            return;
        }

        if (message != null) {
            this.recyclerView.setVisibility(View.GONE);
            this.emptyStateManager.setMessage(message);
            this.emptyStateManager.setActionButton("Retry");
        } else {
            this.recyclerView.setVisibility(View.VISIBLE);
            this.emptyStateManager.hide();
        }
    }

    /**
     * True shows the no-data icon with no action button, so no retry is offered when the list is
     * simply empty; false hides the empty state and shows the list.
     */
    private void showEmptyState(boolean value) {
        if (getActivity() == null) {
            return;
        }

        if (value) {
            this.recyclerView.setVisibility(View.GONE);
            this.emptyStateManager.setIconRes(R.drawable.no_data_found);
            this.emptyStateManager.setActionButton(null);
        } else {
            this.emptyStateManager.hide();
            this.recyclerView.setVisibility(View.VISIBLE);
        }
    }


    // fetch PIs for the tab
    private void fetchPIData() {
        // Clearing first makes each fetch, including a retry, replace the previous results instead
        // of adding to them.
        piItems.clear();
        // Removes spaces so the date fits into the URL path as a single segment.
        this.selectedDate = this.selectedDate.replace(" ", "");
        HashMap<String, String> params = new HashMap<>();
        // Sellers request by date and bank, and distributors by bank only: for example, bankId "7"
        // gives "distributor/distributedidiscounting/tab3/7".
        if(LocalStorage.getAuthType() == AuthType.SELLER) {
            this.apiUrl = "iDiscountingNew/" + this.selectedDate + "/tab3/" + this.bankId;
        } else if(LocalStorage.getAuthType() == AuthType.DISTRIBUTOR) {
            this.apiUrl = "distributor/distributedidiscounting/tab3/" + this.bankId;
        }
        // params stays empty, so everything the request needs is in the URL path; the result
        // arrives in one of the two callbacks below.
        userFunctions.apiCall(getActivity(), this.apiUrl, true, 0, this.token, params, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onSuccess(int code, String body, String token) {
                // Logs the whole raw body at error level under this tag, which makes it visible in
                // logcat even with debug output filtered.
                Log.e("CP PI Not Expected", body);
                try {

                    JSONObject response = new JSONObject(body);
                    // The "error" field holding "success", compared case-insensitively, marks a
                    // good response; any other value shows the generic message with Retry.
                    if (response.getString("error").equalsIgnoreCase("success")) {

                        JSONArray data = response.getJSONArray("msg");
                        // Read once per response and copied into every item; if either key is
                        // missing, getString throws and the catch below shows the error state.
                        String defaultCurrency = response.getString("defaultCurrency");
                        String getDefaultSymbol = response.getString("getDefaultSymbol");


                        // An empty array shows the no-data state, but setupAdapter still runs
                        // afterwards, so the RecyclerView gets an adapter over the now-empty list.
                        if (data.length() == 0) {
                            showEmptyState(true);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            showEmptyState(false);
                            recyclerView.setVisibility(View.VISIBLE);
                            for (int i = 0; i < data.length(); i++) {

                                // Each field follows one rule: a missing key gives "", and a
                                // present key is read with getString, so a number such as 1500
                                // becomes "1500" and a JSON null becomes the text "null".
                                String pi_id = data.getJSONObject(i).has("pi_id") ? data.getJSONObject(i).getString("pi_id") : "";
                                String pi_uuid = data.getJSONObject(i).has("pi_uuid") ? data.getJSONObject(i).getString("pi_uuid") : "";
                                String PI_no = data.getJSONObject(i).has("pi_number") ? data.getJSONObject(i).getString("pi_number") : "";
                                String pi_net_amount = data.getJSONObject(i).has("pi_net_amount") ? data.getJSONObject(i).getString("pi_net_amount") : "";

                                String PI_amt = data.getJSONObject(i).has("pi_amount") ? data.getJSONObject(i).getString("pi_amount") : "";
                                String tds_percentage = data.getJSONObject(i).has("tds_percentage") ? data.getJSONObject(i).getString("tds_percentage") : "";
                                String tds_amount = data.getJSONObject(i).has("tds_amount") ? data.getJSONObject(i).getString("tds_amount") : "";
                                String due_Date = data.getJSONObject(i).has("due_date") ? data.getJSONObject(i).getString("due_date") : "";

                                String status = data.getJSONObject(i).has("pi_status") ? data.getJSONObject(i).getString("pi_status") : "";
                                String invoice_id = data.getJSONObject(i).has("invoice_id") ? data.getJSONObject(i).getString("invoice_id") : "";
                                String invoice_uuid = data.getJSONObject(i).has("invoice_uuid") ? data.getJSONObject(i).getString("invoice_uuid") : "";
                                String po_id = data.getJSONObject(i).has("po_id") ? data.getJSONObject(i).getString("po_id") : "";

                                String invoice_no = data.getJSONObject(i).has("invoice_number") ? data.getJSONObject(i).getString("invoice_number") : "";
                                String invoice_final_amount = data.getJSONObject(i).has("invoice_final_amount") ? data.getJSONObject(i).getString("invoice_final_amount") : "";
                                String invoice_due_date = data.getJSONObject(i).has("invoice_due_date") ? data.getJSONObject(i).getString("invoice_due_date") : "";
                                String invoice_status = data.getJSONObject(i).has("invoice_status") ? data.getJSONObject(i).getString("invoice_status") : "";

                                String invoice_currency = data.getJSONObject(i).has("invoice_currency") ? data.getJSONObject(i).getString("invoice_currency") : "";
                                String tax_details = data.getJSONObject(i).has("tax_details") ? data.getJSONObject(i).getString("tax_details") : "";

                                String discount_type = data.getJSONObject(i).has("discount_type") ? data.getJSONObject(i).getString("discount_type") : "";
                                String invoice_discount = data.getJSONObject(i).has("invoice_discount") ? data.getJSONObject(i).getString("invoice_discount") : "";
                                String invoice_amt = data.getJSONObject(i).has("invoice_amount") ? data.getJSONObject(i).getString("invoice_amount") : "";

                                String seller_id = data.getJSONObject(i).has("seller_id") ? data.getJSONObject(i).getString("seller_id") : "";
                                String buyer_id = data.getJSONObject(i).has("buyer_id") ? data.getJSONObject(i).getString("buyer_id") : "";
                                String buyer_uuid = data.getJSONObject(i).has("buyer_uuid") ? data.getJSONObject(i).getString("buyer_uuid") : "";
                                String buyer_name = data.getJSONObject(i).has("buyer_name") ? data.getJSONObject(i).getString("buyer_name") : "";
                                String buyer_address = data.getJSONObject(i).has("buyer_address") ? data.getJSONObject(i).getString("buyer_address") : "";

                                String seller_uuid = data.getJSONObject(i).has("seller_uuid") ? data.getJSONObject(i).getString("seller_uuid") : "";
                                String seller_name = data.getJSONObject(i).has("seller_name") ? data.getJSONObject(i).getString("seller_name") : "";
                                String seller_address = data.getJSONObject(i).has("seller_address") ? data.getJSONObject(i).getString("seller_address") : "";
                                String tax = data.getJSONObject(i).has("tax_percentage") ? data.getJSONObject(i).getString("tax_percentage") : "";
                                String band_id = data.getJSONObject(i).has("band_id") ? data.getJSONObject(i).getString("band_id") : "";

                                String manualDiscounting = data.getJSONObject(i).has("manualDiscounting") ? data.getJSONObject(i).getString("manualDiscounting") : "";
                                String autoDiscounting = data.getJSONObject(i).has("autoDiscounting") ? data.getJSONObject(i).getString("autoDiscounting") : "";
                                String discounting = data.getJSONObject(i).has("discounting") ? data.getJSONObject(i).getString("discounting") : "";
                                String discounting_days = data.getJSONObject(i).has("discounting_days") ? data.getJSONObject(i).getString("discounting_days") : "";
                                String discounted_amount = data.getJSONObject(i).has("discounted_amount") ? data.getJSONObject(i).getString("discounted_amount") : "";
                                // This is the per-item "bankId" key from the response; it is
                                // separate from the fragment's bankId argument used in the URL.
                                String bank_id = data.getJSONObject(i).has("bankId") ? data.getJSONObject(i).getString("bankId") : "";
                                String pi_type = data.getJSONObject(i).has("pi_type") ? data.getJSONObject(i).getString("pi_type") : "";
                                String symbol = data.getJSONObject(i).has("symbol") ? data.getJSONObject(i).getString("symbol") : "";

                                // These two keys are camelCase in the response, unlike most of the
                                // snake_case keys above.
                                String eligible_exchange_amount = data.getJSONObject(i).has("eligibleExchangeamount") ? data.getJSONObject(i).getString("eligibleExchangeamount") : "";
                                String invoice_exchange_amount = data.getJSONObject(i).has("invoiceExchangeamount") ? data.getJSONObject(i).getString("invoiceExchangeamount") : "";

                                // Turns yyyy-MM-dd values into dd MMM yyyy text, so the items
                                // store display-ready due dates rather than the raw server values.
                                String formatted_invoice_due_date = UtilityFunctions.formatDate(inputDateFormat, displayDateFormat, invoice_due_date);
                                String formatted_pi_due_date = UtilityFunctions.formatDate(inputDateFormat, displayDateFormat, due_Date);

                                // Each item also gets the response-wide currency and symbol, so
                                // every row can format amounts without going back to the response.
                                PIDataItem item = new PIDataItem();
                                item.setPi_id(pi_id);
                                item.setPI_no(PI_no);
                                item.setPI_amt(PI_amt);
                                item.setPi_net_amount(pi_net_amount);
                                item.setInvoice_due_date(formatted_invoice_due_date);
                                item.setPi_uuid(pi_uuid);
                                item.setTds_percentage(tds_percentage);
                                item.setTds_amount(tds_amount);
                                item.setstatus(status);
                                item.setpo_id(po_id);
                                item.setInvoice_id(invoice_id);
                                item.setDue_Date(formatted_pi_due_date);
                                item.setInvoice_uuid(invoice_uuid);
                                item.setInvoice_no(invoice_no);
                                item.setInvoice_amt(invoice_amt);
                                item.setInvoice_final_amount(invoice_final_amount);
                                item.setInvoice_status(invoice_status);
                                item.setSeller_id(seller_id);
                                item.setInvoice_currency(invoice_currency);
                                item.setTax_details(tax_details);
                                item.setDiscount_type(discount_type);
                                item.setInvoice_discount(invoice_discount);
                                item.setBuyer_id(buyer_id);
                                item.setBuyer_uuid(buyer_uuid);
                                item.setBuyer_name(buyer_name);
                                item.setBuyer_address(buyer_address);
                                item.setSeller_uuid(seller_uuid);
                                item.setSeller_name(seller_name);
                                item.setSeller_address(seller_address);
                                item.setTax_percentage(tax);
                                item.setBand_id(band_id);
                                item.setManualDiscounting(manualDiscounting);
                                item.setAutoDiscounting(autoDiscounting);
                                item.setDiscounting(discounting);
                                item.setDiscounting_Days(discounting_days);
                                item.setDiscounted_amount(discounted_amount);
                                item.setBankid(bank_id);
                                item.setPi_type(pi_type);
                                item.setSymbol(symbol );
                                item.setDefaultCurrency(defaultCurrency);
                                item.setGetDefaultSymbol(getDefaultSymbol);
                                item.setEligible_exchange_amount(eligible_exchange_amount);
                                item.setInvoice_exchange_amount(invoice_exchange_amount);
                                piItems.add(item);
                            }
                        }
                        // Runs for both empty and non-empty data, and builds a new adapter every
                        // time a successful response is parsed.
                        setupAdapter();
                    } else {
                        showErrorMessage("Some error occurred. Please try again later.");
                    }
                } catch (JSONException e) {
                    // A JSONException from any entry abandons the whole response: items already
                    // added stay in piItems, but no new adapter is built, and the error state
                    // hides the list.
                    showErrorMessage("Some error occurred. Please try again later.");
                }
            }

            @Override
            public void onError(int requestCode, VolleyError error) {
                String message = utilityFunctions.getErrorMessage(error);
                GlobalClass.msgDialogBox(getActivity(), message).show();
            }
        });

    }

    private void initView() {

        // Hides the BaseFragment floating button while this list is shown.
        showFab(false);
        this.userFunctions = new UserFunctions(getActivity());
        this.utilityFunctions = new UtilityFunctions();
        this.token = LocalStorage.getToken();
        // The fragment must be created with an arguments bundle, because getArguments() is used
        // directly; "bank_id" is used in both URL forms and passed to every holder.
        this.selectedDate = getArguments().getString("selected_date");
        this.bankId = getArguments().getString("bank_id");

        this.recyclerView = rootView.findViewById(R.id.rv_list);

        // The layout manager is set before fetchPIData, so the view is ready when the callback
        // attaches an adapter.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Called last, after recyclerView and the helpers it relies on have been assigned.
        fetchPIData();

    }

    private void setupAdapter() {
        // Same detached-fragment guard as the state helpers; it also lets the requireNonNull below
        // pass in the normal case.
        if (getActivity() == null) {
            return;
        }

        KRecyclerViewAdapter adapter =
                new KRecyclerViewAdapter(
                        Objects.requireNonNull(getActivity()),
                        this.piItems,
                        new KRecyclerViewHolderCallBack() {

                            @Override
                            public KRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
                                final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cash_planner, parent, false);
                                // Every row holder gets the fragment's date and bank id; the other
                                // constructor arguments are the same constant values for every
                                // row.
                                return new CashPlannerHolder(itemView, selectedDate, bankId, "", false, "", "", "");
                            }

                            // Nothing extra happens when a row is displayed or clicked; everything
                            // row-specific comes from the holder and the PIDataItem in piItems.
                            @Override
                            public void onHolderDisplayed(@NonNull KRecyclerViewHolder holder, int position) {
                            }
                        },
                        new KRecyclerViewItemClickListener() {
                            @Override
                            public void onRecyclerItemClicked(@NonNull KRecyclerViewHolder holder, @NonNull Object data, int position) {
                            }
                        }
                );

        // Turns on the adapter's multiple-selection mode for this list.
        adapter.allowsMultipleSelection = true;

        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated first, because EmptyStateManager and initView both look up views inside
        // rootView.
        rootView = inflater.inflate(R.layout.fragment_listing, container, false);
        // The cast means the host activity must be an AppCompatActivity.
        emptyStateManager = EmptyStateManager.setUpInFragment(
                rootView,
                ((AppCompatActivity) getActivity()),
                new EmptyStateManager.ActionBtnCallBack() {
                    @Override
                    public void onBtnClick(String actionBtnText) {
                        // Only the "Retry" button set by showErrorMessage starts a new fetch; the
                        // no-data state passes null, so it shows no button to click.
                        if (actionBtnText.equalsIgnoreCase("Retry")) {
                            fetchPIData();
                        }
                    }
                }
        );

        initView();
        // Debug log marking that the tab3 list was created.
        Log.d("tab", "tab3");
        return rootView;
    }

}
