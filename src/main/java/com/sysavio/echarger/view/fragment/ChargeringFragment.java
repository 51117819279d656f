/*
 * Shows a running charging session, polling the server every refreshTime milliseconds while
 * visible and showing current, voltage, order number and status. tmpState drives the single
 * button: 1 asks to confirm a stop, 2 opens payment, and any other value switches to an
 * abnormal-end pay state. onResume starts the polling loop and onStop ends it through the handler
 * and the onStop flag; onHiddenChanged routes show and hide to them. SystemConfig.isCharge is
 * shared state: set true on a normal progress reply, false after a normal stop, and read on resume
 * to start a 120-second countdown hint.
 */
package com.sysavio.echarger.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.UserOrderRequest;
import com.sysavio.echarger.service.response.ChargeProcessResponse;
import com.sysavio.echarger.service.response.Response;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.TimeCountUtil;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.view.activity.PaymentEnsureActivity;
import com.sysavio.echarger.view.widget.AlertDialog;
import com.sysavio.echarger.view.widget.DynamicWave;

public class ChargeringFragment extends Fragment{

	private View view;
	private Handler handler;
	private Intent intent;
	private TextView txtSerialNumber;
	private TextView txtIntensity;
	private TextView txtVoltage;
	private TextView txtChargeType;
	private TextView txtProgress;
	private TextView txt_hint;
	private DynamicWave imgChargeing;
	private String tmpSerialNumber;
	/**
	 * 1 means charging, 2 means ended and awaiting payment.
	 */
	private int tmpState = 1;
	private Button btnStart;
	/**
	 * When true, uiRefresh stops rescheduling itself; set by onStop and by a successful stop.
	 */
	Boolean onStop = false;
	private int refreshTime = 5000;
	/**
	 * Countdown shown in txt_hint while not charging; cancelled once the server reports charging.
	 */
	private TimeCountUtil timeCountUtil;
	
