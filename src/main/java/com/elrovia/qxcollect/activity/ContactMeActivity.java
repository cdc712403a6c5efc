/*
 * Both bars use the number from resources. Texting goes straight through CacheHelper.SendSMSTo,
 * while calling first checks CALL_PHONE. When the permission is missing, it is requested and the
 * call is placed from onRequestPermissionsResult once it is granted, so a single tap still ends in
 * a call.
 */
package com.elrovia.qxcollect.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.utils.CacheHelper;

/**
 * 联系客服: calls or texts the service number held in R.string.service_phone. The call needs the
 * phone-call permission, asked for first when it is not held.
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
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    CacheHelper.CallPhone(this, phone);
                } else {
                    // No call is placed on this tap; the call waits for the permission result.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
                }
                break;
            case R.id.bar_sms:
                // Sent with an empty body, so the user writes the message.
                CacheHelper.SendSMSTo(phone, "");
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is asked for, so grantResults[0] is its result. An empty array, as
        // when the request is cancelled, places no call.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            CacheHelper.CallPhone(this, getString(R.string.service_phone));
        }
    }
}
