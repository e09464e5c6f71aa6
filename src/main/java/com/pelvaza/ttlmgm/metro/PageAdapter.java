/*
 * Hands a list of ready-made views to a ViewPager: page i is the list's view i, added to the
 * container when the pager builds it and removed when the pager drops it, with the view itself
 * serving as the page's key.
 */
package com.pelvaza.ttlmgm.metro;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over the given views, rebuilt whenever the list changes.
 */
public class PageAdapter extends PagerAdapter {

	private final List<View> views;

	public PageAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager rebuild all pages from the list after
		// notifyDataSetChanged, so changes to the list show up.
		return POSITION_NONE;
	}
}
