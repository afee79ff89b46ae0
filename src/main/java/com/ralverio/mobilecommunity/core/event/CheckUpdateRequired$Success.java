/*
 * Pairs the update-check arguments with a boolean answer; only the answer has a getter,
 * isUpdateRequired.
 */
package com.ralverio.mobilecommunity.core.event;

public class CheckUpdateRequired$Success {
    private final CheckUpdateRequired$Arguments args;

    private final boolean updateRequired;

    public CheckUpdateRequired$Success(CheckUpdateRequired$Arguments args, boolean updateRequired) {
        this.args = args;
        this.updateRequired = updateRequired;
    }

    public boolean isUpdateRequired() {
        return updateRequired;
    }
}
