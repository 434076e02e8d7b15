/*
 * Response model for a driver's vehicle record: a status plus data with licence photo URLs,
 * ownership, driver name, plate number and two coded choices. There are no setters, so the fields
 * are filled only by reflection.
 */
package com.welmeza.nettrailer.bean;

/**
 * 车辆信息接口返回值
 */
public class VehicleInfoResult {
    private RspState status;
    private VehicleData data;

    public RspState getStatus() {
        return status;
    }

    public VehicleData getData() {
        return data;
    }

    public static class VehicleData {
        private String userInfoId;
        private String driveCodeImg; // 驾驶证照片url
        private String runCodeImg; // 行驶证照片url
        /**
         * An unset belongType reads 0, the same value as an individual owner.
         */
        private int belongType; // 0 个人, 1 公司
        private String belongName; // 隶属公司
        private String driverName;
        private String licenseNum; // 车牌号
        /**
         * Both ids are 1-based codes, so an unset value reads 0, which matches none of the listed
         * choices.
         */
        private int loadCapacityId; // 1 2T, 2 3T, 3 5T
        private int loadTypeId; // 1 斜板, 2 落地, 3 斜落两用, 4 不限

        public String getUserInfoId() {
            return userInfoId;
        }

        public String getDriveCodeImg() {
            return driveCodeImg;
        }

        public String getRunCodeImg() {
            return runCodeImg;
        }

        public int getBelongType() {
            return belongType;
        }

        public String getBelongName() {
            return belongName;
        }

        public String getDriverName() {
            return driverName;
        }

        public String getLicenseNum() {
            return licenseNum;
        }

        public int getLoadCapacityId() {
            return loadCapacityId;
        }

        public int getLoadTypeId() {
            return loadTypeId;
        }
    }
}
