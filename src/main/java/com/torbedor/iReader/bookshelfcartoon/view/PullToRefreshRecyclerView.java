/*
 * Turns vertical drags on a RecyclerView into pull-to-refresh and load-more requests. ACTION_DOWN
 * is recorded in onInterceptTouchEvent. Each ACTION_MOVE in onTouchEvent grows the header's
 * visible height at the top, or the footer's bottom margin at the end. ACTION_UP moves
 * refreshState to refreshing or loading and calls the RefreshLoadListener, and a Scroller stepped
 * in computeScroll animates the header or footer back. The client ends a request with stopRefresh,
 * stopLoadMore, stop or setNoMoreData, which also set the spinner and enabled flag of a parent
 * SwipeRefreshLayout.
 */
package com.torbedor.iReader.bookshelfcartoon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.base.APP;
import com.torbedor.ireadercartoon.bookshelf.R;
import com.torbedor.ui.BallProgressBar;

/**
 * A RecyclerView that wraps its adapter with a header row for pull-to-refresh and a footer row for
 * load-more. It drives both rows by resizing them from raw touch moves, and keeps a parent
 * SwipeRefreshLayout in step when there is one. Each instance keeps its own refreshState.
 */
public class PullToRefreshRecyclerView extends RecyclerView {
    /**
     * Package-private so that SwipeRefreshForwarder can read the current listener at each refresh.
     */
    RefreshLoadListener refreshListener;
    /**
     * Filled lazily by getSwipeLayout; stays null while the direct parent is not a
     * SwipeRefreshLayout.
     */
    private SwipeRefreshLayout swipeLayout;

    private WrapperAdapter wrapperAdapter;

    /**
     * 默认值 true，表示可以下拉刷新
     */
    private boolean pullRefreshEnabled = true;
    /**
     * 默认值 true，表示可以加载更多
     */
    private boolean loadMoreEnabled = true;

    /**
     * The defaults are made in the constructor; addHeaderView, addFooterView and setEnableLoadMore
     * replace these fields but not the views the adapter already holds.
     */
    private HeaderView headerView;
    private FooterView footerView;

    /**
     * 0:可以刷新或加载更多
     * 1:正在刷新
     * 3:刷新完毕
     * 4:正在加载更多
     * 5:没有更多数据
     */
    private int refreshState = 3;

    /**
     * lastRawY measures each move from the previous one; downRawY gives the direction of the whole
     * gesture at release.
     */
    private float lastRawY;
    private float downRawY;
    /**
     * A value of 6 makes computeScroll animate the header height and 7 the footer's bottom margin.
     * Both share one Scroller, so a new animation replaces a running one.
     */
    private int scrollTarget;
    private Scroller scroller;

    public PullToRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        scroller = new Scroller(context, new DecelerateInterpolator());
        headerView = new RefreshHeaderView(context);
        headerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        footerView = new LoadMoreFooterView(context);
        footerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Only the direct parent is checked and the result is cached once found, so a list placed into
     * a SwipeRefreshLayout later is picked up on the next call.
     */
    private SwipeRefreshLayout getSwipeLayout() {
        if (swipeLayout == null) {
            ViewParent parent = getParent();
            if (parent instanceof SwipeRefreshLayout) {
                swipeLayout = (SwipeRefreshLayout) parent;
            }
        }
        return swipeLayout;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Every adapter is wrapped, so getAdapter returns the wrapper; the header and footer
        // passed in are the ones current at this call.
        wrapperAdapter = new WrapperAdapter(adapter);
        super.setAdapter(wrapperAdapter);
        wrapperAdapter.setHeaderView(headerView);
        wrapperAdapter.setFooterView(footerView);
    }

