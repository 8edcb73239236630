/*
 * Shows a financing request form for a set of selected proforma invoices and lets the user submit
 * it. onCreateView reads the selection from the fragment arguments and then starts two independent
 * requests. The holiday response configures the date picker and triggers the first requestPayment.
 * Each requestPayment success flows through populateFinanceData into updateBalanceLabels, which
 * fill the amount views; choosing another date in the picker repeats that chain. The amount
 * fields, selectedDate, dayCount and sameCurrency are shared between these steps, and
 * submitDiscounting reads them after the user confirms. The form layout stays hidden until the
 * first figures have been shown.
 */
package com.ixraria.city.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.android.volley.VolleyError;
import com.ixraria.city.R;
import com.ixraria.city.Structure.BankAccounts;
import com.ixraria.city.Structure.RequestFinance;
import com.ixraria.city.adapter.BankAccountAdapter;
import com.ixraria.city.adapter.CashPlannerPaymentFolderAdapter;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.data.model.DashboardData;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.updated.ui.dashboard.DashboardViewModel;
import com.ixraria.city.updated.util.AlertUtils;
import com.ixraria.city.utilities.CustomCalendarDateClass;
import com.ixraria.city.utilities.GlobalClass;
import com.ixraria.city.utilities.Log;
import com.ixraria.city.utilities.SessionManager;
import com.ixraria.city.utilities.UserFunctions;
import com.ixraria.city.utilities.UtilityFunctions;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the request state between asynchronous network callbacks, and those callbacks write
 * straight into the views, so most fields are only meaningful after the matching response has
 * arrived.
 */
public class DistributorCashPlannerRequestFinancingFragment extends BaseFragment {
    // fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Taken from the "bankid" argument and sent unchanged with both the payment-preview and the
     * submit requests.
     */
    private String bankId;
    /**
     * populateFinanceData always assigns piNetAmount, discountedAmount and bankOtherCharges; it
     * assigns the three exchange amounts only when the currencies differ. In a same-currency
     * response those exchange fields therefore keep 0.0 or values from an earlier response.
     */
    private double piNetAmount, discountedAmount, bankOtherCharges, discountFee, piExchangeAmount
            , eligibleExchangeAmount, bankOtherChargesExchange, manualDiscounting;

    /**
     * Created in onCreateView with today as the initial date; its min/max bounds and selectable
     * days are set later by configureDatePicker once the holiday list arrives.
     */
    private DatePickerDialog datePickerDialog;

    /**
     * Written by populateFinanceData and updateBalanceLabels; the date views are also written by
     * the picker listener and configureDatePicker.
     */
    private TextView valuePiView, valueAmountView, amtPaidOnMaturityView,
            amtPaidLabelView, paymentDateView, discountAmountView, bankChargesView, eligibleAmountView,
            interestAmountView, earlyPaymentDateView;

    /**
     * Replaced by the "piuuid" argument list in onCreateView; the empty list only holds until
     * then.
     */
    private ArrayList<String> piUuids = new ArrayList<>();
    /**
     * Replaced by the "dues" argument list and passed as the second list of every requestPayment
     * call.
     */
    private ArrayList<String> dueList = new ArrayList<>();
    private ArrayList<String> invoiceUuids = new ArrayList<>();
    private ArrayList<String> buyerIds = new ArrayList<>();
    /**
     * Replaced by the "sellerid" argument list; loadBankAccounts reads element 0, so at least one
     * seller id is required.
     */
    private ArrayList<String> sellerIds = new ArrayList<>();
    /**
     * Eligible amounts as numeric strings; onCreateView sums them and requestPayment sends them
     * unchanged.
     */
    private ArrayList<String> eligibleAmounts = new ArrayList<>();
    private String symbol;
    private String defaultSymbol;
    DecimalFormat amountFormat = new DecimalFormat("#,###,###.##");
    DecimalFormat rateFormat = new DecimalFormat("#.##");
    /**
     * Display pattern shared by the dueDate argument, selectedDate and the date views, so all of
     * them can be parsed by parseFormat.
     */
    private final String displayDatePattern = "dd MMM yyyy";
    String apiDatePattern = "yyyy-MM-dd";
    /**
     * Matches the output of Date.toString(), which lets UtilityFunctions.formatDate turn a
     * Calendar's time into the display pattern.
     */
    private final String rawDatePattern = "EEE MMM dd HH:mm:ss zzz yyyy";
    /**
     * Locale.ENGLISH makes the MMM field parse English month abbreviations regardless of the
     * device locale; it is used for dueDate and selectedDate.
     */
    private final SimpleDateFormat parseFormat = new SimpleDateFormat(displayDatePattern, Locale.ENGLISH);
    /**
     * Accumulates the parsed "eligibleamt" strings in onCreateView.
     */
    private Double totalEligible = 0.0;
    /**
     * Owned by this fragment and shared with bankAccountAdapter, so appending to it and then
     * calling notifyDataSetChanged updates the spinner.
     */
    private final ArrayList<BankAccounts> bankAccounts = new ArrayList<>();
    private BankAccountAdapter bankAccountAdapter;
    /**
     * Set only by the spinner's onItemSelected and sent with the submit request; it stays null
     * until a selection callback fires.
     */
    private String selectedAccountId;
    /**
     * A copy of the due date text. submitDiscounting strips its spaces in place, so later submits
     * send the stripped form again.
     */
    private String dueDateText;
    /**
     * Inclusive day count from populateFinanceData; submitDiscounting calls replace on it, so
     * populateFinanceData must have run at least once before a submit.
     */
    private String dayCount;
    private Spinner creditToSpinner;
    private SimpleDateFormat displayDateFormat;
    private final Calendar today = Calendar.getInstance();
    List<Calendar> selectableDates = new LinkedList<>();
    private JSONArray discountingFees = null;
    /**
     * Set by populateFinanceData before it calls updateBalanceLabels, which relies on it to choose
     * between single- and dual-currency text.
     */
    private boolean sameCurrency;
    private String token;
    private UserFunctions userFunctions;
    private CustomCalendarDateClass calendarDateHelper;
    /**
     * String from the "s_min_dis_days" argument, parsed in configureDatePicker.
     */
    private String minDiscountDays;
    /**
     * A whole-number string: an "invoiceamt" of "1234.56" becomes Math.round → 1235 → "1235". It
     * is sent with requestPayment.
     */
    private String invoiceAmount;
    private String piAmount;
    /**
     * The chosen payment date in the display pattern. configureDatePicker and the picker listener
     * set it; populateFinanceData parses it and the "nowithposting" label prints it.
     */
    private String selectedDate;
    /**
     * Hidden in onCreateView and shown only at the end of a successful populateFinanceData, so a
     * failed preview leaves the form hidden.
     */
    private RelativeLayout parentLayout;
    /**
     * The "duedate" argument in the display pattern; it is the picker's upper bound and the end
     * point of the day count.
     */
    private String dueDate;

