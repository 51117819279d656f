/*
 * Stacks a header LoadingLayout, the subclass-built view and a footer LoadingLayout vertically.
 * Negative top and bottom padding keeps the header and footer just outside the visible area. Touch
 * handling runs in two stages. onInterceptTouchEvent watches moves until one passes the touch slop
 * toward an end the child has reached, then records which layout is pulled and claims the gesture.
 * onTouchEvent scrolls the container by the damped distance and feeds it to that layout. On
 * release, that layout's state decides between starting a refresh, which calls the listener, and
 * snapping back.
 */
package com.sysavio.echarger.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.sysavio.echarger.view.widget.ILoadingLayout.State;

/**
 * 下拉刷新、上拉加载的容器：头部、可刷新的 View、底部竖排，头部和底部平时藏在边界外。
 * 在顶部往下拉（或在底部往上拉）超过头部（底部）高度后松手，进入刷新状态并通知 OnRefreshListener；
 * 调用方加载完后调 onPullDownRefreshComplete / onPullUpRefreshComplete 复位。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 拉动距离与手指移动距离之比的倒数 */
	private static final float FRICTION = 2.5f;

	private final T refreshableView;
	private final LoadingLayout headerLayout;
	private final LoadingLayout footerLayout;
	/**
	 * This is the minimum finger travel, in pixels, before a move counts as a pull.
	 */
	private final int touchSlop;
	private OnRefreshListener<T> refreshListener;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled = false;
	/**
	 * This is reset to the y where a pull starts, so the pull distance is measured from there
	 * rather than from the first touch.
	 */
	private float downY;
	/** The layout being pulled out: headerLayout, footerLayout, or null. */
	private LoadingLayout pulled;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerLayout = new LoadingLayout(context, true);
		footerLayout = new LoadingLayout(context, false);
		// This is called from the base constructor, so a subclass implementation must not rely on
		// its own fields, which are not yet initialized.
		refreshableView = createRefreshableView(context, attrs);
		addView(headerLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A height of 0 with weight 1 gives the child all the height left between the header and
		// footer.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footerLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 可刷新的 View 已滚到顶部 */
	protected abstract boolean isReadyForPullDown();

	/** 可刷新的 View 已滚到底部 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
		this.pullRefreshEnabled = pullRefreshEnabled;
	}

	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		// Pull-up loading is off unless enabled; pull-down refresh is on by default.
		this.pullLoadEnabled = pullLoadEnabled;
	}

	/** The screens only switch loading on reaching the end off: more data is loaded by pulling up alone. */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
	}

	/** Without more data a pull-up only shows so and asks for nothing. */
	public void setHasMoreData(boolean hasMoreData) {
		// NO_MORE_DATA survives onPull and release. Passing true only clears that state, so an
		// in-progress footer refresh is left alone.
		if (!hasMoreData) {
			footerLayout.setState(State.NO_MORE_DATA);
		} else if (footerLayout.getState() == State.NO_MORE_DATA) {
			footerLayout.setState(State.RESET);
		}
	}

	public void setLastUpdatedLabel(CharSequence label) {
		headerLayout.setLastUpdatedLabel(label);
	}

	public void onPullDownRefreshComplete() {
		headerLayout.setState(State.RESET);
		// Scrolling back to 0 hides the header again behind the negative top padding.
		scrollTo(0, 0);
	}

	public void onPullUpRefreshComplete() {
		// This keeps a NO_MORE_DATA hint whether setHasMoreData(false) is called before or after
		// this method.
		if (footerLayout.getState() != State.NO_MORE_DATA) {
			footerLayout.setState(State.RESET);
		}
		scrollTo(0, 0);
	}

	private boolean isRefreshing() {
		// This blocks starting any new pull while either end is refreshing.
		return headerLayout.getState() == State.REFRESHING || footerLayout.getState() == State.REFRESHING;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The header and footer lie just outside the top and bottom edges until pulled in.
		measureChild(headerLayout, widthMeasureSpec, heightMeasureSpec);
		measureChild(footerLayout, widthMeasureSpec, heightMeasureSpec);
		// With a 150 px header, the top padding is -150, so the header's bottom edge sits exactly
		// at the container's top.
		setPadding(0, -headerLayout.getMeasuredHeight(), 0, -footerLayout.getMeasuredHeight());
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// Each gesture starts fresh, with no layout pulled.
			downY = ev.getY();
			pulled = null;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && pulled == null && !isRefreshing()) {
			float dy = ev.getY() - downY;
			// A positive dy means the finger moved down. With touchSlop 16 and dy 20 at the list
			// top, the header is pulled.
			if (dy > touchSlop && pullRefreshEnabled && isReadyForPullDown()) {
				pulled = headerLayout;
			} else if (dy < -touchSlop && pullLoadEnabled && isReadyForPullUp()) {
				pulled = footerLayout;
			}
			if (pulled != null) {
				// Restarting from the current y prevents a jump by the slop distance on the first
				// scroll.
				downY = ev.getY();
			}
		}
		// Returning true takes the gesture from the child, and later events arrive at
		// onTouchEvent.
		return pulled != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// When no child consumed the down event, it arrives here directly; this records downY,
			// and returning true keeps the move events coming.
			onInterceptTouchEvent(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pulled == null) {
				// The same slop and edge test runs for gestures this view already owns but that
				// have not yet become a pull.
				onInterceptTouchEvent(ev);
				return true;
			}
			// A finger 250 px past downY gives a pull distance of 100.
			float distance = (ev.getY() - downY) / FRICTION;
			// Clamped at 0 so that moving back past the start point never scrolls the other way.
			distance = pulled == headerLayout ? Math.max(0, distance) : Math.max(0, -distance);
			// A negative scroll reveals the header above the content; a positive scroll reveals
			// the footer below it.
			scrollTo(0, (int) (pulled == headerLayout ? -distance : distance));
			pulled.onPull(distance);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a layout that reached RELEASE_TO_REFRESH starts a refresh; every other state
			// snaps back.
			if (pulled != null && pulled.getState() == State.RELEASE_TO_REFRESH) {
				pulled.setState(State.REFRESHING);
				if (pulled == headerLayout) {
					// The scroll stops at the header's content height, keeping the header visible
					// until onPullDownRefreshComplete.
					scrollTo(0, -headerLayout.getContentSize());
					if (refreshListener != null) {
						refreshListener.onPullDownToRefresh(this);
					}
				} else {
					scrollTo(0, footerLayout.getContentSize());
					if (refreshListener != null) {
						refreshListener.onPullUpToRefresh(this);
					}
				}
			} else if (pulled != null) {
				// NO_MORE_DATA is kept so the footer still says so after the snap-back.
				if (pulled.getState() != State.NO_MORE_DATA) {
					pulled.setState(State.RESET);
				}
				scrollTo(0, 0);
			}
			// Clearing this makes the next gesture decide anew which layout, if any, is pulled.
			pulled = null;
			return true;
		}
		// Other actions are not consumed by this view.
		return false;
	}
}
