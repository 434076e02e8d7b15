/*
 * Mutable model of the logged-in user: identity, login name, password and phone, plus integer
 * status codes. The codes are plain ints, so callers compare them against the values documented on
 * each field. isLogin and serveScope have only getters, so app code cannot change them through
 * this class.
 */
package com.welmeza.nettrailer.bean;

/**
 * 用户信息
 */
public class UserInfo {
    private String userId;
    private String userName;
    private String loginName;
    private String password;
    private String userPhone;
    /**
     * The int fields below default to 0 until set. For infoState that means not filled in, for
     * useState busy, and for serveScope city-only.
     */
    private int userType;
    /**
     * 车辆信息状态: 0 未填写
     */
    private int infoState;
    /**
     * 出车状态: 1 空闲, 0 忙碌
     */
    private int useState;
    /**
     * 1 已在别处登录
     */
    private int isLogin;
    /**
     * 服务范围: 0 市内, 1 全国
     */
    private int serveScope;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getInfoState() {
        return infoState;
    }

    public void setInfoState(int infoState) {
        this.infoState = infoState;
    }

    public int getUseState() {
        return useState;
    }

    public void setUseState(int useState) {
        this.useState = useState;
    }

    public int getIsLogin() {
        return isLogin;
    }

    public int getServeScope() {
        return serveScope;
    }
}
