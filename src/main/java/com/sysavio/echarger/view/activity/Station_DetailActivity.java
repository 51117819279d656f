/*
 * Shows one charging station's details and connectors, and lets the user favorite the station,
 * call it, open it on a map or start driving navigation to it. onCreate reads the station code
 * from the intent and starts three background requests on the thread pool: station detail,
 * connector list and the user's favorites. Each reply is applied on the UI thread by its
 * onPostExecute, in whatever order the replies arrive. The detail reply fills the left panel,
 * computes the distance from the saved user position and stores the station coordinates that the
 * navigation button later uses as the route end. The connector reply splits connectors into AC and
 * DC grids and shows the selected one in the right panel, while route results come back through
 * the AMapNavi listener callbacks.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.ConnectorInfo;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.entity.model.StationInfo;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.CurrentUserRequest;
import com.sysavio.echarger.service.request.StationFavoriteRequest;
import com.sysavio.echarger.service.request.StationsRequest;
import com.sysavio.echarger.service.response.FavoritesReponse;
import com.sysavio.echarger.service.response.Response;
import com.sysavio.echarger.service.response.StationPolesResponse;
import com.sysavio.echarger.service.response.StationResponse;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.TTSController;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.view.adapter.ConnectorInfoAdapter;
import com.sysavio.echarger.view.widget.AlertDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * 充电站详细信息
 */
public class Station_DetailActivity extends Activity implements AMapNaviListener,AMapNaviViewListener{
	/**
	 * Loading dialog shown in onPreExecute of the station detail request and dismissed in its
	 * onPostExecute.
	 */
	protected Dialog progressDialog = null;
	GridView gridViewJiaoLiu;
	GridView gridViewZhiLiu;
	private ConnectorInfoAdapter ACPoleAdapter;
	private ConnectorInfoAdapter DCPoleAdapter;
	private ImageView imgCollect;
	/**
	 * Static, so one flag is shared by every instance of this activity; isCollect overwrites it
	 * once the favorites reply arrives, and the add/remove requests change it only after the
	 * server answers with the normal code.
	 */
	private static boolean isColloction = false;
	private LinearLayout gridviewLayoutAC;
	private LinearLayout gridviewLayoutDC;
	/**
	 * Raw connector list of the first station in the connector reply; it is split into the AC and
	 * DC lists below and never shown directly.
	 */
	private List<ConnectorInfo> list_ConnectorInfo;
	private List<ConnectorInfo> list_JiaoLiuPole;
	private List<ConnectorInfo> list_ZhiLiuPole;
	private TextView tv_phoneNumber;
	private TextView txtStationNameAndCode;
	private TextView txtAddress;
	private TextView txtDistance;
	private TextView txtContact;
	private TextView txtZhiLiuAble, txtJiaoLiuAble;
	private TextView txtpolesCode;
	private TextView txtpolesName;
	private TextView txtpolepower;
	private TextView txtPrice;
	private TextView txtChargeMent;
	// station id
	private String stationCode;
	private ImageView imgLocation;
	private ImageView imgPhone;
	private String phoneNum;// 充电站预留的电话号码
	// 导航按钮
	private ImageView imgNavigation;
    /**
     * Saved user position read from SharedPreferences when the detail reply arrives; an empty
     * string means no position is known, and GetDistance then returns "未定位".
     */
    private String lon = "";
    private String lat = "";
    /**
     * Start point of the route, parsed from the saved position when the navigation button is
     * clicked.
     */
    private double StartLon;
	private double StartLat;
    /**
     * Station longitude parsed from the detail reply; it keeps 0 until that reply arrives, so a
     * navigation click before then routes to (0, 0).
     */
    private double EndLon;
    /**
     * First station of the detail reply; null until that reply arrives, which the location button
     * checks before using it.
     */
    private StationInfo info;
	// 导航按钮-end------------------//

	// 控制面板用到的信息图片显示
	private ImageView imgPoleAvaiable;
	private ImageView imgCanAppointment;
	private ImageView imgbeAppointment;
	private ImageView imgOnline;
	private ImageView imgIntelligencePole;
	private ImageView imgRemote;
	private ImageView imgDynamicDisplay;

	private ImageView imgbeOccupy;// 是否被占
	private ImageView imgisSupport;// 是否支持

