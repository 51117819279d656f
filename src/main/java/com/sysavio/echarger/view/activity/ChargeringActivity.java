/*
 * Shows a running charge order and lets the user stop it and then go on to payment. On creation it
 * reads the order number from the launching intent and derives a six-character code from its tail.
 * It offers to save that code to the gallery, then starts uiRefresh, which calls refreshUI every
 * refreshTime milliseconds. Each refresh fetches getChargeProcessInfo off the main thread and
 * hands the result to updateView. The button's action depends on tmpState, and a confirmed stop
 * runs cancelCharge, whose result in stopUpdateView ends polling and switches the button to
 * payment; the static SystemConfig.isCharge decides whether the hint timer runs.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.UserOrderRequest;
import com.sysavio.echarger.service.response.ChargeProcessResponse;
import com.sysavio.echarger.service.response.Response;
import com.sysavio.echarger.utils.ScreenUtils;
import com.sysavio.echarger.utils.TimeCountUtil;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.view.widget.AlertDialog;
import com.sysavio.echarger.view.widget.DynamicWave;

/**
 * 充电控制
 * 
 */
public class ChargeringActivity extends Activity {

	private TextView txtSerialNumber;
	/**
	 * Button mode: 1 makes the button ask to stop charging, 2 makes it open payment, and 3 makes
	 * it do nothing.
	 */
	private int tmpState = 1;
	private Button btnStart;
	private TextView txtIntensity;
	private TextView txtVoltage;
	private String tmpSerialNumber;
	private DynamicWave imgChargeing;
	private TextView txtChargeType;
	private Handler handler;
	/**
	 * Set true once charging ends or the activity is destroyed; uiRefresh checks it before every
	 * poll, so a run already posted to the handler does nothing afterwards.
	 */
	Boolean onStop = false;
	/**
	 * Delay between polls in milliseconds, 5 * 1000 = 5000.
	 */
	private int refreshTime = 5 * 1000;
	private TextView txt_hint;
	private Intent chargeIntent;
	private TimeCountUtil timeCountUtil;
	private TextView tv_soc;
	private TextView tv_pin;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_chargering);

		chargeIntent = getIntent();
		tmpSerialNumber = chargeIntent.getStringExtra("serialNumber");
		tmpState = 1;
		txtSerialNumber = (TextView) findViewById(R.id.chargering_txt_serialNumber);
		txtIntensity = (TextView) findViewById(R.id.txtIntensity);
		txtVoltage = (TextView) findViewById(R.id.txtVoltage);
		txtChargeType = (TextView) findViewById(R.id.chargering_type);
		tv_soc = (TextView) findViewById(R.id.tv_soc);
		imgChargeing = (DynamicWave) findViewById(R.id.chargering_image);
		txt_hint = (TextView) findViewById(R.id.txt_hint);
		tv_pin = (TextView) findViewById(R.id.tv_pin);
		InitView();
	}

	private void InitScreen() {
		ScreenUtils.saveImageToGallery(this, tv_pin);
	}

	@Override
	public void onAttachedToWindow() {

		super.onAttachedToWindow();

	}

	@Override
	protected void onResume() {

		super.onResume();

		// Same guard as in InitView: a timer is only created while timeCountUtil is null, so on
		// first start InitView creates it and this path skips, and coming back to the screen never
		// starts a second one.
		if (SystemConfig.isCharge == false && timeCountUtil == null) {
			timeCountUtil = new TimeCountUtil(180000, 1000, txt_hint, this);
			txt_hint.setVisibility(View.VISIBLE);
			timeCountUtil.start();
		}
	}

	private void InitView() {

		btnStart = (Button) findViewById(R.id.btn_start);
		btnStart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// tmpState is set to 1 on creation and on each normal refresh, and to 2 after a
				// successful stop.
				switch (tmpState) {
				case 1:
					stopCharge();
					break;
				case 2:
					intent = new Intent();
					intent.putExtra("flag", "ChargerDetailActivity");
					intent.setClass(ChargeringActivity.this,
							PaymentEnsureActivity.class);
					startActivity(intent);
					// Finishing removes this screen, so the payment screen does not lead back to a
					// finished charge.
					finish();
					break;
				case 3:
					break;
				default:
					tmpState = 2;
					btnStart.setText("支付");
					txtChargeType.setText("异常结束");
					break;
				}
			}
		});

		if (SystemConfig.isCharge == false && timeCountUtil == null) {
			timeCountUtil = new TimeCountUtil(180000, 1000, txt_hint, this);
			txt_hint.setVisibility(View.VISIBLE);
			timeCountUtil.start();
		}

		// The order number line is only set for a non-empty value; otherwise the layout default
		// stays.
		if (!((tmpSerialNumber == null) || TextUtils.isEmpty(tmpSerialNumber))) {
			txtSerialNumber.setText("订单号:" + tmpSerialNumber);
		}

		// The verification code is the last six characters: for "AB1234567890" (length 12)
		// substring(6, 12) gives "567890". Numbers shorter than six characters leave tv_pin
		// unchanged.
		if (tmpSerialNumber != null && tmpSerialNumber.length() > 5) {
			String s = tmpSerialNumber.substring(tmpSerialNumber.length() - 6,
					tmpSerialNumber.length());
			tv_pin.setText("验证码：" + s);
		}
		// The dialog offers to save the code; "保存" runs InitScreen, which stores an image of
		// tv_pin in the gallery, and "取消" only closes it.
		AlertDialog dialog = new AlertDialog(this);
		dialog.builder().setTitle("保存验证码到图库").setMsg("充电异常时可凭验证码结束充电")
				.setPositiveButton("保存", new OnClickListener() {
					@Override
					public void onClick(View v) {
						InitScreen();
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();

		// Posting uiRefresh at once makes the first poll happen without waiting refreshTime; each
		// run then schedules the next.
		handler = new Handler();
		handler.post(uiRefresh);
	}

	/***
	 * 充电设备数据刷新UI
	 */
	@SuppressLint("NewApi")
	private void refreshUI() {
		final UserOrderRequest request = new UserOrderRequest();
		// The service call runs on the thread pool, and onPostExecute passes the response to
		// updateView on the main thread.
		new AsyncTask<Void, Void, ChargeProcessResponse>() {
			@Override
			protected ChargeProcessResponse doInBackground(Void... params) {
				ChargeProcessResponse rtnValue = DelegateFactory
						.getSvrInstance().getChargeProcessInfo(request);
				return rtnValue;
			}

			protected void onPostExecute(ChargeProcessResponse result) {
				updateView(result);
			};
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	/**
	 * 更新页面中的实时充电数据
	 * 
	 * @param data
	 */
	private void updateView(ChargeProcessResponse data) {
		// A null response only shows an error toast; polling continues and the next run tries
		// again.
		if (data == null) {

			ToastUtil.show(ChargeringActivity.this, "服务器响应异常");
		} else {
			String code = data.responsecode;
			// Only a Normal response code updates the screen; any other code is ignored and the
			// next poll tries again.
			if (ResponseCodeType.Normal.getCode().equals(code)) {
				if (tmpState != 1) {
					tmpState = 1;
				}

				txtChargeType.setText("正在充电");
				// The first normal response marks charging as active and cancels the hint timer,
				// so neither onResume nor InitView restarts it.
				SystemConfig.isCharge = true;
				if (timeCountUtil != null) {
					timeCountUtil.cancel();
					timeCountUtil = null;
				}
				txt_hint.setVisibility(View.GONE);
				btnStart.setText("停止充电");
				btnStart.setVisibility(View.VISIBLE);
				if (imgChargeing != null) {
					imgChargeing.play();
				}
				// Missing intensity and voltage are shown as "0.0" instead of leaving the text
				// null.
				if (data.intensity == null) {
					data.intensity = "0.0";
				}
				txtIntensity.setText(data.intensity);
				// If the server reports a different order number (compared case-insensitively), it
				// replaces tmpSerialNumber, so a later stop request sends it, and the
				// six-character code is derived again.
				if(data.serialNumber != null)
				if (!data.serialNumber.equalsIgnoreCase(tmpSerialNumber)) {
					tmpSerialNumber = data.serialNumber;
					if (tmpSerialNumber != null && tmpSerialNumber.length() > 5) {
						String s = tmpSerialNumber.substring(
								tmpSerialNumber.length() - 6,
								tmpSerialNumber.length());
						tv_pin.setText("验证码：" + s);
					}
				}
				txtSerialNumber.setText("订单号：" + tmpSerialNumber);
				if (data.voltage == null) {
					data.voltage = "0.0";
				}
				txtVoltage.setText(data.voltage);
				// A null or empty state of charge is shown as "N/A".
				if(data.SOC == null||"".equalsIgnoreCase(data.SOC)) {
					data.SOC = "N/A";
				}
				tv_soc.setText(data.SOC);
			} 
		}
	}

	// ======================================================
	// 停止充电

	/***
	 * 停止充电
	 */
	private void stopCharge() {

		// Stopping needs confirmation; only "确认" sends the cancel request, and "取消" keeps
		// charging.
		AlertDialog dialog = new AlertDialog(this);
		dialog.builder().setTitle("提示").setMsg("您确认要强行停止充电？")
				.setPositiveButton("确认", new OnClickListener() {
					@Override
					public void onClick(View v) {

						cancelCharge();
					}
				}).setNegativeButton("取消", new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).show();

	}

	@SuppressLint("NewApi")
	private void cancelCharge() {

		new AsyncTask<Void, Void, Response>() {
			@Override
			protected Response doInBackground(Void... params) {

				UserOrderRequest request = new UserOrderRequest();
				// The stop request carries the current order number, which updateView may have
				// replaced with the server's.
				request.serialNumber = tmpSerialNumber;
				Response rtnValue = DelegateFactory.getSvrInstance()
						.cancelCharge(request);
				return rtnValue;
			}

			protected void onPostExecute(Response result) {
				stopUpdateView(result);
			};
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	/***
	 * 停止充电UI响应
	 * 
	 * @param result
	 */
	private void stopUpdateView(Response result) {
		// A null response shows a toast and leaves polling and tmpState as they were.
		if (result == null) {
			ToastUtil.show(ChargeringActivity.this, "请先扫码,获取桩号");
		} else {
			String code = result.responsecode;
			// Normal and OrderNumErrer both end the charge: setting onStop and clearing handler
			// stops uiRefresh from polling or rescheduling, isCharge goes false, and tmpState 2
			// turns the button into payment.
			if (ResponseCodeType.Normal.getCode().equals(code)) {
				onStop = true;
				handler = null;
				SystemConfig.isCharge = false;
				tmpState = 2;
				btnStart.setText("支付");
				txtChargeType.setText("充电结束");
				if (imgChargeing != null) {
					imgChargeing.stop();
				}
			} else if (ResponseCodeType.OrderNumErrer.getCode().equals(code)) {
				onStop = true;
				handler = null;
				SystemConfig.isCharge = false;
				tmpState = 2;
				btnStart.setText("支付");
				txtChargeType.setText("充电结束");
				if (imgChargeing != null) {
					imgChargeing.stop();
				}
			} else {
				// Any other code keeps the charging state and polling, and only shows the code's
				// description.
				ToastUtil.show(ChargeringActivity.this,
						ResponseCodeType.getDescByCode(code));
			}
		}
	}

	// ====================================
	// 循环监控UI运行
	private Runnable uiRefresh = new Runnable() {
		@Override
		public void run() {
			// Each run polls once and re-posts itself refreshTime later; either onStop or a null
			// handler breaks the chain.
			if (!onStop) {
				refreshUI();
				if (handler != null) {
					handler.postDelayed(uiRefresh, refreshTime);
				}

			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Setting onStop makes a run still queued on the handler skip its poll, and the hint timer
		// is cancelled so it stops after the screen is gone.
		onStop = true;
		if (handler != null) {
			handler = null;
		}
		if (timeCountUtil != null) {
			timeCountUtil.cancel();
			timeCountUtil = null;
		}
	}
}
