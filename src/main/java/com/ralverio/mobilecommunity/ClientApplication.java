package com.ralverio.mobilecommunity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.datatheorem.android.trustkit.TrustKit;
import com.ralverio.mobilecommunity.account.Tracker;
import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.landspeeder.SsoManager;
import com.ralverio.mobilecommunity.util.Logger;

/**
 * The application: the process-wide instance, foreground tracking, and the start of TrustKit, the SSO
 * client, the core and the tracker.
 */
public class ClientApplication extends Application {

    private static ClientApplication instance;

    /** Activities between onStart and onStop; the app is in front while this is above zero. */
    private int startedActivities;

    public ClientApplication() {
        // Set at construction, before onCreate: several classes read resources or preferences
        // through getInstance() in their static initializers.
        instance = this;
    }

    public static ClientApplication getInstance() {
        return instance;
    }

    public boolean isForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug("onCreate");

        registerActivityLifecycleCallbacks(new ForegroundCallbacks());

        // TrustKit reads the pins of the manifest's network security configuration; the SSO client
        // and PinningConfig take their pinned socket factories from it.
        try {
            TrustKit.initializeWithNetworkSecurityConfiguration(this);
        } catch (RuntimeException e) {
            Logger.error(e);
        }

        SsoManager.INSTANCE.init(this);
        CommunityCoreManager.INSTANCE.init();
        Tracker.INSTANCE.initialize(this);
    }

    private final class ForegroundCallbacks implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (startedActivities++ == 0) {
                Tracker.INSTANCE.startSession();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedActivities > 0 && --startedActivities == 0) {
                Tracker.INSTANCE.endSession();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
