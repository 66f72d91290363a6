/*
 * Runs a two-stage file upload as an AsyncTask. In the background it may copy the file under a
 * safe temporary name, then calls NetWorkTask.post_file to get an UploadOssEntity; on the main
 * thread it passes that entity's bucket and object to OSSUtils.uploadOss. Listener callbacks
 * report start, failure or success along with the upload type and the path, which may by then be
 * the temporary copy. setListener and setPath must be called before execute, because every stage
 * reads those fields.
 */
package cn.edu.pellazo.aicfe.liveandroid.net.oss;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.edu.pellazo.aicfe.liveandroid.constant.Constants;
import cn.edu.pellazo.aicfe.liveandroid.util.FilePathUtil;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.net.URLEncoder;

public class UploadTask extends AsyncTask<Void, String, UploadOssEntity> {

    private UploadListener listener;

    public interface UploadListener {
        void onPreUpload(int type, String path);

        void onUploadFail(int type, String path);

        void onUploadSuccess(int type, UploadOssEntity result, String path);
    }

    /**
     * An empty default makes doInBackground return null, so running without setPath ends in
     * onUploadFail.
     */
    private String path = "";
    /**
     * Default type, passed back unchanged to every listener callback unless the two-argument
     * setPath is used.
     */
    private int uploadType = Constants.OssType.OSS_UPLOAD_TYPE_IMAGE;

    /**
     * Bound to the main looper so the OSS completion callbacks, which are not run through
     * AsyncTask, still reach the listener on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null){
            listener.onPreUpload(uploadType, path);
        }
    }

    @Override
    protected UploadOssEntity doInBackground(Void... params) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            //文件名含需编码的字符或过长时，先拷贝文件并以新的文件名提交
            String encodePath = URLEncoder.encode(path.substring(path.lastIndexOf("/") + 1), "UTF-8");
            String fileName = FilePathUtil.getFileName(path);
            if (TextUtils.isEmpty(fileName)) {
                return null;
            }
            // The copy is named rename_<millis>.<ext> in the temp directory. If the copy fails,
            // path stays the original file and the upload still goes ahead under that name.
            if (!TextUtils.equals(fileName, encodePath) || fileName.length() >= 50) {
                long time = System.currentTimeMillis();
                String tempPath = FilePathUtil.getTempPath() + "/rename_" + time + "." + FilePathUtil.getFileExt(path);
                if (FilePathUtil.copyfile(new File(path), new File(tempPath), true)) {
                    // Overwriting the field means the listener callbacks report the temporary
                    // copy's path, not the caller's.
                    path = tempPath;
                }
            }
            // post_file throws when there is no network; the catch below turns that into null, the
            // same result as an empty server reply.
            return NetWorkTask.getInstance().post_file(path);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    protected void onPostExecute(final UploadOssEntity result) {
        super.onPostExecute(result);
        // A null result covers every background failure: empty path, empty file name, no network,
        // a failed request or an empty body.
        if (result == null) {
            if (listener != null) {
                listener.onUploadFail(uploadType, path);
            }
        } else {
            // The entity only says where the file should go; the file data is sent by OSSUtils,
            // and its outcome decides success or failure.
            OSSCompletedCallback callback =
                    new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult putObjectResult) {
                            if (listener != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onUploadSuccess(uploadType, result, path);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                            if (clientExcepion != null) {
                                clientExcepion.printStackTrace();
                            }
                            if (serviceException != null) {
                                serviceException.printStackTrace();
                            }
                            if (listener != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onUploadFail(uploadType, path);
                                    }
                                });
                            }
                        }
                    };

            OSSUtils.uploadOss(result.getBucket(), result.getObject(), path, callback);
        }
    }

    /**
     * 设置图片上传的回调监听
     *
     * @param listener
     */
    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    /**
     * 设置图片的本地路径
     *
     * @param path
     */
    public void setPath(String path, int uploadType) {
        this.path = path;
        this.uploadType = uploadType;
    }

    /**
     * 设置图片的本地路径
     *
     * @param path
     */
    public void setPath(String path) {
        this.path = path;
    }
}