	// 控制面板用到的信息图片显示------------end----------------//
	// "导航按钮"用到的变量
	private NaviLatLng mNaviStart = null;
	private NaviLatLng mNaviEnd = null;
	/**
	 * Point lists handed to calculateDriveRoute; one start and one end are added on each
	 * navigation click.
	 */
	private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();// 起点
	private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>(); // 终点
	private double EndLat = 0;
	/**
	 * Created by the navigation click just before the route request and dismissed by
	 * onCalculateRouteSuccess or onCalculateRouteFailure.
	 */
	private ProgressDialog mRouteCalculatorProgressDialog;// 计算路径--Gps
															// 智能导航时-----等待进度条;
	// -------------------------------end-------------//
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_station__detail);
		// Must run after setContentView because it looks up the header views, and before any reply
		// can arrive because it creates imgCollect, which the favorite callbacks update.
		InitHeader("充电站详情");
		initView();
		Intent intent = this.getIntent();
		stationCode = intent.getStringExtra("stationCode");
		// 用stationCode从网络获取该充电站的详细信息
		StationsRequest req = new StationsRequest();
		req.stationCode = stationCode;
		// The detail and connector requests run in parallel on the thread pool, so either reply
		// may be applied first; they write to separate views, so their order does not matter.
		getSationDetail(req);
		getConnectorInfo(req);

		// 查询当前充电站是否是收藏夹中的
		CurrentUserRequest request = new CurrentUserRequest();
		// The request carries no station code; the reply lists all of the user's favorites, and
		// the check against stationCode happens in onPostExecute.
		isCollect(request);
		// 交流桩点击事件
		gridViewJiaoLiu.setOnItemClickListener(new OnItemClickListener() {

			@Override

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Setting the other adapter's index to -1 keeps a single highlighted pole across
				// both grids. The adapters always exist here, because grid items only appear after
				// updategetConnectorInfo has set them.
				ACPoleAdapter.index = position;// position表示哪个选中了
				DCPoleAdapter.index = -1;
				ACPoleAdapter.notifyDataSetChanged();
				DCPoleAdapter.notifyDataSetChanged();
				ConnectorInfo info = list_JiaoLiuPole.get(position);
				updatePoleDetialView(info);

			}
		});

		// 直流桩点击事件
		gridViewZhiLiu.setOnItemClickListener(new OnItemClickListener() {

			@Override

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				DCPoleAdapter.index = position;// position表示哪个选中了
				ACPoleAdapter.index = -1;
				DCPoleAdapter.notifyDataSetChanged();
				ACPoleAdapter.notifyDataSetChanged();
				ConnectorInfo info = list_ZhiLiuPole.get(position);
				updatePoleDetialView(info);

			}
		});
		// The speech controller is registered as the navigation listener; a navigation click
		// replaces it with this activity, and onResume puts the controller back.
		TTSController ttsManager = TTSController.getInstance(this);//导航
		ttsManager.init();
	    AMapNavi.getInstance(this).setAMapNaviListener(ttsManager);

	    ttsManager.startSpeaking();
	}
	@SuppressLint("NewApi")
	private void getConnectorInfo(final StationsRequest req) {
		// Fetches the station's connectors off the UI thread; the reply, possibly null, goes to
		// updategetConnectorInfo on the UI thread.
		AsyncTask<Void, Void, StationPolesResponse> task = new AsyncTask<Void, Void, StationPolesResponse>() {

			@Override
			protected StationPolesResponse doInBackground(Void... params) {

				StationPolesResponse rtnValue = DelegateFactory.getSvrInstance().getStationPoles(req);
				return rtnValue;
			}

			@Override
			protected void onPostExecute(StationPolesResponse result) {
				updategetConnectorInfo(result);
			}
		};

		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

	}

	/**
	 * Splits connectors into AC and DC lists, builds one adapter for each, sizes both grids and
	 * preselects a pole. A null reply or an abnormal response code only shows a toast, and the
	 * grids stay empty.
	 */
	private void updategetConnectorInfo(StationPolesResponse data) {
		if (data != null) {
			String code = data.responsecode;
			if (ResponseCodeType.Normal.getCode().equals(code)) {
				// Only the connectors of the first station in the reply are used; an empty station
				// list or missing connectors become an empty list, which later hides both grid
				// layouts.
				list_ConnectorInfo = data.stations != null && !data.stations.isEmpty() ? data.stations.get(0).connectors : null;
				// No station or no connector list in the reply: the station shows no poles.
				if (list_ConnectorInfo == null) {
					list_ConnectorInfo = new ArrayList<ConnectorInfo>();
				}
				if (list_ConnectorInfo != null) {

					Iterator<ConnectorInfo> iter = list_ConnectorInfo.iterator();
					list_JiaoLiuPole = new ArrayList<ConnectorInfo>();
					list_ZhiLiuPole = new ArrayList<ConnectorInfo>();
					while (iter.hasNext()) {

						ConnectorInfo info = iter.next();
						if (info != null) {
							// A connector whose isAC is null lands in neither list; any isAC value
							// other than exactly "YES", including "NO", puts it in the DC list.
							if (info.isAC != null) {
								if (info.isAC.equals("YES")) {
									list_JiaoLiuPole.add(info);
								} else {
									list_ZhiLiuPole.add(info);

								}

							}
						}

					}
					// An empty list hides its whole grid layout, heading included; the adapter is
					// still created so the click handlers and the grid setup below always find
					// one.
					if (list_JiaoLiuPole.isEmpty()) {
						gridviewLayoutAC.setVisibility(View.GONE);

					}
					if (list_ZhiLiuPole.isEmpty()) {
						gridviewLayoutDC.setVisibility(View.GONE);

					}
					ACPoleAdapter = new ConnectorInfoAdapter(list_JiaoLiuPole, this, true);
					DCPoleAdapter = new ConnectorInfoAdapter(list_ZhiLiuPole, this, false);
				}
				// Each grid is sized to fit all its poles in one row; see initGridView for the
				// width arithmetic.
				initGridView(gridViewJiaoLiu, list_JiaoLiuPole.size());
				gridViewJiaoLiu.setAdapter(ACPoleAdapter);
				initGridView(gridViewZhiLiu, list_ZhiLiuPole.size());
				gridViewZhiLiu.setAdapter(DCPoleAdapter);

				// Preselects the first DC pole, or the first AC pole if there are no DC poles, and
				// fills the right panel with it; with no poles at all, the panel keeps its layout
				// defaults.
				if (list_ZhiLiuPole != null && !list_ZhiLiuPole.isEmpty()) {
					DCPoleAdapter.index = 0;
					DCPoleAdapter.notifyDataSetChanged();
					ConnectorInfo info = list_ZhiLiuPole.get(0);
					updatePoleDetialView(info);

				} else {
					if (list_JiaoLiuPole != null && !list_JiaoLiuPole.isEmpty()) {
						ACPoleAdapter.index = 0;
						ACPoleAdapter.notifyDataSetChanged();

						ConnectorInfo info = list_JiaoLiuPole.get(0);
						updatePoleDetialView(info);

					}
				}

				// 默认选择第一个直流桩,没有直流桩时选择第一个交流桩,并且显示到右侧面板
			} else {
				
				// Maps the server's response code to its description for the toast.
				ToastUtil.show(this, ResponseCodeType.getDescByCode(code));
			}
		} else {

			ToastUtil.show(this, "服务器响应异常");
		}

	}

	@SuppressLint("NewApi")
	private void getSationDetail(final StationsRequest req) {
		// Fetches the station detail behind a cancelable loading dialog; onPostExecute dismisses
		// the dialog before filling the views, so the dialog closes even on a null reply.
		AsyncTask<Void, Void, StationResponse> task = new AsyncTask<Void, Void, StationResponse>() {
			@Override
			protected void onPreExecute() {
				progressDialog = new Dialog(Station_DetailActivity.this, R.style.lorsalio_loading_dialog);
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();

			}

			@Override
			protected StationResponse doInBackground(Void... params) {
				StationResponse response = DelegateFactory.getSvrInstance().getStationDetail(req);
				return response;

			}

			@Override
			protected void onPostExecute(StationResponse result) {

				if (progressDialog != null) {

					progressDialog.dismiss();
				}
				updateGetStationDetial(result);
			}

		};

		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	// 填充充电站详细资料
	@SuppressLint("NewApi")
	private void updateGetStationDetial(StationResponse data) {
		// Fills the left panel from the first station in the reply and computes its distance. It
		// also stores the station coordinates in EndLon/EndLat for the navigation button, and a
		// reply without stations leaves everything unchanged.
		if (data == null) {
			ToastUtil.show(this, "服务器响应异常");
		} else {
			String code = data.responsecode;
			if (ResponseCodeType.Normal.getCode().equals(code)) {
				List<StationInfo> list = data.stations;

				if (list != null && !list.isEmpty()) {
					info = list.get(0);
					// 此处进行充电桩到用户当前地点距离的获得
					lon = (String) SharedPreferencesUtil.get(
				        		 "SHARED_LONGITUDE",
				        		 "");
					lat = (String) SharedPreferencesUtil.get(
			        		 "SHARED_LATITUDE",
			        		 "");
					// Null coordinates become empty strings, so GetDistance returns "未能获取桩的位置"
					// instead of parsing null.
					if(info.latitude == null){
						info.latitude = "";
					}
					if(info.longitude == null){
						info.longitude = "";
					}
					// GetDistance returns metres with two decimals, such as "850.40", or one of
					// the two marker strings when a position is missing.
					info.distance = GetDistance(info.longitude, info.latitude);
					
					if (info != null) {

						if (info.stationName != null && info.stationCode != null) {

							txtStationNameAndCode.setText(info.stationName + "  " + info.stationCode);
						}
						if (info.address != null) {
							txtAddress.setText(info.address);
						}
						if (info.contact != null) {
							txtContact.setText(info.contact);
						}
						// Shown as free over total, for example 3 free of 10 AC poles gives
						// "3/10"; the text is left untouched unless both counts are present.
						if (info.totalACs != null && info.freeACs != null) {
							txtJiaoLiuAble.setText(info.freeACs + "/" + info.totalACs);
						}
						if (info.totalDCs != null && info.freeDCs != null) {
							txtZhiLiuAble.setText(info.freeDCs + "/" + info.totalDCs);

						}
						if (info.phoneNumber != null) {

							phoneNum = info.phoneNumber;
							tv_phoneNumber.setText(phoneNum);
						} else {
							// Without a phone number the call icon is hidden, but phoneNum stays
							// null, so the call handler's toast branch still covers this case.
							imgPhone.setVisibility(View.INVISIBLE);
						}
						if (info.distance != null) {

							// Both marker strings from GetDistance are shown as "未定位".
							if ("未定位".equalsIgnoreCase(info.distance)
									|| "未能获取桩的位置".equalsIgnoreCase(info.distance)) {
								txtDistance.setText("未定位");
							} else {
								// A distance that fails to parse stays 0.0, so the raw string is
								// shown with "米" appended.
								double distance = 0.0;
								try {
									distance = Double.parseDouble(info.distance);
								} catch (Exception e) {
									
								}

								// Example: "2500.00" parses to 2500, which is at least 1000, so
								// 2.5 is formatted as "2.50公里"; "850.40" is shown as "850.40米".
								if (distance >= 1000) {

									DecimalFormat df = new DecimalFormat("######0.00");
									String strDidtance = df.format(distance / 1000) + "公里";
									txtDistance.setText(strDidtance);
								} else {
									txtDistance.setText(info.distance + "米");

								}
							}
						}
						if (info.longitude != null || info.longitude.equals("")) {
							
							        	
						}else{
							info.longitude = "0";
						}
						// A longitude that does not parse leaves EndLon at its previous value, 0
						// on first load.
						try{
			        	    EndLon =Double.parseDouble(info.longitude);
			        	} catch (Exception e) {				
						}
						if (info.latitude != null || info.latitude.equals("")) {
							
								
						}else{
							info.latitude = "0";
						}
						try{
			            	EndLat = Double.parseDouble(info.latitude);
						} catch (NumberFormatException e){
							e.printStackTrace();
						}
					}
				}

			} else {
				// 提示 错误码 ---
				ToastUtil.show(this, ResponseCodeType.getDescByCode(code));
			}
		}
	}

	// 添加收藏
	@SuppressLint("NewApi")
	private void collocatStation(final StationFavoriteRequest req) {
		// Adds this station to the user's favorites; only a normal response code sets the flag and
		// switches the star to checked, and any other code shows its description.
		AsyncTask<Void, Void, Response> task = new AsyncTask<Void, Void, Response>() {

			@Override
			protected Response doInBackground(Void... params) {

				Response rtnValues = DelegateFactory.getSvrInstance().addChargerFavorite(req);

				return rtnValues;
			}

			@Override
			protected void onPostExecute(Response result) {
				if (result != null) {
					String code = result.responsecode;
					if (code != null) {

						if (ResponseCodeType.Normal.getCode().equals(code)) {

							// The flag changes only after the server confirms, so the next tap on
							// the star decides between add and remove from confirmed state.
							isColloction = true;
							ToastUtil.show(Station_DetailActivity.this, "收藏成功");
							imgCollect.setImageResource(R.drawable.star_checked);
						} else {

							ToastUtil.show(Station_DetailActivity.this, ResponseCodeType.getDescByCode(code));
						}

					}

				} else {

					ToastUtil.show(Station_DetailActivity.this, "服务器响应异常");
				}
			}

		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	@SuppressLint("NewApi")
	private void removeColloction(final StationFavoriteRequest req) {
		// Removes this station from the favorites; it mirrors collocatStation, clearing the flag
		// and unchecking the star only on a normal response code.
		AsyncTask<Void, Void, Response> task = new AsyncTask<Void, Void, Response>() {
			@Override
			protected Response doInBackground(Void... params) {

				Response rtnValues = DelegateFactory.getSvrInstance().removeChargerFavorite(req);

				return rtnValues;
			}

			@Override
			protected void onPostExecute(Response result) {
				if (result != null) {
					String code = result.responsecode;
					if (code != null) {

						if (ResponseCodeType.Normal.getCode().equals(code)) {
							isColloction = false;

							ToastUtil.show(Station_DetailActivity.this, "收藏已取消");
							imgCollect.setImageResource(R.drawable.star_unchecked);

						} else {

							ToastUtil.show(Station_DetailActivity.this, ResponseCodeType.getDescByCode(code));
						}

					}

				} else {

					ToastUtil.show(Station_DetailActivity.this, "服务器响应异常");
				}

			}

		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

	}

	@SuppressLint("NewApi")
	private void isCollect(final CurrentUserRequest req) {
		// Loads all of the user's favorites and checks whether this station's code is among them
		// to set the star and the flag. A null station list in a normal reply leaves both
		// unchanged.
		AsyncTask<Void, Void, FavoritesReponse> task = new AsyncTask<Void, Void, FavoritesReponse>() {

			@Override
			protected FavoritesReponse doInBackground(Void... params) {
				FavoritesReponse rtnValues = DelegateFactory.getSvrInstance().getChargerFavorites(req);
				return rtnValues;
			}

			@Override
			protected void onPostExecute(FavoritesReponse result) {


				if (result == null) {
					ToastUtil.show(Station_DetailActivity.this, "服务器响应异常");
				} else {
					String code = result.responsecode;
					if (code != null) {
						if (ResponseCodeType.Normal.getCode().equals(code)) {

							List<StationInfo> stations = result.stations;
							if (stations != null) {
								Iterator<StationInfo> iter = stations.iterator();
								List<String> stationCodes = new ArrayList<String>();
								if (iter != null) {
									while (iter.hasNext()) {
										stationCodes.add(iter.next().stationCode);

									}
									// Matching is by equals on the station code from the launching
									// intent, so a null code only matches a favorite whose code is
									// also null.
									if (stationCodes.contains(stationCode)) {
										isColloction = true;
										imgCollect.setImageResource(R.drawable.star_checked);
									} else {

										isColloction = false;
										imgCollect.setImageResource(R.drawable.star_unchecked);
									}
								}

							}
						} else {

							ToastUtil.show(Station_DetailActivity.this, ResponseCodeType.getDescByCode(code));

						}

					}

				}
			}

		};
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

	}

	/**
	 * Binds all views and attaches the map, navigation and call click handlers; it runs before any
	 * request is started, so every view exists when a reply is applied.
	 */
	private void initView() {
		gridviewLayoutAC = (LinearLayout) findViewById(R.id.gridviewLayoutAC);
		gridviewLayoutDC = (LinearLayout) findViewById(R.id.gridviewLayoutDC);
		gridViewJiaoLiu = (GridView) findViewById(R.id.gridviewJiaoLiuPole);
		gridViewZhiLiu = (GridView) findViewById(R.id.gridviewZhiLiuPole);
		// 左侧按钮详细信息
		txtStationNameAndCode = (TextView) findViewById(R.id.txtStationNameAndCode);
		txtAddress = (TextView) findViewById(R.id.txtAddress);
		txtDistance = (TextView) findViewById(R.id.txtDistance);
		txtContact = (TextView) findViewById(R.id.txtContacts);
		tv_phoneNumber = (TextView) findViewById(R.id.tv_phoneNumber);
		txtZhiLiuAble = (TextView) findViewById(R.id.txtZhiliuAble);
		txtJiaoLiuAble = (TextView) findViewById(R.id.txtJiaoLiuAble);
		txtpolesCode = (TextView) findViewById(R.id.txtPoleCode);
		txtpolesName = (TextView) findViewById(R.id.txtPoleName);
		txtpolepower = (TextView) findViewById(R.id.txtPower);
		txtPrice = (TextView) findViewById(R.id.txtPrice);
		txtChargeMent = (TextView) findViewById(R.id.txtChargeMent);
		// 位置map
		imgLocation = (ImageView) findViewById(R.id.imgloc);
		imgLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				Intent it = new Intent(Station_DetailActivity.this, LocateActivity.class);
				
				
				// info is null until the station detail reply has arrived. LocateActivity shows
				// the station SearchKey names in SearchStationMap.
				if (info != null) {
					SystemConfig.SearchType = "站名";
					SystemConfig.SearchKey = info.stationName;
					SystemConfig.SearchStationMap.put(info.stationName, info);
				}
				it.putExtra("station", info);
				startActivity(it);

			}
		});
		// 本地导航
		imgNavigation = (ImageView) findViewById(R.id.imgNavigation);
		imgNavigation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {


				// Navigation starts only when both saved coordinates are non-empty; otherwise the
				// click does nothing.
				String tmpSLon = (String) SharedPreferencesUtil.get(
		        		 "SHARED_LONGITUDE",
		        		 "");
			    String tmpSLat = (String) SharedPreferencesUtil.get(
			        		 "SHARED_LATITUDE",
			        		 "");
		        
		        if ((!tmpSLon.equals("") && tmpSLon != null)) {
		        	
		        	if ((!tmpSLat.equals("") && tmpSLat != null)) {
		            	try {
		            		// If parsing fails, StartLon and StartLat keep their previous values
		            		// (0 at first) and the route is still requested.
		            		StartLon = Double.parseDouble(tmpSLon);
		            		StartLat = Double.parseDouble(tmpSLat);
		            	} catch (NumberFormatException e) {
		    				e.printStackTrace();
		    			}
		            	
		            	mNaviStart = new NaviLatLng(StartLat,StartLon);//起始位置
		        		mNaviEnd = new NaviLatLng(EndLat,EndLon);//终点位置
		        		if (mNaviStart == null || mNaviEnd == null) {
		        			return;
		        		}
		            	mStartPoints.add(mNaviStart);
		        		mEndPoints.add(mNaviEnd);
		        		mRouteCalculatorProgressDialog = new ProgressDialog(Station_DetailActivity.this);
		        		mRouteCalculatorProgressDialog.setCancelable(true);
		        		
		        		// This activity replaces the speech controller as listener so that the
		        		// route result reaches onCalculateRouteSuccess or onCalculateRouteFailure.
		        		AMapNavi.getInstance(Station_DetailActivity.this).setAMapNaviListener(Station_DetailActivity.this); // 设置导航监听
		                // The calculation is asynchronous; the dialog shown next stays up until
		                // one of the route callbacks dismisses it.
		                AMapNavi.getInstance(Station_DetailActivity.this).calculateDriveRoute(mStartPoints, mEndPoints, null, AMapNavi.DrivingDefault);
		                mRouteCalculatorProgressDialog.show();	
		        			   
		        	}     	
		        }	       		       			
			}
		});
		// 打电话
		imgPhone = (ImageView) findViewById(R.id.imgPhone);
		imgPhone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The confirmation dialog shows the number, and only the positive button places
				// the call.
				if (phoneNum != null) {
					final AlertDialog dialog = new AlertDialog(Station_DetailActivity.this);
					dialog.builder().setTitle("是否呼叫电话？").setMsg(phoneNum).setPositiveButton("呼叫", new OnClickListener() {
						@Override
						public void onClick(View v) {
							Uri uri = Uri.parse("tel:" + phoneNum);
							// ACTION_CALL places the call directly instead of opening the dialer,
							// which the platform allows only with the call-phone permission
							// granted.
							Intent it = new Intent(Intent.ACTION_CALL, uri);
							startActivity(it);
						}
					}).setNegativeButton("取消", new OnClickListener() {

						@Override
						public void onClick(View v) {
						
						}
					}).show();

				} else {
					ToastUtil.show(Station_DetailActivity.this, "该充电站没有预留手机号码");
				}
			}
		});

		imgPoleAvaiable = (ImageView) findViewById(R.id.Available);// 充电桩是否可用
		imgCanAppointment = (ImageView) findViewById(R.id.supportReservation);// 是否支持预约
		imgbeAppointment = (ImageView) findViewById(R.id.beReserved);// 是否已被预约
		imgOnline = (ImageView) findViewById(R.id.onLine);// 是否在线
		// 以下"允许/不允许"操作
		imgIntelligencePole = (ImageView) findViewById(R.id.IntelligencePole);
		imgRemote = (ImageView) findViewById(R.id.Remote);
		imgDynamicDisplay = (ImageView) findViewById(R.id.dynamicDisplay);
		// 可否接车
		imgbeOccupy = (ImageView) findViewById(R.id.beOccupy);
		imgisSupport = (ImageView) findViewById(R.id.isSupport);

	}

	private void InitHeader(String title) {
		// Wires the header: the back arrow finishes the activity, the title text is set, and the
		// right-hand image becomes the favorite star.
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭当前Activity
				finish();
			}

		});
		// 设置标题
		TextView textView_title = (TextView) findViewById(R.id.textView_title);
		textView_title.setText(title);

		// 详情页的"收藏"按钮
		imgCollect = (ImageView) findViewById(R.id.imageView_right);
		// The star starts unchecked and is corrected by the isCollect reply; a tap sends a remove
		// request if the flag says favorited and an add request otherwise.
		imgCollect.setImageResource(R.drawable.star_unchecked);
		imgCollect.setVisibility(View.VISIBLE);
		imgCollect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StationFavoriteRequest req = new StationFavoriteRequest();
				req.stationCode = stationCode;
				if (isColloction) {

					removeColloction(req);

				} else {
					if (isColloction == false) {

						collocatStation(req);
					}

				}

			}
		});
	}

	/**
	 * 充电桩详细信息用当前桩更新右边的
	 * 
	 * @param info
	 *            充电桩详细信息
	 */
	private void updatePoleDetialView(ConnectorInfo info) {
		// Copies one pole's fields into the right panel. Fields that are null leave the previous
		// text or icon in place, so switching to a pole with missing data keeps some values of the
		// pole shown before.
		if (info != null) {

			if (info.polesCode != null) {
				txtpolesCode.setText(info.polesCode);
			}
			if (info.polesName != null) {
				txtpolesName.setText(info.polesName);
			}

			if (info.power != null) {
				// The power value is shown exactly as received with "kw/h" appended; it is not
				// converted.
				txtpolepower.setText(info.power + "kw/h");
			}
			if (info.priceRemark != null) {

				txtPrice.setText(info.priceRemark);

			}

			// Only three YES/NO combinations change the text; NO/NO or any other value leaves the
			// previous text.
			if (info.isAC != null && info.isDC != null) {
				if (info.isAC.equals("YES") && info.isDC.equals("YES")) {
					txtChargeMent.setText("直流&交流");
				} else if (info.isAC.equals("YES") && info.isDC.equals("NO")) {
					txtChargeMent.setText("交流");
				} else if (info.isAC.equals("NO") && info.isDC.equals("YES")) {
					txtChargeMent.setText("直流");
				}
			}
			// 改变图标-------------
			if (info.enabled != null) {

				// Every flag below uses the same rule: exactly "YES" shows the ub drawable, and
				// any other non-null value shows a2f.
				if (info.enabled.equals("YES")) {
					imgPoleAvaiable.setImageResource(R.drawable.ub);
				} else {
					imgPoleAvaiable.setImageResource(R.drawable.a2f);
				}
			}

			if (info.reservable != null) {

				if (info.reservable.equals("YES")) {
					imgCanAppointment.setImageResource(R.drawable.ub);

				} else {
					imgCanAppointment.setImageResource(R.drawable.a2f);
				}
			}

			if (info.isBook != null) {

				if (info.isBook.equals("YES")) {

					imgbeAppointment.setImageResource(R.drawable.ub);
				} else {
					imgbeAppointment.setImageResource(R.drawable.a2f);
				}
			}

			if (info.isOnline != null) {

				if (info.isOnline.equals("YES")) {

					imgOnline.setImageResource(R.drawable.ub);

				} else {
					imgOnline.setImageResource(R.drawable.a2f);

				}
			}

			// Unlike most flags, this one and longControl also skip empty strings, keeping the
			// previous icon.
			if (info.isLntelligent != null && !info.isLntelligent.equals("")) {

				if (info.isLntelligent.equals("YES")) {

					imgIntelligencePole.setImageResource(R.drawable.ub);

				} else {
					imgIntelligencePole.setImageResource(R.drawable.a2f);

				}

			}

			if (info.longControl != null && !info.longControl.equals("")) {

				if (info.longControl.equals("YES")) {

					imgRemote.setImageResource(R.drawable.ub);
				} else {
					imgRemote.setImageResource(R.drawable.a2f);

				}
			}
			if (info.isTakeUp != null) {

				if (info.isTakeUp.equals("YES")) {

					imgbeOccupy.setImageResource(R.drawable.ub);

				} else {
					imgbeOccupy.setImageResource(R.drawable.a2f);

				}

			}
			if (info.isSupport != null) {
				
				if (info.isSupport.equals("YES")) {
					
					imgisSupport.setImageResource(R.drawable.ub);
					
				} else {
					imgisSupport.setImageResource(R.drawable.a2f);
					
				}
				
			}
			if (info.isDynamic != null) {

				if (info.isDynamic.equals("YES")) {

					imgDynamicDisplay.setImageResource(R.drawable.ub);

				} else {
					imgDynamicDisplay.setImageResource(R.drawable.a2f);

				}

			}

		}
	}

	/**
	 * GridView 适配,充电桩可能是N个,排列N个桩
	 * 
	 * @param view
	 *            gridView
	 * @param length
	 *            size or count
	 */
	private void initGridView(GridView view, int length) {

		// Example: 3 poles on a density 2.0 screen give a grid 3 × 80 × 2 = 480 px wide with 130
		// px columns and 3 columns, one row, so a wider grid can scroll inside its layout; 0 poles
		// give width 0.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）

		int gridviewWidth = (int) (length * (80) * density);
		int itemWidth = (int) (65 * density); // item宽度

		LayoutParams params = new LayoutParams(gridviewWidth, LayoutParams.MATCH_PARENT);
		// 对应的是动态的象素
		// 设置GridView的组件宽度
		view.setLayoutParams(params); // 重点
		view.setColumnWidth(itemWidth); // 重点
		// Spacing is set in raw pixels, not scaled by density like the widths above.
		view.setHorizontalSpacing(10); // 间距
		view.setStretchMode(GridView.NO_STRETCH);
		view.setNumColumns(length); // 重点
	}

	/**距离计算
     *
     */
    private String GetDistance(String endLng,String endLat){
    	// Returns the straight-line distance in metres between the saved user position and the
    	// given station coordinates as a two-decimal string, "未定位" if no user position is saved,
    	// or "未能获取桩的位置" if the station has no coordinates.
    	if(lon != null && !lon.equals("") && lat != null && !lat.equals("")){
    		if(endLng != null && !endLng.equals("") && endLat != null && !endLat.equals("")){
	        	 LatLng start = null;
	        	 LatLng end = null;
				try {
					 start = new LatLng( Double.parseDouble(lat), Double.parseDouble(lon));
		        	 end = new LatLng( Double.parseDouble(endLat), Double.parseDouble(endLng));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
	        	 
	        	 // AMapUtils returns the straight-line distance in metres as a float, not a road
	        	 // distance.
	        	 float tempDistance = AMapUtils.calculateLineDistance(start, end);
	        	 // Locale.US fixes '.' as the decimal separator, so Double.parseDouble in
	        	 // updateGetStationDetial can read the result on any device locale.
	        	 DecimalFormat fnum = new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US));
	        	 return fnum.format(tempDistance);
    		}else{
    			return "未能获取桩的位置";
    		}
    	}else{
    		//提示未定位： 
    		return "未定位";
    	}
    }
	@Override
	protected void onResume() {
		// Re-registers the speech controller as navigation listener each time the screen returns,
		// undoing the swap made by the navigation click.
		super.onResume();
		TTSController ttsManager = TTSController.getInstance(this);//导航
		ttsManager.init();
	    AMapNavi.getInstance(this).setAMapNaviListener(ttsManager);
	    ttsManager.startSpeaking();
	}
	
	/**
	 * The view and navigation callbacks below are empty or return defaults; only
	 * onCalculateRouteFailure and onCalculateRouteSuccess act.
	 */
	@Override
	public void onLockMap(boolean arg0) {

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches this activity, then destroys the shared navigation and speech instances, so
		// they must be set up again by the next activity that uses them.
		AMapNavi.getInstance(this).removeAMapNaviListener(this);
		AMapNavi.getInstance(this).destroy();//GPS智能导航
		TTSController.getInstance(Station_DetailActivity.this).stopSpeaking();
        TTSController.getInstance(Station_DetailActivity.this).destroy();//导航
      
	}
	@Override
	public boolean onNaviBackClick() {

		return false;
	}
	@Override
	public void onNaviCancel() {

	}
	@Override
	public void onNaviMapMode(int arg0) {

	}
	@Override
	public void onNaviSetting() {

	}
	@Override
	public void onNaviTurnClick() {

	}
	@Override
	public void onNextRoadClick() {

	}
	@Override
	public void onScanViewButtonClick() {

	}
	@Override
	public void onArriveDestination() {

	}
	@Override
	public void onArrivedWayPoint(int arg0) {

	}
	@Override
	public void onCalculateRouteFailure(int arg0) {
		// The dialog was created by the navigation click that started this calculation; on failure
		// it is only dismissed, with no message.
		mRouteCalculatorProgressDialog.dismiss();
	}
	@Override
	public void onCalculateRouteSuccess() {
		mRouteCalculatorProgressDialog.dismiss();
		// The route is held by the shared AMapNavi instance, so GPSNaviActivity receives only this
		// activity's class name and the isemulator flag in the extras.
		Intent naveIntent = new Intent(Station_DetailActivity.this,
				GPSNaviActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("pageFromClass", this.getClass().getName());
		bundle.putBoolean("isemulator", false);
		naveIntent.putExtras(bundle);
		startActivity(naveIntent);

	}
	@Override
	public void onEndEmulatorNavi() {

	}
	@Override
	public void onGetNavigationText(int arg0, String arg1) {

	}
	@Override
	public void onGpsOpenStatus(boolean arg0) {

	}
	@Override
	public void onInitNaviFailure() {

	}
	@Override
	public void onInitNaviSuccess() {

	}
	@Override
	public void onLocationChange(AMapNaviLocation arg0) {

	}
	@Override
	public void onNaviInfoUpdate(NaviInfo arg0) {

	}
	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public void onNaviInfoUpdated(AMapNaviInfo arg0) {
		
	}
	@Override
	public void onReCalculateRouteForTrafficJam() {
		
	}
	@Override
	public void onReCalculateRouteForYaw() {
		
	}
	@Override
	public void onStartNavi(int arg0) {
		
	}
	@Override
	public void onTrafficStatusUpdate() {
		
	}
}
