/*
 * An immutable search result: the constructor sets every field once, and only some fields have
 * getters.
 */
package com.welmeza.nettrailer.bean;

/**
 * 搜索到的地点
 */
public class PoiAddressBean {
    private double longitude;
    private double latitude;
    private String detailAddress; // 地点名称
    private String text; // 地址
    private String province;
    private String city;
    private String district;
    /**
     * province, city and district are stored but have no getter here; the area code is read
     * through getAreaCode.
     */
    private String adCode; // 区域编码

    /**
     * Longitude comes before latitude, so callers must pass the coordinates in that order.
     */
    public PoiAddressBean(double lon, double lat, String detailAddress, String text, String province,
                          String city, String district, String adCode) {
        this.longitude = lon;
        this.latitude = lat;
        this.detailAddress = detailAddress;
        this.text = text;
        this.province = province;
        this.city = city;
        this.district = district;
        this.adCode = adCode;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getText() {
        return text;
    }

    public String getAreaCode() {
        return adCode;
    }
}
