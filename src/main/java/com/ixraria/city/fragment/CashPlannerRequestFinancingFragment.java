/*
 * Runs the screen where a user asks for early payment on one or more PIs. The caller passes PI,
 * invoice, buyer, seller and amount lists in the arguments, the user picks a payment date and a
 * credit-to bank account, and the request is then submitted. On view creation the screen fetches
 * the holiday list and the seller's bank accounts. The holiday reply drives setValidDate, which
 * limits the date picker and triggers the first fetchRequestPayment. Each fetch, whether for that
 * first date or a later pick, feeds showRequestFinanceData and updateLabels, which store the
 * amounts in fields and render them. submitDiscounting later sends the figures left in those
 * fields by the most recent fetch.
 */
package com.ixraria.city.fragment;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.android.volley.Request;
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
 * Implements View.OnClickListener only for the two info icons; onCreateView registers this
 * instance on both of them.
 */
public class CashPlannerRequestFinancingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Display pattern shared by the due date argument, the payment date views and selectedDate, so
     * strings in these places can be parsed back with dueDateFormat.
     */
    private final String dateFormatPattern = "dd MMM yyyy";
    String apiDatePattern = "yyyy-MM-dd",
            apiDateTimePattern = "yyyy-MM-dd HH:mm:ss";
    /**
     * Matches the text that java.util.Date.toString() produces, which is why
     * UtilityFunctions.formatDate is given this as its source pattern whenever a Date is turned
     * into a display string.
     */
    private final String sourceDatePattern = "EEE MMM dd HH:mm:ss zzz yyyy";
    /**
     * dueDateFormat parses both dueDate and selectedDate. Locale.ENGLISH keeps the month
     * abbreviations in the same form whatever the device language is.
     */
    private final SimpleDateFormat dueDateFormat = new SimpleDateFormat(dateFormatPattern, Locale.ENGLISH),
            apiDateFormat = new SimpleDateFormat(apiDatePattern),
            apiDateTimeFormat = new SimpleDateFormat(apiDateTimePattern, Locale.ENGLISH);
    private UserFunctions userFunctions;
    private String token;
    private TextView discountLabel, invoiceAmountValue, piAmountValue,
            paymentDateValue, dayAccessValue, discountValue, discountAmountValue,
            totalPaymentValue, totalAmountValue, bankChargesValue,
            eligibleAmountValue, interestAmountValue, amountOnMaturityValue,
            eligibilityValue, interestAmountLabel, amountOnMaturityLabel, multiCurrencyHint,
            earlyPaymentDateView;
    /**
     * Payment date chosen for the current fetch, in the "dd MMM yyyy" pattern. Set by setValidDate
     * and by the date picker callback before each fetchRequestPayment call, and read by
     * showRequestFinanceData to count the days.
     */
    private String selectedDate;
    /**
     * dueDate comes from the "duedate" argument. paymentDueDate is the same text read back from
     * the due date view and is only sent at submit time.
     */
    private String dueDate, paymentDueDate;
    private DatePickerDialog datePicker;
    /**
     * piAmountText and invoiceAmountText hold the argument amounts rounded to whole units.
     * daysDifference is recomputed on every successful fetch and then submitted.
     */
    private String piAmountText, invoiceAmountText, daysDifference;
    private RelativeLayout parentLayout;
    private String bankId;
    private String selectedBankAccountId;
    /**
     * Raw "s_min_dis_days" argument. An empty string counts as zero days in setValidDate.
     */
    private String minDiscountDays;
    private SimpleDateFormat displayDateFormat;
    private CustomCalendarDateClass dateHelper;
    private Spinner creditToSpinner;
    private BankAccountAdapter bankAccountAdapter;
    /**
     * Invoice-currency amounts from the latest requestPayment reply. They are written in
     * showRequestFinanceData and read by updateLabels and submitDiscounting.
     */
    private double piNetAmount, discountedAmount, bankOtherCharges, bankInterestAmount;
    /**
     * Exchange amounts in the default currency. They are refreshed only when the currencies
     * differ, and updateLabels reads them only when sameCurrency is false.
     */
    private double piExchangeAmount, eligibleExchangeAmount, bankOtherChargesExchange, bankExchangeInterestAmount;
    /**
     * currencySymbol is the reply's defaultSymbol and prefixes the exchange figures. symbol is the
     * PI's own currency symbol and prefixes the invoice-currency figures.
     */
    private String currencySymbol, symbol;
    /**
     * Set by showRequestFinanceData before it calls updateLabels, which uses it to choose between
     * single- and dual-currency text.
     */
    private boolean sameCurrency;
    private ImageView interestInfoIcon;
    /**
     * Fee lists shown by showFeesDialog. discountingFees is replaced on every successful fetch,
     * while taxFees changes only when the reply carries a non-empty tax_fees string.
     */
    private JSONArray discountingFees;
    private JSONArray taxFees;
    private OnFragmentInteractionListener interactionListener;

    /**
     * Start as empty lists, but onCreateView replaces each of them with the matching list from the
     * arguments before any request uses them.
     */
    private ArrayList<String> piUuids = new ArrayList<>();
    private ArrayList<String> dueDates = new ArrayList<>();
    private ArrayList<String> invoiceUuids = new ArrayList<>();
    private ArrayList<String> buyerIds = new ArrayList<>();
    private ArrayList<String> sellerIds = new ArrayList<>();
    private ArrayList<String> eligibleAmounts = new ArrayList<>();

    DecimalFormat amountFormatter = new DecimalFormat("#,###,###.##");
    DecimalFormat rateFormat = new DecimalFormat("#.##");

    private Double totalEligibleAmount = 0.0;

    /**
     * Backing list of the credit-to spinner adapter. loadBankAccounts appends to it and then
     * notifies the adapter.
     */
    private final ArrayList<BankAccounts> bankAccounts = new ArrayList<>();

    /**
     * Shared start point for the selectable date range. setValidDate moves it to midnight of the
     * current day in place.
     */
    private final Calendar calendar = Calendar.getInstance();

    /**
     * Fetches the seller's bank accounts with a GET to "seller/account" and fills the spinner.
     * Failures are ignored, so the spinner stays empty and no account id is chosen.
     */
    private void loadBankAccounts() {
        HashMap<String, String> map = new HashMap<>();
        userFunctions.apiCall(
                getActivity(),
                "seller/account",
                true,
                Request.Method.GET,
                token,
                map,
                new UserFunctions.VolleyJSONCallback() {
                    @Override
                    public void onSuccess(int responseCode, String response, String token) {
                        Log.e("getBankAccounts...", response);
                        Log.e("Bank Account API", "" + response);
                        try {
                            // The reply must be a top-level JSON array. Each element needs all
                            // seven keys read below, because getString throws JSONException on a
                            // missing key. That ends the loop, but accounts already added stay in
                            // the list.
                            JSONArray jsonArray = new JSONArray(response);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String requestId = jsonObject.getString("id");
                                String companyId = jsonObject.getString("company_id");
                                String bankName = jsonObject.getString("bank_name");
                                String accountNumber = jsonObject.getString("account_no");
                                String iFSCCode = jsonObject.getString("ifsc_code");
                                String branch = jsonObject.getString("branch");
                                String accountName = jsonObject.getString("account_name");

                                // This local has the same name as the field, so the field is
                                // reached through CashPlannerRequestFinancingFragment.this on the
                                // add below.
                                BankAccounts bankAccounts = new BankAccounts();
                                bankAccounts.setId(requestId);
                                bankAccounts.setCompany_id(companyId);
                                bankAccounts.setBank_name(bankName);
                                bankAccounts.setAccount_number(accountNumber);
                                bankAccounts.setIfsc_code(iFSCCode);
                                bankAccounts.setBranch(branch);
                                bankAccounts.setAccount_name(accountName);
                                CashPlannerRequestFinancingFragment.this.bankAccounts.add(bankAccounts);
                            }

                            // Notifying after the loop redraws the spinner once. Selecting
                            // position 0 makes the first account the default, which reaches
                            // selectedBankAccountId through the item-selected listener.
                            bankAccountAdapter.notifyDataSetChanged();
                            creditToSpinner.setSelection(0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int responseCode, VolleyError error) {

                    }
                });
    }

    /**
     * Whole days from d2 to d1, rounded to the nearest day so an hour gained or lost to a clock
     * change does not alter the count, and a d1 before d2 gives a negative count.
     */
    private static int daysBetween(Date d1, Date d2) {
        return (int) Math.round((d1.getTime() - d2.getTime()) / (1000.0 * 60 * 60 * 24));
    }

    List<Calendar> selectableDates = new LinkedList<>();

    /**
     * Requests the holiday calendar. Only a reply whose "error" field equals "success", ignoring
     * case, reaches setValidDate while the screen is attached, and that in turn starts the first
     * financing fetch.
     */
    private void loadHolidays() {
        HashMap<String, String> map = new HashMap<>();
        userFunctions.apiCall(getActivity(), "holidayApi", false, Request.Method.GET, token, map, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onSuccess(int responseCode, String response, String token) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "error" key becomes an empty string, which fails the success test.
                    // In that case the picker keeps its defaults and no figures are fetched.
                    String error = jsonObject.has("error") ? jsonObject.getString("error") : "";
                    if (error.equalsIgnoreCase("success") && getActivity() != null) {
                        // week_off is optional and defaults to empty, but holiday_list is
                        // required. getJSONArray throws when it is missing, and the catch below
                        // then skips setValidDate.
                        String week_off = jsonObject.has("week_off") ? jsonObject.getString("week_off") : "";
                        JSONArray holiday_listJSONArray = jsonObject.getJSONArray("holiday_list");
                        setValidDate(week_off, holiday_listJSONArray);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int responseCode, VolleyError error) {
                if (getActivity() != null) {
                    GlobalClass.msgDialogBox(getActivity(), new UtilityFunctions().getErrorMessage(error)).show();
                }
            }
        });
    }

    /**
     * Asks the server for the financing breakdown of the given PIs, due dates and payment date.
     * Only an HTTP 200 reply whose "error" is "success" is shown, while the screen is attached.
     * Any other "error" value shows the reply's "msg" as a toast, and a non-200 code is dropped
     * silently.
     */
    private void fetchRequestPayment(final ArrayList<String> strarray, ArrayList<String> dues, String date) {
        // Builds a fresh UserFunctions and reads the token from LocalStorage, instead of using the
        // fields set in onCreateView.
        UserFunctions userFunctions = new UserFunctions(getActivity());
        String token = LocalStorage.getToken();
        // calling api to fetch the financing details for the selected date
        userFunctions.getrequestpayment(getActivity(),
                "iDiscounting/requestPayment",
                token,
                strarray,
                dues,
                date,
                buyerIds,
                bankId,
                sellerIds,
                invoiceUuids,
                invoiceAmountText,
                piAmountText,
                eligibleAmounts,
                new UserFunctions.VolleyNetworkCallback() {
                    @Override
                    public void onSuccess(int responseCode, String response, String token) {
                        Log.d("re", responseCode + "");
                        Log.d("re", response);
                        Log.d("re", token);
                        Log.e("getrequestpayment...", response);
                        if (responseCode == 200 && getActivity() != null) {
                            Log.d("re", response);
                            try {
                                // Amounts are in "msg.piData", bank settings in "msg.bankData".
                                // Any missing required key throws JSONException, so the screen
                                // keeps its previous figures.
                                JSONObject jresponse = new JSONObject(response);
                                Log.d("re1", jresponse.toString());
                                String error = jresponse.getString("error");
                                if (error.equalsIgnoreCase("success")) {
                                    JSONObject jsonObject = jresponse.getJSONObject("msg");
                                    JSONObject piData = jsonObject.getJSONObject("piData");
                                    JSONObject bankData = jsonObject.getJSONObject("bankData");
                                    JSONObject basic_configuration = bankData.getJSONObject("basic_configuration");
                                    discountingFees = bankData.getJSONArray("discounting_fees");

                                    String getDefaultCurrency = jsonObject.getString("getDefaultCurrency");
                                    String defaultSymbol = jsonObject.getString("defaultSymbol");
                                    String eligibilty = jsonObject.getString("eligibilty");
                                    String upFront = jsonObject.getString("upfront");
                                    String simpleinterest = jsonObject.getString("simpleInterest");
                                    double manualdiscounting = jsonObject.getDouble("manualDiscounting");
                                    String invoice_currency = piData.getString("invoice_currency");
                                    String symbol = piData.getString("symbol");
                                    double invoice_final_amount = piData.getDouble("invoice_final_amount");
                                    double invoiceExchangeAmount = piData.getDouble("invoiceExchangeamount");
                                    double pi_net_amount = piData.getDouble("pi_net_amount");
                                    double piExchangeAmount = piData.getDouble("piExchangeamount");
                                    double discounted_amount = piData.getDouble("discounted_amount");
                                    double eligibleExchangeAmount = piData.getDouble("eligibleExchangeamount");
                                    double bankOtherCharges = piData.getDouble("bankotherCharges");
                                    double bankOtherChargesExchange = piData.getDouble("bankotherChargesExchange");
                                    double banktotalInterestAmount = piData.getDouble("banktotalInterestAmount");
                                    // interestPercentage is optional and defaults to 0, so the
                                    // discount rate shown in the "yeswithoutposting" mode becomes
                                    // "0.0%".
                                    double interestPercentage = piData.has("interestPercentage") ? piData.getDouble("interestPercentage") : 0;
                                    double bankExchangetotalInterestAmount = piData.getDouble("bankExchangetotalInterestAmount");
                                    double bank_base_rate = basic_configuration.getDouble("bank_base_rate");
                                    // tax_fees arrives as a string that holds JSON array text, so
                                    // it is parsed a second time. When it is absent or empty,
                                    // taxFees is left unchanged.
                                    String taxFeesString = "";
                                    if(piData.has("tax_fees"))taxFeesString=piData.getString("tax_fees");
                                    if(!taxFeesString.equals("")) taxFees = new JSONArray(taxFeesString);

                                    // Copies every parsed value into a RequestFinance, so that
                                    // showRequestFinanceData and updateLabels read one object
                                    // instead of the raw JSON.
                                    RequestFinance requestFinance = new RequestFinance();
                                    requestFinance.setGetDefaultCurrency(getDefaultCurrency);
                                    requestFinance.setInvoice_currency(invoice_currency);
                                    requestFinance.setInvoice_final_amount(invoice_final_amount);
                                    requestFinance.setInvoiceExchangeamount(invoiceExchangeAmount);

                                    requestFinance.setPi_net_amount(pi_net_amount);
                                    requestFinance.setPiExchangeamount(piExchangeAmount);
                                    requestFinance.setEligibilty(eligibilty);

                                    requestFinance.setDiscounted_amount(discounted_amount);
                                    requestFinance.setEligibleExchangeamount(eligibleExchangeAmount);
                                    requestFinance.setUpfront(upFront);
                                    requestFinance.setSimpleInterest(simpleinterest);
                                    requestFinance.setManualDiscounting(manualdiscounting);
                                    requestFinance.setBank_base_rate(bank_base_rate);
                                    requestFinance.setBankotherCharges(bankOtherCharges);
                                    requestFinance.setBankotherChargesExchange(bankOtherChargesExchange);
                                    requestFinance.setBanktotalInterestAmount(banktotalInterestAmount);
                                    requestFinance.setBankExchangetotalInterestAmount(bankExchangetotalInterestAmount);
                                    requestFinance.setDefaultSymbol(defaultSymbol);
                                    requestFinance.setInterestPercentage(interestPercentage);
                                    requestFinance.setSymbol(symbol);

                                    showRequestFinanceData(requestFinance);
                                } else {
                                    Toast.makeText(getActivity(), jresponse.getString("msg"), Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Sets the rate label, the rate value, and the remittance and maturity lines according to the
     * bank's upfront mode. The letters in the labels (A, B, C, D) name the rows these sums are
     * built from. An upfront value that matches no case leaves all four texts at the empty strings
     * set below.
     */
    private void updateLabels(String upfront, String simpleInterest, RequestFinance requestFinance) {
        double discountRateSum = requestFinance.getDiscountRateSum(),
                manualDiscounting = requestFinance.getManualDiscounting(),
                interestGrowth = requestFinance.getInterestPercentage(),
                bankBaseRate = requestFinance.getBank_base_rate();
        // Start as empty strings so the four setText calls after the switch always have a value,
        // even for an unmatched mode.
        String discountRateText, piAmountRemittanceLabelText = "", interestAmountRemittanceLabelText = "",
                piAmountRemittanceText = "",
                interestAmountRemittanceText = "";
        switch (upfront) {
            // Interest is taken upfront: remittance is B - C - D and the maturity balance is A -
            // B. For example, with piNetAmount 1000, discountedAmount 800, bankOtherCharges 10 and
            // bankInterestAmount 20, the screen shows 770 to be remitted now and 200 at maturity.
            case "yeswithoutposting":
                discountLabel.setText(R.string.label_discount_rate);

                // Prints the raw interestPercentage with a percent sign, so 12.5 becomes "12.5%".
                discountValue.setText(String.format("%s%%", interestGrowth));
                interestInfoIcon.setVisibility(View.VISIBLE);

                piAmountRemittanceLabelText = String.format(getResources().getString(R.string.text_cash_planner_label_actual_remittance_amt), "(B - C - D)");
                String actualRemittanceText = UtilityFunctions.formatDecimalAmount(discountedAmount - bankOtherCharges - bankInterestAmount);
                piAmountRemittanceText = symbol + actualRemittanceText;
                interestAmountRemittanceLabelText = String.format(getResources().getString(R.string.text_cash_planner_label_bal_inv_amt_on_maturity), "(A - B)");
                String balInvoiceAmountOnTime = UtilityFunctions.formatDecimalAmount(piNetAmount - discountedAmount);
                interestAmountRemittanceText = symbol + balInvoiceAmountOnTime;
                // With two currencies, the template puts the default-currency figure first and the
                // invoice-currency text second, and the result is passed through Html.fromHtml
                // later.
                if (!sameCurrency) {
                    String piAndbalanceInvAmountOnTimeExchange = UtilityFunctions.formatDecimalAmount(piExchangeAmount - eligibleExchangeAmount);
                    interestAmountRemittanceText = String.format(getResources().getString(R.string.text_cash_planner_multi_currency_black), currencySymbol + piAndbalanceInvAmountOnTimeExchange, interestAmountRemittanceText);

                    String actualRemittanceTextExchange = UtilityFunctions.formatDecimalAmount(eligibleExchangeAmount - bankOtherChargesExchange - bankExchangeInterestAmount);
                    piAmountRemittanceText = String.format(getResources().getString(R.string.text_cash_planner_multi_currency_black), currencySymbol + actualRemittanceTextExchange, piAmountRemittanceText);
                }
                break;
            // Interest is not deducted upfront, so the interest rows are hidden and the rate shown
            // is the manual discounting rate plus the bank base rate. For example, 2 and 8 give 10
            // passed to formatNonZeroPercentage.
            case "nowithposting":
            case "no":
                discountLabel.setText(R.string.label_interest_rate_col);
                interestInfoIcon.setVisibility(View.GONE);
                interestAmountLabel.setVisibility(View.GONE);
                interestAmountValue.setVisibility(View.GONE);

                discountRateText = String.format("%s%%", UtilityFunctions.formatNonZeroPercentage(
                        manualDiscounting + bankBaseRate));
                discountValue.setText(discountRateText);

                piAmountRemittanceLabelText = String.format(getResources().getString(R.string.text_cash_planner_label_actual_remittance_amt),"(B - C)");
                // Only charges come off now. With the numbers above this is 800 - 10 = 790, and
                // the maturity balance stays 1000 - 800 = 200.
                actualRemittanceText = UtilityFunctions.formatDecimalAmount(discountedAmount - bankOtherCharges);
                piAmountRemittanceText = symbol + actualRemittanceText;
                interestAmountRemittanceLabelText = String.format(getResources().getString(R.string.text_cash_planner_label_bal_inv_amt_on_maturity), "(A - B -Interest Amount)");
                balInvoiceAmountOnTime = UtilityFunctions.formatDecimalAmount(piNetAmount - discountedAmount);
                interestAmountRemittanceText = symbol + balInvoiceAmountOnTime;
                if (!sameCurrency) {
                    // Unlike the invoice-currency line, the exchange figure for the maturity
                    // balance also subtracts the exchange interest amount.
                    String piAndbalanceInvAmountOnTimeExchange = UtilityFunctions.formatDecimalAmount(piExchangeAmount - eligibleExchangeAmount - bankExchangeInterestAmount);
                    interestAmountRemittanceText = String.format(getResources().getString(R.string.text_cash_planner_multi_currency_black), currencySymbol + piAndbalanceInvAmountOnTimeExchange, interestAmountRemittanceText);

                    String actualRemittanceTextExchange = UtilityFunctions.formatDecimalAmount(eligibleExchangeAmount - bankOtherChargesExchange);
                    piAmountRemittanceText = String.format(getResources().getString(R.string.text_cash_planner_multi_currency_black), currencySymbol + actualRemittanceTextExchange, piAmountRemittanceText);
                }
                // Appended after any currency formatting, so the maturity text always ends with
                // the literal " - Interest Amount".
                interestAmountRemittanceText +=" - Interest Amount";
                break;
            // Upfront with a sub-mode: simple interest shows the summed rate like "no", and
            // otherwise the bank's discountRateSum is shown. Amounts follow the
            // "yeswithoutposting" sums. A simpleInterest value other than yes or no leaves the
            // rate label and value as they were.
            case "yes":
                if (simpleInterest.equalsIgnoreCase("yes")) {
                    discountLabel.setText(R.string.label_interest_rate_col);
                    interestInfoIcon.setVisibility(View.GONE);
                    discountRateText = String.format("%s%%", UtilityFunctions.formatNonZeroPercentage(
                            manualDiscounting + bankBaseRate));
                    discountValue.setText(discountRateText);
                } else if (simpleInterest.equalsIgnoreCase("no")) {
                    discountLabel.setText(R.string.label_discount_rate);
                    interestInfoIcon.setVisibility(View.VISIBLE);

                    // Prints discountRateSum as it stands, without the non-zero formatting used
                    // for the summed rate.
                    discountValue.setText(String.format("%s%%", discountRateSum));
                }

                piAmountRemittanceLabelText = String.format(getResources().getString(R.string.text_cash_planner_label_actual_remittance_amt), "(B - C - D)");
                actualRemittanceText = UtilityFunctions.formatDecimalAmount(discountedAmount - bankOtherCharges - bankInterestAmount);
                piAmountRemittanceText = symbol + actualRemittanceText;
                interestAmountRemittanceLabelText = String.format(getResources().getString(R.string.text_cash_planner_label_bal_inv_amt_on_maturity), "(A - B)");
                balInvoiceAmountOnTime = UtilityFunctions.formatDecimalAmount(piNetAmount - discountedAmount);
                interestAmountRemittanceText = symbol + balInvoiceAmountOnTime;
                if (!sameCurrency) {
                    String piAndbalanceInvAmountOnTimeExchange = UtilityFunctions.formatDecimalAmount(piExchangeAmount - eligibleExchangeAmount);
                    interestAmountRemittanceText = String.format(getResources().getString(R.string.text_cash_planner_multi_currency_black), currencySymbol + piAndbalanceInvAmountOnTimeExchange, interestAmountRemittanceText);

                    String actualRemittanceTextExchange = UtilityFunctions.formatDecimalAmount(eligibleExchangeAmount - bankOtherChargesExchange - bankExchangeInterestAmount);
                    piAmountRemittanceText = String.format(getResources().getString(R.string.text_cash_planner_multi_currency_black), currencySymbol + actualRemittanceTextExchange, piAmountRemittanceText);
                }
                break;
        }

        // Label texts are plain, while the two values are passed through Html.fromHtml because the
        // multi-currency template is applied to them.
        totalPaymentValue.setText(piAmountRemittanceLabelText);
        amountOnMaturityLabel.setText(interestAmountRemittanceLabelText);
        totalAmountValue.setText(Html.fromHtml(piAmountRemittanceText));
        amountOnMaturityValue.setText(Html.fromHtml(interestAmountRemittanceText));

    }

    /**
     * Stores the reply's amounts in fields, formats every amount row and hands over to
     * updateLabels. The details panel is made visible only at the end, so a parse failure on
     * either date leaves the panel hidden.
     */
    private void showRequestFinanceData(RequestFinance requestFinance) {
        try {
            String getDefaultCurrency = requestFinance.getGetDefaultCurrency();
            String invoiceCurrency = requestFinance.getInvoice_currency();
            currencySymbol = requestFinance.getDefaultSymbol();
            symbol = requestFinance.getSymbol();
            String upfront = requestFinance.getUpfront();
            String simpleInterest = requestFinance.getSimpleInterest();
            // These fields must be set before updateLabels runs and are later reused by
            // submitDiscounting, so the submitted charges match the figures on screen.
            piNetAmount = requestFinance.getPi_net_amount();
            discountedAmount = requestFinance.getDiscounted_amount();
            bankOtherCharges = requestFinance.getBankotherCharges();
            bankInterestAmount = requestFinance.getBanktotalInterestAmount();
            String eligibilty = requestFinance.getEligibilty();
            // Both dates are in "dd MMM yyyy" form, so they parse to midnight. For example, a due
            // date ten days after the selected date gives "10".
            daysDifference = String.valueOf(daysBetween(dueDateFormat.parse(dueDate), dueDateFormat.parse(selectedDate)));

            String invoiceAmountMultiCurrency, piAmountMultiCurrency, discountAmountMultiCurrency, actualRemittanceMultiCurrency,
                    totalProcessingMultiCurrency, interestAmountMultiCurrency;
            // The eligible amount row and the discount amount row both show discountedAmount.
            String invoiceAmount = UtilityFunctions.formatDecimalAmount(requestFinance.getInvoice_final_amount()),
                    piAmount = UtilityFunctions.formatDecimalAmount(piNetAmount),
                    actualRemittanceText = UtilityFunctions.formatDecimalAmount(discountedAmount),
                    totalProcessingFeeText = UtilityFunctions.formatDecimalAmount(bankOtherCharges),
                    interestAmount = UtilityFunctions.formatDecimalAmount(bankInterestAmount),
                    finalInvoiceAmount = symbol + invoiceAmount,
                    finalPIAmount = symbol + piAmount,
                    finalActualRemittanceAmount = symbol + actualRemittanceText,
                    finalTotalProcessingAmount = symbol + totalProcessingFeeText,
                    finalInterestAmount = symbol + interestAmount,
                    finalAmount = symbol + actualRemittanceText;

            // Compared without regard to case. When the codes differ, the hint is shown and every
            // amount is rebuilt as an "exchange / invoice-currency" pair.
            if (!getDefaultCurrency.equalsIgnoreCase(invoiceCurrency)) {
                multiCurrencyHint.setVisibility(View.VISIBLE);
                multiCurrencyHint.setText(Html.fromHtml(getResources().getString(R.string.msg_different_currency)));
                sameCurrency = false;
                piExchangeAmount = requestFinance.getPiExchangeamount();
                eligibleExchangeAmount = requestFinance.getEligibleExchangeamount();
                bankOtherChargesExchange = requestFinance.getBankotherChargesExchange();
                bankExchangeInterestAmount = requestFinance.getBankExchangetotalInterestAmount();
                String invoiceAmountExchange = UtilityFunctions.formatDecimalAmount(requestFinance.getInvoiceExchangeamount());
                String piAmountExchange = UtilityFunctions.formatDecimalAmount(piExchangeAmount);
                String actualExchangeRemittanceExchange = UtilityFunctions.formatDecimalAmount(eligibleExchangeAmount);
                String totalProcessingExchange = UtilityFunctions.formatDecimalAmount(bankOtherChargesExchange);
                String interestAmountExchange = UtilityFunctions.formatDecimalAmount(bankExchangeInterestAmount);
                String finalInvoiceAmountExchange = currencySymbol + invoiceAmountExchange;
                String finalPIAmountExchange = currencySymbol + piAmountExchange;
                String finalActualRemittanceAmountExchange = currencySymbol + actualExchangeRemittanceExchange;
                String finalTotalProcessingAmountExchange = currencySymbol + totalProcessingExchange;
                String finalInterestAmountExchange = currencySymbol + interestAmountExchange;

                invoiceAmountMultiCurrency = String.format(getResources().getString(R.string.text_cash_planner_multi_currency_black), finalInvoiceAmountExchange, finalInvoiceAmount);
                piAmountMultiCurrency = String.format(getResources().getString(R.string.text_cash_planner_multi_currency_black), finalPIAmountExchange, finalPIAmount);
                actualRemittanceMultiCurrency = String.format(getResources().getString(R.string.text_cash_planner_multi_currency_black), finalActualRemittanceAmountExchange, finalActualRemittanceAmount);
                totalProcessingMultiCurrency = String.format(getResources().getString(R.string.text_cash_planner_multi_currency_black), finalTotalProcessingAmountExchange, finalTotalProcessingAmount);
                interestAmountMultiCurrency = String.format(getResources().getString(R.string.text_cash_planner_multi_currency_black), finalInterestAmountExchange, finalInterestAmount);
                // The discount amount pair reuses the eligible exchange amount as its
                // default-currency half.
                discountAmountMultiCurrency = String.format(getResources().getString(R.string.text_cash_planner_multi_currency_black), finalActualRemittanceAmountExchange, finalAmount);

                finalInvoiceAmount = invoiceAmountMultiCurrency;
                finalPIAmount = piAmountMultiCurrency;
                finalActualRemittanceAmount = actualRemittanceMultiCurrency;
                finalTotalProcessingAmount = totalProcessingMultiCurrency;
                finalInterestAmount = interestAmountMultiCurrency;
                finalAmount = discountAmountMultiCurrency;
            } else {
                sameCurrency = true;
            }

            invoiceAmountValue.setText(Html.fromHtml(finalInvoiceAmount));
            piAmountValue.setText(Html.fromHtml(finalPIAmount));
            // requireNonNull throws if the fragment has lost its activity by the time the reply
            // arrives.
            eligibilityValue.setText(String.format(Objects.requireNonNull(getActivity()).getString(R.string.text_eligibility_percentage), eligibilty));
            eligibleAmountValue.setText(Html.fromHtml(finalActualRemittanceAmount));
            dayAccessValue.setText(daysDifference);
            bankChargesValue.setText(Html.fromHtml(finalTotalProcessingAmount));

            interestAmountValue.setText(Html.fromHtml(finalInterestAmount));
            discountAmountValue.setText(Html.fromHtml(finalAmount));
            // Runs after sameCurrency has been set above, because updateLabels picks its text
            // format from that flag.
            updateLabels(upfront, simpleInterest, requestFinance);


            // The panel is hidden in onCreateView, so it appears only once a full set of figures
            // has been written.
            parentLayout.setVisibility(View.VISIBLE);
        } catch (ParseException e) {
            Log.e("setRequestFinanceData", "Parse exception " + e.getMessage());
        }
    }

    /**
     * Method to set selectable days in date picker for payment date selection
     *
     * @param weekOff     off days of week
     * @param holidayData holiday list returned by the holiday API
     */
    private void setValidDate(String weekOff, JSONArray holidayData) {
        try {
            // setting 0 days from now as start date
            calendar.add(Calendar.DAY_OF_MONTH, 0);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            // A value such as "5" moves the latest allowed date five days before the due date. Any
            // non-numeric text other than empty throws NumberFormatException, which the catch here
            // does not handle.
            int discountingDays = minDiscountDays.equals("") ? 0 : Integer.parseInt(minDiscountDays);

            Calendar calendarMax = Calendar.getInstance();
            calendarMax.set(Calendar.HOUR_OF_DAY, 0);
            calendarMax.set(Calendar.MINUTE, 0);
            calendarMax.set(Calendar.SECOND, 0);
            calendarMax.set(Calendar.MILLISECOND, 0);

            // setTime replaces the whole date and time with the parsed due date, which is already
            // midnight because the pattern has no time part.
            calendarMax.setTime(dueDateFormat.parse(dueDate));
            calendarMax.add(Calendar.DAY_OF_MONTH, -discountingDays);
            long endDateInMillis = calendarMax.getTimeInMillis();
            // Both the max date and the end bound for selectable days come from the same shifted
            // calendar, so they agree.
            datePicker.setMaxDate(calendarMax);

            // getting selectable dates according to preferences
            Calendar[] selectableDates = dateHelper.getCalendarSelectableDates((Calendar) calendar.clone(), endDateInMillis,
                    weekOff, holidayData);
            // enabling the dates
            datePicker.setSelectableDays(selectableDates);
            // getting current selectable date for default selection
            Calendar validDate = dateHelper.getValidDate(selectableDates);
            // setting min date for date picker to restrict from selecting past date
            datePicker.setMinDate(validDate);

            // validDate.getTime().toString() gives Date.toString text, which sourceDatePattern
            // reads and turns into the display pattern. The same string goes to both date views
            // and to selectedDate.
            String paymentDate = UtilityFunctions.formatDate(sourceDatePattern, dateFormatPattern,
                    validDate.getTime().toString());
            paymentDateValue.setText(paymentDate);
            earlyPaymentDateView.setText(paymentDate);


            selectedDate = UtilityFunctions.formatDate(sourceDatePattern, dateFormatPattern,
                    validDate.getTime().toString());


            // selectedDate must be set before this call, because showRequestFinanceData parses it
            // when the reply arrives.
            fetchRequestPayment(piUuids, dueDates, selectedDate);
        } catch (ParseException e) {
            Log.e("setValidDate", "Parse exception " + e.getMessage());
        }
    }

    /**
     * Context.getColor, used for the fee rows below, needs API 23, which this annotation declares.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showFeesDialog() {
        // Shows nothing when both fee lists are null or empty, so tapping the info icon before a
        // fetch succeeds does nothing.
        if((discountingFees==null || discountingFees.length()<=0) && (taxFees==null || taxFees.length()<=0))return;
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_discounting_fees);
        LinearLayout llDynamicView = dialog.findViewById(R.id.ll_dynamic_view);

        if(discountingFees!=null && discountingFees.length()>0) {
            for (int i = 0; i < discountingFees.length(); i++) {
                try {
                    JSONObject jsonObject = discountingFees.getJSONObject(i);
                    // tax_details is optional for discounting fees. When it has entries, " +
                    // Taxes" is added to the row, so a 2% fee with taxes reads "Name: 2% + Taxes".
                    JSONArray taxDetails = jsonObject.has("tax_details")?jsonObject.getJSONArray("tax_details"):new JSONArray();
                    String name = jsonObject.has("name")
                            ? jsonObject.getString("name") : "",
                            value = jsonObject.has("value")
                                    ? jsonObject.getString("value") : "",
                            type = jsonObject.has("type")
                                    ? jsonObject.getString("type") : "",
                            description = jsonObject.has("description")
                                    ? jsonObject.getString("description") : "";
                    String data = "";
                    String taxes = taxDetails.length()>0?" + Taxes":"";
                    // A type other than percentage or value leaves data empty, and an empty row is
                    // still added.
                    if (type.equalsIgnoreCase("percentage"))
                        data = name + ": " + value + "%"+taxes;
                    else if (type.equalsIgnoreCase("value"))
                        data = name + ": " + value+taxes;
                    TextView textView = new TextView(getActivity());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    textView.setTextColor(getActivity().getColor(android.R.color.black));
                    textView.setPadding(5, 5, 5, 5);
                    textView.setText(data);

                    llDynamicView.addView(textView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if(taxFees!=null && taxFees.length()>0) {
            for (int i = 0; i < taxFees.length(); i++) {
                try {
                    JSONObject jsonObject = taxFees.getJSONObject(i);
                    // Here tax_details is required. getJSONArray throws when it is missing, and
                    // the catch skips only that one row.
                    JSONArray taxDetails = jsonObject.getJSONArray("tax_details");

                    String name = jsonObject.has("name")
                            ? jsonObject.getString("name") : "",
                            value = jsonObject.has("value")
                                    ? jsonObject.getString("value") : "",
                            type = jsonObject.has("type")
                                    ? jsonObject.getString("type") : "";
                    String data = "";
                    String taxes = taxDetails.length()>0?" + Taxes":"";
                    if (type.equalsIgnoreCase("percentage"))
                        data = name + ": " + value + "%"+taxes;
                    else if (type.equalsIgnoreCase("value"))
                        data = name + ": " + value+taxes;
                    TextView textView = new TextView(getActivity());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    textView.setTextColor(getActivity().getColor(android.R.color.black));
                    textView.setPadding(5, 5, 5, 5);
                    textView.setText(data);

                    llDynamicView.addView(textView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        dialog.show();
    }

    /**
     * Reuses the success popup layout to show the interest rate message. It hides the OK button
     * row, so the popup has no button of its own.
     */
    private void showInterestRateDialog() {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_success_popup);
        TextView txt = dialog.findViewById(R.id.textMsg);
        LinearLayout ll = dialog.findViewById(R.id.linearLayoutOkBtn);
        ll.setVisibility(View.GONE);
        txt.setText(R.string.msg_interest_rate);
        dialog.show();
    }

    /**
     * Posts the discounting request for the given PIs and invoices with the payment date, bank,
     * charges, day count, due date and chosen account. On a reply it updates the shared dashboard
     * amount when one is present, shows the message, and leaves the screen only on success.
     */
    private void submitDiscounting(String paymentDate, ArrayList<String> piUuids, ArrayList<String> invoiceUuids) {
        String otherCharges = String.valueOf((bankOtherCharges));
        String interestAmount = String.valueOf((bankInterestAmount));

        UserFunctions userFunctions = new UserFunctions(getActivity());
        String token = LocalStorage.getToken();
        // calling api to store the discounting request
        userFunctions.getdiscountrequest(getActivity(),
                "iDiscounting/storeDiscounting", token,
                piUuids, invoiceUuids, paymentDate,
                bankId,
                otherCharges,
                interestAmount, daysDifference, paymentDueDate,
                selectedBankAccountId,
                new UserFunctions.VolleyNetworkCallback() {
                    @Override
                    public void onSuccess(int code, String response, String token) {
                        try {
                            Log.e("Discounting Record-------", response);
                            JSONObject discounting = new JSONObject(response);
                            String error = discounting.getString("error");
                            String msg = discounting.getString("msg");
                            // The ViewModel is scoped to the activity, so other screens in the
                            // same activity that observe amount see the new eligible amount.
                            if (discounting.has("dashboard")) {
                                DashboardData dashboardData = new DashboardData(discounting.getJSONObject("dashboard"));
                                if(getActivity()!=null) {
                                    ViewModelProviders.of(getActivity()).get(DashboardViewModel.class)
                                            .amount.setValue(dashboardData.symbol + dashboardData.eligibleAmount);
                                }
                            }
                            // The message is always shown, whatever the "error" value, before the
                            // success check runs.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            }
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Pops the back stack only on success and only while still
                                    // attached. On failure the user stays on the form and can
                                    // change the date or submit again.
                                    if (error.equalsIgnoreCase("success")) {
                                        if (getActivity() != null) {
                                            getActivity().getSupportFragmentManager().popBackStack();
                                        }
                                    }
                                }
                            }, 500);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Wraps the two strings in an arguments Bundle under the keys "param1" and "param2".
     */
    public static CashPlannerRequestFinancingFragment newInstance(String param1, String param2) {
        CashPlannerRequestFinancingFragment fragment = new CashPlannerRequestFinancingFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Forwards the Uri to interactionListener only when one is set. onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (interactionListener != null) {
            interactionListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id, because this one listener serves both the rate info icon and
        // the processing fee info icon.
        switch (view.getId()) {
            case R.id.iv_info_rate:
                showInterestRateDialog();
                break;

            case R.id.iv_info_processing_fees:
                showFeesDialog();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
        // Needed so onCreateOptionsMenu is called, where this screen hides the search and chat
        // actions.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // findItem returns null when the item is not in the menu, so the host's menu must contain
        // both ids or this line throws.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_chat).setVisible(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_discounting_request, container, false);
        // Hides the floating button while this form is shown.
        showFab(false);
        // Clears the shared selection held in a static list on CashPlannerPaymentFolderAdapter,
        // accessed through the class name, each time this view is built.
        CashPlannerPaymentFolderAdapter.array_sel_row_approved.clear();
        Calendar.getInstance();

        final SessionManager sessionManager = new SessionManager(getActivity());
        // The token field is used by loadHolidays and loadBankAccounts. fetchRequestPayment and
        // submitDiscounting read LocalStorage again themselves.
        token = LocalStorage.getToken();
        String strSymbol = sessionManager.getappconfiguration().get("symbol");
        Log.e("SYMBOL", strSymbol);
        userFunctions = new UserFunctions(getActivity());
        dateHelper = new CustomCalendarDateClass();
        TextView discountLabelText = v.findViewById(R.id.txtdisamt);
        discountLabel = v.findViewById(R.id.txtdiscount);
        TextView dueDateLabelText = v.findViewById(R.id.txtinvamt);
        invoiceAmountValue = v.findViewById(R.id.txtvalamt);
        TextView piAmountLabel = v.findViewById(R.id.txtpiamt);
        piAmountValue = v.findViewById(R.id.txtvalpi);
        TextView txtduedate = v.findViewById(R.id.txtduedate);

        TextView dueDateView = v.findViewById(R.id.txtvalduedate);
        TextView txtpaymentDate = v.findViewById(R.id.txtpaymentdate);
        paymentDateValue = v.findViewById(R.id.txtvalpayment);
        TextView txtdauyass = v.findViewById(R.id.txtdauyass);
        dayAccessValue = v.findViewById(R.id.txtvaldayacce);

        discountValue = v.findViewById(R.id.txtvaldiscount);
        discountAmountValue = v.findViewById(R.id.txtvaldisamt);
        totalPaymentValue = v.findViewById(R.id.txttotalpayment);
        totalAmountValue = v.findViewById(R.id.txtvaltotalamt);
        TextView txtbankchg = v.findViewById(R.id.txtbankchg);
        bankChargesValue = v.findViewById(R.id.txtvalbankchg);
        TextView txteligibleamt = v.findViewById(R.id.txteligibleamt);
        eligibleAmountValue = v.findViewById(R.id.txtvaleligibleamt);
        interestAmountLabel = v.findViewById(R.id.txtintrestamt);
        interestAmountValue = v.findViewById(R.id.txtvalintrestamt);
        Button btnCancel = v.findViewById(R.id.bt_cancel);
        Button btnSubmit = v.findViewById(R.id.bt_submit);
        TextView tvLabelCreditTo = v.findViewById(R.id.tv_label_credit_to);
        creditToSpinner = v.findViewById(R.id.sp_credit_to);
        amountOnMaturityValue = v.findViewById(R.id.tv_amt_paid_on_maturity);
        amountOnMaturityLabel = v.findViewById(R.id.tv_label_amt_paid_on_maturity);
        TextView tvLabelEligibility = v.findViewById(R.id.tv_label_eligibility);
        eligibilityValue = v.findViewById(R.id.tv_eligibility);
        TextView label1 = v.findViewById(R.id.tv_label_1);
        TextView label2 = v.findViewById(R.id.tv_label_2);
        TextView label3 = v.findViewById(R.id.tv_label_3);
        earlyPaymentDateView = v.findViewById(R.id.tv_early_payment_date);
        parentLayout = v.findViewById(R.id.rl_parent);
        ImageView imgProcessingFees = v.findViewById(R.id.iv_info_processing_fees);
        interestInfoIcon = v.findViewById(R.id.iv_info_rate);

        // Kept hidden until showRequestFinanceData has filled every amount row.
        parentLayout.setVisibility(View.GONE);
        displayDateFormat = new SimpleDateFormat(dateFormatPattern, Locale.ENGLISH);
        multiCurrencyHint = v.findViewById(R.id.tv_multicurrency_hint);
        imgProcessingFees.setOnClickListener(this);
        interestInfoIcon.setOnClickListener(this);
        datePicker = new DatePickerDialog();
        // The picker callback builds midnight of the chosen day, shows it in both date views,
        // converts it to selectedDate through the Date.toString pattern and refetches the figures.
        // The picker starts on today, but setValidDate later narrows its range.
        datePicker = DatePickerDialog.newInstance((view, year, monthOfYear, dayOfMonth) -> {

            Calendar calendar1 = Calendar.getInstance();
            calendar1.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
            paymentDateValue.setText(displayDateFormat.format(calendar1.getTime()));
            earlyPaymentDateView.setText(displayDateFormat.format(calendar1.getTime()));
            selectedDate = UtilityFunctions.formatDate(sourceDatePattern, dateFormatPattern,
                    calendar1.getTime().toString());

            fetchRequestPayment(piUuids, dueDates, selectedDate);
        },
                Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH),
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        Bundle bundle = getArguments();
        // All argument keys read below must be present. A missing bundle or list throws when it is
        // used, and a missing amount makes requireNonNull throw.
        piUuids = bundle.getStringArrayList("piuuid");
        Log.e("Piuuid Id", piUuids.toString());
        // Amounts are rounded to whole units before sending, so "1234.5" becomes "1235" and "99.4"
        // becomes "99".
        invoiceAmountText = String.valueOf(Math.round(Double.parseDouble(Objects.requireNonNull(getArguments().getString("invoiceamt")))));
        piAmountText = String.valueOf(Math.round(Double.parseDouble(Objects.requireNonNull(getArguments().getString("piamt")))));
        eligibleAmounts = getArguments().getStringArrayList("eligibleamt");
        dueDate = getArguments().getString("duedate");
        dueDates = getArguments().getStringArrayList("dues");
        invoiceUuids = getArguments().getStringArrayList("invoiceuuid");
        buyerIds = getArguments().getStringArrayList("buyerid");
        Log.e("Buyer Id", getArguments().getString("strbuyerid"));

        bankId = getArguments().getString("bankid");
        sellerIds = getArguments().getStringArrayList("sellerid");
        minDiscountDays = getArguments().getString("s_min_dis_days");

        dueDateView.setText(dueDate);
        // Reads back the text just set, so paymentDueDate always equals dueDate in the display
        // pattern.
        paymentDueDate = dueDateView.getText().toString();
        for (int i = 0; i < eligibleAmounts.size(); i++)
            totalEligibleAmount += Double.parseDouble(eligibleAmounts.get(i));

        Log.d("123selectdate", getArguments().getString("selectdate"));
        // Opens the picker through the platform fragment manager. Picking a date runs the callback
        // above, which refetches.
        paymentDateValue.setOnClickListener(v1 -> {
            datePicker.show(getActivity().getSupportFragmentManager(), "");
        });

        btnCancel.setOnClickListener(v1 -> getActivity().getSupportFragmentManager().popBackStack());

        // Asks for confirmation first. Only the positive button submits, using the date text
        // currently shown rather than selectedDate, though both come from the same pick.
        btnSubmit.setOnClickListener(v12 -> AlertUtils.showAlert("",
                getString(R.string.label_finance_request),
                getString(R.string.action_submit),
                getString(R.string.action_cancel),
                getActivity(),
                isPositiveButtonClicked -> {
                    if (isPositiveButtonClicked) {
                        String paymentDate = paymentDateValue.getText().toString();
                        submitDiscounting(paymentDate, piUuids, invoiceUuids);
                    }
                }));

        // The adapter is backed by the bankAccounts field, so loadBankAccounts only has to append
        // and notify.
        bankAccountAdapter = new BankAccountAdapter(getActivity(), R.layout.spinner_layout, bankAccounts);
        creditToSpinner.setAdapter(bankAccountAdapter);
        creditToSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View arg1, int position,
                                       long arg3) {
                // Every selection, including the setSelection(0) after loading, updates
                // selectedBankAccountId. Until the first selection it stays null.
                BankAccounts bankAccounts = (BankAccounts)bankAccountAdapter.getItem(position);
                selectedBankAccountId =bankAccounts.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Both requests start together and their replies can arrive in any order. The holiday
        // reply alone leads to the first financing fetch, and the accounts reply alone fills the
        // spinner.
        loadHolidays();
        loadBankAccounts();
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the listener so onButtonPressed does nothing once the fragment is detached.
        interactionListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title comes back after returning from another screen.
        setToolbarTitle(getString(R.string.label_request_finance));
    }

    /**
     * Callback that a host can implement to receive the Uri passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
