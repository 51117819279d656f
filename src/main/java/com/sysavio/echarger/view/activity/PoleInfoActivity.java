/*
 * Shows the details of one charging pole whose code arrives in the "poleCode" intent extra.
 * onCreate sets the header, binds every view to a field and then starts one background request,
 * whose result is written into those fields on the UI thread, so the views must be bound before
 * the request starts. Text fields are filled only from non-null values, each status icon switches
 * to the same drawable only when its flag is exactly "YES", and the type text is worked out from
 * the AC and DC flags together.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.ConnectorInfo;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.PolesInfoRequest;
import com.sysavio.echarger.service.response.PolesResponse;

public class PoleInfoActivity extends Activity {

	private TextView txtPoleCode;// 电桩编号
	private TextView txtPoleName;// 电桩名称

	private TextView txtPower;// 电桩功率
	private TextView txtPrice;// 电桩费用
	private TextView txtType;// 电桩类型

	private ImageView imgAvailable;// 有效性
	private ImageView imgSupportReservation;// 是否支持预约
	private ImageView imgBeReserved;// 是否被预留
	private ImageView imgOnLine;// 是否在线
	private ImageView imgIntelligencePole;// 是否智能桩
	private ImageView imgRemote;// 远程控制
	private ImageView imgDynamicDisplay;// 动态显示
	private ImageView imgBeOccupy;// 电桩是否被占用
	private ImageView imgIsSupport;
	private ImageView imgIsError;

	/**
	 * getStringExtra returns null when the intent has no "poleCode" extra, so this empty default
	 * does not survive onCreate; whatever was read is sent unchanged as the request's pole code.
	 */
	private String poleCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_pole_info);
		poleCode = this.getIntent().getStringExtra("poleCode");
		InitHeader("电桩详情");
		// Must run before getPoleInfo, because onPostExecute writes into the fields assigned here.
		initview();
		getPoleInfo();
	}

	/*******************************************************************
	 * 标题初始化
	 * 
	 */
	private void InitHeader(String title) {
		// The back arrow finishes the activity without cancelling the request started in
		// getPoleInfo.
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PoleInfoActivity.this.finish();
			}

		});
		TextView txtTitle = (TextView) findViewById(R.id.textView_title);
		txtTitle.setText(title);
	}

	/**
	 * 初始化控件
	 */
	private void initview() {
		txtPoleCode = (TextView) findViewById(R.id.txtPoleCode);
		txtPoleName = (TextView) findViewById(R.id.txtPoleName);
		txtPower = (TextView) findViewById(R.id.txtPower);
		txtPrice = (TextView) findViewById(R.id.txtPrice);
		txtType = (TextView) findViewById(R.id.txtType);

		imgAvailable = (ImageView) findViewById(R.id.imgAvailable);// 有效性
		imgSupportReservation = (ImageView) findViewById(R.id.imgSupportReservation);// 是否支持预约
		imgBeReserved = (ImageView) findViewById(R.id.imgBeReserved);// 是否被预留
		imgOnLine = (ImageView) findViewById(R.id.imgOnLine);// 是否在线
		imgIntelligencePole = (ImageView) findViewById(R.id.imgIntelligencePole);// 是否智能桩
		imgRemote = (ImageView) findViewById(R.id.imgRemote);// 远程控制
		imgDynamicDisplay = (ImageView) findViewById(R.id.imgDynamicDisplay);// 动态显示
		imgBeOccupy = (ImageView) findViewById(R.id.imgBeOccupy);// 电桩是否被占用
		imgIsSupport = (ImageView) findViewById(R.id.imgIsSupport);
		imgIsError = (ImageView) findViewById(R.id.imgIsError);

	}

	/**
	 * 获取电桩信息
	 */
	@SuppressLint("NewApi")
	private void getPoleInfo() {

		// 请求定义
		final PolesInfoRequest req = new PolesInfoRequest();
		req.polesCode = poleCode;
		// Created on the UI thread and captured by the task: onPreExecute shows it and
		// onPostExecute dismisses it.
		final Dialog progressDialog = new Dialog(this,
				R.style.lorsalio_loading_dialog);

		// executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run alongside other
		// AsyncTasks instead of queuing on the default serial executor; that call needs API 11,
		// which the NewApi suppression covers.
		new AsyncTask<Void, Void, PolesResponse>() {

			@Override
			protected void onPreExecute() {
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				// Cancelable, so the back key can hide the dialog, but the task keeps running and
				// onPostExecute still fills the views.
				progressDialog.setCancelable(true);
				progressDialog.show();

			}

			@Override
			protected PolesResponse doInBackground(Void... params) {

				// Runs on a pool thread, so no views are touched here; a null from the service
				// reaches onPostExecute, which then leaves the screen as laid out.
				PolesResponse result = DelegateFactory
						.getSvrInstance().getPolesDetail(req);
				return result;
			}

			@Override
			protected void onPostExecute(PolesResponse result) {
				// Dismissed before any result checks, so the dialog also closes on null and error
				// responses.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (null != result) {
					String code = result.responsecode;
					// Any other response code is ignored: no message is shown and the views keep
					// their layout contents.
					if (ResponseCodeType.Normal.getCode().equals(code)) {
						// 正常
						ConnectorInfo info = result.connector;
						if (null != info.polesCode) {
							txtPoleCode.setText(info.polesCode);
						}
						if (null != info.polesName) {
							txtPoleName.setText(info.polesName);
						}
						if (null != info.power) {
							// Shown with a "kW" suffix, so a power of 60 reads "60kW".
							txtPower.setText(info.power + "kW");
						}

						if (null != info.priceRemark) {
							txtPrice.setText(info.priceRemark);
						}

						// 有效性
						if (null != info.enabled && info.enabled.equals("YES")) {
							imgAvailable.setImageResource(R.drawable.ub);
						}

						// 是否支持预约
						if (null != info.reservable
								&& TextUtils.equals(info.reservable, "YES")) {
							imgSupportReservation.setImageResource(R.drawable.ub);
						}

						// 是否被预留
						if (null != info.isBook
								&& TextUtils.equals(info.isBook, "YES")) {
							imgBeReserved.setImageResource(R.drawable.ub);
						}

						// 是否占用
						if (null != info.isTakeUp
								&& TextUtils.equals(info.isTakeUp, "YES")) {
							imgBeOccupy.setImageResource(R.drawable.ub);
						}

						// 是否在线
						if (null != info.isOnline
								&& TextUtils.equals(info.isOnline, "YES")) {
							imgOnLine.setImageResource(R.drawable.ub);
						}

						// 是否智能桩
						if (null != info.isLntelligent
								&& TextUtils.equals(info.isLntelligent, "YES")) {
							imgIntelligencePole.setImageResource(R.drawable.ub);
						}
						// 是否支持
						if (null != info.isSupport
								&& TextUtils.equals(info.isSupport, "YES")) {
							imgIsSupport.setImageResource(R.drawable.ub);
						}
						// 是否支持动态显示
						if (null != info.isDynamic
								&& TextUtils.equals(info.isDynamic, "YES")) {
							imgDynamicDisplay.setImageResource(R.drawable.ub);
						}

						// 是否远程控制
						if (null != info.longControl
								&& TextUtils.equals(info.longControl, "YES")) {
							imgRemote.setImageResource(R.drawable.ub);
						}
						// 是否故障
						if (null != info.isError
								&& TextUtils.equals(info.isError, "YES")) {
							imgIsError.setImageResource(R.drawable.ub);
						}

						// 类型
						String type = "";
						// Both flags must be non-null; YES/YES gives "直流&交流", NO/YES gives "直流"
						// and YES/NO gives "交流". Any other pair, such as NO/NO or a lowercase
						// value, keeps type empty, and the setText below then clears the field.
						if (null != info.isAC && null != info.isDC) {
							if (TextUtils.equals(info.isAC, "YES")
									&& TextUtils.equals(info.isDC, "YES")) {
								type = "直流&交流";
							}
							if (TextUtils.equals(info.isAC, "NO")
									&& TextUtils.equals(info.isDC, "YES")) {
								type = "直流";
							}
							if (TextUtils.equals(info.isAC, "YES")
									&& TextUtils.equals(info.isDC, "NO")) {
								type = "交流";
							}
						}

						txtType.setText(type);
					}
				}
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

}
