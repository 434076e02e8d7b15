/*
 * Holds a parsed login response: a status, the user info and paging info, with getters, setters
 * and a toString that prints all three.
 */
package com.welmeza.nettrailer.bean;

public class LoginResult {
    /**
     * 状态
     */
    private RspState status;
    /**
     * 用户信息
     */
    private UserInfo data;
    /**
     * 分页信息
     */
    private RspPagger pagger;

    /**
     * A no-argument constructor, so a JSON parser can create an empty instance and fill it through
     * its fields or setters.
     */
    public LoginResult() {
        super();
    }

    public RspState getStatus() {
        return status;
    }

    public void setStatus(RspState status) {
        this.status = status;
    }

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }

    public RspPagger getPagger() {
        return pagger;
    }

    public void setPagger(RspPagger pagger) {
        this.pagger = pagger;
    }

    @Override
    public String toString() {
        return "LoginResult{" +
                "status=" + status +
                ", data=" + data +
                ", pagger=" + pagger +
                '}';
    }
}
