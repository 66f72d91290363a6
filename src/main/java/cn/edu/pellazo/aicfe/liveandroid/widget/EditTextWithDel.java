/*
 * An AppCompatEditText that shows a right-side delete icon while it holds text and hides it when
 * empty. Each text change reapplies the icon through setEditTextDrawable. The overridden
 * setCompoundDrawables records any non-null right drawable in dRight and resizes it to 16 dp. On a
 * finger-up near the right edge, onTouchEvent either calls the registered listener or clears the
 * text itself.
 */
package cn.edu.pellazo.aicfe.liveandroid.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import cn.edu.pellazo.aicfe.liveandroid.util.DensityUtils;

public class EditTextWithDel extends AppCompatEditText {

    // 是否有右侧删除键
    private boolean isDelete = true;
    // 右侧 删除键 图标
    private Drawable dRight;
    // 右侧 删除键区域范围
    private Rect rBounds;
    // 右侧 删除键 点击的监听事件
    private OnRightClickListener listener;

    public EditTextWithDel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initEditText();
    }

    public EditTextWithDel(Context context) {
        super(context);
        initEditText();
    }

    public EditTextWithDel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEditText();
    }

    /**
     * 初始化
     */
    private void initEditText() {
        setEditTextDrawable();
        // Runs after setEditTextDrawable, so the icon state is correct both at construction and
        // after every edit.
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setEditTextDrawable();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * 设置删除图标
     */
    private void setEditTextDrawable() {
        // When isDelete is false, the compound drawables are left untouched; setDelete only takes
        // effect on the next text change.
        if (isDelete) {
            try {
                // Only the right icon changes; the left, top and bottom ones are kept.
                Drawable[] drawables = this.getCompoundDrawables();
                if (this.getText() != null && TextUtils.isEmpty(this.getText().toString())) {
                    // Passing null right does not clear dRight, so the remembered icon can be
                    // shown again once text returns.
                    this.setCompoundDrawables(drawables[0], drawables[1], null, drawables[3]);
                } else {
                    this.setCompoundDrawables(drawables[0], drawables[1], dRight, drawables[3]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this, dRight is null until a non-null right drawable is passed in again, so
        // neither the icon nor the tap handling returns on its own.
        this.dRight = null;
        this.rBounds = null;
    }

    /**
     * 点击右侧删除按钮的逻辑
     *
     * @param event 点击事件
     * @return bool
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // dRight stays set while the icon is hidden for empty text, so a tap counts only while
        // the icon is shown.
        if (dRight != null && this.getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_UP) {
            rBounds = dRight.getBounds();
            final int x = (int) event.getX();
            // The hit zone is three icon widths from the view's right edge, in the view's own
            // coordinates: with a 32 px icon and a width of 1000, x must exceed 904.
            if (x > (this.getWidth() - rBounds.width() * 3)) {
                if (listener != null) {
                    listener.onRightClick();
                } else {
                    this.setText("");
                    // Changing the action to CANCEL before super sees it stops the lift from being
                    // handled as a normal click after the text is cleared.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置删除按钮的 图片 bounds
     *
     * @param left   left图标
     * @param top    top图标
     * @param right  right图标
     * @param bottom bottom图标
     */
    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (right != null){
            dRight = right;
            // Bounds are fixed at 16 dp square whatever the drawable's own size, and this size
            // sets the touch zone above.
            dRight.setBounds(0, 0, DensityUtils.dip2px(16), DensityUtils.dip2px(16));
            super.setCompoundDrawables(left, top, dRight, bottom);
        } else {
            super.setCompoundDrawables(left, top, right, bottom);
        }
    }

    /**
     * 设置是否显示删除按钮，默认显示
     */
    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    /**
     * 设置点击事件，可自行控制点击后的操作
     *
     * @param listener listener
     */
    public void setRightClickListener(OnRightClickListener listener) {
        // A non-null listener replaces the built-in clearing; the text is then left as is, and the
        // event goes on as a normal finger-up.
        this.listener = listener;
    }


    public interface OnRightClickListener {
        void onRightClick();
    }

}
