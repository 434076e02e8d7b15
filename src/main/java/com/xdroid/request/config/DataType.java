/*
 * Tells onDone whether its result came from the network or from the sendGet cache.
 */
package com.xdroid.request.config;

/**
 * 回调数据的来源：网络或缓存
 */
public enum DataType {
    NETWORK_DATA, CACHE_DATA
}
