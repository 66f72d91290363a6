/*
 * Stand-in for io.agora.rtm.RtmChannelAttribute of the Agora RTM Android SDK 1.x: a channel attribute (the app only names the type in a callback it leaves empty).
 */
package io.agora.rtm;

public class RtmChannelAttribute {
}
