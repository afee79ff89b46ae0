/*
 * Tracks one connectivity state for the client, derived from service flags, HTTP status codes and
 * the device's active network. setState hands the write to the main thread, while the update
 * methods write the field directly on whatever thread calls them. getState is a read with a side
 * effect: a CANNOT_CONNECT state is reported once and then reset to ONLINE.
 */
package com.ralverio.mobilecommunity.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.ralverio.mobilecommunity.ClientApplication;
import com.ralverio.mobilecommunity.util.Logger;

public class NetworkStateManager {

    private final CoreService service;
    private CommunityCoreDefs.NetworkState state;

    public NetworkStateManager(CoreService service) {
        this.service = service;
        state = CommunityCoreDefs.NetworkState.NONE;
    }

    public CommunityCoreDefs.NetworkState getState() {
        // The old value is returned even though setState may change it; off the main thread, the
        // reset lands later through the handler.
        CommunityCoreDefs.NetworkState result = state;
        if (state == CommunityCoreDefs.NetworkState.CANNOT_CONNECT) {
            setState(CommunityCoreDefs.NetworkState.ONLINE);
        }
        return result;
    }

    public void recheckNetwork() {
        // Only the no-network state is lifted here, and only once the device reports an active
        // network again.
        if (state == CommunityCoreDefs.NetworkState.NETWORK_FEATURE_IS_OFF && isNetworkAvailable()) {
            setState(CommunityCoreDefs.NetworkState.ONLINE);
        }
    }

    public void setState(final CommunityCoreDefs.NetworkState state2) {
        Runnable r = () -> {
            this.state = state2;
            Logger.debug("NetworkState is updated:" + state);
        };

        Looper looper = Looper.getMainLooper();
        // On the main thread the write is immediate; from other threads it is posted, so a read
        // right after setState on a worker thread can still see the old value.
        if (Thread.currentThread().equals(looper.getThread())) {
            r.run();
        } else {
            Handler handler = new Handler(looper);
            handler.post(r);
        }
    }

    public void updateFromService() {
        // The checks are ordered, and the first true flag wins. Example: blocked and restricted
        // both true give SUNSET. ONLINE is set only when all four flags are false.
        if (service.isBlockedVersion()) {
            state = CommunityCoreDefs.NetworkState.SUNSET;
        } else {
            if (service.isOptionalUpdate()) {
                state = CommunityCoreDefs.NetworkState.OS_NOT_SUPPORTED;
            } else {
                if (service.isRestricted()) {
                    state = CommunityCoreDefs.NetworkState.PARENTAL_LOCKED;
                } else {
                    if (service.isForceUpdate()) {
                        state = CommunityCoreDefs.NetworkState.UPDATE_REQUIRED;
                    } else {
                        state = CommunityCoreDefs.NetworkState.ONLINE;
                    }
                }
            }
        }
        Logger.debug("NetworkState is updated:" + state);
    }

    public void updateFromHttpCode(int httpCode) {
        // Codes other than 503, 401 and 0 leave the state unchanged, though it is still logged.
        if (httpCode == 503) {
            state = CommunityCoreDefs.NetworkState.PSN_MAINTENANCE;
        } else if (httpCode == 401) {
            state = CommunityCoreDefs.NetworkState.SIGNIN_VIEW_REQUIRED;
        } else if (httpCode == 0) {
            // For code 0, the device network decides: an active network gives CANNOT_CONNECT, and
            // none gives NETWORK_FEATURE_IS_OFF.
            if (isNetworkAvailable()) {
                state = CommunityCoreDefs.NetworkState.CANNOT_CONNECT;
            } else {
                state = CommunityCoreDefs.NetworkState.NETWORK_FEATURE_IS_OFF;
            }
        }
        Logger.debug("NetworkState is updated:" + state);
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) ClientApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as no connection.
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }
}
