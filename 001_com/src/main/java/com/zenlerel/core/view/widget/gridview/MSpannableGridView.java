/*
 * Lets grid items span several columns, using a span table taken from an ISpanAdapter. Layout
 * params place each item by its span-adjusted slot and widen spanning items. Refreshing and
 * end-of-scroll paging both recompute the panel offset from the focused item, find the visible
 * rows, and convert them to adapter indices with getIndexByItemSpan. setBaseAdapter replaces the
 * span table before the base setAdapter runs.
 */
package com.zenlerel.core.view.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsoluteLayout;

import com.zenlerel.core.utils.DebugLog;
import com.zenlerel.core.view.widget.ass.GridViewAttr;
import com.zenlerel.core.view.widget.ass.ISpanAdapter;
import com.zenlerel.core.view.widget.ass.ViewWithShadowAttr;

public class MSpannableGridView extends MGridView {

    public MSpannableGridView(Context context) {
        super(context);
    }

    public MSpannableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MSpannableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null span table from the adapter keeps the current one; otherwise the old table is cleared
     * and the adapter's object is adopted.
     */
    public void setBaseAdapter(ISpanAdapter adapter, int position) {
        if (adapter.getItemSpan() != null) {
            mItemSpan.clear();
            mItemSpan = adapter.getItemSpan();
            DebugLog.i("..mItemSpan.." + mItemSpan.getUsingKeySet());
        }
        super.setAdapter(adapter, position);
    }

    @Override
    protected AbsoluteLayout.LayoutParams getItemViewLayoutParams(int itemIndex, GridViewAttr gridAttr, ViewWithShadowAttr itemAttr) {
        int width = itemAttr.width + itemAttr.paddingLeft + itemAttr.paddingRight;
        int height = itemAttr.height + itemAttr.paddingTop + itemAttr.paddingBottom;
        // The span-adjusted slot counts the extra columns taken by earlier spanning items, so with
        // 4 columns slot 9 lands in row 2, column 1.
        int rowIndex = getItemSpanIndex(itemIndex) / gridAttr.columns;
        int columnIndex = getItemSpanIndex(itemIndex) % gridAttr.columns;

        // A spanning item covers several columns including the gaps between them
        if (mItemSpan.isUsing(itemIndex)) {
            int span = mItemSpan.getUsing(itemIndex).intValue();
            // With a padded width of 100, span 3 and a column gap of 20, the width becomes 300 +
            // 40 = 340.
            width = width * span + (span - 1) * gridAttr.columnGap;
            DebugLog.i("...width..." + width + "...index..." + itemIndex);
        }

        // The column pitch uses the unpadded item width, and the result is shifted left by the
        // item padding so that the content, not its padding, lines up with the cell.
        int x = gridAttr.paddingLeft + columnIndex * (itemAttr.width + gridAttr.columnGap) - itemAttr.paddingLeft;
        int y = gridAttr.paddingTop + rowIndex * (itemAttr.height + gridAttr.rowGap) - itemAttr.paddingTop;

        AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(width, height, x, y);

        return layoutParams;
    }

    @Override
    public void notifyDataSetChanged() {
        DebugLog.i("..notifyDataSetChanged..");
        // ensureOffset gives a vertical panel offset that keeps the focused item's layout in view.
        // It is stored before the visible rows are computed from it.
        int detaY = ensureOffset(getItemViewLayoutParams(mFocused, mAttrGrid, mAttrItem), mAttrItem, mPanelOffsetY, true,
                mPanelHeight, mViewportHeight, mAttrGrid);
        mPanelOffsetY = detaY;
        int row_first = getFirstIndex(detaY, mAttrGrid, mAttrItem);
        int row_last = getLastIndex(detaY, mViewportHeight, mAttrGrid, mAttrItem);

        int firstSpanIndex = getIndexByItemSpan(row_first);
        int lastSpanIndex = getIndexByItemSpan(row_last);
        int start = firstSpanIndex < 0 ? 0 : firstSpanIndex;
        int end = lastSpanIndex >= mAdapter.getCount() ? mAdapter.getCount() : lastSpanIndex;
        DebugLog.i("...start=" + start + "...end=" + end);
        // In-use views are recycled and both panels are emptied so addItemView can rebuild them
        // from the new offset.
        mRecycler.recycleUsing();
        mViewNormalPanel.removeAllViews();
        mViewFocusedPanel.removeAllViews();
        addItemView(detaY);
    }

    @Override
    protected void loadDataByPageNum() {
        DebugLog.i("...Scroll  finish...");
        if (mScrollFinishListener != null) {
            int detaY = ensureOffset(getItemViewLayoutParams(mFocused, mAttrGrid, mAttrItem), mAttrItem, mPanelOffsetY, true,
                    mPanelHeight, mViewportHeight, mAttrGrid);
            mPanelOffsetY = detaY;
            int row_first = getFirstIndex(detaY, mAttrGrid, mAttrItem);
            int row_last = getLastIndex(detaY, mViewportHeight, mAttrGrid, mAttrItem);

            // Only end is capped at the adapter count; start is used as returned.
            int start = getIndexByItemSpan(row_first);
            int end = getIndexByItemSpan(row_last);
            if (end >= mAdapter.getCount()) {
                end = mAdapter.getCount();
            }
            DebugLog.i("...start=" + start + "...end=" + end);
            int total = mScrollFinishListener.getPageSize();
            int end_page;
            // Page numbers round up, so an index partway into a page counts as that page. With
            // page size 10, end 25 gives page 3, end 20 gives page 2 and start 0 gives page 1.
            if (end % total == 0) {
                end_page = end / total;
            } else {
                end_page = end / total + 1;
            }
            int start_page;
            // Both branches give the floored page plus one, so start 25 with page size 10 also
            // gives page 3.
            if (start % total == 0) {
                start_page = start / total + 1;
            } else {
                start_page = (start / total) + 1;
            }

            DebugLog.i("...start_page..." + start_page);
            DebugLog.i("...end_page..." + end_page);
            // The end page is requested first. The start page is requested only when the visible
            // range crosses a page boundary, so a single page is never requested twice.
            mScrollFinishListener.onLoadMoreData(getFocusedIndex(), end_page);
            if (end_page != start_page) {
                mScrollFinishListener.onLoadMoreData(getFocusedIndex(), start_page);
            }
        }
    }

}
