/*
 * Tests the dashboard's invoice screens for seller, buyer and distributor logins. Each test seeds
 * or edits the server store, logs in through open, picks a status tab and finds rows, then drives
 * actions through dialogs and detail fragments. Outcomes are checked through toasts, tab contents
 * and the stored invoice records. Because list loading is asynchronous, every step after an action
 * polls with waitFor instead of asserting at once.
 */
package com.ixraria.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixraria.city.fragment.BuyerDistributorApproveInvoicePopupFragment;
import com.ixraria.city.fragment.BuyerDistributorInvoiceDetailFragment;
import com.ixraria.city.fragment.SellerInvoiceDetailFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** Invoices from the dashboard's "Invoices": the status tabs, the detail screens and the actions on them. */
public class InvoiceTest extends ListScreenTestBase {

    @Test
    public void aSellerListsInvoicesByTabSearchDateRangeAndPage() throws Exception {
        // Seeds 15 status "1" invoices before login; with the two stored submitted invoices, the
        // Submitted tab must count 17.
        for (int i = 0; i < 15; i++) {
            // Numbers run from BULK-10 to BULK-24, so none of them matches the later INV search.
            // Their creation date lies outside both filter ranges, so the date filter drops them
            // too.
            server.store.list("invoices").put(new JSONObject().put("id", "90" + i).put("uuid", "bulk-" + i).put("invoice_number", "BULK-" + (10 + i))
                    .put("seller_id", "201").put("buyer_id", "101").put("status", "1").put("created_at", "2026-11-15 09:00:00").put("final_amount", "100.00"));
        }
        open("seller@city.test", "Seller@123", "Invoices");
        View created = tab("Created");
        // Waiting for a known Created row confirms that loading has finished before the test
        // switches tabs.
        waitFor(() -> row(created, "INV-1001") != null);
        View submitted = tab("Submitted");
        waitFor(() -> list(submitted).getAdapter().getItemCount() == 17);

        // The lowercase query must still match INV-1003, so the search ignores case.
        main.searchView.setQuery("inv-1003", true);
        waitFor(() -> list(submitted).getAdapter().getItemCount() == 1 && row(submitted, "INV-1003") != null);

        // The search is cleared first, so the count below comes from the date filter alone.
        main.searchView.setQuery("", true);
        filter(LocalDate.of(2026, 12, 1), LocalDate.of(2026, 12, 4));
        waitFor(() -> list(submitted).getAdapter().getItemCount() == 1 && row(submitted, "INV-1002") != null);
        // reopened, the dialog shows no days picked: the range is the two days tapped now
        filter(LocalDate.of(2026, 12, 5), LocalDate.of(2026, 12, 6));
        // If the first range were kept, the new taps would extend it and INV-1002 would stay in
        // the list, so a count of 1 showing INV-1003 proves the range was replaced.
        waitFor(() -> list(submitted).getAdapter().getItemCount() == 1 && row(submitted, "INV-1003") != null);
    }

    /** Opens the list's date filter, taps the two days and applies them. */
    private void filter(LocalDate from, LocalDate to) {
        frame().findViewById(R.id.filterBtn).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        tapDays(filter.findViewById(R.id.cvCalendarView), from, to);
        filter.findViewById(R.id.btApply).performClick();
    }

    @Test
    public void aSellerOpensAnInvoiceWithItsItemsAndTotalsAndApprovesItIntoSubmitted() throws Exception {
        open("seller@city.test", "Seller@123", "Invoices");
        openRow("Created", "INV-1001");
        // The visible parent layout marks that the detail data has arrived, not just that the
        // fragment exists.
        waitFor(() -> shown() instanceof SellerInvoiceDetailFragment && frame().findViewById(R.id.rl_parent).isShown());
        String detail = texts(frame());
        // The totals add up: 31,000.00 + 300.00 + 4,605.00 = 35,305.00.
        for (String shown : new String[]{"Rice", "Lentils", "৳31,000.00", "৳300.00", "৳4,605.00", "৳35,305.00", "VAT", "Meghna Foods Ltd"}) {
            assertTrue(shown, detail.contains(shown));
        }

        frame().findViewById(R.id.btnapprove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> shownToast().equals("Invoice approved and submitted to the buyer."));
        View submitted = tab("Submitted");
        waitFor(() -> row(submitted, "INV-1001") != null);
        View createdAgain = tab("Created");
        // An empty tab hides its list, so this shows INV-1001 was the only Created invoice and has
        // left that tab.
        waitFor(() -> !list(createdAgain).isShown());
    }

