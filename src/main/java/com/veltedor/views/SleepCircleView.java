/*
 * Draws a sleep dial: a ring of 120 tick bitmaps, white up to currentRadian and grey past it, with
 * a sleep icon and text stacked in the middle. The middle text is a dim "today's sleep" label, a
 * line built from sleepHour and sleepMinute with their unit strings, and a dim target label over a
 * fixed 8-hour value. onMeasure derives cx, cy and radius, and onDraw uses them, so drawing
 * depends on a prior measure pass. setCurrentRadian takes a fraction of a full turn, and that
 * angle is kept across instance-state save and restore.
 */
package com.veltedor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.pellevio.qianxuan.R;
import com.veltedor.ui.MainApplication;
import com.veltedor.utils.BaseUtils;

public class SleepCircleView extends View {
    private static final String TAG = "CircleTimerView";
    /**
     * These sizes are in dp and are converted to pixels in initialize; the colours are ARGB ints.
     */
    private static final float DEFAULT_GAP_BETWEEN_CIRCLE_AND_LINE = 5;
    private static final float DEFAULT_NUMBER_SIZE = 10.0f;
    private static final float DEFAULT_LINE_LENGTH = 14.0f;
    private static final float DEFAULT_LINE_WIDTH = 1.5f;
    private static final float DEFAULT_CIRCLE_BUTTON_RADIUS = 15.0f;
    private static final float DEFAULT_CIRCLE_STROKE_WIDTH = 1.0f;
    private static final int DEFAULT_CIRCLE_COLOR = 0xFFE9E2D9;
    private static final int DEFAULT_CIRCLE_BUTTON_COLOR = 0xFFFFFFFF;
    private static final int DEFAULT_NUMBER_COLOR = 0x99866A60;
    private static final float DEFAULT_CIRCLE_BUTTON_SHADOW_RADIUS = 2.0f;
    private static final float DEFAULT_CIRCLE_BUTTON_SHADOW_X_OFFSET = 0.0f;
    private static final float DEFAULT_CIRCLE_BUTTON_SHADOW_Y_OFFSET = 0.0f;
    private static final int DEFAULT_CIRCLE_BUTTON_SHADOW_COLOR = 0xFF909090;
    private static final float DEFAULT_TIMER_NUMBER_SIZE = 50.0f;
    private static final float DEFAULT_TIMER_TEXT_SIZE = 14.0f;
    private static final int DEFAULT_TIMER_NUMBER_COLOR = 0xFFFA7777;
    private static final int DEFAULT_TIMER_COLON_COLOR = 0x80FA7777;
    private static final int DEFAULT_TIMER_TEXT_COLOR = 0x99000000;
    /**
     * These are the bundle keys for the parent view's state and the saved angle.
     */
    private static final String INSTANCE_STATUS = "instance_status";
    private static final String STATUS_RADIAN = "status_radian";

    /**
     * currentRadian is the angle in radians, from 0 to 2π for fractions 0 to 1 passed to
     * setCurrentRadian.
     */
    private float currentRadian = 0;
    private float cx;
    private float cy;
    private float radius;
    /**
     * currentTime is 3600/(2π) times the angle, so a full turn gives 3600 and a half turn gives
     * 1800.
     */
    private int currentTime;

    private float gapBetweenCircleAndLine;
    private float numberSize;
    private float lineLength;
    private float lineWidth;
    private float circleButtonRadius;
    private float circleStorkeWidth;
    private float shadowRadius;
    private float shadowXOffset;
    private float shadowYOffset;
    private float timerNumberSize;
    private float timerTextSize;
    
    private int circleColor;
    private int circleButtonColor;
    private int lineColor;
    private int highlightLineColor;
    private int numberColor;

    private int shadowColor;
    private int timerNumberColor;

    private int timerTextColor;

    private Paint circlePaint;
    private Paint circleButtonPaint;
    private Paint highlightLinePaint;
    private Paint linePaint;
    private Paint numberPaint;
    private Paint timerNumberPaint;
    private Paint timerTextPaint;
    private Paint timerColonPaint;

