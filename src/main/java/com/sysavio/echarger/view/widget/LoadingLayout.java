/*
 * Inflates either the header or the footer layout into this frame. Each State is mapped to a hint
 * text and to the progress bar's visibility. onPull switches between PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH by comparing the pull distance with the content view's height. REFRESHING and
 * NO_MORE_DATA stay put until setState is called from outside.
 */
package com.sysavio.echarger.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sysavio.echarger.R;

/**
 * PullToRefreshBase 的头部（下拉刷新）或底部（上拉加载）：按状态显示提示文字和进度条
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final boolean header;
	private final View content;
	private final TextView hint;
	private final View progress;
	private final TextView time;
	private State state = State.NONE;

	public LoadingLayout(Context context, boolean header) {
		super(context);
		this.header = header;
		inflate(context, header ? R.layout.pull_to_refresh_header : R.layout.pull_to_load_footer, this);
		content = findViewById(header ? R.id.pull_to_refresh_header_content : R.id.pull_to_load_footer_content);
		hint = (TextView) findViewById(header ? R.id.pull_to_refresh_header_hint_textview
				: R.id.pull_to_load_footer_hint_textview);
		progress = findViewById(header ? R.id.pull_to_refresh_header_progressbar
				: R.id.pull_to_load_footer_progressbar);
		// This looks up the header's time id for both kinds; setLastUpdatedLabel accepts a null
		// result and then does nothing.
		time = (TextView) findViewById(R.id.pull_to_refresh_header_time);
		// This must run after the lookups, because setState dereferences progress and hint.
		setState(State.RESET);
	}

	public void setLastUpdatedLabel(CharSequence label) {
		if (time != null) {
			time.setText(label);
		}
	}

	@Override
	public void setState(State state) {
		this.state = state;
		// The progress bar shows only in REFRESHING; INVISIBLE keeps its space so the hint does
		// not shift.
		progress.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.INVISIBLE);
		switch (state) {
		case RELEASE_TO_REFRESH:
			hint.setText(header ? R.string.pull_to_refresh_header_hint_ready : R.string.pull_to_refresh_footer_hint_ready);
			break;
		case REFRESHING:
			// Header and footer share the same loading text.
			hint.setText(R.string.pull_to_refresh_header_hint_loading);
			break;
		case NO_MORE_DATA:
			hint.setText(R.string.pull_to_refresh_no_more_data);
			break;
		default:
			// Every other state, including RESET and PULL_TO_REFRESH, shows the idle hint for the
			// header or footer.
			hint.setText(header ? R.string.pull_to_refresh_header_hint_normal : R.string.pushmsg_center_pull_up_text);
		}
	}

	@Override
	public State getState() {
		return state;
	}

	/** Past the content's height a release refreshes; while refreshing or with no more data nothing changes. */
	@Override
	public void onPull(float pullDistance) {
		if (state != State.REFRESHING && state != State.NO_MORE_DATA) {
			// With a content height of 120 px, a pull of 80 gives PULL_TO_REFRESH and a pull of
			// 130 gives RELEASE_TO_REFRESH.
			setState(pullDistance >= getContentSize() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
		}
	}

	@Override
	public int getContentSize() {
		// This is 0 before layout, so any pull at that point already counts as RELEASE_TO_REFRESH.
		return content.getHeight();
	}
}
