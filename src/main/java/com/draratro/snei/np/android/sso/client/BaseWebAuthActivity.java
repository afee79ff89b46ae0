/*
 * Runs a sign-in page in a WebView and hands one result to ResponseDispatcher. onCreate reads the
 * request and redirect URIs from the launch extras or from saved state. A subclass then calls
 * setUpWebView with its WebView's id, followed by loadRequest. Each navigation passes through
 * OverrideWebViewClient to a RedirectWebViewClient, whose callbacks keep the page in the WebView,
 * open it externally, or end the activity with an authorization or error response. callbackSent
 * lets only the first response out, so the errors sent by finish and onDestroy are dropped once a
 * result has gone.
 */
package com.draratro.snei.np.android.sso.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.draratro.snei.np.android.sso.client.internal.registry.ClientRegistryHolder;
import com.draratro.snei.np.android.sso.client.internal.response.ResponseDispatcher;
import com.draratro.snei.np.android.sso.share.util.Logger;
import com.draratro.snei.np.android.sso.share.web.CookieBridge;
import com.draratro.snei.np.android.sso.share.web.WebViewUrlHandler;

public abstract class BaseWebAuthActivity extends Activity {
    
    /**
     * shouldOverrideUrlLoading is final, so the redirect handler always sees a URL first. Only
     * URLs it declines reach defaultShouldOverride, which subclasses may override.
     */
    public static class OverrideWebViewClient extends WebViewClient {
        /**
         * Set by attach during initWebView; while null, every URL falls through to the default
         * behaviour.
         */
        private BaseWebAuthActivity activity = null;
        
        private void attach(BaseWebAuthActivity activity) {
            this.activity = activity;
        }
        
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.info("WebView", "url=%s", url);
            // Returning true stops the WebView loading the URL. The handler is asked only when the
            // client is attached and the URL is non-empty. If it returns false,
            // defaultShouldOverride decides, and WebViewClient's default lets the page load.
            return activity == null
                    || TextUtils.isEmpty(url)
                    || !activity.redirectClient.shouldOverrideUrl(view, url) ? defaultShouldOverride(
                    view, url) : true;
        }
        
