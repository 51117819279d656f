/*
 * Shows charging stations on an AMap map, groups the on-screen ones into clustered markers, and
 * opens a popup for a tapped station with free and total charger counts, distance and a navigation
 * button. Station lists reach Success, which is called directly in onCreateView and also passed to
 * ChargerLogic as the AsynUpdateUI callback. Success indexes each list into stationMap and the
 * shared SystemConfig maps, then posts it to the handler. The handler runs addMarker to build
 * MarkerOptions and then resetMarks (message 5) to cluster and draw them. resetMarks runs again
 * whenever the zoom settles at a new level, so markerOptionsList is the source and the map's
 * markers are rebuilt from it each time. The fragment is also the map's LocationSource and saves
 * each AMap fix to shared preferences, where the popup and navigation read it.
 */
package com.sysavio.echarger.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.CancelableCallback;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.LocationSource.OnLocationChangedListener;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.help.Inputtips.InputtipsListener;
import com.amap.api.services.help.Tip;
import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.entity.model.StationInfo;
import com.sysavio.echarger.logic.GpsLocationListener;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.logic.charger.AsynUpdateUI;
import com.sysavio.echarger.logic.charger.ChargerLogic;
import com.sysavio.echarger.logic.charger.ChargerLogic.FilterInterface;
import com.sysavio.echarger.logic.system.SysHandler;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.StationsRequest;
import com.sysavio.echarger.service.response.StationResponse;
import com.sysavio.echarger.utils.AMapUtil;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.utils.VersionUtils;
import com.sysavio.echarger.utils.context.App;
import com.sysavio.echarger.view.activity.GPSNaviActivity;
import com.sysavio.echarger.view.activity.PoleSearchActivity;
import com.sysavio.echarger.view.activity.SearchActivity;
import com.sysavio.echarger.view.activity.StationDetailActivity;
import com.sysavio.echarger.view.activity.StationListActivity;
import com.sysavio.echarger.view.widget.ActionSheetDialog;
import com.sysavio.echarger.view.widget.ActionSheetDialog.OnSheetItemClickListener;
import com.sysavio.echarger.view.widget.ActionSheetDialog.SheetItemColor;
import com.sysavio.echarger.view.widget.AlertDialog;
import com.sysavio.echarger.view.widget.MarkerCluster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
*地图
* 
 */
public class MapFragment extends Fragment implements AsynUpdateUI<List<StationInfo>> , OnCameraChangeListener, OnMarkerClickListener, OnMapClickListener,LocationSource, AMapLocationListener,InputtipsListener,OnClickListener, FilterInterface {
	
	/**
	 * The filter panel and the backdrop behind it are shown together for imgfilter, and hidden
	 * together by a tap on the backdrop, by the cancel icon, or by filterByKeyWord.
	 */
	public ScrollView filter_pop;
	public RelativeLayout parentLayout;
    public LinearLayout filter_background;

	//图片
	private List<BitmapDescriptor> bitmapList = new ArrayList<BitmapDescriptor>();
	
	/**
	 * The MapView needs the fragment's lifecycle passed on: onCreate, onResume, onPause,
	 * onSaveInstanceState and onDestroy each forward to it.
	 */
	private MapView mapView;
	private View  fragment_map;
	private LayoutInflater inflater;
	
	private ImageView zoominView;
	private ImageView zoomoutView;
	private ImageView naviImgBtn;
	private ImageButton listImgBtn;
	private AutoCompleteTextView searchContent;
	private ImageView imgFilter;
	private ImageView img_fresh;

	private CheckBox cb_companyBMW;
	private CheckBox cb_companySysavio;
    /**
     * Refreshed from cb_companyBMW on every getIconByFilter call, so it holds the box's state from
     * the last icon built.
     */
    private boolean isBmwChecked;

	/**
	 * markPop is inflated once in setUpMap and reused by every popup. markWindow is set to null
	 * each time it is dismissed, so the next showPop builds a new PopupWindow around the same
	 * view.
	 */
	private View markPop;
	public PopupWindow markWindow;

	/**
	 * Obtained once from mapView in onCreateView. Every map call in this class goes through it.
	 */
	private AMap aMap;
	private OnLocationChangedListener listener;
	private LocationManagerProxy locationManagerProxy;
	/**
	 * Start and end of a navigation request. They are rebuilt on each tap of the popup's
	 * navigation icon and sent to GPSNaviActivity as one-element lists.
	 */
	private NaviLatLng mNaviStart = null;
	private NaviLatLng mNaviEnd = null;
	private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
	private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
	private double StartLon;
	private double StartLat;
	private double EndLon;
	private double EndLat = 0;
	
	/**
	 * Set once by addLocalGpsMonitor. A non-null value tells later calls that setup is already
	 * done.
	 */
	private LocationManager lm;// GPS位置管理
	
	private LinearLayout ll_loading;
	private ImageView img_waiting;
	
	/**
	 * Screen size in pixels, read in onCreateView. resetMarks treats the rectangle from (0,0) to
	 * (width,height) as the visible area.
	 */
	private int width;
	private int height;              
	/**
	 * markerOptionsList holds one option per station with valid coordinates from the last
	 * addMarker. markerOptionsListInView is the subset on screen, recomputed on each resetMarks.
	 */
	private ArrayList<MarkerOptions> markerOptionsList = new ArrayList<MarkerOptions>();
	private ArrayList<MarkerOptions> markerOptionsListInView = new ArrayList<MarkerOptions>();
	
