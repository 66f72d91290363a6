/*
 * Stand-in for io.agora.rtc.Constants of the Agora RTC Android SDK 3.x: the values the app and
 * this stand-in use, as in the SDK. Methods return failures as the negative of an ERR_ code.
 */
package io.agora.rtc;

public class Constants {

    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;

    public static final int CLIENT_ROLE_BROADCASTER = 1;

    public static final int ERR_INVALID_ARGUMENT = 2;

    public static final int ERR_NOT_INITIALIZED = 7;

    public static final int ERR_JOIN_CHANNEL_REJECTED = 17;
}
