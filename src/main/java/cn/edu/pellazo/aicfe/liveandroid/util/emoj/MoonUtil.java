/*
 * Emoticon helpers for the chat input. The emoticons of EmotionPickerView are Unicode emoji, which
 * the system font draws itself, so one emoticon is one code point of the text.
 */
package cn.edu.pellazo.aicfe.liveandroid.util.emoj;

import android.content.Context;
import android.text.Editable;

public class MoonUtil {

    /**
     * Turns emoticons in the changed range into their images. The picker's emoticons are Unicode
     * emoji that the font already draws, so there is nothing to replace.
     */
    public static void replaceEmoticons(Context context, Editable editable, int start, int count) {
    }

    /**
     * 字数：each emoticon counts as one character, as does every other code point (an emoji
     * stored as a surrogate pair is one, not two).
     */
    public static int emoticonsCount(Context context, Editable editable) {
        return Character.codePointCount(editable, 0, editable.length());
    }
}
