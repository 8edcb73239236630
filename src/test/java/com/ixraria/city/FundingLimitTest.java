/*
 * Runs a buyer through the distributor funding-limit screen from login to search. It checks the
 * list order, then inactivates supply to one distributor and blocks its further financing through
 * act. Next it filters the list to blocked distributors and searches by name. Every step reads the
 * view of the fragment currently shown in the activity, and act makes each action wait for the
 * reloaded row before the next one starts.
 */
package com.ixraria.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MenuItem;
import android.widget.RadioButton;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.ixraria.city.updated.ui.dashboard.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FundingLimitTest extends DrawerScreenTestBase {

    @Test
    public void aBuyerInactivatesADistributorsSupplyBlocksItsFinancingThenFiltersAndSearchesTheLimits() throws Exception {
        MainActivity main = loginAs("buyer@city.test", "Buyer@123");
        openMenu(main, "Funding Limits for Distributor");
        // Waits for the last distributor to appear, so the whole list has loaded before its order
        // is asserted.
        waitLoaded(() -> texts(frame(main)).contains("Teesta Traders"));
        // largest limits first, with the days past due of each distributor's overdue loans
        assertTrue(texts(frame(main)).contains("Jamuna Distribution\n500000\nDPD days\n3\nSurma Agencies\n200000\nDPD days\n65\nTeesta Traders"));

        tapText(frame(main), "Jamuna Distribution");
        idle();
        // The order matters: act returns only once the row offers the reverse action, so blocking
        // starts from the row as reloaded after inactivation.
        assertEquals("Supply to Jamuna Distribution is inactivated.", act(main, R.string.action_inactivate, R.string.action_activate));
        assertEquals("Further financing of Jamuna Distribution is blocked.", act(main, R.string.action_block_debt, R.string.action_unblock_debt));

        // After choosing the blocked filter, the list keeps the distributor just blocked and the
        // third one, so the third must already be blocked in the stored data.
        tapText(frame(main), main.getString(R.string.l3_filter_all));
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rbBlocked)).performClick();
        // The filtered reload is asynchronous, so the test waits for the unblocked distributor to
        // disappear.
        waitLoaded(() -> !texts(frame(main)).contains("Surma Agencies"));
        assertTrue(texts(frame(main)).contains("Jamuna Distribution") && texts(frame(main)).contains("Teesta Traders"));

        MenuItem search = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // The action view has to be expanded before its SearchView is queried; the lowercase query
        // shows that name matching ignores case.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("teesta", true);
        waitLoaded(() -> !texts(frame(main)).contains("Jamuna Distribution"));
        assertTrue(texts(frame(main)).contains("Teesta Traders"));
    }

    /** Confirms a row action; returns the server's message once the reloaded row offers the reverse action. */
    private static String act(MainActivity main, int action, int reverse) throws InterruptedException {
        tapText(frame(main), main.getString(action));
        // Clears earlier toasts, so the value returned is the server message for this confirmation
        // only.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_confirm).performClick();
        // The reverse action's label is the sign that the row has reloaded with its new state.
        waitLoaded(() -> viewWithText(frame(main), main.getString(reverse)) != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
