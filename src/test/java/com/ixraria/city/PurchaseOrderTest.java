/*
 * Robolectric tests of purchase orders reached from the drawer: the status tab lists, row actions,
 * the detail screen, and the create, edit and replicate form. openList and openForm set main.
 * screen() always reads the fragment currently in the frame, so tests call it again after each
 * navigation instead of keeping an old view. tab selects a status tab and waits for text. Row
 * helpers walk up from a PO number to its row, and confirm answers the latest dialog. Results are
 * checked against the fake server's stored "pos" array, which holds 7 POs before any test adds
 * one.
 */
package com.ixraria.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixraria.city.updated.ui.createpo.CreatePOFragment;
import com.ixraria.city.updated.ui.createpo.activity.AddItemActivity;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.ui.dashboard.MainActivity;
import com.ixraria.city.updated.ui.listscreen.fragment.TabFragment;
import com.ixraria.city.updated.ui.podetails.PODetail;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Purchase order lists, detail and actions, create / edit / replicate, reached from the drawer. A tall screen shows a whole PO detail. */
@Config(qualifiers = "h1600dp")
public class PurchaseOrderTest extends AppTestBase {

    /**
     * Text of the row action icons, matched against the texts in a row's action list.
     */
    static final String APPROVE = "\uf164", REJECT = "\uf165", DELETE = "\uf014", EDIT = "\uf044";

    /**
     * Set by openList, openForm or the test itself before any helper that reads it.
     */
    MainActivity main;

