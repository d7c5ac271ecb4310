/*
 * Draws five rows of the adapter's items centred on currentItem, with indexes wrapped so the list
 * loops. A drag changes currentItem by whole rows. setAdapter must come before setCurrentItem,
 * which divides by the item count. onDraw draws nothing while there is no adapter.
 */
package com.veltedor.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical wheel of its adapter's items: the current one in the middle, its neighbours above
 * and below; dragging moves it one item per row height, round the ends.
 */
public class TimerWheelView extends View {
	static final int VISIBLE = 5;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	ArrayWheelAdapter<?> adapter;
	int currentItem;
	float lastY;

	public TimerWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCurrentItem(int index) {
		int count = adapter.getItemsCount();
		// Wraps any int, negatives included, into 0..count-1. With 12 items, -1 becomes 11 and 13
		// becomes 1.
		currentItem = ((index % count) + count) % count;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	float rowHeight() {
		// Kept at least 1 so that a view of zero height never divides the drag distance by zero.
		return Math.max(1, getHeight() / (float) VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Dragging up, with y falling, gives positive rows and moves to later items. The cast
			// truncates, so a drag of less than one row moves nothing.
			int rows = (int) ((lastY - event.getY()) / rowHeight());
			if (rows != 0) {
				setCurrentItem(currentItem + rows);
				// lastY resets only after a step, so the leftover part of a row is dropped rather
				// than carried over.
				lastY = event.getY();
			}
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		float h = rowHeight();
		paint.setTextSize(h * 0.6f);
		// With VISIBLE at 5, i runs from -2 to 2.
		for (int i = -VISIBLE / 2; i <= VISIBLE / 2; i++) {
			int count = adapter.getItemsCount();
			int index = ((currentItem + i) % count + count) % count;
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Row i's baseline sits i row heights from the centre plus 0.2 of a row, which roughly
			// centres text sized at 0.6 of a row.
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, getHeight() / 2f + i * h + h * 0.2f, paint);
		}
	}
}
