/*
 * Form to create an invoice for an associated buyer (seller, and buyer in Seller view), edit one,
 * replicate one, or turn a purchase order into one. Items are added and edited in AddItemActivity
 * and listed through AddItemAdapter; the subtotal, discount, taxes (summed per tax name) and the
 * total follow every change of the item list. Arguments: "page_type" ("invoice" | "po" | ""),
 * "uuid", "edit" (invoice uuid to edit or replicate), "edit1" (PO uuid) and "type"
 * ("edit" | "replicate" | "").
 */
package com.ixraria.city.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.ixraria.city.R;
import com.ixraria.city.Structure.AssociatedBuyerSellerDataItem;
import com.ixraria.city.Structure.CurrencyDataItem;
import com.ixraria.city.adapter.BuyerAdapter;
import com.ixraria.city.adapter.CurrencyAdapter;
import com.ixraria.city.updated.data.enums.AuthType;
import com.ixraria.city.updated.data.enums.Type;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.data.model.POProductItemData;
import com.ixraria.city.updated.data.model.Tax;
import com.ixraria.city.updated.data.repository.UrlRepo;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.updated.ui.createpo.activity.AddItemActivity;
import com.ixraria.city.updated.ui.createpo.adapter.AddItemAdapter;
import com.ixraria.city.updated.ui.createpo.interfaces.CalculationCallback;
import com.ixraria.city.updated.ui.listscreen.TabFragmentConfig;
import com.ixraria.city.updated.ui.listscreen.fragment.TabFragment;
import com.ixraria.city.utilities.GlobalClass;
import com.ixraria.city.utilities.Helper;
import com.ixraria.city.utilities.SessionManager;
import com.ixraria.city.utilities.UserFunctions;
import com.ixraria.city.utilities.UtilityFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own buttons and the due date field through onClick, the buyer spinner through
 * onItemSelected, and row deletions from AddItemAdapter through CalculationCallback. The form's
 * state lives in the item list, the two spinner lists and the pending selection fields, and every
 * change to the items goes through refreshItems so the totals stay in step.
 */
public class CreateInvoiceFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, CalculationCallback {

    /**
     * Request code of AddItemActivity; the activity answers with the same number as result code.
     */
    private static final int ADD_ITEM_REQUEST = 101;
    /**
     * dueDate is kept and sent in this pattern; where this class parses or formats it,
     * SimpleDateFormat uses Locale.ENGLISH so digits and month names do not follow the device
     * locale.
     */
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd";
    private static final String DISPLAY_DATE_FORMAT = "dd MMM yyyy";

    private View rootView;
    private Spinner buyerSpinner, currencySpinner;
    private EditText invoiceNumberEdit, dueDateEdit, deliveryAddressEdit, remarkEdit;
    private TextView poNumberText, subtotalText, discountText, taxText, totalText;
    private ListView itemListView;
    private LinearLayout taxContainer;

    private UserFunctions userFunctions;
    private UtilityFunctions utilityFunctions;
    /**
     * Read once when the view is built and sent with every request of this screen.
     */
    private String token;
    /**
     * Currency code from the app configuration; it is selected when the currency list arrives,
     * unless loaded invoice or PO data is already waiting with its own currency.
     */
    private String defaultCurrency;

    private BuyerAdapter buyerAdapter;
    private CurrencyAdapter currencyAdapter;
    private AddItemAdapter itemAdapter;
    /**
     * Index 0 is always the placeholder and real buyers start at 1, so a position of 0 or less
     * means no buyer chosen.
     */
    private final ArrayList<AssociatedBuyerSellerDataItem> buyers = new ArrayList<>();
    /**
     * Unlike buyers, this list has no placeholder: index 0 is a real currency.
     */
    private final ArrayList<CurrencyDataItem> currencies = new ArrayList<>();
    /**
     * Shared with AddItemAdapter; it is changed in place, and each change is followed by
     * refreshItems.
     */
    private final ArrayList<POProductItemData> items = new ArrayList<>();

