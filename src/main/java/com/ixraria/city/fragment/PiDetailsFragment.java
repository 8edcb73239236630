/*
 * Shows one payment instruction for the bank and PI identifiers passed in the fragment arguments.
 * onCreateView inflates the layout, and initViews reads the arguments, picks the API path and
 * field captions from the stored auth type, attaches the item list's header and footer, then
 * starts loadPiDetails. The success callback parses the piData object and its item rows into a
 * PIDataItem, appends it to piItems and calls showPiDetails. showPiDetails formats the amounts,
 * date and status and fills the text views and the item adapter. The content frame stays hidden
 * until a successful reply arrives.
 */
package com.ixraria.city.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.VolleyError;
import com.ixraria.city.R;
import com.ixraria.city.Structure.PIDataItem;
import com.ixraria.city.Structure.POItem;
import com.ixraria.city.Structure.Tax;
import com.ixraria.city.adapter.PiDetailItemListAdapter;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.data.model.User;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.utilities.GlobalClass;
import com.ixraria.city.utilities.Helper;
import com.ixraria.city.utilities.UserFunctions;
import com.ixraria.city.utilities.UtilityFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PiDetailsFragment extends BaseFragment {

    private View rootView;
    private ListView itemList;
    /**
     * Session token sent with the request; it is filled from LocalStorage in initViews and is
     * empty until then.
     */
    private String token = "";
    private UserFunctions userFunctions;
    private ViewGroup headerView;
    private ViewGroup footerView;
    private FrameLayout contentFrame;
    private TextView discountTotalView;
    private TextView taxTotalView;
    private TextView dueDateView;
    private TextView invoiceNumberView;
    private TextView buyerAddressView;
    private TextView totalAmountView;
    private TextView subtotalView;
    private TextView tdsPercentageView;
    private TextView tdsView;
    private TextView piAmountView;
    private TextView piNumberView;
    private TextView deliveryAddressView;
    private TextView finalTotalView;
    private TextView sellerAddressView;
    private TextView invoiceAmountView;
    private TextView buyerNameView;
    private TextView statusView;
    private TextView sellerNameView;
    /**
     * Status captions from R.array.arr_seller_invoice_tabs; statusLabel indexes them from 0 to 6,
     * so the array needs at least seven entries.
     */
    private String[] tabTitles;
    private TextView labelBuyerName;
    private TextView labelBuyerAddress;
    private TextView labelTdsView;
    private TextView labelSellerName;
    private TextView labelSellerAddress;
    /**
     * Endpoint chosen by setRoleLabels from the auth type; it has to be set before loadPiDetails
     * runs.
     */
    private String apiPath;
    /**
     * Parsed replies are appended here, and showPiDetails only ever displays the element at index
     * 0.
     */
    private final ArrayList<PIDataItem> piItems = new ArrayList<>();
    private String bankId;
    private String piUuid;

    /**
     * Throws NullPointerException if the fragment was created without an arguments bundle; a
     * missing key leaves the field null.
     */
    private void readArguments() {
        bankId = Objects.requireNonNull(getArguments()).getString("bank_id");
        piUuid = getArguments().getString("pi_uuid");
    }

    /**
     * Posts bankId and piUuid to apiPath and builds one PIDataItem from the reply. onError does
     * nothing, so on a failed request the content frame stays hidden and no message is shown.
     */
    private void loadPiDetails() {
        Map<String, String> params = new HashMap<>();
        params.put("bankId", bankId);
        params.put("piUuid", piUuid);
        userFunctions.apiCall(getActivity(), apiPath, true, 1, token, params, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onSuccess(int status, String result, String token) {
                // A reply that arrives after the fragment has left its activity is dropped before
                // any view or dialog is touched.
                if (getActivity() == null)
                    return;
                try {
                    // The frame is revealed before parsing, so if parsing then fails the error
                    // dialog appears over a visible but unfilled layout.
                    contentFrame.setVisibility(View.VISIBLE);
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject piData = jsonObject.getJSONObject("piData");

                    String piNo, invoiceNo, piStatus, invoiceAmount, invoiceFinalAmount, tdsAmount, sellerName, sellerAddress, dueDate, buyerName, buyerAddress, deliveryAddress, piNetAmount, TDSPer, piAmount, discount, taxAmount, symbol;

                    JSONArray items;

                    // Each top-level field falls back to an empty string when its key is absent,
                    // so the later formatting steps receive "" rather than a missing value.
                    piNo = piData.has("pi_number") ? piData.getString("pi_number") : "";
                    invoiceNo = piData.has("invoice_number") ? piData.getString("invoice_number") : "";
                    piStatus = piData.has("invoice_status") ? piData.getString("invoice_status") : "";
                    invoiceAmount = piData.has("invoice_amount") ? piData.getString("invoice_amount") : "";
                    piNetAmount = piData.has("pi_net_amount") ? piData.getString("pi_net_amount") : "";
                    dueDate = piData.has("due_date") ? piData.getString("due_date") : "";
                    buyerName = piData.has("buyer_name") ? piData.getString("buyer_name") : "";
                    buyerAddress = piData.has("buyer_address") ? piData.getString("buyer_address") : "";
                    deliveryAddress = piData.has("delivery_address") ? piData.getString("delivery_address") : "";
                    discount = piData.has("discount") ? piData.getString("discount") : "";
                    taxAmount = piData.has("tax_amount") ? piData.getString("tax_amount") : "";
                    piAmount = piData.has("pi_amount") ? piData.getString("pi_amount") : "";

                    TDSPer = piData.has("tds_percentage") ? piData.getString("tds_percentage") : "";
                    tdsAmount = piData.has("tds_amount") ? piData.getString("tds_amount") : "";

                    sellerName = piData.has("seller_name") ? piData.getString("seller_name") : "";
                    sellerAddress = piData.has("seller_address") ? piData.getString("seller_address") : "";
                    invoiceFinalAmount = piData.has("invoice_final_amount") ? piData.getString("invoice_final_amount") : "";
                    // The symbol is copied onto each item and onto the PIDataItem; showPiDetails
                    // puts it in front of the displayed amounts.
                    symbol = piData.has("symbol") ? piData.getString("symbol") : "";

                    // isNull is true both for a missing key and for JSON null, so either case
                    // gives an empty item list; a value that is present but is not an array throws
                    // JSONException.
                    if (piData.isNull("items"))
                        items = new JSONArray();
                    else
                        items = piData.getJSONArray("items");

                    ArrayList<POItem> listItem = new ArrayList<>();
                    for (int i = 0; i < items.length(); i++) {

                        JSONObject jItem = items.getJSONObject(i);

                        String id, itemName, itemDesc, itemUnitPrice, itemQty, itemAmt,
                                discountType, discountPer, discountAmt, taxDetails, unit, invoiceId;

                        // Item fields default to "" when their key is missing, the same way the
                        // top-level fields do.
                        id = jItem.has("id") ? jItem.getString("id") : "";
                        invoiceId = jItem.has("invoice_id") ? jItem.getString("invoice_id") : "";
                        itemName = jItem.has("name") ? jItem.getString("name") : "";
                        itemDesc = jItem.has("description") ? jItem.getString("description") : "";
                        itemUnitPrice = jItem.has("unit_price") ? jItem.getString("unit_price") : "";
                        itemQty = jItem.has("quantity") ? jItem.getString("quantity") : "";
                        itemAmt = jItem.has("total") ? jItem.getString("total") : "";
                        discountType = jItem.has("discount_type") ? jItem.getString("discount_type") : "";
                        discountPer = jItem.has("discount") ? jItem.getString("discount") : "";
                        discountAmt = jItem.has("discount_amount") ? jItem.getString("discount_amount") : "";
                        taxDetails = jItem.has("tax_details") ? jItem.getString("tax_details") : "";

                        unit = jItem.has("unit") ? jItem.getString("unit") : "";

                        // tax_details holds a JSON array encoded as a string, so it is parsed a
                        // second time. An empty string yields no taxes, and malformed text throws
                        // JSONException.
                        JSONArray taxJasonArray = taxDetails.isEmpty() ? new JSONArray() : new JSONArray(taxDetails);

                        ArrayList<Tax> list_tax = new ArrayList<>();
                        for (int j = 0; j < taxJasonArray.length(); j++) {

                            JSONObject taxObj = taxJasonArray.getJSONObject(j);
                            Tax tax = new Tax(taxObj);
                            list_tax.add(tax);
                        }


                        POItem item = new POItem();
                        item.setid(id);
                        item.setInvoice_id(invoiceId);
                        item.setitemname(itemName);
                        item.setitemdesc(itemDesc);
                        // These parses are strict. A missing unit_price, quantity or total leaves
                        // "" and throws NumberFormatException, and so does a decimal quantity such
                        // as "2.5" given to parseInt. The catch below then shows the error dialog
                        // and no details are displayed.
                        item.setitemunitprice(Double.parseDouble(itemUnitPrice));
                        item.setitemqty(Integer.parseInt(itemQty));
                        item.setitemamt(Double.parseDouble(itemAmt));
                        item.setDiscount_type(discountType);
                        item.setDiscount_percentage(discountPer);
                        item.setDiscount_amount(discountAmt);
                        item.setItem_unit(unit);
                        item.setSymbol(symbol);

                        item.setList_tax(list_tax);

                        listItem.add(item);
                    }


                    PIDataItem pi = new PIDataItem();
                    pi.setPI_no(piNo);
                    pi.setInvoice_no(invoiceNo);
                    pi.setInvoice_status(piStatus);
                    pi.setInvoice_amt(invoiceAmount);
                    pi.setPi_net_amount(piNetAmount);
                    pi.setDue_Date(dueDate);
                    pi.setBuyer_name(buyerName);
                    pi.setBuyer_address(buyerAddress);
                    pi.setDelivery_address(deliveryAddress);
                    pi.setDiscount(discount);

                    pi.setTax_amount(taxAmount);
                    pi.setPi_amount(piAmount);
                    pi.setTds_percentage(TDSPer);
                    pi.setTds_amount(tdsAmount);

                    pi.setSeller_name(sellerName);
                    pi.setSeller_address(sellerAddress);
                    pi.setInvoice_final_amount(invoiceFinalAmount);

                    pi.setList_items(listItem);
                    pi.setSymbol(symbol);

                    // Because each success appends, a second successful load adds another entry,
                    // but the screen still shows index 0.
                    piItems.add(pi);
                    showPiDetails();

                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                    GlobalClass.msgDialogBox(getActivity(), "Some error occurred.").show();
                }
            }

            @Override
            public void onError(int status, VolleyError error) {
            }
        });
    }

    /**
     * Maps a numeric invoice status to a tab caption, with several codes sharing one caption. For
     * example, status 3 gives tabTitles[1] and status 10 gives tabTitles[5]. Any code outside 0 to
     * 10, including the -1 used for an empty status, gives an empty string.
     */
    private String statusLabel(int status) {

        switch (status) {
            case 0:
                return tabTitles[0];
            case 1:
            case 3:
                return tabTitles[1];
            case 2:
                return tabTitles[2];
            case 4:
            case 6:
                return tabTitles[3];
            case 5:
                return tabTitles[4];
            case 7:
                return tabTitles[6];
            case 8:
                return tabTitles[6];
            case 9:
            case 10:
                return tabTitles[5];
            default:
                return "";
        }
    }

    /**
     * The order of these steps matters. The arguments and token are read first. The caption views
     * are found before setRoleLabels writes to them and sets apiPath. The header and footer are
     * attached before loadPiDetails, so that showPiDetails can later read totalAmountView or
     * remove them.
     */
    private void initViews() {
        readArguments();
        setHasOptionsMenu(true);
        userFunctions = new UserFunctions(getActivity());
        token = LocalStorage.getToken();

        tabTitles = getResources().getStringArray(R.array.arr_seller_invoice_tabs);

        labelBuyerName = rootView.findViewById(R.id.tv_label_buyer_name);
        labelBuyerAddress = rootView.findViewById(R.id.tv_label_buyer_address);
        labelSellerName = rootView.findViewById(R.id.tv_label_seller_name);
        labelSellerAddress = rootView.findViewById(R.id.tv_label_seller_address);
        setRoleLabels();
        contentFrame = rootView.findViewById(R.id.fl_parent);
        piNumberView = rootView.findViewById(R.id.tv_pi_number);
        invoiceNumberView = rootView.findViewById(R.id.tv_invoice_number);
        statusView = rootView.findViewById(R.id.tv_status);
        invoiceAmountView = rootView.findViewById(R.id.tv_invoice_amount);
        piAmountView = rootView.findViewById(R.id.tv_pi_amount);
        dueDateView = rootView.findViewById(R.id.tv_due_date);
        buyerNameView = rootView.findViewById(R.id.tv_buyer_name);
        buyerAddressView = rootView.findViewById(R.id.tv_buyer_address);
        deliveryAddressView = rootView.findViewById(R.id.tv_delivery_address);
        subtotalView = rootView.findViewById(R.id.tv_subtotal);
        discountTotalView = rootView.findViewById(R.id.tv_discount_total_amt);
        taxTotalView = rootView.findViewById(R.id.tv_tax_total_amt);
        finalTotalView = rootView.findViewById(R.id.tv_final_total);
        tdsView = rootView.findViewById(R.id.tv_tds);
        tdsPercentageView = rootView.findViewById(R.id.tv_tds_percentage);
        sellerNameView = rootView.findViewById(R.id.tv_seller_name);
        sellerAddressView = rootView.findViewById(R.id.tv_seller_address);
        labelTdsView = rootView.findViewById(R.id.tv_label_tds);

        itemList = rootView.findViewById(R.id.lv_item);

        //Initially hide the layout
        contentFrame.setVisibility(View.GONE);

        addListHeaderFooter();
        loadPiDetails();
    }

    /**
     * Chooses the endpoint and the captions for the two party blocks from the stored auth type.
     * BUYER and DISTRIBUTOR use the same captions and differ only in path. For any other auth
     * type, neither apiPath nor the captions are set here.
     */
    private void setRoleLabels() {
        switch (LocalStorage.getAuthType()) {
            case SELLER:
                apiPath = "paymentInstruction";
                labelBuyerName.setText(R.string.label_buyer_col);
                labelBuyerAddress.setText(R.string.label_buyer_address);
                labelSellerName.setText(R.string.label_seller_col);
                labelSellerAddress.setText(R.string.label_seller_address);
                break;
            case BUYER:
                apiPath = "buyer/paymentInstruction";
                labelBuyerName.setText(R.string.label_distributor_col);
                labelBuyerAddress.setText(R.string.label_distributor_address);
                labelSellerName.setText(R.string.label_anchor_col);
                labelSellerAddress.setText(R.string.label_anchor_address);
                break;
            case DISTRIBUTOR:
                apiPath = "distributor/paymentInstruction";
                labelBuyerName.setText(R.string.label_distributor_col);
                labelBuyerAddress.setText(R.string.label_distributor_address);
                labelSellerName.setText(R.string.label_anchor_col);
                labelSellerAddress.setText(R.string.label_anchor_address);
                break;
        }
    }

    /**
     * Header and footer are inflated against the list without being attached, then added as
     * non-selectable rows with no data object. Throws NullPointerException when the fragment has
     * no activity.
     */
    private void addListHeaderFooter() {
        LayoutInflater inflater = Objects.requireNonNull(getActivity()).getLayoutInflater();

        headerView = (ViewGroup) inflater.inflate(R.layout.listview_header_po, itemList, false);
        footerView = (ViewGroup) inflater.inflate(R.layout.listview_footer_po, itemList, false);
        itemList.addHeaderView(headerView, null, false);
        itemList.addFooterView(footerView, null, false);

        totalAmountView = rootView.findViewById(R.id.tv_total_amount);
    }

    /**
     * Displays the first parsed entry and does nothing if none has been parsed. Addresses go
     * through checkNullStringForHyphen, amounts through formatDecimalAmount, and the due date is
     * converted from the yyyy-MM-dd pattern to the dd MMM yyyy pattern.
     */
    private void showPiDetails() {
        if (piItems.size() > 0) {
            PIDataItem item = piItems.get(0);

            String piNo, invoiceNo, invoiceStatus, invoiceAmount, piNetAmount, dueDate, buyerName, buyerAddress, deliveryAddress, discount, taxAmount,
                    piAmount, tds_percentage, tds_amount, sellerName, sellerAddress, invoiceFinalAmount;

            piNo = item.getPI_no();
            invoiceNo = item.getInvoice_no();
            invoiceStatus = item.getInvoice_status();
            invoiceAmount = item.getInvoice_amt();
            piNetAmount = item.getPi_net_amount();
            dueDate = item.getDue_Date();
            buyerName = item.getBuyer_name();
            buyerAddress = item.getBuyer_address();
            deliveryAddress = item.getDelivery_address();
            discount = item.getDiscount();
            taxAmount = item.getTax_amount();
            piAmount = item.getPi_amount();

            tds_percentage = item.getTds_percentage();
            tds_amount = item.getTds_amount();
            sellerName = item.getSeller_name();
            sellerAddress = item.getSeller_address();
            invoiceFinalAmount = item.getInvoice_final_amount();

            deliveryAddress = UtilityFunctions.checkNullStringForHyphen(deliveryAddress);
            buyerAddress = UtilityFunctions.checkNullStringForHyphen(buyerAddress);
            sellerAddress = UtilityFunctions.checkNullStringForHyphen(sellerAddress);
            // An empty status becomes -1, so statusLabel returns "". A status of "4" becomes
            // tabTitles[3]. Non-numeric text throws NumberFormatException, which the try in
            // onSuccess catches.
            invoiceStatus = statusLabel(invoiceStatus.equals("") ? -1 : Integer.parseInt(invoiceStatus));
            invoiceAmount = UtilityFunctions.formatDecimalAmount(invoiceAmount);
            piNetAmount = UtilityFunctions.formatDecimalAmount(piNetAmount);
            dueDate = UtilityFunctions.formatDate("yyyy-MM-dd", "dd MMM yyyy", dueDate);
            discount = UtilityFunctions.formatDecimalAmount(discount);
            taxAmount = UtilityFunctions.formatDecimalAmount(taxAmount);
            piAmount = UtilityFunctions.formatDecimalAmount(piAmount);
            tds_amount = UtilityFunctions.formatDecimalAmount(tds_amount);
            invoiceFinalAmount = UtilityFunctions.formatDecimalAmount(invoiceFinalAmount);

            piNumberView.setText(piNo);
            invoiceNumberView.setText(invoiceNo);
            statusView.setText(invoiceStatus);
            // The invoice amount view shows invoice_final_amount. Total and subtotal below both
            // show invoice_amount, and the final total shows pi_net_amount. Each one is the symbol
            // followed directly by the formatted number, with no separator.
            invoiceAmountView.setText(item.getSymbol() + invoiceFinalAmount);
            piAmountView.setText(item.getSymbol() + piNetAmount);
            dueDateView.setText(dueDate);
            buyerNameView.setText(buyerName);
            buyerAddressView.setText(buyerAddress);
            deliveryAddressView.setText(deliveryAddress);
            taxTotalView.setText(taxAmount);
            sellerNameView.setText(sellerName);
            sellerAddressView.setText(sellerAddress);

            totalAmountView.setText(item.getSymbol() + invoiceAmount);
            subtotalView.setText(item.getSymbol() + invoiceAmount);
            discountTotalView.setText(item.getSymbol() + discount);
            // This overwrites the taxAmount text set earlier, so the tax total ends up carrying
            // the symbol.
            taxTotalView.setText(item.getSymbol() + taxAmount);
            finalTotalView.setText(item.getSymbol() + piNetAmount);

            // The TDS rows are hidden only when the user's tds flag reads "false", ignoring case.
            // Any other value, including empty, shows the amount and the percentage, so "2" is
            // shown as "2%".
            if (User.getUser().tds.equalsIgnoreCase("false")) {
                labelTdsView.setVisibility(View.GONE);
                tdsView.setVisibility(View.GONE);
                tdsPercentageView.setVisibility(View.GONE);
            } else {
                tdsView.setText(item.getSymbol() + tds_amount);
                tdsPercentageView.setText(tds_percentage + "%");
            }

            ArrayList<POItem> listPOItems = item.getList_items();
            PiDetailItemListAdapter listAdapter = new PiDetailItemListAdapter(Objects.requireNonNull(getActivity()), 0, listPOItems);
            itemList.setAdapter(listAdapter);
            // With no item rows, the header and footer are removed from the list; otherwise
            // Helper.getListViewSize is applied to the filled list.
            if (listPOItems.size() == 0) {
                itemList.removeHeaderView(headerView);
                itemList.removeFooterView(footerView);
            } else
                Helper.getListViewSize(itemList);
        }
    }


    /**
     * Hides the search and chat actions on this screen; the setHasOptionsMenu(true) call in
     * initViews is what makes this callback run.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_chat).setVisible(false);
    }

    /**
     * Views are looked up and the request is started as soon as the layout is inflated, before the
     * view is returned.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pi_details, container, false);
        initViews();
        return rootView;
    }

    /**
     * The toolbar title is set again on every resume, so it is restored when the user returns to
     * this screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(R.string.label_pi_details);
    }
}
