/*
 * Supplies the pages of a tabbed cash-planner screen, choosing fragments by the signed-in role
 * that LocalStorage reports. getItem copies the constructor's filter values into each new
 * fragment's arguments Bundle. The seller's eligible tab receives the full set, and the other two
 * seller tabs receive only the date and bank id. The distributor's single eligible tab receives
 * everything except the three b-prefixed values. getTabView builds the custom label view for a tab
 * from the same titles array that sets the page count.
 */
package com.ixraria.city.adapter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixraria.city.R;
import com.ixraria.city.fragment.SellerCashPlannerPIEligibleFragment;
import com.ixraria.city.fragment.SellerCashPlannerPINotEligibleFragment;
import com.ixraria.city.fragment.SellerCashPlannerPaymentExpectedFragment;
import com.ixraria.city.updated.data.enums.AuthType;
import com.ixraria.city.updated.data.localstorage.LocalStorage;

public class SellerDistributorCashPlannerPaymentInvoiceTabPagerAdapter extends FragmentPagerAdapter {

    /**
     * Its length is the page count, so it has to match the fragments the current role gets:
     * positions 0 to 2 for a seller and only 0 for a distributor. Any other position yields null
     * from getItem.
     */
    private final String[] tabTitles;
    private final Context context;
    private final String selectedDate;
    private final String radioFlag;
    private final String amount;
    private final String bankId;
    private final String percentage;
    private final String minDisDays;
    /**
     * These three are set by the constructor and passed on only to the seller's eligible tab.
     */
    String bMinDisDays = "";
    String bMaxDisDays = "";
    String bClearanceDay = "";

    public SellerDistributorCashPlannerPaymentInvoiceTabPagerAdapter(Context context, FragmentManager fm, String[] tabTitles, String selectedDate, String radio_flag, String amount,String bank_Id,String percentage,String minDisDays,String bMinDisDays,String bMaxDisDays,String bClearanceDay) {
        super(fm);
        this.context = context;
        this.tabTitles = tabTitles;
        this.selectedDate=selectedDate;
        this.radioFlag= radio_flag;
        this.amount=amount;
        this.bankId=bank_Id;
        this.percentage=percentage;
        this.minDisDays=minDisDays;
        this.bMinDisDays = bMinDisDays;
        this.bMaxDisDays = bMaxDisDays;
        this.bClearanceDay = bClearanceDay;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        // The role is read anew on every call, and a role other than seller or distributor gives
        // no fragment for any position.
        if(LocalStorage.getAuthType() == AuthType.SELLER){
            switch (position) {
                case 0:
                    Log.d("1","1");
                    Fragment fragment1 = new SellerCashPlannerPIEligibleFragment();
                    // Each key is the name under which the receiving fragment finds the value in
                    // its arguments. FragmentPagerAdapter calls getItem only when the
                    // FragmentManager does not already hold that page's fragment, so a page keeps
                    // the values from when it was first created.
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("selected_date", selectedDate);
                    bundle1.putString("bank_id", bankId);
                    bundle1.putString("radio_flag", radioFlag);
                    bundle1.putString("amount", amount);
                    bundle1.putString("percentage",percentage);
                    bundle1.putString("min_dis_days",minDisDays);
                    bundle1.putString("b_min_dis_days",bMinDisDays);
                    bundle1.putString("b_max_dis_days",bMaxDisDays);
                    bundle1.putString("b_clearance_day",bClearanceDay);
                    fragment1.setArguments(bundle1);
                    return fragment1;
                case 1:
                    Log.d("1","2");
                    Fragment fragment2 = new SellerCashPlannerPaymentExpectedFragment();
                    // The payment-expected and not-eligible tabs get only the date and bank, so
                    // their bundles carry just those two keys.
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("selected_date", selectedDate);
                    bundle2.putString("bank_id", bankId);
                    fragment2.setArguments(bundle2);
                    return fragment2;
                case 2:
                    Log.d("1","3");
                    Fragment fragment3 = new SellerCashPlannerPINotEligibleFragment();
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("selected_date", selectedDate);
                    bundle3.putString("bank_id", bankId);
                    fragment3.setArguments(bundle3);
                    return fragment3;
                default:
                    return null;
            }
        }else if(LocalStorage.getAuthType() == AuthType.DISTRIBUTOR){
            switch (position) {
                case 0:
                    // This is the same fragment class as the seller's first tab, but its arguments
                    // lack b_min_dis_days, b_max_dis_days and b_clearance_day.
                    Fragment fragment1 = new SellerCashPlannerPIEligibleFragment();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("selected_date", selectedDate);
                    bundle1.putString("bank_id", bankId);
                    bundle1.putString("radio_flag", radioFlag);
                    bundle1.putString("amount", amount);
                    bundle1.putString("percentage",percentage);
                    bundle1.putString("min_dis_days",minDisDays);
                    fragment1.setArguments(bundle1);
                    return fragment1;
                default:
                    return null;
            }
        }else{
            return null;
        }

    }


    /**
     * The view is inflated without a parent and returned detached, ready to serve as a tab's
     * custom view. position must lie within tabTitles, or the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    public View getTabView(int position) {
        // Inflate the custom layout for tabs
        View view = LayoutInflater.from(context).inflate(R.layout.custom_layout_tabs, null);
        TextView tabTextView = view.findViewById(R.id.textTabTitle);
        tabTextView.setText(tabTitles[position]);
        return view;
    }
}
