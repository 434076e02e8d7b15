/*
 * Checked exception that carries one of the HttpState error codes next to its message. toString
 * puts the code first, as in HttpException(code): message.
 */
package com.xdroid.request.network;

/**
 * 请求错误，错误码取 HttpState 的编号
 */
public class HttpException extends Exception {

    private final int httpErrorCode;

    public HttpException(int httpErrorCode, String message) {
        super(message);
        this.httpErrorCode = httpErrorCode;
    }

    public int getHttpErrorCode() {
        return httpErrorCode;
    }

    @Override
    public String toString() {
        return "HttpException(" + httpErrorCode + "): " + getMessage();
    }
}
