/*
 * Singleton that asks the upload API, synchronously on the calling thread, for an UploadOssEntity
 * describing where a local file should be stored. post_file first checks connectivity and the
 * path, then builds the call from the file's name and size, runs it and returns the parsed body.
 */
package cn.edu.pellazo.aicfe.liveandroid.net.oss;

import android.text.TextUtils;

import cn.edu.pellazo.aicfe.liveandroid.net.NetWorkUtils;
import cn.edu.pellazo.aicfe.liveandroid.net.ServiceGenerator;
import cn.edu.pellazo.aicfe.liveandroid.net.api.OssApi;
import cn.edu.pellazo.aicfe.liveandroid.util.FileSizeUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class NetWorkTask {

    private static NetWorkTask task = new NetWorkTask();

    private Map<Integer, Long> mapTime = new HashMap<Integer, Long>();

    public static NetWorkTask getInstance() {
        // task is assigned when the class loads and is never cleared, so this branch is not taken.
        if (task == null) {
            synchronized (NetWorkTask.class) {
                if (task == null) {
                    task = new NetWorkTask();
                }
            }
        }
        return task;
    }

    private NetWorkTask() {
    }

    /**
     * 上传照片检测上传
     */
    public UploadOssEntity post_file(String savePath) throws Exception {
        if (!NetWorkUtils.isConnected()) {
            throw new Exception("网络没有设置，请设置网络");
        }
        if (TextUtils.isEmpty(savePath)) {
            throw new Exception("无法获取文件路径，请重试。");
        }

        // The name sent is the text after the last '/', so "/sdcard/a/b.png" sends "b.png"; with
        // no slash, lastIndexOf gives -1 and the whole path is sent.
        Call<UploadOssEntity> callUploadOss = ServiceGenerator.createService(OssApi.class)
                .upload("" +
                        savePath.substring(savePath.lastIndexOf("/") + 1), "boardImage", "" +
                        FileSizeUtil.getFileSize(new File(savePath)), "");
        // execute() blocks until the reply arrives, so this must run off the main thread, as
        // UploadTask does from doInBackground.
        try {
            Response<UploadOssEntity> responseUploadOss = callUploadOss.execute();
            UploadOssEntity uploadOssEntity = responseUploadOss.body();
            if (uploadOssEntity == null) {
                throw new Exception("服务器获取数据异常");
            }
            return uploadOssEntity;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
