package com.ralverio.mobilecommunity;

import com.ralverio.mobilecommunity.preferences.PlatformPrivacyPreferences;
import com.ralverio.mobilecommunity.util.Logger;

import java.util.HashSet;
import java.util.Set;

/**
 * The user's data-collection consent and the record of where data went. The level is kept in the
 * "platformPrivacy" preferences; additional data (analytics events, community events, Answers) is sent
 * only at {@link DataConsentLevel#SERVICE_DATA_AND_ADDITIONAL_DATA}.
 */
public enum DataCollectionManager {
    INSTANCE;

    private static final String KEY_CONSENT_LEVEL = "dataConsentLevel";
    private static final String KEY_ACCOUNT_ID = "accountId";
    private static final String KEY_SERVICES_PREFIX = "services.";

    /** UNDEFINED until the user has chosen on the consent screens. */
    public enum DataConsentLevel {
        UNDEFINED,
        SERVICE_DATA,
        SERVICE_DATA_AND_ADDITIONAL_DATA
    }

    /** What happened with the user's data, recorded per outside service. */
    public enum AnalyticsEvent {
        ADDITIONAL_DATA_IS_SENT,
        CALLED_OTHER_SERVICE
    }

    public synchronized DataConsentLevel getConsentLevel() {
        String stored = PlatformPrivacyPreferences.getPrefs().getString(KEY_CONSENT_LEVEL);
        for (DataConsentLevel level : DataConsentLevel.values()) {
            if (level.name().equals(stored)) {
                return level;
            }
        }
        return DataConsentLevel.UNDEFINED;
    }

    public synchronized void setConsentLevel(DataConsentLevel level) {
        PlatformPrivacyPreferences.getPrefs().putString(KEY_CONSENT_LEVEL,
                (level != null ? level : DataConsentLevel.UNDEFINED).name());
    }

    /** True once the user has chosen a level, so that the settings offer to change it. */
    public boolean isSettingEnabled() {
        return getConsentLevel() != DataConsentLevel.UNDEFINED;
    }

    /**
     * The consent as the web pages of the platform take it in their PlatformPrivacyWs1 parameter:
     * "all" with additional data, "svc" with service data only, "" before the user has chosen.
     */
    public String getPlatformPrivacyWs1() {
        switch (getConsentLevel()) {
            case SERVICE_DATA_AND_ADDITIONAL_DATA:
                return "all";
            case SERVICE_DATA:
                return "svc";
            default:
                return "";
        }
    }

    public synchronized void setAccountId(String accountId) {
        PlatformPrivacyPreferences.getPrefs().putString(KEY_ACCOUNT_ID, accountId != null ? accountId : "");
    }

    /** Records that the event happened with the named service. */
    public synchronized void notifyEvent(AnalyticsEvent event, String service) {
        String key = KEY_SERVICES_PREFIX + event.name();
        String stored = PlatformPrivacyPreferences.getPrefs().getString(key);
        Set<String> services = new HashSet<>();
        for (String s : stored.split(",")) {
            if (!s.isEmpty()) {
                services.add(s);
            }
        }
        if (services.add(service)) {
            StringBuilder sb = new StringBuilder();
            for (String s : services) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(s);
            }
            PlatformPrivacyPreferences.getPrefs().putString(key, sb.toString());
        }
        Logger.debug(event + " : " + service);
    }
}
