package com.ixraria.city.updated.ui.fundinglimits;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.paginate.Paginate;
import com.ixraria.city.R;
import com.ixraria.city.Structure.OverdraftDataItem;
import com.ixraria.city.font_awesome.FontAwesome;
import com.ixraria.city.updated.data.repository.Resource;
import com.ixraria.city.updated.data.repository.Status;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.updated.ui.listscreen.ListFragmentConfig;
import com.ixraria.city.updated.ui.listscreen.interfaces.OnActionPerformedCallBack;
import com.ixraria.city.updated.ui.listscreen.viewmodel.ListFragmentViewModel;
import com.ixraria.city.utilities.EmptyStateManager;

import java.util.ArrayList;

/**
 * This is Anchor Funding Limit  screen .
 * This fragment display list of funding limit for distributor and user can also check limit details also
 */
public class FundingLimitForDistributorListFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    // recycler view which is used for displaying list of funding limits
    private RecyclerView recyclerView;
    // swipe layout for refreshing list item
    private SwipeRefreshLayout swipeRefreshLayout;
    // btn which display sort by items and user can filter result accordingly
    private Button filterButton;
    // to paginate the recyclerView
    private boolean isLoading;
    private boolean hasLoadedAll;
    private final int pageSize = 15;
    private int currentPage = 1;

    private Dialog sortDialog;
    private Typeface typeface;
    private RadioGroup sortRadioGroup;
    private LinearLayout sortContainer;
    private KRecyclerViewAdapter adapter;
    private final ArrayList pendingItems = new ArrayList();
    private final ArrayList fundingLimits = new ArrayList();

    private LifecycleOwner lifecycleOwner;
    private EmptyStateManager emptyStateManager;
    private ListFragmentViewModel listViewModel;
    private Context context;
    // sort by default all
    private String sortBy = "all";
    private String searchQuery = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_funding_limit_list, container, false);
            context = getActivity();
            lifecycleOwner = getActivity();
            emptyStateManager = EmptyStateManager.setUpInFragment(rootView, (AppCompatActivity) getActivity(), new EmptyStateManager.ActionBtnCallBack() {
                @Override
                public void onBtnClick(String action) {
                    switch (action) {
                        case "Retry":
                            emptyStateManager.hide();
                            recyclerView.setVisibility(View.VISIBLE);
                            resetPagination();
                            fetchNextPage();
                            break;
                    }
                }
            });
        }
        setUpViews();
        return rootView;
    }


    private void setUpViews() {
        setHasOptionsMenu(true);
        showFab(false);
        if (getActivity() != null) {
            setToolbarTitle(getActivity().getString(R.string.label_distributors_limit));
            typeface = FontAwesome.getFont(getActivity());
        }
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                //resetting the pagination attributes to default
                resetPagination();
                //fetching next page from server
                fetchNextPage();
            }
        });

        //setting layout manager to recyclerView
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(llm);
        //initializing adapter
        adapter = new KRecyclerViewAdapter(context, fundingLimits, new KRecyclerViewHolderCallBack() {
            @Override
            public void onHolderDisplayed(@NonNull KRecyclerViewHolder holder, int i) {

            }

            @NonNull
            @Override
            public KRecyclerViewHolder onCreateViewHolder(@NonNull final ViewGroup parent) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_funding_limit, parent, false);
                FundingLimitHolder holder = new FundingLimitHolder(view, new OnActionPerformedCallBack() {
                    @Override
                    public void onActionPerformed(String msg) {
                        //need to update the list
                        //resetting the pagination attributes to default
                        resetPagination();

                        //fetching next page from server
                        fetchNextPage();
                    }

                    @Override
                    public void onHolderDisplayed(@NonNull KRecyclerViewHolder holder, int pos) {

                    }
                });
                return holder;
            }
        }, new KRecyclerViewItemClickListener() {
            @Override
            public void onRecyclerItemClicked(@NonNull KRecyclerViewHolder holder, @NonNull Object obj, int pos) {

            }
        });
        //allowing multiple expansions at a time
        adapter.allowsMultipleSelection = true;
        recyclerView.setAdapter(adapter);

        sortDialog = new Dialog(getActivity());
        sortDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sortDialog.setContentView(R.layout.dialog_sortby);
        sortContainer = sortDialog.findViewById(R.id.llParent);
        filterButton = rootView.findViewById(R.id.btnFilter);
        filterButton.setOnClickListener(this);
        Paginate.with(recyclerView, paginateCallbacks).setLoadingTriggerThreshold(pageSize).addLoadingListItem(true).build();
        //fetching next page from server for initial loading.
        fetchNextPage();
    }

    /**
     * Method initialize the paginate callback for paginating the list
     */
    private final Paginate.Callbacks paginateCallbacks = new Paginate.Callbacks() {
        @Override
        public void onLoadMore() {

            // fetching the next page from server
            fetchNextPage();
        }

        @Override
        public boolean isLoading() {

            //this method is called for showing the progress and hiding it when data is loaded

            // this method returns the boolean value which indicates new page is loading or not
            return isLoading;
        }

        @Override
        public boolean hasLoadedAllItems() {

            // this method returns the boolean value which indicates all pages are loaded or not.
            return hasLoadedAll;
        }
    };

    /**
     * Method for showing and Creating the layout for list of value on which list will be filter
     *
     * @return always true
     */
    private boolean setUpSortOptions() {
        if (sortContainer.getChildCount() == 0) {
            LinearLayout sortContentView = (LinearLayout) View.inflate(getActivity(), R.layout.dialog_funding_limit, null);
            sortContainer.addView(sortContentView);
        }

        sortRadioGroup = sortDialog.findViewById(R.id.rgSortBy);
        RadioButton rbAll = sortDialog.findViewById(R.id.rbAll);
        RadioButton rbActive = sortDialog.findViewById(R.id.rbActive);
        RadioButton rbInActive = sortDialog.findViewById(R.id.rbInactive);
        RadioButton rbBlocked = sortDialog.findViewById(R.id.rbBlocked);
        RadioButton rbUnBlocked = sortDialog.findViewById(R.id.rbUnblocked);

        rbAll.setTypeface(typeface);
        rbActive.setTypeface(typeface);
        rbInActive.setTypeface(typeface);
        rbBlocked.setTypeface(typeface);
        rbUnBlocked.setTypeface(typeface);

        return true;
    }

    /**
     * This method is used for handling load result and updating list with the loaded data.
     * Marks all pages as loaded if the result size is less than the page size,
     * otherwise moves to the next page.
     *
     * @param loadResult result of data loaded from server
     */
    private void handleLoadResult(Resource loadResult) {

        this.isLoading = false;
        swipeRefreshLayout.setRefreshing(false);
        //removing all items from list on first page so that no duplicate item occur and updating list
        if (currentPage == 1) {
            fundingLimits.clear();
            pendingItems.clear();
        }

        if(loadResult != null) {
            if (loadResult.data != null) {

                if (loadResult.status == Status.ERROR) {
                    showToast(loadResult.message);
                }

                if (loadResult.data instanceof ArrayList) {
                    ArrayList data = (ArrayList) loadResult.data;

                    if (data.size() < pageSize) {
                        hasLoadedAll = true;
                    } else {
                        currentPage++;
                    }
                    //adding data to list
                    fundingLimits.addAll(data);
                }
            } else {
                showToast(loadResult.message);
            }
        }
        //notifyDataSetChanged method for updating list
        adapter.notifyDataSetChanged();
        //displaying message if no data is present
        updateEmptyState("");
    }

    /**
     * Method to reset Pagination attributes
     */
    private void resetPagination() {
        isLoading = false;
        hasLoadedAll = false;
        currentPage = 1;
    }


    /**
     * Method for showing Dialog box for  Performing sort operation according to selection
     */
    private void showSortDialog() {
        sortDialog.show();
        sortRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int selectedId = group.getCheckedRadioButtonId();
                RadioButton rb = sortDialog.findViewById(selectedId);
                String value = rb.getText().toString();
                filterButton.setText(value);
                ListFragmentConfig config = new ListFragmentConfig();
                config.sort = value;
                listViewModel.setConfig(config);
                sortDialog.dismiss();
            }
        });
    }

    /**
     * Method for showing message if no data is present in list otherwise message is not showing
     */
    private void updateEmptyState(String msg) {


        //Activity is null, no needs to handle the empty state
        if (getActivity() == null) {
            return;
        }
        if (msg != null && !msg.isEmpty()) {
            emptyStateManager.setMessage(msg);
            emptyStateManager.setActionButton("Retry");
            recyclerView.setVisibility(View.GONE);
        } else if (fundingLimits.isEmpty()) {
            emptyStateManager.setIconRes(R.drawable.no_data_found);
            emptyStateManager.setActionButton(null);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyStateManager.hide();
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnFilter:
                if (setUpSortOptions()) {
                    showSortDialog();
                }
                break;
        }
    }

    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() == null) {
            //Activity is null, no needs to initiate the view model
            return;
        }
        listViewModel = ViewModelProviders.of(getActivity()).get(ListFragmentViewModel.class);
        listViewModel.config.observe(this, new Observer<ListFragmentConfig>() {
            @Override
            public void onChanged(@Nullable ListFragmentConfig listFragmentConfig) {
                if (listViewModel.config.getValue() == null || !isVisible()) {
                    return;
                }
                if (listViewModel.config.getValue().isSerchCallBack && listViewModel.config.getValue().searchQuery != null) {
                    searchQuery = listViewModel.config.getValue().searchQuery;
                    //resetting the pagination attributes to default
                    resetPagination();
                    //fetching next page from server
                    fetchNextPage();
                }
                if (!listViewModel.config.getValue().sort.equalsIgnoreCase(sortBy)) {

                    sortBy = listViewModel.config.getValue().sort.toLowerCase();
                    //resetting the pagination attributes to default
                    resetPagination();
                    //fetching next page from server
                    fetchNextPage();
                }

            }
        });

    }

    private void fetchNextPage() {

        if (isLoading || hasLoadedAll) {
            return;
        }

        if (currentPage > 1 && !isVisible()) {
            //we are not visible, no need to load data for next page
            return;
        }
        isLoading = true;

        String url  = "anchor/fundinglimit?page="+ currentPage + "&topdistributor=" + sortBy + "&search=" + Uri.encode(searchQuery);

        if(getActivity() == null) {
            return;
        }
        FundingLimitViewModel viewModel  = ViewModelProviders.of(getActivity()).get(FundingLimitViewModel.class);
        final LiveData<Resource<ArrayList<OverdraftDataItem>>> liveData = viewModel.getFundingLimitsList(context, url);
        liveData.observe(lifecycleOwner, new Observer<Resource<ArrayList<OverdraftDataItem>>>() {
            @Override
            public void onChanged(@Nullable Resource<ArrayList<OverdraftDataItem>> result) {
                liveData.removeObserver(this);

                if(result == null || result.status == Status.ERROR) {
                    isLoading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    updateEmptyState(result != null ? result.message : "Some error occurred. Please try again later.");
                } else {
                    handleLoadResult(result);
                }
            }

        });
    }

    private void showToast(String msg) {
        if (msg != null && !msg.isEmpty()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
