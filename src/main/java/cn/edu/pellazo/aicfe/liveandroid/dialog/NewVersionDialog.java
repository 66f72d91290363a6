/*
 * Offers an app update. The right button starts the update; for an optional update the left
 * button puts it off and the dialog can be cancelled, while a forced update cannot be cancelled,
 * keeps the dialog up after "update" and offers "exit" on the left instead.
 */
package cn.edu.pellazo.aicfe.liveandroid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.edu.pellazo.aicfe.liveandroid.R;

public class NewVersionDialog extends Dialog {

    private NewVersionDialog(Context context) {
        super(context, R.style.UiLayerDialog);
    }

    public interface OnUpdateListener {
        void onUpdate();

        /**
         * 强制更新时用户选择退出
         */
        void onFinish();
    }

    public static class Builder {
        private final Context context;
        private boolean force;
        private String content;
        private OnUpdateListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setForce(boolean force) {
            this.force = force;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setListener(OnUpdateListener listener) {
            this.listener = listener;
            return this;
        }

        public NewVersionDialog create() {
            final NewVersionDialog dialog = new NewVersionDialog(context);
            dialog.setContentView(R.layout.dialog_new_version);
            dialog.setCancelable(!force);
            dialog.setCanceledOnTouchOutside(false);
            ((TextView) dialog.findViewById(R.id.tv_dialog_content)).setText(content);

            TextView tvLeft = dialog.findViewById(R.id.tv_dialog_left);
            tvLeft.setText(force ? R.string.ui_dialog_exit : R.string.ui_dialog_update_later);
            tvLeft.setOnClickListener(v -> {
                dialog.dismiss();
                if (force && listener != null) {
                    listener.onFinish();
                }
            });
            dialog.findViewById(R.id.tv_dialog_right).setOnClickListener(v -> {
                if (!force) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onUpdate();
                }
            });
            return dialog;
        }
    }
}
