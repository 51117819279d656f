/*
 * Hands a ViewPager a fixed list of caller-built page views. The page object for each position is
 * the View itself: instantiateItem adds it to the container and returns it, and destroyItem
 * removes it again.
 */
package com.sysavio.echarger.view.adapter;

import java.util.List;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager 适配器：页面是调用方事先建好的 View
 */
public class PerimeterViewPagerAdapter extends PagerAdapter {

	private List<View> views;

	public PerimeterViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This identity check works only because instantiateItem returns the View itself as the
		// page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
