/*
 * Describes the reply from the launch endpoint: a status, paging info and a LunchImgData holding a
 * start image path and a display time.
 */
package com.welmeza.nettrailer.bean;

/**
 * 启动接口返回值
 */
public class RspLunchResult {

    /**
     * 接口返回状态码:
     * status:状态码,2000 成功
     * message: 错误信息
     */
    private RspState status;

    /**
     * 启动页图片数据
     * startTime 显示时间
     * startImg 图片路径
     */
    private LunchImgData data;

    /**
     * 分页信息
     */
    private RspPagger pagger;

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    public LunchImgData getData() {
        return data;
    }

    public void setData(LunchImgData data) {
        this.data = data;
    }

    public RspPagger getPagger() {
        return pagger;
    }

    public void setPagger(RspPagger pagger) {
        this.pagger = pagger;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing RspLunchResult object.
     */
    public class LunchImgData {
        private String startImg;
        /**
         * Stored as an int; its unit is not fixed by this class.
         */
        private int startTime;

        public String getStartImg() {
            return startImg;
        }

        public void setStartImg(String startImg) {
            this.startImg = startImg;
        }

        public int getStartTime() {
            return startTime;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }
    }
}
