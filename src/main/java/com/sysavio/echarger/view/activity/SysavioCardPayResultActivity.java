/*
 * Shows the charging-card payment result and turns the header into a single "完成" action in white
 * that finishes the activity, with the left back image hidden.
 */
package com.sysavio.echarger.view.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.echarger.R;

/**
 * 充电卡支付结果页面
 * 
 */
public class SysavioCardPayResultActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sysavio_result);
		TextView txtRight = (TextView)findViewById(R.id.textView_right);
		ImageView imgLeft =  (ImageView)findViewById(R.id.imageView_left);
		txtRight.setVisibility(View.VISIBLE);
		txtRight.setText("完成");
		txtRight.setTextColor(Color.WHITE);
		// Hiding the back image leaves "完成" as the header's only control.
		imgLeft.setVisibility(View.GONE);
		txtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	SysavioCardPayResultActivity.this.finish();
            }
        });
	}
}
