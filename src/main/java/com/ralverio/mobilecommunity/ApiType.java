package com.ralverio.mobilecommunity;

/**
 * The API actions that older services hand to the core by number (their ordinal).
 */
public enum ApiType {
    NOTIFICATION_LIST,
    GCM_REGISTRATION_SERVICE
}
