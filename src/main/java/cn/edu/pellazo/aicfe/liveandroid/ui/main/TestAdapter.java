/*
 * Rows of the device check: the item's name, the measured ping time once known, and the result,
 * grey while checking, red for a failure ("差", "未开启") and green otherwise.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.entity.TestEntity;

import java.util.List;

/**
 * Rows have no click handling; the adapter only shows the state held in each entity, so the list
 * must be notified again as checks finish.
 */
public class TestAdapter extends RecyclerView.Adapter<TestAdapter.ViewHolder> {

    private final Context context;
    private final List<TestEntity> dataList;

    public TestAdapter(Context context, List<TestEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_test, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TestEntity entity = dataList.get(position);
        holder.tvName.setText(entity.getName());
        // The speed shows only for a finished item with a non-empty value, so a finished item with
        // no speed hides the field instead of showing it empty.
        if (entity.isCompleted() && !TextUtils.isEmpty(entity.getSpeed())) {
            holder.tvSpeed.setVisibility(View.VISIBLE);
            holder.tvSpeed.setText(entity.getSpeed());
        } else {
            holder.tvSpeed.setVisibility(View.GONE);
        }
        if (entity.isCompleted()) {
            holder.tvResult.setText(entity.getResult());
            // The result must match one of the two strings exactly; every other finished result is
            // green, including an empty or null one.
            boolean failed = TextUtils.equals(entity.getResult(), "差") || TextUtils.equals(entity.getResult(), "未开启");
            holder.tvResult.setTextColor(ContextCompat.getColor(context, failed ? R.color.ui_red : R.color.ui_green));
        } else {
            // Before completion, a result already set is shown as it is; an empty one shows the
            // checking string. Both are grey.
            holder.tvResult.setText(TextUtils.isEmpty(entity.getResult()) ? context.getString(R.string.ui_checking) : entity.getResult());
            holder.tvResult.setTextColor(ContextCompat.getColor(context, R.color.ui_text_gray));
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows.
        return dataList == null ? 0 : dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final TextView tvSpeed;
        final TextView tvResult;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_test_name);
            tvSpeed = itemView.findViewById(R.id.tv_test_speed);
            tvResult = itemView.findViewById(R.id.tv_test_result);
        }
    }
}
