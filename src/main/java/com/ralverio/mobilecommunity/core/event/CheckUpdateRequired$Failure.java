/*
 * Immutable record of a failed update check. It holds the request arguments and two integer codes,
 * a top-level error code and a finer detail error code. All three are set once in the constructor
 * and are read through getters and toString.
 */
package com.ralverio.mobilecommunity.core.event;

public class CheckUpdateRequired$Failure {
    protected final CheckUpdateRequired$Arguments args;

    protected final int errorCode;

    protected final int detailErrorCode;

    public CheckUpdateRequired$Failure(CheckUpdateRequired$Arguments args, int errorCode, int detailErrorCode) {
        this.args = args;
        this.errorCode = errorCode;
        this.detailErrorCode = detailErrorCode;
    }

    public CheckUpdateRequired$Arguments getArgs() {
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
        // The arguments part uses the arguments' own toString, which prints no request id.
        return "CheckUpdateRequired.Failure(args=" + getArgs() + ", errorCode=" + getErrorCode() + ", detailErrorCode="
                + getDetailErrorCode() + ")";
    }
}
