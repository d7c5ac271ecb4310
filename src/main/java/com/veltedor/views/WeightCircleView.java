/*
 * Draws a round weight gauge: a ring of 120 tick bitmaps, lit up to an angle set by the caller,
 * with an icon, a unit label, the weight text, a score label and the score text stacked on the
 * centre, plus an outer arc. An optional translucent pie wedge spins around the ring, moved by a
 * background Timer that advances the shared `count` and posts redraws. Callers set the text with
 * setWeight/setScore and the lit angle with setCurrentRadian. setDrawShape(true) starts the
 * spinning and setDrawShape(false) or detaching stops it. The lit angle survives instance-state
 * save and restore.
 */
package com.veltedor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.pellevio.qianxuan.R;
import com.veltedor.btlinker.UserInfor;
import com.veltedor.ui.MainApplication;
import com.veltedor.utils.BaseUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Vertical text and arc positions use half the width, while ticks are placed from half the
 * measured height, so they line up only when the view is square.
 */
public class WeightCircleView extends View{

    private static final String TAG = "CircleTimerView";

    // 圆圈的环距离外面一圈线的距离
    private static final float DEFAULT_GAP_BETWEEN_CIRCLE_AND_LINE = 5.0f;
    // 圆圈环的宽度 单位 dp
    private static final float DEFAULT_CIRCLE_STROKE_WIDTH = 1.0f;
    // 圆圈最中间的按钮的半径 单位 dp
    private static final float DEFAULT_CIRCLE_BUTTON_RADIUS = 15.0f;
    // 圆圈最中间的按钮的阴影半径 单位 dp
    private static final float DEFAULT_CIRCLE_BUTTON_SHADOW_RADIUS = 2.0f;
    // 圆圈最中间的按钮的阴影x轴偏移距离 单位 dp
    private static final float DEFAULT_CIRCLE_BUTTON_SHADOW_X_OFFSET = 0.0f;
    // 圆圈最中间的按钮的阴影y轴偏移距离 单位 dp
    private static final float DEFAULT_CIRCLE_BUTTON_SHADOW_Y_OFFSET = 0.0f;
    // 线的长度 单位 dp
    private static final float DEFAULT_LINE_LENGTH = 14.0f;
    // 数字的大小 单位 dp
    private static final float DEFAULT_NUMBER_SIZE = 10.0f;
    // 线的宽度 单位 dp
    private static final float DEFAULT_LINE_WIDTH = 1.5f;
    // 计时器剩余时间数字大小 单位 dp
    private static final float DEFAULT_TIMER_NUMBER_SIZE = 50.0f;
    // 计时器文字大小 单位 dp
    private static final float DEFAULT_TIMER_TEXT_SIZE = 14.0f;
    // 圆圈环颜色
    private static final int DEFAULT_CIRCLE_COLOR = 0xFFE9E2D9;
    // 圆圈最中间按钮颜色
    private static final int DEFAULT_CIRCLE_BUTTON_COLOR = 0xFFFFFFFF;
    // 圆圈最中间按钮阴影颜色
    private static final int DEFAULT_CIRCLE_BUTTON_SHADOW_COLOR = 0xFF909090;
    // 数字颜色
    private static final int DEFAULT_NUMBER_COLOR = 0x99866A60;
    // 定时器数字文字颜色
    private static final int DEFAULT_TIMER_NUMBER_COLOR = 0xFFFA7777;
    // 定时器文字颜色
    private static final int DEFAULT_TIMER_TEXT_COLOR = 0x99000000;
    // 定时器冒号颜色
    private static final int DEFAULT_TIMER_COLON_COLOR = 0x80FA7777;

    /**
     * Bundle keys used by onSaveInstanceState and read back by onRestoreInstanceState.
     */
    private static final String INSTANCE_STATUS = "instance_status";
    private static final String STATUS_RADIAN = "status_radian";

    // 圆圈环的宽度
    private float circleStorkeWidth;
    // 圆圈环的颜色
    private int circleColor;
    // 圆圈最中间按钮的半径
    private float circleButtonRadius;
    // 圆圈阴影半径
    private float shadowRadius;
    // 圆圈阴影x轴方向偏移距离
    private float shadowXOffset;
    // 圆圈阴影y轴方向偏移距离
    private float shadowYOffset;
    // 圆圈阴影颜色
    private int shadowColor;
    // 圆圈最中间按钮的颜色
    private int circleButtonColor;
    // 数字颜色
    private int numberColor;
    // 数字大小
    private float numberSize;
    // 线颜色
    private int lineColor;
    // 高亮线颜色
    private int highlightLineColor;
    // 定时器数字颜色
    private int timerNumberColor;
    // 定时器文字颜色
    private int timerTextColor;
    // 定时器数字大小
    private float timerNumberSize;
    // 定时器文字大小
    private float timerTextSize;
    // 线长
    private float lineLength;
    // 线宽
    private float lineWidth;
    // 圆圈环距离外面一圈线的距离
    private float gapBetweenCircleAndLine;

