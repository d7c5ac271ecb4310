/*
 * Sets the MainApplication typeface at construction if it is non-null; otherwise the text keeps
 * the default font.
 */
package com.veltedor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.veltedor.ui.MainApplication;

/** A TextView in the app's font. */
public class MTextView extends TextView {
	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (MainApplication.typeFace != null) {
			setTypeface(MainApplication.typeFace);
		}
	}
}
