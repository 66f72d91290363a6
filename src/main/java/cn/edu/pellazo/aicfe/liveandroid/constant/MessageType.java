/*
 * Integer codes for the kinds of peer-to-peer messages, plus a nested set of role codes. Message
 * codes run from 101 to 153 but not in file order: 130 appears after 131, the 132–134 group after
 * 135–137, and no constant takes 118 or 147–151. All codes share one int space, so each value must
 * stay unique; check a new code against every value, not just the last one listed.
 */
package cn.edu.pellazo.aicfe.liveandroid.constant;

/**
 * 点对点消息枚举
 */
public interface MessageType {
    //普通消息
    /**
     * 聊天
     */
    int CHAT = 101;
    /**
     * 白板状态
     */
    int WHITE_STATES = 102;
    /**
     * 白板打开
     */
    int WHITE_STATES_ON = 103;
    /**
     * 白板关闭
     */
    int WHITE_STATES_OFF = 104;
    /**
     * 桌面共享状态
     */
    int SHARE_STATES = 105;
    /**
     * 桌面共享打开
     */
    int SHARE_STATES_ON = 106;
    /**
     * 桌面共享关闭
     */
    int SHARE_STATES_OFF = 107;
    /**
     * 静音单人不可发言，不可提问
     */
    int MUTE_AUDIO = 108;
    /**
     * 关闭单人视频
     */
    int MUTE_VIDEO = 109;
    /**
     * 静音白板
     */
    int MUTE_WHITE = 110;
    /**
     * 踢出教室
     */
    int KICK_OUT = 111;
    /**
     * 切换角色，自己发起
     */
    int CHANGE_ROLE = 112;
    /**
     * 是否可以发言提问，全体
     */
    int MUTE_ALL_AUDIO = 113;
    /**
     * 全体静音单体强制打开麦克风，不可提问
     */
    int OPEN_ALL_AUDIO = 114;
    /**
     * 教室解散退出本地
     */
    int DISMISS = 115;
    /**
     * 可以加入白板
     */
    int WHITE_BOARD_ALREADY = 116;
    /**
     * 强制推流
     */
    int FORCE_PUSH = 117;
    /**
     * 停止推流
     */
    int STOP_PUSH = 119;
    /**
     * 是否可发送消息
     */
    int MUTE_ALL_SEND = 120;
    /**
     * 允许开启发言
     */
    int OPEN_ALL_SEND = 121;
    /**
     * 主动允许上白板
     */
    int OPEN_WHITE = 122;
    /**
     * 被踢出课程，永久禁止
     */
    int KICK_OUT_FOREVER = 123;
    /**
     * 申请开启麦克风
     */
    int APPLY_OPEN_AUDIO = 124;
    /**
     * 申请开启摄像头
     */
    int APPLY_OPEN_VIDEO = 125;
    /**
     * 主讲人允许开启麦克风
     */
    int AGREE_OPEN_AUDIO = 126;
    /**
     * 主讲人拒绝开启麦克风
     */
    int REFUSE_OPEN_AUDIO = 127;
    /**
     * 主讲人允许开启摄像头
     */
    int AGREE_OPEN_VIDEO = 128;
    /**
     * 主讲人拒绝开启摄像头
     */
    int REFUSE_OPEN_VIDEO = 129;
    /**
     * 音频达到上限
     */
    int AUDIO_BEYOND_MAX = 131;
    /**
     * 视频已达上限
     */
    int VIDEO_BEYOND_MAX = 130;
    /**
     * 音频状态
     */
    int AUDIO_STATE = 135;
    /**
     * 是否可发出音频
     */
    int AUDIO_STATE_ON = 136;
    /**
     * 不可以发出音频
     */
    int AUDIO_STATE_OFF = 137;
    /**
     * 教室窗口是否允许视频进入
     */
    int VIDEO_STATE = 132;
    /**
     * 教室窗口允许视频进入教室
     */
    int VIDEO_STATE_ON = 133;
    /**
     * 教室窗口不允许视频进入教室
     */
    int VIDEO_STATE_OFF = 134;
    /**
     * 桌面窗口是否允许视频进入
     */
    int SHARE_VIDEO_STATES = 138;
    /**
     * 主讲人向辅讲发起聊天
     */
    int CHAT_ASK = 139;
    /**
     * 开始上课主讲人自行同步状态
     */
    int WHITE_BOARD_CONNECT = 140;
    /**
     * 下课后取消连接
     */
    int WHITE_BOARD_DISCONNECT = 141;
    /**
     * 辅讲人拉流
     */
    int PULL_STREAM = 142;
    /**
     * 主动关闭远端提问
     */
    int MUTE_REMOTE_SHARE = 143;
    /**
     * 申请桌面共享
     */
    int APPLY_OPEN_SHARE = 144;
    /**
     * 主讲人同意桌面共享
     */
    int AGREE_SHARE_APPLY = 145;
    /**
     * 主讲人拒绝桌面共享
     */
    int DISAGREE_SHARE_APPLY = 146;
    /**
     * USER_JOIN and USER_LEFT are the two highest message codes, 152 and 153; the next value above
     * them is 154.
     */
    int USER_JOIN = 152;
    int USER_LEFT = 153;
    
    /**
     * Role codes sit in the 1101–1103 range, apart from the 101–153 message codes, so a role value
     * can never be mistaken for a message type. They are ints, unlike the string roles in
     * Constants.RoleType.
     */
    interface RoleType {
        /**
         * 主讲人
         */
        int MAIN_SPEAKER = 1101;
        /**
         * 辅讲
         */
        int AID_SPEAKER = 1102;
        /**
         * 听众
         */
        int MEMBER = 1103;
    }
}
