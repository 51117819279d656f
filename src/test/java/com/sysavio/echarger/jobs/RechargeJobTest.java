/*
 * Drives the account recharge screen against the backend. Each payment first picks the target
 * (account or bound card) and the amount, from bottom sheets or typed in. It then pays through one
 * channel and reads the voucher screen and the balance the backend reports. The static `paid`
 * flags on the payment activities decide whether a payment succeeds; each is set just before one
 * payment and reset in `finally`, so a failed assertion cannot leave a later test paying
 * successfully. The second test covers a user whose card list never loads, where the sheet offers
 * only binding a card.
 */
package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pingplusplus.android.PaymentActivity;
import com.sysavio.echarger.R;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.ReservationDelegate;
import com.sysavio.echarger.service.request.CardBalanceRequest;
import com.sysavio.echarger.view.activity.Bind_CardActivity;
import com.sysavio.echarger.view.activity.Mine_AccountActivity;
import com.sysavio.echarger.view.activity.Mine_AccountVoucherActivity;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;

/** Recharging the account or the bound card: amount by sheet or typed, Alipay/WeChat through Ping++, UnionPay, and the voucher. */
public class RechargeJobTest extends JobTest {

	@Test
	public void rechargeTheAccountAndTheCard() throws Exception {
		// Logging in and binding a card come first, so the card list has a card to put first on
		// the screen.
		login();
		ReservationDelegate svc = DelegateFactory.getSvrInstance();
		bindCard();

		Mine_AccountActivity account = open(Mine_AccountActivity.class, fromMine(R.id.mine_account, Mine_AccountActivity.class));
		// Waits instead of asserting, since the card text is only filled once the card list has
		// loaded.
		waitUntil(() -> text(account, R.id.card).equals("1000 2000 3000 4000 ")); // the bound card comes first
		// The amount is checked three times: empty and a lone "." both count as no amount, and 5
		// is under the 10 yuan minimum the third toast states.
		assertEquals("请输入要充值的金额", tapToast(account.findViewById(R.id.payment_tv_pay)));
		((EditText) account.findViewById(R.id.txtPrice)).setText(".");
		assertEquals("请输入要充值的金额", tapToast(account.findViewById(R.id.payment_tv_pay)));
		((EditText) account.findViewById(R.id.txtPrice)).setText("5");
		assertEquals("充值金额必须大于10元", tapToast(account.findViewById(R.id.payment_tv_pay)));

		account.findViewById(R.id.rl_card).performClick();
		// In the target sheet, item 1 picks the account and item 0 the card, as at the later
		// picks.
		StartChargeJobTest.sheetItem(dialog(), 1).performClick(); // APP账户
		account.findViewById(R.id.rl_deposit).performClick();
		Dialog amounts = dialog();
		// Sheet item 2 is labelled "50元" but fills the price field with the bare number "50".
		assertEquals("50元", ((TextView) StartChargeJobTest.sheetItem(amounts, 2)).getText().toString());
		StartChargeJobTest.sheetItem(amounts, 2).performClick();
		assertEquals("50", text(account, R.id.txtPrice));
		// Makes the payment activity report success. The `finally` below puts back the unpaid
		// default even if opening the voucher throws.
		PaymentActivity.paid = true; // Alipay, paid
		Mine_AccountVoucherActivity voucher;
		try {
			voucher = open(Mine_AccountVoucherActivity.class, PayOrderJobTest.pay(account));
		} finally {
			PaymentActivity.paid = false;
		}
		assertEquals("支付成功", text(voucher, R.id.paychecktext));
		assertEquals("APP账户", text(voucher, R.id.txtCardNum));
		assertEquals("支付宝支付", text(voucher, R.id.payment));
		assertEquals("50.00元", text(voucher, R.id.paycost));
		// The account balance the backend reports after this 50.00 payment, read back from the
		// server, not from the screen.
		assertEquals("10000", svc.zhangHuBalance().balance);

		account.findViewById(R.id.rl_card).performClick();
		StartChargeJobTest.sheetItem(dialog(), 0).performClick(); // the card, by WeChat, not paid
		account.findViewById(R.id.payment_click_wechat).performClick();
		((EditText) account.findViewById(R.id.txtPrice)).setText("19.99");
		// With `paid` left false, the same payment path yields a failed voucher; the amount still
		// shows with two decimals as typed.
		Mine_AccountVoucherActivity unpaid = open(Mine_AccountVoucherActivity.class, PayOrderJobTest.pay(account));
		assertEquals("支付失败", text(unpaid, R.id.paychecktext));
		assertEquals("19.99元", text(unpaid, R.id.paycost));
		assertEquals(CARD, text(unpaid, R.id.txtCardNum));
		assertEquals("微信支付", text(unpaid, R.id.payment));
		CardBalanceRequest card = new CardBalanceRequest();
		card.cardNumber = CARD;
		// The unpaid payment leaves the card balance the backend reports at 3000.
		assertEquals("3000", svc.getCardBalance(card).balance);

		account.findViewById(R.id.rl_card).performClick();
		StartChargeJobTest.sheetItem(dialog(), 1).performClick(); // the account again, by UnionPay, paid
		account.findViewById(R.id.payment_click_yinlian).performClick();
		((EditText) account.findViewById(R.id.txtPrice)).setText("100");
		account.findViewById(R.id.payment_tv_pay).performClick();
		// The UnionPay path starts the plugin with an intent carrying mode "00" and a transaction
		// number `tn`. The backend marks that `tn` paid before the plugin's answer comes back,
		// because the voucher asks the server about the `tn`.
		Intent plugin = nextStarted(account);
		assertEquals("00", plugin.getStringExtra("mode"));
		backend.markPaid(plugin.getStringExtra("tn"));
		PayActivity.paid = true;
		Mine_AccountVoucherActivity union;
		try {
			union = open(Mine_AccountVoucherActivity.class, PayOrderJobTest.answer(account, plugin, PayActivity.class));
		} finally {
			PayActivity.paid = false;
		}
		// Waits because the voucher shows success only once the server confirms the `tn`.
		waitUntil(() -> text(union, R.id.paychecktext).equals("支付成功")); // once the server confirms the tn
		assertEquals("APP账户", text(union, R.id.txtCardNum));
		assertEquals("银联支付", text(union, R.id.payment));
		// The account balance goes from 10000 to 20000 after this recharge of 100.
		assertEquals("20000", svc.zhangHuBalance().balance);

		// The port is kept so the backend can restart on the same address; `finally` restarts it
		// so later tests still have a server.
		int port = backend.port();
		backend.stop(); // the server can't be asked whether the tn is paid: not paid
		try {
			// The intent is built by hand with the plugin result's extras (`paymentType` 1,
			// amount, `result` "success", the `tn`). Even with "success", the voucher shows a
			// failure when the server cannot confirm the `tn`.
			Mine_AccountVoucherActivity unknown = open(Mine_AccountVoucherActivity.class, new Intent().putExtra("paymentType", 1)
					.putExtra("amount", "100").putExtra("result", "success").putExtra("tn", plugin.getStringExtra("tn")));
			waitUntil(() -> text(unknown, R.id.paychecktext).equals("支付失败"));
		} finally {
			backend.start(port);
		}
	}

	@Test
	public void withoutTheCardsLoadedThereIsNothingToRecharge() {
		login();
		// After the same phone logs in elsewhere the card list does not load, so no card is
		// selected and paying is refused.
		loginElsewhere(PHONE);
		Mine_AccountActivity account = open(Mine_AccountActivity.class, new Intent());
		((EditText) account.findViewById(R.id.txtPrice)).setText("50");
		assertEquals("请选择要充值的电卡", tapToast(account.findViewById(R.id.payment_tv_pay)));
		account.findViewById(R.id.rl_card).performClick();
		// With no cards, item 0 of the sheet opens the card binding screen.
		StartChargeJobTest.sheetItem(dialog(), 0).performClick(); // 绑定普天充电卡
		nextStarted(account, Bind_CardActivity.class);
	}
}
