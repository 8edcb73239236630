/*
 * Shows one invoice to a logged-in buyer or distributor and lets them act on it. The flow starts
 * in onCreateView, which calls initialize. initialize binds the views and reads the arguments,
 * then calls loadInvoiceDetail. That request parses the response into an InvoiceItem with its
 * POItem and AttachmentItem lists and hands it to bindInvoice, which fills the screen and calls
 * updateButtonVisibility. Clicks go through onClick to approve, reject, attachments, chat or
 * due-date change. Approve and reject end by replacing the whole back stack with the invoice list,
 * while a due-date change reloads this screen. The invoiceItem field stays null until the first
 * successful load, and several handlers read it.
 */
package com.ixraria.city.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.android.volley.VolleyError;
import com.ixraria.city.R;
import com.ixraria.city.Structure.AttachmentItem;
import com.ixraria.city.Structure.InvoiceItem;
import com.ixraria.city.Structure.POItem;
import com.ixraria.city.Structure.Tax;
import com.ixraria.city.adapter.ItemDetailAdapter;
import com.ixraria.city.updated.data.Permissions;
import com.ixraria.city.updated.data.enums.AuthType;
import com.ixraria.city.updated.data.enums.Type;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.data.repository.Repository;
import com.ixraria.city.updated.data.repository.Resource;
import com.ixraria.city.updated.data.repository.Status;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.updated.ui.listscreen.TabFragmentConfig;
import com.ixraria.city.updated.ui.listscreen.fragment.TabFragment;
import com.ixraria.city.updated.util.Utils;
import com.ixraria.city.utilities.CustomCalendarDateClass;
import com.ixraria.city.utilities.GlobalClass;
import com.ixraria.city.utilities.Helper;
import com.ixraria.city.utilities.Log;
import com.ixraria.city.utilities.UserFunctions;
import com.ixraria.city.utilities.UtilityFunctions;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single View.OnClickListener serves all five buttons; onClick dispatches on the view id, so any
 * new button must get a case there as well as a setOnClickListener call in initialize.
 */
