/*
 * Callback that receives the index of a newly chosen emoticon category.
 */
package cn.edu.pellazo.aicfe.liveandroid.listener;

public interface IEmoticonCategoryChanged {

    void onCategoryChanged(int position);
}
