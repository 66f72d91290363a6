/*
 * The small video tiles beside the live room's large frame. A user with video on shows the RTC
 * stream (the camera preview for the local user, the remote stream otherwise); a user without
 * shows a placeholder picture. The tile carries the name and, in live mode (5001), "主" or "辅"
 * for the main speaker and the assistant. A tap reports the tile's position.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.constant.Constants;
import cn.edu.pellazo.aicfe.liveandroid.constant.MessageType;
import cn.edu.pellazo.aicfe.liveandroid.entity.UserInfo;
import cn.edu.pellazo.aicfe.liveandroid.ui.agora.AgoraRtcManager;

import java.util.List;

/**
 * Keeps the caller's list by reference rather than copying it, so changes to that list show up
 * only after the caller notifies the adapter; a null list counts as empty.
 */
public class LiveVideoAdapter extends RecyclerView.Adapter<LiveVideoAdapter.ViewHolder> {

    private final Context context;
    /**
     * The local user, matched by uid in onBindViewHolder to choose between the camera preview and
     * a remote view; when it is null, every tile with video asks for a remote view.
     */
    private final UserInfo mUser;
    private final List<UserInfo> dataList;
    /**
     * 5001 直播，其他为指导
     */
    private final int type;
    /**
     * Optional and read at tap time, so it may be set after the tiles exist; while it is null,
     * taps do nothing.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClickListener(int position);
    }

    public LiveVideoAdapter(Context context, UserInfo mUser, List<UserInfo> dataList, int type) {
        this.context = context;
        this.mUser = mUser;
        this.dataList = dataList;
        this.type = type;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_video, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The position is read when the tap happens, not when the tile is bound, so a tile shifted
        // by inserts or removals reports where it is now; NO_POSITION, given while the adapter has
        // no position for the item, is dropped.
        view.setOnClickListener(v -> {
            if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClickListener(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserInfo user = dataList.get(position);
        // Holders are recycled, so the surface of the user last shown in this tile is removed
        // first; without this, the old and new video would stack in the same frame.
        holder.flVideo.removeAllViews();
        SurfaceView surfaceView = null;
        if (user.isOpenVideo()) {
            // The local preview is used only when both uids are equal: with mUser uid 7, a tile
            // for uid 7 gets setupLocalVideo and a tile for uid 9 gets setupRemoteView.
            surfaceView = mUser != null && user.getUid() == mUser.getUid()
                    ? AgoraRtcManager.getInstance().setupLocalVideo(context, user.getUid())
                    : AgoraRtcManager.getInstance().setupRemoteView(context, user.getUid());
        }
        // A null surface covers both a user with video off and a manager call that returned no
        // view, and both fall back to the placeholder picture.
        if (surfaceView != null) {
            // Drawn above the large frame's surface, which sits under the list.
            surfaceView.setZOrderMediaOverlay(true);
            holder.flVideo.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            holder.flVideo.setVisibility(View.VISIBLE);
            holder.ivOnlyAudio.setVisibility(View.GONE);
        } else {
            holder.flVideo.setVisibility(View.GONE);
            // The main speaker gets its own placeholder picture; every other role, the assistant
            // included, gets the general live picture.
            holder.ivOnlyAudio.setImageResource(user.getRoomRole() == MessageType.RoleType.MAIN_SPEAKER ? R.mipmap.bg_main_speaker : R.mipmap.bg_live);
            holder.ivOnlyAudio.setVisibility(View.VISIBLE);
        }
        holder.tvName.setText(user.getRealname());
        // Labels appear only when type equals the live constant; in any other type every tile
        // hides the label, and the last branch also clears a label left on a recycled holder.
        if (type == Constants.LiveType.LIVE && user.getRoomRole() == MessageType.RoleType.MAIN_SPEAKER) {
            holder.tvRole.setVisibility(View.VISIBLE);
            holder.tvRole.setText("主");
        } else if (type == Constants.LiveType.LIVE && user.getRoomRole() == MessageType.RoleType.AID_SPEAKER) {
            holder.tvRole.setVisibility(View.VISIBLE);
            holder.tvRole.setText("辅");
        } else {
            holder.tvRole.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero tiles, so onBindViewHolder is never called on it.
        return dataList == null ? 0 : dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final FrameLayout flVideo;
        final ImageView ivOnlyAudio;
        final TextView tvName;
        final TextView tvRole;

        ViewHolder(View itemView) {
            super(itemView);
            flVideo = itemView.findViewById(R.id.fl_item_video);
            ivOnlyAudio = itemView.findViewById(R.id.iv_item_only_audio);
            tvName = itemView.findViewById(R.id.tv_item_name);
            tvRole = itemView.findViewById(R.id.tv_item_role);
        }
    }
}
