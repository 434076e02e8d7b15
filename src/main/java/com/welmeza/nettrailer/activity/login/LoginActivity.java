/*
 * Login screen that can also skip itself. onCreate checks the camera permission and prefills the
 * fields from the saved account. It then either jumps straight to MainActivity2 when a user name
 * and password are stored, or shows the privacy dialog on first run. The login button sends the
 * typed credentials, and requestResult saves the returned user data with the typed password before
 * opening MainActivity2. The other buttons open registration, password reset and the agreement
 * screen.
 */
package com.welmeza.nettrailer.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welmeza.nettrailer.BasicActivity;
import com.welmeza.nettrailer.MainActivity2;
import com.welmeza.nettrailer.R;
import com.welmeza.nettrailer.activity.activity.RegistrationAgreementActivity;
import com.welmeza.nettrailer.bean.LoginResult;
import com.welmeza.nettrailer.bean.UserInfo;
import com.welmeza.nettrailer.req.HttpState;
import com.welmeza.nettrailer.req.RequestWrap;
import com.welmeza.nettrailer.req.ServerUrl;
import com.welmeza.nettrailer.tools.JsonParseTools;
import com.welmeza.nettrailer.tools.PermisionUtils;
import com.welmeza.nettrailer.tools.PrivacyClickEvent;
import com.welmeza.nettrailer.tools.PrivacyDialog;
import com.xdroid.request.ex.RequestParams;

/**
 * A login screen that offers login via phone/password.
 */
public class LoginActivity extends BasicActivity implements View.OnClickListener {

    // UI references.
    private EditText usernameEditText;
    /**
     * Read again in requestResult, so the password saved is whatever this field holds when the
     * reply arrives.
     */
    private EditText passwordEditText;
    private TextView privacy_statement;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set, so the check happens on every start, including the
        // auto-login path that finishes this screen right away.
        PermisionUtils.verifyCamraPermissions(this);
        setContentView(R.layout.activity_login);
        usernameEditText = findViewById(R.id.username);
        passwordEditText = findViewById(R.id.password);
        final Button loginButton = findViewById(R.id.login);
        final Button forget_password_btn = findViewById(R.id.forget_password_btn);
        final ProgressBar loadingProgressBar = findViewById(R.id.loading);
        TextView register_btn = findViewById(R.id.register_btn);
        privacy_statement = findViewById(R.id.privacy_statement);
        // Prefill happens only when a user name is stored, yet the username field is filled from
        // getLoginName, not getUserName.
        if(mySpf.getAccountInfo().getUserName()!=null) {
            usernameEditText.setText(mySpf.getAccountInfo().getLoginName());
            passwordEditText.setText(mySpf.getAccountInfo().getPassword());
        }
        loginButton.setOnClickListener(this);
        register_btn.setOnClickListener(this);
        forget_password_btn.setOnClickListener(this);
        privacy_statement.setOnClickListener(this);
        UserInfo userInfoData = mySpf.getAccountInfo();
        // Auto-login relies on the saved record alone: if both user name and password are
        // non-empty, MainActivity2 opens without contacting the server. NEW_TASK with CLEAR_TOP,
        // plus finish(), keeps this screen off the back stack.
        if (userInfoData != null && !TextUtils.isEmpty(userInfoData.getUserName())
                && !TextUtils.isEmpty(userInfoData.getPassword())) {
            Intent intent = new Intent(LoginActivity.this, MainActivity2.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else{
            // The privacy dialog appears only when no login is saved and the first-run flag in
            // mySpf is still set.
            if(mySpf.getFirstRun()){
                yinsiDlg();
            }
        }
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login:// 登录
                // Both inputs are trimmed and must be non-empty. The phone is checked first, so
                // with both fields empty only the phone message shows.
                String phone = usernameEditText.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                String password = passwordEditText.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                RequestParams params = new RequestParams();
                params.putParams("loginName", phone);
                params.putParams("password", password);
                // Uses RQGET_NOCACHE, whereas the other screens here use RQGET or RQPOST.
                requst(this, ServerUrl.LOGIN, resultHandler, RequestWrap.RQGET_NOCACHE, params, "");
                break;
            case R.id.register_btn:  // 注册
                Intent intent1=new Intent(LoginActivity.this,RegisterActivity.class);
                startActivity(intent1);
                break;
            case R.id.forget_password_btn:// 忘记密码
                Intent intent2=new Intent(LoginActivity.this,ForgetPasswordActivity.class);
                startActivity(intent2);
                break;
            case R.id.privacy_statement://注册协议
                Intent intent3 = new Intent(this, RegistrationAgreementActivity.class);
                startActivity(intent3);
                break;
        }
    }

    @Override
    protected void requestResult(String reqUrl, int resultCode, String data, boolean isMore) {
        super.requestResult(reqUrl, resultCode, data, isMore);
        if (resultCode == HttpState.RQST_NOR) {
            if (reqUrl.equals(ServerUrl.LOGIN)) {
                LoginResult rspResult = JsonParseTools.fromJsonObject(data, LoginResult.class);
                if (rspResult != null) {
                    if (rspResult.getStatus().getStatus() == 2000) {
                        // The server's user object becomes the saved account, with the password
                        // filled in from the field. If that record has a non-empty user name, the
                        // next launch takes the auto-login path in onCreate.
                        UserInfo userInfo = rspResult.getData();
                        userInfo.setPassword(passwordEditText.getText().toString().trim());
                        userInfo.setUserId(rspResult.getData().getUserId());
                        mySpf.saveAccountInfo(userInfo);
                        // Unlike the auto-login path, this start sets no intent flags; only
                        // finish() removes the login screen.
                        Intent intent = new Intent(this, MainActivity2.class);
                        startActivity(intent);
                        finish();
                    } else {
                        showToast(rspResult.getStatus().getMessage());
                    }
                }
            }
        }
    }
    /**
     * Agreeing saves the first-run flag, so the dialog is not shown again. Declining only finishes
     * this screen; the flag stays set, so the dialog shows again on the next start.
     */
    private void yinsiDlg() {
        PrivacyDialog.yinsiDialog(this, new PrivacyClickEvent() {

            @Override
            public void agree() {
                mySpf.saveFirstRun();
            }

            @Override
            public void disagree() {
                finish();
            }
        });
    }

}
