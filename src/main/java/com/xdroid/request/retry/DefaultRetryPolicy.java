/*
 * Uses a fixed timeout and a budget of one retry per instance. retry() increments the count and
 * rethrows the given error once the count exceeds the maximum.
 */
package com.xdroid.request.retry;

import com.xdroid.request.network.HttpException;

/**
 * 默认重试策略：超时 10 秒，失败后重试 1 次
 */
public class DefaultRetryPolicy implements RetryPolicy {

    private static final int TIMEOUT_MS = 10000;
    private static final int MAX_RETRIES = 1;
    private int currentRetryCount;

    @Override
    public int getCurrentTimeout() {
        return TIMEOUT_MS;
    }

    @Override
    public int getCurrentRetryCount() {
        return currentRetryCount;
    }

    @Override
    public void retry(HttpException error) throws HttpException {
        // Pre-increment: count 1 passes, count 2 exceeds 1 and throws, so a request makes two
        // attempts at most.
        if (++currentRetryCount > MAX_RETRIES) {
            throw error;
        }
    }
}
