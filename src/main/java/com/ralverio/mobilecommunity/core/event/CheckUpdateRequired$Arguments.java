package com.ralverio.mobilecommunity.core.event;

/**
 * Holds nothing beyond the request id, so toString prints empty parentheses.
 */
public class CheckUpdateRequired$Arguments extends ApiBase$ArgumentsBase {

    public CheckUpdateRequired$Arguments(int requestId) {
        super(requestId);
    }

    @Override
    public String toString() {
        return "CheckUpdateRequired.Arguments()";
    }
}
