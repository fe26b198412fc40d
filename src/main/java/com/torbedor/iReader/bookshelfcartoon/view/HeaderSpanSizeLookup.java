/*
 * Makes header and footer rows span a whole grid row and gives each content item one span. It
 * reads the view type from the wrapper adapter, so the wrapped adapter's own types are never
 * treated as full width. The span count is read live from the grid manager.
 */
package com.torbedor.iReader.bookshelfcartoon.view;

import androidx.recyclerview.widget.GridLayoutManager;

final class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private PullToRefreshRecyclerView.WrapperAdapter wrapperAdapter;

    private GridLayoutManager gridManager;

    HeaderSpanSizeLookup(PullToRefreshRecyclerView.WrapperAdapter adapter, GridLayoutManager gm) {
        wrapperAdapter = adapter;
        gridManager = gm;
    }

    @Override
    public final int getSpanSize(int position) {
        int viewType = wrapperAdapter.getItemViewType(position);
        if (viewType == PullToRefreshRecyclerView.WrapperAdapter.TYPE_HEADER) {
            return gridManager.getSpanCount();
        } else if (viewType == PullToRefreshRecyclerView.WrapperAdapter.TYPE_FOOTER) {
            return gridManager.getSpanCount();
        }
        return 1;
    }
}
