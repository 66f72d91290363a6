/*
 * Stand-in for io.agora.rtc.video.CameraCapturerConfiguration of the Agora RTC Android SDK 3.x:
 * the camera settings, kept in the SDK's public fields.
 */
package io.agora.rtc.video;

public class CameraCapturerConfiguration {

    public CAPTURER_OUTPUT_PREFERENCE preference;
    public CAMERA_DIRECTION cameraDirection;

    public CameraCapturerConfiguration(CAPTURER_OUTPUT_PREFERENCE preference, CAMERA_DIRECTION cameraDirection) {
        this.preference = preference;
        this.cameraDirection = cameraDirection;
    }

    public enum CAPTURER_OUTPUT_PREFERENCE {
        CAPTURER_OUTPUT_PREFERENCE_AUTO
    }

    public enum CAMERA_DIRECTION {
        CAMERA_FRONT
    }
}
