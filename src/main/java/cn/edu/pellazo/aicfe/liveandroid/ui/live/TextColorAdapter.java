/*
 * Shows color swatches in a RecyclerView, one CircleView per TextColorEntity, and tracks a single
 * selected index. A click on a swatch stores its position as selected, rebinds every row so only
 * that swatch draws as selected, then reports the position and entity to the OnItemClickListener.
 * setSelected changes the index without refreshing, so callers must trigger a redraw themselves.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.live;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.widget.CircleView;

import java.util.List;

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ViewHolder> {
    private Context mContext;
    private List<TextColorEntity> dataList;

    private OnItemClickListener listener;
    /**
     * Index of the highlighted swatch; starts at the first entry and is never checked against the
     * list size.
     */
    private int selected = 0;

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public TextColorAdapter(Context mContext, List<TextColorEntity> dataList, OnItemClickListener listener) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_text_color, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows whose entity is null, or whose color array has fewer than three entries, keep
        // whatever the recycled view last showed and get no new click listener.
        if (position < dataList.size() && dataList.get(position) != null) {
            TextColorEntity entity = dataList.get(position);
            if (entity != null && entity.getColor().length >= 3) {
                // The first three array entries are read as red, green and blue, and any further
                // entries are ignored; for example {255, 0, 0} gives opaque red for both the inner
                // and outer fill.
                int r = entity.getColor()[0];
                int g = entity.getColor()[1];
                int b = entity.getColor()[2];
                holder.ivColor.setColorInner(Color.rgb(r, g, b));
                holder.ivColor.setColorOut(Color.rgb(r, g, b));
                holder.ivColor.setColorSelected(selected == position);
                holder.itemView.setOnClickListener(v -> {
                    selected = position;
                    // Rebinding every row is what removes the highlight from the previously
                    // selected swatch.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onClick(position, entity);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, which keeps onBindViewHolder, with its unguarded dataList
        // access, from being called.
        return dataList == null ? 0 : dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleView ivColor;

        public ViewHolder(View itemView) {
            super(itemView);
            ivColor = itemView.findViewById(R.id.iv_color);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position, TextColorEntity entity);
    }

    /**
     * Holds the array it was given, read as RGB by the adapter; the constructor and setter store
     * the reference as passed.
     */
    public static class TextColorEntity {
        private int[] color;

        public TextColorEntity(int[] color) {
            this.color = color;
        }

        public int[] getColor() {
            return color;
        }

        public void setColor(int[] color) {
            this.color = color;
        }
    }
}
