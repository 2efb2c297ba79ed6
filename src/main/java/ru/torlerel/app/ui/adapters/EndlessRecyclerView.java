package ru.torlerel.app.ui.adapters;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Scroll listener that calls onLoadMore when the user nears the end of a LinearLayoutManager list.
 */
public abstract class EndlessRecyclerView extends RecyclerView.OnScrollListener {

    public static String TAG = EndlessRecyclerView.class.getSimpleName();

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5;
    /**
     * Never read or updated.
     */
    private int previousTotal = 0;

    private LinearLayoutManager mLinearLayoutManager;
    private final SwipeRefreshLayout mRefreshLayout;


    public EndlessRecyclerView(SwipeRefreshLayout mRefreshLayout, LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
        this.mRefreshLayout = mRefreshLayout;
    }

    // onScrolled runs many times a second during a scroll, so keep it light.
    int visibleItemCount, totalItemCount, firstVisibleItem;

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {

        super.onScrolled(view, dx, dy);

        visibleItemCount = view.getChildCount();
        totalItemCount = mLinearLayoutManager.getItemCount();
        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        // Fires once fewer than visibleThreshold items remain past the visible window. For
        // example, with 40 total, 8 visible and first visible at 27: 32 <= 32, so it triggers. It
        // is skipped while the refresh layout is refreshing. Otherwise it fires on every scroll
        // event in that zone, so onLoadMore must tolerate repeated calls.
        if (!mRefreshLayout.isRefreshing() && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            // End has been reached

            onLoadMore(0);
        }
    }

    // Defines the process for actually loading more data based on page
    public abstract void onLoadMore(int page);

}
