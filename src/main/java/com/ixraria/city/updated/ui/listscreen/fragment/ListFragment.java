/*
 * Shows one paged list of payment instructions, invoices, purchase orders or financing requests
 * for a single status, chosen by the ListFragmentConfig in the fragment arguments. loadData builds
 * a status-specific list URL from the current page and from the search text and date filter held
 * in the activity-scoped ListFragmentViewModel, then hands it to the view model for that record
 * type. Each result flows through onDataLoaded, which replaces or appends rows in items, advances
 * the page and reapplies the chosen sort in memory. The currentPage, loading and allItemsLoaded
 * fields are shared by the swipe-to-refresh listener, the Paginate callbacks, the Retry button and
 * the shared-config observer, and resetPaging must run before any reload that should start again
 * at page 1.
 */
package com.ixraria.city.updated.ui.listscreen.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.kalpesh.krecyclerviewadapter.KRecyclerViewAdapter;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolder;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolderCallBack;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewItemClickListener;
import com.paginate.Paginate;
import com.ixraria.city.R;
import com.ixraria.city.updated.data.enums.AuthType;
import com.ixraria.city.updated.data.enums.Type;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.data.model.Invoice;
import com.ixraria.city.updated.data.model.PI;
import com.ixraria.city.updated.data.model.PO;
import com.ixraria.city.updated.data.repository.DataRepo;
import com.ixraria.city.updated.data.repository.Repository;
import com.ixraria.city.updated.data.repository.Resource;
import com.ixraria.city.updated.data.repository.Status;
import com.ixraria.city.updated.data.repository.UrlRepo;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.updated.ui.listscreen.ListFragmentConfig;
import com.ixraria.city.updated.ui.listscreen.holder.FRHolder;
import com.ixraria.city.updated.ui.listscreen.holder.InvoiceHolder;
import com.ixraria.city.updated.ui.listscreen.holder.PIHolder;
import com.ixraria.city.updated.ui.listscreen.holder.POHolder;
import com.ixraria.city.updated.ui.listscreen.interfaces.OnActionPerformedCallBack;
import com.ixraria.city.updated.ui.listscreen.viewmodel.FRViewModel;
import com.ixraria.city.updated.ui.listscreen.viewmodel.InvoiceViewModel;
import com.ixraria.city.updated.ui.listscreen.viewmodel.ListFragmentViewModel;
import com.ixraria.city.updated.ui.listscreen.viewmodel.PIViewModel;
import com.ixraria.city.updated.ui.listscreen.viewmodel.POViewModel;
import com.ixraria.city.utilities.Log;
import com.ixraria.city.utilities.EmptyStateManager;
import com.ixraria.city.utilities.HideShowScrollListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * One instance serves one record type and one status tab; the type decides the URL, the row layout
 * and which fields the sort comparator reads, so every item in items is assumed to be of the class
 * matching config.type.
 */
public class ListFragment extends BaseFragment {

    /**
     * Rows per server page: a reply shorter than this marks the end of the list, and the same
     * value is the Paginate trigger threshold.
     */
    private final int pageSize = 15;
    private AndroidViewModel viewModel;
    private LifecycleOwner lifecycleOwner;
    private EmptyStateManager emptyStateManager;
    private View rootView;
    /**
     * Set to the hosting activity in onCreateView; used for string lookups while building URLs and
     * for toasts.
     */
    private Context context;
    private KRecyclerViewAdapter adapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * loading is true while a request is outstanding and blocks further loadData calls;
     * allItemsLoaded becomes true once a short page arrives and stops paging until resetPaging.
     */
    private boolean loading, allItemsLoaded;
    /**
     * Read from the fragment arguments in readConfigArgument; supplies the record type and the
     * status label this list shows.
     */
    private ListFragmentConfig config;
    /**
     * Activity-scoped view model whose config carries the search text, date filter and sort key
     * shared with other screens.
     */
    private ListFragmentViewModel listViewModel;
    private final String dateFormatPattern = "yyyy-MM-dd";
    /**
     * Parses the date strings compared by the due-date and invoice-date sorts; it expects the
     * four-digit year, month and day form of the pattern above.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatPattern);
    /**
     * Rows currently shown; refilled in place rather than reassigned because the field is final
     * and the adapter was built on this list.
     */
    private final ArrayList items = new ArrayList();
    /**
     * Last filter and sort values applied by this fragment; the config observer compares incoming
     * values to these to detect a change.
     */
    private String filterDate = "", sortOrder = "none";

    public ListFragment() {
    }

