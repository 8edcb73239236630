package com.ixraria.city;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ixraria.city.Structure.NavMenuModel;
import com.ixraria.city.updated.ui.dashboard.MainActivity;
import com.ixraria.city.utilities.AppController;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Runs each test against a fresh stand-in server on this machine (stubs/server). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestBase {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        // a request still on its way would answer in the next test's app (its server has the same address)
        for (String tag : new String[]{"AppController", "json_obj_req", "json_array_req"}) {
            ((AppController) app()).cancelPendingRequests(tag);
        }
        server.stop();
        // the app's LocalBroadcastManager outlives the test: the next test's screens get its broadcasts alone
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper run until the condition holds (Volley answers arrive on it). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(10);
        }
    }

    /** The date picker the activity shows, or null. */
    protected static DatePickerDialog picker(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DatePickerDialog && fragment.getView() != null) return (DatePickerDialog) fragment;
        }
        return null;
    }

    /** The activity the given one started last, created and shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Every shown text of a view tree, one string. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * Logs in through the app's own login screens (email, then password) and returns the main
     * screen it opens.
     */
    protected static MainActivity loginAs(String email, String password) throws Exception {
        com.ixraria.city.updated.ui.login.LoginActivity login = Robolectric.buildActivity(
                com.ixraria.city.updated.ui.login.LoginActivity.class, new Intent().setAction("")).setup().get();
        ((TextView) login.findViewById(R.id.emailEt)).setText(email);
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        com.ixraria.city.updated.ui.login.PasswordActivity page = next(login, com.ixraria.city.updated.ui.login.PasswordActivity.class);
        ((TextView) page.findViewById(R.id.passwordOtpEt)).setText(password);
        page.findViewById(R.id.passPageLoginBtn).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        MainActivity main = next(page, MainActivity.class);
        idle();
        // a buyer's drawer, once its view spinner is laid out, reloads the menu and the dashboard from a thread
        waitFor(() -> main.findViewById(R.id.progressbar).getVisibility() != View.VISIBLE);
        return main;
    }

    /** The first shown view under root whose text is exactly the given one, or null. */
    protected static View viewWithText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps a view as a finger would: a list row through its list, else its nearest clickable ancestor. */
    protected static void tap(View view) {
        for (View child = view; child.getParent() instanceof View; child = (View) child.getParent()) {
            View parent = (View) child.getParent();
            if (parent instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
            if (child.isClickable()) {
                child.performClick();
                return;
            }
        }
        view.performClick();
    }

    /** Taps the shown view with that text under root (see tap). */
    protected static void tapText(View root, String text) {
        View view = viewWithText(root, text);
        assertTrue("no view shows " + text, view != null);
        tap(view);
    }

    /** The screen the main screen shows in its frame. */
    protected static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    protected static List<String> drawerLabels(MainActivity main) {
        ExpandableListView list = main.findViewById(R.id.expandableListView);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            labels.add(((NavMenuModel) list.getExpandableListAdapter().getGroup(i)).menuName);
        }
        return labels;
    }

    /** Opens the drawer, scrolls its menu to the label and taps it; the drawer's closing slide ends at once. */
    protected static void openMenu(MainActivity main, String label) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ExpandableListView list = main.findViewById(R.id.expandableListView);
        list.setSelection(drawerLabels(main).indexOf(label));
        idle();
        tapText(list, label);
        drawer.closeDrawer(GravityCompat.START, false);
        idle();
    }

    /** Taps the (first) link of a text view. */
    protected static void clickLink(TextView view) {
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[0].onClick(view);
    }

    /** Picks the days on the calendar, as a finger's taps on it report them. */
    protected static void tapDays(CalendarView calendar, LocalDate... days) {
        CalendarView.OnDateChangeListener tap = ReflectionHelpers.getField(ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        for (LocalDate day : days) tap.onSelectedDayChange(calendar, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
    }

    protected static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
