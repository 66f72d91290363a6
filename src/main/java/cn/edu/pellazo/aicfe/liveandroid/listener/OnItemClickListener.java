/*
 * Single-method callback that reports the position of a clicked item.
 */
package cn.edu.pellazo.aicfe.liveandroid.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
