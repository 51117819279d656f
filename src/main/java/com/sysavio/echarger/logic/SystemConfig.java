/*
 * Process-wide constants and mutable static state for the app. It covers page sizes, observer and
 * handler message codes, charging pile status codes, key strings for stored user, location and
 * schedule data, station type labels, map marker icons, server URL prefixes, and the current
 * search, marker and route points. Everything lives in static fields, so any class can read it and
 * the non-final fields can be changed from anywhere. Several int codes in different groups share
 * values, so a receiver has to know which group a code comes from. The marker icons and
 * HEADIMGPATH are computed once, when the class is first loaded.
 */
package com.sysavio.echarger.logic;

import android.os.Environment;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;
import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.StationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 系统配置逻辑类
 *
 */
public class SystemConfig {

	//分页显示
	public static final int PAGESIZE = 10;
	/**
	 * Not final, so the database name can be reassigned at run time, and readers see whatever
	 * value is current.
	 */
	public static String SQLITE_BATABASE_NAME = "sysavio";

	/*
	NetWorking success and siRetError -> Exception
	 */
	public static final int OBSERVER_SUCCESS 					= 0;
	/**
	 * Result codes 0 to 3 form one group. OBSERVER_EXPANSION and OBSERVER_REPLICATE stand apart at
	 * 200 and 100.
	 */
	public static final int OBSERVER_FAILURE 					= 1;
	public static final int OBSERVER_CONTENT_IS_EMPTY 			= 2;
	public static final int OBSERVER_NOT_EXIST 					= 3;
	public static final int OBSERVER_EXPANSION					= 200;
	public static final int OBSERVER_REPLICATE					= 100;
/*************************************************************************************************/
	public static final int OBSERVER_LOGIN_NO 					= 0;
	/**
	 * The login codes reuse 0 and 1, so the same int means success or not logged in depending on
	 * the group the receiver expects.
	 */
	public static final int OBSERVER_LOGIN_YES 					= 1;
//桩的状态（0：离线/1：充电中/2：空闲/3：故障/4：未知/5：锁定）
	public static final int STUMP_OFFLINE 						= 0;
	public static final int STUMP_CHARGING 						= 1;
	public static final int STUMP_FREE 							= 2;
	public static final int STUMP_FAULT 						= 3;
	public static final int STUMP_UNKNOWN 						= 4;
	public static final int STUMP_LOCK							= 5;

	/**
	 * The value 4 is also used by STUMP_UNKNOWN and OBSERVER_OTHERS_RESERVATION, so its meaning
	 * comes from context.
	 */
	public static final int OBSERVER_RATE_RESULT				= 4;
/*************************************************************************************************/
//手机APP基站经纬度有关的字段
	public static final String SHARED_LOCATED_CITY = "SHARED_LOCATED_CITY";
	/**
	 * These hold key strings for the located city and coordinates, while SHARED_CITY holds a city
	 * name rather than a key.
	 */
	public static final String SHARED_LONGITUDE = "SHARED_LONGITUDE";
	public static final String SHARED_LATITUDE = "SHARED_LATITUDE";
	public static final String SHARED_CITY = "合肥";

/*************************************************************************************************/
//用户登录信息
	public static final String SHARED_USER_ID = "SHARED_USER_ID";
	/**
	 * The stored key strings end in _LOGIN, so they differ from the constant names.
	 */
	public static final String SHARED_USER_NAME = "SHARED_USER_NAME_LOGIN";
	public static final String SHARED_USER_PASSWORD = "SHARED_USER_PASSWORD_LOGIN";

/*************************************************************************************************/
//定时操作：
	//0利用手机App触发定时充电任务；1做电操作中；2充电操作完成；3充电操作出错

