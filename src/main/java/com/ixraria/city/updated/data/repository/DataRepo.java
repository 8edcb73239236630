/*
 * Maps the logged-in role, read from LocalStorage on every call, to role-specific choices: status
 * labels, tab arrays, dashboard header, drawer menu, sort and filter flags, and whether the FAB
 * icon shows. A numeric status code goes through getStatusLabel to become a localized label.
 * getTabIndexFromStatus then finds that label's position in the same string-array resources that
 * getTabStatusArray returns, so the labels and the arrays must stay in step. Nothing is cached, so
 * results change as soon as the auth type or the procurement view flag changes.
 */
package com.ixraria.city.updated.data.repository;

import android.content.Context;

import androidx.annotation.DrawableRes;

import com.ixraria.city.R;
import com.ixraria.city.updated.data.enums.AuthType;
import com.ixraria.city.updated.data.enums.SortNFilterFlag;
import com.ixraria.city.updated.data.enums.Type;
import com.ixraria.city.updated.data.localstorage.LocalStorage;

import java.util.Arrays;

public class DataRepo {
    /**
     * Created on the first getInstance call and shared afterward. The constructor is private, so
     * getInstance is the only way to obtain one.
     */
    private static DataRepo instance = null;

    private DataRepo() {
    }

    /**
     * Maps a numeric status code to a localized label. PURCHASE_ORDER and INVOICE get an empty
     * label. For PAYMENT_INSTRUCTIONS, several codes depend on the current auth type, and any code
     * outside 0 to 10 falls back to label_created. FINANCING_REQUEST maps codes 0 to 8 the same
     * way for every role, and any other code also gives label_created.
     */
    private static String getStatusLabel(Context context, Type type, int statusCode) {
        String status = "";

        switch (type) {
            case PURCHASE_ORDER:

                break;
            case INVOICE:

                break;
            case PAYMENT_INSTRUCTIONS:
                // Codes without a specific label here use the financing request labels
                switch (statusCode) {
                    // Codes 0, 1, 2, 4, 6 and 8 give the same label to every role.
                    case 0:
                        status = context.getString(R.string.label_created);
                        break;
                    case 1:
                        status = context.getString(R.string.label_approved);
                        break;
                    case 2:
                        status = context.getString(R.string.label_rejected_1);
                        break;
                    case 3:
                        // Code 3 shows as partially paid to a seller and as approved to a buyer or
                        // distributor. Any other auth type sees paid.
                        switch (LocalStorage.getAuthType()) {
                            case SELLER:
                                status = context.getString(R.string.label_partially_paid);
                                break;
                            case BUYER:
                                status = context.getString(R.string.label_approved);
                                break;
                            case DISTRIBUTOR:
                                status = context.getString(R.string.label_approved);
                                break;
                            default:
                                status = context.getString(R.string.label_paid);
                                break;
                        }

                        break;
                    case 4:
                        status = context.getString(R.string.label_paid);
                        break;
                    case 5:
                        // Code 5 reads as financed only for a seller. Every other role, including
                        // the default branch, sees approved.
                        switch (LocalStorage.getAuthType()) {
                            case SELLER:
                                status = context.getString(R.string.label_financed);
                                break;
                            case BUYER:
                                status = context.getString(R.string.label_approved);
                                break;
                            case DISTRIBUTOR:
                                status = context.getString(R.string.label_approved);
                                break;
                            default:
                                status = context.getString(R.string.label_approved);
                                break;
                        }
                        break;
                    case 6:
                        status = context.getString(R.string.label_approved);
                        break;
                    case 7:
                        // Code 7 is financed for a seller, paid for a buyer or distributor, and
                        // disbursed for any other auth type.
                        switch (LocalStorage.getAuthType()) {
                            case SELLER:
                                status = context.getString(R.string.label_financed);
                                break;
                            case BUYER:
                                status = context.getString(R.string.label_paid);
                                break;
                            case DISTRIBUTOR:
                                status = context.getString(R.string.label_paid);
                                break;
                            default:
                                status = context.getString(R.string.label_disbursed);
                                break;
                        }
                        break;
                    case 8:
                        status = context.getString(R.string.label_closed);
                        break;
                    case 9:
                        // Codes 9 and 10 have no seller branch, so a seller gets label_created
                        // through the default.
                        switch (LocalStorage.getAuthType()) {
                            case BUYER:
                                status = context.getString(R.string.label_approved);
                                break;
                            case DISTRIBUTOR:
                                status = context.getString(R.string.label_approved);
                                break;
                            default:
                                status = context.getString(R.string.label_created);
                                break;
                        }
                        break;
                    case 10:
                        switch (LocalStorage.getAuthType()) {
                            case BUYER:
                                status = context.getString(R.string.label_paid);
                                break;
                            case DISTRIBUTOR:
                                status = context.getString(R.string.label_paid);
                                break;
                            default:
                                status = context.getString(R.string.label_created);
                                break;
                        }
                        break;
                    // Negative codes and codes above 10 land here.
                    default:
                        status = context.getString(R.string.label_created);
                        break;
                }
                break;
            case FINANCING_REQUEST:
                // Several codes share a label: 1 and 3 both give submitted, and 4 and 6 both give
                // rejected. The reverse lookup in getTabIndexFromStatus therefore cannot tell them
                // apart.
                switch (statusCode) {
                    case 0:
                        status = context.getString(R.string.label_created);
                        break;
                    case 1:
                        status = context.getString(R.string.label_submitted);
                        break;
                    case 2:
                        status = context.getString(R.string.label_internal_reject);
                        break;
                    case 3:
                        status = context.getString(R.string.label_submitted);
                        break;
                    case 4:
                        status = context.getString(R.string.label_rejected_1);
                        break;
                    case 5:
                        status = context.getString(R.string.label_approved);
                        break;
                    case 6:
                        status = context.getString(R.string.label_rejected_1);
                        break;
                    case 7:
                        status = context.getString(R.string.label_disbursed);
                        break;
                    case 8:
                        status = context.getString(R.string.label_closed);
                        break;
                    default:
                        status = context.getString(R.string.label_created);
                        break;
                }
                break;
        }

        return status;
    }

