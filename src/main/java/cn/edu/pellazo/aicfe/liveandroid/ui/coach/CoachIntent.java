/*
 * Runs a two-step asynchronous setup for a coaching session. roomCreate asks the lesson service to
 * create the audio/video room named in an IntentObject, and unless that room comes back CLOSED,
 * getUid asks for the current user's uid. Both steps report through the single Callback given to
 * the constructor, with failure codes 4004 for room creation, 4005 for a closed room and 4002 for
 * the uid lookup. getUid retries while the server answers uid 0, bounded by getUidCount, which
 * lives on the instance and is reset by each roomCreate and on success. On success the caller
 * gets mUser with its uid filled in, the uUser it passed in, and the original IntentObject.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.coach;

import android.text.TextUtils;

import cn.edu.pellazo.aicfe.liveandroid.MyApplication;
import cn.edu.pellazo.aicfe.liveandroid.constant.ErrorMessage;
import cn.edu.pellazo.aicfe.liveandroid.entity.UserInfo;
import cn.edu.pellazo.aicfe.liveandroid.entity.body.RoomRelationRecordBody;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.RoomCreateResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.UserInfoResult;
import cn.edu.pellazo.aicfe.liveandroid.net.ServiceGenerator;
import cn.edu.pellazo.aicfe.liveandroid.net.api.LessonApi;
import cn.edu.pellazo.aicfe.liveandroid.util.LogUtil;

import java.io.Serializable;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 辅导：创建音视频房间并获取当前用户的 uid
 */

public class CoachIntent {
    /**
     * Receives every outcome; each call site checks it for null, so with a null callback results
     * are just dropped.
     */
    private CoachIntent.Callback callback;
    /**
     * Caps uid requests per run: the counter is raised before each request, so at most three are
     * sent and the fourth call fails with 4002.
     */
    private static final int MAX_REQUEST_COUNT = 3;
    private int getUidCount = 0;
    /**
     * Passed straight back as the second onSuccess argument and never read here.
     */
    private UserInfo uUser;
    /**
     * Taken from UserInfo.copy at construction rather than from MyApplication's own reference; it
     * receives the uid on success and is the first onSuccess argument.
     */
    private UserInfo mUser;

    public CoachIntent(UserInfo uUser, Callback callback) {
        this.callback = callback;
        this.uUser = uUser;
        mUser = UserInfo.copy(MyApplication.getUserInfo());
    }

    /**
     * A null object or empty roomId fails at once with 4004 and makes no network call; otherwise
     * the request is queued and this method returns before any result arrives.
     */
    public void roomCreate(final IntentObject object) {
        try {
            LogUtil.eJson("CoachIntent roomCreate object:", object);
        } catch (Exception e) {
        }
        if (object == null || TextUtils.isEmpty(object.getRoomId())) {
            LogUtil.e("CoachIntent roomCreate object||object.getRoomId()==null");
            if (callback != null) {
                callback.onFailed(ErrorMessage.ErrorCode.CREATE_RTC_ROOM_ERROR,
                        "\u521b\u5efa\u97f3\u89c6\u9891\u623f\u95f4\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\u3002");
            }
            return;
        }
        getUidCount = 0;
        ServiceGenerator.createService(LessonApi.class).roomCreate(object.getRoomId(), null).enqueue(new retrofit2.Callback<RoomCreateResult>() {
            @Override
            public void onResponse(Call<RoomCreateResult> call, Response<RoomCreateResult> response) {
                // An HTTP error status or an empty body is handled the same as a network failure,
                // with code 4004.
                if (!response.isSuccessful() || response.body() == null) {
                    try {
                        LogUtil.e("CoachIntent roomCreate onResponse response.body()==null");
                    } catch (Exception e) {
                    }
                    if (callback != null) {
                        callback.onFailed(ErrorMessage.ErrorCode.CREATE_RTC_ROOM_ERROR,
                                "\u521b\u5efa\u97f3\u89c6\u9891\u623f\u95f4\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\u3002");
                    }
                    return;
                }
                RoomCreateResult result = response.body();
                try {
                    LogUtil.eJson("CoachIntent roomCreate onResponse response.body():", result);
                } catch (Exception e) {
                }
                // Only a status exactly equal to CLOSED stops the flow with 4005; any other
                // status, including null, moves on to the uid lookup.
                if (TextUtils.equals("CLOSED", result.getStatus())) {
                    if (callback != null) {
                        callback.onFailed(ErrorMessage.ErrorCode.LESSON_CLOSED, "\u8bfe\u7a0b\u5df2\u7ed3\u675f\uff0c\u8bf7\u52a0\u5165\u5176\u4ed6\u8bfe\u7a0b\u3002");
                    }
                } else {
                    // The request body is built from the live MyApplication user, while the later
                    // success check compares it against mUser, the copy taken at construction.
                    getUid(object, new RoomRelationRecordBody(object.getRoomId(), MyApplication.getUserInfo()));
                }

            }

            @Override
            public void onFailure(Call<RoomCreateResult> call, Throwable t) {
                LogUtil.e("CoachIntent roomCreate onFailure");
                if (callback != null) {
                    callback.onFailed(ErrorMessage.ErrorCode.CREATE_RTC_ROOM_ERROR,
                            "\u521b\u5efa\u97f3\u89c6\u9891\u623f\u95f4\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\u3002");
                }
            }
        });

    }

