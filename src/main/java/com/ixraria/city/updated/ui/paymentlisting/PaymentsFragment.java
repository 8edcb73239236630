/*
 * Shows a paged list of payments fetched from an endpoint chosen by the stored auth type, and lets
 * the user sort it and narrow it to a paid-date range. reloadPayments clears both payment lists,
 * picks the first-page URL, bumps a request generation and binds a Paginate instance whose
 * load-more callback posts a delayed fetch; each fetch appends a page and re-sorts. Sort and
 * filter choices are written into two TextViews, and TextWatchers on those views trigger the
 * re-sort or reload, so changing their text always has that side effect. A shared
 * ListFragmentViewModel feeds search queries in from the activity. Responses that arrive after a
 * newer reload are dropped by comparing generation numbers.
 */
package com.ixraria.city.updated.ui.paymentlisting;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewAdapter;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolder;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolderCallBack;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewItemClickListener;
import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemSpanLookup;
import com.ixraria.city.Structure.PaymentItem;
import com.ixraria.city.font_awesome.FontAwesome;
import com.ixraria.city.helper.LocaleHelper;
import com.ixraria.city.updated.data.enums.AuthType;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.updated.ui.listscreen.ListFragmentConfig;
import com.ixraria.city.updated.ui.listscreen.viewmodel.ListFragmentViewModel;
import com.ixraria.city.utilities.EmptyStateManager;
import com.ixraria.city.utilities.GlobalClass;
import com.ixraria.city.utilities.UserFunctions;
import com.ixraria.city.utilities.UtilityFunctions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the payments for the signed-in user type, with sorting and a paid-date range filter.
 **/


public class PaymentsFragment extends BaseFragment implements View.OnClickListener {


