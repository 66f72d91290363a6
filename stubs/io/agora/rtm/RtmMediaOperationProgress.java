/*
 * Stand-in for io.agora.rtm.RtmMediaOperationProgress of the Agora RTM Android SDK 1.x: the progress of a file upload or download (the app only names the type in callbacks it leaves empty).
 */
package io.agora.rtm;

public class RtmMediaOperationProgress {
}
