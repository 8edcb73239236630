/*
 * Shows the cash-planner payment screen for one bank as three tabs, with header texts for the
 * maximum financing and the available limit. setupTabs reads the chosen amount, radio flag, date
 * and a serialized BankDataItem from the arguments, fills the headers, and hands the tab titles
 * and bank parameters to the pager adapter. While the view exists, a shared DashboardViewModel
 * amount replaces the financing header text whenever it changes. onCreateView inflates the layout
 * before setupTabs, because every view lookup reads rootView; the options menu hides search, and
 * onResume sets the toolbar title.
 */
package com.ixraria.city.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixraria.city.R;
import com.ixraria.city.Structure.BankDataItem;
import com.ixraria.city.adapter.SellerDistributorCashPlannerPaymentInvoiceTabPagerAdapter;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.updated.ui.dashboard.DashboardViewModel;
import com.ixraria.city.updated.ui.dashboard.MainActivity;
import com.ixraria.city.utilities.Log;
import com.ixraria.city.utilities.UtilityFunctions;

import java.util.Objects;

public class SellerCashPlannerPaymentTabsFragment extends BaseFragment {
    private View rootView;
    private ViewPager viewPager;
    private TextView maxFinancingText;
    private String maxFinancingMessage;
    String radioFlag;
    String amount;
    String bankId, eligibleLoanAmt;
    private String discountRate;
    String selectedDate;
    /**
     * Each of these is copied from the BankDataItem in the arguments and forwarded to the pager
     * adapter or used in the header texts.
     */
    String sellerAvailableLimit, currencySymbol, bankName,minDisDays,maxDisDays,banksClearanceDay,
        bankMinDisDays;


    @SuppressLint("StringFormatMatches")
    private void setupTabs() {
        setHasOptionsMenu(true);
        showFab(false);
        FragmentActivity fragmentActivity = getActivity();

        // Although this is checked, arguments are a precondition in practice: eligibleLoanAmt is
        // parsed as a number further down.
        if (getArguments() != null) {
            amount = getArguments().getString("amt");
            radioFlag = getArguments().getString("radioflag");
            selectedDate = getArguments().getString("selected_date");
            BankDataItem bankDataItem = (BankDataItem) getArguments().getSerializable("bank_data");
            // requireNonNull throws when "bank_data" is absent, so callers must always put a
            // BankDataItem in the arguments.
            bankId = Objects.requireNonNull(bankDataItem).getBankId();
            eligibleLoanAmt = bankDataItem.getEligibleLoanAmt();
            sellerAvailableLimit = bankDataItem.getSeller_available_limit();
            discountRate = bankDataItem.getDiscount_rate();
            currencySymbol = bankDataItem.getCurrency_symbol();
            bankName = bankDataItem.getBankname();
            bankMinDisDays = bankDataItem.getBank_min_dis_days();
            Log.d("s_min_dis_days", bankMinDisDays);
            minDisDays = bankDataItem.getMin_dis_days();
            maxDisDays = bankDataItem.getMax_dis_days();
            banksClearanceDay = bankDataItem.getBanks_clearance_day();

        }

        TabLayout tabLayout = rootView.findViewById(R.id.tbl_layout);
        maxFinancingText = rootView.findViewById(R.id.tv_max_financing);
        viewPager = rootView.findViewById(R.id.vp_pager);
        LinearLayout ll_parent = rootView.findViewById(R.id.ll_parent);
        TextView tv_max_available_limit = rootView.findViewById(R.id.tv_max_available_limit);
        // The eligible amount is rounded to a whole number before formatting, for example "1234.5"
        // becomes 1235 and "1234.4" becomes 1234; a non-numeric string makes parseDouble throw.
        long maxFinancingValue = Math.round(Double.parseDouble(eligibleLoanAmt));

        String formattedAmount = UtilityFunctions.formatAmount(String.valueOf(maxFinancingValue));

        // The string resource receives two arguments, the currency symbol joined to the formatted
        // amount and the discount rate, and is rendered as HTML.
        maxFinancingMessage = String.format(getResources().getString(R.string.text_idiscount_max_financing),
        currencySymbol + formattedAmount, discountRate);

        maxFinancingText.setText(Html.fromHtml(maxFinancingMessage));

        if (getActivity() != null) {
            DashboardViewModel dashboardViewModel = ViewModelProviders.of(getActivity()).get(DashboardViewModel.class);
            Objects.requireNonNull(fragmentActivity);
            // The observer is tied to the view lifecycle. Null or empty values are ignored, and
            // others are inserted as given, without the currency symbol or the rounding used for
            // the first text.
            dashboardViewModel.amount.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String amount) {
                if (amount != null && !amount.equalsIgnoreCase("")) {
                    maxFinancingMessage = String.format(getResources().getString(R.string.text_idiscount_max_financing), amount, discountRate);

                    maxFinancingText.setText(Html.fromHtml(maxFinancingMessage));
                }
            }
        });
    }

        // The field is overwritten with its formatted form, so later reads get display text, not
        // the raw value.
        sellerAvailableLimit = UtilityFunctions.formatAmount(sellerAvailableLimit);

        tv_max_available_limit.setText(Html.fromHtml(String.format(getString(R.string.text_idiscount_max_available_limit), currencySymbol+sellerAvailableLimit)));

        // The titles follow the pager's tab order: eligible (with the bank name), payment expected
        // (with the date), then not eligible.
        String[] tabTitles = {String.format(getString(R.string.tab_cp_pi_eligible), bankName),
                String.format(getString(R.string.tab_cp_payment_expected), selectedDate), getString(R.string.tab_cp_pi_not_eligible)};

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        SellerDistributorCashPlannerPaymentInvoiceTabPagerAdapter adapter = new SellerDistributorCashPlannerPaymentInvoiceTabPagerAdapter(getActivity(), getChildFragmentManager(),
                tabTitles, selectedDate, radioFlag, amount, bankId,discountRate,
                bankMinDisDays,minDisDays,maxDisDays,banksClearanceDay);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // Each tab's default view is replaced by the adapter's custom view for that index,
            // after setupWithViewPager has created the tabs.
            Objects.requireNonNull(tabLayout.getTabAt(i)).setCustomView(adapter.getTabView(i));
        }

        // Selecting a tab moves the pager and collapses the search view; the cast requires the
        // host activity to be MainActivity.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                if (getActivity() != null) {
                    ((MainActivity) getActivity()).collapseSearchView();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_seller_distributor_cash_planner_payment_invoice_tabs, container, false);

        setupTabs();

        return rootView;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is assumed to contain action_search; otherwise searchItem is null here.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is set again on every resume, so it is restored when the user returns to this
        // screen.
        if (getActivity() != null)
            setToolbarTitle(getActivity().getString(R.string.label_request_finance));
    }

}
