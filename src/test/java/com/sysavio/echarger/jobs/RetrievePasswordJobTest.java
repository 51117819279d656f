/*
 * Recovers a password from the login screen. The get-code button is tried first with no phone,
 * then with no picture code, then with an unregistered phone. It is tried again with the
 * registered `PHONE`, and the SMS code the backend issued is entered. The new password must match
 * its confirmation, and a final login with it proves the reset reached the server.
 */
package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sysavio.echarger.R;
import com.sysavio.echarger.view.activity.LoginActivity;
import com.sysavio.echarger.view.activity.RetrieveActivity;

import org.junit.Test;

/** Recovering the password from the login screen with the picture and SMS codes. */
public class RetrievePasswordJobTest extends JobTest {

	@Test
	public void setANewPasswordWithTheSmsCode() throws Exception {
		LoginActivity login = open(LoginActivity.class, new Intent());
		login.findViewById(R.id.labRetrieve).performClick();
		RetrieveActivity retrieve = open(RetrieveActivity.class, nextStarted(login, RetrieveActivity.class));
		View getCode = retrieve.findViewById(R.id.btnGetSmsCode), done = retrieve.findViewById(R.id.btnComplete);
		EditText phone = (EditText) retrieve.findViewById(R.id.txtPhoneNumber);

		assertEquals("手机号码不能为空", tapToast(getCode));
		phone.setText("13900000009");
		assertEquals("请输入图片验证码", tapToast(getCode));
		((EditText) retrieve.findViewById(R.id.txtImgCode)).setText(picCode(retrieve));
		// This number is not registered, so the backend refuses to send a code.
		assertEquals("该手机还未注册", tapToast(getCode));
		// Only the phone changes; the picture code typed earlier is reused for the successful
		// request.
		phone.setText(PHONE);
		assertEquals("获取验证码成功", tapToast(getCode));

		((EditText) retrieve.findViewById(R.id.txtSmsCode)).setText(backend.code(PHONE));
		retrieve.findViewById(R.id.btnRetrievePwd).performClick();
		// The new-password fields' button shows only after the SMS code is verified.
		waitUntil(() -> done.getVisibility() == View.VISIBLE);
		((EditText) retrieve.findViewById(R.id.txtNewPassword)).setText("found1234");
		((EditText) retrieve.findViewById(R.id.txtConfirmpassword)).setText("found12345");
		assertEquals("密码不一致", tapToast(done));
		((EditText) retrieve.findViewById(R.id.txtConfirmpassword)).setText("found1234");
		assertEquals("密码重置成功", tapToast(done));
		assertTrue(retrieve.isFinishing());

		// Logging in with "found1234" succeeding ("0000") shows the password changed on the
		// server.
		assertEquals("0000", login(PHONE, "found1234").responsecode);
	}
}
