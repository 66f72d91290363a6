/*
 * Declares the token endpoints as a Retrofit interface: a login post with user name and password,
 * a refresh post, and two GETs for RTM and RTC tokens.
 */
package cn.edu.pellazo.aicfe.liveandroid.net.api;

import cn.edu.pellazo.aicfe.liveandroid.base.BaseResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.TokenResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * token接口
 *
 * 
 */
public interface TokenApi {
    /**
     * Only this call wraps its TokenResult in BaseResult; the other three return TokenResult
     * directly.
     */
    @FormUrlEncoded
    @POST("ptr/get_token")
    Call<BaseResult<TokenResult>> getAccessToken(@Field("userName") String username, @Field("password") String password);

    @FormUrlEncoded
    @POST("room/ptr/refresh_token")
    Call<TokenResult> getRefreshAccessToken(@Field("refresh_token") String refreshToken);

    @GET("rtm/get_token")
    Call<TokenResult> getRtmToken();

    /**
     * The RTC token is requested for one room and one uid, both sent as query strings.
     */
    @GET("rtc/get_token")
    Call<TokenResult> getRtcToken(@Query("roomId") String roomId, @Query("uid") String uid);
}
