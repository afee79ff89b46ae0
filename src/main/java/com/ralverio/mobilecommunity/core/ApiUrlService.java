/*
 * Retrofit endpoint that GETs a Url object from the given path segment.
 */
package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.core.dao.Url;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface ApiUrlService {
    @GET("{apiGroup}")
    Call<Url> getApiUrl(@Path("apiGroup") String resourcePathSegments);
}