    /**
     * Only "edit" sends the save to the update URL with invoiceUuid; "replicate" and "" create a
     * new invoice.
     */
    private String type = "";
    private String invoiceUuid = "";
    private String poUuid = "";
    /**
     * Due date in the server format (yyyy-MM-dd); the field shows it as dd MMM yyyy.
     */
    private String dueDate = "";
    /**
     * Buyer and currency that loaded data (invoice or PO) asks for; applied once the spinner
     * lists hold them, whichever call answers first.
     */
    private String pendingBuyerUuid = "";
    private String pendingCurrency = "";

    /**
     * Results of the last calculateTotals; saveInvoice recalculates before sending them.
     */
    private double subtotal = 0, discount = 0, taxAmount = 0, finalAmount = 0;
    /**
     * One entry per tax name with its summed value, sent as "tax_details" of the save request;
     * each calculateTotals builds a new one.
     */
    private JSONArray taxDetails = new JSONArray();

    public CreateInvoiceFragment() {
    }

    /**
     * Associated buyers of the user: the anchors of a seller, the buyers of an anchor in Seller
     * view.
     */
    private static String getAssociatedBuyerUrl() {
        // Any other auth type gives an empty path.
        switch (LocalStorage.getAuthType()) {
            case SELLER:
                return "seller/associateBuyer";
            case BUYER:
                return "anchor/associateBuyer";
            default:
                return "";
        }
    }

    private static String getStoreInvoiceUrl() {
        switch (LocalStorage.getAuthType()) {
            case SELLER:
                return "seller/invoice/store";
            case BUYER:
                return "anchor/invoice/store";
            default:
                return "";
        }
    }

    private static String getUpdateInvoiceUrl() {
        switch (LocalStorage.getAuthType()) {
            case SELLER:
                // Ends in "/" because saveInvoice appends the invoice uuid.
                return "seller/invoice/update/";
            case BUYER:
                return "anchor/invoice/update/";
            default:
                return "";
        }
    }

    /**
     * Value of key as text; a missing key or a JSON null gives "".
     */
    private static String getValue(JSONObject object, String key) {
        // has and isNull together make a missing key and a JSON null give the same "".
        if (!object.has(key) || object.isNull(key)) {
            return "";
        }
        String value = object.optString(key, "");
        // The literal text "null" in any case also becomes "", e.g. a server value "NULL" gives
        // "".
        return value.equalsIgnoreCase("null") ? "" : value;
    }

