/*
 * Receives either a picked emoji string or a sticker identified by category and name.
 */
package cn.edu.pellazo.aicfe.liveandroid.listener;

public interface IEmoticonSelectedListener {

    void onEmojiSelected(String emoji);

    void onStickerSelected(String categoryName, String stickerName);
}
