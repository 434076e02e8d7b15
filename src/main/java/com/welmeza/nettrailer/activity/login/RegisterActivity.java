/*
 * Registration screen that collects name, phone, verification code and password. Taps are routed
 * through onClick. The send-code branch starts the countdown and sends a GET with the phone, while
 * submit checks the four fields and sends a POST. Both replies come back in requestResult, which
 * tells them apart by request URL and treats status 2000 as success. A successful registration
 * closes the screen.
 */
package com.welmeza.nettrailer.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welmeza.nettrailer.BasicActivity;
import com.welmeza.nettrailer.R;
import com.welmeza.nettrailer.bean.RspResult;
import com.welmeza.nettrailer.req.HttpState;
import com.welmeza.nettrailer.req.RequestWrap;
import com.welmeza.nettrailer.req.ServerUrl;
import com.welmeza.nettrailer.tools.CountDownTimerUtils;
import com.welmeza.nettrailer.tools.JsonParseTools;
import com.welmeza.nettrailer.tools.ToastUtil;
import com.xdroid.request.ex.RequestParams;

public class RegisterActivity extends BasicActivity implements View.OnClickListener {
    private ImageView img_back;
    private TextView textView;
    private EditText register_name , register_phone , register_code , register_password;
    private Button register_sendcode , register_complete;
    /**
     * Created in onCreate, started on each send-code tap that has a non-empty phone, and cancelled
     * in onDestroy.
     */
    private CountDownTimerUtils mCountDownTimerUtils;//getVerifyCode

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // initView must run before the timer is built, because the timer is given
        // register_sendcode, which stays null until initView binds it.
        initView();
        //实例化CountDownTimerUtils对象
        mCountDownTimerUtils = new CountDownTimerUtils(register_sendcode, 60000, 1000);
    }

    private void initView() {
        img_back = findViewById(R.id.img_back);
        textView = findViewById(R.id.textView);
        register_name = findViewById(R.id.register_name);
        register_phone = findViewById(R.id.register_phone);
        register_code = findViewById(R.id.register_code);
        register_sendcode = findViewById(R.id.register_sendcode);
        register_password = findViewById(R.id.register_password);
        register_complete = findViewById(R.id.register_complete);
        img_back.setOnClickListener(this);
        register_sendcode.setOnClickListener(this);
        register_complete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three listeners set in initView point here, and the view id picks the action.
        switch(v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.register_complete://完成按钮
                submit();
                break;
            case R.id.register_sendcode://发送验证码
                // The phone is trimmed, so input made only of spaces counts as empty and no
                // request is sent.
                String phone = register_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)){
                    ToastUtil.show(this,"请输入手机号");
                }else{
                    // The countdown starts before the request goes out and does not wait for its
                    // outcome; the outcome is reported later in requestResult.
                    mCountDownTimerUtils.start();
                    RequestParams params = new RequestParams();
                    params.putParams("phone", phone);
                    // GET to the send-code URL with the phone as its only parameter; the reply
                    // arrives in requestResult under ServerUrl.SENDAURHCODE.
                    requst(this, ServerUrl.SENDAURHCODE, resultHandler, RequestWrap.RQGET, params, "");
                }
                break;
        }
    }

    /**
     * Checks name, phone, code and password in that order and stops at the first empty one, so
     * only one prompt shows per tap; for example, with name and code both empty, only the name
     * prompt appears.
     */
    private void submit() {//完成注册
        // validate
        String name = register_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = register_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String code = register_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        String password = register_password.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Parameter keys are sent exactly as written, including "aurhcode" for the verification
        // code.
        RequestParams params = new RequestParams();
        params.putParams("username", name);
        params.putParams("password", password);
        params.putParams("aurhcode", code);
        params.putParams("phone", phone);
        requst(this, ServerUrl.REGISTER, resultHandler, RequestWrap.RQPOST, params, "");
    }

    @Override
    protected void requestResult(String reqUrl, int resultCode, String data, boolean isMore) {
        // The base class handles the result first; this override then reacts only to the two
        // registration URLs.
        super.requestResult(reqUrl, resultCode, data, isMore);
        // Only results with the normal state are parsed here; other result codes get no handling
        // beyond the super call.
        if (resultCode == HttpState.RQST_NOR) {
            if (reqUrl.equals(ServerUrl.SENDAURHCODE)){
                RspResult rspResult = JsonParseTools.fromJsonObject(data, RspResult.class);
                // If the body cannot be parsed into an RspResult, nothing is shown for this reply.
                if (rspResult != null) {
                    if (rspResult.getStatus().getStatus() == 2000) {
                        showToast("验证码发送成功");
                    } else {
                        showToast(rspResult.getStatus().getMessage());
                    }
                }
            }else if (reqUrl.equals(ServerUrl.REGISTER)){
                RspResult rspResult = JsonParseTools.fromJsonObject(data, RspResult.class);
                if (rspResult != null) {
                    if (rspResult.getStatus().getStatus() == 2000) {
                        showToast("注册成功");
                        // The screen closes only on success; on failure the server message is
                        // shown and the user stays to correct the input.
                        finish();
                    } else {
                        showToast(rspResult.getStatus().getMessage());
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown started by the send-code tap so it does not outlive this activity.
        mCountDownTimerUtils.cancel();
    }
}
