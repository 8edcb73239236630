/*
 * Triggers paged loading as a RecyclerView scrolls. Subclasses implement onLoadMore, and the
 * listener decides when to call it by counting items and tracking whether a page is still loading.
 */
package com.ixraria.city.utilities;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = "EndlessRecyclerOnScrollListener";
    private int currentPage = 0;
    private LinearLayoutManager layoutManager;
    private boolean loading;
    private int previousTotalItemCount = 0;

    /**
     * Receives page numbers starting at 1 and rising by one per request.
     */
    public abstract void onLoadMore(int i);

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = recyclerView.getChildCount();
        // The layout manager must be a LinearLayoutManager or a subclass, otherwise this cast
        // throws.
        this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int totalItemCount = this.layoutManager.getItemCount();
        int firstVisibleItemPosition = this.layoutManager.findFirstVisibleItemPosition();
        // A page counts as loaded only once the item count grows. If a load adds nothing, no
        // further page is requested.
        if (this.loading && totalItemCount > this.previousTotalItemCount) {
            this.loading = false;
            this.previousTotalItemCount = totalItemCount;
        }
        // Load the next page when within 5 items of the end
        if (!this.loading && totalItemCount - visibleItemCount <= firstVisibleItemPosition + 5) {
            this.currentPage++;
            onLoadMore(this.currentPage);
            this.loading = true;
        }
    }
}
