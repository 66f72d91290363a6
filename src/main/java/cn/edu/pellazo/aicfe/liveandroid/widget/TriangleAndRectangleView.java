/*
 * Draws a rounded rectangle with a triangle pointing up from its top edge, filling the whole view.
 * Size attributes from XML are read once in init, but onDraw replaces the rectangle size with the
 * view's current width and height on every pass. onDraw fills three copies of the same outline,
 * each inset further by half the stroke width, so later layers paint over earlier ones and leave
 * two faint dark bands as a shadow. drawPath relies on the paint and canvas that onDraw stores
 * just before calling it.
 */
package cn.edu.pellazo.aicfe.liveandroid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.edu.pellazo.aicfe.liveandroid.R;

/**
 * 将View绘制为上方带三角的圆角气泡形状
 */
public class TriangleAndRectangleView extends View {
    private final Context mContext;
    /**
     * When above zero, the apex is placed this many pixels from the right edge, overriding
     * triangleOffsetLeft at draw time.
     */
    private int triangleOffsetRight;
    /**
     * X of the triangle apex, measured from the left edge.
     */
    private int triangleOffsetLeft;
    /**
     * Triangle height; the base is also this wide, since half of it is used on each side of the
     * apex.
     */
    private int triangleH;
    private int rectangleH; //长方形的高
    private int rectangleW;//长方形的宽
    private int radius; // 角上的圆角半径
    private int solidColor; // 实体颜色
    private int strokeColor; // 边线颜色
    private int strokeWidth; // 边线宽度
    private int shadowWidth; // 阴影的宽度
    private int triangleHalfW;

    private Paint paint;
    /**
     * Set in onDraw so drawPath can use it; null before the first draw.
     */
    private Canvas canvas;

    public TriangleAndRectangleView(Context context) {
        this(context, null);
    }

    public TriangleAndRectangleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleAndRectangleView(Context context,
                                    AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(attrs);
    }
    private void init(AttributeSet attrs){
        // Each dimension falls back to 0 when absent; the solid colour defaults to white and the
        // stroke colour to the solid colour.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs,R.styleable.TriangleAndRectangleView);

        triangleOffsetRight =typedArray.getDimensionPixelOffset(R.styleable.TriangleAndRectangleView_trtl_triangle_offset_right,0);
        triangleOffsetLeft =typedArray.getDimensionPixelOffset(R.styleable.TriangleAndRectangleView_trtl_triangle_offset_left,0);
        triangleH = typedArray.getDimensionPixelOffset(R.styleable.TriangleAndRectangleView_trtl_triangle_height,0);

        radius = typedArray.getDimensionPixelOffset(R.styleable.TriangleAndRectangleView_trtl_radius,0);

        rectangleW = typedArray.getDimensionPixelOffset(R.styleable.TriangleAndRectangleView_trtl_rectangle_width,0);
        rectangleH = typedArray.getDimensionPixelOffset(R.styleable.TriangleAndRectangleView_trtl_rectangle_height,0);

        solidColor = typedArray.getColor(R.styleable.TriangleAndRectangleView_trtl_solid_color,getResources().getColor(R.color.white));

        strokeColor = typedArray.getColor(R.styleable.TriangleAndRectangleView_trtl_stroke_color,solidColor);
        strokeWidth = typedArray.getDimensionPixelOffset(R.styleable.TriangleAndRectangleView_trtl_stroke_width,0);
        shadowWidth =typedArray.getDimensionPixelOffset(R.styleable.TriangleAndRectangleView_trtl_shadow_width,0);
        typedArray.recycle();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas=canvas;
        paint = new Paint();
        paint.setAntiAlias(true);
        // The attribute width and height are overwritten here, so the shape always fills the
        // view's current bounds.
        rectangleW = getWidth();
        rectangleH = getHeight();
        triangleHalfW=triangleH/2;

        // Example: width 300 and right offset 40 put the apex at x 260; the stored left offset
        // stays changed for later draws too.
        if (triangleOffsetRight>0){
            triangleOffsetLeft=rectangleW-triangleOffsetRight;
        }
        //外层阴影
        drawPath(0,Color.parseColor("#10000000"),Paint.Style.FILL);
        //内层阴影
        drawPath(strokeWidth/2,Color.parseColor("#05000000"),Paint.Style.FILL);
        // Each layer is inset by its argument, so with stroke width 8 the outer and inner shadow
        // bands are each 4 px wide and the solid fill covers the rest.
        drawPath(strokeWidth,solidColor,Paint.Style.FILL);
    }

    /**
     * Builds the outline clockwise from the apex, inset by allShadowWidth from the left, right and
     * bottom edges and shifted down by it at the top. It fills with the colour passed in rather
     * than the strokeColor field. The triangle's sides move only down with the inset, not
     * sideways.
     */
    private void drawPath(int allShadowWidth ,int color,Paint.Style style) {
        Path path = new Path();
        //从上面三角的顶点开始画出整体的路径
        path.moveTo(triangleOffsetLeft, allShadowWidth);
        //画三角的右边和上边
        path.lineTo(triangleOffsetLeft+triangleHalfW,triangleH+allShadowWidth);
        path.lineTo(rectangleW - radius - allShadowWidth, triangleH+allShadowWidth);
        //画第一个圆角
        RectF ovalRight0 = new RectF(rectangleW - radius - allShadowWidth
                , triangleH+allShadowWidth
                , rectangleW - allShadowWidth, triangleH+radius+allShadowWidth);
        // Each oval is radius pixels square, so every corner curve has radius radius/2; arcTo
        // joins the current point to the arc's start with a straight line.
        path.arcTo(ovalRight0, -90, 90);
        //画右边
        path.lineTo(rectangleW - allShadowWidth, rectangleH - radius - allShadowWidth);
        //画第二个圆角
        RectF ovalRight1 = new RectF(rectangleW - radius - allShadowWidth
                , rectangleH - radius - allShadowWidth
                , rectangleW - allShadowWidth, rectangleH - allShadowWidth);
        path.arcTo(ovalRight1, 0, 90);
        //画下边
        path.lineTo(allShadowWidth + radius, rectangleH - allShadowWidth);
        //画第三个圆角
        RectF ovalLeft1 = new RectF(allShadowWidth
                , rectangleH - radius - allShadowWidth
                , allShadowWidth + radius
                , rectangleH - allShadowWidth);
        path.arcTo(ovalLeft1, 90, 90);
        //画左边
        path.lineTo(allShadowWidth, triangleH + radius+allShadowWidth);
        //画第四个圆角
        RectF ovalLeft0 = new RectF(allShadowWidth
                , triangleH+allShadowWidth
                , radius+allShadowWidth
                , triangleH +radius+ allShadowWidth);
        path.arcTo(ovalLeft0, 180, 90);
        //画另外一条三角的边
        path.lineTo(triangleOffsetLeft - triangleHalfW, triangleH+allShadowWidth);
        // Closing returns to the apex, which draws the triangle's left side.
        path.close();

        paint.setColor(color);
        paint.setAntiAlias(true);
        // Stroke width has no effect on FILL, the only style passed in here.
        paint.setStrokeWidth(20);
        paint.setStyle(style);
        canvas.drawPath(path, paint);
    }
}
