/*
 * Generic tag grid: setItems inflates one TextView per item from the given layout, takes its text
 * from the callback, and reports clicks back with that item.
 */
package com.ralrivia.tool.widget.tags;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import core.shared.base.view.tags.BaseTagsGridView;

import java.util.List;

public class StringTagsGridView extends BaseTagsGridView
{
	public StringTagsGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * The callback is used directly for labels while building, so it has to be present when
	 * setItems is called. Each call replaces all existing tags.
	 */
	public <T> void setItems(List<T> items, int layoutRes, TagItemCallback<T> callback)
	{
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		removeAllViews();
		for (int i = 0, length = items.size(); i < length; i++)
		{
			// Each click listener captures its own item, so a tap reports the item it was built
			// from.
			T item = items.get(i);
			TextView textView = (TextView) layoutInflater.inflate(layoutRes, null);
			textView.setText(callback.getLabel(item));
			textView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (callback != null)
					{
						callback.onItemClick(item);
					}
				}
			});
			addView(textView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public int getChildId()
	{
		return 0;
	}

	/**
	 * getLabel supplies each tag's text when the grid is built; onItemClick receives the tapped
	 * item.
	 */
	public interface TagItemCallback<T>
	{
		void onItemClick(T item);

		String getLabel(T item);
	}
}
