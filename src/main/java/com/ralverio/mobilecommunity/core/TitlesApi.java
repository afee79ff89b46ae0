/*
 * Retrofit interface that GETs the user's owned, pre-ordered and played titles, sorted by "-date",
 * with paging and image-size query parameters.
 */
package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.core.dao.Titles;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TitlesApi {
    @GET("users/me/titles?type=owned,preorder,played&sort=-date&app=communities")
    Call<Titles> getTitles(
            @Query("limit") int limit, @Query("offset") int offset, @Query("iw") int imageWidth, @Query("ih") int imageHeight);
}
