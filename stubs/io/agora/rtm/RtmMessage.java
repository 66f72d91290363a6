/*
 * Stand-in for io.agora.rtm.RtmMessage of the Agora RTM Android SDK 1.x: a text message (message
 * type 1, RtmMessageType.TEXT). Made by RtmClient.createMessage; receivers get a copy.
 */
package io.agora.rtm;

public class RtmMessage {

    private static final int TEXT = 1;

    private String text;

    RtmMessage() {
    }

    RtmMessage(String text) {
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public int getMessageType() {
        return TEXT;
    }
}
