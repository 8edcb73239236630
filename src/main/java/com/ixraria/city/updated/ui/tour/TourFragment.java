/*
 * Renders a single tour page. onCreateView inflates the layout into rootView, restores the Tour
 * passed by TourActivity.TourAdapter, then fills the image, title and description views from it.
 * The two private steps share the tour and rootView fields, so they must run in that order after
 * inflation.
 */
package com.ixraria.city.updated.ui.tour;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ixraria.city.R;
import com.ixraria.city.updated.data.model.Tour;

public class TourFragment extends Fragment {

    private Tour tour;
    private View rootView;

    /**
     * Leaves tour unchanged when there are no arguments or the "TourObject" key is absent.
     */
    private void loadTourFromArguments() {
        Bundle args = getArguments();
        if (args == null)
            return;
        if (args.containsKey("TourObject")) {
            tour = (Tour) args.getSerializable("TourObject");
        }
    }

    /**
     * Looks views up in rootView, so inflation must have run first, and reads imgRes, title and
     * description from the Tour restored just before.
     */
    private void populateViews() {
        ImageView imageView = rootView.findViewById(R.id.iv_tour_image);
        TextView titleTv = rootView.findViewById(R.id.tv_tour_title);
        TextView descTv = rootView.findViewById(R.id.tv_tour_describtion);

        imageView.setImageResource(tour.imgRes);
        titleTv.setText(tour.title);
        descTv.setText(tour.description);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tour, container, false);
        loadTourFromArguments();
        populateViews();
        return rootView;
    }
}
