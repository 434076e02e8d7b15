/*
 * Builds and immediately shows AlertDialogs from a DialogInfo in three layouts. Every variant goes
 * through show, which adds the right (positive) button and its callback.
 */
package com.welmeza.anylibrary.tools.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 通用对话框
 */
public class DlgFactory {

    // 标题、正文、左按钮（仅关闭）和右按钮
    public void displayDlg(DialogInfo info) {
        // The left button has no listener, so pressing it only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(info.ctx)
                .setTitle(info.titleText)
                .setMessage(info.contentText)
                .setNegativeButton(info.leftText, null);
        show(builder, info);
    }

    // 正文和右按钮
    public void displayDlg2(DialogInfo info) {
        show(new AlertDialog.Builder(info.ctx).setMessage(info.contentText), info);
    }

    // 只有右按钮，不能取消（异地登录提示）
    public void displayDlg3(DialogInfo info) {
        // The dialog is not cancelable, so back presses and outside taps are ignored and the right
        // button is the only way to close it.
        show(new AlertDialog.Builder(info.ctx).setCancelable(false), info);
    }

    // 右按钮先执行回调，再关闭对话框
    private void show(AlertDialog.Builder builder, final DialogInfo info) {
        // AlertDialog dismisses itself after a button's listener returns, so the callback runs
        // first. A null rightListener leaves a button that only closes the dialog.
        builder.setPositiveButton(info.rightText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (info.rightListener != null) {
                    info.rightListener.click();
                }
            }
        }).show();
    }
}
