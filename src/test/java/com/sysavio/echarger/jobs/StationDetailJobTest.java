/*
 * Exercises the station detail screen and the screens it leads to: pole lists, pole info,
 * comments, photos, calls and navigation. detailOf builds the intent the map popup sends, laidOut
 * idles the main looper for 100 ms so the view pager lays out its pages before views are read, and
 * favourites reads the server's favourite list. The tests share the backend, so the first one
 * removes the favourite it adds and replaces the user at its end, and the last one cancels the
 * charge it starts.
 */
package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.amap.api.navi.model.NaviLatLng;
import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.ConnectorInfo;
import com.sysavio.echarger.entity.model.PoleOrderInfo;
import com.sysavio.echarger.entity.model.StationInfo;
import com.sysavio.echarger.entity.model.User;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.CurrentUserRequest;
import com.sysavio.echarger.service.request.UserOrderRequest;
import com.sysavio.echarger.utils.context.App;
import com.sysavio.echarger.view.activity.EvaluateActivity;
import com.sysavio.echarger.view.activity.GPSNaviActivity;
import com.sysavio.echarger.view.activity.ImagePagerActivity;
import com.sysavio.echarger.view.activity.PoleInfoActivity;
import com.sysavio.echarger.view.activity.PoleListActivity;
import com.sysavio.echarger.view.activity.StationDetailActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A station's detail: its facts, favourite, call, poles and their live status, comments, navigation. */
public class StationDetailJobTest extends JobTest {

	/** What the map popup's detail button sends. */
	static Intent detailOf(String code) {
		// NavIndex is a static in SystemConfig, so it is reset on every call rather than left as
		// an earlier test set it.
		SystemConfig.NavIndex = 0;
		return new Intent().putExtra("stationCode", code);
	}

	/** Lets a frame pass, so the view pager lays out its pages. */
	static <T> T laidOut(T screen) {
		// idleFor moves the main looper's clock 100 ms forward and runs every task due by then,
		// layout passes and delayed posts included.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return screen;
	}

	static List<String> favourites() {
		List<String> codes = new ArrayList<>();
		// Only the station codes are kept, in the order the server returns them.
		for (StationInfo s : DelegateFactory.getSvrInstance().getChargerFavorites(new CurrentUserRequest()).stations)
			codes.add(s.stationCode);
		return codes;
	}

