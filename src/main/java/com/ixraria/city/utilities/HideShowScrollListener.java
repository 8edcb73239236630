/*
 * Turns scroll deltas into one-off hide and show events. Downward movement adds up while visible
 * and upward movement while hidden; past 20 pixels the state flips, the sum resets and onHide or
 * onShow fires.
 */
package com.ixraria.city.utilities;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Purpose    : Tells when a list is scrolled down (hide what floats over it) or back up (show it).
 */
public abstract class HideShowScrollListener extends RecyclerView.OnScrollListener {

    private static final int THRESHOLD = 20;

    private int scrolled = 0;
    private boolean visible = true;

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Movement against the current direction is ignored, not subtracted. Example: while
        // visible, dy 15, then -30, then 10 leaves 25 and hides.
        if ((visible && dy > 0) || (!visible && dy < 0)) {
            scrolled += dy;
        }
        if (visible && scrolled > THRESHOLD) {
            visible = false;
            scrolled = 0;
            onHide();
        } else if (!visible && scrolled < -THRESHOLD) {
            visible = true;
            scrolled = 0;
            onShow();
        }
    }

    public abstract void onHide();

    public abstract void onShow();
}
