/*
 * Chat lines of a live room: an optional question mark-up, the sender's name in blue and the
 * text, for example "[提问] 张三：老师好".
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.live;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.entity.LiveChatEntity;

import java.util.List;

/**
 * Holds the caller's list itself, not a copy, so whoever adds chat lines must notify this adapter
 * after changing the list.
 */
public class LiveChatAdapter extends RecyclerView.Adapter<LiveChatAdapter.ViewHolder> {

    private final Context context;
    private final List<LiveChatEntity> dataList;

    public LiveChatAdapter(Context context, List<LiveChatEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_live_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A new builder is made on every bind, because holders are reused and must not keep spans
        // from an earlier line.
        LiveChatEntity entity = dataList.get(position);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (entity.isAsk()) {
            // Only question messages get the bracketed tag, coloured with colorAccent, and a
            // trailing space separates it from the name.
            append(builder, "[" + context.getString(R.string.ui_ask) + "] ", R.color.colorAccent);
        }
        // A missing user info or an empty realname still appends the colon, so the line reads, for
        // example, "：hello" with the colon in blue.
        String name = entity.getUserInfo() == null ? null : entity.getUserInfo().getRealname();
        append(builder, (TextUtils.isEmpty(name) ? "" : name) + "：", R.color.ui_blue);
        // The content is appended after the spans are set, and EXCLUSIVE_EXCLUSIVE keeps them from
        // growing onto it, so the text keeps the view's default colour.
        builder.append(entity.getContent());
        holder.tvContent.setText(builder);
    }

    private void append(SpannableStringBuilder builder, String text, int colorRes) {
        // The span covers only the text just appended: with a builder of length 5 and "Li："
        // appended, it runs from 5 to 8.
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so no bind is attempted.
        return dataList == null ? 0 : dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvContent;

        ViewHolder(View itemView) {
            super(itemView);
            tvContent = itemView.findViewById(R.id.tv_chat_content);
        }
    }
}
