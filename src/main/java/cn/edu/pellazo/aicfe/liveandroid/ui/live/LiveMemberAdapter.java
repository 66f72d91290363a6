/*
 * Rows of the member management screen: the member's name and role, and the actions a manager
 * may take on a member other than the main speaker: make or unmake the assistant, close the
 * member's audio, video or screen share while open, grant or withdraw the whiteboard while the
 * board is connected, and remove the member. Each action reports the row's position.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.constant.MessageType;
import cn.edu.pellazo.aicfe.liveandroid.entity.LessonInfo;
import cn.edu.pellazo.aicfe.liveandroid.entity.UserInfo;

import java.util.List;

/**
 * Buttons are wired once per holder and only report a position and a flag. The listener must apply
 * the change, update dataList and notify this adapter for rows to redraw.
 */
public class LiveMemberAdapter extends RecyclerView.Adapter<LiveMemberAdapter.ViewHolder> {

    private final Context context;
    private final List<UserInfo> dataList;
    private final OnItemClickListener listener;
    private final LessonInfo lessonInfo;
    /**
     * Fixed at construction, so whether the whiteboard buttons show follows this value until a new
     * adapter is made.
     */
    private final boolean isBoardConnect;

    /**
     * Each position is an index into the same dataList the adapter was given.
     */
    public interface OnItemClickListener {
        void onRemove(int position);

        /**
         * @param isCoach true 设为助教，false 取消助教
         */
        void setCoach(int position, boolean isCoach);

        void closeAudio(int position);

        void closeVideo(int position);

        /**
         * @param isOpenBoard true 授权白板，false 取消授权
         */
        void openOrCloseBoard(int position, boolean isOpenBoard);

        void closeShare(int position);
    }

    /**
     * @param isCheck 检课模式; the actions are the same in both modes
     */
    public LiveMemberAdapter(Context context, List<UserInfo> dataList, OnItemClickListener listener,
                             LessonInfo lessonInfo, boolean isBoardConnect, boolean isCheck) {
        // isCheck is not stored, so both modes build identical rows.
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
        this.lessonInfo = lessonInfo;
        this.isBoardConnect = isBoardConnect;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_member, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // Listeners are set here, not in onBindViewHolder, and read the position at click time.
        // NO_POSITION (-1) means the row is being removed or not yet laid out, so such a click is
        // ignored.
        holder.tvAid.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // The flag is the opposite of the current role: a plain member gives true (make
                // assistant), and an assistant gives false.
                listener.setCoach(position, dataList.get(position).getRoomRole() != MessageType.RoleType.AID_SPEAKER);
            }
        });
        holder.tvAudio.setOnClickListener(v -> {
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.closeAudio(holder.getAdapterPosition());
            }
        });
        holder.tvVideo.setOnClickListener(v -> {
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.closeVideo(holder.getAdapterPosition());
            }
        });
        holder.tvBoard.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // The flag inverts the current grant: a member with isOpenBoard true gives false,
                // which asks to withdraw the board.
                listener.openOrCloseBoard(position, !dataList.get(position).isOpenBoard());
            }
        });
        holder.tvShare.setOnClickListener(v -> {
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.closeShare(holder.getAdapterPosition());
            }
        });
        holder.tvRemove.setOnClickListener(v -> {
            if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onRemove(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UserInfo user = dataList.get(position);
        holder.tvName.setText(user.getRealname());
        // Main speaker takes precedence over assistant, so a main speaker whose roomRole is also
        // AID_SPEAKER is still labelled as main.
        boolean isMain = LiveUtil.isMainSpeaker(lessonInfo, user);
        boolean isAid = !isMain && user.getRoomRole() == MessageType.RoleType.AID_SPEAKER;
        if (isMain || isAid) {
            holder.tvRole.setVisibility(View.VISIBLE);
            holder.tvRole.setText(isMain ? R.string.ui_role_main : R.string.ui_role_aid);
        } else {
            holder.tvRole.setVisibility(View.GONE);
        }
        // The main speaker's row offers no actions.
        holder.tvAid.setVisibility(isMain ? View.GONE : View.VISIBLE);
        // The text is set even while the button is hidden, so a recycled row shows the right label
        // as soon as it becomes visible again.
        holder.tvAid.setText(isAid ? R.string.ui_member_remove_aid : R.string.ui_member_set_aid);
        // Close buttons appear only while that medium is open, and never on the main speaker's
        // row.
        holder.tvAudio.setVisibility(!isMain && user.isOpenAudio() ? View.VISIBLE : View.GONE);
        holder.tvVideo.setVisibility(!isMain && user.isOpenVideo() ? View.VISIBLE : View.GONE);
        // The board button depends on the connection flag, not on the member's state; its label
        // then shows grant or withdraw from isOpenBoard.
        holder.tvBoard.setVisibility(!isMain && isBoardConnect ? View.VISIBLE : View.GONE);
        holder.tvBoard.setText(user.isOpenBoard() ? R.string.ui_member_close_board : R.string.ui_member_open_board);
        holder.tvShare.setVisibility(!isMain && user.isOpenShare() ? View.VISIBLE : View.GONE);
        holder.tvRemove.setVisibility(isMain ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the dataList lookups in the click listeners are
        // never reached.
        return dataList == null ? 0 : dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvRole;
        final TextView tvAid;
        final TextView tvAudio;
        final TextView tvVideo;
        final TextView tvBoard;
        final TextView tvShare;
        final TextView tvRemove;

        /**
         * All eight views must exist in item_live_member; findViewById returns null for a missing
         * id, and the listener setup in onCreateViewHolder would then fail.
         */
        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_member_name);
            tvRole = itemView.findViewById(R.id.tv_member_role);
            tvAid = itemView.findViewById(R.id.tv_member_aid);
            tvAudio = itemView.findViewById(R.id.tv_member_audio);
            tvVideo = itemView.findViewById(R.id.tv_member_video);
            tvBoard = itemView.findViewById(R.id.tv_member_board);
            tvShare = itemView.findViewById(R.id.tv_member_share);
            tvRemove = itemView.findViewById(R.id.tv_member_remove);
        }
    }
}
