/*
 * Runs the settings screen's update check twice against the test server. At installed version
 * 2.2.0 the dialog keeps its cancel button and its confirm button queues one APK download. At
 * 1.9.0 the dialog drops cancel and cannot be cancelled.
 */
package com.sysavio.echarger.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.sysavio.echarger.R;
import com.sysavio.echarger.jobs.JobTest;
import com.sysavio.echarger.utils.context.App;
import com.sysavio.echarger.view.activity.Mine_SetActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDownloadManager;

/** The version check from Settings when the installed version is older than the server's. */
public class VersionUtilsTest extends JobTest {

	@Test
	public void anOlderInstallIsOfferedTheApkAndTooOldAnInstallMustTakeIt() {
		App app = App.getContext();
		// Setting versionName on the shadow package info changes the installed version the app
		// reports.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.2.0";
		Mine_SetActivity set = open(Mine_SetActivity.class, new Intent());
		set.findViewById(R.id.set_btnupdate).performClick();
		Dialog offer = dialog();
		assertEquals("发现新版本，请下载更新。", text(offer, R.id.txt_msg));
		assertEquals(View.VISIBLE, offer.findViewById(R.id.btn_neg).getVisibility());
		offer.findViewById(R.id.btn_pos).performClick();
		ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads.getRequestCount());
		String apk = shadowOf(downloads.getRequest(0)).getUri().toString();
		// The local server's port varies, so only the start and end of the URL are checked.
		assertTrue(apk, apk.startsWith("http://127.0.0.1:") && apk.endsWith("/app_web/echarger.apk"));

		// below the server's minimum version the download is forced: no cancel, not cancelable
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9.0";
		set.findViewById(R.id.set_btnupdate).performClick();
		// The new dialog may appear later, so this waits until dialog() returns one different from
		// the offer.
		waitUntil(() -> dialog() != offer);
		assertEquals(View.GONE, dialog().findViewById(R.id.btn_neg).getVisibility());
		assertFalse(shadowOf(dialog()).isCancelable());
	}
}
