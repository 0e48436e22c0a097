/*
 * A RecyclerView that adds one DividerDecoration as it is built. The decoration reads the view's
 * public fields on every pass: getItemOffsets turns them into gaps around each item, and onDraw
 * paints the drawables into exactly those gaps. Each setter calls invalidateItemDecorations, so
 * the new value applies at the next layout. Header rows, counted by the ItemAdapter, get no gap
 * and no line.
 */
package com.ralrivia.base.widget.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.base.ui.recycler.ItemAdapter;

/**
 * 列表控件：条目间的分隔（横线在行间，竖线在列间）和头部视图（交给 ItemAdapter）。
 * 分隔的尺寸单位为 dp。
 */
public class CustomRecyclerView extends RecyclerView {

    public Drawable horizontalDrawable;
    public Drawable verticalDrawable;
    public int dividerHeight;
    public int dividerWidth;

    /**
     * true：竖线只画在列与列之间；false：每列两侧都留出竖线
     */
    public boolean drawCenter;

    /**
     * 第一行上方是否也画横线
     */
    public boolean hasTopLine;

    public CustomRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public CustomRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        addItemDecoration(new DividerDecoration());
    }

    public void setHorizontalDrawable(Drawable drawable) {
        horizontalDrawable = drawable;
        invalidateItemDecorations();
    }

    public void setVerticalDrawable(Drawable drawable) {
        verticalDrawable = drawable;
        invalidateItemDecorations();
    }

    public void setDividerHeight(float dp) {
        // The field holds pixels, not dp: 0.5 dp at density 3 gives Math.round(1.5) = 2 px.
        dividerHeight = Math.round(dp * getResources().getDisplayMetrics().density);
        invalidateItemDecorations();
    }

    public void setDividerWidth(float dp) {
        dividerWidth = Math.round(dp * getResources().getDisplayMetrics().density);
        invalidateItemDecorations();
    }

    public void setDrawCenter(boolean drawCenter) {
        this.drawCenter = drawCenter;
        invalidateItemDecorations();
    }

    public void setHasTopLine(boolean hasTopLine) {
        this.hasTopLine = hasTopLine;
        invalidateItemDecorations();
    }

    /**
     * 加在条目之前的头部视图（需先设置 ItemAdapter）；网格中头部占满一行
     */
    public void addHeaderView(View view) {
        // The cast throws when the adapter is not an ItemAdapter, and a null adapter throws on the
        // next line, so the adapter has to be set first.
        final ItemAdapter<?> adapter = (ItemAdapter<?>) getAdapter();
        adapter.addHeaderView(view);
        if (getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
            // The lookup replaces any earlier one and reads the header count on each call, so
            // headers added later also span the row; only a grid manager set before this call gets
            // it.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return position < adapter.getHeaderCount() ? layoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public int getHeaderCount() {
        return getAdapter() instanceof ItemAdapter ? ((ItemAdapter<?>) getAdapter()).getHeaderCount() : 0;
    }

    public int getSpanCount() {
        return getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) getLayoutManager()).getSpanCount() : 1;
    }

    public class DividerDecoration extends ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull State state) {
            // Items are counted from the first one after the headers, so headers get a negative
            // index and zero offsets; a view with no adapter position (-1) does too.
            int index = parent.getChildAdapterPosition(view) - getHeaderCount();
            if (index < 0) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            int spanCount = getSpanCount();
            int column = index % spanCount;
            // Only the first row of items gets a top gap, and only with hasTopLine; every item
            // gets dividerHeight below it.
            int top = (index < spanCount && hasTopLine) ? dividerHeight : 0;
            int left;
            int right;
            // With drawCenter, 3 columns and a width of 30, columns 0, 1 and 2 get left/right
            // shares of 0/20, 10/10 and 20/0, so each inner gap adds up to 30 and the outer edges
            // get none.
            if (drawCenter) {
                left = column * dividerWidth / spanCount;
                right = dividerWidth - (column + 1) * dividerWidth / spanCount;
            } else {
                // Here the same case gives 30/10, 20/20 and 10/30, so the outer edges and each
                // inner gap all get 30.
                left = dividerWidth - column * dividerWidth / spanCount;
                right = (column + 1) * dividerWidth / spanCount;
            }
            outRect.set(left, top, right, dividerHeight);
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                // Headers are skipped, matching the zero offsets they got.
                if (parent.getChildAdapterPosition(child) < getHeaderCount()) {
                    continue;
                }
                Rect offsets = new Rect();
                // The offsets are worked out again the same way, so each line fills only the gap
                // reserved around this child.
                getItemOffsets(offsets, child, parent, state);
                if (horizontalDrawable != null) {
                    // Horizontal lines also span the side gaps, so lines of neighbouring columns
                    // meet across the vertical gap.
                    int left = child.getLeft() - offsets.left;
                    int right = child.getRight() + offsets.right;
                    if (offsets.top > 0) {
                        horizontalDrawable.setBounds(left, child.getTop() - offsets.top, right, child.getTop());
                        horizontalDrawable.draw(c);
                    }
                    horizontalDrawable.setBounds(left, child.getBottom(), right, child.getBottom() + offsets.bottom);
                    horizontalDrawable.draw(c);
                }
                if (verticalDrawable != null) {
                    verticalDrawable.setBounds(child.getLeft() - offsets.left, child.getTop(), child.getLeft(), child.getBottom());
                    verticalDrawable.draw(c);
                    verticalDrawable.setBounds(child.getRight(), child.getTop(), child.getRight() + offsets.right, child.getBottom());
                    verticalDrawable.draw(c);
                }
            }
        }
    }
}
