/*
 * Displays white-board tools as icons in a RecyclerView, one per WhiteBoardToolsEntity. Each row's
 * icon is chosen from the entity's enabled and selected flags, and a click passes only the row
 * position to the shared OnItemClickListener, which must look up the entity itself. The view
 * holder's icon field is filled by ButterKnife through the matching binding class.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.entity.WhiteBoardToolsEntity;
import cn.edu.pellazo.aicfe.liveandroid.listener.OnItemClickListener;

import java.util.List;

public class WhiteBoardToolsAdapter extends RecyclerView.Adapter<WhiteBoardToolsAdapter.ViewHolder> {

    private Context context;
    private List<WhiteBoardToolsEntity> dataList;
    private OnItemClickListener listener;

    public WhiteBoardToolsAdapter(Context context, List<WhiteBoardToolsEntity> dataList, OnItemClickListener listener) {
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_board_tools, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Rows past the list end or with a null entity are skipped and keep whatever the recycled
        // view showed.
        if (position < dataList.size() && dataList.get(position) != null) {
            WhiteBoardToolsEntity entity = dataList.get(position);
            // Icon choice, in order: a disabled tool uses its disabled image if one is set (id
            // above 0); an enabled, selected tool uses its selected image if set; otherwise the
            // plain image. For example, a disabled tool whose disabled id is 0 falls through to
            // getImgRes, even when it is also selected.
            if (!entity.isEnabled() && entity.getImgResDisable() > 0) {
                viewHolder.ivTool.setImageResource(entity.getImgResDisable());
            } else if (entity.isEnabled() && entity.isSelected() && entity.getImgResSelected() > 0) {
                viewHolder.ivTool.setImageResource(entity.getImgResSelected());
            } else {
                viewHolder.ivTool.setImageResource(entity.getImgRes());
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The click is reported for disabled tools too, so the listener decides
                        // what a disabled tool does.
                        listener.onItemClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the unguarded dataList access in onBindViewHolder is
        // never reached.
        return dataList == null ? 0 : dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_tool)
        ImageView ivTool;

        ViewHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind finds the binding class for ViewHolder and assigns ivTool, failing
            // if the inflated item_board_tools layout has no iv_tool.
            ButterKnife.bind(this, itemView);
        }
    }
}
