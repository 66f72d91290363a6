/*
 * Stand-in for io.agora.rtm.RtmImageMessage of the Agora RTM Android SDK 1.x: an image message (the app only names the type in callbacks it leaves empty; this stand-in sends none).
 */
package io.agora.rtm;

public class RtmImageMessage {
}
