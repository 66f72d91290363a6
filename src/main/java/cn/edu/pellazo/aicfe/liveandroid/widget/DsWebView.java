/*
 * Extends the dsbridge DWebView with two touch and scroll hooks. On every finger-down at the top,
 * it nudges the page 1 pixel down before normal touch handling runs. It also forwards each
 * vertical scroll offset to one optional listener.
 */
package cn.edu.pellazo.aicfe.liveandroid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import wendu.dsbridge.DWebView;

public class DsWebView extends DWebView {
    private IScrollListener mScrollListener;
    public DsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public DsWebView(Context context) {
        super(context);
    }

    /**
     * 按下时若已滚动到顶部，则向下滚动 1 像素
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int ty = getScrollY();
            // A scroll position of zero or less becomes exactly 1, so the page is never at the top
            // at the moment a touch begins.
            if (ty <= 0) {
                scrollTo(0, 1);
            }
        }
        return super.onTouchEvent(event);

    }
    private ViewGroup viewGroup;

    public ViewGroup getViewGroup() {
        return viewGroup;
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the new vertical offset t is passed on; the horizontal and old values are dropped,
        // and with no listener set nothing happens.
        if (mScrollListener!=null) {
            mScrollListener.onScrollChanged(t);
        }
    }
    public interface IScrollListener{
        void onScrollChanged(int scrollY);
    }

    public void  setOnScrollListener(IScrollListener listener){
        mScrollListener=listener;
    }
}
