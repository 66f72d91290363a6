/*
 * Holds shared HTTP constants: ten-second connect, read and write timeouts in milliseconds, the
 * UTF-8 charset name, request-type codes and a preferences key for stored cookies.
 */
package cn.edu.pellazo.aicfe.liveandroid.net.oss;

public abstract class HttpConstantValue {
    //超时时间
    public static final int CONNECT_TIMEOUT = 10 * 1000;
    public static final int READ_TIMEOUT = 10 * 1000;
    public static final int WRITE_TIMEOUT = 10 * 1000;

    public static final String UTF_8 = "UTF-8";

    public static final int TYPE_GET = 0;
    public static final int TYPE_POST = 1;

    //储存cookie的SP键
    public static final String sp_cookie = "cookie_container";

}
