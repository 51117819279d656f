/*
 * Shows the signed-in user's saved charging stations in a pull-to-refresh list and opens a
 * station's detail screen on tap. The list field is shared by the adapter, the refresh listener,
 * onResume and the background task. Each refresh clears it and notifies the adapter, then
 * updataCollection fetches favorites off the main thread and appends them in onPostExecute.
 * Loading starts from onResume and from pull-down, not from onCreate, so the list is rebuilt each
 * time the screen comes back to the front.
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.entity.model.StationInfo;
import com.sysavio.echarger.logic.system.SysHandler;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.CurrentUserRequest;
import com.sysavio.echarger.service.response.FavoritesReponse;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.view.adapter.Mine_CollectionAdapter;
import com.sysavio.echarger.view.widget.PullToRefreshBase;
import com.sysavio.echarger.view.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>ClassName:Mine_CollectionActivity-站点收藏</p>
 */
public class Mine_CollectionActivity extends Activity implements AdapterView.OnItemClickListener {
	
	/**
	 * The same list object is passed to the adapter, then cleared and refilled in place; it is
	 * never reassigned.
	 */
	private List<StationInfo> list = new ArrayList<StationInfo>();
	private ListView CollectionList;
	private Mine_CollectionAdapter adapter;
	/**
	 * Each call to updataCollection creates a new dialog and stores it here; onPostExecute and
	 * onDestroy dismiss whichever dialog the field holds at that moment.
	 */
	protected Dialog progressDialog = null;// 数据同步提示框
	private PullToRefreshListView mypulllist;
	private LinearLayout ll_noinfo;
	/**
	 * Saved position as strings read from SharedPreferences; empty when nothing is stored under
	 * the longitude or latitude key.
	 */
	private String lon = "";
	private String lat = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_collection);
		TextView title = (TextView) findViewById(R.id.textView_title);
		title.setText("我的收藏");
		ll_noinfo = (LinearLayout) findViewById(R.id.ll_noinfo);
		
		mypulllist = (PullToRefreshListView) findViewById(R.id.collectionList);
		// Only pull-down is used here; the pull-up callback just ends its gesture.
		mypulllist.setPullLoadEnabled(false);
		CollectionList = mypulllist.getRefreshableView();
		mypulllist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_SHOW_TIME);
				// 更新显示的label
				mypulllist.setLastUpdatedLabel(label);
				// Clearing before refetching stops the appended results from duplicating entries
				// already shown.
				if (list != null) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
				CurrentUserRequest req = new CurrentUserRequest();
				updataCollection(req);//重新拉取收藏
				// The indicator is ended right after the request is started, not when its result
				// arrives.
				mypulllist.onPullDownRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				mypulllist.onPullUpRefreshComplete();
			}
		});
		
		adapter = new Mine_CollectionAdapter(list, this);
		CollectionList.setAdapter(adapter);
		CollectionList.setOnItemClickListener(this);

		//返回
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}
	
	/**
	 * 进入站点详情页面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		Intent intent = new Intent(this, StationDetailActivity.class);
		// position indexes list directly, and only the station code is handed to
		// StationDetailActivity.
		intent.putExtra("stationCode", list.get(position).stationCode);
		startActivity(intent);
	}
	/**
	 * 获取用户站点收藏
	 */
	@SuppressLint("NewApi")
	private void updataCollection(final CurrentUserRequest req) {
		
		AsyncTask<Void, Void, FavoritesReponse> asyn = new AsyncTask<Void, Void, FavoritesReponse>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog = new Dialog(
						Mine_CollectionActivity.this,
						R.style.lorsalio_loading_dialog);
				progressDialog
						.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();

			}

			@Override
			protected FavoritesReponse doInBackground(Void... params) {
				FavoritesReponse rtnValue = DelegateFactory
						.getSvrInstance().getChargerFavorites(req);
				return rtnValue;
			}

			@Override
			protected void onPostExecute(FavoritesReponse result) {
				if (result != null) {
					String code = result.responsecode;
					// Only the Normal response code fills the list; any other code goes to
					// checkLoginTimeOut and a toast with its description, leaving the list as it
					// was cleared.
					if (ResponseCodeType.Normal.getCode().equals(code)) {
						list.addAll(result.stations);
						if (list != null) {
							if (list.size() > 0) {
								// For every station, SysHandler computes the distance from the
								// saved position to the station's longitude and latitude, and
								// stores it on the entry before the adapter redraws.
								for (int i = 0; i < list.size(); i++) {
									lon = (String)SharedPreferencesUtil.get("SHARED_LONGITUDE", "");
									lat = (String)SharedPreferencesUtil.get("SHARED_LATITUDE", "");
									list.get(i).distance = SysHandler.getInstance().getDistance(lon, lat, list.get(i).longitude, list.get(i).latitude);
								}
								adapter.notifyDataSetChanged();
								// The no-data panel is hidden when stations arrived and shown when
								// a normal reply held none.
								ll_noinfo.setVisibility(View.GONE);
							}else{
								adapter.notifyDataSetChanged();
								ll_noinfo.setVisibility(View.VISIBLE);
							}
						}
					} else {
						DelegateFactory.getSvrInstance()
								.checkLoginTimeOut(code,
										Mine_CollectionActivity.this);
						ToastUtil.show(Mine_CollectionActivity.this,
								ResponseCodeType.getDescByCode(code));
					}
				} else {
					// A null response means no usable reply, so the empty panel and an error toast
					// are shown.
					ll_noinfo.setVisibility(View.VISIBLE);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					ToastUtil.show(Mine_CollectionActivity.this, "服务器响应异常");
				}
				// The dialog is dismissed on every path, whether or not the reply was usable.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		};
		// The task runs on the thread pool executor, so it does not queue behind other AsyncTasks
		// on the default serial executor.
		asyn.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This is both the first load and the reload on each return, for example after coming back
		// from a station detail; clearing first keeps results from stacking.
		if (list != null) {
			list.clear();
			adapter.notifyDataSetChanged();
		}
		CurrentUserRequest req = new CurrentUserRequest();
		updataCollection(req);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing from a pending request is dismissed so it does not outlive the
		// activity.
		if (progressDialog!=null) {
			progressDialog.dismiss();
		}
	}
	
}
