/*
 * Declares one GET for the current user's mobile info, with languageSet fixed to accountSet2.
 */
package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.core.dao.VshLoginInfo;

import retrofit2.Call;
import retrofit2.http.GET;

public interface VshLoginApi {

    @GET(value = "mobile/users/me/info?languageSet=accountSet2")
    Call<VshLoginInfo> getVshLoginInfo();
}
