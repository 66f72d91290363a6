/*
 * Normalises an AgoraCloudRecordingServerResult, whose fileList may be a single String or a List,
 * into a body with a typed List of AgoraCloudRecordingFileResult. The static convert method copies
 * the scalar fields and turns empty strings into "". It then branches on the runtime type of
 * fileList.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.body;

import android.text.TextUtils;

import cn.edu.pellazo.aicfe.liveandroid.entity.agora.AgoraCloudRecordingFileResult;
import cn.edu.pellazo.aicfe.liveandroid.entity.agora.AgoraCloudRecordingServerResult;
import cn.edu.pellazo.aicfe.liveandroid.util.ModelParser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CloudRecordingServerBody {

    private String fileListMode;
    private String uploadingStatus;
    private List<AgoraCloudRecordingFileResult> fileList;
    private int status;
    private long sliceStartTime;

    public String getFileListMode() {
        return fileListMode;
    }

    public void setFileListMode(String fileListMode) {
        this.fileListMode = fileListMode;
    }

    public String getUploadingStatus() {
        return uploadingStatus;
    }

    public void setUploadingStatus(String uploadingStatus) {
        this.uploadingStatus = uploadingStatus;
    }

    public List<AgoraCloudRecordingFileResult> getFileList() {
        return fileList;
    }

    public void setFileList(List<AgoraCloudRecordingFileResult> fileList) {
        this.fileList = fileList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getSliceStartTime() {
        return sliceStartTime;
    }

    public void setSliceStartTime(long sliceStartTime) {
        this.sliceStartTime = sliceStartTime;
    }

    /**
     * As in CloudRecordingBody.convert, exceptions are printed and swallowed. A failure part way
     * through leaves the later fields unset, and the method always returns a model.
     */
    public static CloudRecordingServerBody convert(AgoraCloudRecordingServerResult resultModel) {
        CloudRecordingServerBody model = new CloudRecordingServerBody();
        try {
            model.setFileListMode(!TextUtils.isEmpty(resultModel.getFileListMode()) ? resultModel.getFileListMode() : "");
            model.setSliceStartTime(resultModel.getSliceStartTime());
            model.setStatus(resultModel.getStatus());
            model.setUploadingStatus(!TextUtils.isEmpty(resultModel.getUploadingStatus()) ? resultModel.getUploadingStatus() : "");
            if (resultModel.getFileList() instanceof String) { // 设置为单一文件
                // For a non-empty name, a one-element list is built with fixed values: playable,
                // mixed across all users, track type "audio_and_video", uid "0", and the parent's
                // slice start time. An empty string leaves fileList null.
                if (!TextUtils.isEmpty((String) resultModel.getFileList())) {
                    List<AgoraCloudRecordingFileResult> fileList = new ArrayList<>();
                    AgoraCloudRecordingFileResult fileModel = new AgoraCloudRecordingFileResult();
                    fileModel.setFileName((String) resultModel.getFileList());
                    fileModel.setIsPlayable(true);
                    fileModel.setMixedAllUser(true);
                    fileModel.setSliceStartTime(resultModel.getSliceStartTime());
                    fileModel.setTrackType("audio_and_video");
                    fileModel.setUid("0");
                    fileList.add(fileModel);
                    model.setFileList(fileList);
                }
            } else if (resultModel.getFileList() instanceof List) { // 设置为文件数组
                // The untyped list is written back to JSON with ModelParser.toJson and then read
                // again with Gson. This turns whatever element objects it holds into typed file
                // results; a plain cast would not convert them. For example,
                // [{"fileName":"a.m3u8"}] becomes a one-element list whose entry has that fileName
                // and default values elsewhere.
                String json = ModelParser.toJson(resultModel.getFileList());
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the element type at runtime. Passing a
                // raw List class instead would leave Gson without the element type, so the entries
                // would not be typed file results.
                java.lang.reflect.Type fileListType = new TypeToken<List<AgoraCloudRecordingFileResult>>() {
                }.getType();
                List<AgoraCloudRecordingFileResult> fileList = gson.fromJson(json, fileListType);
                model.setFileList(fileList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }
}
