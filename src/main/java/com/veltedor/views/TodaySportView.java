/*
 * Draws a day activity chart: hourly labelled ticks on a bottom axis and, above each hour, a
 * lollipop (a vertical line plus a dot). Each lollipop's height comes from a percentage list, and
 * its label is either a step count or a calorie value. init fixes the height and the paints, and
 * onMeasure derives the slot spacing and a width from the label count. onDraw combines the lists
 * stored by the setters: setFlag chooses which text list is read, and setTimes replaces the labels
 * and so the slot count.
 */
package com.veltedor.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.pellevio.qianxuan.R;
import com.veltedor.ui.MainApplication;
import com.veltedor.utils.BaseUtils;

import java.util.ArrayList;

public class TodaySportView extends View {

    Context context; //上下文对象

    float width; //Canvas的宽
    float height; //Canvas的高

    Paint paint; //画笔
    Paint paintChart; //图画笔

    String times[] = {"00:00","01:00","02:00","03:00","04:00","05:00",
            "06:00","07:00","08:00","09:00","10:00","11:00",
            "12:00","13:00","14:00","15:00","16:00","17:00",
            "18:00","19:00","20:00","21:00","22:00","23:00"}; //24小时标记

    /**
     * Overwritten in init by dip2Px(context,30), so the 70 only holds until the constructor body
     * runs.
     */
    float bottomHeight = 70; //底部高度
    float chartHeight; //柱状递进图高度

    float erveryItem; //每项时间步骤间距
    float erveryItemWidth; //每项时间步骤宽度
    /**
     * Values other than 0 and 1 still draw lines and dots, but no text.
     */
    int flag = 0; //0步数 1kcal卡路里消耗(千卡)

    /**
     * Read only when flag is 0 and percentData is non-null; entry i is the label for slot i.
     */
    ArrayList<String> step;
    ArrayList<String> cal;
    /**
     * While this is null, the whole lollipop layer (lines, dots and texts) is skipped.
     */
    ArrayList<Integer> percentData; //存放真正的进度数据的列表
    final float marginLeft = 50; //左边距
    /**
     * Raw pixels kept free at the top for the value text; the plotted range is chartHeight minus
     * this.
     */
    final float stepHeight = 60; //顶部为数字预留的高度
    boolean greyBG = true;  //是否有 灰色的背景色块

