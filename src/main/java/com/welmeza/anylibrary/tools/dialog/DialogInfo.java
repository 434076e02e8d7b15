/*
 * A plain mutable holder the caller fills before passing it to DlgFactory; ctx is the context the
 * dialog is built with.
 */
package com.welmeza.anylibrary.tools.dialog;

import android.content.Context;

/**
 * 对话框内容：标题、正文、左右按钮文字和右按钮回调
 */
public class DialogInfo {
    public Context ctx;
    public String titleText;
    public String contentText;
    public String leftText;
    public String rightText;
    public ClickEvent rightListener;
}
