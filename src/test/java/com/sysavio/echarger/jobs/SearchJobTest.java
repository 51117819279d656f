/*
 * Covers the map's search screen. The static helpers read what it shows: the suggestion list, the
 * history buttons, and the station markers on the result map. One test forces a German locale to
 * check place search with coordinates written with a decimal comma. The other searches by station
 * name, by a missing name and by place, then shows a route. It then checks the history records
 * each search and can be cleared. `SystemConfig` statics carry the search type and key into
 * `LocateActivity`.
 */
package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.StationInfo;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.view.activity.LocateActivity;
import com.sysavio.echarger.view.activity.MainActivity;
import com.sysavio.echarger.view.activity.PoleSearchActivity;
import com.sysavio.echarger.view.activity.StationDetailActivity;
import com.sysavio.echarger.view.widget.ClearEditText;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/** Searching from the map's search field: by station name or by place, the results on a map, a route, the history. */
public class SearchJobTest extends JobTest {

	static PoleSearchActivity searchFrom(MainActivity main) {
		main.findViewById(R.id.fra_edit_text).performClick();
		PoleSearchActivity search = open(PoleSearchActivity.class, nextStarted(main, PoleSearchActivity.class));
		// The history is filled on window focus, which a test never gets by itself, so it is
		// called by hand.
		search.onWindowFocusChanged(true); // shows the history
		return search;
	}

	static List<String> tips(PoleSearchActivity search) {
		// Suggestions are read from the adapter, not from laid-out rows, so rows that are not laid
		// out still count.
		ListView list = (ListView) search.findViewById(R.id.lvSearch);
		List<String> tips = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			tips.add((String) list.getAdapter().getItem(i));
		return tips;
	}

	/** The history's buttons, row by row. */
	static Set<String> history(PoleSearchActivity search) {
		// A set, because the button rows wrap and their order does not matter; equal labels
		// collapse into one.
		Set<String> records = new HashSet<>();
		ViewGroup rows = (ViewGroup) search.findViewById(R.id.linearLayout3);
		for (int i = 0; i < rows.getChildCount(); i++)
			for (int j = 0; j < ((ViewGroup) rows.getChildAt(i)).getChildCount(); j++)
				records.add(((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(j)).getText().toString());
		return records;
	}

	/**
	 * Only markers carrying a `StationInfo` count as stations; any other marker on the map is
	 * skipped.
	 */
	static List<Marker> stationMarkers(LocateActivity found) {
		List<Marker> markers = new ArrayList<>();
		for (Marker m : ((MapView) found.findViewById(R.id.map)).getMap().getMapScreenMarkers())
			if (m.getObject() instanceof StationInfo)
				markers.add(m);
		return markers;
	}

	@Test
	public void byPlaceWithADecimalComma() {
		// The saved position and the 10 km radius are read by the locate screen; this radius finds
		// two stations.
		SharedPreferencesUtil.save("SHARED_LATITUDE", "31.8206"); // the map's fix
		SharedPreferencesUtil.save("SHARED_LONGITUDE", "117.2272");
		SharedPreferencesUtil.save("myradius", "10"); // two stations to sort
		SystemConfig.SearchType = "地名";
		SystemConfig.SearchKey = "天鹅湖公园";
		Locale shown = Locale.getDefault();
		// In the German locale, numbers print with a decimal comma, so place search must still
		// cope. `finally` restores the default locale for other tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			LocateActivity byPlace = open(LocateActivity.class, new Intent());
			waitUntil(() -> stationMarkers(byPlace).size() == 2);
			// Of the two station markers, HF0001 comes first.
			assertEquals("HF0001", ((StationInfo) stationMarkers(byPlace).get(0).getObject()).stationCode);
		} finally {
			Locale.setDefault(shown);
		}
	}

