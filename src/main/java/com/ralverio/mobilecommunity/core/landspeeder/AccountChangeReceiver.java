/*
 * Listens for account broadcasts and, when the action ends with either of the SSO library's
 * account-changed or account-removed actions, drops the shared SSO client and posts
 * ExternalSignedOut on the core event bus. A null intent or a null action is only logged.
 */
package com.ralverio.mobilecommunity.core.landspeeder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralverio.mobilecommunity.core.CommunityCoreManager;
import com.ralverio.mobilecommunity.core.event.ExternalSignedOut;
import com.ralverio.mobilecommunity.util.Logger;

public class AccountChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            Logger.warn("intent is null.");
        } else {
            String action = intent.getAction();
            if (action == null) {
                Logger.warn("action is null.");
            } else {
                Logger.debug("action = " + action);
                // Matching uses endsWith, so any action whose tail equals one of these strings
                // qualifies. Every other action is logged and ignored.
                if (action.endsWith("com.draratro.snei.np.android.sso.service.action.ACCOUNT_CHANGED")
                                || action.endsWith("com.draratro.snei.np.android.sso.service.action.ACCOUNT_REMOVED")) {

                    SsoManager.INSTANCE.disconnect();
                    CommunityCoreManager.INSTANCE.getEventBus().post(new ExternalSignedOut());
                }
            }


        }
    }
}
