/*
 * Abstract Runnable carrying two flags, isEnabled starting true and isSilent starting false. Each
 * setter stores its argument and returns this, so the setters can be chained; run is left to
 * subclasses.
 */
package com.ralverio.mobilecommunity.core;

public abstract class ConfigurableRunnable implements Runnable {

    private boolean loggingEnabled = true;

    private boolean notificationEnabled = false;

    public ConfigurableRunnable setEnabled(boolean enabled) {
        this.loggingEnabled = enabled;
        return this;
    }

    public boolean isEnabled() {
        return loggingEnabled;
    }

    public ConfigurableRunnable setSilent(boolean silent) {
        this.notificationEnabled = silent;
        return this;
    }

    public boolean isSilent() {
        return notificationEnabled;
    }
}