    // 中间画该部分的画笔
    private Paint circlePaint;
    // 中间圆圈按钮
    private Paint circleButtonPaint;
    // 文字及弧线
    private Paint linePaint;
    // 高亮线
    private Paint highlightLinePaint;
    // 数字
    private Paint numberPaint;
    // 定时器数字
    private Paint timerNumberPaint;
    // 定时器文字
    private Paint timerTextPaint;
    // 定时器冒号
    private Paint timerColonPaint;
    //中心点坐标
    float center;

    // 视图半径
    private float radius;

    // 当前半径弧度
    private float currentRadian = 0.0f;
    // 当前定时器剩余多少秒
    private int currentTime;

    // 视图中心点x,y坐标
    private float cx, cy;
    /**
     * Tick images drawn once per tick on every frame; whiteline marks lit ticks and greyline the
     * rest.
     */
    Bitmap greyline;
    Bitmap whiteline;
    /**
     * Icon drawn centred above the labels.
     */
    Bitmap weightbitmap;
    /**
     * Selects the wedge colour; the wedge is drawn either way.
     */
    boolean isDrawShape;
    /**
     * This pixel value from dip2Px is passed to drawArc as a sweep angle in degrees, so the
     * wedge's angular width depends on what dip2Px returns for the screen.
     */
    int shapeWidth;
    /**
     * Drawn verbatim in the centre, so the caller supplies any formatting.
     */
    String weight="0.0";
    String score="0.0";

    public WeightCircleView(Context context) {
        this(context, null);
    }

