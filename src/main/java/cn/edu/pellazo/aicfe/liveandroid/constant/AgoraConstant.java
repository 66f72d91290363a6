/*
 * Constants for call invitations: three reply strings in InvitationResponse, and error codes 1401
 * to 1405 in ErrorCode, each paired by matching name with a Chinese text in ErrorDesc. The pairing
 * is by name only, so adding an error means adding both a code and a description.
 */
package cn.edu.pellazo.aicfe.liveandroid.constant;

/**
 *  声网相关常量
 */
public interface AgoraConstant {

    /**
     *  邀请回复
     */
    interface InvitationResponse {
        String INVITATION_ACCEPT = "invitation_accept";
        String INVITATION_REFUSE = "invitation_refuse";
        String INVITATION_CANCEL = "invitation_cancel";
    }

    /**
     *  异常出错code码
     */
    interface ErrorCode{
        int ERROR_CODE_CHANNEL_EMPTY = 1401;
        int ERROR_CODE_INVITATION_EMPTY = 1402;
        int ERROR_CODE_CALL_MANAGER_EMPTY = 1403;
        int ERROR_CODE_CREATE_CHANNEL_FAILED = 1404;
        int ERROR_CODE_EMPTY_MEMBER = 1405;
    }

    /**
     *  异常出错描述
     */
    interface ErrorDesc{
        String ERROR_DESC_CHANNEL_EMPTY = "房间初始化失败";
        String ERROR_DESC_INVITATION_EMPTY = "呼叫邀请信息为空";
        String ERROR_DESC_CALL_MANAGER_EMPTY = "呼叫邀请初始化失败";
        String ERROR_DESC_CREATE_CHANNEL_FAILED = "创建或加入频道失败";
        String ERROR_DESC_EMPTY_MEMBER = "当前房间参与用户为空";
    }
}
