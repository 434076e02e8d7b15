/*
 * Response model for the nearby tow-truck query: a status plus a list of trucks, each with driver,
 * contact, load and position fields. Neither class has setters or constructors, so the fields can
 * only be set by reflection, as Gson does.
 */
package com.welmeza.nettrailer.bean;

import java.util.List;

/**
 * 附近拖车接口返回值
 */
public class RspMapCarResult {
    private RspState status;
    private List<MapCarData> data;

    public RspState getStatus() {
        return status;
    }

    public List<MapCarData> getData() {
        return data;
    }

    /**
     * data is null when the field is absent, so callers should check it before iterating.
     */
    public static class MapCarData {
        private String userInfoId;
        private String userName;
        private String userPhone;
        private String loadCapacity; // 载重量
        private String loadType; // 装载方式
        /**
         * Coordinates are kept as strings and must be parsed before they can be used as numbers.
         */
        private String lat;
        private String lng;

        public String getUserInfoId() {
            return userInfoId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public String getLoadCapacity() {
            return loadCapacity;
        }

        public String getLoadType() {
            return loadType;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
