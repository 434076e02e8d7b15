/*
 * Callback for filtering the map by load capacity, load type and service scope.
 */
package com.welmeza.nettrailer.inf;

/**
 * 自定义地图筛选器
 */
public interface MapFilter {
    public void filer(String loadCapacity, String loadTypeId,String serveScope);
}