	 @Override  
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		 view = inflater.inflate(R.layout.fragment_chargering, container,false);
		 tmpState = 1;
		 txtSerialNumber = (TextView) view.findViewById(R.id.chargering_txt_serialNumber);
		 txtIntensity = (TextView) view.findViewById(R.id.txtIntensity);
		 txtVoltage = (TextView) view.findViewById(R.id.txtVoltage);
		 txtChargeType = (TextView) view.findViewById(R.id.chargering_type);
		 txtProgress = (TextView) view.findViewById(R.id.tv_soc);
		 imgChargeing = (DynamicWave) view.findViewById(R.id.chargering_image);
		 txt_hint = (TextView) view.findViewById(R.id.txt_hint);
		 // The saved order number, or "" when none is stored; a different number from the server
		 // replaces it later.
		 tmpSerialNumber = (String) SharedPreferencesUtil.get("tmpSerialNumber", "");//从共享中获取
		 InitView();
		 return view; 
	   }
	 
	 private void InitView() {
		 btnStart = (Button) view.findViewById(R.id.btn_start);
			btnStart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					switch(tmpState){
					case 1:
						// 停止
						stopCharge();
						break;
					case 2:
						intent = new Intent();
						intent.putExtra("flag", "ChargerDetailActivity");
						intent.setClass(getActivity(),
								PaymentEnsureActivity.class);
						startActivity(intent);
						break;
					default:
						// Any other state marks the session as ended abnormally and turns the
						// button into a pay button, so the next tap goes to case 2.
						tmpState = 2;
						btnStart.setText("支付");
						txtChargeType.setText("异常结束");
						break;
					}
				}
			});
	 }
	 
	 
	 
	 @SuppressLint("NewApi")
		private void continueCharge(){
			// Sends an empty request; only a normal reply puts the fragment back in the charging
			// state.
			final UserOrderRequest request = new UserOrderRequest();
			new AsyncTask<Void, Void, Response>(){
				@Override
				protected Response doInBackground(Void... params) {
					Response rtnValue = DelegateFactory.getSvrInstance().continueCharge(request);
					return rtnValue;
				}
				
				protected void onPostExecute(Response result) {
					if(result!=null){
						String code = result.responsecode;
						// Calling equals on the enum's code means a null responsecode simply fails
						// the test instead of throwing.
						if(ResponseCodeType.Normal.getCode().equals(code)){
							tmpState = 1;
							btnStart.setText("停止");
							txtChargeType.setText("设备就绪");
						}
					}
				};
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void) null);
		}
		
	
	@SuppressLint("NewApi")
	private void refreshUI(){
		final UserOrderRequest request = new UserOrderRequest();
		new AsyncTask<Void, Void, ChargeProcessResponse>(){
			@Override
				protected ChargeProcessResponse doInBackground(Void... params) {
					ChargeProcessResponse rtnValue = DelegateFactory.getSvrInstance().getChargeProcessInfo(request);
					return rtnValue;
				}
			
			@Override
				protected void onPostExecute(ChargeProcessResponse result) {
					// onPostExecute runs on the main thread, so updateView may touch the views.
					updateView(result);
				}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}
	private void updateView(ChargeProcessResponse data) {
		// A null reply means the poll failed; each failed poll shows one toast and leaves the
		// display as it was.
		if(data == null){
			ToastUtil.show(getActivity(), "服务器响应异常");
		}else{
			String code = data.responsecode;
			// Any code other than Normal leaves the display unchanged.
			if(ResponseCodeType.Normal.getCode().equals(code)){
				if(tmpState!=1){
					tmpState = 1;
				}
				txtChargeType.setText("正在充电");
				SystemConfig.isCharge = true;
				// The server reports charging, so the idle countdown is cancelled and cleared,
				// letting onResume start a new one if charging stops later.
				if(timeCountUtil != null){
					timeCountUtil.cancel();
					timeCountUtil = null;
				}
				txt_hint.setVisibility(View.GONE);
				btnStart.setText("停止充电");
				btnStart.setVisibility(View.VISIBLE);
				if(imgChargeing!=null){
					imgChargeing.play();
				}
				// 充电电流值
				if(data.intensity == null){
					// A missing value shows as "0.0" instead of empty text.
					data.intensity = "0.0";
				}
				txtIntensity.setText(data.intensity);
				// 设备订单号
				if (data.serialNumber != null
						&& !data.serialNumber.equalsIgnoreCase(tmpSerialNumber)) {
					tmpSerialNumber = data.serialNumber;
				}
				txtSerialNumber.setText("订单号："+tmpSerialNumber);
				// 充电电压值
				if(data.voltage == null){
					data.voltage = "0.0";
				}
				txtVoltage.setText(data.voltage);
			}
		}
	}
	private void stopCharge(){
		// Only the positive button sends the stop request; the negative one just closes the
		// dialog.
		final AlertDialog dialog = new AlertDialog(getActivity());
		dialog.builder().setTitle("提示").setMsg("您确认要强行停止充电？")
		.setPositiveButton("确认", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelCharge();
			}
		})
		.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		}).show();
	}
	
	@SuppressLint("NewApi")
	private void cancelCharge(){
		new AsyncTask<Void, Void, Response>(){
			@Override
			protected Response doInBackground(Void... params) {
				UserOrderRequest request = new UserOrderRequest();
				// The order number sent is the saved one or the last one the server reported.
				request.serialNumber = tmpSerialNumber;
				Response rtnValue = DelegateFactory.getSvrInstance().cancelCharge(request);
				return rtnValue;
			}
			@Override
			protected void onPostExecute(Response result) {
				stopUpdateView(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
			
	}
	private void stopUpdateView(Response result) {
		if(result == null){
			// A null reply shows a toast asking the user to scan a code first.
			ToastUtil.show(getActivity(), "请先扫码,获取桩号");
		}else{
			String code = result.responsecode;
			if(ResponseCodeType.Normal.getCode().equals(code)){
				// A normal reply ends polling, since the next uiRefresh run won't reschedule,
				// clears isCharge and moves to state 2 so the button leads to payment.
				onStop = true;
				SystemConfig.isCharge = false;
				tmpState = 2;
				btnStart.setText("支付");
				txtChargeType.setText("充电结束");
				if(imgChargeing!=null){
					imgChargeing.stop();
				}
			}else{
				// Other codes show the description looked up for that code.
				ToastUtil.show(getActivity(), ResponseCodeType.getDescByCode(code));
			}
		}
	}

	private Runnable uiRefresh = new Runnable(){

		@Override
		public void run() {
			// Each run polls once and schedules the next after refreshTime; the loop ends once
			// onStop is true or handler is null.
			if(!onStop){
				refreshUI();
				if(handler!=null){
					handler.postDelayed(uiRefresh,refreshTime);
				}
			}
		}
	};
	
	@Override
	public void onResume(){
		super.onResume();
		// Not charging: readings are zeroed and a 120 s countdown ticking every 1000 ms starts,
		// only if none is already running.
		if(!SystemConfig.isCharge){//不在充电中
			txtIntensity.setText("0.0");
			txtVoltage.setText("0.0");
			if(timeCountUtil == null){
				timeCountUtil = new TimeCountUtil(120*1000,1000,txt_hint,getActivity());
				txt_hint.setVisibility(View.VISIBLE);
				timeCountUtil.start();
			}
		}
		if(!TextUtils.isEmpty(tmpSerialNumber))
		{
			txtSerialNumber.setText("订单号:"+tmpSerialNumber);
		}
		// The flag is reset and a new handler posts uiRefresh at once, so the first poll runs
		// without delay.
		onStop = false;
		handler = new Handler();
		handler.post(uiRefresh);
	}
	
	@Override 
	public void onStop(){ 
		super.onStop();
		// The pending uiRefresh run is removed, so a quick show again starts the only loop.
		onStop = true;
		if(handler!=null){
			handler.removeCallbacks(uiRefresh);
		}
		// Dropping the handler also keeps a run already in progress from scheduling another.
		handler =null;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		// Showing or hiding a fragment calls no lifecycle methods, so both cases are routed here
		// by hand.
		if(!hidden){
			onResume();
		}else{
			onStop();
		}
	}
	
}
