package com.ixraria.city;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ixraria.city.updated.ui.dashboard.MainActivity;

import org.junit.Before;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Screens reached from the main screen's drawer, on a screen tall enough for its whole menu. */
@Config(qualifiers = "w400dp-h1600dp")
abstract class DrawerScreenTestBase extends AppTestBase {

    /** As the pom sets it (spinners report a changed selection on layout), whatever a test before cleared. */
    @Before
    public void deviceSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    static View frame(MainActivity main) {
        return main.findViewById(R.id.frame);
    }

    static void openMenu(MainActivity main, String label) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        tapText(main.findViewById(R.id.expandableListView), label);
        // the app starts closing the drawer; its slide is not drawn here, so it ends at once
        drawer.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits while letting time pass: the app's lists load their pages after a delay. */
    static void waitLoaded(BooleanSupplier condition) throws InterruptedException {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return condition.getAsBoolean();
        });
    }
}
