/*
 * Translates a channel callback's integer error code into Chinese text through one switch over the
 * nested ErrorDesc strings. Each listed code returns its own description; for example, 102 returns
 * the invalid-channel-name text and 113 the not-in-channel text.
 */
package cn.edu.pellazo.aicfe.liveandroid.constant;

/**
 *  声网频道
 */
public class RtcChannelErrorMessage {

    /**
     *  设置频道回调的异常码
     */
    public static String getErrorMessage(int errorCode){
        switch (errorCode){
            // Codes 0 and 1 fall through to the same ERR_FAILED return.
            case 0:
            case 1:
                return ErrorDesc.ERR_FAILED;
            case 2:
                return ErrorDesc.ERR_INVALID_ARGUMENT;
            case 3:
                return ErrorDesc.ERR_NOT_READY;
            case 5:
                return ErrorDesc.ERR_REFUSED;
            case 7:
                return ErrorDesc.ERR_NOT_INITIALIZED;
            case 102:
                return ErrorDesc.ERR_INVALID_CHANNEL_NAME;
            case 113:
                return ErrorDesc.ERR_NOT_IN_CHANNEL;
            // Codes not listed, such as 4, 6 or any negative value, return this fixed generic
            // failure text, so the result is never null or empty.
            default:
                return "方法调用失败";
        }
    }

    /**
     * 异常描述
     */
    interface ErrorDesc{
        /**
         * 方法调用成功。
         */
        String ERR_OK = "方法调用成功。";

        /**
         * 方法调用失败。没有明确指出失败原因，请在错误码错误描述中将其与其他错误区分开来
         */
        String ERR_FAILED = "方法调用失败。";

        /**
         * 调用被拒绝。
         */
        String ERR_REFUSED = "调用被拒绝。";

        /**
         * SDK 初始化失败，请尝试重新初始化 SDK。
         */
        String ERR_NOT_READY = "SDK 初始化失败，请尝试重新初始化 SDK。";

        /**
         * SDK 尚未初始化，就调用其 API。
         */
        String ERR_NOT_INITIALIZED = "SDK 尚未初始化，就调用其 API。";

        /**
         * 用户不在频道内。
         */
        String ERR_NOT_IN_CHANNEL = "用户不在频道内。";

        /**
         *  参数无效。
         */
        String ERR_INVALID_ARGUMENT = " 参数无效。";

        /**
         * 频道名无效。请更换有效的频道名。
         */
        String ERR_INVALID_CHANNEL_NAME = "频道名无效。请更换有效的频道名。";
    }
}