    private TextView sortByText, filterText;
    private LinearLayout sortByLayout;
    private UserFunctions userFunctions;
    private Dialog sortDialog;
    /**
     * Locale code applied through LocaleHelper each time the filter dialog is opened; being
     * static, it is shared by every instance of the fragment.
     */
    public static String language = "en";
    /**
     * Label of the chosen sort option, copied from sortByText; sortPayments matches it against
     * string resources, and an empty value leaves the rows in load order.
     */
    private String currentSortKey = "";
    /**
     * Text of the date range shown in filterText; fetchPayments strips its spaces before sending
     * it as the paymentDate query parameter.
     */
    private String paymentDateFilter = "";
    private RadioButton selectedSortRadio;
    private String token;
    private View rootView;
    private UtilityFunctions utilityFunctions;
    private RecyclerView recyclerView;
    /**
     * Backing list of the adapter, rebuilt from allPayments on every sort; it is final because the
     * adapter holds this exact reference.
     */
    private final ArrayList<PaymentItem> displayedPayments = new ArrayList<>();
    /**
     * Every row loaded since the last reload, in arrival order; each sort starts from this copy.
     */
    private final ArrayList<PaymentItem> allPayments = new ArrayList<>();
    private KRecyclerViewAdapter adapter;
    private ListFragmentViewModel listViewModel;
    private EmptyStateManager emptyStateManager;
    boolean hasPendingSearch = false, hasPendingSort = false;
    String logTag = "PaymentsFragment";
    /**
     * "-" marks an unset end of the range; the apply button only shows a range when neither end
     * holds "-".
     */
    private String fromDateText = "-";
    private String toDateText = "-";
    /**
     * Most recent and prior calendar taps; selectDate compares them to decide whether a tap sets
     * the start or the end of the range.
     */
    private Date selectedDate = null;
    private Date previousDate = null;
    /**
     * Pattern for both range ends, so a range reads "dd MMM yyyy - dd MMM yyyy" before its spaces
     * are stripped.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
    private String searchQuery = "";
    private Button fromDateButton, toDateButton;

    /**
     * Relative URL for the next page: seeded with page 1 by resolveEndpointUrl and replaced by the
     * server's next_page_url after each page.
     */
    private String nextPageUrl = "";
    /**
     * Reported to Paginate so it does not ask for another page while one is pending; set in
     * onLoadMore and cleared when a response or error is handled.
     */
    private boolean isLoading = false;
    private int pageCount = 0;
    /**
     * Incremented on each reload; fetchPayments captures it so callbacks from requests started
     * before the reload return early.
     */
    private int requestGeneration = 0;
    /**
     * Created lazily in reloadPayments on the calling thread; it runs the delayed page loads and
     * the delayed refresh after sorting, so sortPayments relies on reloadPayments having run
     * first.
     */
    private Handler handler;
    private Paginate paginate;
    /**
     * Opens a fresh range-picker dialog. The range state is reset first, and the two button fields
     * are repointed at this dialog's buttons, since selectDate writes to whichever dialog was
     * opened last.
     */
    private void showDateFilterDialog() {
        resetDateRange();
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(com.ixraria.city.R.layout.dialog_filter_date);
        dialog.setCancelable(true);
        dialog.show();
        Calendar instance = Calendar.getInstance();

        CalendarView datePicker = dialog.findViewById(com.ixraria.city.R.id.cv_filter_date);
        TextView rangeTitle = dialog.findViewById(com.ixraria.city.R.id.tv_label_custom_range);
        Button applyButton = dialog.findViewById(com.ixraria.city.R.id.bt_apply);
        Button cancelButton = dialog.findViewById(com.ixraria.city.R.id.bt_cancel);
        fromDateButton = dialog.findViewById(com.ixraria.city.R.id.bt_from_date);
        toDateButton = dialog.findViewById(com.ixraria.city.R.id.bt_to_date);
        rangeTitle.setText(getString(com.ixraria.city.R.string.label_select_paid_date));

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both ends must be chosen; setting filterText fires its TextWatcher, which copies
                // the text into paymentDateFilter and reloads from page 1. Otherwise the label is
                // cleared, which also reloads if it held a range.
                if (!fromDateText.equals("-") && !toDateText.equals("-")) {
                    String dateRange = fromDateText + " - " + toDateText;

                    filterText.setVisibility(View.VISIBLE);
                    filterText.setText(dateRange);
                } else {
                    filterText.setVisibility(View.GONE);
                    filterText.setText("");
                }
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        datePicker.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView calendarView, int year, int month, int dayOfMonth) {
                // The same Calendar is reused for every tap; only its date fields are set, so it
                // keeps the time of day from when the dialog opened.
                instance.set(year, month, dayOfMonth);
                selectDate(instance);
            }
        });
    }
    /**
     * Clears both range ends and both remembered taps; the button labels are left as they are.
     */
    private void resetDateRange() {
        fromDateText = "-";
        toDateText = "-";
        selectedDate = null;
        previousDate = null;
    }

    /**
     * Starts a new range from the tapped day. resetDateRange nulls selectedDate first, so
     * previousDate ends up null and the tapped date becomes the new start with no end.
     */
    private void applyDateSelection(Calendar calendar) {
        resetDateRange();
        previousDate = selectedDate;
        selectedDate = calendar.getTime();
        fromDateText = dateFormat.format(selectedDate);
        fromDateButton.setText(fromDateText);
        toDateButton.setText("-");
    }

    /**
     * Turns successive taps into a start and end. Trace, with the end button reading "-": tap 10
     * sets the start; tap 15 is after it and sets the end; tap 3 then finds both buttons filled
     * and starts over from 3. Tapping 8 then 5 moves the start back to 5 and resets the end
     * button; tapping the same day twice changes nothing.
     */
    private void selectDate(Calendar calendar) {

        previousDate = selectedDate;
        selectedDate = calendar.getTime();

        // Both buttons filled means a range is complete, so this tap begins a new one.
        if (!fromDateButton.getText().toString().equals("-") && !toDateButton.getText().toString().equals("-")) {
            applyDateSelection(calendar);
        } else if (previousDate != null) {
            if (selectedDate.before(previousDate)) {
                fromDateText = dateFormat.format(selectedDate);
                fromDateButton.setText(fromDateText);
                toDateButton.setText("-");
            } else if (selectedDate.after(previousDate)) {
                toDateText = dateFormat.format(selectedDate);
                toDateButton.setText(toDateText);
            }
        } else {
            // First tap since the dialog opened or since a reset.
            fromDateText = dateFormat.format(selectedDate);
            fromDateButton.setText(fromDateText);
        }
    }

    /**
     * Requests the page in nextPageUrl with search and date filter appended, e.g.
     * "seller/remittancesAPI?page=1&search=a%20b&paymentDate=" for search "a b" and no filter;
     * Uri.encode escapes the search text, the filter is appended as is.
     */
    private void fetchPayments(String search) {
        HashMap<String, String> mapData = new HashMap<>();

        // A range "dd MMM yyyy - dd MMM yyyy" is sent as "ddMMMyyyy-ddMMMyyyy".
        paymentDateFilter = paymentDateFilter.replace(" ", "");
        final int generation = requestGeneration;

        userFunctions.apiCall(getActivity(), nextPageUrl + "&search=" + Uri.encode(search) + "&paymentDate=" +
                paymentDateFilter, false, 0,
                token, mapData, new UserFunctions.VolleyJSONCallback() {
                    @Override
                    public void onError(int requestCode, VolleyError error) {
                        // A reload happened after this request started, so its result belongs to a
                        // list that no longer exists.
                        if (generation != requestGeneration) return;
                        String responseText = utilityFunctions.getErrorMessage(error);
                        GlobalClass.msgDialogBox(getActivity(), responseText).show();
                        isLoading = false;
                        // After an error pagination is detached, so no further pages load until
                        // the next reload or Retry.
                        paginate.unbind();
                    }

                    @Override
                    public void onSuccess(int code, String response, String token) {
                        if (generation != requestGeneration) return;
                        try {
                            JSONObject resObj = new JSONObject(response);
                            JSONObject jObject = resObj.getJSONObject("payments");

                            // The server's URL for the following page; org.json's getString turns
                            // a JSON null into the text "null", which hasLoadedAllItems treats as
                            // the end.
                            nextPageUrl = jObject.getString("next_page_url");
                            JSONArray Jarray = jObject.getJSONArray("data");

                            if (Jarray.length() == 0) {
                                showEmptyState(true);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                recyclerView.setVisibility(View.VISIBLE);

                                // Each row goes into both lists so the next sort can rebuild the
                                // displayed list from allPayments.
                                for (int i = 0; i < Jarray.length(); i++) {
                                    JSONObject object = Jarray.getJSONObject(i);
                                    PaymentItem model = new PaymentItem(object);
                                    displayedPayments.add(model);
                                    allPayments.add(model);
                                }

                                if (!sortByLayout.equals("")) {
                                    // Re-sorts without a progress dialog so rows from a newly
                                    // appended page take their place under the current sort.
                                    sortPayments(false);
                                }
                                showEmptyState(false);
                            }
                            adapter.notifyDataSetChanged();
                            isLoading = false;
                            pageCount++;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            isLoading = false;
                            // A malformed response also detaches pagination, stopping further load
                            // attempts.
                            paginate.unbind();
                        }
                    }
                }
        );
    }

    /**
     * Builds the screen once the layout is inflated: creates helpers and the sort dialog, reads
     * the auth token, wires click handlers and the adapter, installs the TextWatchers, then starts
     * loading.
     */
    private void setupViews() {
        showFab(false);

        FragmentActivity activity = getActivity();
        setHasOptionsMenu(true);

        utilityFunctions = new UtilityFunctions();
        userFunctions = new UserFunctions(getActivity());
        sortDialog = new Dialog(getActivity());
        token = LocalStorage.getToken();

        sortByLayout = rootView.findViewById((com.ixraria.city.R.id.ll_sort_by));
        LinearLayout ll_filter = rootView.findViewById(com.ixraria.city.R.id.ll_filter);
        sortByText = rootView.findViewById(com.ixraria.city.R.id.tv_sort_by);
        filterText = rootView.findViewById(com.ixraria.city.R.id.tv_filter);
        TextView filterLabel = rootView.findViewById(com.ixraria.city.R.id.tv_label_filter);
        TextView sortByLabel = rootView.findViewById(com.ixraria.city.R.id.tv_label_sort_by);

        FontAwesome.setIcon(activity, getActivity().getString(com.ixraria.city.R.string.label_filter), filterLabel);
        FontAwesome.setIcon(activity, getActivity().getString(com.ixraria.city.R.string.label_sort_by), sortByLabel);

        sortByLayout.setOnClickListener(this);
        ll_filter.setOnClickListener(this);

        recyclerView = rootView.findViewById((com.ixraria.city.R.id.rv_list));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter is given displayedPayments itself, so each sort or page load only needs
        // notifyDataSetChanged.
        adapter = new KRecyclerViewAdapter(getActivity(), displayedPayments, new KRecyclerViewHolderCallBack() {
            @Override
            public KRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup) {
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(com.ixraria.city.R.layout.row_buyer_seller_distr_payment_list_cover, viewGroup, false);
                return new PaymentListingViewHolder(view);
            }

            @Override
            public void onHolderDisplayed(@NonNull KRecyclerViewHolder holder, int position) {
            }
        }, new KRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerItemClicked(@NonNull KRecyclerViewHolder holder,
                                              @NonNull Object model, int itemPostion) {
            }
        });
        adapter.allowsMultipleSelection = true;
        recyclerView.setAdapter(adapter);

        sortByText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any change to the sort label re-sorts with a progress dialog, including the
                // change to an empty label made by the "none" option.
                currentSortKey = sortByText.getText().toString();
                sortPayments(true);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        filterText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any change to the filter label restarts the list from page 1 with the new range
                // and the current search.
                paymentDateFilter = filterText.getText().toString();
                reloadPayments(searchQuery);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Loading starts here, before setupSortDialog, and this call also creates handler, which
        // sortPayments later needs.
        reloadPayments(searchQuery);
        setupSortDialog();
    }

    /**
     * Chooses the first-page endpoint from the stored auth type; buyers get one of two endpoints
     * depending on the procurement view flag. For any other auth type nextPageUrl keeps whatever
     * it held.
     */
    private void resolveEndpointUrl() {
        if (LocalStorage.getAuthType() == AuthType.BUYER) {
            if (LocalStorage.isProcurementView()) {
                nextPageUrl = "buyer/remittancesAPI?page=1";
            } else {
                nextPageUrl = "anchor/remittancesAPI?page=1";
            }
        } else if (LocalStorage.getAuthType() == AuthType.SELLER) {
            nextPageUrl = "seller/remittancesAPI?page=1";
        } else if (LocalStorage.getAuthType() == AuthType.DISTRIBUTOR) {
            nextPageUrl = "distributor/payments?page=1";
        }
    }

    /**
     * Restarts the list from page 1 for the given search. Order matters: the old Paginate is
     * unbound and the generation bumped before a new one is bound, so a queued load or in-flight
     * response from the previous list cannot add rows to this one.
     */
    private void reloadPayments(String search) {
        displayedPayments.clear();
        allPayments.clear();
        adapter.notifyDataSetChanged();
        recyclerView.setVisibility(View.VISIBLE);
        resolveEndpointUrl();
        searchQuery = search;

        if (paginate != null) {
            paginate.unbind();
        }


        isLoading = false;
        pageCount = 0;
        requestGeneration++;

        if (handler == null) {
            handler = new Handler();
        }
        // Drops a page load still waiting out its delay from before this reload.
        handler.removeCallbacks(loadMoreRunnable);

        // Binding a new Paginate lets it call onLoadMore for the first page; with threshold 0,
        // later pages are requested only once the last row is reached.
        paginate = Paginate.with(recyclerView, paginateCallbacks)
                .setLoadingTriggerThreshold(0)
                .addLoadingListItem(true)
                .setLoadingListItemCreator(null)
                .setLoadingListItemSpanSizeLookup(new LoadingListItemSpanLookup() {
                    @Override
                    public int getSpanSize() {
                        return 1;
                    }
                })
                .build();
    }
    /**
     * Runs the fetch scheduled by onLoadMore, using the search stored by the last reload.
     */
    private final Runnable loadMoreRunnable = new Runnable() {
        @Override
        public void run() {
            if (pageCount > 0) {
                nextPageUrl = nextPageUrl;
            }

            if(!nextPageUrl.equalsIgnoreCase(null)) {
                fetchPayments(searchQuery);
            }
        }
    };

    /**
     * Paginate consults these callbacks before loading: it calls onLoadMore only while isLoading
     * and hasLoadedAllItems both return false.
     */
    private final Paginate.Callbacks paginateCallbacks = new Paginate.Callbacks() {
        @Override
        public void onLoadMore() {
            isLoading = true;
            // The fetch starts after 2000 ms; until then isLoading stays true so Paginate does not
            // queue another.
            handler.postDelayed(loadMoreRunnable, 2000);
        }

        @Override
        public boolean isLoading() {
            return isLoading;
        }

        @Override
        public boolean hasLoadedAllItems() {
            // A case-insensitive match on the text "null" marks the last page.
            return nextPageUrl.equalsIgnoreCase("null");
        }
    };

    /**
     * Shows the no-data icon with no action button when show is true, and hides the empty state
     * otherwise; it does nothing once the fragment is detached from its activity.
     */
    private void showEmptyState(boolean show) {
        if (getActivity() == null) return;
        emptyStateManager.hide();
        if (show) {
            emptyStateManager.setIconRes(com.ixraria.city.R.drawable.no_data_found);
            emptyStateManager.setActionButton(null);
        } else {
            emptyStateManager.hide();
        }
    }


	/**
	 * Prepares the sort dialog once. Its radio buttons use the Font Awesome typeface, and picking
	 * one copies that button's label into sortByText, whose TextWatcher runs the sort; so each
	 * option's label text is the key sortPayments matches.
	 */
	private void setupSortDialog() {
        if (getActivity() == null) return;

        final Typeface fontAwesome = FontAwesome.getFont(getActivity());

        sortDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sortDialog.setContentView(com.ixraria.city.R.layout.dialog_sortbyselpayment);
        sortDialog.setCancelable(true);
        TextView sortByHeader = (TextView) sortDialog.findViewById(com.ixraria.city.R.id.tv_sortby_header);
        RadioGroup radioGroup = (RadioGroup) sortDialog.findViewById(com.ixraria.city.R.id.rg);
        RadioButton radio_po_number_asc = (RadioButton) sortDialog.findViewById(com.ixraria.city.R.id.rb_po_number_asc);
        RadioButton radio_po_number_des = (RadioButton) sortDialog.findViewById(com.ixraria.city.R.id.rb_po_number_des);
        RadioButton radio_invoice_no_asc = (RadioButton) sortDialog.findViewById(com.ixraria.city.R.id.rb_invoice_no_asc);
        RadioButton radio_invoice_no_des = (RadioButton) sortDialog.findViewById(com.ixraria.city.R.id.rb_invoice_no_des);
        RadioButton radio_none = (RadioButton) sortDialog.findViewById(com.ixraria.city.R.id.radioButton);

        RadioButton radio_rdbtnselza = (RadioButton) sortDialog.findViewById(com.ixraria.city.R.id.rdbtnselza);
        RadioButton radio_invoice_amt_des = (RadioButton) sortDialog.findViewById(com.ixraria.city.R.id.rb_invoice_amt_des);
        RadioButton radio_invoice_amt_asc = (RadioButton) sortDialog.findViewById(com.ixraria.city.R.id.rb_invoice_amt_asc);
        RadioButton radio_due_date_asc = (RadioButton) sortDialog.findViewById(com.ixraria.city.R.id.rb_due_date_asc);
        RadioButton radio_due_date_des = (RadioButton) sortDialog.findViewById(com.ixraria.city.R.id.rb_due_date_des);
        RadioButton radio_rb_seller_none = (RadioButton) sortDialog.findViewById(com.ixraria.city.R.id.rb_seller_none);

        sortByHeader.setTypeface(fontAwesome);
        radio_po_number_asc.setTypeface(fontAwesome);
        radio_po_number_des.setTypeface(fontAwesome);
        radio_invoice_no_asc.setTypeface(fontAwesome);
        radio_invoice_no_des.setTypeface(fontAwesome);
        radio_none.setTypeface(fontAwesome);

        radio_rdbtnselza.setTypeface(fontAwesome);
        radio_invoice_amt_des.setTypeface(fontAwesome);
        radio_invoice_amt_asc.setTypeface(fontAwesome);
        radio_due_date_asc.setTypeface(fontAwesome);
        radio_due_date_des.setTypeface(fontAwesome);
        radio_rb_seller_none.setTypeface(fontAwesome);


        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int checkedRadioButtonId = group.getCheckedRadioButtonId();
                selectedSortRadio = (RadioButton) sortDialog.findViewById(checkedRadioButtonId);

                // Display the selected sort criteria
                sortByText.setVisibility(View.VISIBLE);
                sortByText.setTypeface(fontAwesome);
                sortByText.setText(selectedSortRadio.getText().toString());

                sortDialog.dismiss();
            }
        });
    }

    /**
     * Rebuilds displayedPayments from allPayments and sorts it by the option whose string resource
     * matches currentSortKey, ignoring case; with no match the rows stay in load order. Text
     * fields are compared upper-cased so letter case does not affect order.
     */
    private void sortPayments(boolean showLoading) {

        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");

        if (showLoading) {
            progressDialog.show();
        }

        displayedPayments.clear();
        displayedPayments.addAll(allPayments);

        if (currentSortKey.equalsIgnoreCase(getResources().getString(com.ixraria.city.R.string.sort_debit_a_z))) {
            Collections.sort(displayedPayments, new Comparator<PaymentItem>() {
                @Override
                public int compare(PaymentItem paymentItem, PaymentItem t1) {
                    return paymentItem.debit_from.toUpperCase().compareTo(t1.debit_from.toUpperCase());
                }
            });
        } else if (currentSortKey.equalsIgnoreCase(getResources().getString(com.ixraria.city.R.string.sort_debit_z_a))) {
            Collections.sort(displayedPayments, new Comparator<PaymentItem>() {
                @Override
                public int compare(PaymentItem paymentItem, PaymentItem t1) {
                    return t1.debit_from.toUpperCase().compareTo(paymentItem.debit_from.toUpperCase());
                }
            });
        } else if (Html.fromHtml(currentSortKey).toString().equalsIgnoreCase(Html.fromHtml(getActivity().getResources().getString(com.ixraria.city.R.string.sort_pi_number_asc)).toString())) {
            Collections.sort(displayedPayments, new Comparator<PaymentItem>() {
                @Override
                public int compare(PaymentItem paymentItem, PaymentItem t1) {
                    return paymentItem.pi_number.toUpperCase().compareTo(t1.pi_number.toUpperCase());
                }
            });
        } else if (Html.fromHtml(currentSortKey).toString().equalsIgnoreCase(Html.fromHtml(getActivity().getResources().getString(com.ixraria.city.R.string.sort_pi_number_des)).toString())) {
            Collections.sort(displayedPayments, new Comparator<PaymentItem>() {
                @Override
                public int compare(PaymentItem paymentItem, PaymentItem t1) {
                    return t1.pi_number.toUpperCase().compareTo(paymentItem.pi_number.toUpperCase());
                }
            });
        } else if (Html.fromHtml(currentSortKey).toString().equalsIgnoreCase(Html.fromHtml(getActivity().getResources().getString(com.ixraria.city.R.string.sort_invoice_number_asc)).toString())) {
            Collections.sort(displayedPayments, new Comparator<PaymentItem>() {
                @Override
                public int compare(PaymentItem paymentItem, PaymentItem t1) {
                    return paymentItem.invoice_number.toUpperCase().compareTo(t1.invoice_number.toUpperCase());
                }
            });
        } else if (Html.fromHtml(currentSortKey).toString().equalsIgnoreCase(Html.fromHtml(getActivity().getResources().getString(com.ixraria.city.R.string.sort_invoice_number_des)).toString())) {
            Collections.sort(displayedPayments, new Comparator<PaymentItem>() {
                @Override
                public int compare(PaymentItem paymentItem, PaymentItem t1) {
                    return t1.invoice_number.toUpperCase().compareTo(paymentItem.invoice_number.toUpperCase());
                }
            });
        } else if (currentSortKey.equalsIgnoreCase(getActivity().getResources().getString(com.ixraria.city.R.string.sort_amount_des))) {
            Collections.sort(displayedPayments, new Comparator<PaymentItem>() {
                @Override
                public int compare(PaymentItem paymentItem, PaymentItem t1) {
                    // Amounts are parsed as doubles, so "9.5" sorts below "10" numerically; a null
                    // or non-numeric amount makes parseDouble throw out of the sort. Here d2 is
                    // compared first, giving largest first.
                    double d1 = Double.parseDouble(paymentItem.CreditedAmount);
                    double d2 = Double.parseDouble(t1.CreditedAmount);
                    int res = Double.compare(d2, d1);
                    if (res == 0) {
                        double d3 = Double.parseDouble(paymentItem.CreditedAmount);
                        double d4 = Double.parseDouble(t1.CreditedAmount);
                        res = Double.compare(d4, d3);
                    }
                    return res;
                }
            });
        } else if (currentSortKey.equalsIgnoreCase(getActivity().getResources().getString(com.ixraria.city.R.string.sort_amount_asc))) {
            Collections.sort(displayedPayments, new Comparator<PaymentItem>() {
                @Override
                public int compare(PaymentItem paymentItem, PaymentItem t1) {
                    double d2 = Double.parseDouble(t1.CreditedAmount);
                    double d1 = Double.parseDouble(paymentItem.CreditedAmount);
                    // d1 is compared first here, giving smallest amount first.
                    int res = Double.compare(d1, d2);
                    if (res == 0) {
                        d2 = Double.parseDouble(t1.CreditedAmount);
                        double d3 = Double.parseDouble(paymentItem.CreditedAmount);
                        res = Double.compare(d3, d2);
                    }
                    return res;
                }
            });
        } else if (currentSortKey.equalsIgnoreCase(getResources().getString(com.ixraria.city.R.string.sort_credit_a_z))) {
            Collections.sort(displayedPayments, new Comparator<PaymentItem>() {
                @Override
                public int compare(PaymentItem paymentItem, PaymentItem t1) {
                    return paymentItem.credit_to.toUpperCase().compareTo(t1.credit_to.toUpperCase());
                }
            });
        } else if (currentSortKey.equalsIgnoreCase(getResources().getString(com.ixraria.city.R.string.sort_credit_z_a))) {
            Collections.sort(displayedPayments, new Comparator<PaymentItem>() {
                @Override
                public int compare(PaymentItem paymentItem, PaymentItem t1) {
                    return t1.credit_to.toUpperCase().compareTo(paymentItem.credit_to.toUpperCase());
                }
            });
        } else if (currentSortKey.equalsIgnoreCase(getActivity().getResources().getString(com.ixraria.city.R.string.sort_none))) {
            // Choosing "none" clears the label; that text change re-enters this method through the
            // TextWatcher with an empty key, which restores load order.
            currentSortKey = "";
            this.sortByText.setText("");
            this.sortByText.setVisibility(View.GONE);
            this.adapter.notifyDataSetChanged();
        }

        // The rows are already in place; only the adapter refresh and closing the progress dialog
        // wait 500 ms on handler.
        handler.postDelayed(new Runnable() {
            public void run() {
                adapter.notifyDataSetChanged();
                progressDialog.dismiss();
            }
        }, 500);
    }

    /**
     * Routes taps on the sort and filter bars; the filter dialog opens only while attached to an
     * activity, after re-applying the locale held in language.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.ixraria.city.R.id.ll_sort_by:
                sortDialog.show();
                break;

            case com.ixraria.city.R.id.ll_filter:
                if (getActivity() != null) {
                    LocaleHelper.setLocale(getActivity(), language);
                    showDateFilterDialog();
                }
                break;
        }
    }

    /**
     * Subscribes to the activity-scoped list config. Only while this fragment is visible, a config
     * marked as a search callback with a non-null query restarts the list with that query.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() == null) return;
        listViewModel = ViewModelProviders.of(getActivity()).get(ListFragmentViewModel.class);
        listViewModel.config.observe(this, new Observer<ListFragmentConfig>() {
            @Override
            public void onChanged(@Nullable ListFragmentConfig data) {
                if (listViewModel.config.getValue() == null) return;
                if (isVisible()) {
                    //If the fragment is active.
                    if (listViewModel.config.getValue().isSerchCallBack &&
                            listViewModel.config.getValue().searchQuery != null) {
                        //If the query is for search
                        searchQuery = listViewModel.config.getValue().searchQuery;
                        reloadPayments(searchQuery);
                    }
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Inflates the layout and runs setupViews, then sets up emptyStateManager. The first fetch
     * runs only after onLoadMore's 2000 ms delay and a network reply, which is when showEmptyState
     * first uses the manager.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(com.ixraria.city.R.layout.fragment_payment, container, false);
        setupViews();
        emptyStateManager = com.ixraria.city.utilities.EmptyStateManager.setUpInFragment(rootView, (AppCompatActivity) getActivity(), new com.ixraria.city.utilities.EmptyStateManager.ActionBtnCallBack() {
            @Override
            public void onBtnClick(String actionTitle) {
                switch (actionTitle) {
                    // "Retry" reloads from page 1 with the current search.
                    case "Retry":
                        reloadPayments(searchQuery);
                        break;
                }
            }
        });

        return rootView;
    }

    /**
     * Cancels a page load still waiting out its delay, so no fetch starts after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (handler != null) {
            handler.removeCallbacks(loadMoreRunnable); // Stop background runnable when UI is removed
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(getResources().getString(com.ixraria.city.R.string.label_payments));
    }

    /**
     * Lets other code detach pagination so no further pages load until the next reload.
     */
    public void unbindPagination() {
        if (paginate != null) {
            paginate.unbind();
        }
    }
}
