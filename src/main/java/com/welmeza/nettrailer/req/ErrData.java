/*
 * Holds one request failure as a reason text and a numeric error type.
 */
package com.welmeza.nettrailer.req;

/**
 * 错误信息数据实体
 */
public class ErrData {
    private String errReason;
    /**
     * RequestWrap.netError fills this with the HTTP library's error code, the same value it uses
     * as Message.what.
     */
    private int    errType;

    public String getErrReason() {
        return errReason;
    }

    public void setErrReason(String errReason) {
        this.errReason = errReason;
    }

    public int getErrType() {
        return errType;
    }

    public void setErrType(int errType) {
        this.errType = errType;
    }
}
