/*
 * Shows one web page in a WebView under an action-bar title, both chosen by extras on the starting
 * Intent. onCreate reads "title" and "type". Only the type "hplay" (in any case) loads a page,
 * through rulesWebView, which also installs the client that hides the progress bar once loading
 * ends. The back key and the home button follow one rule: step back through the WebView history
 * while there is any, otherwise open DataHome_golden and finish.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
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

import res.AnimRes;
import res.IdRes;
import res.LayoutRes;

import util.AppConfig;

public class SData_golden extends AppCompatActivity {

    ProgressBar progressBar;
    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    private void rulesWebView(String sUrl) {
        // JavaScript is on, and wide viewport plus overview mode make a page wider than the screen
        // open zoomed out to fit its width.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            // Load errors from either overload end here and produce no message to the user.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Redirect to the deprecated overload
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Hides the bar after each finished page load, including pages reached by links or
                // goBack; nothing here shows it again.
                progressBar.setVisibility(View.GONE);

            }
        });
        webView.loadUrl(sUrl);
    }


    /**
     * Steps back through WebView history first. At the first page it opens DataHome_golden and
     * finishes, so this activity does not stay on the back stack.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            startActivity(new Intent(getBaseContext(), DataHome_golden.class));
            overridePendingTransition(AnimRes.backEnter, AnimRes.backExit);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.init(getApplicationContext());
        setContentView(LayoutRes.sData);

        // These default to empty, so a launch without extras gets a blank title, and since the
        // type is not "hplay" no page is loaded.
        String title = "";
        String type = "";
        if (this.getIntent().getExtras() != null) {
            title = getIntent().getStringExtra("title");
            type = getIntent().getStringExtra("type");
        }

        getSupportActionBar().setTitle(title);
        progressBar = findViewById(IdRes.progressBar);
        webView = findViewById(IdRes.webView);
        if (type.equalsIgnoreCase("hplay")) {
            rulesWebView("https://app-server.example/pages.php?id=1");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same rule as onBackPressed; the call to super still runs afterwards, whichever branch
        // was taken.
        if (item.getItemId() == android.R.id.home) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                startActivity(new Intent(getBaseContext(), DataHome_golden.class));
                overridePendingTransition(AnimRes.backEnter, AnimRes.backExit);
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
