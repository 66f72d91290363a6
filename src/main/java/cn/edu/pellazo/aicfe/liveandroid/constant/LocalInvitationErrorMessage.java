/*
 * Maps an invitation callback's integer error code to Chinese text: getErrorMessage switches on 0
 * to 4 and returns the matching ErrorDesc string, so code 1 yields the peer-offline message. Code
 * 0 maps to a success message rather than an error.
 */
package cn.edu.pellazo.aicfe.liveandroid.constant;

public class LocalInvitationErrorMessage {

    /**
     *  设置邀请回调的异常描述
     */
    public static String getErrorMessage(int errorCode){
        switch (errorCode){
            case 0:
                return ErrorDesc.LOCAL_INVITATION_ERR_OK;
            case 1:
                return ErrorDesc.LOCAL_INVITATION_ERR_PEER_OFFLINE;
            case 2:
                return ErrorDesc.LOCAL_INVITATION_ERR_PEER_NO_RESPONSE;
            case 3:
                return ErrorDesc.LOCAL_INVITATION_ERR_INVITATION_EXPIRE;
            case 4:
                return ErrorDesc.LOCAL_INVITATION_ERR_NOT_LOGGEDIN;
            // Any other code, including negatives, returns an empty string, never null, so callers
            // can show or concatenate the result without a null check.
            default:
                return "";
        }
    }

    /**
     * 异常描述
     */
    interface ErrorDesc{
        /**
         * 呼叫邀请成功
         */
        String LOCAL_INVITATION_ERR_OK = "呼叫邀请成功";
        /**
         * 被叫不在线
         */
        String LOCAL_INVITATION_ERR_PEER_OFFLINE = "被叫不在线";
        /**
         * 呼叫邀请发出 30 秒后被叫仍未 ACK 响应呼叫邀请
         */
        String LOCAL_INVITATION_ERR_PEER_NO_RESPONSE = "呼叫邀请发出 30 秒后被叫仍未 ACK 响应呼叫邀请";
        /**
         * 呼叫邀请过期
         */
        String LOCAL_INVITATION_ERR_INVITATION_EXPIRE = "呼叫邀请过期";
        /**
         * 主叫未登录
         */
        String LOCAL_INVITATION_ERR_NOT_LOGGEDIN = "主叫未登录";
    }
}
