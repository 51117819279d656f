/*
 * Shows a full-screen, swipeable gallery of the URLs passed as image_urls. It opens at image_index
 * and keeps an indicator built from the 1-based page number and the total.
 */
package com.sysavio.echarger.view.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sysavio.echarger.R;

import java.util.ArrayList;

/**
 * 电站图片全屏浏览(image_urls, 从image_index开始)
 */
public class ImagePagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pager_image_detail);

		// The list must be present, because the adapter reads its size and entries directly.
		final ArrayList<String> urls = getIntent().getStringArrayListExtra("image_urls");
		final TextView indicator = (TextView) findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key object is its root view, as returned by instantiateItem.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = getLayoutInflater().inflate(R.layout.fragment_image_detail, container, false);
				// The loading view is hidden on both success and failure, so a broken URL does not
				// leave it showing.
				final View loading = view.findViewById(R.id.loading);
				ImageLoader.getInstance().displayImage(urls.get(position), (ImageView) view.findViewById(R.id.image),
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
								loading.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
								loading.setVisibility(View.GONE);
							}
						});
				// The adapter must add the page view to the container itself, because ViewPager
				// does not add it.
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// This removal matches the addView above, so pages the pager discards leave the
				// container.
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Position is 0-based: the first of 5 pages is shown with 1 and 5.
				indicator.setText(getString(R.string.viewpager_indicator, position + 1, urls.size()));
			}
		});
		int index = getIntent().getIntExtra("image_index", 0);
		pager.setCurrentItem(index);
		// This is needed for index 0, where setCurrentItem does not change the page and so fires
		// no selection callback.
		indicator.setText(getString(R.string.viewpager_indicator, index + 1, urls.size()));
	}
}
