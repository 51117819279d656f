/*
 * Drives the surroundings screen (SearchActivity), opened from a station's popup or with
 * coordinates, and the search results screen (SearchResultActivity) for a place or a station name.
 * Radius, keyword and location fix are saved to shared preferences before a screen opens, since
 * the screens read them from there. rows reads one text view from every row of a list. Two tests
 * switch the default locale to Germany and restore it in finally, checking that distances with a
 * decimal comma still sort. One test taps categories in quick succession to check that a reply
 * arriving late is dropped.
 */
package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.model.NaviLatLng;
import com.sysavio.echarger.R;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.context.App;
import com.sysavio.echarger.utils.sqllite.DatabaseHelper;
import com.sysavio.echarger.view.activity.GPSNaviActivity;
import com.sysavio.echarger.view.activity.MainActivity;
import com.sysavio.echarger.view.activity.SearchActivity;
import com.sysavio.echarger.view.activity.SearchLocateActivity;
import com.sysavio.echarger.view.activity.SearchResultActivity;
import com.sysavio.echarger.view.activity.StationDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/** Around a station (the popup's 周边): chargers and POI categories, one POI on a map; the unstarted result list. */
public class SurroundingsJobTest extends JobTest {

	/**
	 * Each row is built anew with getView(i, null, list), so the texts come from the adapter's
	 * data, not from rows on screen; an empty adapter gives an empty list, and callers wait for a
	 * non-null adapter first.
	 */
	static List<String> rows(ListView list, int textId) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			texts.add(text(list.getAdapter().getView(i, null, list), textId));
		return texts;
	}

	@Test
	public void chargersAndPlacesAroundAStationWithinTheRadiusSet() {
		SharedPreferencesUtil.save("myradius", "10"); // km, as the settings' radius sheet saves it
		MainActivity main = MapJobTest.start();
		// The popup's search button opens the surroundings centred on HF0001.
		MapJobTest.popupOf(main, "HF0001").findViewById(R.id.pop_center_search).performClick();
		SearchActivity around = open(SearchActivity.class, nextStarted(main, SearchActivity.class));
		ListView list = (ListView) around.findViewById(R.id.listView_Recommend);
		// The adapter is set once the first search has answered.
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(List.of("政务区天鹅湖充电站", "高新区科学大道充电站"), rows(list, R.id.name)); // 9.4 km off
		// The second row opens the detail of that station, HF0004.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("HF0004", nextStarted(around, StationDetailActivity.class).getStringExtra("stationCode"));

		// The park icon is on the category pager's third page; choosing it changes the title and
		// loads the list again.
		onThirdPage(around).findViewById(R.id.imgPark).performClick();
		assertEquals("附近的公园", text(around, R.id.txtNearTitle));
		waitUntil(() -> list.getAdapter() != null);
		List<String> parks = rows(list, R.id.txtSearchName);
		assertEquals(2, parks.size()); // 天鹅湖公园 next door, 包公园 7.5 km off
		assertTrue(parks.get(0), parks.get(0).startsWith("天鹅湖公园"));

		View park = list.getAdapter().getView(0, null, list);
		park.findViewById(R.id.imgSearchLoc).performClick();
		// The locate icon starts its activity from the application context, so the next started
		// intent is taken from App's shadow rather than the search screen's.
		Intent one = shadowOf(App.getContext()).getNextStartedActivity();
		assertEquals(SearchLocateActivity.class.getName(), one.getComponent().getClassName());
		SearchLocateActivity poi = open(SearchLocateActivity.class, one);
		List<Marker> pins = ((MapView) poi.findViewById(R.id.locmap)).getMap().getMapScreenMarkers();
		// The last marker on the map is the POI's pin.
		assertEquals(31.8196, pins.get(pins.size() - 1).getPosition().latitude, 1e-6);
		// The row's navigation icon passes the POI's own position as the end point.
		park.findViewById(R.id.imgSearchNavition).performClick();
		assertEquals(117.2279, ((ArrayList<NaviLatLng>) nextStarted(around, GPSNaviActivity.class)
				.getSerializableExtra("mEndPoints")).get(0).getLongitude(), 1e-6);
	}

	@Test
	public void aLateReplyOfTheCategoryLeftIsNotShown() throws Exception {
		// Opened with coordinates as extras, without going through a popup.
		SearchActivity around = open(SearchActivity.class, new Intent().putExtra("latitude", "31.819").putExtra("longitude", "117.227"));
		ListView list = (ListView) around.findViewById(R.id.listView_Recommend);
		waitUntil(() -> list.getAdapter() != null);
		View park = onThirdPage(around).findViewById(R.id.imgPark), station = around.findViewById(R.id.imgStation);
		park.performClick();
		// Stations are chosen before the parks reply arrives, so that reply must be dropped when
		// it comes.
		station.performClick(); // before the parks come
		waitUntil(() -> list.getAdapter() != null);
		// data, the screen's POI results, stays empty: the late park reply was not taken in.
		assertTrue(((List<?>) field(around, "data")).isEmpty()); // the parks came too late to be taken
		station.performClick();
		// The reverse order: the parks, chosen last, must stay shown after the station reply comes
		// in.
		park.performClick(); // before the stations come
		waitUntil(() -> list.getAdapter() != null);
		// The sleep lets the station reply arrive on its background thread, and idle runs whatever
		// it posted to the main thread.
		Thread.sleep(500); // the stations' reply too
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("附近的公园", text(around, R.id.txtNearTitle));
		assertEquals(2, rows(list, R.id.txtSearchName).size());
	}

	@Test
	public void withoutAFixOrWithADecimalCommaTheListsStillSort() {
		// The results screen reads the searched keyword from shared preferences.
		SharedPreferencesUtil.save("keyWord", "天鹅湖公园");
		SearchResultActivity noFix = open(SearchResultActivity.class, new Intent().putExtra("search_type", "地名"));
		ListView found = list(noFix, R.id.searchStationList);
		waitUntil(() -> found.getAdapter().getCount() == 2);
		// Without a saved fix, each row's distance shows the not-located text instead of a number.
		assertEquals(List.of("未定位", "未定位"), rows(found, R.id.length));

		SharedPreferencesUtil.save("SHARED_LATITUDE", "31.8206"); // the map's fix
		SharedPreferencesUtil.save("SHARED_LONGITUDE", "117.2272");
		Locale shown = Locale.getDefault();
		// Germany formats decimals with a comma; both lists must still sort by distance.
		Locale.setDefault(Locale.GERMANY);
		try {
			SearchResultActivity byPlace = open(SearchResultActivity.class, new Intent().putExtra("search_type", "地名"));
			ListView list = list(byPlace, R.id.searchStationList);
			waitUntil(() -> list.getAdapter().getCount() == 2);
			assertEquals(List.of("政务区天鹅湖充电站", "高新区科学大道充电站"), rows(list, R.id.name));
			SearchActivity around = open(SearchActivity.class, new Intent().putExtra("latitude", "31.819").putExtra("longitude", "117.227"));
			ListView near = (ListView) around.findViewById(R.id.listView_Recommend);
			waitUntil(() -> near.getAdapter() != null);
			assertEquals(List.of("政务区天鹅湖充电站", "高新区科学大道充电站"), rows(near, R.id.name));
		} finally {
			Locale.setDefault(shown);
		}
	}

	@Test
	public void aPullEndsItsRefreshWhateverItFinds() {
		SharedPreferencesUtil.save("keyWord", "没有这个地方");
		SearchResultActivity nowhere = open(SearchResultActivity.class, new Intent().putExtra("search_type", "地名"));
		NearbyJobTest.pullDown(nowhere, R.id.searchStationList);
		assertFalse(NearbyJobTest.spinning(nowhere, R.id.searchStationList));
		SharedPreferencesUtil.save("keyWord", "合肥火车站充电站");
		SearchResultActivity byName = open(SearchResultActivity.class, new Intent().putExtra("search_type", "站名"));
		NearbyJobTest.pullDown(byName, R.id.searchStationList);
		assertFalse(NearbyJobTest.spinning(byName, R.id.searchStationList));
	}

	/** Swipes the category icons to their third page. */
	static SearchActivity onThirdPage(SearchActivity around) {
		((ViewPager) around.findViewById(R.id.perimeterPager)).setCurrentItem(2);
		return StationDetailJobTest.laidOut(around);
	}

	@Test
	public void theResultListFindsStationsAroundAPlaceOrByName() {
		SharedPreferencesUtil.save("myradius", "10");
		SharedPreferencesUtil.save("keyWord", "天鹅湖公园");
		MapJobTest.start(); // the location, and the stations kept in the local database
		SearchResultActivity byPlace = open(SearchResultActivity.class, new Intent().putExtra("search_type", "地名"));
		ListView list = list(byPlace, R.id.searchStationList);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals(List.of("政务区天鹅湖充电站", "高新区科学大道充电站"), rows(list, R.id.name));
		// The header shows the address of the place searched for.
		assertEquals("地址:安徽省合肥市天鹅湖公园", text(byPlace, R.id.txtLocAddress));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The first row opens the nearest station's detail.
		assertEquals("HF0001", nextStarted(byPlace, StationDetailActivity.class).getStringExtra("stationCode"));

		// The station-name search reads from the local database, so the test waits until the map's
		// four stations are stored there.
		waitUntil(() -> DatabaseHelper.queryAllStation().size() == 4);
		SharedPreferencesUtil.save("keyWord", "合肥火车站充电站");
		SearchResultActivity byName = open(SearchResultActivity.class, new Intent().putExtra("search_type", "站名"));
		ListView names = list(byName, R.id.searchStationList);
		// No wait here: the single match is already in the list once the screen is open.
		assertEquals(List.of("合肥火车站充电站"), rows(names, R.id.name));
	}
}
