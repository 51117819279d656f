package com.sysavio.echarger.jobs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.backend.BackendStandIn;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.LoginRequest;
import com.sysavio.echarger.utils.SysavioSecurity;
import com.sysavio.echarger.utils.sqllite.DatabaseHelper;
import com.sysavio.echarger.view.activity.MainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What every job test shares: the backend stand-in on the address SystemConfig.SERVER_URL_PREFIX names
 * (a new one for each test class), the app started by Robolectric, and waiting for the screens' background
 * calls to come back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	/** The user backend/data.json seeds, with a balance and a card. */
	protected static final String PHONE = "13800000000";
	protected static final String PASSWORD = "abc12345";

	protected static BackendStandIn backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = new BackendStandIn().start(URI.create(SystemConfig.SERVER_URL_PREFIX).getPort());
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	/** Each test runs on a new phone, but the app's static DatabaseHelper would keep the last one's database. */
	@Before
	public void newDatabase() throws Exception {
		newPhoneDatabase();
	}

	public static void newPhoneDatabase() throws Exception {
		Field helper = DatabaseHelper.class.getDeclaredField("databaseHelper");
		helper.setAccessible(true);
		helper.set(null, null);
	}

	/** Runs the main looper until the condition holds, while the screens' calls run on their threads. */
	protected static void waitUntil(BooleanSupplier condition) {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out");
	}

	/** Logs the seeded user in as LoginActivity does. */
	protected static void login() {
		LoginRequest req = new LoginRequest();
		req.loginName = PHONE;
		req.password = SysavioSecurity.stringToMD5(PASSWORD);
		DelegateFactory.getSvrInstance().login(req);
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The next screen the activity starts, once its background call has come back. */
	protected static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The next screen of that kind the activity starts, passing over others (the launch ad, say). */
	protected static Intent nextStarted(Activity activity, Class<? extends Activity> screen) {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
				&& next[0].getComponent() != null && screen.getName().equals(next[0].getComponent().getClassName()));
		return next[0];
	}

	/** Taps the view and gives the toast that follows. */
	protected static String tapToast(View view) {
		ShadowToast.reset();
		view.performClick();
		return toast();
	}

	/** The dialog that shows next (the app's AlertDialog or ActionSheetDialog). */
	protected static Dialog dialog() {
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** The picture code of the captcha a Register/Retrieve screen shows (the screen keeps its uid in uuid). */
	protected static String picCode(Activity screen) throws Exception {
		Field uid = screen.getClass().getDeclaredField("uuid");
		uid.setAccessible(true);
		String[] code = new String[1];
		waitUntil(() -> {
			try {
				return (code[0] = backend.code((String) uid.get(screen))) != null;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		return code[0];
	}

	/** Starts the app at its launcher, opens the Mine tab and taps that row: the screen it opens. */
	protected static Intent fromMine(int row, Class<? extends Activity> screen) {
		Activity main = open(MainActivity.class, new Intent());
		main.findViewById(R.id.foot_mine).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(row).performClick();
		return nextStarted(main, screen);
	}

	/** Opens the Mine tab of the main screen and gives its view. */
	protected static View mineTab(Activity main) {
		main.findViewById(R.id.foot_mine).performClick();
		waitUntil(() -> main.findViewById(R.id.tv_mine_name) != null);
		return main.findViewById(R.id.tv_mine_name).getRootView();
	}

	/** Waits for a toast and gives its text. */
	protected static String toast() {
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
