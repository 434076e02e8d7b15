/*
 * Response model for the version check: a status plus data holding the newest version string and
 * the package download URL. data stays null when absent, so callers should check it before
 * reading.
 */
package com.welmeza.nettrailer.bean;

/**
 * 版本更新接口返回值
 */
public class RspResult2 {
    private RspState status;
    private VersionData data;

    public RspState getStatus() {
        return status;
    }

    public VersionData getData() {
        return data;
    }

    public static class VersionData {
        /**
         * 最新版本号
         */
        private String version;
        /**
         * 安装包下载地址
         */
        private String url;

        public String getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }
    }
}
