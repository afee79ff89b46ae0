package com.ralverio.mobilecommunity.core.landspeeder;

import com.ralverio.mobilecommunity.util.Logger;

/**
 * Routes the SSO library's log calls into Logger. Both Throwable overloads log only the message,
 * not the throwable.
 */
public class LogAdapter implements com.draratro.snei.np.android.sso.share.c.a_2 {
    @Override
    public void a(Object obj) {
        Logger.debug(obj);
    }

    @Override
    public void a(Object obj, Throwable th) {
        Logger.debug(obj);
    }

    @Override
    public void b(Object obj) {
        Logger.error(obj);
    }

    @Override
    public void c(Object obj) {
        Logger.info(obj);
    }

    @Override
    public void d(Object obj) {
        Logger.verbose(obj);
    }

    @Override
    public void e(Object obj) {
        Logger.warn(obj);
    }

    @Override
    public void b(Object obj, Throwable th) {
        Logger.warn(obj);
    }
}
