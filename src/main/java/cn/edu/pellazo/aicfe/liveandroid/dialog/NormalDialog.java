/*
 * A message with either two buttons (left and right) or one centre button. Only the buttons given
 * a text are shown. Every button closes the dialog and then reports to the listener.
 */
package cn.edu.pellazo.aicfe.liveandroid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.edu.pellazo.aicfe.liveandroid.R;

/**
 * Built only through Builder; which buttons appear depends on the texts given to it.
 */
public class NormalDialog extends Dialog {

    private NormalDialog(Context context) {
        super(context, R.style.UiLayerDialog);
    }

    public interface OnNormalListener {
        void onLeft();

        void onRight();

        void onCenter();
    }

    /**
     * All texts start as null, so a builder that sets nothing yields a dialog with no button at
     * all.
     */
    public static class Builder {
        private final Context context;
        private String left;
        private String right;
        private String center;
        private String content;
        /**
         * Defaults to true, so back or an outside tap closes the dialog without calling onLeft,
         * onRight or onCenter.
         */
        private boolean cancelable = true;
        private OnNormalListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLeft(String left) {
            this.left = left;
            return this;
        }

        public Builder setRight(String right) {
            this.right = right;
            return this;
        }

        public Builder setCenter(String center) {
            this.center = center;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setListener(OnNormalListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog; the same builder can be reused for several.
         */
        public NormalDialog create() {
            final NormalDialog dialog = new NormalDialog(context);
            dialog.setContentView(R.layout.dialog_normal);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            ((TextView) dialog.findViewById(R.id.tv_dialog_content)).setText(content);

            TextView tvLeft = dialog.findViewById(R.id.tv_dialog_left);
            TextView tvRight = dialog.findViewById(R.id.tv_dialog_right);
            TextView tvCenter = dialog.findViewById(R.id.tv_dialog_center);
            // For example, left "Cancel", right "OK" and no center shows both side buttons and the
            // divider, and hides the center button.
            setButton(tvLeft, left);
            setButton(tvRight, right);
            setButton(tvCenter, center);
            // The divider stands between the left and right buttons only.
            dialog.findViewById(R.id.line_dialog_buttons).setVisibility(
                    !TextUtils.isEmpty(left) && !TextUtils.isEmpty(right) ? View.VISIBLE : View.GONE);

            // A hidden button cannot be clicked, so only the callbacks of buttons that were given
            // text can fire. A null listener just closes the dialog.
            tvLeft.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) listener.onLeft();
            });
            tvRight.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) listener.onRight();
            });
            tvCenter.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) listener.onCenter();
            });
            return dialog;
        }

        /**
         * An empty string counts as no text, just like null, and hides the button; the text is set
         * either way.
         */
        private void setButton(TextView button, String text) {
            button.setText(text);
            button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }
}
