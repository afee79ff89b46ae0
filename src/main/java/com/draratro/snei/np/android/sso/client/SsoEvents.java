/*
 * Runs the SSO client's sign-in, silent token refresh and sign-out off the caller's thread.
 * create() loads the shared ClientConfig, picks the first usable requirement and fixes the
 * component for the client's life. Each public call wraps a Callable in a ClientFuture, runs it on
 * one single-thread executor so calls never overlap, and posts the finished future to a callback
 * handler. Tokens live in private SharedPreferences that refresh, requestTokens, signOut and
 * forgetTokens share, and each sign-in or sign-out is reported to the StateMachine, whose first
 * state depends on whether a refresh token is stored. After dispose(), submit() rejects every new
 * call.
 */
package com.draratro.snei.np.android.sso.client;

import android.Manifest;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.draratro.snei.np.android.sso.client.internal.callback.ResponseCallback;
import com.draratro.snei.np.android.sso.client.internal.delegate.DelegateHost;
import com.draratro.snei.np.android.sso.client.internal.delegate.SessionState;
import com.draratro.snei.np.android.sso.client.internal.delegate.session.SsoServiceSession;
import com.draratro.snei.np.android.sso.client.internal.delegate.state.StateMachine;
import com.draratro.snei.np.android.sso.client.internal.registry.ClientRegistryHolder;
import com.draratro.snei.np.android.sso.client.internal.registry.TrustedAppConfig;
import com.draratro.snei.np.android.sso.client.internal.response.ResponseDispatcher;
import com.draratro.snei.np.android.sso.share.error.exception.SsoException;
import com.draratro.snei.np.android.sso.share.log.LogDelegate;
import com.draratro.snei.np.android.sso.share.net.http.HttpClient;
import com.draratro.snei.np.android.sso.share.net.http.HttpException;
import com.draratro.snei.np.android.sso.share.net.http.HttpResponse;
import com.draratro.snei.np.android.sso.share.net.http.ResponseHandler;
import com.draratro.snei.np.android.sso.share.net.http.request.UrlRequest;
import com.draratro.snei.np.android.sso.share.service.ISsoService;
import com.draratro.snei.np.android.sso.share.util.HexUtils;
import com.draratro.snei.np.android.sso.share.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The SSO client. One instance works through the first usable component of the requirements it was
 * created with: the companion account app's bound service (SSO_SERVICE, only when that app is
 * installed with a trusted signature) or the in-app web sign-in page (INAPP_WEBVIEW).
 * <p>
 * Calls run on the client's own thread; results go to the AccountManagerCallback on the given
 * handler (or the main thread). A sign-in result bundle holds "booleanResult" and "authtoken" on
 * success, "intent" when the user must sign in, or the library error code under "9qz" (an HTTP
 * status such as 503 for a failed token call). Cancelling the page ends in
 * OperationCanceledException.
 */
public class SsoEvents implements DelegateHost {
    private static final String TAG = SsoEvents.class.getSimpleName();

    /**
     * Events sent to the SsoEventListener.
     */
    public enum SsoEvent {
        INSTANCE_INVALIDATED,
        ACCOUNT_SIGNED_OUT
    }

    // Library result codes.
    private static final int ERROR_BIND_FAILED = -2146369535;
    /**
     * webSignIn treats ERROR_CLOSED and ERROR_FINISHED, like a reason of 0, as the user leaving
     * the page, so they end in OperationCanceledException rather than in an error bundle.
     */
    private static final int ERROR_CLOSED = -1895825153;
    private static final int ERROR_FINISHED = -2146500607;
    /**
     * Used when there is no finer code: a redirect without a code, a token failure without an HTTP
     * status, or no answer from the service's sign-in activity.
     */
    private static final int ERROR_GENERIC = -2146369534;

