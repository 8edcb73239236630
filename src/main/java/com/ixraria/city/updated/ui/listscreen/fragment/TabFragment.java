/*
 * Hosts a tabbed list screen. It reads a serialized TabFragmentConfig from its arguments, builds a
 * ViewPager of child list pages through FragmentAdapter, and links it to a TabLayout. Sort and
 * filter buttons open dialogs; each choice is packed into a fresh ListFragmentConfig and pushed to
 * an activity-scoped ListFragmentViewModel, which is how the child pages receive it. The sort
 * dialog is created once, and its option layout is chosen from the list type and the stored auth
 * type; the filter dialog is rebuilt on each open and tracks a two-click date range. Views must
 * exist before readArguments runs, because it configures buttons and tabs and, on redirect,
 * selects a tab and submits a delayed search through MainActivity.
 */
package com.ixraria.city.updated.ui.listscreen.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixraria.city.R;
import com.ixraria.city.font_awesome.FontAwesome;
import com.ixraria.city.helper.LocaleHelper;
import com.ixraria.city.updated.data.enums.AuthType;
import com.ixraria.city.updated.data.enums.Type;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.data.repository.DataRepo;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.updated.ui.dashboard.MainActivity;
import com.ixraria.city.updated.ui.listscreen.ListFragmentConfig;
import com.ixraria.city.updated.ui.listscreen.TabFragmentConfig;
import com.ixraria.city.updated.ui.listscreen.adapter.FragmentAdapter;
import com.ixraria.city.updated.ui.listscreen.viewmodel.ListFragmentViewModel;
import com.ixraria.city.utilities.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TabFragment extends BaseFragment {

    /**
     * Locale code applied through LocaleHelper each time the filter button is tapped, before the
     * filter dialog is built; being static, a change here affects every instance.
     */
    public static String language = "en";


    /**
     * Inflated in onCreateView; every view lookup in initViews goes through it.
     */
    private View rootView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The hosting activity, captured in onCreateView; used for colour lookups and for mapping
     * statuses to tab indexes.
     */
    private Context context;
    /**
     * tvLabelSortBy is reassigned by whichever init*SortOptions method ran last. After a choice,
     * the text of sortByBtn and filterBtn is replaced by a two-line spannable.
     */
    private TextView tvLabelSortBy, sortByBtn, filterBtn;

    /**
     * Radio group of the sort dialog, looked up again on each prepareSortDialog; showSortDialog
     * attaches its listener to this field, so it must be set before the dialog is shown.
     */
    private RadioGroup rg;

    /**
     * Created once per view in initViews and reused for every sort; its llParent container holds a
     * single option layout.
     */
    private Dialog sortByDialog;
    /**
     * FontAwesome typeface, left null when onCreateView ran without an activity; applied to
     * buttons, labels and sort options so icon glyphs render.
     */
    private Typeface iconFont;

    /**
     * Set only by readArguments from the "configObject" argument. onResume, the pager listener and
     * applyRedirectSearch read it, so it stays null if that argument is absent.
     */
    private TabFragmentConfig config;

    /**
     * Obtained with the activity as owner, so child fragments that ask the same activity for
     * ListFragmentViewModel get this instance and see the sort, filter and search configs set
     * here.
     */
    private ListFragmentViewModel viewModel;

    /**
     * Container inside the sort dialog; a non-empty child count is what stops an option layout
     * from being inflated a second time.
     */
    private LinearLayout llParent;

    /**
     * Parses configuration arguments provided for Tab fragment.
     */
    private void readArguments() {
        // Order matters below. config is stored before applyRedirectSearch runs, since that method
        // reads config.data and config.statusType, and every UI call needs the views found by
        // initViews.
        Bundle bundle = getArguments();
        if (bundle != null) {

            if (bundle.containsKey("configObject")) {
                TabFragmentConfig conf = (TabFragmentConfig) bundle.getSerializable("configObject");
                if (conf != null) {
                    config = conf;
                    // Update text in toolbar
                    setToolbarTitle(conf.toolbarTitle);
                    // Sort/Filter
                    updateSortFilterVisibility(conf.type);
                    // Create tab view adapter and set data in view pager
                    setupViewPager(conf.statusArray, conf.type);
                    // Set visibility of FAB
                    showFab(conf.showFab);
                }
            }

            // Redirect to specific tab and apply search query if requested
            if (bundle.containsKey("redirect")) {
                // newInstance stores the flag with putSerializable as a Boolean object, so
                // getBoolean reads it back; it defaults to false if absent.
                boolean redirect = bundle.getBoolean("redirect", false);
                if (redirect) {
                    applyRedirectSearch();
                }
            }

        }
    }

    /**
     * Initialise sort by options for buyer invoice list
     */
    private void initInvoiceBuyerSortOptions() {
        // Add the sort by options layout to the parent view hierarchy
        if (llParent.getChildCount() == 0) {
            // llParent keeps its first child, so the layout inflated on the first call stays for
            // the life of the dialog; later calls only find its views again.
            LinearLayout linearLayout = (LinearLayout) View.inflate(getActivity(), R.layout.dialog_sortby_invoice_buyer, null);
            llParent.addView(linearLayout);
        }

        // Lookups go through the dialog rather than the inflated layout; this works because
        // llParent is part of the dialog's content view.
        tvLabelSortBy = sortByDialog.findViewById(R.id.tvLabelSortBy);
        tvLabelSortBy.setTypeface(iconFont);

        // rg is reassigned on every call, so showSortDialog binds to the group that is currently
        // in the dialog.
        rg = sortByDialog.findViewById(R.id.rgSortBy);

        RadioButton rbPoNumberAsc = sortByDialog.findViewById(R.id.rbPoNumberAsc);
        RadioButton rbPoNumberDes = sortByDialog.findViewById(R.id.rbPoNumberDes);
        RadioButton rbInvoiceNoAsc = sortByDialog.findViewById(R.id.rbInvoiceNoAsc);
        RadioButton rbInvoiceNoDes = sortByDialog.findViewById(R.id.rbInvoiceNoDes);
        RadioButton rbInvoiceAmtAsc = sortByDialog.findViewById(R.id.rbInvoiceAmtAsc);
        RadioButton rbInvoiceAmtDes = sortByDialog.findViewById(R.id.rbInvoiceAmtDes);
        RadioButton rbDueDateAsc = sortByDialog.findViewById(R.id.rbDueDateAsc);
        RadioButton rbDueDateDes = sortByDialog.findViewById(R.id.rbDueDateDes);

        // Applies the icon font so any FontAwesome glyphs in the option texts render.
        rbPoNumberAsc.setTypeface(iconFont);
        rbPoNumberDes.setTypeface(iconFont);
        rbInvoiceNoAsc.setTypeface(iconFont);
        rbInvoiceNoDes.setTypeface(iconFont);
        rbInvoiceAmtAsc.setTypeface(iconFont);
        rbInvoiceAmtDes.setTypeface(iconFont);
        rbDueDateAsc.setTypeface(iconFont);
        rbDueDateDes.setTypeface(iconFont);
    }

    /**
     * Initialise sort by options for buyer or distributor purchase order list
     */
    private void initPurchaseOrderBuyerSortOptions(AuthType authType) {
        // Add the sort by options layout to the parent view hierarchy
        if (llParent.getChildCount() == 0) {
            LinearLayout linearLayout = (LinearLayout) View.inflate(getActivity(), R.layout.dialog_sortby_po_buyer, null);
            llParent.addView(linearLayout);
        }

        tvLabelSortBy = sortByDialog.findViewById(R.id.tvLabelSortBy);
        tvLabelSortBy.setTypeface(iconFont);

        rg = sortByDialog.findViewById(R.id.rgSortBy);

        RadioButton rbPoNumberAsc = sortByDialog.findViewById(R.id.rbPoNumberAsc);
        RadioButton rbPoNumberDes = sortByDialog.findViewById(R.id.rbPoNumberDes);
        RadioButton rbPoAmtAsc = sortByDialog.findViewById(R.id.rbPoAmtAsc);
        RadioButton rbPoAmtDes = sortByDialog.findViewById(R.id.rbPoAmtDes);
        RadioButton rbSellerAZ = sortByDialog.findViewById(R.id.rbSellerAZ);
        RadioButton rbSellerZA = sortByDialog.findViewById(R.id.rbSellerZA);

        // Distributors get the buyer layout with the seller labels swapped for anchor labels.
        // showSortDialog sends the radio text itself as the sort key, so this also changes the
        // value sent.
        if (authType == AuthType.DISTRIBUTOR) {
            rbSellerAZ.setText(getString(R.string.sort_anchor_a_z));
            rbSellerZA.setText(getString(R.string.sort_anchor_z_a));
        }

        // Only the number and amount options get the icon font here; the seller options keep the
        // typeface from the layout.
        rbPoNumberAsc.setTypeface(iconFont);
        rbPoNumberDes.setTypeface(iconFont);
        rbPoAmtAsc.setTypeface(iconFont);
        rbPoAmtDes.setTypeface(iconFont);
    }

    /**
     * Initialise sort by options for buyer or distributor payment instruction list
     */
    private void initPaymentInstructionBuyerSortOptions(AuthType authType) {
        // Add the sort by options layout to the parent view hierarchy
        if (llParent.getChildCount() == 0) {
            LinearLayout linearLayout = (LinearLayout) View.inflate(getActivity(), R.layout.dialog_sortby_pi_buyer, null);
            llParent.addView(linearLayout);
        }

        tvLabelSortBy = sortByDialog.findViewById(R.id.tvLabelSortBy);
        tvLabelSortBy.setTypeface(iconFont);

        rg = sortByDialog.findViewById(R.id.rgSortBy);

        RadioButton rbPiNumberAsc = sortByDialog.findViewById(R.id.rbPiNumberAsc);
        RadioButton rbPiNumberDes = sortByDialog.findViewById(R.id.rbPiNumberDes);
        RadioButton rbInvoiceAmtAsc = sortByDialog.findViewById(R.id.rbInvoiceAmtAsc);
        RadioButton rbInvoiceAmtDes = sortByDialog.findViewById(R.id.rbInvoiceAmtDes);
        RadioButton rbDueDateAsc = sortByDialog.findViewById(R.id.rbDueDateAsc);
        RadioButton rbDueDateDes = sortByDialog.findViewById(R.id.rbDueDateDes);
        RadioButton rbPiAmtAsc = sortByDialog.findViewById(R.id.rbPiAmtAsc);
        RadioButton rbPiAmtDes = sortByDialog.findViewById(R.id.rbPiAmtDes);
        RadioButton rbSellerAZ = sortByDialog.findViewById(R.id.rbSellerAZ);
        RadioButton rbSellerZA = sortByDialog.findViewById(R.id.rbSellerZA);

        // Same label swap as in the purchase order options; the swapped text becomes the sort key
        // sent to the view model.
        if (authType == AuthType.DISTRIBUTOR) {
            rbSellerAZ.setText(getString(R.string.sort_anchor_a_z));
            rbSellerZA.setText(getString(R.string.sort_anchor_z_a));
        }

        // rbSellerAZ and rbSellerZA keep the typeface from the layout.
        rbPiNumberAsc.setTypeface(iconFont);
        rbPiNumberDes.setTypeface(iconFont);
        rbInvoiceAmtAsc.setTypeface(iconFont);
        rbInvoiceAmtDes.setTypeface(iconFont);
        rbDueDateAsc.setTypeface(iconFont);
        rbDueDateDes.setTypeface(iconFont);
        rbPiAmtAsc.setTypeface(iconFont);
        rbPiAmtDes.setTypeface(iconFont);
    }

    /**
     * Initialise sort by options for distributor invoice list
     */
    private void initInvoiceDistributorSortOptions() {
        // Add the sort by options layout to the parent view hierarchy
        if (llParent.getChildCount() == 0) {
            // Used only for distributors; invoice date replaces the due date and invoice number
            // options of the other invoice layouts.
            LinearLayout linearLayout = (LinearLayout) View.inflate(getActivity(), R.layout.dialog_sortby_invoice_distributor, null);
            llParent.addView(linearLayout);
        }

        tvLabelSortBy = sortByDialog.findViewById(R.id.tvLabelSortBy);
        tvLabelSortBy.setTypeface(iconFont);

        rg = sortByDialog.findViewById(R.id.rgSortBy);

        RadioButton rbPoNumberAsc = sortByDialog.findViewById(R.id.rbPoNumberAsc);
        RadioButton rbPoNumberDes = sortByDialog.findViewById(R.id.rbPoNumberDes);

        RadioButton rbInvoiceDateAsc = sortByDialog.findViewById(R.id.rbInvoiceDateAsc);
        RadioButton rbInvoiceDateDes = sortByDialog.findViewById(R.id.rbInvoiceDateDes);
        RadioButton rbInvoiceAmtAsc = sortByDialog.findViewById(R.id.rbInvoiceAmtAsc);
        RadioButton rbInvoiceAmtDes = sortByDialog.findViewById(R.id.rbInvoiceAmtDes);

        rbPoNumberAsc.setTypeface(iconFont);
        rbPoNumberDes.setTypeface(iconFont);

        rbInvoiceDateAsc.setTypeface(iconFont);
        rbInvoiceDateDes.setTypeface(iconFont);
        rbInvoiceAmtAsc.setTypeface(iconFont);
        rbInvoiceAmtDes.setTypeface(iconFont);
    }

    /**
     * Initialise sort by options for financing request list
     */
    private void initFinancingRequestSellerSortOptions() {
        // Add the sort by options layout to the parent view hierarchy
        if (llParent.getChildCount() == 0) {
            // prepareSortDialog uses this layout for both sellers and distributors.
            LinearLayout linearLayout = (LinearLayout) View.inflate(getActivity(), R.layout.dialog_sortby_fin_req_seller, null);
            llParent.addView(linearLayout);
        }

        tvLabelSortBy = sortByDialog.findViewById(R.id.tvLabelSortBy);
        tvLabelSortBy.setTypeface(iconFont);

        rg = sortByDialog.findViewById(R.id.rgSortBy);

        RadioButton rbInvoiceNoAsc = sortByDialog.findViewById(R.id.rbInvoiceNoAsc);
        RadioButton rbInvoiceNoDes = sortByDialog.findViewById(R.id.rbInvoiceNoDes);
        RadioButton rbEligibleAmtAsc = sortByDialog.findViewById(R.id.rbEligibleAmtAsc);
        RadioButton rbEligibleAmtDes = sortByDialog.findViewById(R.id.rbEligibleAmtDes);
        RadioButton rbDueDateAsc = sortByDialog.findViewById(R.id.rbDueDateAsc);
        RadioButton rbDueDateDes = sortByDialog.findViewById(R.id.rbDueDateDes);
        RadioButton rbPiAmtAsc = sortByDialog.findViewById(R.id.rbPiAmtAsc);
        RadioButton rbPiAmtDes = sortByDialog.findViewById(R.id.rbPiAmtDes);

        rbInvoiceNoAsc.setTypeface(iconFont);
        rbInvoiceNoDes.setTypeface(iconFont);
        rbEligibleAmtAsc.setTypeface(iconFont);
        rbEligibleAmtDes.setTypeface(iconFont);
        rbDueDateAsc.setTypeface(iconFont);
        rbDueDateDes.setTypeface(iconFont);
        rbPiAmtAsc.setTypeface(iconFont);
        rbPiAmtDes.setTypeface(iconFont);
    }

    /**
     * Initialise sort by options for seller invoice list
     */
    private void initInvoiceSellerSortOptions() {
        // Add the sort by options layout to the parent view hierarchy
        if (llParent.getChildCount() == 0) {
            LinearLayout linearLayout = (LinearLayout) View.inflate(getActivity(), R.layout.dialog_sortby_invoice_seller, null);
            llParent.addView(linearLayout);
        }

        tvLabelSortBy = sortByDialog.findViewById(R.id.tvLabelSortBy);
        tvLabelSortBy.setTypeface(iconFont);

        rg = sortByDialog.findViewById(R.id.rgSortBy);

        RadioButton rbPoNumberAsc = sortByDialog.findViewById(R.id.rbPoNumberAsc);
        RadioButton rbPoNumberDes = sortByDialog.findViewById(R.id.rbPoNumberDes);
        RadioButton rbInvoiceNoAsc = sortByDialog.findViewById(R.id.rbInvoiceNoAsc);
        RadioButton rbInvoiceNoDes = sortByDialog.findViewById(R.id.rbInvoiceNoDes);
        RadioButton rbInvoiceAmtAsc = sortByDialog.findViewById(R.id.rbInvoiceAmtAsc);
        RadioButton rbInvoiceAmtDes = sortByDialog.findViewById(R.id.rbInvoiceAmtDes);
        RadioButton rbDueDateAsc = sortByDialog.findViewById(R.id.rbDueDateAsc);
        RadioButton rbDueDateDes = sortByDialog.findViewById(R.id.rbDueDateDes);

        rbPoNumberAsc.setTypeface(iconFont);
        rbPoNumberDes.setTypeface(iconFont);
        rbInvoiceNoAsc.setTypeface(iconFont);
        rbInvoiceNoDes.setTypeface(iconFont);
        rbInvoiceAmtAsc.setTypeface(iconFont);
        rbInvoiceAmtDes.setTypeface(iconFont);
        rbDueDateAsc.setTypeface(iconFont);
        rbDueDateDes.setTypeface(iconFont);
    }

    /**
     * Initialise sort by options for seller purchase order list
     */
    private void initPurchaseOrderSellerSortOptions() {
        // Add the sort by options layout to the parent view hierarchy
        if (llParent.getChildCount() == 0) {
            // Smallest option set: purchase order number and amount, each ascending and
            // descending.
            LinearLayout linearLayout = (LinearLayout) View.inflate(getActivity(), R.layout.dialog_sortby_po_seller, null);
            llParent.addView(linearLayout);
        }

        tvLabelSortBy = sortByDialog.findViewById(R.id.tvLabelSortBy);
        tvLabelSortBy.setTypeface(iconFont);

        rg = sortByDialog.findViewById(R.id.rgSortBy);

        RadioButton rbPoNumberAsc = sortByDialog.findViewById(R.id.rbPoNumberAsc);
        RadioButton rbPoNumberDes = sortByDialog.findViewById(R.id.rbPoNumberDes);
        RadioButton rbPoAmtAsc = sortByDialog.findViewById(R.id.rbPoAmtAsc);
        RadioButton rbPoAmtDes = sortByDialog.findViewById(R.id.rbPoAmtDes);

        rbPoNumberAsc.setTypeface(iconFont);
        rbPoNumberDes.setTypeface(iconFont);
        rbPoAmtAsc.setTypeface(iconFont);
        rbPoAmtDes.setTypeface(iconFont);
    }

    /**
     * Initialise sort by options for seller payment instruction list
     */
    private void initPaymentInstructionSellerSortOptions() {
        // Add the sort by options layout to the parent view hierarchy
        if (llParent.getChildCount() == 0) {
            // Invoice number, due date and instruction amount options, without the seller sort
            // used by buyers.
            LinearLayout linearLayout = (LinearLayout) View.inflate(getActivity(), R.layout.dialog_sortby_pi_seller, null);
            llParent.addView(linearLayout);
        }

        tvLabelSortBy = sortByDialog.findViewById(R.id.tvLabelSortBy);
        tvLabelSortBy.setTypeface(iconFont);

        rg = sortByDialog.findViewById(R.id.rgSortBy);

        RadioButton rbInvoiceNoAsc = sortByDialog.findViewById(R.id.rbInvoiceNoAsc);
        RadioButton rbInvoiceNoDes = sortByDialog.findViewById(R.id.rbInvoiceNoDes);
        RadioButton rbDueDateAsc = sortByDialog.findViewById(R.id.rbDueDateAsc);
        RadioButton rbDueDateDes = sortByDialog.findViewById(R.id.rbDueDateDes);
        RadioButton rbPiAmtAsc = sortByDialog.findViewById(R.id.rbPiAmtAsc);
        RadioButton rbPiAmtDes = sortByDialog.findViewById(R.id.rbPiAmtDes);

        rbInvoiceNoAsc.setTypeface(iconFont);
        rbInvoiceNoDes.setTypeface(iconFont);
        rbDueDateAsc.setTypeface(iconFont);
        rbDueDateDes.setTypeface(iconFont);
        rbPiAmtAsc.setTypeface(iconFont);
        rbPiAmtDes.setTypeface(iconFont);
    }

    /**
     * Inflates appropriate view for sort by dialog depending upon list type and user auth type
     *
     * @return true if the list type supports sorting
     */
    private boolean prepareSortDialog() {
        // The auth type is read from LocalStorage on every tap. The layout that appears is fixed
        // after the first inflation, because llParent then has a child.
        AuthType authType = LocalStorage.getAuthType();

        switch (config.type) {
            case INVOICE:
                if (authType == AuthType.BUYER)
                    initInvoiceBuyerSortOptions();
                else if (authType == AuthType.SELLER)
                    initInvoiceSellerSortOptions();
                else if (authType == AuthType.DISTRIBUTOR)
                    initInvoiceDistributorSortOptions();
                // The result depends only on config.type; each of these four types returns true
                // whichever auth branch ran.
                return true;
            case FINANCING_REQUEST:
                if (authType == AuthType.SELLER || authType == AuthType.DISTRIBUTOR)
                    initFinancingRequestSellerSortOptions();
                return true;
            case PURCHASE_ORDER:
                if (authType == AuthType.BUYER || authType == AuthType.DISTRIBUTOR)
                    initPurchaseOrderBuyerSortOptions(authType);
                else if (authType == AuthType.SELLER)
                    initPurchaseOrderSellerSortOptions();
                return true;
            case PAYMENT_INSTRUCTIONS:
                if (authType == AuthType.BUYER || authType == AuthType.DISTRIBUTOR)
                    initPaymentInstructionBuyerSortOptions(authType);
                else if (authType == AuthType.SELLER)
                    initPaymentInstructionSellerSortOptions();
                return true;
        }
        // Any other list type leaves the sort dialog unopened.
        return false;
    }

    /**
     * Initialise view elements
     */
    private void initViews() {
        // Without an activity the sort dialog cannot be created, so setup stops here.
        if (getActivity() == null)
            return;

        sortByBtn = rootView.findViewById(R.id.sortByBtn);
        filterBtn = rootView.findViewById(R.id.filterBtn);
        tabLayout = rootView.findViewById(R.id.tabLayout);
        viewPager = rootView.findViewById(R.id.viewPager);

        // Sort By Dialog
        sortByDialog = new Dialog(getActivity());
        // The option layout is not added here; prepareSortDialog fills llParent lazily on the
        // first sort tap.
        sortByDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sortByDialog.setContentView(R.layout.dialog_sortby);
        llParent = sortByDialog.findViewById(R.id.llParent);

        filterBtn.setTypeface(iconFont);
        sortByBtn.setTypeface(iconFont);

        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the locale before the filter dialog is built, so the dialog is inflated
                // under the static language.
                LocaleHelper.setLocale(getActivity(), language);

                showFilterDialog();
            }
        });

        sortByBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // prepareSortDialog must run first, because it inflates the options and sets rg,
                // which showSortDialog uses.
                if (prepareSortDialog())
                    showSortDialog();
            }
        });
    }

    /**
     * Rebound to the current filter dialog's buttons on each open; the date handlers write their
     * text.
     */
    private Button fromDateBtn, toDateBtn;
    /**
     * Running selection: toDate holds the latest pick and fromDate the pick before it, shifted on
     * each calendar change.
     */
    private Date fromDate, toDate;
    /**
     * Display strings that applyFilter joins as from + " - " + to; resetDateRange sets both to "-"
     * to mark an empty end.
     */
    private String fromDateStr = "", toDateStr = "";
    /**
     * Pattern of day, short month name and four-digit year, formatted in the default locale.
     */
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd MMM yyyy");

    private void resetDateRange() {
        // Called on each filter dialog open and from setDateRange, clearing both ends of the
        // range.
        fromDateStr = toDateStr = "-";
        fromDate = toDate = null;
    }

    private void setDateRange(Calendar calendar) {
        // Starts a new range holding only the given day. After the reset toDate is null, so
        // fromDate becomes null; the pick shows on the from button and the to button shows "-".
        // toDateStr stays "-", so applying now yields "<day> - -".
        resetDateRange();
        fromDate = toDate;
        toDate = calendar.getTime();
        fromDateStr = dateFormatter.format(toDate);

        fromDateBtn.setText(fromDateStr);
        toDateBtn.setText("-");
    }

    /**
     * Updates date range information from specified calendar object
     *
     * @param selectedDate Date selected by user
     */
    private void onCalendarDateSelected(Calendar selectedDate) {
        // Moves the previous pick into fromDate before storing the new one, so the checks below
        // compare the last two clicks.
        fromDate = toDate;
        toDate = selectedDate.getTime();

        // When both buttons show dates the range is complete, so the next click starts over with
        // this day as the start. Example: with 10 to 14 shown, a click on 12 leaves 12 as start
        // and "-" as end.
        if ((!fromDateBtn.getText().toString().equals("-")) && (!toDateBtn.getText().toString().equals("-"))) {
            setDateRange(selectedDate);
        } else if (fromDate != null) {
            // An earlier day replaces the start and clears the end; a later day becomes the end;
            // the same day changes nothing. Example: with 10 as start and the end at "-", clicking
            // 14 sets the end to 14, while clicking 8 instead makes 8 the start.
            if (toDate.before(fromDate)) {
                fromDateStr = dateFormatter.format(toDate);
                fromDateBtn.setText(fromDateStr);
                toDateBtn.setText("-");
            } else if (toDate.after(fromDate)) {
                toDateStr = dateFormatter.format(toDate);
                toDateBtn.setText(toDateStr);
            }
        } else {
            // No previous pick exists, so this day fills the start only.
            fromDateStr = dateFormatter.format(toDate);
            fromDateBtn.setText(fromDateStr);
        }
    }

    /**
     * Tab fragment instance creator
     *
     * @param config   Configuration argument to specify which type of list data to show
     * @param redirect Whether to redirect to the configured tab and apply the configured search query
     */
    public static TabFragment newInstance(TabFragmentConfig config, boolean redirect) {
        // The config must be Serializable, because it travels in the arguments bundle and is
        // restored with the fragment.
        TabFragment fragment = new TabFragment();
        Bundle args = new Bundle();
        args.putSerializable("configObject", config);
        args.putSerializable("redirect", redirect);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Instantiates view to be used as user interface for fragment
     *
     * @return Tab fragment root view
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false; the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_list_tabs, container, false);
        context = getActivity();

        // Lets this fragment take part in the activity's options menu.
        setHasOptionsMenu(true);

        if (getActivity() != null) {
            // Set font face of FontAwesome icon set
            iconFont = FontAwesome.getFont(getActivity());
            // Initialise viewModel
            viewModel = ViewModelProviders.of(getActivity()).get(ListFragmentViewModel.class);
        }

        // initViews must come before readArguments, which writes into the buttons, pager and tab
        // layout that initViews looks up.
        initViews();
        readArguments();

        return rootView;
    }

    /**
     * Sets toolbar title and floating action button visibility to reflect current active fragment
     */
    @Override
    public void onResume() {
        // Restores the title and FAB from config each time the fragment resumes; before
        // readArguments has set config, nothing is changed.
        super.onResume();

        if (config != null) {
            setToolbarTitle(config.toolbarTitle);
            showFab(config.showFab);
        }
    }

    /**
     * Scrolls to the tab of the specified status and notifies list fragments to update
     *
     * @param status Status whose tab should be shown
     * @param type   Type of list data used for determining status of interest
     */
    public void scrollToSpecificStatus(@NonNull String status, Type type) {
        TabLayout.Tab focusTab = tabLayout.getTabAt(0);
        // An empty status skips the lookup and uses tab 0.
        int pos = !status.isEmpty() ? DataRepo.getTabIndexFromStatus(context, type, status) : 0;
        // Tab 0 is selected before the jump to pos. If tab 0 was not already selected, this also
        // runs the search-view reset in onTabSelected.
        if (focusTab != null && getActivity() != null) {
            focusTab.select();
            viewPager.setCurrentItem(pos);
        }
        // Notify list fragments to update
        if (getContext() != null) {
            // Sent whether or not the tab moved; any receiver registered with
            // LocalBroadcastManager for this action gets it.
            Intent intent = new Intent("ListFragmentUpdate");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
    }

    /**
     * Updates visibility of sort by and filter buttons depending upon list type
     *
     * @param type Type of list data
     */
    private void updateSortFilterVisibility(Type type) {
        // The flag comes per list type from the DataRepo singleton; a value outside the four cases
        // leaves both buttons as they are.
        DataRepo dataRepo = DataRepo.getInstance();
        switch (dataRepo.getSortByNFilterFlag(type)) {
            case SHOW_BOTH:
                sortByBtn.setVisibility(View.VISIBLE);
                filterBtn.setVisibility(View.VISIBLE);
                break;
            case SHOW_SORT_BY_ONLY:
                filterBtn.setVisibility(View.GONE);
                sortByBtn.setVisibility(View.VISIBLE);
                break;
            case SHOW_FILTER_ONLY:
                sortByBtn.setVisibility(View.GONE);
                filterBtn.setVisibility(View.VISIBLE);
                break;
            case HIDE_BOTH:
                sortByBtn.setVisibility(View.GONE);
                filterBtn.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Create tab view adapter with specified data types displaying list of them
     *
     * @param tabTitles List of strings for tab names
     * @param type      Type of list data
     */
    private void setupViewPager(String[] tabTitles, Type type) {
        // Child fragment manager and adapter need an attached fragment, so nothing is set up
        // without an activity.
        if (getActivity() == null)
            return;
        // Adapter for view pager
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager(), tabTitles, type);

        viewPager.setAdapter(fragmentAdapter);
        // Reapplies the FAB from config whenever a swipe settles. A new listener is added on each
        // call to this method.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE)
                    showFab(config.showFab);
            }
        });

        // Builds tabs from the adapter's page titles and keeps tab selection and pager position in
        // step.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(context, R.color.black));
        tabLayout.setTabTextColors(ContextCompat.getColor(context, R.color.gray_default_tab_color), ContextCompat.getColor(context, R.color.black));
        // Added after setupWithViewPager, so it runs alongside the tab layout's own pager
        // listener.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Casts the host to MainActivity and reads its searchView and miSearch fields
                // directly.
                if (getActivity() != null && ((MainActivity) getActivity()).searchView != null) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    // Clear focus from search view if any
                    mainActivity.searchView.clearFocus();
                    // Collapse search view if it is expanded
                    if (mainActivity.miSearch.isActionViewExpanded()) {
                        mainActivity.miSearch.collapseActionView();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Move to first item in list
        TabLayout.Tab focusTab = tabLayout.getTabAt(0);
        // Starts on the first tab each time the pager is set up; applyRedirectSearch may move it
        // afterwards.
        if (focusTab != null) {
            focusTab.select();
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Shows the date range with a size span in the filter button, passes it to the list fragment and dismisses the caller dialog
     *
     * @param user     Dialog instance of the filter screen
     * @param calendar Calendar instance containing range data
     */
    private void applyFilter(Dialog user, Calendar calendar) {
        // With no day chosen both strings are "-", giving "- - -"; with only a start chosen the
        // text ends in " - -".
        String tmpStr = fromDateStr + " - " + toDateStr;
        Spannable spannable = new SpannableString(getString(R.string.label_filter) + "\n" + tmpStr);
        // The span starts one past the label length, skipping the newline, so only the date line
        // shrinks to 75%. Example: a six-character label puts the span from index 7 to the end.
        int startIdx = getString(R.string.label_filter).length();
        int endIdx = spannable.length();
        spannable.setSpan(new RelativeSizeSpan(0.75f), startIdx + 1, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        filterBtn.setText(spannable);

        // Send data to list fragment
        ListFragmentConfig viewModelConfig = new ListFragmentConfig();
        // A new config is sent with only filter set, so sort and the other fields keep
        // ListFragmentConfig's defaults in this update.
        viewModelConfig.filter = tmpStr;
        viewModel.setConfig(viewModelConfig);

        user.dismiss();
    }

    /**
     * Invokes custom dialog box to show filter options
     */
    private void showFilterDialog() {
        if (getActivity() == null)
            return;

        // Clears the previous range so each opening starts empty; fromDateBtn and toDateBtn are
        // then rebound to this dialog's buttons.
        resetDateRange();
        final Calendar calendar = Calendar.getInstance();
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_filter);
        // Not cancelable, so the dialog closes only through Cancel or Apply.
        dialog.setCancelable(false);
        dialog.show();

        CalendarView calendarView = dialog.findViewById(R.id.cvCalendarView);
        Button btCancel = dialog.findViewById(R.id.btCancel);
        Button btApply = dialog.findViewById(R.id.btApply);
        fromDateBtn = dialog.findViewById(R.id.btFromDate);
        toDateBtn = dialog.findViewById(R.id.btToDate);

        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {
                // One Calendar object is reused for every pick; onCalendarDateSelected copies its
                // time out with getTime, so later picks do not alter earlier dates.
                calendar.set(year, month, dayOfMonth);
                onCalendarDateSelected(calendar);
            }
        });

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the filter button text as it was and sends nothing to the view
                // model.
                dialog.dismiss();
            }
        });

        btApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyFilter(dialog, calendar);
            }
        });
    }

    /**
     * Updates button text with sort description and sends sort data to list fragment
     */
    private void showSortDialog() {
        // rg must already hold the group found by prepareSortDialog. The listener is set again on
        // each show and replaces the previous one.
        sortByDialog.show();

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The first change of selection applies at once and closes the dialog; tapping the
                // option that is already checked fires no change, so the dialog stays open.
                int selectedId = radioGroup.getCheckedRadioButtonId();
                RadioButton radioButton = sortByDialog.findViewById(selectedId);
                String selectedItem = radioButton.getText().toString();

                Spannable spannable = new SpannableString(getString(R.string.label_sort_by) + "\n" + selectedItem);
                // Same layout as the filter button: label, newline, then the choice at 75% size
                // from index label length + 1. Example: a seven-character label starts the span at
                // 8.
                int startIdx = getString(R.string.label_sort_by).length();
                int endIdx = spannable.length();
                spannable.setSpan(new RelativeSizeSpan(0.75f), startIdx + 1, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sortByBtn.setText(spannable);

                // Send data to list fragment
                ListFragmentConfig viewModelConfig = new ListFragmentConfig();
                // The visible radio text is the sort key; only sort is set, so this config carries
                // no filter.
                viewModelConfig.sort = selectedItem;
                viewModel.setConfig(viewModelConfig);

                sortByDialog.dismiss();
            }
        });
    }

    /**
     * Selects the tab for the configured status and applies the configured search query
     */
    private void applyRedirectSearch() {
        // config.data is the search query; when it is null, only the tab changes.
        final String query = config.data;
        int pos = 0;
        // statusType may be an Integer or a String. Any other type, null or an empty string keeps
        // pos at 0.
        if (config.statusType != null) {
            if (config.statusType instanceof Integer) {
                int status = (Integer) config.statusType;
                pos = DataRepo.getTabIndexFromStatus(context, config.type, status);
            } else if (config.statusType instanceof String) {
                String status = (String) config.statusType;
                if (!status.isEmpty()) {
                    pos = DataRepo.getTabIndexFromStatus(context, config.type, status);
                }
            }
        }
        // Scroll to specified tab
        TabLayout.Tab focusTab = tabLayout.getTabAt(pos);
        // getTabAt returns null for an out-of-range index, and then neither the tab nor the search
        // is applied.
        if (focusTab != null && getActivity() != null) {
            focusTab.select();
            viewPager.setCurrentItem(pos);

            // Mark the list config as a search callback carrying the query
            ListFragmentConfig currentConfig = viewModel.config.getValue();
            // When the view model already holds a config, that object is changed in place rather
            // than copied.
            if (currentConfig == null) {
                currentConfig = new ListFragmentConfig();
            }
            final ListFragmentConfig listConfig = currentConfig;
            // Both fields are written even when query is null, though only the delayed path below
            // publishes them with setConfig.
            listConfig.isSerchCallBack = true;
            listConfig.searchQuery = query;
            // Apply the search only when a query was given
            if (query != null) {
                // Runs 800 ms later on a Handler bound to the calling thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The activity is fetched inside the task. If the fragment is detached
                            // by then, the search view is left alone but setConfig still runs.
                            MainActivity mainActivity = (MainActivity) getActivity();
                            if (mainActivity != null) {
                                // Expand search view manually
                                mainActivity.miSearch.expandActionView();
                                // Submit the search query
                                mainActivity.searchView.setQuery(query, true);
                            }
                        } catch (Exception ex) {
                            // Failures while driving the search view are only logged, and the
                            // setConfig call below still runs.
                            Log.e("TabFragment->scrollToTab()", "Error: " + ex.getMessage());
                        }
                        viewModel.setConfig(listConfig);
                    }
                }, 800);
            }
        }
    }
}
