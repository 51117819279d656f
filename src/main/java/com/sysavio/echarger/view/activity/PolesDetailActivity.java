/*
 * Shows one charging connector's details and starts a charge paid by charging card or by account
 * balance. onCreate copies the connector, card number and card balance from the PolesResponse held
 * by ObjectUtils, starts the account-balance fetch in the background, binds the views, then fills
 * them in updateGetPolesDetail. For a connector that is not enabled it loads nearby stations with
 * free AC or DC sockets into a list sorted by distance. startCharge checks the chosen payment's
 * balance against thresholds before startChargeHttp sends the request; on success the pole data
 * goes to SharedPreferences and MainActivity opens.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.BindCardInfo;
import com.sysavio.echarger.entity.model.ConnectorInfo;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.entity.model.StationInfo;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.CenterPositionRequest;
import com.sysavio.echarger.service.request.PolesRequest;
import com.sysavio.echarger.service.response.ChargeOrderResponse;
import com.sysavio.echarger.service.response.ParametersRes;
import com.sysavio.echarger.service.response.PolesResponse;
import com.sysavio.echarger.service.response.StationResponse;
import com.sysavio.echarger.service.response.ZhangHuBalance;
import com.sysavio.echarger.utils.LorsalioUtil;
import com.sysavio.echarger.utils.ObjectUtils;
import com.sysavio.echarger.utils.PromptBox;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.TimeUtil;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.utils.context.App;
import com.sysavio.echarger.view.adapter.FriendlyRecommendAdapter;
import com.sysavio.echarger.view.widget.ActionSheetDialog;
import com.sysavio.echarger.view.widget.AlertDialog;
import com.sysavio.echarger.view.widget.PullToRefreshListView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 桩的信息 
 * 
 */
public class PolesDetailActivity extends Activity {

	private Button btnStart; // 开始充电按钮
	private RelativeLayout laymobileClient;// 账户支付
	private RelativeLayout layPoviteCard;// 充电卡信息
	private LinearLayout layContent;
	private RelativeLayout layError;// 显示无网络连接信息

	protected Dialog progressDialog = null;
	private PolesResponse polesResponse;
	private ConnectorInfo connectorInfo;
	private String cardNumber;
	/**
	 * Card balance: it arrives as fen text and initView rewrites it once as yuan text with two
	 * decimals, which is the form startCharge parses.
	 */
	private String balance;
	private String polesName = "";// 桩名称
	private String polesCode;// 桩编码
	private String isAC = "";// 交流能否用
	private String isDC = "";// 直流能否用
	private String lon = "";// 手机定位经度
	private String lat = "";// 手机定位纬度
	/**
	 * Search radius as text, shown as kilometres; loadStationData appends "000" before sending it,
	 * e.g. "5" -> "5000".
	 */
	private String radius = "5";// 半径
	/**
	 * Account balance in yuan, recomputed from zhangHubalance on each account-paid start.
	 */
	private double zhbalace;
	private TextView txtpolesName;// 桩名称
	private TextView txtpolepower;// 桩功率
	private TextView txtPrice;// 桩电价
	private TextView txtBelowLine;// 线下充电
	private TextView txtChargeMent;// 桩属性
	private TextView txtRadius;
	private RadioButton rbutPovite;
	private RadioButton rbutMobileClient;
	private LinearLayout layEnable;
	private LinearLayout layUnnable;

	private ListView listview;
	private List<StationInfo> stationlist;
	private FriendlyRecommendAdapter adapter;
	private PullToRefreshListView pullListView;
	
	private TextView tv_card; //充电卡编码
	/**
	 * Account balance as fen text; it is set only by getZhangHuMoney on a Normal response and
	 * stays null until then, which selMoy reads as 0.
	 */
	private String zhangHubalance;
	private List<BindCardInfo> cardInfos;
	private TimeUtil timeCountUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
		setContentView(R.layout.activity_poles_detail);

