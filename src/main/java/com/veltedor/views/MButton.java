/*
 * Sets the MainApplication typeface at construction if it is non-null; otherwise the button keeps
 * the default font.
 */
package com.veltedor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.veltedor.ui.MainApplication;

/** A Button in the app's font. */
public class MButton extends Button {
	public MButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (MainApplication.typeFace != null) {
			setTypeface(MainApplication.typeFace);
		}
	}
}
