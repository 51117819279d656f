/*
 * Shows the outcome of a payment passed in by PaymentEnsureActivity's intent extras. setValue
 * picks one of two layouts from "result": "success" shows the success icon and current time, saves
 * "ispaid" as true and offers a button to MainActivity. Any other result shows the failure layout,
 * whose button only closes the screen. The Back key returns to Mine_ChargeRecordListActivity when
 * the "falg" extra names Mine_ChargeRecordDetailActivity.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.utils.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PaymentFinishActivity extends Activity {


	private Button buttontrue;
	private Button buttonwrong;
	private TextView paychecktext;
	private TextView paycost;
	private TextView payment;
	private TextView payordername;
	private TextView serialNumber;
	private TextView paytime;
	private View viewtime;
	private ImageView paystate;
	private RelativeLayout paytimerl;
	private TextView payduration;

	/**
	 * Read from the "falg" extra and checked by onKeyDown to choose where Back goes.
	 */
	private String tmpPageFrom = "";

	/**
	 * initView must run before setValue, because setValue writes into the views it binds.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_payment_finish);
		TextView textView_title;
		textView_title = (TextView) findViewById(R.id.textView_title);
		textView_title.setText("支付完成");
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();
		setValue();
	}

	public void initView() {
		/*
		 * 支付完成后显示的页面
		 */
		paycost = (TextView) findViewById(R.id.paycost);
		paystate = (ImageView) findViewById(R.id.paycheck);
		paychecktext = (TextView) findViewById(R.id.paychecktext);
		payment = (TextView) findViewById(R.id.payment);
		payordername = (TextView) findViewById(R.id.payordername);
		serialNumber = (TextView) findViewById(R.id.payorder);
		buttontrue = (Button) findViewById(R.id.payment_true);
		paytimerl = (RelativeLayout) findViewById(R.id.paytimerl);
		paytime = (TextView) findViewById(R.id.paytime);
		viewtime = findViewById(R.id.viewtime);
		payduration = (TextView) findViewById(R.id.payduration);
		buttontrue.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(PaymentFinishActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});
		buttonwrong = (Button) findViewById(R.id.payment_wrong);
		buttonwrong.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/*
	 * 获得支付结果，根据result设置ispaid的值
	 */
	@SuppressLint("SimpleDateFormat")
	public void setValue() {
		// "amount" must be a numeric string and "result" must be present, or parseDouble or equals
		// throws.
		Intent intent = getIntent();
		
		tmpPageFrom=intent.getStringExtra("falg");

		String result = intent.getStringExtra("result");
		String amountstring = intent.getStringExtra("amount");
		// paytime first shows the "orderTime" extra, and a successful payment replaces it with the
		// current time.
		String orderTime = intent.getStringExtra("orderTime");
		paytime.setText(orderTime);

		// The amount is divided by 100, so "2550" shows "￥25.5元".
		String amountrue = Double.toString(Double.parseDouble(amountstring) / 100);
		paycost.setText("￥" + amountrue + "元");
		int paytype = intent.getIntExtra("paymentType", -1);

		if (result.equals("success")) {
			paystate.setBackgroundResource(R.drawable.paysuccess);
			paychecktext.setText("支付成功");
			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String date = sDateFormat.format(new java.util.Date());
			// Saves a true "ispaid" flag only when the result is exactly "success".
			SharedPreferencesUtil.save("ispaid", true);
			paytime.setText(date);
			viewtime.setVisibility(View.VISIBLE);
			buttontrue.setVisibility(View.VISIBLE);
			buttonwrong.setVisibility(View.GONE);
		} else {
			paystate.setBackgroundResource(R.drawable.paycancel);
			paychecktext.setText(R.string.pay_failed);
			viewtime.setVisibility(View.GONE);
			paytimerl.setVisibility(View.GONE);
			buttontrue.setVisibility(View.GONE);
			buttonwrong.setVisibility(View.VISIBLE);
		}

		// The codes 0, 1 and 2 match PaymentEnsureActivity's ZhiFuBao, YinLian and WeChat. -1
		// means the extra was missing, and any other value leaves the label unchanged.
		if (paytype == 0)
			payment.setText("支付宝支付");
		if (paytype == 1)
			payment.setText("银联支付");
		if (paytype == 2)
			payment.setText("微信支付");
		if (paytype == -1)
			payment.setText("未知方式");

		// The serial number and charge time are set only when the extras are present, and
		// otherwise the layout's text stays.
		if (intent.hasExtra("serialNumber")) {
			String payserialNumber = intent.getStringExtra("serialNumber");
			serialNumber.setText(payserialNumber);
		}
		if (intent.hasExtra("chargeTime")) {
			String chargeTime = intent.getStringExtra("chargeTime");
			payduration.setText(chargeTime + "分钟");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the user came from Mine_ChargeRecordDetailActivity, REORDER_TO_FRONT brings an
		// existing list screen forward instead of stacking a new one before this screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if("Mine_ChargeRecordDetailActivity".equals(tmpPageFrom)){
				Intent intent = new Intent(this, Mine_ChargeRecordListActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				finish();
			}else{
				finish();
			}	
		}
		return super.onKeyDown(keyCode, event);
	}
}
