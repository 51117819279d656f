/*
 * Runs a recharge screen where the user picks a bound card or the app account, an amount and one
 * of three payment channels, then pays. On start it fetches the user's bound cards on a background
 * task, appends an "APP账户" entry and preselects the first entry. The pay button validates the
 * input and fills the shared req and uprr. Card and account payments send the charge JSON the
 * server returns to a payment activity started for a result. UnionPay payments fetch a transaction
 * number and launch the UnionPay plugin. Any returned result is forwarded, with the stored request
 * fields, to a voucher screen.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.BindCardInfo;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.CardChargeRequest;
import com.sysavio.echarger.service.request.CurrentUserRequest;
import com.sysavio.echarger.service.request.UnionPayRechargeRequest;
import com.sysavio.echarger.service.response.BindedCardsResponse;
import com.sysavio.echarger.service.response.UnionPayRechargeResponse;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.utils.context.App;
import com.sysavio.echarger.view.widget.ActionSheetDialog;
import com.unionpay.UPPayAssistEx;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONObject;

public class Mine_AccountActivity extends Activity {

	private EditText txtPrice;
	/**
	 * Filled on each pay click and read again in onActivityResult, so the voucher screen gets the
	 * card and amount of the latest attempt.
	 */
	CardChargeRequest req = new CardChargeRequest(); 
	private TextView tv_card;
	/**
	 * 0 is CHANNEL_ALIPAY, 1 is UnionPay, 2 is CHANNEL_WECHAT. It starts at 0, so that channel is
	 * used until another row is tapped.
	 */
	private int payway=0;
	private RelativeLayout payment_wechat;
	private RelativeLayout payment_zhifubao;
	private RelativeLayout payment_yinlian;

	private ImageView zhifubao_arrow;
	private ImageView unionpay_arrow;
	private ImageView wechat_arrow;
	private Button   payment_tv_pay;
	private List<BindCardInfo>  cardInfos;
	/**
	 * Static, so the value is shared by every instance of this activity and outlives it. It holds
	 * the raw number; only tv_card shows the spaced form.
	 */
	private static String cardNumber="";
	//银联充值请求
	private UnionPayRechargeRequest uprr;
	/**
	 * Passed unchanged as the mode argument of UPPayAssistEx.startPay.
	 */
	private final String mMode = "00" ;
	private static final String CHANNEL_WECHAT = "wx";
	private static final String CHANNEL_ALIPAY = "alipay";
	private static final String CHANNEL_UPMP = "upacp";
	/**
	 * Request code for the payment activity started from both charge callbacks.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
	/**
	 * The transaction number of the latest UnionPay launch. It stays null if no UnionPay payment
	 * was started in this instance.
	 */
	private String tnf;
	/**
	 * Return value of startPay. If startPay throws, the value from the previous attempt remains,
	 * which is 0 on the first attempt.
	 */
	int ret; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account);
		Log.e("+++++++++++mMode++++++++++++", mMode+"++++++++++++++");
		TextView textView_title = (TextView) findViewById(R.id.textView_title);
		textView_title.setText("账户充值");
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Created once and reused by every UnionPay attempt, so cardno keeps its last value unless
		// it is overwritten.
		uprr = new UnionPayRechargeRequest();
		tv_card = (TextView) findViewById(R.id.card);
		txtPrice = (EditText) findViewById(R.id.txtPrice);
		RelativeLayout rl_card = (RelativeLayout) findViewById(R.id.rl_card);
		txtPrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
			}
		});
		//一进来的默认充值卡
		CurrentUserRequest request = new CurrentUserRequest();
		// Runs asynchronously, so tv_card stays empty until the card list arrives. A pay click
		// before then stops at the card check.
		getMineCard(request);
		
		rl_card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setDepositCard();
			}
		});
		RelativeLayout rl_deposit = (RelativeLayout) findViewById(R.id.rl_deposit);
		rl_deposit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setDepositPrice();
			}
		});
		ImageView iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		iv_arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setDepositPrice();
			}
		});
		
		payment_zhifubao = (RelativeLayout) findViewById(R.id.payment_click_zhifubao);
		payment_yinlian = (RelativeLayout) findViewById(R.id.payment_click_yinlian);
		payment_wechat = (RelativeLayout) findViewById(R.id.payment_click_wechat);
		zhifubao_arrow = (ImageView) findViewById(R.id.zhifubao_arrow);
		unionpay_arrow= (ImageView) findViewById(R.id.unionpay_arrow);
		wechat_arrow   = (ImageView) findViewById(R.id.wechat_arrow);
		payment_tv_pay = (Button) findViewById(R.id.payment_tv_pay);
		
		payment_zhifubao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each channel row sets payway and shows only its own arrow, so exactly one arrow
				// marks the chosen channel.
				payway=0;
				zhifubao_arrow.setVisibility(View.VISIBLE);
				unionpay_arrow.setVisibility(View.GONE);
				wechat_arrow.setVisibility(View.GONE);
			}
		});
		payment_wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				payway=2;
				zhifubao_arrow.setVisibility(View.GONE);
				unionpay_arrow.setVisibility(View.GONE);
				wechat_arrow.setVisibility(View.VISIBLE);
			}
		});
		payment_yinlian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				payway=1;
				zhifubao_arrow.setVisibility(View.GONE);
				unionpay_arrow.setVisibility(View.VISIBLE);
				wechat_arrow.setVisibility(View.GONE);
			}
		});
		payment_tv_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new dialog on each click. Every validation failure below dismisses it, and
				// each recharge callback dismisses it once the server replies.
				progressDialog = new Dialog(Mine_AccountActivity.this, R.style.lorsalio_loading_dialog);
				//设置它的ContentView  
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
				if(tv_card.getText()==null || tv_card.getText().equals("")){
					ToastUtil.show(App.getContext(), "请选择要充值的电卡");
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}else{
					// Digits with at most one decimal point; anything else, such as a lone ".", asks for the amount.
					if(txtPrice.getText() !=null && txtPrice.getText().toString().trim().matches("\\d+\\.?\\d*|\\.\\d+")){
						// Only amounts below 10 stop here, for example "9.5". "10" passes.
						if(Double.parseDouble(txtPrice.getText().toString().trim())<10){
							ToastUtil.show(App.getContext(), "充值金额必须大于10元");
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
						}else{
							// "APP账户" is the entry appended in getMineCard. For it, req.cardNumber
							// becomes null and uprr.cardno is not set here. The UnionPay branch
							// below clears it instead.
							if(!cardNumber.equals("APP账户")){
								req.cardNumber = cardNumber;
								uprr.cardno = cardNumber;
							}else{
								req.cardNumber = null;
							}
							// Converts yuan to fen exactly, dropping a third decimal. "19.99" gives
							// "1999", "12.345" gives "1234"; "10" gives "1000". The UnionPay request
							// reuses the same string.
							req.amount = String.valueOf(new BigDecimal(txtPrice.getText().toString().trim()).movePointRight(2).intValue());
							// The UnionPay request takes the same fen string, so both requests
							// always carry the same amount.
							uprr.amount = req.amount;
							switch (payway) {
							case 0://支付宝
								req.paymentType = CHANNEL_ALIPAY;
								// Compares references, not text. It holds only when the branch above has
								// just copied cardNumber into req, meaning a bound card is
								// selected. With the "APP账户" entry, req.cardNumber is null, so
								// the account recharge path is taken.
								if(req.cardNumber==cardNumber){
									getCardCharge(req);
								}else{
									getZhangHuCharge(req);
								}
								break;
							case 1://银联
								uprr.paymentType = CHANNEL_UPMP;
								// The same reference test as in case 0 picks between a card
								// recharge and an account recharge. Both go through
								// getUnionPayRecharge and differ only in cardno.
								if(req.cardNumber==cardNumber){
									getUnionPayRecharge(uprr);
								}else{
									//账户充值的时候不传电卡号，服务器端只给银行卡
									uprr.cardno = "";
									getUnionPayRecharge(uprr);
								}
								break;
							case 2://微信
								req.paymentType = CHANNEL_WECHAT;
								if(req.cardNumber==cardNumber){
									getCardCharge(req);
								}else{
									getZhangHuCharge(req);
								}
								break;
							default:
								break;
							}
						}
					}else{
						ToastUtil.show(App.getContext(), "请输入要充值的金额");
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				}
			}
		});
	}
	
	/**
	 * 设置充值金额
	 */
	private void setDepositPrice() {
		// Each sheet item writes a whole-yuan string into txtPrice. That string then passes the
		// pay-click pattern; for example "30" becomes amount "3000".
		new ActionSheetDialog(Mine_AccountActivity.this).builder().setTitle("请选择充值金额").setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("10元", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener(){
			@Override
			public void onClick(int which) {
				txtPrice.setText("10");
			}}).addSheetItem("30元", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							txtPrice.setText("30");
						}
					}).addSheetItem("50元", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							txtPrice.setText("50");
						}
					}).addSheetItem("100元", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							txtPrice.setText("100");
						}
					}).addSheetItem("200元", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							txtPrice.setText("200");
						}
					}).addSheetItem("500元", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							txtPrice.setText("500");
						}
					}).show();
	}

	/**
	 * 设置充值卡
	 */
	private void setDepositCard() {
		// Builds one sheet item per entry in cardInfos, including the appended "APP账户" entry.
		ActionSheetDialog dialog = new ActionSheetDialog(Mine_AccountActivity.this);
		dialog.builder().setTitle("请选择普充电卡");
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// cardInfos is null until getMineCard succeeds. Until then the sheet offers only the link
		// to Bind_CardActivity.
		if(cardInfos != null && !cardInfos.isEmpty()){
			for (int i = 0; i < cardInfos.size(); i++) {
				dialog.addSheetItem(formatString(cardInfos.get(i).getCardNumber()),ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Subtracts one from which, treating the first sheet item as 1.
								// Tapping the second listed card reads cardInfos.get(1).
								cardNumber=cardInfos.get(which -1).getCardNumber();
								tv_card.setText(formatString(cardNumber));
							}
				});
				
			}
		}else{
			// Returning from Bind_CardActivity does not reload cardInfos here; only onCreate calls
			// getMineCard.
			dialog.addSheetItem("绑定普天充电卡", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							Intent intent=new Intent(Mine_AccountActivity.this,Bind_CardActivity.class);
							startActivity(intent);
						}
			});
		}
		
		dialog.show();
	}
	/**
	 * 银联充值方式发起充值
	 * @param urr
	 */
	@SuppressLint("NewApi")
	private void getUnionPayRecharge(final UnionPayRechargeRequest urr) {
		// 数据加载中...
		new AsyncTask<Void, Void, UnionPayRechargeResponse>() {
			protected UnionPayRechargeResponse doInBackground(Void... params) {
				UnionPayRechargeResponse rtnValue = DelegateFactory.getSvrInstance().getUnionPayRecharge(urr);
				return rtnValue;
			}
			@Override
			protected void onPostExecute(final UnionPayRechargeResponse result) {
				// Dismissed before the result is checked, so the loading dialog closes on both
				// success and failure.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// 稍后再试
				if (result == null) {
					ToastUtil.show(Mine_AccountActivity.this, "对不起,充值异常,请尝试其它充值方式!");
				} else {

					// Any code other than the normal one is shown through its mapped description,
					// and the plugin is not started.
					String code = result.responsecode;

					// 成功
					if (ResponseCodeType.Normal.getCode().equals(code)) {
						// 获取订单号
						doStartUnionPayPlugin(Mine_AccountActivity.this, result.tn, mMode);
					} else {//定制提示信息：已经驱动里面有自动提示了   返回提示信息
						ToastUtil.show(Mine_AccountActivity.this, ResponseCodeType.getDescByCode(code));
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	/**
	 * Compared with the value startPay returns. Either value makes doStartUnionPayPlugin offer to
	 * install the plugin.
	 */
	public static final int PLUGIN_NEED_UPGRADE 	= 2; 
	public static final int PLUGIN_NOT_INSTALLED 	= -1; 
	public void doStartUnionPayPlugin(Activity activity, String tn, String mode) {
		// Saved before the launch so that onActivityResult can pass this number to the voucher
		// screen.
		this.tnf=tn;
		try {
			ret = UPPayAssistEx.startPay(activity, null, null, tn, mode);
		} catch (Exception ex) {
			
		}

		Log.e("银联返回值",ret+"-------------");
		Log.e("银联返回值",mode+"-------------");
		// Only these two return values open the dialog. The dialog has no negative button, so it
		// is closed by tapping its confirm button or by backing out.
		if( ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED){
			// 需要重新安装控件
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("完成购买需要安装银联支付控件，是否安装？");

			builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					UPPayAssistEx.installUPPayPlugin(Mine_AccountActivity.this);
					dialog.dismiss();
				}
			});
			builder.show();
		}
	}

	/**
	 * 账户充值方式（微信，支付宝）
	 */
	@SuppressLint("NewApi")
	private void getZhangHuCharge(final CardChargeRequest req) {
		// 数据加载中...
		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... params) {
				// Account recharge, used when "APP账户" is selected. Its response is handled the
				// same way as in getCardCharge.
				String rtnValue = DelegateFactory.getSvrInstance().zhangHuRecharge(req);
				return rtnValue;
			}
			@Override
			protected void onPostExecute(String result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// 稍后再试
				if (result == null) {
					ToastUtil.show(Mine_AccountActivity.this, "对不起,充值异常,请尝试其它充值方式!");
				} else {
					try {
						// A missing "responsecode" or "charge" key makes the JSON calls throw.
						// That reaches the catch below and shows the generic failure toast.
						JSONObject res = new JSONObject(result);
						String code = res.getString("responsecode");
						// 成功
						if (ResponseCodeType.Normal.getCode().equals(code)) {
							// 获取订单号
							String charge = res.getJSONObject("charge").toString();
							Intent intent = new Intent();
							String packageName = Mine_AccountActivity.this.getPackageName();
							// The target class name is derived from the app's own package name, so
							// the activity must exist under ".wxapi.WXPayEntryActivity" in this
							// package.
							ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
							intent.setComponent(componentName);
							intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
							// Its result comes back through onActivityResult, which reads
							// "pay_result" from the returned extras.
							startActivityForResult(intent, REQUEST_CODE_PAYMENT);
						} else {//定制提示信息：已经驱动里面有自动提示了   返回提示信息
							ToastUtil.show(Mine_AccountActivity.this, ResponseCodeType.getDescByCode(code));
						}
					} catch (Exception e) {
						ToastUtil.show(Mine_AccountActivity.this, "对不起,充值异常,请尝试其它充值方式!");
						e.printStackTrace();
					}

				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	
	/**
	 * 非账户充值充值方式（微信，支付宝）
	 *
	 */
	@SuppressLint("NewApi")
	private void getCardCharge(final CardChargeRequest req) {
		// 数据加载中...
		new AsyncTask<Void, Void, String>() {
			protected String doInBackground(Void... params) {
				// Card recharge, used when a bound card is selected. Apart from this call the
				// method matches getZhangHuCharge.
				String rtnValue = DelegateFactory.getSvrInstance().payForCard(req);
				return rtnValue;
			}
			@Override
			protected void onPostExecute(String result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// 稍后再试
				if (result == null) {
					ToastUtil.show(Mine_AccountActivity.this, "对不起,充值异常,请尝试其它充值方式!");
				} else {
					try {
						JSONObject res = new JSONObject(result);
						String code = res.getString("responsecode");
						// 成功
						if (ResponseCodeType.Normal.getCode().equals(code)) {
							// 获取订单号
							String charge = res.getJSONObject("charge").toString();
							Intent intent = new Intent();
							String packageName = Mine_AccountActivity.this.getPackageName();
							ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
							intent.setComponent(componentName);
							intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
							startActivityForResult(intent, REQUEST_CODE_PAYMENT);
						} else {//定制提示信息：已经驱动里面有自动提示了   返回提示信息
							ToastUtil.show(Mine_AccountActivity.this, ResponseCodeType.getDescByCode(code));
						}
					} catch (Exception e) {
						ToastUtil.show(Mine_AccountActivity.this, "对不起,充值异常,请尝试其它充值方式!");
						e.printStackTrace();
					}

				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

    //查询当前账号绑定的电卡
	@SuppressLint("NewApi")
	private void getMineCard(final CurrentUserRequest req) {
		new AsyncTask<Void, Void, BindedCardsResponse>() {
			protected BindedCardsResponse doInBackground(Void... params) {
				BindedCardsResponse rtnValue = DelegateFactory.getSvrInstance().getUserCards(req);
				return rtnValue;
			}
			
			protected void onPostExecute(BindedCardsResponse result) {

				// A null response or a non-normal code leaves cardInfos and tv_card unchanged,
				// with no message to the user.
				if (result != null) {
						String code = result.responsecode;
						if (ResponseCodeType.Normal.getCode().equals(code)) {
							cardInfos = result.getCards();
							BindCardInfo bi = new BindCardInfo();
							bi.setCardNumber("APP账户");
							// Appended after the bound cards, so "APP账户" is always the last sheet
							// item.
							cardInfos.add(bi);
							
							// Always true after the add above. With no bound cards, "APP账户"
							// becomes the default selection.
							if(cardInfos.size()>0){
								cardNumber=cardInfos.get(0).getCardNumber();
								tv_card.setText(formatString(cardNumber));
							}
						}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}
	private String formatString(String number){
		String regex = "(.{4})";
	    // Inserts a space after every full group of four characters. "12345678" gives "1234 5678 "
	    // with a trailing space, and "APP账户" gives "APP账 户".
	    String result = number.replaceAll(regex, "$1 ");
	    
	    return result;
	}
	/**
	 * 充值Loading
	 */
	protected Dialog progressDialog = null;
	
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// requestCode is not checked, so results from both the charge
		// activity and the UnionPay plugin land here.
		if (data == null || resultCode != RESULT_OK) {
			return;
		}
		Log.e("银联", "银联   支付页面返回处理");
		// The voucher screen gets this "pay_result" string together with the fields below.
		String result = data.getExtras().getString("pay_result");
			Intent intent = new Intent();
			intent.setClass(Mine_AccountActivity.this,
					Mine_AccountVoucherActivity.class);
			intent.putExtra("paymentType", payway);
			// Null when "APP账户" was selected, because the pay click stores null in req.cardNumber
			// in that case.
			intent.putExtra("cardnumber", req.cardNumber);
	        intent.putExtra("amount", req.amount);
	        intent.putExtra("result", result);
	        // Only the UnionPay path sets tnf. After a charge-activity payment it holds the number
	        // of an earlier UnionPay attempt, or null.
	        intent.putExtra("tn", tnf);
			startActivity(intent);
	}
	public void showMsg(String title,String msg1,String msg2){
        // Appends each message that is neither null nor empty on its own line. For example, ("A",
        // "", "c") gives "A\nc".
        String str = title;
        if (null != msg1 && msg1.length() != 0) {
            str += "\n" + msg1;
        }
        if (null != msg2 && msg2.length() != 0) {
            str += "\n" + msg2;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }
}
