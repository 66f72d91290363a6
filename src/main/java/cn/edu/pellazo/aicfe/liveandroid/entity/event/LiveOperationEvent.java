/*
 * Event that pairs one OperationTag code with an optional target member for a live class
 * operation. Tag-only events leave member null.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.event;

import cn.edu.pellazo.aicfe.liveandroid.entity.response.UserInfoResult;

import java.io.Serializable;

public class LiveOperationEvent implements Serializable {

    private int tag;
    private UserInfoResult member;

    public LiveOperationEvent(int tag) {
        this.tag = tag;
    }

    /**
     * Used when the operation targets one member. The class-wide tags 6 to 10 have no member and
     * are built with the tag-only constructor.
     */
    public LiveOperationEvent(int tag, UserInfoResult member) {
        this.tag = tag;
        this.member = member;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public UserInfoResult getMember() {
        return member;
    }

    public void setMember(UserInfoResult member) {
        this.member = member;
    }

    /**
     * Codes are distinct ints from 1 to 10. The tag field is meant to hold one of them, but
     * nothing in this class checks that it does.
     */
    public interface OperationTag {
        int TAG_REMOVE = 1;  // 移出班级
        int TAG_COACH = 2;  // 设置教练身份
        int TAG_MUTE_AUDIO = 3;  // 禁用音频
        int TAG_MUTE_VIDEO = 4;  // 禁用视频
        int TAG_MUTE_BOARD = 5;  // 禁用白板
        int TAG_MUTE_ALL_AUDIO = 6;  // 全体禁音
        int TAG_ALL_AUDIO = 7;  // 全体发音
        int TAG_MUTE_ALL_CHAT = 8;  // 全体禁言
        int TAG_ALL_CHAT = 9;  // 全体发言
        int TAG_OPEN_BOARD = 10;  // 允许白板书写
    }
}
