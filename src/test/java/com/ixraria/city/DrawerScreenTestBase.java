package com.ixraria.city;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ixraria.city.updated.ui.dashboard.MainActivity;

import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Screens reached from the main screen's drawer, on a screen tall enough for its whole menu. */
@Config(qualifiers = "w400dp-h1600dp")
abstract class DrawerScreenTestBase extends AppTestBase {

    static View frame(MainActivity main) {
        return main.findViewById(R.id.frame);
    }

    /** Waits while letting time pass: the app's lists load their pages after a delay. */
    static void waitLoaded(BooleanSupplier condition) throws InterruptedException {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return condition.getAsBoolean();
        });
    }
}
