package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.sysavio.echarger.R;
import com.sysavio.echarger.backend.BackendStandIn;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.ReservationDelegate;
import com.sysavio.echarger.service.request.BindCardRequest;
import com.sysavio.echarger.service.request.LoginRequest;
import com.sysavio.echarger.service.request.PolesRequest;
import com.sysavio.echarger.service.request.UserCardSmsRequest;
import com.sysavio.echarger.service.request.UserOrderRequest;
import com.sysavio.echarger.service.response.ChargeOrderResponse;
import com.sysavio.echarger.service.response.LoginResponse;
import com.sysavio.echarger.utils.SysavioSecurity;
import com.sysavio.echarger.utils.context.App;
import com.sysavio.echarger.utils.sqllite.DatabaseHelper;
import com.sysavio.echarger.view.activity.MainActivity;
import com.sysavio.echarger.view.widget.PullToRefreshListView;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
	/** The card backend/data.json seeds: 30 yuan, registered to PHONE. */
	protected static final String CARD = "1000200030004000";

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
		login(PHONE, PASSWORD);
	}

	protected static LoginResponse login(String phone, String password) {
		LoginRequest req = new LoginRequest();
		req.loginName = phone;
		req.password = SysavioSecurity.stringToMD5(password);
		return DelegateFactory.getSvrInstance().login(req);
	}

	/** The same user logs in on another phone: this session's token has expired. */
	protected static void loginElsewhere(String phone) {
		String session = App.getContext().getCurrentUser().token;
		login(phone, PASSWORD);
		App.getContext().getCurrentUser().token = session;
	}

	/** Binds CARD to the logged-in PHONE through the service, as the bind screen does. */
	protected static void bindCard() {
		ReservationDelegate svc = DelegateFactory.getSvrInstance();
		UserCardSmsRequest check = new UserCardSmsRequest();
		check.cardNumber = CARD;
		check.mobilePhone = PHONE;
		BindCardRequest bind = new BindCardRequest();
		bind.mobilePhone = PHONE;
		bind.userCardID = svc.checkCard(check).userCardID;
		bind.smsCode = backend.code(PHONE);
		svc.bindUserCard(bind);
	}

	/** Starts a charge at pole HF0001001 (7 kW at 220 V), paid by that card or ("") the account: its serial number. */
	protected static String startCharge(String card) {
		PolesRequest start = new PolesRequest();
		start.polesCode = "HF0001001";
		start.cardNumber = card;
		ChargeOrderResponse started = DelegateFactory.getSvrInstance().startCharge(start);
		assertEquals("0000", started.responsecode);
		return started.serialNumber;
	}

	/** A charge of that many milliseconds at HF0001001, starting now and stopped: its serial number. */
	protected static String charge(String card, long millis) {
		UserOrderRequest stop = new UserOrderRequest();
		stop.serialNumber = startCharge(card);
		backend.advanceClock(millis);
		assertEquals("0000", DelegateFactory.getSvrInstance().cancelCharge(stop).responsecode);
		return stop.serialNumber;
	}

	/** Books as paid the Ping++ charge in a pay call's reply, as Ping++'s server would. */
	protected static void paid(String reply) {
		backend.markPaid(JsonParser.parseString(reply).getAsJsonObject().getAsJsonObject("charge").get("id").getAsString());
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The next screen the activity starts, once its background call has come back. */
	protected static Intent nextStarted(Activity activity) {
		return nextStarted(activity, (Intent next) -> true);
	}

	/** The next screen of that kind the activity starts, passing over others (the launch ad, say). */
	protected static Intent nextStarted(Activity activity, Class<? extends Activity> screen) {
		return nextStarted(activity, next -> next.getComponent() != null
				&& screen.getName().equals(next.getComponent().getClassName()));
	}

	/** The next intent the activity starts that the test wants, passing over others. */
	protected static Intent nextStarted(Activity activity, Predicate<Intent> wanted) {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && wanted.test(next[0]));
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
	protected static String picCode(Activity screen) {
		String[] code = new String[1];
		waitUntil(() -> (code[0] = backend.code((String) field(screen, "uuid"))) != null);
		return code[0];
	}

	/** A field the screen keeps to itself. */
	static Object field(Activity screen, String name) {
		try {
			Field f = screen.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(screen);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the app at its launcher, opens the Mine tab and taps that row: the screen it opens. */
	protected static Intent fromMine(int row, Class<? extends Activity> screen) {
		Activity main = open(MainActivity.class, new Intent());
		mineTab(main).findViewById(row).performClick();
		return nextStarted(main, screen);
	}

	/** Opens the Mine tab of the main screen and gives its view. */
	protected static View mineTab(Activity main) {
		main.findViewById(R.id.foot_mine).performClick();
		waitUntil(() -> main.findViewById(R.id.tv_mine_name) != null);
		return main.findViewById(R.id.tv_mine_name).getRootView();
	}

	/** What the popup window on show holds (the records' date filter). */
	protected static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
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

	protected static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** The list inside that pull-to-refresh view. */
	protected static ListView list(Activity screen, int id) {
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	protected static int rows(Activity screen, int id) {
		return list(screen, id).getAdapter().getCount();
	}
}
