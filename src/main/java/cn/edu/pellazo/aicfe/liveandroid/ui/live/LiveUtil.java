/*
 * Works out a user's role in a live lesson and loads that lesson's past chat messages. All role
 * checks reduce to the two getRoomRole overloads, which map a user to 1101, 1102 or 1103. Chat
 * history comes either from one request to the Ptr service, or from two chained Agora requests:
 * getHistoryQuery submits a query, takes the last path segment of the returned location and passes
 * it to getHistoryMessage, which fetches and parses the messages. Every path reports to an
 * OnHistoryListener, with code 4007 for failures and 4008 when the server has no messages.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.live;

import android.text.TextUtils;

import cn.edu.pellazo.aicfe.liveandroid.constant.ErrorMessage;
import cn.edu.pellazo.aicfe.liveandroid.constant.MessageType;
import cn.edu.pellazo.aicfe.liveandroid.entity.LessonInfo;
import cn.edu.pellazo.aicfe.liveandroid.entity.LiveChatEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.RtmMessageEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.UserInfo;
import cn.edu.pellazo.aicfe.liveandroid.entity.agora.AgoraRtmHistoryMsgQueryBody;
import cn.edu.pellazo.aicfe.liveandroid.entity.agora.AgoraRtmHistoryMsgQueryFilterBody;
import cn.edu.pellazo.aicfe.liveandroid.entity.agora.AgoraRtmHistoryMsgQueryResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.agora.AgoraRtmHistoryMsgResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.agora.AgoraRtmMsgResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.HistoryChatResult;
import cn.edu.pellazo.aicfe.liveandroid.net.ServiceGenerator;
import cn.edu.pellazo.aicfe.liveandroid.net.api.AgoraApi;
import cn.edu.pellazo.aicfe.liveandroid.net.api.PtrApi;
import cn.edu.pellazo.aicfe.liveandroid.util.ClickUtil;
import cn.edu.pellazo.aicfe.liveandroid.util.ModelParser;
import cn.edu.pellazo.aicfe.liveandroid.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every member is static except getHistoryQuery and its helper, which can only be called on an
 * instance of LiveUtil.
 */
public class LiveUtil {

    /**
     * 获取讲课用户角色
     *
     * @param lesson   课程详情实体
     * @param userInfo 个人用户信息实体
     * @return 1101 表示主讲用户，1102 表示助教用户，1103 表示普通用户
     */
    public static int getRoomRole(LessonInfo lesson, UserInfo userInfo) {
        // Missing lesson or user data falls back to the ordinary role instead of failing.
        if (lesson == null || userInfo == null) {
            return MessageType.RoleType.MEMBER;
        }
        // 优先判断用户id
        if (!TextUtils.isEmpty(userInfo.getId())) {
            // When the user has an id, only ids are compared and uid is ignored. The main speaker
            // is checked before the assistant, so a user listed as both gets 1101.
            if (lesson.getMainUser() != null && TextUtils.equals(lesson.getMainUser().getId(), userInfo.getId())) {
                return MessageType.RoleType.MAIN_SPEAKER;
            } else if (lesson.getAidUser() != null && TextUtils.equals(lesson.getAidUser().getId(), userInfo.getId())) {
                return MessageType.RoleType.AID_SPEAKER;
            } else {
                return MessageType.RoleType.MEMBER;
            }
        } else {
            // With no id, the numeric uid decides instead, in the same main-then-assistant order.
            if (lesson.getMainUser() != null && lesson.getMainUser().getUid() == userInfo.getUid()) {
                return MessageType.RoleType.MAIN_SPEAKER;
            } else if (lesson.getAidUser() != null && lesson.getAidUser().getUid() == userInfo.getUid()) {
                return MessageType.RoleType.AID_SPEAKER;
            } else {
                return MessageType.RoleType.MEMBER;
            }
        }
    }