	public static final String SHARED_STUMP_ID = "SHARED_STUMP_ID";
	/**
	 * Each schedule key string is identical to its constant name, so a stored entry can be traced
	 * back to its constant by searching the text.
	 */
	public static final String SHARED_CHARGER_ID = "SHARED_CHARGER_ID";
	public static final String SHARED_STUMP_SCHEDULE_VOLTAGE = "SHARED_STUMP_SCHEDULE_VOLTAGE";
	public static final String SHARED_STUMP_SCHEDULE_CURRENT = "SHARED_STUMP_SCHEDULE_CURRENT";
	public static final String SHARED_STUMP_SCHEDULE_AVG = "SHARED_STUMP_SCHEDULE_AVG";
	public static final String SHARED_STUMP_SCHEDULE_HIGH_VOLTAGE = "SHARED_STUMP_SCHEDULE_HIGH_VOLTAGE";
	public static final String SHARED_STUMP_SCHEDULE_LOW_VOLTAGE = "SHARED_STUMP_SCHEDULE_LOW_VOLTAGE";
	public static final String SHARED_STUMP_SCHEDULE_HIGH_TEMPERATURE = "SHARED_STUMP_SCHEDULE_HIGH_TEMPERATURE";
	public static final String SHARED_STUMP_SCHEDULE_LOW_TEMPERATURE = "SHARED_STUMP_SCHEDULE_LOW_TEMPERATURE";
	public static final String SHARED_STUMP_SCHEDULE_CHARGING_TIME = "SHARED_STUMP_SCHEDULE_CHARGING_TIME";
	public static final String SHARED_STUMP_SCHEDULE_PROGRESS = "SHARED_STUMP_SCHEDULE_PROGRESS";
	public static final String SHARED_STUMP_SCHEDULE_COUNT = "SHARED_STUMP_SCHEDULE_COUNT";
	public static final String SHARED_STUMP_SCHEDULE_SUM = "SHARED_STUMP_SCHEDULE_SUM";
	public static final String SHARED_STUMP_IS_START_SCHEDULE_TASK = "SHARED_STUMP_IS_START_SCHEDULE_TASK";


/*********************************************************************************************************/
	public static final String MAIL = "mail";
	public static final String NICK = "nick";
	/**
	 * HEADIMGPATH ends with a slash, so appending this name gives a file path directly inside the
	 * public DCIM folder.
	 */
	public static final String HEADIMGNAME = "head.jpg";
/*********************************************************************************************************/
	public static final String ISFIRST = "isfirst";
	public static final String ISEMULATOR = "isemulator";
	public static final String ISPAID = "ispaid";
	public static final String ISREFRESH = "isrefresh";
	public static final String SERIALNUMBER = "tmpSerialNumber";
	public static final String ACTIVITYINDEX = "activityindex";
	public static final String MYRADIUS = "myradius";

/**************************************************************************************************************/
	public static final String USERNAME = "userName";
	public static final String SMSBODY = "示例科技";
	public static final String SERVICE = "服务";
	public static final String NO_SERVICE = "不服务";
	public static final String CUSTOMER_SERVICE_NUMBER = "000-00000000";
/**************************************************************************************************************/
	public static final String STIME = "2015-10-31";

/**************************************************************************************************************/
	public static final int LOCATION = 1;
	/**
	 * LOCATION and ADDMARKER are both 1, and REFRESH equals showLoading at 6. A handler that
	 * receives both members of such a pair cannot tell them apart by value.
	 */
	public static final int ADDMARKER = 1;
	public static final int REFRESHMARKER = 2;
	/**
	 * Navigation mode codes run from 0 to 3.
	 */
	public static final int SIMPLEHUDNAVIE = 0;
	public static final int EMULATORNAVI = 1;
	public static final int SIMPLEGPSNAVI = 2;
	public static final int SIMPLEROUTENAVI = 3;
	/**
	 * BIZFAIL shares 3 with SIMPLEROUTENAVI, and NETWORKFAIL shares 4 with OBSERVER_RATE_RESULT.
	 */
	public static final int BIZFAIL = 3;
	public static final int NETWORKFAIL = 4;
	public static final int CANCEL_RESERVATION_MSG = 1;
	public static final int GPSFAIL = 9;
	public static final int hideLoading = 7;
	public static final int showLoading = 6;
	public static final int REFRESH = 6;
	public static final String REAL = "real";
	public static final String WARNING_GPS_NOT_OPEND = "GPS设备未开启,是否打开GPS设备？";
	public static final String WARNING_GPS_NOT_OPEN = "导航需要使用GPS，请开启GPS。";
	public static final String WARNING_AUTO_NAVI = "导航功能无法使用，请检查高德导航是否正确安装！";
	public static final String SYSTEM_KEY = "E_CHARGER";
	public static final String WARNING_PICK_DATE = "开始时间大于截止时间，请重新选择！";
	/**
	 * There are two page sizes: PAGESIZE is 10 and PAGE_LIMIT is 15.
	 */
	public static final int PAGE_LIMIT = 15;



