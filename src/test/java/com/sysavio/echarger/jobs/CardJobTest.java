package com.sysavio.echarger.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sysavio.echarger.R;
import com.sysavio.echarger.view.activity.Bind_CardActivity;
import com.sysavio.echarger.view.activity.MainActivity;

import org.junit.Test;

/** Binding the seeded charging card from the Mine tab, then my card: balance, records, unbind. */
public class CardJobTest extends JobTest {
	private static final String CARD = "1000200030004000"; // backend/data.json, phone PHONE, 30 yuan

	@Test
	public void bindTheCardWithTheSmsCode() {
		long t0 = System.currentTimeMillis();
		login();
		MainActivity main = open(MainActivity.class, new Intent());
		System.out.println("TIMING main " + (System.currentTimeMillis() - t0));
		main.findViewById(R.id.foot_mine).performClick();
		waitUntil(() -> main.findViewById(R.id.mine_card) != null);
		main.findViewById(R.id.mine_card).performClick();
		Intent next = nextStarted(main, Bind_CardActivity.class);

		Bind_CardActivity bind = open(Bind_CardActivity.class, next);
		assertEquals("请输入卡号", tapToast(bind.findViewById(R.id.btnGetSmsCode)));
		((EditText) bind.findViewById(R.id.txtCardNum)).setText(CARD);
		assertEquals("请输入手机号码", tapToast(bind.findViewById(R.id.btnGetSmsCode)));
		((EditText) bind.findViewById(R.id.txtPhoneNumber)).setText(PHONE);
		assertEquals("获取验证码成功", tapToast(bind.findViewById(R.id.btnGetSmsCode)));
		assertEquals(View.VISIBLE, bind.findViewById(R.id.txtSmsNum).getVisibility());
		assertEquals("请输入验证码", tapToast(bind.findViewById(R.id.btnComplete)));
		((EditText) bind.findViewById(R.id.txtSmsNum)).setText(backend.code(PHONE));
		assertEquals("绑定成功", tapToast(bind.findViewById(R.id.btnComplete)));
		assertTrue(bind.isFinishing());
	}

}
