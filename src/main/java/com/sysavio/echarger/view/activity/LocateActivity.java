/*
 * Shows charging stations on an AMap map for a search held in SystemConfig, either one station
 * picked by name or every station within a radius of a place name that is geocoded first. Markers
 * and the pager's card views are built in the same order, and each marker's title holds its index
 * as text, so a marker click, a page swipe and a route result can all find the matching card.
 * Selecting a station saves its old icon and the selected marker in SystemConfig, sets it as the
 * route end point and starts an async drive search whose result fills that card's distance, time
 * and toll fields. Location fixes flow from LocationManagerProxy through the AMap location source
 * and a main-thread Handler, which also runs the GPS check.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.entity.model.StationInfo;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.logic.system.SysHandler;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.CenterPositionRequest;
import com.sysavio.echarger.service.response.StationResponse;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.view.adapter.PopAdapter;
import com.sysavio.echarger.view.widget.AlertDialog;
import com.sysavio.echarger.view.widget.WrapViewPager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 定位、地名和站名查询(展示多个Marker的Activity界面)
 */

public class LocateActivity extends Activity implements AMap.OnMarkerClickListener, AMap.OnMapClickListener,
        LocationSource, GeocodeSearch.OnGeocodeSearchListener, RouteSearch.OnRouteSearchListener,
        AMap.OnMapLoadedListener, AMapLocationListener {
    private MapView mapView;
    private AMap aMap;
    private RouteSearch routeSearch;
    private Marker marker_stationName;
    private StationInfo station;
    /**
     * Boxed so that null means no place has been geocoded yet; onGeocodeSearched sets them and
     * addMarkerByAddress centres the camera on them.
     */
    private Double latitude, longitude;
    private WrapViewPager pop_viewpager;
    /**
     * Same order as the pager pages, so a page position is also an index here.
     */
    private List<Marker> markers = new ArrayList<Marker>();
    /**
     * Used both as the relative zoom step at setup and as the zoom level when the camera moves to
     * a selected marker.
     */
    private float tmpZoom = 14;
    public PopupWindow markWindow;
    private List<View> stationsView; // viewpage中需要展示的view对象（多个窗口时使用）
    private Map<String, StationInfo> stationMap; // 站集合
    private LocationManagerProxy locationManagerProxy;
    private LocationSource.OnLocationChangedListener mListener;
    /**
     * Read from preferences in onCreate and used as the origin for the straight-line distances in
     * GetDistance, not updated by later fixes.
     */
    private String tmpSLon, tmpSLat; // 起点经纬度坐标
    private DrivingRouteOverlay drivingRouteOverlay = null;
    /**
     * Set once the map reports it has loaded; route zooming waits for it because zoomToSpan is
     * only called after load.
     */
    private boolean mIsMapLoaded = false; // 判定 地图是否成功加载
    private MyLocationStyle myLocationStyle;

    private TextView txtPathLength; // 距离
    private TextView txtRouteTime; // 时间
    private TextView txtRouteCost; // 路桥费

    /**
     * Kept as text because it is copied straight into the nearby-stations request after the
     * km-to-m suffix is added in onCreate.
     */
    private String radius = "5"; // 半径（单位：km）
    /**
     * Every icon handed out by getIcon is kept here so onDestroy can recycle them.
     */
    List<BitmapDescriptor> bitmapList = new ArrayList<BitmapDescriptor>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_locate);
        InitHeader();
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        // The stored radius is in km; appending three zeros turns it into metres, e.g. "5" becomes
        // "5000" and "10" becomes "10000".
        this.radius = (String) SharedPreferencesUtil.get("myradius", "5");
        // 必须将km转化为m
        this.radius = this.radius + "000";

        pop_viewpager = (WrapViewPager) findViewById(R.id.pop_viewpager);
        // 路况按钮
        CheckBox main_top_btn_traffic = (CheckBox) findViewById(R.id.main_top_btn_traffic);
        // 导航(定位)
        ImageView btnLocation = (ImageView) findViewById(R.id.fra_navi_btn);
        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The GPSFAIL message runs the GPS check and offers the location settings if GPS is off.
                handler.sendEmptyMessage(SystemConfig.GPSFAIL);
                Location myLocation = aMap.getMyLocation();
                if (null != myLocation) {
                    // Flies to the current fix at zoom 16 with no tilt or bearing; with no fix yet
                    // the button only runs the GPS check.
                    changeCamera(
                            CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(
                                    myLocation.getLatitude(), myLocation.getLongitude()), 16f, 0, 0)), null);
                }

            }
        });
        RadioGroup rgStrategy = (RadioGroup) this.findViewById(R.id.rgStrategy);
        // 设置选择规划
        rgStrategy.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkid) {
                switch (checkid) {
                case R.id.btnStrategyDistance:
                    // The chosen strategy is stored globally and read by searchRouteResult, which
                    // reruns the search at once so the selected card's route figures follow the
                    // new mode.
                    SystemConfig.DriveModel = 2;
                    break;
                case R.id.btnStrategyCostnojam:
                    SystemConfig.DriveModel = 4;
                    break;
                }
                searchRouteResult();
            }
        });
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        // Must run before any route search, since it creates routeSearch and registers this
        // activity as its listener.
        setUpMap();// 初始化地图相关信息
        // 获取存储当前位置经纬度坐标值
        tmpSLon = (String) SharedPreferencesUtil.get("SHARED_LONGITUDE", "0");
        tmpSLat = (String) SharedPreferencesUtil.get("SHARED_LATITUDE", "0");

        // Preferences hold the coordinates as text with a "0" default; parseDouble throws if a
        // stored value is not numeric.
        SystemConfig.startPoint = new LatLonPoint(Double.parseDouble(tmpSLat), Double.parseDouble(tmpSLon));
        initMarker();
        // 卡片切换时间（改变充电桩状态）
        pop_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe selects the station on that page exactly as a marker click does, moving
                // the camera and requesting a new route.
                changeMarkerStatus(position);
            }

        });
        // 路况按钮事件
        main_top_btn_traffic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                aMap.setTrafficEnabled(isChecked);
            }
        });
    }

    /**
     * 加载时默认构建的Marker集合
     */
    private void initMarker() { // 展示多个Marker的Activity界面
        // Station-name searches draw one marker at once, while place-name searches must wait for
        // the async geocode, which then calls onGeocodeSearched.
        if ("站名".equalsIgnoreCase(SystemConfig.SearchType)) {
            stationMap = SystemConfig.SearchStationMap;
            // Returns null when the key is absent from the map, which addMarkerByStationName
            // reports with a toast.
            station = stationMap.get(SystemConfig.SearchKey);
            addMarkerByStationName(station);
        } else if ("地名".equalsIgnoreCase(SystemConfig.SearchType)) {
            // The city code comes from preferences with an empty default and limits where the
            // geocoder looks for the name.
            String cityCode = (String) SharedPreferencesUtil.get("合肥", "");
            GeocodeSearch geocoderSearch = new GeocodeSearch(this);
            geocoderSearch.setOnGeocodeSearchListener(this);

            // 解析地址
            GeocodeQuery query = new GeocodeQuery(SystemConfig.SearchKey, cityCode);
            geocoderSearch.getFromLocationNameAsyn(query);

        }

    }

    /**
     * 搜索规划结果
     */
    public void searchRouteResult() {
        // Shows a toast and skips the search when either end is missing; the end point is only set
        // once a station is selected in changeMarkerStatus, so a strategy change before that only
        // toasts.
        if (SystemConfig.startPoint == null) {
            ToastUtil.show(LocateActivity.this, "缺少起始点参数！");
        } else if (SystemConfig.endPoint == null) {
            ToastUtil.show(LocateActivity.this, "缺少结束点参数！");
        } else {
            final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(SystemConfig.startPoint, SystemConfig.endPoint);
            final RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                    SystemConfig.DriveModel, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点， 第四个参数表示避让区域，第五个参数表示避让道路
            // The answer arrives later in onDriveRouteSearched.
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }

    private void InitHeader() {
        // 返回上一级
        ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
        imageView_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView textView_title = (TextView) findViewById(R.id.textView_title);
        // The search text doubles as the screen title.
        textView_title.setText(SystemConfig.SearchKey);

    }

    private void addMarkerByStationName(final StationInfo station) {
        if (null == station) {
            ToastUtil.show(LocateActivity.this, "此充电站不存在");
        } else {
            // 清空Marker
            markers.clear();
            // 构造Marker
            LatLng point = new LatLng(Double.parseDouble(station.latitude), Double.parseDouble(station.longitude));
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.icon(getIcon(station));
            markerOptions.visible(true);
            markerOptions.position(point);
            marker_stationName = aMap.addMarker(markerOptions);
            marker_stationName.setObject(station);
            // A single station is always page 0, so its title is "0" for the index lookups in
            // onMarkerClick and onDriveRouteSearched.
            marker_stationName.setTitle("0");
            markers.add(marker_stationName);

            List<StationInfo> stations = new ArrayList<StationInfo>();
            stations.add(station);

            if (stationsView == null) {
                stationsView = new ArrayList<View>();
            }
            View markPop = View.inflate(LocateActivity.this, R.layout.route_pop, null);// 弹窗口实例化（page显示）
            stationsView.add(markPop);
            // Card views are appended to stationsView and paired with the stations list by
            // position inside PopAdapter.
            pop_viewpager.setAdapter(new PopAdapter(stationsView, stations, LocateActivity.this));
        }
    }

    /**
     * @Title: addMarkerByAddress
     * @Description: (根据状态绘制多个Marker)
     * @param stations
     * @return void
     */
    private void addMarkerByAddress(final List<StationInfo> stations) {
        // An empty or null list leaves the map and pager unchanged.
        if (null == stations || 0 == stations.size()) {
            return;
        }
        // 构造Pop页
        if (stationsView == null) {
            stationsView = new ArrayList<View>();
        }
        // 清空Marker
        markers.clear();
        for (int i = 0; i < stations.size(); i++) {
            View markPop = View.inflate(LocateActivity.this, R.layout.route_pop, null);// 弹窗口实例化（page显示）
            // 将经纬度封装为Marker
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.title(stations.get(i).stationName);
            LatLng point = new LatLng(Double.parseDouble(stations.get(i).latitude),
                    Double.parseDouble(stations.get(i).longitude));
            markerOptions.position(point);
            markerOptions.icon(getIcon(stations.get(i)));
            markerOptions.visible(true);
            Marker marker = aMap.addMarker(markerOptions);
            marker.setObject(stations.get(i));
            // The loop index stored as text links the marker to its card; e.g. the third station
            // gets title "2" and page 2.
            marker.setTitle(i + "");
            stationsView.add(markPop);
            markers.add(marker);
        }
        if (null == latitude || null == latitude) {
            ToastUtil.show(LocateActivity.this, "此地点不存在，请重新尝试");
        } else {
            // Zoom 12 is used here to show the searched place with its surrounding stations.
            CameraUpdate cameraUpdate = CameraUpdateFactory
                    .newLatLngZoom(new LatLng(latitude.doubleValue(), longitude.doubleValue()), 12);
            aMap.animateCamera(cameraUpdate, 350, new AMap.CancelableCallback() {

                @Override
                public void onFinish() {

                }

                @Override
                public void onCancel() {

                }
            });
            // 设置Pop
            pop_viewpager.setAdapter(new PopAdapter(stationsView, stations, this));
        }
    }

    /**
     * 保存地图状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onMapClick(LatLng arg0) {

        // Tapping empty map hides the station cards; tapping a marker shows them again.
        if (null != pop_viewpager && View.VISIBLE == pop_viewpager.getVisibility()) {
            pop_viewpager.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        boolean handled = false;
        if (marker != null) {
            // Only station markers carry a StationInfo; the geocoded place marker has none, so
            // this returns false and the map applies its default click behaviour.
            StationInfo stationinfo = (StationInfo) marker.getObject();
            if (stationinfo != null) {
                if (null != pop_viewpager && View.GONE == pop_viewpager.getVisibility()) {
                    // 设置Pop可视
                    pop_viewpager.setVisibility(View.VISIBLE);
                }

                // The title text is the page index set when the marker was built, e.g. "3" selects
                // the fourth card.
                int position = Integer.parseInt(marker.getTitle());
                // 设置当前page
                pop_viewpager.setCurrentItem(position);
                changeMarkerStatus(position);
                handled = true;
            }
        }
        return handled;
    }

    /*****
     * 定位 导航等相关方法
     ******/

    @Override
    public void onLocationChanged(Location arg0) {

    }

    @Override
    public void onProviderDisabled(String arg0) {
    }

    @Override
    public void onProviderEnabled(String arg0) {
    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
    }

    @Override
    public void onLocationChanged(final AMapLocation location) {
        if (location != null) {
            if (mListener != null && location != null) {
                // Fixes with a non-zero error code are not passed to the map's location layer but
                // are still posted to the handler below.
                if (location != null && location.getAMapException().getErrorCode() == 0) {
                    mListener.onLocationChanged(location);
                }
            }
            // Sending through the handler lets handleMessage apply the fix to SystemConfig or the
            // location layer depending on the search type.
            final Message message = handler.obtainMessage();
            message.what = SystemConfig.LOCATION;
            message.obj = location;
            handler.sendMessage(message);
        }
    }

    @Override
    public void activate(final LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        if (locationManagerProxy == null) {
            locationManagerProxy = LocationManagerProxy.getInstance(this);
            // Asks for updates every 3000 ms or 10 m of movement; the null check keeps a second
            // activate from creating a second proxy.
            locationManagerProxy.requestLocationData("lbs", 3000, 10, this);
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        // Called from both onPause and onDestroy; the second call finds the proxy already null and
        // only clears the listener.
        if (locationManagerProxy != null) {
            locationManagerProxy.removeUpdates(this);
            locationManagerProxy.destroy();
        }
        locationManagerProxy = null;
    }

    private void setUpMap() {
        locate();
        aMap.setMyLocationRotateAngle(180);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // 设置定位的类型为定位模式，可以由定位、跟随或地图根据面向方向旋转几种
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// ：定位一次，且将视角移动到地图中心点。
        aMap.getUiSettings().setZoomControlsEnabled(false);// 是否放大缩小控件
        aMap.getUiSettings().setLogoPosition(1);// 标志坐标
        aMap.getUiSettings().setRotateGesturesEnabled(false);// 设置地图是否可以手势旋转
        aMap.setOnMapClickListener(this);// 地图点击事件
        aMap.setOnMarkerClickListener(this);// 点击标识
        // zoomBy is relative, so this adds tmpZoom levels to whatever zoom the map starts at.
        aMap.moveCamera(CameraUpdateFactory.zoomBy(tmpZoom));// 缩放

        if (myLocationStyle == null) {
            myLocationStyle = new MyLocationStyle();
        }
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
        // Setting the style after changing the icon is what applies the custom blue-dot image.
        aMap.setMyLocationStyle(myLocationStyle);// 在定位的时候，通过该接口可以自定义定位蓝点的图标

        // Route初始化
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
    }

    /**
     * 检查GPS是否开启
     */
    private void locate() {
        // Runs the same GPS check the locate button sends, so a disabled GPS is reported as soon
        // as the screen opens.
        handler.sendEmptyMessage(SystemConfig.GPSFAIL);
    }

    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
            case SystemConfig.LOCATION:// 定位
                if ("地名".equalsIgnoreCase(SystemConfig.SearchType)) {
                    final AMapLocation aMapLoc = (AMapLocation) msg.obj;
                    // In place-name mode each fix updates the global route start point, so later
                    // route searches begin at the current position.
                    SystemConfig.startPoint = new LatLonPoint(aMapLoc.getLatitude(), aMapLoc.getLongitude());
                } else {
                    final AMapLocation location = (AMapLocation) msg.obj;
                    // A fix still queued when onPause deactivated the map has no listener left.
                    if (mListener != null) {
                        mListener.onLocationChanged(location);// 显示系统小蓝点
                    }
                    // Turning the dot to the camera bearing keeps it aligned with the rotated map.
                    final float bearing = aMap.getCameraPosition().bearing;
                    aMap.setMyLocationRotateAngle(bearing);// 设置小蓝点旋转角度
                }
                break;
            case SystemConfig.GPSFAIL:// gps没有打开
                // The dialog only appears when GPS is off; with GPS on this message does nothing.
                if (!SysHandler.getInstance().isGpsOpen(LocateActivity.this)) {
                    // 创建Builder对象
                    final AlertDialog alert = new AlertDialog(LocateActivity.this);
                    alert.builder().setTitle("GPS未开启").setMsg("GPS设备未开启,是否打开GPS设备？")
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    // NEW_TASK opens the system location settings as a separate
                                    // task on top of this screen.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                }
                            }).show();
                }
                break;
            }
        }
    };

    /**
     * @param latitude
     * @param longitude
     * @Title: getNearbyStations
     * @Description: (根据当前位置坐标查询周边5公里(默认或者用户设置)站信息)
     */
    @SuppressLint("NewApi")
	private void getNearbyStations(final double latitude, final double longitude) {
        // A coordinate of exactly 0 on either axis is treated as no place and no request is made.
        if (latitude != 0 && longitude != 0) {
            new AsyncTask<Void, Void, StationResponse>() {
                @Override
                protected StationResponse doInBackground(final Void... params) {
                    final CenterPositionRequest req = new CenterPositionRequest();
                    req.centerLatitude = String.valueOf(latitude);
                    req.centerLongitude = String.valueOf(longitude);
                    req.radius = radius;
                    // 根据当前位置坐标查询周边5公里(默认或者用户设置)站信息
                    final StationResponse response = DelegateFactory.getSvrInstance().getNearbyStations(req);
                    return response;
                }

                @Override
                protected void onPostExecute(final StationResponse result) {
                    if (result != null) {
                        String responsecode = result.responsecode;
                        // Any other response code, or a null response, leaves the map as it is
                        // with no message.
                        if (ResponseCodeType.Normal.getCode().equalsIgnoreCase(responsecode)) {
                            // 获取周边5公里(默认或者用户设置)站集合
                            final List<StationInfo> stations = result.stations;
                            // 距离(经纬度坐标两点之间的距离)
                            for (final StationInfo station : stations) {
                                final String distance = GetDistance(station.longitude, station.latitude);
                                station.distance = distance;
                                // Without a stored start point every distance is this marker, so
                                // the whole result is dropped after one toast.
                                if (distance.equalsIgnoreCase("未定位")) {
                                    ToastUtil.show(LocateActivity.this, "当前系统未能进行定位");
                                    return;
                                }
                            }
                            // A station without a position has no place on the map.
                            for (int i = stations.size() - 1; i >= 0; i--) {
                                if (stations.get(i).distance.equals("未能获取桩的位置")) {
                                    stations.remove(i);
                                }
                            }
                            // 排序
                            Collections.sort(stations, new Comparator<StationInfo>() {

                                @Override
                                public int compare(final StationInfo lhs, final StationInfo rhs) {
                                    // Distances are metre strings with a dot decimal, so
                                    // Double.valueOf parses them and the list ends nearest first,
                                    // e.g. "850.20" before "1200.00".
                                    return Double.valueOf(lhs.distance).compareTo(Double.valueOf(rhs.distance));
                                }
                            });
                            // 取出最近的标注
                            int shownCount;// 取出元素个数
                            // With more than 20 stations the 19 nearest are drawn, e.g. 25 becomes
                            // 19, while 20 or fewer are all drawn.
                            if (stations.size() > 20) {// 此处 该值即为 最多同时展示的marker的个数
                                shownCount = 19;
                            } else {
                                shownCount = stations.size();
                            }
                            // subList is a view over the sorted list, so the markers and cards
                            // follow its nearest-first order.
                            final List<StationInfo> tmpList = stations.subList(0, shownCount);
                            // 添加Marker
                            addMarkerByAddress(tmpList);
                            return;
                        }
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
        }
    }

    /**
     * @param endLng
     * @param endLat
     * @return String
     * @Title: GetDistance
     * @Description: (计算两点间的距离)
     */
    private String GetDistance(final String endLng, final String endLat) {
        String distance = "";
        // The start is the coordinate pair stored in preferences, not the live fix.
        if (tmpSLon == null || tmpSLon.equals("") || (tmpSLat == null) || tmpSLat.equals("")) {
            distance = "未定位";
        } else {
            if ((endLng == null) || endLng.equals("") || endLat == null || endLat.equals("")) {
                distance = "未能获取桩的位置";
            } else {
                final LatLng startLng = new LatLng(Double.parseDouble(tmpSLat), Double.parseDouble(tmpSLon));
                final LatLng end = new LatLng(Double.parseDouble(endLat), Double.parseDouble(endLng));
                // AMapUtils gives the straight-line distance in metres between the two points, not
                // a road distance.
                final float tempDistance = AMapUtils.calculateLineDistance(startLng, end);// (结果为m)
                // Locale.US forces a dot decimal separator so the sort comparator can parse the
                // text; the pattern keeps two decimals and no grouping, e.g. 1234.5 becomes
                // "1234.50".
                final DecimalFormat fnum = new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US));
                distance = fnum.format(tempDistance);
            }
        }
        return distance;
    }

    /**
     * @param station
     * @return BitmapDescriptor
     * @Title: getIcon
     * @Description: (根据状态绘制多个Marker)
     */
    private BitmapDescriptor getIcon(final StationInfo station) {
        // 默认使用icon_potevio图标
        BitmapDescriptor rtnBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_sysavio);
        if (null == station.freeACs || (station.freeACs.equals(""))) {
            // Missing free-pole counts are written back onto the station as "0" so the parsing
            // below succeeds; other non-numeric text makes parseInt throw.
            station.freeACs = "0";
        }

        if (null == station.freeDCs || (station.freeDCs.equals(""))) {
            station.freeDCs = "0";
        }
        // The company check is case-insensitive; for every other station each of the three
        // free-count ranges picks the same drawable, so only the company changes the icon.
        if ("bmw".equalsIgnoreCase(station.company)) {
            rtnBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_bmw);
        } else {
            final int tmpFreeACs = Integer.parseInt(station.freeACs);
            final int tmpFreeDCs = Integer.parseInt(station.freeDCs);
            final int tmpTotalFreePoles = tmpFreeACs + tmpFreeDCs;
            if (tmpTotalFreePoles == 0) {
                // 满桩,显示品牌对应的图片
                rtnBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_sysavio);

            } else if (tmpTotalFreePoles > 0 && tmpTotalFreePoles < 5) {
                // 5个以下的空闲桩,显示品牌对应的图片
                rtnBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_sysavio);

            } else if (tmpTotalFreePoles >= 5) {
                // 空闲桩大于5,显示品牌对应的图片
                rtnBitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_sysavio);
            }
        }
        // Recorded so onDestroy can recycle it, including icons of markers that have since been
        // replaced.
        bitmapList.add(rtnBitmap);
        return rtnBitmap;
    }

    @Override
    public void onBackPressed() {
        // The first back press only hides the station cards; the next one closes the screen.
        if (null != pop_viewpager && View.VISIBLE == pop_viewpager.getVisibility()) {
            pop_viewpager.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    /**
     * @param index
     * @return void
     * @Title: changeMarkerStatus
     * @Description: (根据选中的Pop改变对应的Marker状态)
     */
    private void changeMarkerStatus(final int index) {
        if (null != markers) {
            Marker markerChagned = markers.get(index);
            // 恢复之前的图标
            if (null != SystemConfig.ClickMarker && null != SystemConfig.oldBitmap) {
                SystemConfig.ClickMarker.setIcon(SystemConfig.oldBitmap);
                SystemConfig.ClickMarker.setZIndex(0);
            }
            // 保存原来的图标
            SystemConfig.oldBitmap = markerChagned.getIcons().get(0);
            SystemConfig.ClickMarker = markerChagned;
            // 设置ZIndex
            markerChagned.setZIndex(1);
            markers.get(index).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_sysavio_free));

            LatLng tmpCurrentMarkerPoint = markerChagned.getPosition();
            // 设置变换时间
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(tmpCurrentMarkerPoint, tmpZoom);
            aMap.animateCamera(cameraUpdate, 350, new AMap.CancelableCallback() {
                @Override
                public void onFinish() {
                }

                @Override
                public void onCancel() {
                }
            });
            // 给目的地赋值
            SystemConfig.endPoint = new LatLonPoint(tmpCurrentMarkerPoint.latitude, tmpCurrentMarkerPoint.longitude);
            searchRouteResult();
        }
    }

    /**
     * 地图加载完成事件回调
     */
    @Override
    public void onMapLoaded() {
        mIsMapLoaded = true;
        if (drivingRouteOverlay != null) {
            // Covers a route that finished before the map loaded, whose zoom was skipped in
            // onDriveRouteSearched.
            drivingRouteOverlay.zoomToSpan();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops location updates while the screen is not visible.
        deactivate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放地图资源
        mapView.onDestroy();
        deactivate();
        // Recycles every icon descriptor created by getIcon once the map is gone, then empties the
        // list.
        for (BitmapDescriptor bitmap : bitmapList) {
            if (null != bitmap) {
                bitmap.recycle();
            }
        }
        System.gc();
        bitmapList.clear();
    }

    /**
     * 移动镜头到当前的位置
     *
     * @param update
     * @param callback 设置完毕后的回调接口
     */

    private void changeCamera(final CameraUpdate update, final AMap.CancelableCallback callback) {
        aMap.animateCamera(update, 500, callback);
    }

    /*****
     * 路径规划 相关方法
     ******/

    @Override
    public void onBusRouteSearched(final BusRouteResult busRouteResult, final int rCode) {

    }

    @Override
    public void onDriveRouteSearched(final DriveRouteResult result, final int rCode) {

        // Code 0 is success; codes 27 and 32 are mapped to the network-error and key-error
        // messages and any other code is shown after the generic error text.
        if (rCode == 0) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
                // Only the first returned path is drawn and summarised.
                final DrivePath drivePath = result.getPaths().get(0);
                if (null != drivingRouteOverlay) {
                    // The old route overlay is taken off the map before a new one is built so only
                    // one route is shown.
                    drivingRouteOverlay.removeFromMap();
                    drivingRouteOverlay = null;
                }
                drivingRouteOverlay = new DrivingRouteOverlay(LocateActivity.this, aMap, drivePath,
                        result.getStartPos(), result.getTargetPos()) {
                    @Override
                    protected BitmapDescriptor getEndBitmapDescriptor() {
                        // The end of the route uses the selected station's own icon, saved in
                        // changeMarkerStatus.
                        return SystemConfig.oldBitmap;
                    }

                    @Override
                    protected BitmapDescriptor getDriveBitmapDescriptor() {
                        return null;
                    }
                };

                drivingRouteOverlay.setNodeIconVisibility(false); // 是否显示路径规划节点图标
                // 不显示途经点图标
                drivingRouteOverlay.setThroughPointIconVisibility(false);
                // 移除已有的路线覆盖物
                drivingRouteOverlay.removeFromMap();
                // 将路线覆盖物添加到地图上
                drivingRouteOverlay.addToMap();

                // zoomToSpan only runs once the map has loaded; otherwise onMapLoaded does it
                // later.
                if (mIsMapLoaded) {
                    drivingRouteOverlay.zoomToSpan();
                }
                // 距离(公里)
                final double length = (int) (drivePath.getDistance() / 1000.000 * 10.0) / 10.0;
                // 时间
                final long time = (drivePath.getDuration() + 59) / 60;
                // 路桥费
                float cost = drivePath.getTolls();
                // The selected marker's title is its page index, so the figures land on the card
                // of the station that was just chosen.
                final int markerIndex = Integer.parseInt(SystemConfig.ClickMarker.getTitle());
                txtPathLength = (TextView) stationsView.get(markerIndex).findViewById(R.id.navi_route_distance);
                txtRouteTime = (TextView) stationsView.get(markerIndex).findViewById(R.id.navi_route_time);
                txtRouteCost = (TextView) stationsView.get(markerIndex).findViewById(R.id.navi_route_cost);
                txtPathLength.setText(length + "");
                txtRouteTime.setText(time + "");
                txtRouteCost.setText(cost + "");
            } else {
                ToastUtil.show(LocateActivity.this, R.string.no_result);
            }
        } else if (rCode == 27) {
            ToastUtil.show(LocateActivity.this, R.string.error_network);
        } else if (rCode == 32) {
            ToastUtil.show(LocateActivity.this, R.string.error_key);
        } else {
            ToastUtil.show(LocateActivity.this, getString(R.string.error_other) + rCode);
        }
    }

    @Override
    public void onWalkRouteSearched(final WalkRouteResult result, final int rCode) {

    }

    /**
     * 地址转经纬度回调事件处理
     */
    @Override
    public void onGeocodeSearched(final GeocodeResult result, final int code) {
        // 地名转经纬度坐标（需要注意地区名和查询中心坐标的设定）
        if (code == 0 && result != null && result.getGeocodeAddressList() != null
                && result.getGeocodeAddressList().size() > 0) {
            // 获取经纬度坐标
            final GeocodeAddress address = result.getGeocodeAddressList().get(0);
            // The first geocoder match is taken; these fields later centre the camera in
            // addMarkerByAddress.
            latitude = address.getLatLonPoint().getLatitude();
            longitude = address.getLatLonPoint().getLongitude();

            // 标注查询到的地点
            final MarkerOptions markerOptions = new MarkerOptions();
            final LatLng point = new LatLng(latitude, longitude);
            markerOptions.position(point);
            // Drawn without a StationInfo object, so tapping it does not open a card.
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_zhen2_0));
            markerOptions.visible(true);
            aMap.addMarker(markerOptions);

            // 获取周边5公里(默认或者用户设置)范围内的站点
            getNearbyStations(latitude, longitude); // 返回给Pop（详细数据值） 和
                                                    // Marker（状态标识集合）
        }
    }

    /**
     * 经纬度转地址回调事件处理
     */
    @Override
    public void onRegeocodeSearched(final RegeocodeResult result, final int rCode) {
    }

}
