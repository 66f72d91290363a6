/*
 * A client token stored as JSON under client_token: the token type and the access token, sent as
 * "<tokenType> <accessToken>" in the Authorization header.
 */
package cn.edu.pellazo.aicfe.liveandroid.net;

public class AccessTokenEntity {

    private String tokenType;
    private String accessToken;

    public String getTokenType() {
        return tokenType;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
