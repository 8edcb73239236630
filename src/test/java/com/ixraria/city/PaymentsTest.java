/*
 * Checks the distributor's payments screen: paging, the paid-date filter, sorting by amount, and
 * opening a payment's invoice or PI. Dates are written relative to today with day, so the
 * expectations follow the server's relative data whatever day the tests run. filter taps two days
 * in the dialog's calendar and applies them. amounts reads the shown amounts in screen order, so
 * one string assertion checks both the filter and the sort.
 */
package com.ixraria.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixraria.city.fragment.BuyerDistributorInvoiceDetailFragment;
import com.ixraria.city.fragment.PiDetailsFragment;
import com.ixraria.city.updated.ui.dashboard.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

public class PaymentsTest extends DrawerScreenTestBase {

    @Test
    public void aDistributorsPaymentsPageSortAndFilterByPaidDateAndARowOpensItsInvoiceAndPi() throws Exception {
        MainActivity main = loginAs("distributor@city.test", "Distributor@123");
        openMenu(main, "Payments");
        RecyclerView list = frame(main).findViewById(R.id.rv_list);
        // The first page is loaded once the payment made five days ago is shown.
        waitLoaded(() -> texts(frame(main)).contains("৳48,000.00\nPaid on\n" + day(-5)));
        // the sixth payment comes on the next page, at the end of the list
        list.scrollToPosition(5);
        // This payment, made 64 days ago, appears only after the scroll loads the next page.
        waitLoaded(() -> texts(frame(main)).contains("৳9,000.00\nPaid on\n" + day(-64)));

        // The range runs from 25 days back to 10 days back. It keeps the 30,000.00 payment and
        // drops the 9,000.00 one.
        filter(main, -25, -10);
        waitLoaded(() -> texts(frame(main)).contains("৳30,000.00") && !texts(frame(main)).contains("৳9,000.00"));
        // The header shows the picked range as two formatted days joined by " - ".
        assertTrue(texts(frame(main)).contains(day(-25) + " - " + day(-10) + "\n"));
        assertEquals("৳8,000.00,৳30,000.00", amounts(main));

        frame(main).findViewById(R.id.ll_sort_by).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_invoice_amt_des)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the descending amount sort the same two payments swap places.
        assertEquals("৳30,000.00,৳8,000.00", amounts(main));

        // Tapping a payment's amount expands its row, showing the invoice and PI links used below.
        tapText(frame(main), "৳8,000.00");
        idle();
        tapText(frame(main), main.getString(R.string.label_invoice_no) + " INV-D-102");
        idle();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame);
        assertTrue(shown instanceof BuyerDistributorInvoiceDetailFragment);
        // The invoice detail receives the invoice's uuid under the "edit" key.
        assertEquals("inv-d-102-uuid", shown.getArguments().getString("edit"));
        waitLoaded(() -> texts(frame(main)).contains("Biscuits"));

        main.onBackPressed();
        waitLoaded(() -> texts(frame(main)).contains("৳8,000.00"));
        tapText(frame(main), "৳8,000.00");
        idle();
        tapText(frame(main), main.getString(R.string.label_pi_no) + " PI-D-102");
        // The PI detail counts as loaded once it shows both the PI number and an item from it.
        waitLoaded(() -> shown(main) instanceof PiDetailsFragment && texts(frame(main)).contains("PI-D-102") && texts(frame(main)).contains("Biscuits"));
    }

    @Test
    public void aFilterAfterAnEmptyOneListsItsPaymentsAndAppliesOnlyTheDaysItShows() throws Exception {
        MainActivity main = loginAs("distributor@city.test", "Distributor@123");
        openMenu(main, "Payments");
        waitLoaded(() -> texts(frame(main)).contains("৳48,000.00"));
        filter(main, -9, -7);
        // No payment falls between 9 and 7 days back, so the screen shows the no-data message.
        waitLoaded(() -> texts(frame(main)).contains(main.getString(R.string.msg_no_data_found)));
        // reopened, the dialog shows no days picked: the range is the two days tapped now
        filter(main, -6, -4);
        assertTrue(texts(frame(main)).contains(day(-6) + " - " + day(-4) + "\n"));
        // Only the payment from five days back falls between 6 and 4 days back.
        waitLoaded(() -> amounts(main).equals("৳48,000.00"));
    }

    @Test
    public void aPaymentWithoutABankOpensItsPi() throws Exception {
        // tapping the PI number of a payment made with no bank opens that PI
        server.store.find("payments", "pi_number", "PI-D-102").put("bank_id", JSONObject.NULL);
        MainActivity main = loginAs("distributor@city.test", "Distributor@123");
        openMenu(main, "Payments");
        waitLoaded(() -> texts(frame(main)).contains("৳8,000.00"));
        tapText(frame(main), "৳8,000.00");
        idle();
        tapText(frame(main), main.getString(R.string.label_pi_no) + " PI-D-102");
        idle();
        assertTrue(shown(main) instanceof PiDetailsFragment);
    }

    /** Opens the paid-date filter, taps the two days (counted from today) and applies them. */
    private static void filter(MainActivity main, int from, int to) {
        frame(main).findViewById(R.id.ll_filter).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both days are turned into dates by adding the given offsets to today, so a negative
        // count means a day in the past.
        tapDays(dialog.findViewById(R.id.cv_filter_date), LocalDate.now().plusDays(from), LocalDate.now().plusDays(to));
        dialog.findViewById(R.id.bt_apply).performClick();
    }

    /**
     * Gives the day that many days from today in "dd MMM yyyy" with English month names; -5 is the
     * day five days ago.
     */
    private static String day(int fromToday) {
        return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH));
    }

    private static String amounts(MainActivity main) {
        // Collects every "৳" amount in the frame's text in screen order, joined with commas. Two
        // rows of 8,000 and 30,000 give "৳8,000.00,৳30,000.00".
        return String.join(",", Pattern.compile("৳[\\d,.]+").matcher(texts(frame(main))).results().map(MatchResult::group).toArray(String[]::new));
    }
}
