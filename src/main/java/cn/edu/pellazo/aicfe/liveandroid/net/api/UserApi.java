/*
 * Declares the user endpoints as a Retrofit interface: login configuration, user lookup by id, the
 * current user, a login-conflict post and an online-status report.
 */
package cn.edu.pellazo.aicfe.liveandroid.net.api;

import cn.edu.pellazo.aicfe.liveandroid.entity.response.CurrentUserResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.ListLoginConfigResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.ListUserInfoResult;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserApi {
    @GET("terminal/portal")
    Call<ListLoginConfigResult> getLoginConfig();

    @GET("ptr/users")
    Call<List<ListUserInfoResult>> users(@Query("userId") String userId);

    @GET("ptr/current_user")
    Call<CurrentUserResult> currentUser();

    /**
     * Posts with no parameters, and the raw ResponseBody it returns is the caller's to close.
     */
    @POST("ptr/login_conflict")
    Call<ResponseBody> loginConflict();

    /**
     * The boolean is sent in the query as the text true or false.
     */
    @GET("users/onlineStatus")
    Call<ResponseBody> onlineStatus(@Query("status") boolean status);
}
