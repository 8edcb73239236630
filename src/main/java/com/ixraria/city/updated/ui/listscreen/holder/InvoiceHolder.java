/*
 * Binds one invoice to a list row: it fills the text views from an Invoice, shows rejection and
 * due-date views according to the signed-in auth type and the invoice's status code, and fills a
 * horizontal strip of action icons whose clicks go to handleAction. Each action does one of three
 * things: replaces the fragment in R.id.frame, opens a dialog, or calls a Repository method and
 * observes the returned LiveData with the hosting activity as lifecycle owner. setData must run
 * before any action, because it sets the context, repository, lifecycleOwner, calendarHelper and
 * invoice that every handler reads. Successful approve, reject, delete and due-date changes are
 * reported through the OnActionPerformedCallBack given to the constructor. A due-date change runs
 * in three steps: loadHolidayList, then showDatePicker, then changeDueDate when a date is picked.
 */
package com.ixraria.city.updated.ui.listscreen.holder;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kalpesh.krecyclerviewadapter.KRecyclerViewAdapter;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolder;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolderCallBack;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewItemClickListener;
import com.ixraria.city.R;
import com.ixraria.city.font_awesome.FontAwesome;
import com.ixraria.city.fragment.AttachmentFragment;
import com.ixraria.city.fragment.BuyerDistributorApproveInvoicePopupFragment;
import com.ixraria.city.fragment.BuyerDistributorInvoiceDetailFragment;
import com.ixraria.city.fragment.ChatFragment;
import com.ixraria.city.fragment.CreateInvoiceFragment;
import com.ixraria.city.fragment.PaymentMethodDialog;
import com.ixraria.city.fragment.SellerInvoiceDetailFragment;
import com.ixraria.city.helper.LocaleHelper;
import com.ixraria.city.updated.data.enums.AuthType;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.data.model.Invoice;
import com.ixraria.city.updated.data.repository.Repository;
import com.ixraria.city.updated.data.repository.Resource;
import com.ixraria.city.updated.data.repository.Status;
import com.ixraria.city.updated.data.repository.UrlRepo;
import com.ixraria.city.updated.ui.dashboard.MainActivity;
import com.ixraria.city.updated.ui.listscreen.interfaces.OnActionPerformedCallBack;
import com.ixraria.city.updated.ui.podetails.PODetail;
import com.ixraria.city.updated.util.Utils;
import com.ixraria.city.utilities.CustomCalendarDateClass;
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
 * Row holder for the invoice list; one instance is reused for many invoices as setData is called
 * again with new data.
 */
public class InvoiceHolder extends KRecyclerViewHolder {

	/**
	 * Views looked up once in bindViews and rewritten on every setData call.
	 */
	private TextView sellerNameTv, invoiceNumberTv, poNumberTv, totalAmountTv, invoiceAmountTv,
			invoiceDateTv, dueDateTv, rejectedLbl, rejectedTv,
			rejectedInfoTv, paymentMethodTv, paymentDetailTv, dueOnTv;

	/**
	 * Starts empty, mirrors the shown due date after setData, and is overwritten in changeDueDate
	 * with the picked date formatted by displayDateFormat.
	 */
	private String dueDate;

	/**
	 * Assigned only in setData; handlers cast it to FragmentActivity, LifecycleOwner and
	 * MainActivity, so the hosting activity must be all three.
	 */
	private Context context;

	/**
	 * Built once per holder in setupDatePicker and reused; min, max and selectable days set in one
	 * showDatePicker call are not cleared by a later call.
	 */
	private DatePickerDialog datePickerDialog;
	/**
	 * Static, so one value is shared by every holder; it is applied with LocaleHelper.setLocale
	 * just before the date picker opens.
	 */
	public static String language = "en";
	private ConstraintLayout extendableLayout;
	private ConstraintLayout rejectedLayout, paymentLayout;

	private Invoice invoice;
	private CustomCalendarDateClass calendarHelper;

	private Repository repository;
	private LifecycleOwner lifecycleOwner;

	private final String isoDatePattern = "yyyy-MM-dd";
	/**
	 * Parses original_due_date for the due-date bounds; Locale.ENGLISH keeps the digits in the
	 * numeric pattern from depending on the device locale.
	 */
	private final SimpleDateFormat isoDateFormat = new SimpleDateFormat(isoDatePattern, Locale.ENGLISH);
	/**
	 * Formats both dates sent in changeDueDate as day, abbreviated month and four-digit year; no
	 * locale is given, so the month name follows the device default locale.
	 */
	private final SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd MMM yyyy");