    /**
     * 根据后台提供的角色获取用户角色
     * @param userRole 后台提供的用户角色
     */
    public static int getRoomRole(String userRole) {
        // Matching is exact and case-sensitive, so null, an empty string or a value such as
        // "Speaker" all yield 1103.
        if (TextUtils.equals(userRole, "speaker")) {
            return MessageType.RoleType.MAIN_SPEAKER;
        }
        if (TextUtils.equals(userRole, "assistant")) {
            return MessageType.RoleType.AID_SPEAKER;
        }
        return MessageType.RoleType.MEMBER;
    }

    /**
     * 判断是否是讲课用户管理人员
     *
     * @param lesson   课程详情实体
     * @param userInfo 个人用户信息实体
     * @return true 为讲课用户， false 为普通用户
     */
    public static boolean isManager(LessonInfo lesson, UserInfo userInfo) {
        // Both the main speaker and the assistant count as managers; anything that resolves to
        // 1103, including null arguments, does not.
        return getRoomRole(lesson, userInfo) == MessageType.RoleType.MAIN_SPEAKER ||
                getRoomRole(lesson, userInfo) == MessageType.RoleType.AID_SPEAKER;
    }

    /**
     * 判断是否是主讲用户
     *
     * @param lesson   课程详情实体
     * @param userInfo 个人用户信息实体
     * @return true 为主讲用户， false 不为主讲用户
     */
    public static boolean isMainSpeaker(LessonInfo lesson, UserInfo userInfo) {
        return getRoomRole(lesson, userInfo) == MessageType.RoleType.MAIN_SPEAKER;
    }

    /**
     * 判断是否是助教用户
     *
     * @param lesson   课程详情实体
     * @param userInfo 个人用户信息实体
     * @return true 为助教用户， false 不为助教用户
     */
    public static boolean isAidSpeaker(LessonInfo lesson, UserInfo userInfo) {
        return getRoomRole(lesson, userInfo) == MessageType.RoleType.AID_SPEAKER;
    }

    /**
     * 以前已经发送的消息
     */

