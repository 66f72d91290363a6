/*
 * Resolves everything needed to enter a live room as a chain of asynchronous Retrofit calls that
 * starts at checkKickOut. The chain checks whether the user was permanently removed, then loads
 * the lesson, then creates the audio/video room if the user is the lesson's creator, then obtains
 * a nonzero uid, then looks up the speaker and then the assistant. At the end it hands userInfo
 * and lessonInfo to callback.onSuccess. Each main step is started from inside the previous step's
 * response handler, so the steps run in order while lessonInfo, userInfo and getUidCount are
 * filled in along the way. Any step can stop the chain through requestFailed with a 400x code and
 * a user-facing message.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui.live;

import android.text.TextUtils;

import cn.edu.pellazo.aicfe.liveandroid.MyApplication;
import cn.edu.pellazo.aicfe.liveandroid.base.BaseResult;
import cn.edu.pellazo.aicfe.liveandroid.constant.ErrorMessage;
import cn.edu.pellazo.aicfe.liveandroid.entity.LessonInfo;
import cn.edu.pellazo.aicfe.liveandroid.entity.UserInfo;
import cn.edu.pellazo.aicfe.liveandroid.entity.body.RoomRelationRecordBody;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.CourseRes;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.LessonResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.RoomCreateResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.UserInfoResult;
import cn.edu.pellazo.aicfe.liveandroid.net.ServiceGenerator;
import cn.edu.pellazo.aicfe.liveandroid.net.api.LessonApi;
import cn.edu.pellazo.aicfe.liveandroid.net.api.PtrApi;
import cn.edu.pellazo.aicfe.liveandroid.util.LogUtil;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class LiveIntent {
    /**
     * Upper bound on memberRelationRecord requests in one getUid sequence; getUid checks it before
     * sending each request.
     */
    private static final int MAX_REQUEST_COUNT = 3;
    /**
     * Counts the requests made in the current getUid sequence; it is reset to 0 once a nonzero uid
     * arrives, so a later sequence gets the full allowance again.
     */
    private int getUidCount = 0;

    /**
     * Receives the final result; every report goes through a null check, so a null callback drops
     * results without error.
     */
    private Callback callback;

    /**
     * Set by getLessonInfo, then updated by getPtrCourseInfo and getUserStatus; it stays null
     * until a lesson response carries data.
     */
    private LessonInfo lessonInfo;

    /**
     * Working copy taken through UserInfo.copy; the uid, status and room role are set on this
     * object, and this is the object onSuccess receives.
     */
    private UserInfo userInfo;

    /**
     * Only stores the callback and takes the user copy; no request starts until checkKickOut is
     * called.
     */
    public LiveIntent(Callback callback) {
        this.callback = callback;
        userInfo = UserInfo.copy(MyApplication.getUserInfo());
    }

    /**
     * 唯一入口
     * @param roomId
     */
    public void checkKickOut(String roomId) {
        LogUtil.e("toLive checkKickOut");
        LessonApi api = ServiceGenerator.createService(LessonApi.class);
        // Asks for this member's kick_out_forever status; any successful response with a body
        // counts as being kicked out, whatever that body contains.
        api.getMemberStatus(roomId, MyApplication.getUserInfo().getId(), "kick_out_forever").enqueue(new retrofit2.Callback<UserInfoResult>() {
            @Override
            public void onResponse(Call<UserInfoResult> call, Response<UserInfoResult> response) {
                if (response.isSuccessful()&&response.body() != null) {
                    requestFailed(ErrorMessage.ErrorCode.KICK_OUT_FOREVER, "已被踢出课堂，不可再次加入。");
                } else {
                    getLessonInfo(roomId);
                }
            }

            @Override
            public void onFailure(Call<UserInfoResult> call, Throwable t) {
                // A failed check does not block entry: the chain goes on to the lesson lookup as
                // if the user had not been kicked out.
                getLessonInfo(roomId);
            }
        });
    }

    private void getLessonInfo(String roomId) {
        LogUtil.e("toLive getLessonInfo");
        ServiceGenerator.createService(LessonApi.class).ptrCourse(roomId).enqueue(new retrofit2.Callback<BaseResult<LessonResult>>() {
            @Override
            public void onResponse(Call<BaseResult<LessonResult>> call, Response<BaseResult<LessonResult>> response) {
                LogUtil.eJson("getLessonInfo:", response.body());
                // Only a non-empty status can get further; an HTTP error, a missing body or an
                // empty status all end with code 4002 and the generic message.
                if (response.isSuccessful() && null != response.body()) {
                    if (!TextUtils.isEmpty(response.body().getStatus())) {
                        if (TextUtils.equals(response.body().getStatus(), "SUCCESS")) {
                            if (null != response.body().getData()) {
                                lessonInfo = LessonInfo.copy(response.body().getData());
                                // Started without waiting for its result, so the room and uid
                                // steps below run alongside it; a lesson without id has been
                                // reported there and ends here.
                                getPtrCourseInfo();
                                if (TextUtils.isEmpty(lessonInfo.getId())) return;
                                // The lesson's creator must first create the audio/video room; any
                                // other user goes straight to getUid.
                                if (TextUtils.equals(lessonInfo.getCreatorId(), MyApplication.getUserInfo().getId())) {
                                    roomCreate(roomId, String.valueOf(lessonInfo.getId()));
                                } else {
                                    getUid(roomId);
                                }
                            } else {
                                requestFailed(ErrorMessage.ErrorCode.LESSON_INFO_ERROR, "获取课程信息失败，请重试。");
                            }
                        } else {
                            if (null != response.body().getData()) {
                                lessonInfo = LessonInfo.copy(response.body().getData());
                                getPtrCourseInfo();
                                if (TextUtils.isEmpty(lessonInfo.getId())) return;
                                // Even with a non-SUCCESS status, the creator can still enter when
                                // the status is COURSE_FULL; in other cases the server's message
                                // is reported, or the generic one when it is empty.
                                if (TextUtils.equals(lessonInfo.getCreatorId(), MyApplication.getUserInfo().getId()) &&
                                        TextUtils.equals(response.body().getStatus(), "COURSE_FULL")) {
                                    roomCreate(roomId, String.valueOf(lessonInfo.getId()));
                                } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                                    requestFailed(ErrorMessage.ErrorCode.LESSON_INFO_ERROR, response.body().getMessage());
                                } else {
                                    requestFailed(ErrorMessage.ErrorCode.LESSON_INFO_ERROR, "获取课程信息失败，请重试。");
                                }
                            } else if (!TextUtils.isEmpty(response.body().getMessage())) {
                                requestFailed(ErrorMessage.ErrorCode.LESSON_INFO_ERROR, response.body().getMessage());
                            } else {
                                requestFailed(ErrorMessage.ErrorCode.LESSON_INFO_ERROR, "获取课程信息失败，请重试。");
                            }
                        }
                    } else {
                        requestFailed(ErrorMessage.ErrorCode.LESSON_INFO_ERROR, "获取课程信息失败，请重试。");
                    }
                } else {
                    requestFailed(ErrorMessage.ErrorCode.LESSON_INFO_ERROR, "获取课程信息失败，请重试。");
                }
            }

            @Override
            public void onFailure(Call<BaseResult<LessonResult>> call, Throwable t) {
                requestFailed(ErrorMessage.ErrorCode.LESSON_INFO_ERROR, "获取课程信息失败，请重试。");
            }
        });
    }

    /**
     * Looks up the lecture record for the lesson id and, when its info yields a non-empty pull
     * URL, stores that URL as lessonInfo's url. A missing body, empty info or failed call leaves
     * the url unchanged and only logs.
     */
    private void getPtrCourseInfo() {
        if (TextUtils.isEmpty(lessonInfo.getId())) {
            requestFailed(ErrorMessage.ErrorCode.LESSON_INFO_ERROR, "获取课程信息失败，请重试。");
            return;
        }
        ServiceGenerator.createPtrService(PtrApi.class)
                .lectureCourse(lessonInfo.getId())
                .enqueue(new retrofit2.Callback<CourseRes>() {
                    @Override
                    public void onResponse(Call<CourseRes> call, Response<CourseRes> response) {
                        if (response.body() != null) {
                            final CourseRes courseRes = response.body();
                            if (!TextUtils.isEmpty(courseRes.getInfo())) {
                                final String pullUrl = CourseRes.getPullUrl(courseRes.getInfo());
                                if (!TextUtils.isEmpty(pullUrl)) {
                                    lessonInfo.setUrl(pullUrl);
                                }
                            }
                            LogUtil.eJson("LiveIntent getPtrCourseInfo onResponse lessonInfo:", lessonInfo);
                        }
                    }

                    @Override
                    public void onFailure(Call<CourseRes> call, Throwable t) {
                        LogUtil.e("LiveIntent getPtrCourseInfo onFailure 接口请求失败");
                    }
                });
    }

    private void requestFailed(int errorCode, String errorMessage) {
        if (null != callback) {
            callback.onFailed(errorCode, errorMessage);
        }
    }

    /**
     * Creates the room for lessonId: a CLOSED status ends with 4005, any other successful body
     * continues to getUid, and HTTP or network errors give 4004.
     */
    private void roomCreate(String roomId, String lessonId) {
        LogUtil.e("toLive roomCreate");
        ServiceGenerator.createService(LessonApi.class).roomCreate(roomId, lessonId).enqueue(new retrofit2.Callback<RoomCreateResult>() {
            @Override
            public void onResponse(Call<RoomCreateResult> call, Response<RoomCreateResult> response) {
                if (response.isSuccessful() && null != response.body()) {
                    if (TextUtils.equals("CLOSED", response.body().getStatus())) {
                        requestFailed(ErrorMessage.ErrorCode.LESSON_CLOSED, "课程已结束，请加入其他课程。");
                    } else {
                        getUid(roomId);
                    }
                } else {
                    requestFailed(ErrorMessage.ErrorCode.CREATE_RTC_ROOM_ERROR, "创建音视频房间失败，请重试。");
                }
            }

            @Override
            public void onFailure(Call<RoomCreateResult> call, Throwable t) {
                requestFailed(ErrorMessage.ErrorCode.CREATE_RTC_ROOM_ERROR, "创建音视频房间失败，请重试。");
            }
        });
    }

    /**
     * Registers the user in the room and retries while the server answers with uid 0. With
     * MAX_REQUEST_COUNT at 3, the first three calls raise getUidCount from 0 to 3. If all three
     * return uid 0, the fourth call fails with 4002 before sending anything.
     */
    private void getUid(String roomId) {
        LogUtil.e("toLive getUid");
        if (getUidCount >= MAX_REQUEST_COUNT) {
            requestFailed(ErrorMessage.ErrorCode.LESSON_INFO_ERROR, "获取课程信息失败，请重试。");
            return;
        }
        getUidCount++;
        ServiceGenerator.createService(LessonApi.class).memberRelationRecord(new RoomRelationRecordBody(roomId, MyApplication.getUserInfo())).enqueue(new retrofit2.Callback<UserInfoResult>() {
            @Override
            public void onResponse(Call<UserInfoResult> call, Response<UserInfoResult> response) {
                if(response.isSuccessful() && null != response.body()) {
                    if (response.body().getUid() == 0) {
                        getUid(roomId);
                    } else {
                        // Normally set in the constructor; this guard rebuilds it from
                        // MyApplication when it is null, so setUid has an object to work on.
                        if (null==userInfo) {
                            userInfo = UserInfo.copy(MyApplication.getUserInfo());
                        }
                        userInfo.setUid(response.body().getUid());
                        // The speaker lookup must come after setUid, because its creator branch
                        // sends userInfo's uid to the server.
                        getUserStatus(roomId, "speaker");
                        //重置
                        getUidCount = 0;
                    }
                } else {
                    requestFailed(ErrorMessage.ErrorCode.LESSON_INFO_ERROR, "获取课程信息失败，请重试。");
                }
            }

            @Override
            public void onFailure(Call<UserInfoResult> call, Throwable t) {
                requestFailed(ErrorMessage.ErrorCode.LESSON_INFO_ERROR, "获取课程信息失败，请重试。");
            }
        });
    }

    /**
     * Runs twice in a fixed order. The speaker pass fills lessonInfo's main user and then calls
     * itself with assistant. The assistant pass fills the aid user, computes the room role and
     * reports success.
     */
    private void getUserStatus(String roomId, final String status) {
        LogUtil.e("toLive getUserStatus status=" + status);
        ServiceGenerator.createService(LessonApi.class).getMemberStatus(roomId, status).enqueue(new retrofit2.Callback<List<UserInfoResult>>() {
            @Override
            public void onResponse(Call<List<UserInfoResult>> call, Response<List<UserInfoResult>> response) {
                LogUtil.eJson("getUserStatus onResponse:", response.body());
                if (null == userInfo) {
                    requestFailed(ErrorMessage.ErrorCode.USER_INFO_ERROR, "获取用户信息失败，请重试。");
                    return;
                }
                if (null == lessonInfo) {
                    requestFailed(ErrorMessage.ErrorCode.LESSON_INFO_ERROR, "获取课程信息失败，请重试。");
                    return;
                }
                if (TextUtils.equals(status,"speaker")) {
                    if (response.isSuccessful() && null != response.body() && response.body().size() > 0) {
                        // When several speakers are listed, the last one is taken; for example,
                        // from a list of three it takes element 2.
                        lessonInfo.setMainUser(UserInfo.copy(response.body().get(response.body().size() - 1)));
                    } else {
                        //判断userInfo是否为创建者，是则设为主讲并同步到服务器
                        if (TextUtils.equals(userInfo.getId(), lessonInfo.getCreatorId())) {
                            userInfo.setStatus("speaker");
                            lessonInfo.setMainUser(userInfo);
                            // The result is not awaited: the assistant lookup below starts without
                            // waiting for this update.
                            sendStatusToServer(roomId, userInfo.getUid(), status);
                        }
                    }
                    getUserStatus(roomId, "assistant");
                } else {
                    if (response.isSuccessful() && null != response.body() && response.body().size() > 0) {
                        // Unlike the speaker case, the first listed assistant is used.
                        lessonInfo.setAidUser(UserInfo.copy(response.body().get(0)));
                    }
                    // The role depends on both the main user and the aid user, so it is computed
                    // only after both lookups.
                    userInfo.setRoomRole(LiveUtil.getRoomRole(lessonInfo, userInfo));
                    if (null != callback) {
                        LogUtil.e("toLive callback.onSuccess");
                        callback.onSuccess(userInfo, lessonInfo);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<UserInfoResult>> call, Throwable t) {
                // On a network failure in the speaker lookup, the creator becomes the main user if
                // none is set yet and the assistant lookup follows; any other user gets 4002.
                if (TextUtils.equals(status, "speaker")) {
                    if (null == lessonInfo.getMainUser() && TextUtils.equals(userInfo.getId(), lessonInfo.getCreatorId())) {
                        lessonInfo.setMainUser(userInfo);
                        sendStatusToServer(roomId, userInfo.getUid(), status);
                        getUserStatus(roomId, "assistant");
                    } else {
                        requestFailed(ErrorMessage.ErrorCode.LESSON_INFO_ERROR, "获取课程信息失败，请重试。");
                    }
                } else if (TextUtils.equals(status, "assistant")) {
                    // A failed assistant lookup still reports success with the data gathered so
                    // far, after the same room role step.
                    userInfo.setRoomRole(LiveUtil.getRoomRole(lessonInfo, userInfo));
                    if (null != callback) {
                        callback.onSuccess(userInfo, lessonInfo);
                    }
                }
            }
        });
    }

    /**
     * Posts the member status for uid in roomId; both outcomes are ignored, so callers get no
     * signal about whether it was stored.
     */
    private void sendStatusToServer(String roomId, int uid, String status) {
        ServiceGenerator.createService(LessonApi.class).setRoomMemberStatus(roomId, String.valueOf(uid), status).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * onFailed carries the codes used here: 4001 kicked out, 4002 lesson or uid lookup, 4003
     * missing user, 4004 room creation, 4005 closed course.
     */
    public interface Callback {
        void onSuccess(UserInfo userInfo, LessonInfo lessonInfo);
        void onFailed(int errorCode, String errorMessage);
    }
}
