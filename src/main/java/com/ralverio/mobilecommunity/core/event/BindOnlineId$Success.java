/*
 * Holds the arguments that a bind request was made with, and prints them through toString.
 */
package com.ralverio.mobilecommunity.core.event;

public class BindOnlineId$Success {
    private BindOnlineId$Arguments args;

    public BindOnlineId$Arguments getArgs() {
        return args;
    }

    @Override
    public String toString() {
        return "BindOnlineId.Success(args=" + getArgs() + ")";
    }
}
