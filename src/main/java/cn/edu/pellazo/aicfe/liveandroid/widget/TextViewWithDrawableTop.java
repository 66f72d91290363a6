/*
 * A text button with an icon above the text (the live screen's bottom bar). Callers swap the icon
 * with setCompoundDrawables and a drawable straight from the resources, which has no bounds yet,
 * so a drawable without bounds gets its own size here; otherwise it would not be drawn.
 */
package cn.edu.pellazo.aicfe.liveandroid.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class TextViewWithDrawableTop extends AppCompatTextView {

    public TextViewWithDrawableTop(Context context) {
        super(context);
    }

    public TextViewWithDrawableTop(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithDrawableTop(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        setIntrinsicBounds(left);
        setIntrinsicBounds(top);
        setIntrinsicBounds(right);
        setIntrinsicBounds(bottom);
        super.setCompoundDrawables(left, top, right, bottom);
    }

    private static void setIntrinsicBounds(Drawable drawable) {
        if (drawable != null && drawable.getBounds().isEmpty()) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }
}
