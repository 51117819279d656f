/*
 * Binds charging stations to rows showing name, address, AC and DC counts, a formatted distance
 * and a photo loaded by Universal Image Loader. A numeric distance in metres becomes kilometres,
 * with fewer decimals as it grows; any other text shows unchanged. The locate button stores the
 * station name in the shared SystemConfig.stationLoc and opens MainActivity with flag "map", and
 * the constructor resets that field to null.
 */
package com.sysavio.echarger.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.StationInfo;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.view.activity.MainActivity;

import java.text.DecimalFormat;
import java.util.List;

public class StataionAdapter extends BaseAdapter implements View.OnClickListener {
	private List<StationInfo> list;
	private Context context;
	private LayoutInflater inflater;
	private String imgUrl = "http://app.charging.example/gallery/stations/300X200/";
	private ImageLoader imageLoader;
	DisplayImageOptions imgOptions;

	public StataionAdapter(List<StationInfo> model, Context context) {
		this.list = model;
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Cleared for every new adapter; only a locate tap sets it again.
		SystemConfig.stationLoc = null;
		imageLoader = ImageLoader.getInstance();
		// An empty or failing image URL falls back to the default station icon; RGB_565 stores two
		// bytes per pixel and images are cached in memory.
		imgOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_station_default)
				.showImageOnFail(R.drawable.icon_station_default)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the StationInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		public TextView name;
		public TextView address;
		public TextView length;
		public TextView jiaoliu_num;
		public TextView zhiliu_num;
		public ImageView head;
		public ImageView location;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_minecollection, null);
			holder.address = (TextView) convertView
					.findViewById(R.id.address);
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			holder.jiaoliu_num = (TextView) convertView
					.findViewById(R.id.jiaoliu_num);
			holder.length = (TextView) convertView.findViewById(R.id.length);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.zhiliu_num = (TextView) convertView
					.findViewById(R.id.zhiliu_num);
			holder.location = (ImageView) convertView
					.findViewById(R.id.img_location);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		StationInfo model = list.get(position);
		holder.name.setText(model.stationName);
		holder.address.setText(model.address);
		holder.jiaoliu_num.setText(model.totalACs);
		holder.zhiliu_num.setText(model.totalDCs);
		// matches needs the whole string to be digits or dots, so "12.5" takes the numeric branch
		// while "" (no characters) or "km" is shown as is.
		if (model.distance != null && !model.distance.matches("[0-9.]+")) {
			// A text message in place of metres (no position to measure from) shows as it is.
			holder.length.setText(model.distance);
		} else if (model.distance != null) {
			// The numeric string is taken as metres.
			double distance = Double.parseDouble(model.distance);
			if(distance >= 100000){
				// The cast binds before the division, so the integer division truncates: 123456 m
				// gives 123 and shows 123公里.
				int dis =(int) distance/1000;
				String strDistance = dis+"公里";
				holder.length.setText(strDistance);
			}else if(distance < 100000 && distance >= 10000){
				// 10000 to just under 100000 m gets one decimal: 12300 m shows 12.3公里.
				DecimalFormat df = new DecimalFormat("######0.0");
				String strDistance = df.format(distance/1000)+"公里";
				holder.length.setText(strDistance);
			}else if(distance >= 1000 && distance < 10000){
				// 1000 to 9999.x m gets two decimals: 2500 m shows 2.50公里.
				DecimalFormat df = new DecimalFormat("######0.00");
				String strDistance = df.format(distance/1000)+"公里";
				holder.length.setText(strDistance);
			}else if(distance < 1000){
				// Below 1000 the original string is reused with the metre unit, so "850.5" stays
				// 850.5米.
				holder.length.setText(model.distance+"米");
			}
		}
		// The photo address is the base path plus the station code, used both as folder and as
		// file name.
		String headUrl = imgUrl + model.stationCode + "/" + model.stationCode+ ".jpg";
		imageLoader.displayImage(headUrl, holder.head, imgOptions);
		holder.location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The station is read at tap time from the list at this row's position.
				SystemConfig.stationLoc = list.get(position).stationName;
				Intent intent = new Intent(context, MainActivity.class);
				intent.putExtra("flag", "map");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	@Override
	public void onClick(View v) {
	}

}
