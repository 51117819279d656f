/*
 * Shows titled alert dialogs: either a plain message with one confirm button, or a low-balance
 * message whose positive button opens Mine_AccountActivity for recharging.
 */
package com.sysavio.echarger.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.sysavio.echarger.view.activity.Mine_AccountActivity;
import com.sysavio.echarger.view.widget.AlertDialog;

/**
 * 提示框
 */
public class PromptBox {

	/**
	 * A shared no-op listener for buttons that only need to close the dialog.
	 */
	private static final OnClickListener NOTHING = new OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	public static void ShowMsg(String msg, Activity activity) {
		new AlertDialog(activity).builder().setTitle("提示").setMsg(msg)
				.setPositiveButton("确定", NOTHING).show();
	}

	/**
	 * 余额不足：提示并可去充值
	 */
	public static void ShowChongZhiMsg(String msg, final Activity activity) {
		new AlertDialog(activity).builder().setTitle("提示").setMsg(msg)
				.setNegativeButton("取消", NOTHING)
				.setPositiveButton("去充值", new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Started from the activity passed in, so the account screen opens in that
						// activity's task.
						activity.startActivity(new Intent(activity, Mine_AccountActivity.class));
					}
				}).show();
	}
}