    public SleepCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public SleepCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SleepCircleView(Context context) {
        this(context,null);
    }

    private void initialize() {
        // applyDimension multiplies dp by the screen density, so at density 2 the 5dp gap becomes
        // 10px.
        gapBetweenCircleAndLine = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_GAP_BETWEEN_CIRCLE_AND_LINE
                , getContext().getResources().getDisplayMetrics());
        numberSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_NUMBER_SIZE
                , getContext().getResources().getDisplayMetrics());
        lineLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_LINE_LENGTH
                , getContext().getResources().getDisplayMetrics());
        lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_LINE_WIDTH
                , getContext().getResources().getDisplayMetrics());
        // This 2dp value from BaseUtils replaces the 1.5dp value computed just above, so
        // DEFAULT_LINE_WIDTH does not reach the paints.
        lineWidth = BaseUtils.dip2Px(getContext(), 2);
        circleButtonRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CIRCLE_BUTTON_RADIUS
                , getContext().getResources().getDisplayMetrics());
        circleStorkeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CIRCLE_STROKE_WIDTH
                , getContext().getResources().getDisplayMetrics());
        shadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CIRCLE_BUTTON_SHADOW_RADIUS
                , getContext().getResources().getDisplayMetrics());
        shadowXOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CIRCLE_BUTTON_SHADOW_X_OFFSET
                , getContext().getResources().getDisplayMetrics());
        shadowYOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CIRCLE_BUTTON_SHADOW_Y_OFFSET
                , getContext().getResources().getDisplayMetrics());
        timerNumberSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TIMER_NUMBER_SIZE
                , getContext().getResources().getDisplayMetrics());
        timerTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TIMER_TEXT_SIZE
                , getContext().getResources().getDisplayMetrics());

        circleColor = DEFAULT_CIRCLE_COLOR;
        circleButtonColor = DEFAULT_CIRCLE_BUTTON_COLOR;
        lineColor = 0xFFFFFFFF;
        highlightLineColor = 0xFFFFFFFF;
        numberColor = DEFAULT_NUMBER_COLOR;
        shadowColor = DEFAULT_CIRCLE_BUTTON_SHADOW_COLOR;
        timerNumberColor = DEFAULT_TIMER_NUMBER_COLOR;
        timerTextColor = DEFAULT_TIMER_TEXT_COLOR;

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightLinePaint =  new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timerNumberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timerColonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        circlePaint.setColor(circleColor);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(circleStorkeWidth);

        circleButtonPaint.setColor(circleButtonColor);
        circleButtonPaint.setAntiAlias(true);
        circleButtonPaint.setStyle(Paint.Style.FILL);
        circleButtonPaint.setShadowLayer(shadowRadius, shadowXOffset, shadowYOffset, shadowColor);

        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setAntiAlias(true);
        // linePaint is the paint for all text in onDraw, so it carries the app typeface; its size
        // and alpha are changed before each text draw.
        linePaint.setTypeface(MainApplication.typeFace);
        
        highlightLinePaint.setColor(highlightLineColor);
        highlightLinePaint.setStrokeWidth(lineWidth);
        highlightLinePaint.setAntiAlias(true);
        highlightLinePaint.setTypeface(MainApplication.typeFace);

        numberPaint.setColor(numberColor);
        numberPaint.setTextSize(numberSize);
        numberPaint.setTextAlign(Paint.Align.CENTER);

        timerNumberPaint.setColor(timerNumberColor);
        timerNumberPaint.setTextSize(timerNumberSize);
        timerNumberPaint.setTextAlign(Paint.Align.CENTER);

        timerTextPaint.setColor(timerTextColor);
        timerTextPaint.setTextSize(timerTextSize);
        timerTextPaint.setTextAlign(Paint.Align.CENTER);

        timerColonPaint.setColor(DEFAULT_TIMER_COLON_COLOR);
        timerColonPaint.setTextAlign(Paint.Align.CENTER);
        timerColonPaint.setTextSize(timerNumberSize);
        // The three bitmaps are loaded once here; the casts expect each drawable resource to be a
        // BitmapDrawable.
        greyline =  ((BitmapDrawable) getResources().getDrawable(R.drawable.greyline1)).getBitmap();
        whiteline  = ((BitmapDrawable) getResources().getDrawable(R.drawable.whiteline1)).getBitmap();
        sleepbitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.sleep)).getBitmap();

    }
	Bitmap greyline,whiteline,sleepbitmap;
    float center;
    @Override
    protected void onDraw(Canvas canvas) {
    	// Half the width serves as both the x centre and the vertical anchor of the text block,
    	// while the ring itself turns around cx, cy.
    	center = getWidth()/2;
        // The time is recomputed on every draw from the current angle, using the same formula as
        // onRestoreInstanceState.
        currentTime = (int) (60 / (2 * Math.PI) * currentRadian * 60);
        canvas.save(); 
      
        // 120 tick marks, 3 degrees apart; ticks up to the current angle are highlighted
        for(int i=0; i<120;i++){
        	 canvas.save();
        	 
        	 // Each tick is drawn upright and then rotated 3 degrees further around the ring
        	 // centre, so 120 ticks cover 360 degrees clockwise from 12 o'clock.
        	 canvas.rotate(i * 3, cx, cy);

        	 // For an angle of π/2, or 90 degrees, ticks 0 to 30 are white and the rest grey; at 0
        	 // only tick 0 is white.
        	 if(i * 3 <= Math.toDegrees(currentRadian) ){
        		 // The tick's left edge sits at cx, and its top sits gapBetweenCircleAndLine
        		 // inside the ring edge, measured up from the vertical centre.
        		 canvas.drawBitmap(whiteline, cx,
        				 getMeasuredHeight() / 2 - radius + circleStorkeWidth / 2 + gapBetweenCircleAndLine,highlightLinePaint);
        	 }else{
        		 canvas.drawBitmap(greyline, cx,
        				 getMeasuredHeight() / 2-radius+ circleStorkeWidth / 2 + gapBetweenCircleAndLine,highlightLinePaint);
        	 }
        	 // Each iteration restores the canvas, so rotations do not add up across ticks.
        	 canvas.restore();
        }

        canvas.restore();
    	
    	// The icon is centred on cx, with its top 95dp above the text anchor.
    	canvas.drawBitmap(sleepbitmap, cx-sleepbitmap.getWidth()/2, center-(BaseUtils.dip2Px(getContext(), 95)),highlightLinePaint);
    	// Alpha 100 dims the two label lines; alpha is set back to 255 before the value line.
    	linePaint.setAlpha(100);
    	String str = getContext().getString(R.string.todaysleep);
    	linePaint.setTextSize(BaseUtils.dip2Px(getContext(), 13));
    	float strw = linePaint.measureText(str);
    	canvas.drawText(str, center -strw/2, center-(BaseUtils.dip2Px(getContext(), 30)), linePaint);
    	linePaint.setAlpha(255);
    	// measureText depends on the current text size, so each piece is measured at the size it
    	// is drawn with: 50dp for numbers and 20dp for unit strings.
    	linePaint.setTextSize(BaseUtils.dip2Px(getContext(), 50));
    	String hours = sleepHour;
    	float h = linePaint.measureText(hours);
    	String str1 = getResources().getString(R.string.hour);
    	linePaint.setTextSize(BaseUtils.dip2Px(getContext(), 20));
    	float str1w = linePaint.measureText(str1);
    	String mins = sleepMinute;
    	linePaint.setTextSize(BaseUtils.dip2Px(getContext(), 50));
    	float minsw = linePaint.measureText(mins);
    	str1 = getResources().getString(R.string.minute);
    	linePaint.setTextSize(BaseUtils.dip2Px(getContext(), 20));
    	float str2w = linePaint.measureText(str1);
    	linePaint.setTextSize(BaseUtils.dip2Px(getContext(), 50));
    	// The four pieces sit side by side, centred as a group on center. With widths of 60, 20,
    	// 60 and 40, the group is 180 wide and starts at center-90. The hour unit then lands at
    	// center-30, the minutes at center-10 and the minute unit at center+50, all on one
    	// baseline 15dp below center.
    	canvas.drawText(hours, center-h/2-str1w/2-minsw/2-str2w/2, center+BaseUtils.dip2Px(getContext(), 15), linePaint);
    	linePaint.setTextSize(BaseUtils.dip2Px(getContext(), 20));
    	canvas.drawText(getResources().getString(R.string.hour), center+h/2-str1w/2-minsw/2-str2w/2, center+BaseUtils.dip2Px(getContext(), 15), linePaint);
    	
    	linePaint.setTextSize(BaseUtils.dip2Px(getContext(), 50));
    	canvas.drawText(mins, center+h/2+str1w/2-minsw/2-str2w/2, center+BaseUtils.dip2Px(getContext(), 15), linePaint);
    	linePaint.setTextSize(BaseUtils.dip2Px(getContext(), 20));
    	canvas.drawText(getResources().getString(R.string.minute), center+h/2+str1w/2+minsw/2-str2w/2, center+BaseUtils.dip2Px(getContext(), 15), linePaint);
    	
    	linePaint.setAlpha(100);
    	str = getContext().getString(R.string.targetsleep);
    	linePaint.setTextSize(BaseUtils.dip2Px(getContext(), 13));
    	strw = linePaint.measureText(str);
    	canvas.drawText(str, center -strw/2, center+(BaseUtils.dip2Px(getContext(), 55)), linePaint);
    	linePaint.setAlpha(255);
    	linePaint.setTextSize(BaseUtils.dip2Px(getContext(), 20));
    	// The target value is always the literal 8 followed by the hour unit string, regardless of
    	// the data passed in.
    	str = "8"+getContext().getString(R.string.hour);
    	strw = linePaint.measureText(str);
    	canvas.drawText(str, center -strw/2, center+(BaseUtils.dip2Px(getContext(), 80)), linePaint);
    	 super.onDraw(canvas);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size is just the spec sizes; super.onMeasure runs first and its result is
        // then overwritten.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        cx = width / 2;
        cy = height / 2;
        // With the defaults, tick half-length plus gap plus stroke is 7+5+1 = 13dp, against a
        // button radius plus shadow of 15+2 = 17dp. So the else branch runs and radius becomes
        // width/2 - (17-5-7-0.5)dp = width/2 - 4.5dp. Only the width is used, so a view taller
        // than it is wide keeps the same radius.
        if ((lineLength / 2 + gapBetweenCircleAndLine + circleStorkeWidth) >= (circleButtonRadius + shadowRadius)) {
            radius = width / 2 - circleStorkeWidth/2;
        }else {
            radius = width / 2 -( (circleButtonRadius + shadowRadius) - gapBetweenCircleAndLine - lineLength / 2- circleStorkeWidth/2 );
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The parent's state is nested inside the bundle, so onRestoreInstanceState can unwrap it
        // before reading the angle.
        bundle.putParcelable(INSTANCE_STATUS, super.onSaveInstanceState());
        bundle.putFloat(STATUS_RADIAN , currentRadian);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(INSTANCE_STATUS));
            // The angle is restored and currentTime is recomputed from it, so getCurrentTime
            // matches without waiting for a draw.
            currentRadian = bundle.getFloat(STATUS_RADIAN);
            currentTime = (int) (60 / (2 * Math.PI) * currentRadian * 60);
        }else
            super.onRestoreInstanceState(state);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public int getCurrentTime() {
        return currentTime;
    }

    /**
     * The argument is a fraction of a full turn: 0.25 gives π/2, so ticks up to 90 degrees turn
     * white.
     */
    public void setCurrentRadian(float percent) {
        this.currentRadian = (float) (2 * Math.PI * percent);
        invalidate();
    }
    /**
     * These strings are drawn as given, with no formatting or padding.
     */
    String sleepHour = "0";
    String sleepMinute = "0";
	public void setSleepHour(String sleepHour) {
		// Both setters redraw, so the new text shows even when the radian stays the same.
		this.sleepHour = sleepHour;
		invalidate();
	}

	public void setSleepMinute(String sleepMinute) {
		this.sleepMinute = sleepMinute;
		invalidate();
	}
}
