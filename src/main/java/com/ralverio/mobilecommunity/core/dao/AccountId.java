/*
 * Holds a single account id string and prints it in toString, showing null when it is unset.
 */
package com.ralverio.mobilecommunity.core.dao;

public class AccountId extends JsonBase {
    private String accountId;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    @Override
    public String toString() {
        return "AccountId(accountId=" + getAccountId() + ")";
    }

    public String getAccountId() {
        return this.accountId;
    }
}
