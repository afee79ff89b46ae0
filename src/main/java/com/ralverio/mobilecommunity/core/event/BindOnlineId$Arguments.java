/*
 * Carries an online id for a bind request; toString prints it and validate accepts any instance,
 * including one with a null id.
 */
package com.ralverio.mobilecommunity.core.event;

/**
 * The constructor passes 0 to the base class, in the slot that other argument classes fill with
 * their request id.
 */
public class BindOnlineId$Arguments extends ApiBase.ArgumentsBase {
    private String onlineId;

    public String getOnlineId() {
        return onlineId;
    }

    @Override
    public String toString() {
        return "BindOnlineId.Arguments(onlineId=" + getOnlineId() + ")";
    }

    @Override
    public void validate() {
    }

    protected BindOnlineId$Arguments() {
        super(0);
    }
}
