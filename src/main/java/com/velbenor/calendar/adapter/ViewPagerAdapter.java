/*
 * Serves a fixed list of prebuilt views as ViewPager pages. instantiateItem adds the page's view
 * to the pager and returns that view as its key, isViewFromObject matches keys by identity, and
 * destroyItem removes the view again. A null list yields zero pages.
 */
package com.velbenor.calendar.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

	
	private ArrayList pages;
	
	
	public ViewPagerAdapter(ArrayList pages) {
		this.pages = null;
		this.pages = pages;
	}
	
	
	@Override
	public int getCount() {
		return this.pages==null ? 0 : this.pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the page view itself as the key.
		return view == object;
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		Object page;
		if (this.pages != null) {
			page = this.pages.get(position);
            ((ViewPager)container).addView((View)page);
		} else {
			page = null;
		}
		return page;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		// The view is removed through the list entry at that position rather than the passed key
		// object; both refer to the same view.
		if (this.pages != null && (container instanceof ViewPager))
		{
			((ViewPager)container).removeView((View)this.pages.get(position));
		}
	}
}
