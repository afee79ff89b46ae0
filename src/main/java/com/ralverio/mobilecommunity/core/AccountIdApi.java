/*
 * Declares one Retrofit GET call that returns the AccountId body from users/me/account/id.
 */
package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.core.dao.AccountId;

import retrofit2.Call;
import retrofit2.http.GET;

public interface AccountIdApi {

    @GET(value = "users/me/account/id")
    Call<AccountId> getAccountId();
}
