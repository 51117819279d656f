/*
 * Exercises the map tab of the main screen against four stations from the backend. Helpers read
 * the markers the AMap view currently draws and turn each one into the set of station codes in its
 * StationInfo list. To tap a marker, they project its position to a screen point and send an
 * ACTION_UP there. popupOf relies on a tapped cluster zooming the camera in, and repeats until the
 * station has its own marker. Filter choices live in static state, so they are cleared before and
 * after every test.
 */
package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.model.NaviLatLng;
import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.StationInfo;
import com.sysavio.echarger.entity.model.User;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.utils.ConditionUtils;
import com.sysavio.echarger.utils.context.App;
import com.sysavio.echarger.view.activity.GPSNaviActivity;
import com.sysavio.echarger.view.activity.MainActivity;
import com.sysavio.echarger.view.activity.SearchActivity;
import com.sysavio.echarger.view.activity.StationDetailActivity;
import com.sysavio.echarger.view.fragment.MapFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The map tab: stations as clustered markers, refresh, filter, a station's popup, locate, traffic, GPS. */
public class MapJobTest extends JobTest {

	/**
	 * Runs both before and after each test, so a filter left by one test cannot narrow the
	 * stations of the next.
	 */
	@Before
	@After
	public void noFilter() {
		ConditionUtils.getInstance().setCondition(null);
		SystemConfig.isFilter = false;
	}

