/*
 * Shows a dialog for crediting one account: the credit account number, account id and bank id
 * arrive in the arguments, the debit account number is fetched from the server, and the credit
 * date is pre-filled with today. onCreateView inflates the layout, and bindViews wires the views,
 * reads the arguments and starts the debit-account request. On submit, onClick copies the shown
 * texts into static fields, and the static getSumbitFunding posts them. A "success" reply shows
 * the server message and dismisses the dialog found under the tag "fragment_dialog"; an "error"
 * reply shows one field error.
 */
package com.ixraria.city.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.ixraria.city.R;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.ui.dashboard.MainActivity;
import com.ixraria.city.utilities.UserFunctions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class DistributorDialogAddFundingLimit extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private TableRow debitFromRow, creditDateRow, paymentMethodRow;
    private TextView debitAccountView, creditDateView, creditAccountView;
    /**
     * Static, so every instance shares these values. onClick overwrites the form values just
     * before each submit, and bindViews sets accountId, bankId and token, which getSumbitFunding
     * reads without an instance.
     */
    private static String creditAccountNumber = "", debitFrom = "", amount = "", creditDate = "", accountId = "", bankId, token;
    private EditText amountEdit;
    /**
     * Assigned in bindViews and used by getSumbitFunding, so a dialog must have bound its views
     * before any submit.
     */
    private static UserFunctions userFunctions;

    /**
     * Builds the request body from the static fields plus a fixed particulars text, then POSTs it
     * to "distributor/odcreditsave" with the stored token.
     */
    public static void getSumbitFunding(Context context) {
        final HashMap<String, String> inputParmsData = new HashMap<String, String>();
        inputParmsData.put("debit_from", debitFrom);
        inputParmsData.put("ac_no", creditAccountNumber);
        inputParmsData.put("amount", amount);
        inputParmsData.put("credit_date", creditDate);
        inputParmsData.put("particulars", "Credited From Distributor's Current Account");
        inputParmsData.put("ac_id", accountId);
        inputParmsData.put("bank_id", bankId);

        userFunctions.apiCall(context, "distributor/odcreditsave", true, Request.Method.POST, token, inputParmsData, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onSuccess(int statusCode, String response, String token) {
                Log.d("Responce", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The "error" field carries the outcome and is compared ignoring case; any
                    // value other than "success" or "error" does nothing.
                    if (jsonObject.getString("error").equalsIgnoreCase("success")) {
                        Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                        // The context must be a MainActivity or this cast throws. The dialog is
                        // looked up by tag, so it is dismissed only if it was shown with
                        // "fragment_dialog".
                        FragmentManager fm = ((MainActivity) context).getSupportFragmentManager();
                        Fragment mFragmentDetail = fm.findFragmentByTag("fragment_dialog");
                        if (mFragmentDetail != null) {
                            ((DistributorDialogAddFundingLimit) mFragmentDetail).dismiss();
                        }

                    } else if (jsonObject.getString("error").equalsIgnoreCase("error")) {
                        // Only the first non-empty error is shown, checked in the order credit
                        // date, particulars, amount, debit account; e.g. with credit_dateErr ""
                        // and particularsErr "" and amountErr "Required", the toast reads
                        // "Required". A missing key makes getString throw into the catch below, so
                        // no later message is shown.
                        if (!jsonObject.getString("credit_dateErr").equalsIgnoreCase("")) {
                            Toast.makeText(context, jsonObject.getString("credit_dateErr"), Toast.LENGTH_LONG).show();
                        } else if (!jsonObject.getString("particularsErr").equalsIgnoreCase("")) {
                            Toast.makeText(context, jsonObject.getString("particularsErr"), Toast.LENGTH_LONG).show();
                        } else if (!jsonObject.getString("amountErr").equalsIgnoreCase("")) {
                            Toast.makeText(context, jsonObject.getString("amountErr"), Toast.LENGTH_LONG).show();

                        } else if (!jsonObject.getString("debit_fromErr").equalsIgnoreCase("")) {
                            Toast.makeText(context, jsonObject.getString("debit_fromErr"), Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int statusCode, VolleyError error) {
            }
        });

    }


    private void loadDebitFrom() {
        final HashMap<String, String> inputParmsData = new HashMap<String, String>();

        // GET with an empty parameter map; the reply's "account_no" becomes the debit account text
        // that onClick later submits as debit_from.
        userFunctions.apiCall(getActivity(), "distributor/getDebitFrom", true, Request.Method.GET, token, inputParmsData, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onSuccess(int statusCode, String response, String token) {
                Log.d("Responce", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Until this reply arrives the debit view keeps whatever text it had, and a
                    // submit in the meantime sends that text.
                    debitAccountView.setText(jsonObject.getString("account_no"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int statusCode, VolleyError error) {
            }
        });

    }

    /**
     * Must run after rootView is inflated, since every lookup goes through it.
     */
    private void bindViews() {
        userFunctions = new UserFunctions(getActivity());

        TextView tvAmountLabel = (TextView) rootView.findViewById(R.id.label_amount);
        amountEdit = (EditText) rootView.findViewById(R.id.txt_amount);
        TextView tvCreditAccountNoLabel = (TextView) rootView.findViewById(R.id.label_credit_acc_no);
        creditAccountView = (TextView) rootView.findViewById(R.id.txt_credit_acc_no);
        TextView tvDebitAccountNoLabel = (TextView) rootView.findViewById(R.id.label_debit_acc_no);
        debitAccountView = (TextView) rootView.findViewById(R.id.txt_debit_acc_no);
        TextView tvCreditDateLabel = (TextView) rootView.findViewById(R.id.label_credit_date);
        creditDateView = (TextView) rootView.findViewById(R.id.txt_credit_date);
        Button btCancel = (Button) rootView.findViewById(R.id.bt_cancel);
        Button btSubmit = (Button) rootView.findViewById(R.id.bt_submit);

        debitFromRow = (TableRow) rootView.findViewById(R.id.trDebitFrom);
        creditDateRow = (TableRow) rootView.findViewById(R.id.trCreditDate);
        paymentMethodRow = (TableRow) rootView.findViewById(R.id.trPaymentMethod);
        // The payment method row is hidden in this dialog.
        paymentMethodRow.setVisibility(View.GONE);
        // Today's date as a two-digit day, an English three-letter month and a four-digit year;
        // the locale is fixed, so the month text does not follow the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        Date today = new Date();
        creditDateView.setText(sdf.format(today));
        token = LocalStorage.getToken();

        Bundle inBundle = getArguments();
        // The caller must supply arguments; without them this throws before any field is filled.
        Objects.requireNonNull(inBundle);

        String creditaccno = inBundle.getString("creditaccno");
        creditAccountView.setText(creditaccno);
        // Bundle.getString returns null for an absent key, and that null is then put in the
        // request map.
        accountId = getArguments().getString("id");
        bankId = getArguments().getString("bank_id");

        // Called after debitAccountView is bound, since the reply writes into it.
        loadDebitFrom();

        btCancel.setOnClickListener(this);
        btSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                dismiss();
                break;
            case R.id.bt_submit:

                // Values are read from the views at tap time, so any amount typed up to the tap is
                // sent.
                debitFrom = debitAccountView.getText().toString();
                creditAccountNumber = creditAccountView.getText().toString();
                amount = amountEdit.getText().toString();
                creditDate = creditDateView.getText().toString();
                getSumbitFunding(getContext());
                break;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The dialog window's title comes from lbl_make_payment.
        dialog.setTitle(getString(R.string.lbl_make_payment));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle b) {
        // Not attached to the container here; the dialog adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_addfundlimit, container, false);
        bindViews();
        return rootView;
    }

    /**
     * Runs on every resume, so the full-width layout is applied again each time the dialog returns
     * to the front.
     */
    @Override
    public void onResume() {
        // get the width of screen
        int maxWidth = getResources().getDisplayMetrics().widthPixels;
        // set the width of dialog fragment
        Objects.requireNonNull(getDialog().getWindow()).setLayout(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // call super
        super.onResume();
    }

    public void startPayment() {
    }

}
