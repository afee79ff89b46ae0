/*
 * Bridges the SSO library's log delegate interface to the app's Logger, so library messages land
 * in the same log output. Each level maps to the Logger method of that level, with warning going
 * to Logger.warn.
 */
package com.ralverio.mobilecommunity.core.landspeeder;

import com.ralverio.mobilecommunity.util.Logger;

public class LogAdapter implements com.draratro.snei.np.android.sso.share.log.LogDelegate {
    @Override
    public void debug(Object obj) {
        Logger.debug(obj);
    }

    @Override
    public void debug(Object obj, Throwable th) {
        Logger.debug(obj);
    }

    @Override
    public void error(Object obj) {
        Logger.error(obj);
    }

    @Override
    public void info(Object obj) {
        Logger.info(obj);
    }

    @Override
    public void verbose(Object obj) {
        Logger.verbose(obj);
    }

    @Override
    public void warning(Object obj) {
        Logger.warn(obj);
    }

    @Override
    public void verbose(Object obj, Throwable th) {
        Logger.verbose(obj);
    }
}
