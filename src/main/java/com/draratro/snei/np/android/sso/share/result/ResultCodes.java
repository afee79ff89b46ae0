package com.draratro.snei.np.android.sso.share.result;

/**
 * Result codes are 32-bit values: the high half names the kind of result (for example the web
 * sign-in page's errors), the low half carries the detail code.
 */
public final class ResultCodes {

    private ResultCodes() {
    }

    public static int makeResult(int type, int code) {
        return (type & 0xFFFF0000) | (code & 0x0000FFFF);
    }

    public static int getType(int result) {
        return result & 0xFFFF0000;
    }

    public static int getCode(int result) {
        return result & 0x0000FFFF;
    }
}
