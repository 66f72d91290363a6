/*
 * Shows one web page under a title bar: the bundled privacy policy and user agreement
 * (file:///android_asset/html/...) and the online customer service. An empty title is replaced by
 * the page's own title. Links open in the same view, and back goes back in the page history
 * before closing the screen.
 */
package cn.edu.pellazo.aicfe.liveandroid.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.edu.pellazo.aicfe.liveandroid.R;
import cn.edu.pellazo.aicfe.liveandroid.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private TextView tvTitle;
    private String title;

    public static void startActivity(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_web_view_page;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");

        tvTitle = findViewById(R.id.tv_web_title);
        tvTitle.setText(title);
        findViewById(R.id.iv_web_back).setOnClickListener(v -> onBackPressed());

        webView = findViewById(R.id.web_view_page);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                if (TextUtils.isEmpty(title)) {
                    tvTitle.setText(pageTitle);
                }
            }
        });
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
