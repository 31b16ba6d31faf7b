package com.example.mybyj.addfunction;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.mybyj.BaseActivity;
import com.example.mybyj.MainActivity;
import com.example.mybyj.MyApplication;
import com.example.mybyj.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows the page "url" under the title "title". A page opened from the splash ad (isf) reports
 * the click as "state" with the ad's "id", and leaving it goes on to the main screen, since the
 * splash has closed itself.
 */
@ContentView(R.layout.activity_web_view2)
public class WebViewActivity2 extends BaseActivity {

    @ViewInject(R.id.webview)
    private WebView webView;
    private boolean isf;

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // A missing isf means an ordinary page, where back only closes it.
        isf = intent.getBooleanExtra("isf", false);
        String title = intent.getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        String id = intent.getStringExtra("id");
        // The click is reported only when an id came with the page; state is passed as given, even
        // when null.
        if (!TextUtils.isEmpty(id)) {
            ((MyApplication) getApplication()).sendStatistics(intent.getStringExtra("state"), id);
        }
        // Without a client, followed links would leave this WebView for another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(intent.getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (isf) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.onBackPressed();
    }
}
