/*
 * An EditText that shows a clear icon as its right compound drawable while it holds text, and
 * empties itself when that icon is tapped. It listens to its own text changes, so every edit
 * re-evaluates the icon, including the clearing setText(""). Touches outside the icon fall through
 * to normal EditText handling.
 */
package com.welmeza.anylibrary.myview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容时右侧显示清除图标，点击图标清空内容
 */
public class ClearEditText extends EditText implements TextWatcher {
    private Drawable mClearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mClearDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        // The icon is a square 1.5 times the text size, so 40px text gives a 60px icon. Bounds
        // must be set here because setCompoundDrawables draws with the drawable's existing bounds.
        int size = (int) (getTextSize() * 1.5f);
        mClearDrawable.setBounds(0, 0, size, size);
        // Text from XML is already present at this point, so the initial state comes from length()
        // before the watcher is attached.
        setClearIconVisible(length() > 0);
        addTextChangedListener(this);
    }

    // 显示或隐藏清除图标
    private void setClearIconVisible(boolean visible) {
        Drawable[] ds = getCompoundDrawables();
        // Left, top and bottom drawables are kept. The right slot is always overwritten, so a
        // right drawable set in XML is replaced.
        setCompoundDrawables(ds[0], ds[1], visible ? mClearDrawable : null, ds[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // 点在清除图标范围内则清空
            int right = getWidth() - getPaddingRight();
            // The hit area starts at the icon's left edge, measured in from the right padding, and
            // ends at the view's right edge, so taps on the padding also count.
            if (event.getX() >= right - mClearDrawable.getBounds().width() && event.getX() <= getWidth()) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
