/*
 * Declares the file-storage endpoints as a Retrofit interface: a form post for an upload token, a
 * configuration fetch, and a form post describing an uploaded file.
 */
package cn.edu.pellazo.aicfe.liveandroid.net.api;

import cn.edu.pellazo.aicfe.liveandroid.entity.response.TokenResult;
import cn.edu.pellazo.aicfe.liveandroid.net.oss.OssConfigResult;
import cn.edu.pellazo.aicfe.liveandroid.net.oss.UploadOssEntity;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OssApi {
    /**
     * All five values are sent as form strings, and any null one is dropped from the body.
     */
    @FormUrlEncoded
    @POST("file/get_token")
    Call<TokenResult> getToken(@Field("method") String method, @Field("date") String date, @Field("type") String type, @Field("md5") String md5,
                                       @Field("resource") String resource);

    @POST("file/getIdConf")
    Call<OssConfigResult> getIdConf();
    
    /**
     * file carries a path string, not file bytes, and size is also a string, so the caller formats
     * the number before making the call.
     */
    @FormUrlEncoded
    @POST("file/upload")
    Call<UploadOssEntity> upload(@Field("file") String filePath, @Field("usage")String usage, @Field("size")String objectSize, @Field("uid") String uid);
}
