package com.xdroid.request.retry;

import com.xdroid.request.network.HttpException;

/**
 * Supplies the timeout and attempt count for each try; retry() throws to stop retrying.
 */
public interface RetryPolicy {

    /**
     * 获得当前超时时间
     *
     * @return int
     */
    int getCurrentTimeout();

    /**
     * 获得当前请求次数
     *
     * @return int
     */
    int getCurrentRetryCount();

    /**
     * 重试方法
     *
     * @param error HttpException
     * @throws HttpException HttpException
     */
    void retry(HttpException error) throws HttpException;

}
