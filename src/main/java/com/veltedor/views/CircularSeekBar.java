/*
 * Draws a grey ring with a blue arc for the progress, a thumb at the end of the arc and the step
 * target in the middle. setProgress is the single path for changes: it clamps the value, moves the
 * thumb point, notifies the listener and redraws. onTouchEvent turns the touch angle into progress
 * through setProgress. onSizeChanged recomputes the thumb point once the size is known. Progress 0
 * sits at the top and grows clockwise.
 */
package com.veltedor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round seek bar for the step target: progress p (0..MAX) means 1000 + 100p steps, and the
 * calories of that target are the steps times 0.08. Dragging the thumb around the ring sets it.
 */
public class CircularSeekBar extends View {
	static final int MAX = 100;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	int progress;
	float markPointX, markPointY;
	OnSeekChangeListener listener;

	public CircularSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(12);
	}

	public void setSeekBarChangeListener(OnSeekChangeListener listener) {
		this.listener = listener;
	}

	public void setProgress(int progress) {
		// Out-of-range values are clamped to 0..MAX: -5 becomes 0 and 130 becomes 100.
		this.progress = Math.max(0, Math.min(MAX, progress));
		updateMarkPoint();
		if (listener != null) {
			listener.onProgressChange(this, this.progress);
		}
		invalidate();
	}

	public String getStep() {
		// Progress 40 gives 1000 + 4000 = 5000 steps.
		return String.valueOf(1000 + 100 * progress);
	}

	public String getCalories() {
		// Progress 40 gives 5000 × 0.08 = 400. The int cast drops any fraction.
		return String.valueOf((int) ((1000 + 100 * progress) * 0.08f));
	}

	public float getMarkPointX() {
		return markPointX;
	}

	public float getMarkPointY() {
		return markPointY;
	}

	float radius() {
		// Half the shorter side, less a 20 px margin. A 400×300 view gives 130.
		return Math.min(getWidth(), getHeight()) / 2f - 20;
	}

	void updateMarkPoint() {
		// Subtracting π/2 puts progress 0 at the top, since screen y grows downward. Progress 25
		// gives angle 0, on the right.
		double angle = 2 * Math.PI * progress / MAX - Math.PI / 2;
		markPointX = (float) (getWidth() / 2f + radius() * Math.cos(angle));
		markPointY = (float) (getHeight() / 2f + radius() * Math.sin(angle));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The thumb position depends on the size, which is zero before layout, so it is recomputed
		// here.
		updateMarkPoint();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Adding π/2 makes the top 0, matching updateMarkPoint. atan2 returns -π..π, so after the
		// shift the upper-left quadrant comes out negative and is wrapped by adding a full turn
		// below.
		double angle = Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f) + Math.PI / 2;
		if (angle < 0) {
			angle += 2 * Math.PI;
		}
		// A touch straight to the right gives π/2, a quarter turn, so progress 25. A touch just
		// left of the top rounds to 100.
		setProgress((int) Math.round(angle / (2 * Math.PI) * MAX));
		// Every event type is consumed, so the view keeps receiving the move events of a drag.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
		RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.rgb(33, 150, 243));
		// The arc starts at -90 degrees, the top, and sweeps progress/MAX of a full turn, the same
		// angle the thumb uses.
		canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(markPointX, markPointY, 18, paint);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(48);
		canvas.drawText(getStep(), cx, cy, paint);
	}

	public interface OnSeekChangeListener {
		void onProgressChange(CircularSeekBar view, int newProgress);
	}
}
