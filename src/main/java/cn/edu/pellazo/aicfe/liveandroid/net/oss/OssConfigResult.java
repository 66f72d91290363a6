/*
 * OSS settings from file/getIdConf: the bucket for recordings and its access id and key.
 */
package cn.edu.pellazo.aicfe.liveandroid.net.oss;

public class OssConfigResult {

    private String bucketFile;
    private String accessId;
    private String accessKey;

    public String getBucketFile() {
        return bucketFile;
    }

    public String getAccessId() {
        return accessId;
    }

    public String getAccessKey() {
        return accessKey;
    }
}
