/*
 * Declares the live-classroom backend as a Retrofit interface. Each method only describes one HTTP
 * request, and the Call it returns sends nothing until the caller executes or enqueues it.
 * Relative paths resolve against the base URL of whichever Retrofit instance builds the interface.
 * Form-encoded methods post their Field values as a urlencoded body, Query methods append to the
 * URL, and Body methods serialize the given object through that instance's converter. Endpoints
 * that only acknowledge a change return a raw ResponseBody, which the caller must consume or
 * close. getMemberStatus is overloaded: the two-argument form hits room/member/status/get and
 * yields a list, while the three-argument form hits room/member/status/check and yields a single
 * UserInfoResult. A null Query or Field argument is left out of the request rather than sent as an
 * empty value.
 */
package cn.edu.pellazo.aicfe.liveandroid.net.api;

import cn.edu.pellazo.aicfe.liveandroid.base.BaseResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.LiveChatBean;
import cn.edu.pellazo.aicfe.liveandroid.entity.body.CloudRecordingBody;
import cn.edu.pellazo.aicfe.liveandroid.entity.body.RoomRelationRecordBody;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.CoachCreateConferenceResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.LessonResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.RoomCreateResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.UserInfoResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.WhiteBoardResult;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 直播课堂接口
 *
 */
public interface LessonApi {

    /**
     * 获取课程上课token
     *
     * @param roomId
     * @return
     */
    @FormUrlEncoded
    @POST("room/create")
    Call<RoomCreateResult> roomCreate(@Field("roomId") String roomId, @Field("businessId") String businessId);

    /**
     * 进入课堂华后台-- 关闭课堂
     *
     * @param roomId
     * @return
     */
    @FormUrlEncoded
    @POST("room/close")
    Call<ResponseBody> roomClose(@Field("roomId") String roomId);

    /**
     * 会议创建
     *
     * @param caller_id
     * @param receiver_id
     * @param room_id
     * @return
     */
    @FormUrlEncoded
    @POST("conference/create")
    Call<CoachCreateConferenceResult> conferenceCreate(@Field("caller_id") String caller_id, @Field("receiver_id") String receiver_id, @Field("room_id") String room_id);

    /**
     * 设置会议状态
     *
     * @param roomId
     * @param status
     * @return
     */
    @FormUrlEncoded
    @POST("conference/status/set")
    Call<ResponseBody> setConferenceStatus(@Field("status") String status, @Field("roomId") String roomId);

    /**
     * 生成课程回看地址
     *
     * @param roomId
     * @param playBackUrl
     * @return
     */
    @FormUrlEncoded
    @POST("room/callback")
    Call<ResponseBody> setRoomReplay(@Field("roomId") String roomId, @Field("playBackUrl") String playBackUrl);

    /**
     * 获取白板数据
     *
     * @param roomId
     * @return
     */
    @GET("whiteboard/get")
    Call<WhiteBoardResult> whiteboardGet(@Query("roomId") String roomId);

    /**
     * 获取白板房间token
     *
     * @param boardId
     * @return
     */
    @GET("whiteboard/get/room_token")
    Call<ResponseBody> whiteboardGetToken(@Query("boardId") String boardId);

    /**
     * 生成白板
     *
     * @param roomId
     * @return
     */
    @FormUrlEncoded
    @POST("whiteboard/create")
    Call<WhiteBoardResult> whiteboardCreate(@Field("roomId") String roomId);


    /**
     * 保存聊天
     *
     * @return
     */
    @FormUrlEncoded
    @POST("room/chat/save")
    Call<LiveChatBean> setChatSave(@Field("roomId") String roomId, @Field("message") String json, @Field("ask") boolean isAsk);

    /**
     * 设置房间成员状态
     *
     * @return
     */
    @FormUrlEncoded
    @POST("room/member/status/set")
    Call<ResponseBody> setRoomMemberStatus(@Field("roomId") String roomId, @Field("uid") String uid, @Field("status") String status);

    /**
     * 提交课程回放信息
     *
     * @return
     */
    @POST("room/playback")
    Call<ResponseBody> setReplay(@Body CloudRecordingBody cloudRecordingBody);

    /**
     * 创建房间信息，主要记录一些 isAsk 这样的数据
     *
     * @return
     */
    @POST("room/member/relation/record")
    Call<UserInfoResult> memberRelationRecord(@Body RoomRelationRecordBody roomRelationRecordBody);

    /**
     * 根据用户Id查询房间信息，主要获取一些用户存储字段和创建时间
     *
     * @return
     */
    @GET("room/member/relation/get")
    Call<List<UserInfoResult>> memberRelationGet(@Query("roomId") String roomId, @Query("uids") String uid);


    /**
     * 获取内容信息
     *
     * @return
     */
    @GET("content/getRoomContent")
    Call<BaseResult> getRoomContent(@Query("contentId") int status);

    /**
     * Fetches the members of a room as a list. userIds goes out as one query value, so several ids
     * must already be joined into that single string before the call. Passing null drops the
     * parameter entirely.
     */
    @GET("room/members")
    Call<List<UserInfoResult>> getRoomMembers(@Query("roomId") String roomId, @Query("userIds") String userIds);

    /**
     * 按状态查询房间成员
     *
     * @return
     */
    @GET("room/member/status/get")
    Call<List<UserInfoResult>> getMemberStatus(@Query("roomId") String roomId, @Query("status") String status);

    /**
     * 检查房间成员状态
     *
     * @return
     */
    @GET("room/member/status/check")
    Call<UserInfoResult> getMemberStatus(@Query("roomId") String roomId, @Query("userId") String ownerUid, @Query("status") String status);




    /**
     * 更新房间成员数
     * @return
     */
    @FormUrlEncoded
    @POST("room/update/member")
    Call<ResponseBody> roomUpdateMember(@Field("roomId") String roomId,@Field("memberCount") String mCount);

    /**
     * Looks up a course by its code. Unlike most calls in this interface, the payload arrives
     * wrapped in BaseResult, so the caller has to read the LessonResult out of that wrapper rather
     * than receiving it directly.
     */
    @GET("ptr/course")
    Call<BaseResult<LessonResult>> ptrCourse(@Query("code") String code);
}
