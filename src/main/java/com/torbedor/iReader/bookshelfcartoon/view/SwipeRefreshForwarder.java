/*
 * Passes a SwipeRefreshLayout refresh to the list's current RefreshLoadListener, read at each call
 * so a replaced listener takes effect. refreshState is left unchanged, and with no listener
 * nothing happens.
 */
package com.torbedor.iReader.bookshelfcartoon.view;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

final class SwipeRefreshForwarder implements SwipeRefreshLayout.OnRefreshListener {
    private PullToRefreshRecyclerView recyclerView;

    SwipeRefreshForwarder(PullToRefreshRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public final void onRefresh() {
        if (recyclerView.refreshListener != null) {
            recyclerView.refreshListener.onRefresh();
        }
    }
}
