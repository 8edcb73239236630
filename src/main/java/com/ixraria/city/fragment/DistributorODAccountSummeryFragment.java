/*
 * Shows the details of one overdraft account, named by the "uuid" argument, and lets the user open
 * its total outstanding or daily interest screen. setupViews reads the argument and token, wires
 * both buttons, attaches an adapter over the items list and calls loadAccountDetails. That method
 * GETs "distributor/odaccountdetails/<uuid>" and fills the list from the reply's "odts" array. The
 * buttons replace the content of R.id.frame with the matching fragment, pass the same id under
 * "od_uuid", and push the change onto the back stack.
 */
package com.ixraria.city.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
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
import com.ixraria.city.holder.ODACSummeryHolder;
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

public class DistributorODAccountSummeryFragment extends BaseFragment implements View.OnClickListener {


    private View rootView;
    private UserFunctions userFunctions;
    /**
     * Both start empty; odUuid stays empty when no arguments are given, so the request path then
     * ends at the slash.
     */
    private String odUuid = "", token = "";
    private RelativeLayout emptyListLayout;
    private RecyclerView recyclerView;
    private RecyclerViewAdapter adapter;
    /**
     * Final and shared with the adapter, so loadAccountDetails changes it in place and then calls
     * notifyDataSetChanged.
     */
    private final ArrayList<OverdraftSummeryDataItem> items = new ArrayList<>();

    public DistributorODAccountSummeryFragment() {
        // Required empty public constructor
    }

    private void loadAccountDetails(String uuid) {
        // Cleared before the request so reloads don't keep old rows; the adapter sees the change
        // only when a reply is parsed.
        items.clear();
        final HashMap<String, String> inputParmsData = new HashMap<>();
        userFunctions.apiCall(getActivity(), "distributor/odaccountdetails/" + uuid, true, Request.Method.GET, token, inputParmsData, new UserFunctions.VolleyJSONCallback() {

            @Override
            public void onSuccess(int statusCode, String response, String token) {
                Log.e("RESPONSE", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("odts");
                    // An empty "odts" array shows the empty layout in place of the list.
                    if (jsonArray.length() == 0) {
                        emptyListLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        emptyListLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            OverdraftSummeryDataItem overdraftSummeryDataItem = new OverdraftSummeryDataItem(jsonArray.getJSONObject(i));
                            items.add(overdraftSummeryDataItem);
                        }
                    }
                    // Runs for both branches, so an empty reply also redraws the cleared list.
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onError(int statusCode, VolleyError error) {

            }
        });
    }

    private void setupViews() {
        setHasOptionsMenu(true);
        showFab(false);
        userFunctions = new UserFunctions(getActivity());
        token = LocalStorage.getToken();
        setHasOptionsMenu(true);
        // Arguments are optional here, and the id is read under the key "uuid".
        if(getArguments()!=null){
            Bundle mArgs = getArguments();
            Objects.requireNonNull(mArgs);
            odUuid = mArgs.getString("uuid");
        }

        emptyListLayout = (RelativeLayout) rootView.findViewById(R.id.rl_empty_list);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
        Button btDetails = (Button) rootView.findViewById(R.id.bt_total_outstanding);
        Button btViewDailyInterest = (Button) rootView.findViewById(R.id.bt_view_daily_interest);

        // Both buttons go to onClick, which tells them apart by view id.
        btViewDailyInterest.setOnClickListener(this);
        btDetails.setOnClickListener(this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // Hidden until a reply decides between the empty layout and the list.
        emptyListLayout.setVisibility(View.GONE);

        adapter = new RecyclerViewAdapter(getActivity(), items, new RecyclerViewHolderCallBack() {
            @Override
            public RecyclerViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
                final View homeItemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_od_ac_summery, parent, false);
                // Each row holder gets the adapter along with its inflated row view.
                return new ODACSummeryHolder(homeItemLayout, adapter);
            }
        }, new RecyclerItemClickListener() {
            @Override
            public void onRecyclerItemClicked(RecyclerViewHolder holder, Object object, int position) {
            }
        });

        // Attached before loading, so the later notifyDataSetChanged refreshes a list already on
        // screen.
        recyclerView.setAdapter(adapter);
        loadAccountDetails(odUuid);


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        MenuItem item;
        // Hides the search action; the menu must contain it, or findItem returns null and this
        // throws.
        item = menu.findItem(R.id.action_search);
        item.setVisible(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle b) {
        // Re-inflated on every call, so each view creation repeats the setup and the request.
        rootView = inflater.inflate(R.layout.fragment_od_ac_summery, container, false);
        setupViews();
        return rootView;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.bt_total_outstanding:
                // Returns without navigating when the fragment is no longer attached to an
                // activity.
                if (getActivity() == null) return;
                FragmentTransaction transaction = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
                Fragment fragment = new DistributorODACTotalOutstandingFragment();
                Bundle mBundle = new Bundle();
                // The child screens read the id under "od_uuid", not under the "uuid" key this
                // screen was given.
                mBundle.putString("od_uuid", odUuid);
                fragment.setArguments(mBundle);
                // The host activity's layout must contain R.id.frame; this screen is replaced
                // there, and addToBackStack lets Back bring it back.
                transaction.replace(R.id.frame, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
                // Set at once here; the opened fragment sets the same title again in its own
                // onResume.
                setToolbarTitle(R.string.label_total_outstanding);
                break;
            case R.id.bt_view_daily_interest:
                if (getActivity() == null) return;
                FragmentTransaction transactionDaily = Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction();
                Fragment fragmentDaily = new DistributorODACDailyIntrestFragment();
                Bundle mBundleDaily = new Bundle();
                mBundleDaily.putString("od_uuid", odUuid);
                fragmentDaily.setArguments(mBundleDaily);
                transactionDaily.replace(R.id.frame, fragmentDaily);
                transactionDaily.addToBackStack(null);
                transactionDaily.commit();
                setToolbarTitle(R.string.label_View_daily_intrest);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When Back returns here from a child screen, this restores the title the child had set.
        setToolbarTitle(R.string.label_Od_Acccount_Summary);
    }
}