    private static double parseAmount(String value) {
        // null, blank or "null" give 0; commas are removed as thousands separators, e.g.
        // "1,234.50" gives 1234.5, and any other text that fails to parse gives 0 instead of
        // throwing.
        if (value == null || value.trim().isEmpty() || value.equalsIgnoreCase("null")) {
            return 0;
        }
        try {
            return Double.parseDouble(value.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Builds an item of the list from an invoice item or a PO item of the server, keeping the
     * unit, the discount and the item's taxes ("tax_details", an array or an array as text).
     */
    private static POProductItemData itemFromJson(JSONObject object) {
        // The POProductItemData constructor reads the rest of the fields; only these are adjusted
        // here.
        POProductItemData item = new POProductItemData(object);
        item.unit = getValue(object, "unit");
        // An item that carries "discount" but no "discount_percentage" takes it from there, e.g.
        // {"discount": "5"} gives "5".
        if (!object.has("discount_percentage") && object.has("discount")) {
            item.discount_percentage = getValue(object, "discount");
        }
        // An empty percentage becomes "0.00" so that AddItemActivity and the save request always
        // get a number.
        if (item.discount_percentage.isEmpty()) {
            item.discount_percentage = "0.00";
        }
        // An empty amount or the text "null" becomes "0.00", which parseAmount in calculateTotals
        // reads as 0.
        if (item.discount_amount.isEmpty() || item.discount_amount.equalsIgnoreCase("null")) {
            item.discount_amount = "0.00";
        }
        // AddItemActivity reads the discount type as a spinner index: 0 percentage, 1 absolute
        item.discount_type = "1".equals(item.discount_type) ? "1" : "0";
        // getValue returns a JSON array as its text and a string as is, so the JSONArray parse
        // below handles both forms.
        String taxText = getValue(object, "tax_details");
        if (!taxText.isEmpty()) {
            try {
                JSONArray taxArray = new JSONArray(taxText);
                for (int i = 0; i < taxArray.length(); i++) {
                    item.list_tax.add(new Tax(taxArray.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    private void initViews() {
        showFab(false);
        setHasOptionsMenu(true);

        userFunctions = new UserFunctions(getActivity());
        utilityFunctions = new UtilityFunctions();
        token = LocalStorage.getToken();
        SessionManager sessionManager = new SessionManager(getActivity());
        // The configuration may hold no "currency"; selectCurrency returns false for null, leaving
        // the spinner's first entry.
        defaultCurrency = sessionManager.getappconfiguration().get("currency");

        Bundle args = getArguments();
        if (args != null) {
            String pageType = UtilityFunctions.checkNullStringForBlank(args.getString("page_type"));
            String uuid = UtilityFunctions.checkNullStringForBlank(args.getString("uuid"));
            String edit = UtilityFunctions.checkNullStringForBlank(args.getString("edit"));
            String edit1 = UtilityFunctions.checkNullStringForBlank(args.getString("edit1"));
            type = UtilityFunctions.checkNullStringForBlank(args.getString("type"));
            // Edit and replicate both load an invoice whose uuid comes from "edit", else "uuid";
            // otherwise page type "po" loads a PO whose uuid comes from "edit1", else "uuid", e.g.
            // type "" with page_type "po" and uuid "abc" gives poUuid "abc"; any other mix starts
            // an empty form.
            if (type.equals("edit") || type.equals("replicate")) {
                invoiceUuid = edit.isEmpty() ? uuid : edit;
            } else if (pageType.equals("po")) {
                poUuid = edit1.isEmpty() ? uuid : edit1;
            }
        }

        TextView buyerLabel = rootView.findViewById(R.id.tv_label_buyer);
        buyerSpinner = rootView.findViewById(R.id.sp_buyer);
        currencySpinner = rootView.findViewById(R.id.sp_currency);
        invoiceNumberEdit = rootView.findViewById(R.id.et_invoice_number);
        poNumberText = rootView.findViewById(R.id.tv_po_number);
        dueDateEdit = rootView.findViewById(R.id.et_due_date);
        deliveryAddressEdit = rootView.findViewById(R.id.et_delivery_address);
        remarkEdit = rootView.findViewById(R.id.et_remark);
        itemListView = rootView.findViewById(R.id.lv_items);
        taxContainer = rootView.findViewById(R.id.ll_taxes);
        subtotalText = rootView.findViewById(R.id.tv_subtotal);
        discountText = rootView.findViewById(R.id.tv_discount_total);
        taxText = rootView.findViewById(R.id.tv_tax_total);
        totalText = rootView.findViewById(R.id.tv_total);
        Button addItemButton = rootView.findViewById(R.id.bt_add_item);
        Button saveButton = rootView.findViewById(R.id.bt_save);
        Button cancelButton = rootView.findViewById(R.id.bt_cancel);

        // The buyer of a seller is an anchor; the buyer of an anchor in Seller view a distributor
        buyerLabel.setText(getString(LocalStorage.getAuthType() == AuthType.SELLER
                ? R.string.label_anchor_col : R.string.label_distributor_col));
        // Hidden until a loaded invoice or PO carries a number.
        poNumberText.setVisibility(View.GONE);

        buyers.clear();
        // Placeholder with id "0" and an empty uuid at index 0; saveInvoice refuses it, and
        // onItemSelected ignores it.
        AssociatedBuyerSellerDataItem placeholder = new AssociatedBuyerSellerDataItem();
        placeholder.setLabel(getString(R.string.hint_select_company));
        placeholder.setId("0");
        placeholder.setUuid("");
        placeholder.setPayTerm("");
        buyers.add(placeholder);
        // The adapters hold the same list objects as the fields, so a later add followed by
        // notifyDataSetChanged shows new rows.
        buyerAdapter = new BuyerAdapter(getActivity(), R.layout.spinner_layout, buyers);
        buyerSpinner.setAdapter(buyerAdapter);
        buyerSpinner.setOnItemSelectedListener(this);

        currencies.clear();
        currencyAdapter = new CurrencyAdapter(getActivity(), R.layout.spinner_layout, currencies);
        currencySpinner.setAdapter(currencyAdapter);

        items.clear();
        // Gets the PO uuid as known at this point, which is set only in the PO case.
        itemAdapter = new AddItemAdapter(getActivity(), items, "invoice", poUuid, this);
        itemListView.setAdapter(itemAdapter);

        addItemButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        dueDateEdit.setOnClickListener(this);

        // Runs before any load so the totals show zeros at once.
        refreshItems();
        // The requests run at the same time and may answer in any order; the pending buyer and
        // currency cover whichever order they come in.
        loadBuyers();
        loadCurrencies();
        // initViews sets at most one of the two uuids, so at most one detail request is made.
        if (!invoiceUuid.isEmpty()) {
            loadInvoice();
        } else if (!poUuid.isEmpty()) {
            loadPO();
        }
    }

    private void loadBuyers() {
        Map<String, String> params = new HashMap<>();
        userFunctions.apiCall(getActivity(), getAssociatedBuyerUrl(), false, Request.Method.GET, token, params, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onSuccess(int code, String responseString, String token) {
                // An answer that arrives after the fragment has left does nothing, since getString
                // and the views need it attached.
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // A response without "buyer_list" counts as no buyers.
                    JSONArray jsonArray = jsonObject.has("buyer_list") ? jsonObject.getJSONArray("buyer_list") : new JSONArray();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject buyerObject = jsonArray.getJSONObject(i);
                        AssociatedBuyerSellerDataItem buyer = new AssociatedBuyerSellerDataItem();
                        buyer.setLabel(getValue(buyerObject, "label"));
                        buyer.setId(getValue(buyerObject, "id"));
                        buyer.setUuid(getValue(buyerObject, "uuid"));
                        buyer.setPayTerm(getValue(buyerObject, "paymentTerms"));
                        // Appended after the placeholder, so the list positions of real buyers
                        // start at 1.
                        buyers.add(buyer);
                    }
                    buyerAdapter.notifyDataSetChanged();
                    // If the invoice or PO answered first, its buyer can only be selected now.
                    applyPendingSelections();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int requestCode, VolleyError volleyError) {
                showError(volleyError);
            }
        });
    }

    private void loadCurrencies() {
        Map<String, String> params = new HashMap<>();
        userFunctions.apiCall(getActivity(), "currency", false, Request.Method.GET, token, params, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onSuccess(int code, String responseString, String token) {
                if (!isAdded()) {
                    return;
                }
                try {
                    // This endpoint answers with a bare array, not an object.
                    JSONArray jsonArray = new JSONArray(responseString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        currencies.add(new CurrencyDataItem(jsonArray.getJSONObject(i)));
                    }
                    currencyAdapter.notifyDataSetChanged();
                    // The default is used only when no loaded data is waiting; if invoice or PO
                    // data answers later, applyPendingSelections then replaces the default with
                    // its currency.
                    if (pendingCurrency.isEmpty()) {
                        selectCurrency(defaultCurrency);
                    }
                    applyPendingSelections();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int requestCode, VolleyError volleyError) {
                showError(volleyError);
            }
        });
    }

    /**
     * Fills the form from the invoice to edit or replicate. A replicated invoice is a new one: it
     * keeps the buyer, currency, addresses and items, but not the number, due date or PO.
     */
    private void loadInvoice() {
        Map<String, String> params = new HashMap<>();
        userFunctions.apiCall(getActivity(), UrlRepo.getInvoiceDetailUrl() + invoiceUuid, true, Request.Method.GET, token, params, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onSuccess(int code, String responseString, String token) {
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // A response without "id" leaves the form as it is.
                    if (getValue(jsonObject, "id").isEmpty()) {
                        return;
                    }
                    // Replicate skips the number, due date and PO link, so the copy starts as a
                    // new invoice; its due date can then come from the buyer's payment terms when
                    // the buyer gets selected.
                    if (type.equals("edit")) {
                        invoiceNumberEdit.setText(getValue(jsonObject, "invoice_number"));
                        setDueDate(getValue(jsonObject, "due_date"));
                        poUuid = getValue(jsonObject, "poUuid");
                        showPONumber(getValue(jsonObject, "purchase_order_number"));
                    }
                    // Kept as pending rather than selected, since the buyer and currency lists may
                    // not have arrived yet.
                    pendingBuyerUuid = getValue(jsonObject, "buyerUuid");
                    pendingCurrency = getValue(jsonObject, "currency");
                    deliveryAddressEdit.setText(getValue(jsonObject, "delivery_address"));
                    remarkEdit.setText(getValue(jsonObject, "remarks"));

                    // Replaces any items already in the form.
                    items.clear();
                    JSONArray itemArray = jsonObject.has("invoice_items") ? jsonObject.getJSONArray("invoice_items") : new JSONArray();
                    for (int i = 0; i < itemArray.length(); i++) {
                        items.add(itemFromJson(itemArray.getJSONObject(i)));
                    }
                    refreshItems();
                    applyPendingSelections();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int requestCode, VolleyError volleyError) {
                showError(volleyError);
            }
        });
    }

    /**
     * Fills the form from the purchase order the invoice is made from: its buyer and currency
     * (both then fixed), number, delivery address and items.
     */
    private void loadPO() {
        // Disabled before the request, so the user cannot pick another buyer or currency, which
        // then come from the PO.
        buyerSpinner.setEnabled(false);
        currencySpinner.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        userFunctions.apiCall(getActivity(), UrlRepo.getPODetailUrl() + poUuid, true, Request.Method.GET, token, params, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onSuccess(int code, String responseString, String token) {
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    pendingBuyerUuid = getValue(jsonObject, "buyerUuid");
                    pendingCurrency = getValue(jsonObject, "currency");
                    showPONumber(getValue(jsonObject, "purchase_order_number"));
                    deliveryAddressEdit.setText(getValue(jsonObject, "delivery_address"));

                    items.clear();
                    JSONArray itemArray = jsonObject.has("po_items") ? jsonObject.getJSONArray("po_items") : new JSONArray();
                    for (int i = 0; i < itemArray.length(); i++) {
                        items.add(itemFromJson(itemArray.getJSONObject(i)));
                    }
                    refreshItems();
                    applyPendingSelections();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int requestCode, VolleyError volleyError) {
                showError(volleyError);
            }
        });
    }

    private void showPONumber(String poNumber) {
        // An empty number hides the line; "PO-7", for example, is shown through the
        // a3_text_po_number format.
        if (poNumber.isEmpty()) {
            poNumberText.setVisibility(View.GONE);
        } else {
            poNumberText.setText(String.format(getString(R.string.a3_text_po_number), poNumber));
            poNumberText.setVisibility(View.VISIBLE);
        }
    }

    private void applyPendingSelections() {
        if (!pendingBuyerUuid.isEmpty()) {
            // Starts at 1 to skip the placeholder; when the uuid is not found it stays pending for
            // a later buyer answer, while a pending "u2" with buyers [placeholder, u1, u2] selects
            // position 2 and clears it.
            for (int i = 1; i < buyers.size(); i++) {
                if (pendingBuyerUuid.equals(buyers.get(i).getUuid())) {
                    buyerSpinner.setSelection(i);
                    pendingBuyerUuid = "";
                    break;
                }
            }
        }
        // Cleared only on a match, so while the currency list is still empty the code stays
        // pending.
        if (!pendingCurrency.isEmpty() && selectCurrency(pendingCurrency)) {
            pendingCurrency = "";
        }
    }

    private boolean selectCurrency(String code) {
        if (code == null) {
            return false;
        }
        for (int i = 0; i < currencies.size(); i++) {
            // The match ignores case, so "usd" finds "USD"; the first match wins.
            if (currencies.get(i).code.equalsIgnoreCase(code)) {
                currencySpinner.setSelection(i);
                return true;
            }
        }
        return false;
    }

    private void setDueDate(String serverDate) {
        dueDate = serverDate;
        // Only the field shows the display format; dueDate keeps the server format that is sent.
        dueDateEdit.setText(UtilityFunctions.formatDate(SERVER_DATE_FORMAT, DISPLAY_DATE_FORMAT, serverDate));
    }

    private void showDueDatePicker() {
        if (getActivity() == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // The picker opens on the current due date, or on today when there is none or it fails to
        // parse.
        if (!dueDate.isEmpty()) {
            try {
                calendar.setTime(new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.ENGLISH).parse(dueDate));
            } catch (java.text.ParseException e) {
                e.printStackTrace();
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // DatePickerDialog gives a 0-based month, the same as Calendar, so it passes
                // straight through.
                picked.set(year, month, dayOfMonth);
                setDueDate(new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.ENGLISH).format(picked.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    private void openAddItem() {
        if (getActivity() == null) {
            return;
        }
        Intent addItem = new Intent(getActivity(), AddItemActivity.class);
        // Position -1 with action "add" asks for new items, which onActivityResult appends.
        addItem.putExtra("pouuid", poUuid);
        addItem.putExtra("action", "add");
        addItem.putExtra("position", -1);
        addItem.putExtra("from_page", "invoice");
        startActivityForResult(addItem, ADD_ITEM_REQUEST);
    }

    private void refreshItems() {
        itemAdapter.notifyDataSetChanged();
        Helper.getListViewSize(itemListView);
        // Every change to the items ends here, so the totals follow the list.
        calculateTotals();
    }

    /**
     * Subtotal is the sum of the item totals, discount the sum of the item discounts, and each
     * tax the sum of that tax over the items; the total is subtotal - discount + taxes.
     */
    private void calculateTotals() {
        // Reset on each call: the totals are always worked out again from the whole list, never
        // adjusted.
        subtotal = 0;
        discount = 0;
        taxAmount = 0;
        LinkedHashMap<String, Tax> taxesByName = new LinkedHashMap<>();
        for (POProductItemData item : items) {
            // Item totals are summed as stored, and discounts are summed from their text amounts.
            subtotal += item.total;
            discount += parseAmount(item.discount_amount);
            if (item.list_tax == null) {
                continue;
            }
            for (Tax tax : item.list_tax) {
                double value = parseAmount(tax.value);
                taxAmount += value;
                // Taxes are grouped by name and keep the first percentage seen; the LinkedHashMap
                // keeps first-seen order, e.g. VAT 10 and VAT 5 on two items plus GST 3 give VAT
                // 15, GST 3 and taxAmount 18.
                Tax sum = taxesByName.get(tax.name);
                if (sum == null) {
                    sum = new Tax();
                    sum.name = tax.name;
                    sum.percentage = tax.percentage;
                    sum.value = "0";
                    taxesByName.put(tax.name, sum);
                }
                // The running sum is stored as formatted text and parsed back on the next item.
                sum.value = UtilityFunctions.formatDecimal(parseAmount(sum.value) + value);
            }
        }
        // E.g. subtotal 100, discount 10 and taxes 18 give 108.
        finalAmount = subtotal - discount + taxAmount;

        // A new array on each call keeps taxDetails matching the rows shown.
        taxDetails = new JSONArray();
        // Old rows are removed first, then one row is added per tax name.
        taxContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(rootView.getContext());
        for (Tax tax : taxesByName.values()) {
            try {
                JSONObject taxObject = new JSONObject();
                taxObject.put("name", tax.name);
                taxObject.put("percentage", tax.percentage);
                taxObject.put("value", tax.value);
                taxDetails.put(taxObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            View taxRow = inflater.inflate(R.layout.tax_view, taxContainer, false);
            ((TextView) taxRow.findViewById(R.id.txttaxname)).setText(tax.name);
            ((TextView) taxRow.findViewById(R.id.txttxaamt)).setText(tax.percentage + "%");
            ((TextView) taxRow.findViewById(R.id.txttaxval)).setText(UtilityFunctions.formatDecimalAmount(parseAmount(tax.value)));
            taxContainer.addView(taxRow);
        }

        subtotalText.setText(UtilityFunctions.formatDecimalAmount(subtotal));
        discountText.setText(UtilityFunctions.formatDecimalAmount(discount));
        taxText.setText(UtilityFunctions.formatDecimalAmount(taxAmount));
        totalText.setText(UtilityFunctions.formatDecimalAmount(finalAmount));
    }

    /**
     * Each item carries its own taxes as a nested array; saveInvoice sends the whole array as text
     * in "items".
     */
    private JSONArray buildItemsJson() throws JSONException {
        JSONArray itemArray = new JSONArray();
        for (POProductItemData item : items) {
            JSONObject itemObject = new JSONObject();
            itemObject.put("name", item.name);
            itemObject.put("description", item.description);
            itemObject.put("unit", item.unit);
            itemObject.put("unit_price", UtilityFunctions.formatDecimal(item.unit_price));
            itemObject.put("quantity", String.valueOf(item.quantity));
            itemObject.put("total", UtilityFunctions.formatDecimal(item.total));
            itemObject.put("discount_type", item.discount_type);
            itemObject.put("discount_percentage", item.discount_percentage);
            itemObject.put("discount_amount", item.discount_amount);
            JSONArray itemTaxes = new JSONArray();
            if (item.list_tax != null) {
                for (Tax tax : item.list_tax) {
                    JSONObject taxObject = new JSONObject();
                    taxObject.put("name", tax.name);
                    taxObject.put("percentage", tax.percentage);
                    taxObject.put("value", tax.value);
                    itemTaxes.put(taxObject);
                }
            }
            itemObject.put("tax_details", itemTaxes);
            itemArray.put(itemObject);
        }
        return itemArray;
    }

    private void saveInvoice() {
        int buyerPosition = buyerSpinner.getSelectedItemPosition();
        // Position 0 is the placeholder and -1 means no selection; both stop the save with a
        // message.
        if (buyerPosition <= 0 || buyerPosition >= buyers.size()) {
            Toast.makeText(getActivity(), R.string.a3_msg_select_buyer, Toast.LENGTH_SHORT).show();
            return;
        }
        if (items.isEmpty()) {
            Toast.makeText(getActivity(), R.string.a3_msg_add_item, Toast.LENGTH_SHORT).show();
            return;
        }
        String invoiceNumber = invoiceNumberEdit.getText().toString().trim();
        if (invoiceNumber.isEmpty()) {
            invoiceNumberEdit.setError(getString(R.string.invalid_msg_empty_invoice_field));
            Toast.makeText(getActivity(), R.string.invalid_msg_empty_invoice_field, Toast.LENGTH_SHORT).show();
            return;
        }
        int currencyPosition = currencySpinner.getSelectedItemPosition();
        // Index 0 is valid here; only -1, as with an empty currency list, is refused.
        if (currencyPosition < 0 || currencyPosition >= currencies.size()) {
            Toast.makeText(getActivity(), R.string.invalid_msg_select_currency, Toast.LENGTH_SHORT).show();
            return;
        }
        // Worked out again so the amounts and taxDetails sent match the items at this moment.
        calculateTotals();

        Map<String, String> params = new HashMap<>();
        params.put("buyer_uuid", buyers.get(buyerPosition).getUuid());
        params.put("invoice_number", invoiceNumber);
        // "" when the invoice is not made from a PO.
        params.put("po_uuid", poUuid);
        params.put("currency", currencies.get(currencyPosition).code);
        params.put("due_date", dueDate);
        params.put("delivery_address", deliveryAddressEdit.getText().toString());
        params.put("remarks", remarkEdit.getText().toString());
        params.put("amount", UtilityFunctions.formatDecimal(subtotal));
        params.put("discount", UtilityFunctions.formatDecimal(discount));
        params.put("tax_amount", UtilityFunctions.formatDecimal(taxAmount));
        params.put("final_amount", UtilityFunctions.formatDecimal(finalAmount));
        // Both arrays go as JSON text inside the form parameters.
        params.put("tax_details", taxDetails.toString());
        try {
            params.put("items", buildItemsJson().toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Only "edit" updates an existing invoice; replicate and new go to the store URL.
        String url = type.equals("edit") ? getUpdateInvoiceUrl() + invoiceUuid : getStoreInvoiceUrl();
        userFunctions.apiCall(getActivity(), url, true, Request.Method.POST, token, params, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onSuccess(int code, String responseString, String token) {
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // "msg" is preferred; otherwise "message", or "" when neither is present.
                    String message = jsonObject.has("msg") ? jsonObject.getString("msg") : getValue(jsonObject, "message");
                    // Success is the "error" field reading "success" in any case.
                    if (getValue(jsonObject, "error").equalsIgnoreCase("success")) {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        if (getActivity() != null) {
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            TabFragment tabFragment = TabFragment.newInstance(new TabFragmentConfig(getActivity(), getString(R.string.label_invoices), Type.INVOICE), false);
                            // Pops the whole back stack, including its first entry, and then puts
                            // the invoice list tabs in as the only entry.
                            fragmentManager.popBackStackImmediate(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            fragmentManager.beginTransaction().replace(R.id.frame, tabFragment).addToBackStack(null).commit();
                        }
                    } else if (jsonObject.has("invoice_numberErr")) {
                        invoiceNumberEdit.setError(jsonObject.getString("invoice_numberErr"));
                    } else {
                        GlobalClass.msgDialogBox(getActivity(), message).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int requestCode, VolleyError volleyError) {
                showError(volleyError);
            }
        });
    }

    private void showError(VolleyError volleyError) {
        if (getActivity() != null) {
            GlobalClass.msgDialogBox(getActivity(), utilityFunctions.getErrorMessage(volleyError)).show();
        }
    }

    /**
     * AddItemAdapter calls this when the delete icon of a row is tapped: the row goes and the
     * totals are worked out again.
     */
    @Override
    public void updateCalculation(int rowIndex) {
        // An index out of range removes nothing, but the totals are still worked out again.
        if (rowIndex >= 0 && rowIndex < items.size()) {
            items.remove(rowIndex);
        }
        refreshItems();
    }

    /**
     * AddItemActivity answers with {"val": {"myData": items}, "position": p}: p >= 0 is the row it
     * edited (myData holds that one item), -1 means new items to append.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be ADD_ITEM_REQUEST, so other results and a cancelled AddItemActivity
        // are ignored.
        if (requestCode != ADD_ITEM_REQUEST || resultCode != ADD_ITEM_REQUEST || data == null) {
            return;
        }
        Bundle bundle = data.getBundleExtra("val");
        if (bundle == null) {
            return;
        }
        // Assumes AddItemActivity put an ArrayList of POProductItemData under "myData".
        ArrayList<POProductItemData> received = (ArrayList<POProductItemData>) bundle.getSerializable("myData");
        if (received == null || received.isEmpty()) {
            return;
        }
        int position = data.getIntExtra("position", -1);
        // An edited row is replaced by the first item received, e.g. position 2 of 5 items
        // replaces row 2; -1 or a position past the end appends all received items.
        if (position >= 0 && position < items.size()) {
            items.set(position, received.get(0));
        } else {
            items.addAll(received);
        }
        refreshItems();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_add_item) {
            openAddItem();
        } else if (id == R.id.bt_save) {
            saveInvoice();
        } else if (id == R.id.bt_cancel) {
            if (getActivity() != null) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } else if (id == R.id.et_due_date) {
            showDueDatePicker();
        }
    }

    /**
     * Choosing a buyer fills an empty due date from the buyer's payment terms (days from today).
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the buyer spinner counts, and the placeholder at 0 is ignored.
        if (parent.getId() != R.id.sp_buyer || position <= 0 || position >= buyers.size()) {
            return;
        }
        String payTerm = UtilityFunctions.checkNullStringForBlank(buyers.get(position).getPayTerm()).trim();
        // Applies only when no due date is set and the term is all digits: "30" gives today plus
        // 30 days, while "Net 30" or an edited invoice's existing date leaves the due date
        // unchanged.
        if (dueDate.isEmpty() && payTerm.matches("\\d+")) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(payTerm));
            setDueDate(new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.ENGLISH).format(calendar.getTime()));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem chatItem = menu.findItem(R.id.action_chat);
        if (searchItem != null) {
            searchItem.setVisible(false);
        }
        if (chatItem != null) {
            chatItem.setVisible(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView must be set before initViews, which finds every view through it.
        rootView = inflater.inflate(R.layout.fragment_create_invoice, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        showFab(false);
        // The title is chosen here because type is read only in initViews, which runs before
        // onResume.
        setToolbarTitle(type.equals("edit") ? R.string.a3_label_edit_invoice : R.string.label_create_invoice);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
