/*
 * Collects one line item (name, description, unit, unit price, quantity and, for invoices, a
 * discount and any number of taxes) and returns the collected items to the calling screen as a
 * result. Text watchers and spinner listeners keep the fields total, discountAmount and the tax
 * amounts current, in that chain: quantity or price feeds the total, the total feeds the discount,
 * and total minus discount feeds every tax row. "Save and add new" appends an item to poItems and
 * clears the form, while the menu save or the Up button returns the whole poItems list with result
 * code 101. Added tax rows live in taxContainer and are tracked by selectedTaxes, which must stay
 * aligned with the container's child order. Static fields let the static suggestion loader reach
 * the repository and the live activity.
 */
package com.ixraria.city.updated.ui.createpo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.ixraria.city.R;
import com.ixraria.city.helper.LocaleHelper;
import com.ixraria.city.updated.data.enums.AuthType;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.data.model.POProductItemData;
import com.ixraria.city.updated.data.model.Tax;
import com.ixraria.city.updated.data.model.User;
import com.ixraria.city.updated.data.repository.Repository;
import com.ixraria.city.updated.data.repository.Resource;
import com.ixraria.city.updated.ui.common.activity.BaseActivity;
import com.ixraria.city.updated.ui.createpo.adapter.MySpinnerAdapter;
import com.ixraria.city.updated.ui.createpo.adapter.TaxAdapter;
import com.ixraria.city.updated.ui.createpo.utilities.MoneyValueFilter;
import com.ixraria.city.utilities.Log;
import com.ixraria.city.updated.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddItemActivity extends BaseActivity implements
        TextWatcher, AdapterView.OnItemSelectedListener, View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Static so that the static loadItemSuggestions can use it; it is replaced each time initViews
     * runs.
     */
    private static Repository repository;
    /**
     * Owner used to observe the suggestion LiveData; onDestroy clears it only when it still points
     * at the instance being destroyed.
     */
    private static LifecycleOwner lifecycleOwner;
    private static Context appContext;
    /**
     * Shared suggestion list, replaced by a new list each time the repository observer fires.
     */
    private static ArrayList<String> nameSuggestions = new ArrayList<>();
    /**
     * Spinner labels whose positions are the discount type codes: 0 for percentage, 1 for
     * absolute.
     */
    private final ArrayList<String> discountTypes = new ArrayList<>();
    /**
     * Options for every tax spinner; index 0 is the placeholder added by loadTaxOptions, and the
     * rest are the configured taxes.
     */
    private final ArrayList<Tax> taxes = new ArrayList<>();
    /**
     * Items collected in this screen; each save path appends to it, and the whole list is what
     * gets returned.
     */
    private final ArrayList<POProductItemData> poItems = new ArrayList<>();
    private String filterKey;
    private String itemName, itemDescription, unit = "-", poUuid, action = "", fromPage;
    /**
     * discountType is -1 while the discount field is empty; position stays -1 unless an existing
     * item is being edited.
     */
    private int quantity = 0, discountType = 0, position = -1;
    private double total = 0, unitPrice = 0, discountPercentage = 0, discountAmount = 0;
    private EditText unitPriceEdit, discountEdit, discountValueEdit, quantityEdit, taxPercentageEdit, taxAmountEdit, unitEdit, descriptionEdit;
    private Spinner discountSpinner, taxSpinner;
    private AutoCompleteTextView itemNameEdit;
    private LinearLayout taxContainer;
    private TextView totalText;
    // Key 0 holds the main tax spinner's selection, key n the selection of the n-th added tax row
    private LinkedHashMap<Integer, String> selectedTaxes = new LinkedHashMap<>();
    /**
     * Set just before a tax row is inflated so that the row spinner's first automatic "select"
     * callback does not remove the new row; the row listener resets it after any callback.
     */
    private boolean ignoreTaxSelection = false;
    private boolean taxEnabled = false;
    private TaxAdapter taxAdapter;

    @Override
    public void onClick(View v) {
        // The save-and-add-new button keeps the screen open: the item is appended to poItems and
        // the form is cleared for the next one.
        switch (v.getId()) {
            case R.id.bt_save_add_new:
                if (itemNameEdit.getText().toString().equals("")) {
                    Toast.makeText(AddItemActivity.this, R.string.invalid_msg_enter_item_name, Toast.LENGTH_LONG).show();
                } else {
                    // from_page chooses the item shape: "po" items carry no discount or tax, while
                    // "invoice" items do.
                    if (fromPage.equals("po")) {
                        addItemSimple();
                    } else if (fromPage.equals("invoice")) {
                        addItemWithTaxes();
                    }
                }
                break;
            case R.id.iv_add_tax:
                addTaxRow(null);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_item);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Only clears the static owner if no newer instance has replaced it, so that an older
        // instance does not drop the live owner.
        if (lifecycleOwner == this) {
            lifecycleOwner = null;
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.additem_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_save:
                submitItem();
                break;
            case android.R.id.home:
                // Up returns the items saved with "save and add new". When nothing was saved, it
                // finishes without setting any result.
                if (poItems.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("myData", poItems);
                    Intent resultIntend = new Intent();
                    resultIntend.putExtra("val", bundle);
                    resultIntend.putExtra("position", position);
                    // Set result and finish this Activity
                    setResult(101, resultIntend);
                }
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the intent extras and wires the views, adapters and listeners. The pouuid, action and
     * from_page extras are compared with equals, so each must be present.
     */
    private void initViews() {

        Intent intent = getIntent();
        poUuid = intent.getStringExtra("pouuid");
        action = intent.getStringExtra("action");
        fromPage = intent.getStringExtra("from_page");
        repository = new Repository();
        lifecycleOwner = this;
        appContext = getApplicationContext();

        ActionBar ab = getSupportActionBar();
        Objects.requireNonNull(ab);
        ab.setDisplayHomeAsUpEnabled(true);

        // Decides whether the tax section is shown and whether discounts and totals also refresh
        // the tax amounts.
        taxEnabled = Utils.hasTaxes(this);

        itemNameEdit = findViewById(R.id.ac_tv_poItemname);
        descriptionEdit = findViewById(R.id.et_description);
        unitPriceEdit = findViewById(R.id.et_unit_price);
        quantityEdit = findViewById(R.id.et_quantity);
        totalText = findViewById(R.id.tv_total_amount);
        unitEdit = findViewById(R.id.et_unit);
        discountEdit = findViewById(R.id.et_discount);
        discountValueEdit = findViewById(R.id.et_discount_value);
        taxPercentageEdit = findViewById(R.id.et_tax_percentage);
        taxAmountEdit = findViewById(R.id.et_tax_amount);
        Button addItemSave = findViewById(R.id.bt_save_add_new);
        TextView discountLabel = findViewById(R.id.tv_label_discount);
        discountSpinner = findViewById(R.id.sp_discount);
        TextView taxLabel = findViewById(R.id.tv_label_tax);
        TextView taxSymbol = findViewById(R.id.tv_percentage_symbol);
        taxSpinner = findViewById(R.id.sp_tax);
        ImageView btNewTax = findViewById(R.id.iv_add_tax);
        taxContainer = findViewById(R.id.ll_dynamictax);
        FrameLayout discountLayout = findViewById(R.id.fl_disc_tax_layout);
        LinearLayout taxLayout = findViewById(R.id.ll_tax_parent);

        // Only the discount, unit price and quantity fields drive recalculation; the description
        // and unit fields are read only when an item is saved.
        discountSpinner.setOnItemSelectedListener(this);
        discountEdit.addTextChangedListener(this);
        unitPriceEdit.addTextChangedListener(this);
        quantityEdit.addTextChangedListener(this);

        btNewTax.setOnClickListener(this);

        unitPriceEdit.setOnFocusChangeListener(this);
        unitEdit.setOnFocusChangeListener(this);
        quantityEdit.setOnFocusChangeListener(this);

        addItemSave.setOnClickListener(this);

        discountTypes.add("Percentage");
        discountTypes.add("Absolute");
        MySpinnerAdapter discountAdapter = new MySpinnerAdapter
                (this, R.layout.spinner_layout, discountTypes);

        discountSpinner.setAdapter(discountAdapter);
        // The discount and tax block applies only to invoices and is hidden for purchase orders.
        discountLayout.setVisibility((fromPage.equals("invoice") ? View.VISIBLE : View.GONE));
        // Name suggestions are fetched per PO UUID, so an empty UUID gets no suggestion adapter.
        if ((itemNameEdit != null) && (!poUuid.equalsIgnoreCase(""))) {
            itemNameEdit.setAdapter(new ItemSuggestionAdapter(this, R.layout.spinner_layout));
        }
        unitPriceEdit.setFilters(new InputFilter[]{new MoneyValueFilter()});
        // loadTaxOptions has to run before populateForm below, because restoring an item looks up
        // its tax names in the taxes list that it fills.
        if (taxEnabled) {
            taxLayout.setVisibility(View.VISIBLE);
            taxSpinner.setOnItemSelectedListener(this);
            loadTaxOptions();
        }
        // In edit mode the form is filled from the passed item. The position is sent back so the
        // caller can replace that entry, and save-and-add-new is hidden because only this one item
        // is being edited.
        if (action.equals("edit")) {
            addItemSave.setVisibility(View.GONE);
            Bundle bundle = intent.getBundleExtra("bundle_data");
            POProductItemData data = (POProductItemData) bundle.getSerializable("item_info");
            position = intent.getIntExtra("position", -1);
            populateForm(data);
        }
    }

    /**
     * Uses the unitPrice, quantity and total that the text watcher keeps current, not values
     * parsed again from the fields.
     */
    private void addItemSimple() {
        String name = itemNameEdit.getText().toString();
        String description = descriptionEdit.getText().toString();
        String unit = Utils.checkNullStringForHyphen(unitEdit.getText().toString());

        POProductItemData data = new POProductItemData();
        data.name = name;
        data.description = description;
        data.unit = unit;
        data.unit_price = unitPrice;
        data.quantity = quantity;
        data.total = total;

        poItems.add(data);
        // Clearing the fields fires the text watcher, which sets the form back to empty values for
        // the next item.
        itemNameEdit.setText("");
        descriptionEdit.setText("");
        unitPriceEdit.setText("");
        quantityEdit.setText("");
        unitEdit.setText("");
    }

    /**
     * The discount values come from the fields kept by updateDiscount. The taxes are read from the
     * spinners and rows that are shown, through buildTaxList.
     */
    private void addItemWithTaxes() {
        String name = itemNameEdit.getText().toString();
        String description = descriptionEdit.getText().toString();
        String unit = Utils.checkNullStringForHyphen(unitEdit.getText().toString());
        String s_discount_amount = Utils.formatDecimal(discountAmount);
        String s_discount_percentage = Utils.formatDecimal(discountPercentage);
        
        POProductItemData data = new POProductItemData();
        data.name = name;
        data.description = description;
        data.unit = unit;
        data.unit_price = unitPrice;
        data.quantity = quantity;
        data.total = total;
        // -1 means the discount field was empty and is stored as type "0" (percentage) with zero
        // amounts.
        data.discount_type = discountType == -1 ? "0" : String.valueOf(discountType);
        data.discount_amount = s_discount_amount;
        data.discount_percentage = s_discount_percentage;
        if (taxEnabled) {
            ArrayList<Tax> arrayTaxes = buildTaxList();
            data.list_tax.addAll(arrayTaxes);
        }
        poItems.add(data);
        itemNameEdit.setText("");
        descriptionEdit.setText("");
        unitPriceEdit.setText("");
        quantityEdit.setText("");
        unitEdit.setText("");
        discountEdit.setText("");
        // The derived discount and tax fields are set to zero directly. The extra tax rows are
        // dropped from the layout, and selectedTaxes is cleared to match, so both start empty for
        // the next item.
        discountValueEdit.setText("0.00");
        taxPercentageEdit.setText("0.00");
        taxAmountEdit.setText("0.00");
        taxContainer.removeAllViewsInLayout();
        taxSpinner.setSelection(0);
        selectedTaxes.clear();
    }

    /**
     * Copies the text fields into instance fields so the background task can read them; the
     * numeric fields are already kept current by the watchers.
     */
    private void submitItem() {
        itemName = itemNameEdit.getText().toString();
        itemDescription = descriptionEdit.getText().toString();
        unit = unitEdit.getText().toString();

        if (!itemName.equals("")) {
            if (fromPage.equals("po")) {
                new SubmitPoItemTask().execute();
            } else if (fromPage.equals("invoice")) {
                new SubmitInvoiceItemTask().execute();
            }

        } else {
            Toast.makeText(AddItemActivity.this, R.string.invalid_msg_enter_item_name, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Tells the watched fields apart by comparing the changed text's hash with the hash of
        // each field's current text. A discount edit only recomputes the discount, while a price
        // or quantity edit recomputes the total, which may then cascade into the discount.
        if ((discountEdit.getText().hashCode()) == (s.hashCode())) {
            updateDiscount();
        } else if ((unitPriceEdit.getText().hashCode()) == (s.hashCode()) ||
                (quantityEdit.getText().hashCode()) == (s.hashCode())) {
            recalculateTotal();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner mSpinner = (Spinner) parent;
        if (mSpinner.getId() == R.id.sp_discount) {
            updateDiscount();
        } else if (mSpinner.getId() == R.id.sp_tax) {
            // The main tax spinner always maps to key 0 in selectedTaxes.
            Tax selectedTax = taxAdapter.getItem(position);
            Objects.requireNonNull(selectedTax);
            String taxName = selectedTax.name;
            if (!taxName.equalsIgnoreCase(getString(R.string.label_select))) {
                selectedTaxes.put(0, taxName);
            } else {
                selectedTaxes.remove(0);
                rebuildTaxMap();
            }
            updateTaxRow(taxSpinner, taxPercentageEdit, taxAmountEdit);
            // If an added row already holds the tax just picked in the main spinner, that row is
            // removed, so a tax is not listed twice.
            removeTaxByName(taxName);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Fills the form from an existing item. Each setText fires the text watcher, so total,
     * discount and tax amounts are recomputed from the restored text rather than kept from the
     * item.
     */
    private void populateForm(POProductItemData data) {
        String name = data.name;
        String description = data.description;
        double price = data.unit_price;
        int quantity = data.quantity;
        String unit = data.unit;
        double total = data.total;

        String s_price = Utils.formatDecimal(price);
        String s_total = Utils.formatDecimal(total);
        // Units stored as "null", empty or the "-" placeholder show as an empty field so the hint
        // appears.
        if (unit.equals("null") || unit.equals("") || unit.equals("-")) unit = "";
        itemNameEdit.setText(name);
        descriptionEdit.setText(description);
        unitPriceEdit.setText(s_price);
        quantityEdit.setText(String.valueOf(quantity));
        unitEdit.setText(unit);
        totalText.setText(s_total);

        switch (fromPage) {
            case "po":
                break;
            case "invoice":
                // discount_type must be a numeric string; it is used directly as the discount
                // spinner position (0 percentage, 1 absolute).
                int discount_type = Integer.parseInt(data.discount_type);
                String discount_percentage = data.discount_percentage;
                String discount_amount = data.discount_amount;
                ArrayList<Tax> list_tax = data.list_tax;
                discountSpinner.setSelection(discount_type);
                discountEdit.setText(discount_percentage);
                discountValueEdit.setText(discount_amount);
                if (list_tax != null) {
                    Log.e("list_taxes", list_tax.toString());
                    for (int i = 0; i < list_tax.size(); i++) {
                        Tax tax = list_tax.get(i);
                        String s_tax_name = tax.name;
                        String s_tax_percentage = tax.percentage;
                        String s_tax_amount = tax.value;
                        // The first stored tax goes into the main spinner, and each further tax
                        // becomes an added row through addTaxRow.
                        if (i == 0) {
                            Log.e("s_tax_name", s_tax_name);
                            int tax_name_count = 0;
                            // Finds the spinner position by comparing names without case; the
                            // count stops at the index of the first match.
                            for (Tax x_tax : taxes) {
                                Log.e("tax.getTaxname()", x_tax.name);
                                Log.e("s_tax_name", s_tax_name);
                                if (x_tax.name.equalsIgnoreCase(s_tax_name)) {
                                    break;
                                }
                                tax_name_count++;
                            }
                            Log.e("tax_name_count", "" + tax_name_count);
                            taxSpinner.setSelection(tax_name_count);
                            taxPercentageEdit.setText(s_tax_percentage);
                            taxAmountEdit.setText(s_tax_amount);
                        } else {
                            addTaxRow(tax);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Builds the purchase-order item from the fields captured in submitItem and the
     * watcher-maintained numbers. It then returns poItems, with any earlier saved items, to the
     * caller.
     */
    class SubmitPoItemTask extends AsyncTask<Void, Void, ArrayList<POProductItemData>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<POProductItemData> doInBackground(Void... params) {
            POProductItemData data = new POProductItemData();
            data.name = itemName;
            data.description = itemDescription;
            data.unit_price = unitPrice;
            data.quantity = quantity;
            data.total = total;
            data.unit = unit;

            // poItems is shared with the UI thread; this append adds the final item after any
            // items from save-and-add-new.
            poItems.add(data);

            return poItems;
        }

        @Override
        protected void onPostExecute(ArrayList<POProductItemData> productItemsList) {
            // The caller reads the list under "myData" inside the "val" bundle, together with
            // "position", on result code 101.
            super.onPostExecute(productItemsList);
            Bundle bundle = new Bundle();
            bundle.putSerializable("myData", productItemsList);
            // Send Result to PO
            Intent resultIntend = new Intent();
            resultIntend.putExtra("val", bundle);
            resultIntend.putExtra("position", position);
            // Set result and finish this Activity
            setResult(101, resultIntend);
            finish();
        }
    }

    /**
     * Same flow as the purchase-order task, but the item also carries the discount type, formatted
     * discount values and, when taxes are enabled, the tax list.
     */
    class SubmitInvoiceItemTask extends AsyncTask<Void, Void, ArrayList<POProductItemData>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<POProductItemData> doInBackground(Void... params) {
            POProductItemData data = new POProductItemData();

            data.name = itemName;
            data.description = itemDescription;
            data.unit_price = unitPrice;
            data.quantity = quantity;
            data.total = total;
            data.unit = unit;

            String unit_type = "0";
            if (discountType == -1) {
                unit_type = "0";
            } else {
                unit_type = String.valueOf(discountType);
            }
            data.discount_type = unit_type;
            data.discount_amount = String.format("%.2f", discountAmount);
            data.discount_percentage = String.format("%.2f", discountPercentage);
            // These formatDecimal values overwrite the String.format values set just above, so the
            // stored strings use Utils.formatDecimal's format.
            String s_discount_amount = Utils.formatDecimal(discountAmount);
            data.discount_amount = s_discount_amount;

            String s_discount_percentage = Utils.formatDecimal(discountPercentage);
            data.discount_percentage = s_discount_percentage;

            if (taxEnabled) {
                // buildTaxList reads spinner views, so it runs here on the task's background
                // thread and not on the UI thread.
                ArrayList<Tax> arrayTaxes = buildTaxList();
                data.list_tax.addAll(arrayTaxes);
            }
            poItems.add(data);
            return poItems;
        }

        @Override
        protected void onPostExecute(ArrayList<POProductItemData> productItemsList) {
            super.onPostExecute(productItemsList);

            Bundle bundle = new Bundle();
            bundle.putSerializable("myData", productItemsList);

            // Send Result to Invoice Page
            Intent resultIntend = new Intent();
            resultIntend.putExtra("val", bundle);
            resultIntend.putExtra("position", position);
            // Set result and finish this Activity
            setResult(101, resultIntend);
            finish();
        }
    }

    /**
     * Recomputes the discount from the discount field and the current total. For percentage (type
     * 0), 10 on a total of 200 gives 20. For absolute (type 1), the entered number is used as is.
     */
    private void updateDiscount() {
        String s_percentage = discountEdit.getText().toString();
        String s_discount_amount;
        if (!s_percentage.equals("")) {
            // A lone "." typed as the start of a decimal counts as 0 so that parseDouble does not
            // fail.
            discountPercentage = s_percentage.equals(".") ? 0 : Double.parseDouble(s_percentage);
            discountType = discountSpinner.getSelectedItemPosition();
            switch (discountType) {
                case 0:
                    discountAmount = (discountPercentage / 100) * total;
                    s_discount_amount = Utils.formatDecimal(discountAmount);
                    discountValueEdit.setText(s_discount_amount);
                    break;
                case 1:
                    discountAmount = discountPercentage;
                    s_discount_amount = Utils.formatDecimal(discountAmount);
                    discountValueEdit.setText(s_discount_amount);
                    break;
            }
        } else {
            discountType = -1;
            discountAmount = 0;
            discountPercentage = 0;
            s_discount_amount = Utils.formatDecimal(discountAmount);
            discountValueEdit.setText(s_discount_amount);
        }
        // Tax amounts are based on total minus discount, so each discount change refreshes every
        // tax row.
        if (taxEnabled) {
            updateAllTaxRows();
        }
    }

    /**
     * Sets one tax row's fields from the Tax chosen in its spinner. The amount is (total -
     * discountAmount) * percentage / 100, so a total of 200, a discount of 20 and 5% give 9. An
     * empty percentage string gives 0.
     */
    private void updateTaxRow(Spinner taxSpinner, EditText taxPercentageEdit, EditText taxAmountEdit) {
        Tax tax = (Tax) taxSpinner.getSelectedItem();
        if (tax != null) {
            String s_percentage = tax.percentage;
            double taxPercentage = s_percentage.equals("") ? 0 : Double.parseDouble(s_percentage);
            taxPercentageEdit.setText(Utils.formatDecimal(taxPercentage));
            double taxAmount = 0;
            if (!s_percentage.equals("")) {
                taxAmount = ((total - discountAmount) * (taxPercentage / 100));
                com.ixraria.city.utilities.Log.e("TAX AMOUNT", String.valueOf(taxAmount));
            }
            taxAmountEdit.setText(Utils.formatDecimal(taxAmount));
        }
    }

    /**
     * Rebuilds the total as quantity * unitPrice; for example, quantity "3" and price "2.5" give
     * 7.5.
     */
    private void recalculateTotal() {
        String unitQuantity = quantityEdit.getText().toString();
        String unit_price = unitPriceEdit.getText().toString();
        // An empty quantity sets only quantity to 0, and an empty price sets only unitPrice to 0.
        // The other value keeps whatever was parsed earlier, and the total is still their product.
        if (unitQuantity.equalsIgnoreCase("")) {
            quantity = 0;
        } else if (unit_price.equalsIgnoreCase("")) {
            unitPrice = 0;
        } else {
            quantity = Integer.parseInt(quantityEdit.getText().toString());
            unitPrice = unit_price.equals(".") ? 0 : Double.parseDouble(unit_price);
        }
        total = (quantity * unitPrice);
        String s_total = Utils.formatDecimal(total);
        totalText.setText(s_total);
        // The discount, and through it the taxes, are refreshed after a total change only for
        // seller accounts.
        if (LocalStorage.getAuthType() == AuthType.SELLER) {
            updateDiscount();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Hints show only while a field is unfocused, so the field is blank while the user types.
        switch (v.getId()) {
            case R.id.et_discount:
                discountEdit.setHint(!hasFocus ? "0.00" : "");
                break;
            case R.id.et_quantity:
                quantityEdit.setHint(!hasFocus ? "1*" : "");
                break;
            case R.id.et_unit_price:
                unitPriceEdit.setHint(!hasFocus ? "0.00*" : "");
                break;
            case R.id.et_unit:
                unitEdit.setHint(!hasFocus ? "Kg" : "");
                break;
        }
    }

    /**
     * Removes the added row, never key 0, whose selected tax has this name.
     */
    private void removeTaxByName(String taxName) {
        for (Map.Entry<Integer, String> entry : selectedTaxes.entrySet()) {
            int key = entry.getKey();
            String value = entry.getValue();

            if (value.equals(taxName)) {
                if (key != 0) {
                    selectedTaxes.remove(key);
                    // Row keys are child index + 1, so the view to remove is at key - 1.
                    taxContainer.removeViewAt(--key);
                    rebuildTaxMap();
                    // The map was changed during iteration, so the loop must stop here before the
                    // iterator moves on.
                    break; // Exit the loop once the entry is found and removed
                }
            }
        }
    }

    /**
     * Collects the chosen taxes in display order: the main spinner first, then each added row.
     * Names come from the text of each spinner's selected view, which must be a TextView, and rows
     * showing the label_select text are skipped.
     */
    private ArrayList<Tax> buildTaxList() {
        ArrayList<Tax> taxes = new ArrayList<>();
        String tax_name = ((TextView) taxSpinner.getSelectedView()).getText().toString();
        String tax_percentage = taxPercentageEdit.getText().toString();
        String tax_amount = taxAmountEdit.getText().toString();
        if (!tax_name.equalsIgnoreCase(getResources().getString(R.string.label_select))) {
            JSONObject jsTax = new JSONObject();
            try {
                jsTax.put("name", tax_name);
                jsTax.put("percentage", tax_percentage);
                jsTax.put("value", tax_amount);
                Tax tax = new Tax(jsTax);
                taxes.add(tax);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        for (int i = 0; i < taxContainer.getChildCount(); i++) {
            View child = taxContainer.getChildAt(i);
            Spinner rowSpinner = child.findViewById(R.id.sp_tax);
            EditText rowPercentageEdit = child.findViewById(R.id.et_tax_percentage);
            EditText rowAmountEdit = child.findViewById(R.id.et_tax_amount);
            String r_tax_name = ((TextView) rowSpinner.getSelectedView()).getText().toString();
            String r_tax_percentage = rowPercentageEdit.getText().toString();
            String r_tax_amount = rowAmountEdit.getText().toString();
            if (!r_tax_name.equalsIgnoreCase(getResources().getString(R.string.label_select))) {
                JSONObject jsTax = new JSONObject();
                try {
                    jsTax.put("name", r_tax_name);
                    jsTax.put("percentage", r_tax_percentage);
                    jsTax.put("value", r_tax_amount);
                    Tax tax = new Tax(jsTax);
                    taxes.add(tax);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        for (int i = 0; i < taxes.size(); i++) {
            Log.e("------", "-------TAXES");
            Log.e("TAX NAME", taxes.get(i).name);
            Log.e("TAX PERCENTAGE", taxes.get(i).percentage);
            Log.e("TAX AMOUNT", taxes.get(i).value);
        }
        Log.e("MAP", selectedTaxes.toString());
        return taxes;
    }

    /**
     * Renumbers the map from the current layout. Key 0 is kept from the main spinner, and each
     * added row gets its child index + 1. This keeps keys matching the row positions after a row
     * is removed.
     */
    private void rebuildTaxMap() {
        LinkedHashMap<Integer, String> updatedMap = new LinkedHashMap<>();
        int newKey;

        if (selectedTaxes.containsKey(0)) {
            String value = selectedTaxes.get(0);
            updatedMap.put(0, value);
        }

        for (newKey = 0; newKey < taxContainer.getChildCount(); newKey++) {
            View child = taxContainer.getChildAt(newKey);
            Spinner spinner = child.findViewById(R.id.sp_tax);
            String value = ((TextView) spinner.getSelectedView()).getText().toString();
            int key = newKey + 1;
            updatedMap.put(key, value);
        }
        selectedTaxes = updatedMap;
    }

    /**
     * The row's map key is its child index + 1. It is read before the view is removed, because
     * removing the view shifts the indexes of later rows.
     */
    private void removeTaxRow(View child) {
        int childIndex = taxContainer.indexOfChild(child);
        selectedTaxes.remove(childIndex + 1);
        LinearLayout parent = (LinearLayout) child.getParent();
        parent.removeView(child);
        rebuildTaxMap();
    }

    /**
     * Fills the shared tax options. A placeholder comes first, then one Tax per key of the user's
     * tax_configuration object; the same adapter is shared by the main spinner and every added
     * row.
     */
    private void loadTaxOptions() {
        try {
            JSONObject jsTax = new JSONObject();
            jsTax.put("name", "Select");
            jsTax.put("percentage", "0");
            jsTax.put("value", String.valueOf(0));
            Tax tax = new Tax(jsTax);
            taxes.add(tax);
            JSONObject jsTaxes = Objects.requireNonNull(User.getUser()).userConfig.tax_configuration;
            Iterator<String> keys = jsTaxes.keys();
            while (keys.hasNext()) {
                String taxName = keys.next();
                String value = null;
                try {
                    value = jsTaxes.has(taxName) ? jsTaxes.getString(taxName) : "";
                    // For a value such as "5,VAT", only the part before the first comma is kept as
                    // the percentage.
                    if (value.contains(",")) {
                        int index = value.indexOf(',');
                        String label = value.substring(index + 1);
                        value = value.substring(0, index);
                    }
                } catch (JSONException e) {
                }
                JSONObject taxObj = new JSONObject();
                taxObj.put("name", taxName);
                taxObj.put("percentage", value);
                Tax taxDetails = new Tax(taxObj);
                taxes.add(taxDetails);
            }
            taxAdapter = new TaxAdapter
                    (this, R.layout.spinner_layout, taxes);
            taxSpinner.setAdapter(taxAdapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates an extra tax row, optionally pre-filled from a saved Tax. Rows are added only while
     * taxes.size() - 2 exceeds the row count. With the placeholder plus 3 configured taxes, that
     * is 4 - 2 = 2 rows, so main and added rows together never outnumber the configured taxes.
     */
    private void addTaxRow(Tax tax) {
        ignoreTaxSelection = true;
        Log.e("IS LAYOUT ADDED", "true");
        if ((taxes.size() - 2) > (taxContainer.getChildCount())) {
            LayoutInflater inflater = (LayoutInflater)
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Objects.requireNonNull(inflater);
            final View taxRow = inflater.inflate(R.layout.tax_item_layout, null);
            taxContainer.addView(taxRow);
            ImageView rowBtList = taxRow.findViewById(R.id.iv_remove_tax);
            Spinner rowTaxSpinner = taxRow.findViewById(R.id.sp_tax);
            EditText rowPercentageEdit = taxRow.findViewById(R.id.et_tax_percentage);
            EditText rowAmountEdit = taxRow.findViewById(R.id.et_tax_amount);
            TextView rowPercentageLabel = taxRow.findViewById(R.id.tv_percentage_symbol);

            rowTaxSpinner.setAdapter(taxAdapter);
            rowTaxSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The key is computed when the callback fires, because earlier removals can
                    // shift this row's index.
                    int key = taxContainer.indexOfChild(taxRow);
                    Tax selectedTax = (Tax) taxAdapter.getItem(i);
                    Objects.requireNonNull(selectedTax);
                    String taxName = selectedTax.name;
                    if (taxName.equalsIgnoreCase(getResources().getString(R.string.label_select))) {
                        // The first callback after inflation reports the placeholder;
                        // ignoreTaxSelection keeps that callback from deleting the row.
                        if (!ignoreTaxSelection) {
                            removeTaxRow(taxRow);
                        }
                    } else {
                        // A tax already chosen in another spinner cannot be chosen twice; picking
                        // it removes this row.
                        if (!selectedTaxes.containsValue(taxName)) {
                            key++;
                            selectedTaxes.put(key, taxName);
                            updateTaxRow(rowTaxSpinner, rowPercentageEdit, rowAmountEdit);
                        } else {
                            removeTaxRow(taxRow);
                        }
                    }
                    ignoreTaxSelection = false;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            rowBtList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeTaxRow(taxRow);
                }
            });

            if (tax != null) {
                Log.e("tax_data", tax.toString());
                String s_tax_name = tax.name;
                Log.e("s_tax_name", s_tax_name);
                String s_tax_percentage = tax.percentage;
                String s_tax_amount = tax.value;
                // Finds the saved tax's spinner position by a name match that ignores case. The
                // stored percentage and amount are then written over what the selection callback
                // would compute.
                int tax_name_count = 0;
                for (Tax x_tax : taxes) {
                    if (x_tax.name.equalsIgnoreCase(s_tax_name)) {
                        break;
                    }
                    tax_name_count++;
                }
                rowTaxSpinner.setSelection(tax_name_count);
                rowPercentageEdit.setText(s_tax_percentage);
                rowAmountEdit.setText(s_tax_amount);
            }
        }
    }

    /**
     * Runs after a discount change and applies the new taxable base, total minus discount, to the
     * main tax row and every added row.
     */
    private void updateAllTaxRows() {
        updateTaxRow(taxSpinner, taxPercentageEdit, taxAmountEdit);
        for (int i = 0; i < taxContainer.getChildCount(); i++) {
            View child = taxContainer.getChildAt(i);
            Spinner spinner = child.findViewById(R.id.sp_tax);
            EditText percentageEdit = child.findViewById(R.id.et_tax_percentage);
            EditText amountEdit = child.findViewById(R.id.et_tax_amount);
            updateTaxRow(spinner, percentageEdit, amountEdit);
        }
    }

    /**
     * Starts observing the PO's product items and returns the shared list as it is at that moment.
     * onChanged later swaps in a new list of names, which a later filter pass then picks up.
     */
    private static ArrayList loadItemSuggestions(String key, String poUuid) {
        HashMap<String, String> params = new HashMap<>();
        repository.getPOProductItem(AddItemActivity.appContext,
                params, poUuid).observe(lifecycleOwner, new Observer<Resource<JSONArray>>() {
            @Override
            public void onChanged(@Nullable Resource<JSONArray> resource) {
                nameSuggestions = new ArrayList<>();
                // resource.data is read directly, so each emitted Resource must carry a JSON array
                // of objects with a "name" field; entries that fail to parse are skipped.
                for (int i = 0; i < resource.data.length(); i++) {
                    try {
                        String name = resource.data.getJSONObject(i).getString("name");
                        nameSuggestions.add(name);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return nameSuggestions;
    }

    /**
     * Drives the item-name autocomplete from the suggestion list fetched by loadItemSuggestions
     * instead of the ArrayAdapter's own storage. getCount and getItem read the suggestions field,
     * which performFiltering sets.
     */
    class ItemSuggestionAdapter extends ArrayAdapter {
        private ArrayList<String> suggestions;

        ItemSuggestionAdapter(@NonNull Context context, int resource) {
            super(context, resource);
        }

        @Override
        public int getCount() {
            return suggestions.size();
        }

        @NonNull
        @Override
        public Filter getFilter() {

            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {

                    FilterResults filterResults = new FilterResults();

                    // Filter runs performFiltering off the UI thread, so the repository call
                    // starts from there; a null constraint leaves the results empty.
                    if (constraint != null) {
                        // Retrieve the autocomplete results.
                        suggestions = loadItemSuggestions(filterKey, poUuid);
                        // Assign the data to the FilterResults
                        filterResults.values = suggestions;
                        filterResults.count = suggestions.size();
                    }

                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // When no suggestions come back, the dropdown is invalidated rather than
                    // refreshed.
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };

        }

        @Nullable
        @Override
        public Object getItem(int position) {
            return suggestions.get(position);
        }

        @NonNull
        @Override
        public View getView(int position, View view, @NonNull ViewGroup parent) {

            return super.getView(position, view, parent);
        }
    }
}
