/*
 * Lists overdue invoices loaded through DpdViewModel for the current search query and filters them
 * by overdue-day range. Search text and the chosen range both arrive through the activity-scoped
 * ListFragmentViewModel config, which the range dialog also writes to. allInvoices keeps the full
 * loaded result while invoiceList, the adapter's backing list, holds the filtered subset that
 * applySort rebuilds from it. Each load swaps the observed LiveData, and its result drives the
 * refresh indicator, toasts and the empty-state view.
 */
package com.ixraria.city.updated.ui.dpdinvoicelist;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.kalpesh.krecyclerviewadapter.KRecyclerViewAdapter;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolder;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolderCallBack;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewItemClickListener;
import com.ixraria.city.R;
import com.ixraria.city.font_awesome.FontAwesome;
import com.ixraria.city.updated.data.model.DPD;
import com.ixraria.city.updated.data.repository.Resource;
import com.ixraria.city.updated.data.repository.Status;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.updated.ui.listscreen.ListFragmentConfig;
import com.ixraria.city.updated.ui.listscreen.interfaces.OnActionPerformedCallBack;
import com.ixraria.city.updated.ui.listscreen.viewmodel.ListFragmentViewModel;
import com.ixraria.city.utilities.EmptyStateManager;

import java.util.ArrayList;

public class DPDInvoiceListFragment extends BaseFragment implements View.OnClickListener {

