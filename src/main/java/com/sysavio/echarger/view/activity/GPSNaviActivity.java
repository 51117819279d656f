/*
 * Runs driving navigation with spoken guidance and shows the route's distance in kilometres and
 * time in minutes. The shared TTSController is attached as the AMapNavi listener. When the intent
 * carries start and end point lists, the activity asks AMapNavi for a drive route and also runs a
 * RouteSearch between the first points, and that result fills the summary. Without those extras it
 * shows the path AMapNavi already holds. On destroy it tears down both AMapNavi and the speech
 * engine.
 */
package com.sysavio.echarger.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.sysavio.echarger.R;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.utils.TTSController;
import com.sysavio.echarger.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 驾车导航: 从起点(mStartPoints)到终点(mEndPoints), 语音播报, 显示路线距离和时间
 */
public class GPSNaviActivity extends Activity implements RouteSearch.OnRouteSearchListener {

	private TTSController ttsManager;
	private TextView txtPathLength;
	private TextView txtRouteTime;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gpsnavi);
		((TextView) findViewById(R.id.textView_title)).setText(R.string.navigation);
		findViewById(R.id.imageView_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txtPathLength = (TextView) findViewById(R.id.navi_route_distance);
		txtRouteTime = (TextView) findViewById(R.id.navi_route_time);

		ttsManager = TTSController.getInstance(this);
		// Both init, which creates the engine, and startSpeaking, which sets the flag, are needed
		// before any prompt is spoken.
		ttsManager.init();
		AMapNavi aMapNavi = AMapNavi.getInstance(this);
		aMapNavi.setAMapNaviListener(ttsManager);
		ttsManager.startSpeaking();

		// Station_DetailActivity has already routed on the shared AMapNavi and sends no points: its route shows
		Bundle bundle = getIntent().getExtras();
		if (bundle == null || bundle.getSerializable("mStartPoints") == null
				|| bundle.getSerializable("mEndPoints") == null) {
			// getNaviPath is null when no route has been calculated, and then the summary keeps
			// its layout text.
			AMapNaviPath path = aMapNavi.getNaviPath();
			if (path != null) {
				showRoute(path.getAllLength(), path.getAllTime());
			}
			return;
		}
		ArrayList<NaviLatLng> startPoints = (ArrayList<NaviLatLng>) bundle.getSerializable("mStartPoints");
		ArrayList<NaviLatLng> endPoints = (ArrayList<NaviLatLng>) bundle.getSerializable("mEndPoints");
		// driveModel falls back to SystemConfig.DriveModel when the extra is absent, and the same
		// mode is used for both route requests.
		int driveModel = bundle.getInt("driveModel", SystemConfig.DriveModel);
		aMapNavi.calculateDriveRoute(startPoints, endPoints, null, driveModel);

		// Only the first start and end points feed the summary query, so each list needs at least
		// one entry.
		NaviLatLng start = startPoints.get(0), end = endPoints.get(0);
		RouteSearch routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);
		routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(new RouteSearch.FromAndTo(
				new LatLonPoint(start.getLatitude(), start.getLongitude()),
				new LatLonPoint(end.getLatitude(), end.getLongitude())), driveModel, null, null, ""));
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// A non-zero rCode or an empty path list shows the no-result toast and leaves the summary
		// unset.
		if (rCode != 0 || result == null || result.getPaths() == null || result.getPaths().isEmpty()) {
			ToastUtil.show(this, R.string.no_result);
			return;
		}
		DrivePath drivePath = result.getPaths().get(0);
		showRoute(drivePath.getDistance(), drivePath.getDuration());
	}

	/** 显示并播报路线: metres and seconds as 距离(公里), 时间(分钟) */
	private void showRoute(float distance, long duration) {
		// Metres are cut, not rounded, to one decimal of a kilometre: 12345 m gives 123.45, which
		// truncates to 123, so 12.3 is shown.
		double length = (int) (distance / 1000.000 * 10.0) / 10.0;
		// Seconds are rounded up to whole minutes: 61 s gives (61 + 59) / 60 = 2.
		long time = (duration + 59) / 60;
		txtPathLength.setText(length + "");
		txtRouteTime.setText(time + "");
		// The summary goes through the listener method, so it is spoken only while speaking is
		// enabled.
		ttsManager.onGetNavigationText(0, "全程" + length + "公里，大约需要" + time + "分钟");
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AMapNavi.getInstance(this).destroy();
		// stopSpeaking clears the flag and halts current speech. destroy then shuts the engine
		// down and clears the singleton.
		ttsManager.stopSpeaking();
		ttsManager.destroy();
	}
}
