/*
 * Pager adapter that makes one ListFragment tab per title. It passes that title as the status, so
 * each tab lists records of the shared Type for its own status.
 */
package com.ixraria.city.updated.ui.listscreen.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixraria.city.updated.data.enums.Type;
import com.ixraria.city.updated.ui.listscreen.ListFragmentConfig;
import com.ixraria.city.updated.ui.listscreen.fragment.ListFragment;

public class FragmentAdapter extends FragmentPagerAdapter {

    private final String[] titles;
    private final Type type;
    public FragmentAdapter(FragmentManager fm,String[] titles,Type type) {
        super(fm);
        this.titles=titles;
        this.type=type;
    }

    @Override
    public int getCount() {
        // With a null titles array there are no pages; the null and empty fallbacks below apply
        // only if a page is requested anyway.
        if (titles != null) {
            return titles.length;
        }
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        if (titles != null) {
            // Example: titles {"Open","Closed"} at position 1 builds ListFragmentConfig(type,
            // "Closed"); a new fragment is created each time the pager asks.
            return ListFragment.newInstance(new ListFragmentConfig(type, titles[position]));
        }
        return null;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null) {
            return titles[position];
        }
        return "";
    }
}
