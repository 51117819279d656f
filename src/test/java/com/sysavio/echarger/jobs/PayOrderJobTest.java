/*
 * Follows paying for an ended charge, from the unpaid order on the confirmation screen through
 * Ping++'s PaymentActivity to the result screen. It also checks the confirmation screen's polling
 * when the backend drops. pay() taps pay, checks that the started intent resolves through an alias
 * to PaymentActivity, marks the charge paid on the backend when asked to, and then lets answer()
 * run that activity, feed its result back and return whatever the screen starts next.
 * PaymentActivity.paid is static and shared, so the test that sets it resets it in a finally
 * block.
 */
package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonParser;
import com.pingplusplus.android.PaymentActivity;
import com.sysavio.echarger.R;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.ReservationDelegate;
import com.sysavio.echarger.service.request.CurrentUserRequest;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.view.activity.MainActivity;
import com.sysavio.echarger.view.activity.PaymentByCardFinishActivity;
import com.sysavio.echarger.view.activity.PaymentEnsureActivity;
import com.sysavio.echarger.view.activity.PaymentFinishActivity;
import com.sysavio.echarger.view.activity.SysavioCardPayResultActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Paying an ended charge: the unpaid order, the channel, Ping++ (unpaid unless a test pays) and the result screen. */
public class PayOrderJobTest extends JobTest {

	@Test
	public void payTheEndedChargeByWeChat() {
		login();
		ReservationDelegate svc = DelegateFactory.getSvrInstance();
		String serial = charge("", 3600 * 1000L); // 7 kW at 1.50 yuan/kWh: an hour costs 10.50 yuan

		PaymentEnsureActivity ensure = open(PaymentEnsureActivity.class,
				new Intent().putExtra("flag", "ChargerDetailActivity")); // as the charging screen's pay button opens it
		waitUntil(() -> ensure.findViewById(R.id.ll_waitpay).getVisibility() == View.VISIBLE);
		// The confirmation screen shows the serial the charge returned, the amount 7 × 1.50 =
		// 10.5, the energy and the duration.
		assertEquals(serial, text(ensure, R.id.txtOrderCode));
		assertEquals("¥10.5", text(ensure, R.id.lblAmount));
		assertEquals("7.0kWh", text(ensure, R.id.lblChargeQuantity));
		assertEquals("60分钟", text(ensure, R.id.txtChargeTime));
		assertEquals("政务区天鹅湖充电站", text(ensure, R.id.txtPolesName));

		ensure.findViewById(R.id.payment_click_wechat).performClick();
		// Only the chosen channel's arrow is shown.
		assertEquals(View.VISIBLE, ensure.findViewById(R.id.arrow4).getVisibility());
		assertEquals(View.INVISIBLE, ensure.findViewById(R.id.arrow2).getVisibility());
		Intent finish = pay(ensure);
		// Without the paid flag, the payment activity answers "cancel", which leads to the failure
		// screen.
		assertEquals("cancel", finish.getStringExtra("result"));
		PaymentFinishActivity failed = open(PaymentFinishActivity.class, finish);
		assertEquals("支付失败", text(failed, R.id.paychecktext));
		assertEquals("微信支付", text(failed, R.id.payment));
		assertEquals("￥10.5元", text(failed, R.id.paycost));
		assertEquals(View.VISIBLE, failed.findViewById(R.id.payment_wrong).getVisibility());
		// The failed attempt is also checked on the backend, through the pending-order query's
		// response code.
		assertEquals("5001", svc.getWaitPayOrder(new CurrentUserRequest()).responsecode);

		// This static flag is read by the payment activity and by pay(); it is reset in finally so
		// later tests start unpaid.
		PaymentActivity.paid = true;
		try {
			PaymentFinishActivity paid = open(PaymentFinishActivity.class, pay(ensure));
			assertEquals("支付成功", text(paid, R.id.paychecktext));
			// A successful payment records ispaid in shared preferences.
			assertEquals(true, SharedPreferencesUtil.get("ispaid", false));
			paid.findViewById(R.id.payment_true).performClick();
			nextStarted(paid, MainActivity.class);
		} finally {
			PaymentActivity.paid = false;
		}
		// After payment, the same query answers with a different code from the one above.
		assertEquals("0000", svc.getWaitPayOrder(new CurrentUserRequest()).responsecode);
	}

