/*
 * Shows the unpaid charging order for the current user and sends the user to a payment screen.
 * From onResume, uiRefresh polls the wait-pay-order service once a second. checkOrdersIsPay reads
 * each answer: an unpaid order fills the screen and stops polling, while a Normal answer starts a
 * 30-second countdown that ends on the finish panel. Tapping pay copies the shown order into req
 * and sends it in getPingCharge. A Normal reply opens WXPayEntryActivity for a result, and
 * onActivityResult forwards a RESULT_OK outcome to PaymentFinishActivity.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.PoleOrderInfo;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.ApplyPayOrderRequest;
import com.sysavio.echarger.service.request.CurrentUserRequest;
import com.sysavio.echarger.service.response.WaitPayOrderResponse;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.view.widget.MarqueeTextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentEnsureActivity extends Activity implements OnClickListener {

	private RelativeLayout payment_click_zhifubao;
	private RelativeLayout payment_click_yinliang;
	private RelativeLayout payment_click_wechat;
	private LinearLayout ll_waitpay;
	private RelativeLayout rel_payfinish;
	private TextView payment_tv_pay;
	private MarqueeTextView txtPolesName;
	private TextView txtpolesAddress;
	private TextView tv_timecount;
	private RelativeLayout rel_timecount;
	private Button btn_jump;
	/**
	 * Null means no countdown is running; checkOrdersIsPay relies on this to start only one
	 * countdown.
	 */
	private TimeCount timeCount;
	private ImageView arrow2;
	private ImageView arrow3;
	private ImageView arrow4;
	private TextView lblAmount;
	private TextView lblChargeQuantity;
	private TextView txtOrderCode;
	private TextView txtChargeTime;
	/**
	 * Filled from the last order of an unpaid-order response and copied into req when the user
	 * taps pay.
	 */
	private String tmpSrialNumber;
	/**
	 * Shared between the pay click and onActivityResult, which reads serialNumber and amount back
	 * from it after payment.
	 */
	private ApplyPayOrderRequest req = new ApplyPayOrderRequest();
	protected Dialog progressDialog = null;
	/**
	 * Comes from the "flag" extra and is passed on under the key "falg", which
	 * PaymentFinishActivity reads.
	 */
	private String tmpPageFrom = "";
	private String tmpOrderAmount="";
	private Handler handler;


	// 支付选择状态
	private static final int ZhiFuBao = 0;
	private static final int YinLian = 1;
	private static final int WeChat = 2;

	private static String YOUR_URL = "http://203.0.113.6/service/pay/internet";
	/**
	 * Starts as ZhiFuBao, so paying without tapping a row uses the "alipay" channel. The values 0,
	 * 1 and 2 go to PaymentFinishActivity as paymentType and are turned back into labels there.
	 */
	private int pay_way = ZhiFuBao;
	/**
	 * Delay in milliseconds between one poll and the next.
	 */
	private int refreshTime = 1000;

	/**
	 * While false, uiRefresh keeps polling. It is set true when an unpaid order arrives, when the
	 * countdown ends and in onDestroy, and nothing in this class sets it back to false.
	 */
	public Boolean onStop = false;
	
	/**
	 * Minutes as a string. It is "0" until an order arrives and is forwarded to
	 * PaymentFinishActivity.
	 */
	String chargeTime="0";

	// 支付请求码及支付渠道 ‘wx’，‘alipay’，‘upacp’
	private static final int REQUEST_CODE_PAYMENT = 1;
	private static final String CHANNEL_WECHAT = "wx";
	private static final String CHANNEL_ALIPAY = "alipay";
	private static final String CHANNEL_UPMP = "upacp";

	/**
	 * Reschedules itself every refreshTime ms until onStop turns true. Each run starts a new
	 * request without waiting for the previous one to finish.
	 */
	private Runnable uiRefresh = new Runnable() {
		@Override
		public void run() {
			if (!onStop) {
				refreshUI();
				handler.postDelayed(uiRefresh, refreshTime);
			}
		}
	};

	public static final String URL = PaymentEnsureActivity.YOUR_URL;

	/**
	 * Polling does not start here; onResume starts it after the views are bound.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_paymentensure);
		tmpPageFrom = getIntent().getStringExtra("flag");
		initHeader();
		initView();
	}

	/**
	 * Fetches the current user's wait-pay orders on the thread pool. checkOrdersIsPay then handles
	 * the answer on the main thread in onPostExecute.
	 */
	@SuppressLint("NewApi")
	private void refreshUI() {
		CurrentUserRequest req = new CurrentUserRequest();
		new AsyncTask<Void, Void, WaitPayOrderResponse>(){

			@Override
			protected WaitPayOrderResponse doInBackground(Void... params) {
				WaitPayOrderResponse rtnValue = DelegateFactory.getSvrInstance().getWaitPayOrder(req);
				return rtnValue;
			}

			@Override
			protected void onPostExecute(WaitPayOrderResponse result) {
				checkOrdersIsPay(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	/**
	 * A null response cancels the countdown, to start anew on the next Normal response, but leaves
	 * onStop false, so polling continues. Codes
	 * other than HasUnpayOrder and Normal are ignored, and polling also continues.
	 */
	private void checkOrdersIsPay(WaitPayOrderResponse data) {
		if (data == null) {
			ToastUtil.show(this, "服务器响应异常");
			if (timeCount != null) {
				timeCount.cancel();
				timeCount = null;
			}
			rel_timecount.setVisibility(View.GONE);
			return;
		} else {
			String code = data.responsecode;
			// An unpaid order stops polling, hides the countdown and fills the order panel. A null
			// orders list only shows a toast, and polling continues.
			if (ResponseCodeType.HasUnpayOrder.getCode().equals(code)) {
				List<PoleOrderInfo> orders = data.orders;
				if (orders == null) {
					ToastUtil.show(this, "未获取到您的订单!");
				} else {
					// Once set, uiRefresh stops rescheduling, so the shown order stays fixed even
					// across later onResume calls.
					this.onStop = true;
					this.ll_waitpay.setVisibility(View.VISIBLE);
					if (timeCount != null) {
						timeCount.cancel();
					}
					rel_timecount.setVisibility(View.GONE);
					// Each pass overwrites the same views and fields, so the last order in the
					// list is the one shown and paid.
					for (int i = 0; i < orders.size(); i++) {
						payment_tv_pay.setVisibility(View.VISIBLE);
						if (orders.get(i).serialNumber == null || orders.get(i).serialNumber.equals(""))
							orders.get(i).serialNumber = "未获取到订单号";
	
						tmpSrialNumber = orders.get(i).serialNumber;
						txtOrderCode.setText(orders.get(i).serialNumber);
						
						if (orders.get(i).amount == null || orders.get(i).amount.equals(""))
							orders.get(i).amount = "0";
						tmpOrderAmount = orders.get(i).amount;
						// The amount string is divided by 100 for display, so "2550" becomes 25.5
						// and shows "¥25.5". A non-numeric amount makes parseDouble throw.
						String tmpOrderMoney = new Double(
								Double.parseDouble(tmpOrderAmount) / 100).toString();
						lblAmount.setText("¥" + tmpOrderMoney);
						if (orders.get(i).chargeQuantity == null || orders.get(i).chargeQuantity.equals("")) {
							
							orders.get(i).chargeQuantity = "0.0";
						}
						// The same scaling applies to quantity: "1234" shows "12.34kWh".
						lblChargeQuantity.setText(new Double(
								Double.parseDouble(orders.get(i).chargeQuantity) / 100).toString()
								+ "kWh");
						// 单位在显示时追加
						if (orders.get(i).chargeTime == null || orders.get(i).chargeTime.equals("")) {
							orders.get(i).chargeTime = "0";
						}
						
						chargeTime=orders.get(i).chargeTime;
						txtChargeTime.setText(chargeTime+ "分钟");
	
						if (orders.get(i).address == null || orders.get(i).address.equals(""))
							orders.get(i).address = "未知地址";
						txtpolesAddress.setText(orders.get(i).address);
	
						if (orders.get(i).stationname == null
								|| orders.get(i).stationname.equalsIgnoreCase(""))
							orders.get(i).stationname = "未知场站";
						txtPolesName.setText(orders.get(i).stationname);
					}
				}
			} else if (ResponseCodeType.Normal.getCode().equals(code)) {
				// The null check makes only the first Normal response since the start or a failed
				// poll start the countdown; later Normal responses leave it running.
				if (timeCount == null) {
					// The countdown runs 30000 ms with a tick every 1000 ms, giving about 30
					// visible seconds before onFinish.
					timeCount = new TimeCount(30000, 1000, this);
					timeCount.start();
					rel_timecount.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/*
	 * 初始化标题
	 */
	private void initHeader() {
		// Sets the title and makes the left arrow close the screen.
		TextView textView_title;
		textView_title = (TextView) findViewById(R.id.textView_title);
		textView_title.setText("确认支付");
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 设置监听
	public void initView() {
		// Must run after setContentView. checkOrdersIsPay and TimeCount write to the views bound
		// here.
		payment_click_zhifubao = (RelativeLayout) findViewById(R.id.payment_click_zhifubao);
		payment_click_zhifubao.setOnClickListener(this);
		payment_click_yinliang = (RelativeLayout) findViewById(R.id.payment_click_yinliang);
		payment_click_yinliang.setOnClickListener(this);
		payment_click_wechat = (RelativeLayout) findViewById(R.id.payment_click_wechat);
		payment_click_wechat.setOnClickListener(this);
		ll_waitpay = (LinearLayout) findViewById(R.id.ll_waitpay);
		rel_payfinish = (RelativeLayout) findViewById(R.id.rel_payfinish);

		payment_tv_pay = (TextView) findViewById(R.id.payment_tv_pay);
		payment_tv_pay.setOnClickListener(this);
		txtPolesName = (MarqueeTextView) findViewById(R.id.txtPolesName);
		txtpolesAddress = (TextView) findViewById(R.id.txtpolesAddress);
		tv_timecount = (TextView) findViewById(R.id.tv_timecount);
		rel_timecount = (RelativeLayout) findViewById(R.id.rel_timecount);
		btn_jump = (Button) findViewById(R.id.btn_jump);
		btn_jump.setOnClickListener(this);

		arrow2 = (ImageView) findViewById(R.id.arrow2);
		arrow3 = (ImageView) findViewById(R.id.arrow3);
		arrow4 = (ImageView) findViewById(R.id.arrow4);
		lblAmount = (TextView) findViewById(R.id.lblAmount);
		lblChargeQuantity = (TextView) findViewById(R.id.lblChargeQuantity);
		txtOrderCode = (TextView) findViewById(R.id.txtOrderCode);
		txtChargeTime = (TextView) findViewById(R.id.txtChargeTime);
	}

	// 监听事件
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.payment_click_zhifubao: // 支付宝支付
			showOrHide(ZhiFuBao);
			break;
		case R.id.payment_click_wechat: // 微信支付
			showOrHide(WeChat);
			break;
		case R.id.payment_tv_pay: // 立即支付
			Log.e("haha", "payment_tv_pay");
			// The loading dialog is shown before the amount check. getPingCharge's onPostExecute
			// or onActivityResult dismisses it, and on the empty-amount path it stays until the
			// user cancels it.
			progressDialog = new Dialog(this, R.style.lorsalio_loading_dialog);
			progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
			progressDialog.setCancelable(true);
			progressDialog.show();
			// tmpOrderAmount stays "" until an unpaid-order response fills it, so paying earlier
			// only shows this toast.
			if(tmpOrderAmount==null || tmpOrderAmount.equals(""))
			{
				ToastUtil.show(this, "未获取到支付金额,您不能支付！");
				break;
			}
			// Each branch copies the shown order into req and sets the channel code for the
			// selected row.
			if (pay_way == ZhiFuBao) {
				req.amount=tmpOrderAmount;
				req.serialNumber=tmpSrialNumber;
				req.paymentType = CHANNEL_ALIPAY;			
				getPingCharge(req);
			}
			if (pay_way == YinLian) {
				req.amount=tmpOrderAmount;
				req.serialNumber=tmpSrialNumber;
				req.paymentType = CHANNEL_UPMP;
				getPingCharge(req);
			}
			if (pay_way == WeChat) {
				req.amount=tmpOrderAmount;
				req.serialNumber=tmpSrialNumber;
				req.paymentType = CHANNEL_WECHAT;
				getPingCharge(req);

			}	
			break;
		case R.id.payment_click_yinliang: // 银联支付
			showOrHide(YinLian);
			break;
		case R.id.btn_jump:
			finish();
			break;
		default:
			break;
		}
	}

	// 向服务器端发送定单信息
	@SuppressLint("NewApi")
	private void getPingCharge(ApplyPayOrderRequest req) {

		// Sends the order to applyPayOrder off the main thread and expects a JSON string back.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String rtnValue = DelegateFactory.getSvrInstance().applyPayOrder(req);
				return rtnValue;
			}

			@Override
			protected void onPostExecute(String result) {
				if (progressDialog != null)
					progressDialog.dismiss();

				if (result != null) {
					try {
						JSONObject res = new JSONObject(result);
						// getString and getJSONObject throw JSONException when a key is missing,
						// which the catch turns into a toast.
						String code = res.getString("responsecode");
						Log.e("haha", "res:::" + res);
						if (ResponseCodeType.Normal.getCode().equals(code)) {
							JSONObject charge = res.getJSONObject("charge");
							String charge1 = charge.toString();
							Intent intent = new Intent();
							String packageName = getPackageName();
							// 这里 caller 是一个 包名.类名 的格式
							ComponentName componentName = new ComponentName(packageName, packageName
									+ ".wxapi.WXPayEntryActivity");
							intent.setComponent(componentName);
							intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge1);
							PaymentEnsureActivity.this.startActivityForResult(intent, REQUEST_CODE_PAYMENT);

						} else {
							// Any code other than Normal is shown as its description from
							// ResponseCodeType.
							ToastUtil.show(PaymentEnsureActivity.this, ResponseCodeType.getDescByCode(code));
						}

					} catch (JSONException e) {
						Log.e("支付异常:", e.toString());
						ToastUtil.show(PaymentEnsureActivity.this, "对不起,支付异常,请尝试其它充值方式!");
						e.printStackTrace();
					}
				} else {
					ToastUtil.show(PaymentEnsureActivity.this, "对不起,支付异常,请尝试其它充值方式!");
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	// 支付结果返回后跳转到支付完成页面
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Only a RESULT_OK result moves on; any other result code leaves the user on this screen.
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				// The returned intent must carry extras with "pay_result", which becomes the
				// "result" that PaymentFinishActivity checks for "success".
				String result = data.getExtras().getString("pay_result");
				Intent intent = new Intent();
				intent.setClass(PaymentEnsureActivity.this, PaymentFinishActivity.class);
				// The spelling "falg" must match the key read in PaymentFinishActivity.setValue.
				intent.putExtra("falg",tmpPageFrom);
				intent.putExtra("paymentType", pay_way);
				intent.putExtra("serialNumber", req.serialNumber);
				intent.putExtra("amount", req.amount);
				intent.putExtra("chargeTime", chargeTime);
				intent.putExtra("result", result);
				startActivity(intent);
			}
		}
	}

	/*
	 * 显示隐藏
	 */
	private void showOrHide(int way) {
		// Shows only the selected row's arrow and records the choice in pay_way, which the pay
		// click reads.
		switch (way) {
		case ZhiFuBao:
			this.arrow2.setVisibility(View.VISIBLE);
			this.arrow3.setVisibility(View.INVISIBLE);
			this.arrow4.setVisibility(View.INVISIBLE);
			pay_way = ZhiFuBao;
			break;
		case YinLian:
			this.arrow2.setVisibility(View.INVISIBLE);
			this.arrow3.setVisibility(View.VISIBLE);
			this.arrow4.setVisibility(View.INVISIBLE);
			pay_way = YinLian;
			break;
		case WeChat:
			this.arrow2.setVisibility(View.INVISIBLE);
			this.arrow3.setVisibility(View.INVISIBLE);
			this.arrow4.setVisibility(View.VISIBLE);
			pay_way = WeChat;
			break;
		default:
			break;
		}
	}


	public void onResume() {
		super.onResume();
		// A new Handler is made on every resume before the first poll is posted. If onStop is
		// already true, uiRefresh does nothing.
		handler = new Handler();
		handler.post(uiRefresh);
	}

	protected void onDestroy() {
		super.onDestroy();
		if (timeCount != null) {
			timeCount.cancel();
		}
		// A uiRefresh still queued on the handler sees onStop true and does not poll or
		// reschedule.
		onStop = true;
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

	}

	// 等待订单的倒计时
	private class TimeCount extends CountDownTimer {
		Context context;

		public TimeCount(long millisInFuture, long countDownInterval, Context context) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			this.context = context;
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the waiting panel is swapped for the finish panel and
			// polling stops.
			ll_waitpay.setVisibility(View.GONE);
			rel_payfinish.setVisibility(View.VISIBLE);
			rel_timecount.setVisibility(View.GONE);
			onStop = true;
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			// Shows whole seconds left: 29500 ms shows "29S".
			tv_timecount.setText(millisUntilFinished / 1000 + "S");
		}
	}

}
