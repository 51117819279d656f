/*
 * Shows the completion screen after a card payment, with the order number, the amount and the
 * payment time. onCreate first fills the order field from the saved "orderCode" preference.
 * initView then overwrites it with the "serialNumber" intent extra, shows the "amount" extra
 * followed by 元, and stamps the current device time.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.utils.SharedPreferencesUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 充卡支付完成页面
 * 
 * 
 */
@SuppressLint("SimpleDateFormat")
public class PaymentByCardFinishActivity extends Activity {

	private TextView paytime;
	private TextView payorder;
	private Button buttontrue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_payment_by_card_finish);
		TextView textTitle = (TextView) findViewById(R.id.textView_title);
		textTitle.setText("支付完成");
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PaymentByCardFinishActivity.this.finish();
			}
		});
		// 订单编号
		payorder = (TextView) findViewById(R.id.payorder);
		payorder.setText(SharedPreferencesUtil.get("orderCode", "").toString().trim());
		
		buttontrue = (Button) findViewById(R.id.payment_true);
		buttontrue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// finish only schedules closing, so the startActivity call that follows still
				// opens MainActivity.
				PaymentByCardFinishActivity.this.finish();
				Intent intent = new Intent();
				intent.setClass(PaymentByCardFinishActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});
		// Runs after the preference value is set, so the serialNumber extra is the order number
		// that ends up displayed.
		initView();
	}

	/**
	 * 初始化
	 */
	public void initView() {
		// This local shadows the field but refers to the same payorder view.
		TextView payorder = (TextView) findViewById(R.id.payorder);
		TextView paycost = (TextView) findViewById(R.id.paycost);
		Intent intent = getIntent();
		String serialNumber = intent.getStringExtra("serialNumber");
		payorder.setText(serialNumber);
		String amountstring = intent.getStringExtra("amount");
		paycost.setText(amountstring + "元");
		paytime = (TextView) findViewById(R.id.paytime);
		// The time shown is when this screen is built, in the device's default time zone, and is
		// not read from the payment.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sDateFormat.format(new Date());
		paytime.setText(date);
	}
}
