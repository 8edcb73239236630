/*
 * Shows the relationship officer's name, phone, branch code and company name, which are fetched
 * through Repository.relationshipOfficer. onCreateView inflates the layout, and initViews binds
 * the views, creates the UserViewModel and starts the request. The request's LiveData result is
 * observed with the view's lifecycle owner. Tapping the phone row or the call icon hands the
 * number to dialNumber, which either opens the dialer or shows a toast.
 */
package com.ixraria.city.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.ixraria.city.R;
import com.ixraria.city.updated.data.repository.Repository;
import com.ixraria.city.updated.data.repository.Resource;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.updated.ui.editprofile.UserViewModel;
import com.ixraria.city.updated.ui.editprofile.UserViewModelFactory;
import com.ixraria.city.updated.util.AlertUtils;
import com.ixraria.city.utilities.UtilityFunctions;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RelationshipOfficerFragment extends BaseFragment {

    private View rootView;
    private TextView roNameView;
    private TextView roPhoneView;
    private TextView companyNameView;
    private TextView branchNameView;
    private UserViewModel userViewModel;
    private LifecycleOwner lifecycleOwner;
    private ConstraintLayout phoneDetailsLayout;
    private ImageView callImageView;

    /**
     * Treats null, "N/A" in any case, and "-" as having no number and shows a toast instead.
     * Otherwise ACTION_DIAL opens the dialer with the number filled in but does not place the
     * call; for example "12345" becomes the URI tel:12345.
     */
    private void dialNumber(String number) {
        if (number == null || number.equalsIgnoreCase("N/A") || number.equals("-")) {
            AlertUtils.showToast("Bank RO contact number not available.", 3, getActivity());
        } else {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + number));
            startActivity(callIntent);
        }
    }

    private void initViews() {
        companyNameView = rootView.findViewById(R.id.tv_company_name);
        roNameView = rootView.findViewById(R.id.tv_ro_name);
        branchNameView = rootView.findViewById(R.id.tv_ro_branch_name);
        roPhoneView = rootView.findViewById(R.id.tv_ro_phone);
        callImageView = rootView.findViewById(R.id.iv_call_bank_ro);
        phoneDetailsLayout = rootView.findViewById(R.id.ro_phone_details_constraint);
        userViewModel = ViewModelProviders.of(this, new UserViewModelFactory(getActivity().getApplication())).get(UserViewModel.class);
        // Has to be read before loadRelationshipOfficer, which observes with it so that updates
        // stop once the fragment's view is destroyed.
        lifecycleOwner = getViewLifecycleOwner();
        setHasOptionsMenu(true);
        showFab(false);
        loadRelationshipOfficer(getActivity());

    }

    /**
     * Sends an empty parameter map. The observer can fire each time the Resource changes, and each
     * time it binds the texts and click listeners again.
     */
    private void loadRelationshipOfficer(Context context) {
        HashMap<String, String> dataField = new HashMap<>();
        Repository repository = new Repository();
        repository.relationshipOfficer(context, dataField).observe(lifecycleOwner, new Observer<Resource<JSONObject>>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onChanged(@Nullable Resource<JSONObject> jsonObjectResource) {
                if (jsonObjectResource != null) {
                    try {
                        if (jsonObjectResource.data != null) {
                            JSONObject data = jsonObjectResource.data;
                            String relationshipOfficerName, phoneNo, branchCode, companyName;
                            // Each missing key falls back to "N/A".
                            relationshipOfficerName = data.has("relationship_manager_name") ?
                                    data.getString("relationship_manager_name") : "N/A";
                            phoneNo = data.has("rm_mobile_no") ?
                                    data.getString("rm_mobile_no") : "N/A";
                            branchCode = data.has("branch_code") ?
                                    data.getString("branch_code") : "N/A";
                            companyName = data.has("companay_name") ?
                                    data.getString("companay_name") : "N/A";
                            roNameView.setText(relationshipOfficerName == null ? "N/A" :
                                    relationshipOfficerName);
                            // The label shows the number through getMobileStrikeOutMiddle, but
                            // both click handlers pass the unaltered phoneNo to dialNumber. A
                            // missing number therefore reaches dialNumber as "N/A" and produces
                            // the toast.
                            roPhoneView.setText(phoneNo != null ?
                                    UtilityFunctions.getMobileStrikeOutMiddle(phoneNo) : "N/A");
                            branchNameView.setText(branchCode != null ?
                                    branchCode : "N/A");
                            companyNameView.setText(companyName != null ?
                                    companyName : "N/A");
                            phoneDetailsLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialNumber(phoneNo);
                                }
                            });
                            callImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialNumber(phoneNo);
                                }
                            });
                        } else {
                            // With no data, three of the fields read "N/A", and the call icon only
                            // shows a toast.
                            roNameView.setText("N/A");
                            roPhoneView.setText("N/A");
                            branchNameView.setText("N/A");
                            callImageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Toast.makeText(context, "No Contact Available", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // Parsing failures are only logged, and the views keep whatever they
                        // already showed.
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Only search is hidden here; the setHasOptionsMenu call in initViews is what makes this
     * callback run.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.action_search).setVisible(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_relationship_officer, container, false);
        initViews();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set only while an activity is attached, because the string is read through
        // it.
        if (getActivity() != null)
            setToolbarTitle(getActivity().getString(R.string.label_ro));
    }

}
