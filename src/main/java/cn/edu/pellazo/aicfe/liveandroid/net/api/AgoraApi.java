package cn.edu.pellazo.aicfe.liveandroid.net.api;

import cn.edu.pellazo.aicfe.liveandroid.entity.agora.AgoraCloudRecordingBody;
import cn.edu.pellazo.aicfe.liveandroid.entity.agora.AgoraCloudRecordingResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.agora.AgoraRtmHistoryMsgQueryBody;
import cn.edu.pellazo.aicfe.liveandroid.entity.agora.AgoraRtmHistoryMsgQueryResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.agora.AgoraRtmHistoryMsgResult;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 声网服务接口
 *
 */
public interface AgoraApi {

    /**
     * 声网录制获取资源
     */
    @POST("v1/apps/{appid}/cloud_recording/acquire")
    Call<AgoraCloudRecordingResult> cloudRecordingAcquire(@Path("appid") String appId, @Body AgoraCloudRecordingBody body);

    /**
     * 声网录制开始
     */
    @POST("v1/apps/{appid}/cloud_recording/resourceid/{resourceid}/mode/{mode}/start")
    Call<AgoraCloudRecordingResult> cloudRecordingStart(@Path("appid") String appId, @Path("resourceid") String resourceId, @Path("mode") String mode, @Body AgoraCloudRecordingBody body);

    /**
     * 声网lesson录制结束
     */
    @POST("v1/apps/{appid}/cloud_recording/resourceid/{resourceid}/sid/{sid}/mode/{mode}/stop")
    Call<AgoraCloudRecordingResult> cloudRecordingStop(@Path("appid") String appId, @Path("resourceid") String resourceId, @Path("sid") String sid, @Path("mode") String mode, @Body AgoraCloudRecordingBody body);


    /**
     * 声网lesson录制获取状态
     */
    @GET("/v1/apps/{appid}/cloud_recording/resourceid/{resourceid}/sid/{sid}/mode/{mode}/query")
    Call<AgoraCloudRecordingResult> cloudRecordingQuery(@Path("appid") String appId, @Path("resourceid") String resourceId, @Path("sid") String sid, @Path("mode") String mode);


    /**
     * 声网历史消息
     */
    @GET("/dev/v2/project/{appid}/rtm/message/history/query/{location}")
    Call<AgoraRtmHistoryMsgResult> rtmMessageHistory(@Path("appid") String appId, @Path("location") String location);


    /**
     * 声网查询历史消息
     */
    @POST("/dev/v2/project/{appid}/rtm/message/history/query")
    Call<AgoraRtmHistoryMsgQueryResult> rtmMessageHistoryQuery(@Path("appid") String appId, @Body AgoraRtmHistoryMsgQueryBody body);


}
