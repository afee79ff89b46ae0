/*
 * Runs sign-in, sign-out and access-token refresh against the shared SSO client and reports each
 * outcome as a Success or Failure event on its own EventBus. A busy flag allows one operation at a
 * time, so a request made while another is pending is answered at once with a Failure carrying -3.
 * Each operation sets busy, asks SsoManager for a client built from the current component list,
 * and clears busy in its asynchronous callback or when the call throws. Preferences record whether
 * the user is signed in and whether the SSO service component is still offered.
 */
package com.ralverio.mobilecommunity.core.landspeeder;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.os.Bundle;

import com.ralverio.mobilecommunity.Analytics;
import com.ralverio.mobilecommunity.DataCollectionManager;
import com.ralverio.mobilecommunity.ClientApplication;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.event.ApiBase;
import com.ralverio.mobilecommunity.core.event.ExternalSignedOut;
import com.ralverio.mobilecommunity.core.landspeeder.event.SignInResult;
import com.ralverio.mobilecommunity.core.landspeeder.event.SignOutResult;
import com.ralverio.mobilecommunity.core.landspeeder.event.UpdateAccessTokenResult;
import com.ralverio.mobilecommunity.util.AppVersions;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.PreferenceUtil;
import com.draratro.snei.np.android.sso.client.InvalidArgumentException;
import com.draratro.snei.np.android.sso.client.NoUsableComponentException;
import com.draratro.snei.np.android.sso.client.IncompleteConfigurationException;
import com.draratro.snei.np.android.sso.client.SsoEventListener;
import com.draratro.snei.np.android.sso.client.SsoComponent;
import com.draratro.snei.np.android.sso.client.SsoEvents;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered with SsoManager on construction, so it also hears every library event and turns an
 * invalidated instance into an app-wide ExternalSignedOut.
 */
public class SsoSession implements SsoEventListener {

    private String accessToken;

    private Activity activity;
    /**
     * True from the moment an operation starts until its callback's finally block or its
     * synchronous catch runs. The public entry points check it before starting anything.
     */
    private boolean busy = false;

    private EventBus eventBus;

    public EventBus getEventBus() {
        return eventBus;
    }

