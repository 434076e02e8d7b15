/*
 * Sets a new password for the phone number passed in the intent extra "phone", which
 * ForgetPasswordActivity supplies after its code check succeeds. submit validates the two entry
 * fields and posts the phone and password. requestResult handles the reply: on status 2000 it
 * saves the password through mySpf and closes the screen.
 */
package com.welmeza.nettrailer.activity.login;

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
import com.welmeza.nettrailer.tools.JsonParseTools;
import com.xdroid.request.ex.RequestParams;

public class ChangePasswordActivity extends BasicActivity implements View.OnClickListener {
    private Button change_password_ok;
    private EditText change_password_newpassword1;
    private EditText change_password_newpassword;
    private ImageView change_password_back;
    /**
     * Read once in onCreate from the intent; if the extra is absent it stays null.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
        phone=getIntent().getStringExtra("phone");
    }

    private void initView() {
        change_password_ok= findViewById(R.id.change_password_ok);
        change_password_newpassword1= findViewById(R.id.change_password_newpassword1);
        change_password_newpassword= findViewById(R.id.change_password_newpassword);
        change_password_back= findViewById(R.id.change_password_back);
        change_password_ok.setOnClickListener(this);
        change_password_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.change_password_back:
                finish();
                break;
            case R.id.change_password_ok:
                submit();
                break;
        }
    }

    private void submit() {
        // The confirm field is checked before the main field, so with both empty the user is first
        // asked to re-enter the password.
        String newpassword1=change_password_newpassword1.getText().toString().trim();
        if(TextUtils.isEmpty(newpassword1)){
            Toast.makeText(this,"再次输入新密码",Toast.LENGTH_SHORT).show();
            return;
        }
        String newpassword=change_password_newpassword.getText().toString().trim();
        if(TextUtils.isEmpty(newpassword)){
            Toast.makeText(this,"请输入新密码",Toast.LENGTH_SHORT).show();
            return;
        }
        // Both texts are trimmed before comparing. For example, "abc " and "abc" count as equal,
        // and "abc" is what gets sent.
        if(!newpassword1.equals(newpassword)){
            Toast.makeText(this,"您两次输入的密码不一致",Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params1 = new RequestParams();
        params1.putParams("phone",phone);
        params1.putParams("password", newpassword1);
        // Uses POST, unlike the GET requests sent from the other screens here.
        requst(this, ServerUrl.UPDATEPASSWORD, resultHandler, RequestWrap.RQPOST, params1, "");
    }

    @Override
    protected void requestResult(String reqUrl, int resultCode, String data, boolean isMore) {
        super.requestResult(reqUrl, resultCode, data, isMore);
        if(resultCode==HttpState.RQST_NOR){
            if (reqUrl.equals(ServerUrl.UPDATEPASSWORD)){
                RspResult rspResult = JsonParseTools.fromJsonObject(data, RspResult.class);
                if(rspResult!=null){
                    if(rspResult.getStatus().getStatus()==2000){
                        // The stored value is the confirm field's trimmed text, read again at the
                        // moment the reply arrives.
                        mySpf.savePassword(change_password_newpassword1.getText().toString().trim());
                        showToast("修改成功");
                        finish();
                    }else{
                        // Any other status keeps the screen open and shows the server's message. A
                        // reply that fails to parse does nothing.
                        showToast(rspResult.getStatus().getMessage());
                    }
                }
            }
        }
    }
}
