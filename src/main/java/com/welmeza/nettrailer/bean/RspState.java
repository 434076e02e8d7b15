/*
 * Carries the status block of a response: a code, a status, a message and optional extra
 * information with a flag for it.
 */
package com.welmeza.nettrailer.bean;

import java.io.Serializable;

/**
 * 接口返回状态码:
 * status:状态码,2000 成功
 * message: 错误信息
 */
public class RspState implements Serializable {
    /**
     * Separate from status; the code in this document compares status, not code, with 2000.
     */
    private int code;
    private boolean hasMoreInfo;
    /**
     * In this document, this text is shown to the user when status is not 2000.
     */
    private String message;
    private String moreInfomation;
    private int status;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isHasMoreInfo() {
        return hasMoreInfo;
    }

    public void setHasMoreInfo(boolean hasMoreInfo) {
        this.hasMoreInfo = hasMoreInfo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMoreInfomation() {
        return moreInfomation;
    }

    public void setMoreInfomation(String moreInfomation) {
        this.moreInfomation = moreInfomation;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints all five fields, which helps when logging a response.
        return "RspState [code=" + code + ", hasMoreInfo=" + hasMoreInfo + ", message=" + message + ", moreInfomation="
                + moreInfomation + ", status=" + status + "]";
    }

}
