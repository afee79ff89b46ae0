/*
 * Retrofit interface for the events service; each method POSTs a list of one event type as the
 * request body to its own path and returns a Call with no response body, which the caller must
 * execute.
 */
package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.core.dao.KamajiCommunityModifyEvent;
import com.ralverio.mobilecommunity.core.dao.KamajiCommunityPostEvent;
import com.ralverio.mobilecommunity.core.dao.KamajiCommunityUserEvent;
import com.ralverio.mobilecommunity.core.dao.KamajiImpressionEvent;
import com.ralverio.mobilecommunity.core.dao.KamajiSearchEvent;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import java.util.List;

public interface KamajiEventApi {

    /**
     * Paths have no leading slash, so Retrofit resolves them under the path of the base URL, which
     * ends in "/".
     */
    @POST("community/user")
    Call<Void> postUserEvents(@Body List<KamajiCommunityUserEvent> events);

    @POST("community/post")
    Call<Void> postCommunityEvents(@Body List<KamajiCommunityPostEvent> events);

    @POST("impression")
    Call<Void> postImpressions(@Body List<KamajiImpressionEvent> events);

    @POST("search")
    Call<Void> postSearchEvents(@Body List<KamajiSearchEvent> events);

    @POST("community/modify")
    Call<Void> postModifyEvents(@Body List<KamajiCommunityModifyEvent> events);
}
