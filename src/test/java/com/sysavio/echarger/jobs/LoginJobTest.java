/*
 * Walks two login paths against the backend and checks what the app keeps afterwards. The first
 * starts logged out while a charge already runs for the seeded user. It goes from the Mine tab to
 * the login screen and hits the empty-field and unregistered-number checks. It then logs in and
 * hands the returned intent back to the same main screen, which finds the charge. The second logs
 * in with an SMS code read from the backend, after first trying a wrong code.
 */
package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.sysavio.echarger.R;
import com.sysavio.echarger.entity.model.User;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.SysavioSecurity;
import com.sysavio.echarger.utils.context.App;
import com.sysavio.echarger.utils.sqllite.DatabaseHelper;
import com.sysavio.echarger.view.activity.LoginActivity;
import com.sysavio.echarger.view.activity.MainActivity;
import com.sysavio.echarger.view.activity.QuickLoginActivity;
import com.sysavio.echarger.view.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Logging in from the Mine tab with phone and password, and by SMS code. */
public class LoginJobTest extends JobTest {

	@Test
	public void logInFromTheMineTabThenMainFindsTheRunningCharge() {
		login(); // the user's charge runs on from another session
		startCharge("");
		// An empty User and a cleared isCharge put the app in a logged-out state, while the
		// backend keeps the charge running.
		App.getContext().setUser(new User());
		SystemConfig.isCharge = false;

		// The controller is kept so that the login screen's reply intent can be delivered to this
		// same main screen.
		ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = mainScreen.get();
		mineTab(main).findViewById(R.id.rl_user_center_nologin).performClick();
		LoginActivity login = open(LoginActivity.class, nextStarted(main, LoginActivity.class));

		EditText phone = (EditText) login.findViewById(R.id.txtLoginName);
		EditText password = (EditText) login.findViewById(R.id.txtPassword);
		// The checks run in order: name first, then password, each with its own toast.
		assertEquals("用户名不能为空", tapToast(login.findViewById(R.id.btnLogin)));
		// This number is not registered, so the login leads to the offer to register.
		phone.setText("13900000009");
		assertEquals("密码不能为空", tapToast(login.findViewById(R.id.btnLogin)));
		password.setText(PASSWORD);
		login.findViewById(R.id.btnLogin).performClick();
		Dialog offer = dialog();
		assertEquals("手机号码未注册,是否进行用户注册？", text(offer, R.id.txt_msg));
		offer.findViewById(R.id.btn_pos).performClick();
		// The typed number is passed on to registration as the mobile extra.
		assertEquals("13900000009", nextStarted(login, RegisterActivity.class).getStringExtra("mobile"));

		phone.setText(PHONE);
		// The seeded phone with the right password succeeds.
		assertEquals("登录成功", tapToast(login.findViewById(R.id.btnLogin)));
		Intent back = nextStarted(login, MainActivity.class);
		assertEquals("login", back.getStringExtra("flag"));
		assertTrue(login.isFinishing());
		assertTrue(App.getContext().isLogin());
		assertEquals(PHONE, App.getContext().getCurrentUser().mobilephone);
		// The login is persisted: the user ID, and the MD5 of the password rather than the
		// password itself.
		assertEquals(App.getContext().getCurrentUser().userID, SharedPreferencesUtil.get("userID", ""));
		assertEquals(SysavioSecurity.stringToMD5(PASSWORD), SharedPreferencesUtil.get("password", ""));
		// Waits, idling the main looper, until the stored card flag (read with default 2) equals
		// NO_HAVE_CARD.
		waitUntil(() -> SharedPreferencesUtil.get(SystemConfig.CARD, 2).equals(SystemConfig.NO_HAVE_CARD));

		// Delivering the login reply to the existing main screen makes it look for the running
		// charge.
		mainScreen.newIntent(back);
		Dialog charging = dialog();
		assertEquals("您有一个正在充电的订单，是否去查看？", text(charging, R.id.txt_msg));
		assertTrue(SystemConfig.isCharge);
		// isCharge is static, so it is reset for the tests that follow.
		SystemConfig.isCharge = false;
	}

	@Test
	public void logInWithTheSmsCode() {
		QuickLoginActivity quick = open(QuickLoginActivity.class, new Intent());
		// Asking for a code with no phone entered is refused.
		assertEquals("手机号不能为空。", tapToast(quick.findViewById(R.id.btn_request)));
		((EditText) quick.findViewById(R.id.txtPhoneNumber)).setText(PHONE);
		quick.findViewById(R.id.btn_request).performClick();
		// The backend records the code it sent, and the test reads it from there instead of from
		// an SMS.
		waitUntil(() -> backend.code(PHONE) != null);
		// A phone number alone is not enough to log in.
		assertEquals("验证码不能为空。", tapToast(quick.findViewById(R.id.btn_login)));
		User stored = new User(); // a wrong code keeps the user stored on the phone
		stored.mobilephone = PHONE;
		stored.realname = "张三";
		DatabaseHelper.saveUser(stored);
		((EditText) quick.findViewById(R.id.txtSmsCode)).setText("wrong");
		// A wrong code fails with the password error toast and leaves the stored user as it was.
		assertEquals("登录密码错误", tapToast(quick.findViewById(R.id.btn_login)));
		assertEquals("张三", DatabaseHelper.queryAllUser().get(0).realname);
		((EditText) quick.findViewById(R.id.txtSmsCode)).setText(backend.code(PHONE));
		// The code the backend issued logs in and closes the quick login screen.
		assertEquals("登录成功", tapToast(quick.findViewById(R.id.btn_login)));
		assertTrue(quick.isFinishing());
		assertTrue(App.getContext().isLogin());
		assertEquals(PHONE, App.getContext().getCurrentUser().mobilephone);
	}
}