    // Result and request keys.
    private static final String KEY_ERROR = "9qz";
    /**
     * Extras of the intent that starts the web sign-in activity: the full authorize URL to load
     * and the redirect URI it watches for.
     */
    private static final String KEY_REQUEST_URI = "GnH";
    private static final String KEY_REDIRECT_URI = "jYf";
    /**
     * Read from the bundle that the web sign-in activity sends back through ResponseDispatcher:
     * the failure reason, or the redirect URI the page reached.
     */
    private static final String KEY_REASON = "pD3";
    private static final String KEY_AUTH_RESPONSE = "MPc";
    /**
     * The caller's options carry a bundle nested under this same key; newRequest and webSignIn
     * read only that inner bundle.
     */
    private static final String KEY_OPTIONS = "3OC";
    private static final String KEY_EVENT_PARAMS = "D7o";
    /**
     * Set to false in the SignedOut transition that signOut makes; the StateMachine reads it from
     * the transition arguments.
     */
    private static final String KEY_NOTIFY_SIGNED_OUT = "qOm";
    /**
     * Names the service operation, getAccessToken or signOut, in the bundle sent to the companion
     * service.
     */
    private static final String KEY_OPERATION = "operation";

    /**
     * Private preferences file that holds the access token, the refresh token and the device id.
     */
    private static final String PREFS = "com.draratro.snei.np.android.sso.client";
    private static final String PREF_REFRESH_TOKEN = "refresh_token";
    private static final String PREF_ACCESS_TOKEN = "access_token";
    private static final String PREF_DEVICE_ID = "device_id";

    /**
     * Always the application context, since create() is the only caller of the constructor, so the
     * client holds no activity.
     */
    private final Context context;
    /**
     * Every call branches on this: service calls for SSO_SERVICE, the web page and HTTP token
     * calls otherwise.
     */
    private final SsoComponent component;
    private final SsoEventListener listener;
    /**
     * Default target for listener events and for the callbacks of calls that pass no handler.
     */
    private final Handler handler;
    /**
     * One worker thread runs submitted calls one at a time in order, so the blocking wait in
     * webSignIn holds up any later call until the page answers.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Receives the SignedIn, SignedOut and Disposed transitions; it gets this object as its
     * DelegateHost, through which it can reach notifyEvent.
     */
    private final StateMachine stateMachine;
    private final SharedPreferences prefs;
    /**
     * volatile, so a submit() on any thread sees a dispose() made on another.
     */
    private volatile boolean disposed = false;

    /**
     * Private: clients are built only by create(), after the config and the component have been
     * checked.
     */
    private SsoEvents(Context context, SsoComponent component, SsoEventListener listener, Handler handler) {
        this.context = context;
        this.component = component;
        this.listener = listener;
        // Without a handler, events and default callbacks run on the main thread.
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A stored refresh token makes the client start SignedIn, so a restarted app resumes its
        // session without a new sign-in.
        this.stateMachine = new StateMachine(
                prefs.contains(PREF_REFRESH_TOKEN) ? SessionState.SignedIn : SessionState.SignedOut, this);
    }

    /**
     * Creates a client that uses the first usable component of requirements, in list order.
     */
    public static SsoEvents create(Context context, List<SsoRequirement> requirements, SsoEventListener listener, Handler handler)
            throws InvalidArgumentException, NoUsableComponentException, IncompleteConfigurationException {
        // A null or empty list fails before the config is read; null entries in a non-empty list
        // are only skipped in the loop below.
        if (context == null || requirements == null || requirements.isEmpty()) {
            throw new InvalidArgumentException("context and at least one requirement are needed");
        }
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ClientConfig config = ClientRegistryHolder.getConfig();
        // load fills only settings that are still empty, so a server URL set earlier through
        // setServerUrl is kept.
        config.load(appContext);
        if (TextUtils.isEmpty(config.getServerUrl())) {
            throw new IncompleteConfigurationException("no sign-in server");
        }
        // List order is priority: with SSO_SERVICE then INAPP_WEBVIEW and no trusted companion app
        // installed, the first check fails and the web component is chosen.
        for (SsoRequirement requirement : requirements) {
            if (requirement != null && isUsable(appContext, requirement)) {
                Logger.debug(TAG, "component=" + requirement.getComponent());
                return new SsoEvents(appContext, requirement.getComponent(), listener, handler);
            }
        }
        // Also reached when every entry in the list is null.
        throw new NoUsableComponentException("no usable component in " + requirements);
    }

    /**
     * Logger.setDelegate is static, so the delegate applies to every client, not just one.
     */
    public static void setLogDelegate(LogDelegate delegate) {
        Logger.setDelegate(delegate);
    }

