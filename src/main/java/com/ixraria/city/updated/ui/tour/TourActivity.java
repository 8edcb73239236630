/*
 * Shows a paged onboarding tour. onCreate builds the Tour list through getTourData, and
 * TourAdapter turns each entry into a TourFragment that carries that Tour as a serialized
 * argument. The TabLayout is bound to the ViewPager as its page indicator. A click on gotItTv
 * reads LocalStorage's tour flag to decide whether to just close, or to mark the tour seen and
 * continue to SplashActivity.
 */
package com.ixraria.city.updated.ui.tour;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ixraria.city.R;
import com.ixraria.city.helper.LocaleHelper;
import com.ixraria.city.updated.data.localstorage.LocalStorage;
import com.ixraria.city.updated.data.model.Tour;
import com.ixraria.city.updated.ui.common.activity.SplashActivity;

import java.util.ArrayList;

public class TourActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Wraps the base context with LocaleHelper before the activity attaches it, so resources and
     * layouts inflated later resolve in the locale LocaleHelper picks.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gotItTv) {
            // When the flag is already set, the activity only closes. Otherwise the flag is stored
            // first and SplashActivity is started before finishing, so the next click in a later
            // visit takes this first branch.
            if (LocalStorage.isTourSeen()) {
                TourActivity.this.finish();
            } else {
                LocalStorage.setTourStatus(true);
                startActivity(new Intent(TourActivity.this, SplashActivity.class));
                TourActivity.this.finish();
            }
        }
    }

    /**
     * Inner adapter giving one page per Tour; the page count follows the list size, so an empty
     * list yields no pages and no tabs.
     */
    public class TourAdapter extends FragmentPagerAdapter {

        private final ArrayList<Tour> tours;

        TourAdapter(FragmentManager fm, ArrayList<Tour> tours) {
            super(fm);
            this.tours = tours;
        }

        @Override
        public int getCount() {
            return tours.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is built on each call, and the Tour goes in under the "TourObject"
            // key, which TourFragment reads back in loadTourFromArguments.
            Fragment fragment = new TourFragment();
            Bundle args = new Bundle();
            args.putSerializable("TourObject", tours.get(position));
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tour);

        ViewPager viewPager = findViewById(R.id.viewpager);
        if (getSupportFragmentManager() != null) {
            viewPager.setAdapter(new TourAdapter(getSupportFragmentManager(), new Tour().getTourData(this)));
        }
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Passing true makes the tabs rebuild when the adapter's data set changes, keeping one tab
        // per page.
        tabLayout.setupWithViewPager(viewPager, true);

    }
}
