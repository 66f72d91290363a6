/*
 * Stand-in for io.agora.rtm.ErrorInfo of the Agora RTM Android SDK 1.x: the code and text of a
 * failed request.
 */
package io.agora.rtm;

public class ErrorInfo {

    private final int errorCode;
    private final String errorDescription;

    public ErrorInfo(int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return errorDescription;
    }
}