    /**
     * Orders two date strings oldest first by parsing both with dateFormat and comparing the
     * resulting Date objects.
     */
    private int compareDatesAscending(String date1, String date2) {
        try {
            Date dateObj1 = dateFormat.parse(date1);
            Date dateObj2 = dateFormat.parse(date2);
            // Negative when the first date is earlier, positive when later, zero for the same day.
            return dateObj1.compareTo(dateObj2);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A ParseException for either string makes the pair count as equal; Collections.sort is
        // stable, so such rows keep their previous relative order.
        return 0;
    }

    /**
     * Same parsing as compareDatesAscending with the operands swapped, so the newest date sorts
     * first.
     */
    private int compareDatesDescending(String date1, String date2) {
        try {
            Date dateObj1 = dateFormat.parse(date1);
            Date dateObj2 = dateFormat.parse(date2);
            return dateObj2.compareTo(dateObj1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Unparseable dates compare as equal here as well.
        return 0;
    }

    /**
     * Compares two amount strings by numeric value, not text, so "9.5" sorts before "10" even
     * though "10" is smaller as a string; Double.compare returns -1 for that pair.
     */
    private int compareAmountsAscending(String amount1, String amount2) {
        double secondAmount = Double.parseDouble(amount2);
        int value = Double.compare(Double.parseDouble(amount1), secondAmount);
        if (value == 0) {
            secondAmount = Double.parseDouble(amount2);
            value = Double.compare(Double.parseDouble(amount1), secondAmount);
        }
        return value;
    }

    /**
     * Swaps the operands of Double.compare so larger amounts come first: for "9.5" and "10" it
     * returns 1, placing "10" ahead.
     */
    private int compareAmountsDescending(String amount1, String amount2) {
        double firstAmount = Double.parseDouble(amount1);
        int value = Double.compare(Double.parseDouble(amount2), firstAmount);
        if (value == 0) {
            firstAmount = Double.parseDouble(amount1);
            value = Double.compare(Double.parseDouble(amount2), firstAmount);
        }
        return value;
    }

    /**
     * Factory for a list page: the config is stored as a Serializable under "configObject", the
     * same key readConfigArgument reads, and Android keeps fragment arguments across re-creation.
     */
    public static ListFragment newInstance(ListFragmentConfig listFragmentConfig) {
        ListFragment fragment = new ListFragment();
        Bundle args = new Bundle();
        args.putSerializable("configObject", listFragmentConfig);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Leaves config null when the arguments or the key are absent; loadData then does nothing.
     */
    private void readConfigArgument() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("configObject")) {
                this.config = (ListFragmentConfig) bundle.getSerializable("configObject");
            }
        }
    }

    /**
     * One-based page number placed in the request URL; it advances only after a full page of
     * pageSize rows arrives.
     */
    private int currentPage = 1;

    /**
     * Single entry point for fetching a page; showLoading true means the first page of a fresh
     * load, whose reply replaces the rows instead of appending to them.
     */
    private void loadData(boolean showLoading) {
        // Swipe-to-refresh, Paginate, Retry and the config observer all call here, so an
        // outstanding request or an already exhausted list makes every extra call a no-op.
        if (loading || allItemsLoaded)
            return;
        // Pages after the first are fetched only while the fragment is visible; the first page
        // loads whether or not it is.
        if (currentPage > 1) {
            if (!this.isVisible())
                return;
        }
        if (config == null)
            return;
        // Set before the request is issued; onDataLoaded or showEmptyState clears it when the
        // reply arrives.
        loading = true;

        Log.i("Get Data", config.statusType + " current page: " + currentPage);

        String listUrl = "";
        String searchQuery = "";
        // Local URL-encoded copy that shadows the field of the same name; the field keeps the raw
        // value used for change detection.
        String filterDate = android.net.Uri.encode(this.filterDate);

        // The status label is matched case-insensitively against localized strings; if no label
        // matches, no page number or status is appended to the base URL for that type.
        switch (config.type) {
            case PAYMENT_INSTRUCTIONS:
                listUrl = UrlRepo.getInstance().getPIListUrl();
                // The search text comes from the shared view model; a missing config or null query
                // leaves the search parameter empty.
                if (listViewModel.config.getValue() != null) {
                    if (listViewModel.config.getValue().searchQuery != null)
                        searchQuery = android.net.Uri.encode(listViewModel.config.getValue().searchQuery);
                }
                // Payment instructions pass the status as a piStatus[] query parameter and the
                // filter as piDate, e.g. page 2 of Approved with search abc gives
                // ?page=2&piStatus[]=Approved&piDate=&search=abc when no date filter is set.
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_created))) {
                    listUrl = listUrl + "?page=" + currentPage + "&piStatus[]=Created&piDate=" + filterDate + "&search=" + searchQuery;
                }
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_approved))) {
                    listUrl = listUrl + "?page=" + currentPage + "&piStatus[]=Approved&piDate=" + filterDate + "&search=" + searchQuery;
                }
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_rejected_1))) {
                    listUrl = listUrl + "?page=" + currentPage + "&piStatus[]=Rejected&piDate=" + filterDate + "&search=" + searchQuery;
                }
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_paid))) {
                    listUrl = listUrl + "?page=" + currentPage + "&piStatus[]=Paid&piDate=" + filterDate + "&search=" + searchQuery;
                }
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_financed))) {
                    listUrl = listUrl + "?page=" + currentPage + "&piStatus[]=Financed&piDate=" + filterDate + "&search=" + searchQuery;
                }
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_submitted))) {
                    listUrl = listUrl + "?page=" + currentPage + "&piStatus[]=Submitted&piDate=" + filterDate + "&search=" + searchQuery;
                }
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_disbursed))) {
                    listUrl = listUrl + "?page=" + currentPage + "&piStatus[]=Disbursed&piDate=" + filterDate + "&search=" + searchQuery;
                }
                loadPaymentInstructions(listUrl, showLoading);
                break;
            // Invoices put the status in the path after the base URL, with spaces written as "+",
            // e.g. Internal+Reject?page=1&search=...&invoiceDate=....
            case INVOICE:
                listUrl = UrlRepo.getInstance().getInvoiceListUrl();
                if (listViewModel.config.getValue() != null) {
                    if (listViewModel.config.getValue().searchQuery != null)
                        searchQuery = android.net.Uri.encode(listViewModel.config.getValue().searchQuery);
                }
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_submitted))) {
                    listUrl = listUrl + "Submitted?page=" + currentPage + "&search=" + searchQuery + "&invoiceDate=" + filterDate;
                }
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_internal_reject))) {
                    listUrl = listUrl + "Internal+Reject?page=" + currentPage + "&search=" + searchQuery + "&invoiceDate=" + filterDate;
                }
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_approved))) {
                    listUrl = listUrl + "Approved?page=" + currentPage + "&search=" + searchQuery + "&invoiceDate=" + filterDate;
                }
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_rejected_1))) {
                    listUrl = listUrl + "Rejected?page=" + currentPage + "&search=" + searchQuery + "&invoiceDate=" + filterDate;
                }
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_paid))) {
                    listUrl = listUrl + "Paid?page=" + currentPage + "&search=" + searchQuery + "&invoiceDate=" + filterDate;
                }

                // For Created, Pending Approval and Financed invoices only the page number is
                // sent, so search and the date filter do not narrow these lists.
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_created)))
                    listUrl = listUrl + "Created?page=" + currentPage;
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_pending_approval)))
                    listUrl = listUrl + "Pending+Approval?page=" + currentPage;
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_financed)))
                    listUrl = listUrl + "Financed?page=" + currentPage;
                loadInvoices(listUrl, showLoading);
                break;
            // Purchase orders also carry the status in the path; no date filter is sent for this
            // type.
            case PURCHASE_ORDER:
                if (listViewModel.config.getValue() != null) {
                    if (listViewModel.config.getValue().searchQuery != null)
                        searchQuery = android.net.Uri.encode(listViewModel.config.getValue().searchQuery);
                }
                listUrl = UrlRepo.getInstance().getPOListUrl();
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_created)))
                    listUrl = listUrl + "Created?page=" + currentPage;
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_new)))
                    listUrl = listUrl + "New?page=" + currentPage;
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_internal_reject)))
                    listUrl = listUrl + "Internal+Reject?page=" + currentPage;
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_accepted)))
                    listUrl = listUrl + "Accepted?page=" + currentPage;
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_declined)))
                    listUrl = listUrl + "Declined?page=" + currentPage;
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_invoiced)))
                    listUrl = listUrl + "Invoiced?page=" + currentPage;
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_partially_paid)))
                    listUrl = listUrl + "Partially+Paid?page=" + currentPage;
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_paid)))
                    listUrl = listUrl + "Paid?page=" + currentPage;
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_financed)))
                    listUrl = listUrl + "Financed?page=" + currentPage;

                // Every purchase-order URL gets the search term, continuing the query that the
                // status branch began with "?page=".
                listUrl = listUrl + "&search=" + searchQuery;
                loadPurchaseOrders(listUrl, showLoading);
                break;
            // Financing requests share one URL shape for every status; the status travels
            // separately to getFRListByStatus.
            case FINANCING_REQUEST:
                listUrl = UrlRepo.getInstance().getFRListUrl();
                if (listViewModel.config.getValue() != null) {
                    if (listViewModel.config.getValue().searchQuery != null)
                        searchQuery = android.net.Uri.encode(listViewModel.config.getValue().searchQuery);
                }
                // Holds the status word sent to the view model, spelled with spaces such as
                // "Internal Reject"; it stays empty when no label matches.
                String status = "";
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_created))) {
                    listUrl = listUrl + "?page=" + currentPage + "&search=" + searchQuery + "&invoiceDate=" + filterDate;
                    status = "Created";
                }
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_submitted))) {
                    listUrl = listUrl + "?page=" + currentPage + "&search=" + searchQuery + "&invoiceDate=" + filterDate;
                    status = "Submitted";
                }
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_internal_reject))) {
                    listUrl = listUrl + "?page=" + currentPage + "&search=" + searchQuery + "&invoiceDate=" + filterDate;
                    status = "Internal Reject";
                }
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_rejected_1))) {
                    listUrl = listUrl + "?page=" + currentPage + "&search=" + searchQuery + "&invoiceDate=" + filterDate;
                    status = "Rejected";
                }
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_approved))) {
                    listUrl = listUrl + "?page=" + currentPage + "&search=" + searchQuery + "&invoiceDate=" + filterDate;
                    status = "Approved";
                }
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_disbursed))) {
                    listUrl = listUrl + "?page=" + currentPage + "&search=" + searchQuery + "&invoiceDate=" + filterDate;
                    status = "Disbursed";
                }
                if (config.statusType.equalsIgnoreCase(this.context.getString(R.string.label_closed))) {
                    listUrl = listUrl + "?page=" + currentPage + "&search=" + searchQuery + "&invoiceDate=" + filterDate;
                    status = "Closed";
                }
                loadFinancingRequests(listUrl, status, showLoading);
                break;
        }
    }

    /**
     * Requests financing requests through the activity-scoped FRViewModel and observes the reply
     * with this fragment as lifecycle owner; the rows are PI objects, which the FR sorts rely on.
     */
    private void loadFinancingRequests(String url, String status, boolean showLoading) {
        if (getActivity() == null)
            return;
        // Returns the same view model instance for the activity on every call, so each page
        // request reuses it.
        this.viewModel = ViewModelProviders.of(getActivity()).get(FRViewModel.class);
        ((FRViewModel) viewModel).getFRListByStatus(getContext(), url, status).observe(this, new Observer<Resource<ArrayList<PI>>>() {
            @Override
            public void onChanged(@Nullable Resource<ArrayList<PI>> resource) {
                // A null resource is shown as a generic error, which showEmptyState presents with
                // a Retry button.
                if (resource == null) {
                    showEmptyState("Some error occurred. Please try again later.");
                    return;
                }
                // On ERROR the server message becomes the empty-state text and the rows already
                // loaded stay untouched.
                if (resource.status == Status.ERROR) {
                    showEmptyState(resource.message);
                    return;
                }
                // The list may have been hidden by an earlier error state, so it is made visible
                // before the new rows are applied.
                recyclerView.setVisibility(View.VISIBLE);
                onDataLoaded(resource, showLoading);
            }
        });
    }

    /**
     * Same request-and-observe pattern as loadFinancingRequests, using InvoiceViewModel and
     * Invoice rows.
     */
    private void loadInvoices(String url, boolean showLoading) {
        if (getActivity() == null)
            return;
        this.viewModel = ViewModelProviders.of(getActivity()).get(InvoiceViewModel.class);
        ((InvoiceViewModel) viewModel).getInvoiceListByStatus(getContext(), url).observe(this, new Observer<Resource<ArrayList<Invoice>>>() {
            @Override
            public void onChanged(@Nullable Resource<ArrayList<Invoice>> resource) {
                if (resource == null) {
                    showEmptyState("Some error occurred. Please try again later.");
                    return;
                }
                if (resource.status == Status.ERROR) {
                    showEmptyState(resource.message);
                    return;
                }
                onDataLoaded(resource, showLoading);
            }
        });
    }

    /**
     * Same request-and-observe pattern, using PIViewModel and PI rows.
     */
    private void loadPaymentInstructions(String url, boolean showLoading) {
        if (getActivity() == null)
            return;
        this.viewModel = ViewModelProviders.of(getActivity()).get(PIViewModel.class);
        ((PIViewModel) viewModel).getPIListByStatus(getContext(), url).observe(this, new Observer<Resource<ArrayList<PI>>>() {
            @Override
            public void onChanged(@Nullable Resource<ArrayList<PI>> resource) {
                if (resource == null) {
                    showEmptyState("Some error occurred. Please try again later.");
                    return;
                }
                if (resource.status == Status.ERROR) {
                    showEmptyState(resource.message);
                    return;
                }
                onDataLoaded(resource, showLoading);
            }
        });
    }

    /**
     * Same request-and-observe pattern for purchase orders; this view model receives the activity
     * rather than getContext().
     */
    private void loadPurchaseOrders(String url, boolean showLoading) {
        if (getActivity() == null)
            return;
        this.viewModel = ViewModelProviders.of(getActivity()).get(POViewModel.class);
        ((POViewModel) viewModel).getPOList(getActivity(), url).observe(this, new Observer<Resource<ArrayList<PO>>>() {
            @Override
            public void onChanged(@Nullable Resource<ArrayList<PO>> resource) {
                if (resource == null) {
                    showEmptyState("Some error occurred. Please try again later.");
                    return;
                }
                if (resource.status == Status.ERROR) {
                    showEmptyState(resource.message);
                    return;
                }
                onDataLoaded(resource, showLoading);
            }
        });
    }

    /**
     * Runs once per inflated root view and needs config already read, since the row factory and
     * the fab check both use config.type.
     */
    private void setupViews() {
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh restarts from page 1; passing true makes onDataLoaded clear the old
        // rows.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetPaging();
                loadData(true);
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter renders items with one holder class chosen by config.type, so every row in a
        // fragment uses the same layout.
        adapter = new KRecyclerViewAdapter(context, items, new KRecyclerViewHolderCallBack() {
            @Override
            public KRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
                View inflatedView;
                // Payment-instruction, invoice and purchase-order holders get a callback that
                // reports a row action's resulting status to scrollParentToStatus;
                // financing-request holders get none.
                switch (config.type) {
                    case PAYMENT_INSTRUCTIONS:
                        inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pi, parent, false);
                        return new PIHolder(inflatedView, config.statusType, new OnActionPerformedCallBack() {
                            @Override
                            public void onActionPerformed(String status) {
                                scrollParentToStatus(status);
                            }

                            @Override
                            public void onHolderDisplayed(@NonNull KRecyclerViewHolder kRecyclerViewHolder, int i) {
                            }
                        });
                    case INVOICE:
                        inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_invoice, parent, false);
                        return new InvoiceHolder(inflatedView, config.statusType, new OnActionPerformedCallBack() {
                            @Override
                            public void onActionPerformed(String status) {
                                scrollParentToStatus(status);
                            }

                            @Override
                            public void onHolderDisplayed(@NonNull KRecyclerViewHolder kRecyclerViewHolder, int i) {
                            }
                        });
                    case PURCHASE_ORDER:
                        inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_po, parent, false);
                        return new POHolder(inflatedView, config.statusType, new OnActionPerformedCallBack() {
                            @Override
                            public void onActionPerformed(String status) {
                                scrollParentToStatus(status);
                            }

                            @Override
                            public void onHolderDisplayed(@NonNull KRecyclerViewHolder kRecyclerViewHolder, int i) {
                            }
                        });
                    case FINANCING_REQUEST:
                        inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fr, parent, false);
                        return new FRHolder(inflatedView, config.statusType);
                }
                // Reached only for a type not covered by the cases above.
                return null;
            }

            @Override
            public void onHolderDisplayed(@NonNull KRecyclerViewHolder holder, int position) {
            }
        }, new KRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerItemClicked(@NonNull KRecyclerViewHolder holder, @NonNull Object data, int position) {
            }
        });
        // Multiple rows can be selected; sortItems clears the selection whenever the order may
        // have changed.
        adapter.allowsMultipleSelection = true;
        recyclerView.setAdapter(adapter);

        // Paginate calls onLoadMore when the user scrolls within pageSize rows of the end,
        // checking isLoading and hasLoadedAllItems first, and shows a loading row while a page is
        // pending.
        Paginate.with(recyclerView, paginateCallbacks)
                .setLoadingTriggerThreshold(pageSize)
                .addLoadingListItem(true)
                .build();

        // The floating button hides while scrolling one way and returns the other way, but only
        // for record types DataRepo marks as showing it.
        if (DataRepo.getInstance().showFabIcon(config.type))
            recyclerView.addOnScrollListener(new HideShowScrollListener() {
                @Override
                public void onHide() {
                    showFab(false);
                }

                @Override
                public void onShow() {
                    showFab(true);
                }
            });
    }

    /**
     * Common success path for all four types: stops the refresh spinner, merges the rows, updates
     * paging and reapplies the sort.
     */
    private void onDataLoaded(Resource resource, boolean showLoading) {
        // Cleared first so a following Paginate check may request the next page.
        loading = false;
        swipeRefreshLayout.setRefreshing(false);
        // A fresh load replaces rows; a Paginate load passes false and appends to them.
        if (showLoading)
            items.clear();
        if (resource != null) {
            if (resource.data != null) {
                // A reply can carry both data and an ERROR status; the message is toasted and the
                // data is still shown.
                if (resource.status == Status.ERROR)
                    showErrorToast(resource.message);
                if (resource.data instanceof ArrayList) {
                    ArrayList newList = (ArrayList) resource.data;
                    // With pageSize 15, a reply of 15 rows moves currentPage from 1 to 2 for the
                    // next call, while a reply of 14 rows sets allItemsLoaded and paging stops.
                    if (newList.size() < pageSize)
                        allItemsLoaded = true;
                    else
                        currentPage = currentPage + 1;
                    items.addAll(newList);
                }
            } else
                showErrorToast(resource.message);
        }
        // An empty message makes showEmptyState choose between the no-data view and the list,
        // based on whether items is empty.
        showEmptyState("");
        // Sorting runs after every page, so a newly appended page is merged into the chosen order
        // instead of staying at the bottom.
        sortItems();
    }

    /**
     * Also clears loading, so a reload requested here goes ahead even if an earlier request has
     * not answered yet.
     */
    private void resetPaging() {
        currentPage = 1;
        allItemsLoaded = false;
        loading = false;
    }

    /**
     * Bridges Paginate to this fragment's state: onLoadMore appends the next page, and the two
     * getters expose the flags that stop further calls.
     */
    private final Paginate.Callbacks paginateCallbacks = new Paginate.Callbacks() {
        @Override
        public void onLoadMore() {
            loadData(false);
        }

        @Override
        public boolean isLoading() {
            return loading;
        }

        @Override
        public boolean hasLoadedAllItems() {
            return allItemsLoaded;
        }
    };

    /**
     * Lets a row action move the user to the tab for the record's new status, when the parent is a
     * TabFragment.
     */
    private void scrollParentToStatus(String status) {
        if (getParentFragment() != null)
            if (getParentFragment() instanceof TabFragment)
                ((TabFragment) getParentFragment()).scrollToSpecificStatus(status, config.type);
    }

    /**
     * Clears loading and the refresh spinner before the activity check, so paging is never left
     * blocked even if the view is gone.
     */
    private void showEmptyState(String message) {
        loading = false;
        swipeRefreshLayout.setRefreshing(false);
        if (getActivity() == null)
            return;
        // A non-empty message is an error: it is shown with a Retry button and the list is hidden.
        if (message != null && !message.isEmpty()) {
            emptyStateManager.setMessage(message);
            emptyStateManager.setActionButton("Retry");
            recyclerView.setVisibility(View.GONE);
            return;
        }
        // Without a message, an empty items list shows the no-data icon with no button; otherwise
        // the empty state is hidden and the list shown.
        if (items.isEmpty()) {
            emptyStateManager.setIconRes(R.drawable.no_data_found);
            emptyStateManager.setActionButton(null);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyStateManager.hide();
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null or empty messages produce no toast.
     */
    private void showErrorToast(String message) {
        if (message != null && !message.isEmpty())
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reorders items in memory by the sort key in the shared config; if any prerequisite is
     * missing, it only clears the selection and refreshes the adapter.
     */
    private void sortItems() {
        if (config != null && listViewModel != null && listViewModel.config.getValue() != null && getActivity() != null) {
            // The "none" key keeps the server order, which is why sortOrder starts as "none".
            if (listViewModel.config.getValue().sort.equals("none")) {
                adapter.setSelectedIndexes(new ArrayList<Integer>());
                adapter.notifyDataSetChanged();
                return;
            }
            //sort items
            ArrayList temps = new ArrayList();
            // The sort runs on a copy, and items is then refilled from it.
            temps.addAll(items);
            // Each comparison checks the sort key against localized labels in order and the first
            // match decides; names and numbers are uppercased so case does not affect their order.
            Collections.sort(temps, new Comparator() {
                @Override
                public int compare(Object o, Object t1) {
                    // Purchase-order amount sorts read final_amount from PO rows.
                    if (listViewModel.config.getValue().sort.equalsIgnoreCase(getActivity().getResources().getString(R.string.sort_po_amount_des))) {
                        String amount1 = "", amount2 = "";
                        if (config.type == Type.PURCHASE_ORDER) {
                            amount1 = ((PO) o).final_amount;
                            amount2 = ((PO) t1).final_amount;
                        }
                        return compareAmountsDescending(amount1, amount2);
                    }
                    if (listViewModel.config.getValue().sort.equalsIgnoreCase(getActivity().getResources().getString(R.string.sort_po_amount_asc))) {
                        String amount1 = "", amount2 = "";
                        if (config.type == Type.PURCHASE_ORDER) {
                            amount1 = ((PO) o).final_amount;
                            amount2 = ((PO) t1).final_amount;
                        }
                        return compareAmountsAscending(amount1, amount2);
                    }
                    // Invoice amount sorts read invoice_final_amount from PI rows for payment
                    // instructions and financing requests, and final_amount from Invoice rows.
                    if (listViewModel.config.getValue().sort.equalsIgnoreCase(getActivity().getResources().getString(R.string.sort_invoice_amount_des))) {
                        String amount1 = "", amount2 = "";
                        if (config.type == Type.PAYMENT_INSTRUCTIONS || config.type == Type.FINANCING_REQUEST) {
                            amount1 = ((PI) o).invoice_final_amount;
                            amount2 = ((PI) t1).invoice_final_amount;
                        }
                        if (config.type == Type.INVOICE) {
                            amount1 = ((Invoice) o).final_amount;
                            amount2 = ((Invoice) t1).final_amount;
                        }
                        return compareAmountsDescending(amount1, amount2);
                    }
                    if (listViewModel.config.getValue().sort.equalsIgnoreCase(getActivity().getResources().getString(R.string.sort_invoice_amount_asc))) {
                        String amount1 = "", amount2 = "";
                        if (config.type == Type.PAYMENT_INSTRUCTIONS || config.type == Type.FINANCING_REQUEST) {
                            amount1 = ((PI) o).invoice_final_amount;
                            amount2 = ((PI) t1).invoice_final_amount;
                        }
                        if (config.type == Type.INVOICE) {
                            amount1 = ((Invoice) o).final_amount;
                            amount2 = ((Invoice) t1).final_amount;
                        }
                        return compareAmountsAscending(amount1, amount2);
                    }
                    // Net amount and eligible loan amount sorts apply to PI rows only.
                    if (listViewModel.config.getValue().sort.equalsIgnoreCase(getActivity().getResources().getString(R.string.sort_pi_amount_des))) {
                        String amount1 = "", amount2 = "";
                        if (config.type == Type.PAYMENT_INSTRUCTIONS || config.type == Type.FINANCING_REQUEST) {
                            amount1 = ((PI) o).pi_net_amount;
                            amount2 = ((PI) t1).pi_net_amount;
                        }
                        return compareAmountsDescending(amount1, amount2);
                    }
                    if (listViewModel.config.getValue().sort.equalsIgnoreCase(getActivity().getResources().getString(R.string.sort_pi_amount_asc))) {
                        String amount1 = "", amount2 = "";
                        if (config.type == Type.PAYMENT_INSTRUCTIONS || config.type == Type.FINANCING_REQUEST) {
                            amount1 = ((PI) o).pi_net_amount;
                            amount2 = ((PI) t1).pi_net_amount;
                        }
                        return compareAmountsAscending(amount1, amount2);
                    }

                    //eligible loan amount
                    if (listViewModel.config.getValue().sort.equalsIgnoreCase(getActivity().getResources().getString(R.string.sort_eligible_amount_des))) {
                        String amount1 = "", amount2 = "";
                        if (config.type == Type.PAYMENT_INSTRUCTIONS || config.type == Type.FINANCING_REQUEST) {
                            amount1 = ((PI) o).loanAmount;
                            amount2 = ((PI) t1).loanAmount;
                        }
                        return compareAmountsDescending(amount1, amount2);
                    }
                    if (listViewModel.config.getValue().sort.equalsIgnoreCase(getActivity().getResources().getString(R.string.sort_eligible_amount_asc))) {
                        String amount1 = "", amount2 = "";
                        if (config.type == Type.PAYMENT_INSTRUCTIONS || config.type == Type.FINANCING_REQUEST) {
                            amount1 = ((PI) o).loanAmount;
                            amount2 = ((PI) t1).loanAmount;
                        }
                        return compareAmountsAscending(amount1, amount2);
                    }

                    // Seller A to Z compares uppercased seller names, read from the field each row
                    // class uses for them.
                    if (listViewModel.config.getValue().sort.equalsIgnoreCase(getResources().getString(R.string.sort_seller_a_z))) {
                        String name1 = "", name2 = "";
                        if (config.type == Type.PAYMENT_INSTRUCTIONS || config.type == Type.FINANCING_REQUEST) {
                            name1 = ((PI) o).seller_name.toUpperCase();
                            name2 = ((PI) t1).seller_name.toUpperCase();
                        } else if (config.type == Type.INVOICE) {
                            name1 = ((Invoice) o).sellerName.toUpperCase();
                            name2 = ((Invoice) t1).sellerName.toUpperCase();
                        } else if (config.type == Type.PURCHASE_ORDER) {
                            name1 = ((PO) o).sellerName.toUpperCase();
                            name2 = ((PO) t1).sellerName.toUpperCase();
                        }
                        return name1.compareTo(name2);
                    }
                    if (listViewModel.config.getValue().sort.equalsIgnoreCase(getResources().getString(R.string.sort_seller_z_a))) {
                        String name1 = "", name2 = "";
                        if (config.type == Type.PAYMENT_INSTRUCTIONS || config.type == Type.FINANCING_REQUEST) {
                            name1 = ((PI) o).seller_name.toUpperCase();
                            name2 = ((PI) t1).seller_name.toUpperCase();
                        } else if (config.type == Type.INVOICE) {
                            name1 = ((Invoice) o).sellerName.toUpperCase();
                            name2 = ((Invoice) t1).sellerName.toUpperCase();
                        } else if (config.type == Type.PURCHASE_ORDER) {
                            name1 = ((PO) o).sellerName.toUpperCase();
                            name2 = ((PO) t1).sellerName.toUpperCase();
                        }
                        return name2.compareTo(name1);
                    }
                    // Anchor sorts compare seller names when the signed-in user is a distributor
                    // and buyer names otherwise; purchase orders always compare buyer names.
                    if (listViewModel.config.getValue().sort.equalsIgnoreCase(getResources().getString(R.string.sort_anchor_a_z))) {
                        String name1 = "", name2 = "";
                        if (config.type == Type.PAYMENT_INSTRUCTIONS || config.type == Type.FINANCING_REQUEST) {
                            if (LocalStorage.getAuthType() == AuthType.DISTRIBUTOR) {
                                name1 = ((PI) o).seller_name.toUpperCase();
                                name2 = ((PI) t1).seller_name.toUpperCase();
                            } else {
                                name1 = ((PI) o).buyer_name.toUpperCase();
                                name2 = ((PI) t1).buyer_name.toUpperCase();
                            }
                        } else if (config.type == Type.INVOICE) {
                            if (LocalStorage.getAuthType() == AuthType.DISTRIBUTOR) {
                                name1 = ((Invoice) o).sellerName.toUpperCase();
                                name2 = ((Invoice) t1).sellerName.toUpperCase();
                            } else {
                                name1 = ((Invoice) o).buyerName.toUpperCase();
                                name2 = ((Invoice) t1).buyerName.toUpperCase();
                            }
                        } else if (config.type == Type.PURCHASE_ORDER) {
                            name1 = ((PO) o).buyerName.toUpperCase();
                            name2 = ((PO) t1).buyerName.toUpperCase();
                        }
                        return name1.compareTo(name2);
                    }
                    if (listViewModel.config.getValue().sort.equalsIgnoreCase(getResources().getString(R.string.sort_anchor_z_a))) {
                        String name1 = "", name2 = "";
                        if (config.type == Type.PAYMENT_INSTRUCTIONS || config.type == Type.FINANCING_REQUEST) {
                            if (LocalStorage.getAuthType() == AuthType.DISTRIBUTOR) {
                                name1 = ((PI) o).seller_name.toUpperCase();
                                name2 = ((PI) t1).seller_name.toUpperCase();
                            } else {
                                name1 = ((PI) o).buyer_name.toUpperCase();
                                name2 = ((PI) t1).buyer_name.toUpperCase();
                            }
                        } else if (config.type == Type.INVOICE) {
                            if (LocalStorage.getAuthType() == AuthType.DISTRIBUTOR) {
                                name1 = ((Invoice) o).sellerName.toUpperCase();
                                name2 = ((Invoice) t1).sellerName.toUpperCase();
                            } else {
                                name1 = ((Invoice) o).buyerName.toUpperCase();
                                name2 = ((Invoice) t1).buyerName.toUpperCase();
                            }
                        } else if (config.type == Type.PURCHASE_ORDER) {
                            name1 = ((PO) o).buyerName.toUpperCase();
                            name2 = ((PO) t1).buyerName.toUpperCase();
                        }
                        return name2.compareTo(name1);
                    }
                    if (listViewModel.config.getValue().sort.equalsIgnoreCase(getActivity().getResources().getString(R.string.sort_invoice_number_asc))) {
                        String num1 = "", num2 = "";
                        if (config.type == Type.PAYMENT_INSTRUCTIONS || config.type == Type.FINANCING_REQUEST) {
                            num1 = ((PI) o).invoice_number.toUpperCase();
                            num2 = ((PI) t1).invoice_number.toUpperCase();
                        }
                        if (config.type == Type.INVOICE) {
                            num1 = ((Invoice) o).invoice_number.toUpperCase();
                            num2 = ((Invoice) t1).invoice_number.toUpperCase();
                        }
                        return num1.compareTo(num2);
                    }
                    if (listViewModel.config.getValue().sort.equalsIgnoreCase(getActivity().getResources().getString(R.string.sort_invoice_number_des))) {
                        String num1 = "", num2 = "";
                        if (config.type == Type.PAYMENT_INSTRUCTIONS || config.type == Type.FINANCING_REQUEST) {
                            num1 = ((PI) o).invoice_number.toUpperCase();
                            num2 = ((PI) t1).invoice_number.toUpperCase();
                        }
                        if (config.type == Type.INVOICE) {
                            num1 = ((Invoice) o).invoice_number.toUpperCase();
                            num2 = ((Invoice) t1).invoice_number.toUpperCase();
                        }
                        return num2.compareTo(num1);
                    }
                    if (listViewModel.config.getValue().sort.equalsIgnoreCase(getActivity().getResources().getString(R.string.sort_po_number_asc))) {
                        String num1 = "", num2 = "";
                        if (config.type == Type.PAYMENT_INSTRUCTIONS || config.type == Type.FINANCING_REQUEST) {
                            num1 = ((PI) o).invoice_number.toUpperCase();
                            num2 = ((PI) t1).invoice_number.toUpperCase();
                        }
                        if (config.type == Type.INVOICE) {
                            num1 = ((Invoice) o).purchase_order_number.toUpperCase();
                            num2 = ((Invoice) t1).purchase_order_number.toUpperCase();
                        }
                        if (config.type == Type.PURCHASE_ORDER) {
                            num1 = ((PO) o).purchase_order_number.toUpperCase();
                            num2 = ((PO) t1).purchase_order_number.toUpperCase();
                        }
                        return num1.compareTo(num2);
                    }
                    if (listViewModel.config.getValue().sort.equalsIgnoreCase(getActivity().getResources().getString(R.string.sort_po_number_des))) {
                        String num1 = "", num2 = "";
                        if (config.type == Type.PAYMENT_INSTRUCTIONS || config.type == Type.FINANCING_REQUEST) {
                            num1 = ((PI) o).invoice_number.toUpperCase();
                            num2 = ((PI) t1).invoice_number.toUpperCase();
                        }
                        if (config.type == Type.INVOICE) {
                            num1 = ((Invoice) o).purchase_order_number.toUpperCase();
                            num2 = ((Invoice) t1).purchase_order_number.toUpperCase();
                        }
                        if (config.type == Type.PURCHASE_ORDER) {
                            num1 = ((PO) o).purchase_order_number.toUpperCase();
                            num2 = ((PO) t1).purchase_order_number.toUpperCase();
                        }
                        return num2.compareTo(num1);
                    }
                    // Due-date sorts parse due_date from PI or Invoice rows with dateFormat.
                    if (listViewModel.config.getValue().sort.equalsIgnoreCase(getActivity().getResources().getString(R.string.sort_due_date_des))) {
                        String date1 = "", date2 = "";
                        if (config.type == Type.PAYMENT_INSTRUCTIONS || config.type == Type.FINANCING_REQUEST) {
                            date1 = ((PI) o).due_date;
                            date2 = ((PI) t1).due_date;
                        }
                        if (config.type == Type.INVOICE) {
                            date1 = ((Invoice) o).due_date;
                            date2 = ((Invoice) t1).due_date;
                        }
                        return compareDatesDescending(date1, date2);
                    }
                    if (listViewModel.config.getValue().sort.equalsIgnoreCase(getActivity().getResources().getString(R.string.sort_due_date_asc))) {
                        String date1 = "", date2 = "";
                        if (config.type == Type.PAYMENT_INSTRUCTIONS || config.type == Type.FINANCING_REQUEST) {
                            date1 = ((PI) o).due_date;
                            date2 = ((PI) t1).due_date;
                        }
                        if (config.type == Type.INVOICE) {
                            date1 = ((Invoice) o).due_date;
                            date2 = ((Invoice) t1).due_date;
                        }
                        return compareDatesAscending(date1, date2);
                    }
                    // Invoice-date sorts use the created_at field of Invoice rows.
                    if (listViewModel.config.getValue().sort.equalsIgnoreCase(getActivity().getResources().getString(R.string.sort_invoice_date_des))) {
                        String date1 = "", date2 = "";
                        if (config.type == Type.INVOICE) {
                            date1 = ((Invoice) o).created_at;
                            date2 = ((Invoice) t1).created_at;
                        }
                        return compareDatesDescending(date1, date2);
                    }
                    if (listViewModel.config.getValue().sort.equalsIgnoreCase(getActivity().getResources().getString(R.string.sort_invoice_date_asc))) {
                        String date1 = "", date2 = "";
                        if (config.type == Type.INVOICE) {
                            date1 = ((Invoice) o).created_at;
                            date2 = ((Invoice) t1).created_at;
                        }
                        return compareDatesAscending(date1, date2);
                    }
                    return -1;
                }
            });
            // Refilling in place keeps the same list object that the adapter was constructed with.
            items.clear();
            items.addAll(temps);
        }
        // Selection is cleared because the indexes it held may now point to different rows.
        adapter.setSelectedIndexes(new ArrayList<Integer>());
        adapter.notifyDataSetChanged();
    }

    /**
     * Subscribes to the shared list config so that search, filter and sort changes made elsewhere
     * in the activity reach this list.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() == null)
            return;
        // Activity scope means every ListFragment in the activity observes the same config object.
        listViewModel = ViewModelProviders.of(getActivity()).get(ListFragmentViewModel.class);
        listViewModel.config.observe(this, new Observer<ListFragmentConfig>() {
            @Override
            public void onChanged(@Nullable ListFragmentConfig listFragmentConfig) {
                // The observer reads the current value from the view model rather than the
                // argument it receives.
                if (listViewModel.config.getValue() == null)
                    return;

                // Only the visible list reacts to a config change; hidden ones keep their rows and
                // their recorded filter and sort.
                if (!ListFragment.this.isVisible())
                    return;

                // A search callback with a non-null query reloads from page 1, since the query is
                // part of every request URL.
                if (listViewModel.config.getValue().isSerchCallBack)
                    if (listViewModel.config.getValue().searchQuery != null) {
                        resetPaging();
                        loadData(true);
                    }

                // A filter value that differs, ignoring case, from the last one applied is stored
                // and triggers a reload from page 1.
                if (!listViewModel.config.getValue().filter.equalsIgnoreCase(filterDate)) {
                    filterDate = listViewModel.config.getValue().filter;
                    resetPaging();
                    loadData(true);
                }

                // A sort change is applied in memory without contacting the server.
                if (!listViewModel.config.getValue().sort.equalsIgnoreCase(sortOrder)) {
                    sortOrder = listViewModel.config.getValue().sort;
                    switch (config.type) {
                        case INVOICE:
                            Invoice invoice = new Invoice();
                            break;
                        case PURCHASE_ORDER:
                            PO po = new PO();
                            break;
                        case PAYMENT_INSTRUCTIONS:
                        case FINANCING_REQUEST:
                            PI pi = new PI();
                            break;
                    }
                    sortItems();
                }
            }
        });
        // Registers this list with the BaseFragment update mechanism; onDestroy removes it again.
        addListFragmentObserver();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The root view is built once per instance and reused when the fragment's view is created
        // again, so the setup below runs once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_list, container, false);
            context = getActivity();
            lifecycleOwner = getActivity();

            new Repository();

            // The empty-state view shows errors and the no-data icon; its button is the Retry
            // offered by showEmptyState.
            emptyStateManager = EmptyStateManager.setUpInFragment(rootView, (AppCompatActivity) getActivity(), new EmptyStateManager.ActionBtnCallBack() {
                @Override
                public void onBtnClick(String action) {
                    // The action string must match the button label set in showEmptyState for a
                    // retry to reload.
                    switch (action) {
                        case "Retry":
                            emptyStateManager.hide();
                            recyclerView.setVisibility(View.VISIBLE);
                            loadData(true);
                            break;
                    }
                }
            });

            // Must precede setupViews, which reads config.type.
            readConfigArgument();

            setupViews();
        } else if (rootView.getParent() != null) {
            // The page kept from before Back is still in the pager of the list's previous view
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Replaces the shared config with a new default instance before the observer is removed,
        // so the search, filter and sort held by the activity-scoped view model start over.
        this.listViewModel.setConfig(new ListFragmentConfig());
        removeListFragmentObserver();
        super.onDestroy();
    }

    /**
     * Hook called through BaseFragment to force this list to reload from its first page.
     */
    @Override
    protected void updateListFragment() {
        super.updateListFragment();
        resetPaging();
        loadData(true);
    }
}
