/*
 * Drives a running charge through the app's screens. A charge is started through the service after
 * login, then the main screen, its resume dialog and the charging screen are opened in turn. The
 * service delegate is also queried directly, to confirm what the backend holds once the charge is
 * stopped. A second charge at the end checks that the scan tab no longer carries the finished
 * serial.
 */
package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.sysavio.echarger.R;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.ReservationDelegate;
import com.sysavio.echarger.service.request.CurrentUserRequest;
import com.sysavio.echarger.service.request.UserOrderRequest;
import com.sysavio.echarger.view.activity.ChargeringActivity;
import com.sysavio.echarger.view.activity.MainActivity;
import com.sysavio.echarger.view.activity.PaymentEnsureActivity;

import org.junit.Test;

/** A charge running when the app starts: the launch dialog leads to the charging screen, which shows it live and stops it. */
public class ChargingJobTest extends JobTest {

	@Test
	public void resumeWatchAndStopTheRunningCharge() {
		login();
		ReservationDelegate svc = DelegateFactory.getSvrInstance();
		String serial = startCharge(""); // 7 kW at 220 V

		MainActivity main = open(MainActivity.class, new Intent());
		Dialog resume = dialog();
		assertEquals("您有一个正在充电的订单，是否去查看？", text(resume, R.id.txt_msg));
		assertEquals(main.getString(R.string.main_foot_chargegroup), text(main, R.id.foot_scann));
		resume.findViewById(R.id.btn_pos).performClick();
		// The intent kept here is the one the charging screen is opened with below.
		Intent next = nextStarted(main, ChargeringActivity.class);
		assertEquals(serial, next.getStringExtra("serialNumber"));
		main.findViewById(R.id.foot_scann).performClick(); // while charging the scan tab leads here too
		assertEquals(serial, nextStarted(main, ChargeringActivity.class).getStringExtra("serialNumber"));

		ChargeringActivity charging = open(ChargeringActivity.class, next);
		Dialog pin = dialog();
		// The PIN shown is the serial's last six characters.
		assertEquals("验证码：" + serial.substring(serial.length() - 6), text(charging, R.id.tv_pin));
		pin.findViewById(R.id.btn_neg).performClick();
		waitUntil(() -> text(charging, R.id.chargering_type).equals("正在充电"));
		// 7 kW at 220 V gives 7000 / 220 = 31.82 A, shown as 31.8.
		assertEquals("31.8", text(charging, R.id.txtIntensity));
		assertEquals("220", text(charging, R.id.txtVoltage));
		assertEquals("N/A", text(charging, R.id.tv_soc));
		assertEquals("停止充电", text(charging, R.id.btn_start));

		// One hour, in milliseconds, passes on the backend clock before the stop is tapped.
		backend.advanceClock(3600 * 1000L);
		charging.findViewById(R.id.btn_start).performClick();
		// Stopping asks for confirmation, and only the positive button ends the charge.
		dialog().findViewById(R.id.btn_pos).performClick();
		waitUntil(() -> text(charging, R.id.btn_start).equals("支付"));
		assertEquals("充电结束", text(charging, R.id.chargering_type));
		// Once stopped, the backend reports no charging order, and the same serial heads the
		// orders awaiting payment.
		assertNotEquals("0000", svc.getChargingOrder(new UserOrderRequest()).responsecode);
		assertEquals(serial, svc.getWaitPayOrder(new CurrentUserRequest()).orders.get(0).serialNumber);

		charging.findViewById(R.id.btn_start).performClick();
		// With the charge ended, the same button leads to payment and the charging screen closes.
		assertEquals("ChargerDetailActivity", nextStarted(charging, PaymentEnsureActivity.class).getStringExtra("flag"));
		assertTrue(charging.isFinishing());

		startCharge(""); // a later charge, its dialog left untapped: the tab does not open the finished one
		main.findViewById(R.id.foot_first).performClick();
		// Waits for the dialog the first tab brings up and leaves it untapped.
		dialog();
		main.findViewById(R.id.foot_scann).performClick();
		// The scan tab still opens the charging screen, but without a serial.
		assertNull(nextStarted(main, ChargeringActivity.class).getStringExtra("serialNumber"));
	}
}
