/*
 * Grid of toggleable category tags. setEntityBeans rebuilds one TextView per ArchiveCategory, each
 * click flips that view's selected state, and getCheckedCategoryBeans maps the selected child
 * views back to their categories by position.
 */
package com.ralrivia.tool.widget.tags;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrivia.miga.R;

import app.model.archive.ArchiveCategory;
import core.shared.base.view.tags.BaseTagsGridView;

import java.util.ArrayList;
import java.util.List;

public class CategoryCheckGridView extends BaseTagsGridView
{
	/**
	 * Kept in the same order as the child views, so child i belongs to beans.get(i); adding
	 * children in any other way breaks this pairing.
	 */
	public List<ArchiveCategory> beans = new ArrayList<>();

	public CategoryCheckGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public List<ArchiveCategory> getCheckedCategoryBeans()
	{
		List<ArchiveCategory> checkedCategoryBeans = new ArrayList<>();
		// For example, with three categories and children 0 and 2 selected, the result holds the
		// first and third categories in that order.
		for (int i = 0; i < getChildCount(); i++)
		{
			if (getChildAt(i).isSelected())
			{
				checkedCategoryBeans.add(beans.get(i));
			}
		}
		return checkedCategoryBeans;
	}

	public void setEntityBeans(List<ArchiveCategory> beans)
	{
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		// Removing the old views also drops every earlier selection; each tag is rebuilt
		// unselected.
		removeAllViews();
		// The incoming list is copied, so later changes to the caller's list do not shift the
		// index mapping.
		this.beans.clear();
		this.beans.addAll(beans);
		for (ArchiveCategory bean : beans)
		{
			TextView categoryView = (TextView) layoutInflater.inflate(R.layout.layout_category_check, null);
			categoryView.setText(bean.categoryName);
			// Every tag gets the same view id.
			categoryView.setId(R.id.layout_category_check);
			categoryView.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					v.setSelected(!v.isSelected());
				}
			});
			addView(categoryView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public int getChildId()
	{
		return 0;
	}
}
