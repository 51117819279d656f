/*
 * Opens the older station detail screen directly with a station code and checks what it shows and
 * where each control leads. The map fix is set first, and the test waits for the pole code and
 * address to load. It then checks, in turn, the AC and DC pole grids, the favourite toggle, the
 * call dialog, the single-station map and the navigation screen. It ends by setting a blank user
 * so its login does not carry on.
 */
package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.StationInfo;
import com.sysavio.echarger.entity.model.User;
import com.sysavio.echarger.utils.context.App;
import com.sysavio.echarger.view.activity.GPSNaviActivity;
import com.sysavio.echarger.view.activity.LocateActivity;
import com.sysavio.echarger.view.activity.PoleInfoActivity;
import com.sysavio.echarger.view.activity.Station_DetailActivity;

import java.util.List;

import org.junit.Test;

/** The older detail screen nothing starts: from its intent, the detail, poles, favourite, call, map and navigation. */
public class OlderStationDetailJobTest extends JobTest {

	@Test
	public void detailPolesFavouriteCallMapAndNavigation() {
		login();
		MapJobTest.start(); // the map's fix
		Station_DetailActivity detail = open(Station_DetailActivity.class, new Intent().putExtra("stationCode", "HF0001"));
		waitUntil(() -> !text(detail, R.id.txtPoleCode).isEmpty() && !text(detail, R.id.txtAddress).isEmpty());
		assertEquals("政务区天鹅湖充电站  HF0001", text(detail, R.id.txtStationNameAndCode));
		assertEquals("王工", text(detail, R.id.txtContacts));
		// Available over total for each type: both AC poles are free, and one of the two DC poles.
		assertEquals("2/2", text(detail, R.id.txtJiaoLiuAble));
		assertEquals("1/2", text(detail, R.id.txtZhiliuAble));
		assertEquals("HF0001003", text(detail, R.id.txtPoleCode)); // the first DC pole on show
		assertEquals("直流", text(detail, R.id.txtChargeMent));
		GridView ac = (GridView) detail.findViewById(R.id.gridviewJiaoLiuPole);
		assertEquals(2, ac.getAdapter().getCount());
		ac.getAdapter().getView(1, null, ac).findViewById(R.id.txtPole).performClick();
		// The second AC cell opens the pole screen with that pole's code.
		assertEquals("HF0001002", nextStarted(detail, PoleInfoActivity.class).getStringExtra("poleCode"));
		GridView dc = (GridView) detail.findViewById(R.id.gridviewZhiLiuPole);
		View outOfService = dc.getAdapter().getView(1, null, dc);
		assertEquals("4#", text(outOfService, R.id.txtPole));
		int inService = ((ColorDrawable) dc.getAdapter().getView(0, null, dc).getBackground()).getColor();
		// Rendering row 0 into the out-of-service view must restore the in-service colour, so a
		// reused cell does not keep its old background.
		assertEquals(inService, ((ColorDrawable) dc.getAdapter().getView(0, outOfService, dc).getBackground()).getColor());

		assertEquals("收藏成功", tapToast(detail.findViewById(R.id.imageView_right)));
		// The favourite toggle is checked on the backend's list as well as by its toast.
		assertEquals(List.of("HF0001"), StationDetailJobTest.favourites());
		assertEquals("收藏已取消", tapToast(detail.findViewById(R.id.imageView_right)));
		assertEquals(List.of(), StationDetailJobTest.favourites());

		detail.findViewById(R.id.imgPhone).performClick();
		Dialog call = dialog();
		assertEquals("0551-60000001", text(call, R.id.txt_msg));

		detail.findViewById(R.id.imgloc).performClick();
		LocateActivity map = open(LocateActivity.class, nextStarted(detail, LocateActivity.class));
		List<Marker> pins = ((MapView) map.findViewById(R.id.map)).getMap().getMapScreenMarkers();
		// The single pin carries the station's StationInfo as its object.
		assertEquals("HF0001", ((StationInfo) pins.get(0).getObject()).stationCode);
		assertEquals("政务区天鹅湖充电站", text(map, R.id.textView_title));

		detail.findViewById(R.id.imgNavigation).performClick();
		Intent navi = nextStarted(detail, GPSNaviActivity.class);
		// The default given here is true, so false means the screen set the extra explicitly.
		assertFalse(navi.getBooleanExtra("isemulator", true));
		assertEquals(Station_DetailActivity.class.getName(), navi.getStringExtra("pageFromClass"));
		GPSNaviActivity route = open(GPSNaviActivity.class, navi); // the route calculated, from the map's fix
		// The route is calculated from the map's fix set at the start.
		assertEquals("0.1", text(route, R.id.navi_route_distance));
		assertEquals("1", text(route, R.id.navi_route_time));
		App.getContext().setUser(new User());
	}
}
