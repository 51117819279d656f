/*
 * Drives a password reset through a chain of server calls. On open it fetches a picture captcha.
 * When the user asks for a code, it checks that the phone is registered, then sends an SMS code;
 * it then validates that code with the captcha and finally submits an MD5 hash of the new
 * password. Each server call runs in an AsyncTask on the shared thread pool and reports back in
 * onPostExecute on the UI thread. The uid returned with the captcha is shared state: it is sent
 * with later captcha refreshes, the SMS send and the SMS validation, so the captcha must load
 * before those steps work.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.MobilePhoneRequest;
import com.sysavio.echarger.service.request.ObtainCode;
import com.sysavio.echarger.service.request.PicCodeInfo;
import com.sysavio.echarger.service.request.ResetPwdRequest;
import com.sysavio.echarger.service.request.SMScodeRequest;
import com.sysavio.echarger.service.response.ObtainCodeResponse;
import com.sysavio.echarger.service.response.Response;
import com.sysavio.echarger.utils.AppIsClick;
import com.sysavio.echarger.utils.SysavioSecurity;
import com.sysavio.echarger.utils.TimeCountUtil;
import com.sysavio.echarger.utils.ToastUtil;

public class RetrieveActivity extends Activity implements OnClickListener {

	/**
	 * Bound once the layout is inflated; validation success hides the phone, SMS and captcha
	 * inputs and shows the two password fields.
	 */
	private EditText txtPhoneNum, txtSmsCode, txtNewPassword,
			txtConfirmPassword, txtImgCode;
	private Button btnGetSmsCode, btnComplete, btnResetPwd;
	private LinearLayout llCode;
	/**
	 * Copied from the inputs on every click because the checkIsRegister callback reads them later,
	 * after the click handler has returned.
	 */
	private String phonenumber, imgCode;
	private ImageView imgPhone, imgPwd, mivimgObtain; // 验证码
	private SmsReceiver smsReceiver;

	/**
	 * Captcha session id from the last successful captcha response; it ties the typed picture code
	 * to the server-side image.
	 */
	private String uuid;

	/**
	 * Reused captcha request; its uid is refreshed before each fetch.
	 */
	private ObtainCode oc;
	/**
	 * Reused SMS-send request, filled in checkIsRegister's callback just before sendSmsCode.
	 */
	private PicCodeInfo pc;
	/**
	 * Shown only while the reset request runs; it is also dismissed in onDestroy so it does not
	 * outlive the window.
	 */
	protected Dialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_retrieve);
		InitHeader("找回密码");
		// Arms the shared gate that checkIsRegister checks, so the next registered-phone result
		// may trigger one SMS send.
		AppIsClick.mIsClick = true;

		init();
		oc = new ObtainCode();
		pc = new PicCodeInfo();
		init();
		// The first captcha request carries this literal text as its uid; later refreshes send the
		// uid returned by the last response.
		uuid = "null";
		oc.setUid(uuid);
		smsObtainCode();
		btnGetSmsCode.setOnClickListener(this); // 获取验证码
		btnComplete.setOnClickListener(this); // 完成
		btnResetPwd.setOnClickListener(this); // 重设密码
		mivimgObtain.setOnClickListener(this); // 图片
	}

	/**
	 * Requests a captcha image; on a Normal code it decodes the Base64 picture into the image view
	 * and stores the new uid for later requests.
	 */
	@SuppressLint("NewApi")
	private void smsObtainCode() {
		// 执行异步操作
		AsyncTask<Void, Void, ObtainCodeResponse> asyncTask = new AsyncTask<Void, Void, ObtainCodeResponse>() {
			@Override
			protected ObtainCodeResponse doInBackground(Void... params) {

				// 调用SDK获取数据
				ObtainCodeResponse rtnValue = DelegateFactory.getSvrInstance()
						.obtainCode(oc);
				return rtnValue;
			}

			@Override
			protected void onPostExecute(ObtainCodeResponse result) {
				if (result != null) {
					String code = result.getResponsecode();
					if (ResponseCodeType.Normal.getCode().equals(code)) {
						byte[] bytes = Base64.decode(result.getPicCode(),
								Base64.DEFAULT);
						mivimgObtain.setImageBitmap(BitmapFactory
								.decodeByteArray(bytes, 0, bytes.length));
						// Replaces the session id, so any picture code typed for an earlier image
						// no longer matches.
						uuid = result.getUid();
						Log.e("图片验证码成功uuid码", String.valueOf(uuid)
								+ "------------");

					} else {
						ToastUtil.show(RetrieveActivity.this, "服务器响应异常");
					}
				} else {
					ToastUtil.show(RetrieveActivity.this, "服务器响应异常");
				}
			}
		};

		// 执行异步任务
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
	}

	private void InitHeader(String title) {
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView textView_title = (TextView) findViewById(R.id.textView_title);
		textView_title.setText(title);
	}

	/**
	 * All inputs are read and trimmed on every click, whichever view was pressed, so each branch
	 * below sees the current text.
	 */
	@Override
	public void onClick(View view) {
		phonenumber = txtPhoneNum.getText().toString().trim();
		String newpassword = txtNewPassword.getText().toString().trim();
		imgCode = txtImgCode.getText().toString().trim();
		String confirmpassword = txtConfirmPassword.getText().toString().trim();
		String smscode = txtSmsCode.getText().toString().trim();
		switch (view.getId()) {
		case R.id.btnGetSmsCode:            //短信验证码
			if (phonenumber == null || phonenumber.equals("")) {
				Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				if (imgCode == null || imgCode.equals("")) {
					ToastUtil.show(this, "请输入图片验证码");
				} else {
					// The receiver is registered before the code is requested so an incoming SMS
					// can fill the code field automatically.
					IntentFilter filter = new IntentFilter();
					filter.addAction("android.provider.Telephony.SMS_RECEIVED");
					filter.setPriority(Integer.MAX_VALUE);

					smsReceiver = new SmsReceiver();
					registerReceiver(smsReceiver, filter);

					MobilePhoneRequest req = new MobilePhoneRequest();
					req.mobilePhone = phonenumber;

					// No SMS is sent here; sending happens only if the registration check says the
					// phone is already registered.
					checkIsRegister(req);
				}
			}
			break;
		case R.id.btnComplete:      //完成
			if (newpassword.equals("") || newpassword == null) {
				ToastUtil.show(this, "密码不能为空");
				break;
			}
			// Compared after trimming, so surrounding spaces in either field do not cause a
			// mismatch.
			if (!newpassword.equals(confirmpassword)) {
				ToastUtil.show(this, "密码不一致");
				break;
			}
			// chackPassword shows its own format toast when it rejects, so this branch only needs
			// to act on success.
			if (chackPassword(newpassword)) {
				ResetPwdRequest request = new ResetPwdRequest();
				request.mobilePhone = phonenumber;
				// Only the MD5 hash of the password goes to the server, paired with the phone
				// number currently in the field.
				request.newPassword = SysavioSecurity.stringToMD5(newpassword);
				onReset(request);
			}
			break;
		case R.id.mivimgObtain:    //图片
			// Sends the previous uid so the server can issue a fresh image for the same session.
			oc.setUid(uuid);
			smsObtainCode();
			break;
		case R.id.btnRetrievePwd:  //重设密码
			if (phonenumber == null || phonenumber.equals("")) {
				ToastUtil.show(this, "请输入手机号");
			} else {
				if (imgCode == null || imgCode.equals("")) {
					ToastUtil.show(this, "请输入图片验证码");
				}
			}
			// Bundles phone, SMS code, typed picture code and captcha uid so the server can check
			// all of them in one call.
			SMScodeRequest req = new SMScodeRequest();
			req.mobilePhone = phonenumber;
			req.smsCode = smscode;
			req.picCode = imgCode;
			req.uid = uuid;
			ValidateSmsCode(req);
			break;
		}
	}

	/**
	 * Submits the reset request behind a cancelable loading dialog and passes the result to
	 * updateRetrieveView.
	 */
	@SuppressLint("NewApi")
	private void onReset(final ResetPwdRequest request) {
		AsyncTask<Void, Void, Response> asyncTask = new AsyncTask<Void, Void, Response>() {

			@Override
			protected void onPreExecute() {     //在doInBackground方法执行之前执行，显示加载对话框
				progressDialog = new Dialog(RetrieveActivity.this,
						R.style.lorsalio_loading_dialog);
				progressDialog
						.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}

			@Override
			protected Response doInBackground(Void... arg0) {
				Response response = DelegateFactory.getSvrInstance().resetPwd(
						request);
				return response;
			}

			@Override
			protected void onPostExecute(Response result) {	
				if(progressDialog != null){		//表示正在请求数据
					progressDialog.dismiss();
				}
				updateRetrieveView(result);
			}

		};
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void) null);
	}

	/**
	 * Asks whether the phone is registered. The codes read inversely here: Normal means the number
	 * is unknown, and MobileRegistered is the case that proceeds to send the SMS.
	 */
	@SuppressLint("NewApi")
	private void checkIsRegister(final MobilePhoneRequest req) {
		AsyncTask<Void, Void, Response> asyncTask = new AsyncTask<Void, Void, Response>() {

			@Override
			protected Response doInBackground(Void... params) {
				// 调用SDK获取数据
				Response rtnValue = DelegateFactory.getSvrInstance()
						.checkIsRegister(req);
				return rtnValue;
			}

			@Override
			protected void onPostExecute(Response result) {
				if (result == null) {
					ToastUtil.show(RetrieveActivity.this, "服务器响应异常");
					return;
				}
				String code = result.responsecode;
				if (ResponseCodeType.Normal.getCode().equals(code)) {
					ToastUtil.show(RetrieveActivity.this, "该手机还未注册");
				} else if (ResponseCodeType.MobileRegistered.getCode().equals(
						code)) {
					// Fills the shared SMS-send request from the values cached at click time plus
					// the current captcha uid.
					pc.mobilePhone = phonenumber; 
					pc.uid=uuid;
					pc.picCode=imgCode;
					pc.moduleIdentification="0";
					Log.e("手机号检查",AppIsClick.mIsClick+"手机号检查");
					// One-shot gate: flipping it and disabling the button stops repeated
					// registration results from sending several SMS codes.
					if (AppIsClick.mIsClick) {
						AppIsClick.mIsClick = !AppIsClick.mIsClick;
						btnGetSmsCode.setClickable(false);
						// Passes the MobileRegistered result, which updateToGetSmsCodeView accepts
						// as success and answers by starting the countdown.
						updateToGetSmsCodeView(result);
						sendSmsCode(pc);
					}
				} else {
					ToastUtil.show(RetrieveActivity.this, result.msg + "");
				}
			}

		};

		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				(Void) null);
	}

	/**
	 * Sends the SMS code request and reports the outcome only as a toast; the countdown has
	 * already started before this call.
	 */
	@SuppressLint("NewApi")
	private void sendSmsCode(final PicCodeInfo req) {
		AsyncTask<Void, Void, Response> asyncTask = new AsyncTask<Void, Void, Response>() {

			@Override
			protected Response doInBackground(Void... arg0) {
				Response rtnValue = DelegateFactory.getSvrInstance()
						.sendSmsCodeNum(req);
				return rtnValue;
			}

			@Override
			protected void onPostExecute(Response result) {
				if (result != null) {
					Log.e("发送短信验证码短信------------", "发送短信验证码----------");
					String code = result.responsecode;
					if (ResponseCodeType.Normal.getCode().equals(code)) {
						ToastUtil.show(RetrieveActivity.this, "获取验证码成功");
					} else {
						Log.e("发送短信接口返回code吗", String.valueOf(code)
								+ "------------");
						ToastUtil.show(RetrieveActivity.this, result.msg);
					}
				} else {
					ToastUtil.show(RetrieveActivity.this, "服务器响应异常");
				}
			}

		};

		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				(Void) null);
	}

	/**
	 * Validates the SMS code and captcha. A Normal result switches the form to the password step,
	 * and SmsCodeErrer shows the description mapped to that code.
	 */
	@SuppressLint("NewApi")
	private void ValidateSmsCode(final SMScodeRequest req) {
		AsyncTask<Void, Void, Response> asyncTask = new AsyncTask<Void, Void, Response>() {

			@Override
			protected Response doInBackground(Void... params) {
				// 调用SDK获取数据
				Response rtnValue = DelegateFactory.getSvrInstance()
						.validateSmsCode(req);
				return rtnValue;
			}

			@Override
			protected void onPostExecute(Response result) {
				if (result != null) {
					String code = result.responsecode;
					Log.e("短信验证返回码", String.valueOf(code) + "----------");
					if (ResponseCodeType.Normal.getCode().equals(code)) {
						// This method checks the code again, so only its Normal branch runs from
						// here.
						updateToValidateSmsCodeView(result);
					} else if (ResponseCodeType.SmsCodeErrer.getCode().equals(
							code)) {
						ToastUtil.show(RetrieveActivity.this,
								ResponseCodeType.getDescByCode(code));
					}

				} else {
					ToastUtil.show(RetrieveActivity.this, "服务器响应异常");
				}
			}

		};

		// 执行异步任务
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				(Void) null);
	}

	/**
	 * Starts a countdown on the SMS button for both Normal and MobileRegistered codes: 60000 ms
	 * total in 1000 ms ticks, giving 60 ticks.
	 */
	public void updateToGetSmsCodeView(Response data) {
		if (data != null) {
			String code = data.responsecode;
			if (ResponseCodeType.Normal.getCode().equals(code)) { // 验证码获取成功
				TimeCountUtil timeCountUtil=new TimeCountUtil(60000, 1000, btnGetSmsCode,this);
				timeCountUtil.start();
			} else if (ResponseCodeType.MobileRegistered.getCode().equals(code)) { //获取验证码成功
				TimeCountUtil timeCountUtil=new TimeCountUtil(60000, 1000, btnGetSmsCode,this);
				timeCountUtil.start();
			} else {
				ToastUtil.show(RetrieveActivity.this,ResponseCodeType.getDescByCode(code));
			}
		} else {
			ToastUtil.show(RetrieveActivity.this, "服务器响应异常");
		}
	}

	/**
	 * Switches the form from the verification step to the new-password step by toggling
	 * visibility; it swaps both icons to the same drawable.
	 */
	public void updateToValidateSmsCodeView(Response data) {
		if (data != null) {
			String code = data.responsecode;
			if (ResponseCodeType.Normal.getCode().equals(code)) { // 验证码正确
				imgPhone.setImageResource(R.drawable.icon_pwd_focus);
				imgPwd.setImageResource(R.drawable.icon_pwd_focus);
				txtPhoneNum.setVisibility(View.GONE);
				txtSmsCode.setVisibility(View.GONE);
				txtNewPassword.setVisibility(View.VISIBLE);
				txtConfirmPassword.setVisibility(View.VISIBLE);
				btnGetSmsCode.setVisibility(View.GONE);
				btnComplete.setVisibility(View.VISIBLE);
				btnResetPwd.setVisibility(View.GONE);
				llCode.setVisibility(View.GONE);
				txtImgCode.setVisibility(View.GONE);
				mivimgObtain.setVisibility(View.GONE);
			} else {
				ToastUtil.show(RetrieveActivity.this,
						ResponseCodeType.getDescByCode(code));
			}
		} else {
			ToastUtil.show(RetrieveActivity.this, "服务器响应异常");
		}
	}

	/**
	 * On success the activity finishes, returning the user to the previous screen.
	 */
	public void updateRetrieveView(Response data) {
		if (data != null) {
			String code = data.responsecode;
			if (ResponseCodeType.Normal.getCode().equals(code)) { // 密码修改成功
				ToastUtil.show(RetrieveActivity.this, "密码重置成功");
				finish();
			} else {
				ToastUtil.show(RetrieveActivity.this, ""
						+ ResponseCodeType.getDescByCode(code));
			}
		} else {
			ToastUtil.show(RetrieveActivity.this, "服务器响应异常");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出activity前注销短信广播并关闭progressDialog
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
		}

		if (progressDialog != null) {
			progressDialog.dismiss();
		}

	}

	/**
	 * Reads incoming SMS PDUs and fills the code field from matching messages.
	 */
	private class SmsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 用Extra "pdus"获取消息集，然后逐条解析

			Object[] pdus = (Object[]) intent.getExtras().get("pdus");
			// 循环解析包含消息具体内容的消息数组。
			for (Object pdu : pdus) {
				// 用单条PDU创建SmsMessage对象
				SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);

				String body = sms.getMessageBody();

				// 取短信末尾4位作为验证码
				if (body.contains("示例科技") && body.length() > 4) {
					body = body.substring(body.length() - 4, body.length());
					txtSmsCode.setText(body);
				}
			}
		}
	}

	private boolean chackPassword(String password) {
		// Accepts 8 to 16 letters or digits that are neither all digits nor all letters.
		// "abcd1234" passes; "12345678" fails the first lookahead, "abcdefgh" fails the second,
		// and "abc12" is too short.
		String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$";  //验证大小写英文字母数字的组合，8-16之间
		if (password.matches(regex)) {                                 
			return true;
		} else {
			ToastUtil.show(RetrieveActivity.this, "密码格式错误（8-16字母数字组成）");
			return false;
		}
	}

	/**
	 * Binds the widgets and must run after setContentView, or findViewById returns null.
	 */
	private void init() {
		txtPhoneNum = (EditText) findViewById(R.id.txtPhoneNumber);
		txtSmsCode = (EditText) findViewById(R.id.txtSmsCode);
		txtNewPassword = (EditText) findViewById(R.id.txtNewPassword);
		txtConfirmPassword = (EditText) findViewById(R.id.txtConfirmpassword);
		btnGetSmsCode = (Button) findViewById(R.id.btnGetSmsCode);
		mivimgObtain = (ImageView) findViewById(R.id.mivimgObtain);
		txtImgCode = (EditText) findViewById(R.id.txtImgCode);
		btnComplete = (Button) findViewById(R.id.btnComplete);
		btnResetPwd = (Button) findViewById(R.id.btnRetrievePwd);
		imgPhone = (ImageView) findViewById(R.id.imgPhone);
		imgPwd = (ImageView) findViewById(R.id.imgPwd);
		llCode = (LinearLayout) findViewById(R.id.llCode);
	}
}
