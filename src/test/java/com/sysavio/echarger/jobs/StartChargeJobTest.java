/*
 * Drives the pole screen end to end under Robolectric, reaching a PolesDetailActivity either
 * through the scan tab (scan) or by placing a fetched pole detail in ObjectUtils and opening the
 * screen with an empty intent (pole). Each test then clicks the screen's controls and checks the
 * dialogs, toasts and next started intents. A successful start does not open the charging screen
 * itself: it starts MainActivity with a flag and a serial number, and only delivering that intent
 * back through newIntent leads on to ChargeringActivity. The tests share the backend's data and
 * clock, which is why the card test advances the clock before starting. One test switches the
 * default locale and restores it in finally.
 */
package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.amap.api.navi.model.NaviLatLng;
import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.ChargingOrder;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.ReservationDelegate;
import com.sysavio.echarger.service.request.CardChargeRequest;
import com.sysavio.echarger.service.request.MobilePhoneRequest;
import com.sysavio.echarger.service.request.PolesInfoRequest;
import com.sysavio.echarger.service.request.RegisterRequest;
import com.sysavio.echarger.service.request.UserOrderRequest;
import com.sysavio.echarger.utils.ObjectUtils;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.SysavioSecurity;
import com.sysavio.echarger.utils.context.App;
import com.sysavio.echarger.view.activity.BelowLineChargeActivity;
import com.sysavio.echarger.view.activity.Bind_CardActivity;
import com.sysavio.echarger.view.activity.ChargeringActivity;
import com.sysavio.echarger.view.activity.GPSNaviActivity;
import com.sysavio.echarger.view.activity.LoginActivity;
import com.sysavio.echarger.view.activity.MainActivity;
import com.sysavio.echarger.view.activity.Mine_AccountActivity;
import com.sysavio.echarger.view.activity.PoleListActivity;
import com.sysavio.echarger.view.activity.PolesDetailActivity;
import com.sysavio.echarger.view.activity.QRCodeActivity;

import java.util.ArrayList;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starting a charge on a scanned pole: paying from the account, by card, the balance checks, and an offline pole. */
public class StartChargeJobTest extends JobTest {

	@Test
	public void startChargingFromTheAccount() throws Exception {
		login(); // the seeded user: 50 yuan, no card bound
		ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainScreen.get();
		// The balance checks below need the account loaded onto the App context first, so the test
		// polls until it is set.
		waitUntil(() -> App.getContext().getZhangHu() != null);
		PolesDetailActivity pole = scan(main, "HF0001002");
		assertEquals("2#", text(pole, R.id.txtPoleName));
		// The private field zhangHubalance is read by reflection; it becomes non-null once the
		// balance request has answered, and pole() waits on the same condition.
		waitUntil(() -> field(pole, "zhangHubalance") != null);

		pole.findViewById(R.id.sysavioCard_item).performClick(); // no card: the sheet offers binding one
		// Index 0 of the sheet's content is the binding entry; nextStarted then fails unless the
		// next started activity is Bind_CardActivity.
		sheetItem(dialog(), 0).performClick();
		nextStarted(pole, Bind_CardActivity.class);

		// The seeded balance is shown without decimals here, while the card's balance in the next
		// test carries two.
		assertEquals("充电卡余额为¥50元", tapToast(pole.findViewById(R.id.mobileClient_item)));
		pole.findViewById(R.id.btnStart).performClick();
		// The start is answered by an intent back to MainActivity, carrying the flag and the new
		// charge's serial number.
		Intent back = nextStarted(pole, MainActivity.class);
		assertEquals("PolesDetailActivity", back.getStringExtra("flag"));
		String serial = back.getStringExtra("serialNumber");
		// Starting stores the scanned pole's code in shared preferences.
		assertEquals("HF0001002", SharedPreferencesUtil.get("polesCode", ""));

		// newIntent hands the start's intent to the live main activity, which must open the
		// charging screen for the same serial.
		mainScreen.newIntent(back);
		assertEquals(serial, nextStarted(main, ChargeringActivity.class).getStringExtra("serialNumber"));
		// The backend's current order confirms the charge was placed on the scanned pole.
		assertEquals("HF0001002",
				DelegateFactory.getSvrInstance().getChargingOrder(new UserOrderRequest()).orders.get(0).polesCode);

		UserOrderRequest stop = new UserOrderRequest(); // stopped at once: a new start within the minute
		stop.serialNumber = serial;
		// Ending the charge at once through the delegate leaves the start on record, so the next
		// start inside the minute is refused.
		DelegateFactory.getSvrInstance().cancelCharge(stop);
		// pole() opens a fresh pole screen without going through the scan tab.
		pole("HF0001002").findViewById(R.id.btnStart).performClick();
		Dialog frequent = dialog();
		assertEquals("充电操作过于频繁，请您1分钟后再次尝试！", text(frequent, R.id.txt_msg));
		frequent.dismiss();

		// a pole enabled but not answering now: the start fails
		pole("HF0004002").findViewById(R.id.btnStart).performClick();
		// Compared with the enum's description rather than a literal, so the check follows
		// whatever text the code type carries.
		assertEquals(ResponseCodeType.ChargerPoleFail.getDesc(), text(dialog(), R.id.txt_msg));
	}