    /**
     * Forwarding target for onButtonPressed; cleared in onDetach so nothing is forwarded to a
     * detached host.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * The framework re-creates fragments through this constructor, so all state must come from the
     * arguments bundle.
     */
    public DistributorCashPlannerRequestFinancingFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment DistributorCashPlannerRequestFinancingFragment.
     */
    public static DistributorCashPlannerRequestFinancingFragment newInstance(String param1, String param2) {
        // Only stores param1 and param2. onCreateView also requires keys such as "piuuid",
        // "invoiceamt", "piamt", "eligibleamt" and "duedate", so callers that use this form must
        // add those to the arguments themselves.
        DistributorCashPlannerRequestFinancingFragment fragment = new DistributorCashPlannerRequestFinancingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The null check makes this a no-op when no listener is set or after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
        }
        // Without this flag onCreateOptionsMenu would not be called, and the search and chat items
        // would stay visible.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Assumes the host's menu contains both items; findItem would return null otherwise.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_chat).setVisible(false);
    }

    /**
     * Fetches the accounts of the first seller and appends each one to bankAccounts. Every listed
     * field is read with getString, so a missing field throws JSONException. That exception is
     * caught, which leaves the accounts parsed so far in the list without notifying the adapter.
     * Errors from onError are ignored, and the spinner stays empty.
     */
    private void loadBankAccounts() {
        HashMap<String, String> params = new HashMap<>();

        userFunctions.apiCall(getActivity(), "distributor/account/" + sellerIds.get(0), true, 0,
                token, params, new UserFunctions.VolleyJSONCallback() {
                    @Override
                    public void onSuccess(int statusCode, String responseBody, String token) {
                        try {
                            Log.e("getBankAccounts...", responseBody);
                            Log.e("Bank Account API", responseBody + "");
                            // The body must be a top-level JSON array; an object body throws and
                            // is only logged.
                            JSONArray bankAccArry = new JSONArray(responseBody);

                            for (int i = 0; i < bankAccArry.length(); i++) {

                                JSONObject object = bankAccArry.getJSONObject(i);

                                String id = object.getString("id");
                                String company_id = object.getString("company_id");
                                String bank_name = object.getString("bank_name");
                                String account_no = object.getString("account_no");
                                String ifsc_code = object.getString("ifsc_code");
                                String branch = object.getString("branch");
                                String account_name = object.getString("account_name");

                                BankAccounts bankaccounts = new BankAccounts();
                                bankaccounts.setId(id);
                                bankaccounts.setCompany_id(company_id);
                                bankaccounts.setBank_name(bank_name);
                                bankaccounts.setAccount_number(account_no);
                                bankaccounts.setIfsc_code(ifsc_code);
                                bankaccounts.setBranch(branch);
                                bankaccounts.setAccount_name(account_name);
                                bankAccounts.add(bankaccounts);
                            }
                            // The adapter is notified first so that setSelection(0) can fire
                            // onItemSelected, which sets selectedAccountId to the first account.
                            bankAccountAdapter.notifyDataSetChanged();
                            creditToSpinner.setSelection(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(int code, VolleyError error) {
                    }
                });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_distributor_discounting_request, container, false);
        showFab(false);
        // This is static selection state shared through the adapter class, and it is cleared every
        // time this view is created.
        CashPlannerPaymentFolderAdapter.array_sel_row_approved.clear();

        Calendar.getInstance();
        SessionManager sessionManager = new SessionManager(getActivity());
        // Cached for loadBankAccounts and loadHolidays; requestPayment and submitDiscounting read
        // the token from LocalStorage again.
        token = LocalStorage.getToken();
        Log.e("SYMBOL", sessionManager.getappconfiguration().get("symbol"));
        userFunctions = new UserFunctions(getActivity());
        calendarDateHelper = new CustomCalendarDateClass();

        TextView discountAmount = view.findViewById(R.id.txtdisamt);
        TextView ivAmount = view.findViewById(R.id.txtinvamt);
        valueAmountView = view.findViewById(R.id.txtvalamt);
        TextView valPi = view.findViewById(R.id.txtpiamt);
        valuePiView = view.findViewById(R.id.txtvalpi);
        TextView dueDateLabel = view.findViewById(R.id.txtduedate);
        TextView dueDateValue = (TextView) view.findViewById(R.id.txtvalduedate);
        TextView paymentDate = view.findViewById(R.id.txtpaymentdate);
        paymentDateView = view.findViewById(R.id.txtvalpayment);
        discountAmountView = view.findViewById(R.id.txtvaldisamt);
        TextView totalPayment = view.findViewById(R.id.txttotalpayment);
        TextView totalAmount = view.findViewById(R.id.txtvaltotalamt);
        TextView bankCharges = view.findViewById(R.id.txtbankchg);
        bankChargesView = view.findViewById(R.id.txtvalbankchg);
        TextView eligibleAmount = view.findViewById(R.id.txteligibleamt);
        eligibleAmountView = view.findViewById(R.id.txtvaleligibleamt);
        TextView interest = view.findViewById(R.id.txtintrestamt);
        interestAmountView = view.findViewById(R.id.txtvalintrestamt);
        Button buCancel = (Button) view.findViewById(R.id.bt_cancel);
        Button buSubmit = (Button) view.findViewById(R.id.bt_submit);
        TextView tvLabelCreditTo = view.findViewById(R.id.tv_label_credit_to);
        creditToSpinner = view.findViewById(R.id.sp_credit_to);
        amtPaidOnMaturityView = view.findViewById(R.id.tv_amt_paid_on_maturity);
        amtPaidLabelView = view.findViewById(R.id.tv_label_amt_paid_on_maturity);
        TextView tvLabel1 = view.findViewById(R.id.tv_label_1);
        TextView tvLabel2 = view.findViewById(R.id.tv_label_2);
        TextView tvLabel3 = view.findViewById(R.id.tv_label_3);
        earlyPaymentDateView = view.findViewById(R.id.tv_early_payment_date);
        parentLayout = view.findViewById(R.id.rl_parent);
        // Kept hidden until populateFinanceData has filled the amounts, so partially filled
        // figures are never shown.
        parentLayout.setVisibility(View.GONE);
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);

        // Initialize Date Picker Dialog instance
        datePickerDialog = new DatePickerDialog();
        // The picker opens on today. When a date is picked, the listener builds a Calendar at
        // midnight of that day, shows it in both date views and converts Date.toString() through
        // rawDatePattern into selectedDate. It then calls requestPayment so the figures are
        // recomputed for the new date.
        datePickerDialog = DatePickerDialog.newInstance(
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
                        Calendar selectedDate = Calendar.getInstance();
                        selectedDate.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                        paymentDateView.setText(displayDateFormat.format(selectedDate.getTime()));
                        earlyPaymentDateView.setText(displayDateFormat.format(selectedDate.getTime()));
                        DistributorCashPlannerRequestFinancingFragment.this.selectedDate =
                                UtilityFunctions.formatDate(rawDatePattern, displayDatePattern, selectedDate.getTime().toString());
                        requestPayment(piUuids, dueList, DistributorCashPlannerRequestFinancingFragment.this.selectedDate);
                    }
                },
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        );

        Bundle args = getArguments();
        // requireNonNull makes a missing arguments bundle or a missing "piuuid" list fail here
        // with a NullPointerException rather than later in a network call.
        piUuids = Objects.requireNonNull(args).getStringArrayList("piuuid");
        Objects.requireNonNull(piUuids);
        Log.e("Piuuid Id", piUuids.toString());

        // parseDouble throws NumberFormatException for a non-numeric amount, and requireNonNull
        // throws when the key is absent.
        invoiceAmount = String.valueOf(Math.round(Double.parseDouble(Objects.requireNonNull(getArguments().getString("invoiceamt")))));
        piAmount = String.valueOf(Math.round(Double.parseDouble(Objects.requireNonNull(getArguments().getString("piamt")))));
        eligibleAmounts = getArguments().getStringArrayList("eligibleamt");
        dueDate = getArguments().getString("duedate");
        dueList = getArguments().getStringArrayList("dues");
        invoiceUuids = getArguments().getStringArrayList("invoiceuuid");
        buyerIds = getArguments().getStringArrayList("buyerid");
        Log.e("Buyer Id", getArguments().getString("strbuyerid"));
        bankId = getArguments().getString("bankid");
        sellerIds = getArguments().getStringArrayList("sellerid");
        minDiscountDays = getArguments().getString("s_min_dis_days");

        // The value goes through the TextView so that dueDateText holds the exact displayed string
        // later sent on submit.
        dueDateValue.setText(dueDate);
        dueDateText = dueDateValue.getText().toString();

        // Each entry must be a numeric string, and the list must be present, or this loop throws.
        for (int i = 0; i < eligibleAmounts.size(); i++) {
            totalEligible = totalEligible + Double.parseDouble(eligibleAmounts.get(i));
        }

        paymentDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() must be non-null, because requireNonNull throws when the fragment
                // is detached.
                datePickerDialog.show(Objects.requireNonNull(getActivity()).getSupportFragmentManager(), "");
            }
        });


        buCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the previous screen without sending anything.
                Objects.requireNonNull(getActivity()).getSupportFragmentManager().popBackStack();
            }
        });

        buSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A submit happens only after the user confirms; cancelling the alert leaves the
                // form untouched.
                AlertUtils.showAlert("", getActivity().getString(R.string.label_finance_request), getActivity().getString(R.string.action_submit), getActivity().getString(R.string.action_cancel), getActivity(), new AlertUtils.AlertClickHandler() {
                    @Override
                    public void alertButtonAction(boolean isPositive) {
                        if (isPositive) {
                            String paymentDateString = paymentDateView.getText().toString();
                            // Passes the displayed payment date, which is in the display pattern;
                            // submitDiscounting strips its spaces.
                            submitDiscounting(paymentDateString, piUuids, invoiceUuids);
                        }
                    }
                });
            }
        });

        // The adapter holds a reference to bankAccounts itself, which is why loadBankAccounts only
        // appends and notifies.
        bankAccountAdapter = new BankAccountAdapter(getActivity(), R.layout.spinner_layout, bankAccounts);
        creditToSpinner.setAdapter(bankAccountAdapter);
        creditToSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                BankAccounts selectedBankAccount = bankAccountAdapter.getItem(position);
                // requireNonNull throws if the adapter returns no item for the position.
                selectedAccountId = Objects.requireNonNull(selectedBankAccount).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Both requests run asynchronously and either may finish first. Only the holiday response
        // leads to requestPayment, so the figures never load if that call fails.
        loadHolidays();
        loadBankAccounts();
        return view;
    }

    /**
     * Whole days from d2 to d1, rounded to the nearest day. A gap of exactly three days gives
     * 259200000 / 86400000 = 3, and a span one hour short of that, such as across a clock change,
     * still gives 3.
     */
    private static int daysBetween(Date d1, Date d2) {
        return (int) Math.round((d1.getTime() - d2.getTime()) / (1000.0 * 60 * 60 * 24));
    }

    /**
     * Proceeds only when "error" equals "success" ignoring case and the screen is attached. A
     * missing "week_off" becomes an empty string, but a missing "holiday_list" throws and is only
     * logged. Either failure leaves the picker unconfigured and the form hidden.
     */
    private void loadHolidays() {
        HashMap<String, String> params = new HashMap<>();
        userFunctions.apiCall(getActivity(), "distributor/holidayApi", false, 0,
                token, params, new UserFunctions.VolleyJSONCallback() {
                    @Override
                    public void onSuccess(int code, String responseBody, String token) {
                        try {
                            JSONObject obj = new JSONObject(responseBody);
                            String getdataError = obj.has("error") ? obj.getString("error") : "";
                            if (getdataError.equalsIgnoreCase("success") && getActivity() != null) {
                                String weekOff = obj.has("week_off") ? obj.getString("week_off") : "";
                                JSONArray holidayArray = obj.getJSONArray("holiday_list");
                                configureDatePicker(weekOff, holidayArray);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int code, VolleyError error) {
                        if (getActivity() != null) {
                            GlobalClass.msgDialogBox(getActivity(), new UtilityFunctions().getErrorMessage(error)).show();
                        }
                    }
                });
    }

    /**
     * Sends the selection and amounts for the given payment date and parses the response only when
     * resultCode is 200 and the screen is still attached. A success response is copied into a
     * RequestFinance for populateFinanceData; any other value of "error" shows "msg" in a toast.
     * The locals symbol, defaultSymbol and manualDiscounting share names with fields, but the
     * symbol fields are assigned in populateFinanceData, not here.
     */
    private void requestPayment(final ArrayList<String> piUuids, ArrayList<String> dueDates, String paymentDate) {
        UserFunctions userFunction = new UserFunctions(getActivity());
        String memberToken = LocalStorage.getToken();

        userFunction.getrequestpayment(getActivity(), "distributor/iDiscounting/requestPayment", memberToken, piUuids, dueDates, paymentDate, buyerIds, bankId, sellerIds, invoiceUuids, invoiceAmount, piAmount, eligibleAmounts, new UserFunctions.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int resultCode, String body, String token) {
                Log.d("re", resultCode + "");
                Log.d("re", body);
                Log.d("re", token);
                Log.e("getrequestpayment...", body);
                if (resultCode == 200 && getActivity() != null) {
                    Log.d("re", body);
                    try {
                        JSONObject json = new JSONObject(body);
                        Log.d("re1", json.toString());
                        // True for every value of "error" except "success", compared ignoring
                        // case.
                        boolean getdataError = !json.getString("error").equalsIgnoreCase("success");

                        if (!getdataError) {
                            JSONObject mainObject = json.getJSONObject("msg");
                            JSONObject piData = mainObject.getJSONObject("piData");
                            JSONObject bankData = mainObject.getJSONObject("bankData");
                            JSONObject bank = bankData.getJSONObject("basic_configuration");
                            // Stored for later use; nothing else in this method reads it.
                            discountingFees = bankData.getJSONArray("discounting_fees");
                            String defaultCurrency = mainObject.getString("getDefaultCurrency");
                            String defaultSymbol = mainObject.getString("defaultSymbol");
                            // Optional key spelled "eligibilty" in the response; when absent it
                            // becomes an empty string.
                            String eligibility = mainObject.has("eligibilty") ? mainObject.getString("eligibilty") : "";
                            String upFront = mainObject.getString("upfront");
                            String simpleInterest = mainObject.getString("simpleInterest");
                            // getDouble throws JSONException for a missing or non-numeric value,
                            // which aborts the whole preview.
                            double manualDiscounting = mainObject.getDouble("manualDiscounting");
                            //PI DATA

                            String invCurrency = piData.getString("invoice_currency");
                            // Optional; when absent the amounts are shown with an empty prefix.
                            String symbol = piData.has("symbol") ? piData.getString("symbol") : "";
                            String cashSlabName = mainObject.has("cashSlabName") ? mainObject.getString("cashSlabName") : "";

                            // Every getDouble below is required, and any missing key throws before
                            // populateFinanceData runs.
                            double invAmount = piData.getDouble("invoice_final_amount");
                            double invamtExchangeof = piData.getDouble("invoiceExchangeamount");
                            double piamt = piData.getDouble("pi_net_amount");
                            double piamtExchangeof = piData.getDouble("piExchangeamount");
                            double discAmount = piData.getDouble("discounted_amount");
                            double eligAmount = piData.getDouble("eligibleExchangeamount");
                            double bankchargesAdd = piData.getDouble("bankotherCharges");
                            double bankchargesAddExchange = piData.getDouble("bankotherChargesExchange");
                            double discountAdd = piData.getDouble("banktotalInterestAmount");
                            double discountExchangeAdd = piData.getDouble("bankExchangetotalInterestAmount");
                            double bankrate = bank.getDouble("bank_base_rate");
                            String sellerName = piData.getString("seller_name");
                            String buyerName = piData.getString("buyer_name");

                            RequestFinance requestFinance = new RequestFinance();
                            requestFinance.setGetDefaultCurrency(defaultCurrency);
                            requestFinance.setInvoice_currency(invCurrency);
                            requestFinance.setInvoice_final_amount(invAmount);
                            requestFinance.setInvoiceExchangeamount(invamtExchangeof);
                            requestFinance.setPi_net_amount(piamt);
                            requestFinance.setPiExchangeamount(piamtExchangeof);
                            requestFinance.setEligibilty(eligibility);
                            requestFinance.setDiscounted_amount(discAmount);
                            requestFinance.setEligibleExchangeamount(eligAmount);
                            requestFinance.setUpfront(upFront);
                            requestFinance.setSimpleInterest(simpleInterest);
                            requestFinance.setManualDiscounting(manualDiscounting);
                            requestFinance.setBank_base_rate(bankrate);
                            requestFinance.setBankotherCharges(bankchargesAdd);
                            requestFinance.setBankotherChargesExchange(bankchargesAddExchange);
                            requestFinance.setBanktotalInterestAmount(discountAdd);
                            requestFinance.setBankExchangetotalInterestAmount(discountExchangeAdd);
                            requestFinance.setDefaultSymbol(defaultSymbol);
                            requestFinance.setSymbol(symbol);
                            requestFinance.setSeller_name(sellerName);
                            requestFinance.setBuyer_name(buyerName);
                            requestFinance.setCashSlabName(cashSlabName);

                            populateFinanceData(requestFinance);
                        } else {
                            Toast.makeText(
                                    getActivity(),
                                    json.getString("msg"),
                                    Toast.LENGTH_LONG
                            ).show();
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds the label and value for the balance line from the fields that populateFinanceData has
     * just set. With upFront "no" and piNetAmount 1000, discountedAmount 800 and discountFee 20,
     * the value is the symbol followed by the formatted 180. When the currencies differ, the
     * multi-currency format string joins the default-currency figure and the invoice-currency
     * figure.
     */
    private void updateBalanceLabels(String upFront, String simpleInterest, RequestFinance requestFinance) {
        requestFinance.getDiscountRateSum();
        requestFinance.getManualDiscounting();
        requestFinance.getBank_base_rate();
        String amtPaidLabelText = "";
        String amtPaidValueText = "";

        // A null upFront throws NullPointerException in a string switch. Any value other than the
        // three cases leaves both texts empty, which clears the views.
        switch (upFront) {
            case "no":
                String labelAmtRemit = getResources().getString(R.string.text_cash_planner_label_actual_remittance_amt);
                String labelAmtRemitText = String.format(labelAmtRemit, "(B - C)");
                String formattedBalance = UtilityFunctions.formatDecimalAmount(discountedAmount - bankOtherCharges);
                String amtRemit = symbol + formattedBalance;

                String labelAmtPaid = getResources().getString(R.string.text_cash_planner_label_bal_inv_amt_on_maturity);
                amtPaidLabelText = String.format(labelAmtPaid, "(A - B - D)");

                formattedBalance = UtilityFunctions.formatDecimalAmount(piNetAmount - discountedAmount - discountFee);
                String amtPaid = symbol + formattedBalance;
                if (!sameCurrency) {
                    String currency = defaultSymbol;
                    formattedBalance = UtilityFunctions.formatDecimalAmount(eligibleExchangeAmount - bankOtherChargesExchange);
                    amtRemit = String.format(getResources().getString(R.string.text_cash_planner_multi_currency_black), currency + formattedBalance, amtRemit);
                    // The dual-currency figure subtracts the exchange amounts and the
                    // manualDiscounting field instead of discountedAmount and discountFee.
                    formattedBalance = UtilityFunctions.formatDecimalAmount(piExchangeAmount - eligibleExchangeAmount - manualDiscounting);
                    amtPaidValueText = String.format(getResources().getString(R.string.text_cash_planner_multi_currency_black), currency + formattedBalance, amtPaid);
                } else {
                    amtPaidValueText = amtPaid;
                }
                break;
            case "yes":
                String labelBalanceInvoiceAmt = "";
                if (simpleInterest.equalsIgnoreCase("yes")) {
                    labelBalanceInvoiceAmt = "(B - C - D)";
                } else if (simpleInterest.equalsIgnoreCase("no")) {
                    labelBalanceInvoiceAmt = "(B - C - D)";
                }
                amtRemit = getResources().getString(R.string.text_cash_planner_label_actual_remittance_amt);
                String amtRemitLabelText = String.format(amtRemit, labelBalanceInvoiceAmt);
                // In the "yes" case the remittance subtracts the fee, so the maturity balance is
                // simply piNetAmount - discountedAmount.
                formattedBalance = UtilityFunctions.formatDecimalAmount(discountedAmount - bankOtherCharges - discountFee);
                String remitAmount = symbol + formattedBalance;

                labelAmtPaid = getResources().getString(R.string.text_cash_planner_label_bal_inv_amt_on_maturity);
                amtPaidLabelText = String.format(labelAmtPaid, "(A - B)");
                formattedBalance = UtilityFunctions.formatDecimalAmount(piNetAmount - discountedAmount);
                amtPaid = symbol + formattedBalance;
                if (!sameCurrency) {
                    String currency = defaultSymbol;
                    formattedBalance = UtilityFunctions.formatDecimalAmount(eligibleExchangeAmount - bankOtherChargesExchange - manualDiscounting);
                    remitAmount = String.format(getResources().getString(R.string.text_cash_planner_multi_currency_black), currency + formattedBalance, remitAmount);
                    formattedBalance = UtilityFunctions.formatDecimalAmount(piExchangeAmount - eligibleExchangeAmount);
                    amtPaidValueText = String.format(getResources().getString(R.string.text_cash_planner_multi_currency_black), currency + formattedBalance, amtPaid);
                } else {
                    amtPaidValueText = amtPaid;
                }
                break;
            case "nowithposting":
                String labelFormat = getResources().getString(R.string.text_cash_planner_label_bal_inv_amt_on_paid);
                // The label is built from the seller name, buyer name and selectedDate rather than
                // from a formula template.
                labelAmtPaid = labelFormat + " " + requestFinance.getSeller_name() + " by " + requestFinance.getBuyer_name() + " on " + selectedDate + ": ";
                amtPaidLabelText = labelAmtPaid;
                formattedBalance = UtilityFunctions.formatDecimalAmount(piNetAmount - discountedAmount);
                amtRemit = symbol + formattedBalance;
                if (!sameCurrency) {
                    String currency = defaultSymbol;
                    formattedBalance = UtilityFunctions.formatDecimalAmount(piExchangeAmount - eligibleExchangeAmount);
                    amtPaidValueText = String.format(getResources().getString(R.string.text_cash_planner_multi_currency_black), currency + formattedBalance, amtRemit);
                } else {
                    amtPaidValueText = amtRemit;
                }
                break;
        }

        amtPaidLabelView.setText(amtPaidLabelText);
        // Html.fromHtml renders any markup that the multi-currency format string contributes.
        amtPaidOnMaturityView.setText(Html.fromHtml(amtPaidValueText));

    }

    /**
     * Copies the response values into the fields and computes dayCount from dueDate and
     * selectedDate. It formats every amount, wrapping each one with the default-currency figure
     * when the currencies differ. Only then does it call updateBalanceLabels, which needs
     * sameCurrency and the exchange fields set first. A ParseException skips all view updates and
     * leaves the layout in its previous visibility.
     */
    private void populateFinanceData(RequestFinance requestFinance) {
        try {
            String upFront = "no";
            String simpleInterest = "no";
            String eligibility;
            String defaultCurrency, invoiceCurrency, cashSlab;
            defaultCurrency = requestFinance.getGetDefaultCurrency();

            invoiceCurrency = requestFinance.getInvoice_currency();

            defaultSymbol = requestFinance.getDefaultSymbol();
            symbol = requestFinance.getSymbol();
            upFront = requestFinance.getUpfront();
            simpleInterest = requestFinance.getSimpleInterest();
            piNetAmount = requestFinance.getPi_net_amount();
            discountedAmount = requestFinance.getDiscounted_amount();
            bankOtherCharges = requestFinance.getBankotherCharges();
            discountFee = requestFinance.getBanktotalInterestAmount();
            eligibility = requestFinance.getEligibilty();
            // Both strings must be in the display pattern; otherwise a ParseException is thrown
            // and caught below.
            Date dueDt = parseFormat.parse(dueDate);
            Date selectedDt = parseFormat.parse(selectedDate);
            // The +1 counts both end days: a due date three days after the selected date gives 3 +
            // 1 = 4.
            int days = daysBetween(dueDt, selectedDt) + 1;
            dayCount = String.valueOf(days);
            String formattedInvoiceAmount = symbol + UtilityFunctions.formatDecimalAmount(requestFinance.getInvoice_final_amount());
            String formattedPiAmount = symbol + UtilityFunctions.formatDecimalAmount(piNetAmount);
            String formattedDiscountedAmount = symbol + UtilityFunctions.formatDecimalAmount(discountedAmount);
            String formattedBankOtherCharges = symbol + UtilityFunctions.formatDecimalAmount(bankOtherCharges);
            // Built from discountedAmount, the same value as formattedDiscountedAmount; only the
            // multi-currency branch rebuilds both from eligibleExchangeAmount.
            String formattedEligibleAmount = symbol + UtilityFunctions.formatDecimalAmount(discountedAmount);
            cashSlab = requestFinance.getCashSlabName();

            // The comparison ignores case, and defaultCurrency must be non-null.
            if (!defaultCurrency.equalsIgnoreCase(invoiceCurrency)) {
                sameCurrency = false;
                piExchangeAmount = requestFinance.getPiExchangeamount();
                eligibleExchangeAmount = requestFinance.getEligibleExchangeamount();
                bankOtherChargesExchange = requestFinance.getBankotherChargesExchange();
                String formattedInvoiceExchangeAmount = UtilityFunctions.formatDecimalAmount(requestFinance.getInvoiceExchangeamount());
                String formattedPiExchangeAmount = UtilityFunctions.formatDecimalAmount(piExchangeAmount);
                String formattedEligibleExchangeAmount = UtilityFunctions.formatDecimalAmount(eligibleExchangeAmount);
                String formattedBankOtherChargesExchange = UtilityFunctions.formatDecimalAmount(bankOtherChargesExchange);
                formattedInvoiceAmount = String.format(getResources().getString(R.string.text_cash_planner_multi_currency_black), defaultSymbol + formattedInvoiceExchangeAmount, formattedInvoiceAmount);
                formattedPiAmount = String.format(getResources().getString(R.string.text_cash_planner_multi_currency_black), defaultSymbol + formattedPiExchangeAmount, formattedPiAmount);
                formattedDiscountedAmount = String.format(getResources().getString(R.string.text_cash_planner_multi_currency_black), defaultSymbol + formattedEligibleExchangeAmount, formattedDiscountedAmount);
                formattedBankOtherCharges = String.format(getResources().getString(R.string.text_cash_planner_multi_currency_black), defaultSymbol + formattedBankOtherChargesExchange, formattedBankOtherCharges);
                formattedEligibleAmount = String.format(getResources().getString(R.string.text_cash_planner_multi_currency_black), defaultSymbol + formattedEligibleExchangeAmount, formattedEligibleAmount);
            } else {
                sameCurrency = true;
            }
            valueAmountView.setText(Html.fromHtml(formattedInvoiceAmount));
            valuePiView.setText(Html.fromHtml(formattedPiAmount));
            // eligibleAmountView shows the discounted-amount string, and discountAmountView below
            // shows the string named eligible.
            eligibleAmountView.setText(Html.fromHtml(formattedDiscountedAmount));
            bankChargesView.setText(Html.fromHtml(formattedBankOtherCharges));
            interestAmountView.setText(cashSlab);
            discountAmountView.setText(Html.fromHtml(formattedEligibleAmount));
            // This must run after sameCurrency and the exchange fields are set above.
            updateBalanceLabels(upFront, simpleInterest, requestFinance);

            parentLayout.setVisibility(View.VISIBLE);
        } catch (ParseException e) {
            Log.e("setRequestFinanceData", "Parse exception " + e.getMessage());
        }

    }


    /**
     * Limits the picker to payment dates between today and the due date and preselects a date,
     * then requests figures for it. If the due date has already passed, the picker is pinned to
     * today. The method changes the shared today field each time it runs.
     */
    private void configureDatePicker(String weekOff, JSONArray holidays) {
        try {
            today.add(Calendar.DATE, 0);
            // Truncating to midnight matches dueDate, which parses to midnight, so a due date of
            // today still satisfies the comparison below.
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);

            // An empty argument is treated as 0; the value is only logged.
            int minDiscountDaysInt = minDiscountDays.equals("") ? 0 : Integer.parseInt(minDiscountDays);
            Calendar eCal = Calendar.getInstance();
            Date dueDate_final = parseFormat.parse(dueDate);
            eCal.setTime(dueDate_final);
            long c_max_date = eCal.getTimeInMillis();
            Log.d("c_max_date", String.valueOf(minDiscountDaysInt));

            // With today at midnight equal to the due date's midnight the test is true, and the
            // picker spans that single day.
            if (today.getTimeInMillis() <= c_max_date) {
                datePickerDialog.setMaxDate(eCal);
                // The helper's selectable days for today through c_max_date, given weekOff and
                // holidays, limit which days the user can tap.
                Calendar[] dayCalendars = calendarDateHelper.getCalendarSelectableDates(today, c_max_date, weekOff, holidays);
                Log.d("c_max_date", String.valueOf(dayCalendars));
                datePickerDialog.setSelectableDays(dayCalendars);
                // The helper picks a Calendar from those days, which becomes both the lower bound
                // and the preselected payment date.
                Calendar nearestAvailableDate = calendarDateHelper.getValidDate(dayCalendars);
                datePickerDialog.setMinDate(nearestAvailableDate);
                String dateText = UtilityFunctions.formatDate(rawDatePattern, displayDatePattern, nearestAvailableDate.getTime().toString());
                paymentDateView.setText(dateText);
                earlyPaymentDateView.setText(dateText);
                // The same text as the date views, so populateFinanceData can parse it with
                // parseFormat.
                selectedDate = UtilityFunctions.formatDate(rawDatePattern, displayDatePattern, nearestAvailableDate.getTime().toString());
            } else {
                Calendar[] dayCalendars = calendarDateHelper.getCalendarSelectableDates(today, c_max_date, weekOff, holidays);
                // With the due date past, min and max are both today, so today is the only date
                // that can be chosen.
                datePickerDialog.setMaxDate(today);
                datePickerDialog.setMinDate(today);
                datePickerDialog.setSelectableDays(dayCalendars);
                selectedDate = UtilityFunctions.formatDate(rawDatePattern, displayDatePattern, today.getTime().toString());
                paymentDateView.setText(selectedDate);
                earlyPaymentDateView.setText(selectedDate);
            }
            // This is where the first preview is requested; later previews come from the picker
            // listener.
            requestPayment(piUuids, dueList, selectedDate);
        } catch (ParseException e) {
            Log.e("setValidDate", "Parse exception " + e.getMessage());
        }

    }

    /**
     * Sends the financing request. It strips all spaces from the due date, day count and payment
     * date, so a display-pattern value of the form dd MMM yyyy is sent as ddMMMyyyy. Charges go as
     * String.valueOf of the doubles, for example 12.5 becomes "12.5" and 0.0 becomes "0.0".
     */
    private void submitDiscounting(String paymentDate, final ArrayList<String> piUuids, ArrayList<String> invoiceUuids) {
        String bankotherCharges = String.valueOf(bankOtherCharges);
        String discount_rate = String.valueOf(discountFee);

        // dueDateText is reassigned here, so repeated submits send the already stripped value,
        // which is the same result.
        dueDateText = dueDateText.replace(" ", "");
        dayCount = dayCount.replace(" ", "");
        String strPaymentDate = paymentDate.replace(" ", "");

        UserFunctions userFunctions = new UserFunctions(getActivity());
        String member_token = LocalStorage.getToken();

        // bankId and selectedAccountId go out as they are, so a submit before any spinner
        // selection sends a null account id.
        userFunctions.getdiscountrequest_distributor(getActivity(), "distributor/iDiscounting/storeDiscounting", member_token, piUuids, invoiceUuids, strPaymentDate, bankId, bankotherCharges, discount_rate, dayCount, dueDateText, selectedAccountId, new UserFunctions.VolleyNetworkCallback() {
            @Override
            public void onSuccess(int code, String body, String token) {
                try {
                    Log.e("Discounting Record-------", body);
                    JSONObject json = new JSONObject(body);
                    final String getdataError;
                    // Both "error" and "msg" are required; a missing key throws, and the exception
                    // is only logged.
                    getdataError = json.getString("error");
                    String successmsg = json.getString("msg");

                    final String status = getdataError;

                    // The ViewModel is scoped to the activity, so other screens that observe
                    // amount see the new figure.
                    if (json.has("dashboard")) {
                        DashboardData dashboardData = new DashboardData(json.getJSONObject("dashboard"));
                        if (getActivity() != null) {
                            DashboardViewModel dashboardViewModel = ViewModelProviders.of(getActivity()).get(DashboardViewModel.class);
                            dashboardViewModel.amount.setValue(dashboardData.symbol + dashboardData.eligibleAmount);
                        }
                    }
                    // The message is shown whatever the status, so failure messages from the
                    // server appear here too.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), successmsg, Toast.LENGTH_SHORT).show();
                    }

                    Handler h = new Handler();

                    // close the screen shortly after a successful request
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if ((status).equalsIgnoreCase("success") && getActivity() != null) {
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        }
                    }, 500);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so onButtonPressed becomes a no-op once the fragment is
        // detached.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title is restored when the user returns from another screen.
        setToolbarTitle(getString(R.string.label_request_finance));
    }

    /**
     * Contract a host can implement to receive the Uri forwarded by onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
