/*
 * Shows the signed-in account's name and phone as read-only fields and opens
 * ChangePersonaInfoActivity when the change control is tapped. onResume reads the stored account
 * again, so edits made on that screen appear on return.
 */
package com.welmeza.nettrailer.activity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmeza.nettrailer.BasicActivity;
import com.welmeza.nettrailer.R;
import com.welmeza.nettrailer.bean.UserInfo;

public class PersonalInfoActivity extends BasicActivity {

    private ImageView personal_info_back; //返回
    private TextView personal_info_change; //修改
    private EditText personal_info_name; //姓名
    private EditText personal_info_phone; //手机号

    private UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        initView();
        userInfo = mySpf.getAccountInfo();
        // onResume runs right after onCreate and fills the same two fields again.
        personal_info_name.setText(userInfo.getUserName());
        personal_info_phone.setText(userInfo.getUserPhone());
    }

    private void initView() {
        personal_info_back = findViewById(R.id.personal_info_back);
        personal_info_change = findViewById(R.id.personal_info_change);
        personal_info_name = findViewById(R.id.personal_info_name);
        personal_info_phone = findViewById(R.id.personal_info_phone);
        // Disabled so the fields only display values; editing goes through the change screen.
        personal_info_name.setEnabled(false);
        personal_info_phone.setEnabled(false);

        personal_info_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //修改
        personal_info_change.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PersonalInfoActivity.this, ChangePersonaInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the stored account again rather than the cached userInfo, because the change
        // screen may have updated it.
        userInfo = mySpf.getAccountInfo();
        personal_info_name.setText(userInfo.getUserName());
        personal_info_phone.setText(userInfo.getUserPhone());
    }

}
