/*
 * Drives the bind-card screen, reached from the Mine tab, through each failing check and then a
 * successful bind. The toasts show the check order: card number, phone number, phone matching the
 * card, then the SMS code. The end state is checked both in local preferences and on the server.
 */
package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.sysavio.echarger.R;
import com.sysavio.echarger.logic.SystemConfig;
import com.sysavio.echarger.service.DelegateFactory;
import com.sysavio.echarger.service.request.CurrentUserRequest;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.view.activity.Bind_CardActivity;

import org.junit.Test;

/** Binding the seeded charging card: the Mine tab finds no card and opens the bind screen. */
public class BindCardJobTest extends JobTest {

	@Test
	public void bindTheCardWithTheSmsCode() {
		login();
		Bind_CardActivity bind = open(Bind_CardActivity.class, fromMine(R.id.mine_card, Bind_CardActivity.class));
		View getCode = bind.findViewById(R.id.btnGetSmsCode);
		assertEquals("请输入卡号", tapToast(getCode));
		((EditText) bind.findViewById(R.id.txtCardNum)).setText(CARD);
		assertEquals("请输入手机号码", tapToast(getCode));
		((EditText) bind.findViewById(R.id.txtPhoneNumber)).setText("13900000000");
		assertEquals("手机号与充电卡关联不匹配", tapToast(getCode));
		((EditText) bind.findViewById(R.id.txtPhoneNumber)).setText(PHONE);
		assertEquals("获取验证码成功", tapToast(getCode));
		// Once the code is sent, the layEditInfo layout is hidden.
		assertEquals(View.GONE, bind.findViewById(R.id.layEditInfo).getVisibility());
		assertEquals("请输入验证码", tapToast(bind.findViewById(R.id.btnComplete)));
		String code = backend.code(PHONE);
		((EditText) bind.findViewById(R.id.txtSmsNum)).setText(code.equals("000000") ? "111111" : "000000");
		assertEquals("短信验证码输入错误", tapToast(bind.findViewById(R.id.btnComplete)));
		((EditText) bind.findViewById(R.id.txtSmsNum)).setText(code);
		assertEquals("绑定成功", tapToast(bind.findViewById(R.id.btnComplete)));
		assertTrue(bind.isFinishing());
		// The default of 2 makes a missing preference fail this check.
		assertEquals(SystemConfig.HAVE_CARD, SharedPreferencesUtil.get(SystemConfig.CARD, 2));
		assertEquals(CARD, DelegateFactory.getSvrInstance().getUserCards(new CurrentUserRequest()).cards.get(0).getCardNumber());
	}
}