	@Test
	public void startChargingPaidByCard() throws Exception {
		login();
		bindCard(); // 30 yuan on it
		backend.advanceClock(60_000); // past the minute after another test's start
		ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainScreen.get();
		waitUntil(() -> App.getContext().getZhangHu() != null);
		PolesDetailActivity pole = scan(main, "HF0001001");
		// tv_card shows the bound card, so the card is the chosen payment.
		assertEquals(CARD, text(pole, R.id.tv_card));
		assertEquals("充电卡余额为¥30.00元", tapToast(pole.findViewById(R.id.sysavioCard_item)));
		pole.findViewById(R.id.btnStart).performClick();
		Intent back = nextStarted(pole, MainActivity.class);
		assertEquals("PolesDetailActivity", back.getStringExtra("flag"));
		mainScreen.newIntent(back);
		assertEquals(back.getStringExtra("serialNumber"), nextStarted(main, ChargeringActivity.class).getStringExtra("serialNumber"));
		ChargingOrder order = DelegateFactory.getSvrInstance().getChargingOrder(new UserOrderRequest()).orders.get(0);
		assertEquals("HF0001001", order.polesCode);
		// The order records the card as its payment type.
		assertEquals("充电卡", order.paymentType);
	}

	@Test
	public void theBalanceDecidesAndTheServerCanAskForALogin() throws Exception {
		ReservationDelegate svc = DelegateFactory.getSvrInstance();
		// Registers a fresh user straight through the delegate: the SMS code is sent, read back
		// from the backend, the password is hashed with stringToMD5 before sending, and "0000" is
		// the success code.
		MobilePhoneRequest sms = new MobilePhoneRequest();
		sms.mobilePhone = "13700000001";
		svc.sendSmsCode(sms);
		RegisterRequest reg = new RegisterRequest(); // a new user: no balance
		reg.mobilePhone = sms.mobilePhone;
		reg.password = SysavioSecurity.stringToMD5(PASSWORD);
		reg.smsCode = backend.code(sms.mobilePhone);
		assertEquals("0000", svc.registerUser(reg).responsecode);
		open(MainActivity.class, new Intent()); // the thresholds: selectParameter's 2 and 10 yuan
		waitUntil(() -> App.getContext().getZhangHu() != null);

		// With no balance, the start is refused with QueryBalanceNot, and the dialog's positive
		// button leads to the account screen.
		PolesDetailActivity pole = pole("HF0002001");
		pole.findViewById(R.id.btnStart).performClick();
		Dialog refused = dialog();
		assertEquals(ResponseCodeType.QueryBalanceNot.getDesc(), text(refused, R.id.txt_msg));
		refused.findViewById(R.id.btn_pos).performClick();
		nextStarted(pole, Mine_AccountActivity.class);

		CardChargeRequest recharge = new CardChargeRequest(); // 9.99 yuan: above the 2-yuan stop, under the 10-yuan hint
		// The amount is in fen: "999" is 9.99 yuan, as the toast below shows.
		recharge.amount = "999";
		recharge.paymentType = "alipay";
		paid(svc.zhangHuRecharge(recharge));
		PolesDetailActivity low = pole("HF0002001");
		assertEquals("充电卡余额为¥9.99元", tapToast(low.findViewById(R.id.mobileClient_item)));
		low.findViewById(R.id.btnStart).performClick();
		// At 9.99 yuan the start is allowed but warned about: the positive button goes to
		// recharge, the negative one starts the charge.
		Dialog hint = dialog();
		assertEquals("账户余额可能不足，是否充值！", text(hint, R.id.txt_msg));
		hint.findViewById(R.id.btn_pos).performClick();
		nextStarted(low, Mine_AccountActivity.class);
		low.findViewById(R.id.btnStart).performClick();
		dialog().findViewById(R.id.btn_neg).performClick(); // start anyway
		assertNotNull(nextStarted(low, MainActivity.class).getStringExtra("serialNumber"));

		// The pole screen is opened while still logged in; loginElsewhere then ends this session,
		// so the start's reply sends the user to LoginActivity and clears the login state.
		PolesDetailActivity stale = pole("HF0002002");
		loginElsewhere(reg.mobilePhone);
		stale.findViewById(R.id.btnStart).performClick();
		dialog().findViewById(R.id.btn_neg).performClick();
		nextStarted(stale, LoginActivity.class);
		assertFalse(App.getContext().isLogin());
		PolesDetailActivity unknown = open(PolesDetailActivity.class, new Intent()); // logged out: no balance to show
		assertEquals("充电卡余额为¥0元", tapToast(unknown.findViewById(R.id.mobileClient_item)));
	}

