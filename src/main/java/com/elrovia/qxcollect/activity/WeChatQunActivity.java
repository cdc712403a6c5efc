package com.elrovia.qxcollect.activity;

import android.os.Bundle;

import com.elrovia.qxcollect.R;

/**
 * 微信帮助: the WeChat group's QR image and a line of text; the layout holds both.
 */
public class WeChatQunActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_qun);
        // Only the title is set here.
        initToolBar("微信帮助");
    }
}
