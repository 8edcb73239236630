package com.ixraria.city;

import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixraria.city.updated.ui.dashboard.MainActivity;
import com.ixraria.city.updated.ui.listscreen.fragment.TabFragment;

import org.robolectric.shadows.ShadowToast;

/** Shared steps of the tests of the status-tab lists (invoices, payment instructions) and their rows. */
abstract class ListScreenTestBase extends AppTestBase {

    protected MainActivity main;

    /** Logs in and taps the dashboard tile with that label. */
    protected void open(String email, String password, String tile) throws Exception {
        main = loginAs(email, password);
        tapText(frame(), tile);
        idle();
    }

    protected Fragment shown() {
        return shown(main);
    }

    protected View frame() {
        return shown().getView();
    }

    /** Selects the status tab with that label and returns its list page. */
    protected View tab(String label) {
        idle();
        TabFragment tabs = (TabFragment) shown();
        ViewPager pager = tabs.getView().findViewById(R.id.viewPager);
        int position = 0;
        while (!label.contentEquals(pager.getAdapter().getPageTitle(position))) position++;
        ((TabLayout) tabs.getView().findViewById(R.id.tabLayout)).getTabAt(position).select();
        idle();
        return tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).getView();
    }

    /** Selects the status tab, waits for the row that shows the number and opens it through its link. */
    protected void openRow(String label, String number) throws InterruptedException {
        View page = tab(label);
        waitFor(() -> row(page, number) != null);
        tapLink(row(page, number), number);
    }

    protected static String shownToast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    protected static RecyclerView list(View page) {
        return page.findViewById(R.id.recyclerView);
    }

    /** The row of a list page showing the text, or null. */
    protected static View row(View page, String text) {
        RecyclerView list = list(page);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    /** The first shown text view under root whose text contains the part, or null. */
    protected static TextView find(View view, String part) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), part);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps a row to unfold its actions, then the action's icon. */
    protected static void action(View page, String text, String icon) throws InterruptedException {
        row(page, text).performClick();
        waitFor(() -> viewWithText(row(page, text), icon) != null);
        tapText(row(page, text), icon);
        idle();
    }

    /** Taps the link in the text view that shows the text. */
    protected static void tapLink(View root, String text) {
        TextView view = find(root, text);
        assertNotNull("no link " + text, view);
        clickLink(view);
        idle();
    }
}
