/*
 * Shows a fixed screen titled 操作流程 from the activity_mine_liucheng layout, and the only
 * interaction is the back arrow, which finishes the activity.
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
 * 使用流程
 * 
 */
public class Mine_InstructionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_liucheng);
		TextView txttitle = (TextView) findViewById(R.id.textView_title);
		txttitle.setText("操作流程");
		
		ImageView jpg = (ImageView) findViewById(R.id.img);
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Mine_InstructionActivity.this.finish();
			}
		});
	}
}
