/*
 * Declares one Retrofit GET that sends the terminal type and version code as query strings and
 * maps the reply to VersionResult.
 */
package cn.edu.pellazo.aicfe.liveandroid.net.api;

import cn.edu.pellazo.aicfe.liveandroid.entity.response.VersionResult;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface VersionApi {
    @GET("terminal/version/get")
    Call<VersionResult> getVersion(@Query("terminalType") String terminalType, @Query("versionCode") String versionCode);
}
