package cn.edu.pellazo.aicfe.liveandroid.net.api;

import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.BaseCodeNameBean;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.CoachProgressRes;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.ConfigBean;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.CourseCheckRes;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.CourseProgressBody;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.CourseRes;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.GuideLogBody;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.HistoryChatResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.LogUserActionBody;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.NoticeCountEntity;
import cn.edu.pellazo.aicfe.liveandroid.entity.ptr.UsersLogBean;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.SystemConfigResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.UserLoginAuthorityResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.VersionResult;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 系统运维接口类
 *
 * 
 */
public interface PtrApi {

    /**
     * 当前用户权限
     *
     * @return
     */
    @GET("user/login/authority")
    Call<UserLoginAuthorityResult> userLoginAuthority();

    /**
     * 获取最小设备数和需要麦克风检测标识
     *
     * @return
     */
    @GET("system/minEquipment/config")
    Call<SystemConfigResult> systemConfig();

    /**
     * 获取当前系统版本信息
     *
     * @param id
     * @param platform
     * @param versionCode
     * @return
     */
    @GET("app/latest")
    Call<VersionResult> getNewVersion(@Query("id") String id, @Query("platform") String platform, @Query("version") String versionCode);

    /**
     * 老师签到
     *
     * @param id
     * @return
     */
    @GET("guides/{id}/finish")
    Call<ResponseBody> finishGuide(@Path("id") String id);

    /**
     * 获取聊天消息（历史）
     *
     * @return
     */
    @GET("lecture/course/{id}/historyMessage")
    Call<List<HistoryChatResult>> historyMessageCourse(@Path("id") String id);

    /**
     * 直播信息全量获取
     *
     * @return
     */
    @GET("lecture/course/{code}")
    Call<CourseRes> lectureCourse(@Path("code") String code);

    /**
     * 修改课程教材学习状态
     *
     * @return
     */
    @GET("lecture/change/status/{id}")
    Call<ResponseBody> changeStatus(@Path("id") String id, @Query("status") int status);

    /**
     * 日志统计（通用，key-value）
     *
     * @return
     */
    @POST("logUserAction")
    Call<ResponseBody> logUserAction(@Body LogUserActionBody logUserActionBody);

    /**
     * 板书提交统计
     *
     * @return
     */
    @POST("resources/{module}/{objectId}/progress")
    Call<ResponseBody> resourcesProgress(@Path("module") String module, @Path("objectId") String objectId, @Body CourseProgressBody courseProgressBody);



    /**
     * 获取课程信息
     *
     * @return
     */
    @GET("shangke/lessons/recorded/details")
    Call<CourseCheckRes> lessonsDetails(@Query("id") String id);


    /**
     * 修改上课状态
     *
     * @return
     */
    @GET("shangke/lesson/discuss/{id}/finish")
    Call<ResponseBody> finishCheckLesson(@Path("id") int id);



    /**
     * 获取属性配置信息
     *
     * @return
     */
    @GET("system/getprops")
    Call<ConfigBean> getProps();

    /**
     * 获取属性配置详情
     * @return
     */
    @GET("system/getprops/detail")
    Call<BaseCodeNameBean> getPropsDetail();

    /**
     * 获取讲师进度
     *
     * @param id
     * @param interval
     * @param finishAbled
     * @return
     */
    @FormUrlEncoded
    @POST("guides/{id}/progress")
    Call<CoachProgressRes> guidesProgress(@Path("id") String id, @Field("interval") int interval, @Field("finishAbled") boolean finishAbled);

    /**
     * 讲师进度数据
     * @param guideLogBody
     * @return
     */
    @POST("guides/operation/log")
    Call<ResponseBody> guidesLog(@Body GuideLogBody guideLogBody);

    /**
     * 获取未读公告信息
     *
     * @return
     */
    @GET("notices/count?operating=false&unread=true&read=false&filter=true")
    Call<NoticeCountEntity> noticesCount();

    /**
     * 记录用户日志
     *
     * @return
     */
    @POST("users/log")
    Call<UsersLogBean> usersLog(@Body UsersLogBean usersLogBean);

}