    /**
     * The permissions the components of requirements need; with includeNormal false only those
     * granted at run time (none of the current components needs one).
     */
    public static Set<String> getRequiredPermissions(Context context, List<SsoRequirement> requirements,
                                                     boolean includeNormal) {
        // LinkedHashSet keeps insertion order and drops duplicates, so several requirements still
        // give INTERNET once.
        Set<String> permissions = new LinkedHashSet<>();
        // With includeNormal false the set stays empty, since INTERNET is a normal permission that
        // Android grants at install.
        if (requirements != null && includeNormal) {
            for (SsoRequirement requirement : requirements) {
                if (requirement != null) {
                    // Both components reach their servers over the network.
                    permissions.add(Manifest.permission.INTERNET);
                }
            }
        }
        return permissions;
    }

    public void setEnvironment(String environment) {
        ClientConfig config = ClientRegistryHolder.getConfig();
        // ClientConfig is shared by all clients; changing the environment clears its server URL,
        // so load must follow to read the URL for the new one, while an unchanged environment
        // keeps the current URL.
        config.setEnvironment(environment);
        config.load(context);
    }

    /**
     * The component this client works through.
     */
    public SsoComponent getComponent() {
        return component;
    }

    /**
     * Gets an access token. A stored sign-in is refreshed silently first (unless forceSignIn);
     * otherwise, with an activity, the user signs in through the component, and without one the
     * result carries an "intent" to say that the user must sign in.
     */
    public AccountManagerFuture<Bundle> getAccessToken(final boolean forceSignIn, final Activity activity,
                                                       final String clientId, final String clientSecret,
                                                       final String scope, final String redirectUri,
                                                       final String serviceEntity, final Bundle options,
                                                       AccountManagerCallback<Bundle> callback, Handler handler) {
        // The whole decision runs on the worker thread, so the network refresh and the blocking
        // web page never run on the caller's thread.
        return submit(new Callable<Bundle>() {
            @Override
            public Bundle call() throws Exception {
                if (!forceSignIn) {
                    // refresh returns null for the service component, when no refresh token is
                    // stored, or when the server refused it; only then does sign-in go on.
                    Bundle refreshed = refresh(clientId, clientSecret, scope);
                    if (refreshed != null) {
                        return refreshed;
                    }
                }
                // Without an activity the web component cannot show its page, so it answers with
                // an intent for the web sign-in activity; the service component still asks the
                // service, which may answer with its own intent.
                if (activity == null && component != SsoComponent.SSO_SERVICE) {
                    Bundle result = new Bundle();
                    result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
                    // webAuthClass can throw ClassNotFoundException here if the config changed
                    // after create(); getResult then reports it as AuthenticatorException.
                    result.putParcelable(AccountManager.KEY_INTENT, new Intent(context, webAuthClass()));
                    return result;
                }
                if (component == SsoComponent.SSO_SERVICE) {
                    Bundle request = newRequest("getAccessToken", clientId, clientSecret, scope, redirectUri,
                            serviceEntity, options);
                    return callService(activity, request);
                }
                return webSignIn(activity, clientId, clientSecret, scope, redirectUri, serviceEntity, options);
            }
        }, callback, handler);
    }

