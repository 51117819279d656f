/*
 * Lists places near the user's position: charging stations come from the app's own service, and
 * every other category comes from an AMap POI search. The position arrives as intent extras, and
 * the radius and city code come from shared preferences. Category icons on three ViewPager pages
 * feed onClick, which sets the heading and keyword and calls doSearchQuery. That method routes the
 * charging-station keyword to loadStationData, then updateView, and every other keyword to an
 * asynchronous PoiSearch answered in onPoiSearched. Both paths share one loading dialog and first
 * empty the list. Replies that no longer match the current query or keyword are not shown.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.entity.model.SearchResultInfo;
import com.sysavio.echarger.entity.model.StationInfo;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.CenterPositionRequest;
import com.sysavio.echarger.service.response.StationResponse;
import com.sysavio.echarger.utils.LorsalioUtil;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.view.adapter.PerimeterViewPagerAdapter;
import com.sysavio.echarger.view.adapter.SearchListAdapter;
import com.sysavio.echarger.view.adapter.StataionAdapter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The activity is itself the click listener for every category icon, the POI search listener and
 * the list item listener, so all these callbacks share the fields below.
 */
public class SearchActivity extends Activity implements View.OnClickListener, // 点击事件监听
														PoiSearch.OnPoiSearchListener,// POI搜索结果监听
														AdapterView.OnItemClickListener {

	private PoiSearch poiSearch;
	/**
	 * Query of the POI search now in effect; onPoiSearched shows only replies whose query equals
	 * it, and it is set to null when switching to stations so that no pending POI reply matches.
	 */
	private PoiSearch.Query query;
	/**
	 * Current category; "充电站" selects the station service instead of POI search and also decides
	 * onItemClick and the late-reply check in loadStationData. Its initial value makes the first
	 * search, from init, load stations.
	 */
	private String keyWord = "充电站";
	/**
	 * Passed as the area argument of every POI query.
	 */
	private String cityCode = "";
	/**
	 * Created on first use and reused for every later search.
	 */
	private Dialog progressDialog = null;
	private PoiResult poiResult;

	ViewPager viewpager;
	private ImageView imgChargeStation;
	private ImageView imgResaurant;
	private ImageView imgHetol;
	private ImageView imgBusStation; // 公交站
	private ImageView imgSubway; // 地铁站
	private ImageView imgParkingLot; // 停车场
	private ImageView imgGasStation;
	private ImageView imgTrainTickets;// 火车票
	private ImageView imgAirTicket;
	private ImageView imgMovie;
	private ImageView imgSaloon;
	private ImageView imgStadium;
	private ImageView imgInternetBar;
	private ImageView imgChess;
	private ImageView imgScouringBath; // 洗浴推拿
	private ImageView imgSightSpot;

	private ImageView imgPark;
	private ImageView imgMuseun;
	private ImageView imgPlayground;
	private ImageView imgPharmacy;
	private ImageView imgSupmarket;
	private ImageView imgBank;
	private ImageView imgToilets;
	private ImageView imgHospital;

	private TextView txtNearTitle; // 附近标题
	private ListView listRecommend; // 推荐列表
	/**
	 * Reset to 0 by each POI search, so only the first page of up to 20 items is ever requested.
	 */
	private int currentPage = 0;
	/**
	 * Built from the intent extras on the first POI search and reused afterwards.
	 */
	private LatLonPoint latLonPoint = null; // 查周边的中心点
	/**
	 * Filled in place so that an adapter already holding this list can simply be notified.
	 */
	private final List<SearchResultInfo> data = new ArrayList<>(); // POI搜索结果
	/**
	 * Set to null by each search so that the next POI result builds a new adapter with the icon
	 * just clicked.
	 */
	private SearchListAdapter adapter;
	ImageView imgDot1;// 小圆点1
	ImageView imgDot2;// 小圆点2
	ImageView imgDot3;// 小圆点3

	/**
	 * Metres as a string; doSearchQuery parses it with Integer.parseInt and the station request
	 * sends it unchanged.
	 */
	private String radius = "1000";
	/**
	 * Index into dots of the one dot currently enabled.
	 */
	private int currentIndex;// 当前页码
	private ImageView[] dots; // 小圆点数组

	ArrayList<View> views;// 存储viewList的容器

	/**
	 * Stations from the last normal reply, in sorted order; onItemClick indexes it by list
	 * position, so it must match what the adapter shows.
	 */
	private List<StationInfo> list = new ArrayList<StationInfo>();
	private StataionAdapter stationAdapter;

	private String longitude; // 用户当前经度
	private String latitude; // 用户当前纬度
	/**
	 * Drawable of the last clicked icon, handed to SearchListAdapter for POI rows.
	 */
	private Drawable imgHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, or the window feature request fails.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search);
		InitHeader("周边");

		// init finds viewpager and starts the first search, and it must run before initViewPager,
		// which sets the pager's adapter.
		init();
		initViewPager(); // 初始化viewpager

		// 设置viewPager页面改变时的监听器
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {// 当前页面被滑动完成的回调

				setCurrentDot(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {


			}
		});
	}

	private void init() {
		// 获取之前页面传过来的参数
		Intent intent = getIntent();
		// Either extra may be null or empty; doSearchQuery and GetDistance check that before
		// parsing.
		latitude = intent.getStringExtra("latitude");
		longitude = intent.getStringExtra("longitude");

		// 获取设置中存储的值
		cityCode = SharedPreferencesUtil.get("合肥","").toString();
		// The stored radius (km, as the settings save it) replaces the field's initial value, in
		// metres, 10 km when nothing is saved.
		radius = SharedPreferencesUtil.get("myradius", "10").toString() + "000";

		viewpager = (ViewPager) findViewById(R.id.perimeterPager);
		imgDot1 = (ImageView) findViewById(R.id.imgDot1);
		imgDot2 = (ImageView) findViewById(R.id.imgDot2);
		imgDot3 = (ImageView) findViewById(R.id.imgDot3);
		txtNearTitle = (TextView) findViewById(R.id.txtNearTitle);

		listRecommend = (ListView) findViewById(R.id.listView_Recommend);
		listRecommend.setOnItemClickListener(this); // 设置点击事件

		// Dot order matches the page order added in initViewPager.
		dots = new ImageView[] { imgDot1, imgDot2, imgDot3 };// 小圆点数组
		// 设置小圆点初始状态
		imgDot1.setEnabled(false);
		imgDot2.setEnabled(false);
		imgDot3.setEnabled(false);

		// 设置当前第一个小圆点被选中
		currentIndex = 0;
		dots[currentIndex].setEnabled(true);

		// keyWord still holds its initial value here, so this first search loads charging
		// stations.
		doSearchQuery();
	}

	/**
	 * Wires the back arrow to finish the activity and sets the header title.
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
	 * 初始化viewpager
	 */
	private void initViewPager() {
		LayoutInflater inflater = getLayoutInflater();// 初始化布局填充器

		views = new ArrayList<View>();// viewpage数据源数组

		// Each page is inflated with no parent; the ViewPager adapter places them.
		View pagerOneView = inflater.inflate(R.layout.perimeter_pagerone, null);
		View pagerTwoView = inflater.inflate(R.layout.perimeter_pager_two, null);
		View pagerThreeView = inflater.inflate(R.layout.perimeter_pager_three, null);

		// 获得页面元素
		imgChargeStation = (ImageView) pagerOneView.findViewById(R.id.imgStation); // 充电站
		imgChargeStation.setOnClickListener(this);

		imgResaurant = (ImageView) pagerOneView.findViewById(R.id.imgRestaurant); // 餐厅
		imgResaurant.setOnClickListener(this);

		imgHetol = (ImageView) pagerOneView.findViewById(R.id.imgHotel); // 酒店
		imgHetol.setOnClickListener(this);

		imgBusStation = (ImageView) pagerOneView.findViewById(R.id.imgButStop); // 公交站
		imgBusStation.setOnClickListener(this);

		imgSubway = (ImageView) pagerOneView.findViewById(R.id.imgSubway); // 地铁站
		imgSubway.setOnClickListener(this);

		imgParkingLot = (ImageView) pagerOneView.findViewById(R.id.imgParkingLot); // 停车场
		imgParkingLot.setOnClickListener(this);

		imgGasStation = (ImageView) pagerOneView.findViewById(R.id.imgGasStation); // 加油站
		imgGasStation.setOnClickListener(this);

		imgTrainTickets = (ImageView) pagerOneView.findViewById(R.id.imgTrainTickets); // 火车票
		imgTrainTickets.setOnClickListener(this);

		imgAirTicket = (ImageView) pagerTwoView.findViewById(R.id.imgAirTicket); // 机票
		imgAirTicket.setOnClickListener(this);

		imgMovie = (ImageView) pagerTwoView.findViewById(R.id.imgMovie); // 电影
		imgMovie.setOnClickListener(this);

		imgSaloon = (ImageView) pagerTwoView.findViewById(R.id.imgSaloon); // 酒吧
		imgSaloon.setOnClickListener(this);

		imgStadium = (ImageView) pagerTwoView.findViewById(R.id.imgStadium); // 体育馆
		imgStadium.setOnClickListener(this);

		imgInternetBar = (ImageView) pagerTwoView.findViewById(R.id.imgInternetBar); // 网吧
		imgInternetBar.setOnClickListener(this);

		imgChess = (ImageView) pagerTwoView.findViewById(R.id.imgChess); // 棋牌室
		imgChess.setOnClickListener(this);

		imgScouringBath = (ImageView) pagerTwoView.findViewById(R.id.imgScouringBath); // 洗浴推拿
		imgScouringBath.setOnClickListener(this);

		imgSightSpot = (ImageView) pagerTwoView.findViewById(R.id.imgSightSpot); // 景点
		imgSightSpot.setOnClickListener(this);

		imgPark = (ImageView) pagerThreeView.findViewById(R.id.imgPark);// 公园
		imgPark.setOnClickListener(this);

		imgMuseun = (ImageView) pagerThreeView.findViewById(R.id.imgMuseun);// 博物馆
		imgMuseun.setOnClickListener(this);

		imgPlayground = (ImageView) pagerThreeView.findViewById(R.id.imgPlayground);// 游乐场
		imgPlayground.setOnClickListener(this);

		imgPharmacy = (ImageView) pagerThreeView.findViewById(R.id.imgPharmacy);// 药店
		imgPharmacy.setOnClickListener(this);

		imgSupmarket = (ImageView) pagerThreeView.findViewById(R.id.imgSupmarket);// 超市
		imgSupmarket.setOnClickListener(this);

		imgBank = (ImageView) pagerThreeView.findViewById(R.id.imgBank);// 银行
		imgBank.setOnClickListener(this);

		imgToilets = (ImageView) pagerThreeView.findViewById(R.id.imgToilets);// 公厕
		imgToilets.setOnClickListener(this);

		imgHospital = (ImageView) pagerThreeView.findViewById(R.id.imgHospital);// 医院
		imgHospital.setOnClickListener(this);

		// Insertion order fixes page order, which must line up with the dots array.
		views.add(pagerOneView); // 往 views里添加view
		views.add(pagerTwoView);
		views.add(pagerThreeView);

		PerimeterViewPagerAdapter adapter = new PerimeterViewPagerAdapter(views);// viewpager适配器
		viewpager.setAdapter(adapter);
	}

	// 设置小原点的状态
	private void setCurrentDot(int position) {
		// Ignores out-of-range positions and reselection of the current page. Without the equality
		// check, enabling and then disabling the same dot would leave none enabled; from page 0 to
		// 2, dot 2 is enabled, dot 0 disabled, and currentIndex becomes 2.
		if (position < 0 || position > views.size() - 1 || currentIndex == position) {
			return;
		}

		dots[position].setEnabled(true);
		dots[currentIndex].setEnabled(false);

		currentIndex = position;
	}

	@Override
	public void onClick(View view) {

		// Every view registered with this listener in initViewPager is an ImageView, so the cast
		// holds for them.
		ImageView imgview = (ImageView) view;
		// Captured before the switch so the POI list adapter can show the clicked icon beside each
		// row.
		imgHeader = imgview.getDrawable();

		// Each case sets the heading and the keyword, then searches. For POI categories the
		// keyword becomes the type argument of PoiSearch.Query.
		switch (view.getId()) {

		case R.id.imgPark:// 公园
			txtNearTitle.setText("附近的公园");
			keyWord = "公园广场";
			this.doSearchQuery();
			break;

		case R.id.imgMuseun:// 博物馆
			txtNearTitle.setText("附近的博物馆");
			keyWord = "博物馆";
			this.doSearchQuery();
			break;
		case R.id.imgPlayground:// 游乐场
			txtNearTitle.setText("附近的游乐场");
			keyWord = "游乐场";
			this.doSearchQuery();
			break;

		case R.id.imgPharmacy:// 药店
			txtNearTitle.setText("附近的药店");
			keyWord = "药店";
			this.doSearchQuery();
			break;

		case R.id.imgSupmarket:// 超市
			txtNearTitle.setText("附近的超市");
			keyWord = "超市";
			this.doSearchQuery();
			break;

		case R.id.imgBank:// 银行
			txtNearTitle.setText("附近的银行");
			keyWord = "银行";
			this.doSearchQuery();
			break;

		case R.id.imgToilets:// 公厕
			txtNearTitle.setText("附近的公厕");
			keyWord = "公共厕所";
			this.doSearchQuery();
			break;

		case R.id.imgHospital:// 医院
			txtNearTitle.setText("附近的医院");
			keyWord = "综合医院";
			this.doSearchQuery();
			break;

		case R.id.imgAirTicket:// 机票
			txtNearTitle.setText("附近的机票");
			keyWord = "飞机票代售点";
			this.doSearchQuery();
			break;

		case R.id.imgMovie:// 电影
			txtNearTitle.setText("附近的电影");
			keyWord = "影剧院|电影院";
			this.doSearchQuery();
			break;

		case R.id.imgSaloon:// 酒吧
			txtNearTitle.setText("附近的酒吧");
			keyWord = "酒吧";
			this.doSearchQuery();
			break;

		case R.id.imgStadium:// 体育馆
			txtNearTitle.setText("附近的体育馆");
			keyWord = "体育休闲服务|运动场馆";
			this.doSearchQuery();
			break;

		case R.id.imgInternetBar:// 网吧
			txtNearTitle.setText("附近的网吧");
			keyWord = "网吧";
			this.doSearchQuery();
			break;

		case R.id.imgChess:// 棋牌室
			txtNearTitle.setText("附近的棋牌室");
			keyWord = "棋牌室";
			this.doSearchQuery();
			break;

		case R.id.imgScouringBath:// 洗浴推拿
			txtNearTitle.setText("附近的洗浴场所");
			keyWord = "洗浴推拿场所|洗浴推拿场所";
			this.doSearchQuery();
			break;

		case R.id.imgSightSpot:// 景点
			txtNearTitle.setText("附近的景点");
			keyWord = "风景名胜|风景名胜相关|旅游景点";
			this.doSearchQuery();
			break;

		// The only category that goes to the station service rather than POI search.
		case R.id.imgStation: // “附近”不变，“充电站”推荐
			txtNearTitle.setText("附近的充电站");
			keyWord = "充电站";
			this.doSearchQuery();
			break;

		case R.id.imgRestaurant: // “餐厅”推荐哦
			txtNearTitle.setText("附近的餐厅");
			keyWord = "餐饮服务|餐饮相关场所|餐饮相关";
			this.doSearchQuery();

			break;

		case R.id.imgHotel: // “酒店”推荐
			txtNearTitle.setText("附近的酒店");
			keyWord = "住宿服务|宾馆酒店|宾馆酒店";
			this.doSearchQuery();

			break;

		case R.id.imgButStop: // “公交站”推荐
			txtNearTitle.setText("附近的公交站");
			keyWord = "交通设施服务|公交车站|公交车站相关";
			this.doSearchQuery();
			break;

		case R.id.imgSubway: // “ 地铁站”推荐
			txtNearTitle.setText("附近的地铁");
			keyWord = "交通设施服务|地铁站|地铁站";
			this.doSearchQuery();

			break;

		case R.id.imgParkingLot: // “停车场”推荐
			txtNearTitle.setText("附近的停车场");
			keyWord = "交通设施服务|停车场|停车场相关";
			this.doSearchQuery();

			break;

		case R.id.imgGasStation: // “加油站”推荐
			txtNearTitle.setText("附近的加油站");
			keyWord = "加油站";
			this.doSearchQuery();

			break;

		case R.id.imgTrainTickets: // “火车票”推荐
			txtNearTitle.setText("附近的火车票");
			keyWord = "火车票代售点";
			this.doSearchQuery();

			break;

		// Other views change nothing but imgHeader.
		default:
			break;
		}

	}

	/**
	 * 显示进度条对话框
	 */
	private void showProgressDialog() {
		// Content and cancelable flag are set again on every call, and the same dialog is shown
		// again for each search.
		if (progressDialog == null) {
			progressDialog = new Dialog(this, R.style.lorsalio_loading_dialog);
		}
		progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/**
	 * 隐藏进度条对话框
	 */
	private void dissmissProgressDialog() {
		// Does nothing if no dialog was ever created.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 开始进行poi搜索
	 */
	protected void doSearchQuery() {

		// The list is emptied before searching so old rows never sit under a new heading.
		showProgressDialog();
		// 清空列表
		listRecommend.setAdapter(null);
		adapter = null;

		// An empty keyword starts no request.
		if (keyWord.equals("") || keyWord == null) {
			return;
		}

		// Charging stations come from the app's service, not from POI search.
		if (keyWord.equals("充电站")) {
			query = null; // a POI search still on its way is no longer the current one
			loadStationData();
		} else {
			currentPage = 0;
			// Replacing the query makes replies to any earlier query fail the equals check in
			// onPoiSearched.
			query = new PoiSearch.Query("", keyWord, cityCode);// 第一个参数表示搜索字符串，第二个参数表示
																// poi搜索类型，第三个参数表示 POI搜索区域（空字符串代表全国）
			query.setPageSize(20);// 设置每页最多返回多少条poiitem
			query.setPageNum(currentPage);// 设置查第一页

			// The POI request goes out only when both coordinates arrived as non-empty extras;
			// parseDouble would throw on non-numeric text.
			if (longitude != null && !longitude.equals("") && latitude != null && !latitude.equals("")) {
				if (latLonPoint == null) {
					latLonPoint = new LatLonPoint(Double.parseDouble(latitude), Double.parseDouble(longitude));
				}

				poiSearch = new PoiSearch(this, query);
				poiSearch.setOnPoiSearchListener(this);
				// Search area is a circle around the user; with the default setting radius is
				// "10000", i.e. 10 km.
				poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, Integer.parseInt(radius), true));// 设置搜索区域的中心点以及区域半径
				// The reply arrives later in onPoiSearched, through the listener set above.
				poiSearch.searchPOIAsyn();// 异步搜索
			}

		}
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail detail, int rCode) {

	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {// 附近搜索后的回调

		// The dialog is closed for any reply, before the checks below.
		dissmissProgressDialog();
		// A code of 0 is treated as success; any other code gets the network error toast.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {
				// 返回了POI 的搜索结果
				if (result.getQuery().equals(query)) {
					poiResult = result;
					// 取得本页的poiitem数据
					List<PoiItem> poiItems = poiResult.getPois();
					List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();

					// Only a non-empty page replaces the shown data; otherwise city suggestions or
					// a no-result toast follow.
					if (poiItems != null && poiItems.size() > 0) {
						data.clear(); // 搜索结果没有清空，所以每次搜索前要先移除原有数据
						SearchResultInfo poi;
						for (PoiItem item : poiItems) {
							poi = new SearchResultInfo();
							poi.setPoiId(item.getPoiId());
							poi.setDistance(item.getDistance());
							// Distance is appended in metres, e.g. a title with distance 350 shows
							// as "title    (350米)".
							poi.setPoiName(item.getTitle() + "    (" + item.getDistance() + "米)");
							poi.setPoiDescription(item.getSnippet());
							poi.setLatitude(item.getLatLonPoint().getLatitude());
							poi.setLongitude(item.getLatLonPoint().getLongitude());
							data.add(poi);
						}

						// adapter is null after every doSearchQuery, so the first result of each
						// search creates a fresh adapter with the current icon.
						if (adapter == null) {
							adapter = new SearchListAdapter(data, SearchActivity.this,imgHeader);
							listRecommend.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}

					} else if (suggestionCities != null && suggestionCities.size() > 0) {
						showSuggestCity(suggestionCities);
					} else {
						ToastUtil.show(SearchActivity.this, R.string.no_result);
					}
				}
			} else {
				ToastUtil.show(SearchActivity.this, R.string.no_result);
			}
		} else {
			ToastUtil.show(SearchActivity.this, R.string.error_network);
		}

	}

	private void showSuggestCity(List<SuggestionCity> cities) {
		String infomation = "推荐城市\n";
		// Builds one line per suggested city with its name, city code and ad code, shown as a
		// single toast.
		for (int i = 0; i < cities.size(); i++) {
			infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:" + cities.get(i).getCityCode() + "城市编码:"
					+ cities.get(i).getAdCode() + "\n";
		}
		ToastUtil.show(this, infomation);
	}

	@SuppressLint("NewApi")
	private void loadStationData() {

		// Cleared so updateView wraps the new station list in a fresh adapter.
		stationAdapter = null;
		listRecommend.setAdapter(null);
		// Built on the UI thread from the current coordinate and radius strings; final so the
		// anonymous task can capture it.
		final CenterPositionRequest req = new CenterPositionRequest();
		req.centerLongitude = longitude;
		req.centerLatitude = latitude;
		req.radius = radius;
		// Run on the thread pool executor so the request need not wait behind other AsyncTasks on
		// the default serial executor; that method needs API 11, hence the NewApi suppression.
		new AsyncTask<Void, Void, StationResponse>() {

			@Override
			protected StationResponse doInBackground(Void... params) {
				// Network call off the UI thread; a null result is handled by updateView.
				StationResponse rtnValue = DelegateFactory.getSvrInstance().getNearbyStations(req);
				return rtnValue;
			}

			@Override
			protected void onPostExecute(StationResponse result) {
				// A reply that comes after the user chose another category is not shown.
				if (!keyWord.equals("充电站")) {
					return;
				}
				// Only a reply that is still current closes the dialog, so a stale one leaves the
				// dialog of a newer search alone.
				dissmissProgressDialog();
				updateView(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

	}

	/***************************************
	 * 功能描述: 重置列表视图
	 * 
	 * 摘要描述: 将data重置为界面选择模式下的查询数据
	 * 
	 * 输入: void
	 * 
	 * 返回: void
	 * 
	 * 异常: void
	 *************************************** 
	 */
	private void updateView(StationResponse data) {

		// No reply at all gets a server-error toast and leaves the list empty.
		if (data == null) {
			ToastUtil.show(this, "服务器响应异常");
			return;
		}

		// Only the normal response code fills the list; any other code is shown through its
		// description.
		if (ResponseCodeType.Normal.getCode().equals(data.responsecode)) {
			if (data.stations != null) {
				list = data.stations;
				for (int i = 0; i < list.size(); i++) {
					
					// Each station gets its distance string from GetDistance before sorting.
					list.get(i).distance = GetDistance(list.get(i).longitude, list.get(i).latitude);
				}

				// 对循环一遍后的集合中的值做排序; a text message (no position) goes last
				Collections.sort(list, new Comparator<StationInfo>() {

					@Override
					public int compare(StationInfo lhs, StationInfo rhs) {

						// Ascending by the number LorsalioUtil.sortDistance gives for each
						// distance string, so the nearest station comes first.
						return Double.compare(LorsalioUtil.sortDistance(lhs.distance), LorsalioUtil.sortDistance(rhs.distance));
					}

				});

				if (stationAdapter == null) {
					stationAdapter = new StataionAdapter(list, this);
					listRecommend.setAdapter(stationAdapter);
				} else {
					stationAdapter.notifyDataSetChanged();
				}
			}
		} else {
			// Shows the description that ResponseCodeType maps the returned code to.
			ToastUtil.show(this, ResponseCodeType.getDescByCode(data.responsecode));
		}
	}

	/**
	 * 
	 * @param endLng
	 *            终点经度
	 * @param endLat
	 *            终点纬度
	 * @return 返回2个坐标点的距离
	 */
	private String GetDistance(String endLng, String endLat) {
		// Returns one of three strings: formatted metres when both positions are known, "未能获取桩的位置"
		// when the station's coordinates are missing, or "未定位" when the user's position is
		// missing.
		String distance = "";
		if (longitude != null && !longitude.equals("") && latitude != null && !latitude.equals("")) {

			if (endLng != null && !endLng.equals("") && endLat != null && !endLat.equals("")) {

				LatLng start = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
				LatLng end = new LatLng(Double.parseDouble(endLat), Double.parseDouble(endLng));
				// Straight-line distance in metres between user and station.
				float tempDistance = AMapUtils.calculateLineDistance(start, end);
				// US symbols keep the decimal separator a dot on any device locale; "##0.00" gives
				// two decimals, e.g. 1234.567 becomes "1234.57" and 0.5 becomes "0.50".
				DecimalFormat fnum = new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US));
				distance = fnum.format(tempDistance);
			}else{
				distance = "未能获取桩的位置";
			}
		} else {
			distance = "未定位";
		}
		return distance;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// 此页面只有查充电站的点击事件
		if (keyWord.equals("充电站")) {
			Intent intent = new Intent(this, StationDetailActivity.class);
			// position indexes the sorted list, the same order the station adapter shows.
			intent.putExtra("stationCode", list.get(position).stationCode);
			startActivity(intent);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any dialog still showing so it is not left attached to the destroyed activity's
		// window.
		dissmissProgressDialog();
	}
}
