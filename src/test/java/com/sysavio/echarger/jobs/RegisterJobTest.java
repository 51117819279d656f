/*
 * Walks registration from the login screen. The steps are the phone, the picture code, the SMS
 * code with its 60-second button countdown, and the agreement checkbox. Next come the password
 * rules, and finally a login with the new password proves the account exists on the backend. The
 * second test follows the agreement link and fetches the address its WebView was given. `picture`
 * asks the backend for picture codes directly, to show each request draws a fresh image.
 */
package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.sysavio.echarger.R;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.ObtainCode;
import com.sysavio.echarger.utils.AppIsClick;
import com.sysavio.echarger.utils.context.App;
import com.sysavio.echarger.view.activity.LoginActivity;
import com.sysavio.echarger.view.activity.ProtocolActivity;
import com.sysavio.echarger.view.activity.RegisterActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;

/** Registering a new phone from the login screen: picture code, SMS code, agreement, password. */
public class RegisterJobTest extends JobTest {
	/**
	 * Unregistered before the first test; the closing login checks it was created.
	 */
	private static final String NEW_PHONE = "13900000002";

	@Test
	public void registerWithThePictureAndSmsCodes() throws Exception {
		LoginActivity login = open(LoginActivity.class, new Intent());
		login.findViewById(R.id.labRegister).performClick();
		RegisterActivity reg = open(RegisterActivity.class, nextStarted(login, RegisterActivity.class));
		View getCode = reg.findViewById(R.id.btngetsmscode), next = reg.findViewById(R.id.btnregister),
				done = reg.findViewById(R.id.btncomplete);

		// The toasts come in the screen's validation order, each field missing in turn.
		assertEquals("请输入手机号", tapToast(next));
		((EditText) reg.findViewById(R.id.txtMobilePhone)).setText(NEW_PHONE);
		assertEquals("请输入图片验证码", tapToast(getCode));
		((EditText) reg.findViewById(R.id.txtImgCode)).setText(picCode(reg));
		// Two pictures fetched one after the other differ, so each request draws a new code.
		assertFalse("the picture shows its code", Arrays.equals(picture(), picture()));
		assertEquals("获取验证码成功", tapToast(getCode));
		String label = text(reg, R.id.btngetsmscode);
		// The label may read 59 or 60, depending on whether the countdown's first tick has already
		// run.
		assertTrue(label, label.matches("获取验证码\\((59|60)S\\)"));
		assertFalse(getCode.isClickable());
		// Moving the main looper clock on 60 s runs the countdown out without waiting in real
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", text(reg, R.id.btngetsmscode));
		assertTrue(getCode.isClickable());
		assertTrue(AppIsClick.mIsClick); // a code may be asked for again

		((EditText) reg.findViewById(R.id.txtsmscode)).setText(backend.code(NEW_PHONE));
		assertEquals("请选择用户协议", tapToast(next));
		reg.findViewById(R.id.cbxProtocol).performClick();
		next.performClick();
		// The completion button becomes visible only after the SMS code is accepted, which happens
		// asynchronously.
		waitUntil(() -> done.getVisibility() == View.VISIBLE);

		EditText password = (EditText) reg.findViewById(R.id.txtpassword);
		EditText confirm = (EditText) reg.findViewById(R.id.txtConfirmPassword);
		assertEquals("密码不能为空", tapToast(done));
		password.setText("abcd1234");
		// The password rules are checked in turn: empty, mismatch, digits only (rejected by the
		// 8–16 letters-and-digits rule), then "abcd1234", which passes.
		confirm.setText("abcd12345");
		assertEquals("密码不一致", tapToast(done));
		password.setText("12345678");
		confirm.setText("12345678");
		assertEquals("密码格式错误（8-16字母数字组成）", tapToast(done));
		password.setText("abcd1234");
		confirm.setText("abcd1234");
		assertEquals("注册成功", tapToast(done));
		assertTrue(reg.isFinishing());
		assertEquals(NEW_PHONE, App.getContext().getCurrentUser().mobilephone);

		// "0000" is the backend's success response code.
		assertEquals("0000", login(NEW_PHONE, "abcd1234").responsecode);
	}

	@Test
	public void theAgreementLinkOpensTheAgreementPage() throws Exception {
		RegisterActivity reg = open(RegisterActivity.class, new Intent());
		reg.findViewById(R.id.txtProtocol).performClick();
		ProtocolActivity protocol = open(ProtocolActivity.class, nextStarted(reg, ProtocolActivity.class));
		assertEquals("用户协议", text(protocol, R.id.textView_title));
		assertFalse(((WebView) protocol.findViewById(R.id.wbwProtocol)).getSettings().getAllowFileAccess()); // the page's script reads no file
		// Robolectric's WebView only records the address: the test fetches it.
		String url = shadowOf((WebView) protocol.findViewById(R.id.wbwProtocol)).getLastLoadedUrl();
		// The page address comes from the `echarger.agreement.url` system property, so the test
		// knows which server serves it.
		assertEquals(System.getProperty("echarger.agreement.url"), url);
		String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page, page.contains("backend stand-in's user agreement"));
	}

	/** A new picture code's PNG: two codes drawn differ, a fixed picture would not. */
	private static byte[] picture() {
		ObtainCode oc = new ObtainCode();
		// The uid is the four-letter string "null", not a null reference.
		oc.setUid("null");
		// The picture arrives Base64 encoded, and decoding gives the raw image bytes to compare.
		return Base64.getDecoder().decode(DelegateFactory.getSvrInstance().obtainCode(oc).getPicCode());
	}
}