	@Test
	public void detailFavouriteCallCommentAndNavigate() {
		login();
		MapJobTest.start(); // the map's fix
		ActivityController<StationDetailActivity> detailScreen =
				Robolectric.buildActivity(StationDetailActivity.class, detailOf("HF0002")).setup();
		StationDetailActivity detail = laidOut(detailScreen.get());
		// The address stays empty until the detail has loaded, so its arrival marks the load as
		// done.
		waitUntil(() -> !text(detail, R.id.txtAddress).isEmpty());
		// The name is followed by a tab and the distance from the fix, which is why only the
		// prefix is checked.
		assertTrue(text(detail, R.id.txtStationName).startsWith("合肥火车站充电站\t距离:"));
		assertEquals("合肥市瑶海区站前路1号", text(detail, R.id.txtAddress));
		assertEquals("2", text(detail, R.id.txtTotalAC));
		assertEquals("1", text(detail, R.id.txtFreeDC));
		assertEquals("联系电话：0551-60000002", text(detail, R.id.txtPhoneNum));
		assertEquals("1.80元/度", text(detail, R.id.txtPrice));
		assertEquals("06:00-23:00", text(detail, R.id.txtOpenTime));
		assertEquals("可预约", text(detail, R.id.txtReservable));
		assertEquals("扫码充电：充电桩部分支持扫码充电", text(detail, R.id.txtScann));
		assertEquals("宝马 普天", text(detail, R.id.txtCompany));
		assertEquals("公有", text(detail, R.id.txtOpenState));

		// The star toggles: the first tap adds HF0002, and a second screen on the same station
		// starts favourited, so its tap removes it and leaves no favourite behind.
		assertEquals("收藏成功", tapToast(detail.findViewById(R.id.imageView_right)));
		assertEquals(List.of("HF0002"), favourites());
		StationDetailActivity again = laidOut(open(StationDetailActivity.class, detailOf("HF0002")));
		waitUntil(() -> !text(again, R.id.txtAddress).isEmpty());
		assertEquals("收藏已取消", tapToast(again.findViewById(R.id.imageView_right)));
		assertEquals(List.of(), favourites());

		detail.findViewById(R.id.layCall).performClick();
		// The call dialog shows the station's number; confirming it sends an ACTION_CALL intent
		// with a tel: URI.
		Dialog call = dialog();
		assertEquals("0551-60000002", text(call, R.id.txt_msg));
		call.findViewById(R.id.btn_pos).performClick();
		Intent dial = nextStarted(detail);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:0551-60000002", dial.getDataString());

		((RadioButton) detail.findViewById(R.id.radioCommentTab)).setChecked(true);
		laidOut(detail);
		// With no comments yet, the comment tab shows the txtNull placeholder.
		waitUntil(() -> detail.findViewById(R.id.txtNull).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.btnComment).performClick();
		Intent rate = nextStarted(detail, EvaluateActivity.class);
		// The comment button passes a PoleOrderInfo whose stationid is the station's code.
		assertEquals("HF0002", ((PoleOrderInfo) rate.getSerializableExtra("record")).stationid);
		EvaluateActivity evaluate = open(EvaluateActivity.class, rate);
		assertEquals("评论成功", tapToast(evaluate.findViewById(R.id.submit)));
		detailScreen.pause().resume(); // back from the rating screen
		// The comments are loaded again on resume, now with the one just posted, and the
		// placeholder is hidden.
		waitUntil(() -> ((ListView) detail.findViewById(R.id.lvComment)).getAdapter().getCount() == 1);
		assertEquals(View.GONE, detail.findViewById(R.id.txtNull).getVisibility());

		detail.findViewById(R.id.txtNav).performClick();
		Intent navi = nextStarted(detail, GPSNaviActivity.class);
		// The navigation intent's end point is the station's position.
		NaviLatLng end = ((ArrayList<NaviLatLng>) navi.getSerializableExtra("mEndPoints")).get(0);
		assertEquals(31.8825, end.getLatitude(), 1e-6);
		GPSNaviActivity route = open(GPSNaviActivity.class, navi);
		// The route is computed asynchronously, so the test polls until its distance is shown.
		waitUntil(() -> !text(route, R.id.navi_route_distance).isEmpty());
		assertEquals("10.8", text(route, R.id.navi_route_distance)); // km, straight at the stand-in's 40 km/h
		assertEquals("17", text(route, R.id.navi_route_time));
		// Replaces the logged-in user with an empty User before the next test.
		App.getContext().setUser(new User());
	}

	@Test
	public void photosOpenFullScreen() {
		StationDetailActivity detail = laidOut(open(StationDetailActivity.class, detailOf("HF0001")));
		((RadioButton) detail.findViewById(R.id.radioStationImg)).setChecked(true); // probes the gallery
		GridView photos = (GridView) detail.findViewById(R.id.gvImage);
		waitUntil(() -> photos.getAdapter() != null); // off the main thread
		// HF0001 has two photos, so the grid fills and the no-photo text stays hidden.
		assertEquals(2, photos.getAdapter().getCount());
		assertEquals(View.GONE, detail.findViewById(R.id.txtWithoutimg).getVisibility());
		// Tapping the second thumbnail opens the pager with the whole list of URLs, built from
		// IMAGE_URL_PREFIX, the size folder, the station code and the photo's number from 1.
		photos.getAdapter().getView(1, null, photos).findViewById(R.id.imgDemo).performClick();
		Intent full = nextStarted(detail, ImagePagerActivity.class);
		assertEquals(SystemConfig.IMAGE_URL_PREFIX + "stations/500X400/HF0001/2.jpg", full.getStringArrayListExtra("image_urls").get(1));
		ImagePagerActivity pager = open(ImagePagerActivity.class, full);
		// The indicator "2/2" shows the pager opened on the tapped photo.
		assertEquals("2/2", text(pager, R.id.indicator));

		StationDetailActivity none = laidOut(open(StationDetailActivity.class, detailOf("HF0002")));
		((RadioButton) none.findViewById(R.id.radioStationImg)).setChecked(true);
		// listImageDemo turns non-null once the gallery has been probed; for HF0002 it finds
		// nothing, so the grid keeps no adapter and the placeholder shows.
		waitUntil(() -> field(none, "listImageDemo") != null);
		assertEquals(null, ((GridView) none.findViewById(R.id.gvImage)).getAdapter());
		assertEquals(View.VISIBLE, none.findViewById(R.id.txtWithoutimg).getVisibility());
	}