    public static void getHistoryMsg(String lessonId, OnHistoryListener onHistoryListener) {
        // Uses the same "rtm_history_query" key as getHistoryQuery, so this ClickUtil check covers
        // both entry points. When it reports a repeat, the method returns without calling the
        // listener.
        if (ClickUtil.isDoubleClick("rtm_history_query")) {
            return;
        }
        if (onHistoryListener == null) {
            return;
        }
        // 请求历史消息
        PtrApi serviceGenerator = ServiceGenerator.createPtrService(PtrApi.class);
        // enqueue runs the request asynchronously, so the listener is called later from one of the
        // two callbacks and not from within this method.
        serviceGenerator.historyMessageCourse(lessonId).enqueue(new Callback<List<HistoryChatResult>>() {
            @Override
            public void onResponse(Call<List<HistoryChatResult>> call, Response<List<HistoryChatResult>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // An empty list is reported as 4008, as in getHistoryMessage.
                    if (response.body().size() > 0) {
                        List<LiveChatEntity> chatList = new ArrayList<>();
                        for (HistoryChatResult chat : response.body()) {
                            // Entries without a creator are dropped because the sender is built
                            // from the creator. A missing name, id or content becomes an empty
                            // string.
                            if (chat.getCreator() == null) {
                                continue;
                            }
                            HistoryChatResult.CreatorBean creator = chat.getCreator();
                            UserInfo userInfo = new UserInfo();
                            userInfo.setRealname(!TextUtils.isEmpty(creator.getRealname()) ?
                                    creator.getRealname() : "");
                            userInfo.setId(!TextUtils.isEmpty(creator.getId()) ?
                                    creator.getId() : "");
                            // Inserting at index 0 reverses the server's order, so the last item
                            // of the body comes first in chatList. The flag is true only when ask
                            // equals "now-quiz".
                            chatList.add(0, new LiveChatEntity(userInfo,
                                    !TextUtils.isEmpty(chat.getContent()) ? chat.getContent() : "",
                                    TextUtils.equals(chat.getAsk(), "now-quiz")));
                        }
                        onHistoryListener.onChatSuccess(chatList);
                    } else {
                        onHistoryListener.onFailed(ErrorMessage.ErrorCode.CHAT_LIST_EMPTY,
                                "暂无历史消息");
                    }
                } else {
                    // An unsuccessful status or a null body is reported with the same 4007 code
                    // and message as a network failure.
                    onHistoryListener.onFailed(ErrorMessage.ErrorCode.CHAT_LIST_ERROR,
                            "获取历史消息失败，请重试。");
                }
            }

            @Override
            public void onFailure(Call<List<HistoryChatResult>> call, Throwable t) {
                onHistoryListener.onFailed(ErrorMessage.ErrorCode.CHAT_LIST_ERROR,
                        "获取历史消息失败，请重试。");
            }
        });
    }

    /**
     * 聊天历史消息
     *
     * @param currentPage       当前页
     * @param startTimeStamp    聊天开始的时间戳
     */
    public void getHistoryQuery(int currentPage, long startTimeStamp, OnHistoryListener onHistoryListener) {
        if (ClickUtil.isDoubleClick("rtm_history_query")) {
            return;
        }
        if (onHistoryListener == null) {
            return;
        }

        AgoraRtmHistoryMsgQueryBody requestBody = new AgoraRtmHistoryMsgQueryBody();
        // 每次请求20条
        requestBody.setLimit(20);
        // Pages start at 1: page 1 gives offset 0 and page 3 gives (3-1)*20 = 40. Page 0 or lower
        // gives a negative offset.
        requestBody.setOffset((currentPage - 1) * requestBody.getLimit());
        requestBody.setOrder("desc");
        AgoraRtmHistoryMsgQueryFilterBody filter = new AgoraRtmHistoryMsgQueryFilterBody();
        // 时间转 UTC
        filter.setStart_time(TimeUtil.timeStamp2UTC(startTimeStamp));
        // The window runs from the given start timestamp up to the current time, and TimeUtil
        // converts both ends before the request is sent.
        filter.setEnd_time(TimeUtil.local2UTC());
        requestBody.setFilter(filter);
        AgoraApi serviceGenerator = ServiceGenerator.createServiceAgora(AgoraApi.class);
        serviceGenerator.rtmMessageHistoryQuery("YOUR_AGORA_APP_ID",
                requestBody).enqueue(new Callback<AgoraRtmHistoryMsgQueryResult>() {
            @Override
            public void onResponse(Call<AgoraRtmHistoryMsgQueryResult> call, Response<AgoraRtmHistoryMsgQueryResult> response) {
                // Only a body whose result is exactly "success" and that carries a location goes
                // on to the second request. Every other outcome is reported as 4007.
                if (response.isSuccessful() && response.body() != null &&
                        !TextUtils.isEmpty(response.body().getResult()) &&
                        TextUtils.equals(response.body().getResult(), "success") &&
                        !TextUtils.isEmpty(response.body().getLocation())) {
                    // 消息列表
                    String location = response.body().getLocation();
                    // substring keeps the slash, so a location of "a/b/c" becomes "/c". A location
                    // with no slash has no segment to pass on and is reported as 4007.
                    int startIndex = location.lastIndexOf("/");
                    if (startIndex >= 0) {
                        location = location.substring(startIndex);
                        // 请求历史消息
                        getHistoryMessage(location, onHistoryListener);
                    } else {
                        onHistoryListener.onFailed(ErrorMessage.ErrorCode.CHAT_LIST_ERROR,
                                "获取历史消息失败，请重试。");
                    }
                } else {
                    onHistoryListener.onFailed(ErrorMessage.ErrorCode.CHAT_LIST_ERROR,
                            "获取历史消息失败，请重试。");
                }
            }

            @Override
            public void onFailure(Call<AgoraRtmHistoryMsgQueryResult> call, Throwable t) {
                onHistoryListener.onFailed(ErrorMessage.ErrorCode.CHAT_LIST_ERROR,
                        "获取历史消息失败，请重试。");
            }
        });
    }

    /**
     * 获取历史消息记录
     *
     * @param location          消息的相对路径
     */
    private void getHistoryMessage(String location, OnHistoryListener onHistoryListener) {
        // There is no ClickUtil check here, because this method runs only as the second step
        // started from getHistoryQuery's callback.
        if (onHistoryListener == null) {
            return;
        }

        AgoraApi serviceGenerator = ServiceGenerator.createServiceAgora(AgoraApi.class);
        serviceGenerator.rtmMessageHistory("YOUR_AGORA_APP_ID", location).enqueue(new Callback<AgoraRtmHistoryMsgResult>() {
            @Override
            public void onResponse(Call<AgoraRtmHistoryMsgResult> call, Response<AgoraRtmHistoryMsgResult> response) {
                if (response.isSuccessful() && response.body() != null &&
                        !TextUtils.isEmpty(response.body().getResult()) &&
                        TextUtils.equals(response.body().getResult(), "success")) {
                    // A success with a null or empty message list is reported as 4008, which keeps
                    // it apart from the 4007 request failures.
                    if (response.body().getMessages() != null &&
                            response.body().getMessages().size() > 0) {
                        List<LiveChatEntity> liveChatEntities = new ArrayList<>();
                        for (AgoraRtmMsgResult msg : response.body().getMessages()) {
                            // Each payload is parsed on its own. A blank payload is skipped, and a
                            // parse exception drops only that message while the loop goes on.
                            if (!TextUtils.isEmpty(msg.getPayload())) {
                                try {
                                    RtmMessageEntity chatEntity = ModelParser.toObject(msg.getPayload(), RtmMessageEntity.class);
                                    // Keeps only messages that have a sender, non-empty chat text
                                    // and msgType 101 or 139. msgType 139 sets the same
                                    // LiveChatEntity flag that "now-quiz" sets in getHistoryMsg.
                                    if (chatEntity != null && chatEntity.getUserInfo() != null &&
                                            !TextUtils.isEmpty(chatEntity.getChat()) &&
                                            (chatEntity.getMsgType() == MessageType.CHAT ||
                                                    chatEntity.getMsgType() == MessageType.CHAT_ASK)) {
                                        liveChatEntities.add(new LiveChatEntity(chatEntity.getUserInfo(),
                                                TextUtils.isEmpty(chatEntity.getChat()) ? "" : chatEntity.getChat(),
                                                chatEntity.getMsgType() == MessageType.CHAT_ASK));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // If every message is filtered out, the loop still ends here, so the
                        // listener can receive onChatSuccess with an empty list. Unlike
                        // getHistoryMsg, this path keeps the server's order.
                        onHistoryListener.onChatSuccess(liveChatEntities);
                    } else {
                        onHistoryListener.onFailed(ErrorMessage.ErrorCode.CHAT_LIST_EMPTY,
                                "暂无历史消息");
                    }
                } else {
                    onHistoryListener.onFailed(ErrorMessage.ErrorCode.CHAT_LIST_ERROR,
                            "获取历史消息失败，请重试。");
                }
            }

            @Override
            public void onFailure(Call<AgoraRtmHistoryMsgResult> call, Throwable t) {
                onHistoryListener.onFailed(ErrorMessage.ErrorCode.CHAT_LIST_ERROR,
                        "获取历史消息失败，请重试。");
            }
        });
    }

    /**
     * Each request ends with at most one call to one of these methods, and some early returns make
     * no call at all.
     */
    public interface OnHistoryListener {
        /**
         * 成功后返回聊天消息
         */
        void onChatSuccess(List<LiveChatEntity> liveChatEntities);

        /**
         * 失败
         *
         * @param code 失败码
         * @param msg  失败原因
         */
        void onFailed(int code, String msg);
    }

}
