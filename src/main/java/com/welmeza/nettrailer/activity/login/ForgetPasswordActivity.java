/*
 * Runs the first step of a password reset. The send-code button asks the server to send a code to
 * the entered phone, and the next button submits the phone together with that code. Both replies
 * come back through requestResult, which tells them apart by URL. When the code check returns
 * status 2000, the screen opens ChangePasswordActivity with the submitted phone and finishes. The
 * phone field is prefilled from the saved account.
 */
package com.welmeza.nettrailer.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.welmeza.nettrailer.BasicActivity;
import com.welmeza.nettrailer.R;
import com.welmeza.nettrailer.bean.RspResult;
import com.welmeza.nettrailer.req.HttpState;
import com.welmeza.nettrailer.req.RequestWrap;
import com.welmeza.nettrailer.req.ServerUrl;
import com.welmeza.nettrailer.tools.CountDownTimerUtils;
import com.welmeza.nettrailer.tools.JsonParseTools;
import com.xdroid.request.ex.RequestParams;

public class ForgetPasswordActivity extends BasicActivity implements View.OnClickListener {
    private Button forget_password_next;
    private EditText forget_password_phone;
    private ImageView img_back;
    private EditText forget_password_code;
    /**
     * Set only in submit and read when the code-check reply arrives, so the phone passed on is the
     * one that was submitted, even if the field is edited before the reply. The send-code branch
     * uses a local variable of the same name and never touches this field.
     */
    private String phone;
    private Button register_sendcode; // 发送验证码
    /**
     * Drives the send-code button's countdown. It is created in onCreate and cancelled in
     * onDestroy.
     */
    private CountDownTimerUtils mCountDownTimerUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initView();
        // Must come after initView, because it needs the bound send-code button. It is given a
        // total of 60000 and a step of 1000.
        mCountDownTimerUtils = new CountDownTimerUtils(register_sendcode, 60000, 1000);
        forget_password_phone.setText(mySpf.getAccountInfo().getUserPhone());
    }

    private void initView() {
        forget_password_next= findViewById(R.id.forget_password_next);
        forget_password_phone= findViewById(R.id.forget_password_phone);
        img_back= findViewById(R.id.img_back);
        forget_password_code= findViewById(R.id.forget_password_code);
        register_sendcode= findViewById(R.id.register_sendcode);
        forget_password_next.setOnClickListener(this);
        register_sendcode.setOnClickListener(this);
        img_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.forget_password_next:
                submit();
                break;
            case R.id.register_sendcode:
                String phone = forget_password_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The countdown starts before the request is sent, and requestResult never cancels
                // it, so it runs regardless of the server's answer.
                mCountDownTimerUtils.start();
                RequestParams params = new RequestParams();
                params.putParams("phone", phone);
                requst(this, ServerUrl.FORGETPASSWORDSENDAURHCODE, resultHandler, RequestWrap.RQGET, params, "");
                break;
        }
    }

    private void submit() {
        phone=forget_password_phone.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            Toast.makeText(this,"手机号不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        String code = forget_password_code.getText().toString().trim();
        if(TextUtils.isEmpty(code)){
            Toast.makeText(this,"请输入验证码",Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params1 = new RequestParams();
        params1.putParams("aurhCode", code);
        params1.putParams("phone", phone);
        requst(this, ServerUrl.FORGETPASSWORD, resultHandler, RequestWrap.RQGET, params1, "");
    }

    @Override
    protected void requestResult(String reqUrl, int resultCode, String data, boolean isMore) {
        super.requestResult(reqUrl, resultCode, data, isMore);
        if(resultCode==HttpState.RQST_NOR){
            // A send-code reply only shows a toast: status 2000 reports that the code was sent,
            // and any other status shows the server's message.
            if (reqUrl.equals(ServerUrl.FORGETPASSWORDSENDAURHCODE)){
                RspResult rspResult = JsonParseTools.fromJsonObject(data, RspResult.class);
                if(rspResult!=null){
                    if(rspResult.getStatus().getStatus()==2000){
                        showToast("验证码发送成功");
                    }else{
                        showToast(rspResult.getStatus().getMessage());
                    }
                }
            }else if (reqUrl.equals(ServerUrl.FORGETPASSWORD)){
                RspResult rspResult = JsonParseTools.fromJsonObject(data, RspResult.class);
                if(rspResult!=null){
                    // Only status 2000 moves on. Finishing here takes this screen off the back
                    // stack, so going back from ChangePasswordActivity does not return to the code
                    // step.
                    if(rspResult.getStatus().getStatus()==2000){
                        Intent intent=new Intent(this,ChangePasswordActivity.class);
                        intent.putExtra("phone",phone);
                        startActivity(intent);
                        finish();
                    }else{
                        showToast(rspResult.getStatus().getMessage());
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ties the countdown's lifetime to this screen, so it stops once the activity is
        // destroyed.
        mCountDownTimerUtils.cancel();
    }
}
