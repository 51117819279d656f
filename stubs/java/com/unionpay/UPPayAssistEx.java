// Stand-in for the UnionPay payment plug-in's entry point (billing): startPay opens the stand-in
// plug-in screen, com.unionpay.uppay.PayActivity, which answers through onActivityResult.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
	/** Returns 0 once the plug-in screen is started, -1 (plug-in not installed) without an activity to answer. */
	public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
		if (!(context instanceof Activity)) {
			return -1;
		}
		((Activity) context).startActivityForResult(
				new Intent(context, PayActivity.class).putExtra("tn", orderInfo).putExtra("mode", mode), 10);
		return 0;
	}

	/** There is no plug-in to install here. */
	public static boolean installUPPayPlugin(Context context) {
		return false;
	}
}
