/*
 * Pop-up choice of archive search type that starts hidden. Tapping its background hides it;
 * tapping one of its two option views hides it and sends "archiveName" or "creator" to the
 * listener, if one is set.
 */
package com.ralrivia.tool.widget.pop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrivia.miga.R;

import app.callback.MessageListener;

public class ArchiveSearchTypePopLayout extends LinearLayout
{

	/**
	 * Null until setOnSearchTypePopListener is called; the option clicks skip notifying while it
	 * is null.
	 */
	public MessageListener searchTypeListener;

	public ArchiveSearchTypePopLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public static MessageListener getListener(ArchiveSearchTypePopLayout layout)
	{
		return layout.searchTypeListener;
	}

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		// Hidden as soon as inflation finishes; the owner shows it by changing its visibility.
		setVisibility(GONE);
		// Clicks on the layout itself, outside the option views that take their own clicks,
		// dismiss the pop-up.
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setVisibility(GONE);
			}
		});
		findViewById(R.id.fragment_archive_search_type_layout_pop_name).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setVisibility(GONE);
				// The listener is read when the click happens, so one set after inflation still
				// gets the message.
				if (getListener(ArchiveSearchTypePopLayout.this) != null)
				{
					getListener(ArchiveSearchTypePopLayout.this).onMessage("archiveName");
				}
			}
		});
		findViewById(R.id.fragment_archive_search_type_layout_pop_author).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setVisibility(GONE);
				if (getListener(ArchiveSearchTypePopLayout.this) != null)
				{
					getListener(ArchiveSearchTypePopLayout.this).onMessage("creator");
				}
			}
		});
	}


	public void setOnSearchTypePopListener(MessageListener listener)
	{
		searchTypeListener = listener;
	}
}
