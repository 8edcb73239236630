/*
 * Robolectric tests of app start-up. SplashActivity routes on the tour flag in LocalStorage. On a
 * first run it opens TourActivity, whose "got it" sets the flag, returns to the splash and
 * finishes the tour. Once the flag is set, the splash opens LoginActivity. The base class helper
 * next checks which activity was started.
 */
package com.ixraria.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.ui.common.activity.SplashActivity;
import com.ixraria.city.updated.ui.login.LoginActivity;
import com.ixraria.city.updated.ui.tour.TourActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends AppTestBase {

    @Test
    public void firstRunShowsTheTourAndGotItMarksItSeen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TourActivity tour = next(splash, TourActivity.class);
        assertTrue(texts(tour.getWindow().getDecorView()).contains(tour.getString(R.string.tour_title_1)));

        tour.findViewById(R.id.gotItTv).performClick();

        assertTrue(LocalStorage.isTourSeen());
        next(tour, SplashActivity.class);
        assertTrue(tour.isFinishing());
    }

    @Test
    public void onceTheTourWasSeenSplashOpensLogin() {
        LocalStorage.setTourStatus(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper forward 300 ms, so delayed work posted by the splash runs before
        // the started activity is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        LoginActivity login = next(splash, LoginActivity.class);
        // The login intent's action is an empty string, not null.
        assertEquals("", login.getIntent().getAction());
        assertTrue(login.findViewById(R.id.loginBtn).isShown());
    }
}
