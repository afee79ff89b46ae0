/*
 * Two Retrofit GETs on users/me/search return SearchResults paged by limit and offset, with the
 * @Query values appended after the fixed query string in each path.
 */
package com.ralverio.mobilecommunity.core;

import com.ralverio.mobilecommunity.core.dao.SearchResults;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UserSearchService {
    /**
     * searchTarget is fixed to all, and the field list adds avatars, display names and
     * verification flags.
     */
    @GET("users/me/search?searchFields=onlineId,personalDetail,personalDetail.displayName&fields=onlineId,avatarUrls,personalDetail,verifiedRoles,personalDetail.displayName,isOfficiallyVerified&rounded=false&searchTarget=all&avatarSizes=l&profilePictureSizes=l")
    Call<SearchResults> searchUsers(
            @Query("query") String encodedSearchWord,
            @Query("limit") int limit,
            @Query("offset") int offset
    );

    /**
     * The caller supplies searchTarget, and only onlineId comes back for each user.
     */
    @GET("users/me/search?searchFields=onlineId,personalDetail,personalDetail.displayName&fields=onlineId&rounded=false")
    Call<SearchResults> searchUsersByTarget(
            @Query("searchTarget") String projection,
            @Query("query") String encodedSearchWord,
            @Query("limit") int limit,
            @Query("offset") int offset
    );
}