	static MainActivity start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Stations load in the background, and the screen counts as ready once any marker is
		// drawn.
		waitUntil(() -> !map(main).getMapScreenMarkers().isEmpty());
		return main;
	}

	static AMap map(MainActivity main) {
		return ((MapView) main.findViewById(R.id.fra_map)).getMap();
	}

	/** The station codes each marker stands for. */
	@SuppressWarnings("unchecked")
	static List<Set<String>> markers(MainActivity main) {
		List<Set<String>> all = new ArrayList<>();
		// The list follows the order getMapScreenMarkers returns, and tapMarker relies on that to
		// turn an index back into a marker.
		for (Marker m : map(main).getMapScreenMarkers()) {
			Set<String> codes = new TreeSet<>();
			// A marker with no object counts as an empty set.
			if (m.getObject() != null)
				for (StationInfo s : (List<StationInfo>) m.getObject())
					codes.add(s.stationCode);
			all.add(codes);
		}
		return all;
	}

	static Set<String> allShown(MainActivity main) {
		Set<String> codes = new TreeSet<>();
		markers(main).forEach(codes::addAll);
		return codes;
	}

	/** A finger on the marker standing for those stations. */
	static void tapMarker(MainActivity main, Set<String> codes) {
		// Matches by set equality, so the codes must be exactly the marker's, not a subset of
		// them.
		int i = markers(main).indexOf(codes);
		if (i < 0)
			throw new AssertionError("no marker for " + codes + " in " + markers(main));
		tap((MapView) main.findViewById(R.id.fra_map), map(main).getMapScreenMarkers().get(i));
	}

	static void tap(MapView view, Marker m) {
		// Projecting the marker's position gives the pixel to touch.
		Point p = view.getMap().getProjection().toScreenLocation(m.getPosition());
		// Sends only an ACTION_UP at that pixel, with zero times and no meta state.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y, 0));
	}

	/** Taps the clusters holding the station until its own marker shows, then that marker: its popup. */
	static View popupOf(MainActivity main, String code) {
		// Each round taps the first cluster holding the code and waits for the zoom to grow. If a
		// tap never zooms, waitUntil fails after its 200 tries.
		while (!markers(main).contains(Set.of(code))) {
			float zoom = map(main).getCameraPosition().zoom;
			tapMarker(main, markers(main).stream().filter(s -> s.contains(code)).findFirst().get());
			waitUntil(() -> map(main).getCameraPosition().zoom > zoom);
		}
		tapMarker(main, Set.of(code));
		// The popup's content is read from the fragment's markWindow.
		return fragment(main).markWindow.getContentView();
	}

	static MapFragment fragment(MainActivity main) {
		return (MapFragment) main.getSupportFragmentManager().findFragmentByTag("map");
	}

	@Test
	public void stationsClusterAndOpenTheirPopupWhichRefreshUpdates() {
		MainActivity main = start();
		// All four stations are drawn, some of them sharing a cluster.
		assertEquals(Set.of("HF0001", "HF0002", "HF0003", "HF0004"), allShown(main));
		assertTrue(markers(main).size() < 4); // clustered at the city's zoom
		View pop = popupOf(main, "HF0001");
		assertTrue(fragment(main).markWindow.isShowing());
		assertEquals("政务区天鹅湖充电站", text(pop, R.id.txtStationName));
		assertEquals("合肥市蜀山区潜山路100号", text(pop, R.id.txtStationAddress));
		// HF0001 starts with two AC poles free out of two, and one DC pole free.
		assertEquals("空闲2", text(pop, R.id.tv_ACChargerUnused));
		assertEquals("总2", text(pop, R.id.tv_ACChargerTotal));
		assertEquals("空闲1", text(pop, R.id.tv_DCChargerUnused));
		assertFalse(text(pop, R.id.txtStationDistance).isEmpty());

		// The detail button and the left search button both open the station's detail, but they
		// set NavIndex to 0 and 2.
		pop.findViewById(R.id.pop_right_detail).performClick();
		assertEquals("HF0001", nextStarted(main, StationDetailActivity.class).getStringExtra("stationCode"));
		assertEquals(0, SystemConfig.NavIndex);
		pop.findViewById(R.id.pop_left_search).performClick();
		assertEquals("HF0001", nextStarted(main, StationDetailActivity.class).getStringExtra("stationCode"));
		assertEquals(2, SystemConfig.NavIndex);
		pop.findViewById(R.id.pop_center_search).performClick();
		Intent around = nextStarted(main, SearchActivity.class);
		// The around search gets the station's latitude as a string.
		assertEquals(31.819, Double.parseDouble(around.getStringExtra("latitude")), 1e-6);
		pop.findViewById(R.id.txt_nav).performClick();
		Intent navi = nextStarted(main, GPSNaviActivity.class);
		// Navigation ends at the station's longitude and starts from the latitude that the locate
		// button centres on in locateMeAndTraffic.
		NaviLatLng end = ((ArrayList<NaviLatLng>) navi.getSerializableExtra("mEndPoints")).get(0);
		assertEquals(117.227, end.getLongitude(), 1e-6);
		assertEquals(31.8206, ((ArrayList<NaviLatLng>) navi.getSerializableExtra("mStartPoints")).get(0).getLatitude(), 1e-6);

		login(); // another driver takes an AC pole: the popup shows the station's detail, and refresh the list
		startCharge("");
		tapMarker(main, Set.of("HF0001"));
		// Tapping the marker again reloads the popup, which now shows one AC pole free.
		waitUntil(() -> text(fragment(main).markWindow.getContentView(), R.id.tv_ACChargerUnused).equals("空闲1"));
		main.findViewById(R.id.img_fresh).performClick();
		// After the refresh, waits for both the cached station data and a standalone HF0001
		// marker, so that the tap below finds it.
		waitUntil(() -> SystemConfig.stationMap.containsKey("HF0001") && "1".equals(SystemConfig.stationMap.get("HF0001").freeACs)
				&& markers(main).contains(Set.of("HF0001")));
		tapMarker(main, Set.of("HF0001"));
		assertEquals("空闲1", text(fragment(main).markWindow.getContentView(), R.id.tv_ACChargerUnused));
		// Logging out with an empty User keeps this login from carrying into later tests.
		App.getContext().setUser(new User());
	}

	@Test
	public void locateMeAndTraffic() {
		MainActivity main = start();
		// After zooming out, the locate button brings the camera to zoom 16 over the device
		// position.
		main.findViewById(R.id.fra_zoomout_btn).performClick();
		main.findViewById(R.id.fra_navi_btn).performClick();
		waitUntil(() -> map(main).getCameraPosition().zoom == 16f);
		assertEquals(31.8206, map(main).getCameraPosition().target.latitude, 1e-6);
		assertEquals(117.2272, map(main).getCameraPosition().target.longitude, 1e-6);
		// At that zoom and position, HF0001 is among the drawn stations.
		assertTrue(allShown(main).contains("HF0001"));
		((CheckBox) main.findViewById(R.id.fra_top_btn_traffic)).performClick();
		// Clicking the traffic checkbox turns on the map's traffic layer.
		assertTrue(map(main).isTrafficEnabled());
	}

	@Test
	public void theFilterRedrawsOnlyTheStationsChosen() {
		MainActivity main = start();
		main.findViewById(R.id.imgfilter).performClick();
		// The filter panel opens over the map.
		assertEquals(View.VISIBLE, main.findViewById(R.id.filter_pop).getVisibility());
		((CheckBox) main.findViewById(R.id.chargeAlternating)).performClick(); // DC stations only
		// Narrowing to one current type unchecks All.
		assertFalse(((CheckBox) main.findViewById(R.id.chargeAll)).isChecked());
		main.findViewById(R.id.btnsubmit).performClick();
		// Only the three stations passing the filter stay drawn, and submitting closes the panel.
		waitUntil(() -> allShown(main).equals(Set.of("HF0001", "HF0002", "HF0003")));
		assertEquals(View.GONE, main.findViewById(R.id.filter_pop).getVisibility());

		main.findViewById(R.id.imgfilter).performClick();
		((CheckBox) main.findViewById(R.id.companySysavio)).performClick(); // BMW's only
		main.findViewById(R.id.btnsubmit).performClick();
		// The company choice narrows the stations further, to HF0002 and HF0003.
		waitUntil(() -> allShown(main).equals(Set.of("HF0002", "HF0003")));

		MainActivity again = start(); // a new screen: its loading view turns, its filter shows the choices kept
		// The new screen's loading image has an animation attached.
		assertNotNull(again.findViewById(R.id.img_waiting).getAnimation());
		again.findViewById(R.id.imgfilter).performClick();
		// The kept choices reappear: DC is still on and the company is still off.
		assertTrue(((CheckBox) again.findViewById(R.id.chargeDirect)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.companySysavio)).isChecked());
	}

	@Test
	public void aStationWithoutCoordinatesLeavesTheOthersDrawn() {
		MainActivity main = start();
		// Works on a copy, so the shared SystemConfig.stationMap is left unchanged.
		Map<String, StationInfo> stations = new HashMap<>(SystemConfig.stationMap);
		StationInfo unplaced = new StationInfo();
		unplaced.stationCode = "HF0009";
		// With empty coordinates, the station cannot be placed, and the redraw must still keep the
		// others.
		unplaced.latitude = "";
		unplaced.longitude = "";
		stations.put(unplaced.stationCode, unplaced);
		fragment(main).filterByKeyWord(stations);
		// HF0009 is never drawn, and all four placed stations still are.
		waitUntil(() -> allShown(main).equals(Set.of("HF0001", "HF0002", "HF0003", "HF0004")));
	}

	@Test
	public void withGpsOffTheMapOffersTheLocationSettings() {
		LocationManager lm = (LocationManager) App.getContext().getSystemService(Context.LOCATION_SERVICE);
		// GPS is turned off before the screen starts, so the dialog shows on launch.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		MainActivity main = start();
		Dialog gps = dialog();
		assertEquals("GPS设备未开启,是否打开GPS设备？", text(gps, R.id.txt_msg));
		gps.findViewById(R.id.btn_pos).performClick();
		// Accepting the dialog starts the system location settings.
		nextStarted(main, next -> "android.settings.LOCATION_SOURCE_SETTINGS".equals(next.getAction()));
	}
}
