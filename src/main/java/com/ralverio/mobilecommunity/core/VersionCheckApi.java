package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.core.dao.VersionCheckInfo;

import e.Call;
import e.b.GET;
import e.b.Path;

public interface VersionCheckApi {

    /**
     * The whole relative path comes from versionCheckPath. Retrofit encodes it as one path
     * segment.
     */
    @GET(value = "{path}")
    Call<VersionCheckInfo> getVersionCheckInfo(@Path(value = "path") String path);

}
