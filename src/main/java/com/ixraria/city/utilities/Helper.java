/*
 * Sizes a ListView to show all its rows at once by measuring each adapter view at its natural size
 * and writing the summed height into the list's layout params. Rows are built fresh from the
 * adapter here, apart from the list's own views.
 */
package com.ixraria.city.utilities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Purpose    : A class that contains all general helper methods.
 * Usage      : Helper.getListViewSize(ListView myListView)
 */

public class Helper {

    public static void getListViewSize(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter == null) {
            //do nothing
            return;
        }
        //measure every item and sum up their heights
        int totalHeight = 0;
        for (int size = 0; size < myListAdapter.getCount(); size++) {
            View listItem = myListAdapter.getView(size, null, myListView);
            // Passing 0 for both specs means MeasureSpec.UNSPECIFIED, so each row reports the
            // height it wants without a parent limit.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        //set the list view height to the items plus dividers
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        // Dividers sit only between rows, hence count - 1: three 50px rows with a 2px divider give
        // 150 + 2*2 = 154px.
        params.height = totalHeight + (myListView.getDividerHeight() * Math.max(0, myListAdapter.getCount() - 1));
        myListView.setLayoutParams(params);
    }
}
