/*
 * Distinct integer request codes, numbered 1001 to 1006, one per request kind.
 */
package cn.edu.pellazo.aicfe.liveandroid.constant;

/**
 * 请求码
 */
public interface RequestCode {
    int REQUEST_CODE_PERMISSION = 1001;

    /**
     * 扫描二维码
     */
    int REQUEST_CODE_SCAN = 1002;

    /**
     * 选择图片
     */
    int REQUEST_CODE_PICTURE = 1003;
    /**
     * 底部菜单栏课程列表
     */
    int REQUEST_CODE_LIST = 1004;
    int REQUEST_CODE_LIVE = 1005;
    /**
     * 我要辅导
     */
    int REQUEST_CODE_COACH = 1006;
}
