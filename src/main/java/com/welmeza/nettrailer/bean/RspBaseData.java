/*
 * Holds an id and a load capacity string read from a response.
 */
package com.welmeza.nettrailer.bean;

public class RspBaseData {
    private int id;
    private String loadCapacity;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLoadCapacity() {
        return loadCapacity;
    }

    public void setLoadCapacity(String loadCapacity) {
        this.loadCapacity = loadCapacity;
    }
}
