/*
 * Shows the financing summary and invoice tab for the single bank passed under "bank_data". The
 * BankDataItem's fields are copied into strings and formatted into two HTML lines: maximum
 * financing with discount rate, and seller available limit. A pager adapter then builds one tab
 * titled with the bank name and gets the bank id, discount rate and bank minimum discount days.
 * The financing line is rewritten whenever the activity-scoped DashboardViewModel's amount
 * LiveData delivers a non-empty value. The arguments and their "bank_data" entry are required:
 * without them setup fails with a NullPointerException.
 */
package com.ixraria.city.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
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
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixraria.city.R;
import com.ixraria.city.Structure.BankDataItem;
import com.ixraria.city.adapter.SellerDistributorCashPlannerPaymentInvoiceTabPagerAdapter;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.updated.ui.dashboard.DashboardViewModel;
import com.ixraria.city.updated.ui.dashboard.MainActivity;
import com.ixraria.city.utilities.UserFunctions;
import com.ixraria.city.utilities.UtilityFunctions;

import java.util.Objects;

public class DistributorCashPlannerInvoiceTabsFragment extends BaseFragment {

    private UserFunctions userFunctions;
    private UtilityFunctions utilityFunctions;
    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String[] tabTitles;

    private TextView maxFinancingText;
    /**
     * Copies of the passed BankDataItem's fields; eligibleLoanAmount and sellerAvailableLimit are
     * overwritten with their formatted forms during setup.
     */
    private String bankId, eligibleLoanAmount, sellerAvailableLimit, discountRate, currencySymbol, bankName, minDisDays, maxFinancingMessage;
    /**
     * Empty placeholder texts that are passed unchanged to the pager adapter.
     */
    private final String defaultTextOne = "", defaultTextTwo = "", defaultTextThree = "";
    private TextView maxAvailableLimitText;
    private String token = "";
    private SellerDistributorCashPlannerPaymentInvoiceTabPagerAdapter pagerAdapter;
    private LinearLayout parentLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_seller_distributor_cash_planner_payment_invoice_tabs, container, false);
        setUpViews();
        return rootView;
    }

    private void setUpViews() {
        setHasOptionsMenu(true);
        showFab(false);
        userFunctions = new UserFunctions(getActivity());
        utilityFunctions = new UtilityFunctions();
        token = LocalStorage.getToken();
        final FragmentActivity activity = getActivity();
        final Bundle arguments = Objects.requireNonNull(getArguments());
        // requireNonNull makes a missing "bank_data" entry fail at once instead of on first use.
        final BankDataItem bankDataItem = ((BankDataItem) Objects.requireNonNull(getArguments().getSerializable("bank_data")));
        bankId = bankDataItem.getBankId();
        eligibleLoanAmount = bankDataItem.getEligibleLoanAmt();
        sellerAvailableLimit = bankDataItem.getSeller_available_limit();
        discountRate = bankDataItem.getDiscount_rate();
        currencySymbol = bankDataItem.getCurrency_symbol();
        bankName = bankDataItem.getBankname();
        minDisDays = bankDataItem.getBank_min_dis_days();

        tabLayout = rootView.findViewById(R.id.tbl_layout);
        maxFinancingText = rootView.findViewById(R.id.tv_max_financing);
        viewPager = rootView.findViewById(R.id.vp_pager);
        parentLayout = rootView.findViewById(R.id.ll_parent);
        maxAvailableLimitText = rootView.findViewById(R.id.tv_max_available_limit);

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Parsed as a double, rounded to a whole number, then formatted: "1234.6" becomes 1235
        // before formatAmount. An empty or non-numeric value makes Double.parseDouble throw
        // NumberFormatException.
        eligibleLoanAmount = UtilityFunctions.formatAmount(String.valueOf(Math.round(Double.parseDouble(eligibleLoanAmount))));
        // The first argument is the currency symbol prefixed to the rounded amount, and the second
        // is the discount rate.
        maxFinancingMessage = String.format(getResources().getString(R.string.text_idiscount_max_financing), currencySymbol + eligibleLoanAmount, discountRate);
        maxFinancingText.setText(Html.fromHtml(maxFinancingMessage));
        maxFinancingText.setGravity(Gravity.CENTER_HORIZONTAL);
        // The ViewModel is scoped to the activity so its amount can be shared, and the observer is
        // tied to this view's lifecycle. A null or empty amount keeps the current text. Otherwise
        // the amount replaces the first argument as-is, with no currency prefix.
        ViewModelProviders.of(Objects.requireNonNull(getActivity())).get(DashboardViewModel.class).amount.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String amount) {
                if (amount != null && !amount.equalsIgnoreCase("")) {
                    maxFinancingMessage = String.format(getResources().getString(R.string.text_idiscount_max_financing), amount, discountRate);
                    maxFinancingText.setText(Html.fromHtml(maxFinancingMessage));
                }
            }
        });
        // Unlike the eligible amount, the seller limit is formatted without being parsed or
        // rounded.
        sellerAvailableLimit = UtilityFunctions.formatAmount(sellerAvailableLimit);
        String availableLimitText = String.format(getString(R.string.text_idiscount_max_available_limit), currencySymbol + sellerAvailableLimit);
        maxAvailableLimitText.setText(Html.fromHtml(availableLimitText));
        // Holds a single title, so the pager shows one tab named after the bank.
        tabTitles = new String[]{
                String.format(getString(R.string.tab_cp_invoices_eligible), bankName)
        };

        pagerAdapter = new SellerDistributorCashPlannerPaymentInvoiceTabPagerAdapter(getActivity(), getChildFragmentManager(), tabTitles, defaultTextOne, defaultTextTwo, defaultTextThree, bankId, discountRate, minDisDays, "", "", "");
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager has just created one tab per pager page, and each tab then gets the
        // adapter's custom view for its position.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            Objects.requireNonNull(tabLayout.getTabAt(i)).setCustomView(pagerAdapter.getTabView(i));
        }

        // Selecting a tab moves the pager and collapses the activity's search view; this cast
        // needs the host to be MainActivity.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                if (getActivity() != null)
                    ((MainActivity) getActivity()).collapseSearchView();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Hides the activity's search action while these tabs are shown.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem searchViewMenuItem = menu.findItem(R.id.action_search);
        searchViewMenuItem.setVisible(false);
    }

    /**
     * Sets the same cash planner title as the bank list each time this fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null)
            setToolbarTitle(getActivity().getString(R.string.label_cash_planner));
    }
}
