/*
 * Creates twelve charges once, then drives the two charge-record lists and the screens their rows
 * open. Rows come in unpaid and paid groups, each headed by a row, so every expected count adds
 * two. Pages load with pullUp, which drags past the end, and reload with pullDown, while query
 * sets the date filter. The static paid field keeps the serial of the paid charge, which stops
 * charges from making the charges twice.
 */
package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.navi.model.NaviLatLng;
import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.PoleOrderInfo;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.ApplyPayOrderRequest;
import com.sysavio.echarger.utils.DateTimeUtil;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.context.App;
import com.sysavio.echarger.utils.sqllite.DatabaseHelper;
import com.sysavio.echarger.view.activity.EvaluateActivity;
import com.sysavio.echarger.view.activity.GPSNaviActivity;
import com.sysavio.echarger.view.activity.Mine_AccountRecordActivity;
import com.sysavio.echarger.view.activity.Mine_ChargeRecordDetailActivity;
import com.sysavio.echarger.view.activity.Mine_ChargeRecordListActivity;
import com.sysavio.echarger.view.activity.PaymentEnsureActivity;
import com.sysavio.echarger.view.widget.PullToRefreshListView;

import java.util.ArrayList;

import org.junit.Test;

/**
 * Charging records: eleven charges at HF0001 today (the last one paid) and one eight days ago, listed
 * ten a page in unpaid and paid groups, filtered by date, each opening its detail, payment,
 * evaluation or navigation.
 */
public class ChargeRecordsJobTest extends JobTest {
	private static final String ADDRESS = "合肥市蜀山区潜山路100号"; // station HF0001 in backend/data.json
	/**
	 * Serial of the one paid charge; null until charges has run.
	 */
	private static String paid;

	@Test
	public void recordsInGroupsByDateAndPageOpenDetailPayEvaluateAndNavigate() {
		charges();
		Mine_ChargeRecordListActivity records = open(Mine_ChargeRecordListActivity.class,
				fromMine(R.id.mine_trade_record, Mine_ChargeRecordListActivity.class));
		PullToRefreshListView pull = (PullToRefreshListView) records.findViewById(R.id.lvElectricizeRecord);
		ListView rows = pull.getRefreshableView();
		waitUntil(() -> rows.getAdapter().getCount() == 10 + 2); // a page and the two group headers

		records.findViewById(R.id.imageView_right).performClick(); // date filter: the last seven days
		popup().findViewById(R.id.btnQuery).performClick();
		waitUntil(() -> rows.getAdapter().getCount() == 10 + 2);
		pullUp(pull);
		waitUntil(() -> rows.getAdapter().getCount() == 11 + 2); // not the charge of eight days ago
		// Index 12 is the last item, the paid charge, which comes after the ten unpaid rows and
		// the paid header.
		assertEquals(paid, ((PoleOrderInfo) rows.getAdapter().getItem(10 + 2)).serialNumber);
		// Position 1 is the first unpaid row, just after its group header.
		View unpaidRow = rows.getAdapter().getView(1, null, rows);
		View paidRow = rows.getAdapter().getView(12, null, rows);
		assertEquals("去支付", text(unpaidRow, R.id.bt_evaluate));
		assertEquals("去评价", text(paidRow, R.id.bt_evaluate));
		PoleOrderInfo unpaid = (PoleOrderInfo) rows.getAdapter().getItem(1);

		rows.performItemClick(unpaidRow, 1, 1);
		Mine_ChargeRecordDetailActivity detail = open(Mine_ChargeRecordDetailActivity.class,
				nextStarted(records, Mine_ChargeRecordDetailActivity.class));
		assertEquals(unpaid.serialNumber, text(detail, R.id.tv_serialNumber));
		assertEquals("未支付", text(detail, R.id.tv_ispaid));
		assertEquals(ADDRESS, text(detail, R.id.txtAddress));
		detail.findViewById(R.id.min_pay).performClick();
		// The flag extra carries the name of the detail screen that started payment.
		assertEquals("Mine_ChargeRecordDetailActivity",
				nextStarted(detail, PaymentEnsureActivity.class).getStringExtra("flag"));

		// The row button opens payment with the serial for an unpaid charge, and evaluation with
		// the record for a paid one.
		unpaidRow.findViewById(R.id.bt_evaluate).performClick();
		assertEquals(unpaid.serialNumber, nextStarted(records, PaymentEnsureActivity.class).getStringExtra("serialNumber"));
		paidRow.findViewById(R.id.bt_evaluate).performClick();
		assertEquals(paid, ((PoleOrderInfo) nextStarted(records, EvaluateActivity.class)
				.getSerializableExtra("record")).serialNumber);

		SharedPreferencesUtil.save("SHARED_LONGITUDE", "117.2000"); // as the map's location listener keeps it
		SharedPreferencesUtil.save("SHARED_LATITUDE", "31.8000");
		// Waits for the station at ADDRESS to reach the local database before the charge button is
		// pressed.
		waitUntil(() -> !DatabaseHelper.queryStationInfoByAddress(ADDRESS).isEmpty()); // the map's stations
		unpaidRow.findViewById(R.id.bt_charge).performClick();
		@SuppressWarnings("unchecked")
		NaviLatLng end = ((ArrayList<NaviLatLng>) nextStarted(records, GPSNaviActivity.class)
				.getSerializableExtra("mEndPoints")).get(0);
		// The expected end point is not the saved location of 31.8000, 117.2000.
		assertEquals(31.8190, end.getLatitude(), 1e-9);
		assertEquals(117.2270, end.getLongitude(), 1e-9);
	}

