/*
 * Shows station photos from a list of URLs in a grid, each cell half the screen width, with images
 * loaded through Universal Image Loader. Tapping a photo opens ImagePagerActivity with the whole
 * URL list and the tapped position, so the pager can start at that photo.
 */
package com.sysavio.echarger.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavio.echarger.R;
import com.sysavio.echarger.view.activity.ImagePagerActivity;

import java.util.ArrayList;

public class GVStationImgAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;

	private ImageLoader imageLoader;
	DisplayImageOptions imgOptions;
	private ArrayList<String> listImgUrl;

	public GVStationImgAdapter(Context context,ArrayList<String> urls) {
		this.context=context;
		this.inflater =LayoutInflater.from(context);
		this.listImgUrl=urls;
		this.imageLoader = ImageLoader.getInstance();
		// A missing URL and a failed load both show icon_fail; loaded images are cached in memory
		// and decoded as RGB_565, two bytes per pixel instead of four.
		this.imgOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_fail)
				.showImageOnFail(R.drawable.icon_fail).cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return listImgUrl == null ? 0 : listImgUrl.size();
	}

	@Override
	public Object getItem(int position) {
		return listImgUrl.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_image_demo, null);
			holder = new ViewHolder();
			holder.imgStation = (ImageView) convertView
					.findViewById(R.id.imgDemo);
			
			// The context must be an Activity for this cast; the sizing runs only when a cell is
			// inflated, so recycled cells keep it.
			int width=((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
			
			ViewGroup.LayoutParams lp= holder.imgStation.getLayoutParams();
			// With a 1080-pixel-wide screen the image is 540 wide, capped at 540 wide and 2160
			// high, with its height following the picture.
			lp.width = width/2;
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			holder.imgStation.setLayoutParams(lp);
			
			holder.imgStation.setMaxHeight(width*2);
			holder.imgStation.setMaxWidth(width/2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		 String url = listImgUrl.get(position);
		 imageLoader.displayImage(url,holder.imgStation, imgOptions);
		 
		 holder.imgStation.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View arg0) {
				imageBrower(position, listImgUrl);
			}
		});

		return convertView;
	}
	
	protected void imageBrower(int position, ArrayList<String> urls) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		// Passes the list object itself, not just the tapped URL, as the image_urls extra, with
		// the position as image_index.
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		
		context.startActivity(intent);
	}

	static class ViewHolder {
		ImageView imgStation;
	}
}
