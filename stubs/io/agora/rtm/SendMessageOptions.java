/*
 * Stand-in for io.agora.rtm.SendMessageOptions of the Agora RTM Android SDK 1.x.
 */
package io.agora.rtm;

public class SendMessageOptions {

    /**
     * A peer message sent with this set to a user who is offline is kept and delivered at that
     * user's next login.
     */
    public boolean enableOfflineMessaging;
}
