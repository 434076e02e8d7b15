/*
 * A no-argument callback that DlgFactory runs when a dialog's right button is pressed.
 */
package com.welmeza.anylibrary.tools.dialog;

/**
 * 对话框按钮点击回调
 */
public interface ClickEvent {
    void click();
}