    /**
     * Asks the server for the uid of the body's user in this room, calling itself again while the
     * server answers 0.
     */
    private void getUid(final IntentObject object, final RoomRelationRecordBody body) {
        try {
            LogUtil.eJson("CoachIntent getUid object:", object);
            LogUtil.eJson(" RoomRelationRecordBody:", body);
        } catch (Exception e) {
        }
        // With no user to look up it fails with 4002 without a request.
        if (body == null || body.getUserInfo() == null) {
            LogUtil.e("CoachIntent getUid body||body.getUserInfo() == null");
            if (callback != null) {
                callback.onFailed(ErrorMessage.ErrorCode.LESSON_INFO_ERROR,
                        "\u83b7\u53d6\u8bfe\u7a0b\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\u3002");
            }
            return;
        }
        // Trace: calls made with the count at 0, 1 and 2 each send a request; if all three answer
        // uid 0, the fourth call sees 3 and fails with 4002. The count is not cleared here or on
        // other failure paths; the next roomCreate on this instance clears it.
        if (getUidCount >= MAX_REQUEST_COUNT) {
            if (callback != null) {
                callback.onFailed(ErrorMessage.ErrorCode.LESSON_INFO_ERROR,
                        "\u83b7\u53d6\u8bfe\u7a0b\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\u3002");
            }
            LogUtil.e("CoachIntent getUid getUidCount=" + getUidCount);
            return;
        }
        getUidCount++;
        ServiceGenerator.createService(LessonApi.class).memberRelationRecord(body)
                .enqueue(new retrofit2.Callback<UserInfoResult>() {
                    @Override
                    public void onResponse(Call<UserInfoResult> call, Response<UserInfoResult> response) {
                        // A bad HTTP status or an empty body fails at once with 4002, without
                        // using any remaining attempts.
                        if (!response.isSuccessful() || response.body() == null) {
                            LogUtil.e("CoachIntent getUid onResponse getUidCount=" + getUidCount + " response.body() == null");
                            if (callback != null) {
                                callback.onFailed(ErrorMessage.ErrorCode.LESSON_INFO_ERROR,
                                        "\u83b7\u53d6\u8bfe\u7a0b\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\u3002");
                            }
                            return;
                        }
                        try {
                            LogUtil.eJson("CoachIntent getUid onResponse getUidCount=" + getUidCount + " response.body():", response.body());
                        } catch (Exception e) {
                        }
                        // Uid 0 counts as not yet assigned and triggers another attempt with the
                        // same body; the log after it shows the count already raised by that
                        // attempt.
                        if (response.body().getUid() == 0) {
                            getUid(object, body);
                            LogUtil.e("CoachIntent getUid onResponse getUidCount=" + getUidCount + " response.body().getUid() == 0");
                            return;
                        }
                        // Reads the app user again if the copy made at construction is null.
                        if (mUser == null) {
                            mUser = UserInfo.copy(MyApplication.getUserInfo());
                        }
                        // 如果用户id和查询的一致，返回uid
                        if (mUser != null && TextUtils.equals(body.getUserInfo().getId(), mUser.getId())) {
                            mUser.setUid(response.body().getUid());
                            // Resetting lets this instance run the whole flow again with three
                            // fresh attempts.
                            getUidCount = 0;
                            if (callback != null) {
                                callback.onSuccess(mUser, uUser, object);
                            }
                        } else {
                            if (callback != null) {
                                callback.onFailed(ErrorMessage.ErrorCode.LESSON_INFO_ERROR,
                                        "\u83b7\u53d6\u8bfe\u7a0b\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\u3002");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<UserInfoResult> call, Throwable t) {
                        if (callback != null) {
                            callback.onFailed(ErrorMessage.ErrorCode.LESSON_INFO_ERROR,
                                    "\u83b7\u53d6\u8bfe\u7a0b\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\u3002");
                        }
                        LogUtil.e("CoachIntent getUid onFailure getUidCount=" + getUidCount);

                    }
                });
    }

    /**
     * onSuccess receives the app user with its uid set, the uUser given to the constructor and the
     * object passed to roomCreate.
     */
    public interface Callback {
        void onSuccess(UserInfo mUser, UserInfo uUser, IntentObject object);

        void onFailed(int errorType, String errorMsg);
    }

    /**
     * Serializable so it can be put into an Intent or Bundle. Only roomId is read here; isCreator,
     * duration and guideId pass through unchanged to onSuccess.
     */
    public static class IntentObject implements Serializable {
        private String roomId;
        private boolean isCreator;
        private long duration;
        private String guideId;

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }


        public boolean isCreator() {
            return isCreator;
        }

        public void setCreator(boolean creator) {
            isCreator = creator;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public String getGuideId() {
            return guideId;
        }

        public void setGuideId(String guideId) {
            this.guideId = guideId;
        }
    }
}
