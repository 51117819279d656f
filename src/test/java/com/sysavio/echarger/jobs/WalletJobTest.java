/*
 * Checks the wallet screen: its balance, the recharge list loaded ten at a time, and the
 * consumption list filtered by date. The data is set up on the backend first: the clock is moved
 * back eight days for one charge and forward again for another, then recharges are paid through
 * the delegate. Recharge amounts are in fen, so the balance grows by each amount divided by 100. A
 * date filter whose end comes before its start shows a warning and loads nothing.
 */
package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.RechargeRecord;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.CardChargeRequest;
import com.sysavio.echarger.utils.context.App;
import com.sysavio.echarger.view.activity.Mine_Zhanghu_Activity;
import com.sysavio.echarger.view.widget.PullToRefreshListView;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** My account: the balance, the recharge records page by page, and the charges paid from it by date. */
public class WalletJobTest extends JobTest {
	/**
	 * One day in milliseconds, 86,400,000; declared long so that products such as 8 * DAY passed
	 * to advanceClock are long as well.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	@Test
	public void theBalanceAndTheRecordsByDateAndPage() {
		login(); // the seeded user: 50 yuan
		// Moving the clock back eight days puts the first charge outside the last seven days,
		// which the filter uses by default.
		backend.advanceClock(-8 * DAY); // one charge before the last seven days, one today
		charge("", 3600 * 1000L);
		backend.advanceClock(8 * DAY);
		charge("", 3600 * 1000L);
		for (int i = 0; i < 11; i++) { // eleven paid recharges of 10 yuan: a page and one more
			CardChargeRequest recharge = new CardChargeRequest();
			recharge.amount = "1000";
			recharge.paymentType = "alipay";
			// Eleven recharges of 1000 fen add 110 yuan, taking the seeded 50 to the 160 shown
			// below.
			paid(DelegateFactory.getSvrInstance().zhangHuRecharge(recharge));
		}

		Mine_Zhanghu_Activity wallet = open(Mine_Zhanghu_Activity.class, fromMine(R.id.mine_zhanghu, Mine_Zhanghu_Activity.class));
		waitUntil(() -> text(wallet, R.id.txtAmount_zhanghu).equals("￥160元"));
		assertEquals("APP账户", text(wallet, R.id.txtCardNumber_zhanghu));
		// Only the first page of ten recharges is shown, so the eleventh must wait for a pull-up.
		waitUntil(() -> rows(wallet, R.id.lvConsumeRecord) == 2 && rows(wallet, R.id.lvRechargRecord) == 10);

		wallet.findViewById(R.id.rbtnAmount_zhanghu).performClick();
		loginElsewhere(PHONE); // a failed page loads on the next pull
		// This pull fails because the session was ended elsewhere, and the app logs out.
		ChargeRecordsJobTest.pullUp((PullToRefreshListView) wallet.findViewById(R.id.lvRechargRecord));
		waitUntil(() -> !App.getContext().isLogin());
		login();
		// After logging in again, the same pull loads the eleventh recharge.
		ChargeRecordsJobTest.pullUp((PullToRefreshListView) wallet.findViewById(R.id.lvRechargRecord));
		waitUntil(() -> rows(wallet, R.id.lvRechargRecord) == 11);
		ListView recharged = list(wallet, R.id.lvRechargRecord);
		View record = recharged.getAdapter().getView(0, null, recharged);
		((List<RechargeRecord>) field(wallet, "list")).add(new RechargeRecord()); // a record the server sends bare
		assertEquals("", text(recharged.getAdapter().getView(11, record, recharged), R.id.txtDate));

		wallet.findViewById(R.id.rbtnConsume_zhanghu).performClick();
		wallet.findViewById(R.id.imageView_right).performClick();
		View filter = popup();
		Calendar today = Calendar.getInstance(), yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		// A start of today with an end of yesterday is refused with the warning toast and no
		// query.
		pick(filter.findViewById(R.id.layStartTime), today);
		pick(filter.findViewById(R.id.layEndTime), yesterday);
		assertEquals(SystemConfig.WARNING_PICK_DATE, tapToast(filter.findViewById(R.id.btnQuery)));
		pick(filter.findViewById(R.id.layEndTime), today);
		// Today to today leaves only today's charge.
		filter.findViewById(R.id.btnQuery).performClick();
		waitUntil(() -> rows(wallet, R.id.lvConsumeRecord) == 1);

		wallet.findViewById(R.id.rbtnAmount_zhanghu).performClick(); // left on the recharge tab
		CardChargeRequest cents = new CardChargeRequest();
		// 1000045 fen is 10000.45 yuan, taking 160 to 10160.45.
		cents.amount = "1000045";
		cents.paymentType = "alipay";
		paid(DelegateFactory.getSvrInstance().zhangHuRecharge(cents));
		Mine_Zhanghu_Activity again = open(Mine_Zhanghu_Activity.class, new Intent()); // on the consumption tab
		waitUntil(() -> text(again, R.id.txtAmount_zhanghu).equals("￥10160.45元"));
		// A new screen first lists both charges, with no date filter applied.
		waitUntil(() -> rows(again, R.id.lvConsumeRecord) == 2);
		again.findViewById(R.id.imageView_right).performClick();
		popup().findViewById(R.id.btnQuery).performClick(); // the last seven days
		waitUntil(() -> rows(again, R.id.lvConsumeRecord) == 1);
		ChargeRecordsJobTest.pullDown((PullToRefreshListView) again.findViewById(R.id.lvConsumeRecord));
		ListView consumed = list(again, R.id.lvConsumeRecord);
		// The list's own count equals the adapter's, so no extra header or footer row is counted.
		assertEquals(consumed.getAdapter().getCount(), consumed.getCount());
		// A refresh keeps the chosen dates: still one charge.
		waitUntil(() -> rows(again, R.id.lvConsumeRecord) == 1);
	}

	/** Opens the date picker from that row and sets the day. */
	private static void pick(View row, Calendar day) {
		// The row opens a DatePickerDialog, taken as the latest dialog shown.
		row.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar.MONTH counts from 0, as updateDate expects, so the value is passed on
		// unchanged.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper's pending tasks shows the confirmed date on the row before the
		// next step.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
