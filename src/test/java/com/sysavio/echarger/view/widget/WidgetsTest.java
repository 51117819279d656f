/*
 * Exercises the app's custom widgets in a bare Robolectric activity with synthetic touch events:
 * pull-down and pull-up refresh on PullToRefreshListView, the clear icon of ClearEditText,
 * MarkerCluster's grouping of map positions, and the wave arrays of DynamicWave. Lists and edits
 * are measured and laid out by hand so that touches land on a sized view. The cluster's station
 * list is checked against entries put into SystemConfig.stationMap under each marker title.
 */
package com.sysavio.echarger.view.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.sysavio.echarger.entity.model.StationInfo;
import com.sysavio.echarger.logic.SystemConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The pull-to-refresh list, the clearable input and the marker cluster, driven the way the screens use them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetsTest {

	/**
	 * A new activity for each test instance, whose content view the helpers replace.
	 */
	private final Activity activity = Robolectric.setupActivity(Activity.class);

	private PullToRefreshListView laidOutList() {
		PullToRefreshListView list = new PullToRefreshListView(activity, null);
		activity.setContentView(list);
		// Exact specs give the list a 480 by 800 size before any touch arrives.
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	/**
	 * Sends a down, ten evenly spaced moves and an up, all at x=100. For example, a drag from 100
	 * to 400 moves 30 pixels a step, at times 10 to 100 ms, with the up at 110.
	 */
	private static void drag(View view, float fromY, float toY) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, 100,
					fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 110, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	private static PullToRefreshBase.OnRefreshListener<ListView> recorder(final List<String> calls) {
		return new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("down");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				calls.add("up");
			}
		};
	}

	@Test
	public void pullDownPastTheHeaderRefreshesAndCompletionHidesTheHeader() {
		PullToRefreshListView list = laidOutList();
		List<String> calls = new ArrayList<String>();
		list.setOnRefreshListener(recorder(calls));

		drag(list, 100, 400);
		assertEquals("[down]", calls.toString());
		// A negative scrollY means the header stays shown while refreshing, until
		// onPullDownRefreshComplete brings it back to 0.
		assertTrue(list.getScrollY() < 0);
		list.onPullDownRefreshComplete();
		assertEquals(0, list.getScrollY());

		// A pull shorter than the header springs back without a refresh.
		drag(list, 100, 150);
		assertEquals("[down]", calls.toString());
		assertEquals(0, list.getScrollY());
	}

	@Test
	public void pullUpLoadsOnlyWhenEnabledAndWhileMoreDataIsLeft() {
		PullToRefreshListView list = laidOutList();
		List<String> calls = new ArrayList<String>();
		list.setOnRefreshListener(recorder(calls));

		// Pull-up is off by default, so the first upward drag records nothing.
		drag(list, 400, 100);
		assertEquals("[]", calls.toString());

		list.setPullLoadEnabled(true);
		drag(list, 400, 100);
		assertEquals("[up]", calls.toString());
		list.onPullUpRefreshComplete();
		assertEquals(0, list.getScrollY());

		// With no more data, an upward drag adds no second "up".
		list.setHasMoreData(false);
		drag(list, 400, 100);
		assertEquals("[up]", calls.toString());
	}

	@Test
	public void clearEditTextEmptiesOnATapOnItsClearIconOnly() {
		ClearEditText edit = new ClearEditText(activity, null);
		activity.setContentView(edit);
		edit.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(60, MeasureSpec.EXACTLY));
		edit.layout(0, 0, 300, 60);
		edit.requestFocus();
		edit.setText("沪A12345");

		// x=10 is far from the right edge, so the text stays.
		tap(edit, 10);
		assertEquals("沪A12345", edit.getText().toString());
		// 300 minus the right padding minus 2 is a point just inside the right padding, where the
		// tap empties the text.
		tap(edit, 300 - edit.getPaddingRight() - 2);
		assertEquals("", edit.getText().toString());
	}

	private static void tap(View view, float x) {
		// Down and up at y=30, the middle of the 60-pixel height.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 30, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, 30, 0));
	}

	private static MarkerOptions station(String code, double lat, double lng) {
		StationInfo info = new StationInfo();
		info.stationCode = code;
		// The station is stored under its code, which is also the marker title, so the cluster's
		// stations can be checked by code.
		SystemConfig.stationMap.put(code, info);
		return new MarkerOptions().title(code).position(new LatLng(lat, lng));
	}

	@Test
	public void markerClusterGroupsCloseStationsAndKeepsAFarOneApart() {
		AMap map = new MapView(activity).getMap();
		// At zoom 14 here, B (0.001 degrees off) falls inside the first cluster's bounds and C
		// (0.05 degrees off) falls outside, as the asserts check.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.2, 121.4), 14));
		Projection projection = map.getProjection();
		MarkerOptions a = station("A", 31.2000, 121.4000);
		MarkerOptions b = station("B", 31.2010, 121.4010);
		MarkerOptions far = station("C", 31.2500, 121.4500);

		MarkerCluster cluster = new MarkerCluster(activity, a, projection, 100);
		assertTrue(cluster.getBounds().contains(b.getPosition()));
		assertFalse(cluster.getBounds().contains(far.getPosition()));
		cluster.addMarker(b);
		cluster.setpositionAndIcon();
		// The cluster sits at the mean of A and B: (31.2000+31.2010)/2 = 31.2005 and
		// (121.4000+121.4010)/2 = 121.4005.
		assertEquals(31.2005, cluster.getOptions().getPosition().latitude, 1e-9);
		assertEquals(121.4005, cluster.getOptions().getPosition().longitude, 1e-9);
		assertEquals(2, cluster.getStations().size());
		// Stations keep the order in which markers joined: the first marker A, then B.
		assertEquals("B", cluster.getStations().get(1).stationCode);

		MarkerCluster alone = new MarkerCluster(activity, far, projection, 100);
		alone.setpositionAndIcon();
		// A cluster of one keeps its marker's position unchanged.
		assertEquals(far.getPosition(), alone.getOptions().getPosition());
		assertEquals("C", alone.getStations().get(0).stationCode);
	}

	@Test
	public void theChargingWavesTurnRoundWithoutLosingTheirShape() throws Exception {
		DynamicWave wave = new DynamicWave(activity, null);
		wave.layout(0, 0, 100, 100);
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		// Both arrays are private fields, so they are read by reflection and checked the same way.
		for (String name : new String[] {"mYPositions", "mYPositions2"}) {
			Field heights = DynamicWave.class.getDeclaredField(name);
			heights.setAccessible(true);
			float[] start = ((float[]) heights.get(wave)).clone();
			wave.play();
			for (int frame = 0; frame < 20; frame++) { // each frame moves the 100 points 5 on
				wave.draw(canvas);
			}
			wave.stop();
			// 20 frames of 5 points over 100 points make one full turn, so each array must match
			// its start exactly, with no tolerance.
			assertArrayEquals(name, start, (float[]) heights.get(wave), 0f);
		}
	}
}
