/*
 * Runs the app's main screen: three tab fragments share one container, and a middle bottom button
 * opens either a QR scan screen or the charging screen, depending on SystemConfig.isCharge.
 * onCreate adds the map fragment and starts background requests: an advertisement fetch when
 * StaticData.showAdvertisement is set, a parameter and upgrade check, and, for signed-in users, a
 * check for a running charging order. checkChargeing writes the shared static
 * SystemConfig.isCharge and swaps the middle button's icon and label, which onResume re-applies.
 * The back key goes first to the information fragment, then closes the map's popups, and offers to
 * exit only when none are open.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sysavio.echarger.AdvertisementShowActivity;
import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.ChargingOrder;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.ParametRequest;
import com.sysavio.echarger.service.request.UserOrderRequest;
import com.sysavio.echarger.service.response.Advertisement;
import com.sysavio.echarger.service.response.ChargingOrderResponse;
import com.sysavio.echarger.service.response.ParametersRes;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.VersionUtils;
import com.sysavio.echarger.utils.context.App;
import com.sysavio.echarger.utils.context.StaticData;
import com.sysavio.echarger.view.fragment.InformationFragment;
import com.sysavio.echarger.view.fragment.MapFragment;
import com.sysavio.echarger.view.fragment.MineFragment;
import com.sysavio.echarger.view.widget.AlertDialog;

import java.util.List;

/**
 * 主界面
 */
public class MainActivity extends FragmentActivity{
	
	/**
	 * Its checked-change listener, set in initEvent, drives every tab switch; onResume also checks
	 * buttons on it to restore the selection.
	 */
	private RadioGroup rg;

	private RadioButton foot_first;
	/**
	 * The middle button (layout id foot_scann). It never shows a fragment; its icon and text
	 * switch between scan and charging states.
	 */
	private RadioButton foot_second;
	private RadioButton foot_chargegroup;
	
	private RadioButton foot_mine;
	
	/**
	 * Support FragmentManager used for every tab transaction; all three fragments are added to
	 * R.id.fra_show.
	 */
	private FragmentManager fm;
	
	/**
	 * Created in onCreate, before any listener can fire, so dispatchKeyEvent and onNewIntent read
	 * its fields directly.
	 */
	private MapFragment mapFragment;
	
	/**
	 * Created and added only the first time its tab is chosen; until then it stays null.
	 */
	private InformationFragment inforFragment;
	
	private MineFragment mineFragment;
	
	/**
	 * Read only by dispatchKeyEvent: while it is non-null, the back key does not offer to exit.
	 */
	private PopupWindow searchWindow;
	
	private final String mapFragmentTag="map";
	private final String mineFragmentTag="mine";
	private final String InforFragmentTag="information";
	
	/**
	 * Icons for the middle button's charging and scan states. Their bounds are set once in
	 * onCreate because setCompoundDrawables draws nothing without bounds.
	 */
	private Drawable drawableCharge;
	private Drawable drawableSacnn;
	
	/**
	 * Serial number of the running order; an empty string means none was picked.
	 */
	private String tmpOrderNum="";
	/**
	 * Download address from the parameter response. It stays null until initData's request
	 * succeeds and is read later by the download buttons.
	 */
	private String URL;
	
	/**
	 * Holds the most recent dialog; initData and checkChargeing both overwrite it.
	 */
	private AlertDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws when the title feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		drawableCharge=getResources().getDrawable(R.drawable.btn_men_03_selector);
		drawableSacnn=getResources().getDrawable(R.drawable.btn_men_02_selector);
		drawableCharge.setBounds(0, 0,
				drawableCharge.getMinimumWidth(), drawableCharge.getMinimumHeight());
		drawableSacnn.setBounds(0, 0,
				drawableSacnn.getMinimumWidth(), drawableSacnn.getMinimumHeight());
		
		// 获取控件
		rg = (RadioGroup) findViewById(R.id.main_radio);
		foot_first = (RadioButton) findViewById(R.id.foot_first);
		foot_second = (RadioButton) findViewById(R.id.foot_scann);
		foot_chargegroup=(RadioButton) findViewById(R.id.foot_chargegroup);
		foot_mine = (RadioButton) findViewById(R.id.foot_mine);
		fm = this.getSupportFragmentManager();
		// Only the map fragment is added eagerly; the other two are added in initEvent on first
		// selection.
		mapFragment = new MapFragment();
		
