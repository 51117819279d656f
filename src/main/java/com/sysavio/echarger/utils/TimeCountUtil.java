package com.sysavio.echarger.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 倒计时：计时中在控件上显示剩余秒数并禁止点击，结束后恢复原文字
 */
public class TimeCountUtil extends CountDownTimer {

	private TextView textView;
	private CharSequence text;

	public TimeCountUtil(long millisInFuture, long countDownInterval, TextView textView, Activity activity) {
		super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		this.textView = textView;
		this.text = textView.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {// 计时过程显示
		textView.setClickable(false);
		textView.setText(text + "(" + millisUntilFinished / 1000 + "S)");
	}

	@Override
	public void onFinish() {// 计时完毕时触发
		textView.setText(text);
		textView.setClickable(true);
		// The SMS screens clear the flag when a code is requested; its end sets it again.
		AppIsClick.mIsClick = true;
	}
}
