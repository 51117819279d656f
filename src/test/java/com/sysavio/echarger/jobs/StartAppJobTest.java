package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.sysavio.echarger.AdvertisementShowActivity;
import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.StationInfo;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.context.StaticData;
import com.sysavio.echarger.view.activity.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Starting the app: App and the launcher MainActivity against the backend stand-in. */
public class StartAppJobTest extends JobTest {

	@Test
	public void startTheApp() {
		StaticData.bool = true;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent ad = nextStarted(main, AdvertisementShowActivity.class);
		AdvertisementShowActivity adScreen = open(AdvertisementShowActivity.class, ad);
		waitUntil(() -> ((ImageView) adScreen.findViewById(R.id.m_ingUrl)).getDrawable() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("ad countdown " + text(adScreen, R.id.m_imgTime));

		waitUntil(() -> !SystemConfig.stationMap.isEmpty());
		MapView map = (MapView) main.findViewById(R.id.fra_map);
		List<String> shown = new ArrayList<>();
		for (Marker m : map.getMap().getMapScreenMarkers()) {
			List<StationInfo> st = (List<StationInfo>) m.getObject();
			StringBuilder b = new StringBuilder();
			for (StationInfo s : st) b.append(s.stationName).append(' ');
			shown.add(b.toString());
		}
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_radio);
		for (int i = 0; i < tabs.getChildCount(); i++)
			System.out.println("tab " + ((RadioButton) tabs.getChildAt(i)).getText());
		System.out.println("markers " + shown);
		System.out.println("hotline " + SharedPreferencesUtil.get(SystemConfig.SYSAVIO_PHONE, ""));
	}
}
