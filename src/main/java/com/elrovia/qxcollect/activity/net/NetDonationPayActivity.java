/*
 * Records a donation on the server through AddDonation, then starts a WeChat payment for the same
 * amount through WXPayEntryActivity.payOrder, but only when the server answers with code 0. The
 * amount text is read once and captured by the callback, so the payment always uses the amount
 * that was recorded, even if the field is edited while the request runs. Both requests identify
 * the user by CacheHelper.userId, and any failure ends in a toast with no payment.
 */
package com.elrovia.qxcollect.activity.net;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.elrovia.qxcollect.R;
import com.elrovia.qxcollect.activity.BaseTitleActivity;
import com.elrovia.qxcollect.data.BaseResult;
import com.elrovia.qxcollect.network.RetrofitHelper;
import com.elrovia.qxcollect.network.callback.MyBaseObserver;
import com.elrovia.qxcollect.utils.CacheHelper;
import com.elrovia.qxcollect.utils.ToastUtils;
import com.elrovia.qxcollect.wxapi.WXPayEntryActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 捐赠: records an amount and a note on the server, then pays the amount through WeChat.
 */
public class NetDonationPayActivity extends BaseTitleActivity {

    private EditText etAmount;
    private EditText etNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_donation_pay);
        initToolBar("捐赠");
        etAmount = findViewById(R.id.et_amount);
        etNote = findViewById(R.id.et_note);
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                donate();
            }
        });
    }

    private void donate() {
        final String amount = etAmount.getText().toString();
        // Only an empty amount is refused; the text is sent exactly as typed, with no check that
        // it is a number.
        if (TextUtils.isEmpty(amount)) {
            ToastUtils.showToast(this, "请输入捐赠金额");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userID", CacheHelper.userId);
        map.put("amount", amount);
        // The note is optional and goes out as an empty string when left blank.
        map.put("note", etNote.getText().toString());
        RetrofitHelper.getInstance().AddDonation(map, new MyBaseObserver<BaseResult>() {
            @Override
            protected void onBaseNext(BaseResult result) {
                if (result.getCode() == 0) {
                    Map<String, Object> payMap = new HashMap<>();
                    payMap.put("userID", CacheHelper.userId);
                    payMap.put("amount", amount);
                    // The pay result does not come back to this screen; WeChat reports it to
                    // WXPayEntryActivity, which confirms the order with the server.
                    WXPayEntryActivity.payOrder(mine, payMap);
                } else {
                    // With a non-zero code no payment is started, and the server's message is
                    // shown instead.
                    ToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            protected void onFailed(String errorMsg) {
                ToastUtils.showToast(errorMsg);
            }
        });
    }
}
