/*
 * Builds the list of tour pages, each carrying a title, a description, a drawable and a color
 * resource, by reading localized strings from the app's resources.
 */
package com.ixraria.city.updated.data.model;

import android.content.Context;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.ixraria.city.R;

import java.io.Serializable;
import java.util.ArrayList;

public class Tour implements Serializable {
    public String title = "";
    public String description = "";
    @DrawableRes
    public int imgRes = 0;
    @ColorRes
    private int colorRes = 0;

    /**
     * This instance method never reads its own fields. The loop bound of 2 must match the length
     * of the three parallel arrays, or pages are dropped or indexing fails. The first page gets an
     * empty description.
     */
    public ArrayList<Tour> getTourData(Context context) {
        ArrayList<Tour> tourPages = new ArrayList<>();
        String[] titles = new String[]{context.getString(R.string.tour_title_1), context.getString(R.string.tour_title_2)};
        String[] description = new String[]{"", context.getString(R.string.tour_msg_2)};
        int[] imgRes = new int[]{R.drawable.tour1, R.drawable.tour2};

        for (int i = 0; i < 2; i++) {
            Tour tour = new Tour();
            tour.title = titles[i];
            tour.description = description[i];
            tour.imgRes = imgRes[i];
            tour.colorRes = R.color.colorPrimary;
            tourPages.add(tour);
        }
        return tourPages;
    }
}
