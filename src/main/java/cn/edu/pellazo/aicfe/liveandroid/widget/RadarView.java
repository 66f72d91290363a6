/*
 * The device check's "scanning" animation: three rings and a beam that sweeps round once as the
 * progress goes from 0 to 100 (TestActivity steps it every 50 ms).
 */
package cn.edu.pellazo.aicfe.liveandroid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class RadarView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint beamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(density);
        ringPaint.setColor(Color.argb(128, 255, 255, 255));
        beamPaint.setStyle(Paint.Style.FILL);
        beamPaint.setColor(Color.argb(60, 255, 255, 255));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.WHITE);
    }

    /**
     * @param progress 0-100, one full turn
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Shrinking by the stroke width keeps the outer ring's stroke inside the view. For
        // example, a 200×300 px view at density 2 gives cx 100, cy 150 and radius 100 − 2 = 98.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        // A view too small for any radius draws nothing.
        if (radius <= 0) {
            return;
        }
        // Rings at one, two and three thirds of the radius: about 32.7, 65.3 and 98 px in the
        // example above.
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3f, ringPaint);
        }
        // The beam trails the line by 45 degrees; angles start at 12 o'clock.
        float angle = progress * 3.6f - 90;
        // The bounding square of the outer ring, which drawArc needs for the wedge.
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Canvas angles grow clockwise with y pointing down. With useCenter true this fills a pie
        // slice from angle−45 to angle. At progress 25 the angle is 0 (3 o'clock), so the wedge
        // spans −45 to 0 behind the line.
        canvas.drawArc(oval, angle - 45, 45, true, beamPaint);
        // cos and sin of the same angle put the line's end on the outer ring; at progress 0 the
        // angle is −90, straight up.
        double rad = Math.toRadians(angle);
        canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(rad)), cy + (float) (radius * Math.sin(rad)), linePaint);
    }
}
