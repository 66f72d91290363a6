/*
 * A small dark box with a spinner and a message, shown while a request runs. It cannot be
 * cancelled by the user: whoever showed it dismisses it.
 */
package cn.edu.pellazo.aicfe.liveandroid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.edu.pellazo.aicfe.liveandroid.R;

public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context) {
        super(context, R.style.UiLayerDialog);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public LoadingDialog create(String message) {
            LoadingDialog dialog = new LoadingDialog(context);
            dialog.setContentView(R.layout.dialog_loading);
            ((TextView) dialog.findViewById(R.id.tv_dialog_loading)).setText(message);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
