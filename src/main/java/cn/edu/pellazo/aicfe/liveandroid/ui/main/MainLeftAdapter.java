/*
 * Rows of the side-drawer menu: icon, label, a red dot while the entry is unread, a badge with
 * the unread count (9+ above nine) and an arrow for entries that open a further page. A tap
 * reports the row's position.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.entity.MainLeftEntity;
import cn.edu.pellazo.aicfe.liveandroid.listener.OnItemClickListener;

import java.util.List;

/**
 * Holds the caller's list by reference and takes the listener once, at construction; a null list
 * shows no rows, and a null listener ignores taps.
 */
public class MainLeftAdapter extends RecyclerView.Adapter<MainLeftAdapter.ViewHolder> {

    private final Context context;
    private final List<MainLeftEntity> dataList;
    private final OnItemClickListener listener;

    public MainLeftAdapter(Context context, List<MainLeftEntity> dataList, OnItemClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_left, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The position is taken at tap time, and the NO_POSITION check skips taps that come while
        // the adapter has no position for the row.
        view.setOnClickListener(v -> {
            if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MainLeftEntity entity = dataList.get(position);
        // Every view is set on every bind, including both visibility states, so a recycled row
        // keeps nothing from the entry it showed before.
        holder.ivIcon.setImageResource(entity.getIconRes());
        holder.tvMenu.setText(entity.getMenu());
        // The dot follows the unread flag, and the count follows the number on its own, so a row
        // can show either one, both or neither.
        holder.vUnread.setVisibility(entity.isUnread() ? View.VISIBLE : View.GONE);
        // A count of 0 or below hides the badge; 5 shows "5", and 12 shows "9+".
        if (entity.getUnreadCount() > 0) {
            holder.tvCount.setVisibility(View.VISIBLE);
            holder.tvCount.setText(entity.getUnreadCount() > 9 ? "9+" : String.valueOf(entity.getUnreadCount()));
        } else {
            holder.tvCount.setVisibility(View.GONE);
        }
        holder.ivMore.setVisibility(entity.isMore() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return dataList == null ? 0 : dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvMenu;
        final View vUnread;
        final TextView tvCount;
        final ImageView ivMore;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_menu_icon);
            tvMenu = itemView.findViewById(R.id.tv_menu);
            vUnread = itemView.findViewById(R.id.v_menu_unread);
            tvCount = itemView.findViewById(R.id.tv_menu_count);
            ivMore = itemView.findViewById(R.id.iv_menu_more);
        }
    }
}
