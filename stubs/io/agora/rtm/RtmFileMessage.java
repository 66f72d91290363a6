/*
 * Stand-in for io.agora.rtm.RtmFileMessage of the Agora RTM Android SDK 1.x: a file message (the app only names the type in callbacks it leaves empty; this stand-in sends none).
 */
package io.agora.rtm;

public class RtmFileMessage {
}
