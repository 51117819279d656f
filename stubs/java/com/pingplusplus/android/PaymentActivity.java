// Stand-in for the Ping++ payment activity (billing), reached by the app as
// <package>.wxapi.WXPayEntryActivity (a manifest activity-alias). It answers unpaid at once,
// pay_result "cancel". Only tests may set paid.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
	public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

	/** Written only by tests: true makes the next payments answer "success". */
	public static boolean paid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", paid ? "success" : "cancel"));
		finish();
	}
}
