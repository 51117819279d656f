/*
 * Starts the app as the launcher would and checks what the first screen shows. It waits for the
 * app parameters and account settings fetched in the background, and for the advertisement screen
 * with its countdown. It also checks the four map markers and the tab names, and prints that first
 * screen. The other tests change backend parameters to produce an optional upgrade, a plain notice
 * and a forced upgrade, and put the parameters back at the end.
 */
package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sysavio.echarger.AdvertisementShowActivity;
import com.sysavio.echarger.R;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.context.App;
import com.sysavio.echarger.utils.context.StaticData;
import com.sysavio.echarger.view.activity.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starting the app as the launcher does: App.onCreate, then MainActivity with the map tab, against the
 * backend stand-in. The README's start command runs this class; it prints what the first screen shows.
 */
public class StartAppJobTest extends JobTest {

	@Test
	public void startTheApp() {
		// Turning the advertisement on makes the main screen start the advertisement activity
		// checked below.
		StaticData.showAdvertisement = true;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// App parameters are saved in the background, so the test waits until the phone entry is
		// filled.
		waitUntil(() -> !SharedPreferencesUtil.get(SystemConfig.SYSAVIO_PHONE, "").equals("")); // App's parameters
		assertEquals("4000000000_055160000000", SharedPreferencesUtil.get(SystemConfig.SYSAVIO_PHONE, ""));
		// The account settings load separately, from the main screen's own request.
		waitUntil(() -> App.getContext().getZhangHu() != null); // MainActivity's selectParameter
		assertEquals("200", App.getContext().getZhangHu().getMoneyThreshold());
		// No dialog was shown, since the backend's latest version equals the app's.
		assertNull(ShadowDialog.getLatestDialog()); // 2.3.1 is the latest: no upgrade prompt

		Intent ad = nextStarted(main, AdvertisementShowActivity.class);
		// One instance is taken through the whole lifecycle to destroy, as Back would. The fresh
		// instance opened next must still load its image and count down.
		Robolectric.buildActivity(AdvertisementShowActivity.class, ad).setup().pause().stop().destroy(); // left with Back
		AdvertisementShowActivity adScreen = open(AdvertisementShowActivity.class, ad);
		waitUntil(() -> ((ImageView) adScreen.findViewById(R.id.m_ingUrl)).getDrawable() != null);
		// One second after the image appears the countdown reads 3, and two seconds later the
		// screen has finished by itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("3", text(adScreen, R.id.m_imgTime));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(adScreen.isFinishing()); // the countdown ran out
		AdvertisementShowActivity tapped = open(AdvertisementShowActivity.class, ad);
		// Tapping the advertisement also finishes the screen.
		tapped.findViewById(R.id.m_advertisementUrl).performClick();
		assertTrue(tapped.isFinishing());

		waitUntil(() -> MapJobTest.allShown(main).size() == 4);
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_radio);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < tabs.getChildCount(); i++)
			names.add(((RadioButton) tabs.getChildAt(i)).getText().toString());
		assertEquals(List.of("地图", "扫码充电", "资讯", "我的"), names);
		assertTrue(((RadioButton) main.findViewById(R.id.foot_first)).isChecked());
		System.out.println("First screen: tabs " + names + " (" + names.get(0) + " on show)");
		// Each map marker groups one or more station codes; names are looked up in
		// `SystemConfig.stationMap` for the printout.
		for (Set<String> marker : MapJobTest.markers(main)) {
			List<String> stations = new ArrayList<>();
			for (String code : marker)
				stations.add(SystemConfig.stationMap.get(code).stationName + " (" + code + ")");
			System.out.println("Map marker of " + marker.size() + " station(s): " + stations);
		}
	}

	@Test
	public void aNewerVersionOffersItsDownload() throws Exception {
		// A newer latest version makes the start-up check offer a download; the last line puts
		// back 2.3.1.
		backend.setParameter("latestVersion", "2.4.0");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog offer = dialog();
		// The map tab runs its own version check; sleeping lets its answer arrive so the count
		// below covers both checks.
		Thread.sleep(500); // the map tab's own check has its answer too
		shadowOf(Looper.getMainLooper()).idle();
		// Only one prompt shows, though two checks ran.
		assertEquals(1, ShadowDialog.getShownDialogs().size()); // one prompt, MainActivity's
		assertEquals("发现新版本，请下载更新。", text(offer, R.id.txt_msg));
		assertEquals("取消", text(offer, R.id.btn_neg));
		assertEquals("下载", text(offer, R.id.btn_pos));
		assertEquals("正在下载新版本", tapToast(offer.findViewById(R.id.btn_pos)));
		DownloadManager downloads = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
		// The download request points at the backend's own port.
		assertEquals("http://127.0.0.1:" + backend.port() + "/app_web/echarger.apk",
				shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
		backend.setParameter("latestVersion", "2.3.1");
	}

	@Test
	public void aNoticeOnlyInforms() {
		// With notice set to "1", the article text is shown with only a confirm button. Confirming
		// closes it without queuing any download.
		backend.setParameter("notice", "1");
		backend.setParameter("article", "系统维护通知");
		Robolectric.buildActivity(MainActivity.class).setup();
		Dialog notice = dialog();
		assertEquals("系统维护通知", text(notice, R.id.txt_msg));
		assertEquals("确定", text(notice, R.id.btn_pos));
		notice.findViewById(R.id.btn_pos).performClick();
		assertFalse(notice.isShowing());
		assertEquals(0, shadowOf((DownloadManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
		backend.setParameter("notice", "0");
		backend.setParameter("article", "发现新版本，请下载更新。");
	}

	@Test
	public void anOutdatedVersionMustDownload() {
		// A minimum version above the app's forces the upgrade: the cancel button is gone and Back
		// leaves the dialog showing.
		backend.setParameter("latestVersion", "2.5.0");
		backend.setParameter("minVersion", "2.4.0");
		Robolectric.buildActivity(MainActivity.class).setup();
		Dialog forced = dialog();
		assertEquals(View.GONE, forced.findViewById(R.id.btn_neg).getVisibility());
		assertEquals("下载", text(forced, R.id.btn_pos));
		forced.onBackPressed();
		assertTrue(forced.isShowing());
		backend.setParameter("latestVersion", "2.3.1");
		backend.setParameter("minVersion", "2.0.0");
	}
}
