/*
 * A click-debounce helper keyed by string. ClickKey gathers the action names that callers pass in,
 * and isDoubleClick keeps the last accepted time per key in one static map shared by the whole
 * process. A call reports a double click when the same key was accepted less than the window ago.
 * Both overloads are synchronized on the class, so concurrent callers see consistent timestamps.
 */
package cn.edu.pellazo.aicfe.liveandroid.util;

import java.util.HashMap;
import java.util.Map;

public class ClickUtil {

    public static interface ClickKey {

        String TO_LESSON_LIST = "to_lesson_list";
        String H5_TOAST = "h5_toast";

        String WHITE_BOARD_GET = "white_board_get";

        String H5_TO_LIVE = "h5_to_live";

        String H5_TO_LIVE_CHECK = "h5_to_live_check";

        //检测token有效性
        String H5_INVALID_TOKEN = "h5_invalid_token";

        String RTM_HISTORY_QUERY = "rtm_history_query";

        //用来去处理拉取到的RTM历史消息
        String RTM_HISTORY_MESSAGE = "rtm_history_message";

        String ENTER_LIVE = "enter_live";

        /**
         * 表示是否真正进入直播间
         */
        String ENTER_LIVE_SUCCESS = "enter_live_success";

        String SEND_UID_TO_SERVER = "send_uid_to_server";

        /**
         * 退出程序
         */
        String EXIT_APPLICATION = "exit_application";

        /**
         * 创建讨论间
         */
        String CONFERENCE_CREATE = "conference_create";

        String RECEIVE_CALL = "receive_call";


        /**
         * 开始上课
         */
        String START_COACHING_SUCCESS = "start_coaching_success";

        String COACH_CALL = "coach_call";

        String CLOUD_RECORDING_START = "cloud_recording_start";
        String CLOUD_RECORDING_RESOURCE_ID = "cloud_recording_resource_id";

        String POP_PREVIOUS_PAGE = "pop_previous_page";

        /**
         * 开启音视频
         */
        String CLICK_VIDEO = "click_video";
        String CLICK_AUDIO = "click_audio";

        String CLICK_MANAGE = "click_manage";
        String CLICK_BOARD = "click_board";

        /**
         * 直接打开音视频
         */
        String LIVE_OPEN_AUDIO_VIDEO = "live_open_audio_video";


        /**
         * 大窗口移除
         */
        String REMOVE_LARGE_VIEW = "remove_large_view";

        String TO_TEACHER_WAITING_PAGE = "to_teacher_waiting_page";
    }


    //存放最近一次点击Map
    private static Map<String, Long> mapLastTime = new HashMap<>();

    /**
     * Uses a 1000 ms window.
     */
    public synchronized static boolean isDoubleClick(String mKey) {
        return isDoubleClick(mKey, 1000);
    }


    /**
     * Example with spaceTime 1000: first call at t=0 returns false and records 0; a call at t=400
     * returns true and leaves 0 in place; a call at t=1200 returns false and records 1200. The
     * window therefore runs from the last accepted click, not from the last attempt.
     */
    public synchronized static boolean isDoubleClick(String mKey, int spaceTime) {
        try {
            // Rebuilds the map if it was ever set to null, so lookups below never fail on a
            // missing map.
            if (mapLastTime == null) {
                mapLastTime = new HashMap<>();
            }
            if (mapLastTime.containsKey(mKey)) {
                if (mapLastTime.get(mKey) != null) {
                    if (System.currentTimeMillis() - mapLastTime.get(mKey) < spaceTime){
                        return true;
                    }
                }
            }
            // Reached only when the click is accepted, so rejected calls never extend the window.
            mapLastTime.put(mKey, System.currentTimeMillis());
        } catch (Exception e) {
            // Any exception is printed and the call falls through to false, which treats the click
            // as accepted.
            e.printStackTrace();
        }
        return false;
    }


}
