/*
 * Reply of file/upload: the bucket and object key the file goes to, the upload URL and the URL
 * the uploaded file is read from.
 */
package cn.edu.pellazo.aicfe.liveandroid.net.oss;

public class UploadOssEntity {

    private String bucket;
    private String object;
    private String uploadUrl;
    private String url;

    public String getBucket() {
        return bucket;
    }

    public String getObject() {
        return object;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getUrl() {
        return url;
    }
}
