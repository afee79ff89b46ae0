/*
 * Carries a request id and the grief report for one submission. validate rejects a missing report
 * before the arguments are used, and toString prints the report but not the request id.
 */
package com.ralverio.mobilecommunity.core.event;

import com.ralverio.mobilecommunity.core.CommunityCoreException;
import com.ralverio.mobilecommunity.core.dao.GriefReport;
import com.ralverio.mobilecommunity.util.Logger;

import lombok.SneakyThrows;

public class SubmitGriefReport$Arguments extends ApiBase.ArgumentsBase {
    private final GriefReport griefReport;

    public SubmitGriefReport$Arguments(int requestId, GriefReport griefReport) {
        super(requestId);
        this.griefReport = griefReport;
    }

    public GriefReport getGriefReport() {
        return griefReport;
    }

    @Override
    public String toString() {
        return "SubmitGriefReport.Arguments(griefReport=" + getGriefReport() + ")";
    }

    /**
     * SneakyThrows lets validate throw CommunityCoreException without a throws clause. A null report is logged
     * and then fails with code -1.
     */
    @SneakyThrows
    public void validate() {
        // Only null is rejected here; the report's own fields are not checked, so a report with
        // empty fields still passes.
        if (griefReport == null) {
            Logger.e("GriefReport data is null.");
            throw new CommunityCoreException(-1);
        }
    }
}
