/*
 * Shows the result screen after an account top-up. It fills a status icon and text, the account,
 * the current time, the payment channel and the amount from the extras of the starting intent.
 * onCreate binds the views through initView first, then reads the extras and picks a branch by
 * paymentType. For cases 0 and 2 the result extra alone decides the status. For case 1 a success
 * result only starts ylPay, which sends the tn to the server on a pool thread and sets the status
 * icon and text when the reply arrives. Until then that branch shows the other rows while the
 * status views keep what the layout defines.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.VerificationUnionOrderRequest;
import com.sysavio.echarger.service.response.VerificationUnionOrderResponse;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 交易状态
 */
public class Mine_AccountVoucherActivity extends Activity {
	private TextView txtPaycheck;
	private TextView txtCardNum;
	private TextView txtPaytime;
	private TextView txtPayment;
	private TextView txtpaycost;
	private Button btnOk;
	private ImageView imgPaycheck;
	
	/**
	 * Request built by ylPay and read by its background task. The shown code sets only its tn.
	 */
	private VerificationUnionOrderRequest vur=null;
	/**
	 * Transaction number from the intent's tn extra. onCreate stores it before ylPay can read it.
	 */
	private String tn;

	/**
	 * Shared formatter for the time row. The pattern puts four spaces between date and time, and
	 * hh is the 12-hour hour field.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd    hh:mm:ss");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_account_voucher);
		TextView textView_title = (TextView) findViewById(R.id.textView_title);
		textView_title.setText("充值完成");
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Mine_AccountVoucherActivity.this.finish();
			}
		});
		// Must run before the switch below, because every branch writes to the view fields it
		// fills.
		initView();

		// 根据标识，进入不同的分支
		Intent intent = getIntent();
		// A missing paymentType extra defaults to 0, the first branch. A value outside 0 to 2
		// matches no case and leaves every result row as the layout defines it.
		int paymentType = intent.getIntExtra("paymentType", 0);
		String cardnumber = intent.getStringExtra("cardnumber");// 获取充值账户
		// A missing cardnumber extra falls back to the in-app account label shown in the card row.
		if(cardnumber==null||cardnumber.equals(null))
		{
			cardnumber = "APP账户";
		}
		String amount = intent.getStringExtra("amount");// 获取金额
		String result = intent.getStringExtra("result");// 获取返回值
		tn = intent.getStringExtra("tn");

		// 单位转为元
		DecimalFormat df = new DecimalFormat("######0.00");
		// amount arrives in cents as a numeric string. For example, 1250 becomes 12.5 and is
		// formatted as 12.50, and 5 becomes 0.05. Double.parseDouble throws if the extra is absent
		// or not numeric.
		amount = df.format(Double.parseDouble(amount) / 100);

		switch (paymentType) {
		case 0:// 支付宝
			// Exact, case-sensitive match. Any other result, including success in other letter
			// cases, shows the failure status.
			if (result.equals("success")) {
				imgPaycheck.setImageResource(R.drawable.paysuccess);
				txtPaycheck.setText("支付成功");
			} else {
				imgPaycheck.setImageResource(R.drawable.paycancel);
				txtPaycheck.setText("支付失败");
			}
			txtCardNum.setText(cardnumber);
			String date = dateFormat.format(new Date());
			txtPaytime.setText(date);
			txtPayment.setText("支付宝支付");
			txtpaycost.setText(amount + "元");
			break;

		case 1:// 银联
			Log.e("银联", "银联    进入银联");
			// Letter case is ignored here. Even a match does not set the status, because ylPay
			// leaves that to the server's verification reply.
			if (result.equalsIgnoreCase("success")) {
			    ylPay();
			} else {
				imgPaycheck.setImageResource(R.drawable.paycancel);
				txtPaycheck.setText("支付失败");
				Log.e("银联", "银联    支付失败");
			}
			txtCardNum.setText(cardnumber);
			String date1 = dateFormat.format(new Date());
			txtPaytime.setText(date1);
			txtPayment.setText("银联支付");
			txtpaycost.setText(amount + "元");
			break;

		case 2:// 微信
			if (result.equals("success")) {
				imgPaycheck.setImageResource(R.drawable.paysuccess);
				txtPaycheck.setText("支付成功");
			} else {
				imgPaycheck.setImageResource(R.drawable.paycancel);
				txtPaycheck.setText("支付失败");
			}
			txtCardNum.setText(cardnumber);
			String date2 = dateFormat.format(new Date());
			txtPaytime.setText(date2);
			txtPayment.setText("微信支付");
			txtpaycost.setText(amount + "元");
			break;
		}

	}

	/**
	 * @Description:调用银联的验证查询接口
	 */
	@SuppressLint("NewApi")
	private void ylPay() {
		vur = new VerificationUnionOrderRequest();
		vur.tn = tn;

		// Runs on the thread pool instead of the default serial executor. onPostExecute runs on
		// the main thread, so it may touch the views.
		new AsyncTask<Void, Void, VerificationUnionOrderResponse>() {
			protected VerificationUnionOrderResponse doInBackground(Void... params) {
				VerificationUnionOrderResponse rtnValue = DelegateFactory.getSvrInstance().getVerificationUnionOrder(vur);
				return rtnValue;
			}

			protected void onPostExecute(VerificationUnionOrderResponse result) {
			    String code = result != null ? result.responsecode : null;
			    // Only the Normal response code counts as paid. Any other code, or no response, shows
			    // the failure status.
			    if(ResponseCodeType.Normal.getCode().equals(code)){
			        imgPaycheck.setImageResource(R.drawable.paysuccess);
                    txtPaycheck.setText("支付成功");
                    Log.e("银联", "银联    支付成功");
			    }else{
			        imgPaycheck.setImageResource(R.drawable.paycancel);
                    txtPaycheck.setText("支付失败");
			    }
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	private void initView() {
		imgPaycheck = (ImageView) findViewById(R.id.paycheck);
		txtPaycheck = (TextView) findViewById(R.id.paychecktext);
		txtCardNum = (TextView) findViewById(R.id.txtCardNum);
		txtPaytime = (TextView) findViewById(R.id.paytime);
		txtPayment = (TextView) findViewById(R.id.payment);
		txtpaycost = (TextView) findViewById(R.id.paycost);
		btnOk = (Button) findViewById(R.id.payment_true);
		btnOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 finish();
			}
		});
	}

}
