/*
 * Wraps an inflated alert layout in a Dialog. builder() looks up the title, message, both buttons
 * and the divider, resets the button flags and creates the dialog, so it must precede every
 * setter. Each button setter marks its button as wanted and installs a click handler through
 * setButton. show() applies the flags: unset buttons are hidden, and the divider shows only when
 * both buttons are set.
 */
package com.sysavio.echarger.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.sysavio.echarger.R;

/**
 * 提示对话框：builder() 之后设置标题、内容和按钮，再 show()。
 * 只设了一个按钮时只显示这个按钮；点任一按钮先执行它的监听再关闭对话框。
 */
public class AlertDialog {

	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;
	private View img_line;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		img_line = view.findViewById(R.id.img_line);
		// Resetting the flags means calling builder() again on the same instance starts with no
		// buttons shown.
		showPosBtn = false;
		showNegBtn = false;
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		return this;
	}

	public AlertDialog setTitle(String title) {
		txt_title.setText(title);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final OnClickListener listener) {
		showPosBtn = true;
		setButton(btn_pos, text, listener);
		return this;
	}

	public AlertDialog setNegativeButton(String text, final OnClickListener listener) {
		showNegBtn = true;
		setButton(btn_neg, text, listener);
		return this;
	}

	private void setButton(Button button, String text, final OnClickListener listener) {
		button.setText(text);
		// A null listener is not rejected here; it fails only when the button is clicked, because
		// it is called first inside this handler.
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
	}

	public void show() {
		btn_pos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
		btn_neg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
		// With both buttons set, the divider is visible. With only one button set, or none, the
		// divider is GONE, so no line hangs beside a lone button.
		img_line.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
		dialog.show();
	}
}
