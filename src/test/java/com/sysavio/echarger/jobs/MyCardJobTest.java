package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.sysavio.echarger.R;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.ReservationDelegate;
import com.sysavio.echarger.service.request.BindCardRequest;
import com.sysavio.echarger.service.request.CardChargeRequest;
import com.sysavio.echarger.service.request.CurrentUserRequest;
import com.sysavio.echarger.service.request.PolesRequest;
import com.sysavio.echarger.service.request.UserCardSmsRequest;
import com.sysavio.echarger.service.request.UserOrderRequest;
import com.sysavio.echarger.view.activity.Mine_CardActivity;
import com.sysavio.echarger.view.activity.Mine_DepositRecordActivity;
import com.sysavio.echarger.view.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** My card: the bound card's number and balance, its charges and recharges by date, and unbinding it. */
public class MyCardJobTest extends JobTest {
	private static final String CARD = "1000200030004000"; // backend/data.json: 30 yuan, registered to PHONE
	private static final long DAY = 24 * 3600 * 1000L;

	@Test
	public void seeTheCardsRecordsByDateAndUnbindIt() {
		login();
		ReservationDelegate svc = DelegateFactory.getSvrInstance();
		UserCardSmsRequest check = new UserCardSmsRequest();
		check.cardNumber = CARD;
		check.mobilePhone = PHONE;
		BindCardRequest bind = new BindCardRequest();
		bind.mobilePhone = PHONE;
		bind.userCardID = svc.checkCard(check).userCardID;
		bind.smsCode = backend.code(PHONE);
		svc.bindUserCard(bind);
		backend.advanceClock(-8 * DAY); // one charge before the last seven days, one today
		chargeByCard(svc);
		backend.advanceClock(8 * DAY);
		chargeByCard(svc);
		CardChargeRequest recharge = new CardChargeRequest();
		recharge.cardNumber = CARD;
		recharge.amount = "5000";
		recharge.paymentType = "alipay";
		backend.markPaid(JsonParser.parseString(svc.payForCard(recharge)).getAsJsonObject()
				.getAsJsonObject("charge").get("id").getAsString());

		Mine_CardActivity card = open(Mine_CardActivity.class, fromMine(R.id.mine_card, Mine_CardActivity.class));
		waitUntil(() -> text(card, R.id.txtAmount).equals("￥80.00元"));
		assertEquals(CARD, text(card, R.id.txtCardNumber));
		waitUntil(() -> rows(card, R.id.lvConsumeRecord) == 2 && rows(card, R.id.lvRechargRecord) == 1);

		card.findViewById(R.id.imageView_right).performClick(); // date filter: the last seven days
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnQuery).performClick();
		waitUntil(() -> rows(card, R.id.lvConsumeRecord) == 1);

		Mine_DepositRecordActivity deposits = open(Mine_DepositRecordActivity.class, new Intent()); // the older list
		waitUntil(() -> rows(deposits, R.id.lvRechargRecord) == 1);
		ListView lv = ((PullToRefreshListView) deposits.findViewById(R.id.lvRechargRecord)).getRefreshableView();
		assertEquals("卡号：" + CARD, text(lv.getAdapter().getView(0, null, lv), R.id.txtCard));

		card.findViewById(R.id.imgRemove).performClick();
		assertEquals("该卡已解除绑定", tapToast(dialog().findViewById(R.id.btn_pos)));
		assertTrue(card.isFinishing());
		assertTrue(svc.getUserCards(new CurrentUserRequest()).cards.isEmpty());
	}

	private static void chargeByCard(ReservationDelegate svc) {
		PolesRequest start = new PolesRequest();
		start.polesCode = "HF0001001";
		start.cardNumber = CARD;
		UserOrderRequest stop = new UserOrderRequest();
		stop.serialNumber = svc.startCharge(start).serialNumber;
		backend.advanceClock(3600 * 1000L);
		svc.cancelCharge(stop);
	}

	private static int rows(Activity screen, int list) {
		ListView lv = ((PullToRefreshListView) screen.findViewById(list)).getRefreshableView();
		return lv.getAdapter().getCount();
	}
}
