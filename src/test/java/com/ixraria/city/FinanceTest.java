/*
 * Drives the financing screens reached from the drawer, as seller and as distributor. It covers
 * the cash planner's bank list and each bank's tabbed PI lists, the request form's figures and its
 * submission, and the limit and block dialogs with their requests to the bank. It also covers loan
 * details opened from Financing Requests, a form left while a reply is pending, and the
 * distributor's drawdown form. Tab pages are reached through suppliers that look the page fragment
 * up again on each call. Rows are found by a recursive search that also needs a shown view inside
 * the row. Checks compare rendered amounts with figures recomputed here and with records in the
 * server store.
 */
package com.ixraria.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixraria.city.fragment.CashPlannerRequestFinancingFragment;
import com.ixraria.city.fragment.CreateDrowDown;
import com.ixraria.city.fragment.DistributorCashPlannerRequestFinancingFragment;
import com.ixraria.city.updated.ui.dashboard.MainActivity;
import com.ixraria.city.updated.util.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.Supplier;

/** The cash planner, financing requests, the loan detail and the distributor's drawdown. */
public class FinanceTest extends DrawerScreenTestBase {

    /**
     * JSONException is checked, so it is rethrown as an AssertionError, which lets count run
     * inside waitFor conditions.
     */
    private int count(String list) {
        try {
            return server.store.list(list).length();
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the view shows the text. */
    private static void until(Supplier<View> view, String text) throws InterruptedException {
        // On timeout the failure is replaced by one quoting everything the view showed, or nothing
        // if the view was gone.
        try {
            waitFor(() -> view.get() != null && texts(view.get()).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in:\n" + (view.get() == null ? "" : texts(view.get())));
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a tab of the shown screen and returns its page. */
    private static Supplier<View> tab(MainActivity main, int tabsId, int pagerId, int position) {
        // The screen is captured now, so the supplier keeps reading this screen's child fragments
        // even after later navigation.
        Fragment screen = shown(main);
        tap(((TabLayout) screen.getView().findViewById(tabsId)).getTabAt(position).view);
        // Resolved to the pager's id because the page tag is built from it.
        int pager = screen.getView().findViewById(pagerId).getId();
        return () -> {
            // android:switcher:<pager id>:<position> is the tag FragmentPagerAdapter gives its
            // pages; the lookup is null until that page has been created.
            Fragment page = screen.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager + ":" + position);
            return page == null ? null : page.getView();
        };
    }

    /** The list row under root that shows the text and a shown view with the id (rows expand when tapped). */
    private static View row(View root, String text, int id) {
        // The id must be shown, not just present, so a collapsed row does not count.
        if (root.getParent() instanceof RecyclerView && viewWithText(root, text) != null && root.findViewById(id) != null
                && root.findViewById(id).isShown()) return root;
        // Depth-first; the first matching row in child order is returned.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = row(((ViewGroup) root).getChildAt(i), text, id);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the list row showing the text, then the view with the id it shows once open. */
    private static void tapInRow(Supplier<View> list, String text, int id) throws InterruptedException {
        // The first tap expands the row; the icon is tapped only once the expanded row shows it.
        tapText(list.get(), text);
        waitFor(() -> row(list.get(), text, id) != null);
        tap(row(list.get(), text, id).findViewById(id));
    }

    /** Waits for a dialog other than the old one to show the text, and returns it. */
    private static Dialog dialogWith(String text, Dialog old) throws InterruptedException {
        // Passing the previous dialog lets a second, identical dialog be told apart from the
        // first; null accepts any dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != old && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the account spinner shows its one account; after that layout it tells the form which one. */
    private static void accountShown(Spinner accounts) throws InterruptedException {
        waitFor(() -> accounts.getCount() == 1 && accounts.getSelectedView() != null);
        idle();
    }

    /** Waits for the form to show the server's answer and, half a second later, to leave. */
    private static void submitted(MainActivity main, Class<?> form) throws InterruptedException {
        waitFor(() -> {
            // Each poll advances 100 ms, so the form's delayed exit happens within a few polls;
            // both the toast and the form's departure are required.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "Your financing request has been submitted.".equals(ShadowToast.getTextOfLatestToast()) && !form.isInstance(shown(main));
        });
    }

    private static void confirm() {
        // android.R.id.button1 is the positive button of the confirmation dialog.
        tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
    }

    /** Opens the cash planner from the menu and waits for the bank's row. */
    private static View openPlanner(MainActivity main, String label, String bank) throws InterruptedException {
        openMenu(main, label);
        until(() -> shown(main).getView(), bank);
        return shown(main).getView();
    }

    /** Opens the cash planner from the menu, then a bank, and waits for the bank's eligible PIs. */
    private static Supplier<View> openBank(MainActivity main, String label, String bank, String pi) throws InterruptedException {
        tapText(openPlanner(main, label, bank), bank);
        // The bank's screen with its pager replaces the planner asynchronously.
        waitFor(() -> shown(main).getView().findViewById(R.id.vp_pager) != null);
        Supplier<View> eligible = tab(main, R.id.tbl_layout, R.id.vp_pager, 0);
        until(eligible, pi);
        return eligible;
    }

    @Test
    public void aSellersCashPlannerListsItsBanksForAWorkingDateAndABanksPisByTab() throws Exception {
        MainActivity main = loginAs("seller@city.test", "Seller@123");
        View planner = openPlanner(main, "Request Finance", "Dhaka Bank");
        // Sonali Bank finances 80 % of PI-2001 and PI-2002; Dhaka Bank's eligible amount is capped by the seller's limit.
        assertTrue(texts(planner).contains("Max financing: ৳296,000 at 9.5% interest"));
        assertTrue(texts(planner).contains("Max financing: ৳50,000 at 11% interest"));
        // The working date is parsed from the planner's date field and must be neither a Friday
        // nor a Saturday.
        Calendar date = Calendar.getInstance();
        date.setTime(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).parse(text(planner, R.id.et_select_date)));
        assertFalse(date.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY || date.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY);

        tapText(planner, "Sonali Bank");
        waitFor(() -> shown(main).getView().findViewById(R.id.vp_pager) != null);
        assertTrue(texts(shown(main).getView()).contains("Eligible PIs (Sonali Bank)"));
        Supplier<View> eligible = tab(main, R.id.tbl_layout, R.id.vp_pager, 0);
        // The planner's 296,000 for this bank is the sum of tab 0's eligible 200,000 and 96,000.
        until(eligible, "৳200,000");
        assertTrue(texts(eligible.get()).contains("৳96,000"));
        until(tab(main, R.id.tbl_layout, R.id.vp_pager, 1), "৳32,000");
        // The third tab lists the PIs that are not eligible, and it must not repeat an eligible
        // amount.
        Supplier<View> notEligible = tab(main, R.id.tbl_layout, R.id.vp_pager, 2);
        until(notEligible, "৳60,000");
        assertFalse(texts(notEligible.get()).contains("৳96,000"));
    }

    @Test
    public void aSellerGetsAQuoteForAnEligiblePiSubmitsItAndOpensItsLoanFromTheFinancingRequests() throws Exception {
        MainActivity main = loginAs("seller@city.test", "Seller@123");
        // a bank looked at (its tabs loaded) and left before: its screen must not hear the submitted request's amount
        openBank(main, "Request Finance", "Dhaka Bank", "৳225,000");
        // The first bank's second tab page is kept. Its adapter being set shows the page had
        // loaded before the test leaves with Back.
        View expected = shown(main).getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_pager + ":1").getView();
        waitFor(() -> ((RecyclerView) expected.findViewById(R.id.rv_list)).getAdapter() != null);
        main.onBackPressed();
        // Then the other bank is opened and the request icon on its 96,000 row is tapped.
        tapInRow(openBank(main, "Request Finance", "Sonali Bank", "৳96,000"), "৳96,000", R.id.discountingReqIv);
        waitFor(() -> shown(main) instanceof CashPlannerRequestFinancingFragment && shown(main).getView().findViewById(R.id.rl_parent).isShown());
        View form = shown(main).getView();
        // 80 % of PI-2002, 0.5 % charges, 9.5 % a year for the days to the due date, all taken upfront.
        double interest = Math.round(96000 * 0.095 * Integer.parseInt(text(form, R.id.txtvaldayacce)) / 365 * 100) / 100.0;
        assertEquals("৳96,000.00", text(form, R.id.txtvaleligibleamt));
        // Charges are 0.5 % of 96,000, which is 480.
        assertEquals("৳480.00", text(form, R.id.txtvalbankchg));
        // Net = 96,000 − 480 − interest, with interest = 96,000 × 0.095 × days ÷ 365 rounded to
        // two decimals. For example, 30 days gives 749.59 and a net of 94,770.41.
        assertEquals("৳" + Utils.formatDecimalAmount(96000 - 480 - interest), text(form, R.id.txtvaltotalamt));
        accountShown(form.findViewById(R.id.sp_credit_to));

        tap(form.findViewById(R.id.bt_submit));
        confirm();
        submitted(main, CashPlannerRequestFinancingFragment.class);
        // Index 2: the new request follows the two seeded ones, as the distributor test's count of
        // three also shows.
        JSONObject stored = server.store.list("financingRequests").getJSONObject(2);
        // 71 is the id of the seller's single account shown in the spinner.
        assertEquals("71", stored.getString("credit_to"));
        // The stored interest must equal the figure recomputed above, within 0.001.
        assertEquals(interest, stored.getDouble("interest"), 0.001);

        openMenu(main, "Financing Requests");
        waitFor(() -> shown(main).getView() != null && shown(main).getView().findViewById(R.id.viewPager) != null);
        // Tab 1 of Financing Requests holds the submitted requests.
        Supplier<View> submitted = tab(main, R.id.tabLayout, R.id.viewPager, 1);
        until(submitted, "৳96,000.00");
        // The ID text is a link that opens the loan's detail, which must show the PI and the
        // submitted status.
        clickLink((TextView) viewWithText(submitted.get(), "Veefin ID: " + stored.getString("discountingId")));
        until(() -> shown(main).getView(), "PI-2002");
        assertTrue(texts(shown(main).getView()).contains("Submitted"));
    }

    @Test
    public void aSellersPlannerOpenedAgainAfterASpecificAmountStartsFromTheMaximum() throws Exception {
        MainActivity main = loginAs("seller@city.test", "Seller@123");
        View planner = openPlanner(main, "Request Finance", "Sonali Bank");
        // Switches the planner from the maximum to a specific amount of cash.
        tap(planner.findViewById(R.id.rb_how_much_cash));
        ((TextView) planner.findViewById(R.id.et_cash_amount)).setText("100000");
        tap(planner.findViewById(R.id.bt_submit));
        waitFor(() -> shown(main).getView().findViewById(R.id.vp_pager) != null);
        until(tab(main, R.id.tbl_layout, R.id.vp_pager, 0), "৳96,000");

        // Reopening must list the 96,000 PI again, as it is listed under the maximum.
        openBank(main, "Request Finance", "Sonali Bank", "৳96,000");
    }

    @Test
    public void aPiOverTheLimitGetsTheLimitErrorAndTheIncreaseRequestReachesTheBank() throws Exception {
        // Columns: email, password, menu label, the PI's amount, the limit quoted in the error,
        // and the expected user, bank, re_type and pr_type of the stored request.
        String[][] cases = {{"seller@city.test", "Seller@123", "Request Finance", "৳225,000", "50,000.00", "2 12 increase rf"},
                {"distributor@city.test", "Distributor@123", "Cash Planner", "৳450,000", "300,000.00", "3 12 increase df"}};
        for (int i = 0; i < cases.length; i++) {
            String[] role = cases[i];
            MainActivity main = loginAs(role[0], role[1]);
            tapInRow(openBank(main, role[2], "Dhaka Bank", role[3]), role[3], R.id.discountingReqIv);
            // null as the old dialog accepts any showing dialog with the text.
            Dialog error = dialogWith("exceeds your available limit of " + role[4] + " with Dhaka Bank", null);

            tapText(error.getWindow().getDecorView(), "Request Limit Increase");
            waitFor(() -> !error.isShowing());
            // Each case stores exactly one request, so case i's record is at index i.
            JSONObject request = server.store.list("fundingLimitRequests").getJSONObject(i);
            assertEquals(role[5], request.getString("user_id") + " " + request.getString("bank_id") + " "
                    + request.getString("re_type") + " " + request.getString("pr_type"));
            assertEquals("Your request has been sent to the bank.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aBlockedSellerAsksTheBankToUnblockAndTheSameAskAgainIsRefused() throws Exception {
        // Blocking the first finance limit before login makes the request below end in the blocked
        // dialog.
        server.store.list("financeLimits").getJSONObject(0).put("blocked", true);
        MainActivity main = loginAs("seller@city.test", "Seller@123");
        Supplier<View> eligible = openBank(main, "Request Finance", "Sonali Bank", "৳96,000");
        tapInRow(eligible, "৳96,000", R.id.discountingReqIv);
        Dialog first = dialogWith("Financing with Sonali Bank is blocked for you.", null);
        tapText(first.getWindow().getDecorView(), "Request Unblock");
        waitFor(() -> !first.isShowing());
        assertEquals("Your request has been sent to the bank.", ShadowToast.getTextOfLatestToast());

        // The row is still expanded, so its icon is tapped directly.
        tap(row(eligible.get(), "৳96,000", R.id.discountingReqIv).findViewById(R.id.discountingReqIv));
        Dialog second = dialogWith("Financing with Sonali Bank is blocked for you.", first);
        tapText(second.getWindow().getDecorView(), "Request Unblock");
        // The server refuses the repeated unblock: the error toast shows, the dialog stays open
        // and no second record is stored.
        waitFor(() -> "Something went wrong. Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(second.isShowing());
        assertEquals(1, count("fundingLimitRequests"));
        assertEquals("unblock block", server.store.list("fundingLimitRequests").getJSONObject(0).getString("kind") + " "
                + server.store.list("fundingLimitRequests").getJSONObject(0).getString("re_type"));
    }

    @Test
    public void aDistributorsCashPlannerListsItsBanksAndFinancesAnEligibleInvoiceUnderFinanceStatus() throws Exception {
        // The first seeded bank is switched to not taking interest upfront, which is the case the
        // maturity figure below checks.
        server.store.list("banks").getJSONObject(0).put("upfront", "no");
        MainActivity main = loginAs("distributor@city.test", "Distributor@123");
        openBank(main, "Cash Planner", "Dhaka Bank", "৳450,000");
        // As in the seller's quote test, one bank is visited and left before the other is used.
        main.onBackPressed();
        Supplier<View> eligible = openBank(main, "Cash Planner", "Sonali Bank", "৳400,000");
        assertTrue(texts(shown(main).getView()).contains("Eligible Invoices (Sonali Bank)"));
        // The 240,000 invoice is not among the eligible ones.
        assertFalse(texts(eligible.get()).contains("৳240,000"));

        tapInRow(eligible, "৳400,000", R.id.discountingReqIv);
        waitFor(() -> shown(main) instanceof DistributorCashPlannerRequestFinancingFragment
                && shown(main).getView().findViewById(R.id.rl_parent).isShown());
        View form = shown(main).getView();
        assertEquals("৳400,000.00", text(form, R.id.txtvaleligibleamt));
        // Charges are 0.5 % of 400,000, which is 2,000.
        assertEquals("৳2,000.00", text(form, R.id.txtvalbankchg));
        // interest not taken upfront: the PI's 500,000 less the 400,000 financed and 9.5 % a year for the days (A - B - D)
        DateTimeFormatter shownDate = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH);
        // Days run from the shown payment date to the shown due date.
        long days = ChronoUnit.DAYS.between(LocalDate.parse(text(form, R.id.txtvalpayment), shownDate),
                LocalDate.parse(text(form, R.id.txtvalduedate), shownDate));
        // For example, 60 days gives 400,000 × 0.095 × 60 ÷ 365 = 6,246.58, so 100,000 − 6,246.58
        // = 93,753.42 is paid on maturity.
        double interest = Math.round(400000 * 0.095 * days / 365 * 100) / 100.0;
        assertEquals("৳" + Utils.formatDecimalAmount(100000 - interest), text(form, R.id.tv_amt_paid_on_maturity));
        accountShown(form.findViewById(R.id.sp_credit_to));
        tap(form.findViewById(R.id.bt_submit));
        confirm();
        submitted(main, DistributorCashPlannerRequestFinancingFragment.class);
        // Two seeded requests plus this one.
        assertEquals(3, count("financingRequests"));

        openMenu(main, "Financing Requests");
        waitFor(() -> shown(main).getView() != null && shown(main).getView().findViewById(R.id.viewPager) != null);
        // For the distributor, tab 0 lists the new request.
        until(tab(main, R.id.tabLayout, R.id.viewPager, 0), "৳400,000.00");
    }

    @Test
    public void leavingTheRequestFormWhileANewDatesFiguresAreOnTheirWayKeepsTheAppRunning() throws Exception {
        // Each role repeats the same steps with its own menu label and PI amount.
        String[][] cases = {{"seller@city.test", "Seller@123", "Request Finance", "৳96,000"},
                {"distributor@city.test", "Distributor@123", "Cash Planner", "৳400,000"}};
        for (String[] role : cases) {
            MainActivity main = loginAs(role[0], role[1]);
            tapInRow(openBank(main, role[2], "Sonali Bank", role[3]), role[3], R.id.discountingReqIv);
            waitFor(() -> shown(main).getView().findViewById(R.id.rl_parent) != null && shown(main).getView().findViewById(R.id.rl_parent).isShown());
            tap(shown(main).getView().findViewById(R.id.txtvalpayment));
            waitFor(() -> picker(main) != null);
            // Choosing the first selectable day and then OK sends a request for that date's
            // figures, shown with a loading dialog.
            Calendar day = picker(main).getSelectableDays()[0];
            picker(main).onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            picker(main).getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
            // Kept before leaving so that its closing can be awaited afterwards.
            Dialog loading = ShadowDialog.getLatestDialog();
            main.onBackPressed();
            // Executing pending transactions removes the form before the figures arrive; the
            // loading dialog must still close while the app keeps running.
            main.getSupportFragmentManager().executePendingTransactions();
            waitFor(() -> !loading.isShowing());
        }
    }

    @Test
    public void aSellersApprovedLoanShowsItsApproverAndADistributorsDisbursedRequestItsReceipt() throws Exception {
        MainActivity main = loginAs("seller@city.test", "Seller@123");
        openMenu(main, "Financing Requests");
        waitFor(() -> shown(main).getView() != null && shown(main).getView().findViewById(R.id.viewPager) != null);
        // Tab 4 holds the approved requests.
        Supplier<View> approved = tab(main, R.id.tabLayout, R.id.viewPager, 4);
        until(approved, "Veefin ID: DR-0001");
        clickLink((TextView) viewWithText(approved.get(), "Veefin ID: DR-0001"));
        // The loan detail shows the approver's name and the approved status.
        until(() -> shown(main).getView(), "Rafiq Ahmed");
        assertTrue(texts(shown(main).getView()).contains("Approved"));

        MainActivity distributor = loginAs("distributor@city.test", "Distributor@123");
        openMenu(distributor, "Financing Requests");
        waitFor(() -> shown(distributor).getView() != null && shown(distributor).getView().findViewById(R.id.viewPager) != null);
        // Tab 3 holds the distributor's disbursed requests; the row is expanded before its receipt
        // icon can be tapped.
        Supplier<View> disbursed = tab(distributor, R.id.tabLayout, R.id.viewPager, 3);
        until(disbursed, "৳240,000.00");
        tapText(disbursed.get(), "৳240,000.00");
        waitFor(() -> viewWithText(disbursed.get(), "\uf15c") != null);
        tapText(disbursed.get(), "\uf15c");
        // The receipt dialog shows the transaction reference and its status.
        String receipt = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(receipt.contains("TXN-778812"));
        assertTrue(receipt.contains("Successful"));
    }

    @Test
    public void aDistributorsDrawdownWithinTheAnchorsLimitIsSavedWithAReceiptAndOneOverItIsRefused() throws Exception {
        MainActivity main = loginAs("distributor@city.test", "Distributor@123");
        openMenu(main, "Initiate Drawdown");
        // Ready when both anchor entries are listed and the currency spinner has one entry per
        // currency in the store.
        waitFor(() -> shown(main) instanceof CreateDrowDown && ((Spinner) shown(main).getView().findViewById(R.id.sp_anchor_name)).getCount() == 2
                && ((Spinner) shown(main).getView().findViewById(R.id.sp_currency)).getCount() == count("currencies"));
        View form = shown(main).getView();
        ((Spinner) form.findViewById(R.id.sp_anchor_name)).setSelection(1);
        // 380,000.00 is the selected anchor's available limit, shown once the selection has been
        // processed.
        until(() -> form, "380,000.00");
        accountShown(form.findViewById(R.id.spCreditTo));
        ((TextView) form.findViewById(R.id.ac_tv_invoice_number)).setText("DRW-7001");

        ((TextView) form.findViewById(R.id.et_drowdown_amt)).setText("400000");
        tap(form.findViewById(R.id.bt_submit));
        confirm();
        // 400,000 exceeds the 380,000.00 limit, so the app refuses it and no drawdown is stored.
        waitFor(() -> "The drawdown amount exceeds the available limit of 380,000.00.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.store.list("drawdowns").length());

        ((TextView) form.findViewById(R.id.et_drowdown_amt)).setText("50000");
        tap(form.findViewById(R.id.bt_submit));
        confirm();
        waitFor(() -> count("drawdowns") == 1);
        // The receipt dialog shows the drawn amount.
        waitFor(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("BDT 50,000.00"));
        // Utilised rises to 170,000 with this 50,000 drawdown, so it stood at 120,000 before.
        assertEquals(170000, server.store.list("drawdownLimits").getJSONObject(0).getDouble("utilised"), 0.001);
        // 73 is the account chosen in the credit-to spinner.
        assertEquals("73", server.store.list("drawdowns").getJSONObject(0).getString("credit_to"));
    }
}
