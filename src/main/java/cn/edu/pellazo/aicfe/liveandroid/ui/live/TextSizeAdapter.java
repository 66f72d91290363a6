/*
 * Lists text sizes in a RecyclerView and highlights the entry equal to the current size. Clicking
 * a row calls setSize, which stores the value and rebinds every row so the highlight moves, then
 * hands the position and size to the listener. setSize can also be called from outside to move the
 * highlight to a given value.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.live;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.pellazo.aicfe.liveandroid.R;

import java.util.List;

public class TextSizeAdapter extends RecyclerView.Adapter<TextSizeAdapter.ViewHolder> {
    private Context mContext;
    private List<Integer> dataList;

    private OnItemClickListener listener;
    /**
     * Current size, compared by value with each list entry; 14 until setSize is called. If no
     * entry equals it, no row is highlighted.
     */
    private int size = 14;

    public TextSizeAdapter(Context mContext, List<Integer> dataList, OnItemClickListener listener) {
        this.mContext = mContext;
        this.dataList = dataList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_text_size, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position < dataList.size() && dataList.get(position) != null) {
            holder.tvSize.setText(String.valueOf(dataList.get(position)));
            // The matching row gets a light gray background and every other row a fully
            // transparent one, so a recycled row always loses an old highlight.
            holder.tvSize.setBackgroundColor(Color.parseColor(size == (dataList.get(position)) ? "#eeeeee" : "#00000000"));
            holder.itemView.setOnClickListener(v -> {
                // The size is read from dataList at click time, using the position captured when
                // the row was bound.
                setSize(dataList.get(position));
                if (listener != null) {
                    listener.onClick(position, dataList.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * All rows are rebound because the old and new highlighted rows may be anywhere in the list.
     */
    public void setSize(int size) {
        this.size = size;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSize;

        public ViewHolder(View itemView) {
            super(itemView);
            tvSize = itemView.findViewById(R.id.tv_size);
        }
    }

    public interface OnItemClickListener {
        void onClick(int position, int size);
    }
}
