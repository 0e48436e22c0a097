/*
 * Image tab that shows one of two drawables read from XML attributes: selectedIcon while selected,
 * normalIcon otherwise.
 */
package com.ralrivia.tool.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.ralrivia.miga.R;

import app.config.StyleRes;

public class MainTabView extends AppCompatImageView
{
	public Drawable normalIcon;
	public Drawable selectedIcon;

	public MainTabView(Context context, AttributeSet attrs)
	{
		super(context,attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleRes.styleable.MainTabView);
		normalIcon = typedArray.getDrawable(R.styleable.MainTabView_normalIcon);
		selectedIcon = typedArray.getDrawable(R.styleable.MainTabView_selectedIcon);
		// The TypedArray is recycled once both drawables are read; the drawables remain usable.
		typedArray.recycle();
		// Forces the normal icon at construction so the tab shows an image before anyone selects
		// it.
		setSelected(false);
	}

	@Override
	public void setSelected(boolean selected)
	{
		super.setSelected(selected);
		// A missing attribute leaves that drawable null, which clears the image for that state.
		setImageDrawable(selected ? selectedIcon : normalIcon);
	}
}
