/*
 * An image view clipped to a rounded rectangle through its outline, which setClipToOutline turns
 * on; a 100 px wide icon gets a 20 px corner radius.
 */
package com.ralrivia.base.widget.icon;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角图标（圆角为宽度的 1/5）
 */
public class RoundedCornersIconView extends AppCompatImageView {

    public RoundedCornersIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), view.getWidth() / 5f);
            }
        });
        setClipToOutline(true);
    }
}
