/*
 * Shows the outstanding amounts of one overdraft account, named by the required "od_uuid"
 * argument. onCreateView inflates a fresh view each time, and setupViews reads the argument and
 * token, then calls loadTotalOutstanding, which GETs "distributor/odoutstandings/<uuid>". Each
 * element of the reply's "odts" array becomes a row item, and its "total_outstanding" value is
 * added to a running sum. A new adapter over the rows is attached only when at least one row
 * arrived.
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
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.ixraria.city.R;
import com.ixraria.city.Structure.OverdraftSummeryDataItem;
import com.ixraria.city.adapter.RecyclerHeaderFooterViewAdapter;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.utilities.Log;
import com.ixraria.city.utilities.UserFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistributorODACTotalOutstandingFragment extends BaseFragment {


    private UserFunctions userFunctions;
    private View rootView;
    private String token, odUuid = "";
    private RecyclerView recyclerView;
    private RecyclerHeaderFooterViewAdapter adapter;
    private final ArrayList<OverdraftSummeryDataItem> items = new ArrayList<>();
    /**
     * Sum of the "total_outstanding" values of the parsed rows.
     */
    private double totalOutstanding = 0;
    private ImageView emptyListView;

    public DistributorODACTotalOutstandingFragment() {
        // Required empty public constructor
    }

    private void loadTotalOutstanding() {
        final HashMap<String, String> inputParmsData = new HashMap<>();
        userFunctions.apiCall(getActivity(), "distributor/odoutstandings/"+odUuid, true, Request.Method.GET, token, inputParmsData, new UserFunctions.VolleyJSONCallback() {

            @Override
            public void onError(int statusCode, VolleyError error) {
                // On a failed request only the empty image is made visible; the list is left as it
                // was.
                emptyListView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, String response, String token) {
                Log.e("RESPONSE", response);
                try {
                    // Cleared inside the reply handler, so a reload replaces earlier rows instead
                    // of appending.
                    items.clear();
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("odts");
                    recyclerView.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        OverdraftSummeryDataItem overdraftSummeryDataItem = new OverdraftSummeryDataItem(jsonArray.getJSONObject(i));
                        items.add(overdraftSummeryDataItem);
                        // Only rows that carry the key add to the sum; optDouble turns a numeric
                        // string into a double and anything unparsable into 0, so rows with
                        // "120.5" and "79.5" add 200.0.
                        if(jsonArray.getJSONObject(i).has("total_outstanding")){
                            String outNo = jsonArray.getJSONObject(i).getString("total_outstanding");
                            totalOutstanding = totalOutstanding + jsonArray.getJSONObject(i).optDouble("total_outstanding", 0);
                        }
                    }
                    // A new adapter is built from the items list on every reply rather than
                    // notifying an existing one.
                    adapter = new RecyclerHeaderFooterViewAdapter(getContext(), items);

                    // With no rows the new adapter is not attached and only the empty image is
                    // made visible.
                    if (items.size() == 0) {
                        emptyListView.setVisibility(View.VISIBLE);
                    } else {
                        emptyListView.setVisibility(View.GONE);
                        recyclerView.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    emptyListView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setupViews() {
        showFab(false);
        setHasOptionsMenu(true);
        userFunctions = new UserFunctions(getActivity());
        token = LocalStorage.getToken();
        recyclerView = rootView.findViewById(R.id.lv_listview);
        Bundle mArgs = getArguments();
        // The caller must supply arguments; without them setup throws before any request is sent.
        Objects.requireNonNull(mArgs);
        odUuid = mArgs.getString("od_uuid");
        emptyListView = (ImageView)rootView.findViewById(R.id.iv_empty_list);
        loadTotalOutstanding();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item;
        item = menu.findItem(R.id.action_search);
        item.setVisible(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle b) {
        // Inflated anew on every call, so each view creation runs setupViews again and sends a new
        // request.
        rootView = inflater.inflate(R.layout.fragment_distributor_od_ac_totaloutstanding, container, false);
        setupViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle(R.string.label_total_outstanding);
    }

}