public class BuyerDistributorInvoiceDetailFragment extends BaseFragment
        implements View.OnClickListener {
    /**
     * The date-time pattern parses created_at, and the date-only pattern parses due_date and
     * original_due_date. Both are rendered with displayDatePattern, so a "yyyy-MM-dd" value shows
     * as two-digit day, short month name and four-digit year.
     */
    private final String apiDatePattern = "yyyy-MM-dd";
    private final String apiDateTimePattern = "yyyy-MM-dd HH:mm:ss";
    private final String isoDatePattern = "yyyy-MM-dd";
    private final String displayDatePattern = "dd MMM yyyy";
    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat isoDateParser = new SimpleDateFormat(apiDatePattern, Locale.ENGLISH);
    /**
     * Captured once when the fragment object is built. It is not refreshed, so selectedDate
     * reflects the creation day even if the screen stays open past midnight.
     */
    private final Date today = new Date();
    private String sellerName;
    private String invoiceId;
    private String invoiceUuid;
    /**
     * Holds the display-formatted due date from the last bindInvoice. submitDueDateChange
     * overwrites it with the picked date before the request is sent, so it changes even if that
     * request later fails.
     */
    private String dueDate;
    /**
     * Set only in initialize, from today in display format, and sent as "setDatein" with every
     * due-date change. The picker never updates it.
     */
    private String selectedDate;
    private String chatUserId, chatUuid;
    private String rejectUrl;
    private String invoiceUrlPrefix;
    private InvoiceItem invoiceItem;
    private String createdBy, updatedBy;
    /**
     * Set together on every load and always opposite: bankDataMissing is true when "bankData" is
     * absent or JSON null. hasBankData is copied into the InvoiceItem.
     */
    private boolean bankDataMissing;
    private boolean hasBankData;

    private LinearLayout bottomButtonsLayout;
    private Button approveButton, rejectButton, changeDueDateButton;
    private RelativeLayout contentLayout;
    private TextView invoiceNumberView, poNumberView, amountView, dueDateView;
    private TextView invoiceDateView, statusView, taxAmountView;
    private TextView sellerNameLabelView, sellerNameView, sellerAddressLabelView, sellerAddressView;
    private TextView buyerNameLabelView, buyerNameView, buyerAddressLabelView, buyerAddressView;
    private TextView deliveryAddressView;
    private TextView discountTotalView;
    private TextView debitFromView;
    private TextView totalAmountView;
    private TextView subtotalView, invoiceAmountView;

    private ListView itemListView;
    private String validApproveFlag;
    private String authToken;
    private String fromPage;
    /**
     * Read from the "showApproveButton" argument ("" when a caller leaves it out). For statuses
     * "1" and "3", the approve button is shown only when this equals "Y", ignoring case.
     */
    private String showApproveButton;
    /**
     * Read from the "approveUrl" argument, but onClick only compares it with "Y" to choose between
     * the approve popup fragment and the inline confirm dialog.
     */
    private String approveUrl;
    private View rootView;
    /**
     * Added to itemListView once in initialize and removed in bindInvoice when the invoice has no
     * items.
     */
    private ViewGroup headerView, footerView;
    /**
     * One picker instance is created per fragment and reconfigured each time it opens. Min date,
     * max date and selectable days from an earlier open stay in place unless showDatePicker sets
     * them again.
     */
    private DatePickerDialog datePickerDialog;
    private UserFunctions userFunctions;
    private UtilityFunctions utilityFunctions;
    private CustomCalendarDateClass calendarDateHelper;
    private Repository repository;
    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
    /**
     * Set to the hosting activity in initialize, so the approve observer in approveInvoice follows
     * the activity's lifecycle rather than the fragment's.
     */
    private LifecycleOwner lifecycleOwner;

    /**
     * Asks the user to confirm a direct approval before calling approveInvoice. It reads
     * invoiceItem, so it needs a completed bindInvoice. The whole inflated layout is set as the
     * dialog's custom title, and setCancelable(false) means only the two buttons can close it.
     */
    private void showApproveConfirmDialog() {
        String invoice_no = invoiceItem.getInvoice_no();
        final String invoice_uuid = invoiceItem.getUuid();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        LayoutInflater layoutInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater the method returns and no dialog appears, so the approval simply
        // does not start.
        if (layoutInflater == null) {
            return;
        }
        View view = layoutInflater.inflate(R.layout.dialog_custom_message, null);
        TextView textView = view.findViewById(R.id.tv_message);
        Button buttonCancel = view.findViewById(R.id.bt_cancel);
        Button buttonConfirm = view.findViewById(R.id.bt_confirm);
        // The confirm_approve_invoice string must contain a format placeholder; String.format
        // substitutes the invoice number into it.
        textView.setText(String.format(getActivity().getResources()
                .getString(R.string.confirm_approve_invoice), invoice_no));
        buttonConfirm.setText(getActivity().getString(R.string.action_approve));
        builder.setCustomTitle(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The dialog is dismissed before the request starts. The uuid was captured from
        // invoiceItem when the dialog was built, so a reload in between would not change which
        // invoice is approved.
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                approveInvoice(invoice_uuid);
            }
        });
    }

    /**
     * Observes the Resource stream returned by Repository.approveInvoice. Only a SUCCESS whose
     * body has "error" equal to "success" (ignoring case) shows the message and navigates away. A
     * SUCCESS with any other "error" value does nothing visible, ERROR shows the Resource message
     * in an alert, and every other status is ignored.
     */
    private void approveInvoice(String invoice_uuid) {
        repository.approveInvoice(getActivity(), invoice_uuid)
                .observe(lifecycleOwner, new Observer<Resource<JSONObject>>() {
                    @Override
                    public void onChanged(@Nullable Resource<JSONObject> jsonObjectResource) {
                        if (jsonObjectResource == null) {
                            return;
                        }

                        if (jsonObjectResource.status == Status.SUCCESS) {
                            try {
                                if (jsonObjectResource.data != null) {
                                    // getString throws JSONException when "error" or "msg" is
                                    // missing. The catch below only prints it, so the user then
                                    // sees nothing.
                                    if (jsonObjectResource.data.getString("error")
                                            .equalsIgnoreCase("success")) {
                                        if (getActivity() != null) {
                                            Toast.makeText(getActivity(), jsonObjectResource.data.
                                                    getString("msg"), Toast.LENGTH_LONG).show();
                                            // After a successful approval the invoice list opens
                                            // with "Approved" passed to TabFragmentConfig, so the
                                            // detail screen is not left reachable in the stack.
                                            TabFragmentConfig config = new TabFragmentConfig(getActivity(), getString(R.string.label_invoices), Type.INVOICE, "Approved", null);
                                            Fragment fragment = TabFragment.newInstance(config, true);
                                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                            // Popping inclusively up to entry id 0 removes every
                                            // back stack entry before the new list is added. The
                                            // transaction was begun first but is committed only
                                            // after the pop, so the list becomes the only entry.
                                            getActivity().getSupportFragmentManager().popBackStackImmediate(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                            fragmentTransaction.replace(R.id.frame, fragment);
                                            fragmentTransaction.addToBackStack(null);
                                            fragmentTransaction.commit();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (jsonObjectResource.status == Status.ERROR) {
                            Utils.showErrorAlert(getActivity(), jsonObjectResource.message);
                        }
                    }
                });
    }

    /**
     * Runs from the picker's OnDateSetListener and posts the change to
     * "buyer/invoice/changeDueDate". It sends four values: the fragment's creation day as
     * "setDatein", the picked date as "newDueDate", invoiceUuid, and the bank id from the loaded
     * invoiceItem. The reply's "msg" is always toasted when it parses, and only an exact "success"
     * reloads the detail so the new due date appears.
     */
    private void submitDueDateChange() {
        // The date comes from the dialog rather than the listener's arguments, so getSelectedDate
        // must run while the dialog still holds the user's choice.
        Date date = getSelectedDate();
        dueDate = displayDateFormat.format(date);
        Log.e("setDatein", selectedDate);
        Log.e("newDueDate", dueDate);
        Log.e("invoiceUuid", invoiceUuid);
        Log.e("bankID", invoiceItem.getBank_id());
        Map<String, String> dueDateParams = new HashMap<>();
        dueDateParams.put("setDatein", selectedDate);
        dueDateParams.put("newDueDate", dueDate);
        dueDateParams.put("invoiceUuid", invoiceUuid);
        dueDateParams.put("bankID", invoiceItem.getBank_id());

        userFunctions.apiCall(getActivity(), "buyer/invoice/changeDueDate", true, 1, authToken, dueDateParams, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onSuccess(int code, String response, String token) {
                Log.e("Change due date API", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String error = jsonObject.getString("error");
                    String msg = jsonObject.getString("msg");
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                    }
                    // The reload is skipped once the fragment is detached, because
                    // loadInvoiceDetail needs an activity for the request and for the views it
                    // updates.
                    if (error.equals("success") && getActivity() != null) {
                        loadInvoiceDetail();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int requestedBy, VolleyError error) {
                // Network or HTTP failures are turned into text by UtilityFunctions and shown in
                // the shared message dialog instead of a toast.
                final String errorMessage = utilityFunctions.getErrorMessage(error);
                Dialog dialog = GlobalClass.msgDialogBox(getActivity(), errorMessage);
                dialog.show();
            }
        });
    }

    /**
     * Builds a Date from the picker's selected day. Only year, month and day are replaced, so the
     * time of day is the current time, which the "dd MMM yyyy" format drops. The month goes
     * straight into Calendar.set, which counts January as 0, so the picker's month must use the
     * same base.
     */
    private Date getSelectedDate() {
        int day = datePickerDialog.getSelectedDay().getDay();
        int month = datePickerDialog.getSelectedDay().getMonth();
        int year = datePickerDialog.getSelectedDay().getYear();
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        return calendar.getTime();
    }

    /**
     * Fetches the week-off setting and the holiday list that limit which due dates can be picked.
     * The picker opens only from this reply, so pressing the change-due-date button shows nothing
     * until the reply arrives.
     */
    private void fetchHolidays() {
        HashMap<String, String> params = new HashMap<>();
        userFunctions.apiCall(getActivity(), "holidayApi", false, 0, authToken, params,
                new UserFunctions.VolleyJSONCallback() {
                    @Override
                    public void onSuccess(int code, String response, String token) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String error = jsonObject.has("error") ? jsonObject.getString("error") : "";
                            // Only an "error" value of "success" (ignoring case) opens the picker.
                            // A missing "error" defaults to "" and fails the check, and a missing
                            // "holiday_list" throws and is only printed.
                            if (error.equalsIgnoreCase("success")) {
                                String weekOff = jsonObject.has("week_off") ? jsonObject.getString("week_off") : "";
                                JSONArray holidayList = jsonObject.getJSONArray("holiday_list");
                                showDatePicker(weekOff, holidayList);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int requestedBy, VolleyError error) {
                        final String errorMessage = utilityFunctions.getErrorMessage(error);
                        Dialog dialog = GlobalClass.msgDialogBox(getActivity(), errorMessage);
                        dialog.show();
                    }
                });
    }

    /**
     * Requests the detail at invoiceUrlPrefix plus invoiceUuid, for example "buyer/invoice/"
     * followed by the uuid for a buyer. It depends on configureByUserType and the argument read in
     * initialize having run first. A response with a non-empty "id" is parsed and bound; any other
     * response hides the content layout.
     */
    private void loadInvoiceDetail() {
        HashMap<String, String> invoiceDetails = new HashMap<>();
        Log.e("URL", "" + invoiceUrlPrefix);
        userFunctions.apiCall(getActivity(), invoiceUrlPrefix + invoiceUuid, true, 0, authToken,
                invoiceDetails, new UserFunctions.VolleyJSONCallback() {
                    @Override
                    public void onSuccess(int code, String response, String token) {
                        Log.e("Invoice Detail", "Response " + response);
                        try {
                            final JSONObject jsonObject = new JSONObject(response);
                            // Every scalar field defaults to "" when the key is absent. A key that
                            // is present with a JSON null is read by org.json's getString as the
                            // text "null", which is why bindInvoice compares bank values with
                            // "null".
                            String id = jsonObject.has("id")
                                    ? jsonObject.getString("id") : "";
                            // The "id" field is the only signal that the response describes an
                            // invoice; an empty or missing id leaves the screen blank.
                            if (!id.equals("")) {
                                contentLayout.setVisibility(View.VISIBLE);
                                String invoice_uuid = jsonObject.has("uuid")
                                        ? jsonObject.getString("uuid") : "";
                                String purchase_order_id = jsonObject.has("purchase_order_id")
                                        ? jsonObject.getString("purchase_order_id") : "";
                                String invoice_number = jsonObject.has("invoice_number")
                                        ? jsonObject.getString("invoice_number") : "";
                                String buyer_id = jsonObject.has("buyer_id")
                                        ? jsonObject.getString("buyer_id") : "";
                                String seller_id = jsonObject.has("seller_id")
                                        ? jsonObject.getString("seller_id") : "";
                                String amount = jsonObject.has("amount")
                                        ? jsonObject.getString("amount") : "";
                                String tax_amount = jsonObject.has("tax_amount")
                                        ? jsonObject.getString("tax_amount") : "";
                                String discount = jsonObject.has("discount")
                                        ? jsonObject.getString("discount") : "";
                                String final_amount = jsonObject.has("final_amount")
                                        ? jsonObject.getString("final_amount") : "";
                                String status = jsonObject.has("status")
                                        ? jsonObject.getString("status") : "";
                                String created_at = jsonObject.has("created_at")
                                        ? jsonObject.getString("created_at") : "";
                                String updated_at = jsonObject.has("updated_at")
                                        ? jsonObject.getString("updated_at") : "";
                                String due_date = jsonObject.has("due_date")
                                        ? jsonObject.getString("due_date") : "";
                                String remarks = jsonObject.has("remarks")
                                        ? jsonObject.getString("remarks") : "";
                                String deleted_at = jsonObject.has("deleted_at")
                                        ? jsonObject.getString("deleted_at") : "";
                                String discount_type = jsonObject.has("discount_type")
                                        ? jsonObject.getString("discount_type") : "";
                                String tax_details = jsonObject.has("tax_details")
                                        ? jsonObject.getString("tax_details") : "";
                                String currency = jsonObject.has("currency")
                                        ? jsonObject.getString("currency") : "";
                                String reject_remark = jsonObject.has("reject_remark")
                                        ? jsonObject.getString("reject_remark") : "";
                                String purchase_order_number = jsonObject.has("purchase_order_number")
                                        ? jsonObject.getString("purchase_order_number") : "";
                                String buyer_name = jsonObject.has("buyerName")
                                        ? jsonObject.getString("buyerName") : "";
                                String buyer_address = jsonObject.has("buyerAddress")
                                        ? jsonObject.getString("buyerAddress") : "";
                                String po_uuid = jsonObject.has("poUuid")
                                        ? jsonObject.getString("poUuid") : "";
                                String buyer_uuid = jsonObject.has("buyerUuid")
                                        ? jsonObject.getString("buyerUuid") : "";
                                String seller_name = jsonObject.has("sellerName")
                                        ? jsonObject.getString("sellerName") : "";
                                String seller_address = jsonObject.has("sellerAddress")
                                        ? jsonObject.getString("sellerAddress") : "";
                                String delivery_address = jsonObject.has("delivery_address")
                                        ? jsonObject.getString("delivery_address") : "";
                                String bank_ac_no = jsonObject.has("accNo")
                                        ? jsonObject.getString("accNo") : "";
                                String bank_name = jsonObject.has("CBank")
                                        ? jsonObject.getString("CBank") : "";
                                String bank_id = jsonObject.has("bankId")
                                        ? jsonObject.getString("bankId") : "";
                                String diff_days = jsonObject.has("diffDays")
                                        ? jsonObject.getString("diffDays") : "";
                                String acc_details = jsonObject.has("acc_details")
                                        ? jsonObject.getString("acc_details") : "";
                                String currency_symbol = jsonObject.has("symbol")
                                        ? jsonObject.getString("symbol") : "";
                                // Both dates are reformatted for display before being stored, so
                                // invoiceItem.getdue_date() and getinvoice_date() hold display
                                // strings, not API values.
                                final String invoice_date = UtilityFunctions.formatDate(apiDateTimePattern, displayDatePattern, created_at);
                                final String final_due_date = UtilityFunctions.formatDate(isoDatePattern, displayDatePattern, due_date);
                                final String chat_uuid = jsonObject.has("chat_uuid")
                                        ? jsonObject.getString("chat_uuid") : "";
                                final String chat_user_id = jsonObject.has("chat_user_id")
                                        ? jsonObject.getString("chat_user_id") : "";
                                String created_by = jsonObject.has("created_by")
                                        ? jsonObject.getString("created_by") : "";
                                String updated_by = jsonObject.has("updated_by")
                                        ? jsonObject.getString("updated_by") : "";
                                // Kept in raw "yyyy-MM-dd" form because showDatePicker parses it
                                // with isoDateParser to anchor the picker's range for status "9".
                                String original_due_date = jsonObject.has("original_due_date")
                                        ? jsonObject.getString("original_due_date") : "";

                                // isNull is true both for a missing key and for an explicit JSON
                                // null, so either case leaves the three configuration strings
                                // empty.
                                bankDataMissing = jsonObject.isNull("bankData");

                                String maxDaysForInvoiceDueDate = "";
                                String noOfDays = "";
                                String editMaturityDate = "";
                                if (!bankDataMissing) {
                                    hasBankData = true;
                                    // When present, bankData must contain a "basic_configuration"
                                    // object. Without it getJSONObject throws, and the whole bind
                                    // is skipped.
                                    JSONObject bankData = jsonObject.getJSONObject("bankData");
                                    JSONObject basicConfiguration = bankData.getJSONObject("basic_configuration");
                                    editMaturityDate = basicConfiguration.has("edit_maturity_date")
                                            ? basicConfiguration.getString("edit_maturity_date") : "";
                                    noOfDays = basicConfiguration.has("no_of_days")
                                            ? basicConfiguration.getString("no_of_days") : "";
                                    maxDaysForInvoiceDueDate = basicConfiguration.has("maxDaysForInvoiceDueDate")
                                            ? basicConfiguration.getString("maxDaysForInvoiceDueDate") : "";
                                } else {
                                    hasBankData = false;
                                }

                                // Unlike the scalar fields, "invoiceAttachments" and
                                // "invoice_items" are required arrays. If either is missing,
                                // getJSONArray throws and the screen stays hidden.
                                JSONArray attachments = jsonObject.getJSONArray("invoiceAttachments");
                                final ArrayList<AttachmentItem> attachmentItems = new ArrayList<>();
                                // Each attachment entry is mapped field by field with "" defaults.
                                // An empty array yields an empty list.
                                for (int i = 0; i < attachments.length(); i++) {
                                    JSONObject attachmentObj = attachments.getJSONObject(i);
                                    String attachment_id = attachmentObj.has("id")
                                            ? attachmentObj.getString("id") : "";
                                    String attachment_name = attachmentObj.has("name")
                                            ? attachmentObj.getString("name") : "";
                                    String attachment_path = attachmentObj.has("path")
                                            ? attachmentObj.getString("path") : "";
                                    String attachment_type = attachmentObj.has("type")
                                            ? attachmentObj.getString("type") : "";
                                    String attachment_type_id = attachmentObj.has("type_id")
                                            ? attachmentObj.getString("type_id") : "";
                                    String attachment_status = attachmentObj.has("status")
                                            ? attachmentObj.getString("status") : "";
                                    AttachmentItem attachmentItem = new AttachmentItem();
                                    attachmentItem.setId(attachment_id);
                                    attachmentItem.setFile_name(attachment_name);
                                    attachmentItem.setFile_path(attachment_path);
                                    attachmentItem.setType(attachment_type);
                                    attachmentItem.setType_id(attachment_type_id);
                                    attachmentItem.setStatus(attachment_status);
                                    attachmentItems.add(attachmentItem);
                                }

                                JSONArray items = jsonObject.getJSONArray("invoice_items");
                                final ArrayList<POItem> orderItems = new ArrayList<>();
                                // Builds one POItem per invoice line for ItemDetailAdapter. The
                                // line's "discount" value is stored as the discount percentage,
                                // and "discount_amount" as the amount.
                                for (int i = 0; i < items.length(); i++) {
                                    JSONObject itemObj = items.getJSONObject(i);
                                    Log.i("items", itemObj.toString());
                                    String item_id = itemObj.has("id")
                                            ? itemObj.getString("id") : "";
                                    String item_invoice_id = itemObj.has("invoice_id")
                                            ? itemObj.getString("invoice_id") : "";
                                    String item_name = itemObj.has("name")
                                            ? itemObj.getString("name") : "";
                                    String item_description = itemObj.has("description")
                                            ? itemObj.getString("description") : "";
                                    String item_code = itemObj.has("code")
                                            ? itemObj.getString("code") : "";
                                    String item_unit_price = itemObj.has("unit_price")
                                            ? itemObj.getString("unit_price") : "";
                                    String item_quantity = itemObj.has("quantity")
                                            ? itemObj.getString("quantity") : "";
                                    String item_total = itemObj.has("total")
                                            ? itemObj.getString("total") : "";
                                    String item_created_at = itemObj.has("created_at")
                                            ? itemObj.getString("created_at") : "";
                                    String item_updated_at = itemObj.has("updated_at")
                                            ? itemObj.getString("updated_at") : "";
                                    String item_discount_percentage = itemObj.has("discount")
                                            ? itemObj.getString("discount") : "";
                                    String item_discount_amount = itemObj.has("discount_amount")
                                            ? itemObj.getString("discount_amount") : "";
                                    String item_discount_type = itemObj.has("discount_type")
                                            ? itemObj.getString("discount_type") : "";
                                    String item_unit = itemObj.has("unit")
                                            ? itemObj.getString("unit") : "";
                                    String item_tax_details = itemObj.has("tax_details")
                                            ? itemObj.getString("tax_details") : "";
                                    ArrayList<Tax> taxes = new ArrayList<>();
                                    // The item's "tax_details" is a string that itself holds a
                                    // JSON array. Each element becomes a Tax; an empty string
                                    // gives an empty tax list, and malformed text throws
                                    // JSONException.
                                    if (!item_tax_details.equals("")) {
                                        final JSONArray jsonArray = new JSONArray(item_tax_details);
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            final JSONObject taxObj = jsonArray.getJSONObject(j);
                                            Tax tax = new Tax(taxObj);
                                            taxes.add(tax);
                                        }
                                    }
                                    POItem poItem = new POItem();
                                    poItem.setid(item_id);
                                    poItem.setInvoice_id(item_invoice_id);
                                    poItem.setitemname(item_name);
                                    poItem.setitemdesc(item_description);
                                    poItem.setCode(item_code);
                                    // "total" and "unit_price" must be decimal text and "quantity"
                                    // must be integer text. For example, a quantity of "2.0" or a
                                    // missing total throws NumberFormatException from these parse
                                    // calls.
                                    poItem.setitemamt(Double.parseDouble(item_total));
                                    poItem.setitemqty(Integer.parseInt(item_quantity));
                                    poItem.setitemunitprice(Double.parseDouble(item_unit_price));
                                    poItem.setCreated_at(item_created_at);
                                    poItem.setUpdated_at(item_updated_at);
                                    poItem.setDiscount_percentage(item_discount_percentage);
                                    poItem.setDiscount_amount(item_discount_amount);
                                    poItem.setDiscount_type(item_discount_type);
                                    poItem.setList_tax(taxes);
                                    poItem.setItem_unit(item_unit);
                                    // The invoice-level currency symbol is copied onto every line
                                    // so the adapter can prefix line amounts without the parent
                                    // invoice.
                                    poItem.setSymbol(currency_symbol);
                                    orderItems.add(poItem);
                                }

                                // This local shadows the invoiceItem field on purpose. The field
                                // is replaced only inside bindInvoice, after the whole object is
                                // built, so a parse failure above leaves the previous invoice in
                                // place.
                                InvoiceItem invoiceItem = new InvoiceItem();
                                invoiceItem.setId(id);
                                invoiceItem.setInvoice_no(invoice_number);
                                // The same status string goes into both payment_status and status.
                                // updateButtonVisibility and showDatePicker read it through
                                // getstatus().
                                invoiceItem.setpayment_status(status);
                                invoiceItem.setinvoice_date(invoice_date);
                                invoiceItem.setcurrency(currency);
                                invoiceItem.setUuid(invoice_uuid);
                                invoiceItem.setbuyer_id(buyer_id);
                                invoiceItem.settax_details(tax_details);
                                invoiceItem.setupdated_at(updated_at);
                                invoiceItem.setdue_date(final_due_date);
                                invoiceItem.setremarks(remarks);
                                invoiceItem.setdeleted_at(deleted_at);
                                invoiceItem.setdiscount_type(discount_type);
                                invoiceItem.setdiscount(discount);
                                invoiceItem.setSeller_id(seller_id);
                                invoiceItem.setpurchase_order_id(purchase_order_id);
                                invoiceItem.setfinal_amount(final_amount);
                                invoiceItem.setreject_remark(reject_remark);
                                invoiceItem.settax_amount(tax_amount);
                                invoiceItem.setinvoice_amt(amount);
                                invoiceItem.setpo_no(purchase_order_number);
                                invoiceItem.setname(buyer_name);
                                invoiceItem.setBuyer_address(buyer_address);
                                invoiceItem.setstatus(status);
                                invoiceItem.setpo_uuid(po_uuid);
                                invoiceItem.setBuyer_uuid(buyer_uuid);
                                invoiceItem.setFiles(attachmentItems);
                                invoiceItem.setItems(orderItems);
                                invoiceItem.setSeller_name(seller_name);
                                invoiceItem.setSeller_address(seller_address);
                                invoiceItem.setDelivery_address(delivery_address);
                                invoiceItem.setBank_ac_no(bank_ac_no);
                                invoiceItem.setBank_name(bank_name);
                                invoiceItem.setBank_id(bank_id);
                                invoiceItem.setEdit_maturity_date(editMaturityDate);
                                invoiceItem.setNo_of_days(noOfDays);
                                invoiceItem.setMax_days_for_invoice_due_date(maxDaysForInvoiceDueDate);
                                invoiceItem.setDiff_days(diff_days);
                                invoiceItem.setHasBankData(hasBankData);
                                invoiceItem.setAcc_details(acc_details);
                                invoiceItem.setCurrency_symbol(currency_symbol);
                                invoiceItem.setChat_uuid(chat_uuid);
                                invoiceItem.setChat_user_id(chat_user_id);
                                invoiceItem.setOriginal_due_date(original_due_date);
                                invoiceItem.setCreated_by(created_by);
                                invoiceItem.setUpdatedBy(updated_by);
                                // Binding happens inside the try, so a JSONException anywhere
                                // above skips it and the content keeps its previous visibility.
                                bindInvoice(invoiceItem);
                            } else {
                                contentLayout.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int requestedBy, VolleyError error) {
                        final String errorMessage = utilityFunctions.getErrorMessage(error);
                        Dialog dialog = GlobalClass.msgDialogBox(getActivity(), errorMessage);
                        dialog.show();
                    }
                });
    }

    /**
     * Maps a numeric status to its label by index in arr_buyer_distributor_invoice_status, which
     * is zero-based: status "3" reads the fourth entry. The position must be inside the array's
     * bounds. A detached fragment gets "".
     */
    private String getStatusLabel(int position) {
        if (getActivity() == null) {
            return "";
        }

        String[] statuses = getActivity().getResources().getStringArray(R.array.arr_buyer_distributor_invoice_status);
        return statuses[position];
    }

    /**
     * Sets up helpers, reads the arguments and binds the views, then starts the first load. The
     * order matters: configureByUserType must set invoiceUrlPrefix before loadInvoiceDetail builds
     * the URL, and every view the callback writes to must already be found. Header and footer are
     * added here, before bindInvoice sets the adapter.
     */
    @SuppressLint("CutPasteId")
    private void initialize() {
        showFab(false);
        setHasOptionsMenu(true);
        userFunctions = new UserFunctions(getActivity());
        utilityFunctions = new UtilityFunctions();
        calendarDateHelper = new CustomCalendarDateClass();
        // Formats the fragment's creation time once; this is the value later sent as "setDatein".
        selectedDate = displayDateFormat.format(today);
        datePickerDialog = new DatePickerDialog();
        repository = new Repository();
        // The activity serves as lifecycle owner for the approve LiveData observer.
        lifecycleOwner = getActivity();

        // Must run before any request, because it picks the detail, reject and attachment routes
        // from the logged-in user type.
        configureByUserType();

        authToken = LocalStorage.getToken();
        // The arguments bundle is required, and requireNonNull throws if it is missing. The "edit"
        // key carries the invoice uuid used by the detail, reject and due-date requests.
        invoiceUuid = Objects.requireNonNull(getArguments()).getString("edit");
        approveUrl = Objects.requireNonNull(getArguments()).getString("approveUrl");
        validApproveFlag = Objects.requireNonNull(getArguments()).getString("isValidApprove");
        showApproveButton = Objects.requireNonNull(getArguments()).getString("showApproveButton", "");

        datePickerDialog.setOkText(R.string.action_submit_profile);
        datePickerDialog.setCancelText(R.string.action_cancel);
        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                datePickerDialog.dismiss();
            }
        });
        // The picker's day, month and year arguments are ignored; submitDueDateChange reads the
        // choice back through getSelectedDate.
        datePickerDialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog1, int i, int i1, int i2) {
                submitDueDateChange();
            }
        });
        itemListView = rootView.findViewById(R.id.lv_listview);
        Button btnSendMessage = rootView.findViewById(R.id.bt_send_msg);
        rejectButton = rootView.findViewById(R.id.bt_reject);
        approveButton = rootView.findViewById(R.id.bt_approve);
        invoiceNumberView = rootView.findViewById(R.id.tv_invoice_number);
        poNumberView = rootView.findViewById(R.id.tv_po_number);
        invoiceDateView = rootView.findViewById(R.id.tv_invoice_date);
        statusView = rootView.findViewById(R.id.tv_status);
        amountView = rootView.findViewById(R.id.tv_amount);
        dueDateView = rootView.findViewById(R.id.tv_due_date);
        taxAmountView = rootView.findViewById(R.id.tv_tax_amount);
        bottomButtonsLayout = rootView.findViewById(R.id.ll_bottom_btns);
        sellerNameLabelView = rootView.findViewById(R.id.tv_label_seller_anchor_name);
        sellerNameView = rootView.findViewById(R.id.tv_seller_anchor_name);
        sellerAddressLabelView = rootView.findViewById(R.id.tv_label_seller_anchor_address);
        sellerAddressView = rootView.findViewById(R.id.tv_seller_anchor_address);
        buyerNameLabelView = rootView.findViewById(R.id.tv_label_buyer_distributor_name);
        buyerNameView = rootView.findViewById(R.id.tv_buyer_distributor_name);
        buyerAddressLabelView = rootView.findViewById(R.id.tv_label_buyer_distributor_address);
        buyerAddressView = rootView.findViewById(R.id.tv_buyer_distributor_address);
        deliveryAddressView = rootView.findViewById(R.id.tv_delivery_address);
        debitFromView = rootView.findViewById(R.id.tv_debit_from);
        Button btnAttachments = rootView.findViewById(R.id.bt_attachments);
        changeDueDateButton = rootView.findViewById(R.id.bt_change_due_date);
        contentLayout = rootView.findViewById(R.id.rl_parent);

        subtotalView = rootView.findViewById(R.id.tv_subtotal);
        totalAmountView = rootView.findViewById(R.id.tv_total_amount);

        discountTotalView = rootView.findViewById(R.id.tv_discount_total_amt);

        // Hidden until loadInvoiceDetail receives a response with an id, so no half-filled invoice
        // is shown.
        contentLayout.setVisibility(View.GONE);
        btnAttachments.setOnClickListener(this);
        approveButton.setOnClickListener(this);
        rejectButton.setOnClickListener(this);
        changeDueDateButton.setOnClickListener(this);
        btnSendMessage.setOnClickListener(this);

        LayoutInflater inflater = Objects.requireNonNull(getActivity()).getLayoutInflater();
        // Inflating with the list as parent but attachToRoot false gives the header and footer
        // list layout params without adding them twice.
        headerView = (ViewGroup) inflater.inflate(R.layout.listview_header_po, itemListView, false);
        footerView = (ViewGroup) inflater.inflate(R.layout.listview_footer_po, itemListView, false);
        // Passing false for isSelectable keeps the header and footer from reacting to taps like
        // item rows.
        itemListView.addHeaderView(headerView, null, false);
        itemListView.addFooterView(footerView, null, false);

        TextView subtotalLabel;
        subtotalLabel = footerView.findViewById(R.id.txtsubtotal);

        invoiceAmountView = footerView.findViewById(R.id.tv_invoice_amount);

        subtotalLabel.setText(getString(R.string.label_subtotal));
        // Starts the network load last, once every view and field the callback uses is ready.
        loadInvoiceDetail();
    }

    /**
     * Chooses the detail URL prefix, reject route and attachment "from_page" value from the global
     * user type, compared with resource strings ignoring case. If neither type matches, all three
     * fields stay null.
     */
    private void configureByUserType() {
        if (GlobalClass.LOGGED_IN_USER_TYPE.equalsIgnoreCase(getString(R.string.login_user_type_buyer))) {
            invoiceUrlPrefix = "buyer/invoice/";
            rejectUrl = "buyer/invoice/reject";
            fromPage = "buyer_invoice";
        } else if (GlobalClass.LOGGED_IN_USER_TYPE.equalsIgnoreCase(getString(R.string.login_user_type_distributor))) {
            invoiceUrlPrefix = "distributor/invoiceid/";
            rejectUrl = "distributor/invoice/reject";
            fromPage = "distributor_invoice";
        }
    }

    /**
     * Posts the invoice uuid and the typed remark to the route chosen in configureByUserType; an
     * empty remark is sent as "". On "success" the back stack is cleared and the invoice list
     * opens with "Rejected" passed to its config. The reply's "msg" is toasted in every parsed
     * case while the fragment is attached.
     */
    private void rejectInvoice(String rejectRemark) {
        Map<String, String> params = new HashMap<>();
        params.put("invoice_uuid", invoiceUuid);
        params.put("remarks", rejectRemark);
        userFunctions.apiCall(getActivity(), rejectUrl, true, 1, authToken, params, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onSuccess(int code, String response, String token) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String error = jsonObject.getString("error");
                    String msg = jsonObject.getString("msg");
                    if (error.equalsIgnoreCase("success")) {
                        if (getActivity() != null) {
                            TabFragmentConfig config = new TabFragmentConfig(getActivity(), getString(R.string.label_invoices), Type.INVOICE, "Rejected", null);
                            Fragment fragment = TabFragment.newInstance(config, true);
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            getActivity().getSupportFragmentManager().popBackStackImmediate(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            fragmentTransaction.replace(R.id.frame, fragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    }
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(int requestedBy, VolleyError error) {
                final String errorMessage = utilityFunctions.getErrorMessage(error);
                Dialog dialog = GlobalClass.msgDialogBox(getActivity(), errorMessage);
                dialog.show();
            }
        });

    }

    /**
     * Stores the parsed invoice in the invoiceItem field and copies the ids, chat data and seller
     * name into fields. onClick and the dialogs read them later, then the method writes every text
     * view, chooses the label wording by user type and attaches the line items.
     */
    @SuppressLint("SetTextI18n")
    private void bindInvoice(InvoiceItem invoice) {
        this.invoiceItem = invoice;
        invoiceId = invoice.getId();
        createdBy = invoice.getCreated_by();
        updatedBy = invoice.getUpdatedBy();
        dueDate = invoice.getdue_date();
        chatUserId = invoice.getChat_user_id();
        chatUuid = invoice.getChat_uuid();
        sellerName = invoice.getSeller_name();
        String currencySymbol = invoice.getCurrency_symbol();

        String invoiceNumber = invoice.getInvoice_no();
        String poNumber = invoice.getpo_no();
        String invoiceDate = invoice.getinvoice_date();
        // This local has the same value as the sellerName field set above; the field is kept for
        // the chat button.
        String sellerName = invoice.getSeller_name();
        String sellerAddress = invoice.getSeller_address();
        String buyerName = invoice.getname();
        String buyerAddress = invoice.getBuyer_address();
        String deliveryAddress = invoice.getDelivery_address();
        String statusString = invoice.getstatus();
        String bankName = invoice.getBank_name();
        String acNo = invoice.getBank_ac_no();
        String accDetails = invoice.getAcc_details();
        // The four amounts are passed through UtilityFunctions.formatDecimalAmount and then
        // prefixed with the currency symbol directly, with no space, when written below.
        String totalAmount = UtilityFunctions.formatDecimalAmount(invoice.getfinal_amount());
        String discount = UtilityFunctions.formatDecimalAmount(invoice.getdiscount());
        String tax = UtilityFunctions.formatDecimalAmount(invoice.gettax_amount());
        String invoiceAmount = UtilityFunctions.formatDecimalAmount(invoice.getinvoice_amt());

        String poNumberString = UtilityFunctions.checkNullStringForHyphen(poNumber);
        String deliveryAddressString = UtilityFunctions.checkNullStringForHyphen(deliveryAddress);
        String sellerAddressString = UtilityFunctions.checkNullStringForHyphen(sellerAddress);
        String buyerAddressString = UtilityFunctions.checkNullStringForHyphen(buyerAddress);

        // "null" here is the text org.json returns for a JSON null. Only when both accNo and CBank
        // are null does the account-details text show. Otherwise, for example, accNo "1234" with
        // CBank "ABC" shows "1234 (ABC)".
        String debitFrom = bankName.equals("null") && acNo.equals("null") ? accDetails : acNo + " (" + bankName + ")";

        String invoiceStatus;
        // An empty status gives -1 and a blank label. Any other value must be integer text, or
        // Integer.parseInt throws NumberFormatException.
        int position = statusString.equals("") ? -1 : Integer.parseInt(statusString);
        invoiceStatus = position == -1 ? "" : getStatusLabel(position);

        // Runs after updatedBy is set above, because the approve and reject rules compare it with
        // the current user id.
        updateButtonVisibility(statusString);

        invoiceNumberView.setText(invoiceNumber);
        poNumberView.setText(poNumberString);
        invoiceDateView.setText(invoiceDate);
        sellerNameView.setText(sellerName);
        sellerAddressView.setText(sellerAddressString);
        buyerNameView.setText(buyerName);
        buyerAddressView.setText(buyerAddressString);
        deliveryAddressView.setText(deliveryAddressString);
        debitFromView.setText(debitFrom);
        dueDateView.setText(dueDate);
        amountView.setText(currencySymbol + totalAmount);
        discountTotalView.setText(currencySymbol + discount);
        taxAmountView.setText(currencySymbol + tax);
        subtotalView.setText(currencySymbol + invoiceAmount);
        totalAmountView.setText(currencySymbol + totalAmount);
        invoiceAmountView.setText(currencySymbol + invoiceAmount);
        statusView.setText(invoiceStatus);
        // The same four label views are relabelled per user type. A buyer sees its counterpart
        // labelled as anchor and seller, while a distributor sees distributor and anchor.
        if (GlobalClass.LOGGED_IN_USER_TYPE.equalsIgnoreCase(getString(R.string.login_user_type_buyer))) {
            buyerNameLabelView.setText(getString(R.string.label_anchor_col));
            sellerNameLabelView.setText(getString(R.string.label_seller_col));
            buyerAddressLabelView.setText(getString(R.string.label_anchor_address));
            sellerAddressLabelView.setText(getString(R.string.label_seller_address));
        }

        else if (GlobalClass.LOGGED_IN_USER_TYPE.equalsIgnoreCase(getString(R.string.login_user_type_distributor))) {
            buyerNameLabelView.setText(getString(R.string.label_distributor_col));
            sellerNameLabelView.setText(getString(R.string.label_anchor_col));
            buyerAddressLabelView.setText(getString(R.string.label_distributor_address));
            buyerAddressView.setMinLines(2);
            sellerAddressLabelView.setText(getString(R.string.label_anchor_address));
        }

        // An empty item list removes the header and footer so no column titles or subtotal row
        // appear. Helper.getListViewSize is called only when there are rows to show.
        final ArrayList<POItem> items = invoice.getItems();
        ItemDetailAdapter itemsAdapter = new ItemDetailAdapter(getContext(), items);
        itemListView.setAdapter(itemsAdapter);

        if (items.size() == 0) {
            itemListView.removeHeaderView(headerView);
            itemListView.removeFooterView(footerView);
        } else {
            Helper.getListViewSize(itemListView);
        }
    }

    /**
     * Configures and shows the due-date picker from invoiceItem's status. For "5" the earliest
     * date is midnight tomorrow. For "9" the range starts the day after original_due_date and ends
     * maxDaysForInvoiceDueDate days after it. Week-offs and holidays limit the choice, and the
     * helper's first valid day becomes the minimum.
     */
    private void showDatePicker(String weekOff, JSONArray holidays) {
        Calendar nextDate = Calendar.getInstance();
        if (invoiceItem.getstatus().equalsIgnoreCase("5")) {
            // Moving one day ahead and zeroing the time fields makes tomorrow's midnight the
            // minimum, so today itself cannot be picked.
            nextDate.add(Calendar.DATE, 1);
            nextDate.set(Calendar.HOUR_OF_DAY, 0);
            nextDate.set(Calendar.MINUTE, 0);
            nextDate.set(Calendar.SECOND, 0);
            nextDate.set(Calendar.MILLISECOND, 0);
            datePickerDialog.setMinDate(nextDate);
        } else if (invoiceItem.getstatus().equalsIgnoreCase("9")) {
            try {
                // original_due_date must match "yyyy-MM-dd", or a ParseException is printed and
                // the picker opens without the "9" limits.
                nextDate.setTime(isoDateParser.parse(invoiceItem.getOriginal_due_date()));
                nextDate.add(Calendar.DATE, 1);
                // Must be integer text. The bound counts from the original due date: with 15, the
                // last selectable day is 15 days after it and the first is 1 day after.
                // Non-numeric text throws NumberFormatException.
                int maxDayRelativeToInvoiceDate = Integer.parseInt(invoiceItem.getMax_days_for_invoice_due_date());
                Calendar maxDate = Calendar.getInstance();
                maxDate.setTime(isoDateParser.parse(invoiceItem.getOriginal_due_date()));
                maxDate.add(Calendar.DATE, maxDayRelativeToInvoiceDate);
                long lastDate = maxDate.getTimeInMillis();
                datePickerDialog.setMaxDate(maxDate);
                // The selectable days come from CustomCalendarDateClass using the start day, the
                // end time in milliseconds, the week-off value and the holiday list. setMinDate is
                // then taken from that same array, so the minimum is a day the picker allows.
                Calendar calendarDates[] = calendarDateHelper.getCalendarSelectableDates(nextDate, lastDate, weekOff, holidays);
                datePickerDialog.setSelectableDays(calendarDates);
                Calendar minimumSelectableDate = calendarDateHelper.getValidDate(calendarDates);
                datePickerDialog.setMinDate(minimumSelectableDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (getActivity() != null) {
            // This dialog is shown through the activity's framework FragmentManager, not the
            // support manager used for the other screens here.
            datePickerDialog.show(getActivity().getSupportFragmentManager(), "");
        }
    }

    /**
     * Sets the approve, reject and change-due-date buttons for one status string. buttonCount
     * becomes the bottom row's weight sum so the visible buttons share the width: approve plus
     * reject gives 2, one button gives 1. An unlisted status falls to default and leaves the
     * visibility from the layout or the previous bind.
     */
    private void updateButtonVisibility(String status) {
        int buttonCount = 0;

        switch (status) {
            case "1":
                // For status "1" only a buyer auth type can act. Every other auth type has all
                // three buttons hidden.
                if (LocalStorage.getAuthType() == AuthType.BUYER) {
                    switch (LocalStorage.getAuthType()) {
                        case BUYER:
                            // A user whose id equals the invoice's updated_by cannot approve or
                            // reject it. The comparison ignores case, and LocalStorage.getUserId()
                            // must be non-null.
                            if (!LocalStorage.getUserId().equalsIgnoreCase(updatedBy)) {
                                if (showApproveButton.equalsIgnoreCase("Y")) {
                                    approveButton.setVisibility(View.VISIBLE);
                                    buttonCount++;
                                } else {
                                    approveButton.setVisibility(View.GONE);
                                }
                                // Reject appears if either the buyer or the vBuyer reject
                                // permission is held; only when both are missing is it hidden.
                                if (!Permissions.hasPermission("buyer.invoice.reject") && !Permissions.hasPermission("vBuyer.invoice.reject")) {
                                    rejectButton.setVisibility(View.GONE);
                                } else {
                                    rejectButton.setVisibility(View.VISIBLE);
                                    buttonCount++;
                                }
                            } else {
                                approveButton.setVisibility(View.GONE);
                                rejectButton.setVisibility(View.GONE);
                            }
                            break;
                        case DISTRIBUTOR:
                            approveButton.setVisibility(Permissions.hasPermission("distributor.invoice.approve") ? View.VISIBLE : View.GONE);
                            rejectButton.setVisibility(Permissions.hasPermission("distributor.invoice.reject") ? View.VISIBLE : View.GONE);
                            buttonCount = (Permissions.hasPermission("distributor.invoice.approve") ? 1 : 0) + (Permissions.hasPermission("distributor.invoice.reject") ? 1 : 0);
                            break;
                        default:
                            break;
                    }
                    changeDueDateButton.setVisibility(View.GONE);
                    bottomButtonsLayout.setWeightSum(buttonCount);
                } else {
                    changeDueDateButton.setVisibility(View.GONE);
                    approveButton.setVisibility(View.GONE);
                    rejectButton.setVisibility(View.GONE);
                }
                break;
            // Status "3" applies the same approve and reject rules as the buyer path of "1" but
            // without the auth-type check, and never offers a due-date change.
            case "3":
                changeDueDateButton.setVisibility(View.GONE);
                if (!LocalStorage.getUserId().equalsIgnoreCase(updatedBy)) {
                    if (showApproveButton.equalsIgnoreCase("Y")) {
                        approveButton.setVisibility(View.VISIBLE);
                        buttonCount++;
                    } else {
                        approveButton.setVisibility(View.GONE);
                    }
                    if (!Permissions.hasPermission("buyer.invoice.reject") && !Permissions.hasPermission("vBuyer.invoice.reject")) {
                        rejectButton.setVisibility(View.GONE);
                    } else {
                        rejectButton.setVisibility(View.VISIBLE);
                        buttonCount++;
                    }
                } else {
                    approveButton.setVisibility(View.GONE);
                    rejectButton.setVisibility(View.GONE);
                }
                bottomButtonsLayout.setWeightSum(buttonCount);
                break;
            case "4":
                approveButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                changeDueDateButton.setVisibility(View.GONE);
                break;
            // For "5" and "9" a buyer gets only the change-due-date button, across the full row.
            // showDatePicker sets date limits only for these two statuses.
            case "5":
                approveButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                if (GlobalClass.LOGGED_IN_USER_TYPE.equalsIgnoreCase(getString(R.string.login_user_type_buyer))) {
                    changeDueDateButton.setVisibility(View.VISIBLE);
                    bottomButtonsLayout.setWeightSum(1F);
                } else if (GlobalClass.LOGGED_IN_USER_TYPE.equalsIgnoreCase(getString(R.string.login_user_type_distributor))) {
                    changeDueDateButton.setVisibility(View.GONE);
                }
                break;
            case "6":
                approveButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                changeDueDateButton.setVisibility(View.GONE);
                break;
            case "7":
                approveButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                changeDueDateButton.setVisibility(View.GONE);
                break;
            case "8":
                approveButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                changeDueDateButton.setVisibility(View.GONE);
                break;
            case "9":
                approveButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                if (GlobalClass.LOGGED_IN_USER_TYPE.equalsIgnoreCase(getString(R.string.login_user_type_buyer))) {
                    changeDueDateButton.setVisibility(View.VISIBLE);
                    bottomButtonsLayout.setWeightSum(1F);
                } else if (GlobalClass.LOGGED_IN_USER_TYPE.equalsIgnoreCase(getString(R.string.login_user_type_distributor))) {
                    changeDueDateButton.setVisibility(View.GONE);
                }
                break;
            case "10":
                approveButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                changeDueDateButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Opens BuyerDistributorApproveInvoicePopupFragment for the uuid from the arguments and adds
     * it to the back stack, so back returns to this detail. getActivity() is not checked here;
     * onClick checks it before calling.
     */
    private void openApprovePopup() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment fragment = new BuyerDistributorApproveInvoicePopupFragment();
        Bundle args = new Bundle();
        args.putString("invoice_uuid", invoiceUuid);
        fragment.setArguments(args);
        fragmentTransaction.replace(R.id.frame, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    /**
     * Collects a rejection remark in a non-cancelable dialog. Confirm passes the text, which may
     * be empty, to rejectInvoice and then dismisses; cancel only dismisses.
     */
    private void showRejectDialog() {
        Context context = Objects.requireNonNull(getActivity());
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        LayoutInflater layoutInflater = (LayoutInflater) Objects.requireNonNull(getActivity())
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null) {
            return;
        }

        View dialogView = layoutInflater.inflate(R.layout.dialog_reject_decline, null);
        TextView messageView = dialogView.findViewById(R.id.tv_message);
        final EditText remarkInput = dialogView.findViewById(R.id.et_remark);
        Button buttonCancel = dialogView.findViewById(R.id.bt_cancel);
        Button confirmButton = dialogView.findViewById(R.id.bt_reject);
        messageView.setText(Objects.requireNonNull(getActivity()).getResources()
                .getString(R.string.confirm_reject_invoice));
        // The inflated view is added as extra content with full width and wrapped height.
        dialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String remark = remarkInput.getText().toString();
                rejectInvoice(remark);
                dialog.dismiss();
            }
        });
    }

    /**
     * Dispatches the shared click listener by view id; every branch that reads loaded data assumes
     * bindInvoice has run.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_approve:
                if (getActivity() == null) {
                    break;
                }

                // A buyer in procurement view approves through the popup when approveUrl is "Y",
                // and otherwise through the confirm dialog and direct API call. Any other buyer,
                // and every other auth type, uses the popup. approveUrl must be non-null on the
                // procurement path.
                if (LocalStorage.getAuthType() == AuthType.BUYER) {
                    if (LocalStorage.isProcurementView()) {
                        if (approveUrl.equalsIgnoreCase("Y")) {
                            openApprovePopup();
                        } else {
                            showApproveConfirmDialog();
                        }
                    } else {
                        openApprovePopup();
                    }
                } else {
                    openApprovePopup();
                }
                break;
            case R.id.bt_attachments:
                if (getActivity() != null) {
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    Fragment fragment = new AttachmentFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("from_page", fromPage);
                    // invoiceId is the numeric "id" stored by bindInvoice, not the uuid; before
                    // the first successful load it is null.
                    bundle.putString("invoice_id", invoiceId);
                    bundle.putString("invoice_uuid", invoiceUuid);
                    fragment.setArguments(bundle);
                    fragmentTransaction.replace(R.id.frame, fragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                break;
            case R.id.bt_reject:
                showRejectDialog();
                break;
            case R.id.bt_change_due_date:
                // The picker is not shown here. It opens from the holiday reply, so its dates can
                // be limited first.
                fetchHolidays();
                break;
            case R.id.bt_send_msg:
                FragmentTransaction ft;
                // The chat screen gets the counterpart's ids and the seller name from the last
                // bindInvoice, so before a load all three are null.
                Fragment fragment = new ChatFragment();
                Bundle data = new Bundle();
                data.putString("userid", chatUserId);
                data.putString("user_uuid", chatUuid);
                data.putString("username", sellerName);
                fragment.setArguments(data);
                if (getActivity() != null) {
                    ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.frame, fragment, "");
                    ft.addToBackStack(null);
                    ft.commit();
                }
                break;
        }
    }

    /**
     * Hides the search and chat toolbar actions on this screen. Both items must exist in the
     * inflated menu, since findItem's result is used without a null check.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem _menu;

        _menu = menu.findItem(R.id.action_search);
        _menu.setVisible(false);

        _menu = menu.findItem(R.id.action_chat);
        _menu.setVisible(false);
    }

    /**
     * rootView must be assigned before initialize runs, because initialize finds every view
     * through it. Each new view creation also starts a fresh detail request.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_buyer_distributor_invoice_detail, container, false);
        initialize();
        return rootView;
    }

    /**
     * The toolbar title is set on every resume, so it is restored when the user comes back from
     * the attachment, chat or approve screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            setToolbarTitle(getActivity().getString(R.string.label_invoice_details));
        }
    }
}
