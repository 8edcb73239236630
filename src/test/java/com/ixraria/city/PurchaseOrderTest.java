package com.ixraria.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.ui.dashboard.MainActivity;
import com.ixraria.city.updated.ui.podetails.PODetail;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Purchase order lists, detail and actions, reached from the drawer. A tall screen shows a whole PO detail. */
@Config(qualifiers = "h1600dp")
public class PurchaseOrderTest extends AppTestBase {

    static final String APPROVE = "\uf164", REJECT = "\uf165", DECLINE = "\uf00d", DELETE = "\uf014", EDIT = "\uf044";

    MainActivity main;

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        waitFor(() -> screen().findViewById(R.id.tabLayout) != null);
        TabLayout tabs = screen().findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (status.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        idle();
        ViewPager pager = screen().findViewById(R.id.viewPager);
        assertEquals(status, pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        View list = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
        waitFor(() -> texts(list).contains(expected));
        return list;
    }

    static View row(View list, String poNumber) {
        View row = viewWithText(list, poNumber);
        while (row.findViewById(R.id.actionRv) == null) row = (View) row.getParent();
        return row;
    }

    /** Unfolds the row of the PO and returns the icons of its actions. */
    static String actions(View list, String poNumber) {
        tap(row(list, poNumber));
        idle();
        return texts(row(list, poNumber).findViewById(R.id.actionRv));
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Types the remarks (if any) and confirms the latest confirm / remarks dialog. */
    static void confirm(String remarks) {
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
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof PODetail);
        waitFor(() -> texts(screen()).contains(expected));
    }

    String status(String poNumber) throws Exception {
        JSONObject po = server.store.find("pos", "purchase_order_number", poNumber);
        return po == null ? null : po.getString("status");
    }

    @Test
    public void aBuyerListsPendingPOsPageByPageAndSearchesOne() throws Exception {
        for (int i = 10; i < 26; i++) {
            server.store.list("pos").put(new JSONObject(server.store.find("pos", "id", "2").toString())
                    .put("id", String.valueOf(i)).put("uuid", "more-" + i).put("purchase_order_number", "PO-2025-0" + i));
        }
        openList("buyer@city.test", "Buyer@123");
        View created = tab("Created", "PO-2025-025");
        RecyclerView rows = created.findViewById(R.id.recyclerView);
        rows.scrollToPosition(14);
        waitFor(() -> rows.getAdapter().getItemCount() == 18);
        rows.scrollToPosition(17);
        idle();
        assertTrue(texts(created).contains("PO-2026-001"));

        main.searchView.setQuery("2026-002", true);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertTrue(texts(created).contains("PO-2026-002"));
    }

    @Test
    public void aBuyerOpensAPendingPOAndApprovesItIntoTheApprovedTab() throws Exception {
        openList("buyer@city.test", "Buyer@123");
        openDetail(tab("Created", "PO-2026-001"), "PO-2026-001", "Lentils");
        String detail = texts(screen());
        assertTrue(detail, detail.contains("Rice") && detail.contains("Padma Traders") && detail.contains("৳46,000.00"));

        tapText(screen(), "Approve");
        confirm(null);
        waitFor(() -> screen().findViewById(R.id.tabLayout) != null);
        View approved = tab("New", "PO-2026-001");
        assertFalse(texts(tab("Created", "PO-2026-002")).contains("PO-2026-001"));
        assertTrue(texts(approved).contains("Padma Traders"));
    }

    @Test
    public void aBuyerRejectsAPendingPOFromItsRowOnlyWithRemarks() throws Exception {
        openList("buyer@city.test", "Buyer@123");
        View created = tab("Created", "PO-2026-002");
        actions(created, "PO-2026-002");
        tapText(row(created, "PO-2026-002").findViewById(R.id.actionRv), REJECT);
        confirm("");
        waitFor(() -> "The remarks field is required.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", status("PO-2026-002"));

        tapText(row(created, "PO-2026-002").findViewById(R.id.actionRv), REJECT);
        confirm("Prices above the agreed rate");
        View rejected = tab("Internal Reject", "PO-2026-002");
        assertTrue(texts(rejected).contains("Rejected on:"));
        assertEquals("Prices above the agreed rate", server.store.find("pos", "purchase_order_number", "PO-2026-002").getString("remarks"));
    }

    @Test
    public void aSellerAcceptsOnePOFromItsRowAndDeclinesAnotherFromItsDetail() throws Exception {
        openList("seller@city.test", "Seller@123");
        View fresh = tab("New", "PO-2026-003");
        assertFalse(texts(fresh).contains("PO-2026-001"));
        actions(fresh, "PO-2026-003");
        tapText(row(fresh, "PO-2026-003").findViewById(R.id.actionRv), APPROVE);
        confirm(null);
        tab("Accepted", "PO-2026-003");

        openDetail(tab("New", "PO-2026-004"), "PO-2026-004", "Soybean oil");
        tapText(screen(), "Decline");
        confirm("Out of stock");
        tab("Declined", "PO-2026-004");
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
        actions(created, "PO-2026-006");
        tapText(row(created, "PO-2026-006").findViewById(R.id.actionRv), DELETE);
        confirm(null);
        waitFor(() -> !texts(created).contains("PO-2026-006"));
        assertNull(status("PO-2026-006"));
    }

    @Test
    public void actionsWithoutThePermissionAreNotOffered() throws Exception {
        openList("viewer@city.test", "Viewer@123");
        View created = tab("Created", "PO-2026-002");
        String offered = actions(created, "PO-2026-002");
        for (String action : new String[]{APPROVE, REJECT, EDIT, DELETE}) assertFalse(offered.contains(action));
        openDetail(created, "PO-2026-002", "Sugar");
        assertNull(viewWithText(screen(), "Approve"));
        assertNull(viewWithText(screen(), "Reject"));
    }
}
