package com.welmeza.nettrailer.req;

/**
 * 服务器接口地址
 */
public class ServerUrl {
    //接口的服务器地址（系统属性 nettrailer.server 可改）
    public static final String SERVER_ADDR = System.getProperty("nettrailer.server", "http://203.0.113.10:8098/towtruck/");

    //用户注册接口
    public static final String REGISTER = SERVER_ADDR + "user/register";

    //登录接口
    public static final String LOGIN = SERVER_ADDR + "user/login";

    //退出接口
    public static final String LOGOUT = SERVER_ADDR + "user/logout";

    //验证码获取
    public static final String SENDAURHCODE = SERVER_ADDR + "user/sendAurhCode";

    //忘记密码
    public static final String FORGETPASSWORD = SERVER_ADDR + "user/forgetPassword";

    //忘记密码验证码
    public static final String FORGETPASSWORDSENDAURHCODE = SERVER_ADDR + "user/forgetPasswordSendAurhCode";

    //获取用户基本信息接口
    public static final String GETUSERINFO = SERVER_ADDR + "user/getUserInfo";

    //更新用户基本信息接口
    public static final String UPDATEUSERINFO = SERVER_ADDR + "user/updateUserInfo";

    //修改密码
    public static final String UPDATEPASSWORD = SERVER_ADDR + "user/updatePassword";

    //获取启动页图片
    public static final String GETSTARTIMG = SERVER_ADDR + "userInfo/getStartImg";

    //上传实时定位信息
    public static final String SAVELNGLAT = SERVER_ADDR + "userInfo/saveLngLat";

    //获取拖车指定任务
    public static final String GETSELECTCAR = SERVER_ADDR + "userInfo/getSelectCar";

    //获取版本升级信息
    public static final String GETVERSION = SERVER_ADDR + "user/getVersion";

    //更新服务范围
    public static final String UPDATESERVESCOPE = SERVER_ADDR + "userInfo/updateServeScope";

    //拨打次数
    public static final String DIALCOUNT = SERVER_ADDR + "userInfo/dialCount";

    //更新上下班状态
    public static final String UPDATEUSESTATE = SERVER_ADDR + "user/updateUseState";

    //车辆信息
    //获取拖车车辆信息
    public static final String GETUSERCARINFO = SERVER_ADDR + "userInfo/getUserCarInfo";
    //保存用户的车辆信息
    public static final String UPDATEUSERCARINFO = SERVER_ADDR + "userInfo/updateUserCarInfo";

    //修改个人用户信息
    public static final String SAVEUSERINFO = SERVER_ADDR + "userInfo/saveUserInfo";
}
