/*
 * An EditText that shows a clear icon in its right compound-drawable slot only while focused and
 * non-empty. A touch that lifts inside that icon's area empties the text. The constructor picks
 * the icon, and the focus and text callbacks call updateClearIcon to add or remove it while
 * keeping the other three drawables.
 */
package com.sysavio.echarger.view.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.sysavio.echarger.R;

/**
 * 带删除按钮的输入框：有焦点且有内容时右侧显示删除图标，点它清空输入
 */
public class ClearEditText extends EditText {

	private Drawable clearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 is the right drawable, so an icon set in the layout XML takes precedence over
		// the default.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(R.drawable.search_clear_normal);
		}
		// setCompoundDrawables uses the drawable's own bounds, so they must be set or the icon
		// would draw with empty bounds.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		updateClearIcon();
	}

	private void updateClearIcon() {
		Drawable[] d = getCompoundDrawables();
		boolean visible = isFocused() && length() > 0;
		setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Also called from the EditText constructor, before the icon is loaded.
		if (clearDrawable != null) {
			updateClearIcon();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit strip runs from width minus totalPaddingRight to width minus paddingRight. With
		// width 300, totalPaddingRight 60 and paddingRight 10, an ACTION_UP at x between 240 and
		// 290 clears the text.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()
				&& event.getX() <= getWidth() - getPaddingRight()) {
			// Setting empty text fires onTextChanged, which then removes the icon.
			setText("");
		}
		// The event still goes to EditText, so cursor placement and focus handling run as usual.
		return super.onTouchEvent(event);
	}
}
