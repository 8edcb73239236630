/*
 * Fragment that shows one invoice's details. onCreateView builds an InvoiceViewModel for the id
 * set earlier through setPoId and binds it to the layout. It then fetches the invoice JSON and
 * gives a parsed Invoice to the view model, or shows a toast when nothing comes back. When the
 * view model's status later gets a non-empty value, the fragment empties the back stack and
 * replaces itself with a purchase-order TabFragment for that value.
 */
package com.ixraria.city.updated.ui.invoicedetail;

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
import com.ixraria.city.databinding.FragmentInvoicedetailnewBinding;
import com.ixraria.city.updated.data.enums.Type;
import com.ixraria.city.updated.data.model.Invoice;
import com.ixraria.city.updated.data.repository.Repository;
import com.ixraria.city.updated.data.repository.Resource;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.updated.ui.listscreen.TabFragmentConfig;
import com.ixraria.city.updated.ui.listscreen.fragment.TabFragment;
import com.ixraria.city.utilities.Log;

import java.util.HashMap;

import org.json.JSONObject;

public class InvoiceDetail extends BaseFragment {
    /**
     * Stays empty until setPoId receives a non-empty id.
     */
    private String poId = "";
    private InvoiceViewModel invoiceViewModel;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Search and chat actions are hidden only while this screen is shown.
        menu.findItem(R.id.action_search).setVisible(false);
        menu.findItem(R.id.action_chat).setVisible(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the title and FAB state each time the fragment returns to the front, for
        // example after a fragment on top of it is popped.
        setupToolbar();

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        setupToolbar();
        FragmentInvoicedetailnewBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_invoicedetailnew, container, false);
        invoiceViewModel = ViewModelProviders.of(this).get(InvoiceViewModel.class);
        // poId is read here and again for the fetch below, both inside onCreateView, so setPoId
        // has to run before the view is created.
        invoiceViewModel.setInvoiceId(poId);
        invoiceViewModel.setLifecycleOwner(this);
        binding.setInvoiceviewmodel(invoiceViewModel);
        binding.setLifecycleOwner(this);
        RecyclerView recyclerView = binding.getRoot().findViewById(R.id.listView);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        HashMap<String, String> params = new HashMap<>();
        new Repository().getSingleInvoiceDetail(getContext(), poId, params)
                .observe(getViewLifecycleOwner(), new Observer<Resource<JSONObject>>() {
                    @Override
                    public void onChanged(@Nullable Resource<JSONObject> resource) {
                        // A null resource and a resource with null data are treated alike: both
                        // show the same generic toast.
                        if (resource != null) {
                            JSONObject jsonObject = resource.data;
                            if (jsonObject != null) {
                                Log.e("RESPONSE ", jsonObject.toString());
                                Invoice invoice = new Invoice(jsonObject);
                                invoiceViewModel.setData(invoice);
                            } else {
                                // getContext is null once the fragment is detached, so the toast
                                // is skipped then.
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

    public void setPoId(String poId) {
        if (!poId.isEmpty()) {
            this.poId = poId;
        }
    }


    /**
     * Observes the status LiveData to navigate to the po fragment for the fetched po id
     */
    private void observeStatus() {
        invoiceViewModel.status.observe(getViewLifecycleOwner(), status -> {
            // A null or empty status is ignored, so only a non-empty value triggers navigation.
            if (getActivity() != null && status != null && !status.equals("")) {
                TabFragmentConfig config = new TabFragmentConfig(getActivity(), getString(com.ixraria.city.R.string.label_purchase_orders), Type.PURCHASE_ORDER, status, null);
                TabFragment tabFragment = TabFragment.newInstance(config, true);

                FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
                // Pops every back-stack entry from the first one inclusive, emptying the stack
                // before the new TabFragment replaces the frame; the transaction begun above is
                // committed only afterward.
                requireActivity().getSupportFragmentManager().popBackStackImmediate(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction.replace(R.id.frame, tabFragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }

    /**
     * Setup the toolbar
     */
    private void setupToolbar() {
        // The FAB is hidden on this screen, both at view creation and on resume.
        showFab(false);

        if (getActivity() != null) {
            setToolbarTitle(getActivity().getString(R.string.label_invoice_details));
        }
    }
}
