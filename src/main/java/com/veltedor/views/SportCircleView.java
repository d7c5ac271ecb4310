/*
 * Draws the sport ring on a blue background: a faint full ring and a white arc from the top whose
 * sweep is percent of a full turn. Two centred lines of text follow: the step count with its unit,
 * and the target label with the calorie value. The setters only store their value and invalidate,
 * so all sizes are worked out in onDraw from the current dimensions.
 */
package com.veltedor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pellevio.qianxuan.R;
import com.veltedor.ui.MainApplication;
import com.veltedor.utils.BaseUtils;

/**
 * The sport page's ring: today's steps in the middle, the calorie target below them and an arc
 * that follows the share of the target reached.
 */
public class SportCircleView extends View {
	final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	String step = "0";
	String cal = "0";
	float percent;

	public SportCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(BaseUtils.dip2Px(context, 8));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.WHITE);
		textPaint.setTypeface(MainApplication.typeFace);
		setBackgroundColor(getResources().getColor(R.color.blue_bg_color));
	}

	public void setStep(String step) {
		this.step = step;
		invalidate();
	}

	public void setCal(String cal) {
		this.cal = cal;
		invalidate();
	}

	/** percent 0..1 of the calorie target, drawn as that share of a full turn. */
	public void setCurrentRadian(float percent) {
		// Stored as given. onDraw converts it to degrees, so 0.5 sweeps 180 degrees clockwise from
		// the top.
		this.percent = percent;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// Half the shorter side, less one stroke width, so the 8 dp stroke stays inside the view.
		// A 400×300 view at density 2 gives 150 − 16 = 134.
		float r = Math.min(cx, cy) - ringPaint.getStrokeWidth();
		RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
		ringPaint.setColor(Color.argb(80, 255, 255, 255));
		canvas.drawArc(oval, 0, 360, false, ringPaint);
		ringPaint.setColor(Color.WHITE);
		canvas.drawArc(oval, -90, 360 * percent, false, ringPaint);
		textPaint.setTextSize(BaseUtils.dip2Px(getContext(), 40));
		// The steps line has its baseline at the vertical centre; the calorie line's baseline is
		// 30 dp below it.
		canvas.drawText(step + getContext().getString(R.string.step), cx, cy, textPaint);
		textPaint.setTextSize(BaseUtils.dip2Px(getContext(), 14));
		canvas.drawText(getContext().getString(R.string.target) + " " + cal + getContext().getString(R.string.kcal),
				cx, cy + BaseUtils.dip2Px(getContext(), 30), textPaint);
	}
}