    public WeightCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; attrs are only passed to super, and all sizes and colours come
     * from the constants via initialize.
     */
    public WeightCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * 初始化
     */
    private void initialize() {
        // Each dp constant becomes pixels through the display density, e.g. a 5 dp gap on a
        // density-3 screen gives 15 px.
        gapBetweenCircleAndLine = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_GAP_BETWEEN_CIRCLE_AND_LINE, getContext().getResources().getDisplayMetrics());
        numberSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_NUMBER_SIZE, getContext().getResources().getDisplayMetrics());
        lineLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_LINE_LENGTH, getContext().getResources().getDisplayMetrics());
        lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_LINE_WIDTH, getContext().getResources().getDisplayMetrics());
        // The final lineWidth is whatever dip2Px returns for 2 dp, replacing the value from the
        // line above.
        lineWidth=BaseUtils.dip2Px(getContext(), 2);
        circleButtonRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CIRCLE_BUTTON_RADIUS, getContext().getResources().getDisplayMetrics());
        circleStorkeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CIRCLE_STROKE_WIDTH, getContext().getResources().getDisplayMetrics());
        shadowRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CIRCLE_BUTTON_SHADOW_RADIUS, getContext().getResources().getDisplayMetrics());
        shadowXOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CIRCLE_BUTTON_SHADOW_X_OFFSET, getContext().getResources().getDisplayMetrics());
        shadowYOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_CIRCLE_BUTTON_SHADOW_Y_OFFSET, getContext().getResources().getDisplayMetrics());
        timerNumberSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TIMER_NUMBER_SIZE, getContext().getResources().getDisplayMetrics());
        timerTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TIMER_TEXT_SIZE, getContext().getResources().getDisplayMetrics());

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
        highlightLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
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
        // The typeface comes from a static field on the application class; linePaint draws every
        // text and the arcs in onDraw.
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

        // Each of these resources must resolve to a BitmapDrawable, or the cast throws
        // ClassCastException.
        greyline = ((BitmapDrawable) getResources().getDrawable(R.drawable.greyline)).getBitmap();
        whiteline = ((BitmapDrawable)getResources().getDrawable(R.drawable.whiteline)).getBitmap();
        weightbitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.elector)).getBitmap();

        shapeWidth = BaseUtils.dip2Px(getContext(), 30);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division before widening, e.g. width 301 gives 150.
        center=getWidth() / 2;
        // Recomputed from currentRadian on each draw with the same formula used in
        // onRestoreInstanceState, so getCurrentTime reflects the last drawn or restored angle.
        currentTime = (int)(9.549296585513721 * currentRadian * 60.0);

        // Reset to white because the end of the previous frame left the wedge colour on this
        // paint.
        linePaint.setColor(Color.WHITE);
        canvas.save();

        // 120 ticks at 3 degrees each cover the full circle.
        for (int i = 0; i < 120; i++) {
            canvas.save();
            canvas.rotate(i * 3, cx, cy);
            // A tick is lit when its angle is at or below currentRadian in degrees, e.g. percent
            // 0.5 gives 180 degrees and lights ticks 0 to 60 (61 ticks); tick 0 is lit even at
            // zero.
            if (i * 3 <= Math.toDegrees(currentRadian)) {
                // Each tick's top sits inside the ring by half the stroke plus the gap, with its
                // left edge on the vertical centre line before rotation.
                canvas.drawBitmap(whiteline, cx, getMeasuredHeight() / 2 - radius + circleStorkeWidth / 2 + gapBetweenCircleAndLine, highlightLinePaint);
            } else {
                canvas.drawBitmap(greyline, cx, getMeasuredHeight() / 2 - radius + circleStorkeWidth / 2 + gapBetweenCircleAndLine, highlightLinePaint);
            }
            canvas.restore();
        }

        canvas.restore();
        // Horizontally centred on cx, with its top 95 dp above the centre.
        canvas.drawBitmap(weightbitmap, cx-weightbitmap.getWidth()/2, center-BaseUtils.dip2Px(getContext(),95), highlightLinePaint);

        
        // Labels use alpha 100 of 255 and values use full alpha, so the alpha is switched before
        // each text.
        linePaint.setAlpha(100);
         String unim;
        // UserInfor.unim must be non-null: "3" picks pounds, "1" picks the jing string, and any
        // other value falls back to kilograms.
        if(UserInfor.unim.equals("3")){
        	unim=getResources().getString(R.string.lbs);
        }else if(UserInfor.unim.equals("1")){
        	unim=getResources().getString(R.string.jing);
        }else{
        	unim=getResources().getString(R.string.kg);
        }
        String unimstr=getContext().getString(R.string.currentweight)+"("+unim+")";
        linePaint.setTextSize(BaseUtils.dip2Px(getContext(), 13));
		// Text is centred by starting half its measured width left of centre, e.g. 120 px of text
		// around centre 150 starts at x 90.
		float unimwide = linePaint.measureText(unimstr);

        // The y argument is the text baseline, 40 dp above the centre.
        canvas.drawText(unimstr, center - unimwide / 2, center - BaseUtils.dip2Px(getContext(), 40), linePaint);
        linePaint.setAlpha(255);

        String weightStr=weight;
 		linePaint.setTextSize(BaseUtils.dip2Px(getContext(), 50));
 		float bwidth = linePaint.measureText(weightStr);      
        
 		canvas.drawText(weightStr, center - bwidth / 2, center + BaseUtils.dip2Px(getContext(), 5), linePaint);
		
		linePaint.setAlpha(100);
		linePaint.setTextSize(BaseUtils.dip2Px(getContext(), 13));
		// The same local is reused for the score label and then the score value.
		weightStr = getContext().getString(R.string.weightscore);
		bwidth = linePaint.measureText(weightStr);
		canvas.drawText(weightStr, center - bwidth / 2, center + BaseUtils.dip2Px(getContext(), 55), linePaint);
 		
		linePaint.setAlpha(255);
		weightStr = score;
		linePaint.setTextSize(BaseUtils.dip2Px(getContext(), 35));
		bwidth = linePaint.measureText(weightStr);
		canvas.drawText(weightStr, center - bwidth / 2, center + BaseUtils.dip2Px(getContext(), 90), linePaint);
        
        // The outer arc sits 3 dp outside the radius and runs clockwise from 160 degrees through
        // the top (270) to 380, i.e. 20 degrees, leaving a 140-degree gap at the bottom.
        linePaint.setAlpha(80);
        linePaint.setStyle(Paint.Style.STROKE);
        RectF ovalgrey = new RectF(center - radius-BaseUtils.dip2Px(getContext(), 3), center - radius-BaseUtils.dip2Px(getContext(), 3),center + radius+BaseUtils.dip2Px(getContext(), 3), 
        		center + radius+BaseUtils.dip2Px(getContext(), 3));
        canvas.drawArc(ovalgrey, 160, 220, false, linePaint);
        // FILL with useCenter true makes the wedge a pie slice from the centre.
        linePaint.setStyle(Paint.Style.FILL);
	    RectF oval = new RectF(center - radius, center - radius, center + radius, center + radius);
	    
	    // The wedge starts at `count` degrees, which the timer raises by 10 per firing, so the
	    // slice turns 10 degrees every 25 ms.
	    if(isDrawShape){
	    	linePaint.setColor(Color.parseColor("#5581CAF3"));
	    	canvas.drawArc(oval, count +0, shapeWidth,true , linePaint);
	    }else{
	        linePaint.setColor(Color.parseColor("#00000000"));
	        canvas.drawArc(oval, count + 0, shapeWidth,true , linePaint);
	    }

        // Called after custom drawing, so anything the base View draws lands on top.
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The size set by super is overwritten below with the raw spec sizes whatever the mode, so
        // wrap_content takes all the space offered.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        cx = width / 2;
        cy = height / 2;

        // The radius shrinks only when the centre button plus shadow outreach the tick
        // half-length, gap and stroke; with the defaults 13 dp < 17 dp, so radius is half width
        // minus 4.5 dp, e.g. 291 px for width 600 at density 2.
        if (lineLength / 2 + gapBetweenCircleAndLine + circleStorkeWidth >= circleButtonRadius + shadowRadius)
            radius = (width / 2) - circleStorkeWidth / 2;
        else
            radius = (width / 2)
                    - (circleButtonRadius + shadowRadius - (gapBetweenCircleAndLine + lineLength / 2 + circleStorkeWidth / 2));

        setMeasuredDimension(width, height);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Only currentRadian is saved; weight, score and the wedge state must be set again by the
        // caller.
        Bundle bundle = new Bundle();
        bundle.putParcelable(INSTANCE_STATUS, super.onSaveInstanceState());
        bundle.putFloat(STATUS_RADIAN, currentRadian);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Foreign state types go straight to super, as the base class expects.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(INSTANCE_STATUS));
            currentRadian = bundle.getFloat(STATUS_RADIAN);
            currentTime = (int)(9.549296585513721 * currentRadian * 60.0);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 获取当前时间
     */
    public int getCurrentTime() {
        // Stays 0 until the first draw or restore, even after setCurrentRadian, because it is only
        // derived in onDraw and onRestoreInstanceState.
        return currentTime;
    }



	/**
	 * Holds the single active wedge timer; startTimer cancels and replaces it.
	 */
	Timer timer;
	/**
	 * Does not invalidate; the new text appears on the next redraw, such as one from
	 * setCurrentRadian or a wedge timer tick.
	 */
	public void setWeight(String weight) {
		this.weight = weight;
	}
	
	public void setScore(String score) {
		this.score = score;
	}

	/**
	 * 按比例设置当前弧度，1 表示整圈
	 */
	public void setCurrentRadian(float percent) {
		// Percent 1 is a full ring and 0.25 is 90 degrees (ticks 0 to 30 lit); values above 1
		// light every tick.
		currentRadian = (float) (2 * Math.PI * percent);
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The wedge's timer stops with the view; the next setDrawShape(true) starts it again.
		setDrawShape(false);
	}

	/**
	 * Wedge start angle in degrees, written by the timer thread and read in onDraw.
	 */
	int count = 0;
	/**
	 * Counts setDrawShape(true) calls since the last false; only the first one starts the timer,
	 * so repeated calls do not restart the spin.
	 */
	int havaCount=0;
	public void setDrawShape(boolean isDrawShape){
		this.isDrawShape=isDrawShape;
		if(isDrawShape){
			if(havaCount==0){
				startTimer();
			}
			havaCount++;
			
		}else{
			havaCount=0;
			if(timer!=null){
				timer.cancel();
			}
			// Redraws once after the timer stops, so the wedge is shown with the non-spinning
			// colour.
			this.postInvalidate();
		}
	}


 public void startTimer(){
 	// Cancelling first keeps a single task advancing count.
 	if(timer!=null){
 		timer.cancel();
    	this.postInvalidate();
 	}
	timer = new Timer();
    // First run after 10 ms, then every 25 ms; postInvalidate is used because the task runs on the
    // Timer's thread, not the UI thread.
    timer.schedule(new TimerTask() {
         @Override
         public void run() {
			try {
				if (count == Integer.MAX_VALUE) {
					count = 0;
					count = count + 10;
				} else {
					count = count + 10;
				}
				WeightCircleView.this.postInvalidate();// 重新绘制
			} catch (Exception e) {
			}
         }
     }, 10, 25);
 }
    
}