    private KRecyclerViewAdapter adapter;
    private Context context;
    private LifecycleOwner lifecycleOwner;
    private View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Handed to the adapter by reference, so it is only ever cleared and refilled in place;
     * notifyDataSetChanged must follow each change.
     */
    private final ArrayList invoiceList = new ArrayList();
    /**
     * Unfiltered copy of the last load, the source every range filter reads from.
     */
    private final ArrayList allInvoices = new ArrayList();
    private EmptyStateManager emptyStateManager;
    private RecyclerView recyclerView;
    private ListFragmentViewModel listViewModel;
    /**
     * Starts empty and setupViews turns a null config query into "", so the load call receives a
     * non-null string.
     */
    private String searchQuery = "";
    private Button rangeButton;
    private Typeface typeface;
    private LinearLayout dialogContainer;
    private RadioGroup sortRadioGroup;
    private Dialog rangeDialog;
    private String lastSort = "";
    /**
     * Kept so the next load can detach observers from the previous request's LiveData.
     */
    private LiveData<Resource<ArrayList<DPD>>> invoiceData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() == null) {
            return;
        }
        // Scoped to the activity, so this config is shared with whatever else in that activity
        // sets search or sort values.
        listViewModel = ViewModelProviders.of(getActivity()).get(ListFragmentViewModel.class);
        listViewModel.config.observe(this, new Observer<ListFragmentConfig>() {
            @Override
            public void onChanged(@Nullable ListFragmentConfig listFragmentConfig) {
                // Return if config is still null or fragment is not visible to user
                if (listViewModel.config.getValue() == null || !isVisible()) {
                    return;
                }
                // Check the event is fired because of search event
                if (listViewModel.config.getValue().isSerchCallBack && listViewModel.config.getValue().searchQuery != null) {
                    searchQuery = listViewModel.config.getValue().searchQuery;
                    loadInvoices();
                }
                // Check the event is fired because of sort event
                if (!listViewModel.config.getValue().sort.equalsIgnoreCase(lastSort)) {
                    applySort();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view and empty-state manager are created once and reused when the view is
        // recreated, but setupViews below still runs on every call and starts a fresh load.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_dpd_list, container, false);
            context = getActivity();
            lifecycleOwner = getActivity();
            emptyStateManager = EmptyStateManager.setUpInFragment(
                    rootView, (AppCompatActivity) getActivity(),
                    new EmptyStateManager.ActionBtnCallBack() {
                        @Override
                        public void onBtnClick(String action) {
                            // Only the "Retry" action is handled: it hides the empty state, shows
                            // the list again and reloads.
                            switch (action) {
                                case "Retry":
                                    emptyStateManager.hide();
                                    recyclerView.setVisibility(View.VISIBLE);
                                    loadInvoices();
                                    break;
                            }
                        }
                    }
            );
        }

        setupViews();

        return rootView;
    }

    private void loadInvoices() {
        if (getActivity() == null) {
            return;
        }
        DpdViewModel viewModel = ViewModelProviders.of(getActivity())
                .get(DpdViewModel.class);
        showProgressBar(true);
        // Without this, observers from an earlier search would keep firing, and an older, slower
        // response could overwrite newer results.
        if (invoiceData != null) {
            invoiceData.removeObservers(getViewLifecycleOwner());
        }
        invoiceData = viewModel.getDpdInvoiceList(context, searchQuery);
        invoiceData.observe(getViewLifecycleOwner(),
                new Observer<Resource<ArrayList<DPD>>>() {
                    @Override
                    public void onChanged(@Nullable Resource<ArrayList<DPD>> data) {
                        showProgressBar(false);
                        // A null resource gets a fixed fallback message; an error resource shows
                        // its own message, and both end in the Retry empty state.
                        if (data == null || data.status == Status.ERROR) {
                            swipeRefreshLayout.setRefreshing(false);
                            updateEmptyState(data != null ? data.message : "Some error occurred. Please try again later.");
                        } else {
                            // Every status other than ERROR, with or without data, goes through
                            // showInvoices.
                            showInvoices(data);
                        }
                    }
                });
    }

    private void setupViews() {
        setHasOptionsMenu(true);
        showFab(false);
        if (getActivity() != null) {
            setToolbarTitle(getActivity().getString(R.string.label_dpd_invoices));
            typeface = FontAwesome.getFont(getActivity());
        }
        // Setup swipe to refresh
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadInvoices();
            }
        });
        // Setup Recycler View
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new KRecyclerViewAdapter(context, invoiceList, new KRecyclerViewHolderCallBack() {
            @Override
            public KRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup root) {
                View rootView;
                rootView = LayoutInflater.from(root.getContext()).inflate(R.layout.row_dpd, root, false);
                return new DpdInvoiceHolder(rootView, new OnActionPerformedCallBack() {
                    @Override
                    public void onActionPerformed(String data) {
                        // A holder reports "success", in any case, after an action; the whole list
                        // is then reloaded from the server.
                        if (data.equalsIgnoreCase("success")) {
                            loadInvoices();
                        }
                    }

                    @Override
                    public void onHolderDisplayed(@NonNull KRecyclerViewHolder holder, int position) {

                    }
                });
            }

            @Override
            public void onHolderDisplayed(@NonNull KRecyclerViewHolder holder, int position) {
            }
        }, new KRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerItemClicked(@NonNull final KRecyclerViewHolder selectedHolder,
                                              @NonNull Object rowData, final int selectedPosition) {
            }
        });
        adapter.allowsMultipleSelection = true;
        recyclerView.setAdapter(adapter);
        // A new dialog is built on each setupViews call; its range options are inflated lazily by
        // prepareRangeDialog on first open.
        rangeDialog = new Dialog(getActivity());
        rangeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rangeDialog.setContentView(R.layout.dialog_sortby);
        dialogContainer = rangeDialog.findViewById(R.id.llParent);
        rangeButton = (Button) rootView.findViewById(R.id.dpdRange);
        rangeButton.setOnClickListener(this);
        // Picks up a query already set before this view existed, so the first load below uses it.
        if (listViewModel.config.getValue() != null) {
            searchQuery = listViewModel.config.getValue().searchQuery;
            if (this.searchQuery == null) {
                searchQuery = "";
            }
        }
        loadInvoices();
    }

    private boolean prepareRangeDialog() {
        // The range layout is added only when the container is empty, so repeated opens do not
        // stack duplicate radio groups.
        if (dialogContainer.getChildCount() == 0) {
            LinearLayout mView = (LinearLayout) View.inflate(getActivity(), R.layout.dialog_dpd_range,
                    null);
            dialogContainer.addView(mView);
        }
        TextView labelSortBy = (TextView) rangeDialog.findViewById(R.id.tvLabelSortBy);
        labelSortBy.setTypeface(typeface);
        // Stored for showRangeDialog, which attaches the selection listener to it; the method
        // always returns true.
        sortRadioGroup = (RadioGroup) rangeDialog.findViewById(R.id.rgSortBy);
        RadioButton rb1to30Days = (RadioButton) rangeDialog.findViewById(R.id.rb1to30Days);
        RadioButton rb31to60Days = (RadioButton) rangeDialog.findViewById(R.id.rb31to60Days);
        RadioButton rb61to90Days = (RadioButton) rangeDialog.findViewById(R.id.rb61to90Days);
        RadioButton rbAbove90Days = (RadioButton) rangeDialog.findViewById(R.id.rbAbove90Days);
        RadioButton rbNone = (RadioButton) rangeDialog.findViewById(R.id.rbNone);
        rb1to30Days.setTypeface(typeface);
        rb31to60Days.setTypeface(typeface);
        rb61to90Days.setTypeface(typeface);
        rbAbove90Days.setTypeface(typeface);
        rbNone.setTypeface(typeface);
        return true;
    }

    /**
     * Both lists are cleared first, so a response without an ArrayList payload ends with an empty
     * list and the no-data state. An ERROR carrying data still shows the data, with its message as
     * a toast.
     */
    private void showInvoices(Resource data) {

        swipeRefreshLayout.setRefreshing(false);

        invoiceList.clear();
        allInvoices.clear();

        if (data != null) {
            if (data.data != null) {
                if (data.status == Status.ERROR) {
                    showToast(data.message);
                }
                if (data.data instanceof ArrayList) {
                    ArrayList invoices = (ArrayList) data.data;
                    invoiceList.addAll(invoices);
                    allInvoices.addAll(invoices);
                }
            } else {
                showToast(data.message);
            }
        }
        adapter.notifyDataSetChanged();
        // Re-applies the current range to the fresh data, then the empty message lets
        // updateEmptyState choose between the list and the no-data view.
        applySort();
        updateEmptyState("");
    }

    private void showRangeDialog() {
        rangeDialog.show();
        // Replaces any listener from an earlier open. Picking a range relabels the button, pushes
        // a new config and closes the dialog.
        sortRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // get selected radio button from radioGroup
                int selectedId = group.getCheckedRadioButtonId();
                // find the radiobutton by returned id
                RadioButton radioButton = (RadioButton) rangeDialog.findViewById(selectedId);
                // Button text becomes the label, a newline, then the choice; for a 9-character
                // label the 0.75 size span runs from index 10 to the end, shrinking only the
                // choice.
                Spannable sb = new SpannableString(getString(R.string.label_dpd_range) + "\n" + radioButton.getText().toString());
                int start = getString(R.string.label_dpd_range).length();
                int end = sb.length();
                sb.setSpan(new RelativeSizeSpan(0.75f), start + 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                rangeButton.setText(sb);
                // A fresh config carrying only this sort replaces the shared one, which fires the
                // onCreate observer and so applySort.
                ListFragmentConfig sortFilterConfig = new ListFragmentConfig();
                sortFilterConfig.sort = radioButton.getText().toString();
                listViewModel.setConfig(sortFilterConfig);
                rangeDialog.dismiss();
            }
        });
    }

    /**
     * A non-empty message means an error state with Retry; otherwise an empty filtered list shows
     * the no-data icon with no button. So a range that matches nothing looks the same as no
     * invoices.
     */
    private void updateEmptyState(String message) {
        if (getActivity() == null) {
            return;
        }
        if (message != null && !message.isEmpty()) {
            emptyStateManager.setMessage(message);
            emptyStateManager.setActionButton("Retry");
            recyclerView.setVisibility(View.GONE);
        } else if (invoiceList.isEmpty()) {
            emptyStateManager.setIconRes(R.drawable.no_data_found);
            emptyStateManager.setActionButton(null);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyStateManager.hide();
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null or empty messages are skipped, so callers can pass a response message without checking
     * it.
     */
    private void showToast(String msg) {
        if (msg != null && !msg.isEmpty()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The none option restores the full list; each other known label keeps the invoices whose
     * over_due_date falls in its range. A label that matches none of these leaves invoiceList as
     * it was.
     */
    private void applySort() {
        if (listViewModel == null || listViewModel.config.getValue() == null || getActivity() == null) {
            return;
        }
        if (listViewModel.config.getValue().sort.equalsIgnoreCase(getActivity().getResources().getString(R.string.sort_none))) {
            invoiceList.clear();
            invoiceList.addAll(allInvoices);
            adapter.notifyDataSetChanged();
            return;
        }
        ArrayList tempArrayList = new ArrayList();
        if (listViewModel.config.getValue().sort.equalsIgnoreCase(getActivity().getResources().getString(R.string.sort_61_90Days))) {
            for (int i = 0; i < allInvoices.size(); i++) {
                // Bounds are inclusive: over_due_date "61" and "90" are kept, "60" is not.
                if (isInRange("61", "90", ((DPD) allInvoices.get(i)).over_due_date)) {
                    tempArrayList.add(allInvoices.get(i));
                }
            }
            invoiceList.clear();
            invoiceList.addAll(tempArrayList);
            adapter.notifyDataSetChanged();
        } else if (listViewModel.config.getValue().sort.equalsIgnoreCase(getActivity().getResources().getString(R.string.sort_1_30Days))) {
            for (int i = 0; i < allInvoices.size(); i++) {
                if (isInRange("1", "30", ((DPD) allInvoices.get(i)).over_due_date)) {
                    tempArrayList.add(allInvoices.get(i));
                }
            }
            invoiceList.clear();
            invoiceList.addAll(tempArrayList);
            adapter.notifyDataSetChanged();
        } else if (listViewModel.config.getValue().sort.equalsIgnoreCase(getActivity().getResources().getString(R.string.sort_31_60Days))) {
            for (int i = 0; i < allInvoices.size(); i++) {
                if (isInRange("31", "60", ((DPD) allInvoices.get(i)).over_due_date)) {
                    tempArrayList.add(allInvoices.get(i));
                }
            }
            invoiceList.clear();
            invoiceList.addAll(tempArrayList);
            adapter.notifyDataSetChanged();
        } else if (listViewModel.config.getValue().sort.equalsIgnoreCase(getActivity().getResources().getString(R.string.sort_90Days))) {
            for (int i = 0; i < allInvoices.size(); i++) {
                // Strictly greater than, so an invoice at exactly 90 days falls only in the 61–90
                // range and 91 is the first value kept here.
                if (isAbove("90", ((DPD) allInvoices.get(i)).over_due_date)) {
                    tempArrayList.add(allInvoices.get(i));
                }
            }
            invoiceList.clear();
            invoiceList.addAll(tempArrayList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException if over_due_date is null or not a whole
     * number, for example "12.5".
     */
    private boolean isAbove(String from, String current) {
        int from1 = Integer.parseInt(from);
        int current1 = Integer.parseInt(current);
        if (current1 > from1) {
            return true;
        }
        return false;
    }

    private boolean isInRange(String from, String to, String current) {
        int from1 = Integer.parseInt(from);
        int to1 = Integer.parseInt(to);
        int current1 = Integer.parseInt(current);
        if (current1 >= from1 && current1 <= to1) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Only the range button is handled; prepareRangeDialog must run first so sortRadioGroup is
        // set before showRangeDialog uses it.
        switch (view.getId()) {
            case R.id.dpdRange:
                if (prepareRangeDialog()) {
                    showRangeDialog();
                }
                break;
        }
    }
}
