/*
 * Lists charging stations around the device position kept in shared preferences. Each load reads
 * that position and asks the station service in the background for stations within the stored
 * radius. It then computes and sorts by straight-line distance and puts the result into a new
 * adapter, showing an empty-state view when nothing is listed. Pull-down reloads with the same
 * radius, while pull-up first widens it by one kilometre. A loading dialog is shown at creation
 * and closed when a reply comes back.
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

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.entity.model.StationInfo;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.CenterPositionRequest;
import com.sysavio.echarger.service.response.StationResponse;
import com.sysavio.echarger.utils.LorsalioUtil;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.view.adapter.StataionAdapter;
import com.sysavio.echarger.view.widget.PullToRefreshBase;
import com.sysavio.echarger.view.widget.PullToRefreshListView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Function: 周边充电桩列表
 */
public class StationListActivity extends Activity implements AdapterView.OnItemClickListener{
	
	private PullToRefreshListView mypulllist;
	private ListView StationList;
	/**
	 * Collects the name of every received station, appended to on each reload.
	 */
	private ArrayList<String> stationNameList = new ArrayList<String>();
	private List<StationInfo> list =new ArrayList<StationInfo>();
	private StataionAdapter adapter;
	protected Dialog progressDialog = null;// 搜索时进度条
	private LinearLayout noInfoView;	
	private String lon ="";
	private String lat ="";
	/**
	 * When it holds entries, row taps are resolved against it instead of list; both refresh paths
	 * clear it right after starting a load.
	 */
	private List<StationInfo> serachList =new ArrayList<StationInfo>();
	