    public SsoSession() {
        // A bus private to this session, so result events reach only subscribers registered
        // through getEventBus, not the core manager's bus.
        this.eventBus = EventBus.builder().build();
        SsoManager.INSTANCE.addListener(this);
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * With ssoEnabled true (the default) the list is SSO_SERVICE then INAPP_WEBVIEW; otherwise it
     * holds only INAPP_WEBVIEW. Because SsoManager caches the client, a changed list takes effect
     * only after something disconnects it, which saveSsoEnabled does.
     */
    private SsoEvents createClient()
            throws InvalidArgumentException, NoUsableComponentException, IncompleteConfigurationException {

        List<SsoComponent> typeList = new ArrayList<>();
        if (isSsoEnabled()) {
            typeList.add(SsoComponent.SSO_SERVICE);
        }
        typeList.add(SsoComponent.INAPP_WEBVIEW);
        Logger.debug(typeList);

        // With this literal comparison the flag is false, so getClient is asked for the non-pinned
        // provider.
        boolean isUsePinnedFactory = "e1-np".equals("np");

        return SsoManager.INSTANCE.getClient(typeList, isUsePinnedFactory);
    }

    /**
     * The options are nested in an outer bundle under the key "3OC". The privacy value is read
     * from DataCollectionManager again on every call.
     */
    private static Bundle buildOptions() {
        Bundle options = new Bundle();
        options.putBoolean("noEVBlock", true);
        options.putString("PlatformPrivacyWs1", DataCollectionManager.INSTANCE.getPlatformPrivacyWs1());
        options.putString("tp_console", "true");
        options.putString("elements_visibility_upgrade", "no_cancel");

        Bundle bundle = new Bundle();
        bundle.putBundle("3OC", options);

        return bundle;
    }

    /**
     * The -3 failure for a busy session is posted before this method returns and leaves the
     * pending operation untouched.
     */
    public void signIn(Activity activity) {
        if (this.busy) {
            eventBus.post(new SignInResult.Failure(new SignInResult.Arguments(activity), -3));
        } else {
            startSignIn(activity);
        }
    }

    private void startSignIn(Activity activity) {
        Analytics.INSTANCE.mark("enter");
        AuthConfig.Params params = AuthConfig.getParams();
        SignInResult.Arguments arguments = new SignInResult.Arguments(activity);
        // Failure codes: 0 is generic, -4 means the result carries an intent that needs user
        // interaction, -5 means cancelled, -6 means the SSO service could not be bound, and 503 is
        // passed on from "9qz".
        AccountManagerCallback<Bundle> callback = future -> {
            // Runs when the library completes the request. getResult returns the bundle or throws:
            // OperationCanceledException maps to -5, and any other exception, including a
            // ClassCastException from the casts below, maps to 0.
            try {
                Bundle result = future.getResult();
                if (result == null) throw new SignInException(0);

                // Both values are fetched with get and cast, so a value of another type throws and
                // ends as code 0. A missing key gives null, which counts as false or absent.
                Boolean booleanResult = (Boolean) result.get("booleanResult");
                Integer ndbCode = (Integer) result.get("9qz");

                // isSignedIn is stored before the Success event is posted, so a subscriber that
                // calls isSignedIn while handling it already sees true.
                if (booleanResult != null && booleanResult) {
                    Logger.debug(BundleFormatter.dump(result));

                    // Cookies from the result are imported before the token is read and the event
                    // posted.
                    persistTokens(result);

                    String accessToken = result.getString(AccountManager.KEY_AUTHTOKEN);

                    Logger.debug("accessToken = " + accessToken);

                    PreferenceUtil.putBoolean("isSignedIn", true);
                    Analytics.INSTANCE.mark("exit");
                    eventBus.post(new SignInResult.Success(arguments, accessToken, isSsoEnabled()));
                } else if (result.get(AccountManager.KEY_INTENT) != null) {
                    throw new SignInException(-4);
                } else {
                    // The SSO service could not be bound, so fall back to the in-app web view from now on
                    if (ndbCode != null && ndbCode == -2146369535) {
                        Logger.debug("failed to bind SSO service.");
                        // saveSsoEnabled also disconnects the shared client, so the next
                        // createClient call builds a web-view-only client instead of reusing the
                        // cached one.
                        saveSsoEnabled(false);

                        throw new SignInException(-6);
                    }

                    if (ndbCode != null && ndbCode == 503) {
                        throw new SignInException(503);
                    }

                    // Example: a 9qz code of 404, or no code at all, matches neither check and
                    // ends here as code 0.
                    throw new SignInException(0);
                }
            } catch (SignInException e) {
                eventBus.post(new SignInResult.Failure(arguments, e.getCode()));
            } catch (OperationCanceledException e) {
                eventBus.post(new SignInResult.Failure(arguments, -5));
            } catch (Exception e) {
                Logger.debug(e);
                eventBus.post(new SignInResult.Failure(arguments, 0));
            } finally {
                // These run after the event has been posted, so a subscriber that starts another
                // operation from its handler on the posting thread is still turned away with -3.
                this.activity = null;
                this.busy = false;
            }
        };
        try {
            // Both are set before the request is made, so they are already in place when the
            // callback's finally clears them, whichever thread runs it.
            this.activity = activity;
            this.busy = true;
            createClient().getAccessToken(false, activity, params.getClientId(), params.getSecret(), params.getScope(), params.getRedirectUri(), "urn:service-entity:psn", buildOptions(), callback, null);
        } catch (Exception e) {
            // If the client cannot be created or the call throws, busy is reset and a generic
            // failure is posted, so the waiting caller hears back.
            Logger.debug(e);
            this.activity = null;
            this.busy = false;
            eventBus.post(new SignInResult.Failure(arguments, 0));
        }
    }

    /**
     * While another operation is pending, this posts a -3 failure at once and starts nothing.
     */
    public void signOut(boolean ssoRequired) {
        if (this.busy) {
            eventBus.post(new SignOutResult.Failure(new SignOutResult.Arguments(), -3));
        } else {
            startSignOut(ssoRequired);
        }
    }

    private void startSignOut(boolean ssoRequired) {
        SignOutResult.Arguments arguments = new SignOutResult.Arguments();
        AuthConfig.Params params = AuthConfig.getParams();
        AccountManagerCallback<Boolean> callback = future -> {
            try {
                Boolean result = future.getResult();

                Logger.debug("result = " + result);
                eventBus.post(new SignOutResult.Success(arguments));
            } catch (OperationCanceledException e) {
                // A cancelled sign-out is still reported as success and only logged as a warning.
                Logger.warn(e);
                eventBus.post(new SignOutResult.Success(arguments));
            } catch (Exception e) {
                Logger.debug(e);
                eventBus.post(new SignOutResult.Failure(arguments, 0));
            } finally {
                // On every callback outcome, SSO is re-enabled for the next sign-in and the shared
                // client is dropped through saveSsoEnabled.
                saveSsoEnabled(true);
                this.busy = false;
            }
        };
        try {
            this.busy = true;
            // The signed-in flag is cleared before the client is even created, so it reads false
            // even if sign-out later fails.
            PreferenceUtil.putBoolean("isSignedIn", false);
            SsoEvents ssoClient = createClient();
            Logger.debug("SsoType = " + ssoClient.getComponent().toString());

            // ssoRequired keeps an SSO service session alive: when the client's component is
            // SSO_SERVICE, the library sign-out is skipped and success is reported.
            if (ssoRequired && ssoClient.getComponent() == SsoComponent.SSO_SERVICE) {
                Logger.debug("skip sign out");
                eventBus.post(new SignOutResult.Success(arguments));
                // The skip path repeats the callback's cleanup: SSO is re-enabled, the shared
                // client is disconnected and busy is cleared.
                saveSsoEnabled(true);
                this.busy = false;
            } else {
                Logger.debug("sign out");
                ssoClient.signOut(null, params.getClientId(), params.getRedirectUri(), callback, null);
            }
        } catch (Exception e) {
            Logger.debug(e);
            this.busy = false;
            eventBus.post(new SignOutResult.Failure(arguments, 0));
        }
    }

    public void updateAccessToken(ApiBase.ArgumentsBase arguments) {
        if (this.busy) {
            eventBus.post(new UpdateAccessTokenResult.Failure(new UpdateAccessTokenResult.Arguments(arguments), -3));
        } else {
            startUpdateAccessToken(arguments);
        }
    }

    private void startUpdateAccessToken(ApiBase.ArgumentsBase arguments) {
        AuthConfig.Params params = AuthConfig.getParams();
        UpdateAccessTokenResult.Arguments args = new UpdateAccessTokenResult.Arguments(arguments);
        // Mirrors sign-in's result handling but without the 9qz checks, the isSignedIn preference
        // or the analytics marks, so its failure codes are 0, -4 and -5.
        AccountManagerCallback<Bundle> callback = future -> {
            try {
                Bundle result = future.getResult();
                // A null bundle is reported as code 0 through SignInException, the same type
                // sign-in uses.
                if (result == null) throw new SignInException(0);
                Boolean booleanResult = (Boolean) result.get("booleanResult");
                if (booleanResult != null && booleanResult) {
                    Logger.debug(BundleFormatter.dump(result));

                    persistTokens(result);

                    String accessToken = result.getString(AccountManager.KEY_AUTHTOKEN);
                    Logger.debug("accessToken = " + accessToken);
                    eventBus.post(new UpdateAccessTokenResult.Success(args, accessToken));
                } else if (result.get(AccountManager.KEY_INTENT) != null) {
                    Logger.debug(result);

                    throw new SignInException(-4);
                } else {
                    throw new SignInException(0);
                }
            } catch (SignInException e2) {
                eventBus.post(new UpdateAccessTokenResult.Failure(args, e2.getCode()));
            } catch (OperationCanceledException e) {
                eventBus.post(new UpdateAccessTokenResult.Failure(args, -5));
            } catch (Exception e3) {
                Logger.debug(e3);
                eventBus.post(new UpdateAccessTokenResult.Failure(args, 0));
            } finally {
                this.busy = false;
            }
        };
        try {
            this.busy = true;
            createClient().getAccessToken(false, this.activity, params.getClientId(), params.getSecret(), params.getScope(), params.getRedirectUri(), "urn:service-entity:psn", buildOptions(), callback, null);
        } catch (Exception e) {
            Logger.debug(e);
            this.busy = false;
            eventBus.post(new UpdateAccessTokenResult.Failure(args, 0));
        }
    }

    /**
     * Reads the flag written by a successful sign-in and cleared at the start of sign-out. The SSO
     * client is not consulted.
     */
    public boolean isSignedIn() {
        return PreferenceUtil.getBoolean("isSignedIn");
    }

    /**
     * Defaults to true when never saved. It turns false only after a sign-in fails to bind the SSO
     * service, and back to true after a sign-out that reaches its callback or the skip path.
     */
    public boolean isSsoEnabled() {
        return PreferenceUtil.getBooleanOrDefault("ssoEnabled", true);
    }

    /**
     * The disconnect is what makes the new setting take effect, because getClient otherwise keeps
     * returning the cached client built with the old component list.
     */
    private void saveSsoEnabled(boolean isSsoEnabled) {
        Logger.info("save ssoEnabled : " + isSsoEnabled);
        PreferenceUtil.putBoolean("ssoEnabled", isSsoEnabled);
        SsoManager.INSTANCE.disconnect();
    }

    @Override
    public void onSsoEvent(SsoEvents.SsoEvent eventType, Bundle extras) {
        Logger.debug("SsoEventType:" + eventType + " extras:" + extras);
        if (eventType == SsoEvents.SsoEvent.INSTANCE_INVALIDATED) {
            CommunityCoreManager.INSTANCE.getEventBus().post(new ExternalSignedOut());
        }
    }

    /**
     * Returns the device id reported by a client from createClient. If creating the client or the
     * call throws, the exception is logged and an empty string is returned.
     */
    public String fetchAccessToken() {
        String accessToken;
        try {
            accessToken = createClient().getDeviceId();
        } catch (Exception e) {
            Logger.debug(e);
            accessToken = "";
        }
        return accessToken;
    }

    private void persistTokens(Bundle result) {
        // Hands the whole result bundle to the library's cookie importer, using the application
        // context rather than any activity.
        new com.draratro.snei.np.android.sso.client.SsoCookieImporter(ClientApplication.getInstance().getApplicationContext()).importFrom(result);

        setAccessToken(AppVersions.normalizeVersion(AppVersions.normalizeVersion(
                AppVersions.getVersionName(ClientApplication.getInstance().getApplicationContext(), "com.scee.psxandroid"))));
    }

    /**
     * Carries a failure code from inside a callback's try block to its catch, which posts it in a
     * Failure event. Both sign-in and token refresh use it.
     */
    private static class SignInException extends Exception {
        final private int code;

        public int getCode() {
            return this.code;
        }

        public SignInException(int code) {
            this.code = code;
        }
    }
}