    /**
     * Signs out on the server and forgets the stored sign-in. True when the server confirmed.
     */
    public AccountManagerFuture<Boolean> signOut(final Activity activity, final String clientId,
                                                 final String redirectUri,
                                                 AccountManagerCallback<Boolean> callback, Handler handler) {
        return submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                    // For the service component the companion app performs the sign-out, and its
                    // boolean result is the answer.
                    if (component == SsoComponent.SSO_SERVICE) {
                        Bundle result = callService(activity,
                                newRequest("signOut", clientId, null, null, redirectUri, null, null));
                        return result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
                    }
                    // Revokes the refresh token when one is stored, otherwise the access token.
                    String token = prefs.getString(PREF_REFRESH_TOKEN, prefs.getString(PREF_ACCESS_TOKEN, null));
                    if (token == null) {
                        // Nothing stored means nothing to revoke, which counts as a successful
                        // sign-out.
                        return true;
                    }
                    UrlRequest request = new UrlRequest(ClientRegistryHolder.getConfig().getRevokeUrl())
                            .addFormField("token", token)
                            .addFormField("client_id", clientId);
                    // A status outside 2xx throws HttpException, so the call fails rather than
                    // returning false; the finally block still runs.
                    return execute(request, new ResponseHandler<Boolean>() {
                        @Override
                        public Boolean handleResponse(HttpResponse response) throws HttpException {
                            // Integer division: 204 / 100 is 2, so any 2xx passes, while 302 / 100
                            // is 3 and fails.
                            if (response.getStatusCode() / 100 != 2) {
                                throw new HttpException("revoke failed", response.getStatusCode());
                            }
                            return true;
                        }
                    });
                } finally {
                    // Runs whether the revoke succeeded, failed or threw, so the local sign-in is
                    // dropped in every case.
                    forgetTokens();
                    Bundle args = new Bundle();
                    // The flag goes to the SignedOut transition set to false; the StateMachine
                    // reads it from these arguments.
                    args.putBoolean(KEY_NOTIFY_SIGNED_OUT, false);
                    stateMachine.transitionTo(SessionState.SignedOut, args);
                }
            }
        }, callback, handler);
    }

    /**
     * A random id of this installation, kept until the app's data is cleared. It identifies the
     * device to the sign-in and report services; it is no credential.
     */
    public String getDeviceId() {
        // Locking on prefs makes the check and the creation one step, so two first calls on
        // different threads cannot create two ids; apply() changes the in-memory prefs at once, so
        // the next read finds the id.
        synchronized (prefs) {
            String id = prefs.getString(PREF_DEVICE_ID, null);
            if (id == null) {
                // 32 hex characters: a random UUID with its four dashes removed.
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(PREF_DEVICE_ID, id).apply();
            }
            return id;
        }
    }

    /**
     * Releases the client. Calls already running finish; later calls fail.
     */
    public void dispose() {
        // A second dispose does nothing.
        if (!disposed) {
            disposed = true;
            // shutdown lets queued and running calls finish but accepts no new ones; submit checks
            // disposed before reaching the executor.
            executor.shutdown();
            stateMachine.transitionTo(SessionState.Disposed, null);
        }
    }

    @Override
    public void notifyEvent(final SsoEvent event, final Bundle params) {
        if (listener != null) {
            // Always posted, even from the handler's own thread, so the listener runs after the
            // current work returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSsoEvent(event, params);
                }
            });
        }
    }

    // ---- components ----

    private static boolean isUsable(Context context, SsoRequirement requirement) {
        switch (requirement.getComponent()) {
            case SSO_SERVICE:
                // The requirement's minimum version applies only to the companion app.
                return isCompanionTrusted(context, requirement.getMinVersion());
            case INAPP_WEBVIEW:
                try {
                    // True when the configured activity class loads and extends
                    // BaseWebAuthActivity; a missing or wrong class throws ClassNotFoundException,
                    // caught below.
                    return webAuthClass() != null;
                } catch (ClassNotFoundException e) {
                    Logger.debug(TAG, "web sign-in activity not found: " + e.getMessage());
                    return false;
                }
            default:
                return false;
        }
    }

    /**
     * The companion app is installed, at least minVersion, and signed with a trusted certificate.
     */
    @SuppressWarnings("deprecation")
    private static boolean isCompanionTrusted(Context context, int minVersion) {
        TrustedAppConfig trusted = ClientRegistryHolder.getTrustedApps();
        try {
            // GET_SIGNATURES makes the package manager fill info.signatures with the installed
            // package's signing certificates.
            PackageInfo info = context.getPackageManager().getPackageInfo(trusted.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // For example, minVersion 5 and an installed versionCode 4 fail here before any
            // signature is checked.
            if (info.versionCode < minVersion || info.signatures == null) {
                return false;
            }
            Set<String> signatures = trusted.getSignatures();
            // One digest object serves every signature, because digest() resets it after each
            // result.
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            for (Signature signature : info.signatures) {
                // Each certificate's SHA-1 is compared as upper-case hex; a single match among
                // several signatures is enough.
                String sha1 = HexUtils.toHex(md.digest(signature.toByteArray())).toUpperCase(Locale.US);
                if (signatures.contains(sha1)) {
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debug(TAG, "companion app not installed");
        } catch (NoSuchAlgorithmException e) {
            Logger.warning(TAG, e.toString());
        }
        return false;
    }

    private static Class<?> webAuthClass() throws ClassNotFoundException {
        String name = ClientRegistryHolder.getConfig().getWebAuthActivity();
        if (TextUtils.isEmpty(name)) {
            throw new ClassNotFoundException("no web sign-in activity set");
        }
        Class<?> cls = Class.forName(name);
        // A class that loads but does not extend BaseWebAuthActivity is also reported as
        // ClassNotFoundException, so callers handle both cases alike.
        if (!BaseWebAuthActivity.class.isAssignableFrom(cls)) {
            throw new ClassNotFoundException(name + " is no BaseWebAuthActivity");
        }
        return cls;
    }

    private static Bundle newRequest(String operation, String clientId, String clientSecret, String scope,
                                     String redirectUri, String serviceEntity, Bundle options) {
        Bundle request = new Bundle();
        request.putString(KEY_OPERATION, operation);
        request.putString("client_id", clientId);
        // Null arguments are stored as null entries; signOut passes null for the secret, scope,
        // service entity and options.
        request.putString("client_secret", clientSecret);
        request.putString("scope", scope);
        request.putString("redirect_uri", redirectUri);
        request.putString("service_entity", serviceEntity);
        if (options != null) {
            // Only the bundle nested under KEY_OPTIONS is forwarded, and the other entries of
            // options are dropped; a missing inner bundle is stored as null.
            request.putBundle(KEY_OPTIONS, options.getBundle(KEY_OPTIONS));
        }
        return request;
    }

    /**
     * Sends the request to the companion app's service; when it answers that the user must act,
     * its activity is started and its answer returned. Errors come back under "9qz".
     */
    private Bundle callService(Activity activity, Bundle request) {
        TrustedAppConfig trusted = ClientRegistryHolder.getTrustedApps();
        // The intent names the service's AIDL descriptor and is limited to the trusted package, so
        // only that app's service can resolve it.
        Intent intent = new Intent(ISsoService.DESCRIPTOR).setPackage(trusted.getPackageName());
        SsoServiceSession session = null;
        try {
            ResolveInfo resolved = context.getPackageManager().resolveService(intent, 0);
            // No matching service in the trusted package is reported as ERROR_BIND_FAILED.
            if (resolved == null || resolved.serviceInfo == null) {
                throw new SsoException(ERROR_BIND_FAILED, "bindService");
            }
            // The resolved service becomes an explicit component before the session binds to it.
            intent.setComponent(new ComponentName(resolved.serviceInfo.packageName, resolved.serviceInfo.name));
            session = new SsoServiceSession(context, intent);
            Bundle response = session.invoke(request);
            Intent uiIntent = response.getParcelable(AccountManager.KEY_INTENT);
            // With no activity, the intent stays in the response for the caller to start.
            if (uiIntent != null && activity != null) {
                response = session.startServiceActivity(activity, uiIntent);
                if (response == null) {
                    throw new SsoException(ERROR_GENERIC, "no answer from the sign-in activity");
                }
            }
            // Only a true boolean result marks the session SignedIn; an intent or an error leaves
            // the state as it was.
            if (response.getBoolean(AccountManager.KEY_BOOLEAN_RESULT, false)) {
                stateMachine.transitionTo(SessionState.SignedIn, null);
            }
            return response;
        } catch (SsoException e) {
            Logger.debug(TAG, e.getMessage());
            // SsoException becomes an error bundle, so these failures reach the caller as a
            // result, not as an exception.
            return errorResult(e.getCode());
        } finally {
            // Once created, the session is closed on every path, errors included.
            if (session != null) {
                session.close();
            }
        }
    }

    /**
     * Shows the web sign-in page and exchanges the code its redirect carries for tokens.
     */
    private Bundle webSignIn(final Activity activity, String clientId, String clientSecret, String scope,
                             String redirectUri, String serviceEntity, Bundle options) throws Exception {
        Uri.Builder builder = Uri.parse(ClientRegistryHolder.getConfig().getAuthorizeUrl()).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("redirect_uri", redirectUri)
                .appendQueryParameter("scope", scope)
                .appendQueryParameter("service_entity", serviceEntity);
        // client_id is left out of the URL when it is null.
        if (clientId != null) {
            builder.appendQueryParameter("client_id", clientId);
        }
        // Only the inner KEY_OPTIONS bundle becomes query parameters, each value in String.valueOf
        // form; for example prompt=login and max_age=0 are added for the entries prompt "login"
        // and max_age 0, and null values are skipped.
        Bundle extraParams = options != null ? options.getBundle(KEY_OPTIONS) : null;
        if (extraParams != null) {
            for (String key : extraParams.keySet()) {
                Object value = extraParams.get(key);
                if (value != null) {
                    builder.appendQueryParameter(key, String.valueOf(value));
                }
            }
        }

        // The worker thread waits on this latch until the web sign-in activity reports back; the
        // one-element arrays carry the callback's values out of the anonymous class.
        final CountDownLatch latch = new CountDownLatch(1);
        final int[] resultCode = new int[1];
        final Bundle[] resultData = new Bundle[1];
        // Registered before the activity starts, so an answer cannot arrive before a callback is
        // in place.
        ResponseDispatcher.getInstance().register(new ResponseCallback() {
            @Override
            public void send(int code, Bundle data) {
                resultCode[0] = code;
                resultData[0] = data;
                latch.countDown();
            }
        });

        final Intent intent = new Intent(activity, webAuthClass());
        intent.putExtra(KEY_REQUEST_URI, builder.build().toString());
        intent.putExtra(KEY_REDIRECT_URI, redirectUri);
        // The activity is started from the main thread while the worker thread blocks below.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
        // Waits with no timeout; the single-thread executor runs no other call until the page
        // answers or the task is interrupted.
        latch.await();

        Bundle data = resultData[0] != null ? resultData[0] : new Bundle();
        // -1 is Activity.RESULT_OK; any other code is a cancel or an error.
        if (resultCode[0] != -1) {
            int reason = data.getInt(KEY_REASON, 0);
            // No reason, ERROR_CLOSED or ERROR_FINISHED means the page was left without an error,
            // and the future then throws OperationCanceledException; other reasons come back as an
            // error bundle.
            if (reason == 0 || reason == ERROR_CLOSED || reason == ERROR_FINISHED) {
                throw new OperationCanceledException("sign-in page closed");
            }
            return errorResult(reason);
        }
        // On success this is the redirect URI the page reached, so a redirect with code=abc gives
        // code abc; a missing response parses as an empty URI with no code.
        Uri response = Uri.parse(data.getString(KEY_AUTH_RESPONSE, ""));
        String code = response.getQueryParameter("code");
        if (TextUtils.isEmpty(code)) {
            Logger.debug(TAG, "no code in the redirect, error=" + response.getQueryParameter("error"));
            return errorResult(ERROR_GENERIC);
        }
        UrlRequest request = new UrlRequest(ClientRegistryHolder.getConfig().getTokenUrl())
                .addFormField("grant_type", "authorization_code")
                .addFormField("code", code)
                .addFormField("redirect_uri", redirectUri)
                .addFormField("client_id", clientId)
                .addFormField("client_secret", clientSecret);
        try {
            return requestTokens(request);
        } catch (HttpException e) {
            Logger.debug(TAG, "token request failed: " + e.getMessage());
            // A positive HTTP status such as 503 becomes the error code; an HttpException without
            // one, such as a malformed body, gives ERROR_GENERIC.
            return errorResult(e.getStatusCode() > 0 ? e.getStatusCode() : ERROR_GENERIC);
        }
    }

    /**
     * A new token from the stored refresh token, or null when there is none or the server refused
     * it (the stored sign-in is then forgotten). A server that cannot be reached fails the call.
     */
    private Bundle refresh(String clientId, String clientSecret, String scope) throws IOException {
        if (component == SsoComponent.SSO_SERVICE) {
            // Tokens are stored only by the web path through requestTokens, so silent refresh
            // applies only to the web component.
            return null;
        }
        String refreshToken = prefs.getString(PREF_REFRESH_TOKEN, null);
        if (refreshToken == null) {
            return null;
        }
        UrlRequest request = new UrlRequest(ClientRegistryHolder.getConfig().getTokenUrl())
                .addFormField("grant_type", "refresh_token")
                .addFormField("refresh_token", refreshToken)
                .addFormField("scope", scope)
                .addFormField("client_id", clientId)
                .addFormField("client_secret", clientSecret);
        try {
            return requestTokens(request);
        } catch (HttpException e) {
            // A 4xx answer means the server refused the token: it is forgotten, and null lets
            // getAccessToken go on to an interactive sign-in; 5xx and statusless failures
            // propagate and fail the call.
            if (e.getStatusCode() >= 400 && e.getStatusCode() < 500) {
                Logger.debug(TAG, "refresh token refused");
                forgetTokens();
                return null;
            }
            throw e;
        }
    }

    private Bundle requestTokens(UrlRequest request) throws IOException {
        final JSONObject json = execute(request, new ResponseHandler<JSONObject>() {
            @Override
            public JSONObject handleResponse(HttpResponse response) throws HttpException {
                // Only exactly 200 is accepted here, unlike the revoke check, which takes any 2xx.
                if (response.getStatusCode() != 200) {
                    throw new HttpException("token endpoint answered " + response.getStatusCode(),
                            response.getStatusCode());
                }
                try {
                    return new JSONObject(response.getBodyAsString());
                } catch (JSONException e) {
                    throw new HttpException("malformed token response");
                }
            }
        });
        // With a null fallback, optString returns null for a missing key, which the empty check
        // below rejects.
        String accessToken = json.optString("access_token", null);
        if (TextUtils.isEmpty(accessToken)) {
            throw new HttpException("no access_token in token response");
        }
        SharedPreferences.Editor editor = prefs.edit().putString(PREF_ACCESS_TOKEN, accessToken);
        String refreshToken = json.optString("refresh_token", null);
        // An answer without a new refresh token keeps the stored one, so later silent refreshes
        // still work.
        if (!TextUtils.isEmpty(refreshToken)) {
            editor.putString(PREF_REFRESH_TOKEN, refreshToken);
        }
        editor.apply();
        // The tokens are written before the state changes, so a StateMachine that reads the
        // session finds them.
        stateMachine.transitionTo(SessionState.SignedIn, null);

        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
        result.putString(AccountManager.KEY_AUTHTOKEN, accessToken);
        // 0 when the server sends no expires_in.
        result.putInt("expires_in", json.optInt("expires_in", 0));
        JSONObject cookies = json.optJSONObject("cookies");
        if (cookies != null) {
            // Cookies are passed on only when the answer has them; SsoCookieImporter puts them
            // into the WebView store.
            result.putBundle(SsoCookieImporter.KEY_COOKIES, toCookieJar(cookies));
        }
        return result;
    }

    /**
     * {url: {name: {"value", "expires" (ms), "secure"}}} to the bundle form k restores.
     */
    private static Bundle toCookieJar(JSONObject cookies) {
        Bundle jar = new Bundle();
        for (Iterator<String> urls = cookies.keys(); urls.hasNext(); ) {
            String url = urls.next();
            // Entries that are not JSON objects, at either level, are skipped; for example {"u":
            // {"sid": {"value": "x", "expires": 5000}}} gives jar u, sid = {fqt "x", xUe 5000, 3GB
            // false}.
            JSONObject named = cookies.optJSONObject(url);
            if (named == null) {
                continue;
            }
            Bundle urlBundle = new Bundle();
            for (Iterator<String> names = named.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONObject cookie = named.optJSONObject(name);
                if (cookie == null) {
                    continue;
                }
                Bundle attrs = new Bundle();
                attrs.putString("fqt", cookie.optString("value", ""));
                // A missing expires is stored as -1, a missing secure as false, and a missing
                // value as an empty string.
                attrs.putLong("xUe", cookie.optLong("expires", -1L));
                attrs.putBoolean("3GB", cookie.optBoolean("secure", false));
                urlBundle.putBundle(name, attrs);
            }
            jar.putBundle(url, urlBundle);
        }
        return jar;
    }

    private <T> T execute(UrlRequest request, ResponseHandler<T> responseHandler) throws IOException {
        // A fresh HttpClient for each request, with a user agent built from the app's package
        // name, closed even when the request or the handler throws.
        HttpClient client = HttpClient.create(context.getPackageName() + ".USER_AGENT");
        try {
            return client.execute(request, responseHandler);
        } finally {
            client.close();
        }
    }

    private void forgetTokens() {
        // apply() writes to disk later, but the in-memory prefs change at once, so a refresh right
        // after this finds no token.
        prefs.edit().remove(PREF_ACCESS_TOKEN).remove(PREF_REFRESH_TOKEN).apply();
    }

    private static Bundle errorResult(int code) {
        Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        // Sign-in results use this form for failures: booleanResult false plus the code under
        // KEY_ERROR.
        result.putInt(KEY_ERROR, code);
        return result;
    }

    // ---- futures ----

    private <V> AccountManagerFuture<V> submit(Callable<V> work, AccountManagerCallback<V> callback,
                                               Handler callbackHandler) {
        if (disposed) {
            // Checked before queuing, so a disposed client throws here on the caller's thread
            // instead of failing later.
            throw new IllegalStateException("client disposed");
        }
        // The call's own handler wins; otherwise the client's handler delivers the callback.
        ClientFuture<V> future = new ClientFuture<>(work, callback,
                callbackHandler != null ? callbackHandler : this.handler);
        executor.execute(future.task);
        return future;
    }

    /**
     * Runs one call and hands the finished future to the callback on the handler.
     */
    private static final class ClientFuture<V> implements AccountManagerFuture<V> {
        private final FutureTask<V> task;

        ClientFuture(Callable<V> work, final AccountManagerCallback<V> callback, final Handler handler) {
            // done() runs after success, failure or cancellation, so the callback fires in every
            // case and reads the outcome through getResult.
            task = new FutureTask<V>(work) {
                @Override
                protected void done() {
                    if (callback != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.run(ClientFuture.this);
                            }
                        });
                    }
                }
            };
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // With mayInterruptIfRunning true, cancelling a running call interrupts the worker
            // thread, which ends a latch wait in webSignIn with InterruptedException.
            return task.cancel(mayInterruptIfRunning);
        }

        @Override
        public boolean isCancelled() {
            return task.isCancelled();
        }

        @Override
        public boolean isDone() {
            return task.isDone();
        }

        @Override
        public V getResult() throws OperationCanceledException, IOException, AuthenticatorException {
            try {
                // Blocks until the task finishes; inside the callback it returns at once, since
                // the task is already done.
                return task.get();
            } catch (InterruptedException | java.util.concurrent.CancellationException e) {
                // Interruption of the waiting thread and cancellation both surface as
                // OperationCanceledException.
                throw new OperationCanceledException(e);
            } catch (ExecutionException e) {
                throw unwrap(e);
            }
        }

        @Override
        public V getResult(long timeout, TimeUnit unit)
                throws OperationCanceledException, IOException, AuthenticatorException {
            try {
                return task.get(timeout, unit);
            } catch (InterruptedException | TimeoutException | java.util.concurrent.CancellationException e) {
                throw new OperationCanceledException(e);
            } catch (ExecutionException e) {
                throw unwrap(e);
            }
        }

        /**
         * Returns only OperationCanceledException, for the caller to throw; IOException,
         * AuthenticatorException and runtime causes are rethrown as they are, and any other cause,
         * such as ClassNotFoundException or the worker's InterruptedException, is wrapped in
         * AuthenticatorException.
         */
        private static OperationCanceledException unwrap(ExecutionException e)
                throws IOException, AuthenticatorException {
            Throwable cause = e.getCause();
            // A closed sign-in page arrives here as the OperationCanceledException that webSignIn
            // threw.
            if (cause instanceof OperationCanceledException) {
                return (OperationCanceledException) cause;
            }
            if (cause instanceof IOException) {
                throw (IOException) cause;
            }
            if (cause instanceof AuthenticatorException) {
                throw (AuthenticatorException) cause;
            }
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new AuthenticatorException(cause);
        }
    }
}
