/*
 * Rows of the server environments to pick from: the environment's name and its API address. A
 * tap hands the chosen environment to the listener.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.pellazo.aicfe.liveandroid.R;

import java.util.List;

/**
 * Holds the caller's list by reference; the list must still match what the adapter last reported,
 * since taps read it by position.
 */
public class InternetModeAdapter extends RecyclerView.Adapter<InternetModeAdapter.ViewHolder> {

    private final Context context;
    private final List<InternetModeEntity> dataList;
    /**
     * Set once in the constructor; while it is null, taps do nothing.
     */
    private final OnClickListener listener;

    public interface OnClickListener {
        void onClick(InternetModeEntity entity);
    }

    public InternetModeAdapter(Context context, List<InternetModeEntity> dataList, OnClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_internet_mode, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The position is read at tap time, and the entry is fetched from dataList at that moment,
        // so the listener gets the entry now at that position, not the one bound earlier.
        view.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                // The listener receives the entity object held in the list itself.
                listener.onClick(dataList.get(position));
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        InternetModeEntity entity = dataList.get(position);
        holder.tvName.setText(entity.getName());
        // Only the name and the API address are shown; the other addresses stay in the entity for
        // the listener.
        holder.tvUrl.setText(entity.getApiUrl());
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return dataList == null ? 0 : dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvUrl;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_mode_name);
            tvUrl = itemView.findViewById(R.id.tv_mode_url);
        }
    }
}
