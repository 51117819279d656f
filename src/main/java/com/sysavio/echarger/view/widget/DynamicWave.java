/*
 * Draws two translucent sine waves that scroll sideways and rise from the bottom while playing.
 * onSizeChanged samples one full sine period across the width for each of two phases. Each onDraw
 * while isplay is set rotates both sample arrays left by 5, draws a vertical line from each wave
 * point down to the bottom, raises waveShift by 5 and posts another frame, so the loop continues
 * until stop clears the flag. isplay and waveShift are static, so every instance shares them, and
 * onDraw relies on the arrays that onSizeChanged allocates.
 */
package com.sysavio.echarger.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DynamicWave extends ImageView {

	/**
	 * Set by play, cleared by stop, read by onDraw to decide whether to draw and keep animating.
	 */
	public static boolean isplay = false;
	/**
	 * 波形整体向上的偏移量
	 */
	private static float waveShift = 0;
	/**
	 * 波的振幅 y=A.sin(ωx+φ)+k 它的振幅是A，频率是ω/2π
	 */
	private static float AMPLITUDE = 20;
	/**
	 * y=A.sin(ωx+φ)+k 其中φ是初相。
	 */
	private static float PHASE_1 = 10;
	private static float PHASE_2 = 215;
	/**
	 * y=A.sin(ωx+φ)+k 其中k是Y轴的偏移
	 */
	private static float Y_OFFSET = -20;

	/**
	 * ARGB with alpha 0x5C (about 36% opacity), so columns where both waves cover the same pixels
	 * look darker.
	 */
	private static final int WAVE_COLOR = 0x5C4876FF;

	/**
	 * 周期
	 */
	private float mCycleFactorW;
	/**
	 * 控件的总宽度
	 */
	private int mTotalWidth;
	/**
	 * 控件的总高度
	 */
	private int mTotalHeight;
	/**
	 * y的值数组，高度值改变用的是这个数组
	 */
	private float[] mYPositions;
	private float[] mYPositions2;
	/**
	 * y的值缓存区，存放平移后的数据
	 */
	private float[] mYPositionsTemp;
	private float[] mYPositionsTemp2;
	private Paint mWavePaint = new Paint();
	private DrawFilter mDrawFilter;

	public DynamicWave(Context context, AttributeSet attrs) {
		super(context, attrs);

		mWavePaint.setAntiAlias(true);
		mWavePaint.setStyle(Paint.Style.FILL);
		mWavePaint.setColor(WAVE_COLOR);
		mDrawFilter = new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		if (isplay) {
			resetY();
			// 绘制波形
			canvas.setDrawFilter(mDrawFilter);

			// Wave values lie in -40..0, so with height 300, shift 50 and y -20 the line runs from
			// 270 down to 300; at shift 0 the waves start below the bottom edge.
			for (int i = 0; i < mTotalWidth; i++) {
				canvas.drawLine(i, mTotalHeight - mYPositions[i] - waveShift, i,
						mTotalHeight, mWavePaint);
				canvas.drawLine(i,
						mTotalHeight - mYPositions2[i] - waveShift, i,
						mTotalHeight, mWavePaint);
			}

			// 波形上移，到达顶部后回到底部
			if (waveShift >= mTotalHeight) {
				// Once the shift reaches the full height the waves restart below the bottom edge.
				waveShift = 0;
			} else {
				waveShift += 5;

			}
			// Requests the next frame, which keeps the animation running without a timer.
			postInvalidate();
		}

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mTotalWidth = w;
		mTotalHeight = h;
		// 用于保存原始波形的y值
		mYPositions = new float[mTotalWidth];
		mYPositions2 = new float[mTotalWidth];

		// 用于保存波形的y的临时值
		mYPositionsTemp = new float[mTotalWidth];
		mYPositionsTemp2 = new float[mTotalWidth];
		// One period spans the width: with width 360, i = 90 is a quarter period.
		mCycleFactorW = (float) (2 * Math.PI / mTotalWidth);
		for (int i = 0; i < mTotalWidth; i++) {
			mYPositions[i] = (float) (AMPLITUDE * Math.sin(mCycleFactorW
					* i + PHASE_1) + Y_OFFSET);
			mYPositions2[i] = (float) (AMPLITUDE * Math.sin(mCycleFactorW
					* i + PHASE_2) + Y_OFFSET);
		}

	}

	/**
	 * Rotates left by 5: element 5 moves to index 0 and the first 5 wrap to the end, which needs a
	 * width of at least 5.
	 */
	private void resetY() {
		// mYPositionsTemp 存放平移过的数据
		System.arraycopy(mYPositions, 5, mYPositionsTemp, 0, mYPositions.length - 5);
		System.arraycopy(mYPositions, 0, mYPositionsTemp, mYPositions.length - 5, 5);
		// The two arrays swap, so the next shift reads and writes different arrays again.
		float[] shifted = mYPositionsTemp;
		mYPositionsTemp = mYPositions;
		mYPositions = shifted;
		
		// 第二条波形y数据同样循环平移5位
		System.arraycopy(mYPositions2, 5, mYPositionsTemp2, 0, mYPositions.length - 5);
		System.arraycopy(mYPositions2, 0, mYPositionsTemp2, mYPositions.length - 5, 5);
		shifted = mYPositionsTemp2;
		mYPositionsTemp2 = mYPositions2;
		mYPositions2 = shifted;

	}

	public void play() {
		isplay = true;
		// Starts the redraw loop that onDraw then keeps going.
		postInvalidate();
	}

	public void stop() {
		isplay = false;
		// No redraw is posted, so the last frame stays until the view redraws for another reason.
		waveShift = 0;
	}
}
