/*
 * A screen that shows the user agreement and privacy text. It sets the header title through the
 * base class, then fills a TextView with the text that PrivacyDialog.initAssets returns for an
 * asset file name.
 */
package com.welmeza.nettrailer.activity.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.welmeza.nettrailer.BasicActivity;
import com.welmeza.nettrailer.R;
import com.welmeza.nettrailer.tools.PrivacyDialog;

/**
 * 用户协议及隐私政策
 */
public class RegistrationAgreementActivity extends BasicActivity {
    private TextView agreement_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_agreement);
        initHead(null);
        tv_head.setText("用户协议及隐私政策");
        agreement_content = findViewById(R.id.agreement_content);
        agreement_content.setText(PrivacyDialog.initAssets(this, "yszc.txt"));
    }
}
