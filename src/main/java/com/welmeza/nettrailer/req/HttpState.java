/*
 * Integer codes used as Message.what when request results reach a Handler. RQST_NOR marks success,
 * and the ERROR_ values name kinds of failure for handlers such as LocationService.resultHandler
 * to switch on.
 */
package com.welmeza.nettrailer.req;

/**
 * 服务器返回消息的状态定义接口
 */
public interface HttpState {
    //在线状态下，返回请求处理准确
    public static final int RQST_NOR = 200;
    //未知错误
    public static final int ERROR_UNKNOW = 1;
    /**
     * 没有网络连接
     */
    public static final int ERROR_NOT_NETWORK = 2;

    public static final int ERROR_SERVER = 3;

    public static final int ERROR_SOCKET_TIMEOUT = 4;

    public static final int ERROR_UNAUTHORIZED = 5;

    public static final int ERROR_REDIRECT = 6;

    public static final int ERROR_RESPONSE_NULL = 7;

    public static final int ERROR_PARSE = 8;
    //不能连接到服务器
    public static final int ERROR_NO_CONNECTION = 9;


}
