/*
 * Keeps a static reference to the running Application, set in onCreate; getInstance returns null
 * before that.
 */
package com.welmeza.nettrailer;

import android.app.Application;

/**
 * 应用入口，保存全局实例
 */
public class AnyApplication extends Application {
    private static AnyApplication instance;

    public static AnyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