	/**
	 * Radius in kilometres as text, converted to metres only when the request is built.
	 */
	private String radius="10";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_station_list);
		// Defaults to 10 km when no radius has been stored.
		radius=(String) SharedPreferencesUtil.get("myradius","10");	
		noInfoView =(LinearLayout) findViewById(R.id.station_noinfo);
		initTitle("附近");
		
		progressDialog = new Dialog(StationListActivity.this,
				R.style.lorsalio_loading_dialog);
		progressDialog
				.setContentView(R.layout.lorsalio_loading_dialog);
		progressDialog.setCancelable(true);
		// Shown before the first load, and dismissed in onPostExecute and onDestroy.
		progressDialog.show();		
		mypulllist = (PullToRefreshListView) findViewById(R.id.pullStationList);		
		mypulllist.setPullLoadEnabled(false);
		mypulllist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				String label = DateUtils.formatDateTime(StationListActivity.this
						.getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				mypulllist.setLastUpdatedLabel(label);

				loadStationData();
				serachList.clear();
								
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			
					// Adds one kilometre per pull, e.g. 10 becomes 11 and the request then asks
					// for 11000; the value must be an integer string for Integer.valueOf.
					radius=(Integer.valueOf(radius) + 1) + "";
					loadStationData();	
					serachList.clear();

			}
           
    				
		});
		StationList = mypulllist.getRefreshableView();
		StationList.setOnItemClickListener(this);
		
    	loadStationData();
		

}
	
	private void initTitle(String title) {
		TextView txtTitle = (TextView) findViewById(R.id.textView_title);
		txtTitle.setText(title);
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StationListActivity.this.finish();
			}
		});
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SystemConfig.NavIndex = 0;
		Intent intent =new Intent(StationListActivity.this, StationDetailActivity.class);
		// position indexes serachList when it has entries, otherwise list.
		if(serachList.size()>0){
		    intent.putExtra("stationCode", serachList.get(position).stationCode);
		} else {
		    intent.putExtra("stationCode", list.get(position).stationCode);
		}
		startActivity(intent);
		
	}
	

	// 网络接口访问模块
	
	/**
	 * 根据经纬度及范围加载站点
	 */
	    @SuppressLint("NewApi")
	private void loadStationData() {
    	
    	// The position is re-read on every load, so GetDistance below measures from the latest
    	// stored fix.
    	lon=(String) SharedPreferencesUtil.get("SHARED_LONGITUDE","");
    	lat=(String) SharedPreferencesUtil.get("SHARED_LATITUDE","");
    	
    	// Without a stored location no request is sent: a message shows and a refresh ends.
    	if(lon==null||lon.equals("")||lat==null||lat.equals("")){
    		ToastUtil.show(StationListActivity.this, "系统未能确定您的当期位置,请稍后...");
    		mypulllist.onPullDownRefreshComplete();
    		mypulllist.onPullUpRefreshComplete();
    		
    	} else {
    		// 设置请求参数
    		final CenterPositionRequest req = new CenterPositionRequest();
    		req.centerLongitude = lon;
    		req.centerLatitude = lat;
    		// 半径以公里保存，请求时换算为米
    		req.radius = radius + "000";
    		// 调用接口
    		AsyncTask<Void, Void, StationResponse> task = new AsyncTask<Void, Void, StationResponse>() {

    			@Override
    			protected StationResponse doInBackground(Void... params) {

    				// Runs on a pool thread; a null result is handled by updateView on the UI
    				// thread.
    				StationResponse rtnValue = DelegateFactory.getSvrInstance()
    						.getNearbyStations(req);
              
    				return rtnValue;

    			}

    			@Override
    			protected void onPostExecute(StationResponse result) {
    				
    				if (progressDialog != null) {
    					progressDialog.dismiss();
    				}
    				
    				updateView(result);
    				// Whatever the reply, a refresh ends.
    				mypulllist.onPullDownRefreshComplete();
    				mypulllist.onPullUpRefreshComplete();
    				
    				
    			}
    		};
    		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
    	
    	}

	}
	
	/**
	 * 更新界面
	 * 
	 * @param data
	 */
	private void updateView(StationResponse data) {
		if (data == null) {
			ToastUtil.show(StationListActivity.this, "服务器响应异常");
			// On a null response the empty view appears only if nothing is listed yet, so earlier
			// results stay visible.
			if(adapter==null||adapter.isEmpty()){
				checkNoInfoViewState(true);
			}else{
			     checkNoInfoViewState(false);
			}	
			return;
		}
		if (!ResponseCodeType.Normal.getCode().equals(
				data.responsecode)) {
			// Non-normal codes are passed with this activity to checkLoginTimeOut, and the current
			// list is kept.
			DelegateFactory.getSvrInstance().checkLoginTimeOut(data.responsecode, StationListActivity.this);
		
		} else {
			if(data.stations != null){
				 // list now refers to the response's own list, so each reload replaces the former
				 // results rather than merging with them.
				 list = data.stations;				
				for(int i=0;i<list.size();i++){
					list.get(i).distance = GetDistance(list.get(i).longitude,list.get(i).latitude);
				}
				for(StationInfo sInfo : list){
					stationNameList.add(sInfo.stationName);
				}
				// Sorts nearest first by parsing each distance string as a number; a text message
				// (no position) goes last.
				Collections.sort(list, new Comparator<StationInfo>(){
			          public int compare(StationInfo s1, StationInfo s2) {
			              return Double.compare(LorsalioUtil.sortDistance(s1.distance), LorsalioUtil.sortDistance(s2.distance));
			          }
			      });
				// A fresh adapter is attached on every reply, wrapping the newly assigned list.
				adapter = new StataionAdapter(list,StationListActivity.this);
				StationList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// The empty-state view follows the adapter and is shown when no station came back.
				if(adapter.isEmpty()){
					checkNoInfoViewState(true);
				}else{
					checkNoInfoViewState(false);
				}
				mypulllist.onPullDownRefreshComplete();
				mypulllist.onPullUpRefreshComplete();
					
			} else {
				// A reply without a station list shows the empty-state view and leaves the old
				// adapter in place.
				checkNoInfoViewState(true);
			}
					
		}
	}
	
	/**
	 * 计算两点距离
	 */
	private String GetDistance(String endLng,String endLat){
		// Uses the same rules as the search results screen: metres with two decimals, e.g. 250.0
		// gives 250.00, or a text message when either position is missing.
		String distance = "";
		if(lon!=null&&!lon.equals("")&&lat!=null&&!lat.equals("")){
			if(endLng!=null&&!endLng.equals("")&&endLat!=null&&!endLat.equals("")){
				LatLng start =new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
				LatLng end = new LatLng(Double.parseDouble(endLat), Double.parseDouble(endLng));
			    float tempDistance = AMapUtils.calculateLineDistance(start, end);	   
			    // Locale.US keeps a dot as the decimal separator whatever the device locale.
			    DecimalFormat fnum  =   new  DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US)); 
			    distance=fnum.format(tempDistance);		   			    
			} else {
				distance="未能获取桩的位置";
			}
		} else {
			distance = "未定位";
		}			
		return distance;
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the activity window.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

	}
	
	/**
	 * 列表显示控制
	 * @param noInfoState
	 */
	private void checkNoInfoViewState(boolean noInfoState) {
		// GONE frees the view's layout space, unlike INVISIBLE.
		if(noInfoState) {
			noInfoView.setVisibility(View.VISIBLE);
		} else {
			noInfoView.setVisibility(View.GONE);
		}
	}




}
