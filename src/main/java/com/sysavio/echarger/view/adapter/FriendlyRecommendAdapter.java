/*
 * Lists recommended stations with name, free AC and DC counts and distance, and each row can
 * expand into the names of its free connectors or start navigation to the station. The arrow flips
 * the station's isVasible flag and calls notifyDataSetChanged, so getView binds again. For an
 * expanded row, getFreePoleInfo then asks the server for the station's poles on a background
 * thread and fills that row's AC and DC lines. The navigation icon reads the device position saved
 * in SharedPreferences and the station's coordinates, and passes both as one-point lists to
 * GPSNaviActivity.
 */
package com.sysavio.echarger.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.navi.model.NaviLatLng;
import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.ConnectorInfo;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.entity.model.StationInfo;
import com.sysavio.echarger.entity.model.StationPolesInfo;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.StationsRequest;
import com.sysavio.echarger.service.response.StationPolesResponse;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.view.activity.GPSNaviActivity;

import java.util.ArrayList;
import java.util.List;

public class FriendlyRecommendAdapter extends BaseAdapter {
	LayoutInflater inflater;
	List<StationInfo> list;
	Context context;

	/**
	 * These coordinate and point fields are shared by all rows and overwritten on each navigation
	 * tap, so they hold only the last tap's values.
	 */
	private double EndLat = 0;
	private double StartLon;
	private double EndLon;
	private double StartLat;
	private NaviLatLng mNaviStart = null;
	private NaviLatLng mNaviEnd = null;
	private ArrayList<NaviLatLng> mStartPoints;
	private ArrayList<NaviLatLng> mEndPoints;

	public FriendlyRecommendAdapter(Context context, List<StationInfo> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are inflated and looked up once per new row; recycled rows take their holder from
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_friendly_recommend,
					null);
			holder.txtStationName = (TextView) convertView
					.findViewById(R.id.txtStationName);
			holder.txtFreeAC = (TextView) convertView
					.findViewById(R.id.txtFreeAC);
			holder.txtFreeDC = (TextView) convertView
					.findViewById(R.id.txtFreeDC);
			holder.txtDistance = (TextView) convertView
					.findViewById(R.id.txtDistance);

			holder.layDel = (LinearLayout) convertView
					.findViewById(R.id.layDel);
			holder.txtEnableACName = (TextView) convertView
					.findViewById(R.id.txtAllAC);
			holder.txtEnableDCName = (TextView) convertView
					.findViewById(R.id.txtAllDC);
			holder.checkArrow = (CheckBox) convertView
					.findViewById(R.id.checkArrow);

			holder.layAC = (LinearLayout) convertView.findViewById(R.id.layAC);
			holder.layDC = (LinearLayout) convertView.findViewById(R.id.layDC);
			
