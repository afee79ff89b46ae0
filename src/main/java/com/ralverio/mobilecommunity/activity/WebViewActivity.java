/*
 * Shows the web page named by the "url" extra in a WebView, with a toolbar titled from the "title"
 * extra or, in account-upgrade mode, with no toolbar and a secure window. The WebViewClient routes
 * each navigation. Links in the app scheme end the activity with a result. Other links open in an
 * external viewer, except in account-upgrade mode, where they load in place. The url field set in
 * onCreate is shared with the options menu, whose open-externally and copy actions are offered
 * only for URLs that are not file URLs.
 */
package com.ralverio.mobilecommunity.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.util.AnalyticsTracker;
import com.ralverio.mobilecommunity.util.Logger;

import org.apache.commons.lang3.StringUtils;

public class WebViewActivity extends BaseActivity {

    /**
     * Set once in onCreate from the intent and read by the menu actions and isFileUrl; it stays
     * null if the extra is absent.
     */
    private String url;
    private View loadingView;
    /**
     * Read by both shouldOverrideUrlLoading overloads to decide whether ordinary links stay inside
     * the WebView.
     */
    private boolean accountUpgrade;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String title = getIntent().getStringExtra("title");
        setContentView(R.layout.activity_wv);

        WebView webView = (WebView) findViewById(R.id.webview);
        loadingView = findViewById(R.id.loading_overlay);

        // The client is a field initialised at declaration, so it already exists when onCreate
        // runs.
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        if(Build.VERSION.SDK_INT>=21){
            // On API 21 and above, an HTTPS page will not load HTTP subresources; the call is
            // skipped below 21 because the method does not exist there.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        url = getIntent().getStringExtra("url");
        webView.loadUrl(url);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        accountUpgrade = getIntent().getBooleanExtra("isAccountUpgrade", false);
        if (accountUpgrade) {
            toolbar.setVisibility(View.GONE);
            // FLAG_SECURE stops screenshots and screen recording of this window while it shows the
            // upgrade flow.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

            AnalyticsTracker.trackAccountUpgrade();
        } else {
            setToolbarDescription(toolbar);
            setSupportActionBar(toolbar);

            final ActionBar actionBar = getSupportActionBar();
            if (isFileUrl(url)) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_clear_white_24dp);
            }
            if (actionBar != null) {
                actionBar.setDisplayShowTitleEnabled(true);
                actionBar.setTitle(title);
                String inheritanceColor = getIntent().getStringExtra("extra_key_inheritance_color");
                if (inheritanceColor != null) {
                    // parseColor takes strings such as "#336699", and the same colour is used for
                    // both the action bar and the status bar.
                    actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(inheritanceColor)));
                    setStatusBarColor(Color.parseColor(inheritanceColor));
                }

                toolbar.setNavigationOnClickListener(view -> {
                    // When ClickGuard.isRapidTap() reports true the tap is dropped, so a quick
                    // double tap does not run back twice.
                    if (ClickGuard.isRapidTap()) {
                        return;
                    }
                    onBackPressed();
                });
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        // The overlay is hidden as soon as loading starts; onPageFinished also hides it if it is
        // visible.
        loadingView.setVisibility(View.GONE);

        //disable long press for webview
        webView.setOnLongClickListener(view -> true);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // File URLs get no menu, yet returning true still lets the (empty) menu be created.
        if (!isFileUrl(url)) {
            getMenuInflater().inflate(R.menu.menu_wv, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.menu_wv_open) {
            openExternalUrl(url);
            return true;
        } else if (id == R.id.menu_wv_copy) {
            copyUrlToClipboard();
            return true;
        }
        // Any other item, including the home button, is left to the base class.
        return super.onOptionsItemSelected(item);
    }

    private void copyUrlToClipboard() {
        final ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clip != null) {
            final ClipData clipData = ClipData.newPlainText("copied_text", url);
            clip.setPrimaryClip(clipData);
        }
    }

    private boolean isFileUrl(final String url) {
        return StringUtils.indexOf(url, "file:///") == 0;
    }

    private void openExternalUrl(final String url) {
        // The catch covers failures such as no installed app handling the URI; the error is only
        // logged and the user stays on this screen.
        try {
            Uri myUrl = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, myUrl);
            startActivity(intent);
        } catch (Exception e) {
            Logger.error("error :" + e + ", url : " + url);
        }
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // The isFinishing check avoids pressing back on an activity that handleAppScheme has
            // already finished.
            if (url.startsWith("scepsappint://") && !isFinishing()) {
                onBackPressed();
            }

            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
        }

        // Newer WebView versions call this request-based overload, and older ones call the String
        // overload below, which applies the same routing.
        @TargetApi(21)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri url = request.getUrl();
            if (url.toString().startsWith("scepsappint://")) {
                handleAppScheme(url.toString());
            } else {
                if (accountUpgrade) {
                    // During an account upgrade, links load inside the WebView
                    return false;
                }

                Intent i = new Intent(Intent.ACTION_VIEW, url);
                startActivity(i);
            }
            // Returning true tells the WebView not to load the URL itself, because it was handled
            // here or handed to another app.
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("scepsappint://")) {
                handleAppScheme(url);
            } else {
                if (accountUpgrade) {
                    // During an account upgrade, links load inside the WebView
                    return false;
                }

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
            }
            return true;
        }

        private void handleAppScheme(String url) {
            if (StringUtils.equals(url, "scepsappint://close")) {
                setResult(RESULT_OK);
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    };
}
