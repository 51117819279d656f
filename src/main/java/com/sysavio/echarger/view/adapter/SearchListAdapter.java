/*
 * Binds a list of search results to rows showing name, description, distance and one shared header
 * image, each with a locate and a navigate button. Locate opens SearchLocateActivity with the
 * row's longitude and latitude. Navigate reads a saved start position from shared preferences and,
 * only when both saved strings are non-empty, opens GPSNaviActivity with one start point and one
 * end point. Rows reuse inflated views through a holder kept in each view's tag.
 */
package com.sysavio.echarger.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.navi.model.NaviLatLng;
import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.SearchResultInfo;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.utils.context.App;
import com.sysavio.echarger.view.activity.GPSNaviActivity;
import com.sysavio.echarger.view.activity.SearchLocateActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater = null;
	private List<SearchResultInfo> list = null;
	private Context context = null;
	private Drawable imgHeader = null;
	/**
	 * The navigation fields below are rebuilt on each navigation tap and only live between taps;
	 * nothing outside the click handler reads them.
	 */
	private NaviLatLng mNaviStart = null;
	private NaviLatLng mNaviEnd = null;
	private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
	private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
	private double StartLon;
	private double StartLat;
	private double EndLon;
	/**
	 * Opened once per adapter from the application context under SystemConfig.SYSTEM_KEY; the
	 * navigation tap reads the start longitude and latitude stored there as strings.
	 */
	SharedPreferences preferences = App.getContext()
			.getApplicationContext()
			.getSharedPreferences(SystemConfig.SYSTEM_KEY,
					Context.MODE_APPEND);
	private double EndLat = 0.0;
	
	public SearchListAdapter(List<SearchResultInfo> list, Context context,Drawable imgheader) {
		this.list = list;
		this.context = context;
		imgHeader = imgheader;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Same as list.size(): an empty list gives 0 and no rows.
		return list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the SearchResultInfo, so callers must
		// index the list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private class ViewHolder{
		public TextView txtName;
		public TextView txtAddress;
		public TextView txtDistance;
		public ImageView imgSearchlogo;
		public ImageView imgSearchLoc;
		public ImageView imgSearchNavition;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.search_list_item, null);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtSearchName);
			holder.txtAddress = (TextView) convertView.findViewById(R.id.txtSearchAddress);
			holder.txtDistance = (TextView) convertView.findViewById(R.id.txtSearchDistance);
			holder.imgSearchlogo = (ImageView) convertView.findViewById(R.id.imgSearchlogo);
			holder.imgSearchLoc = (ImageView) convertView.findViewById(R.id.imgSearchLoc);
			holder.imgSearchNavition = (ImageView) convertView.findViewById(R.id.imgSearchNavition);
			// The holder goes into the tag so a recycled row skips every findViewById lookup in
			// the else branch.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchResultInfo info = this.list.get(position);
		holder.txtName.setText(info.getPoiName());
		holder.txtAddress.setText(info.getPoiDescription());
		// Appending to "" turns the distance into its plain string form, with no unit added.
		holder.txtDistance.setText(info.getDistance()+"");
		holder.imgSearchlogo.setImageDrawable(this.imgHeader);
		
		// Listeners are replaced on every bind, so a recycled row always acts on the position it
		// now shows; position is final so the anonymous classes can capture it.
		holder.imgSearchLoc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // App.getContext() is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to
				 // start an activity from it.
				 Intent intent=new Intent(App.getContext(),SearchLocateActivity.class);
				 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 intent.putExtra("lon", list.get(position).getLongitude());
				 intent.putExtra("lat",list.get(position).getLatitude());
				 App.getContext().startActivity(intent);
			}
		});
		holder.imgSearchNavition.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Fresh lists on each tap keep a second tap from adding a second start/end pair to
				// the ones sent before.
				mStartPoints = new ArrayList<NaviLatLng>();
		        mEndPoints = new ArrayList<NaviLatLng>();
        		String tmpSLon = preferences.getString("SHARED_LONGITUDE", "");
				String tmpSLat = preferences.getString("SHARED_LATITUDE", "");
				// getString returns "" when a key is absent, so a missing saved position makes the
				// tap do nothing.
				if(!tmpSLon.equals("")&&tmpSLon!=null&&!tmpSLat.equals("")&&tmpSLat!=null){
					EndLon = list.get(position).getLongitude();
					EndLat = list.get(position).getLatitude();
					// Stored strings must parse as numbers; other text makes parseDouble throw
					// NumberFormatException.
					StartLon = Double.parseDouble(tmpSLon);
					StartLat = Double.parseDouble(tmpSLat);
					// NaviLatLng takes latitude first, the reverse of the longitude-first order
					// the values were read in.
					mNaviStart = new NaviLatLng(StartLat,StartLon);
	        		mNaviEnd = new NaviLatLng(EndLat,EndLon);
	        		if(mNaviStart != null && mNaviEnd != null){
		    			mStartPoints.add(mNaviStart);
		    			mEndPoints.add(mNaviEnd);
		    			// Unlike the locate button, this starts the activity from the
		    			// constructor's context and sets no new-task flag.
		    			Intent intentGPS = new Intent(context,GPSNaviActivity.class);
		    			Bundle bundle = new Bundle();
		    			// Each list holds exactly one point and travels as a Serializable under
		    			// its own key.
		    			bundle.putSerializable("mStartPoints",mStartPoints);
		    			bundle.putSerializable("mEndPoints",mEndPoints);
		    			intentGPS.putExtras(bundle);
		    			context.startActivity(intentGPS);
	        		}
				}
			}
		});
		return convertView;
	}

}