    public static DataRepo getInstance() {
        if (instance == null) instance = new DataRepo();
        return instance;
    }

    /**
     * Turns a code into a tab index in two steps: first the label, then that label's position.
     * Example: FINANCING_REQUEST code 6 becomes label_rejected_1, which a seller finds at index 3
     * and a distributor at index 2. Because PURCHASE_ORDER and INVOICE labels are empty, those
     * types give 0 unless a tab array contains an empty entry.
     */
    public static int getTabIndexFromStatus(Context context, Type type, int statusCode) {
        String status = getStatusLabel(context, type, statusCode);
        return getTabIndexFromStatus(context, type, status);
    }

    /**
     * Buyers get the purchase order icon. Sellers, distributors and any other auth type get the
     * cash planner icon.
     */
    @DrawableRes
    public int getDashboardHeaderIcon() {
        switch (LocalStorage.getAuthType()) {
            case BUYER:
                return R.mipmap.ic_purchase_order;
            case DISTRIBUTOR:
            case SELLER:
                return R.mipmap.ic_cash_planner;
        }
        return R.mipmap.ic_cash_planner;
    }

    /**
     * For a buyer, the title depends on the procurement view flag: open purchase orders when the
     * flag is set, unpaid payment instructions otherwise. Every other role gets the cash planner
     * title.
     */
    public String getDashboardHeaderTitle(Context context) {
        switch (LocalStorage.getAuthType()) {
            case BUYER:
                if (LocalStorage.isProcurementView())
                    return context.getString(R.string.label_open_pos);
                else
                    return context.getString(R.string.label_unpaid_pi);
            case SELLER:
            case DISTRIBUTOR:
                return context.getString(R.string.label_cash_planner);
        }
        return context.getString(R.string.label_cash_planner);
    }

    public String getDashboardToolBarTitle(Context context) {
        return context.getString(R.string.title_home);
    }

    /**
     * Returns the drawer menu resource for a seller or a buyer, and a buyer's menu switches with
     * the procurement view flag. Distributors and any other auth type get 0, which is not a valid
     * resource id, so a caller inflating the result has to handle that value.
     */
    public int getNavigationMenu() {
        switch (LocalStorage.getAuthType()) {
            case SELLER:
                return R.menu.activity_seller_drawer;
            case BUYER:
                if (LocalStorage.isProcurementView())
                    return R.menu.activity_buyer_drawer;
                else
                    return R.menu.activity_buyer_sellerview_drawer;
        }
        return 0;
    }

    /**
     * Purchase order lists offer sorting only; every other type shows both sort and filter.
     */
    public SortNFilterFlag getSortByNFilterFlag(Type type) {
        switch (type) {
            case PURCHASE_ORDER:
                return SortNFilterFlag.SHOW_SORT_BY_ONLY;
            default:
                return SortNFilterFlag.SHOW_BOTH;
        }
    }

