/*
 * Spaces RecyclerView items and paints a dashed stroke in the gaps, for grid and linear layouts.
 * getItemOffsets runs for each child during layout and stores its adapter position in the view
 * tag. For grids it also caches the span count and the last row's index in fields. onDraw reads
 * the tag and those fields back, so it depends on getItemOffsets having run for every drawn child.
 * Grids get gaps between columns and between rows; linear lists get one gap between consecutive
 * items and none before the first or after the last.
 */
package com.torbedor.iReader.bookshelfcartoon.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class DashedDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Used both as the offset size that getItemOffsets reserves and as the paint's stroke width.
     */
    private int dividerWidth = 10;
    /**
     * The default colour has zero alpha, so the no-argument and width-only constructors give
     * spacing with an invisible stroke.
     */
    private int dividerColor = Color.parseColor("#00000000");
    /**
     * Dash and gap lengths become DashPathEffect's on/off intervals; both stay 0 unless the
     * four-argument constructor is used.
     */
    private float dashLength = 0;
    private float dashGap = 0;
    private Paint paint;

    /**
     * Written by getItemOffsets and read by onDraw; one value is shared by all children, so it
     * reflects the latest layout pass.
     */
    private int spanCount;

    /**
     * Span group index of the adapter's last item, which is the grid's last row.
     */
    private int lastGroupIndex;

    public DashedDividerDecoration() {
        initPaint();
    }

    public DashedDividerDecoration(int width) {
        dividerWidth = width;
        initPaint();
    }

    public DashedDividerDecoration(int width, int color) {
        dividerWidth = width;
        dividerColor = color;
        initPaint();
    }

    public DashedDividerDecoration(int width, int color, float length, float gap) {
        dividerWidth = width;
        dividerColor = color;
        dashLength = length;
        dashGap = gap;
        initPaint();
    }

    /**
     * Every constructor calls this after setting the fields, because the paint is built from the
     * field values at this moment.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setColor(dividerColor);
        paint.setStrokeWidth(dividerWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashGap}, 0));
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // onDraw reads this back with an int cast; any other tag set on item views is overwritten.
        view.setTag(position);
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so the grid test must come first, and the
        // return keeps grid items out of the linear branch.
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager gridManager = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.SpanSizeLookup lookup = gridManager.getSpanSizeLookup();
            spanCount = gridManager.getSpanCount();
            // Example: with 3 spans and 7 one-span items, the rows are 0, 1 and 2, with item 6
            // alone in row 2, so lastGroupIndex is 2.
            lastGroupIndex = lookup.getSpanGroupIndex(parent.getAdapter().getItemCount() - 1,spanCount);
            int rowIndex = lookup.getSpanGroupIndex(position, spanCount);
            int size = lookup.getSpanSize(position);
            // A last row that is also the first row takes the else branch, so a single-row grid
            // gets left gaps like any other row.
            if(rowIndex == lastGroupIndex && rowIndex != 0){//判断是否是最后一行
                // 如果是最后一行，则不需要绘制底部
                if(size < spanCount) {
                    // In the example, item 6 gets a right gap; a full-width row such as the header
                    // or footer has size equal to spanCount and gets no side gap.
                    outRect.right = dividerWidth;
                }
            }else{
                // Items narrower than a full row get a left gap, the first column included; size 0
                // is excluded.
                if(size < spanCount && size != 0) {
                    outRect.left = dividerWidth;
                }
            }

            // Each row but the first gets a top gap, where onDraw draws the bottom line of the row
            // above.
            if(rowIndex != 0) {
                //不是第一排的格子留出顶部间距
                outRect.top = dividerWidth;
            }
            return;
        }


        if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) lm;
            // The first item gets no gap, so gaps fall only between items; onDraw likewise skips
            // the last item.
            if (position != 0) {
                if (linearLayoutManager.getOrientation() == RecyclerView.HORIZONTAL)
                    outRect.left = dividerWidth;
                else
                    outRect.top = dividerWidth;
            }
        }
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager gridManager = (GridLayoutManager) parent.getLayoutManager();
            int childCount = parent.getChildCount();
            GridLayoutManager.SpanSizeLookup lookup = gridManager.getSpanSizeLookup();

            for (int i = 0; i < childCount; i++) {
                View childView = parent.getChildAt(i);
                final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) childView.getLayoutParams();
                // The tag holds the adapter position from getItemOffsets, and spanCount and
                // lastGroupIndex come from that same pass.
                int position = (int) childView.getTag();
                int rowIndex = lookup.getSpanGroupIndex(position, spanCount);
                int spanIndex = lookup.getSpanIndex(position,spanCount);
                // Last-row items get their line at the right edge, other items at the left edge,
                // following the side gaps from getItemOffsets.
                if(rowIndex == lastGroupIndex&& rowIndex != 0){//判断是否是最后一行
                    // 如果是最后一行，则不需要绘制底部
                    if(spanIndex < spanCount) {
                        int startX = childView.getRight();
                        // The stroke starts at the child's right edge and runs dividerWidth less
                        // the right margin; vertically it covers the child plus its top and bottom
                        // margins.
                        int stopX = startX + dividerWidth - lp.rightMargin;
                        int startY = childView.getTop()-lp.topMargin;
                        int stopY = childView.getBottom()
                                + lp.bottomMargin;
                        c.drawLine(startX, startY, stopX, stopY, paint);
                    }
                }else{
                    // Columns after the first get a line in the dividerWidth strip just left of
                    // the child's left margin.
                    if(spanIndex < spanCount && spanIndex != 0) {
                        // 如果不是最后一行，则需要绘制
                        int startX = childView.getLeft() - dividerWidth - lp.leftMargin;
                        int stopX = startX + dividerWidth;
                        int startY = childView.getTop()-lp.topMargin;
                        int stopY = childView.getBottom()
                                + lp.bottomMargin;
                        c.drawLine(startX, startY, stopX, stopY, paint);
                    }
                }

                // Rows before the last get a line below the child, as wide as the child plus its
                // side margins, in the strip left by the next row's top offset.
                if(rowIndex < lastGroupIndex) {
                    // 不是最后一行，绘制底部分割线
                    int startX = childView.getLeft() + lp.leftMargin;
                    int stopX = startX + childView.getMeasuredWidth() + lp.rightMargin;
                    int startY = childView.getBottom() + lp.bottomMargin;
                    int stopY = startY + dividerWidth;
                    c.drawLine(startX, startY, stopX, stopY, paint);
                }
            }

            return;

        }

        if (lm instanceof LinearLayoutManager) {//判断是否线性布局管理器
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) lm;
            if (linearLayoutManager.getOrientation() == RecyclerView.HORIZONTAL) {//判断是否横向列表
                final int childCount = parent.getChildCount();
                final int top = parent.getPaddingTop();
                // Each line spans the list's height inside its padding and sits just right of a
                // child's right margin.
                final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    int position = (int) child.getTag();
                    // The adapter's last item has no gap after it, so it gets no line.
                    if (position != linearLayoutManager.getItemCount() - 1) {
                        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                        final int left = child.getRight() + lp.rightMargin;
                        final int right = left + dividerWidth;
                        c.drawLine(left, top, right, bottom, paint);
                    }
                }
            }else{
                final int childCount = parent.getChildCount();
                final int left = parent.getPaddingLeft();
                // Each line spans the list's width inside its padding and sits just below a
                // child's bottom margin.
                final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
                for(int i = 0; i < childCount; i++){
                    final View child = parent.getChildAt(i);
                    int position = (int) child.getTag();
                    if(position != linearLayoutManager.getItemCount() - 1){
                        final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                        final int top = child.getBottom() + lp.bottomMargin;
                        final int bottom  = top + dividerWidth;
                        c.drawLine(left,top , right, bottom, paint);
                    }
                }
            }
        }

    }

}
