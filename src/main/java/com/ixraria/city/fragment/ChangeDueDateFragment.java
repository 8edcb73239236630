/*
 * Lets the user pick a new due date for one invoice and posts it to the server. onCreateView
 * inflates the layout, then initViews reads the InvoiceItem from the "invoice_data" argument,
 * wires the buttons and starts fetchHolidays. When the holiday request succeeds, applyDateLimits
 * bounds the DatePicker, so until then the picker has no limits. Submit runs validateAndSubmit,
 * which either shows one of three blocking dialogs or calls changeDueDate. changeDueDate pops the
 * fragment only when the server reports success. The fields copied from the invoice, plus the
 * shared calendar and currentDate, are read by both the limit setup and the submit checks.
 */
package com.ixraria.city.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.ixraria.city.R;
import com.ixraria.city.Structure.InvoiceItem;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.utilities.CustomCalendarDateClass;
import com.ixraria.city.utilities.GlobalClass;
import com.ixraria.city.utilities.Log;
import com.ixraria.city.utilities.UserFunctions;
import com.ixraria.city.utilities.UtilityFunctions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeDueDateFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * Holds the inflated layout; it is assigned in onCreateView before initViews runs, because
     * every findViewById in initViews goes through it.
     */
    private View contentView;
    /**
     * Uses an English locale. It formats both setInDate and newDueDate, so the server
     * receives dates in this pattern, for example "05 Mar 2024".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
    private final String isoDatePattern = "yyyy-MM-dd";
    /**
     * Parses the invoice's original due date for status "9". The locale is fixed so that parsing
     * does not depend on device settings.
     */
    private final SimpleDateFormat isoDateFormat = new SimpleDateFormat(isoDatePattern, Locale.ENGLISH);

    private UtilityFunctions utilityFunctions;

    private InvoiceItem invoiceItem;

    /**
     * All copied from the InvoiceItem in initViews. maxDaysForDueDate, editMaturityDate, noOfDays
     * and diffDays go through Integer.parseInt later, so they must hold integer text or those
     * calls throw NumberFormatException.
     */
    private String invoiceUuid,
            setInDate,
            newDueDate,
            bankId,
            editMaturityDate,
            maxDaysForDueDate,
            noOfDays,
            diffDays, token;
    private boolean hasBankData;

    private UserFunctions userFunctions;

    private DatePicker datePicker;
    /**
     * Captured once, when the fragment is constructed. setInDate and both max-date limits count
     * from this instant, not from the moment of submit.
     */
    private final Date currentDate = new Date();
    /**
     * Shared scratch calendar. validateAndSubmit and applyDateLimits each reset it with
     * setTime(currentDate) before adding days, and applyDateLimits reads its millis after the add.
     */
    private final Calendar calendar = Calendar.getInstance();
    private CustomCalendarDateClass calendarDateHelper;

    public ChangeDueDateFragment() {
        // Required empty public constructor
    }

    /**
     * Runs the checks in a fixed order: first the max-date limit, then the maturity flag, then the
     * day-count window. For example, with maxDays 90, maturity flag 1, noOfDays 30 and diffDays
     * 45, the check 45 > 30 && 45 < 90 passes and the request is sent. With diffDays 90 the
     * diff-days dialog appears instead.
     */
    private void validateAndSubmit() {
        Date selectedDate = getSelectedDate();
        newDueDate = dateFormat.format(selectedDate);

        if (hasBankData) {
            int maxDays = Integer.parseInt(maxDaysForDueDate);
            int maturityFlag = Integer.parseInt(editMaturityDate);
            int daysCount = Integer.parseInt(noOfDays);
            int diffDaysVal = Integer.parseInt(diffDays);

            // Max days logic
            calendar.setTime(currentDate);
            Log.e("Current Date", "" + calendar.getTime());
            calendar.add(Calendar.DATE, maxDays);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
            calendar.set(Calendar.MILLISECOND, 999);
            Date maxDateLimit = calendar.getTime();
            Log.e("Max Days Date", "" +
                    dateFormat.format(maxDateLimit));
            Log.e("New Due Date", "" + selectedDate);
            Log.e("Inv date > Max due date", "" +
                    selectedDate.after(maxDateLimit));
            Log.e("s_edit_maturity_date", editMaturityDate);
            Log.e("s_diff_days", diffDays);
            Log.e("s_no_of_days", noOfDays);

            // Only this check looks at the picked date. The maturity and diff-days checks use the
            // values stored on the invoice.
            if (selectedDate.after(maxDateLimit)) {
                showMaxDaysDialog();
            } else {
                if (maturityFlag == 1) {
                    if (diffDaysVal > daysCount && diffDaysVal < maxDays) {
                        changeDueDate();
                    } else {
                        showDiffDaysDialog();
                    }
                } else {
                    showMaturityDialog();
                }
            }
        } else {
            // Without bank data, no limit or maturity rule applies, and the picked date is sent
            // directly.
            changeDueDate();
        }
    }

    /**
     * Sends setInDate (today), newDueDate (the picked date as set by validateAndSubmit),
     * invoiceUuid and bankId as POST parameters, authenticated with the stored token.
     */
    private void changeDueDate() {
        Log.e("setDatein", setInDate);
        Log.e("newDueDate", newDueDate);
        Log.e("invoiceUuid", invoiceUuid);
        Log.e("bankID", bankId);

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("setDatein", setInDate);
        paramsMap.put("newDueDate", newDueDate);
        paramsMap.put("invoiceUuid", invoiceUuid);
        paramsMap.put("bankID", bankId);

        userFunctions.apiCall(getActivity(), "buyer/invoice/changeDueDate", true, Request.Method.POST, token,
                paramsMap, new UserFunctions.VolleyJSONCallback() {
                    @Override
                    public void onError(int apiCode, VolleyError error) {
                        // On a network or HTTP failure, the error is turned into text and shown in
                        // a message dialog. The fragment stays open.
                        String errorMessage = utilityFunctions.getErrorMessage(error);
                        GlobalClass.msgDialogBox(getActivity(), errorMessage).show();
                    }

                    @Override
                    public void onSuccess(int code, String response, String token) {
                        Log.e("Change due date API", response);
                        // Both "error" and "msg" are required; if either key is missing, getString
                        // throws, the exception is only logged, and no toast is shown.
                        try {
                            JSONObject jObj = new JSONObject(response);
                            String error = jObj.getString("error");
                            String msg = jObj.getString("msg");
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            // The server's message is always toasted, but the fragment leaves the
                            // back stack only when "error" is exactly "success".
                            if (error.equals("success")) {
                                Objects.requireNonNull(getActivity()).getSupportFragmentManager().popBackStackImmediate();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds the date from the picker's year, month and day. The time of day stays at the moment
     * of this call, which matters when it is compared with the max-date limit.
     */
    private Date getSelectedDate() {
        int dayOfMonth = datePicker.getDayOfMonth();
        int month = datePicker.getMonth();
        int year = datePicker.getYear();

        Calendar cal = Calendar.getInstance();
        // DatePicker.getMonth and Calendar.set both use zero-based months, so the value is passed
        // through unchanged.
        cal.set(year, month, dayOfMonth);
        return cal.getTime();
    }

    /**
     * Asynchronous GET. A failure shows the error, and the picker then keeps no min or max date.
     */
    private void fetchHolidays() {
        HashMap<String, String> paramsMap = new HashMap<>();
        userFunctions.apiCall(getActivity(), "holidayApi", false, Request.Method.GET, token,
                paramsMap, new UserFunctions.VolleyJSONCallback() {
                    @Override
                    public void onError(int apiCode, VolleyError error) {
                        if (getActivity() != null) {
                            GlobalClass.msgDialogBox(getActivity(), utilityFunctions.getErrorMessage(error)).show();
                        }
                    }

                    @Override
                    public void onSuccess(int code, String result, String token) {
                        try {
                            JSONObject resultObj = new JSONObject(result);
                            String error_mesg = resultObj.has("error") ? resultObj.getString("error") : "";
                            // A missing "error" key defaults to the empty string, which skips
                            // applyDateLimits just like a non-success value does.
                            if (error_mesg.equalsIgnoreCase("success")) {
                                String weekOff = resultObj.has("week_off") ? resultObj.getString("week_off") : "";
                                JSONArray jArray = resultObj.getJSONArray("holiday_list");
                                // Apply date restrictions via DatePicker minDate/maxDate
                                applyDateLimits(weekOff, jArray);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        setToolbarTitle(getString(R.string.label_change_due_date));
        setHasOptionsMenu(true);
        userFunctions = new UserFunctions(getActivity());
        utilityFunctions = new UtilityFunctions();
        token = LocalStorage.getToken();
        calendarDateHelper = new CustomCalendarDateClass();

        Bundle bundle = getArguments();
        // Opening the fragment without arguments, or without an "invoice_data" entry, fails here
        // with a NullPointerException.
        Objects.requireNonNull(bundle);
        invoiceItem = (InvoiceItem) bundle.getSerializable("invoice_data");
        Objects.requireNonNull(invoiceItem);
        invoiceUuid = invoiceItem.getUuid();
        setInDate = dateFormat.format(currentDate);
        newDueDate = invoiceItem.getdue_date();
        bankId = invoiceItem.getBank_id();
        editMaturityDate = invoiceItem.getEdit_maturity_date();
        maxDaysForDueDate = invoiceItem.getMax_days_for_invoice_due_date();
        noOfDays = invoiceItem.getNo_of_days();
        diffDays = invoiceItem.getDiff_days();
        hasBankData = invoiceItem.isHasBankData();
        Log.e("s_due_date", "" + hasBankData);
        datePicker = contentView.findViewById(R.id.dp_due_date);
        Button btCancel = contentView.findViewById(R.id.bt_cancel);
        Button btDueDate = contentView.findViewById(R.id.bt_submit);
        btCancel.setOnClickListener(this);
        btDueDate.setOnClickListener(this);
        fetchHolidays();
    }

    /**
     * Sets the picker's max date to currentDate plus maxDaysForDueDate. The min date starts from a
     * status-based calendar and is then passed through calendarDateHelper, together with the
     * week-off string and holiday list from the server.
     */
    private void applyDateLimits(String blackoutList, JSONArray holidayList) {
        Calendar minDateCalendar = Calendar.getInstance();

        // Status is compared as a string. For any status other than "5" or "9", the starting
        // minimum is the current instant.
        if (invoiceItem.getstatus().equalsIgnoreCase("5")) {
            // Status 5: min date is tomorrow at 00:00:00
            minDateCalendar.add(Calendar.DATE, 1);
            minDateCalendar.set(Calendar.HOUR_OF_DAY, 0);
            minDateCalendar.set(Calendar.MINUTE, 0);
            minDateCalendar.set(Calendar.SECOND, 0);
            minDateCalendar.set(Calendar.MILLISECOND, 0);
        } else if (invoiceItem.getstatus().equalsIgnoreCase("9")) {
            // Status 9: min date is the day after the original due date
            try {
                Date originalDueDate = isoDateFormat.parse(invoiceItem.getOriginal_due_date());
                minDateCalendar.setTime(originalDueDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // This add runs whether or not parsing succeeded. If the original due date fails to
            // parse, the minimum becomes now plus one day.
            minDateCalendar.add(Calendar.DATE, 1);
        }

        // Max days logic
        int maxDays = Integer.parseInt(maxDaysForDueDate);
        // These parse calls throw NumberFormatException on non-integer invoice fields, which stops
        // the limit setup before any picker bound is set.
        Integer.parseInt(editMaturityDate);
        Integer.parseInt(noOfDays);
        Integer.parseInt(diffDays);

        calendar.setTime(currentDate);
        Log.e("Current Date", "" + calendar.getTime());
        // For example, with maxDays 60 the limit is currentDate plus 60 days, at the same time of
        // day as currentDate.
        calendar.add(Calendar.DATE, maxDays);
        Date maxDateLimit = calendar.getTime();
        dateFormat.format(maxDateLimit);
        Date endDate = calendar.getTime();
        datePicker.setMaxDate(endDate.getTime());

        // Adjust the minimum date using calendar logic for holidays/weekends
        Calendar[] arrayCalendar = calendarDateHelper.getCalendarSelectableDates(
                minDateCalendar,
                calendar.getTimeInMillis(),
                blackoutList,
                holidayList
        );
        Calendar validMinCal = calendarDateHelper.getValidDate(arrayCalendar);

        // Set DatePicker minimum date
        datePicker.setMinDate(validMinCal.getTimeInMillis());
    }

    /**
     * Fills the format string with noOfDays. Every dialog here is non-cancelable, so only the Ok
     * button closes it, and the fragment stays open.
     */
    private void showDiffDaysDialog() {
        String message = String.format(getActivity().getResources().
                        getString(R.string.dialog_duedate_diff_message),
                noOfDays);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setNegativeButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        return;
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Fills the format string with maxDaysForDueDate, so the message can show the allowed number
     * of days.
     */
    private void showMaxDaysDialog() {
        String message = String.format(getActivity().getResources().
                        getString(R.string.dialog_duedate_message),
                maxDaysForDueDate);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setNegativeButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        return;
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Formats the maturity message with no arguments and shows it with the same non-cancelable
     * Ok-only dialog.
     */
    private void showMaturityDialog() {
        String message = String.format(getActivity().getResources().
                        getString(R.string.dialog_duedate_maturity_message));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        builder.setMessage(message);
        builder.setNegativeButton("Ok",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        return;
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onClick(View v) {
        // Cancel pops the fragment without any request. Submit runs the validation chain.
        switch (v.getId()) {
            case R.id.bt_cancel:
                Objects.requireNonNull(getActivity()).getSupportFragmentManager().popBackStackImmediate();
                break;

            case R.id.bt_submit:
                validateAndSubmit();
                break;

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_chat).setVisible(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // The layout is inflated before initViews, because initViews looks up views through
        // contentView.
        contentView = inflater.inflate(R.layout.fragment_change_due_date,
                container, false);
        initViews();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Objects.requireNonNull(getActivity()).setTitle(getString(R.string.label_change_due_date));
    }
}
