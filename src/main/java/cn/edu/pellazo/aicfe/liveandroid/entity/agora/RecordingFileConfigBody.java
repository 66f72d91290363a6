/*
 * Recording file settings of a cloud recording; sent empty, so Agora's defaults apply.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.agora;

public class RecordingFileConfigBody {
}
