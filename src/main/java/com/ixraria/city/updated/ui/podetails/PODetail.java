/*
 * Shows the details of one purchase order. onCreateView inflates the bound layout, creates a
 * POViewModel for the stored PO id, requests that PO through Repository and hands the parsed PO to
 * the view model, or shows a toast when no data arrives. It also watches the view model's status
 * string, and any non-empty value clears the back stack and swaps in the purchase-order list tab
 * with that string. The PO id is given through setPoId and is kept across recreation in the
 * saved-state bundle.
 */
package com.ixraria.city.updated.ui.podetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixraria.city.R;
import com.ixraria.city.databinding.FragmentPodetailBinding;
import com.ixraria.city.updated.data.enums.Type;
import com.ixraria.city.updated.data.model.PO;
import com.ixraria.city.updated.data.repository.Repository;
import com.ixraria.city.updated.data.repository.Resource;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.updated.ui.listscreen.TabFragmentConfig;
import com.ixraria.city.updated.ui.listscreen.fragment.TabFragment;
import com.ixraria.city.utilities.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class PODetail extends BaseFragment {
    private POViewModel poViewModel;
    private String poId = "";
    /**
     * Bundle key under which the PO id survives recreation.
     */
    private static final String KEY_PO_ID = "poId";

    private void observeStatus() {
        poViewModel.status.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {

                // Null or empty statuses, or a fragment with no activity, are ignored, so only a
                // real status value leads to navigation.
                if (getActivity() == null || s == null || s.equals(""))
                    return;

                // show listing screen
                TabFragment tabFragment = TabFragment.newInstance(
                        new TabFragmentConfig(getActivity(), getString(R.string.label_purchase_orders),
                                Type.PURCHASE_ORDER, s, null),
                        true);

                // The transaction is begun before the back stack is popped and committed after it,
                // so the list tab replaces the frame once the older entries are gone.
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                        .beginTransaction();

                // clear back stack
                getActivity().getSupportFragmentManager().popBackStackImmediate(
                        0, FragmentManager.POP_BACK_STACK_INCLUSIVE
                );

                // show it
                fragmentTransaction.replace(R.id.frame, tabFragment);
                // The list tab is itself pushed onto the now-cleared back stack.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
    }

    private void setupToolbar() {

        // hide fab
        showFab(false);

        // set title
        if (getActivity() != null)
            setToolbarTitle(getActivity().getString(R.string.label_po_details));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Expects the menu inflated by the host to contain both items, because findItem returns
        // null for a missing id.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_chat).setVisible(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        setupToolbar();
        FragmentPodetailBinding binding = DataBindingUtil.inflate(
                inflater, R.layout.fragment_podetail, container, false);

        // The view model is scoped to this fragment and is given the current PO id each time the
        // view is created.
        poViewModel = ViewModelProviders.of(this).get(POViewModel.class);
        poViewModel.setPoId(poId);
        poViewModel.setLifecycleOwner(this);
        binding.setPoviewmodel(poViewModel);
        binding.setLifecycleOwner(this);

        RecyclerView view = binding.getRoot().findViewById(R.id.listView);
        view.setHasFixedSize(false);
        view.setNestedScrollingEnabled(false);


        view.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));


        HashMap<String, String> params = new HashMap<>();
        // A new request is made every time the view is created, with an empty parameter map.
        new Repository().getSinglePODetail(getContext(), poId, params).observe(this, new Observer<Resource<JSONObject>>() {
            @Override
            public void onChanged(@Nullable Resource<JSONObject> jsonObjectResource) {
                // A missing resource and a resource without data both show the same toast. Only
                // non-null JSON is parsed into a PO and handed to the view model, which the
                // binding then displays.
                if (jsonObjectResource != null) {
                    JSONObject json = jsonObjectResource.data;
                    if (json != null) {
                        Log.e("RESPONSE ", json.toString());
                        PO po = new PO(json);
                        poViewModel.setData(po);

                    } else {
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "Some error occurred. Please try again later.", Toast.LENGTH_SHORT).show();

                        }
                    }
                } else {
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "Some error occurred. Please try again later.", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });

        observeStatus();

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        // Applied again on every resume so the title and hidden FAB hold whenever this screen
        // comes back to the front.
        super.onResume();

        // toolbar
        setupToolbar();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is read back only when the fragment is recreated, and the current value is kept
        // as the default if the key is absent.
        if (savedInstanceState != null)
            poId = savedInstanceState.getString(KEY_PO_ID, poId);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PO_ID, poId);
    }

    public void setPoId(String poId) {
        // An empty id is ignored and the previous value stays, which starts as "". A null argument
        // throws when isEmpty is called.
        if (!poId.isEmpty())
            this.poId = poId;
    }
}