	/**
	 * OBSERVER_UPDATE and OBSERVER_RESERVATION_SUCCESS are both 2, and OBSERVER_SELF_RESERVATION
	 * and OBSERVER_RESET_MARKER are both 5.
	 */
	public static final int OBSERVER_UPDATE = 2;
	public static final int OBSERVER_RESERVATION_SUCCESS = 2;
	public static final int OBSERVER_RESERVATION_FAILURE = 3;
	public static final int OBSERVER_OTHERS_RESERVATION = 4;
	public static final int OBSERVER_SELF_RESERVATION = 5;
	public static final int OBSERVER_RESET_MARKER = 5;
	/**
	 * Labels for the three pile kinds: AC, DC and mixed AC/DC.
	 */
	public static final String AC = "交流充电桩";
	public static final String DC = "直流充电桩";
	public static final String AC_DC = "混合充电桩";
	public static final String CODE = "code";
	public static final String bindCardNumber = "cardNumber";
//跳转到充电站代码
	public static final String isChargeKey = "isOnCharge";
	/**
	 * polesCodeKey and polesNumKey hold the same string, so both names address the same entry, and
	 * a value put under one replaces the other.
	 */
	public static final String polesCodeKey = "polesCode";
	public static final String orderCodeKey = "orderCode";
	public static final String polesNumKey = "polesCode";
	public static final String pageFromClass = "pageFromClass";
/**************************************************************************************************************/
	public static final boolean IS_SHOW_TRAFFIC_YES = true;
	public static final boolean IS_SHOW_TRAFFIC_NO = false;

/********************************************	地图聚合	*********************************************************/
	public static final int SEARCH_POI_RANGE = 5000;
	public static final int SEARCH_POI_NUMBER = 20;

	/**
	 * Station type labels: fixed station, charge-and-swap station, DC cluster, AC cluster, mobile
	 * station, slow station, mixed station, mixed AC/DC cluster and operation centre. Matching
	 * against them is exact string comparison.
	 */
	public static final String TYPE_FIXED_CHARGING_STATION = "固定充电站";
	public static final String TYPE_FILLING_IN_POWER_STATION = "充换电站";
	public static final String TYPE_DC_CHARGING_CLUSTER = "直流充电桩集群";
	public static final String TYPE_AC_CHARGING_CLUSTER = "交流充电桩群";
	public static final String TYPE_MOBILE_CHARGING_STATION = "移动充电站";
	public static final String TYPE_SLOW_CHARGING_STATION = "慢速充电站";
	public static final String TYPE_MIX_CHARGING_STATION = "混合充电站";
	public static final String TYPE_MIX_CHARGING_CLUSTER = "交直流混合充电桩群";
	public static final String TYPE_OPERATION_CENTER = "运营中心";
////////////////////////////////////////////////////////////////////
	/**
	 * 服务端地址前缀
	 */
	public static String SERVER_URL_PREFIX = System.getProperty("echarger.server.url", "http://203.0.113.6:8290/app_web/");

	/**
	 * 电站图片地址前缀 (stations/500X400/<stationCode>/<n>.jpg)
	 */
	public static String IMAGE_URL_PREFIX = System.getProperty("echarger.image.url", "http://images.example/gallery/");

