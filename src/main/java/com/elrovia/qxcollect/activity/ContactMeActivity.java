package com.elrovia.qxcollect.activity;

import android.os.Bundle;
import android.view.View;

import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.utils.CacheHelper;

/**
 * 联系客服: calls or texts the service number held in R.string.service_phone.
 */
public class ContactMeActivity extends BaseTitleActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_me);
        initToolBar("联系客服");
        findViewById(R.id.bar_call).setOnClickListener(this);
        findViewById(R.id.bar_sms).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phone = getString(R.string.service_phone);
        switch (v.getId()) {
            case R.id.bar_call:
                CacheHelper.CallPhone(this, phone);
                break;
            case R.id.bar_sms:
                CacheHelper.SendSMSTo(phone, "");
                break;
        }
    }
}
