/*
 * Screen for editing the user's name and phone. It fills both fields from the stored account,
 * checks that neither is empty, and posts them with the stored userId. It handles the reply in
 * requestResult, matched by URL. Only a server status of 2000 saves the new values locally and
 * closes the screen.
 */
package com.welmeza.nettrailer.activity.activity;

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
import com.welmeza.nettrailer.bean.UserInfo;
import com.welmeza.nettrailer.req.HttpState;
import com.welmeza.nettrailer.req.RequestWrap;
import com.welmeza.nettrailer.req.ServerUrl;
import com.welmeza.nettrailer.tools.JsonParseTools;
import com.xdroid.request.ex.RequestParams;

public class ChangePersonaInfoActivity extends BasicActivity implements View.OnClickListener{
private ImageView change_personal_info_back;
    private EditText change_personal_info_phone,change_personal_info_name;
    private Button change_personal_info_ok;
    private UserInfo userInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_persona_info);
        initView();
        // The fields must already be bound by initView before they are filled with the stored
        // values.
        userInfo=mySpf.getAccountInfo();
        change_personal_info_name.setText(userInfo.getUserName());
        change_personal_info_phone.setText(userInfo.getUserPhone());
    }
    private void initView(){
        change_personal_info_ok= findViewById(R.id.change_personal_info_ok);
        change_personal_info_phone= findViewById(R.id.change_personal_info_phone);
        change_personal_info_name= findViewById(R.id.change_personal_info_name);
        change_personal_info_back= findViewById(R.id.change_personal_info_back);
        // Both buttons share this activity's onClick, which tells them apart by view id.
        change_personal_info_ok.setOnClickListener(this);
        change_personal_info_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.change_personal_info_ok:
                submit();
                break;
            case R.id.change_personal_info_back:
                finish();
                break;
        }
    }

    private void submit(){
        // Text is trimmed before the check, so a phone of only spaces, such as "  ", becomes empty
        // and is rejected.
        String phone=change_personal_info_phone.getText().toString().trim();
        if(TextUtils.isEmpty(phone)){
            Toast.makeText(this,"手机号不能为空",Toast.LENGTH_SHORT).show();
            return;
        }

        String name=change_personal_info_name.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            Toast.makeText(this,"姓名不能为空",Toast.LENGTH_SHORT).show();
            return;
        }

        RequestParams params=new RequestParams();
        // The user id comes from the account loaded in onCreate, not from anything the user typed.
        params.putParams("userId",userInfo.getUserId());
        params.putParams("username",name);
        params.putParams("userPhone",phone);
        // Sent as a POST with an empty cookie; the reply is handled in requestResult.
        requst(this,ServerUrl.UPDATEUSERINFO,resultHandler,RequestWrap.RQPOST,params,"");
    }

    @Override
    protected void requestResult(String reqUrl, int resultCode, String data, boolean isMore) {
        super.requestResult(reqUrl, resultCode, data, isMore);
        // Replies for other URLs, and any result code other than RQST_NOR, are ignored here.
        if(resultCode==HttpState.RQST_NOR&&reqUrl.equals(ServerUrl.UPDATEUSERINFO)){
            RspResult rspResult=JsonParseTools.fromJsonObject(data,RspResult.class);
            if(rspResult!=null){
                if(rspResult.getStatus().getStatus()==2000){
                    // Local name and phone change only after the server confirms, so a failed
                    // update leaves the stored account as it was.
                    mySpf.saveUserName(change_personal_info_name.getText().toString().trim());
                    mySpf.saveUserPhone(change_personal_info_phone.getText().toString().trim());
                    showToast("修改成功");
                    finish();
                }else{
                    // On any other status, the server's message is shown and the screen stays open
                    // so the user can edit and submit again.
                    showToast(rspResult.getStatus().getMessage());
                }
            }
        }
    }


}
