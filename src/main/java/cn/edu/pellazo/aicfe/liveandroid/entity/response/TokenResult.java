/*
 * Token reply: the access token with its expiry, or an RTM or RTC token, depending on the call.
 */
package cn.edu.pellazo.aicfe.liveandroid.entity.response;

public class TokenResult {

    private String token;
    private String expiresIn;
    private String rtmToken;
    private String rtcToken;

    public String getToken() {
        return token;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getRtmToken() {
        return rtmToken;
    }

    public String getRtcToken() {
        return rtcToken;
    }
}
