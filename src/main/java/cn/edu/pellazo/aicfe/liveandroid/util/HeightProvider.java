/*
 * Reports the soft keyboard's height in pixels (0 when it is closed). An invisible, zero-width
 * popup as tall as the window is resized by the keyboard even when the screen itself is full
 * screen and never resizes; the difference between its tallest and current visible bottom is
 * the keyboard. The popup shows itself once the activity's window is up, as long as a listener
 * is set; setting a null listener closes it.
 */
package cn.edu.pellazo.aicfe.liveandroid.util;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class HeightProvider extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {

    private final View rootView;
    private HeightListener listener;
    /**
     * The lowest visible bottom seen so far, i.e. the bottom with the keyboard closed.
     */
    private int heightMax;

    public HeightProvider(Activity activity) {
        super(activity);
        rootView = new View(activity);
        setContentView(rootView);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        setBackgroundDrawable(new ColorDrawable(0));
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // The popup needs the activity's window token, which exists only once the window is
        // attached; posting to the decor view waits for that.
        final View decorView = activity.getWindow().getDecorView();
        decorView.post(() -> {
            if (listener != null && !isShowing() && !activity.isFinishing() && !activity.isDestroyed()) {
                showAtLocation(decorView, Gravity.NO_GRAVITY, 0, 0);
            }
        });
    }

    public HeightProvider setHeightListener(HeightListener listener) {
        this.listener = listener;
        if (listener == null && isShowing()) {
            dismiss();
        }
        return this;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        if (rect.bottom > heightMax) {
            heightMax = rect.bottom;
        }
        int keyboardHeight = heightMax - rect.bottom;
        if (listener != null) {
            listener.onHeightChanged(keyboardHeight);
        }
    }

    public interface HeightListener {
        void onHeightChanged(int height);
    }
}