        protected boolean defaultShouldOverride(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
    
    /**
     * Used by setUpWebView when no chrome client is passed; adds nothing to WebChromeClient.
     */
    public static class DefaultChromeClient extends WebChromeClient {
    }
    
    /**
     * Keys are prefixed with this class's canonical name, so they are unlikely to clash with keys
     * written by Activity or by subclasses.
     */
    private static final String KEY_WEB_STATE = BaseWebAuthActivity.class.getCanonicalName()
            .concat(".xkm");
    
    private static final String KEY_REQUEST_URI = BaseWebAuthActivity.class.getCanonicalName()
            .concat(".y8K");
    
    private static final String KEY_REDIRECT_URI = BaseWebAuthActivity.class.getCanonicalName()
            .concat(".iN3");
    
    /**
     * Set only by parseIntent; loadRequest does nothing unless both this and redirectUri are
     * non-null.
     */
    private Uri requestUri = null;
    
    private Uri redirectUri = null;
    
    /**
     * Stays null until a subclass calls setUpWebView, and loadRequest is a no-op until then.
     */
    private WebView webView = null;
    
    /**
     * WebView state from a restored instance. loadRequest uses it once and then clears it, so a
     * later call loads the request URI again.
     */
    private Bundle savedState = null;
    
    /**
     * Created by parseIntent only after both URIs parse; OverrideWebViewClient reads it directly
     * on every navigation.
     */
    private RedirectWebViewClient redirectClient = null;
    
    /**
     * True once a response has been handed over; sendError and sendResponse check it, so the
     * caller receives only the first result.
     */
    private boolean callbackSent = false;
    
    private CookieBridge authSession = null;
    
    /**
     * Call after the layout holding the WebView is set. If id does not name a WebView this throws
     * IllegalArgumentException. Null clients are replaced by the default ones.
     */
    protected void setUpWebView(int id, OverrideWebViewClient webViewClient,
            DefaultChromeClient webChromeClient, Bundle savedState) {
        int ret = initWebView(id, webViewClient, webChromeClient, savedState);
        if (ret != 0) {
            throw new IllegalArgumentException("Setup failed.");
        }
    }
    
    /**
     * Must follow a successful onCreate and setUpWebView, or isReadyToLoad fails and nothing
     * happens. With saved state, the WebView's history is restored instead of loading the request
     * URI again.
     */
    protected void loadRequest() {
        if (isReadyToLoad()) {
            authSession = new CookieBridge(getApplicationContext());
            if (savedState != null) {
                webView.restoreState(savedState);
                savedState = null;
            } else {
                String uriString = requestUri.toString();
                // If the handler does not accept the request URI, onOverrideUri decides. Its
                // default of true (for any host but the configured sign-in server) means the page
                // is never loaded and the activity finishes with an error.
                boolean stopLoading = redirectClient.handleUrl(uriString) ? false
                        : onOverrideUri(webView, requestUri);
                if (stopLoading) {
                    Logger.verbose("WebView",
                            "Already handled outbound URI was not loading in WebView. uri=%s",
                            uriString);
                    completeWithError(-1895825153);
                } else {
                    webView.loadUrl(uriString);
                }
            }
        }
    }
    
    /**
     * Hook for subclasses to rewrite the launch values before parseIntent reads them; see
     * filterExtras for which changes are kept.
     */
    protected void onProcessExtras(Bundle extras) {
    }
    
    /**
     * Answers both loadRequest's check of the request URI and the handler's onOutbound callback,
     * so one override changes both.
     */
    protected boolean onOverrideUri(WebView view, Uri uri) {
        return !ClientRegistryHolder.getConfig().isSignInUri(uri);
    }
    
    /**
     * By default hands the URI to another app through openExternal; if no app handles it, the
     * failure is only logged.
     */
    protected void onExternalUri(WebView view, Uri uri) {
        openExternal(uri);
    }
    
    /**
     * Closing through finish without a result still reports error -2146500607. If a result was
     * already sent, callbackSent turns that call into a no-op. authSession is flushed before the
     * activity goes.
     */
    @Override
    public void finish() {
        sendError(-2146500607);
        if (authSession != null) {
            authSession.flush();
        }
        super.finish();
    }
    
    /**
     * A non-zero status from either step finishes the activity at once, and parseIntent is skipped
     * when prepareWindow fails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int ret = prepareWindow(savedInstanceState);
        if (ret != 0) {
            completeWithError(ret);
        } else {
            ret = parseIntent(savedInstanceState);
            if (ret != 0) {
                completeWithError(ret);
            }
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (requestUri != null) {
            outState.putString(KEY_REQUEST_URI, requestUri.toString());
        }
        if (redirectUri != null) {
            outState.putString(KEY_REDIRECT_URI, redirectUri.toString());
        }
        
        if (webView != null) {
            Bundle webState = new Bundle();
            webView.saveState(webState);
            outState.putBundle(KEY_WEB_STATE, webState);
        }
    }
    
    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            sendError(-2146500607);
        }
        super.onDestroy();
    }
    
    /**
     * Subclasses return false to allow screenshots and screen recording of the page.
     */
    protected boolean shouldSecureWindow() {
        return true;
    }
    
    /**
     * Resets callbackSent for the new instance and always returns 0. FLAG_SECURE is applied only
     * on API 23 and later.
     */
    private int prepareWindow(Bundle savedInstanceState) {
        callbackSent = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldSecureWindow()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        
        return 0;
    }
    
    /**
     * Returns 0, or -1895825153 when a value is missing or fails to parse. A restored instance
     * reads only savedInstanceState and ignores the intent. A fresh one reads the extras after
     * filterExtras.
     */
    private int parseIntent(Bundle savedInstanceState) {
        int status = 0;
        Bundle extras = null;
        Bundle newSavedState = null;
        String requestUriString = null;
        String redirectUriString = null;
        if (savedInstanceState != null) {
            newSavedState = savedInstanceState.getBundle(KEY_WEB_STATE);
            requestUriString = savedInstanceState.getString(KEY_REQUEST_URI);
            redirectUriString = savedInstanceState.getString(KEY_REDIRECT_URI);
        } else {
            extras = getIntent().getExtras();
            if (extras == null) {
                Logger.verbose("WebView", "Extras bundle is null.");
                return -1895825153;
            }
            filterExtras(extras);
            requestUriString = extras.getString("GnH");
            redirectUriString = extras.getString("jYf");
        }
        
        // For example, extras with a request URI but no redirect URI leave requestUri set and
        // redirectUri null, and the method returns -1895825153.
        if (TextUtils.isEmpty(requestUriString)) {
            Logger.verbose("WebView", "requestUriString is null.");
            status = -1895825153;
        } else {
            requestUri = Uri.parse(requestUriString);
            if (requestUri == null) {
                Logger.verbose("WebView", "Failed to parse. requestUriString=%s",
                        requestUriString);
                status = -1895825153;
            } else if (TextUtils.isEmpty(redirectUriString)) {
                Logger.verbose("WebView", "redirectUriString is null.");
                status = -1895825153;
            } else {
                redirectUri = Uri.parse(redirectUriString);
                if (redirectUri == null) {
                    Logger.verbose("WebView", "Failed to parse. redirectUriString=%s",
                            redirectUriString);
                    status = -1895825153;
                } else {
                    // Restored WebView state is kept only after both URIs check out, so
                    // loadRequest never restores history for a rejected request.
                    savedState = newSavedState;
                    redirectClient = new RedirectWebViewClient(requestUri, redirectUri);
                }
            }
        }
        return status;
    }
    
    /**
     * File and content URL access are off while JavaScript stays on. Wide viewport with overview
     * mode fits the page to the screen width.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private int initWebView(int id, OverrideWebViewClient webViewClient,
            DefaultChromeClient webChromeClient, Bundle savedState) {
        int status = 0;
        View view = findViewById(id);
        if (!(view instanceof WebView)) {
            Logger.verbose("WebView", "WebView is not found.");
            status = -1895825153;
        } else {
            webView = (WebView) view;
            if (webViewClient == null) {
                webViewClient = new OverrideWebViewClient();
            }
            // Must run before any navigation, because an unattached client lets every URL load
            // without the redirect check.
            webViewClient.attach(this);
            webView.setWebViewClient(webViewClient);
            
            if (webChromeClient == null) {
                webChromeClient = new DefaultChromeClient();
            }
            webView.setWebChromeClient(webChromeClient);
            WebSettings settings = webView.getSettings();
            settings.setAllowFileAccess(false);
            settings.setAllowContentAccess(false);
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
        }
        return status;
    }
    
    /**
     * Checks run in order and log the first one that fails; a response already sent also blocks
     * loading.
     */
    private boolean isReadyToLoad() {
        boolean ready = false;
        if (callbackSent) {
            Logger.verbose("WebView", "mCallbackSent is true.");
        } else if (requestUri == null) {
            Logger.verbose("WebView", "mRequestUri is null.");
        } else if (redirectUri == null) {
            Logger.verbose("WebView", "mRedirectUri is null.");
        } else if (webView == null) {
            Logger.verbose("WebView", "mWebView is null.");
        } else {
            ready = true;
        }
        return ready;
    }
    
    /**
     * The result goes out before finish, so finish's own sendError finds callbackSent true and
     * does nothing.
     */
    private void completeWithError(int reasonCode) {
        sendError(reasonCode);
        finish();
    }
    
    private void completeWithUri(String uri) {
        sendResponse(newAuthorizationResponse(uri));
        finish();
    }
    
    private void sendError(int reasonCode) {
        if (!callbackSent) {
            callbackSent = true;
            Bundle errorResponse = newErrorResponse(reasonCode);
            deliverToLibrary(errorResponse);
        }
    }
    
    /**
     * A null response becomes error -1895825153 instead of being dropped.
     */
    private void sendResponse(Bundle response) {
        if (!callbackSent) {
            callbackSent = true;
            if (response == null) {
                response = newErrorResponse(-1895825153);
            }
            deliverToLibrary(response);
        }
    }
    
    /**
     * With no registered callback the response is only logged, and callbackSent is still true from
     * the caller, so it is never retried.
     */
    private void deliverToLibrary(Bundle response) {
        ResponseDispatcher dispatcher = ResponseDispatcher.getInstance();
        if (!dispatcher.hasCallback()) {
            Logger.verbose("WebView", "LibraryGlobal is null)");
        } else {
            // A response without a reason code is an authorization response.
            int type = response.getInt("pD3", 0);
            if (type == 0) {
                dispatcher.deliverSuccess(response);
            } else {
                dispatcher.deliverError(response);
            }
            callbackSent = true;
        }
    }
    
    private Bundle newAuthorizationResponse(String redirectUri) {
        Bundle ret = new Bundle();
        ret.putString("MPc", redirectUri);
        Logger.info("WebView", "newAuthorizationResponse");
        return ret;
    }
    
    /**
     * The log prints the code as eight hex digits; a negative code prints in two's complement, so
     * -1 would show as ffffffff.
     */
    private Bundle newErrorResponse(int reasonCode) {
        Bundle ret = new Bundle();
        ret.putInt("pD3", reasonCode);
        Logger.info("WebView", "newErrorResponse, reasonCode=0x%08x)", reasonCode);
        return ret;
    }
    
    /**
     * If no app can view the URI the exception is logged and the activity stays where it is.
     */
    private void openExternal(Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            Logger.verbose("WebView", "%s: %s", e.getClass().getSimpleName(), e.getMessage());
        }
    }
    
