/*
 * Exercises the Mine tab and the profile screen through what a user sees and taps. Logged out, the
 * hotline shows and dials, and the gated car row leads to login. Logged in after one charge, the
 * tab shows a carbon figure and the unpaid badge, and its rows open the car list and the profile.
 * One test destroys the screen while a card request is in flight, then drains the background pool
 * and the main looper so the late reply is still delivered. The profile test picks an avatar
 * through a gallery result, saves a nickname, and checks that both reach the Mine header.
 */
package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.view.activity.LoginActivity;
import com.sysavio.echarger.view.activity.MainActivity;
import com.sysavio.echarger.view.activity.Mine_CarListActivity;
import com.sysavio.echarger.view.activity.UserCenterActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The Mine tab: hotline, gated rows, carbon emission and the unpaid badge; the profile screen. */
public class MineJobTest extends JobTest {

	@Test
	public void loggedOutTheHotlineCallsAndTheGatedRowsAskForLogin() {
		MainActivity main = open(MainActivity.class, new Intent());
		// The hotline reaches shared preferences asynchronously; waiting until it is non-empty
		// lets the label check below see it rather than an empty text.
		waitUntil(() -> !"".equals(SharedPreferencesUtil.get(SystemConfig.SYSAVIO_PHONE, "")));
		View mine = mineTab(main);
		assertEquals("4000000000", text(mine, R.id.sysavioTelphone));
		mine.findViewById(R.id.mine_car).performClick();
		// Logged out, the car row opens login instead of the car list it opens in the logged-in
		// test.
		nextStarted(main, LoginActivity.class);

		mine.findViewById(R.id.mine_phone).performClick();
		ViewGroup numbers = (ViewGroup) dialog().findViewById(R.id.lLayout_content);
		// The dialog lists two numbers, and the second row's tap is the one traced to the call
		// intent.
		assertEquals(2, numbers.getChildCount());
		numbers.getChildAt(1).performClick();
		// The predicate skips any other started intent and takes the first whose action is
		// ACTION_CALL.
		Intent call = nextStarted(main, next -> Intent.ACTION_CALL.equals(next.getAction()));
		assertEquals(Uri.parse("tel:055160000000"), call.getData());
	}

	@Test
	public void loggedInTheTabShowsTheEmissionAndTheUnpaidBadge() {
		login();
		charge("", 3600 * 1000L); // 7 kW

		MainActivity main = open(MainActivity.class, new Intent());
		View mine = mineTab(main);
		waitUntil(() -> text(mine, R.id.tv_Reduce_discharge).endsWith("kg"));
		String co2 = text(mine, R.id.tv_Reduce_discharge); // 7 kWh x 0.785 kg, plus the seconds the test took
		// The label ends in "kg", so dropping the last two characters leaves the number; for
		// example, "5.51kg" gives 5.51.
		double kg = Double.parseDouble(co2.substring(0, co2.length() - 2));
		// 5.495 is the exact one-hour figure, and the bound just under 5.6 allows for the extra
		// charging time that passes before the figure is read.
		assertTrue(co2, kg >= 5.495 && kg < 5.6);
		// The badge appears once the unpaid-order count arrives, since the charge above is left
		// unpaid.
		waitUntil(() -> mine.findViewById(R.id.labOrderCount).getVisibility() == View.VISIBLE);

		mine.findViewById(R.id.mine_car).performClick();
		nextStarted(main, Mine_CarListActivity.class);
		mine.findViewById(R.id.rl_user_center_islogin).performClick();
		nextStarted(main, UserCenterActivity.class);
	}

	@Test
	public void theCardRowsReplyAfterTheScreenIsGoneOpensNothing() {
		login();
		// Built through a controller rather than open() so the test can drive the screen's
		// lifecycle down to destroy.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
		mineTab(screen.get()).findViewById(R.id.mine_card).performClick();
		screen.pause().stop().destroy(); // the user leaves before the server answers
		// AsyncTask's shared pool is a ThreadPoolExecutor, and zero active threads means the card
		// request has come back.
		waitUntil(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		// Runs the callbacks the finished request posted to the main thread against the destroyed
		// screen; the test passes if that throws nothing.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theProfileNicknameAndAvatarShowInTheMineHeader() throws Exception {
		login();
		UserCenterActivity profile = open(UserCenterActivity.class, new Intent());
		assertEquals(PHONE, text(profile, R.id.txtUserName));

		new File(SystemConfig.HEADIMGPATH).mkdirs(); // the device's DCIM folder
		File picked = File.createTempFile("picked", ".png");
		// A PNG from the test resources becomes the picked file, copied out to disk so the result
		// can carry a file URI.
		try (InputStream png = getClass().getResourceAsStream("/backend/ad.png")) {
			Files.copy(png, picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		profile.findViewById(R.id.user_center_im_head).performClick(); // the gallery answers with a picture
		// Hands the gallery request back with RESULT_OK and the picked file's URI, as a picker
		// would.
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		// The avatar is written under the user's phone number with a .jpg name, even though the
		// picked file was a PNG.
		assertTrue(new File(SystemConfig.HEADIMGPATH + PHONE + ".jpg").exists());

		((EditText) profile.findViewById(R.id.mine_usercenter_et_nick)).setText("电动侠");
		assertEquals("保存成功", tapToast(profile.findViewById(R.id.btnSaveMyInfo)));
		// Saving also sets RESULT_OK on the profile screen for whoever started it.
		assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());

		MainActivity main = open(MainActivity.class, new Intent());
		View mine = mineTab(main);
		assertEquals("电动侠", text(mine, R.id.tv_mine_name));
		ImageView head = (ImageView) mine.findViewById(R.id.mine_im_head);
		Drawable placeholder = main.getResources().getDrawable(R.drawable.user_ic_default);
		// Comparing constant states tells the loaded avatar apart from the default drawable, and
		// the wait covers the image loading after the tab shows.
		waitUntil(() -> head.getDrawable().getConstantState() != placeholder.getConstantState());
	}
}