    public WrapperAdapter getWAdapter() {
        return wrapperAdapter;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // onInterceptTouchEvent sees the down even when a child item takes it, so both start
        // points are recorded here for onTouchEvent to measure from.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastRawY = ev.getRawY();
            downRawY = ev.getRawY();
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Also true while a parent SwipeRefreshLayout runs its own refresh, which blocks these drags.
     */
    public boolean isLoading() {
        return refreshState == 1 || refreshState == 4
                || (getSwipeLayout() != null && getSwipeLayout().isRefreshing());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LayoutManager layoutManager = getLayoutManager();
        // While loading, drags go straight to RecyclerView and the header and footer keep their
        // sizes.
        if (layoutManager == null || isLoading()) {
            return super.onTouchEvent(event);
        }
        int firstVisibleItem;

        // The cast needs a LinearLayoutManager or a subclass such as GridLayoutManager. With the
        // header row at 0 and the first content item at 1, the header path applies while either is
        // fully visible.
        firstVisibleItem = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float rawY = event.getRawY();
                // Positive when the finger moves down.
                float deltaY = rawY - lastRawY;
                lastRawY = rawY;
                if (firstVisibleItem == 0 || firstVisibleItem == 1) {
                    // Entered when the header is already partly open or the finger moves down; the
                    // return keeps the footer code out of this move.
                    if ((headerView != null && headerView.getVisibleHeight() > 0) || deltaY > 0) {
                        if (pullRefreshEnabled) {
                            // The check uses the height before this move is applied, so state 0 is
                            // set on the move after the header reaches full height.
                            if (headerView != null && headerView.getVisibleHeight() >= headerView.getRealHeight()
                                    && (refreshState == 3 || refreshState == 5)) {
                                refreshState = 0;
                            }
                        }
                        if (headerView != null)
                            headerView.setState(refreshState);
                        // The finger's move is divided by 1.5: a 30 px move changes the height by
                        // 20, so 150 px opens the header from 0 to its real height of 100. Upward
                        // moves shrink it, and setVisibleHeight stops at 0.
                        float visibleHeight = deltaY / 1.5f;
                        if (pullRefreshEnabled) {
                            if (headerView != null) {
                                visibleHeight = headerView.getVisibleHeight() + visibleHeight;
                                headerView.setVisibleHeight(visibleHeight >= headerView.getRealHeight() ? headerView.getRealHeight() : visibleHeight);
                            }
                        }
                        return super.onTouchEvent(event);
                    }
                }

                // At the list's end an upward move gives a negative deltaY, which dragFooter turns
                // into a larger bottom margin; a downward move anywhere shrinks the margin.
                if (canLoadMore() && deltaY < 0) {
                    if (loadMoreEnabled) {
                        // The footer arms only from state 3, so while the state is 5 a footer pull
                        // starts no load.
                        if (footerView != null && footerView.getBottomMargin() >= footerView.getRealHeight() && refreshState == 3) {
                            refreshState = 0;
                        }
                    }
                    if (footerView != null)
                        footerView.setState(refreshState);
                    dragFooter(deltaY / 1.5f);
                } else if (deltaY > 0) {
                    dragFooter(deltaY / 1.5f);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The header path needs the top in view and a net downward gesture since
                // ACTION_DOWN; any other release goes to the footer path.
                if ((firstVisibleItem == 0 || firstVisibleItem == 1) && (event.getRawY() - downRawY) > 0) {
                    if ((pullRefreshEnabled) && headerView != null && headerView.getVisibleHeight() >= headerView.getRealHeight() && (refreshState == 0 || refreshState == 5)) {
                            // The state becomes 1 even without a listener, and it stays 1 until
                            // stopRefresh, stopLoadMore, stop or setNoMoreData changes it.
                            refreshState = 1;
                            headerView.setState(refreshState);
                            if (refreshListener != null) {
                                if (getSwipeLayout() != null) {
                                    getSwipeLayout().setRefreshing(true);
                                }
                                refreshListener.onRefresh();
                            }
                    }
                    // Collapses the header unless a refresh is running at or below full height, so
                    // a started refresh leaves the header open until stopRefresh.
                    resetHeader();
                } else {
                    if (canLoadMore()) {
                        // Load-more starts only from state 0, with the footer margin at its full
                        // 100.
                        if ((loadMoreEnabled) && footerView != null && footerView.getBottomMargin() >= footerView.getRealHeight() && refreshState == 0) {
                                refreshState = 4;
                                // The footer gets 1, not 4; LoadMoreFooterView ignores 1, so it
                                // keeps showing the progress bar it showed at state 0.
                                footerView.setState(1);
                                if (refreshListener != null) {
                                    if (getSwipeLayout() != null) {
                                        // The swipe layout is disabled so its own pull cannot
                                        // start a refresh during load-more. stopLoadMore,
                                        // stop and setNoMoreData enable it again.
                                        getSwipeLayout().setEnabled(false);
                                    }
                                    refreshListener.onLoadMore();
                                }
                        }
                        if (footerView != null) {
                            // The margin animates back to 0 over 200 ms whether or not a load
                            // started; this runs only while canLoadMore holds at release.
                            int bottomMargin = footerView.getBottomMargin();
                            if (bottomMargin > 0) {
                                scrollTarget = 7;
                                scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 200);
                                postInvalidate();
                            }
                        }
                    }
                }
                break;
        }
        // Moves and releases are still passed on, so the list scrolls normally during a pull.
        return super.onTouchEvent(event);
    }


