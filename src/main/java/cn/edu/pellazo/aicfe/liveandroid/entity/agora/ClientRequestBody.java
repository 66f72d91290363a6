/*
 * Request body that groups a token, a scene and a resource expiry with three nested configuration
 * objects for recording, recording files and storage. Callers build it through setters, one nested
 * object at a time. The field names match the keys in the sample JSON above, so a mapper that
 * works from field names yields that same shape.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.agora;

public class ClientRequestBody {

    /**
     * resourceExpiredHour : 0
     * scene : 0
     * token : string
     * recordingConfig : {"channelType":0,"streamTypes":0,"videoStreamType":0,"transcodingConfig":{"width":0,"height":0,"fps":0,"bitrate":0,"mixedVideoLayout":0,"backgroundColor":"#000000","videoGap":0,"layoutConfig":[{"x_axis":0,"y_axis":0,"width":0,"height":0,"alpha":0.1,"render_mode":0},{"x_axis":0,"y_axis":0,"width":0,"height":0,"alpha":0.1,"render_mode":0}],"backgroundConfig":[{"uid":"CN_Agora","image_url":"CN_Agora"},{"uid":"CN_Agora","image_url":"CN_Agora"}]},"subscribeUidGroup":0,"subscribeVideoUids":["CN_Agora","CN_Agora"],"subscribeAudioUids":["CN_Agora","CN_Agora"],"maxIdleTime":0}
     * recordingFileConfig : {"avFileType":["hls"]}
     * storageConfig : {"vendor":0,"region":0,"bucket":"testtri","accessKey":"YOUR_ACCESS_KEY","secretKey":"YOUR_SECRET_KEY","fileNamePrefix":["directory1","directory2"]}
     */

    private Integer resourceExpiredHour;
    /**
     * Like resourceExpiredHour above, scene is a boxed Integer, so a value never set stays null
     * rather than 0. This differs from the primitive int fields of RecordingConfigBody, which are
     * always 0 until set.
     */
    private Integer scene;
    private String token;
    /**
     * The nested configs are held by reference. Each setter stores the given instance as is, so
     * changes made to that object afterwards show through this body as well.
     */
    private RecordingConfigBody recordingConfig;
    private RecordingFileConfigBody recordingFileConfig;
    private StorageConfigBody storageConfig;

    public Integer getResourceExpiredHour() {
        return resourceExpiredHour;
    }

    public void setResourceExpiredHour(Integer resourceExpiredHour) {
        this.resourceExpiredHour = resourceExpiredHour;
    }

    public Integer getScene() {
        return scene;
    }

    public void setScene(Integer scene) {
        this.scene = scene;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public RecordingConfigBody getRecordingConfig() {
        return recordingConfig;
    }

    public void setRecordingConfig(RecordingConfigBody recordingConfig) {
        this.recordingConfig = recordingConfig;
    }

    public RecordingFileConfigBody getRecordingFileConfig() {
        return recordingFileConfig;
    }

    public void setRecordingFileConfig(RecordingFileConfigBody recordingFileConfig) {
        this.recordingFileConfig = recordingFileConfig;
    }

    public StorageConfigBody getStorageConfig() {
        return storageConfig;
    }

    public void setStorageConfig(StorageConfigBody storageConfig) {
        this.storageConfig = storageConfig;
    }
}
