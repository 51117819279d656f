/*
 * Shows the details of one charge order received in the intent under the "data" bundle key
 * "orderInfo". initView reads the order and replaces missing fields in the order object with
 * defaults. It then formats energy, emission reduction, duration and money for display. The pay
 * state decides whether the pay button or the paid image is shown, and the pay button opens the
 * payment confirmation screen.
 */
package com.sysavio.echarger.view.activity;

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
import com.sysavio.echarger.entity.model.PoleOrderInfo;

import java.text.DecimalFormat;

/***
 * 充电记录详细
 */
public class Mine_ChargeRecordDetailActivity extends Activity {

	private PoleOrderInfo orderRecord = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_charge_record_detail);
		initTitle();
		initView();
	}

	private void initTitle() {
		// 设置标题
		TextView textView_title = (TextView) findViewById(R.id.textView_title);
		textView_title.setText("记录详情");

		// 设置左上边返回按钮事件
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		// 订单信息部分
		TextView tv_data = (TextView) findViewById(R.id.tv_data);// date
		TextView tv_power = (TextView) findViewById(R.id.tv_power);// power
		TextView tv_time = (TextView) findViewById(R.id.tv_time);
		TextView tv_money = (TextView) findViewById(R.id.tv_money);// money
		TextView tv_paystate = (TextView) findViewById(R.id.tv_ispaid);// 支付状态
		TextView tv_serialNumber = (TextView) findViewById(R.id.tv_serialNumber);// 流水号
		TextView txtPayType = (TextView) findViewById(R.id.txtPayType);// 支付方式
		TextView txtAddress = (TextView) findViewById(R.id.txtAddress); // 充电地点
		TextView tv_ReduceDischarge = (TextView) findViewById(R.id.tv_ReduceDischarge);// 减排量

		ImageView imgOrderStatus = (ImageView) findViewById(R.id.imgOrderStatus);// 已支付图片
		Button btnPay = (Button) findViewById(R.id.min_pay); // 支付按钮

		// 获取显示数据
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("data");// PoleOrderInfo
		// The bundle and the serialized order are read without null checks, so both must be
		// present in the intent.
		orderRecord = (PoleOrderInfo) bundle.getSerializable("orderInfo");

		// Null text fields are replaced inside orderRecord itself, so later code sees empty
		// strings instead of null.
		if (null == orderRecord.serialNumber) {
			orderRecord.serialNumber = "";
		}
		tv_serialNumber.setText(orderRecord.serialNumber);

		if (null == orderRecord.orderTime) {
			orderRecord.orderTime = "";
		}
		tv_data.setText(orderRecord.orderTime);

		if (orderRecord.paymentType == null || orderRecord.paymentType.equals("")) {
			orderRecord.paymentType = "未知订单";
		}
		txtPayType.setText(orderRecord.paymentType);
		
		if (null == orderRecord.chargeQuantity) {
			orderRecord.chargeQuantity = "0";
		}
		// chargeQuantity is in hundredths of a kWh: "1234" gives 12.34 and is shown as "12.34kwh".
		String chargeQuantity = Double.parseDouble(orderRecord.chargeQuantity) / 100 + "kwh";
		tv_power.setText(chargeQuantity);

		// Both a null ce and the literal text "null" are treated as zero.
		if ("null".equalsIgnoreCase(orderRecord.ce) || null == orderRecord.ce) {
			orderRecord.ce = "0";
		}
		Double tmpTotalce = Double.valueOf(orderRecord.ce);
		// Values under 1 kg are shown as whole grams, e.g. 0.4567 gives 457g; from 1 kg up, three
		// decimals are shown, e.g. 1.5 gives 1.500kg.
		if (tmpTotalce < 1)
		{
			tv_ReduceDischarge.setText(Math.round(Math.round(tmpTotalce * 1000))
					+ "g");
		} else {
			DecimalFormat df = new DecimalFormat("######0.000");
			tv_ReduceDischarge.setText(df.format(tmpTotalce) + "kg");
		}
		
		if (null == orderRecord.chargeTime) {
			orderRecord.chargeTime = "";
		}
		tv_time.setText(orderRecord.chargeTime + " 分钟");
		
		// amount is in hundredths of a yuan; strings shorter than three characters are zero-padded
		// to three digits so the split below always has a digit before the point: "5" becomes
		// "005" and "12" becomes "012".
		if (orderRecord.amount.length() < 3) {
			orderRecord.amount = "00"+orderRecord.amount;
			orderRecord.amount = orderRecord.amount.substring(orderRecord.amount.length()-3);
		}
		// The last two digits become the decimal part: "012" gives "0.12元" and "1234" gives
		// "12.34元".
		String amount = orderRecord.amount.substring(0, orderRecord.amount.length()-2) + "." +
				orderRecord.amount.substring(orderRecord.amount.length()-2);
		tv_money.setText(amount + "元");

		if (null == orderRecord.address) {
			orderRecord.address = "";
		}
		txtAddress.setText(orderRecord.address);

		// isNeedPay is compared ignoring case, but isPaid must be exactly "YES"; an order that
		// needs no payment is shown as paid.
		if ("YES".equalsIgnoreCase(orderRecord.isNeedPay)) {
			if (orderRecord.isPaid.equals("YES")) {
				tv_paystate.setText("已支付");
				btnPay.setVisibility(View.GONE);
				imgOrderStatus.setVisibility(View.VISIBLE);
			} else {
				btnPay.setVisibility(View.VISIBLE);
				imgOrderStatus.setVisibility(View.GONE);
				tv_paystate.setText("未支付");
			}
		} else {
			tv_paystate.setText("已支付");
			btnPay.setVisibility(View.GONE);
			imgOrderStatus.setVisibility(View.VISIBLE);
		}
		// 支付按钮点击跳转到支付确认
		btnPay.setOnClickListener(new OnClickListener() {  
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The only extra passed is a flag naming this screen as the caller.
				intent.putExtra("flag", "Mine_ChargeRecordDetailActivity");
				intent.setClass(Mine_ChargeRecordDetailActivity.this,
						PaymentEnsureActivity.class);
				startActivity(intent);

			}
		});

	}
}
