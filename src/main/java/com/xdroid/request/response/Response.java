package com.xdroid.request.response;

import com.xdroid.request.network.HttpException;

import java.util.Map;

/**
 * Holds either a parsed result with its headers or an HttpException, never both; isSuccess() tells
 * the two cases apart.
 */
public class Response<T> {

    /**
     * 成功返回 Response
     *
     * @param result  T
     * @param headers HashMap
     * @param <T>     T
     * @return Response
     */
    public static <T> Response<T> success(T result, Map<String, String> headers) {
        return new Response<>(result, headers);
    }

    /**
     * 错误返回 Response
     *
     * @param error HttpException
     * @param <T>   T
     * @return Response
     */
    public static <T> Response<T> error(HttpException error) {
        return new Response<>(error);
    }

    /**
     * 是否成功
     *
     * @return 是否成功.
     */
    public boolean isSuccess() {
        // Success is decided only by the absence of an error, so a success built with a null
        // result still counts as successful.
        return error == null;
    }

    /**
     * 构造方法
     *
     * @param result  T
     * @param headers HashMap
     */
    private Response(T result, Map<String, String> headers) {
        this.result = result;
        this.headers = headers;
        this.error = null;

    }

    /**
     * 构造方法
     *
     * @param error HttpException
     */
    private Response(HttpException error) {
        this.result = null;
        // Error responses carry no headers, so callers must check isSuccess() before reading
        // headers or result.
        this.headers = null;
        this.error = error;
    }

    /**
     * 解析后的数据对象
     */
    public final T result;

    /**
     * 响应头
     */
    public final Map<String, String> headers;

    /**
     * 请求错误.
     */
    public final HttpException error;

}
