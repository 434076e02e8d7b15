/*
 * Base activity that other screens extend for shared plumbing: after setContentView it binds views
 * through ViewBindUtil, it reports page start and end to JAnalytics in onResume and onPause, and
 * it hides the soft keyboard when a touch lands outside the focused EditText. Network calls go
 * through requst, which hands a tag and a result Handler to RequestWrap; resultHandler and
 * resultMoreHandler then route the reply to requestResult or rspError. One progress dialog field
 * is driven by prgProccessor messages, and onDestroy cancels requests queued under the current tag
 * and dismisses that dialog.
 */
package com.welmeza.nettrailer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.welmeza.anylibrary.tools.dialog.ClickEvent;
import com.welmeza.anylibrary.tools.dialog.DialogInfo;
import com.welmeza.anylibrary.tools.dialog.DlgFactory;
import com.welmeza.nettrailer.req.HttpState;
import com.welmeza.nettrailer.req.RequestWrap;
import com.welmeza.nettrailer.req.RspData;
import com.welmeza.nettrailer.tools.MySharePreferences;
import com.welmeza.nettrailer.tools.ViewBindUtil;
import com.xdroid.request.XRequest;
import com.xdroid.request.ex.RequestParams;

public class BasicActivity extends FragmentActivity {
    /**
     * Set in onCreate from getLocalClassName, which is relative to the app package, so an activity
     * in its ui subpackage gets "ui.MainActivity" rather than the full name.
     */
    protected String tag;
    protected ImageView top_back;
    protected TextView tv_head;
    private Intent intent;

    /**
     * Tag that onDestroy cancels by; it starts as this activity and every requst call replaces it,
     * so only the last tag passed in is cancelled.
     */
    private Object mRequestTag = this;


