/*
 * Builds Retrofit service proxies, each backed by a freshly built OkHttpClient. Nothing is cached,
 * so every call creates a new client with its own connection pool. Each factory adds interceptors
 * for the User-Agent and/or Authorization header, then onHttps installs a TLS socket factory
 * backed by the system trust store. Retrofit is then pointed at a base address from the BaseUrl
 * singleton and given a Gson converter. The token-bearing factories read access_token from SPUtil
 * on every request. When the server demands authentication, they sign in again with the stored
 * user name and password through createServiceNoToken, save the new token and retry once.
 */
package cn.edu.pellazo.aicfe.liveandroid.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import cn.edu.pellazo.aicfe.liveandroid.MyApplication;
import cn.edu.pellazo.aicfe.liveandroid.base.BaseResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.TokenResult;
import cn.edu.pellazo.aicfe.liveandroid.net.api.TokenApi;
import cn.edu.pellazo.aicfe.liveandroid.util.SPUtil;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {
    /**
     * Client for calls without a token against the alone-hss base address. The authenticators
     * below use it for token refresh, so the refresh request cannot re-enter their own
     * authenticator.
     */
    public static <S> S createServiceNoToken(Class<S> claz) {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();

        // 自定义用户代理
        okBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // Removing before adding leaves exactly one User-Agent value; the method and body
                // pass through unchanged.
                request = request.newBuilder()
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", BaseUrl.getInstance().getUserAgent())
                        .method(request.method(), request.body())
                        .build();
                return chain.proceed(request);
            }
        });
        // This must run before build(), because the client takes its settings from the builder at
        // that point.
        onHttps(okBuilder);
        final OkHttpClient okHttpClient = okBuilder.build();
        // The base address is read from BaseUrl each time this factory runs.
        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl(BaseUrl.getInstance().getAloneHssUrl())
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(claz);
    }

    /**
     * Same as createServiceNoToken, but aimed at the API base address.
     */
    public static <S> S createPtrServiceNoToken(Class<S> claz) {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();

        // 自定义用户代理
        okBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                request = request.newBuilder()
                        .removeHeader("User-Agent")
                        .addHeader("User-Agent", BaseUrl.getInstance().getUserAgent())
                        .method(request.method(), request.body())
                        .build();
                return chain.proceed(request);
            }
        });
        onHttps(okBuilder);
        final OkHttpClient okHttpClient = okBuilder.build();
        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl(BaseUrl.getInstance().getApiUrl())
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(claz);
    }

    public static <S> S createServiceAgora(Class<S> claz) {
        // Base64.DEFAULT wraps its output with line breaks, so they are stripped to keep the
        // header value on one line. The encoding is done once per service and captured by the
        // interceptor.
        final String base64Credentials = Base64.encodeToString(("YOUR_AGORA_CUSTOMER_ID:YOUR_AGORA_CUSTOMER_SECRET").getBytes(), Base64.DEFAULT).replaceAll("[\r\n]", "");
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // addHeader appends rather than replaces, so any Authorization already on the
                // request is kept alongside this one.
                request = request.newBuilder()
                        .addHeader("Authorization", "Basic " + base64Credentials)
                        .method(request.method(), request.body())
                        .build();
                return chain.proceed(request);
            }
        });
        onHttps(okBuilder);
        final OkHttpClient okHttpClient = okBuilder.build();
        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl(BaseUrl.getInstance().getAgoraUrl())
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(claz);
    }

    /**
     * Bearer-token client for the alone-hss base address, without refresh or User-Agent rewriting.
     * The token is read from the application context on each request, so a token saved after
     * creation is picked up.
     */
    public static <S> S createService(Class<S> claz, Context context) {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        okBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // header replaces any Authorization value already on the request.
                request = request.newBuilder()
                        .header("Authorization", "Bearer " + SPUtil.get(MyApplication.getContext(), "access_token", ""))
                        .method(request.method(), request.body())
                        .build();
                return chain.proceed(request);
            }
        });
        onHttps(okBuilder);
        final OkHttpClient okHttpClient = okBuilder.build();
        Retrofit retrofit = new Retrofit
                .Builder()
                .baseUrl(BaseUrl.getInstance().getAloneHssUrl())
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(claz);
    }

    /**
     * Main authenticated factory for the alone-hss base address. It adds token and User-Agent
     * headers, a refresh-and-retry authenticator and the Stetho network interceptor.
     */
    public static <S> S createService(Class<S> claz) {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        Retrofit.Builder retrofitBuilder = new Retrofit
                .Builder()
                .baseUrl(BaseUrl.getInstance().getAloneHssUrl())
                .addConverterFactory(GsonConverterFactory.create());

        // getAccessToken either returns a String or throws, so whenever it returns, this block is
        // entered.
        if (BaseUrl.getInstance().getAccessToken() != null) {
            okBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // The token is read at send time, so a refresh done by the authenticator below
                    // also reaches later requests on this client.
                    request = request.newBuilder()
                            .header("Authorization", "Bearer " + SPUtil.get(MyApplication.getContext(), "access_token", ""))
                            .removeHeader("User-Agent")
                            .addHeader("User-Agent", BaseUrl.getInstance().getUserAgent())
                            .method(request.method(), request.body())
                            .build();
                    return chain.proceed(request);
                }
            });
            // OkHttp calls this on the calling thread when a response demands authentication (HTTP
            // 401). Returning a request retries with it; returning null hands the failing response
            // back to the caller.
            okBuilder.authenticator(new Authenticator() {
                @Override
                public Request authenticate(Route route, Response response) throws IOException {
                    // 已经重试过一次，就放弃
                    if (responseCount(response) >= 2) {
                        // responseCount is 1 for the first rejection and 2 once the retried
                        // request is rejected too, so at most one retry happens per call.
                        return null;
                    } else {
                        // 失败的情况下，获取新的token并重试
                        String username = (String) SPUtil.get(MyApplication.getContext(), "user_name", "");
                        String userPassword = (String) SPUtil.get(MyApplication.getContext(), "user_password", "");
                        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(userPassword)) {
                            // The login goes through a separate client without this authenticator,
                            // so a rejected login does not recurse. execute() blocks the current
                            // network thread until the token call finishes.
                            Call<BaseResult<TokenResult>> tokenCall = ServiceGenerator.createServiceNoToken(TokenApi.class).getAccessToken(username, userPassword);
                            try {
                                retrofit2.Response<BaseResult<TokenResult>> tokenResponse = tokenCall.execute();
                                // Every check must hold: HTTP success, a body, status SUCCESS,
                                // data present and a non-empty token. Anything else falls through
                                // to return null.
                                if (tokenResponse.isSuccessful() && tokenResponse.body() != null && TextUtils.equals(tokenResponse.body().getStatus(), "SUCCESS") && tokenResponse.body().getData() != null && !TextUtils.isEmpty(tokenResponse.body().getData().getToken())) {
                                    // The token is saved before the retry, so later requests from
                                    // every client that reads access_token use it.
                                    SPUtil.put(MyApplication.getContext(), "access_token", tokenResponse.body().getData().getToken());
                                    // Rebuilds the rejected request with the fresh token, re-read
                                    // from storage right after being saved.
                                    return response.request().newBuilder()
                                            .header("Authorization", "Bearer " + SPUtil.get(MyApplication.getContext(), "access_token", ""))
                                            .removeHeader("User-Agent")
                                            .addHeader("User-Agent", BaseUrl.getInstance().getUserAgent())
                                            .build();
                                }
                            } catch (IOException e) {
                                // 不处理
                            }
                        }
                        // Reached on missing credentials, an unsuccessful login or an IOException
                        // during it; the caller then receives the original rejection.
                        return null;
                    }
                }
            });
        }
        // Stetho
        okBuilder.addNetworkInterceptor(new StethoInterceptor());
        // HTTPS
        onHttps(okBuilder);
        // Stetho and the HTTPS settings are already on the builder here, so the built client
        // includes them.
        OkHttpClient okHttpClient = okBuilder.build();
        Retrofit retrofit = retrofitBuilder
                .client(okHttpClient)
                .build();
        return retrofit.create(claz);
    }

    /**
     * Mirrors createService but targets the API base address. Keep both in step when changing the
     * header or refresh logic.
     */
    public static <S> S createPtrService(Class<S> claz) {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        Retrofit.Builder retrofitBuilder = new Retrofit
                .Builder()
                .baseUrl(BaseUrl.getInstance().getApiUrl())
                .addConverterFactory(GsonConverterFactory.create());

        if (BaseUrl.getInstance().getAccessToken() != null) {
            okBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    request = request.newBuilder()
                            .header("Authorization", "Bearer " + SPUtil.get(MyApplication.getContext(), "access_token", ""))
                            .removeHeader("User-Agent")
                            .addHeader("User-Agent", BaseUrl.getInstance().getUserAgent())
                            .method(request.method(), request.body())
                            .build();
                    return chain.proceed(request);
                }
            });
            // Same refresh rule as in createService: stored credentials, at most one retry, and
            // the token saved before retrying.
            okBuilder.authenticator(new Authenticator() {
                @Override
                public Request authenticate(Route route, Response response) throws IOException {
                    // 已经重试过一次，就放弃
                    if (responseCount(response) >= 2) {
                        return null;
                    } else {
                        // 失败的情况下，获取新的token并重试
                        String username = (String) SPUtil.get(MyApplication.getContext(), "user_name", "");
                        String userPassword = (String) SPUtil.get(MyApplication.getContext(), "user_password", "");
                        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(userPassword)) {
                            // The refresh still goes to the alone-hss address through
                            // createServiceNoToken, even though this client targets the API
                            // address.
                            Call<BaseResult<TokenResult>> tokenCall = ServiceGenerator.createServiceNoToken(TokenApi.class).getAccessToken(username, userPassword);
                            try {
                                retrofit2.Response<BaseResult<TokenResult>> tokenResponse = tokenCall.execute();
                                if (tokenResponse.isSuccessful() && tokenResponse.body() != null && TextUtils.equals(tokenResponse.body().getStatus(), "SUCCESS") && tokenResponse.body().getData() != null && !TextUtils.isEmpty(tokenResponse.body().getData().getToken())) {
                                    SPUtil.put(MyApplication.getContext(), "access_token", tokenResponse.body().getData().getToken());
                                    return response.request().newBuilder()
                                            .header("Authorization", "Bearer " + SPUtil.get(MyApplication.getContext(), "access_token", ""))
                                            .removeHeader("User-Agent")
                                            .addHeader("User-Agent", BaseUrl.getInstance().getUserAgent())
                                            .build();
                                }
                            } catch (IOException e) {
                                // 不处理
                            }
                        }
                        return null;
                    }
                }
            });
        }
        // Stetho
        okBuilder.addNetworkInterceptor(new StethoInterceptor());
        // HTTPS
        onHttps(okBuilder);
        OkHttpClient okHttpClient = okBuilder.build();
        Retrofit retrofit = retrofitBuilder
                .client(okHttpClient)
                .build();
        return retrofit.create(claz);
    }

    /**
     * Counts this response plus every earlier response in its priorResponse chain.
     */
    private static int responseCount(Response response) {
        int result = 1;
        // Example: the first 401 gives 1; if the retry also gets 401, its priorResponse is the
        // first response, giving 2.
        while ((response = response.priorResponse()) != null) {
            result++;
        }
        return result;
    }

    /**
     * Factory for clients authorised with a token saved as JSON under client_token. The header
     * uses the stored token type and value, parsed once here, so a later change to the saved token
     * needs a new service.
     */
    public static <S> S createClientService(Class<S> claz, final Context context) {
        OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        Retrofit.Builder retrofitBuilder = new Retrofit
                .Builder()
                .baseUrl(BaseUrl.getInstance().getAloneHssUrl())
                .addConverterFactory(GsonConverterFactory.create());
        // Reads from the passed context, while the other factories read from the application
        // context.
        String token = (String) SPUtil.get(context, "client_token", "");
        // Gson returns null for empty input, so with nothing stored no Authorization interceptor
        // is added; malformed JSON makes fromJson throw.
        AccessTokenEntity tokenEntity = new Gson().fromJson(token, AccessTokenEntity.class);
        if (tokenEntity != null) {
            okBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // Example: token type Bearer and token abc give the header value "Bearer abc".
                    request = request.newBuilder()
                            .header("Authorization", tokenEntity.getTokenType() + " " + tokenEntity.getAccessToken())
                            .method(request.method(), request.body())
                            .build();
                    return chain.proceed(request);
                }
            });
        }
        // HTTPS
        onHttps(okBuilder);
        OkHttpClient okHttpClient = okBuilder.build();
        Retrofit retrofit = retrofitBuilder
                .client(okHttpClient)
                .build();
        return retrofit.create(claz);
    }


    /**
     * 使用系统默认证书信任管理器创建 SSLSocketFactory
     */
    public static SSLSocketFactory getSSLSocketFactory() throws Exception {
        // Trust decisions come only from the platform's default X.509 trust manager.
        final TrustManager[] trustManagers = new TrustManager[]{getDefaultTrustManager()};
        final SSLContext sslContext = SSLContext.getInstance("TLS");
        // Passing null key managers means no client certificate is offered; a new SecureRandom
        // seeds the context.
        sslContext.init(null, trustManagers, new SecureRandom());
        return sslContext.getSocketFactory();
    }

    private static X509TrustManager getDefaultTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the system's default trust anchors.
        factory.init((KeyStore) null);
        // The first X509TrustManager found is returned. onHttps runs this lookup again, so the
        // socket factory and the manager passed to OkHttp come from the same source.
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        // Thrown when the platform supplies no X.509 manager; onHttps catches it.
        throw new IllegalStateException("No X509TrustManager available");
    }

    /**
     * Installs the TLS socket factory and its trust manager together, as OkHttp's sslSocketFactory
     * takes them as a pair.
     */
    public static void onHttps(OkHttpClient.Builder okBuilder) {
        try {
            okBuilder.sslSocketFactory(getSSLSocketFactory(), getDefaultTrustManager());
        } catch (Exception e) {
            // On any failure the builder keeps OkHttp's default TLS setup, and the stack trace is
            // only printed.
            e.printStackTrace();
        }
    }
}