		// 从内存获取数据
		polesResponse = (PolesResponse) ObjectUtils.getInstance().getObject();
		// The caller must have stored a PolesResponse in ObjectUtils before this activity starts,
		// since it is dereferenced here without a check.
		connectorInfo = polesResponse.connector;
		cardNumber = polesResponse.cardNumber;
		balance = polesResponse.balance;
		// A missing card balance becomes "0" so the padding and decimal-point steps in initView
		// always have digits to work on.
		if(balance == null){
			balance ="0";
		}
		radius = (String) SharedPreferencesUtil.get("myradius", "5");

		//页面头
		InitHeader("充电桩详情");
		//获取账户余额
		getZhangHuMoney();
		// 页面控件初始化
		initView();
		// 给开始充电按钮设置防重默认时间
		TimeUtil.initTextView(btnStart);

		// Runs after initView because it writes into the views that initView looks up.
		updateGetPolesDetail(connectorInfo);

	}

	/**
	 * 页面头部
	 * @param title 标题
	 */
	private void InitHeader(String title) {
		//取消
		ImageView imageView_left =  (ImageView)this.findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PolesDetailActivity.this.finish();
			}
		});
		//标题
		TextView textView_title = (TextView)this.findViewById(R.id.textView_title);
		textView_title.setText(title);
	   }
	
	/**
	 * 页面控件初始化
	 */
	private void initView() {

		txtpolesName = (TextView) findViewById(R.id.txtPoleName);
		txtpolepower = (TextView) findViewById(R.id.txtPolePower);
		txtPrice = (TextView) findViewById(R.id.txtPrice);
		txtChargeMent = (TextView) findViewById(R.id.txtPoleType);
		txtBelowLine = (TextView) findViewById(R.id.txtBelowLine);
		rbutPovite  = (RadioButton) findViewById(R.id.radio0);
		rbutMobileClient  = (RadioButton)findViewById(R.id.radio1);

		layUnnable = (LinearLayout) findViewById(R.id.layUnnable);
		layEnable = (LinearLayout) findViewById(R.id.layEnable);
		layPoviteCard = (RelativeLayout)findViewById(R.id.sysavioCard_item);
		laymobileClient = (RelativeLayout)findViewById(R.id.mobileClient_item);
		layContent = (LinearLayout) findViewById(R.id.layContent);
		layError = (RelativeLayout) findViewById(R.id.layError);
		txtRadius = (TextView) findViewById(R.id.txtRadius);
		tv_card = (TextView)findViewById(R.id.tv_card);
		
		// An empty card number in tv_card is what the card-row click and startCharge take to mean
		// "no card".
		if(cardNumber ==null){
			cardNumber="";
		}
		tv_card.setText(cardNumber);
		// 余额以分为单位，补足三位后转成元
		if (balance.length() < 3) {
			// Pads short fen values so the yuan part is never empty, e.g. "5" -> "005" and "12" ->
			// "0012" -> "012".
			balance = "00" + balance;
			balance = balance.substring(balance.length() - 3);
		}
		// Inserts the point before the last two digits, e.g. "005" -> "0.05" and "1999" ->
		// "19.99".
		balance = balance.substring(0, balance.length() - 2) + "." + balance.substring(balance.length() -2);

		pullListView = (PullToRefreshListView) findViewById(R.id.lvRecommend);
		pullListView.setPullLoadEnabled(true);
		pullListView.setPullRefreshEnabled(false);
		listview = 	pullListView.getRefreshableView();
		btnStart = (Button) findViewById(R.id.btnStart);

		// The adapter keeps this same list, so updateListView only adds to it and calls
		// notifyDataSetChanged.
		stationlist = new ArrayList<StationInfo>();
		adapter = new FriendlyRecommendAdapter(this, stationlist);
		listview.setAdapter(adapter);

		// 开始充电
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startCharge();				 
			}
		});
		
		//充电卡支付选中
		layPoviteCard.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				// The two radio buttons are set by hand so that a row click leaves exactly one
				// checked; startCharge reads rbutPovite to pick the payment path.
				rbutPovite.setChecked(true);
				rbutMobileClient.setChecked(false);
				
				// With no card number, the bind-card sheet opens; otherwise the card balance in
				// yuan is shown and the price text switches to the card tariff.
				if (TextUtils.isEmpty(tv_card.getText())) {
					//没有卡号时提示绑定充电卡
					setDepositCard();	
				}else{
					ToastUtil.show(PolesDetailActivity.this, "充电卡余额" + "为¥" + balance + "元");
					txtPrice.setText("按照普天充电卡套餐标准收费");
					
				}
			}
		});
		//账户支付选中
		laymobileClient.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				 rbutMobileClient.setChecked(true);
				 rbutPovite.setChecked(false);
				 // Before the balance fetch returns, zhangHubalance is null, so this shows 0.
				 ToastUtil.show(PolesDetailActivity.this, "充电卡余额" + "为¥" +selMoy(zhangHubalance) + "元");
				 // Restores the connector's own price text, which the card option may have
				 // replaced.
				 txtPrice.setText(connectorInfo.priceRemark);
			}
		});
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PolesDetailActivity.this,
						PoleListActivity.class);
				// Opens the pole list of the tapped station for all pole types.
				intent.putExtra("stationCode", stationlist.get(position).stationCode);
				intent.putExtra("poleType", "ALL");
				startActivity(intent);

			}
		});

		// 线下充电
		txtBelowLine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PolesDetailActivity.this,
						BelowLineChargeActivity.class);
				startActivity(intent);
			}
		});
		
		//电价说明
		txtPrice.setOnClickListener(new View.OnClickListener() {
			// Each tap toggles txtPrice between full multi-line text and a single line cut with an
			// ellipsis; the state lives in this listener only.
			Boolean singleLine =true;
			public void onClick(View v) {
				Log.e("tv.getLineCount()", txtPrice.getHeight()+"");
				if(singleLine){
					singleLine = false;
					txtPrice.setEllipsize(null); // 展开
					txtPrice.setSingleLine(singleLine);
				}else{
					singleLine = true;
					txtPrice.setEllipsize(TextUtils.TruncateAt.END); // 收缩
					txtPrice.setSingleLine(singleLine);
				}			
			}
		});
		
	}
	
	//钱为分,转元，并截取
	private String selMoy(String zhangHubalance){
		// Converts fen to yuan exactly, e.g. "1999" -> 19.99 and "5000" -> 50. A balance not loaded
		// yet (null) counts as 0; one that is not numeric throws.
		BigDecimal beichushu = new BigDecimal(zhangHubalance == null ? 0 : Double.parseDouble(zhangHubalance));
		// Dividing by 100 always terminates, so divide without a scale or rounding mode cannot
		// throw here.
		BigDecimal chushu = new BigDecimal(100);
		BigDecimal balance = beichushu.divide(chushu);
		return balance+"";
	}

	/**
	 * 处理获取充电桩详细信息返回的结果
	 * @param connector 充电桩详细信息
	 */
	private void updateGetPolesDetail(ConnectorInfo connector) {
		// Checks the field that onCreate passes in as connector, so a null connector stops here
		// before any of its fields are read.
		if (connectorInfo == null) {
			ToastUtil.show(this, "服务器响应异常");
			return;
		}

		if (connector.polesCode != null)// 桩编号
		{
			polesCode = connector.polesCode;
		}
		if (connector.polesName != null)// 桩名称
		{
			polesName = connector.polesName;
			txtpolesName.setText(connector.polesName);
		}
		// An empty or missing power is written back into the connector as "0", showing "0kW".
		if (connector.power == null || connector.power.equals("")) {
			connector.power = "0";
		}
		txtpolepower.setText(connector.power + "kW"); // 功率
		if (connector.priceRemark != null)// 电价
		{
			txtPrice.setText(connector.priceRemark);
		}
		// Type text is set only for the YES/NO pairs below; any other pair leaves the layout's
		// text. Both flags are kept whenever present, to be saved after a successful start.
		if (connector.isAC != null && connector.isDC != null) {
			if (connector.isAC.equals("YES") && connector.isDC.equals("YES")) {
				txtChargeMent.setText("直流&交流");
			} else if (connector.isAC.equals("YES")
					&& connector.isDC.equals("NO")) {
				txtChargeMent.setText("交流");
			} else if (connector.isAC.equals("NO")
					&& connector.isDC.equals("YES")) {
				txtChargeMent.setText("直流");
			}
			isAC = connector.isAC;
			isDC = connector.isDC;
		}

		// enabled is compared without a null check. "NO" swaps in the offline layout, loads nearby
		// stations and offers offline charging.
		if (connector.enabled.equals("NO"))// 设备是否可用
		{
			txtBelowLine.setVisibility(View.VISIBLE);

			layUnnable.setVisibility(View.VISIBLE);
			layEnable.setVisibility(View.GONE);
			loadStationData();
			new AlertDialog(this)
			.builder()
			.setTitle("提示")
			.setMsg("该桩未联网，是否选择线下充电？")
			.setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			})
			.setPositiveButton("确认", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							PolesDetailActivity.this,
							BelowLineChargeActivity.class);
					startActivity(intent);
				}
			}).show();
		}
	}

	/**
	 * 开始充电
	 */
	private void startCharge() {
		// polesCode comes only from the connector in updateGetPolesDetail, so an empty one stops
		// the charge before any request.
		if (polesCode == null || polesCode.equals("")){
			ToastUtil.show(PolesDetailActivity.this, "请先扫码,获取桩号！");
			return;
		}
		ParametersRes zhangHu = App.getContext().getZhangHu();
		final PolesRequest req = new PolesRequest();
		req.polesCode = polesCode;
		if (rbutPovite.isChecked()) {
			//充电卡支付
			if (TextUtils.isEmpty(tv_card.getText())) {
				ToastUtil.show(PolesDetailActivity.this, "请选择您要支付的普天卡");
			} else {
				if (balance != null) {
					double balancedou = 0;
					try {
						// balance is yuan text such as "19.99"; a parse failure leaves 0, which
						// then counts as too low.
						balancedou = Double.valueOf(balance);
					} catch (Exception ex) {

					}
					// A card balance of 2 yuan or less is refused, e.g. "2.00" is refused and
					// "2.01" goes on.
					if (balancedou <= 2) {
						ToastUtil.show(PolesDetailActivity.this, "充电卡余额不足");
					} else {
						req.cardNumber = tv_card.getText().toString();
						// The request is sent only when TimeUtil.click() returns true, the same
						// guard the account path uses.
						if (TimeUtil.click()) {
							startChargeHttp(req);
						}
					}
				}
			}
		}else{
			// 账户支付
			zhbalace = Double.parseDouble(selMoy(zhangHubalance));// 账户余额
			// Defaults in yuan if no account settings exist: a warning at 10 and a stop at 2.
			// Configured values arrive in fen and are divided by 100, e.g. "500" -> 5.0.
			double startAwake = 10;
			double startThreshold = 2;
			if (zhangHu != null && !zhangHu.equals(null)) {
				startAwake = (Double.parseDouble(zhangHu.getMoneyHintThreshold())) / 100.00;// 启动警示--费用提示线
				startThreshold= (Double.parseDouble(zhangHu.getMoneyThreshold())) / 100.00;// 启动阀值----费用停充线
			}
			// Account payment sends an empty card number.
			req.cardNumber = "";
			// 小于阀值
			if (zhbalace <= startThreshold) {
				// With the default values, a balance of 2.00 stops here, 5.00 shows the warning
				// dialog and 10.01 starts at once.
				PromptBox.ShowChongZhiMsg(
						ResponseCodeType.QueryBalanceNot.getDesc(), this);
				return;
			} else if (zhbalace <= startAwake) {// 大于阀值小于启动警告
				// In this dialog "取消" still starts the charge, while "确认" opens the account page
				// instead of charging.
				new AlertDialog(this)
				.builder()
				.setTitle("提示")
				.setMsg("账户余额可能不足，是否充值！")
				.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) { 
						if (TimeUtil.click()) {
							startChargeHttp(req);
						}
					}
				}).setPositiveButton("确认", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(
								PolesDetailActivity.this,
								Mine_AccountActivity.class));
					}
				}).show();
				// Returns so that the request goes out only from the dialog, not a second time
				// below.
				return;
			}

			if (TimeUtil.click()) {
				startChargeHttp(req);
			}
		}
		
	}

	/**
	 * 开始充电http请求
	 * @param req 请求参数
	 */
	@SuppressLint("NewApi")
	private void startChargeHttp(final PolesRequest req){
		// Runs on the thread-pool executor, so it can run at the same time as the balance and
		// station tasks.
		new AsyncTask<Void, Void, ChargeOrderResponse>() {

			@Override
			protected ChargeOrderResponse doInBackground(Void... params) {

				ChargeOrderResponse rtnValue = DelegateFactory.getSvrInstance().startCharge(req);
				return rtnValue;

			}

			@Override
			protected void onPostExecute(ChargeOrderResponse result) {

				// A null response is dropped with no message.
				if (result != null) {
					String code = result.responsecode;
					if (ResponseCodeType.Normal.getCode().equals(code)) {
						String serialNumber = result.serialNumber; // 充电流水号
						// On success, marks charging in preferences, saves only the non-empty pole
						// code, name and AC/DC flags, opens MainActivity with a flag and any
						// serial number, and closes this page.
						SharedPreferencesUtil.save("isOnCharge", "true");
						Intent intent = new Intent(PolesDetailActivity.this, MainActivity.class);
						intent.putExtra("flag","PolesDetailActivity");

						if (serialNumber != null
								&& !TextUtils.isEmpty(serialNumber)) {
							intent.putExtra("serialNumber", serialNumber);
						}

						if (!TextUtils.isEmpty(polesCode)) {
							SharedPreferencesUtil.save("polesCode", polesCode);
						}
						if (!TextUtils.isEmpty(polesName)) {
							SharedPreferencesUtil.save("polesName", polesName);
						}
						if (!TextUtils.isEmpty(isAC)) {
							SharedPreferencesUtil.save("isAC", isAC);
						}
						if (!TextUtils.isEmpty(isDC)) {
							SharedPreferencesUtil.save("isDC", isDC);
						}
						startActivity(intent);
						finish();
					} else if (ResponseCodeType.TokenErrer.getCode().equals(code)) {
						//重新登录
						DelegateFactory.getSvrInstance().checkLoginTimeOut(code, PolesDetailActivity.this);
					} else if (ResponseCodeType.ChargingInterval.getCode().equals(code)) {
						//充电操作过于频繁
						PromptBox.ShowMsg("充电操作过于频繁，请您1分钟后再次尝试！", PolesDetailActivity.this);
					} else if (ResponseCodeType.QueryBalanceNot.getCode().equals(code)) {
						//账户余额不足
						PromptBox.ShowChongZhiMsg(ResponseCodeType.QueryBalanceNot.getDesc(), PolesDetailActivity.this);
					} else if (ResponseCodeType.ChargerPoleFail.getCode().equals(code)) {
						PromptBox.ShowMsg(ResponseCodeType.ChargerPoleFail.getDesc(), PolesDetailActivity.this);
					}  else {
						// Any other code shows the description that ResponseCodeType maps to it.
						ToastUtil.show(PolesDetailActivity.this, ResponseCodeType.getDescByCode(code));
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	/**
	 * 获取账户余额的http请求
	 */
	@SuppressLint("NewApi")
	private void getZhangHuMoney() {
		// The fetch is started before initView and its result lands later, so early account-option
		// taps see no balance yet.
		new AsyncTask<Void, Void, ZhangHuBalance>() {

			@Override
			protected ZhangHuBalance doInBackground(Void... params) {
				ZhangHuBalance rtnValue = DelegateFactory.getSvrInstance().zhangHuBalance();
				// A response with no balance gets "0" so that selMoy always receives digits.
				if (rtnValue != null && rtnValue.getBalance() == null) {
					rtnValue.balance ="0";
				}
				return rtnValue;
			}

			@Override
			protected void onPostExecute(ZhangHuBalance result) {
				// Only a Normal code updates the balance; otherwise, or with no response, it keeps
				// its previous value.
				String code = result != null ? result.responsecode : null;
				if (code != null && ResponseCodeType.Normal.getCode().equals(code)) {
					zhangHubalance = result.getBalance();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	/**
	 * 获取附近线下充电桩查询的请求
	 */
	@SuppressLint("NewApi")
	private void loadStationData() {
		// The phone position is read as text from preferences, and GetDistance later uses the same
		// fields; if either part is missing there is only a toast and no request.
		lon = (String) SharedPreferencesUtil.get("SHARED_LONGITUDE", "");
		lat = (String) SharedPreferencesUtil.get("SHARED_LATITUDE", "");
		if (lon == null || lon.equals("") || lat == null || lat.equals("")) {
			ToastUtil.show(this, "系统未能确定您的当期位置,请稍后...");
		} else {
			final CenterPositionRequest req = new CenterPositionRequest();
			req.centerLongitude = lon;
			req.centerLatitude = lat;
			// Turns the radius text into the sent value, e.g. "5" -> "5000".
			req.radius = radius + "000";

			new AsyncTask<Void, Void, StationResponse>() {

				@Override
				protected StationResponse doInBackground(Void... params) {
					StationResponse rtnValue = DelegateFactory.getSvrInstance().getNearbyStations(req);
					return rtnValue;
				}

				@Override
				protected void onPostExecute(StationResponse result) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					updateListView(result);
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
		}
	}

	/**
	 * 更新推荐列表
	 * @param data StationResponse
	 */
	private void updateListView(StationResponse data) {
		// A null response shows an error; a non-Normal code or a missing station list returns
		// silently.
		if (data == null) {
			ToastUtil.show(this, "服务器响应异常");
			return;
		}
		if (!ResponseCodeType.Normal.getCode().equals(data.responsecode)
				|| data.stations == null) {
			return;
		}
		List<StationInfo> list = data.stations;
		List<StationInfo> tmpList = new ArrayList<StationInfo>();
		tmpList.clear();
		for (StationInfo info : list) {
			// Stations with no free AC and no free DC sockets are skipped; both counts are
			// compared without a null check.
			if (info.freeACs.equals("0") && info.freeDCs.equals("0")) {
			} else {
				info.distance = GetDistance(info.longitude, info.latitude);
				tmpList.add(info);
			}
		}
		// Results are appended to the existing list, then the whole list is re-sorted by numeric
		// distance; a distance that is text (no position) goes last.
		stationlist.addAll(tmpList);
		Collections.sort(stationlist, new Comparator<StationInfo>() {

					@Override
					public int compare(StationInfo lhs, StationInfo rhs) {
						return Double.compare(LorsalioUtil.sortDistance(lhs.distance), LorsalioUtil.sortDistance(rhs.distance));
					}
				});
		adapter.notifyDataSetChanged();
		// The header shows the radius used, e.g. "(5公里之内)".
		txtRadius.setText("(" + radius + "公里之内)");
	}


	/**
	 * 通过经度，纬度计算距离
	 * @param endLng 经度
	 * @param endLat 纬度
	 * @return 距离
	 */
	private String GetDistance(String endLng, String endLat) {
		String distance;
		// Returns text markers instead of a number when either position is missing; updateListView
		// sorts these to the end.
		if (lon == null || lon.equals("") || lat == null || lat.equals("")) {
			distance = "未定位";
		} else if (endLng == null || endLng.equals("") || endLat == null
				|| endLat.equals("")) {
			distance = "未能获取桩的位置";
		} else {
			// LatLng takes latitude first, so the order here is the reverse of the method's
			// parameters.
			LatLng start = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
			LatLng end = new LatLng(Double.parseDouble(endLat), Double.parseDouble(endLng));
			// AMap returns the straight-line distance between the two points in metres as a float.
			float tempDistance = AMapUtils.calculateLineDistance(start, end);
			// The straight-line distance is formatted with exactly two decimals and a dot in every
			// locale, e.g. 1234.5 -> "1234.50".
			DecimalFormat fnum = new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US));
			distance = fnum.format(tempDistance);
		}
		return distance;
	}
	
	/**
	 * Opens an action sheet that can be dismissed; the bind-card item is added only when cardInfos
	 * is null or empty.
	 */
	private void setDepositCard(){
		ActionSheetDialog dialog = new ActionSheetDialog(this);
		dialog.builder().setTitle("请选择普充电卡");
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		if (cardInfos == null || cardInfos.isEmpty()) {
			dialog.addSheetItem("绑定普天充电卡",
					ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							Intent intent = new Intent(PolesDetailActivity.this,
									Bind_CardActivity.class);
							startActivity(intent);
						}
					});
		}
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses progressDialog if one was set, so that no dialog outlives the activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

}
