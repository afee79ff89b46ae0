/*
 * Shows an in-app sign-in page in a WebView with a close button, a progress bar and back-key
 * navigation through the page history, building on PodracerSignInActivity's setUpWebView. Before
 * that setup it rewrites the WebView's user agent so requests carry the app version and the device
 * locale. The lifecycle overrides only log their calls and then defer to the base class.
 */
package com.ralverio.mobilecommunity.activity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.common.ClickGuard;
import com.ralverio.mobilecommunity.util.Logger;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InAppSsoWebViewActivity extends PodracerSignInActivity {

    /**
     * Looked up from the same web_view id that setUpWebView receives, so the user agent set here
     * and the back navigation in onKeyUp act on that view.
     */
    private WebView webView2 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_webview);

        webView2 = (WebView) findViewById(R.id.web_view);
        applyUserAgent(webView2, this);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
        }

        // Wraps the base callback to drive the progress bar. For example, a report of 0 is raised
        // to 5 and shown, while 100 hides both the bar and the progress number.
        SignInFailureCallback busyIndicator = new SignInFailureCallback() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Never report less than 5 percent.
                int progress = Math.max(newProgress, 5);
                super.onProgressChanged(view, progress);

                ProgressBar progressBar = (ProgressBar) findViewById(R.id.indeterminateBar);
                if (progressBar != null) {
                    if (progress < 100) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(progress);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        findViewById(R.id.progressNumber).setVisibility(View.GONE);
                    }
                }

            }
        };

        // The close button finishes the activity, ignoring rapid repeat taps.
        findViewById(R.id.button_top_bar_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!ClickGuard.isRapidTap()) {
                    finish();
                }
            }
        });
        setUpWebView(R.id.web_view, null, busyIndicator, savedInstanceState);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        /*
         * If we were able to trap the back button, we need to determine //
         * if there is a back action available within the local WebView.
         * // If not, simply pass along the button press to the default
         * back // button action.
         */
        if ((KeyEvent.KEYCODE_BACK == keyCode) && (null != webView2) && webView2.canGoBack()) {
            webView2.goBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    //
    // Support for life-cycle debugging (via logs)
    //
    @Override
    protected void onStart() {
        Logger.info("called.");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Logger.info("called.");
        super.onResume();
    }


    @Override
    protected void onPause() {
        Logger.info("called.");
        super.onPause();
    }


    @Override
    protected void onStop() {
        Logger.info("called.");
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        Logger.info("called.");
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        Logger.info("called.");
        super.onBackPressed();
    }

    private static void applyUserAgent(WebView webView, Context context) {
        String language = java.util.Locale.getDefault().getLanguage();
        String country = java.util.Locale.getDefault().getCountry();
        // If either part of the default locale is empty, both fall back together to en and US, so
        // a language is never paired with a missing country.
        if (language.isEmpty() || country.isEmpty()) {
            language = "en";
            country = "US";
        }
        // The same locale fills both locale slots of the token.
        buildUserAgent(webView, context, language, country, language, country);
    }

    private static void buildUserAgent(WebView webView, Context context, String language, String country, String secondLanguage, String secondCountry) {
        // Matches an app token left by an earlier call, with its optional pair of locale suffixes.
        // Rebuilding the agent therefore replaces that token instead of appending a second one.
        String pattern = " PlayStation Communities App/[0-9._a-zA-Z]+(/[a-zA-Z]{2}-[a-zA-Z]{2}/[a-zA-Z]{2}-[a-zA-Z]{2})?";
        String userAgent = webView.getSettings().getUserAgentString();
        PackageManager pm = context.getPackageManager();
        String version;
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(e);
            // If the package lookup fails, a fixed version string is used so the token stays well
            // formed.
            version = "19.12.0";
        }

        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(userAgent);
        // Only the first match is removed; the rest of the default agent is kept as it was.
        userAgent = m.replaceFirst("");
        userAgent += " PlayStation Communities App/" + version;
        // Example: a default locale of fr_CA appends /fr-CA/fr-CA after the version.
        // Locale.ENGLISH keeps the case change independent of the device locale.
        userAgent += '/' + language.toLowerCase(Locale.ENGLISH) + '-' + country.toUpperCase(Locale.ENGLISH);
        userAgent += '/' + secondLanguage.toLowerCase(Locale.ENGLISH) + '-' + secondCountry.toUpperCase(Locale.ENGLISH);

        Logger.debug("userAgent = " + userAgent);
        webView.getSettings().setUserAgentString(userAgent);
    }
}
