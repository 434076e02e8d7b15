/*
 * An immutable contact entry pairing a display name with a phone number, as built by ContactUtils.
 */
package com.welmeza.nettrailer.bean;

/**
 * 通讯录联系人
 */
public class SortModel {
    private String name;
    private String phone;

    public SortModel(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
