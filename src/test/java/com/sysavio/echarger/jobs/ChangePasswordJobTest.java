/*
 * Drives the reset-password screen, reached from the Mine tab, through every failing check and
 * then a successful change. The old password must pass the server check before the new-password
 * fields show. The new one is then checked for being empty, mismatched, the same as the old one,
 * or in the wrong format, and the change is proven by a later login.
 */
package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.sysavio.echarger.R;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.SysavioSecurity;
import com.sysavio.echarger.view.activity.ResetPwdActivity;

import org.junit.Test;

/** Changing the login password from the Mine tab: the old one checked first, then the new one's rules. */
public class ChangePasswordJobTest extends JobTest {

	@Test
	public void changeThePasswordAfterTheOldOneIsChecked() {
		login();
		ResetPwdActivity reset = open(ResetPwdActivity.class, fromMine(R.id.mine_reset_uespwd, ResetPwdActivity.class));
		View check = reset.findViewById(R.id.btnPwdTest), done = reset.findViewById(R.id.btnResetPwd);
		EditText old = (EditText) reset.findViewById(R.id.txtOldPassword);
		EditText password = (EditText) reset.findViewById(R.id.txtNewPassword);
		EditText confirm = (EditText) reset.findViewById(R.id.txtConfirmpassword);

		assertEquals("请输入密码", tapToast(check));
		old.setText("abc99999");
		assertEquals("密码错误", tapToast(check));
		old.setText(PASSWORD);
		check.performClick();
		assertEquals(View.VISIBLE, reset.findViewById(R.id.layoutNewPassWord).getVisibility());

		assertEquals("请输入新密码", tapToast(done));
		password.setText("abcd5678");
		confirm.setText("abcd567");
		assertEquals("密码不一致", tapToast(done));
		password.setText(PASSWORD);
		confirm.setText(PASSWORD);
		// The same as the old one: rejected even though it matches its confirmation.
		assertEquals("新密码与原密码相同，请重新输入", tapToast(done));
		password.setText("abcdefgh");
		confirm.setText("abcdefgh");
		// Eight letters with no digit fail the format check.
		assertEquals("密码格式错误（8-16字母数字组成）", tapToast(done));
		password.setText("abcd5678");
		confirm.setText("abcd5678");
		assertEquals("重置完成", tapToast(done));
		assertTrue(reset.isFinishing());
		// The stored password is the MD5 digest of the new one, not its plain text.
		assertEquals(SysavioSecurity.stringToMD5("abcd5678"), SharedPreferencesUtil.get("password", ""));

		// 0000 marks a successful login with the new password.
		assertEquals("0000", login(PHONE, "abcd5678").responsecode);
	}
}
