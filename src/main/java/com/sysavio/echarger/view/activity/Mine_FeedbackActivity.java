/*
 * Collects feedback text and stores it through DatabaseHelper.saveFeedBack, together with the
 * user's saved phone and name and the current date. The submit button first rejects blank input
 * with a reminder dialog. Otherwise an AsyncTask builds the value map off the main thread.
 * onPostExecute then shows a success dialog, whose button clears the field and closes the screen,
 * or a failure dialog that keeps the text for another try.
 */
package com.sysavio.echarger.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysavio.echarger.R;
import com.sysavio.echarger.utils.SharedPreferencesUtil;
import com.sysavio.echarger.utils.sqllite.DatabaseHelper;
import com.sysavio.echarger.view.widget.AlertDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>ClassName:Mine_FeedbackActivity-意见反馈</p> 
 */
public class Mine_FeedbackActivity extends Activity {
	
	private EditText questionText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initUI();
		InitHeader("问题反馈");
	}
	
	private void initUI() {
		setContentView(R.layout.activity_question);
		
		questionText = (EditText) findViewById(R.id.questionText);
		Button mine_btn_exit = (Button) findViewById(R.id.mine_btn_exit);

		mine_btn_exit.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				
				// Trimming first means input made only of spaces counts as empty and is refused.
				if (TextUtils.isEmpty(questionText.getText().toString().trim())) {
					new AlertDialog(Mine_FeedbackActivity.this)
					.builder().setTitle("提醒")
					.setMsg("为了更好地解决您的问题，请您详细输入反馈内容")
					.setNegativeButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					})
					.show();
				}else {
					
					AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {

						@Override
						protected Boolean doInBackground(Void... params) {
							// saveFeedBack receives the keys message, phone, date and name; phone
							// and name fall back to empty strings when nothing is stored under
							// mobilephone or userName.
							Map<String, String> values = new HashMap<String, String>();
							values.put("message", questionText.getText().toString().trim());
							values.put("phone", (String)SharedPreferencesUtil.get("mobilephone", ""));
							// Date.toString gives the default text form with weekday, month, day,
							// time, zone and year, not an epoch number.
							values.put("date", new Date(System.currentTimeMillis()).toString());
							values.put("name", (String)SharedPreferencesUtil.get("userName", ""));
							boolean result = DatabaseHelper.saveFeedBack(values);
							return result;
						}

						@Override
						protected void onPostExecute(Boolean result) {
							// The result is autoboxed from a primitive boolean, so this null check
							// always passes.
							if (result != null) {
								if (result) {
									new AlertDialog(Mine_FeedbackActivity.this)
									.builder().setTitle("成功").setMsg("感谢您的宝贵意见")
									.setNegativeButton("确定", new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											questionText.setText("");
											finish();
										}
									}).show();
								}else {
									new AlertDialog(Mine_FeedbackActivity.this)
									.builder().setTitle("失败").setMsg("反馈信息提交失败，请稍后再试")
									.setNegativeButton("确定", new View.OnClickListener() {

										@Override
										public void onClick(View v) {
										}
									}).show();
								}
							}
						}
					};
					// The thread pool executor lets the save run without waiting behind other
					// AsyncTasks on the default serial executor.
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
					
				}
			}
		});

	}
	
	private void InitHeader(String title){
		ImageView imageView_left = (ImageView) findViewById(R.id.imageView_left);
		imageView_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		TextView textView_title = (TextView) findViewById(R.id.textView_title);
		textView_title.setText(title);
	}
	
}
