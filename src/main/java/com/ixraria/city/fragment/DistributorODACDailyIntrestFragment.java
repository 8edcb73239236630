/*
 * Lists the daily interest rows of one overdraft account, named by the "od_uuid" argument.
 * onCreateView builds the view only once per fragment instance. setupViews reads the argument and
 * token, attaches an adapter over the items list and calls loadDailyInterest. That method GETs
 * "distributor/dailyInterest/<uuid>", turns each element of the reply's "odts" array into a row
 * item, and switches between the list and the empty-list image depending on the result.
 */
package com.ixraria.city.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.ixraria.city.R;
import com.ixraria.city.Structure.OverdraftSummeryDataItem;
import com.ixraria.city.genericRecyclerview.Interface.RecyclerItemClickListener;
import com.ixraria.city.genericRecyclerview.Interface.RecyclerViewHolderCallBack;
import com.ixraria.city.genericRecyclerview.RecyclerViewAdapter;
import com.ixraria.city.genericRecyclerview.RecyclerViewHolder;
import com.ixraria.city.holder.ODACDailyInterestHolder;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.utilities.UserFunctions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistributorODACDailyIntrestFragment extends BaseFragment {

    private View rootView;
    /**
     * Empty until setupViews reads the argument; if the bundle lacks "od_uuid", getString returns
     * null and the request path ends in "null".
     */
    private String odUuid = "", token;
    private ImageView emptyListView;
    private RecyclerView recyclerView;
    private RecyclerViewAdapter adapter;
    /**
     * Final and shared with the adapter, so rows are changed in place and notifyDataSetChanged
     * shows them; a replacement list would leave the adapter on the old one.
     */
    private final ArrayList<OverdraftSummeryDataItem> items = new ArrayList<>();
    private UserFunctions userFunctions;

    public DistributorODACDailyIntrestFragment() {
        // Required empty public constructor
    }

    private void loadDailyInterest() {
        // Cleared before the request so a reload doesn't append to old rows; the adapter is told
        // only once a reply is handled.
        items.clear();
        final HashMap<String, String> inputParmsData = new HashMap<>();
        userFunctions.apiCall(getActivity(), "distributor/dailyInterest/"+odUuid, true, Request.Method.GET, token, inputParmsData, new UserFunctions.VolleyJSONCallback() {
            @Override
            public void onSuccess(int statusCode, String response, String token) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("odts");
                    // An empty "odts" array shows the empty image instead of the list.
                    if(jsonArray.length() == 0){
                        emptyListView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }else {
                        emptyListView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            OverdraftSummeryDataItem overdraftSummeryDataItem = new OverdraftSummeryDataItem(jsonArray.getJSONObject(i));
                            items.add(overdraftSummeryDataItem);
                        }
                    }
                    // Called on both branches, so the cleared list is redrawn even when the reply
                    // has no rows.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply without an "odts" array, or whose elements are not objects, lands
                    // here; rows already added are dropped and the empty image is shown.
                    items.clear();
                    adapter.notifyDataSetChanged();
                    emptyListView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(int statusCode, VolleyError error) {
                // On a failed request the empty image replaces the list.
                emptyListView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    private void setupViews() {
        showFab(false);
        setHasOptionsMenu(true);
        if(getArguments() !=null){
            odUuid = getArguments().getString("od_uuid");
        }
        userFunctions = new UserFunctions(getActivity());
        token = LocalStorage.getToken();
        recyclerView = (RecyclerView)rootView.findViewById(R.id.rv_list);
        emptyListView = (ImageView)rootView.findViewById(R.id.iv_empty_list);
        // Hidden until a reply decides between the empty image and the list.
        emptyListView.setVisibility(View.GONE);
        adapter = new RecyclerViewAdapter(getActivity(), items, new RecyclerViewHolderCallBack() {
            @Override
            public RecyclerViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
                final View homeItemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_od_ac_daily_intrest_item, parent, false);
                // Each row holder is given the adapter along with its inflated row view.
                return new ODACDailyInterestHolder(homeItemLayout, adapter);
            }
        }, new RecyclerItemClickListener() {
            @Override
            public void onRecyclerItemClicked(RecyclerViewHolder holder, Object object, int position) {
            }
        });
        // A vertical, non-reversed list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        loadDailyInterest();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item;
        // The menu must already contain action_search, or findItem returns null and setVisible
        // throws.
        item = menu.findItem(R.id.action_search);
        item.setVisible(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle rootBundle) {
        // The inflated view is kept in a field, so when the view is recreated, for example on
        // returning from the back stack, the saved view is returned and no new request is made.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_od_ac_daily_intrest, container, false);
            setupViews();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume, so the title is restored whenever this screen comes back to the
        // front.
        setToolbarTitle(R.string.label_View_daily_intrest);
    }

}
