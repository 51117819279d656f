/*
 * Walks the card screen from start to end. A bound card gets two charges eight days apart and one
 * paid recharge; then the test checks the balance, both record lists, the seven-day filter, blank
 * records, the older deposit list, a pull refresh and unbinding. All records are set up on the
 * backend first, partly by moving its clock, so the screen's first load already sees them. Blank
 * records are pushed straight into the screen's lists by reflection to check that reused row views
 * are cleared.
 */
package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.PoleOrderInfo;
import com.sysavio.echarger.entity.model.RechargeRecord;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.CardChargeRequest;
import com.sysavio.echarger.service.request.CurrentUserRequest;
import com.sysavio.echarger.view.activity.Mine_CardActivity;
import com.sysavio.echarger.view.activity.Mine_DepositRecordActivity;
import com.sysavio.echarger.view.widget.PullToRefreshListView;

import java.util.List;

import org.junit.Test;

/** My card: the bound card's number and balance, its charges and recharges by date, and unbinding it. */
public class MyCardJobTest extends JobTest {
	/**
	 * One day in milliseconds, 24 × 3600 × 1000 = 86,400,000, used to move the backend clock.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	@Test
	public void seeTheCardsRecordsByDateAndUnbindIt() {
		login();
		bindCard();
		backend.advanceClock(-8 * DAY); // one charge before the last seven days, one today
		charge(CARD, 3600 * 1000L);
		// Moving the clock forward by the same amount puts the second charge back at the present.
		backend.advanceClock(8 * DAY);
		charge(CARD, 3600 * 1000L);
		CardChargeRequest recharge = new CardChargeRequest();
		recharge.cardNumber = CARD;
		recharge.amount = "5000";
		recharge.paymentType = "alipay";
		// The recharge is booked as paid before the screen opens, which gives the single recharge
		// row checked below.
		paid(DelegateFactory.getSvrInstance().payForCard(recharge));

		open(Mine_CardActivity.class, new Intent()).findViewById(R.id.rbtnAmount).performClick(); // left on the recharge tab
		// The first screen is left on the recharge tab before this second one is opened from the
		// Mine row, so this one starts after that choice.
		Mine_CardActivity card = open(Mine_CardActivity.class, fromMine(R.id.mine_card, Mine_CardActivity.class));
		waitUntil(() -> text(card, R.id.txtAmount).equals("￥80.00元"));
		assertEquals(CARD, text(card, R.id.txtCardNumber));
		// Both charges and the one recharge show while no date filter is set.
		waitUntil(() -> rows(card, R.id.lvConsumeRecord) == 2 && rows(card, R.id.lvRechargRecord) == 1);

		card.findViewById(R.id.imageView_right).performClick(); // date filter: the last seven days
		popup().findViewById(R.id.btnQuery).performClick();
		// The eight-day-old charge falls outside the seven days, leaving one consumption row.
		waitUntil(() -> rows(card, R.id.lvConsumeRecord) == 1);
		ListView consumed = list(card, R.id.lvConsumeRecord), recharged = list(card, R.id.lvRechargRecord);
		// Row 0 views are rendered here so the blank rows below are drawn into these same views,
		// as a scrolling list reuses them.
		View order = consumed.getAdapter().getView(0, null, consumed), record = recharged.getAdapter().getView(0, null, recharged);
		((List<PoleOrderInfo>) field(card, "orders")).add(new PoleOrderInfo()); // records the server sends bare
		((List<RechargeRecord>) field(card, "list")).add(new RechargeRecord());
		// Row 1 reuses row 0's view yet shows an empty amount and a bare label, so nothing from
		// the earlier record stays behind.
		assertEquals("", text(consumed.getAdapter().getView(1, order, consumed), R.id.txtAmount));
		assertEquals("卡号：", text(recharged.getAdapter().getView(1, record, recharged), R.id.txtCard));

		Mine_DepositRecordActivity deposits = open(Mine_DepositRecordActivity.class, new Intent()); // the older list
		waitUntil(() -> rows(deposits, R.id.lvRechargRecord) == 1);
		ListView lv = list(deposits, R.id.lvRechargRecord);
		assertEquals("卡号：" + CARD, text(lv.getAdapter().getView(0, null, lv), R.id.txtCard));
		ChargeRecordsJobTest.pullDown((PullToRefreshListView) card.findViewById(R.id.lvConsumeRecord));
		// After the pull, the list and its adapter report the same row count.
		assertEquals(consumed.getAdapter().getCount(), consumed.getCount());
		// The refresh keeps the seven-day filter, so there is still one row.
		waitUntil(() -> rows(card, R.id.lvConsumeRecord) == 1);

		card.findViewById(R.id.imgRemove).performClick();
		assertEquals("该卡已解除绑定", tapToast(dialog().findViewById(R.id.btn_pos)));
		assertTrue(card.isFinishing());
		// The card is gone on the backend as well, not only from the screen.
		assertTrue(DelegateFactory.getSvrInstance().getUserCards(new CurrentUserRequest()).cards.isEmpty());
		Mine_CardActivity none = open(Mine_CardActivity.class, new Intent()); // no card now: removing does nothing
		none.findViewById(R.id.imgRemove).performClick();
		dialog().findViewById(R.id.btn_pos).performClick();
		// With no card bound, confirming removal leaves the screen open.
		assertFalse(none.isFinishing());
	}
}
