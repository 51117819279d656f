/*
 * An ImageView that clips its drawing to a rounded rectangle, or to an oval, and can stroke the
 * same outline as a border. The constructor reads the four corner radii, the oval flag and the
 * border settings from styled attributes. onDraw rebuilds the path for the current size on every
 * draw, clips to it, lets ImageView draw, then strokes the border on top.
 */
package com.sysavio.echarger.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sysavio.echarger.R;

/**
 * 圆角（或圆形）图片，可带边框。属性见 R.styleable.RoundImageView（sriv_*）
 */
public class RoundImageView extends ImageView {

	/**
	 * Path corner radii: one x, y pair per corner, ordered top-left, top-right, bottom-right,
	 * bottom-left, matching the corners array.
	 */
	private final float[] radii = new float[8];
	private final boolean oval;
	private final float borderWidth;
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private final RectF rect = new RectF();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
		int[] corners = { R.styleable.RoundImageView_sriv_left_top_corner_radius,
				R.styleable.RoundImageView_sriv_right_top_corner_radius,
				R.styleable.RoundImageView_sriv_right_bottom_corner_radius,
				R.styleable.RoundImageView_sriv_left_bottom_corner_radius };
		for (int i = 0; i < corners.length; i++) {
			// Each corner uses the same value for its x and y radius, giving circular corners; a
			// missing attribute gives 0, a square corner.
			radii[2 * i] = radii[2 * i + 1] = a.getDimension(corners[i], 0);
		}
		oval = a.getBoolean(R.styleable.RoundImageView_sriv_oval, false);
		borderWidth = a.getDimension(R.styleable.RoundImageView_sriv_border_width, 0);
		borderPaint.setColor(a.getColor(R.styleable.RoundImageView_sriv_border_color, Color.WHITE));
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A stroke is centered on its path, so insetting by half the width keeps the border inside
		// the view: width 4 gives an inset of 2.
		float inset = borderWidth / 2;
		rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
		path.reset();
		if (oval) {
			path.addOval(rect, Path.Direction.CW);
		} else {
			path.addRoundRect(rect, radii, Path.Direction.CW);
		}
		// Saving and restoring confines the clip to the image, so the border drawn afterwards is
		// not clipped.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
		// Skipped at width 0, because a stroke width of 0 would draw a one-pixel hairline rather
		// than nothing.
		if (borderWidth > 0) {
			canvas.drawPath(path, borderPaint);
		}
	}
}
