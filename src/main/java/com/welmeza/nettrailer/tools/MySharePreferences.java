/*
 * Stores and reads the signed-in user's details in the SharedPreferences file named userInfo, with
 * one key per UserInfo field plus a last-open time string. It also keeps two separate first-run
 * flags in the files share and openPermission. Each method opens the file afresh through the
 * stored Context and writes with commit, so the values are on disk when it returns. The object
 * caches no values itself, so instances built from different Contexts of the same app see the same
 * data.
 */
package com.welmeza.nettrailer.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.welmeza.nettrailer.bean.UserInfo;

public class MySharePreferences {
    /**
     * Only used to open preference files; any Context of the app reaches the same files.
     */
    private Context mContext;

    /**
     * Name of the preference file used by all account methods; getAccountInfo shadows it with a
     * local UserInfo, hence this.userInfo there.
     */
    private String userInfo = "userInfo";

    public MySharePreferences(Context context) {
        mContext = context;
    }

    //  ----------清除保存的用户信息------------
    public void clearAccountInfo() {
        SharedPreferences spf = mContext.getSharedPreferences(userInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        // Removes every key in the userInfo file, locTime included, but leaves both first-run
        // flags, which live in other files.
        editor.clear();
        editor.commit();
    }


    //  ----------清除保存的密码-------------
    public void clearPassword() {
        SharedPreferences spf = mContext.getSharedPreferences(userInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        // Blanks these keys rather than removing them; getAccountInfo reads "" either way, so
        // callers see the same result, while userName and the other fields stay.
        editor.putString("password", "");
        editor.putString("userId","");
        editor.commit();
    }

    //  ---------- 获取保存的用户信息 -----------------------------
    public UserInfo getAccountInfo() {
        // Same file as the MODE_PRIVATE methods; only the mode flag differs.
        SharedPreferences spf = mContext.getSharedPreferences(this.userInfo, Context.MODE_MULTI_PROCESS);
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(spf.getString("userId", ""));
        userInfo.setUserName(spf.getString("userName", ""));
        userInfo.setLoginName(spf.getString("loginName", ""));
        // Missing keys fall back to defaults: strings to "", userType to 0, infoState and useState
        // to 1, which is what a read right after clearAccountInfo returns.
        userInfo.setUserType(spf.getInt("userType", 0));
        userInfo.setInfoState(spf.getInt("infoState", 1));
        userInfo.setUseState(spf.getInt("useState", 1));
        userInfo.setUserPhone(spf.getString("userPhone", ""));
        userInfo.setPassword(spf.getString("password",""));
        return userInfo;
    }

    //  --------------保存全部信息---------------------------
    public void saveAccountInfo(UserInfo userInf) {
        SharedPreferences spf = mContext.getSharedPreferences(userInfo, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = spf.edit();
        // Writes all eight fields, password included; per the SharedPreferences contract a null
        // string removes that key, so a later read gives "".
        editor.putString("userName", userInf.getUserName());
        editor.putString("loginName", userInf.getLoginName());
        editor.putString("password",userInf.getPassword());
        editor.putString("userId", userInf.getUserId());
        editor.putInt("userType", userInf.getUserType());
        editor.putInt("infoState", userInf.getInfoState());
        editor.putInt("useState", userInf.getUseState());
        editor.putString("userPhone", userInf.getUserPhone());
        editor.commit();
    }

    //  --------------------保存全部信息------------------------
    public void saveUserInfo(UserInfo userInf) {
        SharedPreferences spf = mContext.getSharedPreferences(userInfo, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = spf.edit();
        // Same as saveAccountInfo except that password is not written, so a previously saved
        // password survives a profile update.
        editor.putString("userName", userInf.getUserName());
        editor.putString("loginName", userInf.getLoginName());
        editor.putString("userId", userInf.getUserId());
        editor.putInt("userType", userInf.getUserType());
        editor.putInt("infoState", userInf.getInfoState());
        editor.putInt("useState", userInf.getUseState());
        editor.putString("userPhone", userInf.getUserPhone());
        editor.commit();
    }


    //  -----------仅保存用户姓名-----------------------------
    public void saveUserName(String userName) {
        SharedPreferences spf = mContext.getSharedPreferences(userInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        // Touches only this key; the other stored fields are unchanged.
        editor.putString("userName", userName);
        editor.commit();
    }

    //  ---------- 仅保存用户电话 ----------------------
    public void saveUserPhone(String userPhone) {
        SharedPreferences spf = mContext.getSharedPreferences(userInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("userPhone", userPhone);
        editor.commit();
    }

    //  ---------保存密码--------------------------
    public void savePassword(String password) {
        SharedPreferences spf = mContext.getSharedPreferences(userInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putString("password", password);
        editor.commit();
    }

    //  ---------保存上次打开程序时间--------------------
    public void saveLocTime(String time) {
        SharedPreferences spf = mContext.getSharedPreferences(userInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        // Stored as given with no format check; getLocTime returns it unchanged, or "" if it was
        // never saved or has been cleared.
        editor.putString("locTime", time);
        editor.commit();
    }

    //  --------------获取上次打开时间------------------------
    public String getLocTime() {
        SharedPreferences spf = mContext.getSharedPreferences(userInfo, Context.MODE_PRIVATE);
        return spf.getString("locTime", "");
    }

    //  -----------保存用户类型-----------------------
    public void saveUserType(int userType) {
        SharedPreferences spf = mContext.getSharedPreferences(userInfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = spf.edit();
        editor.putInt("userType", userType);
        editor.commit();
    }

    //  --------------获取用户类型----------------------
    public int getUserType() {
        SharedPreferences spf = mContext.getSharedPreferences(userInfo, Context.MODE_PRIVATE);
        // 0 when never saved or after clearAccountInfo, matching the default in getAccountInfo.
        return spf.getInt("userType", 0);
    }


    /**
     * Sets the flag to false so getFirstRun returns false from then on.
     */
    public void saveFirstRun() {
        // 获取sp文件实例
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("share", Context.MODE_PRIVATE);
        // 获取编辑器
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isFirstRun", false);
        editor.commit();
    }

    /**
     * Reads the flag written by saveFirstRun from the file share; it is independent of
     * getPermissionFirstRun, which uses the same key in a different file.
     */
    public boolean getFirstRun() {
        // 获取sp文件实例
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("share", Context.MODE_PRIVATE);
        // 读取字段 isFirstRun的值，默认返回true,即如果第一次返回true
        // True until saveFirstRun has been called once, or after the app's data is cleared.
        return sharedPreferences.getBoolean("isFirstRun", true);
    }


    /**
     * Same pattern as saveFirstRun but in the openPermission file, so marking one flag leaves the
     * other true.
     */
    public void savePermissionFirstRun() {
        // 获取sp文件实例
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("openPermission", Context.MODE_PRIVATE);
        // 获取编辑器
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isFirstRun", false);
        editor.commit();
    }

    /**
     * True until savePermissionFirstRun has run once; clearAccountInfo does not reset it.
     */
    public boolean getPermissionFirstRun() {
        // 获取sp文件实例
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("openPermission", Context.MODE_PRIVATE);
        // 读取字段 isFirstRun的值，默认返回true,即如果第一次返回true
        return sharedPreferences.getBoolean("isFirstRun", true);
    }
}