		// 默认加载地图Fragment
		fm.beginTransaction().add(R.id.fra_show, mapFragment, mapFragmentTag).commit();
		// StaticData.showAdvertisement is cleared only when an advertisement is actually shown, so it is
		// fetched again on every onCreate until the server returns "1".
		if (StaticData.showAdvertisement) {
			advertisement();
		}
		initEvent();
		initData();
		
		
		// Users who sign in later are checked through the "login" flag in onNewIntent.
		if(App.getContext().isLogin())
		{
			checkChargeing();
		}
	}

	/**
	 * 和服务器交互
	 */
	@SuppressLint("NewApi")
	private void advertisement() {
		// Uses THREAD_POOL_EXECUTOR so this request runs alongside the parameter and order
		// requests instead of queuing behind them on the serial executor.
		new AsyncTask<Void, Void, Advertisement>() {
			@SuppressLint("NewApi")
			@Override
			protected Advertisement doInBackground(Void... params) {

				// 调用服务接口
				Advertisement rtnValue = DelegateFactory.getSvrInstance().getAdvertisement();
				return rtnValue;
			}

			@Override
			protected void onPostExecute(Advertisement result) {
				// Runs on the UI thread. Only a Normal code with advertisement "1" opens
				// AdvertisementShowActivity and passes the whole response as an extra; a null
				// result or any other code does nothing.
				if(result != null){
					String code = result.getResponsecode();
					if(ResponseCodeType.Normal.getCode().equals(code)){
						if(result.getAdvertisement().equals("1")){
							StaticData.showAdvertisement = false;
							Intent intent= new Intent(MainActivity.this, AdvertisementShowActivity.class);
							intent.putExtra("advertisement", result);
							startActivity(intent);
						}
					}else if(ResponseCodeType.InputParameterIsNull.getCode().equals(code)){

					}
				}
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * Kept as a field so the background thread reads the request built just before the task
	 * starts.
	 */
	private ParametRequest pr = null;

	@SuppressLint("NewApi")
	private void initData() {
		// 组装请求参数
		pr = new ParametRequest();
		pr.setAppType("android");
		pr.setVersion("2.3.1");
		
		new AsyncTask<Void, Void, ParametersRes>() {
			@SuppressLint("NewApi")
			@Override
			protected ParametersRes doInBackground(Void... params) {

				// 调用服务接口
				ParametersRes rtnValue = DelegateFactory.getSvrInstance().selectParameter(pr);
				return rtnValue;
			}

			@Override
			protected void onPostExecute(ParametersRes result) {
				if(result != null){
					String code = result.getResponsecode();
					if(ResponseCodeType.Normal.getCode().equals(code)){
						// Stored before any dialog is built, so a download button tapped later
						// uses the address from this response.
						URL = result.getUrl();
						App.getContext().setZhangHu(result);
						// Shows a dialog only when promptBox is "1". Upgrade "0" shows the article
						// with two buttons that do nothing. "1" offers an optional download. "2"
						// shows a non-cancelable dialog whose only button downloads. Any other
						// value shows no dialog.
						if(result.getPromptBox().equals("1"))
						{
							if(result.getUpgrade().equals("0"))
							{
								dialog = new com.sysavio.echarger.view.widget.AlertDialog(
										MainActivity.this);
								dialog.builder()
										.setTitle("提示")
										.setMsg(result.getArticle())
										.setNegativeButton(
												"取消",
												new OnClickListener() {
													@Override
													public void onClick(View v) {
													}
												})
										.setPositiveButton(
												"确定",
												new OnClickListener() {
													@Override
													public void onClick(View v) {

													}
												}).show();
							}
							else if(result.getUpgrade().equals("1")){
								dialog = new com.sysavio.echarger.view.widget.AlertDialog(
										MainActivity.this);
								dialog.builder()
										.setTitle("提示")
										.setMsg(result.getArticle())
										.setNegativeButton(
												"取消",
												new OnClickListener() {
													@Override
													public void onClick(View v) {
													}
												})
										.setPositiveButton(
												"下载",
												new OnClickListener() {
													@Override
													public void onClick(View v) {
														
														VersionUtils utils = new VersionUtils(MainActivity.this,MainActivity.this);
							
														utils.DownloadUpgradeApp(URL);
							
													}
												}).show();
							}
							else if(result.getUpgrade().equals("2")){
								dialog = new com.sysavio.echarger.view.widget.AlertDialog(
										MainActivity.this);
								dialog.builder()
										.setTitle("提示")
										.setCancelable(false)
										.setMsg(result.getArticle())
										.setPositiveButton(
												"下载",
												new OnClickListener() {
													@Override
													public void onClick(View v) {
														
														
														VersionUtils utils = new VersionUtils(MainActivity.this,MainActivity.this);
				
														utils.DownloadUpgradeApp(URL);
				
													}
												}).show();
							}
						}
					}else if(ResponseCodeType.InputParameterIsNull.getCode().equals(code)){

					}

				}
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}
	
	private void initEvent() {
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// Each fragment case adds its fragment once, then shows it and hides the others in
				// separate commits. Choosing the map tab also re-runs the charging-order check
				// every time.
				switch (checkedId) {
				case R.id.foot_first:
					if(mapFragment == null){
						mapFragment = new MapFragment();
						fm.beginTransaction().add(R.id.fra_show, mapFragment, mapFragmentTag).commit();
					}
					if(mapFragment != null){
						fm.beginTransaction().show(mapFragment).commit();
					}
					if(inforFragment != null){
						fm.beginTransaction().hide(inforFragment).commit();
					}
					if(mineFragment != null){
						fm.beginTransaction().hide(mineFragment).commit();

					}
					checkChargeing();
					break;

				case R.id.foot_scann:
					// Decided by the static isCharge flag as last set by checkChargeing, so the
					// middle button opens the charging screen only after a Normal order response.
					if(SystemConfig.isCharge){
						Intent intent = new Intent(MainActivity.this, ChargeringActivity.class);
						// tmpOrderNum is filled only when the user tapped "立即前往" in the latest
						// charging dialog; until then the charging screen is opened without a
						// serial number.
						if(tmpOrderNum!=null&&!tmpOrderNum.equals("")){
							intent.putExtra("serialNumber", tmpOrderNum);
						}
						startActivity(intent);
					}else{
						Intent intent = new Intent(MainActivity.this, QRCodeActivity.class);
						startActivity(intent);
					}
					break;
				case R.id.foot_chargegroup:
					if(inforFragment == null){
						inforFragment = new InformationFragment();
						fm.beginTransaction().add(R.id.fra_show, inforFragment, InforFragmentTag).commit();
					}
					if(inforFragment != null){
						fm.beginTransaction().show(inforFragment).commit();
					}
					if(mapFragment != null){
						fm.beginTransaction().hide(mapFragment).commit();
					}
					
					if(mineFragment != null){
						fm.beginTransaction().hide(mineFragment).commit();
					}
					break;
				case R.id.foot_mine:

					if(mineFragment == null){
						mineFragment = new MineFragment();
						fm.beginTransaction().add(R.id.fra_show, mineFragment, mineFragmentTag).commit();
					}
					if(mapFragment != null){
						fm.beginTransaction().hide(mapFragment).commit();
					}
					if(inforFragment != null){
						fm.beginTransaction().hide(inforFragment).commit();
					}
					if(mineFragment != null){
						fm.beginTransaction().show(mineFragment).commit();
					}
					break;
				}
			}
		});

	}
	
	//按钮按下处理
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only back key-down is handled here, and every path returns false. The down event never
		// reaches super, so the activity's default back handling does not finish it.
		try {
			  if(event.getKeyCode() == KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
				//先通知信息fragment处理返回，如果返回false，说明没有被拦截，则需要主动处理返回。
				  if(inforFragment!=null&&!inforFragment.isHidden()){
					  boolean isreturn=inforFragment.onKey(event.getKeyCode(), event);
					//是否拦截返回按键事件
					  if(isreturn){
						  return false;
					  }
				  }
				 // Offers exit only when nothing on the map is open. Otherwise a single press
				 // closes the marker popup and hides both filter views together.
				 if(searchWindow==null&&mapFragment.markWindow==null&&mapFragment.filter_background.getVisibility()==View.GONE&&mapFragment.filter_pop.getVisibility()==View.GONE){
					 new com.sysavio.echarger.view.widget.AlertDialog(
								MainActivity.this).builder().setTitle("提示").setMsg("是否退出充电圈？")
						.setNegativeButton("取消", new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						}).setPositiveButton("确认", new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Killing the process after finish resets static state such as
								// SystemConfig.isCharge and StaticData.showAdvertisement for the
								// next launch.
								SharedPreferencesUtil.remove("ispaid");
								finish();
								android.os.Process.killProcess(android.os.Process.myPid());
							}
						}).show();
					 
				 }else{
					 if(mapFragment.markWindow!=null&&mapFragment.markWindow.isShowing()){
						 mapFragment.markWindow.dismiss();
						 // Cleared after dismissing so the next back press can satisfy the exit
						 // condition above.
						 mapFragment.markWindow=null;
					 }
					 if(mapFragment.filter_background.getVisibility()==View.VISIBLE){
							mapFragment.filter_background.setVisibility(View.GONE);
						}
						if(mapFragment.filter_pop.getVisibility()==View.VISIBLE){
							mapFragment.filter_pop.setVisibility(View.GONE);
						}
				 }
		}else{
			//其他按键交给父类处理
			super.dispatchKeyEvent(event);
		}
		} catch (Exception e) {
			// An exception while handling is printed, and the key still returns false.
			e.printStackTrace();
		}

		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restores the tab of the visible fragment. For example, after the middle button opens
		// QRCodeActivity, foot_scann is still checked on return. Checking foot_first fires the
		// listener, which re-shows the map and calls checkChargeing again.
		if(mapFragment != null && !mapFragment.isHidden()){
			foot_first.setChecked(true);
		}
		if(mineFragment != null && !mineFragment.isHidden()){
			foot_mine.setChecked(true);
		}
		if(inforFragment != null && !inforFragment.isHidden()){
			foot_chargegroup.setChecked(true);
		}
		
		// Re-applied here because checkChargeing's callback may have changed isCharge while this
		// screen was paused.
		if(SystemConfig.isCharge){
			foot_second.setCompoundDrawables(null, drawableCharge, null, null);
			foot_second.setText(R.string.main_foot_chargegroup);
		}else{
			foot_second.setCompoundDrawables(null, drawableSacnn, null, null);
			foot_second.setText(R.string.main_foot_scann);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without this, getIntent would still return the intent that first launched the activity.
		setIntent(intent);
		String flag = getIntent().getStringExtra("flag");
		
		// "PolesDetailActivity" forwards the serial number to the charging screen; "login"
		// rechecks for a running order now that the user is signed in; "map" shows a station.
		if("PolesDetailActivity".equalsIgnoreCase(flag)){
			String serialNumber = getIntent().getStringExtra("serialNumber");
			Intent chargeIntent = new Intent(this, ChargeringActivity.class);
			if(serialNumber !=null && !TextUtils.isEmpty(serialNumber)){
				chargeIntent.putExtra("serialNumber", serialNumber);
			}
			startActivity(chargeIntent);
			
		}else if("login".equalsIgnoreCase(flag)){
			
			if(App.getContext().isLogin()){
				checkChargeing();
			}
		}else if("map".equalsIgnoreCase(flag)){
			// A list row's pin: the map tab shows the station SystemConfig.stationLoc names.
			foot_first.setChecked(true);
			// Forces the show and hide commits triggered by checking foot_first to complete before
			// showStation runs on the map fragment.
			fm.executePendingTransactions();
			mapFragment.showStation(SystemConfig.stationLoc);
		}
		
	}
	
	@SuppressLint("NewApi")
	private void checkChargeing(){
		
		// Sends an empty UserOrderRequest. A Normal response code means an order is running; any
		// other code or a null result sets the scan state.
		new AsyncTask<Void, Void, ChargingOrderResponse>() {

			@Override
			protected ChargingOrderResponse doInBackground(Void... arg0) {
				
				UserOrderRequest req = new UserOrderRequest();
				ChargingOrderResponse result = DelegateFactory.getSvrInstance().getChargingOrder(req);
				
				return result;
			}

			@Override
			protected void onPostExecute(final ChargingOrderResponse result) {
				
				if(result != null){
					final String code = result.responsecode;
					if(code != null && ResponseCodeType.Normal.getCode().equals(code)){
						//返回正常，表示有正在充电的订单
						SystemConfig.isCharge = true;
						// Cleared here, so the dialog's tap is the only place that sets it again.
						tmpOrderNum = ""; // an order opened earlier may have finished: this dialog's tap sets it again
						foot_second.setCompoundDrawables(null, drawableCharge, null, null);
						foot_second.setText(R.string.main_foot_chargegroup);
						
						// A new dialog is built on every Normal response, so each map-tab
						// selection during a running order prompts again.
						dialog=new com.sysavio.echarger.view.widget.AlertDialog(MainActivity.this);
						dialog.builder()
						.setTitle("充电提示")
						.setMsg("您有一个正在充电的订单，是否去查看？")
						.setPositiveButton("立即前往", new OnClickListener() {
							@Override
							public void onClick(View v) {
								
								Intent intent = new Intent(MainActivity.this, ChargeringActivity.class);
								// Takes the first order only. If the list is null or empty,
								// tmpOrderNum stays "" and the charging screen receives an empty
								// serialNumber extra.
								List<ChargingOrder> orders = result.orders;
								if(orders != null && !orders.isEmpty()){//获取当前正在充电的订单号
									tmpOrderNum = orders.get(0).serialNumber;
								}
								intent.putExtra("serialNumber", tmpOrderNum);
								startActivity(intent);
							}
						}).setNegativeButton("以后再说",new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//无操作
							}
						}).show();
					}else{
						//无正在充电的订单
						SystemConfig.isCharge = false;
						foot_second.setCompoundDrawables(null, drawableSacnn, null, null);
						foot_second.setText(R.string.main_foot_scann);
					}
				}else{
					SystemConfig.isCharge = false;
					foot_second.setCompoundDrawables(null, drawableSacnn, null, null);
					foot_second.setText(R.string.main_foot_scann);
				}
			}
			
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}
	
}
