/*
 * Carries the integer result code of a failed SSO operation, with a message that starts with that
 * code in hex.
 */
package com.draratro.snei.np.android.sso.share.error.exception;

/**
 * A failed SSO operation, with its library result code.
 */
public class SsoException extends Exception {
    private final int code;

    public SsoException(int code) {
        this(code, null, null);
    }

    public SsoException(int code, String message) {
        this(code, message, null);
    }

    public SsoException(int code, String message, Throwable cause) {
        // %08X prints the code as eight upper-case hex digits, so code 255 with message "timeout"
        // reads "0x000000FF: timeout", and a null message leaves just "0x000000FF".
        super(String.format("0x%08X%s", code, message == null ? "" : ": " + message), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
