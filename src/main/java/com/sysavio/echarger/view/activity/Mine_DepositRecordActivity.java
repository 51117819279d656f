/*
 * Lists the user's recharge records page by page in a pull-to-refresh list. One
 * ChargerecordRequest is reused for every call. pageIndex and request.pageIndex move together:
 * they reset to 1 on pull-down and advance by one on pull-up. updateRecord fetches a page off the
 * main thread and appends its records to the shared list, so page 2 follows page 1, while a
 * pull-down starts over with an empty list and a new adapter.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.RechargeRecord;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.ChargerecordRequest;
import com.sysavio.echarger.service.response.RechargeRecordResponse;
import com.sysavio.echarger.view.adapter.Mine_RechargRecodeAdapter;
import com.sysavio.echarger.view.widget.PullToRefreshBase;
import com.sysavio.echarger.view.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * ClassName: Mine_DepositRecordActivity-充值记录
 */
public class Mine_DepositRecordActivity extends Activity {
	
	private List<RechargeRecord> list = new ArrayList<RechargeRecord>();
	private ListView lvRechargRecord;
	private Mine_RechargRecodeAdapter RechargRecodeAdapter;
	private ChargerecordRequest request;
	protected Dialog progressDialog = null;
	private PullToRefreshListView mypulllist;
	/**
	 * Mirrors request.pageIndex; for example, two pull-ups after the first load give 3, and a
	 * pull-down brings it back to 1.
	 */
	private int pageIndex = 1;// 当前页码，从第一页开始
	private LinearLayout ll_noinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_deposit_record);

		mypulllist = (PullToRefreshListView) findViewById(R.id.lvRechargRecord);
		ll_noinfo = (LinearLayout) findViewById(R.id.ll_noinfo);
		request = new ChargerecordRequest();
		lvRechargRecord = mypulllist.getRefreshableView();
		// 设置允许上拉
		mypulllist.setPullLoadEnabled(true);
		// 关闭滚动到底部自动加载
		mypulllist.setScrollLoadEnabled(false);

		mypulllist
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
							@Override
							public void onPullDownToRefresh(
									PullToRefreshBase<ListView> refreshView) {
								String label = DateUtils.formatDateTime(
										getApplicationContext(),
										System.currentTimeMillis(),
										DateUtils.FORMAT_ABBREV_ALL
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_SHOW_TIME);
								// 更新显示的label
								mypulllist.setLastUpdatedLabel(label);
								// Clearing the list and resetting both page counters makes the
								// next response replace what was shown instead of being appended
								// after it.
								list.clear();
								pageIndex = 1;
								request.pageIndex = 1;
								// A fresh adapter over the cleared list is set before the request,
								// so the old rows disappear at once.
								RechargRecodeAdapter = new Mine_RechargRecodeAdapter(
										list, Mine_DepositRecordActivity.this);
								lvRechargRecord.setAdapter(RechargRecodeAdapter);
								updateRecord(request);
							}

							@Override
							public void onPullUpToRefresh(
									PullToRefreshBase<ListView> refreshView) {
								// Advances to the next page; the records it returns are added
								// after those already in list.
								pageIndex += 1;
								request.pageIndex = pageIndex;
								updateRecord(request);
								// The pull-up indicator is ended as soon as the request starts;
								// the pull-down indicator is ended in onPostExecute instead.
								mypulllist.onPullUpRefreshComplete();
							}
						});

		InitHeader("充值记录");

		// 获取充值记录
		request.pageIndex = pageIndex;
		// Only onCreate and the two pull gestures start a load; nothing reloads on resume.
		list.clear();
		RechargRecodeAdapter = new Mine_RechargRecodeAdapter(list, this);
		lvRechargRecord.setAdapter(RechargRecodeAdapter);
		updateRecord(request);
	}

	/**
	 * 初始化标题栏
	 */
	private void InitHeader(String title) {
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView textView_title = (TextView) findViewById(R.id.textView_title);
		textView_title.setText(title);
	}
	
	/**
	 * 获取用户充值记录
	 */
	@SuppressLint("NewApi")
	private void updateRecord(final ChargerecordRequest req) {
		AsyncTask<Void, Void, RechargeRecordResponse> asyn = new AsyncTask<Void, Void, RechargeRecordResponse>() {

			@Override
			protected void onPreExecute() {
				progressDialog = new Dialog(Mine_DepositRecordActivity.this,
						R.style.lorsalio_loading_dialog);
				progressDialog
						.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			@Override
			protected RechargeRecordResponse doInBackground(Void... params) {
				RechargeRecordResponse result = DelegateFactory.getSvrInstance()
						.getChargeOrders(req);
				return result;
			}

			@Override
			protected void onPostExecute(RechargeRecordResponse result) {
				if (result != null) {
					String code = result.responsecode;
					if (ResponseCodeType.Normal.getCode().equals(code)) {

						// Records are appended only when the page carries a list; a normal reply
						// without one leaves the current rows as they are.
						if (result.chargeRecords != null) {
							list.addAll(result.chargeRecords);
							RechargRecodeAdapter.notifyDataSetChanged();
						}
						// The empty panel depends on the running total, so a later page with no
						// records keeps it hidden when earlier pages filled the list.
						if (list.size() > 0) {
							ll_noinfo.setVisibility(View.GONE);
						}else{
							ll_noinfo.setVisibility(View.VISIBLE);
						}
						
					} else {
						// Any other code goes only to checkLoginTimeOut; no message is shown and
						// the list is unchanged.
						DelegateFactory.getSvrInstance().checkLoginTimeOut(code, Mine_DepositRecordActivity.this);
					}
				}else{
					// A null response shows the empty panel without touching the list.
					ll_noinfo.setVisibility(View.VISIBLE);
				}

				// This runs after every result, so the pull-down indicator stops whether the load
				// succeeded or not.
				mypulllist.onPullDownRefreshComplete();// 拉去完成后停止刷新
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}

		};
		asyn.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}
	
}
