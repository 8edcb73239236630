/*
 * Fills the purchase order form from loads that finish in any order: sellers, currencies and, for
 * edit or replicate, the PO itself. The form is then sent as indexed form fields. Because the
 * order is unknown, the PO's seller and currency are kept in fields, and the matching is done by
 * whichever of showPO, the seller observer or the currency observer runs once both sides are
 * present. Every change to the items list is followed by itemAdapter.notifyDataSetChanged, whose
 * observer recomputes the row totals, redraws the rows and updates the total. After a successful
 * save the back stack is popped and the purchase order list takes over the frame.
 */
package com.ixraria.city.updated.ui.createpo;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.ixraria.city.R;
import com.ixraria.city.updated.data.enums.Type;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.data.model.AppConfig;
import com.ixraria.city.updated.data.model.AssociatedBuyerSellerData;
import com.ixraria.city.updated.data.model.CurrencyData;
import com.ixraria.city.updated.data.model.PO;
import com.ixraria.city.updated.data.model.POProductItemData;
import com.ixraria.city.updated.data.repository.Repository;
import com.ixraria.city.updated.data.repository.Resource;
import com.ixraria.city.updated.data.repository.Status;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.updated.ui.createpo.activity.AddItemActivity;
import com.ixraria.city.updated.ui.createpo.adapter.AddItemAdapter;
import com.ixraria.city.updated.ui.createpo.adapter.BuyerAdapter;
import com.ixraria.city.updated.ui.createpo.adapter.CurrencyAdapter;
import com.ixraria.city.updated.ui.createpo.interfaces.CalculationCallback;
import com.ixraria.city.updated.ui.listscreen.TabFragmentConfig;
import com.ixraria.city.updated.ui.listscreen.fragment.TabFragment;
import com.ixraria.city.updated.util.Constants;
import com.ixraria.city.updated.util.Utils;
import com.ixraria.city.utilities.UtilityFunctions;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Create, edit or replicate a purchase order (buyer in procurement view, distributor).
 * Arguments: "pageType" ("create" | "edit" | "replicate") and "poUuid" ("" or the PO's uuid).
 * Edit and replicate load the PO by uuid; edit saves it under its uuid, replicate and create
 * save a new PO. Items are added / edited in AddItemActivity (request and result code 101) and
 * listed with AddItemAdapter, whose delete button calls updateCalculation(row).
 */
public class CreatePOFragment extends BaseFragment implements CalculationCallback,
        View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Only edit adds the uuid to the save. Any value other than create that comes with a uuid
     * still loads the PO first, and setupToolbar shows the create title for unknown values.
     */
    private static final String PAGE_TYPE_CREATE = "create";
    private static final String PAGE_TYPE_EDIT = "edit";
    private static final String PAGE_TYPE_REPLICATE = "replicate";

    /**
     * Serves both as the request code and as the result code that AddItemActivity must return.
     * onActivityResult ignores a reply unless both match.
     */
    private static final int REQUEST_ADD_ITEM = 101;
    /**
     * Day, short English month name and year. Fields are shown in this form and converted to
     * SERVER_DATE_PATTERN only when saving.
     */
    private static final String DISPLAY_DATE_PATTERN = "dd MMM yyyy";
    private static final String SERVER_DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Stays create when the arguments are missing or give no page type.
     */
    private String pageType = PAGE_TYPE_CREATE;
    private String poUuid = "";

    private View rootView;
    private Spinner sellerSpinner, currencySpinner;
    private EditText paymentTermsEdit, startDateEdit, endDateEdit, deliveryDateEdit,
            deliveryAddressEdit, remarksEdit;
    private LinearLayout itemsLayout;
    private TextView totalText;
    private Button saveButton;

    /**
     * Spinner positions map one to one onto this list. Index 0 is always the placeholder, so a
     * real seller is at index 1 or higher.
     */
    private final ArrayList<AssociatedBuyerSellerData> sellers = new ArrayList<>();
    /**
     * Refilled in place so currencyAdapter, which was built on this list, sees the new entries
     * after notifyDataSetChanged.
     */
    private final ArrayList<CurrencyData> currencies = new ArrayList<>();
    /**
     * Changed only in place, with each change followed by itemAdapter.notifyDataSetChanged so the
     * rows and total are redrawn.
     */
    private final ArrayList<POProductItemData> items = new ArrayList<>();
    private BuyerAdapter sellerAdapter;
    private CurrencyAdapter currencyAdapter;
    private AddItemAdapter itemAdapter;

    private final Repository repository = new Repository();

    // Days a PO may run (PO_DURATION of the associated seller reply); 0 when not given
    private int poDuration = 0;
    // Seller position whose payment terms are shown; a new position copies the seller's terms
    private int selectedSellerPosition = 0;
    /**
     * Empty until a currency is selected. While it is empty, showTotal prints the bare amount and
     * savePO refuses to send.
     */
    private String selectedCurrency = "";

    // Seller and currency of the loaded PO (edit / replicate), selected once both lists are in
    private boolean poLoaded = false;
    /**
     * Matched against a seller's id first, and against its label (ignoring case) when the id finds
     * nothing.
     */
    private String poSellerId = "";
    private String poSellerName = "";
    private String poCurrency = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the fragment stays in create mode with an empty uuid.
        if (args != null) {
            String type = args.getString("pageType");
            String uuid = args.getString("poUuid");
            pageType = (type == null || type.isEmpty()) ? PAGE_TYPE_CREATE : type;
            poUuid = uuid == null ? "" : uuid;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initViews looks every view up in rootView, so it must run after the inflate.
        rootView = inflater.inflate(R.layout.fragment_create_po, container, false);
        // Without this, onCreateOptionsMenu is not called and the search and chat items stay
        // visible.
        setHasOptionsMenu(true);
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The observers are bound to getViewLifecycleOwner, which exists only once the view is
        // created. The loads therefore start here and are dropped with the view.
        loadSellers();
        loadCurrencies();
        // A view re-created from the back stack keeps the items already loaded or edited
        if (!PAGE_TYPE_CREATE.equals(pageType) && !poUuid.isEmpty() && !poLoaded) {
            loadPO();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title and hidden FAB are set again after returning from
        // AddItemActivity or from another fragment.
        setupToolbar();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem search = menu.findItem(R.id.action_search);
        if (search != null) {
            search.setVisible(false);
        }
        MenuItem chat = menu.findItem(R.id.action_chat);
        if (chat != null) {
            chat.setVisible(false);
        }
    }

    private void setupToolbar() {
        showFab(false);
        switch (pageType) {
            case PAGE_TYPE_EDIT:
                setToolbarTitle(R.string.a2_title_edit_po);
                break;
            case PAGE_TYPE_REPLICATE:
                setToolbarTitle(R.string.a2_title_replicate_po);
                break;
            default:
                setToolbarTitle(R.string.a2_title_create_po);
                break;
        }
    }

    private void initViews() {
        sellerSpinner = rootView.findViewById(R.id.sp_po_seller);
        currencySpinner = rootView.findViewById(R.id.sp_po_currency);
        paymentTermsEdit = rootView.findViewById(R.id.et_po_payment_terms);
        startDateEdit = rootView.findViewById(R.id.et_po_start_date);
        endDateEdit = rootView.findViewById(R.id.et_po_end_date);
        deliveryDateEdit = rootView.findViewById(R.id.et_po_delivery_date);
        deliveryAddressEdit = rootView.findViewById(R.id.et_po_delivery_address);
        remarksEdit = rootView.findViewById(R.id.et_po_remarks);
        itemsLayout = rootView.findViewById(R.id.ll_po_items);
        totalText = rootView.findViewById(R.id.tv_po_total);
        saveButton = rootView.findViewById(R.id.bt_po_save);
        Button addItemButton = rootView.findViewById(R.id.bt_po_add_item);
        Button cancelButton = rootView.findViewById(R.id.bt_po_cancel);

        // First entry is the "select" placeholder: position 0 means no seller chosen
        selectedSellerPosition = 0;
        // The fragment instance and its fields outlive a view that is recreated from the back
        // stack, so the list is reset to the single placeholder. The spinner then starts at
        // position 0, which equals selectedSellerPosition, so its first onItemSelected does not
        // overwrite the payment terms.
        sellers.clear();
        sellers.add(sellerPlaceholder());
        sellerAdapter = new BuyerAdapter(getActivity(), R.layout.spinner_layout, sellers);
        sellerSpinner.setAdapter(sellerAdapter);
        sellerSpinner.setOnItemSelectedListener(this);

        // Built on the currency list, which may still hold entries from an earlier view until the
        // new load replaces them.
        currencyAdapter = new CurrencyAdapter(getActivity(), R.layout.spinner_layout, currencies);
        currencySpinner.setAdapter(currencyAdapter);
        currencySpinner.setOnItemSelectedListener(this);

        // Items are few: each change redraws all rows under ll_po_items and the total
        itemAdapter = new AddItemAdapter(getActivity(), items, "po", "", this);
        // Routes every notifyDataSetChanged or notifyDataSetInvalidated to showItems, which is the
        // only place rows and totals are redrawn.
        itemAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                showItems();
            }

            @Override
            public void onInvalidated() {
                showItems();
            }
        });

        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        deliveryDateEdit.setOnClickListener(this);
        addItemButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // Draws the starting state: an empty total, or items kept from an earlier view.
        showItems();
    }

    /**
     * Only its label is set. savePO rejects position 0, so this entry's id is never sent.
     */
    private AssociatedBuyerSellerData sellerPlaceholder() {
        AssociatedBuyerSellerData placeholder = new AssociatedBuyerSellerData();
        placeholder.label = getString(R.string.hint_seller);
        return placeholder;
    }

    private void loadSellers() {
        // The reply pairs the seller list (first) with the PO duration in days as text (second).
        repository.getAssociatedBuyer(getContext(), new HashMap<>()).observe(getViewLifecycleOwner(),
                new Observer<Resource<Pair<ArrayList<AssociatedBuyerSellerData>, String>>>() {
                    @Override
                    public void onChanged(@Nullable Resource<Pair<ArrayList<AssociatedBuyerSellerData>, String>> resource) {
                        if (resource == null) {
                            return;
                        }
                        // Any status other than SUCCESS or ERROR, such as an interim one, is
                        // ignored.
                        if (resource.status == Status.SUCCESS && resource.data != null) {
                            sellers.clear();
                            // The placeholder is added again first, so a seller's position is its
                            // index in the reply plus one.
                            sellers.add(sellerPlaceholder());
                            sellers.addAll(resource.data.first);
                            sellerAdapter.notifyDataSetChanged();
                            // For example "30" gives 30, which caps the end date at 30 days after
                            // the start. A null or non-numeric value gives 0, meaning no cap.
                            poDuration = parseDays(resource.data.second);
                            // If the PO arrived first, its seller is selected now. Otherwise
                            // showPO selects it when the PO arrives.
                            selectPOSeller();
                        } else if (resource.status == Status.ERROR) {
                            Utils.showErrorAlert(getContext(), resource.message);
                        }
                    }
                });
    }

    private void loadCurrencies() {
        repository.getCurrencyData(getContext(), new HashMap<>()).observe(getViewLifecycleOwner(),
                new Observer<Resource<ArrayList<CurrencyData>>>() {
                    @Override
                    public void onChanged(@Nullable Resource<ArrayList<CurrencyData>> resource) {
                        if (resource == null) {
                            return;
                        }
                        if (resource.status == Status.SUCCESS && resource.data != null) {
                            currencies.clear();
                            currencies.addAll(resource.data);
                            currencyAdapter.notifyDataSetChanged();
                            // Preselect the PO's currency, else the configured default, else the first
                            String code = poLoaded && !poCurrency.isEmpty() ? poCurrency : defaultCurrency();
                            // selectCurrency falls back to the first currency when the code
                            // matches none.
                            selectCurrency(code);
                        } else if (resource.status == Status.ERROR) {
                            Utils.showErrorAlert(getContext(), resource.message);
                        }
                    }
                });
    }

    private void loadPO() {
        // Hidden again as soon as the observer gets a non-null resource, whether it succeeded or
        // failed.
        showProgressBar(true, rootView);
        repository.getSinglePODetail(getContext(), poUuid, new HashMap<>()).observe(getViewLifecycleOwner(),
                new Observer<Resource<JSONObject>>() {
                    @Override
                    public void onChanged(@Nullable Resource<JSONObject> resource) {
                        if (resource == null) {
                            return;
                        }
                        showProgressBar(false, rootView);
                        // A successful reply with an empty JSON object is treated as a failure and
                        // shows resource.message.
                        if (resource.status == Status.SUCCESS && resource.data != null
                                && resource.data.length() > 0) {
                            showPO(resource.data);
                        } else {
                            Utils.showErrorAlert(getContext(), resource.message);
                        }
                    }
                });
    }

    /**
     * Fills the form with a loaded PO (edit / replicate)
     */
    private void showPO(JSONObject json) {
        // The model supplies most fields, but the seller id is read from the raw JSON with
        // stringOf, so a JSON null becomes "".
        PO po = new PO(json);
        poSellerId = stringOf(json, "seller_id");
        poSellerName = po.sellerName;
        poCurrency = po.currency;
        // Must be set before selectPOSeller, which otherwise returns at once. It also makes a
        // later currency load prefer poCurrency, and it stops onViewCreated from reloading the PO
        // into a recreated view.
        poLoaded = true;

        paymentTermsEdit.setText(po.payment_terms);
        // parseDisplayDate and toServerDate later read this text with DISPLAY_DATE_PATTERN.
        startDateEdit.setText(Constants.getStandardFormattedDate(stringOf(json, "start_date")));
        endDateEdit.setText(Constants.getStandardFormattedDate(stringOf(json, "end_date")));
        deliveryDateEdit.setText(Constants.getStandardFormattedDate(stringOf(json, "delivery_date")));
        deliveryAddressEdit.setText(po.delivery_address);
        remarksEdit.setText(po.remarks);

        // The loaded items replace whatever the list held. notifyDataSetChanged then recomputes
        // the row totals and redraws them.
        items.clear();
        items.addAll(po.poProductItemDataList);
        itemAdapter.notifyDataSetChanged();

        // Does nothing yet if the sellers have not arrived. The seller observer calls it again
        // when they do.
        selectPOSeller();
        // If the currencies are not in yet, their observer selects poCurrency because poLoaded is
        // now true.
        if (!currencies.isEmpty() && !poCurrency.isEmpty()) {
            selectCurrency(poCurrency);
        }
    }

    private void selectPOSeller() {
        if (!poLoaded) {
            return;
        }
        // Starts at 1 to skip the placeholder, and the first match wins. With no match the spinner
        // and payment terms stay as they are.
        for (int i = 1; i < sellers.size(); i++) {
            AssociatedBuyerSellerData seller = sellers.get(i);
            if ((!poSellerId.isEmpty() && poSellerId.equals(seller.id))
                    || (!poSellerName.isEmpty() && poSellerName.equalsIgnoreCase(seller.label))) {
                // Same position as the selection: keeps the PO's payment terms
                selectedSellerPosition = i;
                sellerSpinner.setSelection(i);
                return;
            }
        }
    }

    private void selectCurrency(String code) {
        // A code with no case-insensitive match selects the first currency. An empty list leaves
        // the selection and selectedCurrency unchanged.
        int index = 0;
        for (int i = 0; i < currencies.size(); i++) {
            if (currencies.get(i).code.equalsIgnoreCase(code)) {
                index = i;
                break;
            }
        }
        if (!currencies.isEmpty()) {
            currencySpinner.setSelection(index);
            // Set directly so the total shows the right code now, not only after the spinner's own
            // onItemSelected arrives.
            selectedCurrency = currencies.get(index).code;
            showTotal();
        }
    }

    private String defaultCurrency() {
        // If the stored config is not valid JSON, the result is an empty code, which
        // selectCurrency treats as no match.
        try {
            return new AppConfig(new JSONObject(LocalStorage.getAppConfig())).currency;
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Recomputes each row amount (quantity x unit price), redraws the item rows and the total
     */
    private void showItems() {
        // Every redraw overwrites each row total from its quantity and unit price, for example 3 ×
        // 12.5 = 37.5. computeTotal and savePO rely on these values.
        for (POProductItemData item : items) {
            item.total = item.quantity * item.unit_price;
        }
        // All rows are rebuilt from scratch with no view reuse, so the cost grows with the number
        // of items.
        itemsLayout.removeAllViews();
        for (int i = 0; i < itemAdapter.getCount(); i++) {
            itemsLayout.addView(itemAdapter.getView(i, null, itemsLayout));
        }
        showTotal();
    }

    private double computeTotal() {
        // Sums the row totals set by the last showItems. For example, rows of 37.5 and 10 give
        // 47.5.
        double total = 0;
        for (POProductItemData item : items) {
            total += item.total;
        }
        return total;
    }

    private void showTotal() {
        String amount = Utils.formatDecimalAmount(computeTotal());
        // Once a currency is selected, its code and a space come before the formatted amount.
        totalText.setText(selectedCurrency.isEmpty() ? amount : selectedCurrency + " " + amount);
    }

    /**
     * Delete button of an item row (AddItemAdapter): drops that row and recomputes the total
     */
    @Override
    public void updateCalculation(int rowIndex) {
        // An out-of-range index removes nothing, but the list is still redrawn.
        if (rowIndex >= 0 && rowIndex < items.size()) {
            items.remove(rowIndex);
        }
        itemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled activity returns a different result code, so it is ignored, and so is a
        // reply with no data.
        if (requestCode != REQUEST_ADD_ITEM || resultCode != REQUEST_ADD_ITEM || data == null) {
            return;
        }
        Bundle bundle = data.getBundleExtra("val");
        if (bundle == null) {
            return;
        }
        // The items come back as a serialized list under "myData" inside the "val" bundle.
        @SuppressWarnings("unchecked")
        ArrayList<POProductItemData> result = (ArrayList<POProductItemData>) bundle.getSerializable("myData");
        if (result == null || result.isEmpty()) {
            return;
        }
        // The add button sends -1, so its result is appended.
        int position = data.getIntExtra("position", -1);
        if (position >= 0 && position < items.size()) {
            // Edited row: the first item replaces it, any other is a new row
            items.set(position, result.get(0));
            items.addAll(result.subList(1, result.size()));
        } else {
            items.addAll(result);
        }
        itemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_po_add_item) {
            Intent addItem = new Intent(getActivity(), AddItemActivity.class);
            // Always starts a fresh add with position -1.
            addItem.putExtra("pouuid", "");
            addItem.putExtra("action", "add");
            addItem.putExtra("position", -1);
            addItem.putExtra("from_page", "po");
            startActivityForResult(addItem, REQUEST_ADD_ITEM);
        } else if (id == R.id.bt_po_save) {
            savePO();
        } else if (id == R.id.bt_po_cancel) {
            if (getActivity() != null) {
                // Leaves without saving. Form contents are discarded unless the fragment is shown
                // again from the back stack.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } else if (id == R.id.et_po_start_date) {
            showDatePicker(startDateEdit, null, null);
        } else if (id == R.id.et_po_end_date) {
            // The end date cannot be earlier than the start date. When a duration is known it also
            // cannot be later than the start date plus poDuration days.
            Calendar start = parseDisplayDate(startDateEdit.getText().toString());
            Calendar max = null;
            if (start != null && poDuration > 0) {
                // Cloned so that start, which also serves as the minimum, is not moved by the add
                // below.
                max = (Calendar) start.clone();
                max.add(Calendar.DAY_OF_MONTH, poDuration);
            }
            showDatePicker(endDateEdit, start, max);
        } else if (id == R.id.et_po_delivery_date) {
            // The delivery date has only a lower bound, the start date, when one is set.
            showDatePicker(deliveryDateEdit, parseDisplayDate(startDateEdit.getText().toString()), null);
        }
    }

    private void showDatePicker(final EditText target, @Nullable Calendar min, @Nullable Calendar max) {
        if (getActivity() == null) {
            return;
        }
        // Opens at the field's current date, else at the minimum, else at today.
        Calendar current = parseDisplayDate(target.getText().toString());
        if (current == null) {
            current = min != null ? min : Calendar.getInstance();
        }
        DatePickerDialog picker = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                Calendar date = Calendar.getInstance();
                date.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                // Stored as display text. parseDisplayDate and toServerDate later read it back
                // with the same pattern.
                target.setText(new SimpleDateFormat(DISPLAY_DATE_PATTERN, Locale.ENGLISH).format(date.getTime()));
            }
        }, current.get(Calendar.YEAR), current.get(Calendar.MONTH), current.get(Calendar.DAY_OF_MONTH));
        if (min != null) {
            picker.setMinDate(min);
        }
        if (max != null) {
            picker.setMaxDate(max);
        }
        picker.show(getActivity().getSupportFragmentManager(), "");
    }

    private void savePO() {
        // Read from the spinner, not from selectedSellerPosition. Position 0 is the placeholder
        // and is rejected.
        int sellerPosition = sellerSpinner.getSelectedItemPosition();
        if (sellerPosition <= 0 || sellerPosition >= sellers.size()) {
            Toast.makeText(getActivity(), R.string.invalid_msg_select_seller, Toast.LENGTH_SHORT).show();
            return;
        }
        // Checks run in order (seller, then items, then currency), and the first failure shows a
        // toast and stops the save.
        if (items.isEmpty()) {
            Toast.makeText(getActivity(), R.string.a2_invalid_msg_add_item, Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedCurrency.isEmpty()) {
            Toast.makeText(getActivity(), R.string.invalid_msg_select_currency, Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // Replicate sends no uuid, so the loaded content is saved as a new PO.
        if (PAGE_TYPE_EDIT.equals(pageType)) {
            params.put("uuid", poUuid);
        }
        params.put("seller_id", sellers.get(sellerPosition).id);
        params.put("currency", selectedCurrency);
        params.put("payment_terms", paymentTermsEdit.getText().toString().trim());
        params.put("start_date", toServerDate(startDateEdit));
        params.put("end_date", toServerDate(endDateEdit));
        params.put("delivery_date", toServerDate(deliveryDateEdit));
        params.put("delivery_address", deliveryAddressEdit.getText().toString().trim());
        params.put("remarks", remarksEdit.getText().toString().trim());
        // Both amount fields get the same sum, taken from the row totals that showItems last
        // computed.
        String total = Utils.formatDecimal(computeTotal());
        params.put("amount", total);
        params.put("final_amount", total);
        // Sends parallel indexed fields in list order. For example, two items give name[0] through
        // total[0] and name[1] through total[1].
        for (int i = 0; i < items.size(); i++) {
            POProductItemData item = items.get(i);
            params.put("name[" + i + "]", item.name);
            params.put("description[" + i + "]", item.description);
            params.put("unit[" + i + "]", plainUnit(item.unit));
            params.put("unit_price[" + i + "]", Utils.formatDecimal(item.unit_price));
            params.put("quantity[" + i + "]", String.valueOf(item.quantity));
            params.put("total[" + i + "]", Utils.formatDecimal(item.total));
        }

        // Disabled to block a second submit while this one is pending. It is enabled again on any
        // non-null resource.
        saveButton.setEnabled(false);
        showProgressBar(true, rootView);
        repository.createEditPO(getContext(), params).observe(getViewLifecycleOwner(),
                new Observer<Resource<JSONObject>>() {
                    @Override
                    public void onChanged(@Nullable Resource<JSONObject> resource) {
                        if (resource == null) {
                            return;
                        }
                        showProgressBar(false, rootView);
                        saveButton.setEnabled(true);
                        if (resource.status == Status.SUCCESS && resource.data != null) {
                            // A reply whose "error" field equals "success" (ignoring case) counts
                            // as saved. Any other value shows the reply's "msg" as an error.
                            String error = resource.data.optString("error");
                            String msg = resource.data.optString("msg");
                            if (error.equalsIgnoreCase("success")) {
                                Toast.makeText(getActivity(), msg.isEmpty() ? getString(R.string.a2_msg_po_saved) : msg,
                                        Toast.LENGTH_SHORT).show();
                                showPOList();
                            } else {
                                Utils.showErrorAlert(getContext(), msg);
                            }
                        } else {
                            Utils.showErrorAlert(getContext(), resource.message);
                        }
                    }
                });
    }

    /**
     * Back to the purchase order list, as PODetail does after an action
     */
    private void showPOList() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        TabFragment tabFragment = TabFragment.newInstance(
                new TabFragmentConfig(activity, getString(R.string.label_purchase_orders), Type.PURCHASE_ORDER),
                false);
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The pop runs at once, so it finishes before the transaction below is built and
        // committed.
        fragmentManager.popBackStackImmediate(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame, tabFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // One listener serves both spinners, and the view id tells them apart.
        int parentId = parent.getId();
        if (parentId == R.id.sp_po_seller) {
            // The spinner also reports its initial and programmatic selections. Only a position
            // different from the recorded one copies that seller's payment terms over the field.
            if (position != selectedSellerPosition) {
                selectedSellerPosition = position;
                AssociatedBuyerSellerData seller = sellerAdapter.getItem(position);
                paymentTermsEdit.setText(seller != null ? seller.paymentTerms : "");
            }
        } else if (parentId == R.id.sp_po_currency) {
            // A null item leaves the current currency and total unchanged.
            CurrencyData currency = currencyAdapter.getItem(position);
            if (currency != null) {
                selectedCurrency = currency.code;
                showTotal();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private static String stringOf(JSONObject json, String key) {
        // Android's optString returns the text "null" for a JSON null, so that text, in any case,
        // is mapped to "".
        String value = json.optString(key, "");
        return "null".equalsIgnoreCase(value) ? "" : value;
    }

    // AddItemActivity stores "-" for an item without unit
    private static String plainUnit(String unit) {
        String value = Utils.checkNullStringForBlank(unit);
        // The "-" placeholder becomes an empty unit in the request.
        return value.equals("-") ? "" : value;
    }

    private static int parseDays(String value) {
        try {
            // For example, " 30 " gives 30, while null, "" or "30 days" give 0.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Nullable
    private static Calendar parseDisplayDate(String text) {
        // An empty field gives null, so the picker falls back to its minimum or to today.
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            // Locale.ENGLISH matches the formatter that wrote the text, so month names parse
            // whatever language the app is set to. Text that does not match gives null.
            calendar.setTime(new SimpleDateFormat(DISPLAY_DATE_PATTERN, Locale.ENGLISH).parse(text));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    private static String toServerDate(EditText edit) {
        // Converts the trimmed field text from the display pattern to the server pattern before it
        // is sent.
        return UtilityFunctions.formatDate(DISPLAY_DATE_PATTERN, SERVER_DATE_PATTERN, edit.getText().toString().trim());
    }
}