    @Test
    public void aSellerDeletesAnInternallyRejectedInvoice() throws Exception {
        open("seller@city.test", "Seller@123", "Invoices");
        View rejected = tab("Internal Reject");
        waitFor(() -> row(rejected, "INV-1005") != null);
        // action opens the row and taps the icon glyph given; the same helper serves the approve
        // and reject icons below.
        action(rejected, "INV-1005", "\uf014");
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> shownToast().equals("Invoice deleted successfully."));
        // Checks the server store as well, so the deletion is known to have reached the backend
        // and not only the list.
        assertNull(server.store.find("invoices", "invoice_number", "INV-1005"));
        View again = tab("Internal Reject");
        waitFor(() -> !list(again).isShown());
    }

    @Test
    public void aBuyerApprovesThroughThePopupWithTdsAndAccountAndTheStoredPiLists() throws Exception {
        open("buyer@city.test", "Buyer@123", "Invoices");
        View submitted = tab("Submitted");
        waitFor(() -> row(submitted, "INV-1002") != null);
        action(submitted, "INV-1002", "\uf164");
        // Two entries in the account spinner mean the accounts have loaded, so selecting index 1
        // hits a real entry.
        waitFor(() -> shown() instanceof BuyerDistributorApproveInvoicePopupFragment
                && ((Spinner) frame().findViewById(R.id.sp_debit_from)).getCount() == 2);
        ((Spinner) frame().findViewById(R.id.sp_debit_from)).setSelection(1);
        idle();
        // The TDS and total fields are read only after selecting the account and idling, which
        // lets the popup recompute them.
        assertEquals("2.00", ((TextView) frame().findViewById(R.id.tv_tds)).getText().toString());
        assertEquals("9800.00", ((TextView) frame().findViewById(R.id.tv_total)).getText().toString());
        assertTrue(texts(frame()).contains("2202000001"));
        frame().findViewById(R.id.bt_submit).performClick();
        waitFor(() -> shownToast().equals("Payment instruction created successfully."));

        View approved = tab("Approved");
        waitFor(() -> row(approved, "INV-1002") != null);
        // Goes back to the dashboard so the Payment Instructions tile can be tapped.
        main.onBackPressed();
        idle();
        tapText(frame(), "Payment Instructions");
        View created = tab("Created");
        // The search narrows the Created payment instructions to the one made from this invoice,
        // and its amount must equal the popup total.
        main.searchView.setQuery("INV-1002", true);
        waitFor(() -> list(created).getAdapter().getItemCount() == 1 && row(created, "INV-1002") != null);
        assertTrue(texts(row(created, "INV-1002")).contains("৳9,800.00"));
    }

    @Test
    public void aBuyerRejectsWithARemarkAndAnEmptyRemarkIsRefused() throws Exception {
        open("buyer@city.test", "Buyer@123", "Invoices");
        View submitted = tab("Submitted");
        waitFor(() -> row(submitted, "INV-1003") != null);
        action(submitted, "INV-1003", "\uf165");
        // Rejecting with an empty remark must be refused, and the stored status must stay "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_reject).performClick();
        waitFor(() -> shownToast().equals("The remarks field is required."));
        assertEquals("1", server.store.find("invoices", "uuid", "inv-1003-uuid").getString("status"));

        // The row action is opened again because the first dialog closed after the refusal.
        action(submitted, "INV-1003", "\uf165");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_remark)).setText("Damaged goods");
        dialog.findViewById(R.id.bt_reject).performClick();
        waitFor(() -> shownToast().equals("Invoice rejected successfully."));
        View rejected = tab("Rejected");
        waitFor(() -> row(rejected, "INV-1003") != null);
        assertEquals("Damaged goods", server.store.find("invoices", "uuid", "inv-1003-uuid").getString("reject_remark"));
    }

    @Test
    public void aBuyerMovesADueDateToADayTheHolidaysAndWeekOffLeaveSelectable() throws Exception {
        // Dates are set relative to today so the window stays in the future; the holiday, eight
        // days after the due date, falls inside the 14-day window.
        LocalDate due = LocalDate.now().plusDays(30), holiday = due.plusDays(8);
        // Both fields are set because the window counts from the original due date.
        server.store.find("invoices", "uuid", "inv-1004-uuid").put("due_date", due.toString()).put("original_due_date", due.toString());
        server.store.data.getJSONObject("holidays").getJSONArray("dates").put(holiday.toString());
        open("buyer@city.test", "Buyer@123", "Invoices");
        openRow("Approved", "INV-1004");
        waitFor(() -> shown() instanceof BuyerDistributorInvoiceDetailFragment && frame().findViewById(R.id.bt_change_due_date).isShown());
        frame().findViewById(R.id.bt_change_due_date).performClick();
        waitFor(() -> picker(main) != null);

        // the bank's 14 days after the original due date, without Fridays and Saturdays (week_off 3) and the holiday
        List<String> expected = new ArrayList<>(), selectable = new ArrayList<>();
        // Any 14 consecutive days hold exactly two Fridays and two Saturdays, so the list holds 10
        // days, or 9 when the holiday is a weekday.
        for (LocalDate day = due.plusDays(1); !day.isAfter(due.plusDays(14)); day = day.plusDays(1)) {
            if (day.getDayOfWeek() != DayOfWeek.FRIDAY && day.getDayOfWeek() != DayOfWeek.SATURDAY && !day.equals(holiday)) expected.add(day.toString());
        }
        // SimpleDateFormat uses the default time zone, as the picker's Calendars do, so each day
        // keeps its date.
        for (Calendar day : picker(main).getSelectableDays()) selectable.add(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
        assertEquals(expected, selectable);

        LocalDate pick = LocalDate.parse(expected.get(expected.size() - 1));
        // The picker takes zero-based months, as Calendar does, hence the minus 1.
        picker(main).onDayOfMonthSelected(pick.getYear(), pick.getMonthValue() - 1, pick.getDayOfMonth());
        picker(main).getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        waitFor(() -> shownToast().equals("Due date changed successfully."));
        String shownDate = pick.format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH));
        // The detail's date text is compared in English day, short month and year form.
        waitFor(() -> shownDate.equals(((TextView) frame().findViewById(R.id.tv_due_date)).getText().toString()));
    }

    @Test
    public void aBuyersInvoiceDetailShowsTheTotalWithItsTax() throws Exception {
        open("buyer@city.test", "Buyer@123", "Invoices");
        openRow("Approved", "INV-1006");
        waitFor(() -> shown() instanceof BuyerDistributorInvoiceDetailFragment && frame().findViewById(R.id.rl_parent).isShown());
        // The total of 13,800.00 is the invoice amount of 12,000.00 plus 1,800.00 of tax.
        assertEquals("৳13,800.00", ((TextView) frame().findViewById(R.id.tv_total_amount)).getText().toString());
        assertEquals("৳12,000.00", ((TextView) frame().findViewById(R.id.tv_invoice_amount)).getText().toString());
    }

    @Test
    public void aBuyerInSellerViewListsAndOpensTheInvoicesItSellsToDistributors() throws Exception {
        // open is not used here: "Invoices" must be tapped on the dashboard loaded after the
        // switch.
        main = loginAs("buyer@city.test", "Buyer@123");
        // Keeps the current fragment so the wait below can tell when the new dashboard has
        // replaced it.
        androidx.fragment.app.Fragment procurement = shown();
        ((Spinner) frame().findViewById(R.id.sp_menu_dash)).setSelection(1);
        // the switch brings a new dashboard; "Invoices" is tapped on that one
        waitFor(() -> shown() != procurement && frame() != null && texts(frame()).contains("Sales Dashboard"));
        tapText(frame(), "Invoices");
        openRow("Submitted", "INV-2001");
        // In this mode the buyer gets the seller's detail screen for an invoice it sells.
        waitFor(() -> shown() instanceof SellerInvoiceDetailFragment && frame().findViewById(R.id.rl_parent).isShown());
        assertTrue(texts(frame()).contains("Jamuna Distribution"));
    }

    @Test
    public void aDistributorOpensAnInvoiceDetailThroughTheDistributorPath() throws Exception {
        open("distributor@city.test", "Distributor@123", "Invoices");
        openRow("Submitted", "INV-2001");
        // The same invoice opened by a distributor login uses the buyer and distributor detail
        // fragment.
        waitFor(() -> shown() instanceof BuyerDistributorInvoiceDetailFragment && frame().findViewById(R.id.rl_parent).isShown());
        assertTrue(texts(frame()).contains("Biscuits"));
        assertTrue(texts(frame()).contains("Meghna Foods Ltd"));
    }
}
