/*
 * Drives the delegate from DelegateFactory against the test backend JobTest provides, and checks
 * what each call leaves in App and in the SYSTEM_KEY preferences. Login and registration store the
 * user in both places, and later calls send that user. A re-login code wipes the user and starts
 * LoginActivity, and with the backend stopped the calls tested return null.
 */
package com.sysavio.echarger.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.sysavio.echarger.entity.model.User;
import com.sysavio.echarger.jobs.JobTest;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.service.request.ApplyPayOrderRequest;
import com.sysavio.echarger.service.request.CardChargeRequest;
import com.sysavio.echarger.service.request.CurrentUserRequest;
import com.sysavio.echarger.service.request.MobilePhoneRequest;
import com.sysavio.echarger.service.request.RegisterRequest;
import com.sysavio.echarger.service.request.ResetPwdRequest;
import com.sysavio.echarger.service.response.LoginResponse;
import com.sysavio.echarger.utils.SysavioSecurity;
import com.sysavio.echarger.utils.context.App;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The service calls as the screens make them, through DelegateFactory, against the backend stand-in. */
public class ReservationDelegateImplTest extends JobTest {
	private final ReservationDelegate svr = DelegateFactory.getSvrInstance();

	/**
	 * The same preferences file the delegate writes, so the asserts see what was stored and not
	 * only App's in-memory user.
	 */
	private SharedPreferences prefs() {
		return App.getContext().getSharedPreferences(SystemConfig.SYSTEM_KEY, Context.MODE_PRIVATE);
	}

	@Test
	public void loginKeepsTheUserAndLaterCallsCarryIt() throws Exception {
		// Password "0" gets 2051 and must leave nobody logged in.
		assertEquals("2051", login(PHONE, "0").responsecode);
		assertFalse(App.getContext().isLogin());

		LoginResponse login = login(PHONE, PASSWORD);
		assertEquals("0000", login.responsecode);
		User user = App.getContext().getCurrentUser();
		assertEquals(login.userID, user.userID);
		assertEquals(login.token, user.token);
		assertEquals(PHONE, user.mobilephone);
		assertEquals(login.userID, prefs().getString("userID", null));
		assertEquals(login.token, prefs().getString("token", null));
		assertEquals(PHONE, prefs().getString("mobilephone", null));
		// Login stores the MD5 hex of the password, while register and reset below store the
		// request value as given.
		assertEquals(SysavioSecurity.stringToMD5(PASSWORD), prefs().getString("password", null));

		// no request object: the user's userID and token go along
		assertEquals("5000", svr.zhangHuBalance().getBalance());
		// a String call gives the reply body's JSON text
		CardChargeRequest charge = new CardChargeRequest();
		charge.amount = "1000";
		charge.cardNumber = "";
		charge.paymentType = "alipay";
		JSONObject res = new JSONObject(svr.zhangHuRecharge(charge));
		assertEquals("0000", res.getString("responsecode"));
		// The string "1000" comes back in the reply as the JSON number 1000.
		assertEquals(1000, res.getJSONObject("charge").getInt("amount"));
	}

	@Test
	public void registrationAndPasswordResetKeepThePasswordResetPwdActivityCompares() {
		MobilePhoneRequest phone = new MobilePhoneRequest();
		phone.mobilePhone = "13900000001";
		assertEquals("0000", svr.sendSmsCode(phone).responsecode);
		RegisterRequest reg = new RegisterRequest();
		reg.mobilePhone = phone.mobilePhone;
		reg.password = "5f933566e6a228758725650790720349";
		// The code is the one the backend issued to this phone, so registration must follow
		// sendSmsCode.
		reg.smsCode = backend.code(phone.mobilePhone);
		LoginResponse registered = svr.registerUser(reg);
		assertEquals("0000", registered.responsecode);
		// Registering also logs the user in, without a separate login call.
		assertEquals(registered.userID, App.getContext().getCurrentUser().userID);
		assertEquals(phone.mobilePhone, prefs().getString("mobilephone", null));
		assertEquals(reg.password, prefs().getString("password", null));

		ResetPwdRequest reset = new ResetPwdRequest();
		reset.mobilePhone = App.getContext().getCurrentUser().mobilephone;
		reset.newPassword = "e14fcd72fc01736928c70c08a0328de5";
		assertEquals("0000", svr.resetPwd(reset).responsecode);
		assertEquals(reset.newPassword, prefs().getString("password", null));
	}

	@Test
	public void reLoginCodeClearsTheUserAndOpensLogin() {
		login();
		// Only the in-memory token is spoiled, so the next request is rejected with 9998.
		App.getContext().getCurrentUser().token = "stale";
		String code = svr.getUserCards(new CurrentUserRequest()).responsecode;
		assertEquals("9998", code);

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A success code leaves the user logged in and starts nothing.
		svr.checkLoginTimeOut("0000", activity);
		assertTrue(App.getContext().isLogin());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// 9998 clears the user, removes userID and token from the preferences and starts
		// LoginActivity from the given activity.
		svr.checkLoginTimeOut(code, activity);
		assertFalse(App.getContext().isLogin());
		assertFalse(prefs().contains("userID"));
		assertFalse(prefs().contains("token"));
		assertEquals("com.sysavio.echarger.view.activity.LoginActivity",
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noReplyGivesNull() throws Exception {
		// Checking a real reply first shows that the nulls below come from the stopped backend,
		// not from missing data.
		assertEquals("HF0001", svr.getAllStations().get(0).stationCode);
		stopBackend();
		try {
			assertNull(svr.getAllStations());
			assertNull(svr.applyPayOrder(new ApplyPayOrderRequest()));
		} finally {
			// In finally, so a failed assert does not leave later tests with no backend.
			startBackend();
		}
	}
}
