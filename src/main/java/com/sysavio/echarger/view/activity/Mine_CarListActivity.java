/*
 * Lists the cars bound to the current user and lets the user open one or add a new one. Each fetch
 * goes through updateMyCarList, which calls the service off the main thread via DelegateFactory.
 * Back on the main thread it fills carList and either rebuilds the adapter or shows the no-info
 * layout. A fetch runs on create, on pull-down refresh and whenever a started detail or add screen
 * returns. carList, myCarAdapter and progressDialog are shared between those callbacks and
 * replaced on each successful fetch.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.CarInfo;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.CurrentUserRequest;
import com.sysavio.echarger.service.response.BindedCarsResponse;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.view.adapter.MyCarAdapter;
import com.sysavio.echarger.view.widget.PullToRefreshBase;
import com.sysavio.echarger.view.widget.PullToRefreshBase.OnRefreshListener;
import com.sysavio.echarger.view.widget.PullToRefreshListView;

import java.util.List;

 /**
 * 绑定车辆页面
 * 
 */
public class Mine_CarListActivity extends Activity {

	// 车辆List
	private List<CarInfo> carList;

	/**
	 * Rebuilt on every fetch that returns a non-empty list; the refresh listener only uses it to
	 * redraw after clearing carList.
	 */
	private MyCarAdapter myCarAdapter;
	
	private CurrentUserRequest req;

	private LinearLayout llNoinfo;
	
	//可滚动列表
	private PullToRefreshListView pullList;

	// 车辆List
	private ListView myCarList;

	/**
	 * Holds only the most recently shown loading dialog; each fetch overwrites it, so onDestroy
	 * dismisses only that one.
	 */
	protected Dialog progressDialog = null;

	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_car_list);

		req = new CurrentUserRequest();
		
		// 获取车辆集合
		updateMyCarList(req);
		
		llNoinfo = (LinearLayout) this.findViewById(R.id.ll_noinfo);
		pullList = (PullToRefreshListView) this.findViewById(R.id.car_list);
		myCarList = pullList.getRefreshableView();

		// 绑定车辆列表点击事件
		myCarList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// 获取车辆信息
				CarInfo carInfo = carList.get(index);
				Intent intent = new Intent(Mine_CarListActivity.this,
						Mine_CarDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("carinfo", carInfo);
				intent.putExtra("bundle_carinfo", bundle);
				// Request code 2; onActivityResult ignores it and refetches for every returning
				// screen.
				startActivityForResult(intent, 2);
			}
		});

		InitHeader("绑定车辆");
		
		// Only pull-down is used; pull-up refresh is turned off and its callback just closes the
		// indicator.
		pullList.setPullLoadEnabled(false);
		pullList.setOnRefreshListener(new OnRefreshListener<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				final String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				pullList.setLastUpdatedLabel(label);
				// 重新获取
				//更新车辆列表
				req = new CurrentUserRequest();
				// The old rows are cleared and redrawn first, so the list appears empty while the
				// new fetch runs.
				if (carList != null) {
					carList.clear();
				}
				if (null != myCarAdapter) {
					myCarAdapter.notifyDataSetChanged();
				}
				updateMyCarList(req);
				// The pull indicator is closed right away; the fetch started above finishes later
				// and replaces the list on its own.
				pullList.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullList.onPullUpRefreshComplete();
			}
		});
	}
	
	private void InitHeader(String title) {
		// 设置左上边返回按钮事件
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 设置标题
		TextView textView_title = (TextView) findViewById(R.id.textView_title);
		textView_title.setText(title);

		// 设置右上边添加按钮事件
		TextView textView_add = (TextView) findViewById(R.id.textView_right);
		textView_add.setVisibility(TextView.VISIBLE);
		textView_add.setText("添加");
		textView_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 转至添加绑定车辆界面
				Intent intent = new Intent(Mine_CarListActivity.this,
						Mine_CarAddActivity.class);
				// Request code 0; the list is refetched on return, whether or not a car was added.
				startActivityForResult(intent, 0);
			}
		});
	}

	/**
	 * 更新我的车辆列表
	 */
	@SuppressLint("NewApi")
	private void updateMyCarList(final CurrentUserRequest req) {

		new AsyncTask<Void, Void, BindedCarsResponse>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				progressDialog = new Dialog(Mine_CarListActivity.this,
						R.style.lorsalio_loading_dialog);
				progressDialog
						.setContentView(R.layout.lorsalio_loading_dialog);
				// Cancelable, so a back press can close the dialog without stopping the request.
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			@Override
			protected BindedCarsResponse doInBackground(Void... params) {

				BindedCarsResponse rtnValue = DelegateFactory.getSvrInstance()
						.getBindedCars(req);
				return rtnValue;
			}

			@Override
			protected void onPostExecute(BindedCarsResponse result) {

				if (result != null) {
					String code = result.responsecode;
					// Any code other than Normal is passed to checkLoginTimeOut and leaves the
					// list as it was.
					if (ResponseCodeType.Normal.getCode().equals(code)) {
						carList = result.myCars;
						// A null car list leaves the screen unchanged; only the non-null case
						// touches the adapter and the no-info layout.
						if (null != carList) {

							// The adapter is only rebuilt for a non-empty list; an empty list
							// takes the old adapter off and shows the no-info layout.
							if (carList.size() > 0) {
								// 设置列表适配器
								myCarAdapter = new MyCarAdapter(
										Mine_CarListActivity.this, carList,
										llNoinfo);
								myCarList.setAdapter(myCarAdapter);
								llNoinfo.setVisibility(View.GONE);
							} else {
								myCarList.setAdapter(null);
								llNoinfo.setVisibility(View.VISIBLE);
							}
						}
					} else {
						DelegateFactory.getSvrInstance().checkLoginTimeOut(
								code, Mine_CarListActivity.this);
					}
				} else {

					// A null response shows the no-info layout and a server-error toast, while any
					// existing rows stay in the adapter.
					llNoinfo.setVisibility(View.VISIBLE);
					if (null != myCarAdapter) {
						myCarAdapter.notifyDataSetChanged();
					}
					ToastUtil.show(Mine_CarListActivity.this, "服务器响应异常");
				}

				// 取消进度条显示
				if (null != progressDialog) {
					progressDialog.dismiss();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 更新车辆列表
		req = new CurrentUserRequest();
		updateMyCarList(req);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Dismisses a loading dialog that is still showing if the activity is destroyed before the
		// fetch finishes.
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
	}
}
