/*
 * Covers two paths through station evaluations, checked through the screens and the phone's
 * database. The first rates a station from its detail screen and finds the evaluation in the Mine
 * list. It then opens the evaluation's read-only detail and deletes it by long press, after which
 * the local store holds no comment for the user. The second submits once with no record and once
 * with a PoleOrderInfo record, then lists the evaluations with the network off. Both rely on
 * JobTest clearing the database before each test, so the row counts start from zero.
 */
package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.RatingBar;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.PoleOrderInfo;
import com.sysavio.echarger.utils.context.App;
import com.sysavio.echarger.utils.sqllite.DatabaseHelper;
import com.sysavio.echarger.view.activity.EvaluateActivity;
import com.sysavio.echarger.view.activity.EvaluationDetail;
import com.sysavio.echarger.view.activity.Mine_EvaluationActivity;
import com.sysavio.echarger.view.activity.StationDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Rating a station from its detail screen (kept on the phone), then my evaluations: view and delete. */
public class EvaluationsJobTest extends JobTest {

	@Test
	public void rateAStationThenSeeAndDeleteTheEvaluation() {
		login();
		StationDetailActivity station = open(StationDetailActivity.class, new Intent().putExtra("stationCode", "HF0001"));
		// Waits for the background load to fill in the station name.
		waitUntil(() -> text(station, R.id.txtStationName).contains("政务区天鹅湖充电站"));
		station.findViewById(R.id.radioCommentTab).performClick();
		station.findViewById(R.id.btnComment).performClick();
		// The intent the detail screen started is opened directly, carrying what the detail passed
		// on.
		EvaluateActivity evaluate = open(EvaluateActivity.class, nextStarted(station, EvaluateActivity.class));
		assertEquals("政务区天鹅湖充电站", text(evaluate, R.id.address));
		((RatingBar) evaluate.findViewById(R.id.rt_score)).setRating(4);
		// Four stars are given before submitting, and they are checked again on the detail screen
		// below.
		assertEquals("评论成功", tapToast(evaluate.findViewById(R.id.submit)));
		// A successful submit closes the rating screen.
		assertTrue(evaluate.isFinishing());

		Mine_EvaluationActivity mine = open(Mine_EvaluationActivity.class,
				fromMine(R.id.mine_evaluation, Mine_EvaluationActivity.class));
		ListView rows = list(mine, R.id.evaluationlist);
		// The adapter is set only once the list has loaded, so it is null-checked before counting.
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		// Clicks the first row with a view built from the adapter, since performItemClick needs
		// one.
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		EvaluationDetail detail = open(EvaluationDetail.class, nextStarted(mine, EvaluationDetail.class));
		assertEquals("政务区天鹅湖充电站", text(detail, R.id.address));
		RatingBar grade = (RatingBar) detail.findViewById(R.id.rt_score);
		// A delta of 0 means the rating must be exactly 4.
		assertEquals(4, grade.getRating(), 0);
		// The saved evaluation is shown read-only.
		assertFalse(grade.isEnabled());

		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(0, null, rows), 0, 0); // as a long press
		// Deleting asks for confirmation, and the positive button removes the row.
		dialog().findViewById(R.id.btn_pos).performClick();
		assertEquals(0, rows.getAdapter().getCount());
		// The delete reaches the phone's database, not only the list.
		assertTrue(DatabaseHelper.queryComment(App.getContext().getCurrentUser().userID).isEmpty());
	}

	@Test
	public void noRecordSavesNothingAndMyEvaluationsShowWithNoNetwork() {
		login();
		EvaluateActivity none = open(EvaluateActivity.class, new Intent());
		// Without a record the submit fails, yet the screen still closes.
		assertEquals("评论失败", tapToast(none.findViewById(R.id.submit)));
		assertTrue(none.isFinishing());
		PoleOrderInfo record = new PoleOrderInfo();
		record.stationname = "政务区天鹅湖充电站";
		// A record holding only the station name is enough for a successful submit.
		EvaluateActivity evaluate = open(EvaluateActivity.class, new Intent().putExtra("record", record));
		assertEquals("评论成功", tapToast(evaluate.findViewById(R.id.submit)));

		// With the default network inactive, the list can only be filled from the phone.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
		Mine_EvaluationActivity mine = open(Mine_EvaluationActivity.class, new Intent());
		ListView rows = list(mine, R.id.evaluationlist);
		// Exactly one row shows, so the failed submit above stored nothing.
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
	}
}
