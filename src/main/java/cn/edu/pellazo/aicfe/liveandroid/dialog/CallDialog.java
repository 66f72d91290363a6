/*
 * The coaching call box. An incoming call (callIn) offers refuse and accept, an outgoing one offers
 * cancel. A button closes the box and reports to the listener; AgoraRtmManager also closes it when
 * the invitation ends on the other side.
 */
package cn.edu.pellazo.aicfe.liveandroid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.edu.pellazo.aicfe.liveandroid.R;

/**
 * Built only through Builder, which sets the layout, the button set and the listener in one step.
 */
public class CallDialog extends Dialog {

    private CallDialog(Context context) {
        super(context, R.style.UiLayerDialog);
    }

    /**
     * Each callback runs after the dialog has already been dismissed, so the listener is free to
     * open another dialog or finish the screen.
     */
    public interface OnCallListener {
        /**
         * 主叫取消
         */
        void cancelCall();

        /**
         * 被叫拒绝
         */
        void refuseCall();

        /**
         * 被叫接听
         */
        void acceptCall();
    }

    public static class Builder {
        private final Context context;
        private String title;
        /**
         * Defaults to false, so a builder without setCallIn makes an outgoing call box with only
         * the cancel button.
         */
        private boolean callIn;
        /**
         * Defaults to true, so back and an outside tap close the box. Closing it that way calls
         * none of the listener methods.
         */
        private boolean cancelable = true;
        private OnCallListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * @param callIn true 被叫（接听/拒绝），false 主叫（取消）
         */
        public Builder setCallIn(boolean callIn) {
            this.callIn = callIn;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setListener(OnCallListener listener) {
            this.listener = listener;
            return this;
        }

        public CallDialog create() {
            final CallDialog dialog = new CallDialog(context);
            dialog.setContentView(R.layout.dialog_call);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            ((TextView) dialog.findViewById(R.id.tv_dialog_title)).setText(title);

            View refuse = dialog.findViewById(R.id.tv_dialog_refuse);
            View accept = dialog.findViewById(R.id.tv_dialog_accept);
            View cancel = dialog.findViewById(R.id.tv_dialog_cancel);
            // Exactly one button set is shown. With callIn true, refuse and accept are visible and
            // cancel is gone; with false it is the reverse.
            refuse.setVisibility(callIn ? View.VISIBLE : View.GONE);
            accept.setVisibility(callIn ? View.VISIBLE : View.GONE);
            cancel.setVisibility(callIn ? View.GONE : View.VISIBLE);

            refuse.setOnClickListener(v -> {
                // The dialog is dismissed before the listener runs. A null listener leaves the
                // button as a plain close.
                dialog.dismiss();
                if (listener != null) listener.refuseCall();
            });
            accept.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) listener.acceptCall();
            });
            cancel.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) listener.cancelCall();
            });
            // The dialog is returned unshown; the caller decides when to show it.
            return dialog;
        }
    }
}
