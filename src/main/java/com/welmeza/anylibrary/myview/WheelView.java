/*
 * A bare View subclass with only the XML-inflation constructor and no drawing or behaviour.
 */
package com.welmeza.anylibrary.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮控件：这里只留滚轮监听用到的类型。
 */
public class WheelView extends View {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
