package com.ralverio.mobilecommunity.activity;

import android.net.Uri;
import android.os.Bundle;

import com.ralverio.mobilecommunity.DataCollectionManager;
import com.ralverio.mobilecommunity.util.Logger;
import com.draratro.snei.np.android.sso.client.BaseWebAuthActivity;

/**
 * Web sign-in activity that adds the Podracer parameters to the authorization URI.
 */
public class PodracerSignInActivity extends BaseWebAuthActivity {

    /**
     * Calls the parent's versions through super because this class's own overrides of both methods
     * throw. Setup runs before the no-argument call.
     */
    protected void setUpWebView(final int type,
                                final SignInSuccessCallback successCallback,
                                final SignInFailureCallback failureCallback,
                                final Bundle oldExtras) {
        super.setUpWebView(type, successCallback, failureCallback, oldExtras);
        super.loadRequest();
    }

    /**
     * Not supported; use the overload taking this activity's callback types.
     */
    @Override
    protected void setUpWebView(int type, OverrideWebViewClient successCallback, DefaultChromeClient failureCallback, Bundle extras) {
        throw new UnsupportedOperationException();
    }

    /**
     * Not supported; the request is loaded from the overload taking this activity's callback types.
     */
    @Override
    protected void loadRequest() {
        throw new UnsupportedOperationException();
    }

    /**
     * Precondition: oldExtras holds the authorization URI as a string under "GnH", and Uri.parse
     * throws on null. The parent step runs first; then the rewritten URI replaces the value under
     * the same key.
     */
    @Override
    protected void onProcessExtras(Bundle oldExtras) {
        super.onProcessExtras(oldExtras);

        String authUri = oldExtras.getString("GnH");
        Uri uri = Uri.parse(authUri);

        String deviceType = "mobile";

        // Uses the same 600dp threshold as isReadyToLoad, so change both together.
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            deviceType = "tablet";
        }

        Uri.Builder uriBuilder = uri.buildUpon();
        // appendQueryParameter adds rather than replaces, so a parameter already present in the
        // URI would appear twice.
        uriBuilder.appendQueryParameter("ui", "pr");
        uriBuilder.appendQueryParameter("support_scheme", "sneiprls");
        //add device as mobile/tablet
        uriBuilder.appendQueryParameter("device_profile", deviceType);
        uriBuilder.appendQueryParameter("device_base_font_size", isReadyToLoad());
        uriBuilder.appendQueryParameter("service_logo", "ps");
        uriBuilder.appendQueryParameter("smcid", "pscommunity:signin");
        // Recorded each time the URI is rewritten; it does not change the URI.
        DataCollectionManager.INSTANCE.notifyEvent(DataCollectionManager.AnalyticsEvent.CALLED_OTHER_SERVICE, "Podracer");
        //device info
        uriBuilder.appendQueryParameter("app_context", "inapp_aos");

        uri = uriBuilder.build();
        String modifiedAuthUri = uri.toString();
        Logger.debug("podracer URI : " + modifiedAuthUri);
        oldExtras.putString("GnH", modifiedAuthUri);

    }


    public static class SignInSuccessCallback extends OverrideWebViewClient {

    }

    public static class SignInFailureCallback extends DefaultChromeClient {

    }

    /**
     * Returns the base font size as text. For example, 360dp gives 10 + 40*6/280 ≈ 10.857 and
     * 720dp gives 8.5 + 120*6/424 ≈ 10.198. Widths under 320dp give values below 10, and the value
     * drops from about 15.98 at 599dp to 8.5 at 600dp.
     */
    private String isReadyToLoad() {
        // Base font size grows linearly with the smallest screen width in dp,
        // starting at 8.5 from 600dp on tablets and at 10 from 320dp on phones.
        float result = 0;
        if (getResources().getConfiguration().smallestScreenWidthDp >= 600) {
            float residual = getResources().getConfiguration().smallestScreenWidthDp - 600;
            result = (float) (8.5 + residual * 6 / 424);

        } else {
            float residual = getResources().getConfiguration().smallestScreenWidthDp - 320;
            result = (float) (10 + residual * 6 / 280);
        }
        return String.valueOf(result);
    }
}