    /**
     * When false, the header neither grows nor arms, yet it still receives setState calls.
     */
    public void setEnablePullRefresh(boolean enablePullRefresh) {
        pullRefreshEnabled = enablePullRefresh;
    }

    public void setEnableLoadMore(boolean enablePullLoad) {
        // Disabling clears footerView, so canLoadMore and dragFooter do nothing, while the adapter
        // keeps the footer row it got in setAdapter. Enabling takes that footer row back.
        loadMoreEnabled = enablePullLoad;
        if (!enablePullLoad) {
            footerView = null;
        } else if (wrapperAdapter != null) {
            footerView = wrapperAdapter.footerView;
        }
    }

    /**
     * Call this before setAdapter, because the adapter keeps the header it received there while
     * the touch code resizes the view in this field.
     */
    public void addHeaderView(HeaderView view) {
        headerView = view;
    }

    /**
     * The same order rule as addHeaderView applies; a later setEnableLoadMore(true) swaps this
     * field back to the adapter's footer.
     */
    public void addFooterView(FooterView view) {
        footerView = view;
    }

    /**
     * Skips a closed header, and a running refresh not pulled past full height; otherwise animates
     * from the current height to 0 in 200 ms, so a height of 100 gives startScroll(0, 100, 0,
     * -100, 200).
     */
    private void resetHeader() {
        if (headerView == null) {
            return;
        }
        int height = headerView.getVisibleHeight();
        if (height == 0) {
            return;
        }
        if (refreshState == 1 && height <= headerView.getRealHeight()) {
            return;
        }
        int finalHeight = 0;
        scrollTarget = 6;
        scroller.startScroll(0, height, 0, finalHeight - height, 200);
        // invalidate leads to computeScroll, which applies each animation step.
        invalidate();
    }

    private void dragFooter(float delta) {
        if (!loadMoreEnabled) {
            return;
        }
        if (footerView == null)
            return;
        // An upward move gives a negative delta, which grows the margin: 40 - (-20) gives 60,
        // capped at the real height. setBottomMargin stops the margin at 0.
        float current = footerView.getBottomMargin() - delta;
        footerView.setBottomMargin(current >= footerView.getRealHeight() ? footerView.getRealHeight() : current);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset turns false once the animation ends, so postInvalidate stops asking
        // for frames then.
        if (scroller.computeScrollOffset()) {
            if (scrollTarget == 6) {
                if (headerView != null) {
                    headerView.setVisibleHeight(scroller.getCurrY());
                }
            } else if (scrollTarget == 7) {
                if (footerView != null) {
                    footerView.setBottomMargin(scroller.getCurrY());
                }
            }
            postInvalidate();
        }
        super.computeScroll();
    }


    public void stopRefresh() {
        // The state must be 3 before resetHeader runs, or resetHeader keeps a refreshing header
        // open.
        refreshState = 3;
        if (headerView != null)
            headerView.setState(refreshState);
        // The footer also gets state 3, which in LoadMoreFooterView hides both the progress bar
        // and the no-more text.
        if (footerView != null)
            footerView.setState(refreshState);

        resetHeader();
        if (getSwipeLayout() != null) {
            getSwipeLayout().setRefreshing(false);
        }
    }

    /**
     * Leaves the header alone and enables the SwipeRefreshLayout that was disabled when load-more
     * started.
     */
    public void stopLoadMore() {
        refreshState = 3;
        if (footerView != null)
            footerView.setState(refreshState);
        if (getSwipeLayout() != null) {
            getSwipeLayout().setEnabled(true);
        }
    }

    /**
     * Ends only whatever is running; from 3 or 5 it does nothing. A load-more ends through
     * stopLoadMore; a refresh ends as in stopRefresh, with the footer left as it is.
     */
    public void stop() {
        if (refreshState == 1) {
            refreshState = 3;
            if (headerView != null)
                headerView.setState(refreshState);
            resetHeader();
            if (getSwipeLayout() != null) {
                getSwipeLayout().setRefreshing(false);
            }
        } else if (refreshState == 4) {
            stopLoadMore();
        }
    }

    /**
     * 设置 "No more data" 状态
     */
    public void setNoMoreData() {
        // State 5 still lets a header pull arm and start a refresh, but the footer cannot arm from
        // it.
        refreshState = 5;
        if (footerView != null)
            footerView.setState(refreshState);
        if (getSwipeLayout() != null) {
            getSwipeLayout().setRefreshing(false);
            getSwipeLayout().setEnabled(true);
        }
    }

