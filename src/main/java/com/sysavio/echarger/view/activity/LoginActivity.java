/*
 * Login screen: the user types a phone number or account and a password, and each field's clear
 * icon shows only while that field has focus and non-blank text. A login tap with both trimmed
 * fields non-empty builds a registration-check request and a login request carrying an MD5 digest
 * of the password. The registration check runs first in the background; its result either offers
 * registration or shows a loading dialog and starts the password login. A successful login opens
 * MainActivity, starts a bound-card query that records in shared preferences whether any card
 * exists, and finishes this screen. The progressDialog field is shared by the check callback, the
 * login callback and onDestroy.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.BindCardInfo;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.CurrentUserRequest;
import com.sysavio.echarger.service.request.LoginRequest;
import com.sysavio.echarger.service.request.MobilePhoneRequest;
import com.sysavio.echarger.service.response.BindedCardsResponse;
import com.sysavio.echarger.service.response.LoginResponse;
import com.sysavio.echarger.service.response.Response;
import com.sysavio.echarger.utils.SysavioSecurity;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.view.widget.AlertDialog;
import com.sysavio.echarger.view.widget.RoundImageView;

import java.io.File;
import java.util.List;

/**
 * The activity is itself the TextWatcher for both fields; its callbacks ignore which field changed
 * and refresh both clear icons.
 */
public class LoginActivity extends Activity implements TextWatcher{

	/**
	 * Null until the registration check chooses password login; a new dialog is assigned on every
	 * such attempt.
	 */
	protected Dialog progressDialog = null;//定义加载对话框

	private RoundImageView imgHead;
	private TextView labRegister, labRetrieve;//注册 忘记密码;

	private CheckBox chkPwdEye;
	private ImageView imageCleanUser,imageCleanPwd;
	private EditText txtaccount,txtPassword;
	/**
	 * Set by the account field's focus listener to its trimmed text.
	 */
	private String account;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private boolean isDisplay = false;

