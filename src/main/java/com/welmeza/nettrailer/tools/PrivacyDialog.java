/*
 * Shows a privacy-policy prompt whose text comes from the asset yszc.txt and routes the user's
 * choice to a PrivacyClickEvent. The first dialog offers agree or decline. Declining replaces it
 * with a second dialog that offers to exit or to view the policy again, and viewing reopens the
 * first dialog. The two dialogs open each other this way until the user agrees or exits, and
 * neither closes on an outside touch or back press, so a button is the only way out. initAssets
 * and getString load the text as UTF-8.
 */
package com.welmeza.nettrailer.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmeza.nettrailer.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class PrivacyDialog {


    /**
     * Builds a new dialog on each call; nothing is reused between calls.
     */
    public static void yinsiDialog(Activity act, PrivacyClickEvent privacyClickEvent) {
        final Dialog dialog = new AlertDialog.Builder(act, R.style.DialogTheme).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        String str = PrivacyDialog.initAssets(act, "yszc.txt");

        View inflate = LayoutInflater.from(act).inflate(R.layout.dialog_xieyi_yinsi_style, null);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        tv_title.setText("温馨提示");
        TextView tv_content = inflate.findViewById(R.id.tv_content);
        tv_content.setText(str);
        Button tv_sure = inflate.findViewById(R.id.tv_sure);
        Button tv_cancle = inflate.findViewById(R.id.tv_cancle);


        Display display = act.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Fixed size of 80% of display width and 60% of height; on a 1080x1920 screen that is 864
        // by 1152 pixels, with the int cast dropping any fraction.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams((int) (dm.widthPixels * 0.8), (int) (dm.heightPixels * 0.6));
        dialog.setContentView(inflate, mParams);
        dialog.setCanceledOnTouchOutside(false); //点击外部区域不关闭
        dialog.setCancelable(false);
        // Transparent window background, so only the inflated layout's own drawing shows.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; when it is null, agreeing just closes the dialog.
                if (privacyClickEvent != null) {
                    privacyClickEvent.agree();
                }
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second dialog is shown before this one is dismissed.
                PrivacyDialog.yinsiDialog2(act, privacyClickEvent);
                if (null != dialog && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Logs an IOException and returns null instead of throwing; the stream is closed once read.
     */
    public static String initAssets(Activity act, String fileName) {
        InputStream is = null;
        String strVal = null;
        try {
            is = act.getAssets().open(fileName);
            // The text is read fully before the stream is closed; getString handles its own read
            // errors, so only a failed open leads to the null result.
            strVal = getString(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return strVal;
    }

    /**
     * @param is
     * @return 读取到的文本
     * @Description: 按UTF-8逐行读取输入流为字符串
     */
    public static String getString(InputStream is) {
        BufferedReader bf = null;
        InputStreamReader isr = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            isr = new InputStreamReader(is, StandardCharsets.UTF_8);
        }
        bf = new BufferedReader(isr);
        String str;
        StringBuffer sb = new StringBuffer();
        try {
            // Each line gets a trailing newline, the last included, so "a\nb" and "a\nb\n" both
            // yield "a\nb\n"; an empty stream yields "".
            while ((str = bf.readLine()) != null) {
                sb.append(str);
                sb.append("\n");
            }
        } catch (IOException e) {
            // A read error keeps the lines read so far instead of failing.
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * Shown when the user declines; it offers an exit or a return to the policy dialog.
     */
    public static void yinsiDialog2(Activity act, PrivacyClickEvent privacyClickEvent) {

        final Dialog dlg = new AlertDialog.Builder(act, R.style.DialogTheme).create();
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);//在window窗口加载前设置
        dlg.show();//该方法会执行onstart方法，所以一定要放在所有设置的前面。

        LayoutInflater inflater = act.getLayoutInflater();
        View tv = inflater.inflate(R.layout.dlg_content, null);
        // 由于dialog.setContentView(tv);之后，tv重新设置了showdialog的LayoutParams，所以必须在这之前声明并设置LayoutParams
        Display display = act.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Width is 80% of the display, as in yinsiDialog, but the height follows the content
        // instead of a fixed share.
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                (int) (dm.widthPixels * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
        dlg.setContentView(tv, mParams);
        dlg.setCanceledOnTouchOutside(false); //点击外部区域不关闭
        dlg.setCancelable(false);
        // 一定要在setContentView之后调用
        dlg.getWindow().setGravity(Gravity.CENTER_VERTICAL);


        TextView content = tv.findViewById(R.id.dlg_content);
        Button cancelBtn = tv.findViewById(R.id.dlg_cancle);
        Button submitBtn = tv.findViewById(R.id.dlg_submit);

        cancelBtn.setText("退出应用");
        submitBtn.setText("查看协议");
        content.setText("您需要同意本隐私政策，才能继续使用农户宝");

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so disagree runs after this dialog has closed.
                dlg.dismiss();
                if (privacyClickEvent != null) {
                    privacyClickEvent.disagree();
                }
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fresh policy dialog, so the user can cycle between the two dialogs until
                // choosing agree or exit.
                yinsiDialog(act, privacyClickEvent);
                dlg.dismiss();
            }
        });
    }



}