    /**
     * Looked up on each call because the fragment in the frame changes as the tests navigate.
     */
    View screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
    }

    /** Logs in and opens "Purchase Orders" from the drawer. */
    void openList(String email, String password) throws Exception {
        main = loginAs(email, password);
        tapText(main.findViewById(R.id.expandableListView), "Purchase Orders");
        idle();
    }

    /** Selects a status tab of the shown PO list; returns that tab's list once it shows the text. */
    View tab(String status, String expected) throws Exception {
        // The tab layout only exists once the list fragment has its view, so the test waits for it
        // first.
        waitFor(() -> screen().findViewById(R.id.tabLayout) != null);
        TabLayout tabs = screen().findViewById(R.id.tabLayout);
        // Every tab whose text matches is selected. The check against the pager's current page
        // title then proves the right tab took effect.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (status.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        idle();
        ViewPager pager = screen().findViewById(R.id.viewPager);
        assertEquals(status, pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        // instantiateItem on the current position returns the fragment the pager already holds for
        // that page, so its view is the list on screen.
        View list = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
        waitFor(() -> texts(list).contains(expected));
        return list;
    }

    /** The nearest ancestor of the view that holds a view with that id. */
    static View enclosing(View view, int id) {
        while (view.findViewById(id) == null) view = (View) view.getParent();
        // There is no stop condition: the id must be inside some ancestor of the starting view.
        return view;
    }

    /**
     * The row is the nearest ancestor of the PO number's text that also contains an action list.
     */
    static View row(View list, String poNumber) {
        return enclosing(viewWithText(list, poNumber), R.id.actionRv);
    }

    /** Unfolds the row of the PO and returns the icons of its actions. */
    static String actions(View list, String poNumber) {
        // The first tap unfolds the row. The row is then looked up again after idling rather than
        // kept from before the tap.
        tap(row(list, poNumber));
        idle();
        return texts(row(list, poNumber).findViewById(R.id.actionRv));
    }

    /** Unfolds the row of the PO and taps one of its actions. */
    static void rowAction(View list, String poNumber, String icon) {
        // Unfolds the row through actions before tapping the icon. A row that is already unfolded
        // should be tapped directly instead, as the reject test does.
        actions(list, poNumber);
        tapText(row(list, poNumber).findViewById(R.id.actionRv), icon);
        idle();
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Types the remarks (if any) and confirms the latest confirm / remarks dialog. */
    static void confirm(String remarks) {
        // Remarks decide which dialog is expected. A non-null value, even "", types into et_remark
        // and presses bt_reject; null presses bt_confirm.
        View dialog = dialog();
        if (remarks != null) ((EditText) dialog.findViewById(R.id.et_remark)).setText(remarks);
        View button = dialog.findViewById(remarks != null ? R.id.bt_reject : R.id.bt_confirm);
        button.performClick();
        idle();
    }

    /** Opens the detail of a PO from its number in the list. */
    void openDetail(View list, String poNumber, String expected) throws Exception {
        tapText(list, poNumber);
        idle();
        // Tapping a PO number must replace the frame with PODetail. The wait for the expected text
        // covers data that loads later.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof PODetail);
        waitFor(() -> texts(screen()).contains(expected));
    }

    /** The server's stored PO of that number, or null. */
    JSONObject stored(String poNumber) {
        // Linear scan of the server's stored POs by number. It returns null once a PO is deleted,
        // which status passes on.
        JSONArray pos = server.store.data.optJSONArray("pos");
        for (int i = 0; i < pos.length(); i++) {
            if (poNumber.equals(pos.optJSONObject(i).optString("purchase_order_number"))) return pos.optJSONObject(i);
        }
        return null;
    }

    String status(String poNumber) {
        JSONObject po = stored(poNumber);
        return po == null ? null : po.optString("status");
    }

    @Test
    public void aBuyerListsPendingPOsPageByPageSortsAndSearchesThem() throws Exception {
        // Adds 16 copies of the stored PO with id 2, numbered PO-2025-010 to PO-2025-025, so the
        // Created list needs more than one page.
        for (int i = 10; i < 26; i++) {
            server.store.list("pos").put(new JSONObject(server.store.find("pos", "id", "2").toString())
                    .put("id", String.valueOf(i)).put("uuid", "more-" + i).put("purchase_order_number", "PO-2025-0" + i));
        }
        openList("buyer@city.test", "Buyer@123");
        View created = tab("Created", "PO-2025-025");
        RecyclerView rows = created.findViewById(R.id.recyclerView);
        // Scrolling to row 14 has to load more rows: the list must reach 18 before PO-2026-001 can
        // be seen at row 17.
        rows.scrollToPosition(14);
        waitFor(() -> rows.getAdapter().getItemCount() == 18);
        rows.scrollToPosition(17);
        idle();
        assertTrue(texts(created).contains("PO-2026-001"));

        screen().findViewById(R.id.sortByBtn).performClick();
        // Sorting by amount, descending, must put PO-2026-001 first, ahead of the copies, which
        // all share the amount of PO id 2.
        dialog().findViewById(R.id.rbPoAmtDes).performClick();
        rows.scrollToPosition(0);
        idle();
        assertTrue(texts(rows.getChildAt(0)).contains("PO-2026-001"));

        // Searching "2026-002" must narrow the Created list to one row.
        main.searchView.setQuery("2026-002", true);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertTrue(texts(created).contains("PO-2026-002"));
    }

    @Test
    public void aBuyerOpensAPendingPOAndApprovesItIntoTheApprovedTab() throws Exception {
        openList("buyer@city.test", "Buyer@123");
        openDetail(tab("Created", "PO-2026-001"), "PO-2026-001", "Lentils");
        String detail = texts(screen());
        // The detail must show the item, its unit, the seller and the total 46,000.00 in taka.
        assertTrue(detail, detail.contains("Rice") && detail.contains("Unit:Bag") && detail.contains("Padma Traders") && detail.contains("৳46,000.00"));

        tapText(screen(), "Approve");
        confirm(null);
        // After approval the app returns to the tab list. The PO must then be under "New" and no
        // longer under "Created".
        waitFor(() -> screen().findViewById(R.id.tabLayout) != null);
        View approved = tab("New", "PO-2026-001");
        assertFalse(texts(tab("Created", "PO-2026-002")).contains("PO-2026-001"));
        assertTrue(texts(approved).contains("Padma Traders"));
    }

    @Test
    public void aBuyerRejectsAPendingPOFromItsRowOnlyWithRemarks() throws Exception {
        openList("buyer@city.test", "Buyer@123");
        View created = tab("Created", "PO-2026-002");
        rowAction(created, "PO-2026-002", REJECT);
        // Empty remarks must be refused with a toast, and the stored status stays "0".
        confirm("");
        waitFor(() -> "The remarks field is required.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", status("PO-2026-002"));

        // The row is still unfolded from the first attempt, so the reject icon is tapped directly.
        tapText(row(created, "PO-2026-002").findViewById(R.id.actionRv), REJECT);
        confirm("Prices above the agreed rate");
        waitFor(() -> "Purchase order rejected successfully.".equals(ShadowToast.getTextOfLatestToast()));
        idle();
        View rejected = tab("Internal Reject", "PO-2026-002");
        assertTrue(texts(rejected).contains("Rejected on:"));
        // The typed remarks are stored on the PO, and the list shows its reject date.
        assertEquals("Prices above the agreed rate", stored("PO-2026-002").getString("remarks"));
    }

    @Test
    public void aSellerAcceptsOnePOFromItsRowAndDeclinesAnotherFromItsDetail() throws Exception {
        openList("seller@city.test", "Seller@123");
        View fresh = tab("New", "PO-2026-003");
        // The seller's New tab must not list PO-2026-001, while PO-2026-003 is accepted from its
        // row.
        assertFalse(texts(fresh).contains("PO-2026-001"));
        rowAction(fresh, "PO-2026-003", APPROVE);
        confirm(null);
        tab("Accepted", "PO-2026-003");

        openDetail(tab("New", "PO-2026-004"), "PO-2026-004", "Soybean oil");
        tapText(screen(), "Decline");
        confirm("Out of stock");
        tab("Declined", "PO-2026-004");
        // Declining from the detail moves the PO to "Declined" and stores status "4".
        assertEquals("4", status("PO-2026-004"));
    }

    @Test
    public void theBuyerInItsSellerViewAcceptsADistributorsPO() throws Exception {
        main = loginAs("buyer@city.test", "Buyer@123");
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.frame);
        ((Spinner) main.findViewById(R.id.sp_menu)).setSelection(1);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame) != home);
        assertFalse(LocalStorage.isProcurementView());
        tapText(main.findViewById(R.id.expandableListView), "Purchase Orders");
        idle();
        View fresh = tab("New", "PO-2026-007");
        assertTrue(texts(fresh).contains("Jamuna Distribution"));
        openDetail(fresh, "PO-2026-007", "Biscuits");
        tapText(screen(), "Accept");
        confirm(null);
        tab("Accepted", "PO-2026-007");
    }

    @Test
    public void aDistributorDeletesAPO() throws Exception {
        openList("distributor@city.test", "Distributor@123");
        View created = tab("Created", "PO-2026-006");
        rowAction(created, "PO-2026-006", DELETE);
        confirm(null);
        waitFor(() -> !texts(created).contains("PO-2026-006"));
        // The deleted PO leaves both the list and the store, so status returns null.
        assertNull(status("PO-2026-006"));
    }

    @Test
    public void actionsWithoutThePermissionAreNotOffered() throws Exception {
        openList("viewer@city.test", "Viewer@123");
        View created = tab("Created", "PO-2026-002");
        // A user without permissions gets none of the four action icons in the row, and no Approve
        // or Reject in the detail.
        String offered = actions(created, "PO-2026-002");
        for (String action : new String[]{APPROVE, REJECT, EDIT, DELETE}) assertFalse(offered.contains(action));
        openDetail(created, "PO-2026-002", "Sugar");
        assertNull(viewWithText(screen(), "Approve"));
        assertNull(viewWithText(screen(), "Reject"));
        // The detail offers Delete whatever the permissions (POViewModel); the server refuses it
        tapText(screen(), "Delete");
        confirm(null);
        waitFor(() -> "You do not have permission for this action.".equals(ShadowToast.getTextOfLatestToast()));
        // The server's refusal leaves the PO stored with status "0".
        assertEquals("0", status("PO-2026-002"));
    }

    /** Opens the create PO screen from the drawer, once its sellers are in. */
    View openForm() throws Exception {
        // Always logs in as the buyer and sets main. It does not wait for sellers; pickSeller does
        // that.
        main = loginAs("buyer@city.test", "Buyer@123");
        tapText(main.findViewById(R.id.expandableListView), "Create Purchase Order");
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof CreatePOFragment);
        return screen();
    }

    /** The item screen the given button opens (add, or a row's edit); its result goes back to the form. */
    AddItemActivity itemScreen(View button) {
        button.performClick();
        // Robolectric only records the activity started for a result. peek leaves that record in
        // place so submit can take it later. The item screen is built from the recorded intent, so
        // it gets the same extras.
        ShadowActivity.IntentForResult started = shadowOf(main).peekNextStartedActivityForResult();
        return Robolectric.buildActivity(AddItemActivity.class, started.intent).setup().get();
    }

    static void fill(AddItemActivity screen, String name, String quantity, String price) {
        // A null name keeps the item name already on the screen, as when an existing row is
        // edited.
        if (name != null) ((TextView) screen.findViewById(R.id.ac_tv_poItemname)).setText(name);
        ((TextView) screen.findViewById(R.id.et_unit_price)).setText(price);
        ((TextView) screen.findViewById(R.id.et_quantity)).setText(quantity);
    }

    /** Saves the item screen and hands its result to the form. */
    void submit(AddItemActivity screen) throws Exception {
        shadowOf(screen).clickMenuItem(R.id.action_save);
        // Saving finishes the item screen. Its result code and intent are then handed to main with
        // the consumed request, as Android would return them.
        waitFor(screen::isFinishing);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /** Picks the form's (only) associated seller once the sellers and currencies are in. */
    static void pickSeller(View form) throws Exception {
        Spinner sellers = form.findViewById(R.id.sp_po_seller);
        // The seller spinner must have 2 entries and currencies must have loaded. Entry 0 is not a
        // seller, so the one seller sits at position 1.
        waitFor(() -> sellers.getCount() == 2 && ((Spinner) form.findViewById(R.id.sp_po_currency)).getCount() > 0);
        sellers.setSelection(1);
        idle();
    }

    static String total(View form) {
        return ((TextView) form.findViewById(R.id.tv_po_total)).getText().toString();
    }

    JSONObject lastPO() throws Exception {
        JSONArray pos = server.store.list("pos");
        // The newest PO is the last in the stored array.
        return pos.getJSONObject(pos.length() - 1);
    }

    @Test
    public void aBuyerCreatesAPOWithTwoItemsAndFindsItInTheList() throws Exception {
        View form = openForm();
        pickSeller(form);
        // Choosing the seller fills the payment terms, "30" here and "45" for the distributor.
        assertEquals("30", ((TextView) form.findViewById(R.id.et_po_payment_terms)).getText().toString());

        AddItemActivity items = itemScreen(form.findViewById(R.id.bt_po_add_item));
        fill(items, "Tea", "4", "250.50");
        // The line total is 4 × 250.50 = 1002.00. Save-and-add-new stores Tea and leaves the
        // screen open for the next item.
        assertEquals("1002.00", ((TextView) items.findViewById(R.id.tv_total_amount)).getText().toString());
        items.findViewById(R.id.bt_save_add_new).performClick();
        fill(items, "Cups", "12", "35");
        submit(items);
        // 1002.00 + 12 × 35 = 1002.00 + 420.00 gives the form total BDT 1,422.00.
        assertEquals("BDT 1,422.00", total(form));

        form.findViewById(R.id.bt_po_save).performClick();
        String number = waitForNewPO();
        openDetail(tab("Created", number), number, "Cups");
        String detail = texts(screen());
        assertTrue(detail, detail.contains("Tea") && detail.contains("৳1,422.00") && detail.contains("Padma Traders"));
    }

    String waitForNewPO() throws Exception {
        // The store starts with 7 POs, so a length of 8 means exactly one PO was created.
        waitFor(() -> server.store.data.optJSONArray("pos").length() == 8);
        return lastPO().getString("purchase_order_number");
    }

    @Test
    public void aBuyerEditsAnItemsQuantityFromThePODetail() throws Exception {
        openList("buyer@city.test", "Buyer@123");
        openDetail(tab("Created", "PO-2026-001"), "PO-2026-001", "Lentils");
        tapText(screen(), "Edit");
        idle();
        View form = screen();
        waitFor(() -> total(form).equals("BDT 46,000.00"));

        // Walks up from the "Rice" text to the row that holds its edit control, and taps that
        // control.
        AddItemActivity rice = itemScreen(enclosing(viewWithText(form, "Rice"), R.id.rl_edit).findViewById(R.id.rl_edit));
        fill(rice, null, "12", "2400.00");
        submit(rice);
        // Rice becomes 12 × 2400.00 = 28,800.00. The total goes from 46,000.00 to 50,800.00, so
        // the other items stay at 22,000.00.
        assertEquals("BDT 50,800.00", total(form));

        form.findViewById(R.id.bt_po_save).performClick();
        waitFor(() -> "50800.00".equals(stored("PO-2026-001").optString("final_amount")));
        // Editing updates the stored PO in place: the count stays 7, and the first item, Rice, now
        // has quantity 12.
        assertEquals(7, server.store.data.optJSONArray("pos").length());
        assertEquals("12", stored("PO-2026-001").getJSONArray("po_items").getJSONObject(0).getString("quantity"));
    }

    @Test
    public void aBuyerReplicatesAPOFromItsRow() throws Exception {
        openList("buyer@city.test", "Buyer@123");
        View created = tab("Created", "PO-2026-002");
        rowAction(created, "PO-2026-002", "\uf0c5");
        View form = screen();
        // The form opened from the row's icon must come prefilled with PO-2026-002's total and
        // with its seller selected, before saving.
        waitFor(() -> total(form).equals("BDT 40,500.00") && ((Spinner) form.findViewById(R.id.sp_po_seller)).getSelectedItemPosition() == 1);
        form.findViewById(R.id.bt_po_save).performClick();
        String number = waitForNewPO();
        // Saving stores a new PO under a different number, with the same first item.
        assertFalse(number.equals("PO-2026-002"));
        assertEquals("Sugar", lastPO().getJSONArray("po_items").getJSONObject(0).getString("name"));
        tab("Created", number);
    }

    @Test
    public void backFromAReplicatedPOsFormShowsTheListWithoutTheForm() throws Exception {
        openList("buyer@city.test", "Buyer@123");
        rowAction(tab("Created", "PO-2026-002"), "PO-2026-002", "\uf0c5");
        // Back from that form must leave the tab list in the frame, with no CreatePOFragment left
        // in the manager.
        main.onBackPressed();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof TabFragment);
        assertTrue(main.getSupportFragmentManager().getFragments().stream().noneMatch(CreatePOFragment.class::isInstance));
    }

    @Test
    public void savingWithoutASellerOrWithoutAnItemIsRefused() throws Exception {
        View form = openForm();
        // Each refusal is a toast shown at once, without waiting, and no PO is added.
        form.findViewById(R.id.bt_po_save).performClick();
        assertEquals("Please select a seller", ShadowToast.getTextOfLatestToast());
        pickSeller(form);
        form.findViewById(R.id.bt_po_save).performClick();
        assertEquals("Please add at least one item", ShadowToast.getTextOfLatestToast());
        assertEquals(7, server.store.data.optJSONArray("pos").length());
    }

    @Test
    public void aDistributorCreatesAPOFromTheListsButton() throws Exception {
        openList("distributor@city.test", "Distributor@123");
        tab("Created", "PO-2026-006");
        // The list's floating button opens the create form for the distributor.
        main.findViewById(R.id.fab).performClick();
        idle();
        View form = screen();
        pickSeller(form);
        assertEquals("45", ((TextView) form.findViewById(R.id.et_po_payment_terms)).getText().toString());
        AddItemActivity item = itemScreen(form.findViewById(R.id.bt_po_add_item));
        fill(item, "Juice", "20", "95");
        submit(item);
        form.findViewById(R.id.bt_po_save).performClick();
        String number = waitForNewPO();
        // The new PO's seller is user 1, whose name then shows in the Created row.
        assertEquals("1", lastPO().getString("seller_id"));
        assertTrue(texts(tab("Created", number)).contains("Meghna Foods Ltd"));
    }

    @Test
    public void aPODetailLeadsToItsAttachmentsTheChatAndCreateInvoice() throws Exception {
        openList("seller@city.test", "Seller@123");
        openDetail(tab("Accepted", "PO-2026-005"), "PO-2026-005", "Salt");
        String[][] links = {{"Attachments", "AttachmentFragment"}, {"Send message", "ChatFragment"}, {"Create Invoice", "CreateInvoiceFragment"}};
        for (String[] link : links) {
            tapText(screen(), link[0]);
            // Create Invoice asks for confirmation first. Each link must put the named fragment in
            // the frame, and popping the back stack returns to the detail for the next link.
            if (link[0].equals("Create Invoice")) confirm(null);
            idle();
            assertEquals(link[1], main.getSupportFragmentManager().findFragmentById(R.id.frame).getClass().getSimpleName());
            main.getSupportFragmentManager().popBackStackImmediate();
        }
    }
}