	/**
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/** 头像图片显示配置 */
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_head) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.bg_head)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.bg_head) // 设置图片加载/解码过程中错误时候显示的图片
				.resetViewBeforeLoading(false)
				// 设置图片在加载前是否重置、复位
				.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(false) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型//
				.build();// 构建完成
		// The avatar options show bg_head while loading, for an empty URI and on failure, and
		// cache nothing, so each display decodes the file again; RGB_565 uses two bytes per pixel.
		imageLoader = ImageLoader.getInstance();
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);

		//设置header标题为空
		InitHeader("");
		
		txtaccount = (EditText) findViewById(R.id.txtLoginName);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		Button btnLogin = (Button) findViewById(R.id.btnLogin);

		imgHead = (RoundImageView) findViewById(R.id.roundImageHead);
		chkPwdEye = (CheckBox) findViewById(R.id.checkPwdEye);
		imageCleanUser = (ImageView)findViewById(R.id.imageCleanUser);
		imageCleanPwd = (ImageView)findViewById(R.id.imageCleanPwd);

		// Both fields share this activity as their watcher, so typing in either runs
		// afterTextChanged and onTextChanged below.
		txtaccount.addTextChangedListener(this);
		txtPassword.addTextChangedListener(this);

		btnLogin.setOnClickListener(new LoginOnClickListener());
		labRetrieve = (TextView) findViewById(R.id.labRetrieve);
		labRetrieve.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this,RetrieveActivity.class));
			}
		});

		labRegister = (TextView) findViewById(R.id.labRegister);
		labRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
			}
		});

		//显示或隐藏密码按钮
		chkPwdEye.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {//状态改变时触发
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if (isChecked) {
					// The text class must be combined with a variation; switching between the
					// visible and masked password variations reveals or hides the text.
					txtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					txtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		//清空用户名
		imageCleanUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtaccount.setText("");
			}
		});
		//清空密码
		imageCleanPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtPassword.setText("");
			}
		});
		//用户名EditText焦点变化
		txtaccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				// Follows the same rule as refreshClearViewState but uses the hasFocus argument
				// directly.
				account = txtaccount.getText().toString().trim();
				if(account.length() > 0 && hasFocus){
					imageCleanUser.setVisibility(View.VISIBLE);
				}
				else{
					imageCleanUser.setVisibility(View.INVISIBLE);
				}
			}
		});
		//密码EditText焦点变化
		txtPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			// A focus move between the fields changes isFocused on both, so both icons are
			// refreshed; for example, tapping the password field hides the account field's icon.
			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				//刷新用户名清空按钮
				refreshClearViewState(txtaccount, imageCleanUser);
				//刷新密码清空按钮
				refreshClearViewState(txtPassword, imageCleanPwd);
			}
		});
	}

	/**
	 * Wires the header's left image to close the screen and sets the header title text, which is
	 * empty on this screen.
	 */
	private void InitHeader(String title) {
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView textView_title = (TextView)findViewById(R.id.textView_title);
		textView_title.setText(title);
	}
	
	@SuppressLint("NewApi")
	private void checkIsRegister(final MobilePhoneRequest req,final LoginRequest loginReq){
		// executeOnExecutor with THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing
		// behind other AsyncTasks; onPostExecute runs on the main thread.
		new AsyncTask<Void,Void,Response>(){
			protected Response doInBackground(Void... params) {
				Response rtnValue = DelegateFactory.getSvrInstance().checkIsRegister(req);
				return rtnValue;
			}
			protected void onPostExecute(Response result) { 
				if(result != null){
					String code = result.responsecode;
					// A Normal code from the registration check is handled as "number not
					// registered" and only offers registration; any other non-null code goes on to
					// password login.
					if (ResponseCodeType.Normal.getCode().equals(code)) {
						//跳转至注册界面
						new AlertDialog(LoginActivity.this).builder()
				    	.setTitle("提示信息")
				    	.setMsg("手机号码未注册,是否进行用户注册？")
				    	.setNegativeButton("取消", new View.OnClickListener() {
							// Cancel adds no action of its own, so no login is attempted in that
							// case.
							@Override
							public void onClick(View v) {
							}
				    	})
				    	.setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								 Intent intent = new Intent();
						         // The typed login name goes to the registration screen as the
						         // "mobile" extra.
						         intent.putExtra("mobile", loginReq.loginName);            
						         intent.setClass(LoginActivity.this, RegisterActivity.class);//这里第一个参数是自己的Activity类，而不是主程序的类
						         startActivity(intent);
							}
				    	}).show();
					}else{
						// Cancelable, so the back key can hide the dialog while the login task
						// keeps running.
						progressDialog = new Dialog(LoginActivity.this,R.style.lorsalio_loading_dialog);
						progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
						progressDialog.setCancelable(true);
						progressDialog.show();
						loginByPwd(loginReq);
					}
				}else{
					ToastUtil.show(LoginActivity.this, "服务器响应异常");
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void[])null);
	}

	@SuppressLint("NewApi")
	private void loginByPwd(final LoginRequest req) {
		new AsyncTask<Void,Void,LoginResponse>(){
			protected LoginResponse doInBackground(Void... params) {
				LoginResponse rtnValue = DelegateFactory.getSvrInstance().login(req);
				return rtnValue;
			}
			
			protected void onPostExecute(LoginResponse result) { 
				// Guards against a login result arriving when no dialog was assigned.
				if (null != progressDialog){
					progressDialog.dismiss();
				}
				updateView(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void[])null);
	}

	/**
	 * A null response gives a generic server error toast, Normal means success, and any other code
	 * is shown as the text returned by getDescByCode.
	 */
	private void updateView(LoginResponse data) {
		if (data == null) {
			ToastUtil.show(LoginActivity.this, "服务器响应异常");
		}else{
			String code = data.responsecode;
			if (ResponseCodeType.Normal.getCode().equals(code)) {
				ToastUtil.show(LoginActivity.this, "登录成功");
				Intent intent=new Intent(LoginActivity.this,MainActivity.class);
				intent.putExtra("flag", "login");
				startActivity(intent);
				// The card query is started before finish; its result only writes shared
				// preferences and touches no views, so it can complete after this screen closes.
				haveCard();
				finish();
			}else{
				ToastUtil.show(LoginActivity.this, ResponseCodeType.getDescByCode(code));
			}
		}
	}

	/**
	 * @param imgUrl 本地头像图片路径
	 */
	private void initHead(String imgUrl) {
		// Any exception is swallowed and the current avatar stays; a missing file is skipped
		// without an attempt to load it.
		try {
			if (imageLoader != null) {
				File file = new File(imgUrl);
				if (file.exists()) {
					// The local path is prefixed with the file scheme so Universal Image Loader
					// reads it from storage.
					imageLoader.displayImage("file:///" + imgUrl, imgHead,
							options);
				}
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onBackPressed() {
		// Back closes this screen directly.
		finish();
	}
	/**
	 * 按钮click事件实现类
	 */
	private class LoginOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			String username = txtaccount.getText().toString().trim();
			String password = txtPassword.getText().toString().trim();
			// The text is trimmed first, so whitespace-only input counts as empty and gets the
			// same toast.
			if ((username == null) || ("".equals(username))) {
				Toast.makeText(LoginActivity.this, "用户名不能为空", Toast.LENGTH_SHORT)
						.show();
			} else if ((password == null) || ("".equals(password))) {
				Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT)
				.show();
			} else {
				MobilePhoneRequest mobilePhoneReq = new MobilePhoneRequest();
				mobilePhoneReq.mobilePhone = username;
				
				LoginRequest loginReq = new LoginRequest();
				loginReq.loginName = username;
				// The request carries the stringToMD5 result of the trimmed password, not the
				// typed text.
				loginReq.password = SysavioSecurity.stringToMD5(password);
				
				// The same username serves as the phone number for the registration check and as
				// the login name.
				checkIsRegister(mobilePhoneReq,loginReq);	
			}
		}
	}

	/**
	 * Both this callback and onTextChanged refresh the icons; refreshClearViewState only changes
	 * visibility when it differs, so the repeat is cheap.
	 */
	@Override
	public void afterTextChanged(Editable arg0) {
		//刷新用户名清空按钮
		refreshClearViewState(txtaccount, imageCleanUser);
		//刷新密码清空按钮
		refreshClearViewState(txtPassword, imageCleanPwd);
	}

	/**
	 * Required by TextWatcher; nothing is done before a change.
	 */
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		//刷新用户名清空按钮
		refreshClearViewState(txtaccount, imageCleanUser);
		//刷新密码清空按钮
		refreshClearViewState(txtPassword,imageCleanPwd);
	}

	/*
	 * 输入框有内容且有焦点时显示清空按钮,否则隐藏
	 */
	private void refreshClearViewState(EditText edit,ImageView imageview) {
		// Example: "  " trims to empty and gives INVISIBLE, while "abc" in the focused field gives
		// VISIBLE; INVISIBLE keeps the icon's layout space, so the field does not shift.
		String text = edit.getText().toString().trim();
		boolean hasFocus = edit.isFocused();
		if (TextUtils.isEmpty(text) || !hasFocus) {
			if (imageview.getVisibility() != View.INVISIBLE) {
				imageview.setVisibility(View.INVISIBLE);
			}
		} else {
			if (imageview.getVisibility() != View.VISIBLE) {
				imageview.setVisibility(View.VISIBLE);
			}
		}
	}

	/* 查询用户绑定电卡列表,如果没有,更改我的界面绑定电卡状态      */
	@SuppressLint("NewApi")
	private void haveCard(){
		// The request is sent with no fields set here.
		final CurrentUserRequest req = new CurrentUserRequest();
		new AsyncTask<Void,Void,BindedCardsResponse>(){
			protected BindedCardsResponse doInBackground(Void... params) {
				BindedCardsResponse rtnValue = null;
				if (null!=req) {
					rtnValue = DelegateFactory.getSvrInstance().getUserCards(req);
				}
				return rtnValue;
			}

			protected void onPostExecute(BindedCardsResponse result) {
				if (null!=result) {
					String code = result.responsecode;
					if (ResponseCodeType.Normal.getCode().equals(code)) {
						List<BindCardInfo> cards = result.cards;
						// A non-empty list stores HAVE_CARD and a null or empty list stores
						// NO_HAVE_CARD; a null or non-Normal response leaves the stored value
						// unchanged.
						if (null != cards && cards.size()>0) {
							SharedPreferencesUtil.save(SystemConfig.CARD, SystemConfig.HAVE_CARD);
						}else{
						SharedPreferencesUtil.save(SystemConfig.CARD, SystemConfig.NO_HAVE_CARD);
						}
					}
				}				
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,(Void[])null);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a still-showing loading dialog from outliving its destroyed
		// activity window.
		if (null != progressDialog) {
			progressDialog.dismiss();
		}
	}
}
