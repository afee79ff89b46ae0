package com.ralverio.mobilecommunity.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.event.SyncSsoCookie;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.AppVersions;
import com.ralverio.mobilecommunity.util.ErrorHandler;
import com.ralverio.mobilecommunity.util.Logger;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GriefWebViewActivity extends BaseActivity {

    WebView webView;
    String url;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grief_web_view);
        webView = (WebView) findViewById(R.id.webview);
        // The client is installed before any load so the result link is intercepted from the first
        // navigation.
        webView.setWebViewClient(webViewClient);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // On Lollipop and later, third-party cookies are allowed for this WebView, and HTTP
        // resources are never loaded into HTTPS pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Registered before the sync request below so its completion event cannot be missed;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);

        url = getIntent().getStringExtra("url");
        String storedVersion = CommunityCoreManager.INSTANCE.getSsoCookieVersion();
        String currentVersionRaw = AppVersions.getVersionName(this, "com.scee.psxandroid");
        String currentVersion = AppVersions.normalizeVersion(currentVersionRaw);
        // Any difference, older or newer, triggers a sync; only an equal version loads the page at
        // once.
        if (AppVersions.compareVersions(currentVersion, storedVersion) != 0) {
            CommunityCoreManager.INSTANCE.syncSsoCookie(180);
        } else {
            webView.loadUrl(url);
        }

        AnalyticsTracker.trackGrief();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onButtonClicked(int requestCode, int dialogId) {
        // Pressing the positive button on the general failure dialog shown by handleResult closes
        // the activity. Every other button or dialog goes to the base class.
        if (requestCode == DialogInterface.BUTTON_POSITIVE && dialogId == R.string.id_failure_general) {
            finish();
        } else {
            super.onButtonClicked(requestCode, dialogId);
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {

        // Both overloads share one rule. A result link with a non-empty code is consumed here and
        // never loaded, while every other address, and any link arriving once the activity is
        // finishing, is left to the WebView.
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String resultCode = extractResultCode(request.getUrl());
            if (StringUtils.isNotEmpty(resultCode) && !isFinishing()) {
                handleResult(resultCode);
                return true;
            } else {
                return false;
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String resultCode = extractResultCode(Uri.parse(url));
            if (StringUtils.isNotEmpty(resultCode) && !isFinishing()) {
                handleResult(resultCode);
                return true;
            } else {
                return false;
            }
        }

        private String extractResultCode(Uri uri) {
            String resultCode = null;
            if (uri.toString().startsWith("sieccresult://")) {
                Logger.debug("Finish grief report flow. uri = " + uri.toString());
                resultCode = uri.getQueryParameter("code");
            }
            return resultCode;
        }

        private void handleResult(String resultCode) {
            // Only the code 999 counts as failure and keeps the activity open behind the error
            // dialog; any other non-empty code is treated as success.
            if (StringUtils.isNotEmpty(resultCode) && "999".equals(resultCode)) {
                ErrorHandler.showErrorDialog(R.string.id_failure_general, GriefWebViewActivity.this, getSupportFragmentManager(), false);

                AnalyticsTracker.trackError("GriefReportFailure");
            } else {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    };

    /**
     * Delivered on the main thread, where WebView calls must run; loads the page that onCreate
     * held back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, d = 180)
    public void onEvent(SyncSsoCookie.Success event) {
        webView.loadUrl(url);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, d = 180)
    public void onEvent(SyncSsoCookie.Failure event) {
        // Load the page even if the cookie sync failed.
        webView.loadUrl(url);
    }

}
