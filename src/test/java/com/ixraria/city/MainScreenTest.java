/*
 * Checks the main screen after login: the dashboard tiles and drawer items for each role,
 * navigation from tiles, the drawer and the action button, the buyer's switch to the seller view,
 * notifications, search, logout, the language change, push taps and the relationship officer
 * screen. Screens are fragments shown in the main activity, so the tests wait with waitForScreen
 * until the expected fragment type is shown and has a view. Expected labels come from the app's
 * string arrays, so they match the current locale without hard-coding. The push tests use tapPush
 * to feed a message to the messaging service and rebuild the main screen from the notification's
 * intent.
 */
package com.ixraria.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.ixraria.city.fragment.BuyerDistributorInvoiceDetailFragment;
import com.ixraria.city.fragment.ChangeLanguageFragment;
import com.ixraria.city.fragment.CreateInvoiceFragment;
import com.ixraria.city.fragment.NotificationFragment;
import com.ixraria.city.fragment.RelationshipOfficerFragment;
import com.ixraria.city.fragment.SellerCashPlannerFragment;
import com.ixraria.city.lib_notification.MyFirebaseMessagingService;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.ui.createpo.CreatePOFragment;
import com.ixraria.city.updated.ui.dashboard.DashboardFragment;
import com.ixraria.city.updated.ui.dashboard.MainActivity;
import com.ixraria.city.updated.ui.listscreen.fragment.TabFragment;
import com.ixraria.city.updated.ui.listscreen.viewmodel.ListFragmentViewModel;
import com.ixraria.city.updated.ui.login.LoginActivity;
import com.ixraria.city.updated.ui.paymentlisting.PaymentsFragment;
import com.ixraria.city.updated.ui.podetails.PODetail;
import com.ixraria.city.updated.ui.tour.TourActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MainScreenTest extends AppTestBase {

    /**
     * Needs both checks: the fragment can be the shown one before its view exists, and the other
     * helpers read from that view.
     */
    private static void waitForScreen(MainActivity main, Class<?> type) throws InterruptedException {
        waitFor(() -> type.isInstance(shown(main)) && shown(main).getView() != null);
    }

    /**
     * Reads the label of each tile child in the dashboard grid. A RecyclerView reports only the
     * children it has laid out, so this covers the tiles actually on screen.
     */
    private static List<String> tiles(MainActivity main) {
        RecyclerView grid = shown(main).getView().findViewById(R.id.dash_menu_rv);
        List<String> labels = new ArrayList<>();
        // One final newline is cut from each tile's text, so labels compare equal to the plain
        // entries of the string array.
        for (int i = 0; i < grid.getChildCount(); i++) labels.add(texts(grid.getChildAt(i)).replaceAll("\n$", ""));
        return labels;
    }

    @Test
    public void eachRoleSeesItsTilesAndItsDrawerMenu() throws Exception {
        // Each row holds the email, the password, the header text, the tile array and the drawer
        // arrays. The distributor's drawer is two arrays shown one after the other.
        Object[][] roles = {
                {"seller@city.test", "Seller@123", "Padma Traders\n(Seller)", R.array.arr_dash_seller_menu_items,
                        new int[] {R.array.arr_nav_seller_menu_items}},
                {"distributor@city.test", "Distributor@123", "Jamuna Distribution\n(Distributor)", R.array.arr_dash_distributor_menu_items_dash_frag,
                        new int[] {R.array.arr_dash_distributor_menu_items, R.array.arr_ordinary_text}},
                {"buyer@city.test", "Buyer@123", "Meghna Foods Ltd\n(Anchor)", R.array.arr_dash_anchor_procurement_menu_items,
                        new int[] {R.array.arr_nav_anchor_procurement_menu_items}}};
        for (Object[] role : roles) {
            MainActivity main = loginAs((String) role[0], (String) role[1]);
            waitForScreen(main, DashboardFragment.class);
            assertTrue(texts(shown(main).getView()).contains((String) role[2]));
            Resources res = main.getResources();
            assertEquals(Arrays.asList(res.getStringArray((Integer) role[3])), tiles(main));
            List<String> menu = new ArrayList<>();
            // Drawer arrays are joined in order, so the distributor's expected menu is its own
            // items followed by the ordinary text items.
            for (int array : (int[]) role[4]) menu.addAll(Arrays.asList(res.getStringArray(array)));
            assertEquals(menu, drawerLabels(main));
        }
    }

    @Test
    public void aTileAndADrawerItemOpenTheirScreensAndHomeReturns() throws Exception {
        MainActivity main = loginAs("seller@city.test", "Seller@123");
        waitForScreen(main, DashboardFragment.class);
        // A tile opens its screen in place of the dashboard.
        tapText(shown(main).getView(), "Request Finance");
        waitForScreen(main, SellerCashPlannerFragment.class);

        openMenu(main, "Payments");
        waitForScreen(main, PaymentsFragment.class);
        openMenu(main, "Home");
        waitForScreen(main, DashboardFragment.class);
        // Tour opens a separate activity rather than a fragment, so the check reads the started
        // intent instead of the shown screen.
        openMenu(main, "Tour");
        assertEquals(TourActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFabCreatesWhatTheRoleCreates() throws Exception {
        // Each row pairs a role with the dashboard tile it taps and with the create screen that
        // its action button must open.
        Object[][] roles = {{"seller@city.test", "Seller@123", "Invoices", CreateInvoiceFragment.class},
                {"distributor@city.test", "Distributor@123", "Purchase Orders", CreatePOFragment.class}};
        for (Object[] role : roles) {
            MainActivity main = loginAs((String) role[0], (String) role[1]);
            waitForScreen(main, DashboardFragment.class);
            tapText(shown(main).getView(), (String) role[2]);
            waitForScreen(main, TabFragment.class);
            View fab = main.findViewById(R.id.fab);
            // The action button appears only after the list screen is set up, so the test waits
            // until it is shown before clicking.
            waitFor(fab::isShown);
            fab.performClick();
            waitForScreen(main, (Class<?>) role[3]);
        }
    }

    @Test
    public void theBuyersSwitchShowsTheSellerViewAndItsNotifications() throws Exception {
        MainActivity main = loginAs("buyer@city.test", "Buyer@123");
        waitForScreen(main, DashboardFragment.class);
        // A buyer starts in the procurement view.
        assertTrue(LocalStorage.isProcurementView());

        Fragment procurement = shown(main);
        ((Spinner) procurement.getView().findViewById(R.id.sp_menu_dash)).setSelection(1);
        // The switch replaces the dashboard with a new instance. The wait needs a different object
        // of the same type, with its view, before reading tiles.
        waitFor(() -> shown(main) != procurement && shown(main) instanceof DashboardFragment && shown(main).getView() != null);
        assertFalse(LocalStorage.isProcurementView());
        assertEquals(Arrays.asList(main.getResources().getStringArray(R.array.arr_nav_anchor_seller_menu_items)), drawerLabels(main));
        // After the switch the drawer and the tiles both use the buyer's seller-view arrays.
        assertEquals(Arrays.asList(main.getResources().getStringArray(R.array.arr_dash_anchor_seller_menu_items)), tiles(main));

        shadowOf(main).clickMenuItem(R.id.action_notification);
        waitForScreen(main, NotificationFragment.class);
        // In the seller view the notifications list shows the purchase order message and not the
        // invoice one.
        waitFor(() -> texts(shown(main).getView()).contains("PO-2026-006"));
        assertFalse(texts(shown(main).getView()).contains("INV-1002"));
    }

    @Test
    public void notificationsListWhatTheServerHoldsOrTheEmptyState() throws Exception {
        MainActivity main = loginAs("seller@city.test", "Seller@123");
        shadowOf(main).clickMenuItem(R.id.action_notification);
        waitForScreen(main, NotificationFragment.class);
        // The list fills from the server asynchronously, so the test polls until the seller's
        // message appears, then checks its formatted date.
        waitFor(() -> texts(shown(main).getView()).contains("Purchase order PO-2026-003 is waiting for your acceptance."));
        assertTrue(texts(shown(main).getView()).contains("02 Mar 2026"));

        MainActivity other = loginAs("distributor@city.test", "Distributor@123");
        shadowOf(other).clickMenuItem(R.id.action_notification);
        waitForScreen(other, NotificationFragment.class);
        RecyclerView list = shown(other).getView().findViewById(R.id.rv_list);
        // A user with no notifications gets the no-data message, and the list itself is hidden
        // with GONE.
        waitFor(() -> texts(shown(other).getView()).contains(other.getString(R.string.msg_no_data_found)));
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void searchFeedsTheShownList() throws Exception {
        MainActivity main = loginAs("seller@city.test", "Seller@123");
        openMenu(main, "Purchase Orders");
        waitForScreen(main, TabFragment.class);
        // The search view must be expanded before a query can be set on it.
        main.miSearch.expandActionView();
        main.searchView.setQuery("PO-1001", true);
        // The provider is scoped to the activity, so it returns the view model the list screen
        // shares. The submitted query must be stored in its config.
        assertEquals("PO-1001", new ViewModelProvider(main).get(ListFragmentViewModel.class).config.getValue().searchQuery);
    }

    @Test
    public void logoutAsksThenReturnsToLoginAndTheServerForgetsTheToken() throws Exception {
        MainActivity main = loginAs("seller@city.test", "Seller@123");
        openMenu(main, "Logout");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The positive button confirms the logout; only after the server call does the app start
        // the login screen.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Logging out must remove the session on the server as well as locally.
        assertFalse(server.store.hasSession("2"));
        assertFalse(LocalStorage.isUSerLoggedIn());
    }

    @Test
    public void changeLanguageRestartsTheMainScreenInBengali() throws Exception {
        MainActivity main = loginAs("seller@city.test", "Seller@123");
        openMenu(main, "Change Language");
        waitForScreen(main, ChangeLanguageFragment.class);
        ((RadioButton) shown(main).getView().findViewById(R.id.rb_bangla)).setChecked(true);

        // The language change starts a fresh main screen, and the test continues on that new
        // instance.
        MainActivity again = next(main, MainActivity.class);
        waitForScreen(again, DashboardFragment.class);
        Configuration bn = new Configuration(main.getResources().getConfiguration());
        bn.setLocale(new Locale("bn"));
        String[] bangla = main.createConfigurationContext(bn).getResources().getStringArray(R.array.arr_dash_seller_menu_items);
        assertEquals(Arrays.asList(bangla), tiles(again));
        // The comparison with the English array proves the tiles really changed rather than both
        // arrays matching.
        assertNotEquals(Arrays.asList(main.getResources().getStringArray(R.array.arr_dash_seller_menu_items)), tiles(again));
    }

    @Test
    public void aPushMessageForAPurchaseOrderOpensThatOrder() throws Exception {
        MainActivity opened = tapPush("seller@city.test", "Seller@123", Map.of("title", "City", "text", "PO-2026-003 is waiting for you",
                "object_type", app().getString(R.string.noti_type_po), "object_uuid", "po-0003-uuid", "user_type", "buyer"));
        waitForScreen(opened, PODetail.class);
        waitFor(() -> texts(shown(opened).getView()).contains("PO-2026-003"));
    }

    /** Logs in, hands the app a push message and opens the main screen that a tap on its notification starts. */
    private static MainActivity tapPush(String email, String password, Map<String, String> data) throws Exception {
        loginAs(email, password);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
        // Takes the first notification the service posted. The test relies on the message
        // producing exactly this one.
        android.app.Notification shownNotification = shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // The main screen is built from the intent saved in the notification's PendingIntent,
        // which is what a tap would start.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(shownNotification.contentIntent).getSavedIntent()).setup().get();
    }

    @Test
    public void aBuyersInvoicePushOpensThatInvoice() throws Exception {
        MainActivity opened = tapPush("buyer@city.test", "Buyer@123", Map.of("object_type", "invoice", "object_uuid", "inv-1002-uuid", "user_type", "seller"));
        waitForScreen(opened, BuyerDistributorInvoiceDetailFragment.class);
        // The detail view is shown only once its data has loaded, so the test waits for its parent
        // layout before reading the invoice number.
        waitFor(() -> shown(opened).getView().findViewById(R.id.rl_parent).isShown());
        assertTrue(texts(shown(opened).getView()).contains("INV-1002"));
    }

    @Test
    public void aFinancingPushForALaterStatusOpensTheRequestsAtThatTab() throws Exception {
        MainActivity opened = tapPush("seller@city.test", "Seller@123", Map.of("object_type", "financing", "status", "Approved", "invoice_number", "INV-3004"));
        waitForScreen(opened, TabFragment.class);
        TabLayout tabs = shown(opened).getView().findViewById(R.id.tabLayout);
        // The status in the push selects the tab: the "Approved" status must leave the "Approved"
        // tab selected.
        assertEquals("Approved", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        waitFor(() -> texts(shown(opened).getView()).contains("Veefin ID: DR-0001"));
    }

    @Test
    public void callBankRoShowsTheOfficerAndDialsTheNumber() throws Exception {
        MainActivity main = loginAs("distributor@city.test", "Distributor@123");
        openMenu(main, "Call Bank RO");
        waitForScreen(main, RelationshipOfficerFragment.class);
        waitFor(() -> texts(shown(main).getView()).contains("Kamal Hossain"));

        shown(main).getView().findViewById(R.id.iv_call_bank_ro).performClick();
        // The call icon starts a dial intent carrying the officer's number as a tel URI.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01819000301", dial.getDataString());
    }
}
