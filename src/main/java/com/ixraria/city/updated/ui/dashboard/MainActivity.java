/*
 * Runs the signed-in home screen. It swaps fragments into the R.id.frame container when the user
 * taps the expandable drawer list, the navigation view, the floating button or the toolbar menu.
 * The drawer rows depend on LocalStorage.getAuthType(). For buyers, a spinner in the drawer header
 * switches between two views; the choice is saved to LocalStorage and the drawer is rebuilt.
 * navigateToMenuItem picks the screen by matching the tapped row's label text. UserViewModel data
 * fills the header, and search text goes into the shared ListFragmentViewModel config. The stored
 * user is cleared on logout and in onDestroy, except when the activity is restarted for a language
 * change.
 */
package com.ixraria.city.updated.ui.dashboard;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.ixraria.city.R;
import com.ixraria.city.Structure.ChatUserItem;
import com.ixraria.city.Structure.NavMenuModel;
import com.ixraria.city.adapter.ExpandableListAdapter;
import com.ixraria.city.fragment.ChangeLanguageFragment;
import com.ixraria.city.fragment.ChatUserListFragment;
import com.ixraria.city.fragment.CreateDrowDown;
import com.ixraria.city.fragment.CreateInvoiceFragment;
import com.ixraria.city.fragment.DistributorCashPlannerFragment;
import com.ixraria.city.fragment.NotificationFragment;
import com.ixraria.city.fragment.RelationshipOfficerFragment;
import com.ixraria.city.fragment.SellerCashPlannerFragment;
import com.ixraria.city.genericRecyclerview.Interface.FragSpinnerCallback;
import com.ixraria.city.helper.LocaleHelper;
import com.ixraria.city.updated.data.API.APIConstants;
import com.ixraria.city.updated.data.enums.AuthType;
import com.ixraria.city.updated.data.enums.Type;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.data.model.User;
import com.ixraria.city.updated.data.repository.Resource;
import com.ixraria.city.updated.ui.common.activity.BaseActivity;
import com.ixraria.city.updated.ui.createpo.CreatePOFragment;
import com.ixraria.city.updated.ui.dpdinvoicelist.DPDInvoiceListFragment;
import com.ixraria.city.updated.ui.editprofile.EditProfileFragment;
import com.ixraria.city.updated.ui.editprofile.UserViewModel;
import com.ixraria.city.updated.ui.editprofile.UserViewModelFactory;
import com.ixraria.city.updated.ui.fundinglimits.FundingLimitForDistributorListFragment;
import com.ixraria.city.updated.ui.listscreen.ListFragmentConfig;
import com.ixraria.city.updated.ui.listscreen.TabFragmentConfig;
import com.ixraria.city.updated.ui.listscreen.fragment.TabFragment;
import com.ixraria.city.updated.ui.listscreen.viewmodel.ListFragmentViewModel;
import com.ixraria.city.updated.ui.login.LoginActivity;
import com.ixraria.city.updated.ui.oddetail.fragment.ODDetailsFragment;
import com.ixraria.city.updated.ui.paymentlisting.PaymentsFragment;
import com.ixraria.city.updated.ui.tour.TourActivity;
import com.ixraria.city.updated.util.AlertUtils;
import com.ixraria.city.utilities.GlobalClass;
import com.ixraria.city.utilities.Log;
import com.ixraria.city.utilities.UserFunctions;
import com.ixraria.city.utilities.UtilityFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the activity, it is the listener for the navigation view, the header spinner
 * (AdapterView.OnItemSelectedListener) and callbacks from hosted fragments, such as
 * fragSpinnerCallback.
 */
