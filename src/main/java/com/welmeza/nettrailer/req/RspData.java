/*
 * Message payload built by RequestWrap: the request URL plus either the response text on success
 * or an ErrData on failure, with the other field left null.
 */
package com.welmeza.nettrailer.req;

/**
 * 通用的返回消息数据实体
 */
public class RspData {
    private String reqUrl;
    private String rspResult;
    private ErrData errData;


    public String getReqUrl() {
        return reqUrl;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }

    public String getRspResult() {
        return rspResult;
    }

    public void setRspResult(String rspResult) {
        this.rspResult = rspResult;
    }

    public ErrData getErrData() {
        return errData;
    }

    public void setErrData(ErrData errData) {
        this.errData = errData;
    }
}
