// Stand-in for the UnionPay payment plug-in's entry point (billing): startPay opens the stand-in
// plug-in screen, com.unionpay.uppay.PayActivity, which answers through onActivityResult.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
	/** Returns 0: the plug-in screen is started. */
	public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
		activity.startActivityForResult(
				new Intent(activity, PayActivity.class).putExtra("tn", orderInfo).putExtra("mode", mode), 10);
		return 0;
	}

	/** There is no plug-in to install here. */
	public static boolean installUPPayPlugin(Context context) {
		return false;
	}
}
