package com.draratro.snei.np.android.sso.share.log;

/**
 * Sink for the SSO library's log output. The host app installs one through
 * SsoEvents.setLogDelegate; with none installed the library logs nothing.
 */
public interface LogDelegate {
    void verbose(Object message);

    void verbose(Object message, Throwable th);

    void debug(Object message);

    void debug(Object message, Throwable th);

    void info(Object message);

    void warning(Object message);

    void error(Object message);
}
