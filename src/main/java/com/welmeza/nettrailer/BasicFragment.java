/*
 * Base fragment that gives subclasses empty initView, initData and refreshUi hooks, a request
 * wrapper, soft-keyboard helpers and one shared progress dialog driven by message codes.
 * Subclasses post one of the flag constants to prgProccessor, which keeps at most one dialog in
 * progressDialog. Every open code replaces that dialog, and CLOSE_FLG dismisses it.
 */
package com.welmeza.nettrailer;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.welmeza.nettrailer.req.RequestWrap;
import com.xdroid.request.ex.RequestParams;

public class BasicFragment extends Fragment {
    /**
     * Each open code overwrites this reference, so the handler dismisses any dialog still showing
     * before it is replaced.
     */
    private ProgressDialog progressDialog;
    protected String tag="tag";
    public void initView(){

    }

    public void initData(){

    }

    /**
     * Builds a new RequestWrap for every call and passes all arguments through unchanged; the
     * result reaches the caller through the given handler, not a return value.
     */
    protected void requst(Object mRequestTag,
                          String reqUrl,
                          Handler handler,
                          int rqType,
                          RequestParams rqParams,
                          String cookie){
        RequestWrap requestWrap=new RequestWrap();
        requestWrap.requst(mRequestTag,reqUrl,handler,rqType,rqParams,cookie);
    }
    public void refreshUi(){

    }

    /**
     * Toggles the keyboard rather than setting it, so two calls in a row return it to its starting
     * state.
     */
    public void toggleInput(Context context){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The view's window token picks which window's keyboard is hidden, so the view must be
     * attached to a window.
     */
    public void hideInput(Context context,View view){
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Message codes for prgProccessor: CLOSE_FLG only dismisses, and each other code opens a
     * dialog with its own text.
     */
    public final int OPEN_FLG = 0x1;
    public final int CLOSE_FLG = 0x2;
    public final int OPEN_FLG1 = 0x3;
    public final int OPEN_FLG2 = 0x4;
    public final int OPEN_FLG3 = 0x5;
    public final int OPEN_FLG4 = 0x6;
    public final int OPEN_FLG5 = 0x7;

    @SuppressLint("HandlerLeak")
    public Handler prgProccessor = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 打开新的进度框前先关闭仍在显示的那个
            if (msg.what != CLOSE_FLG && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                case OPEN_FLG:
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage("正在提交，请稍后...");
                    progressDialog.show();
                    break;
                case CLOSE_FLG:
                    // Closing when no dialog is showing does nothing, so repeated close messages
                    // are harmless.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                case OPEN_FLG1:
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage("正在请求微信支付，请稍后...");
                    progressDialog.show();
                    break;
                case OPEN_FLG2:
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage("请稍后...");
                    progressDialog.show();
                    break;
                case OPEN_FLG3:
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage("正在登录请稍后...");
                    progressDialog.show();
                    break;
                case OPEN_FLG4:
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage("正在查询统计信息，请稍后...");
                    progressDialog.show();
                    break;
                case OPEN_FLG5:
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setMessage("正在查询，请稍后...");
                    progressDialog.show();
                    break;

                // An unknown code has already dismissed any showing dialog through the check above
                // and opens none; for example, a message of 0x8 just closes the current dialog.
                default:
                    break;
            }

        }

    };
}