	/**
	 * The status argument is the list's status filter; it is passed to every IconViewHolder and to
	 * getActionsFromStatus, and it is reported back after a due-date change.
	 */
	public InvoiceHolder(@NonNull View itemView, String status, OnActionPerformedCallBack callBack) {
		super(itemView);
		this.dueDate = "";
		this.status = status;
		this.actionCallBack = callBack;
		// Runs after status and actionCallBack are assigned, because the icon holders the adapter
		// creates capture status.
		bindViews(itemView);
	}

	private void bindViews(final View itemView) {
		extendableLayout = itemView.findViewById(R.id.extendableLayout);
		actionRecyclerView = itemView.findViewById(R.id.actionRv);
		sellerNameTv = itemView.findViewById(R.id.sellerNameTv);
		poNumberTv = itemView.findViewById(R.id.poNumberTv);
		invoiceNumberTv = itemView.findViewById(R.id.invoiceNumberTv);
		totalAmountTv = itemView.findViewById(R.id.totalAmtTv);
		invoiceAmountTv = itemView.findViewById(R.id.invoiceAmountTv);
		invoiceDateTv = itemView.findViewById(R.id.invoiceDateTv);
		dueDateTv = itemView.findViewById(R.id.dueDateTv);
		dueOnTv = itemView.findViewById(R.id.dueOn);
		rejectedLayout = itemView.findViewById(R.id.rejectedLayout);
		rejectedInfoTv = itemView.findViewById(R.id.rejectedInfoTv);
		rejectedLbl = itemView.findViewById(R.id.rejectedLbl);
		rejectedTv = itemView.findViewById(R.id.rejectedTv);
		// Sets an icon glyph on the info view; setData wires its click to showRejectionInfo.
		FontAwesome.setIcon(itemView.getContext(), "\uf05a", rejectedInfoTv);

		paymentLayout = itemView.findViewById(R.id.paymentLayout);
		paymentMethodTv = itemView.findViewById(R.id.paymentMethodTv);
		paymentDetailTv = itemView.findViewById(R.id.paymentDetailTv);

		setupActionList();
		setupDatePicker();
	}

	private RecyclerView actionRecyclerView;
	private KRecyclerViewAdapter adapter;
	private final String status;
	/**
	 * The same list object is handed to the adapter, so setData clears and refills it in place and
	 * then notifies the adapter instead of replacing it.
	 */
	private final ArrayList<String> actions = new ArrayList<>();
	private final OnActionPerformedCallBack actionCallBack;

