/*
 * Immutable result of a failed grief report submission. It keeps the original arguments, through
 * which a handler can read the request id, along with a top-level error code and a detail error
 * code, all printed by toString.
 */
package com.ralverio.mobilecommunity.core.event;

public class SubmitGriefReport$Failure {
    protected final SubmitGriefReport$Arguments args;
    protected final int errorCode;
    protected final int detailErrorCode;

    public SubmitGriefReport$Failure(SubmitGriefReport$Arguments args, int errorCode, int detailErrorCode) {
        this.args = args;
        this.errorCode = errorCode;
        this.detailErrorCode = detailErrorCode;
    }

    public SubmitGriefReport$Arguments getArgs() {
        return args;
    }

    public int getDetailErrorCode() {
        return detailErrorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "SubmitGriefReport.Failure(args=" + getArgs() + ", errorCode=" + getErrorCode() + ", detailErrorCode="
                + getDetailErrorCode() + ")";
    }
}