    /**
     * onProcessExtras gets a bundle holding just the two URI values. Only the request URI value is
     * copied back into extras, so the redirect URI is always read as it arrived.
     */
    private void filterExtras(Bundle extras) {
        Bundle newExtras = new Bundle();
        newExtras.putString("GnH", extras.getString("GnH"));
        newExtras.putString("jYf", extras.getString("jYf"));
        onProcessExtras(newExtras);
        extras.putString("GnH", newExtras.getString("GnH"));
    }
    
    /**
     * Inner class, so its callbacks reach this activity's hooks: outbound URIs go to onOverrideUri
     * and external ones to onExternalUri. A redirect ends the flow with a success response
     * carrying the URI, and a failure ends it with the handler's error code.
     */
    private class RedirectWebViewClient extends WebViewUrlHandler {
        
        public RedirectWebViewClient(Uri requestUri, Uri redirectUri) {
            super(requestUri, redirectUri);
        }
        
        @Override
        protected boolean onOutbound(WebView view, Uri uri) {
            return onOverrideUri(view, uri);
        }
        
        @Override
        protected void onRedirect(WebView view, Uri uri) {
            completeWithUri(uri.toString());
        }
        
        @Override
        protected void openExternal(WebView view, Uri uri) {
            onExternalUri(view, uri);
        }
        
        @Override
        protected void onFailure(WebView view, Uri requestUri, int errorCode) {
            completeWithError(errorCode);
        }
    }
}
