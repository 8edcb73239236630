/*
 * Checks the distributor's OD account screens in the drawer: the account figures, the summary with
 * daily interest, the outstanding breakdown, and a payment from the current account. Figures are
 * read as the joined text of the shown frame, so each assertion fixes both the values and their
 * order on screen. The payment test uses submit, which returns the toast each try produces, and
 * then reopens the outstanding breakdown to see how the payment was applied.
 */
package com.ixraria.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixraria.city.updated.ui.dashboard.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The distributor's OD accounts: summary, daily interest, outstanding, a payment into one. */
public class OdTest extends DrawerScreenTestBase {

    @Test
    public void aDistributorsOdAccountShowsItsSummaryDailyInterestAndOutstanding() throws Exception {
        MainActivity main = loginAs("distributor@city.test", "Distributor@123");
        openMenu(main, "OD Accounts");
        waitLoaded(() -> texts(frame(main)).contains("Karnaphuli Agro"));
        // The account shows limit used 80,197.28, pipeline 25,000 and available 394,802.72. These
        // three add up to 500,000.00.
        tapText(frame(main), "Meghna Foods Ltd");
        idle();
        // limit used: the principal left after a payment that first paid six days' interest
        assertTrue(texts(frame(main)).contains("৳80,197.28\nPipeline Request:\n৳25,000\nAvailable Limit:\n৳394,802.72"));

        tapText(frame(main), main.getString(R.string.lbl_view_summary));
        waitFor(() -> texts(frame(main)).contains("Credited From Distributor's Current Account"));
        // The summary shows 20,000.00 credited, a principal of 80,197.28 and no interest balance.
        assertTrue(texts(frame(main)).contains("৳20,000.00\nPrincipal balance\n৳80,197.28\nInterest balance\n৳0.00"));
        tapText(frame(main), main.getString(R.string.label_View_daily_intrest));
        waitFor(() -> texts(frame(main)).contains("Daily interest"));
        // The cumulative figure is two days of the daily one: 2 × 32.88 = 65.76.
        assertTrue(texts(frame(main)).contains("৳32.88\nCumulative interest\n৳65.76"));

        // Back returns to the account screen, where the outstanding link is shown again.
        main.onBackPressed();
        waitFor(() -> viewWithText(frame(main), main.getString(R.string.label_total_outstanding)) != null);
        tapText(frame(main), main.getString(R.string.label_total_outstanding));
        waitFor(() -> texts(frame(main)).contains("Interest outstanding"));
        // The total is principal plus interest: 80,197.28 + 105.48 = 80,302.76.
        assertTrue(texts(frame(main)).contains("৳80,197.28\nInterest outstanding\n৳105.48\nTotal\n৳80,302.76"));
        // the total stays the real sum when its rows are shown again (no doubling)
        RecyclerView list = frame(main).findViewById(R.id.lv_listview);
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        list.setAdapter(null);
        list.setAdapter(adapter); // the rows are bound again, with a new footer
        idle();
        // The frame's text is passed as the failure message, so a failed check shows what was on
        // screen.
        assertTrue(texts(frame(main)), texts(frame(main)).contains("Total\n৳80,302.76"));
    }

    @Test
    public void aPaymentFromTheCurrentAccountLowersTheOutstandingAndAnEmptyOrTooLargeAmountIsRefused() throws Exception {
        MainActivity main = loginAs("distributor@city.test", "Distributor@123");
        openMenu(main, "OD Accounts");
        waitLoaded(() -> texts(frame(main)).contains("Meghna Foods Ltd"));
        tapText(frame(main), "Meghna Foods Ltd");
        idle();
        tapText(frame(main), main.getString(R.string.lbl_pay));
        idle();
        // The pay form is a dialog fragment found by its tag; its view holds the amount field and
        // the submit button.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_dialog");
        View form = dialog.getView();
        // The form is ready only once the debit and credit account numbers have loaded.
        waitFor(() -> texts(form).contains("CA-3000117\nCredit account\nOD-1100501"));

        // Each try returns its own toast: an empty amount, then an amount the debit account cannot
        // cover, then one that goes through.
        assertEquals("The amount field is required.", submit(form, ""));
        assertEquals("The amount is more than the balance of the debit account.", submit(form, "70000"));
        assertEquals("The payment of 10000.00 is credited to OD-1100501.", submit(form, "10000"));
        // After a payment is accepted, the dialog is being removed or has already dropped its
        // window.
        assertTrue(dialog.isRemoving() || dialog.getDialog() == null);

        tapText(frame(main), main.getString(R.string.lbl_view_summary));
        waitFor(() -> viewWithText(frame(main), main.getString(R.string.label_total_outstanding)) != null);
        tapText(frame(main), main.getString(R.string.label_total_outstanding));
        // Of the 10,000 paid, 105.48 clears the interest and 9,894.52 lowers the principal:
        // 80,197.28 − 9,894.52 = 70,302.76.
        waitFor(() -> texts(frame(main)).contains("Interest outstanding"));
        // the interest due (105.48) is paid first, the rest lowers the principal
        assertTrue(texts(frame(main)).contains("৳70,302.76\nInterest outstanding\n৳0.00\nTotal\n৳70,302.76"));
    }

    /**
     * Resets the toast record first, so the wait below ends only on the toast from this click and
     * not on one from an earlier try.
     */
    private static String submit(View form, String amount) throws InterruptedException {
        ShadowToast.reset();
        ((TextView) form.findViewById(R.id.txt_amount)).setText(amount);
        form.findViewById(R.id.bt_submit).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