    private boolean canLoadMore() {
        // canScrollVertically(1) is false at the list's bottom; with no footer, load-more is off.
        return footerView != null ? !canScrollVertically(1) : false;
    }

    /**
     * The forwarder reads refreshListener at refresh time, so later calls need not reinstall it;
     * it is installed only if the list already has a SwipeRefreshLayout parent at this call.
     */
    public void addRefreshListener(RefreshLoadListener listener) {
        refreshListener = listener;
        SwipeRefreshLayout swipeLayout = getSwipeLayout();
        if (swipeLayout != null) {
            swipeLayout.setOnRefreshListener(new SwipeRefreshForwarder(this));
        }
    }

    public interface RefreshLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * With this listener a release still enters state 1 or 4, so a stop call is still needed to
     * end it.
     */
    public static class NoOpRefreshListener implements RefreshLoadListener {
        @Override public void onRefresh() {}
        @Override public void onLoadMore() {}
    }

    /**
     * The header sits at position 0 when present, the content comes next and the footer is last.
     * With a header, a footer and 5 items the count is 7, the footer is at 6, and position 3 binds
     * wrapped item 2.
     */
    public static final class WrapperAdapter extends Adapter<ViewHolder> {

        /**
         * The wrapped adapter must not use 100 or 101 as view types, or its rows get header or
         * footer holders.
         */
        static final int TYPE_HEADER = 100;

        static final int TYPE_FOOTER = 101;

        private Adapter<ViewHolder> wrappedAdapter;

        private HeaderView headerView;

        private FooterView footerView;

        public WrapperAdapter(Adapter wrappedAdapter) {
            this.wrappedAdapter = wrappedAdapter;
        }