	@Test
	public void aPollWithoutAnswerStopsTheWaitAndTheNextAnswerStartsItAgain() throws Exception {
		login(); // no unpaid order: the 30-second wait
		PaymentEnsureActivity ensure = open(PaymentEnsureActivity.class, new Intent().putExtra("flag", "ChargerDetailActivity"));
		View wait = ensure.findViewById(R.id.rel_timecount);
		waitUntil(() -> wait.getVisibility() == View.VISIBLE);
		// The port is kept so the backend can come back at the same address the app uses.
		int port = backend.port();
		backend.stop();
		try {
			// Each check moves the screen's clock on half a second so its polls run, and the first
			// failed poll hides the wait.
			waitUntil(() -> polled() && wait.getVisibility() == View.GONE);
			assertEquals("服务器响应异常", ShadowToast.getTextOfLatestToast());
		} finally {
			// Restarted in finally so a failure here does not leave later tests without a backend.
			backend.start(port);
		}
		// The first poll answered after the restart shows the wait again.
		waitUntil(() -> polled() && wait.getVisibility() == View.VISIBLE);
	}

	/** Lets half a second pass on the screen's clock, for its polls. */
	private static boolean polled() {
		// Idling the main looper forward runs whatever the screen scheduled within that half
		// second; returning true lets the call sit inside a wait condition.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return true;
	}

	@Test
	public void theCardPaymentResultScreensShowTheirIntent() {
		PaymentByCardFinishActivity card = open(PaymentByCardFinishActivity.class,
				new Intent().putExtra("serialNumber", "201612170001").putExtra("amount", "10.5"));
		// Both values come straight from the intent's extras.
		assertEquals("201612170001", text(card, R.id.payorder));
		assertEquals("10.5元", text(card, R.id.paycost));
		card.findViewById(R.id.payment_true).performClick();
		nextStarted(card, MainActivity.class);
		assertTrue(card.isFinishing());

		SysavioCardPayResultActivity result = open(SysavioCardPayResultActivity.class, new Intent());
		assertEquals("完成", text(result, R.id.textView_right));
		result.findViewById(R.id.textView_right).performClick();
		assertTrue(result.isFinishing());
	}

	/**
	 * Taps pay and lets the Ping++ stand-in (the activity the app's WXPayEntryActivity alias names) answer;
	 * where a test has set it paid, the backend books the charge as Ping++'s server would. Gives the
	 * screen the app opens next.
	 */
	static Intent pay(Activity screen) {
		screen.findViewById(R.id.payment_tv_pay).performClick();
		Intent ping = nextStarted(screen);
		// The app starts its WXPayEntryActivity component, which resolves to an alias whose target
		// is PaymentActivity.
		assertTrue(ping.getComponent().getClassName().endsWith(".wxapi.WXPayEntryActivity"));
		ActivityInfo alias = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(ping, 0).activityInfo;
		assertEquals(PaymentActivity.class.getName(), alias.targetActivity);
		if (PaymentActivity.paid) {
			// The charge's id is read from the JSON passed in EXTRA_CHARGE and marked paid before
			// the activity answers, so the app's next query sees it settled.
			backend.markPaid(JsonParser.parseString(ping.getStringExtra(PaymentActivity.EXTRA_CHARGE)).getAsJsonObject()
					.get("id").getAsString());
		}
		return answer(screen, ping, PaymentActivity.class);
	}

	/** Runs the billing stand-in the screen started for a result and hands the result back: the screen opened next. */
	static Intent answer(Activity screen, Intent request, Class<? extends Activity> standIn) {
		// setup() takes the activity through its start with the request, so its result is set by
		// the time it is read.
		Activity billing = Robolectric.buildActivity(standIn, request).setup().get();
		shadowOf(screen).receiveResult(request, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
		// Returns the intent the screen started after handling the result, for example the
		// PaymentFinishActivity intent.
		return nextStarted(screen);
	}
}
