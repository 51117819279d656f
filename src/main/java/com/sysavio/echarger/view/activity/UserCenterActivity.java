/*
 * Lets the signed-in user view and edit their profile: avatar, nickname, ID number and email. The
 * avatar is a JPEG under SystemConfig.HEADIMGPATH named after the mobile number, and picking a
 * gallery image replaces it. The nickname is read from preferences under the mobile number plus
 * "nick". Saving sends the fields to the server from a background task. Only on a normal response
 * does it store the nickname, update the in-memory user and the local database, and finish with
 * RESULT_OK.
 */
package com.sysavio.echarger.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.ResponseCodeType;
import com.sysavio.echarger.entity.model.User;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.SetUserInfoRequest;
import com.sysavio.echarger.service.response.Response;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.ToastUtil;
import com.sysavio.echarger.utils.context.App;
import com.sysavio.echarger.utils.sqllite.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 个人中心: 头像(DCIM/手机号.jpg), 昵称(偏好 手机号+nick), 证件号, 邮箱
 */
public class UserCenterActivity extends Activity {

	private User user;
	private String headPath;
	private ImageView imgHead;
	private EditText etNick;
	private EditText etCode;
	private EditText etEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_center);
		((TextView) findViewById(R.id.textView_title)).setText(R.string.mine_usercenter_title);
		findViewById(R.id.imageView_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Requires a signed-in user; user.mobilephone keys both the avatar file and the nickname
		// preference.
		user = App.getContext().getCurrentUser();
		headPath = SystemConfig.HEADIMGPATH + user.mobilephone + ".jpg";
		imgHead = (ImageView) findViewById(R.id.user_center_im_head);
		etNick = (EditText) findViewById(R.id.mine_usercenter_et_nick);
		etCode = (EditText) findViewById(R.id.mine_usercenter_et_code);
		etEmail = (EditText) findViewById(R.id.mine_usercenter_et_email);

		((TextView) findViewById(R.id.txtUserName)).setText(user.mobilephone);
		// The empty-string default makes the preference read as a string, so the cast holds.
		etNick.setText((String) SharedPreferencesUtil.get(user.mobilephone + "nick", ""));
		etCode.setText(user.idCard);
		etEmail.setText(user.mail);
		// Without a saved file, the layout's default avatar stays.
		if (new File(headPath).exists()) {
			imgHead.setImageBitmap(BitmapFactory.decodeFile(headPath));
		}

		// 从相册选头像
		imgHead.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// onActivityResult handles any successful result with data, whatever its request
				// code.
				startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
			}
		});
		findViewById(R.id.btnSaveMyInfo).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or missing data leaves the current avatar untouched.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		try {
			// The picked image is decoded at full size and saved as a JPEG at quality 90,
			// overwriting any earlier avatar file.
			Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
			FileOutputStream out = new FileOutputStream(headPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			imgHead.setImageBitmap(bitmap);
		} catch (Exception e) {
			// Any failure, from a null bitmap to an unwritable path, shows the same save-failed
			// toast.
			ToastUtil.show(this, R.string.picture_save_fail);
		}
	}

	private void save() {
		final SetUserInfoRequest req = new SetUserInfoRequest();
		req.userName = etNick.getText().toString().trim();
		req.IDCard = etCode.getText().toString().trim();
		// The card type is fixed; only the number comes from the form.
		req.cardType = "身份证";
		req.email = etEmail.getText().toString().trim();
		final Dialog progressDialog = new Dialog(this, R.style.lorsalio_loading_dialog);

		new AsyncTask<Void, Void, Response>() {

			@Override
			protected void onPreExecute() {
				progressDialog.setContentView(R.layout.lorsalio_loading_dialog);
				progressDialog.show();
			}

			@Override
			protected Response doInBackground(Void... params) {
				return DelegateFactory.getSvrInstance().updateUserInfo(req);
			}

			@Override
			protected void onPostExecute(Response result) {
				progressDialog.dismiss();
				if (result != null && ResponseCodeType.Normal.getCode().equals(result.responsecode)) {
					// Stored per mobile number, so each account on the device keeps its own
					// nickname.
					SharedPreferencesUtil.save(user.mobilephone + "nick", req.userName);
					SharedPreferencesUtil.save(SystemConfig.USERNAME, req.userName); // the feedback's name
					user.username = req.userName;
					user.idCard = req.IDCard;
					user.mail = req.email;
					// The local database copy is updated after the in-memory user, so the two
					// agree.
					DatabaseHelper.updateUserInfo(user);
					ToastUtil.show(UserCenterActivity.this, "保存成功");
					// RESULT_OK tells a caller that started this screen for a result that the
					// profile changed.
					setResult(RESULT_OK);
					finish();
				} else {
					// On failure the screen stays open with the edits and shows the description
					// for the response code, or for a null code when no response came back.
					ToastUtil.show(UserCenterActivity.this,
							ResponseCodeType.getDescByCode(result == null ? null : result.responsecode));
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
