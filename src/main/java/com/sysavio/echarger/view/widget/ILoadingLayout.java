package com.sysavio.echarger.view.widget;

/**
 *
 * @description:  加载布局接口
 *
 */
public interface ILoadingLayout {
	/**
	 * 加载状态
	 *
	 */
	public static enum State {

		/**
		 * 空闲。 View 默认是这个状态、
		 */
		NONE,

		/**
		 * 复位。下拉刷新完成后的状态
		 */
		RESET,

		/**
		 * 之前是“空闲”状态并且正在往下拉。
		 */
		PULL_TO_REFRESH,

		/**
		 * 之前是 “PULL_TO_REFRESH” 状态并且已经超过 Header 的高度。
		 */
		RELEASE_TO_REFRESH,

		/**
		 * 下拉刷新中。
		 */
		REFRESHING,

		/**
		 * @deprecated 加载更多。
		 */
		@Deprecated
		LOADING,

		/**
		 * 没有更多数据。
		 */
		NO_MORE_DATA
	}

	/**
	 * 设置加载状态。 具体状态的含义看 {@link State}
	 */
	public void setState(State state);

	/**
	 * 获取当前的加载状态，具体状态的含义看 {@link State}
	 */
	public State getState();

	/**
	 *
	 * fuction desc: 用户下拉。Header 头部显示的进度 值
	 * param  pullDistance
	 *           偏移高度
	 */
	public void onPull(float pullDistance);

	/**
	 * 获取头部高度 / 底部高度
	 */
	public int getContentSize();
}
