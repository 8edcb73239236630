/*
 * Shows the details of one loan, fetched by the "uuid" fragment argument. onCreateView inflates
 * the layout, and bindViews looks up the views and immediately starts loadLoanDetails. That
 * request posts the uuid to "loanModal". On success it builds the shared loanItem from
 * "getLoanDetails" and the currency "symbol", fills the fixed views through showLoanDetails, then
 * inserts one table row per "vatDetails" entry through addVatRow. Depending on the loan status,
 * showLoanDetails may start a second request (loadUserName) that fills the approved-by or
 * rejected-by field, and tapping the PI number opens PiDetailsFragment.
 */
package com.ixraria.city.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.ixraria.city.R;
import com.ixraria.city.Structure.LoanItem;
import com.ixraria.city.Structure.VatItem;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.utilities.GlobalClass;
import com.ixraria.city.utilities.Log;
import com.ixraria.city.utilities.UserFunctions;
import com.ixraria.city.utilities.UtilityFunctions;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanDetailsFragment extends BaseFragment {

    /**
     * Table that addVatRow inserts VAT rows into by child index, so the layout's existing rows
     * decide where those rows appear.
     */
    private TableLayout loanTable;
    /**
     * Assigned in the loan response before any VAT row is built; addVatRow reads its currency
     * symbol, so that order must be kept.
     */
    private LoanItem loanItem;

    private TextView sellerView,invoiceNoView,piNumberView,loanAmountView,maturityDateView,eligibilityView,
            loanDateView,instDateView,instAmountView,instCountView,byView,statusView,instScheduleView,remarkView,
            interestAdjView;
    /**
     * Re-read from LocalStorage before each request, so a token refreshed between calls is picked
     * up.
     */
    private String token;
    /**
     * Interest-adjustment rows that showLoanDetails hides unless the status calls for them.
     */
    private TableRow instRow,instAdjRow;
    private TextView byLabel,remarkLabel;

    public LoanDetailsFragment() {
        // Required empty public constructor
    }


    /**
     * Stores the two strings under the "param1" and "param2" argument keys; loadLoanDetails itself
     * reads the "uuid" key.
     */
    public static LoanDetailsFragment newInstance(String param1, String param2) {
        LoanDetailsFragment fragment = new LoanDetailsFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }
    /**
     * Runs because bindViews calls setHasOptionsMenu(true); it assumes the host's menu contains
     * both items, since findItem returns null for a missing ID.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        menuItem.setVisible(false);
        MenuItem menuItem1 = menu.findItem(R.id.action_chat);
        menuItem1.setVisible(false);
    }
    /**
     * Binding also starts the network request, so loading begins before the view is returned to
     * the fragment manager.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_loan_detailfragment, container, false);
        bindViews(view);
        return view;
    }

    /**
     * The title is set on every resume, skipped when the fragment is not attached to an activity.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            setToolbarTitle(getActivity().getString(R.string.label_loan_details));
        }
    }


    /**
     * Objects.requireNonNull throws a NullPointerException if the fragment has no arguments; a
     * missing "uuid" key only puts null into the params.
     */
    private void loadLoanDetails() {
        token = LocalStorage.getToken();
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", Objects.requireNonNull(getArguments()).getString("uuid"));

        UserFunctions userFunct = new UserFunctions(getActivity());
        userFunct.apiCall(getActivity(), "loanModal", true, Request.Method.POST, token, params, new UserFunctions.VolleyJSONCallback()
        {
            @Override
            public void onSuccess(int responseCode, String result, String token) {
                Log.e("LoanDetail", "Response" + result);
                JSONObject res;
                try {
                    res = new JSONObject(result);
                    // getString throws JSONException when "symbol" is missing, which the catch
                    // below turns into the error dialog.
                    Log.e("LoanDetail", "Response" + res.getString("symbol"));
                    JSONObject jObj = res.getJSONObject("getLoanDetails");
                    final JSONArray vatArray = res.getJSONArray("vatDetails");
                    // loanItem must be set here, before the VAT loop, because addVatRow builds its
                    // text from loanItem.symbol.
                    loanItem = new LoanItem(res.getString("symbol"), jObj);
                    showLoanDetails(loanItem);
                    // Because i grows with position, each VAT row lands just after the previous
                    // one: three entries go to indices 11, 12 and 13 in response order.
                    if (vatArray.length() > 0) {
                        // VAT rows are inserted into the table starting at index 11
                        for (int position = 0,i=11; position < vatArray.length(); position++,i++) {
                            TableRow row = new TableRow(getActivity());
                            // Height -2 is ViewGroup.LayoutParams.WRAP_CONTENT; rows get 5 pixels
                            // of vertical margin.
                            TableLayout.LayoutParams params1 = new TableLayout.LayoutParams(
                                    0, -2);
                            params1.setMargins(0, 5, 0, 5);
                            row.setLayoutParams(params1);

                            // The weight sum of 7 matches the name cell's weight 1 plus the value
                            // cell's weight 6 set in addVatRow.
                            row.setWeightSum(7);

                            JSONObject jsonObject = vatArray.getJSONObject(position);
                            VatItem vatItem = new VatItem(jsonObject);
                            addVatRow(vatItem, row,i);
                        }
                    }
                } catch (Exception ex) {
                    Log.e("LoanDetail", "Unable to show loan details: " + ex);
                    if (getActivity() != null)
                        GlobalClass.msgDialogBox(getActivity(), "Some error occurred.").show();
                }
            }

            @Override
            public void onError(int code, VolleyError error) {

            }
        });

    }

    /**
     * Uses the numeric status as an index into the status string array, so "3" returns element 3;
     * an index past the array's end throws ArrayIndexOutOfBoundsException.
     */
    private String getLoanStatusText(int status) {
        String text = Objects.requireNonNull(getActivity()).getResources().getStringArray(R.array.arr_seller_loan_status)[status];
        return text;
    }

    /**
     * Fetches the display name for a user ID and writes it into byView; a parse failure is
     * swallowed, leaving the field as it was.
     */
    private void loadUserName(String userId) {
        token = LocalStorage.getToken();
        HashMap<String, String> params = new HashMap<>();
        params.put("userID", userId);

        UserFunctions userFunct = new UserFunctions(getActivity());
        userFunct.apiCall(getActivity(), "getUserNameAPI", true, Request.Method.POST, token, params, new UserFunctions.VolleyJSONCallback()
        {
            @Override
            public void onSuccess(int responseCode, String result, String token) {
                Log.e("LoanDetail", "Response" + result);
                JSONObject res;
                try {
                    res = new JSONObject(result);
                    byView.setText(res.getString("userName"));
                } catch (Exception ex) {
                }
            }

            @Override
            public void onError(int code, VolleyError error) {

            }
        });

    }

    /**
     * Must run on the freshly inflated view, because the request it starts ends in showLoanDetails
     * writing into these fields.
     */
    private void bindViews(View view){
        setHasOptionsMenu(true);
        loanTable = view.findViewById(R.id.tl_layout);
        byView = view.findViewById(R.id.txt_val_by);
        eligibilityView = view.findViewById(R.id.txt_val_elig);
        interestAdjView = view.findViewById(R.id.txt_val_instadj);
        instCountView = view.findViewById(R.id.txt_val_insts);
        instScheduleView = view.findViewById(R.id.txt_val_instss);
        instAmountView = view.findViewById(R.id.txt_val_instamt);
        instDateView = view.findViewById(R.id.txt_val_instdate);
        invoiceNoView = view.findViewById(R.id.txt_val_invno);
        loanAmountView = view.findViewById(R.id.txt_val_loanamt);
        maturityDateView = view.findViewById(R.id.txt_val_matdate);
        piNumberView = view.findViewById(R.id.txt_val_pino);
        sellerView = view.findViewById(R.id.txt_val_seller);
        statusView = view.findViewById(R.id.txt_val_status);
        loanDateView = view.findViewById(R.id.txt_val_loandate);
        byLabel = view.findViewById(R.id.txt_leb_by);
        instRow = view.findViewById(R.id.row_inst);
        instAdjRow = view.findViewById(R.id.row_inst1);
        TextView txtLebInstAmount = view.findViewById(R.id.txt_leb_instamt);
        TextView txtLebInstDate = view.findViewById(R.id.txt_leb_instdate);
        remarkView = view.findViewById(R.id.txt_val_remark);
        remarkLabel = view.findViewById(R.id.txt_leb_remark);
        loadLoanDetails();
    }

    /**
     * Fills the fixed fields from loanItem. Amounts are parsed as floats and rounded, so a
     * loan_amount of "1234.56" shows as the symbol plus the formatted 1235; a non-numeric value
     * throws NumberFormatException up to the caller's catch.
     */
    private void showLoanDetails(final LoanItem loanItem) {
        String strLoanDate;
        int loanAmount;
        String invoiceDate;
        String strUpfront;
        int othercharges;

        Log.e("LoanItem", loanItem.upfront);

        sellerView.setText(loanItem.sellerName);

        // Dates arrive as yyyy-MM-dd and are shown as day, short month name and year.
        strLoanDate = UtilityFunctions.formatDate("yyyy-MM-dd", "dd MMM yyyy", loanItem.loan_date);
        loanDateView.setText(strLoanDate);
        // The underline marks the PI number as tappable; the click listener is attached at the end
        // of this method.
        SpannableString content = new SpannableString(loanItem.pi_number);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 51);
        piNumberView.setText(content);
        invoiceNoView.setText(loanItem.invoiceNumber);

        loanAmount = Math.round(Float.parseFloat(loanItem.loan_amount));
        loanAmountView.setText(loanItem.symbol + UtilityFunctions.formatAmount(String.valueOf(loanAmount)));

        invoiceDate = UtilityFunctions.formatDate("yyyy-MM-dd", "dd MMM yyyy", loanItem.invoice_due_date);
        maturityDateView.setText(invoiceDate);

        strUpfront = loanItem.upfront;

        eligibilityView.setText(loanItem.eligibility_percentage + "%");

        int intStatus;
        String strStatus = "";

        othercharges = Math.round(Float.parseFloat(loanItem.other_charges));

        // An empty status becomes -1 and shows blank status text; otherwise the parsed number
        // selects the status label, and a non-numeric value throws NumberFormatException.
        intStatus = (loanItem.status.equals("")) ? -1 : Integer.parseInt(loanItem.status);

        strStatus = (intStatus == -1) ? "" : getLoanStatusText(intStatus);


        instDateView.setText(((strUpfront.equalsIgnoreCase("yes")) ? "" : "") + loanItem.interest_rate+"%");
        statusView.setText(strStatus);


        // Status 5 shows the approver, while statuses 2, 4 and 6 show the rejecter plus the remark
        // row. For any other status the "by" label keeps its layout text and no name request is
        // made.
        if(intStatus == 5) {
            byLabel.setText(R.string.label_approved_by);
            loadUserName(loanItem.maker_approved_by);
        } else if(intStatus == 2 || intStatus == 4 || intStatus == 6){
            byLabel.setText(R.string.label_rejected_by);
            remarkLabel.setVisibility(View.VISIBLE);
            remarkView.setVisibility(View.VISIBLE);
            remarkView.setText(loanItem.lon_remark);
            loadUserName(loanItem.checker2_rejected_by);
        }
        // Statuses 5 and 7 keep the interest adjustment row. The second row reuses instCountView
        // and instScheduleView as the remark label and value, and is hidden when the remark is
        // empty; all other statuses hide both rows.
        if(intStatus == 5 || intStatus == 7) {
            interestAdjView.setText(loanItem.symbol + UtilityFunctions.formatAmount(loanItem.interest_adjustment));


            if(!loanItem.interest_adj_remark.equalsIgnoreCase("")) {
                instCountView.setText(R.string.label_interest_adjustment_remark);
                instScheduleView.setText(loanItem.interest_adj_remark);
            } else {
                instAdjRow.setVisibility(View.GONE);
            }
        } else {
            instRow.setVisibility(View.GONE);
            instAdjRow.setVisibility(View.GONE);
        }

        // Rounded to a whole number the same way as the loan amount before formatting.
        int interestAdjustmentCalc = Math.round(Float.parseFloat(loanItem.interest_adjustment_cal));
        instAmountView.setText(loanItem.symbol + UtilityFunctions.formatAmount(String.valueOf(interestAdjustmentCalc)));

        // Replaces whatever is in R.id.frame with the PI details screen, passing bank_id and
        // pi_uuid. The transaction goes on the back stack, so Back returns here.
        piNumberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment newFragment = new PiDetailsFragment();
                Bundle bundle = new Bundle();
                bundle.putString("bank_id", loanItem.bank_id);
                bundle.putString("pi_uuid", loanItem.pi_uuid);
                newFragment.setArguments(bundle);
                FragmentTransaction transaction = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame, newFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });

    }

    /**
     * Builds one two-cell row for a VAT entry. tax_details is a JSON array string of sub-taxes,
     * and an empty string means none. The shown total is the base amount plus every sub-tax: for
     * type "value" with total_value "100" and sub-taxes 10 and 5, it shows 115, then a bracketed
     * breakdown of the entry and both parts. Types other than "percentage" or "value" leave the
     * value cell empty; a JSONException logs and skips the row.
     */
    private void addVatRow(VatItem item, TableRow row, int position) {
        try {
            String name = item.name;
            String type = item.type;
            String total_per = item.total_per;
            String total_value = item.total_value;
            String tax_details = item.tax_details;
            JSONArray tax_details_array=tax_details.isEmpty() ? new JSONArray() : new JSONArray(tax_details);
            String mutiple_tax_detail="";
            String ReadableFormatTax="";
            String ReadableFormatTaxName="";
            String ReadableFormatTaxValue="";
            double totaltaxTotal=0;
            for (int i=0;i<tax_details_array.length();i++){
                JSONObject jsonObjectTax = tax_details_array.getJSONObject(i);

                if(jsonObjectTax.has("name")){
                    ReadableFormatTaxName=jsonObjectTax.getString("name");
                }else{
                    ReadableFormatTaxName="";
                }

                // "totaltaxvalue" takes precedence over "totaltaxper"; an entry with neither
                // counts as an empty value.
                if(jsonObjectTax.has("totaltaxvalue")){
                    ReadableFormatTaxValue=jsonObjectTax.getString("totaltaxvalue");
                }else if(jsonObjectTax.has("totaltaxper")){
                    ReadableFormatTaxValue=jsonObjectTax.getString("totaltaxper");
                }else{
                    ReadableFormatTaxValue="";
                }
                // An empty value adds zero to the sum, but it still appears in the breakdown text.
                if(ReadableFormatTaxValue.equals("")) {
                    totaltaxTotal = totaltaxTotal + Double.parseDouble("0");
                }else {
                    totaltaxTotal = totaltaxTotal + Double.parseDouble(ReadableFormatTaxValue);
                }
                // Each part is prefixed with " + " so it can be appended directly after the base
                // entry's text.
                ReadableFormatTax = " + " + ReadableFormatTaxName + ": " + loanItem.symbol + UtilityFunctions.formatDecimalAmount(ReadableFormatTaxValue);
                mutiple_tax_detail=mutiple_tax_detail+ReadableFormatTax;
            }
            // Name cell, weight 1 of the row's 7.
            TextView tv = new TextView(getActivity());
            tv.setLayoutParams(new TableRow.LayoutParams(-2, -2, 1));
            tv.setTextSize(16);
            tv.setText(name);
            row.addView(tv);

            // Value cell, weight 6 of 7, offset 3 pixels from the name and shown bold in black.
            TextView tv1 = new TextView(getActivity());
            TableRow.LayoutParams params1 = new TableRow.LayoutParams(-2, -2, 6);
            params1.setMargins(3, 0, 0, 0);
            tv1.setLayoutParams(params1);
            tv1.setTextSize(16);
            tv1.setTypeface(null, Typeface.BOLD);
            tv1.setTextColor(Objects.requireNonNull(getActivity()).getResources().getColor(android.R.color.black));
            // For percentages the base is total_per; Double.parseDouble throws
            // NumberFormatException on bad input, which is not a JSONException and so propagates
            // to the caller's catch.
            if (type.equals("percentage")) {
                String mutiple_tax_detail_final="";
                String total_value_final="";
                String mutiple_tax_detail_value="";

                String ReadableFormat = name + ": " + loanItem.symbol + UtilityFunctions.formatDecimalAmount(total_per);
                mutiple_tax_detail_value=ReadableFormat;
                mutiple_tax_detail_value=mutiple_tax_detail_value+mutiple_tax_detail;
                mutiple_tax_detail_final=" ("+mutiple_tax_detail_value+")";
                total_value_final=UtilityFunctions.formatDecimalAmount(Double.parseDouble(total_per)+totaltaxTotal);
                // The breakdown line is added only when sub-taxes exist; otherwise the cell shows
                // just the total.
                if(tax_details_array.length()>0) {
                    tv1.setText(loanItem.symbol + total_value_final + "\n" + mutiple_tax_detail_final);
                }else{
                    tv1.setText(loanItem.symbol + total_value_final);
                }
            } else if (type.equals("value")) {
                String mutiple_tax_detail_final="";
                String total_value_final="";
                String mutiple_tax_detail_value="";
                String ReadableFormat = name + ": " + loanItem.symbol + UtilityFunctions.formatDecimalAmount(total_value);
                mutiple_tax_detail_value=ReadableFormat;
                mutiple_tax_detail_value=mutiple_tax_detail_value+mutiple_tax_detail;
                mutiple_tax_detail_final=" ("+mutiple_tax_detail_value+")";
                total_value_final=UtilityFunctions.formatDecimalAmount(Double.parseDouble(total_value)+totaltaxTotal);
                if(tax_details_array.length()>0) {
                    tv1.setText(loanItem.symbol + total_value_final + "\n" + mutiple_tax_detail_final);
                }else{
                    tv1.setText(loanItem.symbol + total_value_final);
                }
            }


            row.addView(tv1);
            // Inserts at the given index instead of appending, which keeps VAT rows ahead of any
            // rows that follow in the layout.
            loanTable.addView(row, position);
        } catch (JSONException e) {
            Log.e("LoanDetail", "Unable to read VAT tax details: " + e);
        }
    }
}
