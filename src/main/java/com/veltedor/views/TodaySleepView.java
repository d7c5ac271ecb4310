/*
 * Draws a day sleep chart: a time axis of 96 quarter-hour slots along the bottom and, above it,
 * one rounded bar per slot taken from an int array. init sets the fixed height and the paints.
 * onMeasure derives the slot spacing and a width that ignores the parent's measure specs. onDraw
 * reads the array that setSleep stored: values 1 and 0 draw shorter and full-height bars, and any
 * other value leaves its slot empty.
 */
package com.veltedor.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.pellevio.qianxuan.R;
import com.veltedor.ui.MainApplication;
import com.veltedor.utils.BaseUtils;

public class TodaySleepView extends View {

    Context context; //上下文对象

    float width; //Canvas的宽
    float height; //Canvas的高

    Paint paint; //坐标轴画笔
    Paint paintChart; //图画笔

    String times[] = {"00:00","01:00","02:00","03:00","04:00","05:00",
            "06:00","07:00","08:00","09:00","10:00","11:00",
            "12:00","13:00","14:00","15:00","16:00","17:00",
            "18:00","19:00","20:00","21:00","22:00","23:00"}; //24小时标记

    /**
     * Overwritten in init by dip2Px(context,30), so the 50 only holds until the constructor body
     * runs.
     */
    float bottomHeight = 50; //底部高度
    float chartHeight; //柱状递进图高度

    /**
     * Horizontal distance between neighbouring slots, set in onMeasure; each slot stands for a
     * quarter hour.
     */
    float erveryItem; //每项时间步骤间距
    float erveryItemWidth; //每项时间步骤宽度
    /**
     * Raw pixels, not scaled by density, applied on both sides of the axis.
     */
    final float marginLeft = 50; //左边距
    /**
     * One entry per quarter-hour slot, with index i drawn at marginLeft + erveryItem*i; it starts
     * empty, so onDraw draws only the axis until setSleep is called.
     */
    int sleep[] = {}; //存放睡眠数据的数组

    public TodaySleepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init();
    }

    /**
     * 初始化工具
     */
    void init()
    {
        // Height is fixed here rather than taken from layout parameters, and onMeasure reuses it.
        height = BaseUtils.dip2Px(context,190);
        bottomHeight = BaseUtils.dip2Px(context,30);

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);//充满
        paint.setTypeface(Typeface.DEFAULT_BOLD);//font 体
        paint.setAntiAlias(true);//反锯齿
        // This second setTypeface replaces the bold default set two lines above with the
        // application's shared typeface.
        paint.setTypeface(MainApplication.typeFace);

        paintChart = new Paint();
        paintChart.setStyle(Paint.Style.FILL);//充满
        paintChart.setAntiAlias(true);//反锯齿

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics dm = new DisplayMetrics();
        // Density is read from the view's resources; for example, density 2 gives 20 px per slot.
        erveryItem = this.getResources().getDisplayMetrics().density*10; //每项间距10dp
        chartHeight = height - bottomHeight; //计算柱状图的高度

        // Worked example: at density 2 the width is 50 + 96*20 + 50 = 2020 px, whatever
        // widthMeasureSpec says.
        width = marginLeft+96*erveryItem + marginLeft; //计算View的宽(96项,每小时4项)
        this.setMeasuredDimension((int)width, (int) height); //设置测量的尺寸
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制 X O Y 横坐标
        paint.setColor(Color.parseColor("#4DA0EF"));

        paint.setStrokeWidth(2); //画笔的宽度

        paint.setTextSize(BaseUtils.dip2Px(context,10));

        for(int i=0;i<96;i++)
        {
            //每小时4项: i%4==0 为整点刻度, i%4==2 为中刻度, 其余为小刻度
            if(i%4==0)
            {
                // The hour tick is the longest (10dp below the axis) and the only one with a
                // label; i/4 maps slot 8 to times[2], the "02:00" label.
                canvas.drawLine(marginLeft+erveryItem*i, height - bottomHeight, marginLeft+erveryItem*i, height
                        -bottomHeight + BaseUtils.dip2Px(context,10), paint);

                //文字居中于刻度
                float wid = paint.measureText(times[i/4]);
                //绘制 时间文字
                canvas.drawText(times[i/4],
                        marginLeft+erveryItem*i-wid/2,
                        height - bottomHeight + BaseUtils.dip2Px(context,22), paint);
            }
            else if(i%4==2) //中刻度的绘制
            {
                canvas.drawLine(marginLeft+erveryItem*i, height - bottomHeight, marginLeft+erveryItem*i, height
                        -bottomHeight + BaseUtils.dip2Px(context,7), paint);
            }
            else{
                canvas.drawLine(marginLeft+erveryItem*i, height - bottomHeight, marginLeft+erveryItem*i, height
                        -bottomHeight + BaseUtils.dip2Px(context,5), paint);
            }
        }

        // The baseline spans exactly 96 slots, so it ends where the last quarter slot of 23:00
        // ends.
        canvas.drawLine(marginLeft,
                height - bottomHeight,
                marginLeft+erveryItem*96,
                height - bottomHeight, paint);

        //绘制 每一项的柱状图数据
        RectF rect;
        // The null check lets setSleep(null) remove all bars without a crash; an empty array also
        // leaves only the axis.
        if(sleep!=null && sleep.length>0) {
            for (int i = 0; i < sleep.length; i++) {
                // Reset on each pass so that a value other than 0 or 1 does not redraw the
                // previous slot's rectangle.
                rect = null;

                // A light-sleep bar starts 80dp (via dip2Px) below the top, so it is shorter than
                // a deep-sleep bar, which starts at 0; both end 1dp above the axis.
                if(sleep[i]==1) { //浅睡眠
                    paintChart.setColor(getResources().getColor(R.color.lightsleep));

                    //左右各缩进3dp
                    rect = new RectF(marginLeft+erveryItem * i + BaseUtils.dip2Px(context,3),
                            BaseUtils.dip2Px(context,80),
                            marginLeft+erveryItem * (i+1) - BaseUtils.dip2Px(context,3),
                            chartHeight - BaseUtils.dip2Px(context,1));
                }
                else if(sleep[i]==0){ //深睡眠
                    paintChart.setColor(getResources().getColor(R.color.deepsleep));

                    rect = new RectF(marginLeft+erveryItem * i + BaseUtils.dip2Px(context,3),
                            0,
                            marginLeft+erveryItem * (i+1) - BaseUtils.dip2Px(context,3),
                            chartHeight - BaseUtils.dip2Px(context,1));
                }else
                {
                    paintChart.setColor(Color.TRANSPARENT); //透明色

                }
                //画图方法
                if(rect!=null)
                    canvas.drawRoundRect(rect, BaseUtils.dip2Px(context,15), BaseUtils.dip2Px(context,5),paintChart);

            }
        }
    }

    /**
     * 初始化睡眠数据进行绘制
     * @param sleep
     */
    public void setSleep(int sleep[])
    {
        // Stores the reference only; the new data shows on the next onDraw, and entries at index
        // 96 and up fall to the right of the axis end.
        this.sleep = sleep;
    }
}
