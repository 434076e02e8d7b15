/*
 * A FrameLayout with no behaviour beyond construction; it mainly carries the nested
 * ViewSwitchListener callback, which reports the view and position switched to.
 */
package com.welmeza.anylibrary.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 横向翻页容器：这里只留 FlowIndicator 用到的类型。
 */
public class ViewFlow extends FrameLayout {

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 切换到某一页时回调
     */
    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }
}
