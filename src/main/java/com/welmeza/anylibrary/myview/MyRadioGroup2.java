/*
 * A LinearLayout that treats every RadioButton anywhere in its subtree as one exclusive group. A
 * hierarchy listener registers each added child. register recurses into nested layouts and hooks
 * them too, so buttons added later at any depth are also caught. The shared child listener keeps
 * mCheckedId as the single checked id and reports each new choice to the group's listener.
 */
package com.welmeza.anylibrary.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可嵌套的单选组：任意层级下的 RadioButton 同属一组，选中一个时其余取消
 */
public class MyRadioGroup2 extends LinearLayout {
    /**
     * Id of the checked button, or -1 when none is checked.
     */
    private int mCheckedId = -1;
    /**
     * Set while the group itself unchecks the previous button, so the callback this causes is
     * ignored instead of being treated as a user change.
     */
    private boolean mProtectFromCheckedChange = false;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    // 子按钮选中状态变化
    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (mProtectFromCheckedChange) {
                return;
            }
            int id = buttonView.getId();
            // Unchecking clears the record only when it was the recorded button, and no group
            // listener call is made for it.
            if (!isChecked) {
                if (id == mCheckedId) {
                    mCheckedId = -1;
                }
                return;
            }
            // Example: button 5 is checked and the user taps 7. setChecked(false) on 5 re-enters
            // this listener, which returns at the flag check. Then mCheckedId becomes 7 and the
            // listener receives 7.
            mProtectFromCheckedChange = true;
            if (mCheckedId != -1 && mCheckedId != id) {
                setCheckedStateForView(mCheckedId, false);
            }
            mProtectFromCheckedChange = false;
            setCheckedId(id);
        }
    };

    // 新加入的子 View（含其下层）中的按钮都登记到本组
    private final OnHierarchyChangeListener mHierarchyListener = new OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            register(child);
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    };

    public MyRadioGroup2(Context context) {
        super(context);
        setOnHierarchyChangeListener(mHierarchyListener);
    }

    public MyRadioGroup2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnHierarchyChangeListener(mHierarchyListener);
    }

    private void register(View child) {
        if (child instanceof RadioButton) {
            RadioButton button = (RadioButton) child;
            // A button needs an id because the group tracks and finds buttons only by id.
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(mChildListener);
            // If several registered buttons start checked, each later one unchecks the earlier, so
            // only the last stays checked.
            if (button.isChecked()) {
                // xml 里 checked="true" 的按钮一开始就算选中
                mChildListener.onCheckedChanged(button, true);
            }
        } else if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            group.setOnHierarchyChangeListener(mHierarchyListener);
            for (int i = 0; i < group.getChildCount(); i++) {
                register(group.getChildAt(i));
            }
        }
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
        }
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // findViewById searches the whole subtree, so buttons inside nested layouts are found.
        View checkedView = findViewById(viewId);
        if (checkedView instanceof RadioButton) {
            ((RadioButton) checkedView).setChecked(checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * 选中项变化回调
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(MyRadioGroup2 group, int checkedId);
    }
}
