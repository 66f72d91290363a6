/*
 * Uploads a local file to Aliyun OSS. The client is built on the application context with the
 * endpoint of the chosen environment (the OSS endpoint of the recordings' region when none is
 * set). Requests are signed by the server: the SDK's string to sign is split into its parts and
 * sent to file/get_token, whose token is used as the Authorization value. With an IP endpoint the
 * SDK names the bucket only in the Host header it is given ({bucket}.{endpoint host}) and puts the
 * object key in the path.
 */
package cn.edu.pellazo.aicfe.liveandroid.net.oss;

import cn.edu.pellazo.aicfe.liveandroid.MyApplication;
import cn.edu.pellazo.aicfe.liveandroid.entity.response.TokenResult;
import cn.edu.pellazo.aicfe.liveandroid.net.ServiceGenerator;
import cn.edu.pellazo.aicfe.liveandroid.net.api.OssApi;
import cn.edu.pellazo.aicfe.liveandroid.ui.test.InternetModeEntity;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.net.URI;

public class OSSUtils {

    private static final String OSS_ENDPOINT = "https://oss-cn-beijing.aliyuncs.com";

    private static String getEndpoint() {
        InternetModeEntity mode = MyApplication.getInternetMode();
        return mode != null && mode.getOssEndpoint() != null ? mode.getOssEndpoint() : OSS_ENDPOINT;
    }

    /**
     * 由服务器签名：content 为 "方法\nContent-MD5\nContent-Type\nDate\n资源"
     */
    private static final OSSCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
        @Override
        public String signContent(String content) {
            String[] parts = content.split("\n", 5);
            try {
                TokenResult result = ServiceGenerator.createService(OssApi.class)
                        .getToken(parts[0], parts[3], parts[2], parts[1], parts[4]).execute().body();
                return result != null ? result.getToken() : null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    };

    public static void uploadOss(String bucket, String objectKey, String localPath,
                                 OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        ClientConfiguration configuration = new ClientConfiguration();
        configuration.setIpWithHeader(bucket + "." + URI.create(getEndpoint()).getAuthority());
        OSSClient client = new OSSClient(MyApplication.getContext(), getEndpoint(), credentialProvider, configuration);
        PutObjectRequest request = new PutObjectRequest(bucket, objectKey, localPath);
        client.asyncPutObject(request, callback);
    }
}