	@Test
	public void theOlderRecordListPagesByFive() throws Exception {
		charges();
		Mine_AccountRecordActivity records = open(Mine_AccountRecordActivity.class, new Intent());
		PullToRefreshListView pull = (PullToRefreshListView) records.findViewById(R.id.lvElectricizeRecord);
		ListView rows = pull.getRefreshableView();
		// Five rows a page, plus the two group headers.
		waitUntil(() -> rows.getAdapter().getCount() == 5 + 2);
		pullUp(pull);
		waitUntil(() -> rows.getAdapter().getCount() == 10 + 2);
		loginElsewhere(PHONE); // the next page fails, then loads on the next pull
		pullUp(pull);
		waitUntil(() -> !App.getContext().isLogin());
		login();
		pullUp(pull);
		// Twelve rows: every charge, including the one from eight days ago.
		waitUntil(() -> rows.getAdapter().getCount() == 12 + 2);
		int port = backend.port(); // a pull-down with no reply ends, and the next one reloads
		backend.stop();
		pullDown(pull);
		// With the backend stopped, the pull-down ends with this error toast.
		assertEquals("服务器响应异常", toast());
		// Restarting on the same port lets the app reach the backend again.
		backend.start(port);
		pullDown(pull);
		waitUntil(() -> rows.getAdapter().getCount() == 5 + 2);
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		Intent detail = nextStarted(records, Mine_ChargeRecordDetailActivity.class);
		// The detail screen receives the tapped record in the data bundle, under orderInfo.
		assertEquals(((PoleOrderInfo) rows.getAdapter().getItem(1)).serialNumber,
				((PoleOrderInfo) detail.getBundleExtra("data").getSerializable("orderInfo")).serialNumber);
	}

