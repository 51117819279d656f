/*
 * Opens the news tab on MainActivity and checks that its WebView loads the news page. It then
 * reports a load failure through the page's WebViewClient to check that the reload prompt replaces
 * the page, and that tapping it shows the page again at the same address.
 */
package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The news tab: its page in a WebView, and tap-to-reload after a load error. */
public class NewsJobTest extends JobTest {

	@Test
	public void theNewsPageAndItsReloadAfterAnError() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.foot_chargegroup).performClick();
		waitUntil(() -> main.findViewById(R.id.wbvInformation) != null);
		WebView page = (WebView) main.findViewById(R.id.wbvInformation);
		assertEquals("资讯", text(main.getSupportFragmentManager().findFragmentByTag("information").getView(), R.id.textView_title));
		String news = "http://app.charging.example/NewsList.htm";
		assertEquals(news, shadowOf(page).getLastLoadedUrl());

		// Calling the client directly with a host-lookup error acts as an offline load.
		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "host not found", news); // offline
		View reload = main.findViewById(R.id.tv_refresh);
		assertEquals(View.VISIBLE, reload.getVisibility());
		assertEquals(View.GONE, page.getVisibility());
		reload.performClick();
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals(View.GONE, reload.getVisibility());
		// The reload loads the same address again.
		assertEquals(news, shadowOf(page).getLastLoadedUrl());
	}
}
