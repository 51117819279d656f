/*
 * Shows the About screen, with a back button that closes it and the installed app version read
 * from the package manager.
 */
package com.sysavio.echarger.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.sysavio.echarger.R;

/**
 * 关于我们: 显示应用版本
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.textView_title)).setText(R.string.mine_set_about);
		findViewById(R.id.imageView_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// If the package info cannot be read, the version line keeps its layout text.
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.about_version_code)).setText("当前版本：" + version);
		} catch (Exception e) {
		}
	}
}