			holder.imgNav = (ImageView) convertView.findViewById(R.id.imgNav);
			holder.imgAC = (ImageView) convertView.findViewById(R.id.imgAC);
			holder.imgDC = (ImageView) convertView.findViewById(R.id.imgDC);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final StationInfo station = list.get(position);
		if (station != null) {
			if (station.stationName != null) {
				holder.txtStationName.setText(station.stationName);
			}
			if (station.freeACs != null) {
				holder.txtFreeAC.setText(station.freeACs);
			}
			if (station.freeDCs != null) {
				holder.txtFreeDC.setText(station.freeDCs);
			}
			// The pattern accepts only digits and dots, so a value with a sign, a space or a unit
			// is taken as text.
			if (station.distance != null && !station.distance.matches("[0-9.]+")) {
				// A text message in place of metres (no position to measure from) shows as it is.
				holder.txtDistance.setText(station.distance);
			} else if (station.distance != null) {
				// The float is truncated to whole metres and only values above 1000 switch to
				// kilometres: "2500.7" gives 2500 and "2.5公里", "1000" stays "1000米", and "850.3"
				// gives "850米".
				int distance = (int) Float.parseFloat(station.distance);
				if (distance > 1000) {

					holder.txtDistance.setText(distance / 1000f + "公里");
				} else {
					holder.txtDistance.setText(distance + "米");
				}
			}
		}
		// Expansion state lives on the StationInfo, not on the view, so it survives recycling;
		// each bind of an expanded row starts a new fetch.
		if (list.get(position).isVasible) {
			holder.checkArrow.setChecked(true);
			holder.layDel.setVisibility(View.VISIBLE);
			getFreePoleInfo(list.get(position).stationCode,
					holder.txtEnableACName, holder.txtEnableDCName,
					holder.layDC, holder.layAC);
		} else {
			holder.checkArrow.setChecked(false);
			holder.layDel.setVisibility(View.GONE);
		}
		// 箭头展开/收起该站的空闲枪
		holder.checkArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				station.isVasible = !station.isVasible;
				notifyDataSetChanged();
			}
		});
		holder.imgNav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				mStartPoints = new ArrayList<NaviLatLng>();
				mEndPoints = new ArrayList<NaviLatLng>();
				String tmpELon = list.get(position).longitude;
				String tmpELat = list.get(position).latitude;
				String tmpSLat = (String) SharedPreferencesUtil.get(
						"SHARED_LATITUDE", "");
				String tmpSLon = (String) SharedPreferencesUtil.get(
						"SHARED_LONGITUDE", "");
				// A missing or empty coordinate, for the station or for the saved device position,
				// ends the tap without navigating.
				if (tmpELon == null || tmpELon.equals("") || tmpELat == null
						|| tmpELat.equals("") || tmpSLon == null
						|| tmpSLon.equals("") || tmpSLat == null
						|| tmpSLat.equals("")) {
					return;
				}
				EndLon = Double.parseDouble(tmpELon);
				EndLat = Double.parseDouble(tmpELat);
				StartLon = Double.parseDouble(tmpSLon);
				StartLat = Double.parseDouble(tmpSLat);
				// 获取开始导航点（要求必填）
				mNaviStart = new NaviLatLng(StartLat, StartLon);
				// 获取结束导航点（要求必填）
				mNaviEnd = new NaviLatLng(EndLat, EndLon);
				if (mNaviStart == null || mNaviEnd == null) {
					return;
				}
				// Route start and end go in as single-element lists, stored in the Intent's Bundle
				// as Serializable values under the keys mStartPoints and mEndPoints.
				mStartPoints.add(mNaviStart);
				mEndPoints.add(mNaviEnd);

				Intent intent = new Intent(context, GPSNaviActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("mStartPoints", mStartPoints);
				bundle.putSerializable("mEndPoints", mEndPoints);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	@SuppressLint("NewApi")
	private void getFreePoleInfo(String code, final TextView txtAllAC,
			final TextView txtAllDC, final LinearLayout layDC,
			final LinearLayout layAC) {
		final StationsRequest request = new StationsRequest();
		request.stationCode = code;
		// The request runs on the shared thread pool, so several expanded rows fetch at once
		// instead of waiting in AsyncTask's default serial queue.
		new AsyncTask<Void, Void, StationPolesResponse>() {
			@Override
			protected StationPolesResponse doInBackground(Void... params) {
				StationPolesResponse rtnValue = DelegateFactory.getSvrInstance()
						.getStationPoles(request);
				return rtnValue;
			}

			@Override
			protected void onPostExecute(StationPolesResponse result) {
				// A failed call, a non-normal response code, or an empty station or connector list
				// leaves the row's AC and DC lines as they were.
				if (result != null
						&& ResponseCodeType.Normal.getCode().equals(
								result.responsecode)) {
					// 把空闲的交流/直流枪名称显示出来
					List<StationPolesInfo> list = result.stations;
					if (list == null || list.size() == 0) {
						return;
					}
					// Only the first station in the response is read.
					final List<ConnectorInfo> poles = list.get(0).connectors;
					if (poles == null || poles.size() == 0) {
						return;
					}
					String freeAC = "";
					String freeDC = "";
					for (ConnectorInfo info : poles) {
						if (info != null && info.enabled != null) {
							// A connector whose enabled value is "NO" is listed as free; one
							// flagged as both AC and DC lands in both lines.
							if (info.isAC != null && info.isAC.equals("YES")
									&& info.enabled.equals("NO")) {
								// Each name is prefixed with three tabs and trim drops the leading
								// ones, so "1#" and "2#" show as "1#\t\t\t2#".
								freeAC += "\t\t\t" + info.polesName;
							}
							if (info.isDC != null && info.isDC.equals("YES")
									&& info.enabled.equals("NO")) {
								freeDC += "\t\t\t" + info.polesName;
							}
						}
					}
					txtAllDC.setText(freeDC.trim());
					txtAllAC.setText(freeAC.trim());
					
					// Each section is shown only when it has at least one name, so a station with
					// only free AC connectors hides the DC line.
					if (!freeDC.equals("")) {
						layDC.setVisibility(View.VISIBLE);
					}  else {
						layDC.setVisibility(View.GONE);
					}

					if (!freeAC.equals("")) {
						layAC.setVisibility(View.VISIBLE);
					} else {
						layAC.setVisibility(View.GONE);
					}
					
				}
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	class ViewHolder {
		public TextView txtStationName;
		public TextView txtFreeAC;
		public TextView txtFreeDC;
		public TextView txtDistance;
		public LinearLayout layDel;
		public TextView txtEnableACName;
		public TextView txtEnableDCName;
		public CheckBox checkArrow;
		public LinearLayout layAC;
		public LinearLayout layDC;
		public ImageView imgNav;
		public ImageView imgAC;
		public ImageView imgDC;
	}
}
