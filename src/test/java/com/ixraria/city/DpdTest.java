/*
 * Follows a buyer through the DPD invoice list: each row's days past due, the range filter chosen
 * from a dialog of radio buttons, the toolbar search, and blocking further financing of an overdue
 * distributor from its row. Every check polls through waitLoaded so that looper time passes
 * between attempts.
 */
package com.ixraria.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.widget.RadioButton;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.ixraria.city.font_awesome.FontAwesome;
import com.ixraria.city.updated.ui.dashboard.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

public class DpdTest extends DrawerScreenTestBase {

    @Test
    public void aBuyerSeesItsOverdueInvoicesByRangeAndSearchAndBlocksAnOverdueDistributor() throws Exception {
        MainActivity main = loginAs("buyer@city.test", "Buyer@123");
        openMenu(main, "DPD Invoices");
        waitLoaded(() -> texts(frame(main)).contains("INV-S-302"));
        // days past due counted from each loan's due date to today
        String list = texts(frame(main));
        // Each row's texts run number, label, then days, so INV-S-302 shows 65 days and INV-D-101
        // shows 3.
        assertTrue(list.contains("INV-D-101\nDPD days\n3\n") && list.contains("INV-S-301\nDPD days\n40\n") && list.contains("INV-S-302\nDPD days\n65\n"));
        assertEquals("INV-T-401", range(main, R.id.rbAbove90Days));
        // The 31–60 range keeps the 40-day invoice and drops the same distributor's 65-day one.
        assertEquals("INV-S-301", range(main, R.id.rb31to60Days));

        MenuItem search = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("surma", true);
        // The search narrows the list to the matching distributor's invoices.
        waitLoaded(() -> texts(frame(main)).contains("INV-S-301"));
        assertTrue(!texts(frame(main)).contains("INV-D-101") && !texts(frame(main)).contains("INV-T-401"));

        tapText(frame(main), "INV-S-301");
        idle();
        tapText(frame(main), FontAwesome.FA_BAN);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        waitLoaded(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Further financing of Surma Agencies is blocked.", ShadowToast.getTextOfLatestToast());
        // the reloaded row offers to unblock
        waitLoaded(() -> {
            // The tap is repeated inside the poll because each attempt opens a fresh dialog; the
            // unblock text appears only after the list reloads.
            tapText(frame(main), FontAwesome.FA_BAN);
            return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.action_msg_unblock_further_financing));
        });
        // the reloaded list keeps the chosen range: Surma's 40-day invoice, not its 65-day one
        assertFalse(texts(frame(main)).contains("INV-S-302"));
    }

    /** Picks a DPD range; returns the invoice numbers then listed. */
    private static String range(MainActivity main, int option) {
        frame(main).findViewById(R.id.dpdRange).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(option)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Collects every invoice number in screen order, joined by commas; the pattern allows only
        // a single letter between the dashes.
        return String.join(",", Pattern.compile("INV-\\w-\\d+").matcher(texts(frame(main))).results().map(MatchResult::group).toArray(String[]::new));
    }
}
