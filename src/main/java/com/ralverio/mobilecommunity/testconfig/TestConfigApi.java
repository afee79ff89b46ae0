/*
 * Retrofit interface whose single GET call takes its URL per call and parses the body as a Config.
 */
package com.ralverio.mobilecommunity.testconfig;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface TestConfigApi {

    @GET
    Call<TestConfig.Config> loadConfig(@Url String url);

}
