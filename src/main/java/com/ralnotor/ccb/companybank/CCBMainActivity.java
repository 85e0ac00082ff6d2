/*
 * Shows a back button and a WebView with JavaScript enabled that opens the address passed in the
 * posturl intent extra. When the extra is missing, nothing is loaded and the page stays empty.
 */
package com.ralnotor.ccb.companybank;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralnotor.R;

/**
 * 建行企业服务入口页：打开服务器给出的建行地址（extra "posturl"）。
 */
public class CCBMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccb_main);

        // Back simply finishes the activity; it does not step back through the WebView history.
        findViewById(R.id.back).setOnClickListener(v -> finish());

        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // 页内跳转留在本页
        webView.setWebViewClient(new WebViewClient());

        String postUrl = getIntent().getStringExtra("posturl");
        if (postUrl != null) {
            webView.loadUrl(postUrl);
        }
    }
}
