/*
 * Sizes the pager to its tallest currently attached page. Each child is measured with unbounded
 * height, and the maximum is passed as an exact height to the normal ViewPager measure.
 */
package com.sysavio.echarger.view.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度随页面内容（最高的一页）变化的 ViewPager
 */
public class WrapViewPager extends ViewPager {

	public WrapViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// UNSPECIFIED lets each page report its natural height; with no children attached, the
			// pager's height becomes 0.
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height = Math.max(height, child.getMeasuredHeight());
		}
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
