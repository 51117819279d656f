/*
 * Saves a view's rendered bitmap to the system gallery under a timestamped title and reports the
 * outcome with a toast.
 */
package com.sysavio.echarger.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

public class ScreenUtils {

	/**
	 * 把控件截图保存到图库
	 */
	public static void saveImageToGallery(Activity activity, View view) {
		Bitmap bitmap = AMapUtil.getViewBitmap(view);
		String url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
				"pin_" + System.currentTimeMillis(), null);
		// A null URL from insertImage means nothing was stored.
		ToastUtil.show(activity, url != null ? "已保存到图库" : "保存失败");
	}
}
