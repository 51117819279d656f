package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.view.activity.Mine_CollectionActivity;
import com.sysavio.echarger.view.activity.StationDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Favourites: a station starred on its detail screen is listed with its distance and opens that detail. */
public class FavouritesJobTest extends JobTest {
	private static final String STATION = "HF0002"; // backend/data.json: 合肥火车站充电站, about 11 km from HF0001

	@Test
	public void aStarredStationIsListedWithItsDistanceAndOpensItsDetail() {
		login();
		SharedPreferencesUtil.save("SHARED_LONGITUDE", "117.2270"); // as the map's location listener keeps it: at HF0001
		SharedPreferencesUtil.save("SHARED_LATITUDE", "31.8190");
		StationDetailActivity detail = open(StationDetailActivity.class,
				new Intent().putExtra("stationCode", STATION));
		assertEquals("收藏成功", tapToast(detail.findViewById(R.id.imageView_right)));

		ActivityController<Mine_CollectionActivity> screen = Robolectric.buildActivity(Mine_CollectionActivity.class,
				fromMine(R.id.mine_mycollect, Mine_CollectionActivity.class)).setup();
		Mine_CollectionActivity favourites = screen.get();
		ListView rows = list(favourites, R.id.collectionList);
		waitUntil(() -> rows.getAdapter().getCount() == 1);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("合肥火车站充电站", text(row, R.id.name));
		assertTrue(text(row, R.id.length), text(row, R.id.length).matches("1[01]\\.[0-9]公里"));

		rows.performItemClick(row, 0, 0);
		assertEquals(STATION, nextStarted(favourites, StationDetailActivity.class).getStringExtra("stationCode"));
		screen.pause().resume(); // back from the detail: the list reloads in step with its rows
		assertEquals(rows.getAdapter().getCount(), rows.getCount());
		waitUntil(() -> rows.getCount() == 1);
	}
}
