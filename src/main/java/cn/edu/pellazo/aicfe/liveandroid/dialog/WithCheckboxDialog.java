/*
 * A confirmation with a title, an optional check box (shown once setContent gives it a text) and
 * two buttons. The left button only closes the dialog; the right one closes it and reports whether
 * the box was ticked.
 */
package cn.edu.pellazo.aicfe.liveandroid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.edu.pellazo.aicfe.liveandroid.R;

public class WithCheckboxDialog extends Dialog {

    private final TextView tvTitle;
    private final CheckBox cbContent;
    private final TextView tvLeft;
    private final TextView tvRight;
    private OnConfirmListener listener;

    public interface OnConfirmListener {
        void onConfirm(boolean isChecked);
    }

    public WithCheckboxDialog(Context context) {
        super(context, R.style.UiLayerDialog);
        setContentView(R.layout.dialog_with_checkbox);
        tvTitle = findViewById(R.id.tv_dialog_title);
        cbContent = findViewById(R.id.cb_dialog_content);
        tvLeft = findViewById(R.id.tv_dialog_left);
        tvRight = findViewById(R.id.tv_dialog_right);
        tvLeft.setOnClickListener(v -> dismiss());
        tvRight.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm(cbContent.getVisibility() == View.VISIBLE && cbContent.isChecked());
            }
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    /**
     * 复选框文字
     */
    public void setContent(String content) {
        cbContent.setText(content);
        cbContent.setVisibility(View.VISIBLE);
    }

    public void setLeft(String left) {
        tvLeft.setText(left);
    }

    public void setRight(String right) {
        tvRight.setText(right);
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }
}
