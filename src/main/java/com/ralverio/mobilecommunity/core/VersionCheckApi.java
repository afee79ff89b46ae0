/*
 * Declares a GET whose whole relative path is a URL-encoded argument and returns VersionCheckInfo.
 */
package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.core.dao.VersionCheckInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface VersionCheckApi {

    @GET(value = "{path}")
    Call<VersionCheckInfo> getVersionCheckInfo(@Path(value = "path") String path);

}
