/*
 * Fills list rows for the user's saved charging stations: name, address, AC and DC counts,
 * distance, and a photo. The photo is loaded asynchronously by Universal Image Loader from a URL
 * built from the station code, with a default icon when loading fails. Tapping a row's location
 * icon stores that station's name in the static SystemConfig.stationLoc. It then starts
 * MainActivity with the "flag" extra set to "map".
 */
package com.sysavio.echarger.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.StationInfo;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.view.activity.MainActivity;

import java.util.List;

/**
 * 收藏的充电站列表
 * 
 */
public class Mine_CollectionAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	DisplayImageOptions imgOptions;
	private List<StationInfo> list;

	public Mine_CollectionAdapter(List<StationInfo> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Empty URLs and failed loads both fall back to the default station icon; RGB_565 uses two
		// bytes per pixel instead of four, and memory caching keeps scrolled-back rows from
		// reloading.
		imgOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_station_default)
				.showImageOnFail(R.drawable.icon_station_default)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).build();// 设置图片加载/解码过程中错误时候显示的图片
	}

	public int getCount() {
		return list != null ? list.size() : 0;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		ImageView head;
		TextView name;
		TextView address;
		TextView length;
		TextView jiaoliu_num;
		TextView zhiliu_num;
		ImageView img_location;
	}

	FragmentManager fm = null;
	AMapNavi aMapNavi;
	/**
	 * Base for station photos; getView appends the station code twice to form the path.
	 */
	private String imgUrl = "http://images.example/gallery/stations/300X200/";

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_minecollection, null);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.jiaoliu_num = (TextView) convertView.findViewById(R.id.jiaoliu_num);
			holder.length = (TextView) convertView.findViewById(R.id.length);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.zhiliu_num = (TextView) convertView.findViewById(R.id.zhiliu_num);
			holder.img_location = (ImageView) convertView.findViewById(R.id.img_location);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		/**
		 * 开始填充数据
		 */
		StationInfo stationInfo = list.get(position);

		holder.name.setText(stationInfo.stationName);
		holder.address.setText(stationInfo.address);
		holder.jiaoliu_num.setText(stationInfo.totalACs);
		holder.zhiliu_num.setText(stationInfo.totalDCs);
		// A null distance or the values "-1" and "-2" count as having no distance; INVISIBLE keeps
		// the view's space so the row layout stays aligned.
		if (stationInfo.distance == null || stationInfo.distance.equals("-1") || stationInfo.distance.equals("-2")) {
			holder.length.setVisibility(View.INVISIBLE);
		} else {
			holder.length.setText(stationInfo.distance);
		}
		// For a station code "S01" this appends "S01/S01.jpg" to the base.
		String url = imgUrl + stationInfo.stationCode + "/" + stationInfo.stationCode + ".jpg";
		imageLoader.displayImage(url, holder.head, imgOptions);

		holder.img_location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The station is looked up by the captured position when the icon is tapped, so it
				// reads whatever the list holds at that index at click time.
				SystemConfig.stationLoc = list.get(position).stationName;// 搜索的名字
				Intent i = new Intent(context, MainActivity.class);
				// Only the "flag" extra travels with the intent; the station name is passed
				// through the static SystemConfig field instead.
				i.putExtra("flag", "map");
				context.startActivity(i);
			}
		});
		return convertView;
	}
}
