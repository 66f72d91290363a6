/*
 * Holds one live-chat message: the sender's UserInfo, the text, and an ask flag that marks a
 * question. It can be built from explicit values or converted from a LiveChatBean.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity;

import android.text.TextUtils;

import cn.edu.pellazo.aicfe.liveandroid.constant.MessageType;
import cn.edu.pellazo.aicfe.liveandroid.ui.live.LiveUtil;

import java.io.Serializable;

public class LiveChatEntity implements Serializable {
    public static final String ASK_IMAGE_SPAN = "@[ask]";

    private UserInfo userInfo;
    private String content;
    private boolean ask;

    public LiveChatEntity(UserInfo userInfo, String content) {
        this.content = content;
        this.ask = false;
        this.userInfo = userInfo;
    }

    public LiveChatEntity(UserInfo userInfo, String content, boolean ask) {
        this.userInfo = userInfo;
        this.content = content;
        this.ask = ask;
    }

    /**
     * Builds a fresh UserInfo from the bean's id, name and role. A null or empty message becomes
     * "", so content is never null on this path.
     */
    public LiveChatEntity(LiveChatBean bean) {
        ask = bean.getAsk();
        content = TextUtils.isEmpty(bean.getMessage()) ? "" : bean.getMessage();
        userInfo = new UserInfo();
        userInfo.setId(bean.getUserId());
        userInfo.setRealname(bean.getUserName());

        // A missing role falls back to MEMBER. Any other role string is mapped to an int by
        // LiveUtil.getRoomRole.
        userInfo.setRoomRole(TextUtils.isEmpty(bean.getUserRole()) ? MessageType.RoleType.MEMBER : LiveUtil.getRoomRole(bean.getUserRole()));
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isAsk() {
        return ask;
    }

    public void setAsk(boolean ask) {
        this.ask = ask;
    }
}
