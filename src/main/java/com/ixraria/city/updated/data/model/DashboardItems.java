/*
 * Builds the dashboard menu for the signed-in role, where each entry carries a title, a drawable
 * icon and either a ready Fragment or a TabFragmentConfig. getDashboardList picks and orders the
 * entries from LocalStorage.getAuthType(), and getFragment later turns a chosen entry into the
 * screen to open. The public no-argument constructor gives an instance on which to call
 * getDashboardList; that instance itself holds neither a fragment nor a config.
 */
package com.ixraria.city.updated.data.model;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

import com.ixraria.city.R;
import com.ixraria.city.updated.data.enums.Type;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.ui.listscreen.TabFragmentConfig;
import com.ixraria.city.updated.ui.listscreen.fragment.TabFragment;
import com.ixraria.city.updated.ui.oddetail.fragment.ODDetailsFragment;
import com.ixraria.city.updated.ui.paymentlisting.PaymentsFragment;

import java.util.ArrayList;
import java.util.Arrays;

public class DashboardItems {
    public String title = "";
    public @DrawableRes
    int icon = 0;
    /**
     * Each private constructor sets exactly one of fragment and tabConfig, and getFragment relies
     * on that to decide what to return.
     */
    private Fragment fragment;
    private TabFragmentConfig tabConfig;

    public DashboardItems() {
    }

    private DashboardItems(String title, @DrawableRes int icon, Fragment fragment) {
        this.title = title;
        this.icon = icon;
        this.fragment = fragment;
    }

    private DashboardItems(String title, @DrawableRes int icon, TabFragmentConfig tabConfig) {
        this.title = title;
        this.icon = icon;
        this.tabConfig = tabConfig;
    }

    /**
     * Each tab-backed factory passes the same label string both to its TabFragmentConfig and as
     * the item title, together with its Type value.
     */
    private DashboardItems createFinancingRequestItem(Context context) {
        TabFragmentConfig tabFinancingRequestConfig = new TabFragmentConfig(context, context.getString(R.string.label_financing_request), Type.FINANCING_REQUEST);
        return new DashboardItems(context.getString(R.string.label_financing_request), R.mipmap.ic_discounting_request, tabFinancingRequestConfig);
    }

    private DashboardItems createInvoicesItem(Context context) {
        TabFragmentConfig tabInvoiceConfig = new TabFragmentConfig(context, context.getString(R.string.label_invoices), Type.INVOICE);
        return new DashboardItems(context.getString(R.string.label_invoices), R.mipmap.ic_invoices, tabInvoiceConfig);
    }

    private DashboardItems createOdDetailItem(Context context) {
        // OD detail and payments entries hold a fragment instance created when the list is built,
        // so getFragment hands back that same object on every call.
        return new DashboardItems(context.getString(R.string.label_oddetail), R.mipmap.ic_od_detail, new ODDetailsFragment());
    }

    private DashboardItems createPaymentInstructionsItem(Context context) {
        TabFragmentConfig tabPIConfig = new TabFragmentConfig(context, context.getString(R.string.label_payment_instructions), Type.PAYMENT_INSTRUCTIONS);
        return new DashboardItems(context.getString(R.string.label_payment_instructions), R.mipmap.ic_payment_expected, tabPIConfig);
    }

    private DashboardItems createPurchaseOrdersItem(Context context) {
        TabFragmentConfig tabInvoiceConfig = new TabFragmentConfig(context, context.getString(R.string.label_purchase_orders), Type.PURCHASE_ORDER);
        return new DashboardItems(context.getString(R.string.label_purchase_orders), R.mipmap.ic_purchase_order, tabInvoiceConfig);
    }

    private DashboardItems createPaymentsItem(Context context) {
        return new DashboardItems(context.getString(R.string.label_payments), R.mipmap.ic_payment_received, new PaymentsFragment());
    }

    /**
     * The order here is the order returned to the caller. Example: BUYER gets 4 entries (payment
     * instructions, invoices, payments, purchase orders); SELLER adds financing request for 5;
     * DISTRIBUTOR gets 5, with OD detail in place of payments. Any other auth type yields an empty
     * list. Wrapping Arrays.asList in a new ArrayList gives a list that can grow or shrink.
     */
    public ArrayList<DashboardItems> getDashboardList(Context context) {
        switch (LocalStorage.getAuthType()) {
            case BUYER:
                return new ArrayList<>(Arrays.asList(
                        createPaymentInstructionsItem(context),
                        createInvoicesItem(context),
                        createPaymentsItem(context),
                        createPurchaseOrdersItem(context)
                ));
            case SELLER:
                return new ArrayList<>(Arrays.asList(
                        createPaymentInstructionsItem(context),
                        createFinancingRequestItem(context),
                        createInvoicesItem(context),
                        createPaymentsItem(context),
                        createPurchaseOrdersItem(context)
                ));
            case DISTRIBUTOR:
                return new ArrayList<>(Arrays.asList(
                        createPaymentInstructionsItem(context),
                        createFinancingRequestItem(context),
                        createInvoicesItem(context),
                        createOdDetailItem(context),
                        createPurchaseOrdersItem(context)
                ));
            default:
                return new ArrayList<>();
        }
    }

    public Fragment getFragment() {
        // A config entry takes precedence and yields TabFragment.newInstance(tabConfig, false) on
        // every call; otherwise the stored fragment is returned, which is null for an instance
        // from the public constructor.
        return tabConfig != null ? TabFragment.newInstance(tabConfig, false) : fragment;
    }
}
