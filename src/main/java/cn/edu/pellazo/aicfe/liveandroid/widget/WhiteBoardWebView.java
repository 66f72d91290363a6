/*
 * Extends the whiteboard view to report single taps, and rightward swipes that start at the left
 * screen edge, to a SingleTapListener. Every touch event first goes to a GestureDetector for tap
 * recognition. onTouchEvent then tracks where the finger went down to spot edge swipes. Gestures
 * that begin in the edge zone are consumed and never reach the whiteboard.
 */
package cn.edu.pellazo.aicfe.liveandroid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.edu.pellazo.aicfe.liveandroid.util.DensityUtils;

import com.herewhite.sdk.WhiteboardView;

public class WhiteBoardWebView extends WhiteboardView {

    private SingleTapListener tapListener;
    private Context mContext;
    private static final int EDGE_SIZE = 10;
    private int mEdgeSize;
    private float mLastPointX;
    private float mDistanceX;
    private boolean mIsInThresholdArea;
    private GestureDetector detector;

    public WhiteBoardWebView(Context context) {
        super(context);
        mContext = context;
        initialize();
    }

    public WhiteBoardWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initialize();
    }

    private void initialize() {
        detector = new GestureDetector(mContext, onGestureListener);
        // Edge zone width in pixels, from EDGE_SIZE passed through DensityUtils.dip2px.
        mEdgeSize = DensityUtils.dip2px( EDGE_SIZE);
    }

    private GestureDetector.SimpleOnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Fires on the first tap's release without waiting to rule out a double tap; the
            // listener may be unset.
            if (tapListener!= null) {
                tapListener.onSingleTap();
            }
            return super.onSingleTapUp(e);
        }

    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);

        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Raw X is measured from the screen's left edge, not the view's, so the zone is at
                // the screen edge.
                mLastPointX = event.getRawX();
                mIsInThresholdArea = (mLastPointX >= 0) && (mLastPointX <= mEdgeSize);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_POINTER_UP:
                // Example: with a 30 px zone, down at 12 and up at 200 gives 188, so onPageChange
                // fires; any rightward movement counts.
                mDistanceX = event.getRawX() - mLastPointX;
                if (mDistanceX > 0 && mIsInThresholdArea) {
                    if (tapListener != null) {
                        tapListener.onPageChange();
                    }
                }
                break;
            default:
                break;
        }

        // The flag holds until the next down event, so the whole gesture, including its end, is
        // swallowed.
        if(mIsInThresholdArea){
            return true;
        }

        return super.onTouchEvent(event);
    }

    public interface SingleTapListener {
        void onSingleTap();

        void onPageChange();
    }

    public SingleTapListener getTapListener() {
        return tapListener;
    }

    public void setTapListener(SingleTapListener tapListener) {
        this.tapListener = tapListener;
    }
}
