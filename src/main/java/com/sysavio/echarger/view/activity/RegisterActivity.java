/*
 * Runs a two-stage phone registration screen. On creation it loads an image captcha. The get-code
 * button checks the phone number with the server and, on success, requests an SMS code and starts
 * a countdown, while a broadcast receiver fills in the SMS code from an incoming message. The
 * register button validates the SMS code, and on success the same screen changes to password
 * entry. The complete button then sends the account. The fields uuid, phoneNum, imgCode and
 * SmsCode are set by earlier steps and read by later requests, so the steps must run in this
 * order.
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
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.MobilePhoneRequest;
import com.sysavio.echarger.service.request.ObtainCode;
import com.sysavio.echarger.service.request.PicCodeInfo;
import com.sysavio.echarger.service.request.RegisterRequest;
import com.sysavio.echarger.service.request.SMScodeRequest;
import com.sysavio.echarger.service.response.LoginResponse;
import com.sysavio.echarger.service.response.ObtainCodeResponse;
import com.sysavio.echarger.service.response.Response;
import com.sysavio.echarger.utils.AppIsClick;
import com.sysavio.echarger.utils.SysavioSecurity;
import com.sysavio.echarger.utils.TimeCountUtil;
import com.sysavio.echarger.utils.ToastUtil;

public class RegisterActivity extends Activity {
	private EditText txtMobilePhone;
	private EditText txtSmsCode;
	private EditText txtPassword;
	 private EditText txtImgCode;
	 private LinearLayout llCode;
	private EditText txtConfirmPassword;
	private Button btnGetSmsCode;
	private Button btnRegister;
	private Button btncomplete;
	private ImageView imgPhone;
	private ImageView imgPwd;
	private CheckBox cbxProtocol;
	private TextView txtProtocol;
	private SmsReceiver smsReceiver;
	 /**
	  * These hold values captured by each step and reused by later requests. phoneNum and imgCode
	  * are read from the inputs only when the get-code button is clicked, so the register and
	  * complete steps send those saved values rather than the current text.
	  */
	 private String imgCode;
	 private String SmsCode;
	 private String phoneNum;
	 private String possword;
	 private String uuid;
	 private String confirmPassword;

	
	// 进度框
			protected Dialog progressDialog = null;
			
		/**
		 * pc is filled in checkIsRegister and passed to sendSmsCode; oc carries the uid for each
		 * captcha request.
		 */
		private  PicCodeInfo pc;
			
		private ImageView mivimgObtain;		
		private ObtainCode oc;
	 
		 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_register);
        
        InitHeader("用户注册");
        
        // The flag is set true each time the screen is created. checkIsRegister sends an SMS only
        // while it is true and sets it to false before sending.
        AppIsClick.mIsClick = true;
        
        oc = new ObtainCode();
        pc = new PicCodeInfo();
        
        init();
        
         // The first captcha request carries the literal uid string "null". A successful reply
         // replaces uuid with the server's uid, and every later request sends that value.
         uuid = "null";
         oc.setUid(uuid);
        // This must run after init(), because onPostExecute writes the image into mivimgObtain.
        smsObtainCode();
		
        // 设置文字下划线
        txtProtocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
       //-------------在界面获取mobile
         Intent intent = getIntent();
         // This prefills the phone number from the "mobile" extra; when the extra is absent the
         // field shows empty text.
         txtMobilePhone.setText(intent.getStringExtra("mobile"));
		
        // 添加按钮事件
        btnGetSmsCode.setOnClickListener(new GetSmsCodeOnClickListener());
        btnRegister.setOnClickListener(new RegisterOnClickListener());
        btncomplete.setOnClickListener(new CompleteOnClickListener());
        
        //查看协议
  		txtProtocol.setOnClickListener(new OnClickListener() {

  			@Override
  			public void onClick(View arg0) {
  				startActivity(new Intent(RegisterActivity.this,
  						ProtocolActivity.class));
  			}
  		});
  		
  		//点击图片验证码刷新验证码
  		mivimgObtain.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // After the first successful load, uuid holds the uid the server returned, so a
				 // refresh sends that value instead of "null".
				 oc.setUid(uuid);
				//获取图片验证码
				smsObtainCode();
			}
		});
	}
	

	
	
	//图片验证码
	@SuppressLint("NewApi")
	private void smsObtainCode() {
		// obtainCode runs off the UI thread on the shared thread pool, so it can overlap the other
		// requests on this screen; onPostExecute runs back on the UI thread.
		new AsyncTask<Void, Void, ObtainCodeResponse>() {


			@Override
			protected ObtainCodeResponse doInBackground(Void... params) {
				ObtainCodeResponse rtnValue;
				rtnValue = DelegateFactory.getSvrInstance()
				.obtainCode(oc);
				return rtnValue;
			}

			@Override
			protected void onPostExecute(ObtainCodeResponse result) {
				if (result != null) {
					String code = result.getResponsecode();
					// 刷新图片验证码成功，将uuid进行保存
					if (ResponseCodeType.Normal.getCode().equals(code)) {
						// 先对图片进行base64解码，之后将图片进行显示
						byte[] bytes = Base64.decode(result.getPicCode(),
								Base64.DEFAULT);
						mivimgObtain.setImageBitmap(BitmapFactory.decodeByteArray(
								bytes, 0, bytes.length));
						uuid = result.getUid();
						Log.e("图片验证码成功uuid码", uuid + "------------");
					} else {
						ToastUtil.show(RegisterActivity.this, "服务器响应异常");
					}
				} else {
					ToastUtil.show(RegisterActivity.this, "服务器响应异常");
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}
	
	
	
	   /**
	    * Binds the header's back image to finish() and sets the title text.
	    */
	   private void InitHeader(String title) 
		{
			//返回键绑定
			ImageView imageView_left = (ImageView)findViewById(R.id.imageView_left);
			imageView_left.setOnClickListener(new OnClickListener()
			{
	
				@Override
				public void onClick(View v) {
					finish();
				}
				
			});
			
			//标题内容
			TextView textView_title = (TextView)findViewById(R.id.textView_title);
			textView_title.setText(title);
		}
	
	
	@SuppressLint("NewApi")
	private void checkIsRegister(MobilePhoneRequest request) {
		final MobilePhoneRequest req = request;
		// On a Normal reply the SMS request is built from phoneNum, uuid and imgCode, with module
		// identification "0". It is sent at most once per screen creation because of the mIsClick
		// guard. Any other code shows the server's msg text.
		new AsyncTask<Void, Void, Response>() {

			@Override
			protected Response doInBackground(Void... params) {
				Response rtnValue;
				rtnValue = DelegateFactory.getSvrInstance()
						.checkIsRegister(req);
				return rtnValue;
			}

			@Override
			protected void onPostExecute(Response result) {
				if (result != null) {
					String code = result.responsecode;
					if (ResponseCodeType.Normal.getCode().equals(code)) {
						pc.mobilePhone = phoneNum;
						pc.uid = uuid;
						pc.picCode= imgCode;
						pc.moduleIdentification = "0";
						if (AppIsClick.mIsClick) {
							AppIsClick.mIsClick = !AppIsClick.mIsClick;
							btnGetSmsCode.setClickable(false);
				        	// The same Normal response is passed in, so updateToGetSmsCodeView
				        	// always takes its success branch here and starts the countdown on
				        	// btnGetSmsCode.
				        	updateToGetSmsCodeView(result);
				        	sendSmsCode(pc);
			    		}
					} else {
						Log.e("用户手机验证返回code吗", code + "------------");
						ToastUtil.show(RegisterActivity.this, result.msg);
					}
				} else {
					ToastUtil.show(RegisterActivity.this, "服务器响应异常");
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	
	
	
	@SuppressLint("NewApi")
	private void sendSmsCode(PicCodeInfo request) {
		final PicCodeInfo req = request;
		// The reply only produces a toast; no field or view state changes, whether the send
		// succeeds or fails.
		new AsyncTask<Void, Void, Response>() {

			@Override
			protected Response doInBackground(Void... params) {
				Response rtnValue;
				rtnValue = DelegateFactory.getSvrInstance()
						.sendSmsCodeNum(req);
				return rtnValue;
			}

			@Override
			protected void onPostExecute(Response result) {
				if (result != null) {
					String code = result.responsecode;
					if (ResponseCodeType.Normal.getCode().equals(code)) {
						ToastUtil.show(RegisterActivity.this, "获取验证码成功");
						
					} else {
						ToastUtil.show(RegisterActivity.this, result.msg);
					}
				} else {
					ToastUtil.show(RegisterActivity.this, "服务器响应异常");
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	
	//注册点击完成触发事件
	@SuppressLint("NewApi")
	private void onRegister(RegisterRequest request) {
		final RegisterRequest req = request;
		new AsyncTask<Void, Void, LoginResponse>() {


			//请求发送之前,进度框显示
			@Override
			protected void onPreExecute(){
				
				// The dialog is created and shown in onPreExecute on the UI thread. It is
				// cancelable, so back closes the dialog, but the register request keeps running
				// and its result is still handled.
				progressDialog = new Dialog(RegisterActivity.this,R.style.lorsalio_loading_dialog);
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.setCancelable(true);
				
				progressDialog.show();
				
			}
			
			@Override
			protected LoginResponse doInBackground(Void... arg0) {
				LoginResponse response = DelegateFactory.getSvrInstance().registerUser(req);
				return response;
			}
			
			//请求发送完成，进度框消失
			@Override
			protected void onPostExecute(LoginResponse result) 
			{
				// progressDialog is shared with onDestroy, which also dismisses it if the screen
				// closes first.
				if(progressDialog != null)
				{
					progressDialog.dismiss();
				}
				updateRegisterView(result);
				

			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	
	
	
	
	
	/**
	 * On success it shows a toast and closes the screen. For other codes the message comes from
	 * ResponseCodeType.getDescByCode rather than from the response's own text.
	 */
	private void updateRegisterView(LoginResponse data) {
		if (data != null) {
			String code = data.responsecode;
			if (ResponseCodeType.Normal.getCode().equals(code)) {
				ToastUtil.show(RegisterActivity.this, "注册成功");
				
				finish();
			} else {
				ToastUtil.show(RegisterActivity.this,
						ResponseCodeType.getDescByCode(code));
			}
		} else {
			ToastUtil.show(RegisterActivity.this, "服务器响应异常");
		}
	}

	public void updateToGetSmsCodeView(Response data) {
		if (data != null) {
			String code = data.responsecode;
			if (ResponseCodeType.Normal.getCode().equals(code)) {
				// 60000 ms total with 1000 ms ticks gives 60 ticks on the button.
				TimeCountUtil timeCountUtil = new TimeCountUtil(60000, 1000,
						btnGetSmsCode,this);
				timeCountUtil.start();
				
				
			} else {
				ToastUtil.show(RegisterActivity.this,
						ResponseCodeType.getDescByCode(code));
			}
		} else {
			ToastUtil.show(RegisterActivity.this, "服务器响应异常");
		}
	}

	@SuppressLint("NewApi")
	private void ValidateSmsCode(SMScodeRequest request) {
		final SMScodeRequest req = request;
		// The request carries the phone number and image code saved at the get-code click, plus
		// the current SMS code and uid. Only a Normal code moves on to the password stage.
		new AsyncTask<Void, Void, Response>() {

			@Override
			protected Response doInBackground(Void... params) {
				Response rtnValue;
				rtnValue = DelegateFactory.getSvrInstance().validateSmsCode(
						req);
				return rtnValue;
			}

			@Override
			protected void onPostExecute(Response result) {
				if (result != null) {
					String code = result.responsecode;
					Log.e("短信验证返回码", code + "----------");
					if (ResponseCodeType.Normal.getCode().equals(code)) {
						updateToValidateSmsCodeView(result);
					} else {
						ToastUtil.show(RegisterActivity.this,
								ResponseCodeType.getDescByCode(code));
					}
				} else {
					ToastUtil.show(RegisterActivity.this, "服务器响应异常");
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * Switches the same layout to the second stage. It hides the phone, captcha, SMS code,
	 * get-code and register controls and shows both password fields and the complete button. The
	 * hidden values stay in the saved fields for the final request.
	 */
	public void updateToValidateSmsCodeView(Response data) {
		if (data != null) {
			String code = data.responsecode;
			if (ResponseCodeType.Normal.getCode().equals(code)) {
				imgPhone.setImageResource(R.drawable.icon_pwd_focus);
				imgPwd.setImageResource(R.drawable.icon_pwd_focus);
				txtMobilePhone.setVisibility(View.GONE);
				llCode.setVisibility(View.GONE);
				txtPassword.setVisibility(View.VISIBLE);
				txtImgCode.setVisibility(View.GONE);
				mivimgObtain.setVisibility(View.GONE);
				txtConfirmPassword.setVisibility(View.VISIBLE);
				txtSmsCode.setVisibility(View.GONE);
				btnGetSmsCode.setVisibility(View.GONE);
				btnRegister.setVisibility(View.GONE);
				btncomplete.setVisibility(View.VISIBLE);
			} else {
				ToastUtil.show(RegisterActivity.this,
						ResponseCodeType.getDescByCode(code));
			}
		} else {
			ToastUtil.show(RegisterActivity.this, "服务器响应异常");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A receiver exists only after a get-code click, so the null check keeps
		// unregisterReceiver from being called when none was registered.
		if (smsReceiver != null) {
			unregisterReceiver(smsReceiver);
		}
		
		if(progressDialog != null)
		progressDialog.dismiss();
	}

	private class SmsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each entry in "pdus" is one part of the message. Every part whose body contains the
			// fixed marker text and is longer than 4 characters overwrites txtSmsCode, so the last
			// matching part wins.
			Object[] pdus = (Object[]) intent.getExtras().get("pdus");
			// 短信是分割成多条发出的
			for (Object pdu : pdus) {
				SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
				// 获得短信内容
				String body = sms.getMessageBody();
				if (body.contains("普天新能源") && body.length() > 4) {
					// 获取末尾四位验证码
					body = body.substring(body.length() - 4, body.length());
					txtSmsCode.setText(body);
				}
			}

		}
	}

	private class GetSmsCodeOnClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			// Each click builds a new receiver for SMS_RECEIVED at the highest priority. Any
			// earlier instance is unregistered first, so only one receiver is active. Registration
			// happens before the input checks, so it occurs even when the checks fail.
			IntentFilter filter = new IntentFilter();
			// 添加接收广播类型
			filter.addAction("android.provider.Telephony.SMS_RECEIVED");
			// 设置优先级
			filter.setPriority(Integer.MAX_VALUE);
			// 注销之前注册的广播，避免重复注册
			if (smsReceiver != null) {
				unregisterReceiver(smsReceiver);
			}
			smsReceiver = new SmsReceiver();
			// 动态注册广播
			registerReceiver(smsReceiver, filter);
			MobilePhoneRequest req = new MobilePhoneRequest();
			// These two assignments are the only place phoneNum and imgCode are set. Surrounding
			// whitespace is trimmed, so input made only of spaces counts as empty.
			phoneNum = txtMobilePhone.getText().toString().trim();
			imgCode =txtImgCode.getText().toString().trim();
			if (phoneNum == null || phoneNum.equals("")){
				ToastUtil.show(RegisterActivity.this,
						"请输入手机号");
		}else if(imgCode == null || imgCode.equals("")){
			ToastUtil.show(RegisterActivity.this,
					"请输入图片验证码");
		}else {
			req.mobilePhone = phoneNum;
			checkIsRegister(req);
		}
		}
	}
		

	private class RegisterOnClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Only the SMS code is read fresh here. The phone and image-code checks test the
			// values saved at the get-code click, so editing those inputs afterwards has no
			// effect.
			SmsCode = txtSmsCode.getText().toString().trim();
			if(phoneNum == null || phoneNum.equals("")){
				ToastUtil.show(RegisterActivity.this,
						"请输入手机号");
			}else if(imgCode == null || imgCode.equals("")){
			ToastUtil.show(RegisterActivity.this,
					"请输入图片验证码");
		}else if (!cbxProtocol.isChecked()){
			ToastUtil.show(RegisterActivity.this,
					"请选择用户协议");
		}	
			else {
				SMScodeRequest req = new SMScodeRequest();
				req.mobilePhone = phoneNum;
				req.smsCode = SmsCode;
				req.picCode = imgCode;
				req.uid = uuid;
				ValidateSmsCode(req);
			}
		}
	}

	private class CompleteOnClickListener implements OnClickListener {
		@Override
		public void onClick(View arg0) {
			// The checks run in order (empty, mismatch, format), and each returns after its own
			// toast, so only the first failure is shown.
			possword = txtPassword.getText().toString().trim();
			confirmPassword = txtConfirmPassword.getText().toString().trim();
			if (possword.equals("") || possword == null) {
				ToastUtil.show(RegisterActivity.this, "密码不能为空");
				return;
			}
			if (!possword.equals(confirmPassword)) {
				ToastUtil.show(RegisterActivity.this, "密码不一致");
				return;
			}
			if (!chackPassword(possword)){
				return;
			}
				
				RegisterRequest req = new RegisterRequest();
				req.mobilePhone = phoneNum;
				// Only the result of SysavioSecurity.stringToMD5 is sent; the raw password text is
				// not placed in the request.
				req.password = SysavioSecurity.stringToMD5(possword);
				// uid, picCode and smsCode reuse the values from the earlier steps, so these must
				// match what the server accepted in ValidateSmsCode.
				req.uid = uuid;
				req.picCode = imgCode;
				req.smsCode = SmsCode;
				onRegister(req);
		}
		
	
		
	}
	
	

	
//密码格式验证
		private boolean chackPassword (String password){		
				// 密码限制为8-16位，数字字母组成
				String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$";
				// The two lookaheads reject passwords made only of digits or only of letters, and
				// the class allows 8 to 16 ASCII letters and digits. "abcd1234" passes;
				// "12345678", "abcdefgh" and "abc_12345" fail.
				if (!password.matches(regex)) {
					ToastUtil.show(RegisterActivity.this, "密码格式错误（8-16字母数字组成）");
					return false;
				}else {
					return true;
				}
		}
		
		
		/**
		 * Binds every view field. It runs in onCreate before any listener is attached, because the
		 * listeners and async callbacks dereference these fields.
		 */
		private void init() {
			txtMobilePhone = (EditText) findViewById(R.id.txtMobilePhone);
			txtSmsCode = (EditText) findViewById(R.id.txtsmscode);
			txtPassword = (EditText) findViewById(R.id.txtpassword);
			 txtImgCode = (EditText) findViewById(R.id.txtImgCode);
			 txtConfirmPassword = (EditText) findViewById(R.id.txtConfirmPassword);
			 mivimgObtain = (ImageView) findViewById(R.id.mivimgObtain);
			 llCode = (LinearLayout) findViewById(R.id.llCode);
			btnGetSmsCode = (Button) findViewById(R.id.btngetsmscode);
			btnRegister = (Button) findViewById(R.id.btnregister);
			btncomplete = (Button) findViewById(R.id.btncomplete);
			imgPhone = (ImageView) findViewById(R.id.imgPhone);
			imgPwd = (ImageView) findViewById(R.id.imgPwd);
			cbxProtocol = (CheckBox) findViewById(R.id.cbxProtocol);
			txtProtocol = (TextView) findViewById(R.id.txtProtocol);
		}
}
