/*
 * Clips drawing to a rounded rectangle whose corner radius is a quarter of the shorter side, then
 * lets ImageView draw the picture inside that clip.
 */
package com.veltedor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that draws its picture with round corners (the avatars). */
public class XCRoundRectImageView extends ImageView {
	final Path clip = new Path();

	public XCRoundRectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A 200×160 view gives a 40 px corner radius.
		float radius = Math.min(getWidth(), getHeight()) / 4f;
		clip.reset();
		clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
		// save and restore keep the clip from applying to anything drawn after the picture.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