	@Test
	public void anOfflinePoleOffersTheGuideAndNearbyStations() throws Exception {
		MainActivity main = open(MainActivity.class, new Intent());
		// The nearby list needs the location fix, which the main screen saves as a latitude in
		// shared preferences.
		waitUntil(() -> !"".equals(SharedPreferencesUtil.get("SHARED_LATITUDE", "")));
		// HF0001004 is not connected, so its screen opens with the offline dialog.
		PolesDetailActivity pole = scan(main, "HF0001004");
		Dialog offline = dialog();
		assertEquals("该桩未联网，是否选择线下充电？", text(offline, R.id.txt_msg));
		// The positive button opens the offline-charging guide, which must show an image.
		offline.findViewById(R.id.btn_pos).performClick();
		BelowLineChargeActivity guide = open(BelowLineChargeActivity.class, nextStarted(pole, BelowLineChargeActivity.class));
		assertNotNull(((ImageView) guide.findViewById(R.id.imgContent)).getDrawable());

		// The same screen also lists recommended stations near the pole.
		ListView list = list(pole, R.id.lvRecommend);
		waitUntil(() -> list.getAdapter().getCount() == 1); // within 5 km, with a free pole
		assertEquals("(5公里之内)", text(pole, R.id.txtRadius));
		ListAdapter rows = list.getAdapter();
		View row = rows.getView(0, null, list);
		assertEquals("政务区天鹅湖充电站", text(row, R.id.txtStationName));
		// checkArrow expands the row; the row is built again with getView so the expanded state is
		// read from the adapter's data.
		row.findViewById(R.id.checkArrow).performClick();
		View open = rows.getView(0, null, list);
		assertEquals(View.VISIBLE, open.findViewById(R.id.layDel).getVisibility());
		// The expanded row's pole names load asynchronously, so the test polls for them.
		waitUntil(() -> text(open, R.id.txtAllDC).equals("4#"));

		open.findViewById(R.id.imgNav).performClick();
		// The navigation intent carries the station's coordinates as its end point.
		Intent nav = nextStarted(pole, GPSNaviActivity.class);
		assertEquals(31.819, ((ArrayList<NaviLatLng>) nav.getSerializableExtra("mEndPoints")).get(0).getLatitude(), 1e-6);
		// Tapping the row opens the station's pole list with every pole type.
		list.performItemClick(row, 0, 0);
		Intent poles = nextStarted(pole, PoleListActivity.class);
		assertEquals("HF0001", poles.getStringExtra("stationCode"));
		assertEquals("ALL", poles.getStringExtra("poleType"));
	}

	@Test
	public void withADecimalCommaTheNearbyStationsStillShowTheirDistance() throws Exception {
		Locale shown = Locale.getDefault();
		// Germany formats decimals with a comma; the distance must still come out as whole metres.
		Locale.setDefault(Locale.GERMANY);
		try {
			MainActivity main = open(MainActivity.class, new Intent());
			waitUntil(() -> !"".equals(SharedPreferencesUtil.get("SHARED_LATITUDE", "")));
			PolesDetailActivity pole = scan(main, "HF0001004");
			ListView list = list(pole, R.id.lvRecommend);
			waitUntil(() -> list.getAdapter().getCount() == 1);
			assertEquals("178米", text(list.getAdapter().getView(0, null, list), R.id.txtDistance));
		} finally {
			// Restored in finally, so a failed assertion does not leave the locale changed for
			// later tests.
			Locale.setDefault(shown);
		}
	}

	/** The scan tab, the pole's number typed under the camera view: the pole's screen. */
	static PolesDetailActivity scan(MainActivity main, String code) {
		// The scan tab opens QRCodeActivity; open builds that activity from the started intent.
		main.findViewById(R.id.foot_scann).performClick();
		QRCodeActivity scan = open(QRCodeActivity.class, nextStarted(main, QRCodeActivity.class));
		((EditText) scan.findViewById(R.id.tvCharger_Num)).setText(code);
		scan.findViewById(R.id.submit_button).performClick();
		// The submit button starts the pole's screen, which is built from that intent and
		// returned.
		return open(PolesDetailActivity.class, nextStarted(scan, PolesDetailActivity.class));
	}

	/** The pole's screen as a scan leaves it, once it has the account balance. */
	private static PolesDetailActivity pole(String code) {
		// The pole's detail comes from the backend and is put in the ObjectUtils instance, where
		// the screen, opened with an empty intent, takes it from.
		PolesInfoRequest req = new PolesInfoRequest();
		req.polesCode = code;
		ObjectUtils.getInstance().setObject(DelegateFactory.getSvrInstance().getPolesDetail(req));
		PolesDetailActivity pole = open(PolesDetailActivity.class, new Intent());
		// Returns only once the balance has been loaded, so callers can press start at once.
		waitUntil(() -> field(pole, "zhangHubalance") != null);
		return pole;
	}

	static View sheetItem(Dialog sheet, int index) {
		// The sheet's entries are the children of lLayout_content, in order; an index past the
		// last one gives null.
		return ((ViewGroup) sheet.findViewById(R.id.lLayout_content)).getChildAt(index);
	}
}