    public TodaySportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init();
    }

    /**
     * 初始化工具
     */
    void init()
    {
        height = BaseUtils.dip2Px(context,190);
        bottomHeight = BaseUtils.dip2Px(context,30);

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);//充满
        paint.setTypeface(Typeface.DEFAULT_BOLD);//font 体
        paint.setAntiAlias(true);//反锯齿
        paint.setTypeface(MainApplication.typeFace);

        paintChart = new Paint();
        paintChart.setStyle(Paint.Style.FILL);//充满
        paintChart.setAntiAlias(true);//反锯齿

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics dm = new DisplayMetrics();
        // For example, density 2 gives 70 px per hourly slot.
        erveryItem = this.getResources().getDisplayMetrics().density*35; //每项间距35dp
        chartHeight = height - bottomHeight; //计算柱状图的高度

        // With 24 labels at density 2 the width is 24*70 + 100 = 1780 px; a different array from
        // setTimes changes this at the next measure.
        width = times.length*erveryItem + marginLeft*2; //计算View的宽
        this.setMeasuredDimension((int)width, (int) height); //设置测量的尺寸
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(Color.parseColor("#4688D2"));

        paint.setStrokeWidth(3); //画笔的宽度

        paint.setTextSize(BaseUtils.dip2Px(context,10));

        for(int i=0;i<times.length;i++)
        {
            // Ticks sit at each slot's left edge, while the lollipops below are shifted by half a
            // slot to the slot centre.
            canvas.drawLine(marginLeft+erveryItem*i,
                    height - bottomHeight,
                    marginLeft+erveryItem*i,
                    height -bottomHeight + BaseUtils.dip2Px(context,5),
                    paint);

            //文字居中于刻度
            float wid = paint.measureText(times[i]);
            //绘制 时间文字
            canvas.drawText(times[i],
                    marginLeft+erveryItem*i-wid/2,
                    height - bottomHeight + BaseUtils.dip2Px(context,17), paint);
        }

        //绘制 X O Y 横坐标
        canvas.drawLine(marginLeft,
                height - bottomHeight,
                marginLeft+erveryItem*times.length,
                height - bottomHeight, paint);

        // The same Paint is reused, so its colour, stroke and text size are switched here, after
        // the axis is drawn, and then hold for every lollipop.
        paint.setColor(Color.parseColor("#EC5B57"));
        paint.setStrokeWidth(BaseUtils.dip2Px(context,2));
        paint.setTextSize(BaseUtils.dip2Px(context, 8));

        if(percentData!=null)
        {
            // Iterates over the label count, not the list size, so every slot gets a lollipop even
            // where data is missing.
            for(int i=0;i<times.length;i++)
            {
                int tmpPercent = 0;
                // Slots past the end of percentData use 0.
                if(i<percentData.size()) {
                    tmpPercent = percentData.get(i);
                }
                // Capping at 80 keeps the dot at least 20% of the range below the top, leaving
                // room for the text above it.
                if(tmpPercent>=80) tmpPercent = 80;

                // y = (100 - p) * (chartHeight - stepHeight) / 100. Worked example: chartHeight
                // 300 and stepHeight 60 give a range of 240, so p 80 gives y 48 and p 0 gives y
                // 240; even a zero value therefore leaves a 60 px stalk above the axis.
                canvas.drawLine(marginLeft+erveryItem*i+erveryItem/2,
                        ((100-tmpPercent)*(height - bottomHeight-stepHeight))*0.01f,
                        marginLeft+erveryItem*i+erveryItem/2,
                        height - bottomHeight,
                        paint);

                canvas.drawCircle(marginLeft+erveryItem*i+erveryItem/2,
                        ((100-tmpPercent)*(height - bottomHeight-stepHeight))*0.01f,
                        BaseUtils.dip2Px(context,3),
                        paint);

                // Starts empty and stays empty unless flag is 0 or 1.
                String tmp = "";
                if(flag==0) {
                    // A missing entry shows "0" plus the unit string; step must be non-null here
                    // whenever flag is 0.
                    if (i < step.size())
                        tmp = step.get(i) + this.getResources().getString(R.string.step);
                    else
                        tmp = "0" + this.getResources().getString(R.string.step);

                    float wid = paint.measureText(tmp);
                    // The text is centred on the slot centre, with its baseline 15 raw px above
                    // the dot.
                    canvas.drawText(tmp,
                            marginLeft + erveryItem * (i) + erveryItem / 2 - wid / 2,
                            ((100 - tmpPercent) * (height - bottomHeight
                                    - stepHeight))*0.01f - 15,
                            paint);
                }
                else if(flag==1)
                {
                    // Same fallback as the step branch; cal must be non-null here whenever flag is
                    // 1.
                    if (i < cal.size())
                        tmp = cal.get(i) + this.getResources().getString(R.string.kcal);
                    else
                        tmp = "0" + this.getResources().getString(R.string.kcal);

                    float wid = paint.measureText(tmp);
                    canvas.drawText(tmp,
                            marginLeft + erveryItem * (i) + erveryItem / 2 - wid / 2,
                            ((100 - tmpPercent) * (height - bottomHeight
                                    - stepHeight))*0.01f - 15,
                            paint);
                }

            }
        }

    }

    /**
     * 有真正的进度传入的数据
     * @param data
     */
    public void setPercentData(ArrayList<Integer> data)
    {
        // Stores the reference only; values are read at the next onDraw, and any value of 80 or
        // more is drawn at the 80 height.
        percentData = data;
    }

    /**
     * 设置 步行骤数
     * @param step
     */
    public void setStep(ArrayList<String> step)
    {
        // Stores the reference only; onDraw reads it when flag is 0.
        this.step = step;
    }

    /**
     * 设置 卡路里消耗
     * @param cal
     */
    public void setCal(ArrayList<String> cal)
    {
        // Stores the reference only; onDraw reads it when flag is 1.
        this.cal = cal;
    }

    /**
     * 0为步数 1为卡路里消耗
     * @param flag
     */
    public void setFlag(int flag) { this.flag = flag; }

    /**
     * 填充 时间表
     * @param times
     */
    public void setTimes(String[] times) { this.times = times; }

    /**
     * 是否 有 灰色的背景色块
     * @param grey
     */
    public void setGreyBG(boolean grey) { this.greyBG = grey; }

}
