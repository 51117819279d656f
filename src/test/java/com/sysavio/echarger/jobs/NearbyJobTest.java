/*
 * Covers the nearby-station list reached from the map's list button and how it hands back to the
 * map. One test follows the list's two in-range stations, the detail a row opens, and the pins
 * that bring MainActivity back to the map tab centred on a station through a new intent. The other
 * tests open the list with no saved location, where a pull must stop spinning, and under a locale
 * that writes decimals with a comma. The two helpers feed the pull-to-refresh list raw touch
 * events and read its header spinner.
 */
package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.sysavio.echarger.R;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.view.activity.MainActivity;
import com.sysavio.echarger.view.activity.StationDetailActivity;
import com.sysavio.echarger.view.activity.StationListActivity;
import com.sysavio.echarger.view.widget.PullToRefreshListView;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The nearby list from the map's list button: stations within the radius, a row's detail and its pin. */
public class NearbyJobTest extends JobTest {

	@Test
	public void nearbyStationsNearestFirstAndAPinShowsTheStationOnTheMap() {
		// A controller is kept so pin intents can later be delivered to this same screen with
		// newIntent.
		ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainScreen.get();
		// The list is opened only once the map shows markers, so the stations are already loaded.
		waitUntil(() -> !MapJobTest.map(main).getMapScreenMarkers().isEmpty());
		main.findViewById(R.id.fra_list_btn).performClick();
		StationListActivity nearby = open(StationListActivity.class, nextStarted(main, StationListActivity.class));
		ListView list = list(nearby, R.id.pullStationList);
		waitUntil(() -> list.getAdapter() != null);
		ListAdapter rows = list.getAdapter();
		assertEquals(2, rows.getCount()); // within the default 10 km: the other two are 10.4 and 10.9 km off
		// Rows come nearest first.
		assertEquals("政务区天鹅湖充电站", text(rows.getView(0, null, list), R.id.name));
		assertEquals("高新区科学大道充电站", text(rows.getView(1, null, list), R.id.name));
		// With rows present, the no-info placeholder stays hidden.
		assertEquals(View.GONE, nearby.findViewById(R.id.station_noinfo).getVisibility());

		list.performItemClick(rows.getView(0, null, list), 0, 0);
		// A row tap opens the station detail keyed by the row's station code.
		assertEquals("HF0001", nextStarted(nearby, StationDetailActivity.class).getStringExtra("stationCode"));

		main.findViewById(R.id.foot_mine).performClick(); // the map need not be the tab on show
		rows.getView(1, null, list).findViewById(R.id.img_location).performClick();
		// The pin starts MainActivity with flag "map" rather than opening a map of its own.
		Intent pin = nextStarted(nearby, MainActivity.class);
		assertEquals("map", pin.getStringExtra("flag"));
		// Delivering the intent to the existing screen and resuming it is what switches to the map
		// tab and moves the camera.
		mainScreen.newIntent(pin).resume();
		// The zoom and the marker set update asynchronously, so one wait covers both.
		waitUntil(() -> MapJobTest.map(main).getCameraPosition().zoom == 16f
				&& MapJobTest.markers(main).contains(Set.of("HF0004")));
		assertTrue(((RadioButton) main.findViewById(R.id.foot_first)).isChecked());
		assertFalse(MapJobTest.fragment(main).isHidden());
		assertEquals(31.828, MapJobTest.map(main).getCameraPosition().target.latitude, 1e-6);
		assertEquals(117.128, MapJobTest.map(main).getCameraPosition().target.longitude, 1e-6);

		rows.getView(0, null, list).findViewById(R.id.img_location).performClick(); // a second pin, at the same zoom
		// The second pin goes through the same newIntent path; only the centre changes.
		mainScreen.newIntent(nextStarted(nearby, MainActivity.class)).resume();
		waitUntil(() -> MapJobTest.markers(main).contains(Set.of("HF0001")));
		assertEquals(31.819, MapJobTest.map(main).getCameraPosition().target.latitude, 1e-6);
	}

	@Test
	public void withoutALocationTheListSaysSoAndAPullEnds() {
		StationListActivity nearby = open(StationListActivity.class, new Intent());
		// Without a saved location, the list shows this toast instead of loading.
		assertEquals("系统未能确定您的当期位置,请稍后...", toast());
		pullDown(nearby, R.id.pullStationList);
		// The pull must end with the header spinner hidden, even though nothing loads.
		assertFalse(spinning(nearby, R.id.pullStationList));
	}

	@Test
	public void withADecimalCommaTheListStillSorts() {
		// Saved as strings under the keys the list takes its position from, as a map fix would
		// leave them.
		SharedPreferencesUtil.save("SHARED_LATITUDE", "31.8206"); // the map's fix
		SharedPreferencesUtil.save("SHARED_LONGITUDE", "117.2272");
		Locale shown = Locale.getDefault();
		// The German locale uses a comma as the decimal separator, yet the order and the distance
		// text below must come out as under a dot locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			StationListActivity nearby = open(StationListActivity.class, new Intent());
			ListView list = list(nearby, R.id.pullStationList);
			waitUntil(() -> list.getAdapter() != null);
			assertEquals(List.of("政务区天鹅湖充电站", "高新区科学大道充电站"), SurroundingsJobTest.rows(list, R.id.name));
			// The distance keeps a dot and two decimals despite the comma locale.
			assertEquals("178.91米", text(list.getAdapter().getView(0, null, list), R.id.length));
		} finally {
			// The default locale is restored so later tests run under the one they started with.
			Locale.setDefault(shown);
		}
	}

	/** A finger pulls the list down from its top and lets go. */
	static void pullDown(Activity screen, int id) {
		// Each pair is an action and a y position, all at x 10: press at the top, drag to 100 and
		// then to 2000 pixels, and release there. The long drag goes far past the header's height
		// so the release counts as a full pull.
		PullToRefreshListView pull = (PullToRefreshListView) screen.findViewById(id);
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 100 },
				{ MotionEvent.ACTION_MOVE, 2000 }, { MotionEvent.ACTION_UP, 2000 } })
			pull.onTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
	}

	/** Whether the list's pull-down header still spins. */
	static boolean spinning(Activity screen, int id) {
		// Looks the progress bar up inside this list's own header, so another list's header on
		// screen is not picked up.
		return screen.findViewById(id).findViewById(R.id.pull_to_refresh_header_progressbar).getVisibility() == View.VISIBLE;
	}
}
