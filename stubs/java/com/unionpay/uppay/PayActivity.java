// Stand-in for the UnionPay payment plug-in's screen (billing): it answers unpaid at once,
// pay_result "cancel". Only tests may set paid.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
	/** Written only by tests: true makes the next payments answer "success". */
	public static boolean paid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", paid ? "success" : "cancel"));
		finish();
	}
}
