/*
 * A RecyclerView that grows with its content up to a maximum height (the chat list over the
 * live video) and scrolls beyond it.
 */
package cn.edu.pellazo.aicfe.liveandroid.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.pellazo.aicfe.liveandroid.R;

public class RecyclerViewMaxHeight extends RecyclerView {

    /**
     * In pixels from a dimension resource, read once when the view is built.
     */
    private final int maxHeight;

    public RecyclerViewMaxHeight(@NonNull Context context) {
        this(context, null);
    }

    public RecyclerViewMaxHeight(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewMaxHeight(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        maxHeight = context.getResources().getDimensionPixelSize(R.dimen.ui_chat_list_max_height);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int size = MeasureSpec.getSize(heightSpec);
        // An unspecified height, as a scrolling parent may give, or any offer above the maximum
        // becomes the maximum.
        if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED || size > maxHeight) {
            size = maxHeight;
        }
        // AT_MOST lets the list take only the height of its rows. For example, an exact 800 px
        // offer with a 300 px maximum becomes at most 300, and three 50 px rows measure 150. An
        // exact height below the maximum also becomes just a cap.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST));
    }
}
