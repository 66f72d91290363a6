/*
 * Draws up to three concentric circles centred in the view: a filled inner disc, plus a middle
 * ring and an outer ring that appear only while colorSelected is true. Colours, the two stroke
 * widths and the initial selected state come from the CircleView styled attributes in init. onDraw
 * stores the canvas and centre in fields that the three draw helpers then read, so those helpers
 * only work inside onDraw. Every setter stores its value and schedules a redraw.
 */
package cn.edu.pellazo.aicfe.liveandroid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.util.DensityUtils;

/**
 * 从内到外，分别是 内圆、空心框、外侧圆弧
 * 默认不展示空心框与外侧圆弧，选中后展示
 */
public class CircleView extends View {
    /**
     * Read from circle_color_selected (default false); when false, onDraw skips both rings and
     * only the inner disc is drawn.
     */
    private boolean colorSelected;
    private Context mContext;
    // 外侧圆弧
    private int colorOut = Color.parseColor("#ff0000");
    // 中间隔离 空心框
    private int colorMiddle = Color.parseColor("#ffffff");
    // 内侧圆
    private int colorInner = Color.parseColor("#ff0000");
    // 空心框 宽度
    private int middleStroke, outStroke;
    private Paint mPaint;
    // 中心点的坐标，即 圆心坐标
    private int centerX, centerY;
    /**
     * Set at the start of each onDraw and only meaningful during that call; the draw helpers use
     * it instead of taking a parameter.
     */
    private Canvas canvas;

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
    }

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 对自定义属性的初始化
     *
     * @param attrs attrs
     */
    private void init(AttributeSet attrs) {
        mPaint = new Paint();
        // 设置是否抗锯齿
        mPaint.setAntiAlias(true);
        // The inner, middle and outer colours all default to R.color.white; the middle and outer
        // stroke widths are in pixels, defaulting to 4 when absent.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.CircleView);

        colorOut = typedArray.getColor(R.styleable.CircleView_circle_color_out,
                this.getResources().getColor(R.color.white));
        colorMiddle = typedArray.getColor(R.styleable.CircleView_circle_color_middle,
                this.getResources().getColor(R.color.white));
        colorInner = typedArray.getColor(R.styleable.CircleView_circle_color_inner,
                this.getResources().getColor(R.color.white));
        middleStroke = typedArray.getDimensionPixelOffset(R.styleable.CircleView_circle_stroke_middle, 4);
        outStroke = typedArray.getDimensionPixelOffset(R.styleable.CircleView_circle_stroke_out, 4);
        colorSelected = typedArray.getBoolean(R.styleable.CircleView_circle_color_selected, false);
        typedArray.recycle();
    }

    /**
     * 在 onDraw 中绘制相应地图形
     *
     * @param canvas 画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        // The centre uses both width and height, but every radius below uses only getWidth(), so
        // in a non-square view the circles are sized by the width.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        // 对每一个组成部分进行绘制
        drawInnerCircle();
        // colorSelected == true 时绘制
        if (colorSelected) {
            drawMiddleCircle();
            drawOutCircle();
        }
    }

    /**
     * 绘制 内侧圆形
     */
    private void drawInnerCircle() {
        mPaint.setColor(colorInner);
        mPaint.setStrokeWidth(DensityUtils.dip2px(4));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // 减 middleStroke 主要是 middle 跟 out 在外部，不会占用 getWidth()
        // 减 2 * outStroke 主要是 out 在外部，不会占用 getWidth()
        canvas.drawCircle(centerX, centerY, (getWidth() - middleStroke - 2 * outStroke) / 2.0f, mPaint);
    }

    /**
     * 绘制 中侧空心圆
     */
    private void drawMiddleCircle() {
        mPaint.setColor(colorMiddle);
        mPaint.setStrokeWidth(middleStroke);
        mPaint.setStyle(Paint.Style.STROKE);
        // The stroke is centred on the radius: width 100 and outStroke 4 give radius 46, so a 4 px
        // middleStroke covers 44 to 48.
        canvas.drawCircle(centerX, centerY, (getWidth() - 2 * outStroke) / 2.0f, mPaint);
    }

    /**
     * 绘制 外侧圆弧
     */
    private void drawOutCircle() {
        mPaint.setColor(colorOut);
        mPaint.setStrokeWidth(outStroke);
        mPaint.setStyle(Paint.Style.STROKE);
        // 减 outStroke 主要是 out 在外部，不会占用 getWidth()
        canvas.drawCircle(centerX, centerY, (getWidth() - outStroke) / 2.0f, mPaint);
    }

    /**
     * postInvalidate only schedules a redraw, so each setter takes effect on the next onDraw and
     * can be called off the UI thread.
     */
    public void setColorSelected(boolean colorSelected) {
        this.colorSelected = colorSelected;
        this.postInvalidate();
    }

    public boolean isColorSelected() {
        return colorSelected;
    }

    public int getColorOut() {
        return colorOut;
    }

    public void setColorOut(int colorOut) {
        this.colorOut = colorOut;
        this.postInvalidate();
    }

    public int getColorMiddle() {
        return colorMiddle;
    }

    public void setColorMiddle(int colorMiddle) {
        this.colorMiddle = colorMiddle;
        this.postInvalidate();
    }

    public int getColorInner() {
        return colorInner;
    }

    public void setColorInner(int colorInner) {
        this.colorInner = colorInner;
        this.postInvalidate();
    }
}
