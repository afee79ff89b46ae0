/*
 * Carries only a request id for the update check, so validate has nothing to test and accepts
 * every instance.
 */
package com.ralverio.mobilecommunity.core.event;

public class CheckUpdateRequired$Arguments extends ApiBase.ArgumentsBase {

    public CheckUpdateRequired$Arguments(int requestId) {
        super(requestId);
    }

    @Override
    public void validate() {
    }

    @Override
    public String toString() {
        return "CheckUpdateRequired.Arguments()";
    }
}
