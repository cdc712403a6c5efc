package com.elrovia.qxcollect.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elrovia.qxcollect.R;

/**
 * Shows the page named by the "URLData" extra under the title in "TitleData".
 */
public class WebViewActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // A missing TitleData extra gives a null title, which shows as empty text.
        initToolBar(getIntent().getStringExtra("TitleData"));
        WebView webView = findViewById(R.id.web_view);
        // Links open inside this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // The URL is loaded as given in the extra.
        webView.loadUrl(getIntent().getStringExtra("URLData"));
    }
}
