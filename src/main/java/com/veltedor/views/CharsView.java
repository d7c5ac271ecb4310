/*
 * Draws a bar chart with one column per label in Xchar: gray labels and dashed vertical lines
 * along the bottom, one translucent rounded bar per Ychar value, and a dashed horizontal line at
 * the average of the nonzero values. onMeasure fixes the size from the label count and a 220dp
 * height, ignoring the measure specs. onDraw reads each Ychar value as the filled fraction of
 * chartHeight, so 1 reaches the top and 0 sits on the baseline. Bars and labels are matched by
 * index, so Ychar entry i belongs to column i.
 */
package com.veltedor.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.veltedor.ui.MainApplication;
import com.veltedor.utils.BaseUtils;

import java.util.ArrayList;

public class CharsView  extends View {
	String [] Xchar ={"01","02","03","04","05","06","07","08","09","10",
			"11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30"};
	ArrayList<Float> Ychar = new ArrayList<Float>();
	/**
	 * erveryItem is the column pitch in pixels, and chartHeight is the drawable height above the
	 * label strip; both are set in onMeasure before onDraw uses them.
	 */
	float height,width,bottomHeight=30,erveryItem,erveryItemWidth,chartHeight;
	Paint paint,paintChart;
	Context context;
	/**
	 * This margin is in raw pixels, not dp, and is added on both sides of the width.
	 */
	final float marginLeft = 70;
	public CharsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	void init(){
		height = BaseUtils.dip2Px(context, 220);
		bottomHeight = BaseUtils.dip2Px(context, 30);
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setAntiAlias(true);
		paint.setTypeface(MainApplication.typeFace);
		paintChart = new Paint();
		paintChart.setStyle(Paint.Style.STROKE);
		paintChart.setColor(Color.WHITE);
		paintChart.setAntiAlias(true);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		DisplayMetrics dm =new DisplayMetrics();
		// Each column is 35dp wide; at density 2 that is 70px, so 30 labels give a width of 70*30
		// + 140 = 2240px.
		erveryItem = getResources().getDisplayMetrics().density*35 ;
		chartHeight = height-bottomHeight;
		width = erveryItem*Xchar.length+marginLeft*2; //2、计算柱状图总的占值
		setMeasuredDimension((int)width, (int)height); //3、设置测量值
	}
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//此处绘制底部的横坐标和竖向虚线
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(2);
		paint.setTextSize(BaseUtils.dip2Px(context, 10));
		for(int i=0;i<Xchar.length;i++){	
			float wd = paint.measureText(Xchar[i]);	
			// The label is centred on its vertical line at marginLeft + erveryItem*i, with its
			// baseline 22dp below the chart bottom.
			canvas.drawText(Xchar[i], marginLeft+erveryItem*i-wd/2, height-bottomHeight+BaseUtils.dip2Px(context, 22), paint);	//4、长度减去字的一半能够居中
			Path path = new Path();
			path.moveTo(marginLeft+erveryItem*i,height-bottomHeight);
			path.lineTo(marginLeft+erveryItem*i,0);
			float fs[] ={5,5,5,5};
			PathEffect effects = new DashPathEffect(fs, 1);
			paintChart.setPathEffect(effects);
			canvas.drawPath(path, paintChart);
		}
		if(Ychar.size()>0){
			float avege = 0;
			int count = 0;
		for(int i=0;i<Ychar.size();i++){	
			avege += Ychar.get(i);
			paint.setColor(Color.parseColor("#4bffffff"));
			// Bar i spans from line i to line i+1, inset 8dp on each side; its top is
			// chartHeight*(1-v), so with chartHeight 380 a value of 0.25 puts the top at 285, and
			// its bottom stays 3dp above the baseline.
			RectF r = new RectF(marginLeft+erveryItem*i+BaseUtils.dip2Px(context, 8), (chartHeight)*(1-Ychar.get(i)),
					marginLeft+erveryItem*(i+1)-BaseUtils.dip2Px(context, 8), chartHeight-BaseUtils.dip2Px(context, 3));
			canvas.drawRoundRect(r, BaseUtils.dip2Px(context, 15), BaseUtils.dip2Px(context, 5), paint);
			// Only nonzero values are counted, so zero entries add nothing to the sum and also
			// stay out of the divisor.
			if(Ychar.get(i) != 0){
				count ++;
			}
		}
		// 平均值只按非零的柱子计算，并画成横向虚线
		avege = avege/(float)count;
		Path path = new Path();
		// The average uses the same y mapping as the bars, so the line lines up with the top of a
		// bar of average height, and it runs across the full measured width.
		path.moveTo(0,(chartHeight)*(1-avege));
		path.lineTo(width,(chartHeight)*(1-avege));
		float fs[] ={5,5,5,5};
		PathEffect effects = new DashPathEffect(fs, 1);
		paintChart.setPathEffect(effects);
		canvas.drawPath(path, paintChart);
		}
	}
	public String[] getXchar() {
		return Xchar;
	}
	public void setXchar(String[] xchar) {
		Xchar = xchar;
	}

	public ArrayList<Float> getYchar() {
		return Ychar;
	}
	public void setYchar(ArrayList<Float> ychar) {
		Ychar = ychar;
	}
}
