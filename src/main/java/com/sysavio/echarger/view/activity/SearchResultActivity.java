/*
 * Lists charging stations for a search keyword kept in shared preferences, in one of two ways
 * picked by the Intent's search_type extra. For a place-name search the keyword is geocoded in the
 * stored city, and the first match becomes the centre point. A background request then fetches
 * stations within the stored radius. Otherwise stations are looked up by name in the local
 * database. Both paths fill the one list the adapter shows, work out each station's straight-line
 * distance from the stored device position and end the pull-to-refresh; tapping a row opens that
 * station's detail screen.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.entity.model.StationInfo;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.CenterPositionRequest;
import com.sysavio.echarger.service.response.StationResponse;
import com.sysavio.echarger.utils.LorsalioUtil;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.utils.sqllite.DatabaseHelper;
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
 * Function:  周边搜索结果列表
 */
public class SearchResultActivity extends Activity 
	implements  GeocodeSearch.OnGeocodeSearchListener,
	AdapterView.OnItemClickListener{
	
	private PullToRefreshListView mypulllist;
	private ListView StationList;
	/**
	 * The same list instance is handed to the adapter in onCreate, so every update clears and
	 * refills it in place rather than replacing it.
	 */
	private List<StationInfo> list =new ArrayList<StationInfo>();
	private StataionAdapter adapter;
	private ProgressDialog progDialog = null;// 搜索时进度条
	private GeocodeSearch geocoderSearch;
	/**
	 * Centre found by geocoding; stays null until a geocode succeeds, and loadStationData sends
	 * nothing without it.
	 */
	private LatLonPoint point;
	private TextView txtLocAddress; 
	/**
	 * Search radius in metres as text; replaced in initData and widened by each pull-up.
	 */
	private String radius="10000";
	private String cityCode ="";
	/**
	 * Stored device position as text, used by GetDistance as the start point.
	 */
	private String lon ="";
	private String lat ="";
	public  String keyWord ;
	/**
	 * Overwritten in onCreate by the search_type extra; 地名 selects geocoding, any other value the
	 * database lookup.
	 */
	private String search_Type  = "地名";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_result);
		InitHeader("附近桩群");	
	    // initView must run first, because it sets StationList, which the adapter is attached to
	    // below.
	    initView();
	    Intent intent = getIntent();
	    search_Type  = intent.getStringExtra("search_type");
	    adapter = new StataionAdapter(list,this);
	    StationList.setAdapter(adapter);
	    initData();
	}

	/** 设置头部文字 */
	private void InitHeader(String title) {
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SearchResultActivity.this.finish();
			}
		});
		TextView textView_title = (TextView) findViewById(R.id.textView_title);
		textView_title.setText(title);
	}
	
	
	private void initData(){
		
		keyWord = (String) SharedPreferencesUtil.get("keyWord", "");	
		// The radius is stored in kilometres, and appending three zeros turns it into metres, e.g.
		// the default 10 gives 10000.
		radius=(String) SharedPreferencesUtil.get("myradius","10") + "000";
		// The city that restricts geocoding is read under the key 合肥 and defaults to an empty
		// string.
		cityCode = (String) SharedPreferencesUtil.get("合肥","");
		lon=(String) SharedPreferencesUtil.get("SHARED_LONGITUDE","");
		lat=(String) SharedPreferencesUtil.get("SHARED_LATITUDE","");
		if(search_Type.equals("地名")){
			geocoderSearch = new GeocodeSearch(SearchResultActivity.this);
			geocoderSearch.setOnGeocodeSearchListener(SearchResultActivity.this);
			// The dialog is created only on this branch; dismissDialog checks for null because the
			// database path never creates one.
			progDialog = new ProgressDialog(SearchResultActivity.this);
			showDialog("正在加载数据");
	        GeocodeQuery query = new GeocodeQuery(keyWord, cityCode);
	        // Returns at once; the answer arrives in onGeocodeSearched, which then loads stations
	        // around the match.
	        geocoderSearch.getFromLocationNameAsyn(query);
		}else{
			queryStationInfotoDB(keyWord);
		}
        
	}
	
	
		private void initView() {
			txtLocAddress = (TextView) findViewById(R.id.txtLocAddress);
			mypulllist = (PullToRefreshListView) findViewById(R.id.searchStationList);		
			mypulllist.setPullLoadEnabled(false);
			mypulllist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					
					String label = DateUtils.formatDateTime(SearchResultActivity.this
							.getApplicationContext(), System.currentTimeMillis(),
							DateUtils.FORMAT_SHOW_TIME
									| DateUtils.FORMAT_SHOW_DATE
									| DateUtils.FORMAT_ABBREV_ALL);
					mypulllist.setLastUpdatedLabel(label);
					// The place-name branch reloads around the point already geocoded, without
					// geocoding again.
					list.clear();
				   if(search_Type.equals("地名")){
					   loadStationData();
				   }else{
					   queryStationInfotoDB(keyWord);
				   }		
									
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					
					// Widens the search by 1000 m per pull; parsing as Double turns 10000 into
					// 11000.0, which is sent as it stands, and the next pull gives 12000.0.
					radius=(Double.valueOf(radius) + 1000) + "";
					
					mypulllist.setHasMoreData(true);
					if(search_Type.equals("地名")){
						   loadStationData();
					   }else{
						   queryStationInfotoDB(keyWord);
					   }		
				}       				
			});
			StationList = mypulllist.getRefreshableView();
			StationList.setOnItemClickListener(this);
		}	
	
		
		
		/**
		 * 显示进度框
		 */
		public void showDialog(String msg) {
			progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progDialog.setIndeterminate(false);
			progDialog.setCancelable(true);
			progDialog.setMessage(msg);
			progDialog.show();
		}

		/**
		 * 隐藏进度框
		 */
		public void dismissDialog() {
			if (progDialog != null) {
				progDialog.dismiss();
			}
		}
		
		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
			// Only 0 counts as success; 27 and 32 get their own messages, and any other code is
			// appended to the generic error text.
			if (rCode == 0) {
				if (result != null && result.getGeocodeAddressList() != null
						&& result.getGeocodeAddressList().size() > 0) {
					// Only the first geocode match is used as the centre.
					GeocodeAddress address = result.getGeocodeAddressList().get(0);
				    txtLocAddress.setText("地址:" + address.getFormatAddress());
					point = address.getLatLonPoint();
					loadStationData();	
				
				} else {
					ToastUtil.show(SearchResultActivity.this, R.string.no_result);
				}
			} else if (rCode == 27) {
				ToastUtil.show(SearchResultActivity.this, R.string.error_network);
			} else if (rCode == 32) {
				ToastUtil.show(SearchResultActivity.this, R.string.error_key);
			} else {
				ToastUtil.show(SearchResultActivity.this, getString(R.string.error_other)
						+ rCode);
			}
		}

		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

		}
		// 网络接口访问模块
		
		/**
		 * 根据经纬度及范围加载站点
		 */
		    @SuppressLint("NewApi")
		private void loadStationData() {
			// Without a geocoded point (the place was not found) there is nothing to load around.
			if (point == null) {
				mypulllist.onPullDownRefreshComplete();
				mypulllist.onPullUpRefreshComplete();
				return;
			}
			// 设置请求参数
			final CenterPositionRequest req = new CenterPositionRequest();
			// Coordinates and radius go to the service as decimal strings.
			req.centerLongitude = point.getLongitude()+"";
			req.centerLatitude = point.getLatitude()+"";
			req.radius = radius + "";
			// 调用接口
			AsyncTask<Void, Void, StationResponse> task = new AsyncTask<Void, Void, StationResponse>() {

				@Override
				protected StationResponse doInBackground(Void... params) {

					// Runs off the main thread; the service result, possibly null, is handed to
					// onPostExecute on the UI thread.
					StationResponse rtnValue = DelegateFactory.getSvrInstance()
							.getNearbyStations(req);
		          
					return rtnValue;

				}

				@Override
				protected void onPostExecute(StationResponse result) {
					// Closes the progress dialog before updateView decides what to show.
					dismissDialog();
					updateView(result);
					// Whatever the reply, a refresh ends.
					mypulllist.onPullDownRefreshComplete();
					mypulllist.onPullUpRefreshComplete();
				}
			};
			// THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of
			// queuing behind them; executeOnExecutor needs API 11, hence the lint suppression.
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

		}
		
		/**
		 * 更新界面
		 * 
		 * @param data
		 */
		private void updateView(StationResponse data) {
			// A null response is reported and the current list is left as it is.
			if (data == null) {
				ToastUtil.show(SearchResultActivity.this, "服务器响应异常");
				
				return;
			}
			// A non-normal response code shows its description, and the current list is kept.
			if (!ResponseCodeType.Normal.getCode().equals(
					data.responsecode)) {
				ToastUtil.show(SearchResultActivity.this, ResponseCodeType.getDescByCode(
						data.responsecode));
			
			} else {

				if(data.stations != null){
					List<StationInfo> infos = data.stations;
					// Results replace the current list, so a wider reload lists no station twice.
					// Distances are then computed for every entry and the whole list is sorted.
					list.clear();
					list.addAll(infos);
					for(int i=0;i<list.size();i++){
						list.get(i).distance = GetDistance(list.get(i).longitude,list.get(i).latitude);
					}
					// Sorts nearest first by parsing each distance string as a number; a text message
					// (no position) goes last.
					Collections.sort(list, new Comparator<StationInfo>(){
				          public int compare(StationInfo s1, StationInfo s2) {
				              return Double.compare(LorsalioUtil.sortDistance(s1.distance), LorsalioUtil.sortDistance(s2.distance));
				          }
				      });
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					mypulllist.onPullDownRefreshComplete();
					mypulllist.onPullUpRefreshComplete();
				}

				
			}
		}

		
		/**
		 * 计算两点距离
		 */
		private String GetDistance(String endLng,String endLat){
			// Returns metres with two decimals when both the stored device position and the
			// station position are non-empty, else a text message; e.g. a line distance of
			// 1234.567 m gives 1234.57, and 5.2 m gives 5.20.
			String distance = "";
			if(lon!=null&&!lon.equals("")&&lat!=null&&!lat.equals("")){
				if(endLng!=null&&!endLng.equals("")&&endLat!=null&&!endLat.equals("")){
					LatLng start =new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
					LatLng end = new LatLng(Double.parseDouble(endLat), Double.parseDouble(endLng));
				    float tempDistance = AMapUtils.calculateLineDistance(start, end);	   
				    // Locale.US fixes the decimal point as a dot whatever the device locale; the
				    // pattern has no grouping, so 12345.6 becomes 12345.60.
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
				

		/*****************************************************************列表ItemClick*****************************************************/
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent =new Intent(SearchResultActivity.this, StationDetailActivity.class);
			// position indexes list directly, so the row order must match the list order.
			intent.putExtra("stationCode", list.get(position).stationCode);
			startActivity(intent);	
		}

		
		private void queryStationInfotoDB(String name ){
			
			// With a null name the list is left unchanged, but the adapter is still notified and
			// the refresh still ends.
			if(name!=null){
				list.clear();
				List<StationInfo> infos=
						DatabaseHelper.queryStationInfoByName(name);
				list.addAll(infos);
				if(list!=null){
					// Unlike the network path, these results are not sorted, so they keep the
					// database order.
					for(int i=0;i<list.size();i++){
						list.get(i).distance = GetDistance(list.get(i).longitude,list.get(i).latitude);
					}
				}
				}
	
			adapter.notifyDataSetChanged();
			mypulllist.onPullDownRefreshComplete();
			mypulllist.onPullUpRefreshComplete();
		}
		
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Dismissing here keeps the dialog from staying attached to a destroyed activity
			// window.
			dismissDialog();
		}

}
