/*
 * Builds a Dialog anchored at the bottom from an inflated sheet layout. builder() creates the
 * dialog, title view, content container and item list that setTitle, the cancel setters,
 * addSheetItem and show() all use, so it must run first. addSheetItem only records a name, color
 * and listener. show() turns each recorded item into a 45dp TextView row whose click calls its
 * listener with the 1-based index and then dismisses. It then sizes the window to full width and
 * shows it. The layout's cancel view only dismisses.
 */
package com.sysavio.echarger.view.widget;

import java.util.ArrayList;
import java.util.List;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysavio.echarger.R;

/**
 * 从底部弹出的选项菜单：builder() 之后 addSheetItem 逐项加入，再 show()。
 * 点一项时把它的序号（按加入顺序，从 1 开始）交给它的监听，并关闭菜单。
 */
public class ActionSheetDialog {

	/**
	 * Each constant carries a color resource id; show() resolves it to an actual color through
	 * getResources().getColor.
	 */
	public enum SheetItemColor {
		Blue(R.color.actionsheet_blue);

		private final int color;

		SheetItemColor(int color) {
			this.color = color;
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private LinearLayout lLayout_content;
	private List<SheetItem> sheetItems;

	private static class SheetItem {
		String name;
		SheetItemColor color;
		OnSheetItemClickListener listener;
	}

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
		// Uses the screen width in pixels as the minimum width, so the sheet content is at least
		// as wide as the display.
		view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		view.findViewById(R.id.txt_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog field is assigned further down in builder(), but this handler reads
				// it only when clicked, and by then it is set.
				dialog.dismiss();
			}
		});
		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		// Bottom gravity pins the window to the lower edge; show() later stretches it to full
		// width.
		dialog.getWindow().setGravity(Gravity.LEFT | Gravity.BOTTOM);
		sheetItems = new ArrayList<SheetItem>();
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		// A title appears only when this is called; otherwise the title view keeps whatever
		// visibility the layout gives it.
		txt_title.setVisibility(View.VISIBLE);
		txt_title.setText(title);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			OnSheetItemClickListener listener) {
		SheetItem item = new SheetItem();
		item.name = strItem;
		item.color = color;
		item.listener = listener;
		sheetItems.add(item);
		return this;
	}

	public void show() {
		float density = context.getResources().getDisplayMetrics().density;
		// Counting from 1 makes the reported index 1-based: with three items added, tapping the
		// second row reports 2.
		for (int i = 1; i <= sheetItems.size(); i++) {
			// These final copies let the anonymous click handler below capture this row's index
			// and item.
			final int index = i;
			final SheetItem item = sheetItems.get(i - 1);
			TextView textView = new TextView(context);
			textView.setText(item.name);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundResource(R.drawable.actionsheet_single_selector);
			// The color passed to addSheetItem must be non-null, because its resource id is read
			// here.
			textView.setTextColor(context.getResources().getColor(item.color.color));
			textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (45 * density)));
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener passed to addSheetItem must be non-null; it runs before the
					// dialog is dismissed.
					item.listener.onClick(index);
					dialog.dismiss();
				}
			});
			lLayout_content.addView(textView);
		}
		// The window size is set after the rows are added, so WRAP_CONTENT takes their total
		// height.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}
}
