package com.welmeza.nettrailer.inf;

/**
 * 自定义地图筛选器
 */
public interface MapFilter {
    public void filer(String userId, String reason,String msgCode);
}
