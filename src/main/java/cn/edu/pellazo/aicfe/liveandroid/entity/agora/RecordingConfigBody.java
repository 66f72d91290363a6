/*
 * Recording settings nested inside ClientRequestBody: an idle timeout, stream and channel types, a
 * video stream type, a nested transcoding config, a uid group and the uid lists to subscribe for
 * video and audio. Every numeric setting is a primitive int, so any value never set reads as 0
 * rather than as absent.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.agora;

import java.util.List;

public class RecordingConfigBody {

    /**
     * maxIdleTime : 0
     * streamTypes : 0
     * channelType : 0
     * videoStreamType : 0
     * transcodingConfig : {"width":0,"height":0,"fps":0,"bitrate":0,"mixedVideoLayout":0,"backgroundColor":"#000000","videoGap":0,"layoutConfig":[{"x_axis":0,"y_axis":0,"width":0,"height":0,"alpha":0.1,"render_mode":0},{"x_axis":0,"y_axis":0,"width":0,"height":0,"alpha":0.1,"render_mode":0}],"backgroundConfig":[{"uid":"CN_Agora","image_url":"CN_Agora"},{"uid":"CN_Agora","image_url":"CN_Agora"}]}
     * subscribeUidGroup : 0
     * subscribeVideoUids : ["CN_Agora","CN_Agora"]
     * subscribeAudioUids : ["CN_Agora","CN_Agora"]
     */

    private int maxIdleTime;
    private int streamTypes;
    private int channelType;
    private int videoStreamType;
    /**
     * Nested transcoding settings. The sample above shows this object carrying size, fps, bitrate,
     * a layout mode, a background colour, a gap and lists of layout and background entries.
     */
    private TranscodingConfigBody transcodingConfig;
    private int subscribeUidGroup;
    /**
     * Both subscribe lists are null until set. Their setters store the caller's list without
     * copying it, so if the caller later adds or removes uids, this body changes too.
     */
    private List<String> subscribeVideoUids;
    private List<String> subscribeAudioUids;

    public int getMaxIdleTime() {
        return maxIdleTime;
    }

    public void setMaxIdleTime(int maxIdleTime) {
        this.maxIdleTime = maxIdleTime;
    }

    public int getStreamTypes() {
        return streamTypes;
    }

    public void setStreamTypes(int streamTypes) {
        this.streamTypes = streamTypes;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public int getVideoStreamType() {
        return videoStreamType;
    }

    public void setVideoStreamType(int videoStreamType) {
        this.videoStreamType = videoStreamType;
    }

    public TranscodingConfigBody getTranscodingConfig() {
        return transcodingConfig;
    }

    public void setTranscodingConfig(TranscodingConfigBody transcodingConfig) {
        this.transcodingConfig = transcodingConfig;
    }

    public int getSubscribeUidGroup() {
        return subscribeUidGroup;
    }

    public void setSubscribeUidGroup(int subscribeUidGroup) {
        this.subscribeUidGroup = subscribeUidGroup;
    }

    public List<String> getSubscribeVideoUids() {
        return subscribeVideoUids;
    }

    public void setSubscribeVideoUids(List<String> subscribeVideoUids) {
        this.subscribeVideoUids = subscribeVideoUids;
    }

    public List<String> getSubscribeAudioUids() {
        return subscribeAudioUids;
    }

    public void setSubscribeAudioUids(List<String> subscribeAudioUids) {
        this.subscribeAudioUids = subscribeAudioUids;
    }
}
