/*
 * Builds a dashboard screen that shows the signed-in user's name, role and photo, a banner, and a
 * two-column grid of menu tiles chosen by the stored auth type and, for buyers, by a view spinner.
 * onCreateView inflates and caches the layout, gets activity-scoped view models, then initViews
 * looks up views, builds the menu, sets up the banner and handles any pending notification
 * redirect before it starts observing user data. Tapping a tile passes its label to openMenu,
 * which maps the label to a destination fragment and places it in the activity's frame container
 * with a back-stack entry. A spinner change writes the buyer-view flag to LocalStorage, reports it
 * to the host activity through FragSpinnerCallback and rebuilds the menu. Redirect code pushes a
 * value into the anchor view model, whose observer moves the spinner to match the stored flag.
 */
package com.ixraria.city.updated.ui.dashboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewAdapter;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolder;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewHolderCallBack;
import com.kalpesh.krecyclerviewadapter.KRecyclerViewItemClickListener;
import com.ixraria.city.R;
import com.ixraria.city.fragment.BuyerDistributorInvoiceDetailFragment;
import com.ixraria.city.fragment.ChatUserListFragment;
import com.ixraria.city.fragment.CreateDrowDown;
import com.ixraria.city.fragment.CreateInvoiceFragment;
import com.ixraria.city.fragment.DistributorCashPlannerFragment;
import com.ixraria.city.fragment.RelationshipOfficerFragment;
import com.ixraria.city.fragment.SellerCashPlannerFragment;
import com.ixraria.city.fragment.SellerInvoiceDetailFragment;
import com.ixraria.city.genericRecyclerview.Interface.FragSpinnerCallback;
import com.ixraria.city.updated.data.API.APIConstants;
import com.ixraria.city.updated.data.enums.AuthType;
import com.ixraria.city.updated.data.enums.Type;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.data.model.AppConfig;
import com.ixraria.city.updated.data.model.DashboardItems;
import com.ixraria.city.updated.data.model.User;
import com.ixraria.city.updated.data.repository.DataRepo;
import com.ixraria.city.updated.data.repository.Resource;
import com.ixraria.city.updated.ui.common.fragment.BaseFragment;
import com.ixraria.city.updated.ui.createpo.CreatePOFragment;
import com.ixraria.city.updated.ui.dashboard.holder.DashboardHolder;
import com.ixraria.city.updated.ui.dpdinvoicelist.DPDInvoiceListFragment;
import com.ixraria.city.updated.ui.editprofile.EditProfileFragment;
import com.ixraria.city.updated.ui.editprofile.UserViewModel;
import com.ixraria.city.updated.ui.editprofile.UserViewModelFactory;
import com.ixraria.city.updated.ui.fundinglimits.FundingLimitForDistributorListFragment;
import com.ixraria.city.updated.ui.listscreen.TabFragmentConfig;
import com.ixraria.city.updated.ui.listscreen.fragment.TabFragment;
import com.ixraria.city.updated.ui.oddetail.fragment.ODDetailsFragment;
import com.ixraria.city.updated.ui.paymentlisting.PaymentsFragment;
import com.ixraria.city.updated.ui.podetails.PODetail;
import com.ixraria.city.updated.util.AlertUtils;
import com.ixraria.city.updated.util.Utils;
import com.ixraria.city.utilities.GlobalClass;
import com.ixraria.city.utilities.UtilityFunctions;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    private final ArrayList<DashboardItems> dashboardItems = new ArrayList<>();
    /**
     * Backing list handed to the menu adapter; setupMenu clears and refills it, and addAt/removeAt
     * change it in place and notify the adapter, so the list and adapter must stay in step.
     */
    ArrayList<DashboardMenu> menus = new ArrayList<>();
    private Context context;
    private LifecycleOwner lifecycleOwner;
    private DashboardViewModel dashboardViewModel;
    private View rootView;
    private UserViewModel userViewModel;
    private TextView userNameView;
    private TextView designationView;
    private ImageView profileImage;
    private ImageView profileEditButton;
    private Spinner menuSpinner;
    /**
     * Host activity cast in onAttach; onItemSelected reports the chosen view through it.
     */
    FragSpinnerCallback spinnerCallback;
    RecyclerView menuRecycler;
    /**
     * Replaced by a new adapter on every setupMenu call, so addAt/removeAt act on the most
     * recently built menu.
     */
    private KRecyclerViewAdapter menuAdapter;
    private NestedScrollView parentScrollView;
    /**
     * Scoped to the activity, so the value set by redirectToPage reaches the observer registered
     * in onCreateView.
     */
    private AnchorViewModel anchorViewModel;
    private boolean firstLoad = true;
    private TextView titleView;

    /**
     * Fills the profile header; it runs from the user observer each time data arrives.
     */
    @SuppressLint("SetTextI18n")
    private void bindUser(@NonNull User user) {
        userNameView.setText(user.userName);
        // typeUser is expected to be non-null here; only buyers get the view spinner and the
        // anchor label as their designation, while other roles show their own type with the first
        // letter capitalised.
        if (user.typeUser.equalsIgnoreCase("buyer")) {

            designationView.setText("(" + UtilityFunctions.getFirstLetterCaps(getString(R.string.label_anchor)) + ")");
            menuSpinner.setVisibility(View.VISIBLE);

            // Spinner position 0 is the procurement view and position 1 the seller view, matching
            // onItemSelected; when only one flow is enabled, the spinner is forced to that
            // position and disabled so the user cannot switch.
            if (LocalStorage.isIFflow() && LocalStorage.isDFflow()) {
                // Both flows available: the spinner stays selectable.
            } else if (LocalStorage.isIFflow()) {
                // A programmatic selection change can fire onItemSelected, which saves the view
                // flag and rebuilds the menu.
                menuSpinner.setSelection(0);
                menuSpinner.setEnabled(false);
            } else if (LocalStorage.isDFflow()) {
                menuSpinner.setSelection(1);
                menuSpinner.setEnabled(false);
            }

        } else {
            designationView.setText("(" + UtilityFunctions.getFirstLetterCaps(user.typeUser)+ ")");
        }
        // The URL is the file domain, a fixed profile-picture path and the stored file name; Glide
        // shows the default user icon while the image loads.
        String imageUrl = APIConstants.getFileDomain() + "uploads/profile_pic/" + user.profilePic;
        Glide.with(this).load(imageUrl).placeholder(R.mipmap.ic_default_user).into(profileImage);


    }

    /**
     * Uses the fragment as lifecycle owner, so updates stop when the fragment is destroyed; a null
     * resource or a resource without data is ignored and the last bound values remain on screen.
     */
    private void observeUser() {
        userViewModel.userData.observe(this, new Observer<Resource<User>>() {
            @Override
            public void onChanged(@Nullable Resource<User> userResource) {
                if (userResource == null) return;
                if (userResource.data != null) {
                    bindUser(userResource.data);
                }
            }
        });
    }

    /**
     * No-op for a null fragment or a detached fragment; the back-stack entry is named by the
     * fragment's tag, which is not yet set for the freshly created fragments passed here.
     */
    private void showFragment(Fragment fragment) {
        if (fragment == null)
            return;

        if (getActivity() == null)
            return;

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, fragment);
        transaction.addToBackStack(fragment.getTag());
        transaction.commit();
    }

    /**
     * Same replacement into the frame container with an unnamed back-stack entry, but without
     * guards, so it requires the fragment to be attached to an activity.
     */
    private void replaceFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Routes a tile label to its screen; matching is exact and case-sensitive, so the labels in
     * the menu resource arrays must equal these case strings, and an unmatched label does nothing.
     * Each case lists an English label together with an escaped alternative label.
     */
    private void openMenu(String menuName) {
        switch (menuName) {
            case "Cash Planner":
            case "\u09a8\u0997\u09a6 \u09aa\u09b0\u09bf\u0995\u09b2\u09cd\u09aa\u09a8\u09be\u0995\u09be\u09b0\u09c0":
                // Sellers get the seller planner; every other auth type gets the distributor
                // planner.
                if (LocalStorage.getAuthType() == AuthType.SELLER) {
                    showFragment(new SellerCashPlannerFragment());
                } else {
                    showFragment(new DistributorCashPlannerFragment());
                }

                break;
            case "Create Invoice":
            case "\u099a\u09be\u09b2\u09be\u09a8 \u09a4\u09c8\u09b0\u09bf \u0995\u09b0\u09c1\u09a8":
                // Opens a new invoice form with every argument key present and set to an empty
                // string.
                Fragment frg = new CreateInvoiceFragment();
                Bundle bundle = new Bundle();
                bundle.putString("page_type", "");
                bundle.putString("uuid", "");
                bundle.putString("edit", "");
                bundle.putString("edit1", "");
                bundle.putString("type", "");
                frg.setArguments(bundle);

                replaceFragment(frg);
                break;
            case "Invoices":
            case "\u099a\u09be\u09b2\u09be\u09a8":
                showFragment(TabFragment.newInstance(new TabFragmentConfig(getActivity(),getString(R.string.label_invoices),Type.INVOICE),false));
                break;
            case "Make Payment":
            case "\u098b\u09a3 \u09aa\u09b0\u09bf\u09b6\u09cb\u09a7":
            // Make Payment and OD Accounts both open the same OD details screen.
            case "OD Accounts":
            case "\u0993\u09a1\u09bf \u09b9\u09bf\u09b8\u09be\u09ac":
                showFragment(new ODDetailsFragment());
                break;
            case "Payments":
            case "\u09aa\u09c7\u09ae\u09c7\u09a8\u09cd\u099f\u09b8\u09cd":
                showFragment(new PaymentsFragment());
                break;
            case "Create Purchase Order":
            case "\u0995\u09cd\u09b0\u09af\u09bc\u09c7\u09b0 \u0995\u09cd\u09b0\u09ae \u09a4\u09c8\u09b0\u09bf \u0995\u09b0\u09c1\u09a8":
                Fragment fragment = new CreatePOFragment();
                Bundle args = new Bundle();
                args.putString("pageType", "create");
                args.putString("poUuid", "");
                fragment.setArguments(args);

                replaceFragment(fragment);
                break;
            case "Initiate Drawdown":
            case "\u09a1\u09cd\u09b0\u09cb\u09a1\u09be\u0989\u09a8 \u09b6\u09c1\u09b0\u09c1 \u0995\u09b0\u09c1\u09a8":
                replaceFragment(new CreateDrowDown());

                break;
            case "Finance Status":
            case "\u0985\u09b0\u09cd\u09a5\u09be\u09af\u09bc\u09a8 \u0985\u09a8\u09c1\u09b0\u09cb\u09a7":
            case "\u098b\u09a3\u09c7\u09b0 \u09b8\u09cd\u099f\u09cd\u09af\u09be\u099f\u09be\u09b8":
            case "Financing Requests":
                // Sellers and distributors see the same list type under different titles; any
                // other auth type matches this case but opens nothing.
                if (LocalStorage.getAuthType() == AuthType.SELLER) {
                    showFragment(TabFragment.newInstance(new TabFragmentConfig(getActivity(),getString(R.string.label_financing_request), Type.FINANCING_REQUEST),false));
                } else if (LocalStorage.getAuthType() == AuthType.DISTRIBUTOR) {
                    showFragment(TabFragment.newInstance(new TabFragmentConfig(getActivity(),getString(R.string.label_menu_finance_status), Type.FINANCING_REQUEST),false));
                }
                break;
            case "Request Finance":
            case "\u098b\u09a3\u09c7\u09b0 \u0986\u09ac\u09c7\u09a6\u09a8":
            case "\u0985\u09a8\u09c1\u09b0\u09cb\u09a7 \u0985\u09b0\u09cd\u09a5":
                // Distributors go to drawdown creation, sellers to the seller planner, and all
                // others to the distributor planner.
                if (LocalStorage.getAuthType() == AuthType.DISTRIBUTOR) {
                    replaceFragment(new CreateDrowDown());
                } else if (LocalStorage.getAuthType() == AuthType.SELLER) {
                    showFragment(new SellerCashPlannerFragment());
                } else {
                    showFragment(new DistributorCashPlannerFragment());
                }
                break;
            case "Purchase Orders":
            case "\u09aa\u09be\u09b0\u099a\u09c7\u09b8 \u0985\u09b0\u09cd\u09a1\u09be\u09b0":
                showFragment(TabFragment.newInstance(new TabFragmentConfig(getActivity(),getString(R.string.label_purchase_orders), Type.PURCHASE_ORDER), false));
                break;
            // The trailing space makes this a separate key from "Finance Status" above; this case
            // opens the payment-instructions list under the finances-status title.
            case "Finance Status ":
            case "\u098b\u09a3\u09c7\u09b0 \u09b8\u09cd\u099f\u09cd\u09af\u09be\u099f\u09be\u09b8 ":
                showFragment(TabFragment.newInstance(new TabFragmentConfig(getActivity(),getString(R.string.label_finances_status), Type.PAYMENT_INSTRUCTIONS),false));
                break;
            case "Payment Instructions":
            case "\u0985\u09b0\u09cd\u09a5 \u09aa\u09cd\u09b0\u09a6\u09be\u09a8 \u09a8\u09bf\u09b0\u09cd\u09a6\u09c7\u09b6\u09a8\u09be\u09ac\u09b2\u09c0":
                showFragment(TabFragment.newInstance(new TabFragmentConfig(getActivity(),getString(R.string.label_payment_instructions), Type.PAYMENT_INSTRUCTIONS),false));
                break;
            case "DPD Invoices":
            case "\u09a1\u09bf\u09aa\u09bf\u09a1\u09bf \u0987\u09a8\u09ad\u09af\u09bc\u09c7\u09b8\u09b8":
                replaceFragment(new DPDInvoiceListFragment());
                break;
            case "Call Bank RO":
            case "\u0995\u09b2 \u0995\u09b0\u09c1\u09a8":
                replaceFragment(new RelationshipOfficerFragment());

                break;
            case "Funding Limits for Distributor":
            case "\u098b\u09a3\u0997\u09cd\u09b0\u09b9\u09c0\u09a4\u09be\u0997\u09a3\u09c7\u09b0 \u09b2\u09bf\u09ae\u09bf\u099f":
            case "Distributor's Limit":
            case "\u09ac\u09bf\u09a4\u09b0\u09a3\u0995\u09be\u09b0\u09c0\u09b0 \u099c\u09a8\u09cd\u09af \u09a4\u09b9\u09ac\u09bf\u09b2 \u09b8\u09c0\u09ae\u09be":
                replaceFragment(new FundingLimitForDistributorListFragment());
                break;
        }
    }

    /**
     * Handles a pending notification action stored in the static GlobalClass.ACTION, comparing it
     * case-insensitively with the notification-type strings and reading details from the
     * "json_object" argument. Once a branch has run, the action is reset to the no-action string
     * so it is not handled again; a JSONException skips that reset and leaves the action in place.
     */
    private void redirectToPage() {
        if (getArguments() == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        if (GlobalClass.ACTION == null) {
            return;
        }
        try {
            if (GlobalClass.ACTION.equalsIgnoreCase(getString(R.string.noti_type_po))) {
                JSONObject jObj = new JSONObject(getArguments().getString("json_object"));
                Log.e("Tag", "redirectToPage: " + jObj);
                String s_po_uuid, s_user_type;

                // Missing keys fall back to an empty string instead of throwing.
                s_po_uuid = jObj.has("object_uuid")? jObj.getString("object_uuid"):"";
                s_user_type = jObj.has("user_type")? jObj.getString("user_type"):"";

                com.ixraria.city.utilities.Log.e("s_po_uuid", s_po_uuid);

                // For buyers, a distributor sender sets the buyer-view flag to false and any other
                // sender sets it to true; setting anchorType then triggers the observer from
                // onCreateView, which moves the spinner to match. Both branches open the same PO
                // detail screen, and only the stored flag differs.
                if (LocalStorage.getAuthType() == AuthType.BUYER) {
                    if (s_user_type.equalsIgnoreCase(getString(R.string.login_user_type_distributor))) {
                        LocalStorage.saveBuyerView(false);
                        anchorViewModel.anchorType.setValue(Resource.success("true"));

                        PODetail ldf = new PODetail();
                        ldf.setPoId(s_po_uuid);
                        showFragment(ldf);
                    } else {
                        LocalStorage.saveBuyerView(true);
                        anchorViewModel.anchorType.setValue(Resource.success("true"));

                        PODetail ldf = new PODetail();
                        ldf.setPoId(s_po_uuid);
                        showFragment(ldf);
                    }
                } else {
                    PODetail ldf = new PODetail();
                    ldf.setPoId(s_po_uuid);
                    showFragment(ldf);
                }

            } else if (GlobalClass.ACTION.equalsIgnoreCase(getString(R.string.noti_type_invoice))) {
                JSONObject jObj = new JSONObject(getArguments().getString("json_object"));

                String s_invoice_uuid, s_user_type;
                s_invoice_uuid = jObj.has("object_uuid")? jObj.getString("object_uuid"):"";
                s_user_type = jObj.has("user_type")? jObj.getString("user_type"):"";

                com.ixraria.city.utilities.Log.e("s_invoice_uuid", s_invoice_uuid);

                // Sellers open the seller invoice detail and distributors the buyer/distributor
                // detail, both keyed by the invoice uuid under "edit"; for any other auth type
                // besides buyer, nothing opens but the action is still reset.
                if (LocalStorage.getAuthType() == AuthType.SELLER) {
                    Fragment frag = new SellerInvoiceDetailFragment();
                    Bundle args = new Bundle();
                    args.putString("edit", s_invoice_uuid);
                    frag.setArguments(args);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame, frag);
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else if (LocalStorage.getAuthType() == AuthType.DISTRIBUTOR) {

                    Fragment frag = new BuyerDistributorInvoiceDetailFragment();
                    Bundle args = new Bundle();
                    args.putString("edit", s_invoice_uuid);
                    frag.setArguments(args);
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame, frag);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
                else if(LocalStorage.getAuthType() == AuthType.BUYER){
                    // For buyers, the sender type picks both the stored view and the detail
                    // screen: a distributor sender gives the seller-style detail with the flag
                    // false, and anything else gives the buyer/distributor detail with the flag
                    // true.
                    if (s_user_type.equalsIgnoreCase(getString(R.string.login_user_type_distributor))) {
                        LocalStorage.saveBuyerView(false);
                        anchorViewModel.anchorType.setValue(Resource.success("true"));

                        Fragment frag = new SellerInvoiceDetailFragment();
                        Bundle args = new Bundle();
                        args.putString("edit", s_invoice_uuid);
                        frag.setArguments(args);
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame, frag);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    } else {
                        LocalStorage.saveBuyerView(true);
                        anchorViewModel.anchorType.setValue(Resource.success("true"));

                        Fragment frag = new BuyerDistributorInvoiceDetailFragment();
                        Bundle args = new Bundle();
                        args.putString("edit", s_invoice_uuid);
                        frag.setArguments(args);
                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame, frag);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }

            } else if (GlobalClass.ACTION.equalsIgnoreCase(getString(R.string.noti_type_pi))) {
                JSONObject jObj = new JSONObject(getArguments().getString("json_object"));
                String s_invoice_number, s_user_type;
                s_invoice_number = jObj.has("invoice_number")? jObj.getString("invoice_number"):"";
                s_user_type = jObj.has("user_type")? jObj.getString("user_type"):"";
                com.ixraria.city.utilities.Log.e("s_invoice_number", s_invoice_number);

                // Payment-instruction notifications set the view flag from the sender type, as
                // above, for every auth type, then open the list filtered by invoice number with
                // an empty status.
                if (s_user_type.equalsIgnoreCase(getString(R.string.login_user_type_distributor))) {
                    LocalStorage.saveBuyerView(false);
                    anchorViewModel.anchorType.setValue(Resource.success("true"));
                } else {
                    LocalStorage.saveBuyerView(true);
                    anchorViewModel.anchorType.setValue(Resource.success("true"));
                }

                showFragment(TabFragment.newInstance(new TabFragmentConfig(getActivity(),getActivity().getString(R.string.label_payment_instructions), Type.PAYMENT_INSTRUCTIONS, "", s_invoice_number), true));
            } else if (GlobalClass.ACTION.equalsIgnoreCase(getString(R.string.noti_type_financing))) {
                // Financing notifications pass both the status and the invoice number to the list
                // config; no view flag is changed here.
                JSONObject jObj = new JSONObject(getArguments().getString("json_object"));
                String s_invoice_number = "" , s_status="";
                s_invoice_number = jObj.has("invoice_number")? jObj.getString("invoice_number"):"";
                s_status = jObj.has("status")? jObj.getString("status"):"";
                showFragment(TabFragment.newInstance(new TabFragmentConfig(getActivity(),getActivity().getString(R.string.label_financing_request),Type.FINANCING_REQUEST,s_status,s_invoice_number),true));
            } else if (GlobalClass.ACTION.equalsIgnoreCase(getString(R.string.noti_type_chat))) {

                // Chat notifications need no payload and open the chat user list directly.
                ChatUserListFragment frag = new ChatUserListFragment();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame, frag);
                transaction.addToBackStack(null);
                transaction.commit();
            }
            GlobalClass.ACTION = getString(R.string.no_action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a default image first, so the banner still shows something if the stored config cannot
     * be parsed; the configured base64 banner then replaces it.
     */
    private void setupBanner() {
        try {
            ImageView uatTv = rootView.findViewById(R.id.bannerIv);
                uatTv.setImageResource(R.drawable.ic_launcher_background);


            JSONObject jsonObject = new JSONObject(LocalStorage.getAppConfig());
            AppConfig appConfig = new AppConfig(jsonObject);

            String encoded = appConfig.bannerLogo;
            uatTv.setImageDrawable(Utils.getBitmapFromBase64(context, encoded));

            // The click listener captures appConfig; an empty bannerUrl makes the click do
            // nothing, and any other value is opened with ACTION_VIEW by whatever app handles that
            // URI.
            uatTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!appConfig.bannerUrl.equalsIgnoreCase("")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appConfig.bannerUrl));
                        startActivity(intent);
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setupToolbarTitle() {
        setToolbarTitle(DataRepo.getInstance().getDashboardToolBarTitle(context));
    }

    /**
     * Order matters: views must be looked up before setupMenu (which reads menuSpinner and
     * titleView) and before any user binding, and userViewModel must exist before observeUser. The
     * redirect runs after the menu is built, so its spinner sync acts on a populated screen.
     */
    private void initViews() {
        userNameView = rootView.findViewById(R.id.tv_dash_user_name);
        designationView = rootView.findViewById(R.id.tv_dash_user_desig);
        profileImage = rootView.findViewById(R.id.iv_dash_user);
        menuSpinner = rootView.findViewById(R.id.sp_menu_dash);
        profileEditButton = rootView.findViewById(R.id.floatingProfileEdit);
        parentScrollView = rootView.findViewById(R.id.parentScrollView);
        titleView = rootView.findViewById(R.id.dashboard_title);

        userViewModel = ViewModelProviders.of(this,
                new UserViewModelFactory(getActivity().getApplication())).get(UserViewModel.class);

        setupToolbarTitle();
        showFab(false);
        setupMenu();
        setupBanner();
        redirectToPage();


        observeUser();

        if (getActivity() != null) {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int height = size.y;
            com.ixraria.city.utilities.Log.i("Screen height", "height: " + height);

            // Screens taller than 2050 pixels get a 4:3 header ratio; for example a 2340-pixel
            // display is changed, while a 1920-pixel one keeps the ratio from the layout.
            if (height > 2050) {
                ConstraintLayout constraintLayout = rootView.findViewById(R.id.headerView);
                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(constraintLayout);
                constraintSet.setDimensionRatio(R.id.aspectRatioLayout, "4:3");
                constraintSet.applyTo(constraintLayout);
            }
        }

        // Listeners are attached last; the spinner selection set at the end of onCreateView
        // therefore reaches onItemSelected.
        userNameView.setOnClickListener(this);
        designationView.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        profileEditButton.setOnClickListener(this);
        menuSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Rebuilds the tile list from resource arrays for the current auth type. For an undefined auth
     * type it shows a toast and returns with the list cleared and the previous adapter left in
     * place.
     */
    private void setupMenu() {
        menus.clear();
        menuRecycler = rootView.findViewById(R.id.dash_menu_rv);

        String[] menuItems = null;
        TypedArray menuIcon = null;

        if (LocalStorage.getAuthType() == AuthType.UNDEFINED) {
            AlertUtils.showToast("Undefined authtype", Toast.LENGTH_SHORT, context);
            return;
        }

        switch (LocalStorage.getAuthType()) {
            case BUYER:
                // Buyers choose by comparing the spinner's displayed text exactly with
                // "Procurement View"; any other text selects the seller-view arrays.
                if (menuSpinner.getSelectedItem().toString().equals("Procurement View")) {
                    menuItems = getResources().getStringArray(R.array.arr_dash_anchor_procurement_menu_items);
                    menuIcon = getResources().obtainTypedArray(R.array.arr_dash_anchor_procurement_menu_icon);
                } else {
                    menuItems = getResources().getStringArray(R.array.arr_dash_anchor_seller_menu_items);
                    menuIcon = getResources().obtainTypedArray(R.array.arr_dash_anchor_seller_menu_icon);
                }
                break;
            case DISTRIBUTOR:
                menuItems = getResources().getStringArray(R.array.arr_dash_distributor_menu_items_dash_frag);
                menuIcon = getResources().obtainTypedArray(R.array.arr_dash_distributor_menu_icon_dash_frag);
                // Distributor and seller titles are set here, while buyer titles are set in
                // onItemSelected from the spinner position.
                titleView.setText(getResources().getString(R.string.lbl_distributor_dash_title));
                break;
            case SELLER:
                menuItems = getResources().getStringArray(R.array.arr_dash_seller_menu_items);
                menuIcon = getResources().obtainTypedArray(R.array.arr_dash_seller_menu_icon);
                titleView.setText(getResources().getString(R.string.lbl_seller_dash_title));
        }

        // Label and icon arrays are read as parallel lists by index, so item i pairs label i with
        // icon i; a missing icon resource yields -1.
        for (int i = 0; i < menuItems.length; i++) {
            DashboardMenu dm = new DashboardMenu(menuItems[i], menuIcon.getResourceId(i, -1));
            menus.add(dm);
        }
        // The TypedArray is recycled once the icon ids have been copied into the menu objects, and
        // it must not be read afterwards.
        menuIcon.recycle();


        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header items span both columns and other items take one; for example, a header
                // at position 0 fills the first row, and the next two items share the second row.
                if (menuAdapter != null && !menus.isEmpty() && menus.get(position).isHeader)
                    return 2;
                return 1;
            }
        });
        menuRecycler.setLayoutManager(layoutManager);

        menuAdapter = new KRecyclerViewAdapter(
                context,
                menus,
                new KRecyclerViewHolderCallBack() {
                    @Override
                    public KRecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent) {
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_dashboard, parent, false);
                        return new DashboardHolder(view);
                    }

                    @Override
                    public void onHolderDisplayed(@NonNull KRecyclerViewHolder holder, int position) {
                    }
                },
                new KRecyclerViewItemClickListener() {
                    @Override
                    public void onRecyclerItemClicked(@NonNull KRecyclerViewHolder holder, @NonNull Object current, int position) {
                        if (current instanceof DashboardMenu) {
                            DashboardMenu dashboardMenu = (DashboardMenu) current;
                            openMenu(dashboardMenu.MenuName);
                        }
                    }
                }
        );
        menuRecycler.setAdapter(menuAdapter);
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * index must be between 0 and the list size; the range-changed call rebinds the items shifted
     * by the insert.
     */
    public void addAt(int index, DashboardMenu dMenu) {
        menus.add(index, dMenu);
        menuAdapter.notifyItemInserted(index);
        menuAdapter.notifyItemRangeChanged(index, menus.size());
    }

    /**
     * index must refer to an existing item; items after it are rebound because their positions
     * shift down by one.
     */
    public void removeAt(int index) {
        menus.remove(index);
        menuAdapter.notifyItemRemoved(index);
        menuAdapter.notifyItemRangeChanged(index, menus.size());
    }

    /**
     * The host activity must implement FragSpinnerCallback, or the cast throws ClassCastException
     * when the fragment attaches.
     */
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        spinnerCallback = (FragSpinnerCallback) getActivity();
    }

    /**
     * The name, designation, photo and edit button all open the profile editor.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_dash_user_name ||
                v.getId() == R.id.tv_dash_user_desig ||
                v.getId() == R.id.iv_dash_user ||
                v.getId() == R.id.floatingProfileEdit) {
            showFragment(new EditProfileFragment());
        }
    }

    /**
     * Hides the host menu's search action on this screen.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.action_search).setVisible(false);
    }

    /**
     * The first inflated view is cached and returned on later calls, so setup, menu building and
     * redirect handling run only on the first call for this instance.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView != null)
            return rootView;
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.fragment_new_dashboard, container, false);

        context = getActivity();
        lifecycleOwner = getActivity();
        if (getActivity() != null) {
            dashboardViewModel = ViewModelProviders.of(getActivity()).get(DashboardViewModel.class);
            anchorViewModel = ViewModelProviders.of(getActivity()).get(AnchorViewModel.class);
            // Fires whenever redirect code sets anchorType, and whenever an earlier value is
            // delivered to a new observer; the spinner then follows the stored procurement-view
            // flag.
            anchorViewModel.anchorType.observe(this, new Observer<Resource<String>>() {
                @Override
                public void onChanged(@Nullable Resource<String> stringResource) {
                    if (LocalStorage.isProcurementView())
                        menuSpinner.setSelection(0);
                    else
                        menuSpinner.setSelection(1);
                }
            });
            initViews();
        }

        // Syncs the spinner with the stored view on every call, including when the cached view is
        // returned.
        if (LocalStorage.isProcurementView())
            menuSpinner.setSelection(0);
        else
            menuSpinner.setSelection(1);

        return rootView;
    }

    /**
     * Works from the selected position rather than the passed index: 0 stores the procurement view
     * and 1 the seller view, each reported to the host and shown in the title. Any position always
     * rebuilds the menu.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        if (adapterView.getSelectedItemPosition() == 0) {
            LocalStorage.saveBuyerView(true);
            spinnerCallback.fragSpinnerCallback("Procurement");
            titleView.setText(getResources().getString(R.string.lbl_anchor_proc_dash_title));
        } else if (adapterView.getSelectedItemPosition() == 1) {
            LocalStorage.saveBuyerView(false);
            spinnerCallback.fragSpinnerCallback("Seller");
            titleView.setText(getResources().getString(R.string.lbl_anchor_seller_dash_title));
        }
        setupMenu();

    }

    /**
     * With no selection, the stored view falls back to procurement.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        LocalStorage.saveBuyerView(true);
    }

    /**
     * Runs after onCreateView, so the home title set here replaces the title chosen from DataRepo
     * during initViews each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        showFab(false);
        setToolbarTitle(R.string.title_home);
    }
}
