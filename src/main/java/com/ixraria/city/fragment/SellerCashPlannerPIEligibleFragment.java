/*
 * Lists payment records fetched from the server inside a scrollable, multi-select list, with some
 * of them pre-selected, and shows an empty or error panel when there is nothing to list.
 * onCreateView inflates the layout, then setupView reads the fragment arguments, builds the
 * helpers and the empty-state panel, and starts fetchPiList. The fetch callback turns each JSON
 * entry into a PIDataItem and appends it to the shared items list. It then calls setupAdapter,
 * which binds that list to rows built by CashPlannerHolder. The Retry button on the error panel
 * runs fetchPiList again, which clears and refills the same list.
 */
package com.ixraria.city.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SellerCashPlannerPIEligibleFragment extends BaseFragment {
    /**
     * Set in onCreateView before setupView runs, because setupView looks up the list and the
     * empty-state views inside it.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private UserFunctions userFunctions;
    private UtilityFunctions utilityFunctions;
    /**
     * Filled from the fragment arguments and the stored login token; selectedDate has its spaces
     * stripped on each fetch before it goes into the request path and into every row holder.
     */
    private String selectedDate, bankId, token;
    /**
     * The discount-day values are passed unchanged into each CashPlannerHolder when rows are
     * created.
     */
    String eligibleAmount = "", percentage = "", minDiscountDays = "", buyerMinDiscountDays = "", buyerMaxDiscountDays = "", buyerClearanceDay = "";
    private EmptyStateManager emptyStateManager;
    /**
     * Reset to true at the start of every fetch and cleared once an item beyond the amount limit
     * has been auto-checked, so at most one such item per fetch is pre-selected.
     */
    private boolean autoCheckPending = true;
    /**
     * radioFlag "1" turns on limit-based pre-selection against amount, a decimal string that is
     * parsed with Double.parseDouble for each item.
     */
    private String radioFlag = "0", amount = "0.00";
    /**
     * Final so the adapter and this fragment share one list; each fetch clears it and appends to
     * it rather than replacing it.
     */
    private final ArrayList<PIDataItem> items = new ArrayList<>();
    /**
     * Server dates arrive as year-month-day and are shown as day, short month name, year.
     */
    private final String inputDateFormat = "yyyy-MM-dd", outputDateFormat = "dd MMM yyyy";
    private String apiUrl = "";

    /**
     * Requests the list for the current bank and rebuilds items from the response; UI updates
     * happen only inside the callback.
     */
    private void fetchPiList() {
        // Emptying first keeps a Retry or repeated fetch from appending a second copy of the
        // previous results.
        items.clear();
        autoCheckPending = true;
        // Spaces would otherwise end up inside the URL path segment built below.
        selectedDate = selectedDate.replace(" ","");
        HashMap<String, String> map = new HashMap<>();
        // Sellers get a date-specific path and distributors a path without a date; for any other
        // auth type apiUrl keeps its previous value, which is empty on the first call.
        if(LocalStorage.getAuthType() == AuthType.SELLER){
            apiUrl = "iDiscountingNew/" + selectedDate + "/tab1/" + bankId;
        }else if(LocalStorage.getAuthType() == AuthType.DISTRIBUTOR){
            apiUrl = "distributor/distributedidiscounting/tab1/" + bankId;
        }
        // The request map is empty, so all parameters travel in the path built above.
        userFunctions.apiCall(getActivity(), apiUrl, true, 0, token, map, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onError(int apiId, VolleyError volleyError) {
                // Network failures only show a dialog; the list and the empty-state panel are left
                // as they were.
                String errorMsg = utilityFunctions.getErrorMessage(volleyError);
                GlobalClass.msgDialogBox(getActivity(), errorMsg).show();
            }

            @Override
            public void onSuccess(int code, String response, String token) {
                // Logs the full raw response at error level on every successful call.
                Log.e("CP PI Eligible", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The "error" field carries the outcome: "success" means data follows, "error"
                    // means nothing to show, and any other value leaves the screen unchanged with
                    // no adapter set.
                    String error = jsonObject.getString("error");

                    if (error.equalsIgnoreCase("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("msg");
                        // The two default-currency values are read once per response and copied
                        // onto every item.
                        String defaultCurrency = jsonObject.getString("defaultCurrency");
                        String getDefaultSymbol = jsonObject.getString("getDefaultSymbol");

                                        // Running total of discounted_amount over the items
                                        // processed so far, compared against amount to decide
                                        // pre-selection.
                                        double dynamicAmount = 0.0;
                                        // An empty array shows the no-data panel, yet setupAdapter
                                        // still runs below and binds the now-empty list.
                                        if (jsonArray.length() == 0) {
                                            showEmptyState(true);
                                            recyclerView.setVisibility(View.GONE);
                                        } else {
                                            showEmptyState(false);
                                            recyclerView.setVisibility(View.VISIBLE);

                                            for (int i = 0; i < jsonArray.length(); i++) {

                                                        // Each field falls back to an empty string when its
                                                        // key is absent, so missing keys never raise a
                                                        // JSONException.
                                                        String pi_id = jsonArray.getJSONObject(i).has("pi_id") ? jsonArray.getJSONObject(i).getString("pi_id") : "";
                                                        String pi_uuid = jsonArray.getJSONObject(i).has("pi_uuid") ? jsonArray.getJSONObject(i).getString("pi_uuid") : "";
                                                        String pi_number = jsonArray.getJSONObject(i).has("pi_number") ? jsonArray.getJSONObject(i).getString("pi_number") : "";
                                                        String pi_net_amount = jsonArray.getJSONObject(i).has("pi_net_amount") ? jsonArray.getJSONObject(i).getString("pi_net_amount") : "";
                                                        String pi_amount = jsonArray.getJSONObject(i).has("pi_amount") ? jsonArray.getJSONObject(i).getString("pi_amount") : "";
                                                        String tds_percentage = jsonArray.getJSONObject(i).has("tds_percentage") ? jsonArray.getJSONObject(i).getString("tds_percentage") : "";
                                                        String tds_amount = jsonArray.getJSONObject(i).has("tds_amount") ? jsonArray.getJSONObject(i).getString("tds_amount") : "";
                                                        String due_date = jsonArray.getJSONObject(i).has("due_date") ? jsonArray.getJSONObject(i).getString("due_date") : "";
                                                        String pi_status = jsonArray.getJSONObject(i).has("pi_status") ? jsonArray.getJSONObject(i).getString("pi_status") : "";
                                                        String invoice_id = jsonArray.getJSONObject(i).has("invoice_id") ? jsonArray.getJSONObject(i).getString("invoice_id") : "";
                                                        String invoice_uuid = jsonArray.getJSONObject(i).has("invoice_uuid") ? jsonArray.getJSONObject(i).getString("invoice_uuid") : "";
                                                        String po_id = jsonArray.getJSONObject(i).has("po_id") ? jsonArray.getJSONObject(i).getString("po_id") : "";
                                                        String invoice_number = jsonArray.getJSONObject(i).has("invoice_number") ? jsonArray.getJSONObject(i).getString("invoice_number") : "";
                                                        String invoice_final_amount = jsonArray.getJSONObject(i).has("invoice_final_amount") ? jsonArray.getJSONObject(i).getString("invoice_final_amount") : "";
                                                        String invoice_due_date = jsonArray.getJSONObject(i).has("invoice_due_date") ? jsonArray.getJSONObject(i).getString("invoice_due_date") : "";
                                                        String invoice_status = jsonArray.getJSONObject(i).has("invoice_status") ? jsonArray.getJSONObject(i).getString("invoice_status") : "";
                                                        String invoice_currency = jsonArray.getJSONObject(i).has("invoice_currency") ? jsonArray.getJSONObject(i).getString("invoice_currency") : "";
                                                        String tax_details = jsonArray.getJSONObject(i).has("tax_details") ? jsonArray.getJSONObject(i).getString("tax_details") : "";
                                                        String discount_type = jsonArray.getJSONObject(i).has("discount_type") ? jsonArray.getJSONObject(i).getString("discount_type") : "";
                                                        String invoice_discount = jsonArray.getJSONObject(i).has("invoice_discount") ? jsonArray.getJSONObject(i).getString("invoice_discount") : "";
                                                        String invoice_amount = jsonArray.getJSONObject(i).has("invoice_amount") ? jsonArray.getJSONObject(i).getString("invoice_amount") : "";
                                                        String seller_id = jsonArray.getJSONObject(i).has("seller_id") ? jsonArray.getJSONObject(i).getString("seller_id") : "";
                                                        String buyer_id = jsonArray.getJSONObject(i).has("buyer_id") ? jsonArray.getJSONObject(i).getString("buyer_id") : "";
                                                        String buyer_uuid = jsonArray.getJSONObject(i).has("buyer_uuid") ? jsonArray.getJSONObject(i).getString("buyer_uuid") : "";
                                                        String buyer_name = jsonArray.getJSONObject(i).has("buyer_name") ? jsonArray.getJSONObject(i).getString("buyer_name") : "";
                                                        String buyer_address = jsonArray.getJSONObject(i).has("buyer_address") ? jsonArray.getJSONObject(i).getString("buyer_address") : "";
                                                        String seller_uuid = jsonArray.getJSONObject(i).has("seller_uuid") ? jsonArray.getJSONObject(i).getString("seller_uuid") : "";
                                                        String seller_name = jsonArray.getJSONObject(i).has("seller_name") ? jsonArray.getJSONObject(i).getString("seller_name") : "";
                                                        String seller_address = jsonArray.getJSONObject(i).has("seller_address") ? jsonArray.getJSONObject(i).getString("seller_address") : "";
                                                        String tax_percentage = jsonArray.getJSONObject(i).has("tax_percentage") ? jsonArray.getJSONObject(i).getString("tax_percentage") : "";
                                                        String band_id = jsonArray.getJSONObject(i).has("band_id") ? jsonArray.getJSONObject(i).getString("band_id") : "";
                                                        String manualDiscounting = jsonArray.getJSONObject(i).has("manualDiscounting") ? jsonArray.getJSONObject(i).getString("manualDiscounting") : "";
                                                        String autoDiscounting = jsonArray.getJSONObject(i).has("autoDiscounting") ? jsonArray.getJSONObject(i).getString("autoDiscounting") : "";
                                                        String discounting = jsonArray.getJSONObject(i).has("discounting") ? jsonArray.getJSONObject(i).getString("discounting") : "";
                                                        // The JSON key is "discounting_days" in lower case,
                                                        // unlike the local variable name.
                                                        String discounting_Days = jsonArray.getJSONObject(i).has("discounting_days") ? jsonArray.getJSONObject(i).getString("discounting_days") : "";
                                                        String discounted_amount = jsonArray.getJSONObject(i).has("discounted_amount") ? jsonArray.getJSONObject(i).getString("discounted_amount") : "";
                                                        String invoice_date = jsonArray.getJSONObject(i).has("invoice_date") ? jsonArray.getJSONObject(i).getString("invoice_date") : "";
                                                        String noofdays = jsonArray.getJSONObject(i).has("no_of_days") ? jsonArray.getJSONObject(i).getString("no_of_days") : "";
                                                        String bankid = jsonArray.getJSONObject(i).has("bankId") ? jsonArray.getJSONObject(i).getString("bankId") : "";
                                                        String pi_type = jsonArray.getJSONObject(i).has("pi_type") ? jsonArray.getJSONObject(i).getString("pi_type") : "";
                                                        String symbol = jsonArray.getJSONObject(i).has("symbol") ? jsonArray.getJSONObject(i).getString("symbol") : "";
                                                        String eligibleExchangeamount = jsonArray.getJSONObject(i).has("eligibleExchangeamount") ? jsonArray.getJSONObject(i).getString("eligibleExchangeamount") : "";
                                                        String invoiceExchangeamount = jsonArray.getJSONObject(i).has("invoiceExchangeamount") ? jsonArray.getJSONObject(i).getString("invoiceExchangeamount") : "";

                                                        // Both due dates are reformatted here, so holders
                                                        // receive display-ready dates rather than the raw
                                                        // server format.
                                                        invoice_due_date = UtilityFunctions.formatDate(inputDateFormat, outputDateFormat, invoice_due_date);
                                                        due_date = UtilityFunctions.formatDate(inputDateFormat, outputDateFormat, due_date);
                                                        // A missing discounted_amount arrives as "" and
                                                        // makes parseDouble throw NumberFormatException,
                                                        // which the catch below turns into the Retry error
                                                        // panel, dropping the rest of the list.
                                                        dynamicAmount+=Double.parseDouble(discounted_amount);


                                                        // Copies every parsed field onto a new item; the
                                                        // server's no_of_days and bankId values go to
                                                        // setNoofdays and setBankid.
                                                        PIDataItem item = new PIDataItem();
                                                        item.setPi_id(pi_id);
                                                        item.setPI_no(pi_number);
                                                        item.setPI_amt(pi_amount);
                                                        item.setPi_net_amount(pi_net_amount);
                                                        item.setInvoice_due_date(invoice_due_date);
                                                        item.setPi_uuid(pi_uuid);
                                                        item.setTds_percentage(tds_percentage);
                                                        item.setTds_amount(tds_amount);
                                                        item.setstatus(pi_status);
                                                        item.setpo_id(po_id);
                                                        item.setInvoice_id(invoice_id);
                                                        item.setDue_Date(due_date);
                                                        item.setInvoice_uuid(invoice_uuid);
                                                        item.setInvoice_no(invoice_number);
                                                        item.setInvoice_amt(invoice_amount);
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
                                                        item.setTax_percentage(tax_percentage);
                                                        item.setBand_id(band_id);
                                                        item.setManualDiscounting(manualDiscounting);
                                                        item.setAutoDiscounting(autoDiscounting);
                                                        item.setDiscounting(discounting);
                                                        item.setDiscounting_Days(discounting_Days);
                                                        item.setDiscounted_amount(discounted_amount);
                                                        item.setBankid(bankid);
                                                        item.setPi_type(pi_type);
                                                        item.setSymbol(symbol);
                                                        item.setDefaultCurrency(defaultCurrency);
                                                        item.setGetDefaultSymbol(getDefaultSymbol);
                                                        item.setEligible_exchange_amount(eligibleExchangeamount);
                                                        item.setInvoice_exchange_amount(invoiceExchangeamount);
                                                        item.setInvoice_date(invoice_date);
                                                        item.setNoofdays(noofdays); 

                                                        // Within the amount limit every item is checked; past it only the first item is
                                                        if(radioFlag.equalsIgnoreCase("1")){
                                                            // Example with amount "1000" and discounted amounts
                                                            // 400, 500, 300, 200: running totals are 400, 900,
                                                            // 1200 and 1400. The first two are checked because
                                                            // 1000 >= total. The third is over the limit, but
                                                            // autoCheckPending is still true, so it is checked
                                                            // and the flag drops. The fourth is unchecked. If
                                                            // the first item alone exceeds the amount, it is the
                                                            // one checked.
                                                            if(Double.parseDouble(amount)>=dynamicAmount){
                                                                item.setchecked(true);
                                                            }else {
                                                                if(autoCheckPending){
                                                                    item.setchecked(true);
                                                                    autoCheckPending = false;
                                                                }else {
                                                                    item.setchecked(false);
                                                                }
                                                            }

                                                        }else {
                                                            // With any radioFlag other than "1", every item
                                                            // starts checked regardless of amounts.
                                                            item.setchecked(true);
                                                        }
                                                        items.add(item);
                                            }
                                        }
 
                                        // Builds a fresh adapter on every successful "success"
                                        // response instead of notifying an existing one.
                                        setupAdapter();

                    } else if (error.equalsIgnoreCase("error")) {
                        showEmptyState(true);
                        recyclerView.setVisibility(View.GONE);
                    }
                } catch (JSONException | NumberFormatException e) {
                    // Covers both malformed JSON and non-numeric amounts; the error panel offers
                    // Retry, which calls fetchPiList again.
                    showError("Some error occurred. Please try again later.");
                }
            }
        });
    }

    /**
     * Creates the adapter over the shared items list; called only from the fetch callback after
     * items has been filled.
     */
    private void setupAdapter() {
        // The response can arrive after the fragment has detached, when there is no activity to
        // build the adapter with.
        if (getActivity() == null) {
            return;
        }
        KRecyclerViewAdapter kRecyclerViewAdapter = new KRecyclerViewAdapter(getActivity(), items,
                new KRecyclerViewHolderCallBack() {
                    @NonNull
                    @Override
                    public KRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
                        // Rows are inflated without attaching to the parent, as RecyclerView
                        // requires.
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cash_planner, parent, false);
                        // Every holder gets the same screen-level values; selectedDate is the
                        // space-stripped form from the last fetch.
                        return new CashPlannerHolder(view, selectedDate, bankId, minDiscountDays, true, buyerMinDiscountDays, buyerMaxDiscountDays, buyerClearanceDay);

                    }

                    // Binding is left to CashPlannerHolder itself; nothing is done here when a row
                    // is displayed.
                    @Override
                    public void onHolderDisplayed(@NonNull KRecyclerViewHolder item, int pos) {

                    }
                },
                new KRecyclerViewItemClickListener() {

                    // Row clicks are ignored here; selection is governed by the adapter's
                    // multiple-selection mode.
                    @Override
                    public void onRecyclerItemClicked(@NonNull KRecyclerViewHolder viewHolder, @NonNull Object object, int pos) {

                    }
                });
        // Lets several rows be selected at once, matching the several items pre-checked during
        // parsing.
        kRecyclerViewAdapter.allowsMultipleSelection = true;
        recyclerView.setAdapter(kRecyclerViewAdapter);
    }

    /**
     * Must run after rootView is set, and it creates userFunctions and emptyStateManager before
     * fetchPiList so the request and its callbacks find them ready.
     */
    private void setupView() {
        // Hides the floating action button managed by BaseFragment for this screen.
        showFab(false);
        userFunctions = new UserFunctions(getActivity());
        utilityFunctions = new UtilityFunctions();
        // The token is read once here, so every fetch from this view, Retry included, sends the
        // same token.
        token = LocalStorage.getToken();

        // Without arguments the fields keep their initial values: radioFlag "0" pre-checks every
        // item, and selectedDate and bankId stay unset.
        if (getArguments() != null) {
            selectedDate = getArguments().getString("selected_date");
            bankId = getArguments().getString("bank_id");
            radioFlag = getArguments().getString("radio_flag");
            amount = getArguments().getString("amount");
            eligibleAmount = getArguments().getString("eligible_amount");
            percentage = getArguments().getString("percentage");
            minDiscountDays = getArguments().getString("min_dis_days");
            buyerMinDiscountDays = getArguments().getString("b_min_dis_days");
            buyerMaxDiscountDays = getArguments().getString("b_max_dis_days");
            buyerClearanceDay = getArguments().getString("b_clearance_day");
        }

        recyclerView = rootView.findViewById(R.id.rv_list);

        // The callback only reacts to a button labelled "Retry", the label showError sets; the
        // no-data panel sets no button.
        emptyStateManager = EmptyStateManager.setUpInFragment(rootView, (AppCompatActivity) getActivity(), new EmptyStateManager.ActionBtnCallBack() {
            @Override
            public void onBtnClick(String actionBtnText) {
                if (actionBtnText.equalsIgnoreCase("Retry")) {
                    fetchPiList();
                }
            }
        });

        // Layout manager is attached before the first fetch so the adapter can draw as soon as it
        // is set.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
 
        // Starts the first load as soon as the view is built; later loads come only from Retry.
        fetchPiList();
    }

    /**
     * A non-null message hides the list and shows the text with a Retry button; null restores the
     * list and hides the panel.
     */
    private void showError(String errorMsg) {
        // Skips UI work once the fragment has no activity, as a late callback can arrive after
        // detaching.
        if (getActivity() == null) {
            return;
        }
        if (errorMsg != null) {
            recyclerView.setVisibility(View.GONE);
            emptyStateManager.setMessage(errorMsg);
            emptyStateManager.setActionButton("Retry");
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyStateManager.hide();
        }
    }

    /**
     * True shows the no-data icon with no action button, so there is no retry path from an empty
     * result; false hides the panel and shows the list.
     */
    private void showEmptyState(boolean flag) {
        if (getActivity() == null) {
            return;
        }
        if (flag) {
            recyclerView.setVisibility(View.GONE);
            emptyStateManager.setIconRes(R.drawable.no_data_found);
            emptyStateManager.setActionButton(null);
        } else {
            emptyStateManager.hide();
            recyclerView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Builds the view and starts loading; rootView has to be assigned before setupView, which
     * looks up views inside it.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(com.ixraria.city.R.layout.fragment_listing, container, false);
        // Triggers the network fetch during view creation, so results arrive asynchronously after
        // this method returns.
        setupView();
        // Debug tag marking that the first tab's view was created.
        Log.d("tab", "tab1");
        return rootView;
    }
}