	//聚类格网的大小
	private int gridSize = 100;
    /**
     * Zoom level at the last recluster. setUpMap also uses its starting value as the zoomBy step.
     */
    private float lastZoom = 7;
    /**
     * Read in setUpMap. onMarkerClick compares the current zoom with it to decide whether a
     * cluster can still zoom in.
     */
    private float maxZoom;
	
	/**
	 * Full station set keyed by stationCode. It is created lazily and refilled by Success, and the
	 * filter panel receives it as its source.
	 */
	private Map<String, StationInfo> stationMap;

	
	/**
	 * 							Handler
	 * @param msg
	 */
    @SuppressWarnings("unchecked")
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {

        // Runs on the thread that built the fragment, so background results reach views only
        // through these codes. ADDMARKER expects a Map<String, StationInfo> and code 2 an Object[] of
        // {StationInfo, Marker}. Any exception is printed and swallowed so one bad message can't
        // stop the queue.
        @Override
        public void handleMessage(Message msg) {
            try {

                switch (msg.what) {

                case SystemConfig.ADDMARKER:{
                	Map<String, StationInfo> map = (Map<String, StationInfo>)msg.obj;
                	addMarker(map);
                    break;
                }
                // Posted by getRemoteDetail's worker thread. The freshly fetched station is shown
                // in the popup for the same marker that was tapped.
                case 2: {
                	Object[] objs = (Object[])msg.obj;
                	showPop((StationInfo)objs[0],(Marker)objs[1]);
                	break;
                }
                case SystemConfig.BIZFAIL: {
                	ToastUtil.show(App.getContext(),"请求数据失败");
                	break;
                }
                // Hides nothing itself; NetworkFail sends hideLoading just before this. The
                // positive button opens the system settings screen, and the negative button's
                // listener is empty.
                case SystemConfig.NETWORKFAIL: {
                	AlertDialog dialog = new AlertDialog(getActivity());
                    dialog.builder().setTitle("提示信息").setMsg("网络连接失败，立即去设置？")
                           .setPositiveButton("立即前往", new OnClickListener() {
                               @Override
                               public void onClick(View v) {
                           		   Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                           		   startActivity(intent);
                              }
                           }).setNegativeButton("以后再说", new OnClickListener() {
                               @Override
                               public void onClick(View v) {
                               }
                           }).show();
                	break;
                }
                // Reclusters the stored marker options for the current camera. It is sent by
                // addMarker, by onCameraChangeFinish and by showStation's callback.
                case 5: {
                	resetMarks();
                	break;                	
                }
                case SystemConfig.showLoading: {
            		SysHandler.getInstance().showProgressDialog(img_waiting,ll_loading,getActivity());
            		break;
                }
                case SystemConfig.hideLoading: {
            		SysHandler.getInstance().hideProgressDialog(ll_loading);
                	break;
                }
                // GPSFAIL only checks GPS and offers the location settings screen. Location updates
                // are started elsewhere, through activate.
                case SystemConfig.GPSFAIL: {
                	//如果GPS没有打开，提示跳转到设置页面，不然坐标拿不到
                	if (!SysHandler.getInstance().isGpsOpen(getActivity())){
                		final AlertDialog alert = new AlertDialog(getActivity());
                		alert.builder().setTitle("GPS未开启").setMsg("GPS设备未开启,是否打开GPS设备？")
                        .setPositiveButton("确认", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            	Intent intent=new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                       		   startActivity(intent);
                           }
                        })
                        .setNegativeButton("取消", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
                	}
                	
                	
                	break;
                }
                
                default:
                    break;
                }

            }
            catch (Exception e){
            	e.printStackTrace();
            }
        }
    };

	
	
	
	/**
	 * Builds the map screen. It records the screen size, sets up the map, wires every control to
	 * onClick, starts the first station load and then checks the app version.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    	 // 首页页面  
	    	 fragment_map = inflater.inflate(R.layout.fragment_map, null);

		/*
		 * 获取分辨率
		 */
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels; 
		height = dm.heightPixels;
		
		mapView = (MapView) fragment_map.findViewById(R.id.fra_map);
		// Must run before getMap below; the MapView has to be created before it can hand out its
		// map.
		mapView.onCreate(savedInstanceState);// 此方法必须调用
		
		// The null check means setUpMap runs only once for this fragment instance, even if the
		// view is inflated again.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
		
		zoominView = (ImageView)fragment_map.findViewById(R.id.fra_zoomin_btn);
		zoomoutView = (ImageView)fragment_map.findViewById(R.id.fra_zoomout_btn);
		naviImgBtn = (ImageView)fragment_map.findViewById(R.id.fra_navi_btn);
		listImgBtn = (ImageButton)fragment_map.findViewById(R.id.fra_list_btn);
		searchContent = (AutoCompleteTextView)fragment_map.findViewById(R.id.fra_edit_text);
		imgFilter = (ImageView)fragment_map.findViewById(R.id.imgfilter);
		img_fresh = (ImageView)fragment_map.findViewById(R.id.img_fresh);
		cb_companyBMW = (CheckBox)fragment_map.findViewById(R.id.companyBMW);
		cb_companySysavio = (CheckBox)fragment_map.findViewById(R.id.companySysavio);
		
		filter_background = (LinearLayout)fragment_map.findViewById(R.id.filter_background);
		filter_pop = (ScrollView)fragment_map.findViewById(R.id.filter_pop);
		ll_loading = (LinearLayout) fragment_map.findViewById(R.id.ll_loading);
		
		img_waiting = (ImageView) fragment_map.findViewById(R.id.img_waiting);
		ImageView filter_cancle = (ImageView)fragment_map.findViewById(R.id.filter_cancle);
		
		parentLayout = (RelativeLayout)fragment_map.findViewById(R.id.layout_window);
		
        ll_loading.setOnClickListener(this);		
		img_fresh.setOnClickListener(this);
		imgFilter.setOnClickListener(this);
		listImgBtn.setOnClickListener(this);
		naviImgBtn.setOnClickListener(this);
		zoominView.setOnClickListener(this);
		zoomoutView.setOnClickListener(this);
		searchContent.setOnClickListener(this);
		// With no key listener the search box can't be typed into, so a tap only reaches onClick,
		// which opens PoleSearchActivity.
		searchContent.setKeyListener(null);
		
		filter_background.setOnClickListener(this);
		
		filter_cancle.setOnClickListener(this);
		
		/*
		 * 启动路况按钮
		 */
		CheckBox cbx_traffic=(CheckBox)fragment_map.findViewById(R.id.fra_top_btn_traffic);		
		cbx_traffic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {		
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The checkbox state maps straight onto the map's traffic layer.
				aMap.setTrafficEnabled(isChecked);
			}
		});
		// The loading view stays until hideLoading arrives. Success sends it on an empty result, and
		// addMarker sends it after drawing.
		SysHandler.getInstance().showProgressDialog(img_waiting,ll_loading,getActivity());
        // 获取所有充电站
        List<StationInfo> stationList = ChargerLogic.getAllStation(this);
        // The list returned by ChargerLogic goes through the same path as a callback result. A
        // null or empty list just hides the loading view.
        Success(stationList);

		// Runs the version check with a null argument, after the station load has been started.
		VersionUtils utils = new VersionUtils(getActivity(), getActivity()); 
		utils.checkVersionCode(null);
		
		
		return fragment_map;
	}


	
	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {

		// 定位自己的位置
		locate();
		// A starting value only; onLocationChanged later sets the angle to the camera bearing on
		// each fix.
		aMap.setMyLocationRotateAngle(180);

		//显示我的位置
		aMap.setLocationSource(this);// 设置定位监听
		// The built-in location button is hidden because fra_navi_btn does the centring through
		// onClick.
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		// Enabling my-location with this fragment as the LocationSource makes AMap call activate,
		// which starts the location updates.
		aMap.setMyLocationEnabled(true);
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		
		//地图的放大缩小
		aMap.getUiSettings().setZoomControlsEnabled(false);
		
		//logo位置
		aMap.getUiSettings().setLogoPosition(1);
		// With rotation gestures off, the bearing changes only through camera updates;
		// fra_navi_btn resets it to 0.
		aMap.getUiSettings().setRotateGesturesEnabled(false);
		
		aMap.setOnMapClickListener(this);
		aMap.setOnMarkerClickListener(this);
		//添加地图变换事件
		aMap.setOnCameraChangeListener(this);
		
		// Zooms in relative to the starting level. lastZoom starts at 7, and onCameraChangeFinish
		// compares against it to detect the first real zoom change.
		aMap.moveCamera(CameraUpdateFactory.zoomBy(lastZoom));
		 
		// markPop must exist before any marker tap, because onMarkerClick and showPop use it
		// without a null check.
		inflater = LayoutInflater.from(getActivity());
		markPop = inflater.inflate(R.layout.mark_pop, null);
		maxZoom = aMap.getMaxZoomLevel();
	}
	

	private void locate(){
		// Queued, not run at once: the GPS check and its dialog happen after the current setup
		// finishes.
		handler.sendEmptyMessage(SystemConfig.GPSFAIL);
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));	
		aMap.setMyLocationStyle(myLocationStyle);
	}
	
	/**
	 * 	添加marker
	 */
	private void addMarker(Map<String, StationInfo> stationsMap){
		// The old markers are removed from the map first, and then the descriptors made for them
		// are recycled and forgotten.
		markerOptionsList.clear();
		aMap.clear(true);
		for(BitmapDescriptor bitmap :bitmapList){
			if(bitmap!=null)
				bitmap.recycle();
		}
		System.gc();
		bitmapList.clear();

		for(Entry<String, StationInfo> entry : stationsMap.entrySet()){
			StationInfo station = entry.getValue();
			if (null==station){
				return;
			}
			MarkerOptions markerOptions = new MarkerOptions();
			
			// latitude and longitude are strings; a station whose values aren't numbers gets no marker.
			LatLng point;
			try {
				point = new LatLng(Double.parseDouble(station.latitude), Double.parseDouble(station.longitude));
			} catch (Exception e) {
				continue;
			}
			// The icon depends on SystemConfig.isFilter. Both helpers add the descriptor to
			// bitmapList, so the next addMarker can recycle it.
			markerOptions.icon(SystemConfig.isFilter?getIconByFilter(station):getIcon(station));		
			markerOptions.title(station.stationCode);
	
			markerOptions.position(point);
			
			// Only the options are stored here. The markers are drawn by resetMarks, which message
			// 5 triggers.
			markerOptionsList.add(markerOptions);
		}
		// The two messages are handled in order, so reclustering finishes before the loading view
		// is hidden.
		handler.sendEmptyMessage(5);
		handler.sendEmptyMessage(SystemConfig.hideLoading);
	}
	
	/**
	 * Also writes "0" into empty free-charger counts on the shared StationInfo. With the filter
	 * on, the Sysavio icon is the default. A company string that contains both names gets the
	 * Sysavio icon, because that check runs last.
	 */
	private BitmapDescriptor getIconByFilter(StationInfo station){
		BitmapDescriptor rtnBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_sysavio);
        if(station.freeACs==null ||station.freeACs.equals("")){
        	station.freeACs = "0";
        }
        if(station.freeDCs==null ||station.freeDCs.equals("")){
        	station.freeDCs = "0";
        }
		if(SystemConfig.isFilter){
			isBmwChecked = cb_companyBMW.isChecked();
	        // A case-sensitive substring test. A company of "BMW" matches the exact "bmw" check in
	        // the other branch but not this one.
	        if(station.company.contains("bmw") && isBmwChecked){
	        	rtnBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_bmw);
	        }
	        if(station.company.contains("sysavio") && cb_companySysavio.isChecked()){
	        	rtnBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_sysavio);
	        }
		}else{
	     	if ("bmw".equalsIgnoreCase(station.company)){
	    		rtnBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_bmw);
	    	}else{
	    		rtnBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_sysavio);
	    	}
		}
		
		// Tracked so the next addMarker can recycle it.
		bitmapList.add(rtnBitmap);
		return rtnBitmap;
	}
	
	public void onDestroy() {
		super.onDestroy();
		// Location updates are stopped after the MapView is destroyed, so no fix reaches a dead
		// map.
		mapView.onDestroy();
		deactivate();
	}

	/**
	 * 初始化定位等
	 */
	public void initializeParameter() {	
        // Sets up the LocationManager and GpsLocationListener only once. If that throws, lm is
        // reset to null so a later call can try again.
        addLocalGpsMonitor();
        isOPen();	        
	}
	/**
	 * Reports whether the GPS provider is switched on in the system settings.
	 */
	private boolean isOPen(){
		LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // 确定是否启动gps
        boolean gpsState = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gpsState;
	}
	/**
	 * GPS监听器
	 */
	protected GpsLocationListener mGpsLocListener = null;
	
	/**
	 * 本地GPS监听
	 */
	private void addLocalGpsMonitor() {
		if (lm != null) {
			return;
		}
		try {
			lm = (LocationManager) getActivity().getSystemService(
					Context.LOCATION_SERVICE);
			// 获取GPS位置
			boolean gpsState = lm
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			// 确定网络是否有效
			boolean networkState = lm
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			mGpsLocListener = new GpsLocationListener();
			mGpsLocListener.setLocationManager(lm);
		} catch (Exception e) {
			// Resetting lm keeps the guard above from treating a failed setup as done.
			lm = null;
		}
	}
	
	/**
	 * 暂停时处理。  
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	/**
	 * 开启时处理
	 */
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}


	/**
	 *    切换处理
	 *   
	 */
	public void onHiddenChanged(boolean isHidden){
		// Showing the fragment again calls onResume directly so the MapView resumes. Hiding it
		// changes nothing here.
		if(!isHidden){
			onResume();
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	/**
	 * 在activity执行onSaveInstanceState时执行MapView
	 * saveInstanceState(savedInstanceState)，
	 * 保存地图当前的状态
	 */
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * These empty callbacks are required by the listener interfaces this class implements; nothing
	 * here reacts to provider changes.
	 */
	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onLocationChanged(AMapLocation loc) {
		// listener is null after deactivate, so fixes that arrive late are ignored.
		if (listener != null && loc != null) {
			// Passing the fix to AMap's listener is what draws the my-location icon.
			listener.onLocationChanged(loc);
			float bearing = aMap.getCameraPosition().bearing;
			aMap.setMyLocationRotateAngle(bearing);
			// Uses the province when it is present, otherwise the city, and saves it under its own
			// key next to the city.
			String provinceOrCity = loc.getProvince()==null?loc.getCity()
					:loc.getProvince();
			double latitude = loc.getLatitude();
			double longitude = loc.getLongitude();
	        SharedPreferencesUtil.save("SHARED_LOCATED_CITY", loc.getCity());
	        SharedPreferencesUtil.save("合肥", provinceOrCity);
	        // Coordinates are saved as text; for example, latitude 31.82 is stored as "31.82".
	        // showPop reads them back for distance and navigation.
	        SharedPreferencesUtil.save("SHARED_LATITUDE", Double.toString(latitude));
	        SharedPreferencesUtil.save("SHARED_LONGITUDE", Double.toString(longitude));
		}
	}

	/**
	 *  激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener locationChangedListener) {
		// AMap's listener is replaced on each call, but the proxy is created only while none
		// exists, so updates are requested only once.
		listener = locationChangedListener;
		if (locationManagerProxy == null) {
			locationManagerProxy = LocationManagerProxy.getInstance(getActivity());
			locationManagerProxy.setGpsEnable(true);
			
			//每3秒或移动10米更新定位
			locationManagerProxy.requestLocationUpdates(LocationProviderProxy.AMapNetwork, 3000, 10, this);
		}
	}
	
	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		// Clearing the proxy as well as the listener lets a later activate create a new proxy and
		// request updates again.
		listener = null;
		if (locationManagerProxy != null) {
			locationManagerProxy.removeUpdates(this);
			locationManagerProxy.destory();
		}
		locationManagerProxy = null;
	}

	/**
	 * 点击地图空白区域后 回复原来的图标
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		// Restores the original icon of the last enlarged marker. OldMarker is kept, so the next
		// showPop restores it again harmlessly.
		if (SystemConfig.OldMarker != null) {
	        SystemConfig.OldMarker.setIcon(SystemConfig.oldBitmap);
		}
		if (null != markWindow &&markWindow.isShowing()) {
			markWindow.dismiss();
			markWindow = null;
		}
		hideSystemKeyBoard(getActivity(), mapView);
	}
	
	public void hideSystemKeyBoard(Context mcontext, View v) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard using the given view's window token.
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Android's own location callback is left empty; only AMap fixes drive the map.
	 */
	@Override
	public void onLocationChanged(Location location) {
	
	}

	// 		Mark 点击事件
	@Override
	public boolean onMarkerClick(Marker marker) {
		if(null != marker) {
            // The object is the station list that resetMarks attaches to each cluster marker.
            // Markers without one, such as the minimum-zoom summary marker, return false so AMap
            // handles the tap.
            Object object = marker.getObject();
            @SuppressWarnings("unchecked")
            final List<StationInfo > stations = (List<StationInfo>)object;
            if(null== stations || stations.size()<1){
            	return false;
            }
            final StationInfo station = stations.get(0);
            // Example: a cluster of 3 tapped at zoom 12 with maxZoom 19 animates to zoom 14 around
            // the marker. The zoom change then reclusters the markers through
            // onCameraChangeFinish.
            if(stations.size()>1 && aMap.getCameraPosition().zoom<maxZoom){
            	//放大地图，展示充电站列表
    			CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(marker.getPosition(), aMap.getCameraPosition().zoom+2);
            	changeCamera(cameraUpdate, new AMap.CancelableCallback() {
					
					@Override
					public void onFinish() {
						
					}
					
					@Override
					public void onCancel() {
						
					}
				});
            	// The popup content is hidden and the tap is consumed, so no popup opens for a
            	// cluster that is still zooming in.
            	markPop.setVisibility(View.GONE);
            	return true;
            }else if (stations.size()>1 && aMap.getCameraPosition().zoom==maxZoom){
            	//展示充电站列表
            	showItems(stations,marker);
            }else{
            	
				// Keeps the current zoom and only centres the map on the marker.
				CameraUpdate newLatLng = CameraUpdateFactory.newLatLngZoom(marker.getPosition(), aMap.getCameraPosition().zoom);
	            //聚焦在该Mark上
				aMap.animateCamera(newLatLng, 500, new CancelableCallback() {
					
					@Override
					public void onFinish() {
						
					}
					
					@Override
					public void onCancel() {
						
					}
				});
	            // The popup opens at once from the cached station. getRemoteDetail then refreshes
	            // it through message 2 if the server answers.
	            boolean tmpFlag = showPop(station, marker);
	            getRemoteDetail(station, marker);
	            return tmpFlag;
            }
			
		}
		return false;
	}
	/**
	 * 展示泡泡
	 */
	private boolean showPop(final StationInfo station, Marker marker ){	
		if( null== station){
			return false;
		}
		// Only one marker is enlarged at a time: the previous marker gets its saved icon back
		// before the new one is recorded.
		SystemConfig.ClickMarker = marker;
        if(SystemConfig.OldMarker == null){
        	SystemConfig.OldMarker = marker;
        	// Because the restore runs before this read, tapping the same marker twice enlarges
        	// its original icon again. A 40 px icon stays 48 px instead of growing to 57.6 px.
        	SystemConfig.oldBitmap = marker.getIcons().get(0);
        }else{
            //恢复previous marker
        	SystemConfig.OldMarker.setIcon(SystemConfig.oldBitmap);
        	//记录当前marker
        	SystemConfig.OldMarker = marker;
        	SystemConfig.oldBitmap = marker.getIcons().get(0);
        }
        //设置SystemConfig.ClickMarker的样式
        BitmapDescriptor bitmapDescriptor  = marker.getIcons().get(0);
        Bitmap bitmap = bitmapDescriptor.getBitmap();
        bitmap = getBigger(bitmap);
        SystemConfig.ClickMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
		markPop.setVisibility(View.VISIBLE);


	    // The window is created lazily and reused until some handler dismisses it and sets it to
	    // null.
	    if (null == markWindow) {
		    markWindow = new PopupWindow( markPop,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	    }

		TextView txtStationName = (TextView) markPop.findViewById(R.id.txtStationName);
		LinearLayout pop_right_detail = (LinearLayout) markPop.findViewById(R.id.pop_right_detail);

		TextView txtStationAddress = (TextView) markPop.findViewById(R.id.txtStationAddress);		
		TextView txtDCChargerUnused = (TextView) markPop.findViewById(R.id.tv_DCChargerUnused);
		TextView txtDCChargerTotal = (TextView) markPop.findViewById(R.id.tv_DCChargerTotal);

		TextView txtACChargerUnused = (TextView) markPop.findViewById(R.id.tv_ACChargerUnused);
		TextView txtACChargerTotal = (TextView) markPop.findViewById(R.id.tv_ACChargerTotal);
		TextView txtStationDistance = (TextView) markPop.findViewById(R.id.txtStationDistance);

		LinearLayout pop_left_search = (LinearLayout) markPop.findViewById(R.id.pop_left_search);
        LinearLayout pop_center_search = (LinearLayout) markPop.findViewById(R.id.pop_center_search);

		ImageView txt_nav = (ImageView)markPop.findViewById(R.id.txt_nav);

        // Blank counts become "0", so the labels read for example "空闲0" and "总0" rather than
        // showing null.
        if(station.freeDCs==null ||station.freeDCs.equals("")){
                station.freeDCs = "0";
        }
        if(station.totalDCs==null ||station.totalDCs.equals("")){
            station.totalDCs = "0";
        }
        if(station.freeACs==null ||station.freeACs.equals("")){
            station.freeACs = "0";
        }
        if(station.totalACs==null ||station.totalACs.equals("")){
            station.totalACs = "0";
        }
        // Distance from the last saved location fix to the station. Both values are "" when no fix
        // has been saved yet.
        String tmpSLon = (String) SharedPreferencesUtil.get("SHARED_LONGITUDE", "");
        String tmpSLat = (String) SharedPreferencesUtil.get("SHARED_LATITUDE", "");
        String tmpDistance = SysHandler.getInstance().getDistance(tmpSLon,tmpSLat,station.longitude,station.latitude);
		txtStationName.setText(station.stationName);
		txtStationAddress.setText(station.address);
		txtDCChargerUnused.setText("空闲"+station.freeDCs);
		txtDCChargerTotal.setText("总"+station.totalDCs);
		txtACChargerUnused.setText("空闲"+station.freeACs);
		txtACChargerTotal.setText("总"+station.totalACs);
		txtStationDistance.setText(tmpDistance);

		// The details area and the left search area open the same StationDetailActivity with the
		// station code. They differ only in the SystemConfig.NavIndex they set first: 0 here, 2
		// below.
		pop_right_detail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				SystemConfig.NavIndex = 0;
				
				Intent intent = new Intent();
				intent.putExtra("stationCode", station.stationCode);
				intent.setClass(getActivity(), StationDetailActivity.class);
				startActivity(intent);
			}
		});
		
		pop_left_search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				SystemConfig.NavIndex = 2;
				
				Intent intent = new Intent();
				intent.putExtra("stationCode", station.stationCode);
				intent.setClass(getActivity(), StationDetailActivity.class);
				startActivity(intent);
			}
		});

        // The position is read from ClickMarker when the button is clicked, and showPop sets
        // ClickMarker on every call, so it is the most recently shown marker.
        pop_center_search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                Intent intent = new Intent(getActivity(),SearchActivity.class);
                intent.putExtra("latitude", SystemConfig.ClickMarker.getPosition().latitude+"");
                intent.putExtra("longitude", SystemConfig.ClickMarker.getPosition().longitude+"");
                startActivity(intent);
            }
        });

		// The listener is set again on every showPop, so it captures the current station. The end
		// point is the tapped marker's position, which for a station picked from a cluster's list
		// is the cluster marker's position.
		txt_nav.setOnClickListener(new OnClickListener() {
			
			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View arg0) {
				
				mStartPoints = new ArrayList<NaviLatLng>();
				mEndPoints = new ArrayList<NaviLatLng>();
				String tmpSLon = (String) SharedPreferencesUtil.get("SHARED_LONGITUDE", "");
				String tmpSLat = (String) SharedPreferencesUtil.get("SHARED_LATITUDE", "");
				// 没有当前位置信息时不导航
				if(tmpSLon.equals("") || tmpSLon==null || tmpSLat.equals("") || tmpSLat==null){
					return;
				}
				// The saved text coordinates are parsed back into numbers for the navigation
				// start.
				StartLon = Double.parseDouble(tmpSLon);
				StartLat = Double.parseDouble(tmpSLat);
				
				EndLon = SystemConfig.ClickMarker.getPosition().longitude;
				EndLat = SystemConfig.ClickMarker.getPosition().latitude;

				mNaviStart = new NaviLatLng(StartLat, StartLon);
				mNaviEnd = new NaviLatLng(EndLat, EndLon);
				if(mNaviStart == null || mNaviEnd ==null){
					return;
				}
				mStartPoints.add(mNaviStart);
				mEndPoints.add(mNaviEnd);
				Intent intent = new Intent(MapFragment.this.getActivity(), GPSNaviActivity.class);
				
				Bundle bundle=new Bundle();
				bundle.putSerializable("mStartPoints", mStartPoints);
				bundle.putSerializable("mEndPoints", mEndPoints);

				intent.putExtras(bundle);
				MapFragment.this.getActivity().startActivity(intent);
			}
		});

		// Anchored to the bottom centre of the map. Returning true tells AMap the marker click was
		// handled.
		markWindow.showAtLocation( mapView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		return true;
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		//地图定位到当前位置
		case R.id.fra_navi_btn: {
			// Checks GPS again, then centres on the last AMap fix at zoom 16 with no tilt and no
			// bearing. Nothing moves if no fix exists yet.
			handler.sendEmptyMessage(SystemConfig.GPSFAIL);
			Location myLocation = aMap.getMyLocation();
			if (myLocation != null) {
				changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(myLocation.getLatitude(),
						myLocation.getLongitude()), 16f, 0, 0)), null);
			}
		}
		break;
		//进入搜索界面
		case R.id.fra_edit_text: {
			markPop.setVisibility(View.GONE);
			Intent intent = new Intent(getActivity(),PoleSearchActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.fra_list_btn: {
			startActivity(new Intent(getActivity(),StationListActivity.class));	
			break;
	    }
		case R.id.imgfilter: {
			// Closes any station popup before opening the filter panel. The chosen filter comes
			// back through filterByKeyWord with this fragment as the FilterInterface.
			if (null != markWindow &&markWindow.isShowing()) {
				markWindow.dismiss();
				markWindow = null;
			}
			filter_background.setVisibility(View.VISIBLE);
			filter_pop.setVisibility(View.VISIBLE);
			ChargerLogic chargerLogic = new ChargerLogic();
			chargerLogic.showFilterPop(getActivity(),fragment_map,stationMap,this);
			break;
		}
		
		case R.id.fra_zoomin_btn: {
			changeCamera(CameraUpdateFactory.zoomIn(), null);
			break;
		}
		case R.id.fra_zoomout_btn: {
			changeCamera(CameraUpdateFactory.zoomOut(), null);
			break;
		}
		case R.id.img_fresh: {
			// Shows the loading view and asks the server again; the result arrives through
			// Success, NetworkFail or BizFail.
			handler.sendEmptyMessage(SystemConfig.showLoading);
	        ChargerLogic.getAllStationFromServer(this);
			break;
		}
		case R.id.filter_background : {
			if (filter_background!=null && filter_background.getVisibility()==View.VISIBLE){
				filter_background.setVisibility(View.GONE);
			}
			if (filter_pop!=null && filter_pop.getVisibility()==View.VISIBLE){
				filter_pop.setVisibility(View.GONE);
			}
			break;
		}
		case R.id.filter_cancle : {
			if (filter_background!=null && filter_background.getVisibility()==View.VISIBLE){
				filter_background.setVisibility(View.GONE);
			}
			if (filter_pop!=null && filter_pop.getVisibility()==View.VISIBLE){
				filter_pop.setVisibility(View.GONE);
			}
			break;
		}	

		default:
			break;
		}
	}
	/** Centres the map on the station of that name (SearchStationMap) at zoom 16, and reclusters its markers there. */
	public void showStation(String name) {
		// Looks up by display name. Success overwrites entries by name, so with duplicate names
		// the last station loaded wins.
		StationInfo station = SystemConfig.SearchStationMap.get(name);
		if (station != null) {
			changeCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(station.latitude),
					Double.parseDouble(station.longitude)), 16), new CancelableCallback() {
				@Override
				public void onFinish() {
					// Needed because onCameraChangeFinish reclusters only when the zoom changes.
					// If the map is already at zoom 16, only this message redraws the markers.
					handler.sendEmptyMessage(5);
				}

				@Override
				public void onCancel() {
				}
			});
		}
	}

	/**
	 * 移动镜头到当前的位置
	 */
	private void changeCamera(CameraUpdate update, CancelableCallback callback) {
		// Every camera move in this class animates over 500 ms. The callback may be null.
		aMap.animateCamera(update, 500, callback);
	}
	
	

	private void resetMarks(){
		// Screen points are computed from the current camera, so the clusters always match what is
		// on screen now.
		Projection projection = aMap.getProjection();
		markerOptionsListInView.clear();
		//先将在界面上的站给筛选
		for (MarkerOptions mp : markerOptionsList) {
			Point p = projection.toScreenLocation(mp.getPosition());
			// The bounds are inclusive: on a 1080x1920 screen a point at (1080,1920) is kept and
			// one at (-1,0) is dropped.
			if (p.x >= 0 && p.y >= 0 && p.x <= width && p.y <= height) {
				markerOptionsListInView.add(mp);
			}
		}
		ArrayList<MarkerCluster> clustersMarker = new ArrayList<MarkerCluster>();
		boolean isIn;
		//将界面上的站每个都加入到聚类中
		for (MarkerOptions mp : markerOptionsListInView) {
			// 如果聚类为空，直接放入
			if (clustersMarker.size() == 0) {
				clustersMarker.add(new MarkerCluster(getActivity(), mp, projection,gridSize));
				continue;// 跳到下一次循环
			}
			// 假定设备不在区域内
			isIn = false;
			for (MarkerCluster cluster : clustersMarker) {
				// 是否包含在该区域内
				if (cluster.getBounds().contains(mp.getPosition())) {
					cluster.addMarker(mp);// 包含则加入区域
					isIn = true;
					break;
				}
			}
			// 不包含在区域中，生成一个新的聚类区域
			if (!isIn) {
				clustersMarker.add(new MarkerCluster(getActivity(), mp, projection,gridSize));
			}
		}
		// The popup and keyboard are closed because every marker is about to be replaced.
		if (null != markWindow &&markWindow.isShowing()) {
			markWindow.dismiss();
			markWindow = null;
		}
		hideSystemKeyBoard(getActivity(), mapView);
		aMap.clear(true);
		float zoom = aMap.getCameraPosition().zoom;
		float minZoom = aMap.getMinZoomLevel();
		//缩小到最小级别时，只显示一个标记和界面内站点的个数
		if(zoom==minZoom){
			int tmpTitle = markerOptionsListInView.size();
			BitmapDescriptor tmpBitmap = BitmapDescriptorFactory.fromBitmap(AMapUtil.getViewBitmap(getIconView(tmpTitle,R.drawable.marker_cluster)));
			MarkerOptions markerOptions = new MarkerOptions();
			LatLng point = new LatLng(31.14, 121.29);
			markerOptions.icon(tmpBitmap);
			markerOptions.position(point);
			markerOptions.visible(true);
			aMap.addMarker(markerOptions);	
		}else {
			//界面中的ICON
			for (MarkerCluster markerCluster : clustersMarker) {
				markerCluster.setpositionAndIcon();

				List<StationInfo> stations = markerCluster.getStations();
				// Attaching the cluster's stations is what lets onMarkerClick tell single stations
				// from groups.
				aMap.addMarker(markerCluster.getOptions()).setObject(stations);
			}
		}
		
		
	}

	/**
	 * Input-tip results are ignored.
	 */
	@Override
	public void onGetInputtips(List<Tip> arg0, int arg1) {
	}
	
	
	
	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	//在地图缩放级别变化完毕时，重新跟据位置加站点
	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {

		// Only a change of zoom triggers reclustering. For example, 10 to 11 redraws the markers,
		// while panning at zoom 11 keeps the existing ones.
		if(cameraPosition.zoom!=lastZoom){
			handler.sendEmptyMessage(5);
			lastZoom = cameraPosition.zoom;
		}
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void Success(List<StationInfo> rst) {
		// Success drives the loading view itself, so hideLoading is sent on every way out.
		if(SystemConfig.isLocked){
			handler.sendEmptyMessage(SystemConfig.hideLoading);
		}
		if(rst==null || rst.isEmpty()){
			handler.sendEmptyMessage(SystemConfig.hideLoading);
			return;
		}
		
		if (stationMap == null) {
			stationMap = new HashMap<String, StationInfo>();
		}
		// The fragment's map and both SystemConfig collections are rebuilt from this list.
		// SearchStationMap is only added to. With a duplicate stationCode, the last station in the
		// list wins.
		stationMap.clear();
		SystemConfig.stationName.clear();
		SystemConfig.stationMap.clear();	
		for (StationInfo station : rst) {
			stationMap.put(station.stationCode, station);
			SystemConfig.stationName.add(station.stationName);
			SystemConfig.stationMap.put(station.stationCode, station);
			SystemConfig.SearchStationMap.put(station.stationName, station);
		}
		
		if (stationMap != null && !stationMap.isEmpty()) {
			// addMarker then runs on the handler's thread with the full map.
			Message message = handler.obtainMessage();
			message.what = SystemConfig.ADDMARKER;
			message.obj = stationMap;
			handler.sendMessage(message);
		}
	}

	@Override
	public void NetworkFail(String err) {
		// Hides the loading view before offering the settings dialog.
		handler.sendEmptyMessage(SystemConfig.hideLoading);
		handler.sendEmptyMessage(SystemConfig.NETWORKFAIL);
	}

	@Override
	public void BizFail(String msg) {	
		// Only shows a toast.
		handler.sendEmptyMessage(SystemConfig.BIZFAIL);
	}
	
	@Override
	public void filterByKeyWord(Map<String, StationInfo> map) {
		// Closes the filter panel, then draws only the stations in the given map. stationMap keeps
		// the full set, so the next filter starts from all stations again.
		if (filter_background!=null && filter_background.getVisibility()==View.VISIBLE){
			filter_background.setVisibility(View.GONE);
		}
		if (filter_pop!=null && filter_pop.getVisibility()==View.VISIBLE){
			filter_pop.setVisibility(View.GONE);
		}
		Message message = handler.obtainMessage();
		message.what = SystemConfig.ADDMARKER;
		message.obj = map;
		handler.sendMessage(message);
	}
	
	/**
     * 生成显示站点个数的聚类图标视图
     */
    public View getIconView(int carNum,int resourceId){
	    // Inflates a fresh view each time with the count text and the given background. resetMarks
	    // turns it into a bitmap through AMapUtil.getViewBitmap.
	    View view = getActivity().getLayoutInflater().inflate(R.layout.my_car_cluster_view,null);
	    TextView carNumTextView = (TextView)view.findViewById(R.id.my_car_num);
	    RelativeLayout myCarLayout = (RelativeLayout)view.findViewById(R.id.my_car_bg);
	    myCarLayout.setBackgroundResource(resourceId);
    	carNumTextView.setText(String.valueOf(carNum));
	    return view;
	}
	
	//通过postScale将图片宽高各放大1.2倍
	private Bitmap getBigger(Bitmap bitmap){
		Matrix matrix = new Matrix();  
        
        matrix.postScale(1.2f, 1.2f);  
                  
        // Creates a new scaled copy with filtering on. For example, a 40x40 icon becomes 48x48,
        // and the source bitmap is left as it was.
        Bitmap resizeBmp = Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix,true);  
        return resizeBmp;
	}
	
	/**
	 * Used when the filter is off: an exact, case-insensitive "bmw" gets the BMW icon and every
	 * other company the Sysavio one. Unlike getIconByFilter, it doesn't fill in blank counts.
	 */
	private BitmapDescriptor getIcon(StationInfo station){
		BitmapDescriptor rtnBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_sysavio);
        
     	if ("bmw".equalsIgnoreCase(station.company)){
    		rtnBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_bmw);
    	}
		bitmapList.add(rtnBitmap);
		return rtnBitmap;
	}
	
	/**
	 * 在充电站列表展示弹出菜单
	 * @param stations
	 */
	private void showItems(List<StationInfo> stations,final Marker marker) {
		// Lists each station of a max-zoom cluster by name. Picking one shows its popup and
		// fetches its details like a single-station tap, but without centring the camera.
		ActionSheetDialog dialog = new ActionSheetDialog(getActivity()).builder();
		dialog.setTitle("请选择充电站").setCancelable(true).setCanceledOnTouchOutside(true);
        for (final StationInfo stationInfo : stations) {
			dialog.addSheetItem(stationInfo.stationName, SheetItemColor.Blue,
					new OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							showPop(stationInfo,marker);
							getRemoteDetail(stationInfo,marker);
						}
					});
		}
		dialog.show();
	}
	
    private void getRemoteDetail(final StationInfo station, final Marker marker){
    	
    	// A new thread per call keeps the network request off the handler's thread. A result is
    	// posted as message 2 only for a Normal response code with a non-empty list, so otherwise
    	// the popup keeps the cached data.
    	Thread thread = new Thread (new Runnable() {
			
			@Override
			public void run() {
				StationsRequest req = new StationsRequest();
	   		    req.stationCode = station.stationCode;	   		    	 
    		    StationResponse res = DelegateFactory.getSvrInstance().getStationDetail(req);
    		    if(null!=res && ResponseCodeType.Normal.getCode().equals(res.responsecode)){
    		    	List<StationInfo> list = res.stations;
    		    	if(null== list || list.isEmpty()){
                        return;
    		    	}
    		        Message message = handler.obtainMessage();
    		        Object[] objs = new Object[2];
    		        objs[0] = list.get(0);
    		        objs[1] = marker;
    		        message.obj = objs;
    		        message.what = 2;
    		        handler.sendMessage(message);
    		    }
			}
		});
		thread.start();
    	
    }
}
