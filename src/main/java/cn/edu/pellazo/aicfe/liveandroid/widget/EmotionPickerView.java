/*
 * The chat's emoji panel: a grid of emoji and a row with delete and send. It reports each tap to
 * the listener given to show: an emoji as its own text, delete as "/DEL" and send as "/SEND".
 */
package cn.edu.pellazo.aicfe.liveandroid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.listener.IEmoticonSelectedListener;

public class EmotionPickerView extends LinearLayout {

    public static final String KEY_DELETE = "/DEL";
    public static final String KEY_SEND = "/SEND";

    private static final String[] EMOJI = {
            "😀", "😁", "😂", "😊", "😍", "😘", "😎", "🤔",
            "😭", "😡", "😱", "😴", "👍", "👎", "👏", "🙏",
            "💪", "🤝", "👌", "✌", "🌹", "🎉", "❤", "💯"};

    private IEmoticonSelectedListener listener;

    public EmotionPickerView(Context context) {
        this(context, null);
    }

    public EmotionPickerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmotionPickerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_emotion_picker, this);
        GridView gridView = findViewById(R.id.gv_emotion);
        gridView.setAdapter(new ArrayAdapter<>(context, R.layout.item_emotion, EMOJI));
        gridView.setOnItemClickListener((parent, view, position, id) -> select(EMOJI[position]));
        findViewById(R.id.tv_emotion_delete).setOnClickListener(v -> select(KEY_DELETE));
        findViewById(R.id.tv_emotion_send).setOnClickListener(v -> select(KEY_SEND));
    }

    /**
     * Taps reach this listener from now on; before show they are ignored.
     */
    public void show(IEmoticonSelectedListener listener) {
        this.listener = listener;
    }

    private void select(String key) {
        if (listener != null) {
            listener.onEmojiSelected(key);
        }
    }
}