    /**
     * Returns the tab labels for the current role and list type, read from string-array resources;
     * the buyer's arrays switch with the procurement view flag. Unsupported pairs, such as a buyer
     * with FINANCING_REQUEST or any type for an unknown role, yield an empty array, never null.
     */
    public String[] getTabStatusArray(Context context, Type type) {
        String[] arrayStatus;

        switch (LocalStorage.getAuthType()) {
            case SELLER:
                switch (type) {
                    case PURCHASE_ORDER:
                        arrayStatus = context.getResources().getStringArray(R.array.array_seller_po_status);
                        break;
                    case INVOICE:
                        arrayStatus = context.getResources().getStringArray(R.array.array_seller_invoice_status);
                        break;
                    case PAYMENT_INSTRUCTIONS:
                        arrayStatus = context.getResources().getStringArray(R.array.array_seller_pi_status);
                        break;
                    case FINANCING_REQUEST:
                        arrayStatus = context.getResources().getStringArray(R.array.array_seller_fr_status);
                        break;
                    default:
                        arrayStatus = new String[0];
                        break;
                }
                break;
            case BUYER:
                switch (type) {
                    case PURCHASE_ORDER:
                        if (LocalStorage.isProcurementView())
                            arrayStatus = context.getResources().getStringArray(R.array.array_buyer_po_status);
                        else
                            arrayStatus = context.getResources().getStringArray(R.array.array_buyer_seller_view_po_status);
                        break;
                    case INVOICE:
                        if (LocalStorage.isProcurementView())
                            arrayStatus = context.getResources().getStringArray(R.array.array_buyer_invoice_status);
                        else
                            arrayStatus = context.getResources().getStringArray(R.array.array_buyer_seller_view_invoice_status);
                        break;
                    case PAYMENT_INSTRUCTIONS:
                        if (LocalStorage.isProcurementView())
                            arrayStatus = context.getResources().getStringArray(R.array.array_buyer_pi_status);
                        else
                            arrayStatus = context.getResources().getStringArray(R.array.array_buyer_seller_view_pi_status);
                        break;
                    default:
                        arrayStatus = new String[0];
                        break;
                }
                break;
            case DISTRIBUTOR:
                switch (type) {
                    case PURCHASE_ORDER:
                        arrayStatus =  context.getResources().getStringArray(R.array.array_distributor_po_status);
                        break;
                    case INVOICE:
                        arrayStatus =  context.getResources().getStringArray(R.array.array_distributor_invoice_status);
                        break;
                    case PAYMENT_INSTRUCTIONS:
                        arrayStatus =  context.getResources().getStringArray(R.array.array_distributor_pi_status);
                        break;
                    case FINANCING_REQUEST:
                        arrayStatus =  context.getResources().getStringArray(R.array.array_distributor_fr_status);
                        break;
                    default:
                        arrayStatus = new String[0];
                        break;
                }
                break;
            default:
                arrayStatus = new String[0];
                break;
        }

        return arrayStatus;
    }

    /**
     * Returns a boxed Boolean that is true only for the BUYER auth type and is never null.
     */
    public Boolean isBuyer() {
        boolean isBuyer = false;
        switch (LocalStorage.getAuthType()) {
            case BUYER:
                isBuyer = true;
                break;
        }
        return isBuyer;
    }

    /**
     * Decides whether the FAB icon shows for a list type. A buyer in procurement view gets it on
     * purchase orders, a buyer outside that view on invoices, a seller on invoices and a
     * distributor on purchase orders. Every other combination falls out of the switches and
     * returns false.
     */
    public boolean showFabIcon(Type type) {

        switch (LocalStorage.getAuthType()) {
            case BUYER:
                // The else pairs with this if, whose body is the whole inner switch. A case that
                // does not match breaks out and reaches return false.
                if (LocalStorage.isProcurementView())
                    switch (type) {
                        case PURCHASE_ORDER:
                            return true;
                    }
                else
                    switch (type) {
                        case INVOICE:
                            return true;
                    }
                break;
            case SELLER:
                switch (type) {
                    case INVOICE:
                        return true;
                }
                break;
            case DISTRIBUTOR:
                switch (type) {
                    case PURCHASE_ORDER:
                        return true;
                }
            break;
        }
        return false;
    }

