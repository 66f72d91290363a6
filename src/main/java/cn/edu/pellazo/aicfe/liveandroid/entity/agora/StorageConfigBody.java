/*
 * Where a cloud recording is stored: vendor, region, bucket, its access and secret keys, and the
 * file name prefix.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.agora;

import java.util.List;

public class StorageConfigBody {

    private int vendor;
    private int region;
    private String bucket;
    private String accessKey;
    private String secretKey;
    private List<String> fileNamePrefix;

    public void setVendor(int vendor) {
        this.vendor = vendor;
    }

    public void setRegion(int region) {
        this.region = region;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setFileNamePrefix(List<String> fileNamePrefix) {
        this.fileNamePrefix = fileNamePrefix;
    }
}