	@Test
	public void aFailedOrEmptyPageLeavesPagingOnAndAPullDownKeepsTheListInStep() {
		charges();
		Mine_ChargeRecordListActivity records = open(Mine_ChargeRecordListActivity.class, new Intent());
		PullToRefreshListView pull = (PullToRefreshListView) records.findViewById(R.id.lvElectricizeRecord);
		ListView rows = pull.getRefreshableView();
		waitUntil(() -> rows.getAdapter().getCount() == 10 + 2);
		loginElsewhere(PHONE); // the next page fails, then loads on the next pull
		pullUp(pull);
		waitUntil(() -> !App.getContext().isLogin());
		login();
		pullUp(pull);
		waitUntil(() -> rows.getAdapter().getCount() == 12 + 2);
		pullDown(pull);
		// Right after the pull-down, before any reply, the list view and adapter counts must
		// agree.
		assertEquals(rows.getAdapter().getCount(), rows.getCount());
		// The reload keeps only the first page.
		waitUntil(() -> rows.getAdapter().getCount() == 10 + 2);

		query(records, "2000-01-01", "2000-01-01"); // no charges, then the last seven days
		waitUntil(() -> records.findViewById(R.id.ll_noinfo).getVisibility() == View.VISIBLE);
		query(records, DateTimeUtil.getSevenEarly(), DateTimeUtil.getCurrentDate());
		waitUntil(() -> rows.getAdapter().getCount() == 10 + 2);
		pullUp(pull);
		waitUntil(() -> rows.getAdapter().getCount() == 11 + 2);
	}

	private static void query(Activity records, String from, String to) {
		// Opens the date filter, sets both ends as text such as 2000-01-01, and queries.
		records.findViewById(R.id.imageView_right).performClick();
		((TextView) popup().findViewById(R.id.txtStartTime)).setText(from);
		((TextView) popup().findViewById(R.id.txtEndTime)).setText(to);
		popup().findViewById(R.id.btnQuery).performClick();
	}

	/** Logs in; the first time for this backend, makes the charges. */
	private static void charges() {
		login();
		if (paid != null) {
			return;
		}
		// Moving the clock back by 691,200,000 ms (eight days) puts the first charge outside the
		// seven-day filter; the clock is then moved forward again.
		backend.advanceClock(-8 * 24 * 3600 * 1000L);
		String serial = charge("", 60 * 1000L); // one-minute charges paid from the account
		backend.advanceClock(8 * 24 * 3600 * 1000L);
		// Eleven charges today; the last serial is kept for payment.
		for (int i = 0; i < 11; i++) {
			serial = charge("", 60 * 1000L);
		}
		ApplyPayOrderRequest pay = new ApplyPayOrderRequest();
		pay.serialNumber = serial;
		pay.paymentType = "alipay";
		// Pays the newest charge, so it moves to the paid group.
		paid(DelegateFactory.getSvrInstance().applyPayOrder(pay));
		// Set last, so a failure above leaves paid null and the next test makes the charges again.
		paid = serial;
	}

	/** Pulls the list up from its end and lets go, as a finger would. */
	static void pullUp(PullToRefreshListView pull) {
		ListView rows = pull.getRefreshableView();
		// Selecting the last row puts the list at its end, where a pull up loads the next page.
		rows.setSelection(rows.getAdapter().getCount() - 1);
		// Starts 10 pixels above the bottom edge and drags upward.
		drag(pull, pull.getHeight() - 10, -1);
	}

	/** Pulls the list down from its top and lets go. */
	static void pullDown(PullToRefreshListView pull) {
		// Scrolling to the top lets a downward drag start a reload.
		pull.getRefreshableView().setSelection(0);
		drag(pull, 10, 1);
	}

	private static void drag(PullToRefreshListView pull, float y, int down) {
		// Runs pending main-thread work first, so layout and earlier replies are done before the
		// gesture.
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f;
		// Down, a small move, a 600-pixel move, then up at the same spot. The down value is +1 or
		// -1 for direction, e.g. pullDown from y 10 goes 10, 60, 610, 610.
		for (float[] e : new float[][] {{MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, y + 50 * down},
				{MotionEvent.ACTION_MOVE, y + 600 * down}, {MotionEvent.ACTION_UP, y + 600 * down}}) {
			// All events share one timestamp and the horizontal centre of the view.
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], x, e[1], 0));
		}
	}
}
