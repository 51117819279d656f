/*
 * Shows the activity_mine_resetpwd layout under the title 修改支付密码, and the only behaviour wired
 * here is the back arrow closing the screen.
 */
package com.sysavio.echarger.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.echarger.R;

/**
 * 修改支付密码
 * 
 */
public class Mine_ResetpwdActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the default title bar so the layout's own title bar is used, and it has to come
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_resetpwd);
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Mine_ResetpwdActivity.this.finish();
			}
		});
		TextView txttitle = (TextView) findViewById(R.id.textView_title);
		txttitle.setText("修改支付密码");
	}
}