	/**
	 * 未预约或未使用的蓝色标记
	 */
	public static final BitmapDescriptor available_ac = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_item);
	/**
	 * Every marker icon in this block, including extra, is built from the same icon_item drawable,
	 * so the available, unavailable and no-service states look alike on the map. Each descriptor
	 * is created once and shared.
	 */
	public static final BitmapDescriptor available_dc = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_item);
	public static final BitmapDescriptor available_acdc = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_item);
	public static final BitmapDescriptor available_default = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_item);

	/**
	 * 全是枪被使用的橙色标志
	 */
	public static final BitmapDescriptor unavailable_ac = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_item);
	public static final BitmapDescriptor unavailable_dc = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_item);
	public static final BitmapDescriptor unavailable_acdc = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_item);
	public static final BitmapDescriptor unavailable_default = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_item);
	/**
	 * 不服务标志，灰色标志
	 */
	public static final BitmapDescriptor noservice_ac = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_item);
	public static final BitmapDescriptor noservice_dc = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_item);
	public static final BitmapDescriptor noservice_acdc = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_item);
	public static final BitmapDescriptor noservice_default = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_item);

	/**
	 * 电站中收藏了的电站加个点击效果
	 */
	public static final BitmapDescriptor extra = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_item);
/**************************************************************************************************************/
	public static Set<String> codeSet = new HashSet<String>();
	/**
	 * codeSet and citySet are hash sets, so duplicate entries collapse into one and iteration
	 * order is not defined.
	 */
	public static Set<String> citySet = new HashSet<String>();
	/**
	 * 电站名字的集合
	 */
	public static List<String> stationName = new ArrayList<String>();
	/**
	 * 电站地址
	 */
	public static String stationLoc = null;
	/**
	 * 地图初始化的电站对象的集合
	 */
	public static Map<String, StationInfo> stationMap = new HashMap<String, StationInfo>();
	/**
	 * 点击poi之后搜索出来电站的电站集合，其中有之前电站集合中没有的部分
	 */
	public static Map<String, StationInfo> SearchStationMap = new HashMap<String, StationInfo>();

	/**
	 * 头像图片所存储的位置
	 */
	public static final String HEADIMGPATH = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_DCIM).getAbsolutePath()
			+ "/";

	/**
	 * A plain static flag with no volatile or locking, readable and writable from anywhere.
	 */
	public static boolean isCharge = false;
/*****************************************************************************/
// 判断电话号码
	public static String CARD = "HAVE_CARD";
	public static String SYSAVIO_PHONE = "SYSAVIO_PHONE";
	/**
	 * Card state codes are non-final ints, so unlike most codes in this class they can be
	 * reassigned.
	 */
	public static int HAVE_CARD = 0;
	public static int NO_HAVE_CARD = 1;

	// 点击搜索结果只能显示一次
	public static boolean isFilter = false;
	// 点击充电站摄影机不改变
	public static boolean isLocked = false;

	/**
	 * These static Marker references keep their markers reachable until they are set back to null.
	 */
	public static BitmapDescriptor oldBitmap = null;
	public static Marker OldMarker = null;
	public static Marker ClickMarker = null;

	public static int NavIndex = 0;

	public static boolean isSysavioCard = false;

	/**
	 * SearchKey and SearchType start as empty strings rather than null, so string methods can be
	 * called on them before any search has run.
	 */
	public static String SearchKey = "";

	public static String SearchType = "";

	public static int CURRENTMARKER = 0;

	public static int DriveModel = 2;


	/**
	 * The route endpoints start as null, while the navigation points start as default NaviLatLng
	 * objects and empty lists.
	 */
	public static LatLonPoint startPoint = null;
	public static LatLonPoint endPoint = null;

	public static NaviLatLng mStartPoint = new NaviLatLng();
	public static NaviLatLng mEndPoint = new NaviLatLng();
	/**
	 * These lists are never replaced here, so points added to them stay until some caller clears
	 * them.
	 */
	public static List<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
	public static List<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();

}
