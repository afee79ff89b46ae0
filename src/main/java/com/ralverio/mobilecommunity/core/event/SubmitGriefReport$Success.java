/*
 * Holds the submitted arguments together with the GriefReportResponse; the arguments can be read
 * through getArgs, but this class has no getter for the response field.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.dao.GriefReportResponse;

public class SubmitGriefReport$Success {
    private final SubmitGriefReport$Arguments args;
    private final GriefReportResponse response;

    public SubmitGriefReport$Success(SubmitGriefReport$Arguments args, GriefReportResponse response) {
        this.args = args;
        this.response = response;
    }

    public SubmitGriefReport$Arguments getArgs() {
        return args;
    }
}
