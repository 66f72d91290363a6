package cn.edu.pellazo.aicfe.liveandroid.constant;

/**
 * 异常错误消息
 */
public interface ErrorMessage {

    /**
     * 错误码
     */
    interface ErrorCode {
        /**
         * 已被踢出课堂，不可再次加入
         */
        int KICK_OUT_FOREVER = 4001;
        /**
         * 获取课程信息失败
         */
        int LESSON_INFO_ERROR = 4002;
        /**
         * 获取用户信息失败
         */
        int USER_INFO_ERROR = 4003;
        /**
         * 创建音视频房间失败
         */
        int CREATE_RTC_ROOM_ERROR = 4004;
        /**
         * 课程已结束，请加入其他课程。
         */
        int LESSON_CLOSED = 4005;
        /**
         * token已过期请重新获取。
         */
        int TOKEN_WILL_EXPIRE = 4006;
        /**
         * 获取历史消息失败，请重试。
         */
        int CHAT_LIST_ERROR = 4007;
        /**
         * 暂无历史消息。
         */
        int CHAT_LIST_EMPTY = 4008;
        /**
         * 获取RTCToken失败，请重试。
         */
        int RTC_TOKEN_ERROR = 4009;

    }

    /**
     * 异常错误描述
     */
    interface ErrorDesc {
        /**
         * 已被踢出课堂，不可再次加入
         */
        String KICK_OUT_FOREVER = "已被踢出课堂，不可再次加入。";
        /**
         * 获取课程信息失败,请重试
         */
        String LESSON_INFO_ERROR = "获取课程信息失败，请重试。";
        /**
         * 获取用户信息失败,请重试
         */
        String USER_INFO_ERROR = "获取用户信息失败，请重试。";
        /**
         * 创建音视频房间失败，请重试。
         */
        String CREATE_RTC_ROOM_ERROR = "创建音视频房间失败，请重试。";
        /**
         * 课程已结束，请加入其他课程。
         */
        String LESSON_CLOSED = "课程已结束，请加入其他课程。";
        /**
         * token已过期请重新获取。
         */
        String TOKEN_WILL_EXPIRE = "token已过期请重新获取。";
        /**
         * 获取历史消息失败，请重试。
         */
        String CHAT_LIST_ERROR = "获取历史消息失败，请重试。";
        /**
         * 暂无历史消息。
         */
        String CHAT_LIST_EMPTY = "暂无历史消息";
        /**
         * 获取RTCToken失败，请重试。
         */
        String RTC_TOKEN_ERROR = "获取RTCToken失败，请重试。";
        /**
         * 无法获取录制屏幕权限，本次课程将没有回放。
         */
        String SCREEN_ERROR_PERMISSION_DENIED = "无法获取录制屏幕权限，本次课程将没有回放。";
        /**
         * 手机系统不支持屏幕录制，本次课程将没有回放。
         */
        String SCREEN_ERROR_SYSTEM_UNSUPPORTED = "手机系统不支持屏幕录制，本次课程将没有回放。";
    }
}
