/*
 * Shows a paged list of overdraft accounts from the distributor OD details endpoint, loading one
 * page at a time as the user scrolls to the end. Paginate watches the RecyclerView and asks
 * paginateCallbacks whether to load. onLoadMore posts loadMoreRunnable after a two-second delay,
 * and that runnable calls loadOverdraftPage. The response appends rows to the shared items list
 * and stores the next page URL. initializePagination resets all of this state to page 1; it runs
 * on first view creation, on Retry and whenever the fragment becomes visible, while hiding the
 * fragment or a failed request unbinds Paginate.
 */
package com.ixraria.city.updated.ui.oddetail.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewAdapter;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolder;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolderCallBack;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewItemClickListener;
import com.paginate.Paginate;
import com.paginate.recycler.LoadingListItemSpanLookup;
import com.ixraria.city.R;
import com.ixraria.city.Structure.OverdraftDataItem;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.updated.ui.oddetail.holder.ODHolder;
import com.ixraria.city.utilities.EmptyStateManager;
import com.ixraria.city.utilities.GlobalClass;
import com.ixraria.city.utilities.Log;
import com.ixraria.city.utilities.UserFunctions;
import com.ixraria.city.utilities.UtilityFunctions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ODDetailsFragment extends BaseFragment {
    private final String title = "OD Details";
    private View rootView;
    private EmptyStateManager emptyStateManager;
    private RecyclerView recyclerView;
    private KRecyclerViewAdapter adapter;
    /**
     * Backing list shared with the adapter; pages are appended here and only initializePagination
     * clears it, so the adapter must be notified after each change.
     */
    private final ArrayList<OverdraftDataItem> items = new ArrayList<>();
    private Handler handler;
    private Paginate paginate;
    private UtilityFunctions utilityFunctions;
    private UserFunctions userFunctions;
    private String token;
    /**
     * Relative URL of the next page to request; it starts at page 1 and each response's
     * next_page_url replaces it.
     */
    private String nextPageUrl = "distributor/odAccuntDetails?page=1";

    /**
     * Set in onLoadMore and cleared when the response or error arrives; Paginate reads it through
     * isLoading, so it does not request the same page twice.
     */
    private boolean loadingInProgress = false;
    private int pageCount = 0;
    /**
     * Raised on each reset; a request remembers the value it started with, and its callbacks do
     * nothing if the value has changed, so a response meant for an abandoned list cannot append to
     * the new one.
     */
    private int requestGeneration = 0;

    /**
     * Runs the actual request after the delay posted by onLoadMore; it is kept as a field so the
     * same instance can be removed from the handler on reset and on view destruction.
     */
    private final Runnable loadMoreRunnable = new Runnable() {
      @Override
      public void run() {
        if(pageCount>0) {
          nextPageUrl = nextPageUrl;
        }
        Log.e(title,"fakeCallback");
        if(!nextPageUrl.equalsIgnoreCase(null)) {
          loadOverdraftPage();
        }
      }
    };

    private final Paginate.Callbacks paginateCallbacks = new Paginate.Callbacks() {
      @Override public boolean hasLoadedAllItems() {
        // When the server has no next page, getString reads the JSON null as the text "null", and
        // that text is what ends paging here.
        return nextPageUrl.equalsIgnoreCase("null");
      }
      @Override public boolean isLoading() { return loadingInProgress; }
      @Override public void onLoadMore() {
        loadingInProgress = true;
        // The flag is set before the delay so Paginate sees a load in progress during the two
        // seconds and does not post a second runnable.
        handler.postDelayed(loadMoreRunnable,2000);
      }
    };

    private void loadOverdraftPage(){
        HashMap<String, String> params = new HashMap<>();
        // Captured so the callbacks can tell whether initializePagination ran while this request
        // was in flight; for example, a request started at generation 1 is ignored once a reset
        // has raised the count to 2.
        final int generation = requestGeneration;
        userFunctions.apiCall(getActivity(), nextPageUrl, false, 0, token, params, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onError(int id, VolleyError VE) {
                if (generation != requestGeneration) return;
                String ertxt = utilityFunctions.getErrorMessage(VE);
                GlobalClass.msgDialogBox(getActivity(), ertxt).show();
                loadingInProgress = false;
                // Unbinding stops further automatic loads until initializePagination binds a new
                // Paginate, which happens on Retry or when the fragment becomes visible.
                paginate.unbind();
            }
            @Override
            public void onSuccess(int code, String result, String token) {
                Log.e("RESPONSE", result);
                if (generation != requestGeneration) return;
                try {
                    JSONObject respObj = new JSONObject(result);
                    nextPageUrl = respObj.getString("next_page_url");
                    JSONArray dataArr = respObj.getJSONArray("data");
                    // An empty data array shows the no-data state and hides the list; otherwise
                    // each object becomes an OverdraftDataItem appended after the rows already
                    // loaded.
                    if (dataArr.length() == 0) {
                        showEmptyState(true);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        showEmptyState(false);
                        recyclerView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < dataArr.length(); i++) {
                            JSONObject obj = dataArr.getJSONObject(i);
                            OverdraftDataItem fileModel = new OverdraftDataItem(obj);
                            items.add(fileModel);
                        }
                    }
                    // Clearing loadingInProgress after the list changes lets Paginate ask for the
                    // following page once the user reaches the new end.
                    adapter.notifyDataSetChanged();
                    loadingInProgress = false;
                    pageCount++;
                } catch (JSONException e){
                    e.printStackTrace();
                    loadingInProgress = false;
                    // A malformed response is handled like a network error but with no dialog:
                    // loading stops and Paginate is unbound.
                    paginate.unbind();
                }
            }
        });
    }

    private void initViews() {
        setHasOptionsMenu(true);
        showFab(false);
        if(getActivity()!=null){
            setToolbarTitle(getActivity().getString(R.string.lbl_make_payment));
        }

        utilityFunctions = new UtilityFunctions();
        userFunctions = new UserFunctions(getActivity());
        token = LocalStorage.getToken();

        showFab(false);

        // Only the Retry label is handled, and it restarts the list from page 1.
        EmptyStateManager.ActionBtnCallBack actionBtnCallback = btnText -> {
            switch (btnText){
                case "Retry":
                    initializePagination();
                    break;
            }
        };

        emptyStateManager = EmptyStateManager.setUpInFragment(rootView, (AppCompatActivity) getActivity(),actionBtnCallback);

        recyclerView = rootView.findViewById(R.id.recyclerViewFolder);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter is built only when a context exists; initializePagination below dereferences
        // it, so it depends on this branch having run.
        if (getContext() != null) {
            adapter = new KRecyclerViewAdapter(getContext(), items, new KRecyclerViewHolderCallBack() {
                @NonNull
                @Override
                public KRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_od, parent, false);
                    return new ODHolder(view);
                }

                @Override
                public void onHolderDisplayed(@NonNull KRecyclerViewHolder holder, int position) {
                }
            }, new KRecyclerViewItemClickListener() {
                @Override
                public void onRecyclerItemClicked(@NonNull KRecyclerViewHolder holder, @NonNull Object item, int position) {

                }
            });

            // Several rows can be selected at once, and ODHolder.setSelected expands each selected
            // row's extra section.
            adapter.allowsMultipleSelection = true;
            recyclerView.setAdapter(adapter);
        }
        initializePagination();
    }

    private void initializePagination() {
        Log.e(title,"initializePagination");
        // Order matters: the old rows and URL are reset, the old Paginate is unbound and any
        // pending delayed load is removed before a new Paginate is bound, and raising
        // requestGeneration makes any response still in flight be ignored.
        items.clear();
        adapter.notifyDataSetChanged();
        nextPageUrl = "distributor/odAccuntDetails?page=1";

        if(paginate !=null) {
            paginate.unbind();
        }
        loadingInProgress = false;
        pageCount = 0;
        requestGeneration++;
        if(handler !=null) {
            handler.removeCallbacks(loadMoreRunnable);
        }
        handler = new Handler();
        // A threshold of 0 asks for the next page only when the last row is reached; the span
        // lookup gives the loading row a single span.
        paginate = Paginate.with(recyclerView, paginateCallbacks)
                .setLoadingTriggerThreshold(0)
                .addLoadingListItem(true)
                .setLoadingListItemCreator(null)
                .setLoadingListItemSpanSizeLookup(new LoadingListItemSpanLookup() {
                    @Override public int getSpanSize() { return 1; }
                })
                .build();
    }

    /**
     * With true, the manager gets the no-data icon and no action button; with false it stays
     * hidden.
     */
    private void showEmptyState(boolean isFilterApplied) {
        if(getActivity()==null) return;
        emptyStateManager.hide();
        if (isFilterApplied) {
            emptyStateManager.setIconRes(R.drawable.no_data_found);
            emptyStateManager.setActionButton(null);
        } else {
            emptyStateManager.hide();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The shared search action is hidden on this screen.
        searchItem.setVisible(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept when the view is recreated, so initViews and the first load
        // run once per fragment instance; later reloads come from setUserVisibleHint.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_oddeatils, container, false);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(title,"onDestroyView");
        if(handler !=null) {
            // Removes a pending delayed load so it does not run against a destroyed view.
            handler.removeCallbacks(loadMoreRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(getActivity()!=null) {
            setToolbarTitle(getActivity().getString(R.string.lbl_make_payment));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e(title,"setUserVisibleHint");
        // Becoming visible restarts from page 1, but only once initViews has created the adapter;
        // hiding unbinds Paginate so no page loads while the fragment is off screen.
        if (isVisibleToUser) {
            if(adapter!=null) {
                initializePagination();
            }
        } else {
            if (paginate!=null) {
                paginate.unbind();
            }
        }
    }

    /**
     * Stops automatic loading without clearing the list; loading resumes only when
     * initializePagination binds a new Paginate.
     */
    public void unbindPagination(){
        if(paginate!=null) {
            paginate.unbind();
        }
    }
}
