/*
 * Shows a dialog with an invoice number, a payment-mode spinner, and cheque or payment-date rows
 * that appear depending on the chosen mode. onCreateView inflates the layout and hands off to
 * initViews, which binds the views, builds two date pickers, attaches listeners and reads the
 * invoice number and amount from the fragment arguments. Each spinner selection stores its
 * position in paymentMode and updates row visibility. A submit click then routes through
 * submitPayment, which reads that stored mode.
 */
package com.ixraria.city.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ixraria.city.R;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.utilities.UserFunctions;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Objects;

/**
 * One instance serves as listener for both buttons and the spinner. The arguments bundle must
 * exist and should hold "invoiceNo" and "amount".
 */
public class PaymentMethodDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private static UserFunctions userFunctions;
    private static String token;
    private View rootView;
    /**
     * Holds the last spinner position reported to onItemSelected. It stays 0 until the first
     * selection event arrives.
     */
    private int paymentMode;
    private String amount;
    DatePickerDialog chequeDatePicker, paymentDatePicker;
    /**
     * Formats picked dates as a two-digit day, abbreviated month name and four-digit year, in the
     * default locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
    private TextView invoiceNoText;
    private EditText chequeNoInput, chequeDateInput, paymentDateInput;
    private TableRow chequeNoRow, chequeDateRow, paymentDateRow;
    private Spinner paymentModeSpinner;

    /**
     * Must run only after rootView has been inflated, since every view lookup goes through it.
     */
    private void initViews() {
        userFunctions = new UserFunctions(getActivity());

        invoiceNoText = rootView.findViewById(R.id.txt_invoice_no);
        chequeNoInput = rootView.findViewById(R.id.et_cheque_no);
        chequeDateInput = rootView.findViewById(R.id.et_cheque_date);
        paymentDateInput = rootView.findViewById(R.id.et_payment_date);

        Button cancelButton = rootView.findViewById(R.id.bt_cancel);
        Button submitButton = rootView.findViewById(R.id.bt_submit);

        chequeNoRow = rootView.findViewById(R.id.trChequeNo);
        chequeDateRow = rootView.findViewById(R.id.trChequeDate);
        paymentDateRow = rootView.findViewById(R.id.trPaymentDate);

        paymentModeSpinner = rootView.findViewById(R.id.sp_payment_mode);

        // Opens on today's date. The listener builds a Calendar at midnight of the chosen day,
        // with the month zero-based as Calendar expects, and writes the formatted text into the
        // cheque date field.
        chequeDatePicker = DatePickerDialog.newInstance(
                (dialog, year, monthOfYear, dayOfMonth) -> {
                    Calendar c = Calendar.getInstance();
                    c.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                    chequeDateInput.setText(dateFormat.format(c.getTime()));
                },
                Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // Days before today cannot be picked.
        chequeDatePicker.setMinDate(Calendar.getInstance());

        chequeDateInput.setOnClickListener(v -> {
            // Tapping the field opens the picker through the activity's fragment manager instead
            // of typing a date.
            chequeDatePicker.show(getActivity().getSupportFragmentManager(), "");
        });

        paymentDatePicker = DatePickerDialog.newInstance(
                (dialog, year, monthOfYear, dayOfMonth) -> {
                    Calendar c = Calendar.getInstance();
                    c.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
                    paymentDateInput.setText(dateFormat.format(c.getTime()));
                },
                Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

        paymentDatePicker.setMinDate(Calendar.getInstance());
        paymentDateInput.setOnClickListener(v -> {
            paymentDatePicker.show(getActivity().getSupportFragmentManager(), "");
        });

        paymentModeSpinner.setOnItemSelectedListener(this);
        token = LocalStorage.getToken();

        // requireNonNull throws NullPointerException when the fragment was created without an
        // arguments bundle.
        Bundle bundle = Objects.requireNonNull(getArguments());
        String invoiceNo = bundle.getString("invoiceNo");
        // Kept in a field so it outlives this method.
        amount = Objects.requireNonNull(getArguments()).getString("amount");
        invoiceNoText.setText(invoiceNo);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Only mode 3 reaches startPayment. Any other mode returns from here with nothing sent.
     */
    private void submitPayment() {
        if (paymentMode == 3) {
            this.startPayment();
            return;
        }
    }

    public void startPayment() {

    }

    /**
     * Positions map as follows: 0 shows only the payment date row, 1 shows the cheque number and
     * cheque date rows, and 2 and 3 hide all three. Any other value leaves visibility as it was.
     */
    private void updateRowVisibility(int i) {
        switch (i) {
            case 0:
                chequeNoRow.setVisibility(View.GONE);
                chequeDateRow.setVisibility(View.GONE);
                paymentDateRow.setVisibility(View.VISIBLE);
                break;
            case 1:
                chequeNoRow.setVisibility(View.VISIBLE);
                chequeDateRow.setVisibility(View.VISIBLE);
                paymentDateRow.setVisibility(View.GONE);
                break;
            case 2:
            case 3:
                chequeNoRow.setVisibility(View.GONE);
                chequeDateRow.setVisibility(View.GONE);
                paymentDateRow.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // A single listener serves both buttons, so the view id decides which action runs.
        int id = view.getId();
        if (id == R.id.bt_cancel) {
            dismiss();
        } else if (id == R.id.bt_submit) {
            submitPayment();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Keeps the dialog built by the superclass and only adds the title.
        Dialog d = super.onCreateDialog(savedInstanceState);
        d.setTitle(getString(R.string.title_payment_method));
        return d;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_paymentmethod, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Reads the position back from the spinner, which matches the position argument. Storing
        // it lets submitPayment act on the latest choice.
        paymentMode = parent.getSelectedItemPosition();
        updateRowVisibility(paymentMode);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Sizing happens here so it is applied again every time the dialog resumes.
     */
    @Override
    public void onResume() {
        //get screen width
        int width = getResources().getDisplayMetrics().widthPixels;
        //set fragment width = screen width and height in terms of content
        Window window = Objects.requireNonNull(getDialog().getWindow());
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        //call super onResume after sizing
        super.onResume();
    }
}
