/*
 * Shows one web page in a WebView, with the action-bar title and the URL taken from the "title"
 * and "url" intent extras. loadWebPage configures the WebView, hides the progress bar when a page
 * finishes, and loads only http or https addresses. Back and the up button first step through the
 * WebView's history. When none is left, navigateBack opens the activity class named by the "from"
 * extra, or DataHome_golden by default, passing this intent's extras along, and finishes instead
 * if that class cannot be found.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import util.AppConfig;

import res.AnimRes;
import res.IdRes;
import res.LayoutRes;

public class GChart_golden extends AppCompatActivity {
    WebView webView;
    ProgressBar progressBar;

    private void navigateBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            String backPath = DataHome_golden.class.getName();
            // The "from" extra must hold a fully qualified class name, as returned by
            // Class.getName(); an unknown name ends in ClassNotFoundException and finish().
            if (getIntent().getExtras()!=null && getIntent().getExtras().containsKey("from"))
                backPath = getIntent().getStringExtra("from");

            try {
                Class<?> cls = Class.forName(backPath);
                Intent intent = new Intent(this, cls);
                // the screen it returns to gets back the extras it sent, such as its market
                intent.putExtras(getIntent());
                startActivity(intent);
                overridePendingTransition(AnimRes.enterAnim, AnimRes.exitAnim);
            } catch (ClassNotFoundException e) {
                finish();
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebPage(String url) {
        // A wide viewport with overview mode scales a desktop-width page down to fit the screen.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(),
                        req.getUrl().toString());
            }
        });

        if (!isWebUrl(url)) {
            progressBar.setVisibility(View.GONE);
            return;
        }
        webView.loadUrl(url);
    }

    private static boolean isWebUrl(String url) {
        if (url == null)
            return false;
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.init(getApplicationContext());
        setContentView(LayoutRes.chart);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        String title = "";
        String url = "";
        // Without extras both values stay "". With extras but a missing key they become null,
        // which isWebUrl also rejects.
        if (getIntent().getExtras() != null) {
            title = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("url");
        }
        getSupportActionBar().setTitle(title);
        progressBar = findViewById(IdRes.progressBar);
        webView = findViewById(IdRes.webView);
        // Both views must be bound before this call, because loadWebPage and its client use them.
        loadWebPage(url);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                navigateBack();
            }
        }

        return super.onOptionsItemSelected(item);
    }

}
