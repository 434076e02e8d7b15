/*
 * Paging numbers for a list response; they are read back only through toString, as there are no
 * getters.
 */
package com.welmeza.nettrailer.bean;

/**
 * 分页信息
 */
public class RspPagger {
    private int pageNo;
    private int pageSize;
    private int total;

    @Override
    public String toString() {
        return "RspPagger{pageNo=" + pageNo + ", pageSize=" + pageSize + ", total=" + total + '}';
    }
}