        @Override
        public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                return new HeaderViewHolder(headerView);
            } else if (viewType == TYPE_FOOTER) {
                return new FooterViewHolder(footerView);
            } else {
                return wrappedAdapter.onCreateViewHolder(parent, viewType);
            }
        }

        @Override
        public final void onBindViewHolder(ViewHolder holder, int position) {
            if (isHeaderPosition(position)) {
                return;
            }

            if (isFooterPosition(position)) {
                return;
            }

            // Content positions shift back by the header count before they reach the wrapped
            // adapter.
            int adapterPos = position - getHeaderCount();
            wrappedAdapter.onBindViewHolder(holder, adapterPos);
        }

        @Override
        public final int getItemCount() {
            return getHeaderCount() + (footerView == null ? 0 : 1) + wrappedAdapter.getItemCount();
        }

        @Override
        public final int getItemViewType(int position) {
            if (isHeaderPosition(position)) {
                return TYPE_HEADER;
            }
            if (isFooterPosition(position)) {
                return TYPE_FOOTER;
            }
            return wrappedAdapter.getItemViewType(position - getHeaderCount());
        }

        public final void setHeaderView(HeaderView headerView) {
            this.headerView = headerView;
        }

        public final void setFooterView(FooterView footerView) {
            this.footerView = footerView;
        }

        /**
         * The span lookup is set only if a GridLayoutManager is already on the list when the
         * adapter attaches, and it replaces any lookup set earlier.
         */
        @Override
        public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
            wrappedAdapter.onAttachedToRecyclerView(recyclerView);

            final RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                GridLayoutManager gridManager = ((GridLayoutManager) lm);
                gridManager.setSpanSizeLookup(new HeaderSpanSizeLookup(this, gridManager));
            }
        }

        private int getHeaderCount() {
            return headerView == null ? 0 : 1;
        }

        private boolean isFooterPosition(int position) {
            return footerView != null && position == getHeaderCount() + wrappedAdapter.getItemCount();
        }

        private boolean isHeaderPosition(int pos) {
            return headerView != null && pos == 0;
        }

        static final class FooterViewHolder extends ViewHolder {
            public FooterViewHolder(View itemView) {
                super(itemView);
            }
        }

        static final class HeaderViewHolder extends ViewHolder {
            public HeaderViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * The visible height is the container's layout height, which starts at 0, so the header stays
     * hidden until dragged; getRealHeight returns the fixed open height of 100.
     */
    public static abstract class HeaderView extends FrameLayout {

        private ViewGroup container;

        public HeaderView(Context context) {
            this(context, null);
        }

        public HeaderView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public HeaderView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            // Called from the constructor before a subclass's own field initializers run, so an
            // override must not rely on them.
            container = createHeaderViewContainer(context);

            if (container == null) {
                throw new RuntimeException("HeaderView must not be null");
            }
            addView(container, layoutParams);
        }

        public int getRealHeight() {
            if (container == null) {
                return 0;
            }
            return 100;
        }

        /**
         * Negative heights become 0 and fractions are dropped, so 20.7 sets 20.
         */
        public void setVisibleHeight(float height) {
            if (container == null) {
                return;
            }
            height = height < 0 ? 0 : height;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
            layoutParams.height = (int) height;
            container.setLayoutParams(layoutParams);
        }

        public int getVisibleHeight() {
            if (container == null) {
                return 0;
            }
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            return layoutParams.height;
        }

        public abstract ViewGroup createHeaderViewContainer(Context context);

        /**
         * Only logs here; subclasses override it to show each state.
         */
        public void setState(int state) {
            Log.d("RefreshRecyclerView", "setState: current state is " + state);
        }
    }

    /**
     * The container keeps a fixed height of 100; dragging changes its bottom margin, which adds
     * that much space below it inside the footer.
     */
    public static abstract class FooterView extends FrameLayout {

        private ViewGroup container;

        public FooterView(Context context) {
            this(context, null);
        }

        public FooterView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public FooterView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);

            container = createFooterViewContainer(context);

            if (container == null) {
                throw new RuntimeException("FooterView must not be null");
            }

            addView(container, generateLayoutParams());
        }

        public FrameLayout.LayoutParams generateLayoutParams() {
            return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100);
        }

        public int getRealHeight() {
            if (container == null) {
                return 0;
            }
            return 100;
        }

        /**
         * Negative values become 0 and fractions are dropped.
         */
        public void setBottomMargin(float height) {
            if (container == null) {
                return;
            }

            height = height < 0 ? 0 : height;
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
            layoutParams.bottomMargin = (int) height;
            container.setLayoutParams(layoutParams);
        }

        public int getBottomMargin() {
            if (container == null) {
                return 0;
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) container.getLayoutParams();
            return layoutParams.bottomMargin;
        }

        public abstract ViewGroup createFooterViewContainer(Context context);

        public void setState(int state) {

        }
    }

    /**
     * Shows a BallProgressBar in a container whose height follows the drag through
     * setVisibleHeight.
     */
    static final class RefreshHeaderView extends HeaderView {
        public RefreshHeaderView(Context context) {
            this(context, null);
        }

        public RefreshHeaderView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public RefreshHeaderView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        public final ViewGroup createHeaderViewContainer(Context context) {
            ViewGroup viewGroup = new FrameLayout(context);
            BallProgressBar progressBar = new BallProgressBar(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 100);
            viewGroup.addView(progressBar, params);
            return viewGroup;
        }
    }

    static final class LoadMoreFooterView extends FooterView {

        /**
         * Assigned inside createFooterViewContainer during the super constructor; these fields
         * have no initializers, so the values survive when this class's own construction
         * continues.
         */
        private BallProgressBar progressBar;

        private TextView noMoreText;

        public LoadMoreFooterView(Context context) {
            this(context, null);
        }

        public LoadMoreFooterView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        public final ViewGroup createFooterViewContainer(Context context) {
            // Both children start hidden, and setState decides which one shows.
            ViewGroup viewGroup = new FrameLayout(context);
            progressBar = new BallProgressBar(context);
            progressBar.setVisibility(View.GONE);
            viewGroup.addView(progressBar);

            noMoreText = new TextView(context);
            noMoreText.setTextSize(12);
            noMoreText.setTextColor(APP.getResources().getColor(R.color.black_A622));
            noMoreText.setGravity(Gravity.CENTER);
            noMoreText.setText("没有更多记录了");
            noMoreText.setVisibility(View.GONE);
            FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewGroup.addView(noMoreText, textParams);

            return viewGroup;
        }

        @Override
        public final void setState(int state) {
            super.setState(state);
            // States 0 and 4 show the progress bar, 3 hides both, 5 shows only the no-more text,
            // and 1 keeps whatever was shown.
            switch (state) {
                case 0:
                case 4:
                    progressBar.setVisibility(View.VISIBLE);
                    noMoreText.setVisibility(View.GONE);
                    break;

                case 1:
                    break;

                case 3:
                    progressBar.setVisibility(View.GONE);
                    noMoreText.setVisibility(View.GONE);
                    break;

                case 5:
                    progressBar.setVisibility(View.GONE);
                    noMoreText.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }
    }
}