	@Test
	public void anUnknownStationHasNoPhoneToCall() {
		StationDetailActivity detail = laidOut(open(StationDetailActivity.class, detailOf("HF9999")));
		// The load's own toast is read off first, so the one read next belongs to the tap on the
		// call row.
		toast();
		assertEquals("该充电站没有预留手机号码", tapToast(detail.findViewById(R.id.layCall)));
	}

	@Test
	public void polesOfAStationWithTheirLiveStatusAndDetail() {
		StationDetailActivity detail = laidOut(open(StationDetailActivity.class, detailOf("HF0001")));
		// The DC count opens the pole list with poleType DC.
		detail.findViewById(R.id.layDCitem).performClick();
		Intent dc = nextStarted(detail, PoleListActivity.class);
		assertEquals("DC", dc.getStringExtra("poleType"));
		PoleListActivity poles = open(PoleListActivity.class, dc);
		ListView list = (ListView) poles.findViewById(R.id.lvPole);
		// The station's two DC poles are listed in code order.
		waitUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("HF0001003", text(list.getAdapter().getView(0, null, list), R.id.txtPoleCode));
		assertEquals("HF0001004", text(list.getAdapter().getView(1, null, list), R.id.txtPoleCode));
		// The offline pole's dialog shows N/A for voltage, current and SOC.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Dialog offline = dialog();
		assertEquals("电压：N/A\n电流：N/A\nSOC：N/A", text(offline, R.id.txt_msg));
		assertEquals("充电桩未连接", text(offline, R.id.txt_title));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		// The connected pole's values are fetched live, so the test polls the dialog until a
		// voltage appears.
		waitUntil(() -> text(dialog(), R.id.txt_msg).startsWith("电压：400V"));
		@SuppressWarnings("unchecked")
		List<ConnectorInfo> shown = (List<ConnectorInfo>) field(poles, "connectorList");
		shown.add(new ConnectorInfo()); // a pole the server sends without a name
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		assertEquals(3, list.getAdapter().getCount());

		// PoleInfoActivity loads the pole named by the poleCode extra; its code field fills once
		// loaded.
		PoleInfoActivity info = open(PoleInfoActivity.class, new Intent().putExtra("poleCode", "HF0001003"));
		waitUntil(() -> !text(info, R.id.txtPoleCode).isEmpty());
		assertEquals("3#", text(info, R.id.txtPoleName));
		assertEquals("60kW", text(info, R.id.txtPower));
		assertEquals("1.50元/度", text(info, R.id.txtPrice));
		assertEquals("直流", text(info, R.id.txtType));

		// Logged in so that startCharge can place a charge on HF0001001.
		login();
		UserOrderRequest stop = new UserOrderRequest();
		stop.serialNumber = startCharge(""); // HF0001001 taken up, not booked
		PoleInfoActivity taken = open(PoleInfoActivity.class, new Intent().putExtra("poleCode", "HF0001001"));
		waitUntil(() -> !text(taken, R.id.txtPoleCode).isEmpty());
		// The drawables are compared by the resource id each was created from, read through its
		// shadow.
		assertEquals(R.drawable.ub, shadowOf(((ImageView) taken.findViewById(R.id.imgBeOccupy)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.a2f, shadowOf(((ImageView) taken.findViewById(R.id.imgBeReserved)).getDrawable()).getCreatedFromResId());
		// Cancelled so that the pole is free again for other tests.
		DelegateFactory.getSvrInstance().cancelCharge(stop);
	}
}