	@Test
	public void byStationNameAndByPlaceWithARouteAndTheHistory() {
		MainActivity main = MapJobTest.start();
		PoleSearchActivity search = searchFrom(main);
		// With no history yet, the clear button only reports that there is nothing to clear.
		assertEquals("还没有搜索历史", tapToast(search.findViewById(R.id.imgClean)));

		((RadioButton) search.findViewById(R.id.radioStation)).setChecked(true);
		((ClearEditText) search.findViewById(R.id.editSearchContent)).setText("合肥");
		// In station mode, "合肥" suggests exactly one station name.
		assertEquals(List.of("合肥火车站充电站"), tips(search));
		search.findViewById(R.id.txtSerach).performClick();
		LocateActivity byName = open(LocateActivity.class, nextStarted(search, LocateActivity.class));
		assertEquals("合肥火车站充电站", text(byName, R.id.textView_title));
		assertEquals("HF0002", ((StationInfo) stationMarkers(byName).get(0).getObject()).stationCode);
		// Tapping the marker shows the station's card, read once it is laid out.
		MapJobTest.tap((MapView) byName.findViewById(R.id.map), stationMarkers(byName).get(0)); // shows its card
		assertEquals("合肥火车站充电站", text(StationDetailJobTest.laidOut(byName), R.id.txtStationName));
		// A second locate screen gets a location, then is deactivated, then the looper is idled.
		// Any work that fix queued runs after deactivation, and the test goes on only if that does
		// not throw.
		LocateActivity leaving = open(LocateActivity.class, new Intent());
		leaving.onLocationChanged(new AMapLocation("lbs")); // a fix still queued as the screen pauses
		leaving.deactivate(); // as onPause does
		shadowOf(Looper.getMainLooper()).idle();

		((ClearEditText) search.findViewById(R.id.editSearchContent)).setText("不存在的站");
		search.findViewById(R.id.txtSerach).performClick();
		open(LocateActivity.class, nextStarted(search, LocateActivity.class));
		// Searching an unknown station name opens the locate screen, which reports the station
		// does not exist.
		assertEquals("此充电站不存在", toast());

		((RadioButton) search.findViewById(R.id.radioPlace)).setChecked(true);
		((ClearEditText) search.findViewById(R.id.editSearchContent)).setText("天鹅湖");
		// Place suggestions arrive asynchronously, hence the wait for all four.
		waitUntil(() -> tips(search).equals(List.of("天鹅湖公园", "万达影城(天鹅湖店)", "天鹅湖大酒店", "天鹅湖停车场")));
		ListView tipList = (ListView) search.findViewById(R.id.lvSearch);
		tipList.performItemClick(tipList.getAdapter().getView(0, null, tipList), 0, 0);
		// Choosing a place suggestion switches the search type to place.
		assertEquals("地名", SystemConfig.SearchType);
		LocateActivity byPlace = open(LocateActivity.class, nextStarted(search, LocateActivity.class));
		waitUntil(() -> !stationMarkers(byPlace).isEmpty()); // within 5 km of the park
		assertEquals(1, stationMarkers(byPlace).size());
		MapJobTest.tap((MapView) byPlace.findViewById(R.id.map), stationMarkers(byPlace).get(0));
		assertEquals("政务区天鹅湖充电站", text(StationDetailJobTest.laidOut(byPlace), R.id.txtStationName));
		((RadioButton) byPlace.findViewById(R.id.btnStrategyDistance)).setChecked(true);
		waitUntil(() -> !text(byPlace, R.id.navi_route_distance).isEmpty());
		assertEquals(2, SystemConfig.DriveModel);
		// 178 m is shown as 0.1 km, rounded to one decimal.
		assertEquals("0.1", text(byPlace, R.id.navi_route_distance)); // km from here (178 m), at the stand-in's 40 km/h
		assertEquals("1", text(byPlace, R.id.navi_route_time));
		assertEquals("0.0", text(byPlace, R.id.navi_route_cost));
		byPlace.findViewById(R.id.pop_right_detail).performClick();
		// The detail button passes the station code in the `stationCode` extra.
		assertEquals("HF0001", nextStarted(byPlace, StationDetailActivity.class).getStringExtra("stationCode"));

		PoleSearchActivity again = searchFrom(main);
		// The history keeps all three searches, including the missing station and the chosen
		// suggestion rather than the typed "天鹅湖".
		assertEquals(Set.of("合肥火车站充电站", "不存在的站", "天鹅湖公园"), history(again));
		assertEquals("历史以清空", tapToast(again.findViewById(R.id.imgClean)));
		assertEquals(Set.of(), history(again));
	}
}
