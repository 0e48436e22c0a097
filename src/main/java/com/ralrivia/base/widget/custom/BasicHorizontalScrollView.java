/*
 * A horizontal scroll view that turns its horizontal scroll bar off as it is built, so the content
 * scrolls with no bar.
 */
package com.ralrivia.base.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动的页签条，不显示滚动条
 */
public class BasicHorizontalScrollView extends HorizontalScrollView {

    public BasicHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }
}
