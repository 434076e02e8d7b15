/*
 * Response model carrying only a status, for calls that return no data.
 */
package com.welmeza.nettrailer.bean;

/**
 * 只带状态的接口返回值
 */
public class RspResult {
    private RspState status;

    public RspState getStatus() {
        return status;
    }
}
