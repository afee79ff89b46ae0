package com.draratro.snei.np.android.sso.client;

/**
 * One component the caller accepts, with the lowest version of it that may be used (0: any).
 * For SSO_SERVICE the version is the companion app's versionCode.
 */
public class SsoRequirement {
    private final SsoComponent component;
    private final int minVersion;

    public SsoRequirement(SsoComponent component) {
        this(component, 0);
    }

    public SsoRequirement(SsoComponent component, int minVersion) {
        this.component = component;
        this.minVersion = minVersion;
    }

    public SsoComponent getComponent() {
        return component;
    }

    public int getMinVersion() {
        return minVersion;
    }

    @Override
    public String toString() {
        return component + "(" + minVersion + ")";
    }
}