    /**
     * Public, so onResume rebuilds it if it has been set to null.
     */
    public MySharePreferences mySpf;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tag = this.getLocalClassName();
        mySpf = new MySharePreferences(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding runs after super so the decor view already holds the inflated layout; the View
        // overload below does the same.
        ViewBindUtil.bindViews(this, this.getWindow().getDecorView());
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        ViewBindUtil.bindViews(this, this.getWindow().getDecorView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.mySpf == null) {
            this.mySpf = new MySharePreferences(this);
        }
        // 极光统计：开始页面统计
        JAnalyticsInterface.onPageStart(getApplicationContext(), getClass().getCanonicalName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 极光统计
        //结束页面统计
        JAnalyticsInterface.onPageEnd(getApplicationContext(), getClass().getCanonicalName());
    }

    /**
     * 封装intent
     *
     * @param cls
     */
    public void startActivity(Class<?> cls) {
        // The Intent is kept in a field and replaced on every call.
        intent = new Intent(this, cls);
        startActivity(intent);
    }

    /**
     * The layout must contain top_title and top_back, since a missing top_back makes the listener
     * call throw; the back arrow simply finishes the activity.
     */
    protected void initHead(final View.OnClickListener onclick) {
        tv_head = findViewById(R.id.top_title);
        top_back = findViewById(R.id.top_back);
        top_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showDialog(String message) {
        // Builds a one-button dialog whose right button reads "确定" and whose listener is empty, so
        // a click triggers no action of its own.
        DlgFactory dlgFactory = new DlgFactory();
        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.ctx = BasicActivity.this;
        dialogInfo.rightText = "确定";
        dialogInfo.contentText = message;
        dialogInfo.rightListener = new ClickEvent() {
            @Override
            public void click() {
            }
        };
        dlgFactory.displayDlg2(dialogInfo);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops requests still queued under mRequestTag, then dismisses a dialog still showing, as
        // it belongs to this activity's window.
        XRequest.getInstance().cancelAllRequestInQueueByTag(mRequestTag);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    // 进度对话框的打开/关闭标志
    public final int OPEN_FLG = 1;
    /**
     * CLOSE_FLG only dismisses; every other code opens a dialog with its own message in place of
     * the one still showing.
     */
    public final int CLOSE_FLG = 2;
    /**
     * Codes 3 to 7 each select one fixed message in prgProccessor; for example,
     * sendEmptyMessage(OPEN_FLG3) from any thread shows the login message on the main thread.
     */
    public final int OPEN_FLG1 = 3;
    public final int OPEN_FLG2 = 4;
    public final int OPEN_FLG3 = 5;
    public final int OPEN_FLG4 = 6;
    public final int OPEN_FLG5 = 7;
    @SuppressLint("HandlerLeak")
    public Handler prgProccessor = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // An open code first dismisses a dialog that is still showing, as the field is
            // overwritten with the new one.
            if (msg.what != CLOSE_FLG && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // A code that matches no case, such as 8, still passes the dismiss check above, so the
            // showing dialog closes and no new one opens.
            switch (msg.what) {
                case OPEN_FLG:
                    progressDialog = new ProgressDialog(
                            BasicActivity.this);
                    progressDialog.setMessage("正在提交，请稍后...");
                    progressDialog.show();
                    break;
                case OPEN_FLG1:
                    progressDialog = new ProgressDialog(
                            BasicActivity.this);
                    progressDialog.setMessage("正在请求微信支付，请稍后...");
                    progressDialog.show();
                    break;
                case OPEN_FLG2:
                    progressDialog = new ProgressDialog(
                            BasicActivity.this);
                    progressDialog.setMessage("请稍后...");
                    progressDialog.show();
                    break;
                case OPEN_FLG3:
                    progressDialog = new ProgressDialog(
                            BasicActivity.this);
                    progressDialog.setMessage("正在登录请稍后...");
                    progressDialog.show();
                    break;
                case OPEN_FLG4:
                    progressDialog = new ProgressDialog(BasicActivity.this);
                    progressDialog.setMessage("正在查询统计信息，请稍后...");
                    progressDialog.show();

                    break;
                case OPEN_FLG5:
                    progressDialog = new ProgressDialog(BasicActivity.this);
                    progressDialog.setMessage("正在查询，请稍后...");
                    progressDialog.show();

                    break;
                case CLOSE_FLG:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
            }
        }
    };
    /**
     * Holds the most recently opened dialog; only prgProccessor and onDestroy read or replace it.
     */
    private ProgressDialog progressDialog;


    /**
     * 隐藏软键盘
     */
    public void hideInput(Context context, View v) {
        // Hides the keyboard for v's window whether or not v has focus, with no flags.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed on to super, so hiding the
        // keyboard never consumes the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下时检查当前获得焦点的view，点击其外部则隐藏键盘
            View v = getCurrentFocus();
            hideKeyboard(ev, v, this);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void hideKeyboard(MotionEvent event, View v, Activity activity) {
        // Compares the touch with the focused EditText's rectangle. Example: a view at (100, 200)
        // sized 300 by 80 gives right 400 and bottom 280, so a touch with raw X 50 lies left of it
        // and hides the keyboard. Views that are not EditText are ignored, and any exception is
        // printed while the touch goes on.
        try {
            // 隐藏键盘
            if (v != null && (v instanceof EditText)) {
                int[] location = {0, 0};
                v.getLocationInWindow(location);
                int left = location[0];
                int top = location[1];
                int right = left + v.getWidth();
                int bootom = top + v.getHeight();
                // 点击位置x坐标不在焦点控件内，y坐标不在焦点控件内
                if (event.getRawX() < left || event.getRawX() > right
                        || event.getY() < top || event.getRawY() > bootom) {
                    IBinder token = v.getWindowToken();
                    InputMethodManager inputMethodManager = (InputMethodManager) activity
                            .getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(token,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * 请求配置
     *
     * @param reqUrl   请求地址
     * @param rqParams 请求参数
     */
    protected void requst(Object mRequestTag, String reqUrl, Handler handler, int rqType, RequestParams rqParams, String cookie) {
        // Each call uses a new RequestWrap; passing resultHandler or resultMoreHandler as the
        // handler picks the loadMore flag that requestResult receives.
        this.mRequestTag = mRequestTag;
        RequestWrap requestWrap = new RequestWrap();
        requestWrap.requst(mRequestTag,reqUrl, handler, rqType, rqParams, cookie);
    }

    /**
     * Empty here, so a subclass must override it to see successful replies; loadMore is true only
     * for replies routed through resultMoreHandler.
     */
    protected void requestResult(String reqUrl, int httpCode, String rspResult, boolean loadMore) {

    }

    /**
     * Maps the reply code to requestResult with loadMore false, or to rspError with a fixed
     * message; any code not listed falls to the generic error message.
     */
    public Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HttpState.RQST_NOR:
                    // For this code msg.obj must be an RspData, or the cast throws.
                    RspData rspData = (RspData) msg.obj;
                    requestResult(rspData.getReqUrl(), HttpState.RQST_NOR, rspData.getRspResult(), false);
                    break;
                case HttpState.ERROR_NO_CONNECTION:
                    rspError("无法连接到服务器");
                    break;
                case HttpState.ERROR_NOT_NETWORK:
                    rspError("没有可用的网络");
                    break;
                case HttpState.ERROR_SOCKET_TIMEOUT:
                    rspError("请求超时");
                    break;
                case HttpState.ERROR_SERVER:
                    rspError("服务器错误");
                    break;
                case HttpState.ERROR_UNAUTHORIZED:
                    rspError("账号或密码错误");
                    break;
                default:
                    rspError("请求异常了");
                    break;
            }
        }
    };

    /**
     * Identical to resultHandler except that successful replies reach requestResult with loadMore
     * true, for appending a further page.
     */
    public Handler resultMoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HttpState.RQST_NOR:
                    RspData rspData = (RspData) msg.obj;
                    requestResult(rspData.getReqUrl(), HttpState.RQST_NOR, rspData.getRspResult(), true);
                    break;
                case HttpState.ERROR_NO_CONNECTION:
                    rspError("无法连接到服务器");
                    break;
                case HttpState.ERROR_NOT_NETWORK:
                    rspError("没有可用的网络");
                    break;
                case HttpState.ERROR_SOCKET_TIMEOUT:
                    rspError("请求超时");
                    break;
                case HttpState.ERROR_SERVER:
                    rspError("服务器错误");
                    break;
                case HttpState.ERROR_UNAUTHORIZED:
                    rspError("账号或密码错误");
                    break;
                default:
                    rspError("请求异常了");
                    break;
            }
        }
    };

    public void rspError(String msg) {
        // The close code is posted, so the dialog is dismissed on a later pass of the main loop; a
        // null or empty msg skips the toast.
        if (prgProccessor != null)
            prgProccessor.sendEmptyMessage(CLOSE_FLG);
        if (!TextUtils.isEmpty(msg))
            showToast(msg);
    }

    /**
     * Inner class, so each instance needs an enclosing activity; only afterTextChanged is
     * forwarded, to searchAfterTextChanged, and the other two callbacks do nothing.
     */
    public abstract class SearchTextWatch implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            searchAfterTextChanged(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public abstract void searchAfterTextChanged(Editable s);
    }
}