    /**
     * Finds where a label sits in the role's tab array. A null context returns 0, and 0 is also
     * the result whenever the label or the role does not match, so callers cannot tell a miss from
     * the first tab.
     */
    public static int getTabIndexFromStatus(Context context, Type type, String status) {
        if (context == null) return 0;
        String[] arrayStatus = null;

        switch (type) {
            case PURCHASE_ORDER:
                // The role checks repeat for each type and pick the same arrays as
                // getTabStatusArray. For an auth type other than these three, arrayStatus stays
                // null and the lookup is skipped.
                if (LocalStorage.getAuthType() == AuthType.SELLER)
                    arrayStatus = context.getResources().getStringArray(R.array.array_seller_po_status);
                else if (LocalStorage.getAuthType() == AuthType.DISTRIBUTOR)
                    arrayStatus = context.getResources().getStringArray(R.array.array_distributor_po_status);
                else if (LocalStorage.getAuthType() == AuthType.BUYER) {
                    if (LocalStorage.isProcurementView())
                        arrayStatus = context.getResources().getStringArray(R.array.array_buyer_po_status);
                    else
                        arrayStatus = context.getResources().getStringArray(R.array.array_buyer_seller_view_po_status);
                }
                // Array matching is exact and case-sensitive. indexOf returns the first position,
                // so a label repeated in the array always maps to its earliest tab.
                if (arrayStatus != null && Arrays.asList(arrayStatus).contains(status)) {
                    return Arrays.asList(arrayStatus).indexOf(status);
                }
                break;
            case INVOICE:
                if (LocalStorage.getAuthType() == AuthType.SELLER)
                    arrayStatus = context.getResources().getStringArray(R.array.array_seller_invoice_status);
                else if (LocalStorage.getAuthType() == AuthType.DISTRIBUTOR)
                    arrayStatus = context.getResources().getStringArray(R.array.array_distributor_invoice_status);
                else if (LocalStorage.getAuthType() == AuthType.BUYER) {
                    if (LocalStorage.isProcurementView())
                        arrayStatus = context.getResources().getStringArray(R.array.array_buyer_invoice_status);
                    else
                        arrayStatus = context.getResources().getStringArray(R.array.array_buyer_seller_view_invoice_status);
                }
                if (arrayStatus != null && Arrays.asList(arrayStatus).contains(status)) {
                    return Arrays.asList(arrayStatus).indexOf(status);
                }
                break;
            case PAYMENT_INSTRUCTIONS:
                if (LocalStorage.getAuthType() == AuthType.SELLER)
                    arrayStatus = context.getResources().getStringArray(R.array.array_seller_pi_status);
                else if (LocalStorage.getAuthType() == AuthType.DISTRIBUTOR)
                    arrayStatus = context.getResources().getStringArray(R.array.array_distributor_pi_status);
                else if (LocalStorage.getAuthType() == AuthType.BUYER) {
                    if (LocalStorage.isProcurementView())
                        arrayStatus = context.getResources().getStringArray(R.array.array_buyer_pi_status);
                    else
                        arrayStatus = context.getResources().getStringArray(R.array.array_buyer_seller_view_pi_status);
                }
                if (arrayStatus != null && Arrays.asList(arrayStatus).contains(status)) {
                    return Arrays.asList(arrayStatus).indexOf(status);
                }
                break;
            case FINANCING_REQUEST:
                // Financing request positions are fixed here rather than read from
                // array_seller_fr_status or array_distributor_fr_status, the arrays
                // getTabStatusArray returns for these roles. Reordering either array therefore
                // means changing these numbers too. Matching here ignores case, unlike the array
                // lookups above.
                if (LocalStorage.getAuthType() == AuthType.SELLER) {
                    if (status.equalsIgnoreCase(context.getString(R.string.label_created)))
                        return 0;
                    else if (status.equalsIgnoreCase(context.getString(R.string.label_submitted)))
                        return 1;
                    else if (status.equalsIgnoreCase(context.getString(R.string.label_internal_reject)))
                        return 2;
                    else if (status.equalsIgnoreCase(context.getString(R.string.label_rejected_1)))
                        return 3;
                    else if (status.equalsIgnoreCase(context.getString(R.string.label_approved)))
                        return 4;
                    else if (status.equalsIgnoreCase(context.getString(R.string.label_disbursed)))
                        return 5;
                    else if (status.equalsIgnoreCase(context.getString(R.string.label_closed)))
                        return 6;
                } else if (LocalStorage.getAuthType() == AuthType.DISTRIBUTOR) {
                    // A distributor has no created tab. label_created, produced by code 0 and by
                    // any unmapped code, falls through to 0, which is the submitted tab here.
                    if (status.equalsIgnoreCase(context.getString(R.string.label_submitted)))
                        return 0;
                    else if (status.equalsIgnoreCase(context.getString(R.string.label_approved)))
                        return 1;
                    else if (status.equalsIgnoreCase(context.getString(R.string.label_rejected_1)))
                        return 2;
                    else if (status.equalsIgnoreCase(context.getString(R.string.label_disbursed)))
                        return 3;
                    else if (status.equalsIgnoreCase(context.getString(R.string.label_closed)))
                        return 4;
                }
                // Buyers and any other role reach this point for FINANCING_REQUEST and get 0.
                break;
        }
        return 0;
    }
}
