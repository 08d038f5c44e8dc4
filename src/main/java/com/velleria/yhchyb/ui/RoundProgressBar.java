/*
 * Draws a grey ring, a clockwise arc for progress out of 24, and centred text that may span
 * several lines. Setters store the value and call invalidate, and onDraw repaints from the fields.
 * Sizes scale with the screen density, which is read once in the constructor.
 */
package com.velleria.yhchyb.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：灰色圆环、蓝色进度弧（一天24小时为满）、中间多行文字（desc 以 "\n" 分行）
 */
public class RoundProgressBar extends View {
	/** 一天24小时 */
	private static final int MAX = 24;
	private static final int RING_COLOR = Color.parseColor("#E5E5E5");
	private static final int PROGRESS_COLOR = Color.parseColor("#48A0FB");
	private static final int TEXT_COLOR = Color.parseColor("#666666");

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private float density;

	private String desc = "";
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		density = getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float ringWidth = 6 * density;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Subtracting half the stroke keeps the ring inside the view. For a 100×80 px view at
		// density 2, the stroke is 12 and the radius is 40 − 6 = 34.
		float radius = Math.min(cx, cy) - ringWidth / 2;

		// 圆环
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(ringWidth);
		paint.setColor(RING_COLOR);
		canvas.drawCircle(cx, cy, radius, paint);

		// 进度弧，从顶部顺时针
		paint.setColor(PROGRESS_COLOR);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// The sweep is 360·progress/24 degrees from the 12 o'clock start, so progress 6 draws a
		// 90° arc.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);

		// 中间文字，多行居中
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(TEXT_COLOR);
		paint.setTextSize(13 * density);
		paint.setTextAlign(Paint.Align.CENTER);
		// An empty desc still splits into one empty line, so the loop draws nothing visible.
		String[] lines = desc.split("\n");
		Paint.FontMetrics fm = paint.getFontMetrics();
		float lineHeight = fm.descent - fm.ascent;
		// This starts half the block's height above the centre, then subtracts the negative ascent
		// to reach the first baseline. With 2 lines of height 20 and an ascent of −15, y = cy − 20
		// + 15 = cy − 5.
		float y = cy - lineHeight * lines.length / 2 - fm.ascent;
		for (String line : lines) {
			canvas.drawText(line, cx, y, paint);
			y += lineHeight;
		}
	}

	public void setDesc(String desc) {
		this.desc = desc;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}
}