	private void setupActionList() {
		actionRecyclerView = itemView.findViewById(R.id.actionRv);
		LinearLayoutManager manager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
		actionRecyclerView.setLayoutManager(manager);
		// Each action string becomes a row_actions item held by an IconViewHolder, laid out
		// horizontally by the manager above.
		adapter = new KRecyclerViewAdapter(itemView.getContext(), actions, new KRecyclerViewHolderCallBack() {
			@Override
			public KRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
				View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_actions, parent, false);
				return new IconViewHolder(view, status);
			}

			@Override
			public void onHolderDisplayed(@NonNull KRecyclerViewHolder holder, int position) {
			}
		}, new KRecyclerViewItemClickListener() {
			@Override
			public void onRecyclerItemClicked(@NonNull KRecyclerViewHolder holder, @NonNull Object item, int position) {
				// Only String items are dispatched; any other item type is ignored.
				if (item instanceof String) {
					String action = (String) item;
					handleAction(action);
				}
			}
		});
		actionRecyclerView.setAdapter(adapter);
	}

	// Dispatches the clicked action icon to its handler.
	private void handleAction(String action) {
		// Action strings are icon glyphs compared case-insensitively, and an unmatched string does
		// nothing. This branch opens CreateInvoiceFragment in edit mode with the uuid under both
		// "uuid" and "edit" and sets the activity title.
		if (action.equalsIgnoreCase("\uf044")) {
			CreateInvoiceFragment fragment = new CreateInvoiceFragment();
			Bundle bundle = new Bundle();
			bundle.putString("page_type", "invoice");
			bundle.putString("uuid", invoice.uuid);
			bundle.putString("edit", invoice.uuid);
			bundle.putString("edit1", "");
			bundle.putString("type", "edit");

			fragment.setArguments(bundle);
			FragmentTransaction transaction = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.frame, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
			((FragmentActivity)context).setTitle("Edit Invoice");
		} else if (action.equalsIgnoreCase("\uf164")) {
			// Approve routing: a seller gets the confirm dialog that calls the approve API
			// directly. A buyer in procurement view gets the popup fragment when approveUrl is "Y"
			// and the confirm dialog otherwise. Any other buyer, and every other auth type, gets
			// the popup fragment.
			if (LocalStorage.getAuthType() == AuthType.SELLER) {
				showApproveDialog();
			} else if (LocalStorage.getAuthType() == AuthType.BUYER) {
				if (LocalStorage.isProcurementView()) {
					if (invoice.approveUrl.equalsIgnoreCase("Y")) {
						openApprovePopup();
					} else {
						showApproveDialog();
					}
				} else {
					openApprovePopup();
				}
			} else {
				openApprovePopup();
			}
		} else if (action.equalsIgnoreCase("\uf165")) {
			showRejectDialog();
		} else if (action.equalsIgnoreCase("\uf014")) {
			showDeleteDialog();
		} else if (action.equalsIgnoreCase("\uf0c6")) {
			// Attachments are keyed by invoice.id rather than uuid, and the page type comes from
			// UrlRepo.
			String invoiceId = invoice.id;
			FragmentTransaction transaction = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
			Fragment fragment = new AttachmentFragment();
			Bundle bundle = new Bundle();
			bundle.putString("from_page", UrlRepo.getInvoiceAttachmentPageType());
			bundle.putString("invoice_id", invoiceId);
			bundle.putString("invoice_uuid", invoice.uuid);
			fragment.setArguments(bundle);
			transaction.replace(R.id.frame, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
		} else if (action.equalsIgnoreCase("\uf086")) {
			ChatFragment fragment = new ChatFragment();
			Bundle args = new Bundle();
			args.putString("userid", invoice.chat_user_id);
			args.putString("user_uuid", invoice.chat_uuid);

			// The chat title is the other party: buyerName for sellers, distributors and
			// non-procurement buyers, and sellerName for buyers in procurement view. Any other
			// auth type sends no username.
			if (LocalStorage.getAuthType() == AuthType.SELLER) {
				args.putString("username", invoice.buyerName);
			} else if (LocalStorage.getAuthType() == AuthType.BUYER) {
				if (LocalStorage.isProcurementView()) {
					args.putString("username", invoice.sellerName);
				} else {
					args.putString("username", invoice.buyerName);
				}
			} else if (LocalStorage.getAuthType() == AuthType.DISTRIBUTOR) {
				args.putString("username", invoice.buyerName);
			}

			fragment.setArguments(args);

			FragmentTransaction transaction = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.frame, fragment, "");
			transaction.addToBackStack(null);
			transaction.commit();

		} else if (action.equalsIgnoreCase("\uf0c5")) {
			// Replicate uses the same fragment and arguments as edit, except that page_type is
			// empty and type is "replicate".
			CreateInvoiceFragment fragment = new CreateInvoiceFragment();
			Bundle bundle = new Bundle();
			bundle.putString("page_type", "");
			bundle.putString("uuid", invoice.uuid);
			bundle.putString("edit", invoice.uuid);
			bundle.putString("edit1", "");
			bundle.putString("type", "replicate");

			fragment.setArguments(bundle);
			FragmentTransaction transaction = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
			transaction.replace(R.id.frame, fragment);
			transaction.addToBackStack(null);
			transaction.commit();
			((FragmentActivity)context).setTitle(context.getString(R.string.label_create_invoice));
		} else if (action.equalsIgnoreCase("\uf073")) {
			// Changing the due date starts with the holiday fetch; the picker opens only after
			// that request succeeds.
			loadHolidayList();
		} else if (action.equalsIgnoreCase(FontAwesome.FA_MONEY)) {
			// Passes the invoice number and final amount to the payment dialog, which is shown
			// full-style and then made non-cancellable.
			PaymentMethodDialog paymentMethodDialog = new PaymentMethodDialog();
			Bundle bundle = new Bundle();
			bundle.putString("invoiceNo", invoice.invoice_number);
			bundle.putString("amount", invoice.final_amount);
			paymentMethodDialog.setArguments(bundle);

			FragmentManager fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
			paymentMethodDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialog);
			paymentMethodDialog.show(fragmentManager, "");
			paymentMethodDialog.setCancelable(false);
		}
	}

	/**
	 * The number and uuid are copied when the dialog opens, so Confirm approves the invoice that
	 * was shown even if the holder is rebound to another invoice meanwhile.
	 */
	private void showApproveDialog() {

		final String invoice_number = this.invoice.invoice_number;
		final String uuid = this.invoice.uuid;

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);

		LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		// Without an inflater no dialog is shown and nothing happens.
		if (inflater == null) {
			return;
		}

		@SuppressLint("InflateParams") View customDialogLayout = inflater.inflate(R.layout.dialog_custom_message, null);
		final TextView txtMsg = customDialogLayout.findViewById(R.id.tv_message);
		Button btnCancel = customDialogLayout.findViewById(R.id.bt_cancel);
		Button btnConfirm = customDialogLayout.findViewById(R.id.bt_confirm);

		txtMsg.setText(String.format(context.getResources().getString(R.string.confirm_approve_invoice), invoice_number));

		btnConfirm.setText(context.getString(R.string.action_approve));

		// The whole message layout goes in as the custom title, so the layout's own buttons act as
		// the dialog's buttons; they are wired after show.
		builder.setCustomTitle(customDialogLayout);

		final AlertDialog alertDialog = builder.create();

		alertDialog.show();

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				approveInvoice(uuid);
			}
		});
	}

	/**
	 * Observes the request's LiveData. Only a SUCCESS whose "error" field equals "success",
	 * ignoring case, shows the server's msg and reports "Approved". Any other "error" value is
	 * silent, and a missing key is only printed. ERROR shows an alert, and other statuses are
	 * ignored.
	 */
	private void approveInvoice(String uuid) {
		repository.approveInvoice(context, uuid)
				.observe(lifecycleOwner, new Observer<Resource<JSONObject>>() {
					@Override
					public void onChanged(@Nullable Resource<JSONObject> resource) {
						if (resource != null) {
							if (resource.status == Status.SUCCESS) {
								try {
									if (resource.data != null && resource.data.getString("error").equalsIgnoreCase("success")) {
										Toast.makeText(context, resource.data.getString("msg"), Toast.LENGTH_LONG).show();
										notifyAction("Approved");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else if (resource.status == Status.ERROR) {
								Utils.showErrorAlert(context, resource.message);
							}
						}
					}
				});
	}

	/**
	 * Sends the picked due date together with today's date under "setDatein", both formatted by
	 * displayDateFormat, plus the invoice uuid and bankId. The server msg is always toasted, but
	 * the list status is reported back only when "error" is exactly "success", case-sensitive.
	 */
	private void changeDueDate() {
		Date selectedDate = getSelectedDate();
		dueDate = displayDateFormat.format(selectedDate);

		Map<String, String> map = new HashMap<>();
		map.put("setDatein", displayDateFormat.format(new Date()));
		map.put("newDueDate", dueDate);
		map.put("invoiceUuid", invoice.uuid);
		map.put("bankID", invoice.bankId);

		repository.changeDueDate(context, map)
				.observe(lifecycleOwner, new Observer<Resource<JSONObject>>() {
					@Override
					public void onChanged(@Nullable Resource<JSONObject> resource) {
						if (resource != null) {
							if (resource.status == Status.SUCCESS) {
								try {
									Objects.requireNonNull(resource.data);
									String error = resource.data.getString("error");
									String message = resource.data.getString("msg");
									Toast.makeText(context, message, Toast.LENGTH_LONG).show();
									if (error.equals("success")) {
										notifyAction(status);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else if (resource.status == Status.ERROR) {
								Utils.showErrorAlert(context, resource.message);
							}
						}
					}
				});
	}

	/**
	 * Same confirm-dialog pattern as approve, with delete texts and the uuid captured when the
	 * dialog opens.
	 */
	private void showDeleteDialog() {
		final String invoice_number = this.invoice.invoice_number;
		final String uuid = this.invoice.uuid;

		LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		if (inflater == null) {
			return;
		}
		View customDialogLayout = inflater.inflate(R.layout.dialog_custom_message, null);
		final TextView txtMsg = customDialogLayout.findViewById(R.id.tv_message);
		Button btnCancel = customDialogLayout.findViewById(R.id.bt_cancel);
		Button btnConfirm = customDialogLayout.findViewById(R.id.bt_confirm);
		btnConfirm.setText(context.getString(R.string.action_delete));

		txtMsg.setText(String.format(context.getString(R.string.confirm_delete_invoice), invoice_number));

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setCustomTitle(customDialogLayout);

		final AlertDialog alertDialog = builder.create();
		alertDialog.show();

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				deleteInvoice(uuid);
			}
		});

		String delete_txt = context.getResources().getString(R.string.action_delete);
		String cancel_txt = context.getResources().getString(R.string.action_cancel);
	}

	/**
	 * Callers pass "Approved", "Rejected", "" after a delete, or the list status after a due-date
	 * change.
	 */
	private void notifyAction(String action) {
		actionCallBack.onActionPerformed(action);
	}

	/**
	 * A successful delete reports an empty action string; failures follow the same rules as
	 * approveInvoice.
	 */
	private void deleteInvoice(String uuid) {
		repository.deleteInvoice(context, uuid)
				.observe(lifecycleOwner, new Observer<Resource<JSONObject>>() {
					@Override
					public void onChanged(@Nullable Resource<JSONObject> resource) {
						if (resource != null) {
							if (resource.status == Status.SUCCESS) {
								try {
									if (resource.data != null && resource.data.getString("error").equalsIgnoreCase("success")) {
										Toast.makeText(context, resource.data.getString("msg"), Toast.LENGTH_LONG).show();
										notifyAction("");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else if (resource.status == Status.ERROR) {
								Utils.showErrorAlert(context, resource.message);
							}
						}
					}
				});
	}

	/**
	 * Reads the selection back from the dialog rather than using the onDateSet arguments. Only
	 * year, month and day are set, so the time of day stays at the current clock time.
	 */
	private Date getSelectedDate() {
		int day = datePickerDialog.getSelectedDay().getDay();
		int month = datePickerDialog.getSelectedDay().getMonth();
		int year = datePickerDialog.getSelectedDay().getYear();
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, day);
		return calendar.getTime();
	}

	private void setupDatePicker() {
		datePickerDialog = new DatePickerDialog();

		// Labels are resource ids; cancelling only dismisses and sends no request.
		datePickerDialog.setOkText(R.string.action_submit_profile);
		datePickerDialog.setCancelText(R.string.action_cancel);

		datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				datePickerDialog.dismiss();
			}
		});

		datePickerDialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
				// The picked date is read inside changeDueDate through getSelectedDate.
				changeDueDate();
			}
		});
	}

	/**
	 * Replaces whatever is in R.id.frame and adds the change to the back stack, so Back returns to
	 * the list.
	 */
	private void replaceFragment(Fragment fragment) {
		FragmentTransaction transaction = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.frame, fragment, "");
		transaction.addToBackStack(null);
		transaction.commit();
	}

	private void loadHolidayList() {
		// The holiday request is sent with no parameters.
		HashMap<String, String> jsonValues = new HashMap<>();

		repository.getHolidayList(context, jsonValues)
				.observe(lifecycleOwner, new Observer<Resource<JSONObject>>() {
					@Override
					public void onChanged(@Nullable Resource<JSONObject> resource) {
						if (resource != null) {
							if (resource.status == Status.SUCCESS) {
								try {
									Objects.requireNonNull(resource.data);
									// A missing "error" key counts as failure and opens no picker.
									// A missing "week_off" becomes empty, while a missing
									// "holiday_list" throws, is printed, and also opens no picker.
									String error = resource.data.has("error") ? resource.data.getString("error") : "";

									if (error.equalsIgnoreCase("success")) {
										String week_off = resource.data.has("week_off") ? resource.data.getString("week_off") : "";
										JSONArray holiday_list = resource.data.getJSONArray("holiday_list");
										showDatePicker(week_off, holiday_list);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else if (resource.status == Status.ERROR) {
								Utils.showErrorAlert(context, resource.message);
							}
						}
					}
				});
	}

	/**
	 * Sets the picker bounds from the invoice status code before showing it. For "5", only a
	 * minimum of tomorrow at midnight is set. For "9", the range runs from the day after
	 * original_due_date to original_due_date plus maxDaysForInvoiceDueDate days. Other codes show
	 * the picker with whatever bounds are already set.
	 */
	private void showDatePicker(String weekoff, JSONArray holidays) {
		LocaleHelper.setLocale(context, language);

		Calendar primeryCal = Calendar.getInstance();

		if (invoice.status.equalsIgnoreCase("5")) {
			primeryCal.add(Calendar.DATE, 1);
			primeryCal.set(Calendar.HOUR_OF_DAY, 0);
			primeryCal.set(Calendar.MINUTE, 0);
			primeryCal.set(Calendar.SECOND, 0);
			primeryCal.set(Calendar.MILLISECOND, 0);
			datePickerDialog.setMinDate(primeryCal);
		} else if (invoice.status.equalsIgnoreCase("9")) {
			try {
				primeryCal.setTime(isoDateFormat.parse(invoice.original_due_date));
				primeryCal.add(Calendar.DATE, 1);

				// For example, a value of "30" makes the maximum 30 days after the original due
				// date, while the first candidate is 1 day after it.
				int dueDate_plus_valid_days = Integer.parseInt(invoice.maxDaysForInvoiceDueDate);

				Calendar calendar_Endyr = Calendar.getInstance();
				calendar_Endyr.setTime(isoDateFormat.parse(invoice.original_due_date));

				calendar_Endyr.add(Calendar.DATE, dueDate_plus_valid_days);

				long maxDate = calendar_Endyr.getTimeInMillis();

				datePickerDialog.setMaxDate(calendar_Endyr);

				// The helper derives the allowed days from the range, week-off and holidays; the
				// result is passed as selectable days, and its first valid date from getValidDate
				// becomes the minimum.
				Calendar[] selectableDays = calendarHelper.getCalendarSelectableDates(primeryCal, maxDate, weekoff, holidays);

				datePickerDialog.setSelectableDays(selectableDays);

				Calendar currentCalender = calendarHelper.getValidDate(selectableDays);
				datePickerDialog.setMinDate(currentCalender);

			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Uses the activity's framework FragmentManager, which the picker is shown with, so
		// context must be a MainActivity here.
		datePickerDialog.show(((MainActivity) context).getSupportFragmentManager(), "");
	}

	/**
	 * Approval here is handed off to a separate fragment that receives only the invoice uuid.
	 */
	private void openApprovePopup() {
		String invoiceUuid = invoice.uuid;

		FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
		Fragment fragment = new BuyerDistributorApproveInvoicePopupFragment();

		Bundle bundle = new Bundle();
		bundle.putString("invoice_uuid", invoiceUuid);
		fragment.setArguments(bundle);

		transaction.replace(R.id.frame, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	/**
	 * Reuses the success popup layout with its OK row hidden. The dialog is cancellable, so it
	 * closes by Back or an outside tap, and a null name or remark is replaced through
	 * checkNullStringForBlank before formatting.
	 */
	private void showRejectionInfo(String userName, String rejectionRemark) {
		LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		if (inflater == null) {
			return;
		}
		@SuppressLint("InflateParams") View customDialogLayout = inflater.inflate(R.layout.dialog_success_popup, null);
		final TextView txtMsg = customDialogLayout.findViewById(R.id.textMsg);
		LinearLayout bktn = customDialogLayout.findViewById(R.id.linearLayoutOkBtn);
		txtMsg.setTextSize(14);

		bktn.setVisibility(View.GONE);

		String user = UtilityFunctions.checkNullStringForBlank(userName);
		String remark = UtilityFunctions.checkNullStringForBlank(rejectionRemark);

		txtMsg.setText(String.format(context.getResources().getString(R.string.text_info_rejected_fin_req), user, remark));

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);

		builder.setCustomTitle(customDialogLayout);

		final AlertDialog alertDialog = builder.create();

		alertDialog.show();

	}

	/**
	 * Uses a plain non-cancellable Dialog. The remark is sent exactly as typed, even when empty,
	 * and the request starts before the dialog is dismissed.
	 */
	private void showRejectDialog() {
		final Dialog dialog = new Dialog(context);
		dialog.setCancelable(false);

		LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		if (inflater == null) {
			return;
		}
		@SuppressLint("InflateParams") View layout = inflater.inflate(R.layout.dialog_reject_decline, null);
		TextView message = layout.findViewById(R.id.tv_message);
		final EditText editText = layout.findViewById(R.id.et_remark);
		Button cancel = layout.findViewById(R.id.bt_cancel);
		Button reject = layout.findViewById(R.id.bt_reject);
		message.setText(context.getResources().getString(R.string.confirm_reject_invoice));
		dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		reject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String rejectRemark = editText.getText().toString();
				rejectInvoice(rejectRemark);
				dialog.dismiss();
			}
		});
	}

	/**
	 * On SUCCESS the server msg is always toasted, and "Rejected" is reported only when "error"
	 * matches "success" ignoring case.
	 */
	private void rejectInvoice(String remark) {
		Map<String, String> map = new HashMap<>();
		map.put("invoice_uuid", invoice.uuid);
		map.put("remarks", remark);

		repository.rejectInvoice(context, map)
				.observe(lifecycleOwner, new Observer<Resource<JSONObject>>() {
					@Override
					public void onChanged(@Nullable Resource<JSONObject> resource) {
						if (resource != null) {
							if (resource.status == Status.SUCCESS) {
								try {
									Objects.requireNonNull(resource.data);
									String error = resource.data.getString("error");
									String message = resource.data.getString("msg");
									if (error.equalsIgnoreCase("success")) {
										notifyAction("Rejected");
									}
									Toast.makeText(context, message, Toast.LENGTH_LONG).show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else if (resource.status == Status.ERROR) {
								Utils.showErrorAlert(context, resource.message);
							}
						}
					}
				});
	}

	/**
	 * Seller status codes 2, 4 and 6 reveal the rejected row with its date. Codes 7, 8 and 10
	 * remove the due date and make the due-on label invisible so it still takes its space. Other
	 * codes keep the defaults restored at the start: rejected row hidden, due date shown.
	 */
	private void updateSellerStatusView(int status, Invoice invoice) {
		rejectedLayout.setVisibility(View.GONE);
		dueDateTv.setVisibility(View.VISIBLE);
		dueOnTv.setVisibility(View.VISIBLE);
		switch (status) {
			case 2:
			case 4:
			case 6:
				rejectedLayout.setVisibility(View.VISIBLE);
				rejectedTv.setText(invoice.getRejectedDate());
				break;
			case 7:
				dueDateTv.setVisibility(View.GONE);
				dueOnTv.setVisibility(View.INVISIBLE);
				break;
			case 8:
			case 10:
				dueOnTv.setVisibility(View.INVISIBLE);
				dueDateTv.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * For buyers only codes 4 and 6 change the view, by revealing the rejected row.
	 */
	private void updateBuyerStatusView(int status, Invoice invoice) {
		rejectedLayout.setVisibility(View.GONE);
		switch (status) {
			case 4:
			case 6:
				rejectedLayout.setVisibility(View.VISIBLE);
				rejectedTv.setText(invoice.getRejectedDate());
				break;
		}
	}

	/**
	 * Distributors never see the due date: both views are removed before the status switch, which
	 * only adds the rejected row for codes 4 and 6.
	 */
	private void updateDistributorStatusView(int status, Invoice invoice) {

		dueDateTv.setVisibility(View.GONE);
		dueOnTv.setVisibility(View.GONE);
		rejectedLayout.setVisibility(View.GONE);

		switch (status) {
			case 4:
			case 6:
				rejectedLayout.setVisibility(View.VISIBLE);
				rejectedTv.setText(invoice.getRejectedDate());
				break;
		}
	}

	@SuppressLint("SetTextI18n")
	@Override
	protected void setData(@NonNull Context context, @NonNull Object data) {
		super.setData(context, data);
		this.context = context;
		repository = new Repository();
		lifecycleOwner = (LifecycleOwner) context;
		calendarHelper = new CustomCalendarDateClass();
		if (data instanceof Invoice) {
			invoice = (Invoice) data;

			sellerNameTv.setText(invoice.getTitleName());
			// Shows the label plus the PO number, or a hyphen when it is null; the link below is
			// made on the raw PO number, which opens PODetail for poUuid.
			poNumberTv.setText(itemView.getContext().getString(R.string.label_po_no) + " " +
					UtilityFunctions.checkNullStringForHyphen(invoice.getPONumber()));
			ClickableSpan po_clickable_span = new ClickableSpan() {
				@Override
				public void onClick(@NonNull View widget) {
					PODetail fragment = new PODetail();
					fragment.setPoId(invoice.poUuid);

					replaceFragment(fragment);
				}
			};
			Utils.makeLinks(poNumberTv, new String[]{(invoice.getPONumber())},
					new ClickableSpan[]{po_clickable_span}, poNumberTv.getCurrentTextColor());

			invoiceNumberTv.setText(itemView.getContext().getString(R.string.label_invoice_no) + " " +
					invoice.invoice_number);
			ClickableSpan invoice_clickable_span = new ClickableSpan() {
				@Override
				public void onClick(@NonNull View widget) {
					// The invoice number link opens the detail screen for the auth type. Sellers
					// and non-procurement buyers get the seller detail, and procurement buyers
					// also pass the approve flags. Distributors get the buyer/distributor detail
					// with only the uuid.
					switch (LocalStorage.getAuthType()) {
						case SELLER: {
							Fragment fragment = new SellerInvoiceDetailFragment();
							Bundle b = new Bundle();
							b.putString("edit", invoice.uuid);
							fragment.setArguments(b);
							replaceFragment(fragment);
							break;
						}
						case BUYER: {
							if (LocalStorage.isProcurementView()) {
								Fragment fragment = new BuyerDistributorInvoiceDetailFragment();
								Bundle b = new Bundle();
								b.putString("edit", invoice.uuid);
								b.putString("approveUrl", invoice.approveUrl);
								b.putString("isValidApprove", invoice.isValidApprove);
								b.putString("showApproveButton", invoice.showApproveButton);
								fragment.setArguments(b);
								replaceFragment(fragment);
							} else {
								Fragment fragment = new SellerInvoiceDetailFragment();
								Bundle b = new Bundle();
								b.putString("edit", invoice.uuid);
								fragment.setArguments(b);
								replaceFragment(fragment);
							}
							break;
						}
						case DISTRIBUTOR: {
							Fragment fragment = new BuyerDistributorInvoiceDetailFragment();
							Bundle b = new Bundle();
							b.putString("edit", invoice.uuid);
							fragment.setArguments(b);
							replaceFragment(fragment);
							break;
						}
					}
				}
			};
			Utils.makeLinks(invoiceNumberTv, new String[]{invoice.invoice_number},
					new ClickableSpan[]{invoice_clickable_span}, invoiceNumberTv.getCurrentTextColor());

			totalAmountTv.setText(invoice.getFinalAmount());
			dueDateTv.setText(invoice.getDueDate());
			invoiceDateTv.setText(itemView.getContext().getString(R.string.label_invoice_date) + " " +
					invoice.getInvoiceDate());
			// Keeps dueDate in step with the shown value until a new date is picked.
			dueDate = invoice.getDueDate();

			invoiceAmountTv.setVisibility(View.GONE);

			// invoice.status is parsed as an int here, so a non-numeric status throws
			// NumberFormatException; auth types other than the three below skip the status views.
			switch (LocalStorage.getAuthType()) {
				case SELLER: {
					updateSellerStatusView(Integer.parseInt(invoice.status), invoice);
					break;
				}
				case BUYER: {
					updateBuyerStatusView(Integer.parseInt(invoice.status), invoice);
					break;
				}
				case DISTRIBUTOR: {
					updateDistributorStatusView(Integer.parseInt(invoice.status), invoice);
					break;
				}
			}

			// Set on every bind so the info tap always shows the current invoice's rejecter and
			// remark.
			rejectedInfoTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showRejectionInfo(invoice.rejectedByName, invoice.reject_remark);
				}
			});

			// The icons depend on both the invoice and the list status, so they are rebuilt in
			// place and the adapter is refreshed on every bind.
			actions.clear();
			actions.addAll(invoice.getActionsFromStatus(status, this.context));
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void setSelected(@NonNull Context context, boolean selected) {
		super.setSelected(context, selected);
		if (selected) {
			extendableLayout.setVisibility(View.VISIBLE);
		} else {
			extendableLayout.setVisibility(View.GONE);
		}
	}
}