public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, CreateInvoiceFragment.OnFragmentInteractionListener,
        ChatUserListFragment.OnListFragmentInteractionListener, AdapterView.OnItemSelectedListener, FragSpinnerCallback {

    /**
     * Built in setupNavAdapter from navMenuItems and navChildItems, and rebuilt each time
     * setupNavigation runs.
     */
    ExpandableListAdapter menuAdapter;
    ExpandableListView navList;
    /**
     * Holds the dashboard most recently created by showDashboard or showInitialDashboard. The Home
     * handlers use it to decide whether a new dashboard is needed.
     */
    private DashboardFragment dashboardFragment;
    private CreateInvoiceFragment createInvoiceFragment;
    private CreatePOFragment createPoFragment;
    /**
     * Created once in initFragments and reused by every tap on the drawer header, so the same
     * instance is replaced into the frame each time.
     */
    private EditProfileFragment editProfileFragment;
    private ImageView userImage;
    private TextView userNameView, userTypeView, lastLoginView;
    /**
     * Lives in the drawer header; only buyers see it. Position 0 is the procurement view and
     * position 1 is the other view. loadProcurementMenu reads it, so it must be bound before the
     * buyer menu is loaded.
     */
    private Spinner procurementSpinner;
    private Toolbar toolbar;
    /**
     * Kept so that a later setupNavigation call can remove the old toggle from the drawer before
     * adding a new one.
     */
    private ActionBarDrawerToggle drawerToggle;

    private UserViewModel userViewModel;
    private ListFragmentViewModel listFragmentViewModel;

    /**
     * Set in onCreateOptionsMenu and null until then, so collapseSearchView must not be called
     * before the options menu exists.
     */
    public MenuItem miSearch;
    public SearchView searchView;

    /**
     * Group rows of the drawer list, indexed by group position in onGroupClick. Each load*Menu
     * method fills it from string and icon arrays.
     */
    List<NavMenuModel> navMenuItems = new ArrayList<>();
    /**
     * Maps a group row to its child rows. onChildClick navigates only when the tapped group has an
     * entry here.
     */
    HashMap<NavMenuModel, List<NavMenuModel>> navChildItems = new HashMap<>();

    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the main thread. reloadNavigation relies on this to touch views.
     */
    Handler handler = new Handler();

    /**
     * onLanguageChanged sets this to false so the instance finished by the language restart keeps
     * the stored user instead of logging out in onDestroy.
     */
    boolean clearUserOnDestroy = true;

    /**
     * A fragment that has not been added yet has no tag, so the back-stack entry name is normally
     * null, the same as in replaceFragment. In both cases Back pops this replacement rather than
     * leaving the screen.
     */
    private void replaceFragmentWithTag(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame, fragment);
        ft.addToBackStack(fragment.getTag());
        ft.commit();
    }

    /**
     * A label of "Procurement" selects position 0 and any other label selects position 1. str must
     * not be null. Changing the selection triggers onItemSelected, which saves the view and
     * rebuilds the drawer.
     */
    @Override
    public void fragSpinnerCallback(String str) {
        if (str.equals("Procurement")) {
            procurementSpinner.setSelection(0);
        } else {
            procurementSpinner.setSelection(1);
        }
    }

    /**
     * Adds an unnamed back-stack entry. onBackPressed pops it while the count is above zero.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Runs last in onCreate. The FAB and navigation handlers overwrite createPoFragment and
     * createInvoiceFragment with fresh instances, while editProfileFragment stays the shared
     * header target.
     */
    private void initFragments() {
        editProfileFragment = new EditProfileFragment();
        createPoFragment = new CreatePOFragment();
        createInvoiceFragment = new CreateInvoiceFragment();
    }

    /**
     * Commits without a back-stack entry, so the dashboard is the root. Pressing Back on it finds
     * zero entries and asks to exit.
     */
    private void showDashboard() {
        dashboardFragment = new DashboardFragment();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frame, dashboardFragment);
        fragmentTransaction.commit();
    }

    private void showChangeLanguage() {
        ChangeLanguageFragment fragment = new ChangeLanguageFragment();
        // On a language change, the activity restarts itself with FLAG_ACTIVITY_CLEAR_TOP and the
        // no_action string as its action. The flag is cleared first so the finishing instance does
        // not log the user out.
        fragment.listener = new ChangeLanguageFragment.LanguageChangeListener() {
            @Override
            public void onLanguageChanged(String lang) {
                clearUserOnDestroy = false;
                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(getString(R.string.no_action));
                startActivity(intent);
            }
        };
        replaceFragmentWithTag(fragment);
    }

    /**
     * Copies the launch intent's action into GlobalClass.ACTION. It passes the "json_object" extra
     * and the "flag" extra (as "authType") to a new DashboardFragment, then replaces the frame
     * without a back-stack entry. This discards the dashboard committed just before it in
     * onCreate.
     */
    private void showInitialDashboard() {
        String action = getIntent().getAction();
        GlobalClass.ACTION = action;

        Fragment fragment = new DashboardFragment();

        Bundle args = new Bundle();
        if (getIntent() != null) {
            Intent intent = getIntent();
            if (intent.hasExtra("json_object") && intent.getExtras() != null) {
                args.putString("json_object", intent.getExtras().getString("json_object"));
            }
            // getStringExtra returns null when there is no "flag" extra, so the fragment can
            // receive a null authType.
            args.putString("authType", intent.getStringExtra("flag"));
        }

        fragment.setArguments(args);
        dashboardFragment = (DashboardFragment) fragment;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment is added with an empty-string tag rather than no tag.
        ft.replace(R.id.frame, fragment, "");
        ft.commit();
    }

    /**
     * Order matters here. The toolbar must already exist for the drawer toggle. bindNavHeader must
     * run before the menu loaders because loadProcurementMenu reads the header spinner. The
     * adapter is built only after navMenuItems is filled. reloadNavigation calls this again, so
     * the old toggle and observers are removed first.
     */
    private void setupNavigation() {
        navList = (ExpandableListView) findViewById(R.id.expandableListView);
        navList.setGroupIndicator(null);
        navList.setChildIndicator(null);

        // These white, zero-height dividers are overridden later by setupNavAdapter, which sets a
        // light-gray divider 10 pixels high.
        navList.setDivider(getResources().getDrawable(R.color.white));
        navList.setChildDivider(getResources().getDrawable(R.color.white));
        navList.setDividerHeight(0);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        if (drawerToggle != null) {
            drawer.removeDrawerListener(drawerToggle);
        }
        drawerToggle = toggle;
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        bindNavHeader(navigationView);

        // The NavigationView's own menu is emptied; the visible rows come from the
        // ExpandableListView. An auth type other than these three leaves navMenuItems as it was.
        navigationView.getMenu().clear();
        if (LocalStorage.getAuthType() == AuthType.DISTRIBUTOR) {
            loadDistributorMenu();
        } else if (LocalStorage.getAuthType() == AuthType.BUYER) {
            loadProcurementMenu();
        } else if (LocalStorage.getAuthType() == AuthType.SELLER) {
            loadSellerMenu();
        }

        setupNavAdapter();
        navigationView.setItemIconTintList(null);
        // observeUserData removes earlier observers before adding one, so repeated rebuilds do not
        // bind the header twice per update.
        observeUserData();
    }


    /**
     * The create screen depends on the stored auth type. A seller gets CreateInvoiceFragment. A
     * buyer gets CreatePOFragment when LocalStorage.isProcurementView() is true and
     * CreateInvoiceFragment otherwise. A distributor always gets CreatePOFragment. Each tap
     * creates a new fragment and pushes it onto the back stack.
     */
    private void setupFab() {
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setImageResource(R.drawable.fab_add);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AuthType authType = LocalStorage.getAuthType();
                switch (authType) {
                    case SELLER: {
                        createInvoiceFragment = new CreateInvoiceFragment();
                        Bundle args = new Bundle();
                        // All five invoice keys are passed as empty strings. This is the same
                        // bundle used by the drawer and navigation "Create Invoice" handlers.
                        args.putString("page_type", "");
                        args.putString("uuid", "");
                        args.putString("edit", "");
                        args.putString("edit1", "");
                        args.putString("type", "");
                        createInvoiceFragment.setArguments(args);
                        replaceFragment(createInvoiceFragment);
                        break;
                    }
                    case BUYER: {
                        if (LocalStorage.isProcurementView()) {
                            createPoFragment = new CreatePOFragment();
                            Bundle args = new Bundle();
                            // "create" with an empty poUuid is the bundle every
                            // create-purchase-order path in this class uses.
                            args.putString("pageType", "create");
                            args.putString("poUuid", "");
                            createPoFragment.setArguments(args);
                            replaceFragment(createPoFragment);
                        } else {
                            createInvoiceFragment = new CreateInvoiceFragment();
                            Bundle args = new Bundle();
                            args.putString("page_type", "");
                            args.putString("uuid", "");
                            args.putString("edit", "");
                            args.putString("edit1", "");
                            args.putString("type", "");
                            createInvoiceFragment.setArguments(args);
                            replaceFragment(createInvoiceFragment);
                        }
                        break;
                    }
                    case DISTRIBUTOR: {
                        createPoFragment = new CreatePOFragment();
                        Bundle args = new Bundle();
                        args.putString("pageType", "create");
                        args.putString("poUuid", "");
                        createPoFragment.setArguments(args);
                        replaceFragment(createPoFragment);
                        break;
                    }
                }
            }
        });
    }

    /**
     * Caches the header views that bindUser and loadProcurementMenu use later. Tapping anywhere on
     * the header opens the shared edit-profile fragment. Only buyers get the spinner listener, so
     * only buyers trigger a drawer reload from the spinner.
     */
    private void bindNavHeader(NavigationView navigationView) {
        View header = navigationView.getHeaderView(0);
        userImage = (ImageView) header.findViewById(R.id.ivUserImage);
        userNameView = (TextView) header.findViewById(R.id.tvUserName);
        userTypeView = (TextView) header.findViewById(R.id.tvUserType);
        lastLoginView = (TextView) header.findViewById(R.id.tvLastUserLogin);
        procurementSpinner = (Spinner) header.findViewById(R.id.sp_menu);
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                replaceFragmentWithTag(editProfileFragment);
                closeDrawer(false);
            }
        });

        if (LocalStorage.getAuthType() == AuthType.BUYER) {
            procurementSpinner.setOnItemSelectedListener(this);
        }
    }

    /**
     * Must run before setupNavigation, because the ActionBarDrawerToggle there is built with this
     * toolbar.
     */
    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setUpToolbar(toolbar);
        setToolbarTitle("Dashboard");
    }

    /**
     * Calls super.onBackPressed directly; going through this class's override would show the exit
     * prompt again instead of leaving.
     */
    private void onExitConfirmed(boolean status) {
        if (status) {
            super.onBackPressed();
        }
    }

    /**
     * Only a group row with isGroup set and hasChildren clear navigates. The following
     * onBackPressed closes the still-open drawer. Returning false lets the list carry out its
     * usual expand or collapse handling.
     */
    private boolean onGroupClick(ExpandableListView expandableListView, View view, int position, long id) {
        if (navMenuItems.get(position).isGroup && !navMenuItems.get(position).hasChildren) {
            navigateToMenuItem(navMenuItems.get(position).menuName);
            onBackPressed();
        }
        return false;
    }

    private boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Looks up the child list by the group model. If the group has no entry, the tap does
        // nothing beyond the list's default handling.
        if (navChildItems.get(navMenuItems.get(groupPosition)) != null) {
            navigateToMenuItem(navChildItems.get(navMenuItems.get(groupPosition)).get(childPosition).menuName);
            onBackPressed();
        }
        return false;
    }

    /**
     * Needs a non-null User.getUser(); otherwise only an error alert appears. The logged user's
     * uuid is posted to "appLogout" with the stored token. The local user is cleared and login
     * opened only when the JSON "error" field equals "success", ignoring case.
     */
    private void logout() {
        if (User.getUser() != null) {
            showProgressBar(true, this);
            String loggedUserUuid = User.getUser().loggedUserUuid;
            Map<String, String> params = new HashMap();
            params.put("uuid", loggedUserUuid);
            UserFunctions userFunctions = new UserFunctions(this);
            userFunctions.apiCall(this, "appLogout", false, Request.Method.POST, LocalStorage.getToken(), params, new UserFunctions.VolleyJSONCallback() {
                @Override
                public void onSuccess(int code, String response, String token) {
                    showProgressBar(false, MainActivity.this);
                    // A null response just hides the progress bar. Unparsable JSON or any other
                    // "error" value shows the generic alert and keeps the user signed in.
                    if (response != null) {
                        Log.e("Logout Response", response);
                        try {
                            JSONObject jsonObjectLogin = new JSONObject(response);
                            String err = jsonObjectLogin.getString("error");
                            if (err.equalsIgnoreCase("success")) {
                                User.logout();
                                goToLogin();
                            } else {
                                AlertUtils.showErrorAlert(MainActivity.this, "Some error occurred. Please try again later.");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AlertUtils.showErrorAlert(MainActivity.this, "Some error occurred. Please try again later.");
                        }
                    }
                }

                @Override
                public void onError(int requestCode, VolleyError error) {
                    showProgressBar(false, MainActivity.this);
                    // Only NoConnectionError shows a message. Other Volley errors just hide the
                    // progress bar.
                    if (error instanceof NoConnectionError) {
                        AlertUtils.showErrorAlert(MainActivity.this, "Please check your internet connection.");
                    }
                }
            });
        } else {
            AlertUtils.showErrorAlert(MainActivity.this, "Some error occurred. Please try again later.");
        }
    }

    /**
     * Maps the text of a tapped drawer row to a screen. Each case accepts several alternative
     * label strings for the same destination, so the labels in the menu string arrays must match
     * one of these exactly, including trailing spaces. An unmatched label falls to default and
     * does nothing.
     */
    private void navigateToMenuItem(String menuName) {

        switch (menuName) {

            case "Request Finance":
            case "ঋণের আবেদন":
            case "অনুরোধ অর্থ":
                // The same label leads to different screens: a distributor gets the drawdown
                // screen, a seller gets the seller cash planner, and any other type gets the
                // distributor cash planner.
                if (LocalStorage.getAuthType() == AuthType.DISTRIBUTOR) {
                    replaceFragment(new CreateDrowDown());
                } else if (LocalStorage.getAuthType() == AuthType.SELLER) {
                    replaceFragmentWithTag(new SellerCashPlannerFragment());
                } else {
                    replaceFragmentWithTag(new DistributorCashPlannerFragment());
                }
                break;

            case "Initiate Drawdown":
            case "\u09a1\u09cd\u09b0\u09cb\u09a1\u09be\u0989\u09a8 \u09b6\u09c1\u09b0\u09c1 \u0995\u09b0\u09c1\u09a8":
                replaceFragment(new CreateDrowDown());
                break;

            case "Change Language":
            case "ভাষা পরিবর্তন":
                showChangeLanguage();
                break;

            case "Home":
            case "হোম":
                // Adds a new dashboard only when the stored dashboardFragment is not among the
                // attached fragments. The new one is pushed onto the back stack and is not stored
                // in dashboardFragment.
                if (!getSupportFragmentManager().getFragments().contains(dashboardFragment)) {
                    replaceFragmentWithTag(new DashboardFragment());
                }
                break;

            case "Tour":
            case "সফর":
                startActivity(new Intent(this, TourActivity.class));
                break;

            case "Financing Requests":
            case "Finance Status":
            case "\u0985\u09b0\u09cd\u09a5\u09be\u09af\u09bc\u09a8 \u0985\u09a8\u09c1\u09b0\u09cb\u09a7":
            case "\u098b\u09a3\u09c7\u09b0 \u09b8\u09cd\u099f\u09cd\u09af\u09be\u099f\u09be\u09b8":
                // Sellers and distributors open the same FINANCING_REQUEST list with different
                // titles. Other auth types stay on the current screen.
                if (LocalStorage.getAuthType() == AuthType.SELLER) {
                    replaceFragmentWithTag(TabFragment.newInstance(new TabFragmentConfig(this, getString(R.string.label_financing_request), Type.FINANCING_REQUEST), false));
                } else if (LocalStorage.getAuthType() == AuthType.DISTRIBUTOR) {
                    replaceFragmentWithTag(TabFragment.newInstance(new TabFragmentConfig(this, getString(R.string.label_menu_finance_status), Type.FINANCING_REQUEST), false));
                }
                break;

            // Menu labels ending in a space open the payment instructions list
            case "Finance Status ":
            case "\u098b\u09a3\u09c7\u09b0 \u09b8\u09cd\u099f\u09cd\u09af\u09be\u099f\u09be\u09b8 ":
                replaceFragmentWithTag(TabFragment.newInstance(new TabFragmentConfig(this, getString(R.string.label_finances_status), Type.PAYMENT_INSTRUCTIONS), false));
                break;

            case "OD Accounts":
            case "ওডি হিসাব":
            case "Make Payment":
            case "ঋণ পরিশোধ":
                replaceFragmentWithTag(new ODDetailsFragment());
                break;

            case "Purchase Orders":
            case "পারচেস অর্ডার":
                replaceFragmentWithTag(TabFragment.newInstance(new TabFragmentConfig(this, getString(R.string.label_purchase_orders), Type.PURCHASE_ORDER), false));
                break;

            case "Create Purchase Order":
            // Same create bundle as the FAB's purchase-order path. The fragment is not stored in
            // createPoFragment here.
            case "\u0995\u09cd\u09b0\u09af\u09bc\u09c7\u09b0 \u0995\u09cd\u09b0\u09ae \u09a4\u09c8\u09b0\u09bf \u0995\u09b0\u09c1\u09a8": {
                Fragment fragment = new CreatePOFragment();
                Bundle args = new Bundle();
                args.putString("pageType", "create");
                args.putString("poUuid", "");
                fragment.setArguments(args);
                replaceFragment(fragment);
                break;
            }

            case "Invoices":
            case "চালান":
                replaceFragmentWithTag(TabFragment.newInstance(new TabFragmentConfig(this, getString(R.string.label_invoices), Type.INVOICE), false));
                break;

            case "Create Invoice":
            case "চালান তৈরি করুন": {
                Fragment fragment = new CreateInvoiceFragment();
                Bundle bundle = new Bundle();
                bundle.putString("page_type", "");
                bundle.putString("uuid", "");
                bundle.putString("edit", "");
                bundle.putString("edit1", "");
                bundle.putString("type", "");
                fragment.setArguments(bundle);
                replaceFragment(fragment);
                break;
            }


            case "Payment Instructions":
            case "অর্থ প্রদান নির্দেশনাবলী":
                replaceFragmentWithTag(TabFragment.newInstance(new TabFragmentConfig(this, getString(R.string.label_payment_instructions), Type.PAYMENT_INSTRUCTIONS), false));
                break;

            case "DPD Invoices":
            case "\u09a1\u09bf\u09aa\u09bf\u09a1\u09bf \u0987\u09a8\u09ad\u09af\u09bc\u09c7\u09b8\u09b8":
                replaceFragment(new DPDInvoiceListFragment());
                break;

            case "Cash Planner":
            case "নগদ পরিকল্পনাকারী":
                if (LocalStorage.getAuthType() == AuthType.SELLER) {
                    replaceFragmentWithTag(new SellerCashPlannerFragment());
                } else {
                    replaceFragmentWithTag(new DistributorCashPlannerFragment());
                }
                break;

            // The logout request is sent only after the user confirms the alert; cancelling leaves
            // everything unchanged.
            case "Logout":
            case "লগ আউট":
                AlertUtils.showAlert(getString(R.string.lbl_confirm_logout), getString(R.string.msg_logout), getString(R.string.label_log_out), getString(R.string.action_cancel), MainActivity.this, new AlertUtils.AlertClickHandler() {
                    @Override
                    public void alertButtonAction(boolean status) {
                        if (status) {
                            logout();
                        }
                    }
                });

                break;

            // All four labels open the same distributor funding-limit list.
            case "Funding Limits for Distributor":
            case "\u098b\u09a3\u0997\u09cd\u09b0\u09b9\u09c0\u09a4\u09be\u0997\u09a3\u09c7\u09b0 \u09b2\u09bf\u09ae\u09bf\u099f":
            case "বিতরণকারীর জন্য তহবিল সীমা":
            case "Distributor's Limit":
                replaceFragment(new FundingLimitForDistributorListFragment());
                break;

            case "Payments":
            case "পেমেন্টস্":
                replaceFragmentWithTag(new PaymentsFragment());
                break;

            case "Call Bank RO":
            case "কল করুন":
                replaceFragment(new RelationshipOfficerFragment());
                break;

            default:
                break;

        }
    }

    /**
     * The group and child click listeners are attached here, so they are only in place after the
     * first setupNavigation call. Leaf group rows and child rows both navigate through
     * navigateToMenuItem.
     */
    private void setupNavAdapter() {
        menuAdapter = new ExpandableListAdapter(this, navMenuItems, navChildItems);
        navList.setAdapter(menuAdapter);

        navList.setDividerHeight(10);
        navList.setDivider(getResources().getDrawable(R.color.hintLightGray));

        navList.setOnGroupClickListener(this::onGroupClick);
        navList.setOnChildClickListener(this::onChildClick);
    }

    /**
     * Rebuilds the buyer rows. A spinner item of exactly "Procurement View" picks the procurement
     * arrays; any other item picks the seller arrays. The label and icon arrays are read by the
     * same index. getResourceId gives -1 when an icon entry is missing. recycle releases the
     * TypedArray once the loop is done.
     */
    private void loadProcurementMenu() {
        navMenuItems.clear();

        String[] menuItems;
        TypedArray menuIcons;

        // getSelectedItem must not be null, so the spinner needs its entries before a buyer menu
        // is loaded.
        if (procurementSpinner.getSelectedItem().toString().equals("Procurement View")) {
            menuItems = getResources().getStringArray(R.array.arr_nav_anchor_procurement_menu_items);
            menuIcons = getResources().obtainTypedArray(R.array.arr_nav_anchor_procurement_menu_icon);
        } else {
            menuItems = getResources().getStringArray(R.array.arr_nav_anchor_seller_menu_items);
            menuIcons = getResources().obtainTypedArray(R.array.arr_nav_anchor_seller_menu_icon);
        }

        for (int i = 0; i < menuItems.length; i++) {
            NavMenuModel model = new NavMenuModel(menuItems[i], menuIcons.getResourceId(i, -1), true, false);
            navMenuItems.add(model);
        }
        menuIcons.recycle();
    }

    /**
     * Appends the distributor rows and then the rows from arr_ordinary_text. For example, three
     * distributor labels and two ordinary labels give five group rows in that order.
     */
    private void loadDistributorMenu() {

        String[] menuItems = getResources().getStringArray(R.array.arr_dash_distributor_menu_items);
        TypedArray menuIcons = getResources().obtainTypedArray(R.array.arr_dash_distributor_menu_icon);
        for (int i = 0; i < menuItems.length; i++) {
            NavMenuModel model = new NavMenuModel(menuItems[i], menuIcons.getResourceId(i, -1), true, false);
            navMenuItems.add(model);
        }
        menuIcons.recycle();

        String[] menuItemss = getResources().getStringArray(R.array.arr_ordinary_text);
        TypedArray menuIcons1 = getResources().obtainTypedArray(R.array.arr_ordinary_icon);

        for (int i = 0; i < menuItemss.length; i++) {
            NavMenuModel model = new NavMenuModel(menuItemss[i], menuIcons1.getResourceId(i, -1), true, false);
            navMenuItems.add(model);
        }
        menuIcons1.recycle();
    }


    /**
     * Clears the list and fills it from the seller label and icon arrays, index by index.
     */
    private void loadSellerMenu() {
        navMenuItems.clear();

        String[] menuItems = getResources().getStringArray(R.array.arr_nav_seller_menu_items);
        TypedArray menuIcons = getResources().obtainTypedArray(R.array.arr_nav_seller_menu_icon);

        for (int i = 0; i < menuItems.length; i++) {
            NavMenuModel model = new NavMenuModel(menuItems[i], menuIcons.getResourceId(i, -1), true, false);
            navMenuItems.add(model);
        }
        menuIcons.recycle();
    }

    /**
     * Reuses the current list config, or a new one if none is set. It stores the query, marks the
     * update as coming from search, and publishes the config so that observers of
     * ListFragmentViewModel reload. An empty string is used to clear the search.
     */
    private void applySearchQuery(String query) {
        ListFragmentConfig filters = listFragmentViewModel.config.getValue() != null ? listFragmentViewModel.config.getValue() : new ListFragmentConfig();
        filters.searchQuery = query;
        filters.isSerchCallBack = true;
        listFragmentViewModel.setConfig(filters);
    }

    /**
     * user.typeUser must not be null. A "buyer" user, ignoring case, is shown with the anchor
     * label and sees the view spinner.
     */
    @SuppressLint("SetTextI18n")
    private void bindUser(@NonNull User user) {

        userNameView.setText(user.userName);

        if (user.typeUser.equalsIgnoreCase("buyer")) {
            userTypeView.setText(UtilityFunctions.getFirstLetterCaps(getString(R.string.label_anchor)));
            procurementSpinner.setVisibility(View.VISIBLE);
            // With only the IF flow, the spinner is locked to position 0. With only the DF flow,
            // it is locked to position 1. With neither flow, it is left selectable like the
            // both-flows case.
            if (LocalStorage.isIFflow() && LocalStorage.isDFflow()) {
                // Both flows enabled: the spinner stays selectable
            } else if (LocalStorage.isIFflow()) {
                procurementSpinner.setSelection(0);
                procurementSpinner.setEnabled(false);

            } else if (LocalStorage.isDFflow()) {
                procurementSpinner.setSelection(1);
                procurementSpinner.setEnabled(false);

            }

        } else
            userTypeView.setText(UtilityFunctions.getFirstLetterCaps(user.typeUser));

        // The picture URL is the file domain followed by "uploads/profile_pic/" and the stored
        // file name. Glide shows the default user icon until the image loads, or if it fails to
        // load.
        String url = APIConstants.getFileDomain() + "uploads/profile_pic/" + user.profilePic;
        Glide.with(this)
                .load(url)
                .placeholder(R.mipmap.ic_default_user)
                .into(userImage);
        lastLoginView.setText("Last Login: " + user.lastLoggedIn);

    }

    /**
     * Public so hosted fragments can close the search box. It depends on searchView and miSearch,
     * which onCreateOptionsMenu sets.
     */
    public void collapseSearchView() {
        searchView.clearFocus();
        miSearch.collapseActionView();
    }

    /**
     * Closes the drawer and shows progress, then does its work on a background thread. The rebuild
     * itself is posted through the main-thread handler, because setupNavigation and the fragment
     * commit touch views.
     */
    private void reloadNavigation() {
        closeDrawer(false);
        showProgressBar(true, this);
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < 100000; i++) {
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Rebuilding the drawer re-reads the auth type and spinner.
                        // showInitialDashboard then resets the frame to a fresh dashboard,
                        // whatever screen was open.
                        setupNavigation();
                        showInitialDashboard();
                        showProgressBar(false, MainActivity.this);
                    }
                });
            }
        }.start();
    }

    /**
     * The action is set to an empty string. CLEAR_TOP with NEW_TASK starts login, and finish
     * removes this screen from the back stack. Its onDestroy then clears the user again, because
     * clearUserOnDestroy is still true.
     */
    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setAction("");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Header views are bound only when the resource and its data are non-null; null or empty
     * updates leave the header unchanged.
     */
    private void observeUserData() {
        userViewModel.userData.removeObservers(this);
        userViewModel.userData.observe(this, new Observer<Resource<User>>() {
            @Override
            public void onChanged(@Nullable Resource<User> userResource) {
                if (userResource != null && userResource.data != null) {
                    bindUser(userResource.data);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // UserViewModel needs the application passed through UserViewModelFactory.
        // ListFragmentViewModel is scoped to this activity, so every list fragment that uses the
        // activity scope shares the search config set here.
        userViewModel = ViewModelProviders.of(this, new UserViewModelFactory(getApplication())).get(UserViewModel.class);
        listFragmentViewModel = ViewModelProviders.of(this).get(ListFragmentViewModel.class);

        AnchorViewModel anchorViewModel = ViewModelProviders.of(this).get(AnchorViewModel.class);

        // The emitted value is ignored. Each emission just moves the spinner to match the stored
        // procurement view, which can in turn trigger onItemSelected.
        anchorViewModel.anchorType.observe(this, new Observer<Resource<String>>() {
            @Override
            public void onChanged(@Nullable Resource<String> anchorTypeResource) {
                if (LocalStorage.isProcurementView())
                    procurementSpinner.setSelection(0);
                else
                    procurementSpinner.setSelection(1);
            }
        });

        // setupToolbar must precede setupNavigation, which builds the drawer toggle from the
        // toolbar. showDashboard's fragment is immediately replaced by showInitialDashboard's,
        // which carries the intent arguments.
        setupToolbar();
        setupFab();
        setupNavigation();
        showDashboard();
        showInitialDashboard();
        initFragments();
    }

    /**
     * Both searchView and miSearch come from the same action_search item; everything below assumes
     * that item has a SearchView action view.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);

        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        miSearch = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        ((ImageView) searchView.findViewById(R.id.search_close_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.ixraria.city.utilities.Log.e("adasdaaaaaa--Debug--", "closeclick");
                ((EditText) findViewById(R.id.search_src_text)).setText("");
                applySearchQuery("");
                searchView.setQuery("", false);
                searchView.onActionViewCollapsed();
                miSearch.collapseActionView();
            }

        });
        // Without a SearchManager, neither the query listener nor the expand/collapse listener is
        // attached, so submitting a query does nothing.
        if (null != searchManager) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            SearchView.OnQueryTextListener textListener = new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    applySearchQuery(query);
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return true;
                }
            };

            miSearch.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    com.ixraria.city.utilities.Log.e(" --Debug--", "setOnActionExpandListener");
                    applySearchQuery("");
                    return true;  // Return true to collapse action view
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;  // Return true to expand action view
                }
            });
            searchView.setOnQueryTextListener(textListener);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Notifications and chat are pushed onto the back stack; any other item goes to the
        // superclass.
        int id = item.getItemId();
        if (id == R.id.action_notification) {
            replaceFragmentWithTag(new NotificationFragment());
            return true;
        } else if (id == R.id.action_chat) {
            replaceFragmentWithTag(new ChatUserListFragment());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Does the same routing as navigateToMenuItem but by menu item id. The drawer is closed after
     * every item, including unmatched ids.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {

            case R.id.nav_change_language:
                showChangeLanguage();
                break;

            case R.id.nav_create_invoice:

                Fragment fragment = new CreateInvoiceFragment();
                Bundle bundle = new Bundle();
                bundle.putString("page_type", "");
                bundle.putString("uuid", "");
                bundle.putString("edit", "");
                bundle.putString("edit1", "");
                bundle.putString("type", "");
                fragment.setArguments(bundle);
                replaceFragment(fragment);
                break;

            case R.id.nav_create_po:
                createPoFragment = new CreatePOFragment();
                Bundle args = new Bundle();
                args.putString("pageType", "create");
                args.putString("poUuid", "");
                createPoFragment.setArguments(args);
                replaceFragment(createPoFragment);
                break;

            case R.id.nav_drawdown:
                replaceFragment(new CreateDrowDown());
                break;

            case R.id.nav_dashboard:
                // Same check as the Home label: a new dashboard is pushed only when the stored one
                // is not attached.
                if (!getSupportFragmentManager().getFragments().contains(dashboardFragment)) {
                    replaceFragmentWithTag(new DashboardFragment());
                }
                break;

            case R.id.nav_cash_planner:
                if (LocalStorage.getAuthType() == AuthType.SELLER) {
                    replaceFragmentWithTag(new SellerCashPlannerFragment());
                } else {
                    replaceFragmentWithTag(new DistributorCashPlannerFragment());
                }
                break;

            case R.id.nav_dpd_invoices:
                replaceFragment(new DPDInvoiceListFragment());
                break;

            case R.id.nav_funding_distributor:
                replaceFragment(new FundingLimitForDistributorListFragment());
                break;

            case R.id.nav_od_detail:
                replaceFragmentWithTag(new ODDetailsFragment());
                break;

            case R.id.nav_payment_instructions:
                replaceFragmentWithTag(TabFragment.newInstance(new TabFragmentConfig(this, getString(R.string.label_payment_instructions), Type.PAYMENT_INSTRUCTIONS), false));
                break;

            case R.id.nav_logout:
                AlertUtils.showAlert(getString(R.string.lbl_confirm_logout), getString(R.string.msg_logout), getString(R.string.label_log_out), getString(R.string.action_cancel), this, new AlertUtils.AlertClickHandler() {
                    @Override
                    public void alertButtonAction(boolean status) {
                        if (status) {
                            logout();
                        }
                    }
                });
                break;

            case R.id.nav_financing_request:
                replaceFragmentWithTag(TabFragment.newInstance(new TabFragmentConfig(this, getString(R.string.label_financing_request), Type.FINANCING_REQUEST), false));
                break;

            case R.id.nav_invoices:
                replaceFragmentWithTag(TabFragment.newInstance(new TabFragmentConfig(this, getString(R.string.label_invoices), Type.INVOICE), false));
                break;

            case R.id.nav_purchase_order:
                replaceFragmentWithTag(TabFragment.newInstance(new TabFragmentConfig(this, getString(R.string.label_purchase_orders), Type.PURCHASE_ORDER), false));
                break;

            case R.id.nav_payments:
                replaceFragmentWithTag(new PaymentsFragment());
                break;

            case R.id.nav_tour:
                startActivity(new Intent(this, TourActivity.class));
                break;

            case R.id.nav_ro:
                replaceFragment(new RelationshipOfficerFragment());
                break;

            default:
                break;

        }

        closeDrawer(false);
        return true;
    }

    @Override
    public void onListFragmentInteraction(ChatUserItem item) {

    }

    /**
     * Position 0 saves the buyer/procurement view as true; any other position saves false. A
     * Spinner also reports its first selection once laid out, so this can run without a tap. The
     * drawer rebuild in reloadNavigation happens later on the main thread. loadProcurementMenu
     * runs right away and refills navMenuItems for the new view.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {

        if (adapterView.getSelectedItemPosition() == 0)
            LocalStorage.saveBuyerView(true);
        else
            LocalStorage.saveBuyerView(false);

        reloadNavigation();
        loadProcurementMenu();
    }

    /**
     * With no selection, the stored view falls back to true, the same value position 0 saves.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

        LocalStorage.saveBuyerView(true);
    }


    /**
     * Back closes an open drawer first. With no back-stack entries, the user is asked to confirm
     * before leaving. Otherwise the top fragment transaction is popped.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            int fragCount = getSupportFragmentManager().getBackStackEntryCount();
            com.ixraria.city.utilities.Log.e("TEST", "count " + fragCount);
            if (fragCount == 0) {
                AlertUtils.showAlert(getResources().getString(R.string.alert_title), getResources().getString(R.string.lbl_sure_to_exit),
                        getResources().getString(R.string.action_yes), getResources().getString(R.string.action_cancel), this, this::onExitConfirmed);
            } else {
                getSupportFragmentManager().popBackStack();
            }

        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * The base context comes from LocaleHelper.onAttach, so string resources, including the label
     * arrays matched in navigateToMenuItem, are resolved against that context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Clears the stored user whenever the activity is destroyed. The only exception is when
     * clearUserOnDestroy was turned off by the language restart.
     */
    @Override
    protected void onDestroy() {

        if (clearUserOnDestroy)
            User.logout();

        super.onDestroy();
    }
}
